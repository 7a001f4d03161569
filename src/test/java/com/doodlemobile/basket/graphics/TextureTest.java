/*
 * Loads a texture by resource id and follows it through its life. The power-of-two size and the
 * image proportions are known before any upload. The software load comes first, then one GL upload
 * even when load is called twice. Unload deletes the GL texture.
 */
package com.doodlemobile.basket.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.doodlemobile.basket.RecordingGL;
import com.doodlemobile.basket.TestContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextureTest {

	@Test
	public void sizeIsKnownBeforeUploadAndLoadUploadsOnce() throws Exception {
		TestContext context = new TestContext();
		context.raw.put(3, TestContext.png(48, 20));
		Texture texture = Texture.loadResource(context, 3);
		// 48 is rounded up to 64 and 20 to 32, the sizes of the padded texture.
		assertEquals(64f, texture.width, 0);
		assertEquals(32f, texture.height, 0);
		assertEquals(48f, texture.getImageWidth(), 0);
		assertEquals(20f, texture.getImageHeight(), 0);
		// 48 / 64 = 0.75 and 20 / 32 = 0.625: the part of the texture the image covers.
		assertEquals(0.75f, texture.getImageWidthProportion(), 0);
		assertEquals(0.625f, texture.getImageHeightProportion(), 0);
		assertFalse(texture.isSoftwareLoaded());

		texture.loadSoftwareResource();
		assertTrue(texture.isSoftwareLoaded());
		RecordingGL recording = new RecordingGL();
		texture.load(recording.gl);
		// The second load records no second glTexImage2D, since the texture is already loaded.
		texture.load(recording.gl);
		assertEquals(1, recording.of("glTexImage2D").size());
		// The recorded upload carries the bitmap padded to 64x32, not the 48x20 image.
		Bitmap uploaded = (Bitmap) recording.of("glTexImage2D").get(0)[2];
		assertEquals(64, uploaded.getWidth());
		assertEquals(32, uploaded.getHeight());
		assertEquals(1, texture.getTextureId());
		assertTrue(texture.isLoaded());
		// After the upload the software copy is no longer reported as loaded.
		assertFalse(texture.isSoftwareLoaded());

		texture.unload(recording.gl);
		// The id deleted is the one handed out at upload.
		assertEquals(1, recording.of("glDeleteTexture").get(0)[0]);
		assertFalse(texture.isLoaded());
	}
}
