/*
 * Sets up a top-level layout that maps the rendering surface onto an orthographic coordinate space
 * whose size depends on the layout style and the wished width and height, and optionally clips
 * drawing to a scissor rectangle. When a layout is requested, update recomputes the projection and
 * clip sizes from the surface size, then measures and lays out children around the origin. commit
 * brackets the children's render commands with enter/leave scope commands, so enterScope and
 * leaveScope install and remove the projection and scissor around them. Touch coordinates arrive
 * in surface pixels and are converted to the same centred projection units.
 */
package com.doodlemobile.basket.ui;

import android.util.AttributeSet;

import com.doodlemobile.basket.RenderCommands;
import com.doodlemobile.basket.RenderCommands.RenderScope;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.graphics.ScissorStack;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.MotionHelper;
import com.doodlemobile.basket.util.Rectangle;

public class UILayout extends UIViewGroup implements RenderCommands.RenderScope {

	/**
	 * Values for style, chosen by the "style" attribute; any other or missing value leaves NONE.
	 */
	public final static int LAYOUT_STYLE_NONE = 0;
	public final static int LAYOUT_STYLE_STATIC = 1;
	public final static int LAYOUT_STYLE_DYNAMIC = 2;

	/**
	 * clipping in surface space
	 */
	boolean clip = false;

	/**
	 * scissor 区域
	 */
	int clipx, clipy, clipw, cliph;
	/**
	 * Wished size from the width and height attributes, 0 when absent; only STATIC and DYNAMIC
	 * read it.
	 */
	float mWishWidth, mWishHeight;
	int style = LAYOUT_STYLE_NONE;

	/**
	 * Size of the orthographic projection in layout units, which surface pixels are scaled onto.
	 */
	protected float mOrthoWidth = 0.0f, mOrthoHeight = 0.0f;
	/**
	 * Own frame size used by layout; equals the projection size except in STATIC, where it is the
	 * wished size.
	 */
	protected float mWidth = 0.0f, mHeight = 0.0f;
	private Rectangle scissorRectangle = new Rectangle();

	public UILayout(IContext context) {
		super(context);
	}

	public UILayout(IContext context, AttributeSet attrs) {
		super(context, attrs);
		initFromAttributes(context, attrs);
	}

	private void initFromAttributes(IContext context, AttributeSet attrs) {
		clip = attrs.getAttributeBooleanValue(null, "clip", false);
		String st = attrs.getAttributeValue(null, "style");
		if (st != null) {
			if (st.equals("static")) {
				style = LAYOUT_STYLE_STATIC;
			} else if (st.equals("dynamic")) {
				style = LAYOUT_STYLE_DYNAMIC;
			}
		}
		mWishWidth = attrs.getAttributeFloatValue(null, "width", 0);
		mWishHeight = attrs.getAttributeFloatValue(null, "height", 0);
	}

	@Override
	public float calcLocalXf(float surfaceX, float surfaceY) {
		// Maps surface x in [0, W] to [-ortho/2, ortho/2]: with W=800, ortho 1600 and x=600,
		// (0.75-0.5)*1600 gives 400.
		return (surfaceX / mContext.getSurfaceWidth() - 0.5f) * mOrthoWidth;
	}

	@Override
	public float calcLocalYf(float surfaceX, float surfaceY) {
		return (surfaceY / mContext.getSurfaceHeight() - 0.5f) * mOrthoHeight;
	}

	@Override
	public void commit(RenderQueue queue) {
		RenderCommands.commitEnterScope(queue, this);

		super.commit(queue);

		RenderCommands.commitLeaveScope(queue, this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionHelper helper) {
		float x = helper.getX();
		float y = helper.getY();

		helper.reset();

		if (super.dispatchTouchEvent(helper))
			return true;

		// Puts back the original surface coordinates when no child consumed the event, so the
		// caller sees the point unchanged.
		helper.setLocation(x, y);
		return false;
	}

	@Override
	public void enterScope(GLCommon gl, MatrixStack stack) {
		super.enterScope(gl, stack);

		stack.push();
		// Pushed after the base translation and rotation, and popped again in leaveScope.
		stack.load_ortho2d(0, 0, mOrthoWidth, mOrthoHeight);

		// The scissor is pushed only when clip is set, and leaveScope pops it under the same test,
		// keeping the stack balanced.
		if (clip)
			ScissorStack.pushScissor(scissorRectangle);
	}

	public float getOrthoHeight() {
		return mOrthoHeight;
	}

	public float getOrthoWidth() {
		return mOrthoWidth;
	}

	@Override
	public float getScreenX(float localX, float localY) {
		// Normalises by the projection size instead of recursing into a parent; y is negated.
		return localX / mOrthoWidth;
	}

	@Override
	public float getScreenY(float localX, float localY) {
		return -localY / mOrthoHeight;
	}

	@Override
	public void layout(float left, float top, float right, float bottom) {
		// Ignores the arguments and centres its own frame on the origin, e.g. 800x480 gives
		// (-400,-240,400,240).
		float L = mWidth * 0.5f;
		float T = mHeight * 0.5f;
		float R = L;
		float B = T;
		super.layout(-L, -T, R, B);
	}

	@Override
	public void leaveScope(GLCommon gl, MatrixStack stack) {
		super.leaveScope(gl, stack);
		stack.pop();
		if (clip)
			ScissorStack.popSicssor();
	}

	@Override
	public void onSurfaceChanged(int width, int height) {
		super.onSurfaceChanged(width, height);

		// A new surface size changes the projection, so the next update recomputes it.
		requestLayout();
	}

	@Override
	protected void translateLocalEvent(MotionHelper helper) {
		float contextwid = mContext.getSurfaceWidth();
		float contexthei = mContext.getSurfaceHeight();
		// Same mapping as calcLocalXf: W=800, ortho 1600, x=600 scales to 1200, then shifts by
		// -800 to 400.
		helper.scaleLocation(mOrthoWidth / contextwid, mOrthoHeight
				/ contexthei);
		helper.offsetLocation(mOrthoWidth * -0.5f, mOrthoHeight * -0.5f);
	}

	@Override
	public void update(long deltaTimeMillis) {
		super.update(deltaTimeMillis);

		if (isLayoutRequested()) {
			updateLayoutSize();

			measure();
			// Arguments are unused because layout derives the frame from mWidth and mHeight.
			layout(0, 0, 0, 0);
		}
	}

	void updateLayoutSize() {
		int l_contextwidth, l_contextheight;

		l_contextwidth = mContext.getSurfaceWidth();
		l_contextheight = mContext.getSurfaceHeight();

		switch (style) {
		case LAYOUT_STYLE_NONE:
			mWidth = mOrthoWidth = l_contextwidth;
			mHeight = mOrthoHeight = l_contextheight;
			clipx = 0;
			clipy = 0;
			clipw = l_contextwidth;
			cliph = l_contextheight;
			break;

		case LAYOUT_STYLE_STATIC:
			clipx = 0;
			clipy = 0;
			// Compares aspect ratios without dividing. W=800, H=400, wish 400x400: 320000 >
			// 160000, so ortho height 400, ortho width 800, clip width 400 centred at clipx 200.
			if (l_contextwidth * mWishHeight > l_contextheight * mWishWidth) {
				mOrthoHeight = mWishHeight;
				mOrthoWidth = mOrthoHeight / l_contextheight * l_contextwidth;
				cliph = l_contextheight;
				clipw = (int) (l_contextwidth / mOrthoWidth * mWishWidth);
				clipx = (l_contextwidth - clipw) / 2;
			} else {
				mOrthoWidth = mWishWidth;
				mOrthoHeight = mOrthoWidth / l_contextwidth * l_contextheight;
				clipw = l_contextwidth;
				cliph = (int) (l_contextheight / mOrthoHeight * mWishHeight);
				clipy = (l_contextheight - cliph) / 2;
			}
			mWidth = mWishWidth;
			mHeight = mWishHeight;
			break;

		case LAYOUT_STYLE_DYNAMIC: {
			// Scale is at least 1 and large enough for both wished sides: W=800, H=480, wish
			// 1000x480 gives 1.25, so projection 1000x600.
			float scale = Math.max(1, mWishWidth / l_contextwidth);
			scale = Math.max(scale, mWishHeight / l_contextheight);

			mWidth = mOrthoWidth = scale * l_contextwidth;
			mHeight = mOrthoHeight = scale * l_contextheight;
			clipx = 0;
			clipy = 0;
			clipw = l_contextwidth;
			cliph = l_contextheight;
		}
			break;

		// Unknown styles keep the sizes and clip values from before, but the scissor rectangle
		// below is still rewritten from them.
		default:
			break;
		}

		// The same rectangle object is reused for every pushScissor call.
		scissorRectangle.x = clipx;
		scissorRectangle.y = clipy;
		scissorRectangle.width = clipw;
		scissorRectangle.height = cliph;
	}

}
