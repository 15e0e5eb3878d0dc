/*
 * Lets the user pick the active sheet's tab color from a color button panel and writes it back on
 * OK. initControls adds the panel to the layout's color area, preselects the sheet's current tab
 * color and wires OK and Cancel to this dialog. onOk calls the sheet's beginEdit, stores the
 * chosen value and refreshes the book view.
 */
package com.tf.calc.view.dlg;

import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;

import com.tf.calc.view.CalcSheetView;
import com.tf.common.control.ColorButtonPanel;
import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.view.dlg.ResourceDialog;

public class SheetTabColorDlg extends ResourceDialog implements ActionListener {
    
    private JPanel colorPanel;
    
    private ColorButtonPanel colorChooser;
    
    private JButton okButton;
    
    private JButton cancelButton;
    
    public SheetTabColorDlg(CalcSheetView calcSheetView) {
        super(calcSheetView, true);
    }
    
    protected void loadLayout() {
        loadUI("com/tf/calc/view/resources/SheetTabColorDlg.ui",
                "com.tf.calc.doc.resources.dlg.DlgResource", getClass().getClassLoader());
    }
    
    protected void initControls() {
        
        colorPanel   = (JPanel) getControl("IDC_SHEETTAB_COLORPANEL");
        ButtonGroup colorGroup = new ButtonGroup();
        // The new button group is handed to the panel so its color buttons share one group.
        colorChooser = new ColorButtonPanel(6, colorGroup);
        colorPanel.add(colorChooser);
        
        okButton     = (JButton) getControl("IDC_OK");
        cancelButton = (JButton) getControl("IDC_CANCEL");
        
        okButton    .addActionListener(this);
        cancelButton.addActionListener(this);
        
        // INIT
        CalcSheet document  = ((CalcSheetView) getOwnerView()).getBookView().getActiveSheet();
        colorChooser.setSelectedColor(document.getTabColor());
        colorChooser .setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
    }
    
    protected void onOk() {
        CalcSheet document = ((CalcSheetView) getOwnerView()).getBookView().getActiveSheet();
        document.beginEdit();
        int color = colorChooser.getSelectedColor();
        // The chooser value 57 is stored as -1; every other value is stored unchanged.
        if (color == 57) {
            color = -1;
        }
        document.setTabColor(color);
        getOwnerView().getBookView().updateView();
        dispose();
    }
    
    protected void onCancel() {
        dispose();
    }
    
    /**
     * Left empty because OK and Cancel are wired in initControls.
     */
    protected void addListeners() {
    }
}
