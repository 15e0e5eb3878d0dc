package com.tf.cvcalc.base.format.dlg;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.tf.cvcalc.base.format.dlg.event.ButtonEvent;
import com.tf.cvcalc.base.format.dlg.event.ButtonEventListener;

/**
 * A text field with a button beside it that asks for its text another way, such as picking
 * cells on the sheet. The button fires a ButtonEvent whose source is this.
 */
public class CVTextButton extends JPanel {
	private final JButton button = new JButton("...");
	private final JTextField field = new JTextField(20);

	public CVTextButton() {
		super(new BorderLayout(2, 0));
		add(button, BorderLayout.EAST);
		add(field, BorderLayout.CENTER);
	}

	public String getText() {
		return field.getText();
	}

	public void setText(String text) {
		field.setText(text);
	}

	/** Enables or disables the field and its button with it. */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		button.setEnabled(enabled);
		field.setEnabled(enabled);
	}

	public void requestFocus() {
		field.requestFocus();
	}

	public void addButtonEventListener(ButtonEventListener listener) {
		button.addActionListener(e -> listener.onButtonEvent(new ButtonEvent(this)));
	}
}
