package com.tf.common.control;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Message and question boxes over a window, with JOptionPane's types and answers.
 */
public class MessageBox {
	private MessageBox() {
	}

	public static void showMessage(Component parent, String message, String title, int type) {
		JOptionPane.showMessageDialog(parent, message, title, type);
	}

	/** Asks over the active window; gives 0 for yes, 1 for no, 2 for cancel, -1 when closed. */
	public static int showConfirmDialog(String message, int optionType, int type) {
		return JOptionPane.showConfirmDialog(java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
				message, com.tf.cvcalc.view.ViewContext.getActiveSheetView().getApplicationName(), optionType, type);
	}
}
