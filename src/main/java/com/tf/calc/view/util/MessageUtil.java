package com.tf.calc.view.util;

import java.awt.KeyboardFocusManager;

import javax.swing.JOptionPane;

import com.tf.calc.doc.CalcResources;
import com.tf.common.control.MessageBox;
import com.tf.cvcalc.view.ViewContext;

/**
 * Shows the program's messages, by string id, over the active window.
 */
public class MessageUtil {
	private MessageUtil() {
	}

	/** Shows the message of the id; the type is a JOptionPane message type. */
	public static void showMessage(String id, int messageType) {
		showText(CalcResources.getString(id), messageType);
	}

	/** Shows the text; the type is a JOptionPane message type. */
	public static void showText(String text, int messageType) {
		MessageBox.showMessage(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
				text, ViewContext.getActiveSheetView().getApplicationName(), messageType);
	}

	/** Asks the question of the id; the option type and the answer are JOptionPane's. */
	public static int showConfirm(String id, int optionType) {
		return MessageBox.showConfirmDialog(CalcResources.getString(id), optionType, JOptionPane.WARNING_MESSAGE);
	}
}
