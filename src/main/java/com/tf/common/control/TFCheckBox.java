package com.tf.common.control;

import javax.swing.JCheckBox;

/**
 * A check box with a state: 0 off, 1 on, 2 mixed (cells that differ), shown off until clicked.
 */
public class TFCheckBox extends JCheckBox {
	private boolean mixed;

	public TFCheckBox() {
		addActionListener(e -> mixed = false);
	}

	public void setCheckState(int state) {
		mixed = state == 2;
		setSelected(state == 1);
	}

	public int getCheckState() {
		return mixed ? 2 : isSelected() ? 1 : 0;
	}
}
