/*
 * Panel that lays its children out left to right and scrolls them horizontally by drag, then keeps
 * moving with a slowing fling after release. dispatchTouchEvent takes the gesture away from a
 * child once the finger moves past a small threshold or a second finger lands. onTouchEvent then
 * drives the drag, and update runs the fling. Both clamp through forceScrollBound, which posts the
 * offset as message 0. The clip rectangle is posted as messages 3 to 6 on layout and on every
 * update, converted to pixels in handleRenderMessage, and pushed and popped around drawing in
 * enterScope and leaveScope.
 */
package com.doodlemobile.basket.ui;

import android.util.AttributeSet;
import android.util.Log;

import com.doodlemobile.basket.graphics.ScissorStack;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MathUtil;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.MotionHelper;
import com.doodlemobile.basket.util.Rectangle;

public class HorizontalScrollView extends Panel
{
	/**
	 * scrollx stays within 0 to maxscrollx after each clamp; scrollv is the scroll change per unit
	 * of event time, matching elapsed in update.
	 */
	float scrollx = 0;
	float scrollv = 0;
	/**
	 * Finger x at press plus scrollx: with scrollx 50 and a press at x 100 it is 150, so moving to
	 * x 80 gives scrollx 70.
	 */
	float scroll_base = 0;
	/**
	 * True while the fling continues after release.
	 */
	boolean running = false;

	public float maxscrollx = 0;
	
	protected float downx;
	protected float downy;
	/**
	 * Movement limits, in touch units from the press point, beyond which a child's gesture is
	 * taken over.
	 */
	protected float xeps = 2.0f;
	protected float yeps = 2.0f;
	public Rectangle scissorRect = new Rectangle();

	public HorizontalScrollView(IContext context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void onDragOver(MotionHelper e) {
		running = true;
	}

	private void startDrag(MotionHelper e) {
		running = false;
		scrollv = 0;
		scroll_base = scrollx + e.getX();
		lasttimestamp = e.getEventTime();
	}

	long lasttimestamp;

	private void updateDrag(MotionHelper e) {
		// The change in scrollx for this step, found before scrollx is overwritten.
		float deltal = scroll_base - e.getX() - scrollx;
		scrollx = scroll_base - e.getX();
		
		long deltat = e.getEventTime() - lasttimestamp;

		// Equal timestamps are skipped so the velocity never becomes infinite.
		if (deltat != 0) 
		{
			float v = deltal / deltat;
			// Smooths the velocity: a previous 1.0 and a new 2.0 give 1.4.
			scrollv = 0.6f * scrollv + 0.4f * v;
		}

		lasttimestamp = e.getEventTime();
		forceScrollBound();
	}

	@Override
	protected float calcLocalXf(float mx, float my) 
	{
		// Adds scrollx so the x is in content coordinates, then applies the rotation.
		float ry = my - (mTop + mBottom) / 2;
		float rx = mx - mLeft + scrollx;
		return ry * MathUtil.sin(lrotation) + rx * MathUtil.cos(lrotation);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionHelper e)
	{
		
		int action=e.getAction();
		float px = e.getX();
		float py = e.getY();
		
		if(action==MotionHelper.ACTION_DOWN)	
		{
			downx = px;
			downy = py;
		}
		
		// Sends the child a cancel, puts back the original coordinates that dispatch may have
		// shifted, and restarts the event as a press on this view, so the drag starts where the
		// finger is now.
		if (mMotionTarget != null&&e.getAction()==MotionHelper.ACTION_MOVE&&(Math.abs(px - downx) > xeps || Math.abs(py - downy) > yeps)) {
			e.setAction(MotionHelper.ACTION_CANCEL);
			super.dispatchTouchEvent(e);
			e.setLocation(px, py);
			e.setAction(MotionHelper.ACTION_DOWN);
			return onTouchEvent(e);
		}
		
		// A second finger also cancels the child; this view then receives a press and then the
		// pointer-down event.
		if (mMotionTarget != null&&e.getAction()==MotionHelper.ACTION_POINTER_DOWN) {
			e.setAction(MotionHelper.ACTION_CANCEL);
			super.dispatchTouchEvent(e);
			e.setLocation(px, py);
			e.setAction(MotionHelper.ACTION_DOWN);
			onTouchEvent(e);
			e.setAction(MotionHelper.ACTION_POINTER_DOWN);
			onTouchEvent(e);
			return true;
		}
	
		return super.dispatchTouchEvent(e);
	
	}

	@Override
	public void enterScope(GLCommon gl, MatrixStack matrix) {
		// The scissor is pushed before the inherited scope opens, so children drawn inside it are
		// clipped; leaveScope pops it in reverse order.
		ScissorStack.pushScissor(scissorRect);
		super.enterScope(gl, matrix);
	}

	public void forceScrollBound() {
		// With maxscrollx 0 the offset always ends at 0; onLayout never sets maxscrollx below 0.
		if (scrollx > maxscrollx) {
			scrollx = maxscrollx;
		}

		if (scrollx < 0) {
			scrollx = 0;
		}

		// Message 0 is not handled here, so it reaches the inherited handler with the left edge
		// shifted by the scroll.
		l_relativex = mLeft - scrollx;
		mContext.postMessage(this, 0, Float.floatToIntBits(mLeft - scrollx),
				null);
	}

	@Override
	public void handleRenderMessage(int msg_id, int param, Object obj) {
		switch (msg_id) {
		case 3:
			// Shifts the screen x by 0.5 and scales it by surface width, then removes the global
			// motion adjustment and factor; with an adjustment of 0 and a factor of 1, x -0.5
			// gives pixel 0 and x 0 gives half the width.
			scissorRect.x = (int) (((Float.intBitsToFloat(param) + 0.5f)
					* mContext.getSurfaceWidth() 
					- MotionHelper.globalMotionAdjustX)
					/ MotionHelper.globalMotionFactoryX);
			break;
		case 4:
			// The same conversion for y, using surface height and the y adjustment and factor.
			scissorRect.y = (int) ((-MotionHelper.globalMotionAdjustY
					+ (Float.intBitsToFloat(param) + 0.5f)
					* mContext.getSurfaceHeight())
					/ MotionHelper.globalMotionFactoryY);
			break;
		case 5:
			scissorRect.width = (int) (Float.intBitsToFloat(param)
					* mContext.getSurfaceWidth() 
					/ MotionHelper.globalMotionFactoryX);
			break;
		case 6:
			scissorRect.height = (int) (Float.intBitsToFloat(param)
					* mContext.getSurfaceHeight() 
					/ MotionHelper.globalMotionFactoryY);
			break;
		default:
			super.handleRenderMessage(msg_id, param, obj);
			break;
		}
	}

	@Override
	public boolean isInside(float mx, float my) 
	{
		// Inclusive bounds in parent coordinates; the scroll offset and rotation are ignored.
		if (mVisible && mx >= mLeft && mx <= mRight && my >= mTop && my <= mBottom)
			return true;
		else
			return false;
	}

	@Override
	public void leaveScope(GLCommon gl, MatrixStack matrix) 
	{
		ScissorStack.popSicssor();
		super.leaveScope(gl, matrix);
	}

	@Override
	protected void onLayout(boolean changed, float l, float t, float r, float b) 
	{
		// Skips layout unless the bounds changed or a layout is forced.
		if (!changed && !bForceLayout)
			return;

		float y = (t + b) / 2;

		// send a message to the render thread indicating that the scroll position
		// should change
		mContext.postMessage(this, 0, Float.floatToIntBits(l - scrollx), null);
		mContext.postMessage(this, 1, Float.floatToIntBits(y), null);

		// Corners converted to screen space through the parent; they feed the scissor messages
		// below.
		float ll = mParent.getScreenX(l, t);
		float lb = mParent.getScreenY(l, t);
		float rr = mParent.getScreenX(r, b);
		float ru = mParent.getScreenY(r, b);

		//renderthread parameters
		mContext.postMessage(this, 3, Float.floatToIntBits(ll), null); // min x
		mContext.postMessage(this, 4, Float.floatToIntBits(ru), null); // min y
		mContext.postMessage(this, 5, Float.floatToIntBits(rr - ll), null); // width
		mContext.postMessage(this, 6, Float.floatToIntBits(lb - ru), null); // height
		
		Log.w("tag","--------Horizontalscrollview----------- "+ll+" "+lb+" "+(rr-ll)+" "+(lb-ru));

		// layout the children
		UIView[] children = mChildren;
		int count = mChildrenCount;

		// Children sit side by side from x 0, each as wide as its layout width: widths 100 and 150
		// give spans 0 to 100 and 100 to 250.
		float curx = 0;

		float hh = b - t;
		for (int i = 0; i < count; ++i) 
		{
			UIView current = children[i];
			LayoutParams lp = current.getLayoutParams();

			float tt = hh * lp.parentanchory + lp.ry;
			float ht = current.getMeasuredHeight();

			float rx = curx + lp.width;

			// Shifts the top by -(0.5 + anchory) heights: anchory 0 centers the child on tt, and
			// anchory -0.5 puts its top at tt.
			float ftt = tt + (-0.5f - lp.anchory) * ht;
			current.layout(curx, ftt, rx, ftt + ht);

			curx = rx;
		}

		if (count > 0) 
		{
			// Content width minus view width, floored at 0: 250 of content in a 200-wide view
			// gives 50. With no children the old value is kept.
			maxscrollx = Math.max(curx - getLayoutParams().width, 0);
		}

	}

	@Override
	public boolean onTouchEvent(MotionHelper e) {

		// Release applies a last drag step and then starts the fling; every event is consumed.
		switch (e.getAction())
		{
		case MotionHelper.ACTION_DOWN:
			startDrag(e);
			break;

		case MotionHelper.ACTION_MOVE:
			updateDrag(e);
			break;

		case MotionHelper.ACTION_UP:
			updateDrag(e);
			onDragOver(e);
			break;
		}

		return true;
	}

	@Override
	protected void translateLocalEvent(MotionHelper e) {
		// Shifts events into content coordinates, with y measured from the vertical center.
		e.offsetLocation( (-(mLeft) + scrollx),
				0 - (mTop + mBottom) / 2);
	}

	@Override
	public void update(long elapsed) 
	{
		if (running) 
		{
			// Slows the velocity by 3 per second against its direction: 0.5 with elapsed 16
			// becomes 0.452. When the sign flips or reaches zero the fling stops, but this frame
			// still moves by vv.
			float s = scrollv < 0 ? 3.0f : -3.0f;
			float vv = scrollv + s * (elapsed * 0.001f);

			if (scrollv * vv <= 0)
				running = false;

			scrollx += elapsed * vv;
			scrollv = vv;
			forceScrollBound();
		}
		
		// The clip rectangle is recomputed every frame so it follows any movement of the parent.
		float ll = mParent.getScreenX(mLeft, mTop);
		float lb = mParent.getScreenY(mLeft, mTop);
		float rr = mParent.getScreenX(mRight, mBottom);
		float ru = mParent.getScreenY(mRight, mBottom);

		mContext.postMessage(this, 3, Float.floatToIntBits(ll), null); // min x
		mContext.postMessage(this, 4, Float.floatToIntBits(ru), null); // min y
		mContext.postMessage(this, 5, Float.floatToIntBits(rr - ll), null); // width
		mContext.postMessage(this, 6, Float.floatToIntBits(lb - ru), null); // height
		super.update(elapsed);
	}
}
