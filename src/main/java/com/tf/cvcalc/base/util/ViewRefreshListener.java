package com.tf.cvcalc.base.util;

/**
 * Shows the book anew when something it shows changed.
 */
public interface ViewRefreshListener {
	void refreshView();
}
