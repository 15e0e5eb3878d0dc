package com.tf.cvcalc.base.format;

/**
 * The decimal and thousands separators numbers show and are typed with, when the user sets
 * them instead of the standard "." and ",". They hold for the whole program.
 */
public class NumberFormatSymbols {
	private static boolean custom;
	private static char decimal = '.';
	private static char thousands = ',';

	/** Whether the separators set here hold, rather than "." and ",". */
	public static void setCustomSeparators(boolean on) {
		custom = on;
	}

	public void setDecimalSeparator(char c) {
		decimal = c;
	}

	public void setThousandsSeparator(char c) {
		thousands = c;
	}

	/** A number's text with the separators set in place of "." and ",". */
	public static String toLocal(String number) {
		if (!custom) {
			return number;
		}
		StringBuilder text = new StringBuilder(number);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			text.setCharAt(i, c == '.' ? decimal : c == ',' ? thousands : c);
		}
		return text.toString();
	}

	/** Typed text with the decimal separator set made ".". */
	public static String toStandard(String typed) {
		return custom ? typed.replace(decimal, '.') : typed;
	}
}
