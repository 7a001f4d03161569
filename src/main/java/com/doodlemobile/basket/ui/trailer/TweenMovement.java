/*
 * Moves a view by interpolating its layout params rx and ry from start to end positions over the
 * tween, requesting layout after each change.
 */
package com.doodlemobile.basket.ui.trailer;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.ui.LayoutParams;
import com.doodlemobile.basket.ui.UIView;

/** movement of a view
 *
 */
public class TweenMovement extends Tween {
	
	// all the attributes are read from the XML, so it has nothing to do with actual view
	// attributes: start(x|y), end(x|y)
	// start x or y not specied, will be the current x or y

	public TweenMovement(IContext context, AttributeSet attrs) {
		super(context, attrs);
		initWithAttributes(attrs);
	}

	/**
	 * Bit flags held in specflag, set for each position attribute present.
	 */
	private static final int ENDX_SPECIED = 4;
	private static final int ENDY_SPECIED = 8;
	private static final int STARTX_SPECIED = 1;
	private static final int STARTY_SPECIED = 2;
	int specflag = 0;
	int viewId;
    UIView target;
	int movementType;
	float endx, endy;
	float startx, starty;
	
	private void initWithAttributes(AttributeSet attrs) {
		viewId = attrs.getAttributeResourceValue(null, "viewid", -1);
		movementType = attrs.getAttributeIntValue(null, "type", 0);
		
		for (int i=0;i<attrs.getAttributeCount();i++)
		{
			String n = attrs.getAttributeName(i);
			if (n.equals("startx"))
			{
				specflag |= STARTX_SPECIED;
				startx = attrs.getAttributeFloatValue(i, 0);
			}
			else if (n.equals("starty"))
			{
				specflag |= STARTY_SPECIED;
				starty = attrs.getAttributeFloatValue(i, 0);
			}				
			else if (n.equals("endx"))
			{
				specflag |= ENDX_SPECIED;
				endx = attrs.getAttributeFloatValue(i, 0);
			}				
			else if (n.equals("endy"))
			{
				specflag |= ENDY_SPECIED;
				endy = attrs.getAttributeFloatValue(i, 0);
			}				
		}		
	}
	
	@Override
	public void onBegin() {
		LayoutParams lp = target.getLayoutParams();
		// Missing start coordinates are taken from the view's position when the tween begins, not
		// at inflate or prepare time.
		if ((specflag & STARTX_SPECIED) == 0) 
			startx = lp.rx;
		if ((specflag & STARTY_SPECIED) == 0)
			starty = lp.ry;
	}
	
	@Override
	public void onEnd() {
		boolean bNeedLayout = false;
		LayoutParams lp = target.getLayoutParams();
		// Snaps to the exact end position; an axis with no end attribute is left where it is.
		if ((specflag & ENDX_SPECIED)!=0) 
		{
			lp.rx = endx;
			bNeedLayout = true;
		}
		if ((specflag & ENDY_SPECIED)!=0)
		{
			lp.ry = endy;
			bNeedLayout = true;
		}
		if (bNeedLayout){
			target.requestLayout();
		}
	}
		
	@Override
	public void prepare(UIView rootview) {
		
		if (viewId != -1)
			target = rootview.findViewById(viewId);
		else target = null;
		
		// Throws when viewid is absent or no view has that id.
		if (target == null) throw new RuntimeException("");
	}
	
	@Override
	public void update(long delta, long elapsed) {
		// A zero duration would divide by zero; onEnd still moves the view.
		if (duration == 0) return;
		
		boolean bNeedLayout = false;
		LayoutParams lp = target.getLayoutParams();

		if ((specflag & ENDX_SPECIED) != 0) 
		{
			// E.g. startx 0, endx 100, duration 400 and elapsed 100 give (100*100 + 0*300)/400 =
			// 25.
			lp.rx = (endx * elapsed + startx * (duration - elapsed)) / duration;
			bNeedLayout = true;
		}
		if ((specflag & ENDY_SPECIED) != 0)
		{
			lp.ry = (endy * elapsed + starty * (duration - elapsed)) / duration;
			bNeedLayout = true;
		}
		if (bNeedLayout){
			target.requestLayout();
		}
	}
}
