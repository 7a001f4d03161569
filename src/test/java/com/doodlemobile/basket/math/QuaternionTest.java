/*
 * Turns a quarter about the unnormalised axis (0, 0, 2); the matrix's first column must become (0,
 * 1), taking x to y.
 */
package com.doodlemobile.basket.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QuaternionTest {

	@Test
	public void aQuarterTurnAboutZTakesXToY() {
		Quaternion q = new Quaternion();
		q.loadWith(MathUtil.PI / 2, 0, 0, 2);
		Matrix matrix = new Matrix();
		q.getMatrix(matrix);
		assertEquals(0, matrix.m[0], 1e-6f);
		assertEquals(1, matrix.m[1], 1e-6f);
	}
}
