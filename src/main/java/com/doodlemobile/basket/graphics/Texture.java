package com.doodlemobile.basket.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.doodlemobile.basket.interfaces.HWResource;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.opengl.GLCommon;

import java.io.IOException;
import java.io.InputStream;

/**
 * An image resource as a GL texture. The texture's sides are the image's rounded up to powers of
 * two, the image in its top left corner; both sizes are known once loadResource returns. The
 * bitmap is decoded by loadSoftwareResource (the loader thread) and uploaded by load (the GL
 * thread), which then drops it.
 */
public class Texture extends HWResource.Impl {
	final IContext context;
	final int resId;
	/** The texture's size in texels, to turn texels into texture coordinates. */
	public final float width, height;
	final float imageWidth, imageHeight;
	int textureId = GLCommon.GL_NONE;
	Bitmap bitmap;

	Texture(IContext context, int resId) {
		this.context = context;
		this.resId = resId;
		// Reads only the size, no pixels; loadSoftwareResource decodes the pixels later.
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		decode(bounds);
		imageWidth = bounds.outWidth;
		imageHeight = bounds.outHeight;
		// Rounds up to a power of two: 100 gives highestOneBit(199) = 128, 64 stays 64, and 0 or
		// less gives 1.
		width = Integer.highestOneBit(Math.max(1, bounds.outWidth * 2 - 1));
		height = Integer.highestOneBit(Math.max(1, bounds.outHeight * 2 - 1));
	}

	/** Textures are cached per resource id, so every user of an id shares one instance. */
	public static Texture loadResource(IContext context, int resId) {
		Texture texture = (Texture) context.getCachedResource(resId);
		if (texture == null) {
			texture = new Texture(context, resId);
			context.cacheResource(resId, texture);
		}
		return texture;
	}

	Bitmap decode(BitmapFactory.Options options) {
		InputStream is = context.openRawResource(resId);
		// The stream is closed even if decoding throws; an error on close is ignored.
		try {
			return BitmapFactory.decodeStream(is, null, options);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	public int getTextureId() {
		return textureId;
	}

	public float getImageWidth() {
		return imageWidth;
	}

	public float getImageHeight() {
		return imageHeight;
	}

	/**
	 * 0, because the image sits at the texture's corner.
	 */
	public float getTexcoordXAdjustor() {
		return 0;
	}

	public float getTexcoordYAdjustor() {
		return 0;
	}

	public float getImageWidthProportion() {
		return imageWidth / width;
	}

	public float getImageHeightProportion() {
		return imageHeight / height;
	}

	@Override
	public synchronized boolean isSoftwareLoaded() {
		return bitmap != null;
	}

	@Override
	public synchronized void loadSoftwareResource() {
		// Synchronized like load, so a decode on the loader thread and one in load never
		// interleave.
		if (bitmap != null)
			return;
		Bitmap image = decode(null);
		// An image already of texture size is used as is. Any other is drawn at the top left of an
		// ARGB_8888 bitmap of that size, matching the proportions above.
		if (image.getWidth() == width && image.getHeight() == height) {
			bitmap = image;
		} else {
			bitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
			new Canvas(bitmap).drawBitmap(image, 0, 0, null);
			image.recycle();
		}
	}

	@Override
	public synchronized void unloadSoftwareResource() {
		if (bitmap != null)
			bitmap.recycle();
		bitmap = null;
	}

	/** Does nothing while the texture is loaded, so it may be called every frame. */
	@Override
	public synchronized void load(GLCommon gl) {
		if (mLoaded)
			return;
		// Decodes here if the loader thread has not done so yet.
		loadSoftwareResource();
		textureId = gl.glGenTexture();
		gl.glBindTexture(GLCommon.GL_TEXTURE_2D, textureId);
		gl.glTexParameterf(GLCommon.GL_TEXTURE_2D, GLCommon.GL_TEXTURE_MIN_FILTER, GLCommon.GL_LINEAR);
		gl.glTexParameterf(GLCommon.GL_TEXTURE_2D, GLCommon.GL_TEXTURE_MAG_FILTER, GLCommon.GL_LINEAR);
		// Clamping keeps linear filtering at one edge from sampling texels of the opposite edge.
		gl.glTexParameterf(GLCommon.GL_TEXTURE_2D, GLCommon.GL_TEXTURE_WRAP_S, GLCommon.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GLCommon.GL_TEXTURE_2D, GLCommon.GL_TEXTURE_WRAP_T, GLCommon.GL_CLAMP_TO_EDGE);
		gl.glTexImage2D(GLCommon.GL_TEXTURE_2D, 0, bitmap, 0);
		// The bitmap is freed once uploaded; loading again after a lost device decodes it again.
		unloadSoftwareResource();
		super.load(gl);
	}

	@Override
	public synchronized void unload(GLCommon gl) {
		// Only on the GL thread, with the context that made the id.
		gl.glDeleteTexture(textureId);
		setUnloaded();
	}

	/** The device is lost: the texture id means nothing any more. */
	@Override
	public synchronized void setUnloaded() {
		// No glDeleteTexture here, because the context that owned the id is gone.
		textureId = GLCommon.GL_NONE;
		super.setUnloaded();
	}

	@Override
	public String toString() {
		return "Texture: " + resId;
	}
}
