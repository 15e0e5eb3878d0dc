package com.tf.calc.view.dlg;

import com.tf.calc.view.chart.ctrl.ChartController;
import com.tf.calc.view.chart.ui.ChartUIResourceManager;
import com.tf.calc.view.chart.ui.dlg.ChartDialogPage;
import com.tf.common.util.IconLoader;
import com.tf.calc.view.util.MessageUtil;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This dialog is used to set/change the locatin of
 * embedded chart.
 *
 */
public class ChartLocationDlg extends ChartDialogPage implements KeyListener {
    
    private JPanel newSheetPanel;
    private JPanel objectPanel;
    private javax.swing.JRadioButton newSheetRadio;
    private javax.swing.JRadioButton objectRadio;
    private javax.swing.JTextField newSheetName;
    private javax.swing.JComboBox objectCombo;
    
    private javax.swing.ButtonGroup locationGroup;
    
    /**
     * The class constructor
     * @param mc the owner chart view
     * @param c the chart view
     */
    public ChartLocationDlg(final ChartController mc,
                            final ChartController c){
        super(mc, c, null);
    }  
    
    /**
     * Loads the layout file.
     */
    protected void loadLayoutResource(){
        loadPageLayout("com/tf/calc/view/chart/ui/resources/MainPageChartLocation.ui"
               , "com/tf/calc/doc/chart/resources/UIResource"
               , getClass().getClassLoader());
    }
    
    /**
     * Initializes the components
     */
    protected void initTabs() {
        newSheetPanel = (JPanel)getPageComponent("IDC_CHARTLOCATION_PANEL_ASNEWSHEET");
        objectPanel = (JPanel)getPageComponent("IDC_CHARTLOCATION_PANEL_ASOBJECTIN");
        newSheetRadio = (javax.swing.JRadioButton)getPageComponent("IDC_CHARTLOCATION_RADIOBUTTON_ASNEWSHEET");
        objectRadio = (javax.swing.JRadioButton)getPageComponent("IDC_CHARTLOCATION_RADIOBUTTON_ASOBJECTIN");
        newSheetName = (javax.swing.JTextField)getPageComponent("IDC_CHARTLOCATION_TXTFIELD_ASNEWSHEET");
        objectCombo = (javax.swing.JComboBox)getPageComponent("IDC_CHARTLOCATION_COMBOBOX_ASOBJECTIN");
        
        setupControls();
    }
    
    /**
     * Setups the controls
     */
    private void setupControls(){
        // Grouping the two radios keeps at most one location selected at a time.
        locationGroup = new javax.swing.ButtonGroup();
        locationGroup.add(newSheetRadio);
        locationGroup.add(objectRadio);
        
        // set default location
        objectRadio.requestFocus();
        // Object placement is the default. populate may switch it to the new-sheet option later.
        objectRadio.setSelected(true);
        
        // add icons
        newSheetPanel.add(new JLabel(IconLoader.getIcon(this, "com/tf/calc/view/chart/ui/images/chart_NewSheet.gif")));
        objectPanel.add(new JLabel(IconLoader.getIcon(this, "com/tf/calc/view/chart/ui/images/chart_WorkSheet.gif")));
    }
    
    /**
     * Fills the controls
     */
    public void reset(){
        // fill objectCombox
        fillObjectCombo();
        // fill newSheetName
        fillNewSheetName();
        
        // adjust controls according to current location
        selectLocationMode();
    }
    
    /**
     * Fills the object combox
     */
    private void fillObjectCombo() {
        // remove all items
        objectCombo.removeAllItems();
        
        // fill sheet names, skipping chart sheets
        String[] names = getBook().getSheetNames();
        int selIndex = 0;
        // i indexes all sheets, while j counts only those added to the combo, so selIndex is a
        // combo position. With sheets [A, type 2, B] and B active, i=2 gives selIndex=1.
        for(int i = 0, j = 0; i < names.length; i++){
            // Sheets of type 2 are left out of the list of targets.
            if (getBook().getSheet(i).getSheetType() != 2) {
                objectCombo.addItem(names[i]);
                // check if this is sheet is selected
                if(getBook().getActiveSheetIndex() == getBook().getSheetIndex(names[i])){
                    // When the active sheet is skipped, selIndex stays 0 and the first listed
                    // sheet is selected.
                    selIndex = j;
                } 
                j ++;
            }
        }
        
        // select current sheet
        objectCombo.setSelectedIndex(selIndex);
    }
    
    /**
     * Finds out an uniqure sheet name
     */
    private void fillNewSheetName(){
        String[] names = getBook().getSheetNames();
        int index = 1;
        String baseName = com.tf.calc.doc.CalcBook.NEW_SHEET_NAME_PREFIX;
        String name = baseName + index;
        for(int i = 0; i < names.length; i ++){
            if(names[i].equals(name)){
                // After a clash the scan restarts from the first name, so the result matches no
                // existing sheet whatever the order. If the names prefix+1 and prefix+2 exist, the
                // result is prefix+3.
                name = baseName + ++index;
                i = -1;
            }
        }
        newSheetName.setText(name);
        newSheetName.addKeyListener(this);
    }
    
    /**
     * Selects location mode
     * if the chart is on a chart sheet, then newSheetRadio
     * is selected
     */
    private void selectLocationMode(){
        boolean isInNewSheet = 
            ((ChartController)getController())
                .getSheet()
                .getSheetType()
                == 2;
        // Selecting only. Passing false leaves the group's selection unchanged, which after
        // setupControls is the object radio.
        newSheetRadio.setSelected(isInNewSheet);
    }
    
    /**
     * Makes changes to location setting.
     */
    public boolean validateInput(){
        // Returns false when the new-sheet name is rejected, so the caller knows the chart did not
        // move.
        if(newSheetRadio.isSelected()){
            try {
                applyNewSheet();
            } catch (com.tf.calc.view.chart.exception.SheetNameException ex) {
                // notify user that this name can't be used
                MessageUtil.showText(ChartUIResourceManager.getString(23)
                        , 1);
                return false;
            }
        } else {
            // Only the move to an existing sheet checks the edit state. It throws instead of
            // returning false.
            if(com.tf.cvcalc.ctrl.EditState.current.isEditable()){
            	applyObject();
            } else {
                throw new com.tf.cvcalc.view.EditDeniedException();
            }
        }
        
        return true;
    }
    
    /**
     * Applies settings to new position
     */
    private void applyNewSheet() 
        throws com.tf.calc.view.chart.exception.SheetNameException
    {
        ((ChartController)getController()).moveToNewSheet(getNewSheetName());
    }
    
    /**
     * Applies settings to new position
     */
    private void applyObject(){
        ((ChartController)getController()).moveToSheet(getSelectedObjectName());
    }
    
    /**
     * Get the name for new sheet
     * @return String
     */
    private String getNewSheetName(){
        return newSheetName.getText();
    }
    
    /**
     * Get selected object name.
     * @return String
     */
    private String getSelectedObjectName(){
        return (String) objectCombo.getSelectedItem(); 
    }
    
    /**
     * Get the sheet document of the current chart.
     * @return the sheet document of the current chart.
     */
    private com.tf.calc.doc.CalcSheet getChartSheet() {
        return (com.tf.calc.doc.CalcSheet)
            ((ChartController)getController())
                .getSheet();
    }
    
    /**
     * Get current book.
     * @return the current book.
     */
    private com.tf.calc.doc.CalcBook getBook() {
        return getChartSheet().getBook();
    }
    
    // used for detecting new sheet name
    public void keyPressed(KeyEvent ke) {}
    public void keyReleased(KeyEvent ke) {}
    public void keyTyped(KeyEvent ke) {
        // Typing a name selects the new-sheet option, so the typed name is what applyLocation
        // uses.
        if(ke.getSource() == newSheetName){
            newSheetRadio.setSelected(true);
        }
    }
}
