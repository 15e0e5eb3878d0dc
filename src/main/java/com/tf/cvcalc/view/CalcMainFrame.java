package com.tf.cvcalc.view;

import java.beans.PropertyChangeEvent;

import javax.swing.JFrame;

import com.tf.calc.doc.CalcBook;
import com.tf.com.IMain;

/**
 * The frame of a spreadsheet window: it shows one book.
 */
public abstract class CalcMainFrame extends JFrame implements IMain {

	protected CalcMainFrame(String title) {
		super(title);
	}

	public abstract CalcBook getBook();

	public abstract com.tf.calc.view.BookView getBookView();

	public abstract String getApplicationName();

	/** A dialog tells the window of a change. */
	public abstract void propertyChange(PropertyChangeEvent e);
}
