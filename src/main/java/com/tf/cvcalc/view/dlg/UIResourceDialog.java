package com.tf.cvcalc.view.dlg;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import com.tf.calc.view.CalcSheetView;

/**
 * A dialog whose bind hook is {@link #bindComponents()}. It takes keys as a KeyListener with
 * nothing more to do: the root pane leads Enter to OK and Esc to Cancel.
 */
public abstract class UIResourceDialog extends ResourceDialog implements KeyListener {

	public UIResourceDialog(CalcSheetView owner, boolean modal) {
		super(owner, modal);
	}

	public UIResourceDialog(CalcSheetView owner, boolean modal, int dialogId) {
		super(owner, modal, dialogId);
	}

	protected Component findComponent(String id) {
		return getControl(id);
	}

	protected Component findControl(String id) {
		return getControl(id);
	}

	protected void initControls() {
		bindComponents();
	}

	protected void bindComponents() {
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}
}
