package com.tf.calc.view;

import java.awt.Rectangle;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import com.tf.cvcalc.doc.CellSelection;

/**
 * The editor over the cell whose content is being entered, as the function arguments dialog
 * builds a formula for it. It holds the formula bar editor's text, whose document it shares;
 * ending the edit enters that text into the cell the edit began on, as Enter there does.
 */
public class CellEditor {
	private final JTextField field = new JTextField();
	private final BookView bookView;
	private JTextField barEditor;
	/** The sheet, row and column of the cell being edited; sheet -1 when none is. */
	private int sheet = -1, row, col;

	CellEditor(SheetPane pane, BookView bookView) {
		this.bookView = bookView;
		field.setVisible(false);
		pane.add(field);
	}

	/** Takes on the text of the formula bar's editor. */
	void attach(JTextField editor) {
		barEditor = editor;
		field.setDocument(editor.getDocument());
	}

	public JTextComponent getTextComponent() {
		return field;
	}

	public String getText() {
		return field.getText();
	}

	/** Sets the text, beginning an edit of the active cell when none is going on. */
	public void setText(String text) {
		if (!isEditing()) {
			CellSelection selection = bookView.getActiveSheet().getSelection();
			sheet = bookView.getBook().getActiveSheetIndex();
			row = selection.getStartRow();
			col = selection.getStartColumn();
			Rectangle cell = bookView.getActiveSheetPane().getCellBounds(row, col);
			field.setBounds(cell.x, cell.y, Math.max(cell.width, 240), cell.height);
			field.setVisible(true);
		}
		field.setText(text);
	}

	public boolean isEditing() {
		return sheet >= 0;
	}

	/** Shows the editor only while the sheet of its cell is the one shown. */
	void setSameSheet(boolean same) {
		field.setVisible(same && isEditing());
	}

	/**
	 * Enters the text into the cell the edit began on. The modifiers of array entry (3) change
	 * nothing here: there are no array formulas.
	 */
	public void stopEditing(int modifiers) {
		String text = getText();
		cancelEditing();
		barEditor.setText(text);
		barEditor.postActionEvent();
	}

	/** Ends the edit without entering its text; the cell it began on is active again. */
	public void cancelEditing() {
		if (isEditing()) {
			field.setVisible(false);
			if (bookView.getBook().getActiveSheetIndex() != sheet) {
				bookView.setActiveSheetIndex(sheet);
			}
			bookView.getActiveSheet().getSelection().setActiveCell(row, col);
			sheet = -1;
			bookView.updateView();
		}
	}
}
