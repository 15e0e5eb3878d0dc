package com.tf.cvcalc.view.dlg;

import com.tf.calc.view.CalcSheetView;

/**
 * A dialog whose hooks are {@link #loadResource()} and {@link #findControls()}.
 */
public abstract class BaseDialog extends ResourceDialog {

	public BaseDialog(CalcSheetView owner, boolean modal) {
		super(owner, modal);
	}

	protected void loadLayout() {
		loadResource();
	}

	protected void initControls() {
		findControls();
	}

	protected void loadResource() {
	}

	protected void findControls() {
	}
}
