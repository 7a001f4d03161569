/*
 * A mutable pair of float coordinates, both zero by default.
 */
package com.doodlemobile.basket.util;

public class Vector2 {
	public float x, y;

	public Vector2() {
	}

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
