package com.tf.common.font;

import java.awt.Font;

/**
 * Makes the fonts of the program's controls.
 */
public class FontFactory {
	private FontFactory() {
	}

	/** The font of the name and style, at a size in points that may have a fraction. */
	public static Font createFont(String name, int style, float size) {
		return new Font(name, style, 1).deriveFont(size);
	}
}
