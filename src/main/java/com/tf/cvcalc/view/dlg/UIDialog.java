package com.tf.cvcalc.view.dlg;

import com.tf.calc.view.CalcSheetView;

/**
 * A dialog whose hooks are {@link #loadResource()} and {@link #bindControls()}.
 */
public abstract class UIDialog extends ResourceDialog {

	/** isTransientPossible: the dialog is modal, and may hide while another takes input. */
	public UIDialog(CalcSheetView owner, boolean isTransientPossible) {
		super(owner, isTransientPossible);
	}

	protected void loadLayout() {
		loadResource();
	}

	protected void initControls() {
		bindControls();
	}

	protected void loadResource() {
	}

	protected void bindControls() {
	}
}
