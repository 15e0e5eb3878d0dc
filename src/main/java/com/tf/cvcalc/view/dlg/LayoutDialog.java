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
