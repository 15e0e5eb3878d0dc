package com.tf.calc.view;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.view.ui.FormulaBar;
import com.tf.drawing.DrawingMainBean;
import com.tf.drawing.undo.DrawingUndoManager;

/**
 * The content of the main window: the formula bar above the book view.
 */
public class CalcMainBean extends JPanel implements DrawingMainBean {
	private final FormulaBar formulaBar = new FormulaBar();
	private final BookView bookView;

	public CalcMainBean(CalcBook book) {
		super(new BorderLayout());
		bookView = new BookView(book);
		formulaBar.setBookView(bookView);
		bookView.getActiveSheetPane().getCellEditor().attach(formulaBar.getEditor());
		add(formulaBar, BorderLayout.NORTH);
		add(bookView, BorderLayout.CENTER);
	}

	public FormulaBar getFormulaBar() {
		return formulaBar;
	}

	public BookView getBookView() {
		return bookView;
	}

	/** None: the window holds no drawings of its own. */
	public DrawingUndoManager getUndoManager() {
		return null;
	}
}
