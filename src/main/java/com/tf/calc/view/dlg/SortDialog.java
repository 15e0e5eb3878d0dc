package com.tf.calc.view.dlg;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.SortSettings;
import com.tf.calc.doc.exception.SortException;
import com.tf.calc.doc.exception.WarningException;
import com.tf.calc.doc.util.SortUtil;
import com.tf.calc.view.BookView;
import com.tf.calc.view.CalcSheetView;
import com.tf.calc.view.UndoHelper;
import com.tf.calc.view.undo.DrawingUndoListener;
import com.tf.calc.view.undo.SortUndoableEdit;
import com.tf.cvcalc.doc.DrawingManager;
import com.tf.cvcalc.view.dlg.UIResourceDialog;
import com.tf.drawing.DrawingMainBean;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.undo.UndoableEditSupport;

/**
 * This class specifies a dialog to sort the selection of cells.
 */
public class SortDialog extends UIResourceDialog
    implements ActionListener, KeyListener {

	/** 
	 * A combo box of the "Sort by" panel 
	 */
	private JComboBox sortByCombo;
	/** 
	 * A combo box of the "Then by 1" panel 
	 */
	private JComboBox then1Combo;
	/** 
	 * A combo box of the "Then by 2" panel 
	 */
	private JComboBox then2Combo;
	/** 
	 * A radio of the "Ascending" radio of the "Sort by" panel 
	 */
	private JRadioButton sortAscendingRadio;
	/** 
	 * A radio of the "Descending" radio of the "Sort by" panel 
	 */
	private JRadioButton sortDescendingRadio;
	/** 
	 * A radio of the "Ascending" radio of the "Then by 1" panel 
	 */
	private JRadioButton then1AscendingRadio;
	/** 
	 * A radio of the "Descending" radio of the "Then by 1" panel 
	 */
	private JRadioButton then1DescendingRadio;
	/** 
	 * A radio of the "Ascending" radio of the "Then by 2" panel 
	 */
	private JRadioButton then2AscendingRadio;
	/** 
	 * A radio of the "Descending" radio of the "Then by 2" panel 
	 */
	private JRadioButton then2DescendingRadio;
	/** 
	 * A radio of the "Header Row" radio of the "Options" panel 
	 */
	private JRadioButton headerRowRadio;
	/** 
	 * A radio of the "No Header Row" radio of the "Options" panel 
	 */
	private JRadioButton noHeaderRowRadio;

	/** 
	 * A button group of the "Sort by" panel 
	 */
    private ButtonGroup sortOrderGroup 	= new ButtonGroup();
	/** 
	 * A button group of the "Then by 1" panel 
	 */
    private ButtonGroup then1OrderGroup = new ButtonGroup();
	/** 
	 * A button group of the "Then by 2" panel 
	 */
    private ButtonGroup then2OrderGroup = new ButtonGroup();
	/** 
	 * A button group of the "Options" panel 
	 */
    private ButtonGroup headerGroup		= new ButtonGroup();

	/** 
	 * An options button to open the detail dialog. 
	 */
	private JButton optionsButton;
	/** 
	 * Options dialog to specify the Order option(top-bottom or left-right) 
	 * and Method option(normal or case-sensitive). 
	 */
	private SortOptionsDialog optionsDialog;

    
	/**
	 * Index 0 is the "none" entry. Index 1 is the column label prefix and index 2 is the row label
	 * prefix, used by refreshLists.
	 */
	private String[] comboItems;
	/**
	 * The owner
	 */
	private CalcSheetView parent;
    /**
     * 0 means the header row is applied and 1 means it is not. It starts at 1 to match
     * selectHeaderRow(1) in initFromSettings, and it guards against shifting the range twice.
     */
    private int headerMode;

	/**
	 * The settings of the last sort. 
	 */
	private SortSettings sortSettings = null;

    private final static String placeholderText = null;

	/**
	 * Creates new SortDialog.
	 * @param parent parent frame
	 * @param modal flag to specify modal dialog
	 */
	public SortDialog(CalcSheetView parent, boolean modal) {
	    
	    super(parent, modal);
	    
		this.parent 	= parent;
		// The dialog edits the book's own SortSettings object, so onOk writes the chosen
		// values straight back into the book.
		this.sortSettings = ((CalcBook)parent.getBook()).getSortSettings();
        headerMode = 1;
        
        comboItems = new String[3];
        comboItems[0] = com.tf.calc.doc.CalcResources.getString("ID_COMBOITEM_NONE");
        comboItems[1] = com.tf.calc.doc.CalcResources.getString("ID_COMBOITEM_COLUMN");
        comboItems[2] = com.tf.calc.doc.CalcResources.getString("ID_COMBOITEM_ROW");
        
		//Constructs a subdialog of this dialog (for Options button).
		SortOptionsDialog dlg = new SortOptionsDialog(parent, true);
		//Related to the resizing of a dialog
		dlg.pack();
		dlg.setLocationRelativeTo((Component) parent);
		// optionsDialog must be assigned before initFromSettings and refreshLists, because both
		// read it.
		optionsDialog = dlg;
        
	    initFromSettings();

        //Fills the combo boxes from the selected range.
        refreshLists();
        
        //Adds listeners to manage the focus
        com.tf.common.util.CommonUtils.registerListeners(this, this);
        WindowListener listener = new SortOpenFocusListener(this);
        addWindowListener(listener);
        
        // This records the selection's first row before any header toggle. applyDefaultRow
        // restores it.
        sortStartRow = parent.getActiveSheet().getSelection().getRange(0).getFirstRow();
	}
	
	/** The first row of the selection when the dialog was opened; restored when no header row is used */
    private int sortStartRow;
	
	/**
	 * init the GUI according to a setting
	 */
	private void initFromSettings() {

        // Disables to resize a dialog
        setResizable(false);        
        
		/*
		 * 1. Sets each setting value into its own component.
		 * 2. Adds each button to the corresponding ButtonGroup.
		 */
		//Sort By (A dropdown list)
		sortByCombo.setMaximumRowCount(6);
		
		//Sort By (Ascending, Descending)
		if (sortSettings.sortAscending){
			// Both buttons are set explicitly because they are added to their button group only
			// further down.
			sortAscendingRadio.setSelected(true);
			sortDescendingRadio.setSelected(false);
		} else {
			sortAscendingRadio.setSelected(false);
			sortDescendingRadio.setSelected(true);
		}
		
		//Then By (A dropdown list)
		then1Combo.setMaximumRowCount(6);

		//Then By (Ascending, Descending)
		if (sortSettings.then1Ascending){
			then1AscendingRadio.setSelected(true);
			then1DescendingRadio.setSelected(false);
		} else {
			then1AscendingRadio.setSelected(false);
			then1DescendingRadio.setSelected(true);
		}

		//Then By (A dropdown list)
        then2Combo.setMaximumRowCount(6);

		//Then By (Ascending, Descending)
        if (sortSettings.then2Ascending){
        	then2AscendingRadio.setSelected(true);
			then2DescendingRadio.setSelected(false);
		} else {
			then2AscendingRadio.setSelected(false);
			then2DescendingRadio.setSelected(true);
		}
		
		//Associates a radio button with its button group.
		sortOrderGroup.add(sortAscendingRadio);
		sortOrderGroup.add(sortDescendingRadio);
		
		then1OrderGroup.add(then1AscendingRadio);
		then1OrderGroup.add(then1DescendingRadio);
		
		then2OrderGroup.add(then2AscendingRadio);
		then2OrderGroup.add(then2DescendingRadio);
		
		headerGroup.add(headerRowRadio);
		headerGroup.add(noHeaderRowRadio);
		
		//Initializes sort option dialog on its values.
		optionsDialog.setTopToBottom(sortSettings.topToBottom);
		optionsDialog.setSelectedItemIndex(sortSettings.selectedItemIndex);
		optionsDialog.setCaseSensitive(sortSettings.caseSensitive);
        
        // The dialog always opens in "no header row" mode, consistent with headerMode = 1.
        selectHeaderRow(1);
	}

	/**
	 * Selects the sort order of the "Sort by" panel.
	 * @param index
	 */
	public void selectSortOrder(int index) {
        
		// Indices other than 0 and 1 leave the selection unchanged.
		switch (index) {
		case 0:
			sortAscendingRadio.setSelected(true);
			break;

		case 1:
			sortDescendingRadio.setSelected(true);
			break;
		}
	}

	/** 
	 * Gets the sort order of the "Sort By" panel.
	 * @return Returns the sort order of the "Sort By" panel,
	 * i.e. 0 for ascending or 1 for descending.
	 * Returns -1 if not specified.
	 */
	public int getSortOrder() {
		// -1 is returned when neither button is selected. onOk treats anything but 0 as
		// descending.
		int result = -1;		
		if (sortAscendingRadio.isSelected()) {
			result = 0;
		} else if (sortDescendingRadio.isSelected()) {
			result = 1;	
		}
		return result;
	}

	/**
	 * Selects the order of the "Then by 1" panel.
	 * @param index
	 */
	public void selectThen1Order(int index) {
	    
		switch (index) {
		case 0:
			then1AscendingRadio.setSelected(true);
			break;

		case 1:
			then1DescendingRadio.setSelected(true);
			break;
		}
	}

	/**
	 * Gets the order of the "Then by 1" panel.
	 * @return Returns the order of the "Then by 1" panel,
	 * i.e. 0 for ascending or 1 for descending.
	 * Returns -1 if not specified.
	 */
	public int getThen1Order() {
	    int result = -1;		
		if (then1AscendingRadio.isSelected()) {
			result = 0;
		} else if (then1DescendingRadio.isSelected()) {
			result = 1;
		}
		return result;
	}

	/**
	 * Selects the order of the "Then by 2" panel.
	 * @param index
	 */
	public void selectThen2Order(int index) {
	    
		switch (index) {
		case 0:
			then2AscendingRadio.setSelected(true);
			break;
		case 1:
			then2DescendingRadio.setSelected(true);
			break;
		}
	}

	/**
	 * Gets the order of the "Then by 2" panel.
	 * @return Returns the order of the "Then by 2" panel,
	 * i.e. 0 for ascending or 1 for descending.
	 * Returns -1 if not specified.
	 */
	public int getThen2Order() {
		int result = -1;		
		if (then2AscendingRadio.isSelected()) {
			result = 0;	
		} else if (then2DescendingRadio.isSelected()) {
			result = 1;
		}
		return result;
	}

	/**
	 * Selects the header row of the "Option" panel.
	 * @param index
	 */
	public void selectHeaderRow(int index) {
	    
		switch (index) {
		case 0:
			headerRowRadio.setSelected(true);
			break;
		case 1:
			noHeaderRowRadio.setSelected(true);
			break;
		}
	}

	/**
	 * Gets the header row of the "Option" panel.
	 * @return Returns the header row of the "Option" panel,
	 * i.e. 0 for a header row or 1 for no header row.
	 * Returns -1 if not specified.
	 */
	public int getHeaderRow() {
		int result = -1;		
		if (headerRowRadio.isSelected()) {
			result = 0;
		} else if (noHeaderRowRadio.isSelected()) {
			result = 1;
		}
		return result;
	}
    
	/**
	 * Implements the <code>ActionListener</code> interface.
	 */
	public void actionPerformed(ActionEvent event) {
		
		super.actionPerformed(event);
		Object source = event.getSource();
		
		if(source == optionsButton){
			optionsDialog.setVisible(true);
			refreshLists();
		} else if (source == headerRowRadio) {
		    // The first row moves to just below the top-left cell's full extent, so a header cell
		    // merged over two rows moves the start down by two.
		    if (headerMode != 0) {
		        com.tf.cvcalc.doc.CellSelection selection = parent.getActiveSheet().getSelection();
		        com.tf.cvcalc.doc.CellRange range = selection.getActiveRange();
		        
		        int startRow = parent.getActiveSheet().getCellRange(range.getFirstRow(), range.getFirstColumn()).getLastRow() + 1;
		        range.setFirstRow(startRow);
		        selection.setActiveRow(startRow);
		        
		        refreshLists();
		        // headerMode is updated only after the shift, so a repeated click on the same
		        // radio button does nothing.
		        headerMode = 0;
		        sortByCombo.repaint();
		        parent.getBookView().getActiveSheetPane().repaint();
		    }
		} else if (source == noHeaderRowRadio) {
		    if (headerMode != 1) {
		        // Dropping the header restores the row recorded when the dialog opened, then
		        // relabels the lists.
		        applyDefaultRow();
		        refreshLists();
		        headerMode = 1;
		        sortByCombo.repaint();
		        parent.getBookView().getActiveSheetPane().repaint();
		    }
		}
	}
    
    /**
     * Apply a default data row -- none
     */
    private void applyDefaultRow() {
        com.tf.cvcalc.doc.CellSelection selection = parent.getActiveSheet().getSelection();
        com.tf.cvcalc.doc.CellRange range = selection.getActiveRange();
        
        // Only the first row is restored. The last row and the columns keep their current values.
        range.setFirstRow(sortStartRow);
        selection.setActiveRow(sortStartRow);
    }
	
	/**
	 * Causes three combo boxes to refresh their references.<br>
	 * When sorting top to bottom, the columns of the selected range are 
	 * listed, named after their header cells if "Header Row" is checked 
	 * in the "Option" panel. Otherwise, the rows are listed.
	 */
	private void refreshLists() {
	    
		// Every list starts with the "none" entry, so list index k refers to column firstCol + k -
		// 1. For columns 2 to 4 the list is: none, column 2, column 3, column 4.
		final int LEN_SORT_NONE = 1;
        //Specifies actual heights and widths of a selected cell range.
		final com.tf.cvcalc.doc.CellRange selectedRange 
		= parent.getBook().getSheet(
		        parent.getBook().getActiveSheetIndex()
		).getSelection().getRange(0);
		final int firstRow = selectedRange.getFirstRow();
		final int lastRow = selectedRange.getLastRow();
		final int firstCol = selectedRange.getFirstColumn();
		final int lastCol = selectedRange.getLastColumn();			
		String details[] = null;
		
		//Specifies a sort direction and a header row
		if (optionsDialog.isTopToBottom()) {
		    
			details = new String[lastCol - firstCol + LEN_SORT_NONE + 1];
			details[0] = comboItems[0];
			
			int offset = LEN_SORT_NONE;
			//Uses the header cells as names if a header row is checked.
            if(headerRowRadio.isSelected()){
            	parent.getActiveSheet().getSelection().getActiveRange();
            	com.tf.calc.doc.CalcSheet keeper = ((com.tf.calc.doc.CalcSheet)
            			((BookView)parent.getBookView()).getUndoHelper().getSheet());
                for (int i = firstCol; i <= lastCol; i++) {
                    String cellValue = 
                        keeper.getCellText(firstRow - 1, i);
                    // Empty cells get the generic column label instead of their own
                    // text.
                    if(cellValue.isEmpty()){
                        details[i - firstCol + offset] = 
                            new StringBuffer("(").append(comboItems[1]).append(com.tf.cvcalc.doc.CellRange.getColumnName(i)).append(")").toString();
                    } else {
                    	//Prepare to retrieve a cell value because it has a header row.
                    	details[i - firstCol + offset] = String.valueOf(cellValue);
                    }
                }
            } else {
            	//Prepare not to retrieve a cell value because it has no header row.
                for (int i = firstCol; i <= lastCol; i++) {
                    details[i - firstCol + offset] = 
                        new StringBuffer("(").append(comboItems[1]).append(com.tf.cvcalc.doc.CellRange.getColumnName(i)).append(")").toString();
                }                
            }
            
            headerRowRadio.setEnabled(true);
            noHeaderRowRadio.setEnabled(true);

		} else {
		    
		    //Specifies a vertical sort.
			details = new String[lastRow - firstRow + LEN_SORT_NONE + 1];
			details[0] = comboItems[0];
			
			int offset = LEN_SORT_NONE;
            // Row labels are one-based. For rows 0 to 2 the entries at indices 1 to 3 read row 1,
            // row 2 and row 3.
            for (int i = firstRow + 1; i <= lastRow + 1; i++) {
                details[i - firstRow + offset - 1] = 
                    new StringBuffer().append(comboItems[2]).append(i).toString();
            }
            // The header options do not apply when sorting left to right.
            headerRowRadio.setEnabled(false);
            noHeaderRowRadio.setEnabled(false);
		}
        
		// reset models
		sortByCombo.setModel(new javax.swing.DefaultComboBoxModel(details));
		then1Combo.setModel(new javax.swing.DefaultComboBoxModel(details));
		then2Combo.setModel(new javax.swing.DefaultComboBoxModel(details));
		
		//Selects the first reference for "Sort by" and none for the others.
		sortByCombo.setSelectedIndex(1);
		then1Combo.setSelectedIndex(0);
		then2Combo.setSelectedIndex(0);
		
		// validate repaint
		sortByCombo.repaint();
		then1Combo.repaint();
		then2Combo.repaint();
        
        // This must stay after the branches above: a full-row or full-column selection disables
        // both header options even when sorting top to bottom.
        if(selectedRange.isFullRange()){
        	headerRowRadio.setEnabled(false);
        	noHeaderRowRadio.setEnabled(false);
        }
	}

	/* (non-Javadoc)
	 * @see com.tf.cvcalc.view.dlg.UIResourceDialog#initControls()
	 */
	protected void initControls() {
		sortByCombo = (JComboBox)findControl("IDC_SORT_SORTBY_LIST");		
		then1Combo = (JComboBox)findControl("IDC_SORT_THEN1_LIST");		
		then2Combo = (JComboBox)findControl("IDC_SORT_THEN2_LIST");
        
		sortAscendingRadio = (JRadioButton)findControl("IDC_SORT_SORT_ASCENDING");
		sortDescendingRadio = (JRadioButton)findControl("IDC_SORT_SORT_DESCENDING");
        
		then1AscendingRadio = (JRadioButton)findControl("IDC_SORT_THEN1_ASCENDING");
		then1DescendingRadio = (JRadioButton)findControl("IDC_SORT_THEN1_DESCENDING");
        
		then2AscendingRadio = (JRadioButton)findControl("IDC_SORT_THEN2_ASCENDING");
		then2DescendingRadio = (JRadioButton)findControl("IDC_SORT_THEN2_DESCENDING");
		
		headerRowRadio = (JRadioButton)findControl("IDC_SORT_HEADERROW");
		noHeaderRowRadio = (JRadioButton)findControl("IDC_SORT_NOHEADERROW");
        
		optionsButton = (JButton)findControl("IDC_SORT_OPTIONS");
	}

    /**
     * Restores the default data row and closes the dialog.
     */
    protected void onCancel() {
        // apply the default row setting
        applyDefaultRow();
        // The selection is restored before the dialog hides, so the grid never keeps the
        // header-shifted range.
        setVisible(false);
        parent.getBookView().repaint();
        dispose();
    }

    /* (non-Javadoc)
	 * @see com.tf.cvcalc.view.dlg.UIResourceDialog#onOk()
	 */
	protected void onOk() {

		final BookView 		bookView 	= (BookView)parent.getBookView();
        final UndoHelper undoHelper = bookView.getUndoHelper();
		
        // The chained assignment also stores the sort direction in the book's settings.
        boolean isVertical = sortSettings.topToBottom = optionsDialog.isTopToBottom();
        int sortStartPos;
        if (isVertical) {
            sortStartPos = parent.getActiveSheet().getSelection().getRange(0).getFirstColumn();
        } else {
            sortStartPos = parent.getActiveSheet().getSelection().getRange(0).getFirstRow();
        }
		
		//Gets basic values GLOBALLY. They decide a sort position.
        int sortIndex = sortByCombo.getSelectedIndex();
    	int then1Index = then1Combo.getSelectedIndex();
    	int then2Index = then2Combo.getSelectedIndex();
    	
    	// Index 0 is "none", and a primary key is required.
    	if (sortIndex == 0) {
    		com.tf.calc.view.util.MessageUtil.showMessage("ID_MSG_SORT_REFERENCE_IS_NOT_VALID", 
    				JOptionPane.WARNING_MESSAGE);
    		return;
    	}
    	int sortRef = -1;
		int then1Ref = -1;
		int then2Ref = -1;
		// A list index maps to a sheet position. With the range starting at column 3, index 2
		// gives column 4; for left-to-right sorts the same mapping applies to rows.
		sortRef 	= sortIndex + sortStartPos - 1;
		// -1 marks an unused secondary key.
		then1Ref 	= (then1Index == 0) ? -1 : then1Index + sortStartPos - 1;
		then2Ref 	= (then2Index == 0) ? -1 : then2Index + sortStartPos - 1;
		// A -1 order (neither button selected) counts as descending.
		sortSettings.sortAscending = (getSortOrder() == 0)? true : false;
		sortSettings.then1Ascending = (getThen1Order() == 0)? true : false;
		sortSettings.then2Ascending = (getThen2Order() == 0)? true : false;
		sortSettings.caseSensitive = optionsDialog.isCaseSensitive();
        sortSettings.selectedItemIndex = optionsDialog.getSelectedItemIndex();
		
		/*
         * I. Checks a selection whether it can sort it. 
		 */
        final com.tf.calc.doc.CalcSheet activeSheet = parent.getActiveSheet();
        final com.tf.cvcalc.doc.CellSelection selection = parent.getActiveSheet().getSelection();
        /*
         * Sets the Sort references to a selection in a sheet model
         */
        // Copies the active range
        final com.tf.cvcalc.doc.CellRange sortRange = (com.tf.cvcalc.doc.CellRange)selection.getActiveRange().clone();
        com.tf.cvcalc.doc.DataRow[] rows = activeSheet.getCellData().getLines(sortRange, sortSettings.topToBottom).toArray(new com.tf.cvcalc.doc.DataRow[0]);
        com.tf.cvcalc.doc.DataRow[] validRows = SortUtil.filterRows(rows, sortRange, sortSettings.topToBottom);
        final boolean linesAlike = SortUtil.checkRows(rows, sortRange, activeSheet, validRows, sortSettings.topToBottom);
        // Header detection runs only when some rows are valid, checkRows returns false and the
        // header radios, the user's own choice, are off. A header value of 0 means nothing is
        // narrowed.
        if (validRows.length != 0 && !linesAlike && !headerRowRadio.isEnabled()) {
            int header = 0;
            if (sortSettings.topToBottom) {
                header = SortUtil.getVerticalHeader(sortRange, activeSheet, validRows);
            } else {
                header = SortUtil.getHorizontalHeader(sortRange, activeSheet, validRows);
            }
            if (header != 0) {
                if (sortSettings.topToBottom) {
                    if (activeSheet.isHeaderAtTop()) {
                    	// Depending on where the sheet keeps its header, either the first or the
                    	// last bound of the active range moves.
                    	selection.getActiveRange().setFirstRow(header);
                    } else {
                    	selection.getActiveRange().setLastRow(header);
                    }
                } else {
                    if (activeSheet.isHeaderAtLeft()) {
                    	selection.getActiveRange().setFirstColumn(header);
                    } else {
                    	selection.getActiveRange().setLastColumn(header);
                    }
                }
            }
        }
        /*
         * II. Does an actual sort.
         */
        SortUndoableEdit undoableEdit = null;
        try {
        	// The cloned selection is the state this edit returns to when undone.
        	undoableEdit = new SortUndoableEdit("Sort", undoHelper, parent.getActiveSheet(), (com.tf.cvcalc.doc.CellSelection)parent.getActiveSheet().getSelection().clone());

            undoableEdit.storeBeforeState();
            undoableEdit.end();
            
            UndoableEditSupport undoSupport = bookView.getUndoSupport();
            // One compound update holds the sort edit and any drawing edits raised during the
            // sort.
            undoSupport.beginUpdate();
            
            DrawingManager drawingManager = activeSheet.getDrawingManager();
            DrawingUndoListener drawingUndoListner = new DrawingUndoListener(drawingManager, 
            		undoSupport);
            // While attached, this listener forwards drawing-manager undo events into the same
            // compound update. It is removed right after the sort.
            drawingManager.addUndoListener(drawingUndoListner);
            
            com.tf.drawing.undo.DrawingUndoManager mgr = 
                    ((DrawingMainBean)(parent.getMainBean())).getUndoManager();
            // The drawing undo manager may be null, and batching happens only when it exists.
            if (mgr != null) {
                mgr.beginBatch();
            }
            // Does an actual sorting for an active sheet
            try {
	            ((com.tf.calc.doc.CalcSheet)parent.getBook()
	            		.getSheet(parent.getBook().getActiveSheetIndex()))
	                    .sort(sortRef, sortSettings.sortAscending, then1Ref, sortSettings.then1Ascending, then2Ref, sortSettings.then2Ascending, 
	                    		sortSettings.topToBottom, 
	                            sortSettings.caseSensitive,
	                            optionsDialog.getAutoFillValues());
            } finally {
	            if (mgr != null) {
	            	mgr.endBatch();
	            	mgr.refresh();
	            }
            
	            // Removes the drawing undo listener
	            drawingManager.removeUndoListener(drawingUndoListner);
            }
            
        	// The undo helper takes the selection as it stands after the sort.
        	undoHelper.setSelection(parent.getActiveSheet().getSelection());

    		undoableEdit.storeAfterState();
    		bookView.getUndoSupport().postEdit(undoableEdit);
    		
    		bookView.getUndoSupport().endUpdate();
            
            setVisible(false);
            dispose();
            parent.getBookView().repaint();
    		
        } catch (SortException e1) {
        	bookView.getUndoSupport().endUpdate();
			// Known SortException messages map to warnings and the dialog stays open. Any other
			// message shows nothing.
			if(e1.getMessage().equals("INVALID_MERGED_CELL")){
				com.tf.calc.view.util.MessageUtil.showMessage("ID_MSG_REQUIRES_CELLS_TO_BE_IDENTICALLY_SIZED",
						JOptionPane.WARNING_MESSAGE);
	        } else if(e1.getMessage().equals("MULTIPLE_SELECTION")){
	        	com.tf.calc.view.util.MessageUtil.showMessage("ID_MSG_MULTIPLE_SELECTION_NOT_VALID",
	        			JOptionPane.WARNING_MESSAGE);
	        } else if(e1.getMessage().equals("NO_LIST")){
	        	com.tf.calc.view.util.MessageUtil.showMessage("ID_MSG_NO_LIST_FOUND",
	        			JOptionPane.WARNING_MESSAGE);
	        }
    		
        }catch (WarningException n) {
    		// The sort has already changed the data, so the edit is posted first. If the user
    		// confirms the warning, that edit is undone and the dialog stays open.
    		undoableEdit.storeAfterState();
    		undoableEdit.end();
    		bookView.getUndoSupport().postEdit(undoableEdit);
    		bookView.getUndoSupport().endUpdate();

    		if(undoHelper.confirmUndo(n)) {
    			// Undoes this Sort.
    			parent.getActiveUndoManager().undo();
    		} else {
                setVisible(false);
                dispose();
                parent.getBookView().repaint();
    		}
        }
	}
	
	/* (non-Javadoc)
	 * @see com.tf.cvcalc.view.dlg.UIResourceDialog#addListeners()
	 */
	protected void addListeners() {		
		addKeyListener(this);
		sortByCombo.addActionListener(this);
		then1Combo.addActionListener(this);
		then2Combo.addActionListener(this);
		
		sortAscendingRadio.addActionListener(this);
		sortDescendingRadio.addActionListener(this);

		then1AscendingRadio.addActionListener(this);		
		then1DescendingRadio.addActionListener(this);
		
		then2AscendingRadio.addActionListener(this);
		then2DescendingRadio.addActionListener(this);
		
		headerRowRadio.addActionListener(this);
		noHeaderRowRadio.addActionListener(this);
		
		optionsButton.addActionListener(this);
	}
	
	/* (non-Javadoc)
	 * @see com.tf.cvcalc.view.dlg.ResourceDialog#loadLayout()
	 */
	protected void loadLayout() {
	    
		// The UI layout and the string bundle are both loaded through this class's class loader.
		loadUI(
				"com/tf/calc/view/resources/SortDlg.ui", 
				"com.tf.calc.doc.resources.dlg.DlgResource",
				getClass().getClassLoader());		
	}

	/**
	 * Gives the window listener access to the "Sort by" combo box.
	 */
	static JComboBox getSortByCombo(SortDialog dialog) {
		// A static accessor, so the package's window listener can reach the private combo box.
		return dialog.sortByCombo;
	}
}
