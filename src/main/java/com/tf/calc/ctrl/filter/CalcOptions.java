package com.tf.calc.ctrl.filter;

import java.util.prefs.Preferences;

/**
 * The user's program settings, kept between runs.
 */
public class CalcOptions {
	private static final Preferences PREFS = Preferences.userNodeForPackage(CalcOptions.class);

	private CalcOptions() {
	}

	/** The number of sheets in a new book. */
	public static int getSheetCount() {
		return PREFS.getInt("SheetCount", 3);
	}

	/** The directory of the files made for the user's language, such as the template archives. */
	public static String getLanguagePath() {
		return PREFS.get("LanguagePath", "lang");
	}

	/** The directory of the user's own templates. */
	public static String getTemplatePath() {
		return PREFS.get("TemplatePath", "templates");
	}
}
