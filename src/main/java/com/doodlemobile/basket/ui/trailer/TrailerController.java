/*
 * Base for timeline controllers: prepare and rInflate do nothing here, and subclasses override
 * prepare to locate their target view.
 */
package com.doodlemobile.basket.ui.trailer;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.ui.UIView;

import org.xmlpull.v1.XmlPullParser;

public class TrailerController  {

	public TrailerController(IContext context)
	{
		
	}
	public TrailerController(IContext context, AttributeSet attrs)
	{
		this(context);
	}
    public void prepare(UIView rootview)
    {
    }

	public void rInflate(XmlPullParser parser, AttributeSet attrs) {
		
	}
    
}
