package com.tf.calc.ctrl.filter;

import java.util.prefs.Preferences;

/**
 * The user's program settings, kept between runs.
 */
public class CalcOptions {
	/** Where all the settings are kept. */
	public static final Preferences PREFS = Preferences.userNodeForPackage(CalcOptions.class);

	private CalcOptions() {
	}

	/** The number of sheets in a new book. */
	public static int getSheetCount() {
		return PREFS.getInt("SheetCount", 3);
	}

	public static void setSheetCount(int count) {
		PREFS.putInt("SheetCount", count);
	}

	/** The directory files are opened from and saved to at first. */
	public static String getDefaultFilePath() {
		return PREFS.get("DefaultFilePath", System.getProperty("user.home"));
	}

	public static void setDefaultFilePath(String path) {
		PREFS.put("DefaultFilePath", path);
	}

	public static String getUserName() {
		return PREFS.get("UserName", System.getProperty("user.name"));
	}

	public static void setUserName(String name) {
		PREFS.put("UserName", name);
	}

	public static boolean isAutoSaveEnabled() {
		return PREFS.getBoolean("AutoSave", false);
	}

	public static void setAutoSaveEnabled(boolean enabled) {
		PREFS.putBoolean("AutoSave", enabled);
	}

	/** Whether the program can save books by itself: it can. */
	public static boolean isAutoSaveAvailable() {
		return true;
	}

	/** Minutes between automatic saves. */
	public static int getAutoSaveInterval() {
		return PREFS.getInt("AutoSaveInterval", 10);
	}

	public static void setAutoSaveInterval(int minutes) {
		PREFS.putInt("AutoSaveInterval", minutes);
	}

	/** How many recently used files the File menu lists. */
	public static int getRecentFileCount() {
		return PREFS.getInt("RecentFileCount", 4);
	}

	public static void setRecentFileCount(int count) {
		PREFS.putInt("RecentFileCount", count);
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
