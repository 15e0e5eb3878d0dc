package com.tf.calc.view.dlg;

import javax.swing.JOptionPane;

import com.tf.calc.view.CalcSheetView;
import com.tf.calc.view.util.MessageUtil;
import com.tf.cvcalc.base.format.dlg.TabPageFont;
import com.tf.cvcalc.view.dlg.ResourceDialog;

/**
 * The Format Cells font page in a small dialog, for the header and footer dialog's Font button.
 */
public class FontDialog extends ResourceDialog {
	TabPageFont fontPage;
	private int result = 1;

	public FontDialog(CalcSheetView view, boolean modal) {
		super(view, modal);
	}

	protected void loadLayout() {
		loadUI("com/tf/calc/view/resources/FontDlg.ui", "com.tf.calc.doc.resources.dlg.DlgResource", getClass().getClassLoader());
	}

	protected void initControls() {
		fontPage = (TabPageFont) getControl("IDC_FONT_PAGE");
	}

	/** Shows the dialog until it closes: 0 for OK, 1 otherwise. */
	public int showModal() {
		CalcSheetView.showDialog(this);
		return result;
	}

	/** OK: a size out of range keeps the dialog open; the caller reads the page, then disposes it. */
	protected void onOk() {
		try {
			fontPage.validateSize();
		} catch (Exception e) {
			MessageUtil.showText(e.getMessage(), JOptionPane.WARNING_MESSAGE);
			return;
		}
		result = 0;
		setVisible(false);
	}

	protected void onCancel() {
		dispose();
	}
}
