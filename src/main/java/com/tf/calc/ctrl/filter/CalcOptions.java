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
}
