package com.tf.cvcalc.view.dlg;

import java.awt.Component;

import com.tf.calc.view.CalcSheetView;

/**
 * A dialog with a mode, read by its hooks; its OK hook is {@link #execute()}, its Cancel hook
 * {@link #cancel()}.
 */
public abstract class BaseEditDialog extends ResourceDialog {

	public BaseEditDialog(CalcSheetView owner, boolean modal, int mode) {
		super(owner, modal, mode);
	}

	protected int getMode() {
		return getDialogId();
	}

	protected void loadLayoutFile(String uiPath, String bundle, ClassLoader loader) {
		loadUI(uiPath, bundle, loader);
	}

	protected Component getComponentByName(String id) {
		return getControl(id);
	}

	protected void onOk() {
		execute();
	}

	protected void onCancel() {
		cancel();
	}

	protected void execute() {
	}

	protected void cancel() {
	}
}
