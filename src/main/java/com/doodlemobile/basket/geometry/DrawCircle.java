/*
 * Circle outline of 180 points around the origin, recycled through a static free list; the
 * caller's transform places it.
 */
package com.doodlemobile.basket.geometry;

import com.doodlemobile.basket.opengl.NativeBuffer;

public class DrawCircle extends DrawMesh {
	public float radius;
	
	public DrawCircle() {
		// 60 * 3 = 180 points of two 4-byte floats, so 1440 bytes, which matches count.
		vertexBuffer = NativeBuffer.alloc(4 * 2 * 3 * 60);
		count = 180;
	}
	
	public DrawCircle(float radius) {
		this();
		setVetexBuffer(radius);		
	}

	static DrawCircle pool = null;
	DrawCircle next;
	
	public static DrawCircle alloc() {
		DrawCircle p = null;
		if (pool == null) {
			p = new DrawCircle();
		} else {
			p = pool;
			pool = p.next;
			p.next = null;
			// released circles have dropped their buffer
			if (p.vertexBuffer == null)
				p.vertexBuffer = NativeBuffer.alloc(4 * 2 * p.count);
		}
		
		return p;
	}
	
	public static void release(DrawCircle p) {
		p.vertexBuffer = null;
		p.next = pool;
		pool = p;
	}
	
	public void setRadius(float radius) {
		setVetexBuffer(radius);
	}
	
	public void setVetexBuffer(float radius) {
		this.radius = radius;
		float angle = 0.0f;
		
		for (int i = 0; i < count * 2; i += 2) {
			vertexBuffer.setFloat(i + 0, (float) Math.cos(angle) * radius);
			vertexBuffer.setFloat(i + 1, (float) Math.sin(angle) * radius);
			
			// Each step is 2π/180, so the 180 points cover one full turn without repeating the
			// first point.
			angle += 2 * Math.PI / count;
		}	
	}
}
