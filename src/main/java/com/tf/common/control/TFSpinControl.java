package com.tf.common.control;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import com.tf.common.event.SpinEvent;
import com.tf.common.event.SpinListener;

/**
 * A number field with up and down arrows, which may show blank for "no one value". Its spin
 * listeners hear of the user's changes only, not of {@link #setValue(double)}.
 */
public class TFSpinControl extends JPanel {
	private final SpinnerNumberModel model = new SpinnerNumberModel(0.0, 0.0, 100.0, 1.0);
	private final JSpinner spinner = new JSpinner(model);
	private final List<SpinListener> listeners = new ArrayList<>();
	private boolean blank;
	private boolean adjusting;

	public TFSpinControl() {
		super(new BorderLayout());
		spinner.setEditor(new JSpinner.NumberEditor(spinner, "0.##"));
		add(spinner);
		spinner.addChangeListener(e -> {
			if (!adjusting) {
				blank = false;
				listeners.forEach(l -> l.onSpinChanged(new SpinEvent(this)));
			}
		});
	}

	public void setMinimum(double min) {
		model.setMinimum(min);
	}

	public void setMaximum(double max) {
		model.setMaximum(max);
	}

	public double getValue() {
		return model.getNumber().doubleValue();
	}

	public void setValue(double value) {
		adjusting = true;
		model.setValue(value);
		adjusting = false;
		setBlank(false);
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		spinner.setEnabled(enabled);
	}

	/** Shows no value, until the user gives one. */
	public void setBlank(boolean blank) {
		this.blank = blank;
		JSpinner.NumberEditor editor = (JSpinner.NumberEditor) spinner.getEditor();
		editor.getTextField().setText(blank ? "" : editor.getFormat().format(getValue()));
	}

	/** The field's text as typed. */
	public String getText() {
		return ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().getText();
	}

	public boolean isBlank() {
		return blank;
	}

	public void addSpinListener(SpinListener listener) {
		listeners.add(listener);
	}
}
