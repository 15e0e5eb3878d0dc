package com.tf.calc.view.action;

import java.awt.event.ActionListener;

import com.tf.calc.doc.exception.DocumentException;
import com.tf.calc.view.CalcSheetView;
import com.tf.cvcalc.view.ViewContext;

/**
 * The actions of calculation.
 */
public class CalcActions {
	/** Calc Now (F9): works out every formula of the active window's book again. */
	public static final ActionListener CALC_NOW = e -> {
		CalcSheetView view = ViewContext.getActiveSheetView();
		try {
			view.getBook().getCalculator().recalculate();
		} catch (DocumentException ex) {
			view.getBookView().getActiveSheetPane().handleError(ex);
		}
		view.getBookView().updateView();
	};

	private CalcActions() {
	}
}
