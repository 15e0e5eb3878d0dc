package com.tf.calc.view;

import java.awt.EventQueue;
import java.awt.Frame;

/**
 * Opens the main window as its main method does, and runs test steps on the event thread.
 */
class WindowTestSupport {
	interface Step {
		void run() throws Exception;
	}

	static void onEdt(Step step) throws Exception {
		Exception[] failure = new Exception[1];
		EventQueue.invokeAndWait(() -> {
			try {
				step.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	/** Starts the program and returns its window. */
	static CalcSheetView open() throws Exception {
		for (Frame frame : Frame.getFrames()) {
			frame.dispose();
		}
		CalcSheetView.main(new String[0]);
		CalcSheetView[] view = new CalcSheetView[1];
		onEdt(() -> {
			for (Frame frame : Frame.getFrames()) {
				if (frame instanceof CalcSheetView && frame.isShowing()) {
					view[0] = (CalcSheetView) frame;
				}
			}
		});
		return view[0];
	}
}
