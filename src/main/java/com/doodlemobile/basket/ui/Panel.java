package com.doodlemobile.basket.ui;

import android.util.AttributeSet;

import com.doodlemobile.basket.RenderCommands;
import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.util.MotionHelper;

/**
 * A view group drawn inside its own render scope, so its children, laid out around its centre,
 * are drawn where it stands.
 */
public class Panel extends UIViewGroup {
	/**
	 * When true the panel takes the touches that reach it and that none of its children takes.
	 */
	protected boolean bTouchMask = false;

	public Panel(IContext context) {
		super(context);
	}

	public Panel(IContext context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void commit(RenderQueue queue) {
		if (!mVisible)
			return;
		// The children's commands fall between enter and leave, so they are drawn in the panel's
		// scope. An invisible panel commits nothing, children included.
		RenderCommands.commitEnterScope(queue, this);
		super.commit(queue);
		RenderCommands.commitLeaveScope(queue, this);
	}

	@Override
	public boolean onTouchEvent(MotionHelper helper) {
		// super runs first, so the children always see the touch; the mask only decides when none
		// of them takes it.
		return super.onTouchEvent(helper) || bTouchMask;
	}
}
