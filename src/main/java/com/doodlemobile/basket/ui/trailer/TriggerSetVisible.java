/*
 * Sets a view, found by viewid during prepare, to the visibility read from the v attribute, which
 * is true when absent.
 */
package com.doodlemobile.basket.ui.trailer;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.ui.UIView;

/** set a view visible or gone
 *
 */
public class TriggerSetVisible extends Trigger {
	int viewId; // target view id
	boolean visibility; // attribute v boolean value
	UIView target;
	
	public TriggerSetVisible(IContext context)
	{
		super(context);
	}
	
	public TriggerSetVisible(IContext context, AttributeSet attrs) {
		super(context,attrs);
		initWithAttributes(attrs);
	}
	
	private void initWithAttributes(AttributeSet attrs) {
		viewId = attrs.getAttributeResourceValue(null, "viewid", -1);
		visibility = attrs.getAttributeBooleanValue(null,"v", true);
	}
	
	@Override
	public void execute() {
		target.setVisible(visibility);
	}
	@Override
	public void prepare(UIView rootview) {
		// prepare throws when viewid is absent or no view has that id, so a successfully prepared
		// trigger has a target for execute.
		if (viewId != -1)
			target = rootview.findViewById(viewId);
		else 
			target = null;
		if (target == null) throw new RuntimeException("");
	}
}
