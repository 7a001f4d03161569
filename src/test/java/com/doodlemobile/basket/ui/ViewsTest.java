/*
 * Builds UI trees from layout XML and checks what they do: which classes inflation creates, how
 * touches reach buttons and scroll views, and what rendering draws. inflate stores the XML,
 * inflates it and gives the tree one update. touch wraps a MotionEvent in a MotionHelper and
 * dispatches it from the root. render commits the tree to the context's queue, readies it and
 * draws through the recording GL, counting glDrawArrays calls. setUp registers the font and images
 * and installs the recording GL.
 */
package com.doodlemobile.basket.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.AttributeSet;
import android.view.InflateException;
import android.view.MotionEvent;

import com.doodlemobile.basket.GLHelper;
import com.doodlemobile.basket.RecordingGL;
import com.doodlemobile.basket.TestContext;
import com.doodlemobile.basket.font.ITextView;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.test.EditText;
import com.doodlemobile.basket.util.MotionHelper;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
	static final int LAYOUT = 99, FONT = 20, FONT_TEXTURE = 21, IMAGE = 30, IMAGE2 = 31, IMAGE3 = 32;

	TestContext context = new TestContext();
	RecordingGL recording = new RecordingGL();
	/**
	 * Filled by the handlers recordTouches installs, in the order they fire.
	 */
	List<String> events = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		context.raw.put(FONT_TEXTURE, TestContext.png(16, 16));
		context.raw.put(IMAGE, TestContext.png(8, 4));
		context.raw.put(IMAGE2, TestContext.png(40, 10));
		context.raw.put(IMAGE3, TestContext.png(3, 10));
		// The font maps '1' to the first 8x10 module and '2' to the second; both read texture 21.
		context.xml.put(FONT, "<Font string=\"12\" texture=\"21\"><Modules>"
				+ "<Module x=\"0\" y=\"0\" w=\"8\" h=\"10\"/><Module x=\"8\" y=\"0\" w=\"8\" h=\"10\"/>"
				+ "</Modules></Font>");
		// GL calls made through GLHelper land in the same record as those given the recording GL
		// directly.
		GLHelper.setGL(recording.gl);
	}

	UIView inflate(String xml, UIInflater.Factory factory) {
		context.xml.put(LAYOUT, xml);
		UIView root = new UIInflater(context, factory).inflate(context.getXmlResource(LAYOUT));
		// One update at time 0 before the tree is returned.
		root.update(0);
		return root;
	}

	/** A touch at surface pixels (800x480, the layout's centre at 400, 240). */
	static boolean touch(UIView root, int action, float x, float y) {
		return touch(root, action, x, y, 0);
	}

	/** The same at that event time in ms. */
	static boolean touch(UIView root, int action, float x, float y, long time) {
		MotionHelper helper = new MotionHelper();
		// Down time 0, event time as given, meta state 0.
		helper.assign(MotionEvent.obtain(0, time, action, x, y, 0));
		return root.dispatchTouchEvent(helper);
	}

	/** How far a scroll view has scrolled its content. */
	static float scrolled(Panel scroll) {
		// Each scroll class keeps its own offset field; a Panel of any other class fails the last
		// cast.
		return scroll instanceof ScrollView ? ((ScrollView) scroll).scrolly
				: scroll instanceof VerticalScrollView ? ((VerticalScrollView) scroll).scrolly
						: ((HorizontalScrollView) scroll).scrollx;
	}

	/** Commits the tree and renders it; the number of draws. */
	int render(UIView root) {
		// Clearing the queue and the record first makes the count cover only this commit and
		// render.
		context.queue.clear();
		root.commit(context.queue);
		context.queue.ready();
		recording.calls.clear();
		context.queue.render(recording.gl, new MatrixStack());
		return recording.of("glDrawArrays").size();
	}

	/** The first quad of the last vertex array drawn. */
	float[] lastQuad() {
		// An absolute get from index 0 reads the first quad without moving the buffer's position.
		List<Object[]> pointers = recording.of("glVertexPointer");
		float[] quad = new float[8];
		((FloatBuffer) pointers.get(pointers.size() - 1)[3]).get(0, quad);
		return quad;
	}

	void recordTouches(Button button) {
		button.setTouchHandler(new Button.IButtonTouchEventHandler() {
			public void onButtonTouchDown(Button b) {
				events.add("down");
			}

			public void onButtonTouchMove(Button b) {
				events.add("move");
			}

			public void onButtonTouchUp(Button b) {
				events.add("up");
			}
		});
		// A click is recorded apart from the down, move and up callbacks.
		button.setHandler(b -> events.add("click"));
	}

	@Test
	public void inflatesEveryViewTagIntoItsTree() {
		// Ids 1..15 follow the order of the classes array below, which the loop relies on.
		UIView root = inflate("<UILayout id=\"1\"><UIView id=\"2\"/><UIViewGroup id=\"3\"/>"
				+ "<Panel id=\"4\"><ImageView id=\"5\" background=\"30\"/><Button id=\"6\"/></Panel>"
				+ "<TextView id=\"7\" font=\"20\" text=\"12\"/><AnimationView id=\"8\"/><ProgressBarView id=\"9\"/>"
				+ "<ScrollView id=\"10\"/><HorizontalScrollView id=\"11\"/><VerticalScrollView id=\"12\"/>"
				+ "<MaskPanel id=\"13\"/><ITextView id=\"14\"/><EditText id=\"15\"/></UILayout>", null);

		Class<?>[] classes = { UILayout.class, UIView.class, UIViewGroup.class, Panel.class,
				ImageView.class, Button.class, TextView.class, AnimationView.class,
				ProgressBarView.class, ScrollView.class, HorizontalScrollView.class,
				VerticalScrollView.class, MaskPanel.class, ITextView.class, EditText.class };
		for (int id = 1; id <= classes.length; id++)
			assertSame(classes[id - 1], root.findViewById(id).getClass());
		assertSame(root.findViewById(4), root.findViewById(6).getParent());
		// Twelve direct children: the ImageView and Button sit inside the Panel.
		assertEquals(12, ((UIViewGroup) root).getChildCount());

		// The factory is asked first; where it returns null the tag's class is built.
		UIView mask = new UIView(context);
		// A ready-made view with its own LayoutParams, handed back for MaskPanel tags.
		mask.setLayoutParams(new LayoutParams());
		root = inflate("<UILayout><MaskPanel/><Panel id=\"4\"/></UILayout>",
				(String name, IContext c, AttributeSet attrs) -> name.equals("MaskPanel") ? mask : null);
		assertSame(mask, ((UIViewGroup) root).getChildAt(0));
		assertSame(Panel.class, root.findViewById(4).getClass());
		try {
			// An unknown tag must throw InflateException; the AssertionError is not caught here,
			// so it fails the test when nothing is thrown.
			inflate("<UILayout><Unknown/></UILayout>", null);
			throw new AssertionError();
		} catch (InflateException e) {
		}
	}

	@Test
	public void buttonReportsItsTouchesAndAClickOnlyWhenReleasedInsideAndEnabled() {
		// A 100x50 button centred at 400, 240 spans 350..450 across and 215..265 down.
		UIView root = inflate("<UILayout><Button id=\"6\" width=\"100.0\" height=\"50.0\"/></UILayout>", null);
		Button button = (Button) root.findViewById(6);
		recordTouches(button);

		assertTrue(touch(root, MotionEvent.ACTION_DOWN, 400, 240));
		touch(root, MotionEvent.ACTION_MOVE, 420, 250);
		touch(root, MotionEvent.ACTION_UP, 420, 250);
		touch(root, MotionEvent.ACTION_DOWN, 400, 240);
		// This release at 600 lies outside the button, so it gives up without a click.
		touch(root, MotionEvent.ACTION_UP, 600, 240);
		assertEquals(List.of("down", "move", "up", "click", "down", "up"), events);

		events.clear();
		button.setEnabled(false);
		// A disabled button does not take the touch, and no callback fires.
		assertFalse(touch(root, MotionEvent.ACTION_DOWN, 400, 240));
		touch(root, MotionEvent.ACTION_UP, 400, 240);
		assertEquals(List.of(), events);
	}

	@Test
	public void scrollViewsTakeADragFromTheButtonItStartedOn() {
		String[] tags = { "ScrollView", "VerticalScrollView", "HorizontalScrollView" };
		for (String tag : tags) {
			// Only the horizontal view scrolls along x; the two others drag along y.
			boolean horizontal = tag.startsWith("H");
			// A 200x100 view; its content, from its top (left) edge: a 50x50 button, then 200 more.
			Panel scroll = (Panel) inflate("<UILayout><" + tag + " id=\"1\" width=\"200.0\" height=\"100.0\">"
					+ "<Button id=\"2\" width=\"50.0\" height=\"50.0\"/>"
					+ "<UIView width=\"200.0\" height=\"200.0\"/></" + tag + "></UILayout>", null)
					.findViewById(1);
			recordTouches((Button) scroll.findViewById(2));
			UIView root = scroll.getParent();
			events.clear();

			// The button is at 190..240 (300..350 across): the drag starts on it and moves 60 up
			// (left); past 2 pixels the view cancels the button's press and drags the remaining 30.
			float x = horizontal ? 320 : 400, y = horizontal ? 240 : 200;
			float dx = horizontal ? -30 : 0, dy = horizontal ? 0 : -30;
			touch(root, MotionEvent.ACTION_DOWN, x, y);
			touch(root, MotionEvent.ACTION_MOVE, x + dx, y + dy);
			touch(root, MotionEvent.ACTION_MOVE, x + 2 * dx, y + 2 * dy);
			touch(root, MotionEvent.ACTION_UP, x + 2 * dx, y + 2 * dy);

			// The button sees its down and, once the drag takes over, an up, but no move and no
			// click.
			assertEquals(tag, List.of("down", "up"), events);
			// The offset counts positively although the drag moves up or left.
			assertEquals(tag, 30, scrolled(scroll), 0);
		}
	}

	@Test
	public void aTapWithoutMovingStopsAScrollViewsFling() {
		for (String tag : new String[] { "ScrollView", "VerticalScrollView", "HorizontalScrollView" }) {
			boolean horizontal = tag.startsWith("H");
			Panel scroll = (Panel) inflate("<UILayout><" + tag + " id=\"1\" width=\"200.0\" height=\"100.0\">"
					+ "<UIView width=\"400.0\" height=\"400.0\"/></" + tag + "></UILayout>", null).findViewById(1);
			UIView root = scroll.getParent();
			// A 20-pixel drag in 20 ms flings the content; a tap then holds it where it is.
			float dx = horizontal ? -10 : 0, dy = horizontal ? 0 : -10;
			// Twenty pixels over 20 ms, then one 16 ms update so the fling is under way before the
			// tap.
			touch(root, MotionEvent.ACTION_DOWN, 400, 240, 0);
			touch(root, MotionEvent.ACTION_MOVE, 400 + dx, 240 + dy, 10);
			touch(root, MotionEvent.ACTION_UP, 400 + 2 * dx, 240 + 2 * dy, 20);
			root.update(16);
			touch(root, MotionEvent.ACTION_DOWN, 400, 240, 100);
			touch(root, MotionEvent.ACTION_UP, 400, 240, 150);
			float held = scrolled(scroll);
			// The fling has carried the content past the 20 dragged pixels.
			assertTrue(tag, held > 20);
			for (int i = 0; i < 10; i++)
				root.update(16);
			// Ten more updates move it by less than a pixel, so the tap has stopped the fling.
			assertEquals(tag, held, scrolled(scroll), 1);
		}
	}

	@Test
	public void aTurnedButtonIsHitWhereItIsDrawnAndARemovedViewCanBeAddedAgain() {
		// The rotation is a quarter turn in radians.
		UIView root = inflate("<UILayout><Button id=\"6\" x=\"100.0\" width=\"100.0\" height=\"50.0\""
				+ " rotation=\"1.5707964\"/></UILayout>", null);
		Button button = (Button) root.findViewById(6);
		recordTouches(button);
		// Turned a quarter about its centre at 500, 240, it spans 475..525 across and 190..290 down.
		touch(root, MotionEvent.ACTION_DOWN, 500, 280);
		// At 280 the touch is inside the turned span (190..290) but below the unturned 215..265,
		// so the hit test follows the rotation.
		touch(root, MotionEvent.ACTION_UP, 500, 280);
		// At 540 the touch is inside the unturned span (450..550) but past the turned 475..525, so
		// it must record nothing.
		touch(root, MotionEvent.ACTION_DOWN, 540, 240);
		touch(root, MotionEvent.ACTION_UP, 540, 240);
		assertEquals(List.of("down", "up", "click"), events);

		((UIViewGroup) root).removeViewById(6);
		((UIViewGroup) root).addView(button);
		// Adding the button back after its removal makes the root its parent again.
		assertSame(root, button.getParent());
	}

	@Test
	public void imageViewInAPanelIsDrawnWherePanelAndLayoutPutItAtItsScale() {
		// A 200x100 panel 100 right of centre; the image's top sits on the panel's top, 20x10 at
		// scale 2.
		UIView root = inflate("<UILayout><Panel x=\"100.0\" width=\"200.0\" height=\"100.0\">"
				+ "<ImageView id=\"5\" background=\"30\" parentanchory=\"-0.5\" anchory=\"-0.5\""
				+ " width=\"20.0\" height=\"10.0\" scale=\"2.0\"/></Panel></UILayout>", null);
		ImageView image = (ImageView) root.findViewById(5);

		// 800x480 to -1..1, y down: the panel's centre at x 100, the image's top at the panel's
		// (y -50, its centre at -45), 20x10 scaled by 2.
		assertEquals(1, render(root));
		// Divided by the 400 and 240 half-sizes: x scale 20×2, y scale 10×2 negated for y down,
		// centre at x 100 and y -45 flipped to +45.
		float[] m = (float[]) recording.of("glLoadMatrixf").get(0)[0];
		assertArrayEquals(new float[] { 40 / 400f, -20 / 240f, 100 / 400f, 45 / 240f },
				new float[] { m[0], m[5], m[12], m[13] }, 1e-6f);

		Texture texture = Texture.loadResource(context, IMAGE2);
		// Loaded first so it has a GL id for the bind check below.
		texture.load(recording.gl);
		image.setScale(1);
		image.setTexture(texture);
		render(root);
		m = (float[]) recording.of("glLoadMatrixf").get(0)[0];
		// At scale 1 the width stays the view's 20, not the new texture's 40.
		assertEquals(20 / 400f, m[0], 1e-6f);
		assertEquals(texture.getTextureId(), recording.of("glBindTexture").get(0)[1]);
	}

	@Test
	public void progressBarDrawsItsThreeLayersTheBarTenTimesItsImageWide() {
		// 30 of 100 filled; the three layers use the 8x4, 40x10 and 3x10 images.
		UIView root = inflate("<UILayout><ProgressBarView id=\"9\" background_one=\"30\""
				+ " background_two=\"31\" background_three=\"32\"/></UILayout>", null);
		((ProgressBarView) root.findViewById(9)).setXP(30, 100);

		// One draw per layer.
		assertEquals(3, render(root));
		// The bar starts at the second layer's corner and is as high: 10 times 3 by 10.
		assertArrayEquals(new float[] { -20, -5, 10, -5, -20, 5, 10, 5 }, lastQuad(), 0);

		// Without the second and third textures only the first is drawn.
		root = inflate("<UILayout><ProgressBarView background_one=\"30\"/></UILayout>", null);
		// With only the first layer set, the bar and the third layer draw nothing.
		assertEquals(1, render(root));
	}

	@Test
	public void textViewDrawsTheGlyphsOfItsText() {
		UIView root = inflate("<UILayout><TextView id=\"7\" font=\"20\" maxlen=\"4\"/></UILayout>", null);
		TextView text = (TextView) root.findViewById(7);

		text.setText("12");
		// The update carries the new text through before the tree is committed.
		root.update(0);
		// One draw per glyph.
		assertEquals(2, render(root));

		text.setText("2");
		root.update(0);
		assertEquals(1, render(root));
		// One 8x10 glyph centred where the view stands.
		assertArrayEquals(new float[] { -4, -5, 4, -5, -4, 5, 4, 5 }, lastQuad(), 0);
	}
}
