package com.tf.calc.view.util;

import java.awt.Container;

import com.tf.calc.view.CalcSheetView;

/**
 * Helpers of the main window's view.
 */
public class ViewUtil {
	private ViewUtil() {
	}

	/** Shows and hides the window's parts as the view settings now say, and lays it out anew. */
	public static void updateComponentTree(Container window) {
		((CalcSheetView) window).getMainBean().applyViewSettings();
		window.validate();
		window.repaint();
	}
}
