/*
 * Two-point line mesh whose buffer holds start x, y and then end x, y. Lines are recycled through
 * a static free list. Because release drops the buffer, alloc gives a recycled line a fresh
 * 16-byte buffer before any setter writes to it.
 */
package com.doodlemobile.basket.geometry;

import com.doodlemobile.basket.opengl.NativeBuffer;
import com.doodlemobile.basket.util.Vector2;

public class DrawLine extends DrawMesh {
	
	public DrawLine() {
		count = 2;
		vertexBuffer = NativeBuffer.alloc(4 * 2 * 2);
	}

	static DrawLine pool = null;
	DrawLine next;
	
	public static DrawLine alloc() {
		DrawLine p = null;
		if (pool == null) {
			p = new DrawLine();
		} else {
			p = pool;
			pool = p.next;
			p.next = null;
			// released lines have dropped their buffer
			if (p.vertexBuffer == null)
				p.vertexBuffer = NativeBuffer.alloc(4 * 2 * 2);
		}
		
		return p;
	}
	
	public static void release(DrawLine p) {
		p.vertexBuffer = null;
		p.next = pool;
		pool = p;
	}
	
	/**
	 * Floats 2 and 3 hold the end point, so the start point in floats 0 and 1 is kept.
	 */
	public void setEndPoint(Vector2 p) {
		vertexBuffer.setFloat(2, p.x);
		vertexBuffer.setFloat(3, p.y);
	}
	
	public void setStartPoint(Vector2 p) {
		vertexBuffer.setFloat(0, p.x);
		vertexBuffer.setFloat(1, p.y);
	}
	
	public void setVetexBuffer(Vector2 start, Vector2 end) {
		vertexBuffer.setFloat(0, start.x);
		vertexBuffer.setFloat(1, start.y);
		vertexBuffer.setFloat(2, end.x);
		vertexBuffer.setFloat(3, end.y);
	}
}
