package com.tf.calc.view.chart.ui;

import java.util.ResourceBundle;

/**
 * The chart dialogs' texts: by key, the numbered messages and state hints, and the titles.
 */
public class ChartUIResourceManager {
	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.tf.calc.doc.chart.resources.UIResource");

	private ChartUIResourceManager() {
	}

	public static String getString(String key) {
		return BUNDLE.getString(key);
	}

	/** The message, or a page's state hint, of the number. */
	public static String getString(int id) {
		return getString("IDS_MSG_" + id);
	}

	public static String getDialogTitle(int id) {
		return getString("IDS_TITLE_" + id);
	}

	public static String getDefaultSeriesName() {
		return getString("IDS_SERIES_DEFAULT_NAME");
	}
}
