package com.tf.calc.view.dlg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.CalcSheetView;
import com.tf.calc.view.edit.CellEditHelper;
import com.tf.calc.view.edit.EditSource;
import com.tf.calc.view.util.MessageUtil;
import java.util.Locale;
import java.util.ResourceBundle;
import com.tf.cvcalc.base.CalcPropertyChangeEvent;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.FilterSettings;
import com.tf.cvcalc.doc.CellSelection;
import com.tf.calc.view.BookView;
import com.tf.cvcalc.view.dlg.BaseEditDialog;

/**
 * Dialog for inserting cells, deleting cells and paste-inserting cells.
 */
public class DeleteInsertCellsDialog extends BaseEditDialog implements ActionListener {

    //////////////////////////////////////////////////////////////////////////////////////////////
    // Instance Members.
    //////////////////////////////////////////////////////////////////////////////////////////////

    /** The left radiobutton. */
    private JRadioButton shiftLeftButton;
    
    /** The up moving button. */
    private JRadioButton shiftUpButton;
    
    /** The entire row button. */
    private JRadioButton entireRowButton;
    
    /** The entire column button. */
    private JRadioButton entireColumnButton;
    
    /** Caller sheet view */
    private CalcSheetView sheetView;
    
    /** The ResourceBundle */
    private ResourceBundle resources;

    /** The current option */
    private int option = 1;
    
    /** The current mode */
    private int mode = 1;
    
    /**
     * The cell edit helper. Using delegation to remove duplicated codes between
     * insert and paste cells dialog.
     */
    private CellEditHelper cellEditor;    

    /** The mode insert. */
    public static int MODE_INSERT = 0;
    
    /** The mode delete. */
    public static int MODE_DELETE = 1;
    
    /** The mode paste. */
    public static int MODE_PASTE = 2;

    //////////////////////////////////////////////////////////////////////////////////////////////
    // Xstructor.
    //////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Constructor.
     * 
     * @param view the parent.
     * @param modal the modal flag.
     * @param dialogMode the mode of this dialog.
     * @param editSource the source of the edited cells.
     */
    public DeleteInsertCellsDialog(CalcSheetView view, boolean modal, int dialogMode, EditSource editSource) {
        // Runs the three-argument constructor first, so setup() runs twice. The cellEditor built
        // here, bound to editSource, replaces the one created there.
        this(view, modal, dialogMode);
        sheetView = view;
        setup();
        
        // create a cell editor
        cellEditor = new CellEditHelper(view, editSource);
        
	    addWindowListener(new InitialFocusOpenedListener(this));
        
    }
    
    /**
     * Constructor.
     * 
     * @param view the parent.
     * @param modal the modal flag.
     * @param dialogMode the mode of this dialog.
     */
    public DeleteInsertCellsDialog(CalcSheetView view, boolean modal, int dialogMode) {
        super(view, modal, dialogMode);
        sheetView = view;
        setup();
        
        // create a cell editor
        cellEditor = new CellEditHelper(view);
        
        addWindowListener(new DialogOpenedFocusListener(this));        
    }

    /**
     * Loads the dialog layout.
     */
    protected void loadLayout() {
        // Delete mode uses its own layout; insert and paste share InsertCellsDlg.
        if (getMode() == MODE_DELETE) {
            loadLayoutFile("com/tf/calc/view/resources/DeleteDlg.ui",
                                "com.tf.calc.doc.resources.dlg.DlgResource", getClass()
                                            .getClassLoader());
        } else {
            loadLayoutFile("com/tf/calc/view/resources/InsertCellsDlg.ui",
                            "com.tf.calc.doc.resources.dlg.DlgResource", getClass()
                                        .getClassLoader());
        }
    }

    /**
     * Initializes the dialog controls.
     */
    protected void initControls() {
        // The same four fields hold the delete or the insert controls, so the rest of the class
        // stays mode-independent. In insert mode, shiftLeftButton is "shift right" and
        // shiftUpButton is "shift down".
        if (getMode() == MODE_DELETE) {
            shiftLeftButton = (JRadioButton) getComponentByName("IDC_DELETE_SHIFTLEFT");
            shiftUpButton = (JRadioButton) getComponentByName("IDC_DELETE_SHIFTUP");
            entireRowButton = (JRadioButton) getComponentByName("IDC_DELETE_ENTIREROW");
            entireColumnButton = (JRadioButton) getComponentByName("IDC_DELETE_ENTIRECOLUMN");
           
        } else {
            shiftLeftButton = (JRadioButton)getComponentByName("IDC_INSERTCELLS_SHIFT_RIGHT");
            shiftUpButton = (JRadioButton)getComponentByName("IDC_INSERTCELLS_SHIFT_DOWN");
            entireRowButton = (JRadioButton)getComponentByName("IDC_INSERTCELLS_ROW");
            entireColumnButton = (JRadioButton)getComponentByName("IDC_INSERTCELLS_COLUMN");
        }
    }

    /**
     * Initializes the  listeners.
     */
    protected void addListeners() {
        shiftLeftButton.addActionListener(this);
        shiftUpButton.addActionListener(this);
        entireRowButton.addActionListener(this);
        entireColumnButton.addActionListener(this);
    }
    
    
    //////////////////////////////////////////////////////////////////////////////////////////////
    // common methods.
    //////////////////////////////////////////////////////////////////////////////////////////////
    
    
    /**
     * Check if given range is suitable for specified operation.
     * @param book the book
     * @param mode the dialog mode
     * @param targetRangeList the range for insertion.
     * 
     * @return true, if accepted
     */
    private boolean checkRange(CalcBook book, int mode, CellSelection targetRangeList) {
        // With no current sheet, every range is accepted. Otherwise the first range refused by
        // isAllowed stops the loop and decides the result.
        boolean ret = true;

        CalcSheet sheet = book.getActiveSheet();
        if(sheet != null) {
            CellRange filterRange = sheet.getAutoFilterRange();
            for(int i = 0; i < targetRangeList.getCount(); i++) {
                ret = isAllowed(book, sheet, mode, filterRange, targetRangeList.getRange(i));
                if(ret == false) {
                    break;
                }
            }
        }

        return ret;
    }
    
    
    /**
     * Check is given range is blocked to specified operation (mode).
     *  
     * @param mode
     * @param filterRange
     * @param targetRange
     * 
     * @return true, if not blocked
     */
    private boolean isAllowed(CalcBook book, CalcSheet sheet, int mode, CellRange filterRange,
            CellRange targetRange) {
        // Returns false when the operation would cut through the sheet's auto-filter range, true
        // when it may go ahead. Insert mode checks option; delete mode checks this.mode. Both hold
        // the same value, set together in actionPerformed.
        if(mode == MODE_INSERT) {
            switch(option) {
                // Shift right: refused when the target's rows overlap the filter, it covers the
                // filter's first column, and it starts below the filter's first row.
                case 0:
                    if(filterRange.intersectsRows(targetRange.getFirstRow(), targetRange.getLastRow()) &&
                            targetRange.containsCol(filterRange.getFirstColumn()) && 
                            targetRange.getFirstRow() > filterRange.getFirstRow()) {
                        return false;
                    }
                    break;
                // Shift down: refused when the target overlaps the filter's rows without covering
                // all of them. Entire row and column (2, 3) are not checked.
                case 1:
                    if(filterRange.intersectsRows(targetRange.getFirstRow(), targetRange.getLastRow()) &&
                            !targetRange.containsRows(filterRange.getFirstRow(), filterRange.getLastRow()) ) {
                        return false;
                    } 
                    break;
            }
        } else if(mode == MODE_DELETE) {
            
            // Deleting cells that cover every filter row and the filter's first column removes the
            // auto-filter from sheet and book. The delete is then allowed. This side effect
            // happens during the check, before the task runs.
            if(targetRange.containsRows(filterRange.getFirstRow(), filterRange.getLastRow())
                    && targetRange.containsCol(filterRange.getFirstColumn())) {
                sheet.removeAutoFilter();
                book.setFilterSettings((FilterSettings) null);
                return true;
            }

            switch(this.mode) {
                // Shift left: refused when the target overlaps the filter's rows and covers its
                // first column.
                case 0:
                    if(filterRange.intersectsRows(targetRange.getFirstRow(), targetRange.getLastRow()) &&
                            targetRange.containsCol(filterRange.getFirstColumn())) {
                        return false;
                    }
                    break;
            }
        }
        
        return true;
    }

    
    //////////////////////////////////////////////////////////////////////////////////////////////
    // task methods.
    //////////////////////////////////////////////////////////////////////////////////////////////
    
    /**
     * Executes the task.
     */
    protected void execute() {
        
        dispose();
        
        BookView bView = sheetView.getBookView();
        CellSelection targetRangeList = bView.getActiveSheet().getSelection();
        int dialogMode = getMode();

        // Any refused range cancels the whole operation, and no range is edited.
        if(!checkRange(bView.getBook(), dialogMode, targetRangeList)) {
            setVisible(false);
            dispose();

            MessageUtil.showMessage("ID_MSG_CANNOT_EDIT_AUTOFILTER_RANGE", 2);
            return;
        }        
        
        Runnable task = new EditApplyTask(this, bView, targetRangeList);

        // A single range runs on a background thread after editing is blocked on the view and the
        // document. Several ranges run synchronously on the calling thread.
        if(targetRangeList.getCount() == 1) {
            bView.propertyChange(new CalcPropertyChangeEvent(this,
                "editBlocked", null, new Boolean(true)));

            sheetView.getBook().setEditBlocked(true);
            
            new Thread(task).start();
        } else {
            task.run();
        }                        
    }
    
    /**
     * Cancels the dialog.
     */
    protected void cancel() {
        dispose();
    }
    
    /**
     * Setups.
     */
    private void setup() {
        
        resources = ResourceBundle.getBundle("com.tf.calc.doc.resources.dlg.DlgResource", 
                         Locale.getDefault(), sheetView.getClass().getClassLoader());
        
        // default button setting
        shiftUpButton.setSelected(true);
        // Matches the initial option = 1 and mode = 1.
        shiftUpButton.requestFocus();
        
        // button grouping
        ButtonGroup bg = new ButtonGroup();
        bg.add(shiftLeftButton);
        bg.add(shiftUpButton);

        // mode : paste
        if (getMode() == MODE_PASTE) {
            setTitle(resources.getString("IDS_INSERTPASTE_TITLE"));
            entireRowButton.setVisible(false);
            entireColumnButton.setVisible(false);
        }
        // mode : insert and delete
        else {
            bg.add(entireRowButton);
            bg.add(entireColumnButton);
        }
    }

    ////////////////////////////////////////////////////////////////
    // events.
    ////////////////////////////////////////////////////////////////

    /**
     * Handles the events.
     */
    public void actionPerformed(ActionEvent event) {
        super.actionPerformed(event);
        
        // get the source
        Object source = event.getSource();
        // option and mode get the same code: 0 shift left/right, 1 shift up/down, 2 entire row, 3
        // entire column.
        if (source == shiftLeftButton) {
            option = 0;
            mode = 0;
        } else if (source == shiftUpButton) {
            option = 1;
            mode = 1;
        } else if (source == entireRowButton) {
            option = 2;
            mode = 2;
        } else if (source == entireColumnButton) {
            option = 3;
            mode = 3;
        }
    }

    ////////////////////////////////////////////////////////////////
    // accessors for the listener and task classes.
    ////////////////////////////////////////////////////////////////

    static JRadioButton getShiftUpButton(DeleteInsertCellsDialog dialog) {
        // Static accessors for the listener and task classes. getDialogMode, getCurrentMode and
        // getActiveMode all return the dialog mode (insert/delete/paste). getDeleteMode and
        // getOption return the selected button code.
        return dialog.shiftUpButton;
    }

    static int getDialogMode(DeleteInsertCellsDialog dialog) {
        return dialog.getMode();
    }

    static int getOption(DeleteInsertCellsDialog dialog) {
        return dialog.option;
    }

    static CellEditHelper getCellEditor(DeleteInsertCellsDialog dialog) {
        return dialog.cellEditor;
    }

    static int getCurrentMode(DeleteInsertCellsDialog dialog) {
        return dialog.getMode();
    }

    static int getDeleteMode(DeleteInsertCellsDialog dialog) {
        return dialog.mode;
    }

    static int getActiveMode(DeleteInsertCellsDialog dialog) {
        return dialog.getMode();
    }

    static CalcSheetView getSheetView(DeleteInsertCellsDialog dialog) {
        return dialog.sheetView;
    }

}
