package com.tf.calc.view.dlg;

import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JList;

import com.tf.calc.doc.CalcResources;
import com.tf.calc.doc.func.FunctionRegistry;
import com.tf.calc.view.CalcSheetView;
import com.tf.calc.view.edit.FunctionParser;
import com.tf.cvcalc.view.dlg.ResourceDialog;

/**
 * Insert Function: the registry's functions, all or by group. OK, Enter or a double-click on
 * one goes on to its arguments, through the choice of argument form for INDEX and LOOKUP;
 * Cancel, Esc or closing the window closes it.
 */
public class InsertFunctionDlg extends ResourceDialog {
	private final CalcSheetView view;
	private final JComboBox<String> groups;
	private final JList<String> functions;

	public InsertFunctionDlg(CalcSheetView view) {
		super(view, true);
		this.view = view;
		groups = (JComboBox<String>) getControl("IDC_INSERTFUNCTION_GROUP");
		functions = (JList<String>) getControl("IDC_INSERTFUNCTION_LIST");
		groups.addItem(CalcResources.getString("IDS_INSERTFUNCTION_ALL"));
		for (int i = 0; i < FunctionRegistry.FUNCTION_NAMES.length; i++) {
			groups.addItem(CalcResources.getString("IDS_INSERTFUNCTION_GROUP" + i));
		}
		groups.addActionListener(e -> showGroup());
		showGroup();
		functions.addKeyListener(new EnterKeyListener(this));
		functions.addMouseListener(new DialogDoubleClickListener(this));
		addWindowListener(new WindowClosingListener(this));
	}

	protected void loadLayout() {
		loadUI("com/tf/calc/view/resources/InsertFunctionDlg.ui", "com.tf.calc.doc.resources.dlg.DlgResource",
				getClass().getClassLoader());
	}

	private void showGroup() {
		int group = groups.getSelectedIndex();
		functions.setListData(group == 0 ? FunctionRegistry.getFunctionNames() : FunctionRegistry.FUNCTION_NAMES[group - 1]);
		functions.setSelectedIndex(0);
	}

	/** Goes on to the arguments of the function picked; Enter reaches it twice, as the default button too. */
	protected void onOk() {
		String name = functions.getSelectedValue();
		if (name == null || !isVisible()) {
			return;
		}
		dispose();
		// The group as the arguments dialog counts them: 1 for all, 2 on for the registry's.
		int group = groups.getSelectedIndex() + 1;
		if (name.equals("INDEX") || name.equals("LOOKUP")) {
			SelectArgumentsDlg forms = new SelectArgumentsDlg(view, true);
			forms.setFunction(name, group, functions.getSelectedIndex());
			CalcSheetView.showDialog(forms);
		} else {
			FunctionArgumentsDialog dialog = new FunctionArgumentsDialog(view, false);
			dialog.selectFunction(name, group, functions.getSelectedIndex(), null);
			CalcSheetView.showDialog(dialog);
		}
	}

	protected void onCancel() {
		dispose();
	}

	/**
	 * Insert > Function: opens the arguments of the call at the caret in the formula bar, or,
	 * when the formula there calls none, this dialog to pick a function.
	 */
	public static void open(CalcSheetView view) {
		if (!FunctionParser.isFunctionFormula(view.getMainBean().getFormulaBar().getFormula())) {
			CalcSheetView.showDialog(new InsertFunctionDlg(view));
			return;
		}
		ArrayList calls = new FunctionParser(view).getFunctionArgs();
		ArrayList args = (ArrayList) calls.get(calls.size() - 1);
		FunctionArgumentsDialog dialog = new FunctionArgumentsDialog(view, false);
		// The form of LOOKUP or INDEX by its argument count: 3 array or 2 vector, 1 reference or 0 array.
		dialog.setFunctionGroup(args.get(0).equals("LOOKUP") ? (args.size() == 3 ? 3 : 2) : args.size() > 4 ? 1 : 0);
		if (dialog.selectFunction((String) args.get(0), 1, 0, args)) {
			CalcSheetView.showDialog(dialog);
		}
	}
}
