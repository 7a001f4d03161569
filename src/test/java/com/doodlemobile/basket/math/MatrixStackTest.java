/*
 * Checks MatrixStack by mapping points through its top matrix with apply. It covers the 2D
 * orthographic projection, the push helpers that multiply into the top, and pops that restore
 * earlier levels.
 */
package com.doodlemobile.basket.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MatrixStackTest {

	/** Where the stack's top puts the point (x, y). */
	static float[] apply(MatrixStack ms, float x, float y) {
		float[] m = ms.get();
		// The matrix is column-major as in OpenGL, so x' = m[0]x + m[4]y + m[12] and y' = m[1]x +
		// m[5]y + m[13].
		return new float[] { m[0] * x + m[4] * y + m[12], m[1] * x + m[5] * y + m[13] };
	}

	static void assertPoint(float x, float y, float[] p) {
		assertEquals(x, p[0], 1e-5f);
		assertEquals(y, p[1], 1e-5f);
	}

	@Test
	public void orthoIsCentredWithYDown() {
		MatrixStack ms = new MatrixStack();
		ms.load_ortho2d(0, 0, 800, 480);
		// Centred with y down: (400, -240) in an 800x480 view maps to (1, 1).
		assertPoint(1, 1, apply(ms, 400, -240));
		assertPoint(-1, -1, apply(ms, -400, 240));
		assertPoint(0, 0, apply(ms, 0, 0));
	}

	@Test
	public void pushesMultiplyIntoTheTopAndPopRestoresIt() {
		MatrixStack ms = new MatrixStack();
		ms.load_ortho2d(0, 0, 200, 100);
		ms.push();
		// In a 200-wide view, 50 pixels is 50 / 100 = 0.5 in clip space.
		ms.push_translate(50, 0);
		assertPoint(0.5f, 0, apply(ms, 0, 0));
		// One pop undoes both push and push_translate, so push_translate multiplies into the
		// current top without adding a level.
		ms.pop();
		assertPoint(0, 0, apply(ms, 0, 0));

		ms = new MatrixStack();
		ms.push();
		ms.push_translate(10, 20);
		ms.push_rotation(MathUtil.PI / 2);
		ms.push_scale(2, 3);
		// (1, 1) scaled to (2, 3), rotated a quarter turn to (-3, 2), moved to (7, 22)
		assertPoint(7, 22, apply(ms, 1, 1));
		// Trace: (0, 2) halved to (0, 1), scaled to (0, 3), turned to (-3, 0), moved to (7, 20).
		ms.push_scale(0.5f);
		assertPoint(7, 20, apply(ms, 0, 2));
		ms.pop();
		assertPoint(1, 1, apply(ms, 1, 1));
	}

	@Test
	public void deepNestingKeepsEveryLevel() {
		MatrixStack ms = new MatrixStack();
		for (int i = 0; i < 40; i++) {
			ms.push();
			ms.push_translate(1, 0);
		}
		assertPoint(40, 0, apply(ms, 0, 0));
		// Only 39 of the 40 levels are popped, leaving one translate of 1.
		for (int i = 0; i < 39; i++)
			ms.pop();
		assertPoint(1, 0, apply(ms, 0, 0));
	}
}
