package com.doodlemobile.basket.graphics;

import com.doodlemobile.basket.game2d.Sprite;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.Util;

/**
 * The whole image of a texture on the unit square centred on the origin; the caller's scale
 * gives its size, the Sprite.SnapshotImpl passed as hints its colour.
 */
public class StaticImageDrawable implements Drawable {
	final Texture texture;

	public StaticImageDrawable(Texture texture) {
		this.texture = texture;
	}

	@Override
	public void render(GLCommon gl, MatrixStack stack, Object hints) {
		// Any hints other than a Sprite.SnapshotImpl fail this cast.
		Sprite.SnapshotImpl s = (Sprite.SnapshotImpl) hints;
		render(gl, stack, s.red * s.alpha, s.green * s.alpha, s.blue * s.alpha, s.alpha);
	}

	/** The colour is premultiplied by alpha. */
	public void render(GLCommon gl, MatrixStack stack, float r, float g, float b, float a) {
		// The quad spans -0.5 to 0.5, and the texture coordinates cover only the image, not its
		// padding. A 100 by 60 image in a 128 by 64 texture uses 0.78125 by 0.9375.
		Util.nativeRenderRect1(stack.getNativeObj(), texture.getTextureId(), r, g, b, a,
				-0.5f, -0.5f, 1, 1, texture.getTexcoordXAdjustor(), texture.getTexcoordYAdjustor(),
				texture.getImageWidthProportion(), texture.getImageHeightProportion());
	}
}
