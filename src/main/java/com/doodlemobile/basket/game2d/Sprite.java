package com.doodlemobile.basket.game2d;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.graphics.Drawable;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.interfaces.Snapshot;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.MotionHelper;

/**
 * The base of the scene's sprites: a position, an angle a (radians), a scale and the layer the
 * sprite is in. Subclasses draw by committing SnapshotImpls, which carry a copy of what the
 * render thread needs.
 */
public class Sprite {

	/**
	 * One draw of a drawable, moved to (x, y), turned by a and scaled by (sx, sy); it passes itself
	 * to the drawable as hints, for the colour and extData. Pooled: allocSnapshot takes one,
	 * release, called by the queue on the logic thread, gives it back.
	 */
	public static class SnapshotImpl implements Snapshot {
		public Drawable drawable;
		public float x, y, a, sx, sy;
		public float red, green, blue, alpha;
		public int extData;
		/**
		 * Links the free pool; null while the snapshot is in use.
		 */
		SnapshotImpl next;

		@Override
		public void release() {
			// A pooled snapshot holds no drawable, and one rendered after release draws nothing.
			drawable = null;
			next = pool;
			pool = this;
		}

		@Override
		public void render(GLCommon gl, MatrixStack ms) {
			if (drawable == null)
				return;
			ms.push();
			ms.push_translate(x, y);
			ms.push_rotation(a);
			ms.push_scale(sx, sy);
			drawable.render(gl, ms, this);
			ms.pop();
		}
	}

	/**
	 * Not synchronized, so allocSnapshot and release must both run on the logic thread.
	 */
	static SnapshotImpl pool;

	/** A snapshot at the origin, angle 0, scale 1, white, opaque, extData 0. */
	public static SnapshotImpl allocSnapshot() {
		SnapshotImpl s = pool;
		if (s == null) {
			s = new SnapshotImpl();
		} else {
			pool = s.next;
			s.next = null;
		}
		// Every field is reset, since a pooled snapshot keeps the values of its last use.
		s.x = s.y = s.a = 0;
		s.sx = s.sy = 1;
		s.red = s.green = s.blue = s.alpha = 1;
		s.extData = 0;
		return s;
	}

	protected IContext context;
	public float x, y, a;
	public float sx = 1, sy = 1;
	/** The angle the game sets (e.g. a body's angle); update makes it the drawn angle a. */
	public float rotation;
	protected Effect[] effects;
	Layer layer;
	boolean visible = true;
	boolean updateble = true;
	boolean bDead = false;

	public Sprite(IContext context) {
		this.context = context;
	}

	public void activeResources() {
	}

	void assignLayer(Layer layer) {
		this.layer = layer;
	}

	public void commit(RenderQueue queue) {
	}

	public void commit(RenderQueue queue, float basex, float basey) {
	}

	public void commit(RenderQueue queue, Camera camera) {
	}

	/** The position relative to the camera. */
	protected float diffX(Camera camera) {
		return x - camera.getX();
	}

	protected float diffY(Camera camera) {
		return y - camera.getY();
	}

	public boolean dispatchTouchEvent(MotionHelper event) {
		return false;
	}

	public Layer getLayer() {
		return layer;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public boolean hitTest(MotionHelper event, Camera camera) {
		return false;
	}

	public boolean isDead() {
		return bDead;
	}

	public boolean isUpdateble() {
		return updateble;
	}

	public boolean isVisible() {
		return visible;
	}

	public void release() {
	}

	/** Marks the sprite dead; its layer drops it after its next update. */
	public void remove() {
		bDead = true;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setScale(float scale) {
		sx = sy = scale;
	}

	public void setScale(float sx, float sy) {
		this.sx = sx;
		this.sy = sy;
	}

	public void setUpdateble(boolean updateble) {
		this.updateble = updateble;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	/** Takes rotation as the drawn angle, then runs the effects, which may turn it further. */
	public void update(long dt) {
		// rotation is the source: a value set directly in a lasts only until the next update.
		a = rotation;
		if (effects != null) {
			for (int i = 0; i < effects.length; ++i) {
				if (effects[i] != null)
					effects[i].update(this, dt);
			}
		}
		// Turns made by effects are kept: an effect adding 0.1 to a on each update turns the
		// sprite 0.1 further every update.
		rotation = a;
	}
}
