package com.tf.cvcalc.view.dlg;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import com.tf.calc.doc.CalcResources;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.BookView;
import com.tf.calc.view.CalcSheetView;
import com.tf.calc.view.dlg.ModelessDialog;
import com.tf.calc.view.util.MessageUtil;

/**
 * The base of the find dialog. Its layout holds the find and the replace controls, the
 * replace ones hidden; Find Next searches the active sheet from the active cell and makes
 * the match the active cell.
 */
public abstract class FindDialog extends ModelessDialog implements ItemListener, KeyListener {
	/** The text last searched for; a new dialog starts with it. */
	protected static String findText = "";
	protected JButton replaceButton, replaceAllButton, closeButton, findNextButton;
	protected JTextField findField, replaceField;
	protected JLabel searchTypeLabel, replaceWithLabel;
	/** By rows or by columns; the subclass fills it. */
	protected JComboBox<String> searchTypeCombo;
	/** Next (0) or previous. */
	protected JComboBox<String> directionCombo;
	/** 1 when the box is checked. */
	protected int matchCaseState, wholeWordState;
	/** The search order: 0 by rows, 1 by columns. */
	protected byte searchType;
	private JCheckBox matchCaseBox, wholeWordBox;

	protected FindDialog(CalcSheetView owner, boolean modal) {
		super(owner, modal);
	}

	protected void loadLayout() {
		loadUI("com/tf/cvcalc/view/resources/FindDlg.ui", "com.tf.calc.doc.resources.dlg.DlgResource", getClass().getClassLoader());
	}

	protected void initControls() {
		findField = (JTextField) getControl("IDC_FIND_WHAT");
		replaceField = (JTextField) getControl("IDC_FIND_REPLACE");
		replaceWithLabel = (JLabel) getControl("IDC_FIND_REPLACE_LABEL");
		searchTypeLabel = (JLabel) getControl("IDC_FIND_SEARCH_LABEL");
		searchTypeCombo = (JComboBox<String>) getControl("IDC_FIND_SEARCH");
		directionCombo = (JComboBox<String>) getControl("IDC_FIND_DIRECTION");
		matchCaseBox = (JCheckBox) getControl("IDC_FIND_MATCHCASE");
		wholeWordBox = (JCheckBox) getControl("IDC_FIND_WHOLEWORD");
		findNextButton = (JButton) getControl("IDC_FIND_FINDNEXT");
		closeButton = (JButton) getControl("IDC_FIND_CLOSE");
		replaceButton = (JButton) getControl("IDC_FIND_REPLACE_BUTTON");
		replaceAllButton = (JButton) getControl("IDC_FIND_REPLACEALL");
		findField.setText(findText);
		directionCombo.addItem(CalcResources.getString("IDS_FIND_NEXT_ITEM"));
		directionCombo.addItem(CalcResources.getString("IDS_FIND_PREVIOUS_ITEM"));
		replaceField.setVisible(false);
		replaceWithLabel.setVisible(false);
		replaceAllButton.setVisible(false);
	}

	protected void addListeners() {
		closeButton.addActionListener(this);
		findNextButton.addActionListener(this);
		findField.addActionListener(this);
		matchCaseBox.addItemListener(this);
		wholeWordBox.addItemListener(this);
	}

	/** Searches from the active cell and makes the match the active cell; tells when there is none. */
	protected void findNext(boolean forward, boolean matchCase, boolean wholeWord) {
		CalcSheet sheet = getOwnerView().getActiveSheet();
		findText = findField.getText();
		int[] cell = sheet.find(findText, sheet.getSearchRow(), sheet.getSearchColumn(), searchType == 1, forward, matchCase,
				wholeWord, false);
		if (cell == null) {
			MessageUtil.showMessage("ID_MSG_NOT_FOUND_CELL", JOptionPane.WARNING_MESSAGE);
			return;
		}
		sheet.getSelection().setActiveCell(cell[0], cell[1]);
		BookView bookView = getOwnerView().getBookView();
		bookView.scrollToCell(bookView.getActiveSheetPane(), sheet.getSheetIndex(), sheet.getSelection().getActiveCell());
		bookView.updateView();
	}

	protected void closeDialog() {
		dispose();
	}

	protected void onCancel() {
		closeDialog();
	}

	/** Keeps the match case and whole word states with their boxes. */
	public void itemStateChanged(ItemEvent e) {
		matchCaseState = matchCaseBox.isSelected() ? 1 : 0;
		wholeWordState = wholeWordBox.isSelected() ? 1 : 0;
	}

	/** Enter on a button presses that button. */
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER && e.getSource() instanceof AbstractButton) {
			((AbstractButton) e.getSource()).doClick();
			e.consume();
		}
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}
}
