package com.tf.cvcalc.doc;

import com.tf.calc.ctrl.filter.CalcOptions;

/**
 * The program's settings by name, as text, kept between runs with the others.
 */
public class AppSettings {
	private static final AppSettings INSTANCE = new AppSettings();

	public static AppSettings getInstance() {
		return INSTANCE;
	}

	/** The setting's value, or null when it has none. */
	public Object get(String key) {
		return CalcOptions.PREFS.get(key, null);
	}

	public void put(String key, String value) {
		CalcOptions.PREFS.put(key, value);
	}
}
