/*
 * Checks how IText lays out and picks its fonts, how IFont rebuilds its letter atlas, and that
 * ITextSprite handles its own queued messages. Each test builds its own text or font, and the GL
 * work is recorded by RecordingGL.
 */
package com.doodlemobile.basket.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Typeface;

import com.doodlemobile.basket.RecordingGL;
import com.doodlemobile.basket.TestContext;
import com.doodlemobile.basket.math.MatrixStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ITextTest {

	@Test
	public void singleLineTextIsCentredAndDrawsNoQuadForANewline() {
		IText text = new IText("AB\nC", new IFont(20), IText.Alignment.CENTER, true);
		text.updateBuffer();
		// Three letters are drawn and the newline adds none, so the count is 3.
		assertEquals(3, text.indexCount);
		// Centred text starts half its width left of the origin, so the first vertex's x is
		// -width/2.
		assertEquals(-text.getTextWidth() / 2, text.vertexBuffer.buffer.get(0), 0);
	}

	@Test
	public void styleAndTypefaceChooseTheFont() {
		// Clears the factory so the fonts below are created fresh and not taken from an earlier
		// test.
		IFontFactory.clear();
		IText text = new IText("A", IFontFactory.loadResource(20));
		text.setBold(true);
		text.updateBuffer();
		// updateBuffer picks up setBold and swaps in a bold font.
		assertTrue(text.font.isBold);
		assertSame(Typeface.MONOSPACE,
				IFontFactory.loadResource(Typeface.MONOSPACE, 20, true, false, null).mTypeface);
	}

	@Test
	public void aNewAtlasGetsTheLettersMadeBefore() {
		StringBuilder drawn = new StringBuilder();
		// Records each letter it is asked to draw, so the test can count redraws.
		IFont font = new IFont(20) {
			protected Bitmap getLetterBitmap(char c) {
				drawn.append(c);
				return super.getLetterBitmap(c);
			}
		};
		RecordingGL recording = new RecordingGL();
		font.getLetter('A');
		font.load(recording.gl);
		// After setUnloaded, the next load builds a new atlas and draws 'A' again; that is why the
		// log reads "AA".
		font.setUnloaded();
		font.load(recording.gl);
		assertEquals("AA", drawn.toString());
	}

	@Test
	public void aSpriteWithoutTextTakesItsMessages() {
		TestContext context = new TestContext();
		ITextSprite sprite = new ITextSprite(context);
		sprite.setText("A");
		sprite.setTextSize(30);
		context.queue.ready();
		RecordingGL recording = new RecordingGL();
		// There is no assertion: the test passes if the messages posted by setText and setTextSize
		// are handled without throwing.
		context.queue.render(recording.gl, new MatrixStack());
	}
}
