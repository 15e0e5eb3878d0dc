package com.tf.calc.doc;

import java.util.ResourceBundle;

/**
 * The program's strings: dialog texts and messages, by key.
 */
public class CalcResources {
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.tf.calc.doc.resources.dlg.DlgResource");

	private CalcResources() {
	}

	public static String getString(String key) {
		return BUNDLE.getString(key);
	}

	/** The find and replace dialog's texts: its replace title, its two search orders and its find title. */
	public static String[] getFindReplaceTitles() {
		return new String[] {getString("ID_TOOLTIPS_REPLACE"), getString("IDS_FIND_BY_ROWS"), getString("IDS_FIND_BY_COLUMNS"),
				getString("ID_TOOLTIPS_FIND")};
	}
}
