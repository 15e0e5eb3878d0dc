package com.tf.cvcalc.view;

/**
 * The names of the changes a view tells its listeners about.
 */
public class ViewProperties {
	public static final String SELECTION = "selection";

	private ViewProperties() {
	}

	public static boolean isSelectionChange(String propertyName) {
		return SELECTION.equals(propertyName);
	}
}
