package com.tf.cvcalc.view.dlg;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import com.tf.calc.view.CalcSheetView;
import com.tf.cvcalc.view.CalcMainFrame;

/**
 * A dialog whose hooks are {@link #loadResource()} and {@link #findControls()}. It listens to
 * keys for the subclasses that register it, and focuses {@link #initialFocusComponent} as it
 * opens.
 */
public abstract class BaseDialog extends ResourceDialog implements KeyListener {
	/** The control focused as the dialog opens; the first control when a subclass names none. */
	protected Component initialFocusComponent;

	public BaseDialog(CalcSheetView owner, boolean modal) {
		super(owner, modal);
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				if (initialFocusComponent == null) {
					initialFocusComponent = getFocusTraversalPolicy().getFirstComponent(BaseDialog.this);
				}
				initialFocusComponent.requestFocusInWindow();
			}
		});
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

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}
}
