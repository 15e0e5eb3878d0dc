package com.tf.cvcalc.view.dlg;

import com.tf.calc.view.CalcSheetView;

/**
 * A dialog of the same hooks as {@link BaseDialog}, under the name its subclasses use.
 */
public abstract class CalcDialog extends BaseDialog {

	public CalcDialog(CalcSheetView owner, boolean modal) {
		super(owner, modal);
	}
}
