package com.doodlemobile.basket.graphics;

import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;

/**
 * Something drawn on the GL thread under the stack's top; hints is what the caller passes along,
 * a sprite snapshot when a snapshot draws it.
 */
public interface Drawable {
	/**
	 * Rect and StaticImageDrawable cast hints to Sprite.SnapshotImpl, so they need one.
	 */
	public void render(GLCommon gl, MatrixStack stack, Object hints);
}
