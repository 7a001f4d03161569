/*
 * Polygon mesh built from an array of points and recycled through a static free list.
 */
package com.doodlemobile.basket.geometry;

import com.doodlemobile.basket.opengl.NativeBuffer;
import com.doodlemobile.basket.util.Vector2;

public class DrawPolygon extends DrawMesh {

	public DrawPolygon() {
		
	}

	public DrawPolygon(Vector2[] vertices) {
		setVetexBuffer(vertices, vertices.length);
	}

	static DrawPolygon pool = null;
	DrawPolygon next;
	
	public static DrawPolygon alloc() {
		DrawPolygon p = null;
		if (pool == null) {
			p = new DrawPolygon();
		} else {
			p = pool;
			pool = p.next;
			p.next = null;
		}
		
		return p;
	}
	
	public static void release(DrawPolygon p) {
		p.vertexBuffer = null;
		p.next = pool;
		pool = p;
	}
	
	/**
	 * A new buffer is allocated on each call, which also restores a buffer that release cleared.
	 * Only the first count points are read, at 8 bytes each; for example, 5 points take 40 bytes.
	 */
	public void setVetexBuffer(Vector2[] vertices, int count) {
		this.count = count;
		vertexBuffer = NativeBuffer.alloc(4 * 2 * count);
		for (int i = 0; i < count; i++) {
			vertexBuffer.setFloat(i * 2 + 0, vertices[i].x);
			vertexBuffer.setFloat(i * 2 + 1, vertices[i].y);
		}
	}
}
