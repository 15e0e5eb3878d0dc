package com.tf.common.control;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A number field with up and down arrows, kept between a minimum and a maximum.
 */
public class TFSpinControl extends JSpinner {

	public TFSpinControl() {
		super(new SpinnerNumberModel(Double.valueOf(0), null, null, Double.valueOf(1)));
	}

	public void setMinimum(double min) {
		((SpinnerNumberModel) getModel()).setMinimum(min);
	}

	public void setMaximum(double max) {
		((SpinnerNumberModel) getModel()).setMaximum(max);
	}

	/** The field's text as typed, whole numbers without a fraction. */
	public String getText() {
		return ((DefaultEditor) getEditor()).getTextField().getText();
	}
}
