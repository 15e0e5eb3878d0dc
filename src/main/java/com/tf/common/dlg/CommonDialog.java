package com.tf.common.dlg;

import java.awt.Frame;

import com.tf.calc.view.CalcSheetView;
import com.tf.cvcalc.view.dlg.ResourceDialog;

/**
 * A modal dialog over the main window that closes on Cancel, Esc or its close box, and then
 * hears of it through {@link #onDialogClosed}.
 */
public class CommonDialog extends ResourceDialog {

	public CommonDialog(Frame frame) {
		this(frame, 0);
	}

	/** buttonMode: the buttons it shows, as its layout has them. */
	public CommonDialog(Frame frame, int buttonMode) {
		super((CalcSheetView) frame, true);
	}

	protected void onCancel() {
		dispose();
	}

	/** Called once the dialog's window has closed. */
	public void onDialogClosed(CommonDialog dialog) {
	}
}
