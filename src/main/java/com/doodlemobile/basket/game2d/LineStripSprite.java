/*
 * Sprite that is its own Drawable: it draws count vertices from a native buffer in a given
 * primitive mode, with a colour and line width, through Util.nativeRenderVertices. commit queues a
 * snapshot carrying position, angle, scale and colour, with this sprite as the drawable. render
 * then reads the mode, buffer, count, width and colour from the sprite's own fields.
 */
package com.doodlemobile.basket.game2d;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.RenderQueue.RenderMessageHandler;
import com.doodlemobile.basket.graphics.Drawable;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.opengl.NativeBuffer;
import com.doodlemobile.basket.util.Util;

public class LineStripSprite extends Sprite implements RenderQueue.RenderMessageHandler,Drawable{

	int mode;
	NativeBuffer vertices;
	int count;
	float red, green, blue, alpha;
	float line_width;
	
	public LineStripSprite(IContext context, int mode,
						NativeBuffer vertices, int count,float red,
					   float green,float blue,float alpha,float width) {
		super(context);
		this.mode = mode;
		// The NativeBuffer is kept by reference, and render reads its native pointer on each draw,
		// so the buffer has to stay valid for as long as the sprite can be drawn.
		this.vertices = vertices;
		this.count = count;
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
		this.line_width = width;
	}
	
	@Override
	public void commit(RenderQueue queue) {
			Sprite.SnapshotImpl ss = allocSnapshot();
			ss.drawable = this;
			ss.x = x;
			ss.y = y;
			ss.a = a;
			ss.sx=sx;
			ss.sy=sy;
			ss.red=red;
			ss.green=green;
			ss.blue=blue;
			ss.alpha=alpha;
			
			queue.add(ss);
	}

	@Override
	public void commit(RenderQueue queue, float xback, float yback) {

		Sprite.SnapshotImpl ss = allocSnapshot();
		ss.drawable = this;
		// The offset is subtracted from the position; for example, x 50 with xback 20 places the
		// strip at 30.
		ss.x = x-xback;
		ss.y = y-yback;
		ss.a = a;
		ss.sx=sx;
		ss.sy=sy;
		ss.red=red;
		ss.green=green;
		ss.blue=blue;
		ss.alpha=alpha;		
		queue.add(ss);
	} 
	
	@Override
	public void handleRenderMessage(int param1, int param2, Object param3) {
		
	}

	@Override
	public void render(GLCommon gl, MatrixStack ms, Object param) {
		
		// The colour is premultiplied by alpha; for example, red 1 with alpha 0.5 passes 0.5 as
		// red and 0.5 as alpha.
		Util.nativeRenderVertices(mode, ms.getNativeObj(),
						vertices.getNativePointer(), line_width,count,red*alpha, green*alpha, blue*alpha,alpha );
	}
    
}
