/*
 * Draws the rectangle from (left, top) to (right, bottom) under the stack's top through
 * Util.nativeRenderRect; setBound stores the edges and render(hints) premultiplies the snapshot
 * colour.
 */
package com.doodlemobile.basket.graphics;

import com.doodlemobile.basket.game2d.Sprite;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.Util;

/**
 * A filled rectangle without texture, coloured by the Sprite.SnapshotImpl passed as hints.
 */
public class Rect implements Drawable {
	float left, right, top, bottom;

	public Rect() {
	}

	/**
	 * The order is left, right, top, bottom, unlike the native call's left, top, right, bottom.
	 */
	public void setBound(float left, float right, float top, float bottom) {
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

	@Override
	public void render(GLCommon gl, MatrixStack stack, Object hints) {
		Sprite.SnapshotImpl s = (Sprite.SnapshotImpl) hints;
		// Red 1 with alpha 0.5 gives r 0.5 and a 0.5.
		render(gl, stack, s.red * s.alpha, s.green * s.alpha, s.blue * s.alpha, s.alpha);
	}

	/** The colour is premultiplied by alpha. */
	public void render(GLCommon gl, MatrixStack stack, float r, float g, float b, float a) {
		Util.nativeRenderRect(stack.getNativeObj(), left, top, right, bottom, r, g, b, a);
	}
}
