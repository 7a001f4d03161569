package com.doodlemobile.basket.graphics;

import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.Util;

/**
 * The whole image of a texture on the unit square centred on the origin; the caller's scale
 * gives its size.
 */
public class StaticImageDrawable implements Drawable {
	final Texture texture;

	public StaticImageDrawable(Texture texture) {
		this.texture = texture;
	}

	@Override
	public void render(GLCommon gl, MatrixStack stack, Object hints) {
		render(gl, stack, 1, 1, 1, 1);
	}

	/** The colour is premultiplied by alpha. */
	public void render(GLCommon gl, MatrixStack stack, float r, float g, float b, float a) {
		Util.nativeRenderRect1(stack.getNativeObj(), texture.getTextureId(), r, g, b, a,
				-0.5f, -0.5f, 1, 1, texture.getTexcoordXAdjustor(), texture.getTexcoordYAdjustor(),
				texture.getImageWidthProportion(), texture.getImageHeightProportion());
	}
}
