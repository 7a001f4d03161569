/*
 * Scrollable vertical panel: children are stacked top to bottom in content coordinates, a touch
 * drag moves a scroll offset, and on release the offset glides on with constant deceleration until
 * it stops. The UI side keeps the offset in scrolly and sends the panel's shifted position and its
 * on-screen clip rectangle to the render side as posted messages. handleRenderMessage turns the
 * clip values into pixels, and enterScope and leaveScope push and pop that rectangle around
 * drawing. dispatchTouchEvent decides whether a gesture stays with a child or becomes a scroll of
 * the panel.
 */
package com.doodlemobile.basket.ui;

import android.util.AttributeSet;
import android.view.MotionEvent;

import com.doodlemobile.basket.graphics.ScissorStack;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MathUtil;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.MotionHelper;
import com.doodlemobile.basket.util.Rectangle;

public class ScrollView extends Panel {

	public ScrollView(IContext context, AttributeSet attr) {
		super(context, attr);
	}
	
	/**
	 * Content offset in the panel's units, kept in [0, maxscrolly] by forceScrollBound; larger
	 * values show content further down.
	 */
	float scrolly = 0;
	/**
	 * Last offset actually sent to the render side, used to skip tiny changes.
	 */
	float lastScrolly = 0;
	/**
	 * Scroll velocity in units per event-time unit, smoothed over moves and decayed in update.
	 */
	float scrollv = 0;
	/**
	 * Fixed during a drag so that scrolly = scroll_base - finger Y; the content follows the
	 * finger.
	 */
	float scroll_base = 0;
	long lasttimestamp;
	
	/**
	 * True only while gliding after a release; a new touch-down clears it.
	 */
	boolean running = false;

	@Override
	public void handleRenderMessage(int msg, int param, Object paramObject) {
		switch (msg) {
		case 3:
			// The param carries float bits from update or onLayout; adding 0.5 turns a
			// centre-based surface fraction into an edge-based one, which is scaled to pixels
			// before the global motion adjustment and factor are removed.
			scissorRect.x = (int)((-MotionHelper.globalMotionAdjustX + (Float.intBitsToFloat(param) + 0.5f) * mContext.getSurfaceWidth()) / MotionHelper.globalMotionFactoryX);
			break;
		case 4:
			scissorRect.y = (int)((-MotionHelper.globalMotionAdjustY + (Float.intBitsToFloat(param) + 0.5f) * mContext.getSurfaceHeight()) / MotionHelper.globalMotionFactoryY);
			break;
		case 5:
			// Sizes are only scaled, since an offset does not apply to a length.
			scissorRect.width = (int)(Float.intBitsToFloat(param) * mContext.getSurfaceWidth() / MotionHelper.globalMotionFactoryX);
			break;
		case 6:
			scissorRect.height = (int)(Float.intBitsToFloat(param) *mContext.getSurfaceHeight() / MotionHelper.globalMotionFactoryY);
			break;
		default:
			super.handleRenderMessage(msg, param, paramObject);
			break;
		}
	}

	private void onDragOver(MotionHelper helper) {
        
		running = true;
		
	}
	
	private void startDrag(MotionHelper helper){
		running = false;
		scrollv = 0;
		// Example: scrolly 100 and a touch at y 50 give base 150, so a move to y 30 sets scrolly
		// to 120.
		scroll_base = scrolly + helper.getY();
		lasttimestamp = helper.getEventTime();        
	}
	
	private void updateDrag(MotionHelper helper){
		float dv = scroll_base - helper.getY() - scrolly; 
		scrolly = scroll_base - helper.getY();

		// Weights the new sample 0.4 against the old velocity 0.6; a zero time step is skipped to
		// avoid dividing by zero.
		if(helper.getEventTime() - lasttimestamp != 0) scrollv = 0.6f * scrollv + 0.4f * (dv / (helper.getEventTime() - lasttimestamp));

		lasttimestamp = helper.getEventTime();
		forceScrollBound();

	}
	
	/**
	 * Largest allowed offset, set by onLayout to content height minus the panel's own height,
	 * never below 0.
	 */
	public float maxscrolly = 0;
	

	@Override
	public void update(long dt) {
		if (running) {
			// Decelerates by 3 per second of dt, with dt in milliseconds: velocity 0.6 with dt 16
			// becomes 0.552 and moves the offset by about 8.8.
			float newv = scrollv + (scrollv < 0 ? 3f : -3f) * (dt * 0.001f);

			// A sign change or reaching zero ends the glide, so the velocity never reverses.
			if (scrollv * newv <= 0) {
				running = false;
			}

			scrolly += dt * newv;
			scrollv = newv;

			forceScrollBound();
		}

		// The clip rectangle is re-sent every frame because the parent's screen mapping can change
		// without a layout.
		float x = mParent.getScreenX(mLeft, mTop);
		float y = mParent.getScreenY(mLeft, mTop);
		float x1 = mParent.getScreenX(mRight, mBottom);
		float y1 = mParent.getScreenY(mRight, mBottom);

		mContext.postMessage(this, 3, Float.floatToIntBits(x), null);
		mContext.postMessage(this, 4, Float.floatToIntBits(y1), null);
		mContext.postMessage(this, 5, Float.floatToIntBits(x1 - x), null);
		mContext.postMessage(this, 6, Float.floatToIntBits(y - y1), null);
		super.update(dt);
	}

	public void forceScrollBound() {
		if (scrolly > maxscrolly)
			scrolly = maxscrolly;
		if (scrolly < 0)
			scrolly = 0;
		
		// Changes under 0.01 post nothing, which keeps a stopped glide from flooding the message
		// queue.
		if (Math.abs(scrolly - lastScrolly) < .01f) return;
		lastScrolly = scrolly;
		l_relativey = mTop - scrolly;
		mContext.postMessage(this, 1, Float.floatToIntBits(mTop - scrolly), null);
		
	}

	@Override
	public boolean isInside(float x, float y) {
		// Tests raw bounds only, ignoring scroll and rotation.
		return mVisible && (x >= mLeft) && (x <= mRight) && (y >= mTop) && (y <= mBottom);
	}

	@Override
	public boolean onTouchEvent(MotionHelper event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startDrag(event);
			
			break;
		case MotionEvent.ACTION_MOVE:
			updateDrag(event);
			break;
		case MotionEvent.ACTION_UP:
            updateDrag(event);
			onDragOver(event);
			break;
		}
		// Every touch is consumed, including actions that are not handled.
		return true;
	}
	
	@Override
	protected void onLayout(boolean changed, float left, float top, float right, float bottom) {
		if (changed || bForceLayout) {
			l_relativex = (left + right) / 2;
			// The vertical position sent to the render side is the top shifted up by the scroll
			// offset.
			l_relativey = top - scrolly;
			mContext.postMessage(this, 0, Float.floatToIntBits(l_relativex), null);
			mContext.postMessage(this, 1, Float.floatToIntBits(l_relativey), null);

			float x = mParent.getScreenX(left, top);
			float y = mParent.getScreenY(left, top);
			float x1 = mParent.getScreenX(right, bottom);
			float y1 = mParent.getScreenY(right, bottom);
			mContext.postMessage(this, 3, Float.floatToIntBits(x), null);
			mContext.postMessage(this, 4, Float.floatToIntBits(y1), null);
			mContext.postMessage(this, 5, Float.floatToIntBits(x1 - x), null);
			mContext.postMessage(this, 6, Float.floatToIntBits(y - y1), null);

			UIView[] children = mChildren;
			final int count = mChildrenCount;

			float gap = 0f;
			float width = right - left;
			for (int i = 0; i < count; i++) {
				final UIView child = children[i];
				LayoutParams lp = child.getLayoutParams();
				// Horizontal anchors: parentanchorx picks a point across the panel width and
				// anchorx shifts the child relative to its own width.
				float childLeft = lp.parentanchorx * width + (-0.5f - lp.anchorx) * child.getMeasuredWidth();
				float childRight = childLeft + child.getMeasuredWidth();
				// Each child starts where the previous one ended, so content height is the sum of
				// the layout heights.
				float childTop = gap;
				float childBottom = childTop + lp.height;
				child.layout(childLeft, childTop, childRight, childBottom);
				gap = childBottom;
				
			}

			// Example: children totalling 900 in a panel 400 high give maxscrolly 500.
			if(count>0) maxscrolly = Math.max(gap-getLayoutParams().height, 0);
		}
	}

	@Override
	protected float calcLocalYf(float x_global, float y_global) {
		float x = x_global - (mLeft + mRight) / 2;
		// Turns a global point into content coordinates: centre-relative X, top-relative Y plus
		// the scroll, then rotated by lrotation.
		float y = y_global - mTop + scrolly;
		return -x * MathUtil.sin(lrotation) + y * MathUtil.cos(lrotation);
	}

	@Override
	protected void translateLocalEvent(MotionHelper event) {
		event.offsetLocation( -(mLeft + mRight) / 2, -mTop + scrolly);
	}
	
	@Override
	public float getScreenY(float x, float y) {
		float xx = (mLeft + mRight) / 2 + x;
		// The point is clamped to the panel so children report screen positions inside the visible
		// area.
		if(xx < mLeft) xx = mLeft;
		if(xx> mRight) xx = mRight;
		float yy = mTop - scrolly + y;
		if(yy < mTop) yy = mTop;
		if(yy > mBottom) yy = mBottom;
		if (mParent != null) return mParent.getScreenY(xx, yy);
		return yy;
	}
	
	protected float downx, downy;
	/**
	 * How far the finger may move from the touch-down point before the gesture is taken from a
	 * child.
	 */
	protected float xeps = 2, yeps = 2;
	
	@Override
	public boolean dispatchTouchEvent(MotionHelper event) {
		float x = event.getX();
		float y = event.getY();
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			downx = x;
			downy = y;
		}
		
		// A drag beyond the threshold takes the gesture away from the child.
		if(mMotionTarget!=null && event.getAction() == MotionEvent.ACTION_MOVE) {
			if(Math.abs(x - downx) > xeps || Math.abs(y - downy)>yeps) {
				// The child first gets a cancel, then the same point restarts as a touch-down on
				// the panel so the drag continues without a jump.
				event.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(event);
				event.setLocation(x, y);
				event.setAction(MotionEvent.ACTION_DOWN);
				return onTouchEvent(event);
			}
		}
		// A second pointer also cancels the child and starts a panel drag; the pointer-down then
		// reaches onTouchEvent, which ignores it.
		if(mMotionTarget != null && event.getAction() == MotionEvent.ACTION_POINTER_DOWN){
			event.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(event); 
			event.setLocation(x, y);
			event.setAction(MotionEvent.ACTION_DOWN);
			onTouchEvent(event);
			event.setAction(MotionEvent.ACTION_POINTER_DOWN);
			onTouchEvent(event);
			return true;
		}
		
		return super.dispatchTouchEvent(event);
	}

	// Do the scissor.
	
	public Rectangle scissorRect = new Rectangle();

	@Override
	public void enterScope(GLCommon gl, MatrixStack stack) {
		// Children are clipped to the panel while drawn; leaveScope must pop what this pushes.
		ScissorStack.pushScissor(scissorRect);
		super.enterScope(gl, stack);
	}

	@Override
	public void leaveScope(GLCommon gl, MatrixStack stack) {
		ScissorStack.popSicssor();
		super.leaveScope(gl, stack);
	}
}
