package com.tf.calc.view.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.BookView;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellSelection;

/**
 * The bar above the grid: the active cell's address and the editor of its content. Enter
 * puts the editor's text into the active cell and moves down.
 */
public class FormulaBar extends JPanel {
	private final JLabel nameBox = new JLabel();
	private final JTextField editor = new JTextField();
	private BookView bookView;

	public FormulaBar() {
		super(new BorderLayout(4, 0));
		nameBox.setPreferredSize(new Dimension(80, 22));
		nameBox.setBorder(BorderFactory.createEtchedBorder());
		add(nameBox, BorderLayout.WEST);
		add(editor, BorderLayout.CENTER);
		editor.addActionListener(e -> enter());
	}

	public void setBookView(BookView bookView) {
		this.bookView = bookView;
		bookView.addPropertyChangeListener("selection", e -> refresh());
		bookView.addPropertyChangeListener("activeSheet", e -> refresh());
		refresh();
	}

	public JTextField getEditor() {
		return editor;
	}

	/** The text being edited. */
	public String getFormula() {
		return editor.getText();
	}

	private void enter() {
		CalcSheet sheet = bookView.getActiveSheet();
		CellSelection selection = sheet.getSelection();
		sheet.setCellValue(selection.getStartRow(), selection.getStartColumn(),
				sheet.getBook().parseCellValue(getFormula()));
		bookView.getActiveSheetPane().moveActiveCell(1, 0);
	}

	/** Shows the active cell's address and content. */
	private void refresh() {
		CalcSheet sheet = bookView.getActiveSheet();
		CellSelection selection = sheet.getSelection();
		int row = selection.getStartRow(), col = selection.getStartColumn();
		nameBox.setText(" " + CellRange.getColumnName(col) + (row + 1));
		editor.setText(sheet.getCellText(row, col));
	}
}
