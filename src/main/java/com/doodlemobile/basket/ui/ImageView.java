/*
 * Draws a texture as a view's background inside its own render scope, scaled by sx and sy.
 * setScale updates the layout and posts message 3 with the float's bits; handleRenderMessage
 * decodes them on the render side, so the drawn scale changes only once that message is handled.
 */
package com.doodlemobile.basket.ui;

import android.util.AttributeSet;

import com.doodlemobile.basket.RenderCommands;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.graphics.StaticImageDrawable;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;

/**
 * Shows a texture where it stands, as UIView shows its background (the "background" attribute
 * is its first image), scaled by the layout's sx and sy; message 3 carries the scale.
 */
public class ImageView extends UIView {
	float sx, sy;

	public ImageView(IContext context, AttributeSet attrs) {
		super(context, attrs);
		sx = mLayoutParams.sx;
		sy = mLayoutParams.sy;
	}

	@Override
	public void commit(RenderQueue queue) {
		if (!mVisible)
			return;
		RenderCommands.commitEnterScope(queue, this);
		super.commit(queue);
		RenderCommands.commitLeaveScope(queue, this);
	}

	@Override
	public void enterScope(GLCommon gl, MatrixStack stack) {
		super.enterScope(gl, stack);
		// Multiplies into the top on the right, so the scale applies after the view's own
		// placement, in its local space.
		stack.push_scale(sx, sy);
	}

	@Override
	public void handleRenderMessage(int what, int arg1, Object arg2) {
		if (what == 3)
			sx = sy = Float.intBitsToFloat(arg1);
		else
			super.handleRenderMessage(what, arg1, arg2);
	}

	public void setScale(float scale) {
		mLayoutParams.sx = mLayoutParams.sy = scale;
		// floatToIntBits and intBitsToFloat round-trip exactly, so a scale of 1.5f arrives as
		// 1.5f.
		mContext.postMessage(this, 3, Float.floatToIntBits(scale), null);
	}

	public void setTexture(Texture texture) {
		backgroundTexture = texture;
		backgroundDrawable = new StaticImageDrawable(texture);
	}
}
