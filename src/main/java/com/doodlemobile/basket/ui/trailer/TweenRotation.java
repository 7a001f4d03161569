package com.doodlemobile.basket.ui.trailer;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.ui.UIView;

/**
 * Turns a view (attribute "viewid") from the angle "start" to the angle "end", in radians, over
 * the tween's duration; without "start" it turns from the view's angle when the tween begins.
 */
public class TweenRotation extends Tween {
	int viewId;
	boolean bStartGiven;
	float start, end;
	UIView target;

	public TweenRotation(IContext context, AttributeSet attrs) {
		super(context, attrs);
		viewId = attrs.getAttributeResourceValue(null, "viewid", -1);
		// A presence check, since a float default of 0 cannot tell a missing start from "0".
		bStartGiven = attrs.getAttributeValue(null, "start") != null;
		start = attrs.getAttributeFloatValue(null, "start", 0);
		end = attrs.getAttributeFloatValue(null, "end", 0);
	}

	@Override
	public void onBegin() {
		if (!bStartGiven)
			start = target.getRotation();
	}

	@Override
	public void onEnd() {
		target.setRotation(end);
	}

	@Override
	public void prepare(UIView rootview) {
		// -1 means no viewid was given; prepare throws unless the view is found, so the other
		// methods use target without a null check.
		target = viewId == -1 ? null : rootview.findViewById(viewId);
		if (target == null)
			throw new RuntimeException("");
	}

	@Override
	public void update(long delta, long elapsed) {
		// A zero-length tween does not interpolate; onEnd sets the end angle.
		if (duration == 0)
			return;
		// Linear: with start 0, end 2, elapsed 250 of duration 1000, the angle is (2*250 +
		// 0*750)/1000 = 0.5.
		target.setRotation((end * elapsed + start * (duration - elapsed)) / duration);
	}
}
