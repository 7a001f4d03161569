package com.doodlemobile.basket.util;

import com.doodlemobile.basket.GLHelper;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.opengl.NativeBuffer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;

public class Util {

	/**
	 * Handles: the matrices and buffers that the draw functions take as longs are looked up here.
	 * A handle is a slot number plus one, so 0 is never a handle; a slot is reused once its
	 * object is collected.
	 */
	static class Handle extends WeakReference<Object> {
		/**
		 * The index in handles; the handle is this plus one.
		 */
		final int slot;

		Handle(Object o, int slot) {
			// Registered with collected, so the slot is offered again once the object is
			// collected.
			super(o, collected);
			this.slot = slot;
		}
	}

	static final ReferenceQueue<Object> collected = new ReferenceQueue<Object>();
	static final ArrayList<Handle> handles = new ArrayList<Handle>();

	public static synchronized long handle(Object o) {
		// At most one freed slot is reused per call; otherwise the list grows by one.
		Handle h = (Handle) collected.poll();
		int slot = h == null ? handles.size() : h.slot;
		h = new Handle(o, slot);
		if (slot == handles.size())
			handles.add(h);
		else
			handles.set(slot, h);
		// Slot 0 becomes handle 1, leaving 0 to mean no object.
		return slot + 1;
	}

	public static synchronized Object object(long handle) {
		// Gives null for 0 and for a collected object. A handle is only meaningful while its
		// object lives, since a reused slot then resolves to the newer object.
		return handle == 0 ? null : handles.get((int) handle - 1).get();
	}

	/**
	 * Column-major identity, loaded for matrix handle 0.
	 */
	static final float[] IDENTITY = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };
	/**
	 * 32 bytes, 8 floats, one quad each; rewritten on every single-rectangle draw.
	 */
	static final NativeBuffer quad = NativeBuffer.alloc(32), quadTexcoords = NativeBuffer.alloc(32);

	/** There is no JNI library: what was native is Java, so there is nothing to load. */
	public static void EnsureJNI() {
	}

	public static int[] copyOf(int[] original, int newLength) {
		return Arrays.copyOf(original, newLength);
	}

	/** The copy has the component type of the original, so it casts back to the original's type. */
	public static <T> T[] copyOf(T[] original, int newLength) {
		// New slots past the original length are null, which MatrixStack.push relies on to
		// allocate them.
		return Arrays.copyOf(original, newLength);
	}

	public static byte[] InputStreamToByteArray(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// read returns -1 at end of stream, ending the loop.
		for (int n; (n = is.read(b)) > 0;)
			out.write(b, 0, n);
		return out.toByteArray();
	}

	/**
	 * Loads the top of the matrix stack with that handle (0: identity, the viewport spanning
	 * -1..1) as the modelview matrix, sets the colour and the vertex array.
	 */
	static GLCommon begin(long matrix, FloatBuffer vertices, float r, float g, float b, float a) {
		GLCommon gl = GLHelper.gl;
		gl.glMatrixMode(GLCommon.GL_MODELVIEW);
		// The handle must be a MatrixStack's; its current top is loaded.
		gl.glLoadMatrixf(matrix == 0 ? IDENTITY : ((MatrixStack) object(matrix)).get(), 0);
		gl.glColor4f(r, g, b, a);
		gl.glEnableClientState(GLCommon.GL_VERTEX_ARRAY);
		// Two floats per vertex, packed with no stride.
		gl.glVertexPointer(2, GLCommon.GL_FLOAT, 0, vertices);
		return gl;
	}

	static GLCommon beginUntextured(long matrix, FloatBuffer vertices, float r, float g, float b, float a) {
		GLCommon gl = begin(matrix, vertices, r, g, b, a);
		// Texturing and the texture coordinate array are turned off, so state left by a textured
		// draw does not apply.
		gl.glDisable(GLCommon.GL_TEXTURE_2D);
		gl.glDisableClientState(GLCommon.GL_TEXTURE_COORD_ARRAY);
		return gl;
	}

	/**
	 * Draws count quads of 4 (x, y) vertices each (the writeRect2D order), from quad first on.
	 */
	public static void renderQuads(long matrix, FloatBuffer vertices, FloatBuffer texcoords,
			int textureId, int first, int count, float r, float g, float b, float a) {
		GLCommon gl = begin(matrix, vertices, r, g, b, a);
		gl.glEnable(GLCommon.GL_TEXTURE_2D);
		gl.glBindTexture(GLCommon.GL_TEXTURE_2D, textureId);
		gl.glEnableClientState(GLCommon.GL_TEXTURE_COORD_ARRAY);
		gl.glTexCoordPointer(2, GLCommon.GL_FLOAT, 0, texcoords);
		// One strip per quad: with first 2, vertices 8 to 11, that is floats 16 to 23. A count of
		// 0 draws nothing.
		for (int i = first; i < first + count; i++)
			gl.glDrawArrays(GLCommon.GL_TRIANGLE_STRIP, i * 4, 4);
	}

	static FloatBuffer buffer(long pointer) {
		// The handle must be a NativeBuffer's.
		return ((NativeBuffer) object(pointer)).buffer;
	}

	/** A filled rectangle without texture. */
	public static void nativeRenderRect(long matrix, float left, float top, float right,
			float bottom, float r, float g, float b, float a) {
		// top is passed as y1, so the strip's first two corners are the top ones.
		quad.writeRect2D(0, left, top, right, bottom);
		beginUntextured(matrix, quad.buffer, r, g, b, a)
				.glDrawArrays(GLCommon.GL_TRIANGLE_STRIP, 0, 4);
	}

	/** A textured rectangle at (x, y) of size (w, h), showing the texture from (u, v) on by (uw, vh). */
	public static void nativeRenderRect1(long matrix, int textureId, float r, float g, float b,
			float a, float x, float y, float w, float h, float u, float v, float uw, float vh) {
		// Corners run from (x, y) to (x + w, y + h), with texture coordinates in the same order.
		quad.writeRect2D(0, x, y, x + w, y + h);
		quadTexcoords.writeRect2D(0, u, v, u + uw, v + vh);
		renderQuads(matrix, quad.buffer, quadTexcoords.buffer, textureId, 0, 1, r, g, b, a);
	}

	/** count rectangles of 8 floats each from both buffers, as NativeBuffer.writeRect2D writes them. */
	public static void nativeRenderRects(long matrix, long vertexBuffer, long texcoordBuffer,
			int textureId, int count, float r, float g, float b, float a) {
		renderQuads(matrix, buffer(vertexBuffer), buffer(texcoordBuffer), textureId, 0, count,
				r, g, b, a);
	}

	/** The closed outline through count (x, y) vertices. */
	public static void nativeRenderPolygon(long matrix, long vertexBuffer, int count, float r,
			float g, float b, float a, float lineWidth) {
		// A line loop joins the last vertex back to the first.
		nativeRenderVertices(GLCommon.GL_LINE_LOOP, matrix, vertexBuffer, lineWidth, count, r, g, b, a);
	}

	/** count (x, y) vertices drawn as the primitive mode (a GL_* primitive). */
	public static void nativeRenderVertices(int mode, long matrix, long vertexBuffer,
			float lineWidth, int count, float r, float g, float b, float a) {
		GLCommon gl = beginUntextured(matrix, buffer(vertexBuffer), r, g, b, a);
		// Set on every call; it only affects line primitives.
		gl.glLineWidth(lineWidth);
		gl.glDrawArrays(mode, 0, count);
	}
}
