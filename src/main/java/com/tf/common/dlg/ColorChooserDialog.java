package com.tf.common.dlg;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JColorChooser;

import com.tf.calc.doc.CalcResources;
import com.tf.common.control.ColorButtonPanel;

/**
 * Asks the user for a colour, in Swing's colour chooser.
 */
public class ColorChooserDialog {
	private final JColorChooser chooser = new JColorChooser();
	private int result = 1;

	/** Shows the chooser over the parent, on the colour of the palette index, until closed. */
	public static ColorChooserDialog showDialog(Component parent, int index) {
		ColorChooserDialog dialog = new ColorChooserDialog();
		dialog.chooser.setColor(ColorButtonPanel.getColor(index));
		JColorChooser.createDialog(parent, CalcResources.getString("IDS_COLOR_CHOOSER_TITLE"), true, dialog.chooser,
				e -> dialog.result = 0, null).setVisible(true);
		return dialog;
	}

	/** 0 when the user chose a colour with OK, else 1. */
	public int getResult() {
		return result;
	}

	public Color getColor() {
		return chooser.getColor();
	}
}
