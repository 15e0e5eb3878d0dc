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
}
