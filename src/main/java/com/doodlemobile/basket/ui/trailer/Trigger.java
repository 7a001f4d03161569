/*
 * Base for controllers that act once at a fixed time, read from the t attribute (0 when absent);
 * execute does nothing here and subclasses override it.
 */
package com.doodlemobile.basket.ui.trailer;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;

public class Trigger extends TrailerController {
	
	protected long executetime;
	
	public Trigger(IContext context)
	{
		super(context);
	}
	
	public Trigger(IContext context, AttributeSet attrs) {
		super(context, attrs);
		initWithAttributes(attrs);
	}
	
	/* local utility methods */
	private void initWithAttributes(AttributeSet attrs) {
		executetime = attrs.getAttributeIntValue(null, "t", 0);
	}
	
	/*inheritable public methods */
	public void execute() {
	}
	
	public long getTriggerTime() {
		return executetime;
	}
}
