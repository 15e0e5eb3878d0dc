/*
 * Sends a window-closing event to the owning function-arguments dialog's onCancel, and ignores
 * events whose source is any other window.
 */
package com.tf.calc.view.dlg;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowCloseListener
	extends WindowAdapter {	
	private final FunctionArgumentsDialog owner;
	
	DialogWindowCloseListener(FunctionArgumentsDialog argOwner) {
		owner = argOwner;
	}
	
	public void windowClosing(WindowEvent e) {
		if(e.getSource() == owner) {
			owner.onCancel();
		}
	}
}
