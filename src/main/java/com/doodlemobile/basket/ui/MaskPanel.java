/*
 * Draws a flat colored rectangle over its laid-out bounds or over the whole screen, and reports
 * touches inside that area. Color and bounds are kept twice. The l_ fields and the getters change
 * at once when a setter is called. The fields that render reads change only when posted messages
 * reach handleRenderMessage. Each setter and each changed layout packs a float into an int with
 * Float.floatToIntBits and posts it under a message code, and the handler unpacks it with
 * Float.intBitsToFloat.
 */
package com.doodlemobile.basket.ui;

import android.util.AttributeSet;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.interfaces.Snapshot;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.ui.trailer.TweenColor.Target;
import com.doodlemobile.basket.util.Util;

public class MaskPanel extends Panel implements Target, Snapshot {	
	/**
	 * Values the getters return; setAlpha and setColorMask write them immediately.
	 */
	protected float l_red = 0f;
	protected float l_blue = 0f;
	protected float l_green = 0f;
	protected float l_alpha = 0.5f;	
	
	protected boolean fillScreen = false;
	
	/**
	 * Values render reads; besides the constructors, only handleRenderMessage changes them, so
	 * they lag the l_ copies until the posted messages are handled.
	 */
	protected float red = 0f;
	protected float green = 0f;
	protected float blue = 0f;
	protected float alpha = 0.5f;
		
	/**
	 * Both copies start from the given color, so the getters report what is drawn.
	 */
	public MaskPanel(IContext context, float red, float green, float blue, float alpha, boolean bTouchMask) {
		super(context);		
		l_red = this.red = red;
		l_green = this.green = green;
		l_blue = this.blue = blue;
		l_alpha = this.alpha = alpha;		
		this.bTouchMask = bTouchMask;
	}
	
	public MaskPanel(IContext context, AttributeSet attrset) {
		super(context, attrset);
		// Missing attributes fall back to black at half alpha with fill_screen off.
		l_red = red = attrset.getAttributeFloatValue(null, "red", 0f);
		l_green = green = attrset.getAttributeFloatValue(null, "green", 0f);
		l_blue = blue = attrset.getAttributeFloatValue(null, "blue", 0f);
		l_alpha = alpha = attrset.getAttributeFloatValue(null, "alpha", 0.5f);
		fillScreen = attrset.getAttributeBooleanValue(null, "fill_screen", false);
	}

	@Override
	public void commit(RenderQueue renderQueue) {
		// The mask is queued before super.commit adds anything, and a hidden panel still lets
		// super.commit run.
		if (mVisible) {
			renderQueue.add(this);
		}
		super.commit(renderQueue);
	}

	@Override
	public float getAlpha() {
		return l_alpha;
	}

	@Override
	public float getBlue() {
		return l_blue;
	}

	@Override
	public float getGreen() {
		return l_green;
	}

	@Override
	public float getRed() {
		return l_red;
	}
	
	float left;
	float top;
	float right;
	float bottom;
	
	// Messages 16-19 carry the layout bounds, 20-23 the color channels.
	@Override
	public void handleRenderMessage(int what, int arg1, Object argObj) {
		switch (what) {
		case 16:
			// arg1 holds the raw float bits, so 1065353216 decodes back to exactly 1.0f.
			left = Float.intBitsToFloat(arg1);
			break;
		case 17:
			top = Float.intBitsToFloat(arg1);
			break;
		case 18:
			right = Float.intBitsToFloat(arg1);
			break;
		case 19:
			bottom = Float.intBitsToFloat(arg1);
			break;
		case 20:			
			this.red = Float.intBitsToFloat(arg1); 
			break;
		case 21:			
			this.green = Float.intBitsToFloat(arg1); 
			break;
		case 22:			
			this.blue = Float.intBitsToFloat(arg1); 
			break;
		case 23:			
			this.alpha = Float.intBitsToFloat(arg1); 
			break;	
		default:
			super.handleRenderMessage(what, arg1, argObj);
			break;
		}
	}
	
	@Override
	public boolean isInside(float x, float y) {
		// With fillScreen set, every point counts as inside while the panel is visible. Otherwise
		// the inclusive test uses the m bounds, not the render-side left/top/right/bottom copies.
		return mVisible && (fillScreen || (x >= mLeft && x <= mRight && y >= mTop && y <= mBottom));	
	}

	@Override
	protected void onLayout(boolean change, float left, float top, float right,
			float bottom) {
		super.onLayout(change, left, top, right, bottom);
		// Bounds are posted only when the layout changed; until the first such pass the
		// render-side bounds keep their default of 0.
		if (change) {		
			mContext.postMessage(this, 16, Float.floatToIntBits(left), null);			
			mContext.postMessage(this, 17, Float.floatToIntBits(top), null);
			mContext.postMessage(this, 18, Float.floatToIntBits(right), null);
			mContext.postMessage(this, 19, Float.floatToIntBits(bottom), null);
		}
	}

	@Override
	public void release() {
	}
	
	@Override
	public void render(GLCommon gl, MatrixStack stack) {		
		if (fillScreen) {
			// Spans -1 to 1 on both axes and passes 0 instead of the stack's native object,
			// ignoring the layout bounds.
			Util.nativeRenderRect(0, -1, -1, 1, 1, red, green, blue, alpha);
		} else {
			Util.nativeRenderRect(stack.getNativeObj(), left, top, right, bottom, red, green, blue, alpha);
		}
	}

	@Override
	public void setAlpha(float alpha) {
		l_alpha = alpha;
		// Only the render-side alpha waits for this message; getAlpha already returns the new
		// value.
		mContext.postMessage(this, 23, Float.floatToIntBits(l_alpha), null);
	}

	@Override
	public void setColorMask(float red, float green, float blue) {
		l_red = red;
		l_green = green;
		l_blue = blue;
		// One message per channel, handled as codes 20, 21 and 22.
		mContext.postMessage(this, 20, Float.floatToIntBits(red), null);
		mContext.postMessage(this, 21, Float.floatToIntBits(green), null);
		mContext.postMessage(this, 22, Float.floatToIntBits(blue), null);
	}
}
