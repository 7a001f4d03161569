/*
 * Animates a target view's scale factors, the sx and sy of its LayoutParams, from start values to
 * end values over the tween's duration. Attributes read at construction set the values and record
 * in bit flags which ones were given. prepare must run before the other callbacks, because it
 * resolves the target that they dereference. onBegin fills in any start values that were not
 * given, update blends toward the end values each frame, and onEnd snaps to them. An axis with no
 * end value is never written.
 */
package com.doodlemobile.basket.ui.trailer;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.ui.LayoutParams;
import com.doodlemobile.basket.ui.UIView;

public class TweenScale extends Tween {

	int viewId;
	float startx, endx;
	float starty, endy;
	
	private static final int STARTX_SPECIED = 0x1;
	private static final int STARTY_SPECIED = 0x2;
	private static final int ENDX_SPECIED = 0x4;
	private static final int ENDY_SPECIED = 0x8;
	/**
	 * Bitmask built from the four *_SPECIED flags. Start bits decide whether onBegin overwrites a
	 * start value; end bits decide which axes update and onEnd write.
	 */
	int specflag = 0;
	
	int movementType;

	UIView target;

	public TweenScale(IContext context, AttributeSet attr) {
		super(context, attr);

		initWithAttributes(attr);
	}

	private void initWithAttributes(AttributeSet attr) {
		viewId = attr.getAttributeResourceValue(null, "viewid", -1);
		movementType = attr.getAttributeIntValue(null, "type", 0);
		int cnt = attr.getAttributeCount();
		for (int i=0;i<cnt;i++){
			String name = attr.getAttributeName(i);
			// Attributes are handled in the order they appear, so a per-axis name can override one
			// axis of ss or es. For example, ss=0.5 followed by ssy=1 leaves startx 0.5 and starty
			// 1.
			if(name.equals("ss")) {
				specflag |= STARTX_SPECIED | STARTY_SPECIED;
				startx = starty = attr.getAttributeFloatValue(i, 0.0f);
			}
			else if(name.equals("es")) {
				specflag |= ENDX_SPECIED | ENDY_SPECIED;
				endx = endy = attr.getAttributeFloatValue(i, 0.0f);
			}
			else if(name.equals("ssx")) {
				specflag |= STARTX_SPECIED;
				startx = attr.getAttributeFloatValue(i, 0.0f);
			}
			else if(name.equals("ssy")) {
				specflag |= STARTY_SPECIED;
				starty = attr.getAttributeFloatValue(i, 0.0f);
			}
			else if(name.equals("esx")) {
				specflag |= ENDX_SPECIED;
				endx = attr.getAttributeFloatValue(i, 0.0f);
			}
			else if(name.equals("esy")) {
				specflag |= ENDY_SPECIED;
				endy = attr.getAttributeFloatValue(i, 0.0f);
			}
		}
	}
	
	@Override
	public void onBegin() {
		LayoutParams params = target.getLayoutParams();
		// A start value that was not given is read from the view's current scale here, so the
		// tween continues from wherever the view is when it begins.
		if((specflag & STARTX_SPECIED)==0) {
			startx = params.sx;
		}
		if((specflag & STARTY_SPECIED)==0) {
			starty = params.sy;
		}
	}

	@Override
	public void onEnd() {
		LayoutParams params = target.getLayoutParams();
		boolean shouldRefresh = false;
		// Snaps each animated axis to its exact end value, since update may never be called with
		// elapsed equal to duration.
		if((specflag & ENDX_SPECIED)!=0) {
			shouldRefresh = true;
			params.sx = endx;
		}		
		if((specflag & ENDY_SPECIED)!=0) {
			shouldRefresh = true;
			params.sy = endy;
		}
		if(shouldRefresh) {
			target.requestLayout();
		}
	}

	@Override
	public void prepare(UIView view) {
		// viewId is -1 when the viewid attribute is absent. Both a missing id and an id that is
		// not found end in the exception, so later callbacks never see a null target.
		if(viewId!=-1) {
			target = view.findViewById(viewId);
		}
		else {
			target = null;
		}
		if(target==null) {
			throw new RuntimeException("");
		} 
	}

	@Override
	public void update(long delta, long elapsed) {
		// A zero duration returns before the division; onEnd still applies the end values.
		if (duration == 0)
			return;
		
		LayoutParams params = target.getLayoutParams();
		boolean shouldRefresh = false;
		
		if((specflag & ENDX_SPECIED)!=0) {
			shouldRefresh = true;
			// Linear blend weighted by elapsed time: start 1, end 2, duration 400, elapsed 100 gives
			// (200 + 300) / 400 = 1.25.
			params.sx = (endx * elapsed + startx * (duration-elapsed)) / duration;
		}
		
		if((specflag & ENDY_SPECIED)!=0) {
			shouldRefresh = true;
			params.sy = (endy * elapsed + starty * (duration-elapsed)) / duration;
		}
		// Layout is requested only when at least one axis was written.
		if(shouldRefresh)
			target.requestLayout();
	}
}
