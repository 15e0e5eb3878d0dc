package com.tf.calc.view.chart.ui.dlg;

/**
 * What the buttons of the open chart properties dialog do, each given the code of its page (2
 * the default page, 3 the location page): OK takes the page's input, when the page lets it,
 * and closes the dialog; Cancel closes it.
 */
public class ChartOptions {
	/** The dialog open now; it makes itself known. */
	ChartPropertiesDialog dialog;

	public void ok(int code) {
		if (dialog.getPage().validateInput()) {
			dialog.dispose();
		}
	}

	public void apply(int code) {
		dialog.getPage().validateInput();
	}

	public void reset(int code) {
		dialog.getPage().reset();
	}

	public void cancel(int code) {
		dialog.dispose();
	}
}
