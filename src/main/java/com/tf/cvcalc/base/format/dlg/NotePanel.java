package com.tf.cvcalc.base.format.dlg;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * A note a page shows in a panel of its own, such as in place of a chart's preview: wrapped
 * text, after an information icon for type 1.
 */
public class NotePanel extends JPanel {
	private final JLabel label = new JLabel();

	/** host: the panel the page shows it in, and takes it out of. */
	public NotePanel(JPanel host, byte type, boolean centered) {
		super(new BorderLayout());
		label.setIcon(type == 1 ? UIManager.getIcon("OptionPane.informationIcon") : null);
		label.setHorizontalAlignment(centered ? SwingConstants.CENTER : SwingConstants.LEADING);
		add(label);
	}

	public void setText(String text) {
		label.setText(text.isEmpty() ? "" : "<html>" + text + "</html>");
	}
}
