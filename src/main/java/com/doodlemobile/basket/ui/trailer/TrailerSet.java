/*
 * Holds the trailers read from one XML root; prepare resolves each against the view tree and
 * getTrailer finds one by id.
 */
package com.doodlemobile.basket.ui.trailer;

import android.util.AttributeSet;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.ui.UIView;

import java.util.ArrayList;

public class TrailerSet {
	ArrayList trailers = new ArrayList();
	
	public TrailerSet(IContext context)
	{
		
	}
	public TrailerSet(IContext context, AttributeSet attrs)
	{		
	}
	public Trailer getTrailer(int id)
	{
		Trailer t = null;
		int n = trailers.size();
		for (int i=0;i<n;i++)
		{
			t = (Trailer) trailers.get(i);
			// Linear scan that returns the first trailer with a matching id, or null when none
			// matches.
			if (t.id == id)
				return t;
		}
		return null;
	}
	public void prepare(UIView rootview)
	{
		int n = trailers.size();
		for (int i=0;i<n;i++) 
		{
			Trailer t = (Trailer) trailers.get(i);
			t.prepare(rootview);
		}
	}

}
