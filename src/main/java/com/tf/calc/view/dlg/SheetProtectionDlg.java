/*
 * Edits the active sheet's protection: the checkboxes mirror the protection's option flags, and OK
 * writes them back with a hashed password, a selection mode and a cleared undo history. The
 * constructor copies the sheet's protection into the boxes and builds one modal confirmation
 * dialog that is reused. OK runs a two-state flow kept in passwordState. With a typed password it
 * shows the confirmation dialog, switches to state 1 and calls onOk again to compare the two
 * texts. On a cancel or mismatch it returns to state 0 and leaves this dialog open.
 */
package com.tf.calc.view.dlg;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.CalcSheetView;
import com.tf.calc.view.SheetPane;
import com.tf.calc.view.util.MessageUtil;
import com.tf.common.control.TFCheckBox;
import com.tf.cvcalc.doc.CellPosition;
import com.tf.cvcalc.doc.CellSelection;
import com.tf.cvcalc.doc.ProtectionOptions;
import com.tf.cvcalc.doc.DrawingManager;
import com.tf.cvcalc.doc.SheetProtection;
import com.tf.cvcalc.view.PasswordHasher;
import com.tf.cvcalc.view.dlg.ResourceDialog;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * Dialog for protecting a sheet.
 */
public class SheetProtectionDlg extends ResourceDialog 
    implements ActionListener, KeyListener , ProtectionOptions {

    private JScrollPane        optionsScrollPane;

    private TFCheckBox         protectCheck;
    private JPasswordField     passwordField;
    private JPanel             checkBoxPanel;

    private TFCheckBox         lockedCellCheck;
    private TFCheckBox         unlockedCellCheck;
    private TFCheckBox         cellFormatCheck;
    private TFCheckBox         columnFormatCheck;
    private TFCheckBox         rowFormatCheck;
    private TFCheckBox         insertColumnCheck;
    private TFCheckBox         insertRowCheck;
    private TFCheckBox         deleteColumnCheck;
    private TFCheckBox         deleteRowCheck;
    private TFCheckBox         sortCheck;
    private TFCheckBox         editObjectsCheck;

    private JButton            okButton;

    /**
     * Characters last read, from the main field in state 0 or from the confirmation dialog in
     * state 1; currentPassword turns them into a string.
     */
    private char[]             passwordChars;
    /**
     * protectPassword holds the main field's text and confirmPassword the confirmation text;
     * storePassword picks the target by passwordState.
     */
    private String             protectPassword, confirmPassword;
    
    private ConfirmPasswordDialog  passwordDlg;
  
    /**
     * Set by storePassword to whether the last stored text is non-empty; applyProtection passes it
     * along with the hash.
     */
    private boolean            hasPassword;
    /**
     * Becomes true only after applyProtection has run inside onOk; the outer onOk call reads it to
     * tell whether the recursive state-1 call succeeded.
     */
    private boolean            okConfirmed;

    /**
     * Protection of the sheet that was active at construction; it stays null when there is no
     * active sheet, and all option reads and writes go through it.
     */
    SheetProtection protection = null;

    /**
     * 0 while the main password is read, 1 while the confirmation text is read and compared.
     */
    int passwordState;

    CalcSheetView sheetView;

    public SheetProtectionDlg(CalcSheetView sheetView, boolean modal) {
        
        super(sheetView, modal);
        this.sheetView = sheetView;

        CalcSheet sheet = sheetView.getActiveSheet();
        if (sheet != null) {
            protection = sheet.getProtection();
        }
        loadProtection();

        // Built modal and packed once here, so onOk can show it repeatedly without rebuilding it.
        passwordDlg = new ConfirmPasswordDialog(sheetView, true);;
        passwordDlg.pack();
    }

    protected void loadLayout() {
        loadUI("com/tf/calc/view/resources/SheetProtection.ui",
                "com.tf.calc.doc.resources.dlg.DlgResource", getClass().getClassLoader());
    }

    protected void initControls() {

        // initialize attributes
        optionsScrollPane      = (JScrollPane)      getControl("IDC_SHEETPROTECTION_SCROLLPANE");
        protectCheck           = (TFCheckBox)       getControl("IDC_SHEETPROTECTION_CHECKPROTECTION");
        passwordField          = (JPasswordField)   getControl("IDC_SHEETPROTECTION_PASSWORD");

        checkBoxPanel          = (JPanel)           getControl("IDC_SHEETPROTECTION_CHECKBOXPANEL");
        lockedCellCheck        = (TFCheckBox)       getControl("IDC_SHEETPROTECTION_LOCKEDCELL");
        unlockedCellCheck      = (TFCheckBox)       getControl("IDC_SHEETPROTECTION_UNLOCKEDCELL");
        cellFormatCheck        = (TFCheckBox)       getControl("IDC_SHEETPROTECTION_CELLFORMAT");
        columnFormatCheck      = (TFCheckBox)       getControl("IDC_SHEETPROTECTION_COLUMNFORMAT");
        rowFormatCheck         = (TFCheckBox)       getControl("IDC_SHEETPROTECTION_ROWFORMAT");
        insertColumnCheck      = (TFCheckBox)       getControl("IDC_SHEETPROTECTION_INSERTCOLUMN");
        insertRowCheck         = (TFCheckBox)       getControl("IDC_SHEETPROTECTION_INSERTROW");
        deleteColumnCheck      = (TFCheckBox)       getControl("IDC_SHEETPROTECTION_DELETECOLUMN");
        deleteRowCheck         = (TFCheckBox)       getControl("IDC_SHEETPROTECTION_DELETEROW");
        sortCheck              = (TFCheckBox)       getControl("IDC_SHEETPROTECTION_SORT");
        editObjectsCheck       = (TFCheckBox)       getControl("IDC_SHEETPROTECTION_EDITOBJECTS");

        okButton               = (JButton)          getControl("IDC_OK");
        
        // init
        optionsScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        optionsScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
     
        checkBoxPanel.setBackground(Color.white);
        lockedCellCheck.setBackground(Color.white);
        unlockedCellCheck.setBackground(Color.white);
        cellFormatCheck.setBackground(Color.white);
        columnFormatCheck.setBackground(Color.white);
        rowFormatCheck.setBackground(Color.white);
        insertColumnCheck.setBackground(Color.white);
        insertRowCheck.setBackground(Color.white);
        deleteColumnCheck.setBackground(Color.white);
        deleteRowCheck.setBackground(Color.white);
        sortCheck.setBackground(Color.white);
        editObjectsCheck.setBackground(Color.white);
        
        // The protect box starts checked; actionPerformed disables OK only while it is cleared.
        protectCheck.setCheckState(1);
        okConfirmed = false;
    }

    protected void addListeners() {
        this.addKeyListener(this);
        
        protectCheck.addActionListener(this);
        lockedCellCheck.addActionListener(this);
        unlockedCellCheck.addActionListener(this);
        cellFormatCheck.addActionListener(this);
        columnFormatCheck.addActionListener(this);
        rowFormatCheck.addActionListener(this);
        insertColumnCheck.addActionListener(this);
        insertRowCheck.addActionListener(this);
        deleteColumnCheck.addActionListener(this);
        deleteRowCheck.addActionListener(this);
        sortCheck.addActionListener(this);
        editObjectsCheck.addActionListener(this);
        
        // All boxes and the password field share actionPerformed, and pressing Enter in the
        // password field also fires it.
        addWindowListener(new DialogOpenFocusListener(this));
        passwordField.addActionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        
        // The base handler runs first, then the rules below adjust OK and the two selection boxes.
        super.actionPerformed(e);
        
        if (protectCheck.getCheckState() == 0) {
            okButton.setEnabled(false);
        } else {
            okButton.setEnabled(true);
        }
        
        // Checking the locked box forces the unlocked box on. The source test lets a click on the
        // unlocked box reach the next rule. Example: clearing unlocked while locked is checked
        // skips this step, then the next step clears locked, so locked-only is not left after a
        // click.
        if (lockedCellCheck.isSelected() && e.getSource() != unlockedCellCheck) {
            unlockedCellCheck.setCheckState(1);
        }
        
        if (unlockedCellCheck.getCheckState() == 0) {
            lockedCellCheck.setCheckState(0);
        }
    }

    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    protected void onCancel() {
        dispose();
    }

    protected void onOk() {
        /*
         * State 0: without a password the protection is applied directly,
         * otherwise the confirmation dialog is shown and the check runs again in state 1.
         * State 1: the protection is applied only if the confirmed password matches.
         */
		if (getPasswordState() == 0) { 
		    // hasPasswordSet also stores the field's text into protectPassword, which the state-1
		    // comparison and applyProtection rely on.
		    if (hasPasswordSet()) { 
    		    // display dialog
    		    passwordDlg.setLocationRelativeTo(sheetView);
    		    // The confirmation dialog is modal, so this call blocks until it is closed.
    		    passwordDlg.setVisible(true);
    		    // On a cancelled confirmation the text is selected for retyping and this dialog
    		    // stays open in state 0.
    		    if (!passwordDlg.isConfirmed()) {
                    passwordField.selectAll();
                    passwordField.requestFocus();
    			    return;
    		    }
    		    
    		    // The recursive call takes the state-1 branch, compares the texts and, on a match,
    		    // applies protection, repaints and disposes.
    		    setPasswordState( 1 );
    		    
                // re-try to apply.
                onOk(); 
                
                // when no okConfirmed, it means confirmed-password was wrong.(state return 0)
                if (!okConfirmed) {
                    // Back to state 0, so the next OK starts again from the main field.
                    setPasswordState(0);
                    return;
                }
		    }
		    else { // has no password
		        // With an empty field, protectPassword is the empty string, so its hash is stored
		        // with hasPassword false.
		        applyProtection();
		        okConfirmed = true;
		    }
		} 
		else if (getPasswordState() == 1 ) {
		    // user inputs a password
		    readPassword();
		    // Example: "abc" in the field and "abd" in the confirmation dialog fail here; the
		    // warning is shown and okConfirmed stays false for the outer call.
		    if (!protectPassword.equals(confirmPassword)) {
		        MessageUtil.showMessage( "ID_MSG_WRONG_PASSWORD", JOptionPane.WARNING_MESSAGE);
                passwordField.selectAll();
                passwordField.requestFocus();
                // thinks not having confirmed
                okConfirmed = false;
                return;
		    }

		    //apply the requerying protect option to data
		    applyProtection();
            
		    // set okConfirmed
            okConfirmed = true;
          }

		// refresh the view
        if (isOkConfirmed()) {
            repaintBookView();
        }
        dispose();
    }

	void setPasswordState(int state) {
		passwordState = state;
	}

	/**
	 * In state 0 only the characters are read, and the caller's currentPassword call stores them.
	 * In state 1 the confirmation text is read and stored into confirmPassword right away.
	 */
	void readPassword() {
		if( getPasswordState() == 0 ) {
		    try {
			passwordChars = passwordField.getPassword();
		    }
		    catch (Exception e) {
			    passwordChars[0] = '\0';
		    }
		} 
		else {
			passwordChars = passwordDlg.getPassword();
			confirmPassword = currentPassword();
		}
    }

	public void applyProtection(){
	    // Each checked box adds its option constant to options; the edit-objects box adds 1.
	    int options = 0;
	    
	    if (lockedCellCheck.isSelected()) {
	        options += SELECT_LOCKED_CELLS;
        }
	    if (unlockedCellCheck.isSelected()) {
	        options += SELECT_UNLOCKED_CELLS;
        }
	    if (cellFormatCheck.isSelected()) {
	        options += FORMAT_CELLS;
        }
	    if (columnFormatCheck.isSelected()) {
	        options += FORMAT_COLUMNS;
        }
	    if (rowFormatCheck.isSelected()) {
	        options += FORMAT_ROWS;
        }
	    if (insertColumnCheck.isSelected()) {
	        options += INSERT_COLUMNS;
        }
	    if (insertRowCheck.isSelected()) {
	        options += INSERT_ROWS;
        }
	    if (deleteColumnCheck.isSelected()) {
	        options += DELETE_COLUMNS;
        }
	    if (deleteRowCheck.isSelected()) {
	        options += DELETE_ROWS;
        }
	    if (sortCheck.isSelected()) {
	        options += SORT;
        }
	    if (editObjectsCheck.isSelected()) {
	        options += 1;
        }
		protection.setOptions(options);
	    // Marks the sheet protected, then stores the PasswordHasher hash of protectPassword as a
	    // decimal string together with hasPassword.
	    protection.setProtected(true);

		/* SETTING PASSWORD TO PROTECTION */
        protection.setPassword(Integer
                .toString(PasswordHasher.hash(protectPassword)),
                hasPassword);
		
        /* SETTING DISPLAYING FOCUS INTO PROTECTION */
        if (lockedCellCheck.isSelected() &&
                unlockedCellCheck.isSelected()) {
            // Both locked and unlocked selectable gives mode 0. Only unlocked moves the active
            // cell to an unlocked cell and gives mode 1, or -4142 if none is found. Any other
            // combination gives -4142.
            protection.setSelectionMode((short) 0);
        }
        else if (!lockedCellCheck.isSelected() &&
                unlockedCellCheck.isSelected()) {
	        
            SheetPane view = sheetView.getBookView().getActiveSheetPane();
            CellSelection selection = protection.getSheet().getSelection();
            
            int row = selection.getStartRow();
            int col = selection.getStartColumn();
            // The search starts from the selection's start cell; a null or invalid result means
            // there is no unlocked cell to land on.
            CellPosition cell = protection.getSheet().findUnlockedCell(row, col);

            if (cell == null || cell.isInvalid()) {
		        protection.setSelectionMode((short) -4142);
            }
            else {
                view.scrollRectToVisible( view.getCellBounds(cell.getRow(), cell.getColumn()) );
                if (cell.getRow() != row || cell.getColumn() != col ) {
                    // moveActiveCell takes offsets, not a position. Example: start (5, 2) and
                    // unlocked cell (7, 4) move the active cell by (2, 2); when the found cell is
                    // the start cell, no move is made.
                    view.moveActiveCell(cell.getRow() - row, cell.getColumn() - col);
                }
                protection.setSelectionMode((short) 1);
            }
        }
        else {
	        protection.setSelectionMode((short) -4142);
        }
        // Without option bit 1 (edit objects), the selected chart is let go; the chart layer then
        // selects none.
        if (!protection.hasOption(EDIT_OBJECTS)) {
            DrawingManager drawingManager = protection.getSheet().getDrawingManager();
            if (drawingManager.getCharts().size() > 0){
                drawingManager.setSelectedChart(null);
            }
        }
        // Clears the undo history, so edits made before protecting can no longer be undone.
        sheetView.getActiveUndoManager().discardAllEdits();
    } 

    /**
     * Only checks boxes whose options are present; boxes for absent options keep the state they
     * already had.
     */
    public void loadProtection(){
        if (protection.hasOption(SELECT_LOCKED_CELLS)) {
            lockedCellCheck.setCheckState(1);
        }
        if (protection.hasOption(SELECT_UNLOCKED_CELLS)) {
            unlockedCellCheck.setCheckState(1);
        }
        if (protection.hasOption(FORMAT_CELLS)) {
            cellFormatCheck.setCheckState(1);
        }
        if (protection.hasOption(FORMAT_COLUMNS)) {
            columnFormatCheck.setCheckState(1);
        }
        if (protection.hasOption(FORMAT_ROWS)) {
            rowFormatCheck.setCheckState(1);
        }
        if (protection.hasOption(INSERT_COLUMNS)) {
            insertColumnCheck.setCheckState(1);
        }
        if (protection.hasOption(INSERT_ROWS)) {
            insertRowCheck.setCheckState(1);
        }
        if (protection.hasOption(DELETE_COLUMNS)) {
            deleteColumnCheck.setCheckState(1);
        }
        if (protection.hasOption(DELETE_ROWS)) {
            deleteRowCheck.setCheckState(1);
        }
        if (protection.hasOption(SORT)) {
            sortCheck.setCheckState(1);
        }
        if (protection.hasOption(EDIT_OBJECTS)) {
            editObjectsCheck.setCheckState(1);
        }
    }

	int getPasswordState() {
		return passwordState;
	}

	/**
	 * Reads the text for the current state and stores it through currentPassword.
	 */
	String getPasswordText() {
		readPassword();
		return currentPassword();
	}

    /**
     * Called for its side effect as well: in state 0 it fills protectPassword before returning the
     * flag.
     */
    boolean hasPasswordSet() {
        getPasswordText();
		return hasPassword;
    }

    /**
     * Sends pw to protectPassword in state 0 or to confirmPassword in state 1, sets hasPassword
     * from whether pw is empty, and returns pw unchanged.
     */
    final String storePassword(String pw) {
		try {
		    if (pw.equals("")) {
                hasPassword = false;
            } else {
                hasPassword = true;
            }
		}
		catch (Exception e) {
		}

		if (getPasswordState() == 0) {
            protectPassword = pw;
        } else {
            confirmPassword = pw;
        }
		
		return pw;
	}

	/**
	 * Builds the string from passwordChars and hands it to storePassword.
	 */
	final String currentPassword() {
	    String pw = "";
		if ( passwordChars.equals("")) {
            hasPassword = false;
        } else {
            pw = String.valueOf(passwordChars);
        }
        return storePassword( pw );
	}

	public final boolean isOkConfirmed(){
	    return okConfirmed;
	}

	private void repaintBookView() {
		sheetView.getBookView().repaint();
	}

	/**
	 * Static accessor that lets same-package listeners reach the password field.
	 */
	static JPasswordField getPasswordField(SheetProtectionDlg dialog) {
		return dialog.passwordField;
	}
}
