/*
 * Builds a fixed-position panel for one condition row: a mode combo, a style combo, two range
 * buttons with a label between them, two wider input buttons that can take their place, a preview
 * and a help button. Every caption comes from one '|'-separated resource string, which the
 * constructor reads into modeNames, styleNames and previewText before buildLayout uses them. Combo
 * changes swap which buttons are visible. Each range button hides the owner dialog while a
 * RangeSelectionDialog picks cells, and the dialog is shown again when the chooser reports back.
 */
package com.tf.calc.view.dlg;

import com.tf.calc.view.CalcSheetView;
import com.tf.calc.doc.CalcResources;
import com.tf.cvcalc.base.format.dlg.CVTextButton;
import com.tf.cvcalc.base.format.dlg.event.ButtonEvent;
import com.tf.cvcalc.base.format.dlg.event.ButtonEventListener;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class FormatOptionPanel extends JPanel implements ButtonEventListener, ActionListener {

	JPanel optionsPanel = new JPanel();

	JComboBox modeCombo = new JComboBox();

	JComboBox styleCombo = new JComboBox();

	CVTextButton firstButton = new CVTextButton();

	JLabel firstLabel = new JLabel();

	CVTextButton secondButton = new CVTextButton();

	JLabel captionLabel = new JLabel();

	TextPreviewPanel previewPanel = new TextPreviewPanel(this);

	JButton helpButton = new JButton();

	JLabel descriptionLabel = new JLabel();

	CVTextButton firstInputButton = new CVTextButton();

	CVTextButton secondInputButton = new CVTextButton();

	com.tf.calc.view.dlg.RangeSelectionDialog chooser;

	TitledBorder titledBorder;

	CalcSheetView sheetView;

	JDialog dialog;

	/**
	 * Entries used: 0 is the title prefix, 1–2 the mode names, 3–10 the style names, 11 the label,
	 * 12 the caption, 13 the description, 14 the preview text and 15 the help text; with fewer
	 * than 16 parts the constructor throws ArrayIndexOutOfBoundsException.
	 */
	String[] resources = CalcResources.getString("IDS_CONDITION_ROW").split("\\|");

	String previewText;

	String[] modeNames = new String[2];

	String[] styleNames = new String[8];

	public FormatOptionPanel(CalcSheetView sheetView, JDialog dialog) {
		this.sheetView = sheetView;
		this.dialog = dialog;
		for (int i = 0; i < 2; i++) {
			modeNames[i] = resources[1 + i];
		}
		for (int i = 0; i < 8; i++) {
			styleNames[i] = resources[3 + i];
		}
		previewText = resources[14];
		buildLayout();
	}

	private void buildLayout() {
		// With a null layout, every child is placed by setBounds; optionsPanel sits at 8,4 with a
		// size of 528x94, and nothing is resized.
		this.setLayout(null);

		optionsPanel.setLayout(null);

		optionsPanel
				.setBorder(titledBorder = new TitledBorder(new EtchedBorder(),
						""));

		// The panel listens to the chooser, so the chooser's own button event ends the selection
		// and shows the dialog again.
		chooser = new RangeSelectionDialog(sheetView, false, "", 551, dialog);
		chooser.addButtonEventListener(this);

		modeCombo.setBounds(14, 22, 88, 18);
		modeCombo.addActionListener(this);

		for (int k = 0; k < 2; k++) {
			modeCombo.addItem(modeNames[k]);
		}

		modeCombo.setSelectedIndex(0);
		optionsPanel.add(modeCombo);

		// firstInputButton spans x 110–510, the area of the style combo, both buttons and the
		// label; secondInputButton spans 254–510, the buttons and label only. Both start hidden.
		firstInputButton.setBounds(110, 22, 400, 18);
		firstInputButton.addButtonEventListener(this);
		firstInputButton.setVisible(false);
		optionsPanel.add(firstInputButton);

		secondInputButton.setBounds(254, 22, 256, 18);
		secondInputButton.addButtonEventListener(this);
		secondInputButton.setVisible(false);
		optionsPanel.add(secondInputButton);

		styleCombo.setBounds(110, 22, 136, 18);
		styleCombo.addActionListener(this);
		// Shows four rows at a time, so the eight styles scroll.
		styleCombo.setMaximumRowCount(4);
		for (int k = 0; k < 8; k++) {
			styleCombo.addItem(styleNames[k]);
		}
		styleCombo.setSelectedIndex(0);

		optionsPanel.add(styleCombo);

		firstButton.setBounds(254, 22, 104, 18);
		firstButton.addButtonEventListener(this);
		optionsPanel.add(firstButton);
		firstLabel.setText(resources[11]);
		firstLabel.setBounds(366, 26, 40, 14);
		optionsPanel.add(firstLabel);

		secondButton.setBounds(406, 22, 104, 18);
		secondButton.addButtonEventListener(this);
		optionsPanel.add(secondButton);

		captionLabel.setText(resources[12]);
		captionLabel.setBounds(14, 50, 168, 14);
		optionsPanel.add(captionLabel);

		previewPanel.setBounds(190, 50, 232, 35);
		previewPanel.setText(previewText);

		optionsPanel.add(previewPanel);

		helpButton.setText(resources[15]);
		helpButton.setMargin(new Insets(2, 2, 2, 2));
		helpButton.setBounds(430, 57, 79, 25);
		optionsPanel.add(helpButton);

		descriptionLabel.setText(resources[13]);
		descriptionLabel.setBounds(14, 66, 168, 14);
		optionsPanel.add(descriptionLabel);

		optionsPanel.setBounds(8, 4, 528, 94);

		this.add(optionsPanel);
	}

	/**
	 * Group 0 is the style combo plus both buttons and the label; group 1 is only the buttons and
	 * the label; any other number changes nothing.
	 */
	private void setGroupVisible(int number, boolean flag) {
		if (number == 0) {
			styleCombo.setVisible(flag);
			firstButton.setVisible(flag);
			firstLabel.setVisible(flag);
			secondButton.setVisible(flag);
		} else if (number == 1) {
			firstButton.setVisible(flag);
			firstLabel.setVisible(flag);
			secondButton.setVisible(flag);
		}
	}

	public void updateTitle(int count) {
		// For example, a count of 3 gives the prefix followed by "3(3)".
		titledBorder.setTitle(resources[0] + count + "(" + count + ")");
	}

	public void actionPerformed(ActionEvent e) {
		Object object = e.getSource();

		if (object == modeCombo) {
			// Mode 1 swaps the style group for firstInputButton. Back in mode 0, the buttons and
			// label stay hidden while secondInputButton stands for them.
			if (modeCombo.getSelectedIndex() == 1) {
				setGroupVisible(0, false);
				firstInputButton.setVisible(true);
			} else {
				firstInputButton.setVisible(false);
				setGroupVisible(0, true);
				setGroupVisible(1, !secondInputButton.isVisible());
			}
		} else if (object == styleCombo) {
			// Style indices 2 and above swap the two buttons and the label for secondInputButton;
			// indices 0 and 1 bring them back.
			if (styleCombo.getSelectedIndex() >= 2) {
				setGroupVisible(1, false);
				secondInputButton.setVisible(true);
			} else {
				secondInputButton.setVisible(false);
				setGroupVisible(1, true);
			}
		}
	}

	/**
	 * @see com.tf.cvcalc.base.format.dlg.event.ButtonEventListener#onButtonEvent(com.tf.cvcalc.base.format.dlg.event.ButtonEvent)
	 */
	public void onButtonEvent(ButtonEvent event) {
		Object object = event.getSource();

		// Each of the four range buttons hides the owner dialog and starts a selection; only the
		// chooser's event ends the selection and shows the dialog again, so the two steps
		// alternate.
		if (object == firstButton) {
			dialog.setVisible(false);
			chooser.startSelection();
		} else if (object == secondButton) {
			dialog.setVisible(false);
			chooser.startSelection();
		} else if (object == firstInputButton) {
			dialog.setVisible(false);
			chooser.startSelection();
		} else if (object == secondInputButton) {
			dialog.setVisible(false);
			chooser.startSelection();
		} else if (object == chooser) {
			chooser.endSelection();

			dialog.setVisible(true);
		}
	}

}
