package com.tf.common.i18n;

import java.util.Locale;

/**
 * The locale the program works in.
 */
public class LocaleSettings {
	private LocaleSettings() {
	}

	public static Locale getLocale() {
		return Locale.getDefault();
	}
}
