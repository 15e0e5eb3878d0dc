package com.tf.calc.view.dlg;

import com.tf.calc.view.CalcSheetView;
import com.tf.cvcalc.view.dlg.ResourceDialog;

/**
 * A dialog that stays open beside the window while a user works in the sheet: each time it
 * is activated again, its controller brings what it shows up to date with the active sheet.
 */
public abstract class ModelessDialog extends ResourceDialog {
	/** Brings what a dialog shows up to date. */
	public interface Controller {
		void update();
	}

	final Controller controller = this::refreshControls;

	protected ModelessDialog(CalcSheetView owner, boolean modal) {
		super(owner, modal);
		addWindowListener(new WindowActivationListener(this));
	}

	/** Brings the controls up to date with the active sheet, as the dialog is activated. */
	protected abstract void refreshControls();
}
