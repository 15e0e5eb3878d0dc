package com.tf.calc.view.ui;

import com.tf.cvcalc.view.ViewContext;

/**
 * Brings the active window's view up to date with its book.
 */
public class ViewRefresher {
	public static final ViewRefresher instance = new ViewRefresher();

	public void refresh() {
		ViewContext.getActiveSheetView().getBookView().updateView();
	}
}
