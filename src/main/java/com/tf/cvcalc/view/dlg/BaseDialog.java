package com.tf.cvcalc.view.dlg;

import com.tf.calc.view.CalcSheetView;
import com.tf.cvcalc.view.CalcMainFrame;

/**
 * A dialog whose hooks are {@link #loadResource()} and {@link #findControls()}.
 */
public abstract class BaseDialog extends ResourceDialog {

	public BaseDialog(CalcSheetView owner, boolean modal) {
		super(owner, modal);
	}

	/** The frame is the program's one kind of main window, a CalcSheetView. */
	public BaseDialog(CalcMainFrame owner, boolean modal) {
		super((CalcSheetView) owner, modal);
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
