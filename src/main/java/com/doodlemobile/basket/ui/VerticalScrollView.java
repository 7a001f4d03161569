/*
 * Scrolls a panel's children vertically with a finger drag and a decaying fling, and clips their
 * drawing to the panel's screen rectangle. dispatchTouchEvent lets a child keep a touch until the
 * finger moves past xeps or yeps, or a second finger lands; it then cancels that child and replays
 * the event as a DOWN on this view, so onTouchEvent drives startDrag, updateDrag and onDragOver.
 * update keeps moving scrolly while running is set. scrolly is shared with calcLocalYf and
 * translateLocalEvent, so hit tests and child events use scrolled content coordinates. onLayout
 * posts scissor values to the render thread, and enterScope and leaveScope use them around
 * drawing.
 */
package com.doodlemobile.basket.ui;

import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

import com.doodlemobile.basket.GLHelper;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MathUtil;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.MotionHelper;

public class VerticalScrollView extends Panel{
    long lasttimestamp;
    
    /**
     * Scroll offset, kept in [0, maxscrolly] by forceScrollBound.
     */
    float scrolly = 0;
    /**
     * Smoothed velocity in scroll units per unit of event time; update treats that unit as its
     * deltaTime.
     */
    float scrollv = 0;
    /**
     * Set so that scroll_base minus touch y gives scrolly, keeping the content under the finger.
     */
    float scroll_base = 0;
    /**
     * True only during the fling after release.
     */
    boolean running = false;
    
    public float maxscrolly = 0;
    
    protected float downx;
    protected float downy;
    
    /**
     * Movement beyond this in either axis takes the touch away from a child.
     */
    protected float xeps = 2.0f;
    protected float yeps = 2.0f;
    
    boolean flag = false;
    
	/**
	 * Scissor rectangle in surface pixels, written by handleRenderMessage codes 3 to 6.
	 */
	public int sx;
	public int sy;
	public int sw;
	public int sh;
	
	public VerticalScrollView(IContext context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    private void onDragOver(MotionHelper motion) {
        running = true;
    }

    private void startDrag(MotionHelper motion) {
        running = false;
        scrollv = 0;
        // Example: scrolly 40 and touch y 100 give base 140; a later y of 80 makes scrolly 60.
        scroll_base = scrolly + motion.getY();
        lasttimestamp = motion.getEventTime();      
    }

    private void updateDrag(MotionHelper motion) {      
        // Change in scrolly caused by this event.
        float ds = (scroll_base - motion.getY()) - scrolly;
        
        scrolly = (scroll_base - motion.getY());
        //so scrollv = scrollv*0.6 + 0.4*ds/dt;
        long dt = motion.getEventTime() - lasttimestamp;
        if (dt != 0) {
            // Example: scrollv 0.5, ds 10, dt 20 gives 0.3 + 0.2 = 0.5. A zero dt keeps the old
            // velocity.
            scrollv = scrollv * 0.6f + (ds / dt) * 0.4f;
        }
        lasttimestamp = motion.getEventTime();
        forceScrollBound();
    }
	
	@Override
	protected float calcLocalYf(float sx, float sy) {
		float dx = sx - ((mLeft + mRight) / 2.0f);
		// Adding scrolly maps a screen point into content coordinates, so children are hit-tested
		// where they scrolled to.
		float dy = sy - mTop + scrolly;
		
		return - (dx * MathUtil.sin(lrotation)) + (dy * MathUtil.cos(lrotation));
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionHelper motion) {
		boolean handled = false;
		
        float x = motion.getX();
        float y = motion.getY();
        
        switch (motion.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downx = x;
                downy = y;
                break;
        }

        if (mMotionTarget != null && motion.getAction() == MotionEvent.ACTION_MOVE
                && (Math.abs(x - downx) > xeps || (Math.abs(y - downy) > yeps))) {
            // Super sends the CANCEL to the child and clears mMotionTarget, so later events reach
            // this view.
            motion.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(motion);
            // The child dispatch offset the motion's location, so the original point is restored
            // before restarting as a drag.
            motion.setLocation(x, y);
            motion.setAction(MotionEvent.ACTION_DOWN);
            handled = this.onTouchEvent(motion);
        } else if (mMotionTarget != null && motion.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
            motion.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(motion);
            motion.setLocation(x, y);
            motion.setAction(MotionEvent.ACTION_DOWN);
            this.onTouchEvent(motion);
            motion.setAction(MotionEvent.ACTION_POINTER_DOWN);
            this.onTouchEvent(motion);
            handled = true;
        } else {
            handled = super.dispatchTouchEvent(motion);
            }

        return handled;
	}
	
	
	@Override
	public void enterScope(GLCommon gl, MatrixStack matstack) {
		// Enabled before super so the children drawn inside this scope are clipped.
		pushScissor(sx, sy, sw, sh);

		super.enterScope(gl, matstack);
	}
	
	public void forceScrollBound() {
		if (scrolly>maxscrolly){
			scrolly = maxscrolly;
		}
		if (scrolly < 0){
			scrolly = 0;
		}
		Log.w("tag","------forceScroolBound------ " + (mTop-scrolly));
		
		// send layout parameters to render thread
		mContext.postMessage(this, 1, Float.floatToIntBits((mTop - scrolly)), null);
	}
	
	@Override
	public void handleRenderMessage(int what, int arg0, Object obj) {
		switch (what) {
        case 3: // scissor x
        	// Unpacks the float from its int bits and maps it to surface pixels through the global
        	// motion factors.
        	sx = (int)( -MotionHelper.globalMotionAdjustX + (Float.intBitsToFloat(arg0) + 0.5f) * (mContext.getSurfaceWidth()/MotionHelper.globalMotionFactoryX) );
	        break;
        case 4: // scissor y
        	sy = (int)( -MotionHelper.globalMotionAdjustY + (Float.intBitsToFloat(arg0) + 0.5f) * (mContext.getSurfaceHeight()/MotionHelper.globalMotionFactoryY) );
	        break;
        case 5: // scissor width
        	sw = (int)( Float.intBitsToFloat(arg0) * mContext.getSurfaceWidth() / MotionHelper.globalMotionFactoryX );
	        break;
        case 6: // scissor height
        	sh = (int)( Float.intBitsToFloat(arg0) * mContext.getSurfaceHeight() / MotionHelper.globalMotionFactoryY );
	        break;
	    default:
	    	super.handleRenderMessage(what, arg0, obj);
		}
	}
	
	@Override
	public boolean isInside(float x, float y) {
		// Tests only the panel bounds, so touches outside the panel never reach scrolled-out
		// content.
		return (mVisible && 
				x >= mLeft &&
				x <= mRight &&
				y >= mTop &&
				y <= mBottom);
	}
	
	@Override
	public void leaveScope(GLCommon gl, MatrixStack matstack) {
		popScissor();
		
		super.leaveScope(gl, matstack);
	}
	
	@Override
	protected void onLayout(boolean changed, float left, float top, float right,	float bottom) {
		// layouts of children should be updated
		
		if (changed || bForceLayout) {
			mContext.postMessage(this, 0, Float.floatToIntBits(((right + left)/2)), null);
			mContext.postMessage(this, 1, Float.floatToIntBits((top - scrolly)), null);
			
	    	// The parent converts the corners to screen space. newbottom is the scissor y and
	    	// newtop - newbottom its height, as OpenGL scissor y is measured from the bottom.
	    	float newleft = mParent.getScreenX(left,top);
	    	float newtop = mParent.getScreenY(left,top);
	    	float newright = mParent.getScreenX(right,bottom);
	    	float newbottom = mParent.getScreenY(right,bottom);
	    	
	    	mContext.postMessage(this, 3, Float.floatToIntBits(newleft), null);
	    	mContext.postMessage(this, 4, Float.floatToIntBits(newbottom), null);
	    	mContext.postMessage(this, 5, Float.floatToIntBits(newright - newleft), null);
	    	mContext.postMessage(this, 6, Float.floatToIntBits(newtop - newbottom), null);
	    	
	    	Log.w("tag","--------verticalscrollview----------- " + newleft + " " + newtop + " " + (newright-newleft)+" "+(newtop - newbottom));
	    	
			final UIView[] children = this.mChildren;
			final int count = this.mChildrenCount;
			
			float x = 0;
			float y = 0;
			
			final float w = right - left;
			
			for (int i = 0; i < count; i++) {
				UIView child = children[i];
				
				LayoutParams layp = child.getLayoutParams();
				
				// Children stack top to bottom, each taking layp.height and placed horizontally by
				// its anchors. Example: heights 50 and 30 give tops 0 and 50 and a content height
				// of 80.
				x = w * layp.parentanchorx;
				float childleft = x;
				
				float childwidth = child.getMeasuredWidth();
				
				childleft += childwidth * (-0.5f - layp.anchorx);
				float childtop = y;
				float childright = childleft + childwidth;
				float childbottom = y + layp.height;
						
				y += layp.height;
						
				child.layout(childleft, childtop, childright, childbottom);
			}
			
			if (count > 0) {
				float contentH = y;
				float panelHeight = getLayoutParams().height;
				// Example: content 80 and panel 60 give 20; content shorter than the panel gives
				// 0. With no children the old value stays.
				maxscrolly = Math.max(contentH - panelHeight, 0);
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionHelper motion) {
		switch (motion.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startDrag(motion);
			break;
		case MotionEvent.ACTION_MOVE:
			updateDrag(motion);
			break;
		case MotionEvent.ACTION_UP:
			// The final move is applied before the fling starts, so the release velocity is
			// included.
			updateDrag(motion);
			onDragOver(motion);
			break;
		}
		return true;
	}
	
	public void popScissor() {
		// Disables the test instead of restoring an outer rectangle.
		GLHelper.gl.glDisable(GL10.GL_SCISSOR_TEST);

	}
	
	public void pushScissor(int x, int y, int w, int h) {
		GLHelper.gl.glEnable(GL10.GL_SCISSOR_TEST);
		GLHelper.gl.glScissor(x, y, w, h);
	}
	
	@Override
	protected void translateLocalEvent(MotionHelper motion) {
		motion.offsetLocation((mLeft + mRight) / -2.0f, -mTop + scrolly);
	}
	
	@Override
	public void update(long deltaTime) {
	
		if (running) {
			// Deceleration opposes the velocity. Example: scrollv 0.5 and deltaTime 16 give dv
			// -0.048, newv 0.452, scrolly += 7.232.
			float accelerate = 3.0f;
            if (scrollv < 0)
                accelerate = accelerate;
            else
            	accelerate = -accelerate;
	        float dv = accelerate * (deltaTime * 0.001f);
	        float newv = scrollv + dv;
	        // A sign change or zero ends the fling after this last step, and a zero starting
	        // velocity stops it at once.
	        if (scrollv * newv <= 0){
	            running = false;
	        }
	        scrolly += deltaTime * newv;
	        scrollv = newv;
	        // Clamps every frame, but scrollv is not reset at a bound, so running lasts until the
	        // velocity decays.
	        forceScrollBound();
	    }
		super.update(deltaTime);
	}
}
