package com.tf.cvcalc.view.dlg;

import com.tf.calc.view.CalcSheetView;

/**
 * A dialog whose hooks are {@link #initComponents()}, {@link #confirm()} and {@link #cancel()}.
 */
public abstract class LayoutDialog extends ResourceDialog {

	/** ro: the dialog is modal. */
	public LayoutDialog(CalcSheetView owner, boolean ro) {
		super(owner, ro);
	}

	/** mode: what the dialog edits, which its hooks read with {@link #getMode()}. */
	public LayoutDialog(CalcSheetView owner, boolean ro, int mode) {
		super(owner, ro, mode);
	}

	protected int getMode() {
		return getDialogId();
	}

	protected String getResourceString(String key) {
		return getString(key);
	}

	protected void loadLayoutFile(String uiPath, String bundle, ClassLoader loader) {
		loadUI(uiPath, bundle, loader);
	}

	protected Object findComponent(String id) {
		return getControl(id);
	}

	protected void initControls() {
		initComponents();
	}

	protected void onOk() {
		confirm();
	}

	protected void onCancel() {
		cancel();
	}

	protected void initComponents() {
	}

	protected void confirm() {
	}

	protected void cancel() {
	}
}
