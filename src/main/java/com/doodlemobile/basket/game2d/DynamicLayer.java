/*
 * Keeps an ordered list of sprites owned by this layer, then updates them, queues them for drawing
 * and routes touches to them. update ticks each updatable sprite, compacts out and releases dead
 * ones, then calls the sortSprites hook. commitSprites queues each live visible sprite in list
 * order, offset by the camera base when a logic camera is set. A touch target is picked on
 * ACTION_DOWN, searching from the end of the list, and gets the rest of the gesture until up,
 * cancel or an intercept.
 */
package com.doodlemobile.basket.game2d;

import android.util.AttributeSet;
import android.view.MotionEvent;

import com.doodlemobile.basket.RenderQueue;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.util.MotionHelper;

import java.util.ArrayList;

public class DynamicLayer extends Layer {

	protected ArrayList sprites = new ArrayList();
	protected Sprite mMotionTarget;

	public DynamicLayer(IContext context) {
		super(context);
	}

	public DynamicLayer(IContext context, AttributeSet as) {
		super(context, as);
	}

	@Override
	public void activeResources() {
		for (int i = 0; i < sprites.size(); ++i)
			((Sprite) sprites.get(i)).activeResources();
	}

	public void addSprite(Sprite sp) {
		// A sprite belongs to at most one layer and must not be dead; assignLayer links it to this
		// layer.
		if (sp.layer != null)
			throw new RuntimeException("Sprite already added to layer!");
		if (sp.isDead())
			throw new RuntimeException("Sprite is already dead. It's dangerous.");
		sprites.add(sp);
		sp.assignLayer(this);
	}

	public void clearAll() {
		int len = sprites.size();
		for (int i = 0; i < len; ++i) {
			Sprite s = (Sprite) sprites.get(i);
			s.layer = null;
			s.release();
		}
		sprites.clear();
	}

	@Override
	public void commit(RenderQueue queue) {
		commitSprites(queue);
	}

	@Override
	public void commitSprites(RenderQueue queue) {
		Camera camera = logic_camera;
		if (camera == null) {
			int len = sprites.size();
			for (int i = 0; i < len; ++i) {
				Sprite s = (Sprite) sprites.get(i);
				// Dead sprites stay listed until removeDeadSprites runs in update, so they are
				// skipped here.
				if (s.bDead)
					continue;
				if (s.isVisible())
					s.commit(queue);
			}
		} else {
			float cbasex = camera.getX(camera_factoryx, camera_basex);
			float cbasey = camera.getY(camera_factoryy, camera_basey);
			int len = sprites.size();
			for (int i = 0; i < len; ++i) {
				Sprite s = (Sprite) sprites.get(i);
				if (s.bDead)
					continue;
				if (s.isVisible())
					s.commit(queue, cbasex, cbasey);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionHelper mh) {
		// pass the events down to this layer's sprites
		int action = mh.getAction();
		final float xf = mh.getX();
		final float yf = mh.getY();

		boolean handled = true;

		if (action == MotionEvent.ACTION_DOWN) {
			// Throw away all previous state when down is received
			if (mMotionTarget != null) {
				mMotionTarget = null;
			}

			if (!onInterceptTouchEvent(mh)) {
				// Translate the event for the target.
				translateLocalEvent(mh);

				final int count = sprites.size();
				// Searches from the last sprite, the one commitSprites queues last; the first
				// visible hit sprite that accepts the down becomes the target.
				for (int i = count - 1; i >= 0; --i) {
					Sprite s = (Sprite) sprites.get(i);

					if (s != null && s.visible && s.hitTest(mh, camera)
							&& s.dispatchTouchEvent(mh)) {
						// Event handled, we have a target now.
						mMotionTarget = s;
						return handled;
					}
				}
				// No sprite took the down, so the coordinates are put back before the layer
				// handles the event itself.
				mh.setLocation(xf, yf); // restore x,y in case they were
				// changed
			}
		}

		boolean finishPen = action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_CANCEL;

		Sprite target = mMotionTarget;
		if (target == null) {
			// We don't have a target, this means we're handling the event as a
			// regular layer.
			handled = super.dispatchTouchEvent(mh);
		} else {
			// On up or cancel the target is cleared but still receives this last event.
			if (finishPen) {
				mMotionTarget = null;
			}

			// An intercept drops the target without passing it the event, and handled stays true.
			if (onInterceptTouchEvent(mh)) {
				mMotionTarget = null;
			} else {
				// Give the target a chance to handle this event itself.
				translateLocalEvent(mh);
				handled = target.dispatchTouchEvent(mh);
			}
		}

		return handled;
	}

	public Sprite getSprite(int i) {
		return (Sprite) sprites.get(i);
	}

	public int getSpriteCount() {
		return sprites.size();
	}

	protected boolean onInterceptTouchEvent(MotionHelper mh) {
		return false;
	}

	public void removeDeadSprites() {
		// Compacts in place, keeping order: [A, dead B, C] releases B, moves C to index 1, then
		// removes the trailing index 2, leaving [A, C].
		int n = 0;
		int size = sprites.size();
		int i;
		for (i = 0; i < size; ++i) {
			Sprite s = (Sprite) sprites.get(i);
			if (s.bDead) {
				sprites.set(i, null);
				s.layer = null;
				s.release();
				continue;
			}
			if (n != i) {
				sprites.set(n, s);
			}
			++n;
		}

		// Drop the trailing slots left by the removed sprites.
		if (n < i) {
			for (--i; i >= n; --i) {
				sprites.remove(i);
			}
		}
	}

	public void removeSprite(Sprite sp) {
		Layer layer = sp.getLayer();
		if (layer != this)
			throw new RuntimeException(
					"Removing sprite that does not belong to this layer!");
		// Only checks ownership and calls the sprite's remove; the list is not changed here.
		sp.remove();
	}

	protected void sortSprites() {
	}

	protected void translateLocalEvent(MotionHelper mh) {

	}

	@Override
	public float translateToScreenX(float _x, float _y) {
		// logic_camera must be set; only its raw position is subtracted, without the factor and
		// base used in commitSprites.
		_x -= logic_camera.getX();
		_y -= logic_camera.getY();
		return scene.translateToScreenX(_x, _y);
	}

	@Override
	public float translateToScreenY(float _x, float _y) {
		_x -= logic_camera.getX();
		_y -= logic_camera.getY();
		return scene.translateToScreenY(_x, _y);
	}

	@Override
	protected void update(long dt, Camera c) {
		for (int i = 0; i < sprites.size(); ++i) {
			if (((Sprite) sprites.get(i)).isUpdateble())
				((Sprite) sprites.get(i)).update(dt);
		}
		// Sprites that died during this update are removed and released in the same call.
		removeDeadSprites();
		sortSprites();
	}
}
