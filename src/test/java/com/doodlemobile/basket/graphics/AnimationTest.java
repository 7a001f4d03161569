/*
 * Loads animations from XML resources held in a TestContext, then checks how their states step
 * through actions and how a frame is rendered through a recording GL. Before each test, setUp
 * registers a 48x20 PNG as texture 7 and the XML as resource 100. Tests that vary the XML
 * overwrite that entry before the first load. The render test installs the recording GL through
 * GLHelper before loading, so the texture upload is recorded too.
 */
package com.doodlemobile.basket.graphics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.doodlemobile.basket.GLHelper;
import com.doodlemobile.basket.RecordingGL;
import com.doodlemobile.basket.TestContext;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.Util;

import java.nio.FloatBuffer;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimationTest {
	/**
	 * Ids under which the image and the XML are registered. The XML's texture attribute names 7,
	 * so the two must agree.
	 */
	static final int TEXTURE = 7, ANIMATION = 100;
	// A 48x20 image in a 64x32 texture, three 24x10 modules anchored at their centres.
	static final String XML = "<DTileAnimation texture=\"7\" c=\"2\" r=\"2\" tw=\"24.0\" th=\"10.0\">"
			+ "<modules><module x=\"0\" y=\"0\" w=\"24\" h=\"10\" cx=\"-12\" cy=\"-5\"/>"
			+ "<module x=\"24\" y=\"0\" w=\"24\" h=\"10\" cx=\"-12\" cy=\"-5\"/>"
			+ "<module x=\"0\" y=\"10\" w=\"24\" h=\"10\" cx=\"-12\" cy=\"-5\"/></modules>"
			+ "<actions><action id=\"1\" next=\"2\"><sequence f=\"0\" d=\"50\"/><sequence f=\"1\" d=\"50\"/></action>"
			+ "<action id=\"2\" repeat=\"true\"><sequence f=\"2\" d=\"100\"/><sequence f=\"1\" d=\"100\"/></action>"
			+ "</actions></DTileAnimation>";

	TestContext context;

	@Before
	public void setUp() throws Exception {
		context = new TestContext();
		context.raw.put(TEXTURE, TestContext.png(48, 20));
		context.xml.put(ANIMATION, XML);
	}

	@Test
	public void inflatesOnceAndStepsThroughNextAndRepeat() {
		Animation animation = Animation.loadResource(context, ANIMATION);
		assertTrue(animation instanceof DTileAnimation);
		// A second load with the same id must hand back the very same instance rather than
		// inflating again.
		assertSame(animation, Animation.loadResource(context, ANIMATION));
		// MainGame activates textures by id: they must be the ones the animations draw with.
		assertSame(((TileAnimation) animation).texture, Texture.loadResource(context, TEXTURE));

		// Trace: action 1 shows frame 0 for 50 ms and frame 1 for 50 ms, then hands over to action
		// 2, which shows frame 2 and frame 1 for 100 ms each and loops.
		Animation.State state = animation.createState();
		state.changeAction(1);
		assertEquals(0, state.getFrameId());
		state.tick(50);
		assertEquals(1, state.getFrameId());
		// The second 50 ms ends action 1, so next="2" switches the state to action 2 at its first
		// sequence, frame 2.
		state.tick(50);
		assertEquals(2, state.getAction());
		assertEquals(2, state.getFrameId());
		state.tick(100);
		assertEquals(1, state.getFrameId());
		// repeat="true" wraps action 2 back to its first sequence instead of moving on, so the
		// action stays 2.
		state.tick(100);
		assertEquals(2, state.getAction());
		assertEquals(2, state.getFrameId());
	}

	@Test
	public void rootTagChoosesTheClass() {
		// Only the root tag changes; modules and actions stay the same.
		context.xml.put(ANIMATION, XML.replace("DTileAnimation", "DGTileAnimation"));
		assertTrue(Animation.loadResource(context, ANIMATION) instanceof DGTileAnimation);
	}

	@Test
	public void moreActionsThanTheBuffersHoldGrowThemWithTheirType() {
		// Forty actions with ids 1..40, each one sequence of frame i % 4 and no duration; action
		// 39 should show 39 % 4 = 3.
		StringBuilder actions = new StringBuilder();
		for (int i = 1; i <= 40; i++)
			actions.append("<action id=\"" + i + "\"><sequence f=\"" + i % 4 + "\"/></action>");
		// The greedy .* spans from the first <actions> to the last </actions>, so the whole block
		// is swapped; the XML holds no newlines for it to stop at.
		context.xml.put(ANIMATION, XML.replaceAll("<actions>.*</actions>", "<actions>" + actions + "</actions>"));
		Animation.State state = Animation.loadResource(context, ANIMATION).createState();
		state.changeAction(39);
		assertEquals(3, state.getFrameId());
	}

	@Test
	public void aNextActionWithoutFramesStopsTheState() {
		// Action 1 now hands over to an empty action 3; after its 100 ms the state reports action
		// 3 and frame -1.
		context.xml.put(ANIMATION, XML.replace("next=\"2\"", "next=\"3\"").replace("</actions>", "<action id=\"3\"/></actions>"));
		Animation.State state = Animation.loadResource(context, ANIMATION).createState();
		state.changeAction(1);
		state.tick(100);
		assertEquals(3, state.getAction());
		assertEquals(-1, state.getFrameId());
	}

	@Test
	public void renderDrawsTheFramesQuadUnderTheStackTop() {
		RecordingGL recording = new RecordingGL();
		GLHelper.setGL(recording.gl);
		Animation animation = Animation.loadResource(context, ANIMATION);
		// Uploads the texture through the recording GL; being the first texture it gets id 1,
		// which the bind check expects.
		animation.loadNeededResource(recording.gl);
		MatrixStack ms = new MatrixStack();
		// An 800x480 view, then a 100-pixel move right, so the stack top differs from the plain
		// projection.
		ms.load_ortho2d(0, 0, 800, 480);
		ms.push_translate(100, 0);

		animation.render(recording.gl, ms, 1, 1, 0.5f, 0, 0.5f);

		// The matrix loaded for the draw must equal the stack top, translation included.
		assertArrayEquals(ms.get(), (float[]) recording.of("glLoadMatrixf").get(0)[0], 0);
		assertArrayEquals(new Object[] { 0.5f, 0.25f, 0f, 0.5f }, recording.of("glColor4f").get(0));
		assertEquals(1, recording.of("glBindTexture").get(1)[1]);
		List<Object[]> draws = recording.of("glDrawArrays");
		assertEquals(1, draws.size());
		// One strip starting at vertex 4 with 4 vertices: the second quad in the shared arrays,
		// which belongs to module 1.
		assertArrayEquals(new Object[] { GLCommon.GL_TRIANGLE_STRIP, 4, 4 }, draws.get(0));
		FloatBuffer vertices = (FloatBuffer) recording.of("glVertexPointer").get(0)[3];
		FloatBuffer texcoords = (FloatBuffer) recording.of("glTexCoordPointer").get(0)[3];
		float[] quad = new float[8], uv = new float[8];
		// Each quad takes 8 floats (4 corners of x, y), so position 8 starts the second quad.
		vertices.position(8);
		vertices.get(quad);
		texcoords.position(8);
		texcoords.get(uv);
		// cx -12, cy -5 with a 24x10 size centres the quad: -12..12 across, -5..5 down.
		assertArrayEquals(new float[] { -12, -5, 12, -5, -12, 5, 12, 5 }, quad, 0);
		// Module 1 sits at x 24 in a 64x32 texture, inset half a texel: u = 24.5/64, u2 = 48/64, v
		// = 0.5/32, v2 = 10/32.
		float u = 24.5f / 64, v = 0.5f / 32, u2 = u + 24f / 64 - 0.5f / 64, v2 = v + 10f / 32 - 0.5f / 32;
		assertArrayEquals(new float[] { u, v, u2, v, u, v2, u2, v2 }, uv, 1e-6f);

		// Handle 0 is the identity: corners -1..1 span the viewport.
		Util.nativeRenderRect(0, -1, -1, 1, 1, 0, 0, 0, 1);
		// This is the second recorded matrix, the one loaded for the rectangle drawn after the
		// animation.
		assertArrayEquals(new float[] { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 },
				(float[]) recording.of("glLoadMatrixf").get(1)[0], 0);
	}
}
