package com.tf.calc.view.dlg;

import com.tf.calc.view.BookView;
import com.tf.cvcalc.view.dlg.LayoutDialog;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * UnhideSheetDlg class. UnhideSheetDlg is a frame
 * to display a dialog to let the user select an hidden
 * worksheet to be unhiding.
 *
 */

public class UnhideSheetDlg extends LayoutDialog
    implements MouseListener {

    private JList sheetList;
    private com.tf.calc.view.CalcSheetView frame;

    /**
     * constructor
     * @param frame parent frame
     * @param book the workbook
     * @param ro passed to the base dialog
     */
    public UnhideSheetDlg(
        final com.tf.calc.view.CalcSheetView frame,
        final com.tf.calc.doc.CalcBook book,
        final boolean ro){

        super(frame, ro);
        this.frame = frame;

        // initialize hidden list.
        String[] hidden = this.frame.getBook().getHiddenSheetNames();

        // create sheet list
        sheetList.setListData(hidden);

        // select the first element
        sheetList.setSelectedIndex(0);

        // single selection only
        sheetList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /*
     * Loads the layout file.
     */
    protected void loadLayout(){
        loadLayoutFile("com/tf/calc/view/resources/UnhideDlg.ui"
            , "com.tf.calc.doc.resources.dlg.DlgResource"
            , getClass().getClassLoader());
    }

    /**
     * Interface things
     */
    protected void initComponents() {
        sheetList = (JList) findComponent("IDC_UNHIDE_SHEET_LIST");
        // setup sheet list
        JPanel desktopPane = (JPanel)getContentPane().getComponent(0);
        JPanel contentPane = (JPanel)desktopPane.getComponent(0);
        ((JScrollPane)contentPane.getComponent(1)).setViewportView(sheetList);
    }

    /**
     * Adds Listeners
     */
    protected void addListeners() {
        sheetList.addMouseListener(this);
    }

    /*
     * Confirms current selection
     */
    protected void confirm(){
        applySelectedSheet();
        dispose();
    }

    /**
     * Closes the dialog without changes.
     */
    protected void cancel() {
        dispose();
    }



    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(MouseEvent me) {
        // A double-click unhides the selected sheet and closes the dialog, just as confirm does.
        if(me.getClickCount() == 2){
            applySelectedSheet();
            dispose();
        }
    }

 // unused event listener methods
    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    public void mouseEntered(MouseEvent me) {}
    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    public void mouseExited(MouseEvent me) {}
    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(MouseEvent me) {}
    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    public void mouseReleased(MouseEvent me) {}

    /**
     * Unhide the selected items.
     *
     */
    public void applySelectedSheet(){
        // Does nothing when the list is empty, when nothing is selected, or when the name no
        // longer matches a sheet, in which case getSheetIndex returns -1.
        if (sheetList.getModel().getSize() > 0){
            String name = (String)sheetList.getSelectedValue();
            if(name != null){
                int sheetIndex = this.frame.getBook().getSheetIndex(name);
                if (sheetIndex != -1){
                    ((BookView)frame.getBookView())
                            .unhideSheet(sheetIndex);
                    // The refresh comes after unhiding so the views show the restored sheet.
                    com.tf.calc.view.ui.ViewRefresher.instance.refresh();
                }
            }
        }
    }

}
