package com.doodlemobile.basket.device;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/**
 * Stands in for the device around an activity that renders a GLSurfaceView (built with
 * Robolectric.buildActivity(X.class).setup().get()): Robolectric has no EGL, so this gives the
 * activity's renderer a DeviceGL and calls it as GLSurfaceView's GL thread would, surface created
 * and changed, then frames at about 60 a second in real time; between frames the main looper runs
 * what was posted to it. Touches (screen pixels) and keys go through the activity's dispatch
 * methods, as the window would send them.
 */
public class Device {
	public static final long FRAME_MS = 16;

	public final DeviceGL gl = new DeviceGL();
	public final Activity activity;
	final GLSurfaceView.Renderer renderer;

	/** The activity must be the renderer of its GLSurfaceView. */
	public Device(Activity activity, int width, int height) {
		this.activity = activity;
		renderer = (GLSurfaceView.Renderer) activity;
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, width, height);
	}

	/** One frame: the main looper's due work, then onDrawFrame, then the rest of FRAME_MS. */
	public void frame() {
		long start = System.currentTimeMillis();
		ShadowLooper.idleMainLooper(FRAME_MS, TimeUnit.MILLISECONDS);
		renderer.onDrawFrame(gl);
		long rest = FRAME_MS - (System.currentTimeMillis() - start);
		if (rest > 0) {
			try {
				Thread.sleep(rest); // real time: SystemClock's is Robolectric's
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Frames for ms milliseconds of real time, at least one. */
	public void frames(long ms) {
		long end = System.currentTimeMillis() + ms;
		do
			frame();
		while (System.currentTimeMillis() < end);
	}

	/** The event time of a new event: each one a millisecond after the one before. */
	static long next() {
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		return SystemClock.uptimeMillis();
	}

	/** A one-finger touch, action being MotionEvent.ACTION_DOWN, ACTION_MOVE or ACTION_UP. */
	public void touch(int action, float x, float y) {
		long now = next();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A key pressed and released. */
	public void key(int keyCode) {
		long now = next();
		activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
		now = next();
		activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
	}
}
