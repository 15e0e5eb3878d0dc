package com.tf.cvcalc.base.format;

import java.util.Locale;

/**
 * Names of the locales, as files made for one language carry them.
 */
public class LocaleNames {
	private LocaleNames() {
	}

	/** The suffix of the locale's files, such as "de"; "" for English, the program's own language. */
	public static String getSuffix(Locale locale) {
		return locale.getLanguage().equals(Locale.ENGLISH.getLanguage()) ? "" : locale.getLanguage();
	}
}
