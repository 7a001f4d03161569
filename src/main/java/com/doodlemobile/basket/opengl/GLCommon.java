/*
 * Declares every GL call the engine makes, named and numbered as in GLES1; AndroidGL10 passes the
 * constants straight to GL, so each must keep its GLES1 value. Texture names are created and
 * deleted one at a time rather than in arrays.
 */
package com.doodlemobile.basket.opengl;

import android.graphics.Bitmap;

import java.nio.Buffer;

/**
 * The GL calls the engine makes, with GLES1 names and values; GLHelper.gl holds the current one.
 */
public interface GLCommon {
	public static final int GL_NONE = 0;
	/**
	 * Util's polygon outline uses this to close the line back to the first vertex.
	 */
	public static final int GL_LINE_LOOP = 0x0002;
	/**
	 * Util draws each rectangle as a strip of four vertices, in the corner order writeRect2D
	 * writes.
	 */
	public static final int GL_TRIANGLE_STRIP = 0x0005;
	public static final int GL_TEXTURE_2D = 0x0DE1;
	public static final int GL_FLOAT = 0x1406;
	/**
	 * Util.begin selects this mode before loading the top of a MatrixStack.
	 */
	public static final int GL_MODELVIEW = 0x1700;
	public static final int GL_LINEAR = 0x2601;
	public static final int GL_TEXTURE_MAG_FILTER = 0x2800;
	public static final int GL_TEXTURE_MIN_FILTER = 0x2801;
	public static final int GL_TEXTURE_WRAP_S = 0x2802;
	public static final int GL_TEXTURE_WRAP_T = 0x2803;
	public static final int GL_VERTEX_ARRAY = 0x8074;
	public static final int GL_TEXTURE_COORD_ARRAY = 0x8078;
	public static final int GL_CLAMP_TO_EDGE = 0x812F;

	/** 0x10000 and up for GLES1, 0x20000 and up for GLES2. */
	public int glVersion();

	public void glBindTexture(int target, int texture);

	public void glBlendFunc(int sfactor, int dfactor);

	public void glClear(int mask);

	public void glClearColor(float red, float green, float blue, float alpha);

	public void glColor4f(float red, float green, float blue, float alpha);

	public void glDeleteTexture(int texture);

	public void glDisable(int cap);

	public void glDisableClientState(int array);

	public void glDrawArrays(int mode, int first, int count);

	public void glEnable(int cap);

	public void glEnableClientState(int array);

	/**
	 * Returns a single new texture name, which glDeleteTexture later releases.
	 */
	public int glGenTexture();

	public void glLineWidth(float width);

	/**
	 * Reads 16 floats from offset, in the column-major order MatrixStack keeps.
	 */
	public void glLoadMatrixf(float[] m, int offset);

	public void glMatrixMode(int mode);

	public void glScissor(int x, int y, int width, int height);

	public void glTexCoordPointer(int size, int type, int stride, Buffer pointer);

	/** Uploads the bitmap to the bound texture, as android.opengl.GLUtils.texImage2D does. */
	public void glTexImage2D(int target, int level, Bitmap bitmap, int border);

	public void glTexParameterf(int target, int pname, float param);

	public void glVertexPointer(int size, int type, int stride, Buffer pointer);

	public void glViewport(int x, int y, int width, int height);
}
