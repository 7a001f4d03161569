/*
 * Keeps a stack of nested scissor rectangles shared by all callers. Each push intersects the new
 * rectangle with the one on top and applies the result, and each pop reapplies the rectangle
 * below, so content is clipped to the overlap of every open region. The first push turns scissor
 * testing on and the pop that empties the stack turns it off, so pushes and pops must come in
 * pairs. Pushed rectangles are stored and changed in place.
 */
package com.doodlemobile.basket.graphics;

import android.util.Log;

import javax.microedition.khronos.opengles.GL11;

import com.doodlemobile.basket.GLHelper;
import com.doodlemobile.basket.util.Rectangle;

public class ScissorStack {
	
	
	private static Rectangle[] scissors = new Rectangle[32];
	private static int scissor_count = 0;
	
	// normalizes negative width/height
	private static void fix(Rectangle r) {
		
		// Example: x 50 with width -10 becomes x 40 with width 10.
		if(r.width<0) {
			r.width=-r.width;
			r.x-=r.width;
		}
		if(r.height<0) {
			r.y+=r.height;
			r.height=-r.height;
		}
	}
	
	public static void popSicssor()
	{
		scissor_count--;
		// Emptying the stack turns off clipping instead of applying a rectangle.
		if(scissor_count==0)
			GLHelper.gl.glDisable(GL11.GL_SCISSOR_TEST);
		else
		{
			Rectangle r=scissors[scissor_count-1];
			GLHelper.gl.glScissor(r.x, r.y, r.width, r.height);
		}
	}
	
	public static void pushScissor(Rectangle r)
	{
		fix(r);
		if(scissor_count==0)
			GLHelper.gl.glEnable(GL11.GL_SCISSOR_TEST);
		else
		{
			// intersect with the current scissor rectangle
			Rectangle p=scissors[scissor_count-1];
			int x1=Math.max(p.x, r.x);
			int x2=Math.min(p.x+p.width, r.x+r.width);
			int y1=Math.max(p.y, r.y);
			int y2=Math.min(p.y+p.height, r.y+r.height);
			
			r.x=x1;
			// Both sides are clamped to at least 1, so disjoint rectangles still leave a one-pixel
			// region.
			r.width=Math.max(1, x2-x1);
			r.y=y1;
			r.height=Math.max(1, y2-y1);
			
		}
		scissor_count++;
		if(scissor_count>32)
			Log.w("Basket", "what's wrong ?  the stack is overflowing");
		// The caller's rectangle, already normalised and intersected, becomes the new top.
		scissors[scissor_count-1]=r;
		GLHelper.gl.glScissor(r.x, r.y, r.width, r.height);
	}
}
