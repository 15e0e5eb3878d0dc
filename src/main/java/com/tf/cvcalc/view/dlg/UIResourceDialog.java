package com.tf.cvcalc.view.dlg;

import java.awt.Component;

import com.tf.calc.view.CalcSheetView;

/**
 * A dialog whose bind hook is {@link #bindComponents()}.
 */
public abstract class UIResourceDialog extends ResourceDialog {

	public UIResourceDialog(CalcSheetView owner, boolean modal) {
		super(owner, modal);
	}

	public UIResourceDialog(CalcSheetView owner, boolean modal, int dialogId) {
		super(owner, modal, dialogId);
	}

	protected Component findComponent(String id) {
		return getControl(id);
	}

	protected void initControls() {
		bindComponents();
	}

	protected void bindComponents() {
	}
}
