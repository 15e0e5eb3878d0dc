/*
 * Groups the rows or columns of the active sheet's selection into an outline level, columns by
 * default. onOk applies the grouping, posts an undoable GroupEdit, re-lays out and repaints, then
 * fires an outlineChanged event. Cancel only closes and repaints.
 */
package com.tf.calc.view.dlg;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.OutlineSheet;
import com.tf.calc.view.BookView;
import com.tf.calc.view.undo.GroupEdit;
import com.tf.cvcalc.base.CalcPropertyChangeEvent;
import com.tf.cvcalc.doc.CellSelection;
import com.tf.calc.view.CalcSheetView;
import com.tf.cvcalc.view.ViewContext;
import com.tf.cvcalc.view.dlg.ResourceDialog;

public class GroupDialog extends ResourceDialog {
	
	private CalcSheetView owner;
	
	private JLabel groupLabel;
	private JRadioButton colRadio;
	private JRadioButton rowRadio;

    /**
     * Creates a new GroupDialog object.
     */
    public GroupDialog(CalcSheetView owner, boolean modal) {
        super(owner,  modal);
        
        this.owner = owner;
    }
	
	protected void loadLayout() {
		loadUI("com/tf/cvcalc/view/resources/Group.ui", // NON-NLS
		  "com.tf.calc.doc.resources.dlg.DlgResource", // NON-NLS
		  getClass().getClassLoader());
	}
	
	protected void initControls() {
		groupLabel = (JLabel) getControl("IDC_GROUP");
		rowRadio = (JRadioButton) getControl("IDC_ROW");
		colRadio = (JRadioButton) getControl("IDC_COL");
		
		ButtonGroup radioGroup = new ButtonGroup();
		radioGroup.add(rowRadio);
		radioGroup.add(colRadio);
									
		colRadio.setSelected(true);
	}
	
	protected void addListeners() {

	}
	
	/**
	 * Groups the selected rows or columns.
	 */
	protected void onOk() {
		
		// The target sheet comes from the globally active sheet view, not from the owner passed
		// in.
		CalcSheetView sheetView = ViewContext.getActiveSheetView();
		
		BookView bookView = sheetView.getBookView();
		
		CalcSheet sheet = bookView.getActiveSheet();
		
		OutlineSheet outlineSheet = sheet.getOutlineSheet();	
		
		// Copied so the grouping works on a snapshot of the selection.
		CellSelection selection = (CellSelection) sheet.getSelection().clone();
		
		boolean isCol = colRadio.isSelected();

		
		outlineSheet.group(selection, isCol);
		
		
		// A second copy gives the undo edit its own selection, independent of the one just
		// grouped.
		GroupEdit group = new GroupEdit(sheet, (CellSelection) selection.clone(), isCol);
		bookView.getUndoSupport().postEdit(group);
		
		bookView.doLayout();
		
		setVisible(false);
		dispose();
		
		owner.getBookView().repaint();

		// Fired after the dialog closes so listeners of the sheet view learn the outline changed.
		sheetView.propertyChange(new CalcPropertyChangeEvent(this, "outlineChanged", null, new Boolean(true)));
	}
	
	protected void onCancel() {
		
		setVisible(false);
		dispose();
		
		owner.getBookView().repaint();
	}
	
	
}
