/*
 * Single-field dialog for setting the height of the selected rows, the width of the selected
 * columns or the sheet's standard column width, with the mode taken from the dialog ID. loadLayout
 * and bindComponents pick the matching .ui file, text field and limits, and the constructor then
 * writes the rounded default into the field. On OK the text is parsed and range-checked, then
 * applied to the active sheet's selection; row and column changes are recorded as undo edits, and
 * a value of 0 hides the selection instead.
 */
package com.tf.calc.view.dlg;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.BookView;
import com.tf.calc.view.CalcSheetView;
import com.tf.calc.view.undo.ColumnWidthEdit;
import com.tf.calc.view.undo.RowHeightEdit;
import com.tf.cvcalc.doc.CellSelection;
import com.tf.cvcalc.view.RangeViewUtil;
import com.tf.cvcalc.view.dlg.UIResourceDialog;

import javax.swing.JTextField;

public class RowColumnSizeDialog extends UIResourceDialog
{
	private JTextField valueField;
	
	private CalcSheetView sheetView;
	
	private static final double MAX_ROW_HEIGHT = 409.5;
	private static final double MIN_ROW_HEIGHT = 0.0;
	
	private static final double MAX_COLUMN_WIDTH = 255;
	private static final double MIN_COLUMN_WIDTH = 0.0;
	private static final double MAX_STANDARD_WIDTH = 255;
	
	/**
	 * Mode constants are compared against getDialogId(); an ID outside 0 to 2 matches no case in
	 * loadLayout or bindComponents.
	 */
	public static final int ROW_HEIGHT_MODE = 0;
	public static final int COLUMN_WIDTH_MODE = 1;
	public static final int STANDARD_WIDTH_MODE = 2;
	
	public static final double COLUMN_STEP = 25.0;
	public static final double ROW_STEP = 75.0;
	
	/**
	 * Sentinel stored in value when parsing or the range check fails; refreshText shows it as
	 * empty text.
	 */
	private static final int NO_SELECTION = -1;
	
	private double defaultValue;
	
	private double value;
	
	private double minValue;
	private double maxValue;
	
	private double rowHeight;
	private double columnWidth;
	private double standardWidth;
	
	private boolean rangeCheckEnabled = false;

	public RowColumnSizeDialog(CalcSheetView aSheetView, int aDlgID, double aDefaultValue, boolean modal)
	{
		super(aSheetView, modal, aDlgID);
		sheetView = aSheetView;
		defaultValue = aDefaultValue;
		
		// initValue reads valueField, so the field must already be bound when the constructor body
		// runs.
		initValue();
	}

	@Override
	protected void loadLayout() {

        switch (getDialogId()) {
        	case ROW_HEIGHT_MODE: 
        		loadUI("com/tf/calc/view/resources/RowHeightDlg.ui", "com.tf.calc.doc.resources.dlg.DlgResource",
                    this.getClass().getClassLoader());
        		break;
        	case COLUMN_WIDTH_MODE: 
        		loadUI("com/tf/calc/view/resources/ColumnWidthDlg.ui", "com.tf.calc.doc.resources.dlg.DlgResource",
                    this.getClass().getClassLoader());
        		break;
        	case STANDARD_WIDTH_MODE:
        		loadUI("com/tf/calc/view/resources/StandardWidthDlg.ui", "com.tf.calc.doc.resources.dlg.DlgResource",
                    this.getClass().getClassLoader());
        		break;        		
        }
	}

	@Override
	protected void bindComponents() {

		switch (getDialogId()) {
			case ROW_HEIGHT_MODE:
				valueField = (JTextField) findComponent("IDC_ROWHEIGHT_ROWHEIGHT_SPIN");
				// Row mode stores the upper limit 409.5 in minValue and 0 in maxValue;
				// parseValue's test is written for this order, so the two must change together.
				setMinValue(MAX_ROW_HEIGHT);
				setMaxValue(MIN_ROW_HEIGHT);				
				break;
			case COLUMN_WIDTH_MODE:
				valueField = (JTextField) findComponent("IDC_COLUMNWIDTH_COLUMNWIDTH_SPIN");
				setMinValue(MAX_COLUMN_WIDTH);
				setMaxValue(MIN_COLUMN_WIDTH);				
				break;
			case STANDARD_WIDTH_MODE:
				valueField = (JTextField) findComponent("IDC_STANDARDWIDTH_STANDARDWIDTH_SPIN");
				// Standard width sets only minValue to 255; maxValue keeps its default 0.0, so the
				// accepted range is 0 to 255.
				setMinValue(MAX_STANDARD_WIDTH);			
				break;
		} 
	}

	@Override
	protected void addListeners() {
		
	}

	@Override
	protected void onOk() {
		applyValue();
	}
	
	@Override
	protected void onCancel() {
		dispose();
	}
	
	private void initValue() {

		setValue(defaultValue);
		// setValue does no range check; the checking switched on here applies only to what
		// parseValue reads on OK.
		setRangeCheck(true);
		
		valueField.selectAll();
		
		getRootPane().setDefaultButton(okButton);
	}
	
	private void applyValue() {

		// An unparsable or out-of-range entry sets value to -1, so the method returns here after
		// the message and leaves the dialog open; an empty field gives NaN, which passes this test
		// and is handled by the empty-text check below.
		parseValue();
		
		if (value == NO_SELECTION) return;		
		
		BookView bookView = (BookView) sheetView.getBookView();
		String str = valueField.getText(); 
		if (str.equals("")) {
			dispose();
			return;
		}
		double v;
		try {
			// The text is parsed again here, and this v, not value, is what gets applied.
			v = Double.parseDouble(str);
		}
		catch(Exception e) 		
		{
			dispose();
			return;
		}
		CalcSheet sheet = sheetView.getActiveSheet();
		CellSelection ranges = sheet.getSelection();
		if (getDialogId() == ROW_HEIGHT_MODE) {
			
			rowHeight = v;
			
			RowHeightEdit edit = new RowHeightEdit(bookView.getActiveSheetPane(), sheet, sheet.getSelection(), 
					sheet.getSelection().getFirstRow(), sheet.getSelection().getLastRow());
			edit.saveBefore();

			// A height of 0 hides the selected rows and updates each hidden range's view instead
			// of setting a zero height.
			if (rowHeight == 0.0) {

				sheet.setRowsHidden(ranges, true); /* Hiding a selected row/column */
				for (int i = 0; i < ranges.getCount(); i++)
		    		RangeViewUtil.updateHiddenRange(sheet, ranges.getRange(i), true);
			} else {
				sheet.setRowHeight(rowHeight);
			}
			edit.saveAfter();
			bookView.getUndoSupport().postEdit(edit);
		}
		else if (getDialogId() == COLUMN_WIDTH_MODE) {
			columnWidth = v;
			
			ColumnWidthEdit edit = new ColumnWidthEdit(sheetView.getBookView().getActiveSheetPane(), sheet, ranges, 
					ranges.getFirstColumn(), ranges.getLastColumn());
			edit.saveBefore();

			com.tf.calc.doc.ColumnModel columnModel = (com.tf.calc.doc.ColumnModel) sheet.getColumnModel();
	    	
			if (columnWidth == 0) {

				columnModel.setHidden(sheet.getSelection(), true); /* Hiding a selected row/column */
				for (int i = 0; i < ranges.getCount(); i++)
		    		RangeViewUtil.updateHiddenRange(sheet, ranges.getRange(i), true);
		    } else {
		    	// Width is converted as (columnWidth + width offset) * char width, rounded to
		    	// nearest by adding 0.5 before the short cast; with a hypothetical offset of 0 and
		    	// char width of 7, 8.43 gives 59.51 and stores 59.
		    	columnModel.setWidth(ranges, (short) ((columnWidth + columnModel.getWidthOffset()) * columnModel.getCharWidth() + 0.5));
		    }
			
			edit.saveAfter();
			bookView.getUndoSupport().postEdit(edit);
		}
		else {
			// Standard width changes post no undo edit.
			standardWidth = v;
			sheetView.getActiveSheet().getColumnModel().setStandardWidth(standardWidth);
		}
		
		bookView.updateView();
		dispose();
		// Revalidation runs only when the sheet reports it is needed; the repaint always runs.
		if (sheet.needsRevalidate())
			bookView.revalidate();
		bookView.repaint();				
	}
	
    public final void setMinValue(double minValue) {
        this.minValue = roundTwoDecimals(minValue);
    }

    public final void setMaxValue(double maxValue) {
        this.maxValue = roundTwoDecimals(maxValue);
    }
	
    public final void setRangeCheck(boolean rangeCheck) {
        this.rangeCheckEnabled = rangeCheck;
    }
    
    /**
     * set the value.
     * @param value    string for the value text field.
     */
    private void setValueText(String value) {

    	valueField.setText(value);
    }
    
    /**
     * round the double value to 2 decimal places, and return it.
     * @param value
     * @return rounded value.
     */
    private double roundTwoDecimals(double value) {
        // Scales by 100, rounds half up to a long and scales back; for example 12.346 becomes
        // 1234.6, then 1235, then 12.35.
        return (Math.round(value * Math.pow(10, 2)) / Math.pow(10, 2));
    }
    
    /**
     * set the value that string value in text field by current value.
     * @param v    
     */
    void setValue(double v) {
        value = roundTwoDecimals(v);
        refreshText();
        repaint();
    }
    
    /**
     * refresh the value text;
     */
     final void refreshText() {
        // NaN from an empty field and the -1 sentinel both display as empty text.
        if (value == NO_SELECTION || Double.isNaN(value)) {
            setValueText("");
        } else {
            setValueText("" + value);
        }
    }

    /*
     * refresh the value that snaps to step value.     
     */
    public void snapToStep() {
    	// Works in hundredths and rounds to the nearest step, with halves going up: a column width
    	// of 12.125 gives 1212.5, remainder 12.5, so 1225 and 12.25; a row height of 12.5 gives
    	// 1250, remainder 50, so 1275 and 12.75. Standard width is left unchanged.
    	double temp = value * 100;
    	    	
    	if ( getDialogId() == COLUMN_WIDTH_MODE ) {
    		double r = temp % COLUMN_STEP;
    		
    		if ( r >= (COLUMN_STEP / 2) )
    			temp = temp + (COLUMN_STEP - r);
    		else 
    			temp = temp - r;
    		
    		value = temp / 100;
    	} else if ( getDialogId() == ROW_HEIGHT_MODE ) {
    		double r = temp % ROW_STEP;
    		
    		if ( r >= (ROW_STEP / 2) )
    			temp = temp + (ROW_STEP - r);
    		else 
    			temp = temp - r;
    		
    		value = temp / 100;
    	} else {
    		value = temp / 100;
    	}
    }
    
    /**
     * get the min.    
     */
     double getMinValue() {
     	return roundTwoDecimals(minValue);
     }

    /**
     * get the max.
     */
    double getMaxValue() {
    	return roundTwoDecimals(maxValue);
     }

    /**
     * parse the value from the text field.
     */    
    final void parseValue() {
    	try {
	 	    if (valueField.getText().equals("")) {
	 	        value = Double.NaN;
	 	    } else {
	
		 	        double temp = Double.parseDouble(valueField.getText());
		 	        // With the upper limit in minValue and the lower one in maxValue, a number is
		 	        // accepted when maxValue <= temp <= minValue: in row mode 12.75 passes, while
		 	        // 500 fails because 409.5 < 500. With range checking off, every number is
		 	        // accepted.
		 	        if (!rangeCheckEnabled || (!((minValue < temp) || (maxValue > temp)))) {
		 	            value = temp;
		 	        } else {
		
		 	            showRangeError();
		 	            value = NO_SELECTION;
			        }
	        }
       	}
       	catch (Exception e) 
		{
			// Any parse failure shows the must-be-a-number message and sets the -1 sentinel.
			com.tf.calc.view.util.MessageUtil.showMessage("ID_MSG_ROWCOL_MUST_BE_NUMBER", 2); //$NON-NLS-1$
			value = NO_SELECTION;
	    }
    }
    
    private void showRangeError() {

    	// Standard width mode also gets the column-width message.
    	if ( getDialogId() == ROW_HEIGHT_MODE )
    		com.tf.calc.view.util.MessageUtil.showMessage("ID_MSG_ROW_HEIGHT_BETWEEN_0_AND_409", 2); //$NON-NLS-1$
    	else
    		com.tf.calc.view.util.MessageUtil.showMessage("ID_MSG_COL_WIDTH_BETWEEN_0_AND_255", 2); //$NON-NLS-1$
    }
 }
