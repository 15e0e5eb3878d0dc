package com.tf.cvcalc.view;

import com.tf.calc.view.CalcSheetView;

/**
 * Knows the main window the user works in.
 */
public class ViewContext {
	private static CalcSheetView activeSheetView;

	private ViewContext() {
	}

	public static CalcSheetView getActiveSheetView() {
		return activeSheetView;
	}

	public static void setActiveSheetView(CalcSheetView view) {
		activeSheetView = view;
	}
}
