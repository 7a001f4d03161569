package com.doodlemobile.basket.opengl;

import com.doodlemobile.basket.util.Util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Direct float memory for vertices and texture coordinates; getNativePointer is the handle the
 * Util draw functions take.
 */
public class NativeBuffer {
	public final FloatBuffer buffer;
	final long pointer;

	NativeBuffer(int bytes) {
		// Direct and in native order so GL reads the floats in place; 30 bytes give 7 floats, and
		// size() then reports 28.
		buffer = ByteBuffer.allocateDirect(bytes).order(ByteOrder.nativeOrder()).asFloatBuffer();
		// The handle holds the buffer weakly, so the buffer must be kept alive elsewhere while its
		// handle is in use.
		pointer = Util.handle(this);
	}

	/** The size is in bytes, four per float. */
	public static NativeBuffer alloc(int bytes) {
		return new NativeBuffer(bytes);
	}

	public long getNativePointer() {
		return pointer;
	}

	/** Capacity in bytes. */
	public int size() {
		return buffer.capacity() * 4;
	}

	/** The index counts floats. */
	public void setFloat(int index, float v) {
		// An absolute put leaves the position at 0, where GL starts reading.
		buffer.put(index, v);
	}

	/**
	 * Writes the rectangle as 8 floats from the float offset: the corners (x1,y1) (x2,y1) (x1,y2)
	 * (x2,y2), in triangle-strip order.
	 */
	public void writeRect2D(int offset, float x1, float y1, float x2, float y2) {
		// Writing past capacity throws IndexOutOfBoundsException.
		buffer.put(offset, x1).put(offset + 1, y1).put(offset + 2, x2).put(offset + 3, y1);
		buffer.put(offset + 4, x1).put(offset + 5, y2).put(offset + 6, x2).put(offset + 7, y2);
	}
}
