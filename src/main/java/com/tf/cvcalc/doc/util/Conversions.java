package com.tf.cvcalc.doc.util;

/**
 * Conversions of settings' values.
 */
public class Conversions {
	private Conversions() {
	}

	/** The value as a whole number, or the default when it is null or no number. */
	public static int toInt(Object value, int dflt) {
		try {
			return Integer.parseInt(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}
}
