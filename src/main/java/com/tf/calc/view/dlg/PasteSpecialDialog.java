/*
 * Paste Special dialog whose layout comes from the PasteSpecial.ui resource: it binds nine
 * paste-type radios, five operation radios and the Skip Blanks and Transpose check boxes by
 * component ID, groups the radios so each set allows one choice, and on OK turns the selection
 * into byte codes for a PasteSpecialAction. The paste runs inside one undo update together with
 * drawing changes, under a wait cursor. Choosing Formats or Comments disables the operation
 * radios. bindComponents must have run before addListeners or onOk, since both read the bound
 * fields.
 */
package com.tf.calc.view.dlg;

import java.awt.Cursor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.undo.UndoableEditSupport;

import com.tf.calc.view.BookView;
import com.tf.calc.view.CalcSheetView;
import com.tf.calc.view.edit.EditAction;
import com.tf.calc.view.edit.EditParameter;
import com.tf.calc.view.edit.PasteSpecialOption;
import com.tf.cvcalc.ctrl.CellInputState;
import com.tf.cvcalc.doc.DrawingManager;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.view.dlg.UIResourceDialog;

public class PasteSpecialDialog extends UIResourceDialog
    implements ItemListener { 
    
    private CalcSheetView sheetView;
    
    /**
     * Each ButtonGroup keeps at most one of its radios selected, so the code getters below find at
     * most one match per group.
     */
    private ButtonGroup pasteTypeGroup, operationGroup;
    
    private JRadioButton allRadio, formulasRadio, valuesRadio, formatsRadio, commentsRadio, allExceptBordersRadio;
    private JRadioButton columnWidthsRadio, formulasAndNumberFormatsRadio, valuesAndNumberFormatsRadio;
    
    private JRadioButton noneRadio, addRadio, subtractRadio, multiplyRadio, divideRadio;
    
    private JCheckBox skipBlanksCheck, transposeCheck;
        
    public PasteSpecialDialog(CalcSheetView aSheetView, boolean modal) {
    	super(aSheetView, modal);
    	sheetView = aSheetView;
    }
    
    public PasteSpecialDialog(CalcSheetView aSheetView, boolean modal, int aDlgID) {
    	super(aSheetView, modal, aDlgID);
    	sheetView = aSheetView;
    }

    /*
     * load ui layout
     */
    protected void loadLayout() {
    	loadUI("com/tf/calc/view/resources/PasteSpecial.ui", "com.tf.calc.doc.resources.dlg.DlgResource",
                this.getClass().getClassLoader());    	
    }

    /*
     * bind components from loaded layout
     */
    protected void bindComponents() {
    	// Each cast assumes the component registered under that ID in the layout is of the cast
    	// type; a mismatch throws ClassCastException.
    	allRadio = (JRadioButton)findComponent("IDC_PASTESPECIAL_ALL");
    	formulasRadio = (JRadioButton)findComponent("IDC_PASTESPECIAL_FORMULAS");
    	valuesRadio = (JRadioButton)findComponent("IDC_PASTESPECIAL_VALUES");
    	formatsRadio = (JRadioButton)findComponent("IDC_PASTESPECIAL_FORMATS");
    	commentsRadio = (JRadioButton)findComponent("IDC_PASTESPECIAL_COMMENTS");
    	allExceptBordersRadio = (JRadioButton)findComponent("IDC_PASTESPECIAL_ALLEXCEPTBORDERS");
    	columnWidthsRadio = (JRadioButton)findComponent("IDC_PASTESPECIAL_COLUMNWIDTHS");
    	formulasAndNumberFormatsRadio = (JRadioButton)findComponent("IDC_PASTESPECIAL_FORMULAS_AND_NUMBERFORMATS");
    	valuesAndNumberFormatsRadio = (JRadioButton)findComponent("IDC_PASTESPECIAL_VALUES_AND_NUMBERFORMATS");
    	  	
    	noneRadio = (JRadioButton)findComponent("IDC_PASTESPECIAL_NONE");
    	addRadio = (JRadioButton)findComponent("IDC_PASTESPECIAL_ADD");
    	subtractRadio = (JRadioButton)findComponent("IDC_PASTESPECIAL_SUBTRACT");
    	multiplyRadio = (JRadioButton)findComponent("IDC_PASTESPECIAL_MULTIPLY");
    	divideRadio = (JRadioButton)findComponent("IDC_PASTESPECIAL_DIVIDE");
    	
    	skipBlanksCheck = (JCheckBox)findComponent("IDC_PASTESPECIAL_SKIPBLANKS");
    	transposeCheck = (JCheckBox)findComponent("IDC_PASTESPECIAL_TRANSPOSE");
    	
    	pasteTypeGroup = new ButtonGroup();
    	operationGroup = new ButtonGroup();
    	
    	pasteTypeGroup.add(allRadio);
    	pasteTypeGroup.add(formulasRadio);
    	pasteTypeGroup.add(valuesRadio);
    	pasteTypeGroup.add(formatsRadio);
    	pasteTypeGroup.add(commentsRadio);
    	pasteTypeGroup.add(allExceptBordersRadio);
    	pasteTypeGroup.add(columnWidthsRadio);
    	pasteTypeGroup.add(formulasAndNumberFormatsRadio);
    	pasteTypeGroup.add(valuesAndNumberFormatsRadio);
    	
    	operationGroup.add(noneRadio);
    	operationGroup.add(addRadio);
    	operationGroup.add(subtractRadio);
    	operationGroup.add(multiplyRadio);
    	operationGroup.add(divideRadio);
    }

    protected void addListeners() {
    	// Defaults: paste everything with no arithmetic operation.
    	allRadio.setSelected(true);
    	noneRadio.setSelected(true);
    	
    	commentsRadio.setEnabled(true);    	
    	
    	// Only paste-type radios are watched, because only the Formats and Comments choices change
    	// which operations are allowed.
    	allRadio.addItemListener(this);
    	formulasRadio.addItemListener(this);
    	valuesRadio.addItemListener(this);
    	formatsRadio.addItemListener(this);
    	commentsRadio.addItemListener(this);
    	allExceptBordersRadio.addItemListener(this);
    	columnWidthsRadio.addItemListener(this);
    	formulasAndNumberFormatsRadio.addItemListener(this);
    	valuesAndNumberFormatsRadio.addItemListener(this);
    }

    protected void onOk() {
    	// Fetched before the editing check because the repaint at the end needs it in both
    	// branches.
    	BookView bookView = sheetView.getBookView();
    	
    	// While a cell is being edited the paste is refused with a warning; in both branches the
    	// dialog closes and the active sheet pane is repainted.
    	if (CellInputState.instance.isEditing())
    	{
    		com.tf.calc.view.util.MessageUtil.showMessage("ID_MSG_NOT_INPUT_THE_CELL", JOptionPane.WARNING_MESSAGE);
    	    dispose();
    	}
    	else
    	{
    		// The selection is read after dispose; disposing frees the native window, but the
    		// Swing components keep their state.
    		dispose();
    		applyPaste(getPasteType(), getOperationType(), skipBlanksCheck.isSelected(), transposeCheck.isSelected(), false);
    	}
    	bookView.getActiveSheetPane().repaint();  
    }
    
    protected void onCancel() {
    	dispose();
    }

    public void itemStateChanged(ItemEvent e) {
    	Object source = e.getSource();
    	    	    	
    	// Selecting Formats or Comments greys out all five operation radios, and deselecting
    	// either one re-enables them; the selected operation itself is left as it was, so onOk
    	// still reads it.
    	if ( (source == formatsRadio) || (source == commentsRadio) ) {
    		if ( e.getStateChange() == ItemEvent.SELECTED ) 
    			disableOperations();
    		else if (e.getStateChange() == ItemEvent.DESELECTED) 
    			enableOperations();
    	} 
    }

    private void disableOperations() {
    	noneRadio.setEnabled(false);
    	addRadio.setEnabled(false);
    	subtractRadio.setEnabled(false);
    	multiplyRadio.setEnabled(false);
    	divideRadio.setEnabled(false);
    }

    private void enableOperations() {
    	noneRadio.setEnabled(true);
    	addRadio.setEnabled(true);
    	subtractRadio.setEnabled(true);
    	multiplyRadio.setEnabled(true);
    	divideRadio.setEnabled(true);
    }

    /**
     * Builds an EditParameter with the keys bookView, sheet, ranges and pasteSpecial, runs
     * PasteSpecialAction on it if canExecute allows, and posts the action's undoable edit to the
     * book's undo support.
     */
    private void applyPaste(byte pasteType, byte operationType, boolean isSkipBlanks, boolean isTranspose, boolean isLink) {

        sheetView.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR)); 
        
        javax.swing.undo.UndoableEditSupport undoSupport = sheetView.getBookView().getUndoSupport();
        // beginUpdate opens a compound edit that endUpdate closes below, so the paste and any
        // drawing edits made during it undo as one step.
        undoSupport.beginUpdate();
        
        CalcSheet sheet = sheetView.getActiveSheet();
        DrawingManager sheetDrawing = sheet.getDrawingManager();
        
        com.tf.calc.view.undo.DrawingUndoListener undoListener = new com.tf.calc.view.undo.DrawingUndoListener(sheetDrawing, undoSupport);        
        // The listener is given the same undo support and stays attached only for the duration of
        // this paste; it is removed after endUpdate.
        sheetDrawing.addUndoListener(undoListener);
        
        EditAction edit = null;
        EditParameter param = null;
        
    	param = new EditParameter();
    	
    	param.put("bookView", sheetView.getBookView());
        param.put("sheet", sheet);
        // Target ranges are the active sheet's current selection at the time OK is pressed.
        param.put("ranges", sheet.getSelection().getRanges());   
        
        PasteSpecialOption paste = new PasteSpecialOption();	    
    	paste.setPasteType(pasteType);
    	paste.setOperationType(operationType);
    	paste.setTranspose(isTranspose);
    	paste.setSkipBlanks(isSkipBlanks);
    	param.put("pasteSpecial", paste);
    	
    	edit = new com.tf.calc.view.edit.PasteSpecialAction();
    	
    	// A document error from the action is shown to the user; any other exception is swallowed.
    	// Either way endUpdate, the listener removal and the cursor reset still run.
    	try {
    		if (edit.canExecute()) {
    			edit.execute(param);
    			// An action that produced no undoable edit posts nothing.
    			if (edit.getUndoableEdit() != null)
    				undoSupport.postEdit(edit.getUndoableEdit());
    			
    		}
    	} catch (com.tf.calc.doc.exception.DocumentException e) {
    		sheetView.getBookView().getActiveSheetPane().handleError(e);
    	} catch (Exception e) {
    	}
    	
        undoSupport.endUpdate(); 
        sheetDrawing.removeUndoListener(undoListener);
        
        sheetView.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
    }
    
    /**
     * Maps the selected paste-type radio to its code: All 0, Formulas 2, Values 3, Formats 4,
     * Comments 5, All except borders 7, Column widths 8, Formulas and number formats 9, Values and
     * number formats 10. Codes 1 and 6 are never returned, and 0 is also the fallback when nothing
     * is selected.
     */
    private byte getPasteType() {
    	
    	if ( allRadio.isSelected() )
    		return 0;
    	
    	if ( formulasRadio.isSelected() )
    		return 2;
    	
    	if ( valuesRadio.isSelected() )
    		return 3;
    	
    	if ( formatsRadio.isSelected() )
    		return 4;
    	
    	if ( commentsRadio.isSelected() )
    		return 5;
    	
    	if ( allExceptBordersRadio.isSelected() )
    		return 7;
    	
    	if ( columnWidthsRadio.isSelected() )
    		return 8;
    	
    	if ( formulasAndNumberFormatsRadio.isSelected() )
    		return 9;
    	
    	if ( valuesAndNumberFormatsRadio.isSelected() )
    		return 10;

    	return 0;
    }
    
    /**
     * Maps the selected operation radio to a code continuing after the paste-type codes: None 11,
     * Add 12, Subtract 13, Multiply 14, Divide 15, with 11 as the fallback.
     */
    private byte getOperationType() {
    	
    	if ( noneRadio.isSelected() )
    		return 11;
    	
    	if ( addRadio.isSelected() )
    		return 12;
    	
    	if ( subtractRadio.isSelected() )
    		return 13;
    	
    	if ( multiplyRadio.isSelected() )
    		return 14;
    	
    	if ( divideRadio.isSelected() )
    		return 15;
    	
    	return 11;
    }

}
