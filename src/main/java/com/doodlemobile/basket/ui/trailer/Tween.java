/*
 * Base for controllers active over a span: it holds the start time and duration and the begin,
 * per-frame update and end hooks the trailer calls, all of them no-ops here.
 */
package com.doodlemobile.basket.ui.trailer;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;

public class Tween extends TrailerController {
	
	protected long starttime;
	protected long duration;

	public Tween(IContext context, AttributeSet attrs) {
		super(context, attrs);
		initWithAttributes(attrs);
	}
	
	private void initWithAttributes(AttributeSet attrs) {
		starttime = attrs.getAttributeIntValue(null, "startt", 0);
		// t overrides startt when both are present; with neither, the start is 0.
		starttime = attrs.getAttributeIntValue(null, "t", (int)starttime);
		duration = attrs.getAttributeIntValue(null, "d", 0);
	}
	
	public long getEndTime() {
		return starttime + duration;
	}
	
	
	public long getStartTime() {
		return starttime;
	}

	public void onBegin() {
	}
	
	public void onEnd() {
	}
	
	public void update(long delta, long elapsed) {
		
	}

}
