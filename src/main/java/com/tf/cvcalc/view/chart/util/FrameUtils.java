package com.tf.cvcalc.view.chart.util;

import java.awt.Frame;

import com.tf.cvcalc.view.CalcMainFrame;

/**
 * Finds the frames of the program's windows.
 */
public class FrameUtils {
	private FrameUtils() {
	}

	/** The frame a main window shows in: the window itself. */
	public static Frame getFrame(CalcMainFrame main) {
		return main;
	}
}
