package com.tf.cvcalc.base.format;

/**
 * The built-in number formats, by index: 0 is General, 49 is Text.
 */
public class FormatTypes {
	private static final int TEXT = 49;

	private FormatTypes() {
	}

	public static boolean isValid(int index) {
		return index >= 0 && index <= TEXT;
	}

	public static boolean isText(int index) {
		return index == TEXT;
	}
}
