/*
 * Checks that AppI18N.get returns text with a lone percent sign unchanged, and formats the text
 * when arguments are given.
 */
package com.badlogic.gdx.property;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AppI18NTest {

	@Test
	public void aTextWithAPercentSignIsGivenAsItIs() {
		assertEquals("100%", AppI18N.get("100%"));
		assertEquals("5 of 10%", AppI18N.get("%d of 10%%", 5));
	}
}
