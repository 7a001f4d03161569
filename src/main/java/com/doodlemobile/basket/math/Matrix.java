package com.doodlemobile.basket.math;

import com.doodlemobile.basket.util.Util;

/**
 * One 4x4 column-major matrix, reached through the handle getNativeObj().
 */
public class Matrix {
	public final float[] m = new float[16];
	final long obj = Util.handle(this);

	public Matrix() {
		identity(m);
	}

	static void identity(float[] m) {
		// Indices 0, 5, 10 and 15 are the diagonal.
		for (int i = 0; i < 16; i++)
			m[i] = i % 5 == 0 ? 1 : 0;
	}

	public long getNativeObj() {
		return obj;
	}

	/** Loads the rotation of the unit quaternion (c, x, y, z), c being the scalar part. */
	static void nativeloadquat(long obj, float c, float x, float y, float z) {
		float[] m = ((Matrix) Util.object(obj)).m;
		// Identity first, so the last row and column stay 0, 0, 0, 1.
		identity(m);
		m[0] = 1 - 2 * (y * y + z * z);
		// Column-major: m[1] is row 1 of column 0. A 90-degree turn about z, with c = z = 0.7071,
		// gives m[0] 0, m[1] 1, m[4] -1, taking x onto y.
		m[1] = 2 * (x * y + c * z);
		m[2] = 2 * (x * z - c * y);
		m[4] = 2 * (x * y - c * z);
		m[5] = 1 - 2 * (x * x + z * z);
		m[6] = 2 * (y * z + c * x);
		m[8] = 2 * (x * z + c * y);
		m[9] = 2 * (y * z - c * x);
		m[10] = 1 - 2 * (x * x + y * y);
	}
}
