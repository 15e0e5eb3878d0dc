/*
 * Attaches the owner dialog's caretListener to the formula bar's editor when focus is gained and
 * removes it when focus is lost, so the listener is attached only for the span of focus. Each call
 * reads the formula bar through owner.sheetView's main bean. When no formula bar exists, that call
 * does nothing.
 */
package com.tf.calc.view.dlg;

import com.tf.calc.view.CalcMainBean;
import com.tf.calc.view.ui.FormulaBar;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class FocusCaretListener
    implements FocusListener {  
    private final FunctionArgumentsDialog owner;       
    
    FocusCaretListener(FunctionArgumentsDialog fad) {
        owner = fad;
    }
    
    public void focusGained(FocusEvent fe) {    
        // 현재 docbean을 얻어와서 caret Listener를 붙임.
        CalcMainBean spreadsheet = (CalcMainBean) owner.sheetView.getMainBean();
        FormulaBar pane = spreadsheet.getFormulaBar();
        if(pane != null) {
            pane.getEditor().addCaretListener(owner.caretListener);
        }
    }
    public void focusLost(FocusEvent fe) {      
        // 현재 docbean을 얻어와서 caret Listener를 제거함.
        CalcMainBean spreadsheet = (CalcMainBean) owner.sheetView.getMainBean();
        FormulaBar pane = spreadsheet.getFormulaBar();
        if(pane != null) {
            pane.getEditor().removeCaretListener(owner.caretListener); 
        }   
    }
}
