/*
 * Checks that replacements are given as start and length in the original text, however earlier
 * ones changed its length.
 */
package com.tf.calc.view.dlg;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Replacements given in the original text's positions. */
public class StringEditBufferTest {
	private static String edit(String text, Object... replacements) {
		StringEditBuffer buffer = new StringEditBuffer(text);
		for (int i = 0; i < replacements.length; i += 3) {
			buffer.replaceRange((Integer) replacements[i], (Integer) replacements[i + 1], (String) replacements[i + 2]);
		}
		return buffer.getText();
	}

	@Test
	public void laterReplacementsFollowTheLengthChangesOfEarlierOnes() {
		// Replacing bc at 1 with XYZW adds two characters, yet 4, 1 still replaces the original e,
		// giving aXYZWdQf.
		assertEquals("aXYZWdQf", edit("abcdef", 1, 2, "XYZW", 4, 1, "Q"));
		assertEquals("a B CCCCC  e", edit("a bb ccc dddd e", 2, 2, "B", 5, 3, "CCCCC", 9, 4, ""));
	}
}
