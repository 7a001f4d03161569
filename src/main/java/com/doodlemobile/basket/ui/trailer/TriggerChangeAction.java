/*
 * Switches an AnimationView, found by the viewid attribute during prepare, to the action read from
 * the action attribute when the trigger fires.
 */
package com.doodlemobile.basket.ui.trailer;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.ui.AnimationView;
import com.doodlemobile.basket.ui.UIView;

public class TriggerChangeAction extends Trigger {

	// attirbutes 
	int viewId;// target view id
	// runtim variable
	AnimationView target;
	int actionid;
		
	public TriggerChangeAction(IContext context)
	{
		super(context);
	}
	
	public TriggerChangeAction(IContext context, AttributeSet attrs) {
		super(context, attrs);
		initWithAttributes(attrs);
	}
	
	/* local utility methods */
	private void initWithAttributes(AttributeSet attrs) {
		viewId = attrs.getAttributeResourceValue(null, "viewid", -1);
		actionid = attrs.getAttributeResourceValue(null, "action", -1); 
	}
	
	/*inheritable public methods */
	@Override
	public void execute() {
		target.changeAction(actionid);
	}
	@Override
	public void prepare(UIView rootview) {
		// Without viewid the target is cleared and prepare throws; a view that is not an
		// AnimationView leaves target at its earlier value, which is null before any successful
		// prepare and so also throws.
		if (viewId != -1) {
			UIView v = rootview.findViewById(viewId);
			if (v instanceof AnimationView)
				target = (AnimationView)v;
		}
		else target = null;
		
		if (target == null) 
			throw new RuntimeException("");
	}

}
