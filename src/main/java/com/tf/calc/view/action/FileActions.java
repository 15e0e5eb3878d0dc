package com.tf.calc.view.action;

import java.awt.Window;
import java.awt.event.ActionListener;

import com.tf.calc.ctrl.filter.CalcOptions;
import com.tf.calc.doc.CalcBook;
import com.tf.calc.view.CalcSheetView;
import com.tf.cvcalc.view.ViewContext;

/**
 * The File menu's actions that open windows.
 */
public class FileActions {
	/** Opens a new book, of the number of sheets the settings name, in a new window. */
	public static final ActionListener newWorkbook = e -> openWindow(new CalcBook(CalcOptions.getSheetCount()),
			ViewContext.getActiveSheetView());

	private FileActions() {
	}

	/** Shows the book in a new window, a little below and right of the window given, if any. */
	public static CalcSheetView openWindow(CalcBook book, Window beside) {
		CalcSheetView view = new CalcSheetView(book);
		if (beside != null) {
			view.setLocation(beside.getX() + 30, beside.getY() + 30);
		}
		view.setVisible(true);
		return view;
	}
}
