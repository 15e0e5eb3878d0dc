package com.tf.calc.view.dlg;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.exception.DocumentException;
import com.tf.calc.view.CalcSheetView;
import com.tf.calc.view.SheetPane;
import com.tf.cvcalc.ctrl.EditState;
import com.tf.cvcalc.doc.AreaReference;
import com.tf.cvcalc.doc.CellSelection;
import com.tf.xcom.install.InstallCallback;
import com.tf.xcom.install.InstallManager;
import com.tf.xcom.nspeller.SpellCheckClient;
import com.tf.xcom.nspeller.SpellChecker;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Spell checking for Calc: shows the dialog and feeds the checker with the
 * words of the selected cells.
 */
public class SpellCheckDialog implements InstallCallback, SpellCheckClient {

	private CalcSheetView sheetView;

	private CellWordIterator cellIterator;

	private JDialog dialog;

	private StringEditBuffer replacer;

	private CellSelection selection;

	/**
	 * The iterator starts one column before the first range start, as resetIterator does for a
	 * selection.
	 */
	public SpellCheckDialog(CalcSheetView view) {
		this.sheetView = view;
		selection = view.getActiveSheet().getSelection();

		sheetView.getBookView().getActiveSheetPane().repaint();
		cellIterator = new CellWordIterator(view, selection, selection
		  .getRange(0).getFirstRow(), selection.getRange(0).getFirstColumn() - 1, this);
	}

	/**
	 * Just show my dialog
	 */
	public final void showDialog() {
		// The check runs once installed. The owner is null unless the sheet view is a JFrame.
		InstallManager.runWhenInstalled(this, sheetView instanceof JFrame ? (JFrame) sheetView : null);
	}

	/**
	 * Actual spell-checking process is here.
	 */
	public final void startSpellCheck() {
		try {
			// busy stays set while the checker runs.
			InstallManager.busy = true;
			SpellChecker.getInstance().check(sheetView.getContentPane(), this);

			// The pending replacement of the last cell is written before edits are flushed.
			applyCorrection();

			// apply text to doc at the end of the spellchecking only
			sheetView.getActiveSheet().flushEdits();
		} catch (Throwable ex) {
			ex.printStackTrace();
		} finally {
			InstallManager.busy = false;
			// Runs on success or failure: the dialog is disposed and focus returns to the book
			// view later, on the event thread.
			if (dialog != null) {
				dialog.dispose();
			}

			// focus to the book view.
			SwingUtilities.invokeLater(new FocusBookViewTask(this));
		}
	}

	/**
	 * Returns the next word to check.
	 */
	public final String nextWord() {
		return cellIterator.nextWord();
	}

	/**
	 * Replace current word with new one, using this string.
	 * 
	 * @param word
	 */
	public final void replaceCurrent(String word) {
			// The buffer is created from the cell text on the first replacement. It collects
			// replacements until applyCorrection runs.
			if (replacer == null) {
				replacer = new StringEditBuffer(cellIterator.getText());
			}

			replacer.replaceRange(cellIterator.getCurrentWordPosition(),
					cellIterator.getCurrentWord().length(), word);
	}

	/**
	 * Apply replaced string to the cell
	 */
	void applyCorrection() {
		// Without a pending replacement nothing is written.
		if (replacer == null) {
			return;
		}

		SheetPane sheetPane = sheetView.getBookView().getActiveSheetPane();

		int row = cellIterator.getRow();
		int col = cellIterator.getCol();
		CalcSheet sheet = cellIterator.getSheet();
		// A cell the sheet's protection keeps is refused, and its replacement dropped.
		if (!EditState.current.canChange(sheet, sheet.getCellRange(row, col))) {
			replacer = null;
			return;
		}

		// The cell keeps its existing format.
		sheet.setCellValue(row,
						col, sheetView.getBook().parseCellValue(replacer.getText()));

		com.tf.cvcalc.doc.CellSelection range = new com.tf.cvcalc.doc.CellSelection(
		cellIterator.getRow(), cellIterator.getCol());
		range.setSheet(cellIterator.getSheet().getSheetIndex());

		// Only the edited cell is recalculated. A failure is printed and the repaint still
		// follows.
		try {
		cellIterator
			.getSheet().getBook().getCalculator().recalculate(
			java.util.List.of(range));
		} catch (DocumentException ex) {
		ex.printStackTrace();
		}
		
		
		sheetView.getBookView().updateView();

		// Cleared so the next replacement starts a new buffer.
		replacer = null;
	}

	public final void replaceAll(String replacement) {
		String current = cellIterator.getCurrentWord();

		// Replacing a word by itself only resets the iterator.
		if (current.equals(replacement)) {
			resetIterator();
			return;
		}

		resetIterator();

		String word;
		// First pass: every word equal to the current one is replaced.
		while ((word = cellIterator.nextWord()) != null) {
			if (word.compareTo(current) == 0) {
				replaceCurrent(replacement);
			}
		}

		resetIterator();

		// Second pass: stops at the first misspelled word or at the end, then the iterator is
		// reset again.
		do {
			word = cellIterator.nextWord();
			if (word == null) {
				break;// finish the process
			}

			if (isMisspelled(word)) {
				break;
			}
		} while (true);

		resetIterator();
	}

	public String getHelpText() {
		return null;
	}

	public void onSuggestion(String suggestion) {
	}

	public void highlightCell() {
		// highlight current range / current cell
		if (!cellIterator.checkSelection()) {
			sheetView.getBookView().moveTo(sheetView.getBookView().getActiveSheetPane(),
					new AreaReference(cellIterator
							.getSheet().getSheetIndex(), cellIterator.getRow(),
					cellIterator.getCol(), cellIterator.getRow(), cellIterator.getCol()));
		} else {
			selection.setActiveCell(
					(short) cellIterator.getRow(),
					(short) cellIterator
							.getCol());
			sheetView.getBookView().updateView();
		}
	}

	/**
	 * Special method to check given string against current checker
	 * 
	 * @return 'true' if word is misspelled
	 */
	private boolean isMisspelled(String word) {
		if (word == null) {
			return false;
		}
		return !SpellChecker.getInstance().isCorrect(word);
	}

	/**
	 * After the spell checker completes an iteration, call this to reset
	 * iterator.
	 */
	public final void resetIterator() {
		// Without a selection the scan restarts at row 0, column -1. Otherwise it restarts one
		// column before the first range start.
		if (!cellIterator.checkSelection()) {
			cellIterator = new CellWordIterator(sheetView,
			        selection, 0, -1,
					this);
		} else {
			cellIterator = new CellWordIterator(sheetView,
			        selection, selection.getRange(0).getFirstRow(),
					selection.getRange(0).getFirstColumn() - 1, this);
		}
	}

	public final void onIdle() {
	}

	/**
	 * Static accessor used by FocusBookViewTask.
	 */
	static CalcSheetView getSheetView(SpellCheckDialog dialog) {
		return dialog.sheetView;
	}
}
