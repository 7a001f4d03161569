/*
 * Declares a callback that receives a committed text string.
 */
package com.doodlemobile.basket.test;

public interface IEditText {
	public interface TextListener {
		public void commitText(String text);
	}
}
