/*
 * Drives the game activity, its render queue and the static HWResourceManager loader through
 * Robolectric and a simulated Device. Game builds a layout, a trailer and a texture on its logic
 * thread and logs trailer ends, clicks, touches and keys, so the tests can assert on the order of
 * events. Screen stands in as the loading screen and counts its loads and renders. The loader's
 * state is static and shared by every test, so tearDown stops any loading and resets the minimum
 * loading time after each one.
 */
package com.doodlemobile.basket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.doodlemobile.basket.device.Device;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.Loading;
import com.doodlemobile.basket.interfaces.Snapshot;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.ui.Button;
import com.doodlemobile.basket.ui.UIInflater;
import com.doodlemobile.basket.ui.UIView;
import com.doodlemobile.basket.ui.trailer.Trailer;
import com.doodlemobile.basket.ui.trailer.TrailerInflater;
import com.doodlemobile.basket.util.MotionHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	/**
	 * Resource ids, used as keys in a TestContext's xml and raw maps.
	 */
	static final int LAYOUT = 1, TRAILERS = 2, IMAGE = 3;

	/** A loading screen that draws nothing and counts. */
	public static class Screen implements Loading, Snapshot {
		int loads, renders;

		public void activeResources() {
		}

		/**
		 * Adding itself is what lets a later queue render call render and bump the count.
		 */
		public void commit(RenderQueue queue) {
			queue.add(this);
		}

		public void load(GLCommon gl) {
			loads++;
		}

		public void onSurfaceChanged(int width, int height) {
		}

		public void update(long delta) {
		}

		public void release() {
		}

		public void render(GLCommon gl, MatrixStack ms) {
			renders++;
		}
	}

	/** On its first frame: a button and a mask, a 50 ms trailer turning the mask, and a texture. */
	public static class Game extends GameActivity {
		final TestContext resources = new TestContext();
		final Screen screen = new Screen();
		final List<String> log = new ArrayList<>();
		UIView view;
		Texture texture;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			bSingleThreadMode = true;
			createGLSurfaceView(true);
			setLoading(screen);
			// The Button has id 2 and the MaskPanel id 3; the trailer below targets view 3, and
			// the first test reads back its rotation.
			resources.xml.put(LAYOUT, "<UILayout><Button id=\"2\" width=\"100.0\" height=\"50.0\"/>"
					+ "<MaskPanel id=\"3\" x=\"-300.0\" width=\"100.0\" height=\"100.0\"/></UILayout>");
			// Trailer 5 rotates view 3 over d=50 to end at 1.0; the test waits for its end state
			// and then expects a rotation of 1.0.
			resources.xml.put(TRAILERS, "<TrailerSet><trailer id=\"5\">"
					+ "<Rotate viewid=\"3\" d=\"50\" end=\"1.0\"/></trailer></TrailerSet>");
		}

		@Override
		protected void onLogicThreadReady() {
			input_manager.setKeyHandler(e -> log.add("key " + e.getKeyCode() + " " + e.getAction()));
			view = new UIInflater(context, null).inflate(getXmlResource(LAYOUT));
			((Button) view.findViewById(2)).setHandler(b -> log.add("click"));
			// currentTrailer belongs to GameActivity; the test polls its state to know when the
			// trailer has ended.
			currentTrailer = new TrailerInflater(context).inflate(getXmlResource(TRAILERS)).getTrailer(5);
			currentTrailer.prepare(view);
			currentTrailer.start();
			// Activated before switchCurrentUI, so the switch takes it in with the view.
			texture = Texture.loadResource(context, IMAGE);
			texture.active();
			switchCurrentUI(view, null);
		}

		@Override
		protected void onTrailerEnd(Trailer trailer) {
			log.add("trailer end " + trailer.getId());
		}

		@Override
		public void onTouchEvent(MotionHelper event) {
			log.add("touch " + event.getAction());
		}

		@Override
		public XmlPullParser getXmlResource(int resId) {
			return resources.getXmlResource(resId);
		}

		@Override
		public InputStream openRawResource(int id) {
			try {
				// The id is ignored: every raw resource, IMAGE included, reads as an 8x8
				// transparent PNG.
				return new java.io.ByteArrayInputStream(TestContext.png(8, 8));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	@After
	public void tearDown() {
		// The loader is static, so a loading left running or a raised minimum time would leak into
		// the next test.
		HWResourceManager.stopLoading();
		HWResourceManager.setMinumLoadingTime(0);
	}

	/** Stopped before its loader has taken the lock once, as onDestroy may stop it after a switch. */
	@Test(timeout = 10000)
	public void aLoadingStoppedAsItStartsEnds() {
		HWResourceManager.setMinumLoadingTime(100);
		// Holding the lock keeps the loader from taking it before stopLoading runs, which is the
		// race this test pins down.
		synchronized (HWResourceManager.lock) {
			HWResourceManager.startLoading();
			HWResourceManager.stopLoading();
		}
		assertFalse(HWResourceManager.isLoading());
	}

	@Test
	public void aSkippedFrameIsNotDrawnByTheNextRender() {
		RenderQueue queue = new RenderQueue();
		Screen first = new Screen(), second = new Screen();
		queue.add(first);
		queue.ready();
		queue.render(null, null);
		queue.add(second);
		queue.ready();
		// The second frame was made ready and is then dropped, so the paused render below must not
		// draw it.
		queue.skip();
		// Paused, a render with no new frame ready returns without drawing.
		queue.pause();
		queue.render(null, null);
		assertEquals(1, first.renders);
		assertEquals(0, second.renders);
	}

	@Test(timeout = 10000)
	public void theLoaderCountsEachResourceOnce() throws Exception {
		TestContext context = new TestContext();
		context.raw.put(IMAGE, TestContext.png(8, 8));
		context.raw.put(IMAGE + 1, TestContext.png(8, 8));
		// Cleared first so only the two textures below are counted, and cleared again at the end
		// so later tests start empty.
		HWResourceManager.clearActive();
		Texture.loadResource(context, IMAGE).active();
		Texture.loadResource(context, IMAGE + 1).active();
		HWResourceManager.startLoading();
		RecordingGL recording = new RecordingGL();
		// Each onDrawFrame runs one loading step against the recording GL, until the loader
		// reports it is done.
		while (HWResourceManager.isLoading())
			HWResourceManager.onDrawFrame(recording.gl);
		assertEquals(0, HWResourceManager.restcount);
		HWResourceManager.clearActive();
	}

	@Test
	public void showsTheLoadingScreenThenTheViewItsTrailerTouchesAndKeys() {
		// With a 200 ms minimum, the first frame still shows the loading screen rather than the
		// view.
		HWResourceManager.setMinumLoadingTime(200);
		Game game = Robolectric.buildActivity(Game.class).setup().get();
		Device device = new Device(game, 800, 480);

		device.frame();
		assertSame(game.view, game.mView);
		assertTrue(HWResourceManager.isLoading());
		assertEquals(1, game.screen.renders);
		assertEquals(0, device.gl.draws);

		// The trailer plays once the loading, at least 200 ms, has ended.
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end
				&& game.currentTrailer.getState() != Trailer.STATE_END;)
			device.frame();
		assertFalse(HWResourceManager.isLoading());
		assertEquals(1, game.screen.loads);
		// The texture activated just before the switch was loaded with the view.
		assertTrue(game.texture.isLoaded());
		assertTrue(device.gl.draws > 0);
		assertEquals(List.of("trailer end 5"), game.log);
		assertEquals(Trailer.STATE_END, game.currentTrailer.getState());
		assertEquals(1.0f, game.view.findViewById(3).getRotation(), 0);

		game.log.clear();
		// The first down/up pair lands on the button and is logged only as a click; the second
		// pair, away from the button, reaches onTouchEvent as actions 0 and 1.
		device.touch(MotionEvent.ACTION_DOWN, 400, 240);
		device.touch(MotionEvent.ACTION_UP, 400, 240);
		device.touch(MotionEvent.ACTION_DOWN, 700, 100);
		device.touch(MotionEvent.ACTION_UP, 700, 100);
		// The back key (code 4) reaches the key handler as down then up, and the activity does not
		// finish.
		device.key(KeyEvent.KEYCODE_BACK);
		device.frame();
		assertEquals(List.of("click", "touch 0", "touch 1", "key 4 0", "key 4 1"), game.log);
		assertFalse(game.isFinishing());

		// The loading has ended, so the next switch unloads what this one does not activate.
		game.switchCurrentUI(new UIView(game), null);
		device.frame();
		assertFalse(game.texture.isLoaded());
	}
}
