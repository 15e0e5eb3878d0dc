package com.tf.calc.ctrl.filter;

import static com.tf.calc.ctrl.filter.CalcOptions.PREFS;

/**
 * What the user's windows show, kept between runs: the formula bar, the status bar and comments.
 */
public class ViewPreferences {
	private ViewPreferences() {
	}

	/** 0 no comments, 1 indicators only, 2 comments and indicators. */
	public static byte getCommentDisplayMode() {
		return (byte) PREFS.getInt("CommentDisplayMode", 1);
	}

	public static void setCommentDisplayMode(byte mode) {
		PREFS.putInt("CommentDisplayMode", mode);
	}

	public static boolean isStatusBarVisible() {
		return PREFS.getBoolean("StatusBar", true);
	}

	public static void setStatusBarVisible(boolean visible) {
		PREFS.putBoolean("StatusBar", visible);
	}

	public static boolean isFormulaBarVisible() {
		return PREFS.getBoolean("FormulaBar", true);
	}

	public static void setFormulaBarVisible(boolean visible) {
		PREFS.putBoolean("FormulaBar", visible);
	}
}
