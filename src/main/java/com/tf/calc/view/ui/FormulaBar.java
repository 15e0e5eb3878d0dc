package com.tf.calc.view.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.exception.DocumentException;
import com.tf.calc.doc.formula.FormulaException;
import com.tf.calc.view.util.MessageUtil;
import com.tf.cvcalc.ctrl.EditState;
import com.tf.cvcalc.doc.AreaReference;
import com.tf.calc.view.BookView;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellSelection;

/**
 * The bar above the grid: the active cell's address and the editor of its content, a
 * formula's text for a formula cell.
 */
public class FormulaBar extends JPanel {
	private final JLabel nameBox = new JLabel();
	private final JTextField editor = new JTextField();
	private BookView bookView;
	/** The active cell's content as the editor last showed it. */
	private String shown = "";

	public FormulaBar() {
		super(new BorderLayout(4, 0));
		nameBox.setPreferredSize(new Dimension(80, 22));
		nameBox.setBorder(BorderFactory.createEtchedBorder());
		add(nameBox, BorderLayout.WEST);
		add(editor, BorderLayout.CENTER);
		editor.addActionListener(e -> enter());
	}

	public void setBookView(BookView bookView) {
		if (this.bookView != bookView) {
			bookView.addPropertyChangeListener("selection", e -> refresh());
			bookView.addPropertyChangeListener("activeSheet", e -> refresh());
		}
		this.bookView = bookView;
		refresh();
	}

	public JTextField getEditor() {
		return editor;
	}

	/** The text being edited. */
	public String getFormula() {
		return editor.getText();
	}

	/**
	 * Puts the text into the active cell, a formula when it starts with "=", works out the
	 * formulas that depend on the cell and moves down. A formula that does not parse shows
	 * the message and stays to be mended; a cell the sheet's protection keeps is refused.
	 */
	private void enter() {
		CalcSheet sheet = bookView.getActiveSheet();
		CalcBook book = sheet.getBook();
		CellSelection selection = sheet.getSelection();
		int row = selection.getStartRow(), col = selection.getStartColumn();
		if (book.isEditBlocked() || !EditState.current.canChange(sheet, selection.getActiveCell())) {
			return;
		}
		try {
			sheet.setEditText(row, col, getFormula());
			book.getCalculator().recalculate(List.of(new AreaReference(sheet.getSheetIndex(), row, col, row, col)));
		} catch (FormulaException e) {
			MessageUtil.showMessage("ID_MSG_FORMULA_HAS_ERROR", JOptionPane.ERROR_MESSAGE);
			return;
		} catch (DocumentException e) {
			bookView.getActiveSheetPane().handleError(e);
		}
		bookView.getActiveSheetPane().moveActiveCell(1, 0);
	}

	/** Shows the active cell's address and content, unless a cell is being edited. */
	private void refresh() {
		if (bookView.getActiveSheetPane().getCellEditor().isEditing()) {
			return;
		}
		CalcSheet sheet = bookView.getActiveSheet();
		CellSelection selection = sheet.getSelection();
		int row = selection.getStartRow(), col = selection.getStartColumn();
		nameBox.setText(" " + CellRange.getColumnName(col) + (row + 1));
		editor.setText(shown = sheet.getEditText(row, col));
	}

	/** Whether a user typed into the editor what is not yet in the active cell. */
	public boolean isEditing() {
		return !editor.getText().equals(shown);
	}
}
