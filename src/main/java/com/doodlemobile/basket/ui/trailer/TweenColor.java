/*
 * Fades a view's colour mask and alpha from start values to end values over the tween's duration,
 * applying each value to the view and, through view groups, to its visible descendants. Flags
 * record which start and end channels the XML gave. Missing start channels are captured from the
 * view at begin, and only channels with an end value are animated.
 */
package com.doodlemobile.basket.ui.trailer;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.ui.UIView;
import com.doodlemobile.basket.ui.UIViewGroup;

public class TweenColor extends Tween {

	public interface Target {
		 public void setColorMask(float r, float g,float b);
	     public void setAlpha(float a);
	     public float getRed();
	     public float getGreen();
	     public float getBlue();
	     public float getAlpha();
	}

	public TweenColor(IContext context, AttributeSet attrs) {
		super(context, attrs);
		initWithAttributes(attrs);
	}

	/**
	 * Bit flags held in specflag, one for each group of attributes seen.
	 */
	private static final int END_RGB_SPECIED = 4;
	private static final int END_ALPHA_SPECIED = 8;
	private static final int START_RGB_SPECIED = 1;
	private static final int START_ALPHA_SPECIED = 2;
	int specflag = 0;
	int viewId;
    UIView target;
	int movementType; // not used now
	float endr, endg, endb;
	float enda;
	float startr, startg, startb;
	float starta;
	
	
	
	private void initWithAttributes(AttributeSet attrs) {
		viewId = attrs.getAttributeResourceValue(null, "viewid", -1);
		movementType = attrs.getAttributeIntValue(null, "type", 0);
		
		// Any one of sr, sg or sb marks the start colour as given, so a channel left out keeps the
		// field default 0; the same holds for the end channels.
		for (int i=0;i<attrs.getAttributeCount();i++)
		{
			String n = attrs.getAttributeName(i);
			if (n.equals("sa")) {
				specflag |= START_ALPHA_SPECIED;
				starta = attrs.getAttributeFloatValue(i, 1);
			}
			else if (n.equals("ea")) {
				specflag |= END_ALPHA_SPECIED;
				enda = attrs.getAttributeFloatValue(i, 1);				
			}
			else if (n.equals("sr"))
			{
				specflag |= START_RGB_SPECIED;
				startr = attrs.getAttributeFloatValue(i, 1);
			}				
			else if (n.equals("sg"))
			{
				specflag |= START_RGB_SPECIED;
				startg = attrs.getAttributeFloatValue(i, 1);
			}				
			else if (n.equals("sb"))
			{
				specflag |= START_RGB_SPECIED;
				startb = attrs.getAttributeFloatValue(i, 1);
			}							
			else if (n.equals("er"))
			{
				specflag |= END_RGB_SPECIED;
				endr = attrs.getAttributeFloatValue(i, 1);
			}				
			else if (n.equals("eg"))
			{
				specflag |= END_RGB_SPECIED;
				endg = attrs.getAttributeFloatValue(i, 1);
			}				
			else if (n.equals("eb"))
			{
				specflag |= END_RGB_SPECIED;
				endb = attrs.getAttributeFloatValue(i, 1);
			}	
		}		
	}
	
	@Override
	public void onBegin() {
		if ((specflag & START_RGB_SPECIED) == 0)
		{
		  // Views that don't implement Target start from opaque white, 1.0 in each channel.
		  if (target instanceof Target)
		  {
			Target t = (Target) target;
			startr = t.getRed();
			startg = t.getGreen();
			startb = t.getBlue();
		  }
		  else startr = startg = startb = 1.0f;		
		}
		if ((specflag & START_ALPHA_SPECIED) == 0)
		{
			if (target instanceof Target)
			{
				Target t = (Target) target;
				starta = t.getAlpha();
			}
			else starta = 1.0f;
		}	
	}
	
	@Override
	public void onEnd() {
		// Applies the exact end values, since the trailer's last update stops short of elapsed
		// equal to duration.
		if ((specflag & END_RGB_SPECIED)!=0) 
			setColorMask(target, endr, endg, endb);
		if ((specflag & END_ALPHA_SPECIED)!=0) 
			setAlpha(target, enda);
	}

	@Override
	public void prepare(UIView rootview) {
		if (viewId != -1)
			target = rootview.findViewById(viewId);
		else target = null;
		
		if (target == null) throw new RuntimeException("");
	}
	
	void setAlpha(UIView v, float alpha)
	{
		if (v instanceof Target)
		{
			Target t = (Target) v;
			t.setAlpha(alpha);
		}
		// This is not an else: a view that is both a Target and a group is coloured and its
		// visible children recurse too, while hidden children are skipped along with their
		// subtrees.
		if (v instanceof UIViewGroup)
		{
			UIViewGroup vg = (UIViewGroup) v;
			for (int i=0;i<vg.getChildCount();i++)
			{
			   UIView c = vg.getChildAt(i);
			   if (c.isVisible())
			   setAlpha(c, alpha);
			}
		}
	}

	void setColorMask(UIView v, float r,float g,float b)
	{
		if (v instanceof Target)
		{
			Target t = (Target) v;
			t.setColorMask(r,g,b);
		}
		if (v instanceof UIViewGroup)
		{
			UIViewGroup vg = (UIViewGroup) v;
			for (int i=0;i<vg.getChildCount();i++)
			{
			   UIView c = vg.getChildAt(i);
			   if (c.isVisible())
			   setColorMask(c,r,g,b);
			}
		}		
	}
	
	@Override
	public void update(long delta, long elapsed) {		
		// A zero duration would divide by zero; onEnd still applies the end values.
		if (duration == 0) return;

		if ((specflag & END_RGB_SPECIED) != 0) 
		{
			float curred = (endr * elapsed + startr * (duration - elapsed)) / duration;
			float curgreen = (endg * elapsed + startg * (duration - elapsed)) / duration;
			float curblue = (endb * elapsed + startb * (duration - elapsed)) / duration;
			setColorMask(target, curred, curgreen, curblue);
		}
		
		if ((specflag & END_ALPHA_SPECIED) !=0)
		{
			// Linear blend, e.g. starta 1, enda 0, duration 200 and elapsed 50 give (0*50 +
			// 1*150)/200 = 0.75.
			float curalpha = (enda * elapsed + starta * (duration - elapsed)) / duration;
			setAlpha(target, curalpha);			
		}
	}
}
