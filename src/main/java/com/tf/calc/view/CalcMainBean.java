package com.tf.calc.view;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import com.tf.calc.ctrl.filter.ViewPreferences;
import com.tf.calc.doc.CalcBook;
import com.tf.calc.view.ui.FormulaBar;
import com.tf.drawing.DrawingMainBean;
import com.tf.drawing.undo.DrawingUndoManager;

/**
 * The content of the main window: the formula bar above the book view, and the status bar.
 */
public class CalcMainBean extends JPanel implements DrawingMainBean {
	private final FormulaBar formulaBar = new FormulaBar();
	private final BookView bookView;
	private final JLabel statusBar = new JLabel(" Ready");

	public CalcMainBean(CalcBook book) {
		super(new BorderLayout());
		bookView = new BookView(book);
		formulaBar.setBookView(bookView);
		bookView.getActiveSheetPane().getCellEditor().attach(formulaBar.getEditor());
		add(formulaBar, BorderLayout.NORTH);
		add(bookView, BorderLayout.CENTER);
		add(statusBar, BorderLayout.SOUTH);
		applyViewSettings();
	}

	/** Shows the bars and the parts of the book view that the settings have on. */
	public void applyViewSettings() {
		formulaBar.setVisible(ViewPreferences.isFormulaBarVisible());
		statusBar.setVisible(ViewPreferences.isStatusBarVisible());
		bookView.applyViewSettings();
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
