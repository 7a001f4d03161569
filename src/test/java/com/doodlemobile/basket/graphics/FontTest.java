/*
 * Lays out text with a font whose only glyph, '0', is a 10x10 module drawn at scale 2, and checks
 * where the vertices start once the text is centred on its origin.
 */
package com.doodlemobile.basket.graphics;

import static org.junit.Assert.assertEquals;

import com.doodlemobile.basket.TestContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FontTest {

	@Test
	public void scaledTextIsCentredAndWrapsWhereItsHeightSays() throws Exception {
		TestContext context = new TestContext();
		context.raw.put(7, TestContext.png(16, 16));
		context.xml.put(8, "<Font string=\"0\" texture=\"7\" scale=\"2.0\"><Modules>"
				+ "<Module x=\"0\" y=\"0\" w=\"10\" h=\"10\"/></Modules></Font>");
		// setText and setMultilineText each rewrite the same vertex buffer, so each check reads
		// the layout just made.
		Font.State state = Font.loadResource(context, 8).createState(4);

		// 20 wide and 10 high, both times 2: from (-20, -10).
		state.setText("00");
		assertEquals(-20, state.vertexBuffer.buffer.get(0), 0);
		assertEquals(-10, state.vertexBuffer.buffer.get(1), 0);

		// 60 wide, wrapped at 50 after two glyphs: two lines of 10, times 2, 40 high.
		state.setMultilineText("000", 50, 10);
		assertEquals(-30, state.vertexBuffer.buffer.get(0), 0);
		assertEquals(-20, state.vertexBuffer.buffer.get(1), 0);
		// Expected 0: the second line starts 20 below the first line's top at -20.
		assertEquals(0, state.vertexBuffer.buffer.get(17), 0);
	}
}
