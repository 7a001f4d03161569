package com.doodlemobile.basket;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.doodlemobile.basket.RenderQueue.RenderMessageHandler;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.interfaces.Loading;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.AndroidGL10;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.test.IEditText;
import com.doodlemobile.basket.ui.UIView;
import com.doodlemobile.basket.ui.trailer.Trailer;
import com.doodlemobile.basket.util.Debug;
import com.doodlemobile.basket.util.MotionHelper;
import com.doodlemobile.basket.util.Time;

import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.xmlpull.v1.XmlPullParser;

/**
 * The activity that hosts the engine, and its IContext. It renders a GLSurfaceView; the logic
 * (events, update, commit) runs once per frame inside onDrawFrame in single-thread mode, else on
 * a logic thread of its own that hands its frames to the GL thread through the render queue.
 * While HWResourceManager loads, the loading screen is updated and shown and events are dropped;
 * otherwise the scene and mView are.
 */
public abstract class GameActivity extends Activity implements IContext, GLSurfaceView.Renderer,
		InputManager.ITouchdownHandler {
	protected IContext context;
	protected InputManager input_manager;
	protected UIView mView;
	GameScene mScene;
	protected Trailer currentTrailer;
	protected boolean bSingleThreadMode = false;
	protected Time render_timer;
	GLSurfaceView mGLSurfaceView;

	/**
	 * Written by the logic side each frame and rendered by the GL thread; in single-thread mode
	 * both happen in onDrawFrame.
	 */
	final RenderQueue queue = new RenderQueue();
	final Time logic_timer = new Time();
	/**
	 * Keyed by resource id alone and shared by every resource type that caches here; emptied in
	 * onDestroy.
	 */
	final HashMap<Integer, Object> cache = new HashMap<Integer, Object>();
	/** Work for the logic side, from other threads: text typed in showEditText's dialog. */
	final ConcurrentLinkedQueue<Runnable> logic_events = new ConcurrentLinkedQueue<Runnable>();
	GLCommon gl;
	MatrixStack matrixStack;
	Loading loading;
	int surfaceWidth, surfaceHeight;
	/**
	 * bLoadingLoaded: the loading screen's resources are on the current GL context. bLoadingCycle:
	 * a load started by switchCurrentUI has not yet been seen to end. bReload: the GL context was
	 * replaced, so the UI must be loaded again.
	 */
	boolean bLoadingLoaded, bLogicStarted, bLoadingCycle, bReload;
	Thread logicThread;
	/**
	 * Written on the UI thread and read by the logic thread, hence volatile.
	 */
	volatile boolean bPaused, bDestroyed;

	/** Called once, on the logic side, at the first frame: the GL surface exists by then. */
	protected abstract void onLogicThreadReady();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		input_manager = new InputManager(context);
		input_manager.setTouchHandler(this);
	}

	/** Creates the GLSurfaceView this activity renders; with true it becomes the content view. */
	protected GLSurfaceView createGLSurfaceView(boolean setContentView) {
		mGLSurfaceView = new GLSurfaceView(this);
		mGLSurfaceView.setRenderer(this);
		if (setContentView)
			setContentView(mGLSurfaceView);
		return mGLSurfaceView;
	}

	protected void setDebugMode(boolean debug) {
		Debug.setDebugMode(debug);
	}

	/** The screen shown while resources load; its own resources are loaded at once by the GL. */
	protected void setLoading(Loading loading) {
		this.loading = loading;
	}

	/**
	 * Shows view and scene from now on, and loads what they, the loading screen and whatever was
	 * activated before this call need; the rest is unloaded. The active set is cleared when that
	 * loading ends.
	 */
	public void switchCurrentUI(UIView view, GameScene scene) {
		mView = view;
		mScene = scene;
		input_manager.setUIView(view);
		input_manager.setGameScene(scene);
		if (loading != null)
			loading.activeResources();
		if (view != null) {
			view.activeResources();
			// The current size is passed at once, since onSurfaceChanged may have run before this
			// view was set.
			view.onSurfaceChanged(surfaceWidth, surfaceHeight);
		}
		if (scene != null) {
			scene.activeResources();
			scene.onSurfaceChanged(surfaceWidth, surfaceHeight);
		}
		// This must come after every activeResources call above, or resources the new UI needs
		// would be unloaded too.
		HWResourceManager.unloadInactive();
		HWResourceManager.startLoading();
		// logicFrame clears the active set once this load ends.
		bLoadingCycle = true;
	}

	boolean showsLoading() {
		return loading != null && HWResourceManager.isLoading();
	}

	/** One logic frame: events, update, onLogicFrame, then the frame committed to the queue. */
	void logicFrame() {
		if (!bLogicStarted) {
			bLogicStarted = true;
			onLogicThreadReady();
		}
		// The active set is kept for the whole load and cleared only once it ends.
		if (bLoadingCycle && !HWResourceManager.isLoading()) {
			bLoadingCycle = false;
			HWResourceManager.clearActive();
		}
		// Set by the GL thread on a new context. It is handled here so the UI is switched on the
		// side that uses it, which reloads what it needs.
		if (bReload) {
			bReload = false;
			switchCurrentUI(mView, mScene);
		}
		// Runs the dialog's text callbacks here, on the logic side, in the order they were queued.
		for (Runnable r; (r = logic_events.poll()) != null;)
			r.run();
		long dt = logic_timer.update();
		// While the loading screen shows, input is dropped rather than kept for later.
		if (showsLoading())
			input_manager.ignoreEvents();
		else
			input_manager.processEvents();
		update(dt);
		onLogicFrame();
		queue.clear();
		// Checked again because the load may have ended in update or started in onLogicFrame. The
		// committed frame must match what is current now.
		if (showsLoading()) {
			loading.commit(queue);
		} else {
			if (mScene != null)
				mScene.commit(queue);
			if (mView != null)
				mView.commit(queue);
		}
		queue.ready();
	}

	protected void onLogicFrame() {
	}

	/** Updates the loading screen while loading, else the scene, mView and currentTrailer. */
	protected void update(long dt) {
		if (showsLoading()) {
			loading.update(dt);
			return;
		}
		if (mScene != null)
			mScene.update(dt);
		if (mView != null)
			mView.update(dt);
		// Read once, because onTrailerEnd may replace currentTrailer. The end is checked on the
		// trailer that was updated.
		Trailer trailer = currentTrailer;
		if (trailer != null && trailer.getState() == Trailer.STATE_PLAYING) {
			trailer.update(dt);
			if (trailer.getState() == Trailer.STATE_END)
				onTrailerEnd(trailer);
		}
	}

	/** The current trailer has ended; it stays current unless this replaces or restarts it. */
	protected void onTrailerEnd(Trailer trailer) {
	}

	/** Touches that no view and no scene took. */
	@Override
	public void onTouchEvent(MotionHelper event) {
	}

	@Override
	public void onSurfaceCreated(GL10 gl10, EGLConfig config) {
		// gl is set only after a first surface, so this surface replaces an earlier one.
		if (gl != null) {
			// A new surface comes with a new GL context: every texture is gone.
			HWResourceManager.onDeviceLost();
			bLoadingLoaded = false;
			bReload = true;
		}
		gl = new AndroidGL10(gl10);
		GLHelper.setGL(gl);
		matrixStack = new MatrixStack();
		render_timer = new Time();
		// Colours are premultiplied by alpha.
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	@Override
	public void onSurfaceChanged(GL10 gl10, int width, int height) {
		// The engine's wrapper is passed on, not gl10.
		onSurfaceChanged(gl, width, height);
	}

	/** Takes width by height as the logical surface size, the viewport and the views' size. */
	public void onSurfaceChanged(GLCommon gl, int width, int height) {
		surfaceWidth = width;
		surfaceHeight = height;
		gl.glViewport(0, 0, width, height);
		if (loading != null)
			loading.onSurfaceChanged(width, height);
		if (mView != null)
			mView.onSurfaceChanged(width, height);
		if (mScene != null)
			mScene.onSurfaceChanged(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl10) {
		HWResourceManager.onDrawFrame(gl);
		// Loaded synchronously before any logic frame, and again after a new context resets the
		// flag.
		if (!bLoadingLoaded && loading != null) {
			loading.load(gl);
			bLoadingLoaded = true;
		}
		// The logic thread starts at the first drawn frame, when the GL surface exists, and only
		// once.
		if (bSingleThreadMode)
			logicFrame();
		else if (logicThread == null)
			(logicThread = new Thread(new Runnable() {
				@Override
				public void run() {
					runLogic();
				}
			})).start();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		queue.render(gl, matrixStack);
		render_timer.update();
	}

	/** The logic thread, when not in single-thread mode: about 60 logic frames a second. */
	void runLogic() {
		while (!bDestroyed) {
			long start = SystemClock.uptimeMillis();
			if (!bPaused)
				logicFrame();
			// A 16 ms budget: a 10 ms frame sleeps 6, and a 20 ms frame still sleeps 1 so the loop
			// never spins. While paused, the loop only sleeps.
			SystemClock.sleep(Math.max(1, 16 - (SystemClock.uptimeMillis() - start)));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		input_manager.pushTouchEvent(event);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		input_manager.pushKeyEvent(event);
		// Back is always consumed, so it does not close the activity; the game gets it through
		// input_manager.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		input_manager.pushKeyEvent(event);
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Set first, so the logic thread stops making frames before the queue and timers pause.
		bPaused = true;
		if (mGLSurfaceView != null)
			mGLSurfaceView.onPause();
		queue.pause();
		logic_timer.pause();
		if (render_timer != null)
			render_timer.pause();
		input_manager.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		input_manager.onResume();
		if (render_timer != null)
			render_timer.resume();
		logic_timer.resume();
		queue.resume();
		if (mGLSurfaceView != null)
			mGLSurfaceView.onResume();
		// Cleared last, once the timers and the queue run again.
		bPaused = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends runLogic's loop after its current frame.
		bDestroyed = true;
		HWResourceManager.stopLoading();
		GLHelper.onDestroy();
		context.clearCache();
	}

	// IContext

	@Override
	public String getResourceName(int id) {
		return getResources().getResourceName(id);
	}

	@Override
	public XmlPullParser getXmlResource(int resId) {
		return getResources().getXml(resId);
	}

	@Override
	public InputStream openRawResource(int id) {
		return getResources().openRawResource(id);
	}

	@Override
	public void cacheResource(int id, Object resource) {
		cache.put(id, resource);
	}

	@Override
	public Object getCachedResource(int id) {
		return cache.get(id);
	}

	@Override
	public void clearCache() {
		cache.clear();
	}

	@Override
	public void postMessage(RenderMessageHandler handler, int what, int arg1, Object object) {
		queue.postMessage(handler, what, arg1, object);
	}

	@Override
	public int getSurfaceWidth() {
		return surfaceWidth;
	}

	@Override
	public int getSurfaceHeight() {
		return surfaceHeight;
	}

	/** Asks for a text in a dialog; the listener gets it on the logic side. */
	@Override
	public void showEditText(final IEditText.TextListener listener) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final android.widget.EditText edit = new android.widget.EditText(GameActivity.this);
				new AlertDialog.Builder(GameActivity.this).setView(edit).setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								final String text = edit.getText().toString();
								// The click arrives on the UI thread. The text reaches the
								// listener through logic_events, which logicFrame polls.
								logic_events.add(new Runnable() {
									@Override
									public void run() {
										listener.commitText(text);
									}
								});
							}
						}).show();
			}
		});
	}
}
