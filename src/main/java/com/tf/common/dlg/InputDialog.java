package com.tf.common.dlg;

import javax.swing.JTextField;

import com.tf.calc.view.CalcSheetView;
import com.tf.com.IMain;
import com.tf.cvcalc.view.dlg.ResourceDialog;

/**
 * Asks for one entry, of the type the dialog is made for (1: a reference). OK checks the
 * entry with {@link #validateBeforeOk()}; a check that sets status 1 keeps the dialog open.
 */
public class InputDialog extends ResourceDialog {
	public static final int ACCEPTED = 0, REJECTED = 1, CANCELLED = 2;

	private JTextField inputField;
	private int status = CANCELLED;

	public InputDialog(IMain main, int dialogType) {
		super((CalcSheetView) main, true, dialogType);
	}

	protected void loadLayout() {
		loadUI("com/tf/common/dlg/resources/InputDlg.ui", "com.tf.calc.doc.resources.dlg.DlgResource",
				getClass().getClassLoader());
	}

	protected void initControls() {
		inputField = (JTextField) getControl("IDC_INPUT_TEXT");
	}

	protected void onOk() {
		status = ACCEPTED;
		validateBeforeOk();
		if (status == ACCEPTED) {
			dispose();
		}
	}

	protected void onCancel() {
		status = CANCELLED;
		dispose();
	}

	/** Checks the entry before OK closes the dialog; the entry of any type is taken as it is. */
	protected void validateBeforeOk() {
	}

	public int getSelectedType() {
		return getDialogId();
	}

	public String getReferenceText() {
		return inputField.getText();
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
