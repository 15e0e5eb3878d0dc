package com.tf.calc.view.dlg;

import com.tf.calc.view.SpreadsheetBean;
import com.tf.calc.view.ui.CellEditPane;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class FocusCaretListener
    implements FocusListener {  
    private final FunctionArgumentsDialog owner;       
    
    FocusCaretListener(FunctionArgumentsDialog fad) {
        owner = fad;
    }
    
    /**
     * The caret listener follows the edit pane only while this field has focus. getCaretListener
     * must return the same instance each time, or focusLost cannot remove it.
     */
    public void focusGained(FocusEvent fe) {    
        // 현재 docbean을 얻어와서 caret Listener를 붙임.
        SpreadsheetBean spreadsheet = (SpreadsheetBean) FunctionArgumentsDialog.getView(owner).getMainBean();
        CellEditPane pane = spreadsheet.getEditPane();
        // Without an edit pane nothing is attached or removed.
        if(pane != null) {
            pane.getEditor().addCaretListener(FunctionArgumentsDialog.getCaretListener(owner));
        }
    }
    public void focusLost(FocusEvent fe) {      
        // 현재 docbean을 얻어와서 caret Listener를 제거함.
        SpreadsheetBean spreadsheet = (SpreadsheetBean) FunctionArgumentsDialog.getView(owner).getMainBean();
        CellEditPane pane = spreadsheet.getEditPane();
        if(pane != null) {
            pane.getEditor().removeCaretListener(FunctionArgumentsDialog.getCaretListener(owner)); 
        }   
    }
}
