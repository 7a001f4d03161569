/*
 * Sprite that draws one line segment through a DrawLine, with a colour and line_width. Each commit
 * fills a pooled snapshot with position, colour, angle and the width, then queues it. Endpoint
 * changes do not touch DrawLine directly: setPointA and setPointB post messages with codes 0 and
 * 1, and handleRenderMessage applies them when those messages are handled.
 */
package com.doodlemobile.basket.game2d;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.RenderQueue.RenderMessageHandler;
import com.doodlemobile.basket.geometry.DrawLine;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.util.Vector2;

public class LineSprite extends Sprite implements RenderQueue.RenderMessageHandler {

	public float red  = 1.0f;
	public float green= 1.0f;
	public float blue = 1.0f;
	public float alpha= 1.0f;
	
	public float line_width = 1;
	
	DrawLine line_render = new DrawLine();
	
	public LineSprite(IContext context, Vector2 pa, Vector2 pb) {
		super(context);
		line_render.setVetexBuffer(pa, pb);
	}


	@Override
	public void commit(RenderQueue queue) {
		
		if ( line_render!=null ){
	    
			Sprite.SnapshotImpl ss = allocSnapshot();

			ss.drawable = line_render;
			ss.x = x;
			ss.y = y;
			
			ss.red = red;
			ss.green = green;
			ss.blue = blue;
			ss.alpha = alpha;			
			ss.a = a;
			// extData is an int, so the width travels as its float bit pattern; whatever reads it
			// has to convert back with Float.intBitsToFloat.
			ss.extData = Float.floatToIntBits(line_width);
			queue.add(ss);	
		}					
	}
	@Override
	public void commit(RenderQueue queue, float xback, float yback) {
		if ( line_render!=null ){
		    
			Sprite.SnapshotImpl ss = allocSnapshot();

			ss.drawable = line_render;
			// The sprite is shifted back by the given offset; for example, x 100 with xback 30
			// commits at 70.
			ss.x = x-xback;
			ss.y = y-yback;
			
			ss.red = red;
			ss.green = green;
			ss.blue = blue;
			ss.alpha = alpha;	
			ss.extData = Float.floatToIntBits(line_width);
			ss.a = a;
			queue.add(ss);	
		}		
	}
	
	@Override
	public void handleRenderMessage(int message_id, int arg0, Object arg1) {
		// Codes 0 and 1 match the messages posted by setPointA and setPointB.
		switch(message_id){
			case 0:
				line_render.setStartPoint((Vector2)arg1);
				break;
			case 1:
				line_render.setEndPoint((Vector2)arg1);
				break;
		}
		
	}
	public void setPointA(Vector2 pa)
	{
		context.postMessage(this, 0, 0, pa);
	}
	public void setPointB(Vector2 pb)
	{
		context.postMessage(this, 1, 0, pb);
	}
}
