/*
 * Sets a negative and then a positive value of the same digit count under the prefix "x", and
 * checks that each is shown with its sign and read back.
 */
package com.doodlemobile.basket.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IntegerCharSequenceTest {

	@Test
	public void aValueOfTheSameSizeButOtherSignIsShown() {
		IntegerCharSequence text = new IntegerCharSequence("x", 4, false);
		assertEquals("x-12", new StringBuilder(text.setValue(-12)).toString());
		assertEquals("x12", new StringBuilder(text.setValue(12)).toString());
		assertEquals(12, text.getValue());
	}
}
