package com.doodlemobile.basket.math;

import com.doodlemobile.basket.util.Util;

/**
 * A stack of 4x4 column-major matrices; the top is what the draw functions load, reached through
 * getNativeObj(). The push_* calls multiply into the top on the right; they push no level.
 */
public class MatrixStack {
	/**
	 * Levels above top keep their arrays, so a later push reuses them instead of allocating.
	 */
	float[][] stack = new float[32][];
	int top = 0;
	final long obj = Util.handle(this);

	public MatrixStack() {
		stack[0] = new float[16];
		Matrix.identity(stack[0]);
	}

	/** The current top, 16 floats, column-major. */
	public float[] get() {
		return stack[top];
	}

	public long getNativeObj() {
		return obj;
	}

	/**
	 * Replaces the top with a projection of a w by h area centred on (cx, cy), y pointing down.
	 */
	public void load_ortho2d(float cx, float cy, float w, float h) {
		float[] m = stack[top];
		Matrix.identity(m);
		// With cx 400 and w 800, m[12] is -1: x 0 maps to -1 and x 800 to 1.
		m[0] = 2 / w;
		// Negative, so y grows downward on screen: cy - h/2 maps to 1, the top.
		m[5] = -2 / h;
		m[12] = -2 * cx / w;
		m[13] = 2 * cy / h;
	}

	public void pop() {
		top--;
	}

	/** Duplicates the top. */
	public void push() {
		// At 32 levels the array doubles to 64; the new slots are null until first used.
		if (++top == stack.length)
			stack = Util.copyOf(stack, top * 2);
		if (stack[top] == null)
			stack[top] = new float[16];
		System.arraycopy(stack[top - 1], 0, stack[top], 0, 16);
	}

	/** Rotates by r radians: x axis towards y axis. */
	public void push_rotation(float r) {
		float[] m = stack[top];
		float c = (float) Math.cos(r), s = (float) Math.sin(r);
		// Right multiplication mixes columns 0 and 1; both old values of a row are read before
		// either is written.
		for (int i = 0; i < 4; i++) {
			float x = m[i], y = m[4 + i];
			m[i] = c * x + s * y;
			m[4 + i] = c * y - s * x;
		}
	}

	public void push_scale(float s) {
		push_scale(s, s);
	}

	public void push_scale(float sx, float sy) {
		float[] m = stack[top];
		for (int i = 0; i < 4; i++) {
			m[i] *= sx;
			m[4 + i] *= sy;
		}
	}

	public void push_translate(float x, float y) {
		float[] m = stack[top];
		// Column 3 gains x times column 0 plus y times column 1, the same as multiplying by a
		// translation on the right.
		for (int i = 0; i < 4; i++)
			m[12 + i] += m[i] * x + m[4 + i] * y;
	}
}
