package com.tf.calc.view.dlg;

import com.tf.calc.ctrl.filter.CalcOptions;
import com.tf.calc.view.BookContext;
import com.tf.calc.view.BookView;
import com.tf.common.control.TFSpinControl;
import com.tf.common.control.impl.FileDialogFactory;
import com.tf.common.control.impl.IDirectoryDialog;
import com.tf.common.control.impl.SwingDirectoryDialog;
import com.tf.common.manager.AutoSave;
import com.tf.common.manager.RuntimeMode;
import com.tf.common.util.IconLoader;
import com.tf.common.util.PlatformUtil;
import com.tf.calc.doc.CalcBook;
import com.tf.io.XFile;
import com.tf.io.custom.FileChecker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

/**
 * Handles the general page of the OptionsDialog.
 */
public class GeneralOptionsPanel 
	implements ActionListener, ItemListener, FocusListener {

	private JTextField defaultFileField;
	private JTextField userNameField;
	private JButton browseButton;
	private OptionsDialog dialog;
	private CalcBook document;
	private JCheckBox intervalCheckBox;

	// spinners
	private TFSpinControl 		intervalSpinner;
	private TFSpinControl		recentFilesSpinner;
	private TFSpinControl		sheetCountSpinner;
	
	/**
	 * General options
	 * @param dlg as an options dialog
	 */
	public GeneralOptionsPanel(JDialog dlg, CalcBook doc){
		// The constructor accepts any JDialog, but this cast requires an OptionsDialog. Anything
		// else fails here with a ClassCastException.
		dialog = (OptionsDialog)dlg;
		document = doc;
		
		// Load UI resources
		initComponents();
		// The order matters. setupListeners and loadSettings both dereference the controls that
		// initComponents fetched from the dialog.
		setupListeners();
		loadSettings();
	}	
	
	/**
	 * Initialize components
	 */
	private void initComponents(){
		defaultFileField = (JTextField)dialog.getControl("IDC_OPTIONS_GENERAL_DEFAULTFILE_TEXT");
		userNameField = (JTextField)dialog.getControl("IDC_OPTIONS_GENERAL_USERNAME_TEXT");
        
        browseButton = (JButton)dialog.getControl("IDC_OPTIONS_GENERAL_DEFAULTFILE_BTN");
        intervalCheckBox = (JCheckBox)dialog.getControl("IDC_OPTIONS_GENERAL_ASVINTERVAL_CHECK");
        
		recentFilesSpinner = (TFSpinControl)dialog.getControl("IDC_OPTIONS_GENERAL_RECENTFILE_SPIN");
        // In restricted mode the user cannot change the recent-file count, but loadSettings still
        // shows the stored value.
        if(RuntimeMode.isRestricted()){
        	// The spinner is disabled in restricted mode.
        	recentFilesSpinner.setEnabled(false);
        }
        sheetCountSpinner = (TFSpinControl)dialog.getControl("IDC_OPTIONS_GENERAL_SHEETCOUNT_SPIN");

        intervalSpinner = (TFSpinControl)dialog.getControl("IDC_OPTIONS_GENERAL_ASVINTERVAL_SPIN");
        // Allowed ranges: 1 to 9 recent files, 1 to 255 sheets in a new book, and an auto-save
        // interval of 1 to 120.
        recentFilesSpinner.setMinimum(1.0);
        recentFilesSpinner.setMaximum(9.0);
        sheetCountSpinner.setMinimum(1.0);
        sheetCountSpinner.setMaximum(255.0);
        intervalSpinner.setMinimum(1.0);
        intervalSpinner.setMaximum(120.0);
	}
	
	/**
	 * Setup listeners
	 */
	private void setupListeners(){
		if(PlatformUtil.isMac()){
    		browseButton.setIcon(IconLoader.getIcon(this, "com/tf/common/images/browse_mac.gif"));
		} else {
			browseButton.setIcon(IconLoader.getIcon(this, "com/tf/common/images/browse.gif"));
		}
        // Disables the browse button where directory browsing is unavailable
    	if(PlatformUtil.isDirectoryBrowsingDisabled()){
    		browseButton.setEnabled(false);
    	}
        
        browseButton.addActionListener(this);
        // The path field is read-only, so only the browse button can change its text.
        defaultFileField.setEditable(false);
        intervalCheckBox.addItemListener(this);
        
        userNameField.addFocusListener(this);
	}
	
    /**
     * Invoked when a component gains the keyboard focus.
     * @param e  the event to be processed
     */
    public void focusGained(FocusEvent e) {
		// Selecting all text on focus lets typing replace the whole user name.
		if(e.getSource() instanceof JTextField){
			((JTextField)e.getSource()).selectAll();
		}
    }

    /**
     * Invoked when a component loses the keyboard focus.
     * @param e  the event to be processed
     */
    public void focusLost(FocusEvent e){
    }
	
	/**
	 * Load settings from ini
	 */
	private void loadSettings(){
		// Default file text field
        defaultFileField.setText(CalcOptions.getDefaultFilePath());
		// Username text field
		userNameField.setText(CalcOptions.getUserName());
		
		// Save AS Interval spinner settings
		intervalSpinner.setValue(CalcOptions.getAutoSaveInterval());

		// Auto Save
		boolean isEnabled = CalcOptions.isAutoSaveEnabled();
		intervalCheckBox.setSelected(isEnabled);
		// The spinner and the check box are both disabled when auto-save is unavailable or the
		// mode is restricted. The check box's selection still shows the stored state.
		boolean isAvailable = (CalcOptions.isAutoSaveAvailable() && !RuntimeMode.isRestricted());
		intervalSpinner.setEnabled(isAvailable && isEnabled);
		intervalCheckBox.setEnabled(isAvailable);

		// Recent Files spinner
		recentFilesSpinner.setValue(CalcOptions.getRecentFileCount());

		// Default sheet Count
        sheetCountSpinner.setValue(CalcOptions.getSheetCount());
	}
	
	/**
	 * Saves the settings of this page.
	 */
	void saveSettings(){
		// Default file path settings
		String dlgPath = defaultFileField.getText();
		// An empty field keeps the previously stored default path instead of clearing it.
		if(dlgPath != null && !dlgPath.equals("")){
			CalcOptions.setDefaultFilePath(dlgPath);
		}

		// Username setting
		CalcOptions.setUserName(userNameField.getText());
		
		// AutoSave settings
		applyAutoSaveSettings();

		// Recent Files spinner
		double recentFiles = recentFilesSpinner.getValue();
		// A NaN spinner value falls back to 1, the minimum. Otherwise the cast truncates, so 3.7
		// stores 3.
		if(Double.isNaN(recentFiles)){
			recentFiles = 1.0;
			CalcOptions.setRecentFileCount((int)recentFiles);
		} else {
			CalcOptions.setRecentFileCount((int)recentFiles);
		}

		// Default sheet Count
		double sheetCount = sheetCountSpinner.getValue();
		if(Double.isNaN(sheetCount)){
			sheetCount = 1.0;
			CalcOptions.setSheetCount((int)sheetCount);
		} else {
			CalcOptions.setSheetCount((int)sheetCount);
		}
	}
	
	/**
	 * Applies the auto-save settings.
	 */
	private void applyAutoSaveSettings(){
		// Interval
    	BookContext bookContext = ((BookView)dialog.getView().getBookView()).getBookContext();
		AutoSave autoSave = bookContext.getAutoSave();
		
		boolean isEnabled		= intervalCheckBox.isSelected();
        // The cast truncates the spinner value. A result of 0 means no usable value, so the stored
        // interval is kept.
        int newInterval = ((int)intervalSpinner.getValue());
        if (newInterval == 0) {
            newInterval = CalcOptions.getAutoSaveInterval();
        }
		
		// Check if something is changed
		if(CalcOptions.isAutoSaveEnabled() != isEnabled ||
			CalcOptions.getAutoSaveInterval() != newInterval){
			CalcOptions.setAutoSaveEnabled(isEnabled);
	    	// The interval is stored only when auto-save is enabled. Disabling stops the current
	    	// AutoSave and keeps the old interval.
	    	if(isEnabled){
	    		// enabled
	    		CalcOptions.setAutoSaveInterval(newInterval);
				// change existing object for new one
				AutoSave newAutoSave = new AutoSave(bookContext, newInterval);
				// The book context gets a new AutoSave with the new interval. It starts at once
				// only outside restricted mode.
				bookContext.setAutoSave(newAutoSave);
	    	    if(!RuntimeMode.isRestricted()){
	    			// starts the new auto-save at once unless restricted
	    	    	newAutoSave.start();
	    		}
	    	} else {
	    		// disabled
	    		autoSave.stop();
	    	}
		}
	}
		
	/**
	 * Invoked when an action occurs.<br>
	 * To select the default path and set the value to the text field.<br><br>
	 * @param e an ActionEvent.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == browseButton) {
			IDirectoryDialog dlg = FileDialogFactory.createDirectoryDialog(dialog, null);
			// The chooser opens at the directory part of the current default path.
			dlg.setDirectory(new XFile(defaultFileField.getText()).getDirectoryPath());
			dlg.setVisible(true);
			
			String selectedPath = null;
			// A Swing directory dialog reports its choice through getSelectedFile. Other dialogs
			// report it through getDirectory.
			if(dlg instanceof SwingDirectoryDialog){
				selectedPath = ((SwingDirectoryDialog)dlg).getSelectedFile().getAbsolutePath();
			} else {
				selectedPath = dlg.getDirectory();
			}
			
			// A null path or one that is not a valid directory leaves the field unchanged.
			if(selectedPath!=null && FileChecker.isValidDirectory(selectedPath)){
				defaultFileField.setText(selectedPath);
			}
		}
	}

	/**
	 * Invoked when an item has been selected or deselected by the user.
	 * The code written for this method performs the operations 
	 * that need to occur when an item is selected (or deselected).
	 */
	public void itemStateChanged(ItemEvent e) {
		// AutoSaves
		if(e.getSource() == intervalCheckBox){
			boolean isSelected = intervalCheckBox.isSelected();
			// The interval spinner is enabled exactly when auto-save is checked.
			intervalSpinner.setEnabled(isSelected);
		}
	}
}
