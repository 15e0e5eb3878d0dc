package com.tf.calc.view.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.text.JTextComponent;

import com.tf.calc.doc.exception.DocumentException;
import com.tf.calc.view.CalcSheetView;
import com.tf.cvcalc.view.ViewContext;

/**
 * The program's actions: F4 in the text fields that take formulas, and calculation.
 */
public class CalcActions {
	private static final Pattern CELL = Pattern.compile("(?<![A-Za-z0-9_.$])(\\$?)([A-Za-z]{1,3})(\\$?)([0-9]{1,7})(?![A-Za-z0-9_(])");
	/** The next form, by form: 0 A1, 1 A$1, 2 $A1, 3 $A$1. */
	private static final int[] NEXT = {3, 2, 0, 1};

	/**
	 * F4: turns the cell reference at the caret, or the last one before it, in the source text
	 * field into its next form: A1, $A$1, A$1, $A1, and A1 again.
	 */
	public static final Action REFERENCE_ACTION = new AbstractAction("ReferenceAction") {
		public void actionPerformed(ActionEvent e) {
			JTextComponent field = (JTextComponent) e.getSource();
			String text = field.getText();
			Matcher m = CELL.matcher(text);
			int start = -1, end = 0;
			String reference = null;
			while (m.find() && m.start() <= field.getCaretPosition()) {
				int form = NEXT[(m.group(1).isEmpty() ? 0 : 2) + (m.group(3).isEmpty() ? 0 : 1)];
				reference = ((form & 2) != 0 ? "$" : "") + m.group(2) + ((form & 1) != 0 ? "$" : "") + m.group(4);
				start = m.start();
				end = m.end();
			}
			if (reference != null) {
				field.setText(text.substring(0, start) + reference + text.substring(end));
				field.setCaretPosition(start + reference.length());
			}
		}
	};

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
