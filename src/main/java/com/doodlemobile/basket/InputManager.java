/*
 * Buffers touch and key events pushed from the input thread and replays them when processEvents is
 * called, merged into one stream ordered by event time. Each touch event is offered in turn to the
 * decor view, the UI view, the game scene and the fallback touch handler, stopping at the first
 * that handles it. Key events go only to the key handler.
 */
package com.doodlemobile.basket;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.ui.UIView;
import com.doodlemobile.basket.util.MotionHelper;

import java.util.concurrent.ConcurrentLinkedQueue;

public class InputManager {
	ConcurrentLinkedQueue touch_events = new ConcurrentLinkedQueue();
	ConcurrentLinkedQueue key_events = new ConcurrentLinkedQueue();

	protected ITouchdownHandler touchHandler;
	protected IKeydownHandler keyHandler;
	protected GameScene mScene;
	protected UIView mView;
	protected UIView mDecorView;
	
	IContext mContext;
	
	public InputManager(IContext context) {
		mContext = context;
	}

	public void setTouchHandler(ITouchdownHandler handler) {
		this.touchHandler = handler;
	}

	public void setKeyHandler(IKeydownHandler handler) {
		this.keyHandler = handler;
	}

	/**
	 * Discards every queued touch and key event without dispatching them; onPause and onResume
	 * clear only the touch queue.
	 */
	public void ignoreEvents() {
		Object event;
		do {
			event = touch_events.poll();
		} while (event != null);

		do {
			event = key_events.poll();
		} while (event != null);
	}

	public void onPause() {
		touch_events.clear();
	}

	public void onResume() {
		touch_events.clear();
	}

	/**
	 * Holds one pending event from each queue and dispatches whichever is older. On equal times
	 * the key event goes first, because a touch needs a strictly earlier time to win.
	 */
	public void processEvents() {
		MotionHelper tevent = (MotionHelper) touch_events.poll();
		KeyEvent kevent = (KeyEvent) key_events.poll();
		// dispatch touch and key events in order of their event time
		while ((tevent != null || kevent != null)) {

			if (tevent != null) {
				if (kevent == null
						|| tevent.getEventTime() < kevent.getEventTime()) {
					processTouchEvent(tevent);
					tevent = (MotionHelper) touch_events.poll();
					continue;
				}
			}

			processKeyEvent(kevent);
			kevent = (KeyEvent) key_events.poll();
		}
	}

	public void processKeyEvent(KeyEvent kevent) {
		if (keyHandler != null)
			keyHandler.onKeyEvent(kevent);
	}

	public void processTouchEvent(MotionHelper tevent) {

		boolean handled = false;
		if (mDecorView != null)
			handled = mDecorView.dispatchTouchEvent(tevent);
		if (!handled && mView != null) {
			handled = mView.dispatchTouchEvent(tevent);
		}
		
		if (!handled && mScene != null) {
			// The scene gets coordinates scaled by 1/width and 1/height of the surface and then
			// offset by -0.5; with a width of 800, the x scale factor is 0.00125. This changes the
			// event itself, so the fallback handler below sees the transformed values.
			tevent.scaleLocation(1.0f / mContext.getSurfaceWidth(), 1.0f / mContext.getSurfaceHeight());
			tevent.offsetLocation(-0.5f, -0.5f);
			handled = mScene.dispatchTouchEvent(tevent);
		}
		
		if (!handled && touchHandler != null)
			touchHandler.onTouchEvent(tevent);
	}

	public void pushKeyEvent(KeyEvent event) {
		key_events.add(event);
	}

	public void pushTouchEvent(MotionEvent event) {
		 // Each touch is queued as a new MotionHelper filled by assign, not as the MotionEvent
		 // itself.
		 MotionHelper dst = new MotionHelper();
		 dst.assign(event);
			touch_events.add(dst);
	}

	public void setGameScene(GameScene screen) {
		mScene = screen;

	}

	public void setUIView(UIView view) {
		mView = view;
	}

	public void setDecorView(UIView view) {
		mDecorView = view;
	}

	public interface IKeydownHandler {
		public void onKeyEvent(KeyEvent evt);
	}

	public interface ITouchdownHandler {
		public void onTouchEvent(MotionHelper evt);
	}
}
