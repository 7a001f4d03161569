/*
 * Adapts the engine's GL10 to the GL object that GLSurfaceView passes to its renderer, forwarding
 * each call unchanged except three. The single-texture calls go through a one-element array, since
 * the platform's texture-name calls take arrays, and glTexImage2D goes to GLUtils instead of the
 * wrapped object. It reports itself as GLES1 through glVersion.
 */
package com.doodlemobile.basket.opengl;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.Buffer;

/**
 * The engine's GL10 over the GL that GLSurfaceView hands its renderer.
 */
public class AndroidGL10 implements GL10 {
	final javax.microedition.khronos.opengles.GL10 gl;
	/**
	 * Scratch array shared by glGenTexture and glDeleteTexture; each writes and reads slot 0
	 * within the one call, so it only ever holds the last name.
	 */
	final int[] ids = new int[1];

	public AndroidGL10(javax.microedition.khronos.opengles.GL10 gl) {
		this.gl = gl;
	}

	@Override
	public int glVersion() {
		// 0x10000 is the lowest value of the GLES1 range that GLCommon.glVersion defines, and
		// below the 0x20000 that marks GLES2.
		return 0x10000;
	}

	@Override
	public void glBindTexture(int target, int texture) {
		gl.glBindTexture(target, texture);
	}

	@Override
	public void glBlendFunc(int sfactor, int dfactor) {
		gl.glBlendFunc(sfactor, dfactor);
	}

	@Override
	public void glClear(int mask) {
		gl.glClear(mask);
	}

	@Override
	public void glClearColor(float red, float green, float blue, float alpha) {
		gl.glClearColor(red, green, blue, alpha);
	}

	@Override
	public void glColor4f(float red, float green, float blue, float alpha) {
		gl.glColor4f(red, green, blue, alpha);
	}

	@Override
	public void glDeleteTexture(int texture) {
		ids[0] = texture;
		gl.glDeleteTextures(1, ids, 0);
	}

	@Override
	public void glDisable(int cap) {
		gl.glDisable(cap);
	}

	@Override
	public void glDisableClientState(int array) {
		gl.glDisableClientState(array);
	}

	@Override
	public void glDrawArrays(int mode, int first, int count) {
		gl.glDrawArrays(mode, first, count);
	}

	@Override
	public void glEnable(int cap) {
		gl.glEnable(cap);
	}

	@Override
	public void glEnableClientState(int array) {
		gl.glEnableClientState(array);
	}

	@Override
	public int glGenTexture() {
		gl.glGenTextures(1, ids, 0);
		return ids[0];
	}

	@Override
	public void glLineWidth(float width) {
		gl.glLineWidth(width);
	}

	@Override
	public void glLoadMatrixf(float[] m, int offset) {
		gl.glLoadMatrixf(m, offset);
	}

	@Override
	public void glMatrixMode(int mode) {
		gl.glMatrixMode(mode);
	}

	@Override
	public void glScissor(int x, int y, int width, int height) {
		gl.glScissor(x, y, width, height);
	}

	@Override
	public void glTexCoordPointer(int size, int type, int stride, Buffer pointer) {
		gl.glTexCoordPointer(size, type, stride, pointer);
	}

	@Override
	public void glTexImage2D(int target, int level, Bitmap bitmap, int border) {
		// GLUtils uploads to the texture bound in the current GL context, not through the wrapped
		// object, so glBindTexture must come first.
		GLUtils.texImage2D(target, level, bitmap, border);
	}

	@Override
	public void glTexParameterf(int target, int pname, float param) {
		gl.glTexParameterf(target, pname, param);
	}

	@Override
	public void glVertexPointer(int size, int type, int stride, Buffer pointer) {
		gl.glVertexPointer(size, type, stride, pointer);
	}

	@Override
	public void glViewport(int x, int y, int width, int height) {
		gl.glViewport(x, y, width, height);
	}
}
