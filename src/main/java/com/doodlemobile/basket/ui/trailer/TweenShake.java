/*
 * Shakes a target view by adding random offsets to the rx and ry of its LayoutParams, around the
 * position saved in onBegin, and restores that position in onEnd. The shake strength moves
 * geometrically from "str" toward "endstr" over the duration. "k" blends each new random offset
 * with the previous one, which smooths the motion.
 */
package com.doodlemobile.basket.ui.trailer;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.ui.LayoutParams;
import com.doodlemobile.basket.ui.UIView;

import java.util.Random;

public class TweenShake extends Tween {

	int viewId;
	float startx;
	float strength;
	float endstr;
	float damping;
	
	
	float starty;
	float offsetX;
	float offsetY;
	
	int movementType;

	UIView target;
	
	/**
	 * One generator is shared by every instance.
	 */
	static Random rand = new Random();
	
	public TweenShake(IContext context, AttributeSet attr) {
		super(context, attr);

		initWithAttributes(attr);
	}

	private void initWithAttributes(AttributeSet attr) {
		viewId = attr.getAttributeResourceValue(null, "viewid", -1);
		damping = attr.getAttributeFloatValue(null, "k", 0);
		strength = attr.getAttributeFloatValue(null, "str", 20);
		endstr = attr.getAttributeFloatValue(null, "endstr", 20);
	}
	
	@Override
	public void onBegin() {
		LayoutParams params = target.getLayoutParams();
		startx = params.rx;
		starty = params.ry;
		offsetX = 0;
		offsetY = 0;
	}

	@Override
	public void onEnd() {
		LayoutParams params = target.getLayoutParams();
		params.rx = startx;
		params.ry = starty;
		target.requestLayout();
	}

	@Override
	public void prepare(UIView view) {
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
		if (duration == 0)
			return;
		LayoutParams params = target.getLayoutParams();
		
		// Geometric interpolation of strength. With str 20 and endstr 5, halfway through gives 20
		// * 0.25^0.5 = 10, and the end gives 5.
		float str = (float)Math.pow(endstr / strength, (float)elapsed / duration) * strength;
		
		// Each target offset is uniform in [-str, str).
		float targetX = (rand.nextFloat() * 2 - 1) * str;
		float targetY = (rand.nextFloat() * 2 - 1) * str;
		
		// Exponential moving average: k 1 jumps straight to each random target, while k 0, the
		// attribute default, keeps the offsets at 0.
		offsetX = targetX * damping + offsetX * (1-damping);
		offsetY = targetY * damping + offsetY * (1-damping);
		
		params.rx = offsetX + startx;
		params.ry = offsetY + starty;
		
		target.requestLayout();
	}
}
