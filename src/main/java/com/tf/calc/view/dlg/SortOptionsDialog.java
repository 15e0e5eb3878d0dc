package com.tf.calc.view.dlg;

import com.tf.calc.ctrl.edit.AutoFillAction;
import com.tf.calc.view.CalcSheetView;
import com.tf.calc.view.util.CalcViewUtils;
import com.tf.cvcalc.doc.DocContext;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

/**
 * Class SortOptionsDialog.
 * Dialog for the sort options: custom order list, case sensitivity and orientation.
 */
public class SortOptionsDialog extends com.tf.cvcalc.view.dlg.BaseDialog implements
                                                                      ActionListener, KeyListener
{
	
	/** A combobox for the custom order list. */
	JComboBox orderCombo;
	
	/** Indicates if the sort is case sensitive. */
	JCheckBox caseCheck;
	
	/** Radio button for the Top to Bottom orientatio. */
	JRadioButton topToBottomButton;
	
	/** Radio button for the Left to Right orientatio. */
	JRadioButton leftToRightButton;
	
	/** Button group for the orientation buttons. */
	ButtonGroup buttonGroup = new ButtonGroup();
	
	CalcSheetView view;
	
	/**
	 * Values kept between openings: index is the order combo selection.
	 */
	DialogState options = new DialogState(this);

    //////////////////////////////////////////////////////////////////////////////////
	// Constructors
    //////////////////////////////////////////////////////////////////////////////////

	/**
	 * Creates the dialog.
	 *
	 * @param view  the owning view.
	 * @param isModal  whether the dialog is modal.
	 */
	public SortOptionsDialog(CalcSheetView view, boolean isModal) {
		// initLayout and populateAutoFillItems use orderCombo and the radio buttons, which are
		// assigned only in findControls, so these calls must come after super.
		super(view, isModal);
		this.view = view;
		initLayout();
		populateAutoFillItems();
    	com.tf.common.util.CommonUtils.registerListeners(this, this);
		
		// The activation listener reloads the stored options into the controls every time the
		// window is activated.
		this.addWindowListener(new SortOptionsActivationListener(this));
		topToBottomButton.addChangeListener(new RepaintListener(this));
		leftToRightButton.addChangeListener(new RepaintOnChangeListener(this));
	}
	

    //////////////////////////////////////////////////////////////////////////////////
	// Initialization.
    //////////////////////////////////////////////////////////////////////////////////

	/**
	 * Handle variable intialization.
	 */
	private void initLayout() {
		setResizable(false);
		orderCombo.setMaximumRowCount(6);
		
		buttonGroup.add(topToBottomButton);
		buttonGroup.add(leftToRightButton);
	}
	
	/**
	 * Fills the order combo from the autofill action. A null value or date array counts as empty,
	 * so the plain entry is always present.
	 */
	private void populateAutoFillItems() {
		AutoFillAction autoFillAction = (AutoFillAction) DocContext.getInstance()
				.getActions(view).getAction("autofill");
		String[] values = autoFillAction.getValues();
		//List Values Check
		if(values == null) {
		  values = new String[0];
		}
		
		String[] dates = autoFillAction.getDates();
		if(dates == null) {
		  dates = new String[0];
		}
		// Index 0 is the plain order entry. Value lists follow, then date lists: with 2 value
		// lists and 3 date lists, values take indexes 1-2 and dates take 3-5.
		orderCombo.addItem(com.tf.calc.doc.CalcResources.getString("ID_DATA_SORTOPTIONDLG_NORMAL"));
		
		for (int j = 0; j < values.length; ++j) {
			orderCombo.addItem(values[j]);
		}
		
		for (int j = 0; j < dates.length; ++j) {
			orderCombo.addItem(dates[j]);
		}
	}

    //////////////////////////////////////////////////////////////////////////////////
	// Get/Set/Load/Save
    //////////////////////////////////////////////////////////////////////////////////

	/**
	 * Dialog opening code to load values.
	 */
	public final void loadOptions() {
		// turn on the custom order item that was selected or do no sort
		orderCombo.setSelectedIndex(options.index);
		
		// The stored orientation picks top to bottom or else left to right. Both buttons are set
		// explicitly, and focus goes to the selected one.
		if (options.topToBottom) {
			topToBottomButton.setSelected(true);
			topToBottomButton.requestFocus();
			
			leftToRightButton.setSelected(false);
		} else {
			topToBottomButton.setSelected(false);
			
			leftToRightButton.setSelected(true);
			leftToRightButton.requestFocus();
		}
		
		caseCheck.setSelected(options.caseSensitive);
	}
	
	/**
	 * Set the selected index of the Sort combo (differenet order choices).
	 *
	 * @param index  the new index
	 */
	public void setSelectedItemIndex(int index) {
		// Indexes past the end are clamped to the last item: with 6 items, 9 becomes 5. The
		// index is stored too, so the next loadOptions shows it.
		if (index >= orderCombo.getItemCount())
			index = orderCombo.getItemCount() - 1;
		
		orderCombo.setSelectedIndex(index);
		options.index = index;
	}
	
	/**
	 * @return  the stored selected index of the Sort combo (differenet order choices).
	 */
	public int getSelectedItemIndex() {
		return options.index;
	}
	
	/**
	 * The resulting index is stored at once, so it survives the reload on the next activation.
	 */
	public void setSelectedItem(Object item) {
		orderCombo.setSelectedItem(item);
		options.index = orderCombo.getSelectedIndex();
	}
	
	/**
	 * Uses the stored options.index, so a cancelled change of the combo does not apply.
	 */
	public final String[] getAutoFillValues() {
		int index = options.index;
		AutoFillAction autoFillAction = (AutoFillAction) DocContext.getInstance()
				.getActions(view).getAction("autofill");
		return CalcViewUtils.getAutoFillList(autoFillAction, index);
	}
	
	/**
	 * codeCase indicates whether the sort order is case sensitive or not.
	 *
	 * @param codeCase  the new case sensitive
	 */
	public void setCaseSensitive(boolean codeCase) {
		// Changes only the stored value; the checkbox shows it on the next loadOptions.
		options.caseSensitive = codeCase;
	}
	
	public boolean isCaseSensitive() {
		return options.caseSensitive;
	}
	
	/**
	 * orientation indicates whether the sort is from top to bottom(vertical).
	 *
	 * @param orientation  the new top to bottom
	 */
	public void setTopToBottom(boolean orientation) {
		// Changes only the stored value; the radio buttons show it on the next loadOptions.
		options.topToBottom = orientation;
	}
	
	/**
	 * Return whether or not the sort is top to bottom.
	 *
	 * @return true, if is top to bottom
	 */
	public final boolean isTopToBottom() {
		return options.topToBottom;
	}
	
	/**
	 * Dialog closing code to save values.
	 */
	public final void saveOptions() {
		// Only onOk calls this, so Cancel and Escape leave the stored options unchanged.
		options.index = orderCombo.getSelectedIndex();
		options.caseSensitive = caseCheck.isSelected();
		options.topToBottom = topToBottomButton.isSelected();
	}

	/**
	 * Close dialog.
	 */
	public void closeDialog() {
		// Closes without saving the controls back into options.
		this.setVisible(false);
		this.dispose();
	}
	
	/**
	 * Close the dialog if the ESC key is pressed.
	 *
	 * @param e  the KeyListiner key event to be processed.
	 */
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			closeDialog();
		}
	}
	
	public void keyPressed(KeyEvent e) {
	}
	
	public void keyTyped(KeyEvent e) {
	}

    /* (non-Javadoc)
     * @see com.tf.cvcalc.view.dlg.BaseDialog#findControls()
     */
    protected void findControls()
    {
    	// These ids must match the ones in SortOptionDlg.ui.
    	orderCombo = (JComboBox)getControl("IDC_SORTOPTIONS_CUSTOMORDER_LIST");
    	caseCheck  = (JCheckBox)getControl("IDC_SORTOPTIONS_CASE");
    	topToBottomButton = (JRadioButton)getControl("IDC_SORTOPTIONS_TOPTOBOTTOM");
    	leftToRightButton = (JRadioButton)getControl("IDC_SORTOPTIONS_LEFTTORIGHT");
    }


    /* (non-Javadoc)
     * @see com.tf.cvcalc.view.dlg.BaseDialog#onCancel()
     */
    protected void onCancel() {
		closeDialog();
	}
    
    
    /* (non-Javadoc)
     * @see com.tf.cvcalc.view.dlg.BaseDialog#onOk()
     */
    protected void onOk() {
		saveOptions();
		this.setVisible(false);
		this.dispose();
	}


    /* (non-Javadoc)
     * @see com.tf.cvcalc.view.dlg.BaseDialog#loadResource()
     */
    protected void loadResource() {
		String path = "com/tf/calc/view/resources/SortOptionDlg.ui";
		String bundlePath = "com.tf.calc.doc.resources.dlg.DlgResource";
		ClassLoader classLoader = getClass().getClassLoader();
		loadUI(path, bundlePath, classLoader);
	}


    /* (non-Javadoc)
     * @see com.tf.cvcalc.view.dlg.BaseDialog#addListeners()
     */
    protected void addListeners() {
	}
}
