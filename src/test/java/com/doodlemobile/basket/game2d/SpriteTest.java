/*
 * Builds 2D scenes on a counting DeviceGL or a RecordingGL and checks what gets drawn and loaded.
 * One test checks the sprites and background of a full scene, one checks background sizing and
 * loading, and one checks the camera's translation. In each, the work is posted to the TestContext
 * queue, which is then made ready and rendered.
 */
package com.doodlemobile.basket.game2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.doodlemobile.basket.GLHelper;
import com.doodlemobile.basket.RecordingGL;
import com.doodlemobile.basket.TestContext;
import com.doodlemobile.basket.device.DeviceGL;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.AndroidGL10;
import com.doodlemobile.basket.opengl.GLCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpriteTest {

	@Test
	public void sceneDrawsItsBackgroundAndItsVisibleLiveSprites() throws Exception {
		TestContext context = new TestContext();
		context.raw.put(7, TestContext.png(8, 8));
		// Animation 100 uses texture 7 cut into one 8x8 module centred on the sprite; action 1
		// repeats a single 100 ms frame.
		context.xml.put(100, "<DTileAnimation texture=\"7\" c=\"1\" r=\"1\" tw=\"8.0\" th=\"8.0\">"
				+ "<modules><module x=\"0\" y=\"0\" w=\"8\" h=\"8\" cx=\"-4\" cy=\"-4\"/></modules>"
				+ "<actions><action id=\"1\" repeat=\"true\"><sequence f=\"0\" d=\"100\"/></action></actions>"
				+ "</DTileAnimation>");
		DeviceGL device = new DeviceGL();
		GLCommon gl = new AndroidGL10(device);
		// Sets the GL that GLHelper hands out from then on, so the engine's draws are counted by
		// this device.
		GLHelper.setGL(gl);

		AnimationSprite[] sprites = new AnimationSprite[3];
		DynamicLayer layer = new DynamicLayer(context);
		for (int i = 0; i < sprites.length; i++) {
			sprites[i] = new AnimationSprite(context, 100);
			sprites[i].changeAction(1);
			layer.addSprite(sprites[i]);
		}
		// The three sprites cover the three cases: a rotated one that is drawn, a hidden one that
		// is skipped, and a removed one that leaves the layer.
		sprites[0].rotation = 0.5f;
		sprites[1].setVisible(false);
		sprites[2].remove();
		RectSprite rect = new RectSprite(context);
		rect.setBound(0, 10, 0, 10);
		layer.addSprite(rect);
		GameScene scene = new GameScene(context, 800, 480);
		scene.setLayers(new Layer[] { new BackgroundLayer(context, Texture.loadResource(context, 7),
				BackgroundLayer.BACKGROUND_LAYER_ANCHOR_CENTER), layer });
		sprites[0].getAnimation().loadNeededResource(gl);

		// The order matters: update applies the changes, commit posts the frame, ready releases it
		// and render draws it.
		scene.update(16);
		scene.commit(context.queue);
		context.queue.ready();
		context.queue.render(gl, new MatrixStack());

		// The background and the sprites both use resource 7, and the device counts a single
		// texture.
		assertEquals(1, device.textures);
		// The background, the first sprite and the rect: the hidden sprite is not drawn and the
		// removed one has left the layer.
		assertEquals(3, device.draws);
		// Two animation sprites and the rect remain after the removed sprite has left.
		assertEquals(3, layer.getSpriteCount());
		assertEquals(0.5f, sprites[0].a, 0);
	}

	@Test
	public void aBackgroundGivenItsTextureTakesItsSizeAndLoadsItOneWithoutLoadsNothing() throws Exception {
		TestContext context = new TestContext();
		context.raw.put(7, TestContext.png(8, 4));
		Texture texture = Texture.loadResource(context, 7);
		BackgroundLayer layer = new BackgroundLayer(context, texture, BackgroundLayer.BACKGROUND_LAYER_ANCHOR_CENTER);
		layer.onSceneSizeChanged(800, 480);
		// With its texture given, the 8x4 image keeps the texture's size rather than the 800x480
		// scene size.
		assertEquals(8, layer.image.sx, 0);
		assertEquals(4, layer.image.sy, 0);
		RecordingGL recording = new RecordingGL();
		layer.loadNeededResource(recording.gl);
		assertTrue(texture.isLoaded());
		// With a null texture, loading has nothing to do and must not throw.
		new BackgroundLayer(context, null, BackgroundLayer.BACKGROUND_LAYER_ANCHOR_CENTER).loadNeededResource(recording.gl);
	}

	@Test
	public void theDrawnCameraFollowsLookAtAndMoveCamera() {
		TestContext context = new TestContext();
		Camera camera = new Camera(context);
		camera.lookAt(100, 50);
		camera.moveCamera(10, 0);
		// moveCamera adds to the position set by lookAt: 100 + 10 = 110.
		assertEquals(110, camera.getX(), 0);
		context.queue.ready();
		// Renders the queue so the camera's posted position is applied before enterLayer reads it.
		context.queue.render(null, null);
		MatrixStack ms = new MatrixStack();
		camera.enterLayer(null, null, ms, 1, 1, 0, 0);
		// Slots 12 and 13 of the column-major matrix hold the translation, which is the camera
		// position negated: -110 and -50.
		assertEquals(-110, ms.get()[12], 0);
		assertEquals(-50, ms.get()[13], 0);
	}
}
