package com.doodlemobile.basket.util;

/**
 * A rectangle in pixels, as glScissor takes it: (x, y) is the lower left corner.
 */
public class Rectangle {
	/**
	 * Integer pixels; width and height run right and up from (x, y).
	 */
	public int x, y, width, height;

	public Rectangle() {
	}
}
