package com.tf.calc.view.chart.ui.dlg;

/**
 * What the owner of a chart dialog does at its actions, each given the dialog's code: the
 * third finishes it (OK), the fourth cancels it. The first and second step back and on
 * through a chart wizard, which this program has not; those and cancelling do nothing unless
 * the owner says.
 */
@FunctionalInterface
public interface ChartDialogListener {

	default void handleFirstAction(int code) {
	}

	default void handleSecondAction(int code) {
	}

	void handleThirdAction(int code);

	default void handleFourthAction(int code) {
	}
}
