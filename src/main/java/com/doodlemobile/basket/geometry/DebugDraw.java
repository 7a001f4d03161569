/*
 * Queues debug shapes for rendering. Each Draw method takes a mesh from its class pool, fills its
 * vertices, wraps it in a pooled snapshot that carries a translation, and adds that snapshot to a
 * render queue. Releasing the snapshot returns the mesh to its own pool and puts the snapshot on a
 * static free list linked through next.
 */
package com.doodlemobile.basket.geometry;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.interfaces.Snapshot;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.Vector2;

public class DebugDraw {
	
	public DebugDraw(IContext c) {
		
	}
	
	/**
	 * Queued render item that pairs a mesh with the offset it is drawn at; next links it into the
	 * free list while it is pooled.
	 */
	public static class ShapeSnapShot implements Snapshot {

		public float x;
		public float y;
		public DrawMesh drawable;
		ShapeSnapShot next;

		public ShapeSnapShot() {

		}

		@Override
		public void release() {
			DebugDraw.releaseSnapshot(this);
		}

		@Override
		public void render(GLCommon g, MatrixStack stack) {
			// The push here and the pop below keep the offset to this mesh alone.
			stack.push();
			stack.push_translate(x, y);
			drawable.render(g, stack, this);
			stack.pop();
		}

	}
	
	static ShapeSnapShot pool = null;
	
	protected static ShapeSnapShot allocSnapshot() {
		ShapeSnapShot inst = null;
		if (pool == null) {
			inst = new ShapeSnapShot();
		} else {
			inst = pool;
			pool = inst.next;
			inst.next = null;
		}
		return inst;
	}
	
	/**
	 * Hands the attached mesh back to the pool of its concrete type before pooling the snapshot; a
	 * drawable of any other type is left alone.
	 */
	protected static void releaseSnapshot(ShapeSnapShot p) {
		if (p.drawable instanceof DrawPolygon)
			DrawPolygon.release((DrawPolygon) p.drawable);
		else if (p.drawable instanceof DrawCircle) 
			DrawCircle.release((DrawCircle) p.drawable);
		else if (p.drawable instanceof DrawLine) 
			DrawLine.release((DrawLine) p.drawable);
		
		p.next = pool;
		pool = p;
	}
	
	private DrawPolygon polygon = null;
	private DrawCircle circle = null;
	private DrawLine line = null;
	
	public void DrawCircle(RenderQueue queue, Vector2 center, float radius) {
		circle = DrawCircle.alloc();
		
		circle.setRadius(radius);	
		
		ShapeSnapShot snapshot = allocSnapshot();
		snapshot.drawable = circle;
		snapshot.x = center.x;
		snapshot.y = center.y;
		
		queue.add(snapshot);
	}
	
	public void DrawLine(RenderQueue queue, Vector2 start, Vector2 end) {
		line = DrawLine.alloc();
		
		line.setVetexBuffer(start, end);
		
		ShapeSnapShot snapshot = allocSnapshot();
		snapshot.drawable = line;
		// Line and polygon vertices are already in final coordinates, so they get no offset.
		snapshot.x = 0;
		snapshot.y = 0;
			
		queue.add(snapshot);		
	}
	
	public void DrawPolygon(RenderQueue queue, Vector2[] vertices, int count) {
		polygon = DrawPolygon.alloc();
		
		polygon.setVetexBuffer(vertices, count);
		
		ShapeSnapShot snapshot = allocSnapshot();
		snapshot.drawable = polygon;
		snapshot.x = 0;
		snapshot.y = 0;
			
		queue.add(snapshot);		
	}
	
	
}
