/*
 * Binds the calculation page of an options dialog to a BookSettings object: controls are looked up
 * by resource ID, reset to defaults, then filled from the settings. Edits go back through
 * applySettings, which expects validateIterations to have accepted the max-iterations text first.
 * isModified and isIterationOnly compare the live controls with the stored settings. The calc
 * buttons act on the book at once and then close the dialog through onOk.
 */
package com.tf.calc.view.dlg;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.exception.DocumentException;
import com.tf.calc.view.BookView;
import com.tf.calc.view.CalcSheetView;
import com.tf.calc.view.action.CalcActions;
import com.tf.common.control.MessageBox;
import com.tf.calc.doc.CalcResources;
import com.tf.cvcalc.doc.BookSettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Calc specific options panel.
 */
public class CalcOptionsPanel implements ItemListener, ActionListener {

	private JRadioButton autoRadio;
	private JRadioButton manualRadio;
	private JRadioButton autoExceptTablesRadio;
	private JCheckBox recalcCheck;
	private JButton calcNowButton;
	private JButton calcSheetButton;
	private JCheckBox updateRemoteCheck;
	private JCheckBox saveLinkCheck;
	private JCheckBox precisionCheck;
	private JCheckBox acceptLabelsCheck;
	private JCheckBox date1904Check;
	private JTextField maxIterationsField;
	private JCheckBox iterationCheck;
	
	/**
	 * Holds the three calculation-mode radios so that at most one of them is selected.
	 */
	ButtonGroup buttonGroup = new ButtonGroup();
	
	private OptionsDialog dialog;

	private BookSettings settings;
	

	/** Creates a new CalcOptionsPanel object */
	public CalcOptionsPanel(JDialog dialog, BookSettings settings) {
		
		// The cast fails with a ClassCastException if the caller passes any JDialog other than an
		// OptionsDialog.
		this.dialog = (OptionsDialog) dialog;
				
		// Order matters: resetDefaults and loadSettings use the controls fetched here, and
		// loadSettings also needs settings assigned first.
		initComponents();
		
		this.settings = settings;
		
		resetDefaults();
		loadSettings();
	}

	private void initComponents() {

		autoRadio = (JRadioButton) dialog.getControl("IDC_OPTIONS_CALC_AUTOMATIC");
		manualRadio = (JRadioButton) dialog.getControl("IDC_OPTIONS_CALC_MANUAL");
		autoExceptTablesRadio = (JRadioButton) dialog.getControl("IDC_OPTIONS_CALC_AUTOMATICEXCEPTTABLES");

		// add to button groups.
		buttonGroup.add(autoRadio);
		buttonGroup.add(manualRadio);
		buttonGroup.add(autoExceptTablesRadio);

		recalcCheck = (JCheckBox) dialog.getControl("IDC_OPTIONS_CALC_RECALCULATE");
		iterationCheck = (JCheckBox) dialog.getControl("IDC_OPTIONS_CALC_ITERATION");

		calcNowButton = (JButton) dialog.getControl("IDC_OPTIONS_CALC_CALCNOW");
		calcSheetButton = (JButton) dialog.getControl("IDC_OPTIONS_CALC_CALCSHEET");
		
// On Mac OS, show Cmd+= instead of F9
		if (System.getProperty("os.name").toLowerCase(Locale.US).indexOf("mac os") > -1) {

			String calcNowText = calcNowButton.getText();
			
			// On Mac the button label has its F9 shortcut text replaced by Cmd+= through substring
			// splicing around the match.
			int index = calcNowText.indexOf("F9");
			
			String text2 = calcNowText.substring(index + 2);
			String text1 = calcNowText.substring(0, index);
			
			String newText = text1 + "Cmd+=" + text2;
			
			newText.replaceAll("F9", "Cmd+=");
			
			calcNowButton.setText(newText);
		}

		updateRemoteCheck = (JCheckBox) dialog.getControl("IDC_OPTIONS_CALC_UPDATEREMOTE");
		saveLinkCheck = (JCheckBox) dialog.getControl("IDC_OPTIONS_CALC_SAVEEXTERNALLINK");
		precisionCheck = (JCheckBox) dialog.getControl("IDC_OPTIONS_CALC_PRECISION");
		acceptLabelsCheck = (JCheckBox) dialog.getControl("IDC_OPTIONS_CALC_ACCEPTLABELS");
		date1904Check = (JCheckBox) dialog.getControl("IDC_OPTIONS_CALC_1904");
		maxIterationsField = (JTextField) dialog.getControl("IDC_OPTIONS_CALC_MAXITERATIONS");

		// Listeners are attached before resetDefaults runs, so the default radio selection there
		// already fires itemStateChanged.
		addListeners();
	}

	/** add listeners */
	private void addListeners() {
		autoRadio.addItemListener(this);
		manualRadio.addItemListener(this);
		autoExceptTablesRadio.addItemListener(this);
		
		calcNowButton.addActionListener(this);
		calcSheetButton.addActionListener(this);
		iterationCheck.addActionListener(this);
	}

	/** load settings */
	void loadSettings() {
		// Mode codes are 0 manual, 1 automatic and 2 automatic except tables, matching
		// applySettings. Any other code leaves the automatic radio chosen by resetDefaults.
		switch (settings.getCalcMode()) {
		case 0:
			// Selecting manual fires itemStateChanged, which re-enables recalcCheck after
			// resetDefaults disabled it.
			manualRadio.setSelected(true);
			break;
		case 1:
			autoRadio.setSelected(true);
			break;
		case 2:
			autoExceptTablesRadio.setSelected(true);
			break;
		}

		recalcCheck.setSelected(settings.isRecalcBeforeSave());
		date1904Check.setSelected(settings.isDate1904());
		iterationCheck.setSelected(settings.isIteration());
		maxIterationsField.setText(String.valueOf(settings.getMaxIterations()));
		
		// The field stays disabled from resetDefaults unless iteration is on, which keeps its
		// enabled state in step with the check box that actionPerformed toggles.
		if (settings.isIteration()) {
			maxIterationsField.setEnabled(true);
		}
	}

	void applySettings() {
		if (autoRadio.isSelected()) {
			settings.setCalcMode((byte) 1);
		}
		else if (manualRadio.isSelected()) {
			settings.setCalcMode((byte) 0);
		}
		else if (autoExceptTablesRadio.isSelected()) {
			settings.setCalcMode((byte) 2);
		}

		settings.setRecalcBeforeSave(recalcCheck.isSelected());
		settings.setDate1904(date1904Check.isSelected());
		settings.setIteration(iterationCheck.isSelected());
		
		// Throws NumberFormatException on text that is not a short, so validateIterations must
		// pass before this runs.
		short maxIterations = Short.valueOf(maxIterationsField.getText().trim()).shortValue();
		settings.setMaxIterations(maxIterations);
	}

	boolean isModified() {
		
		boolean before = settings.isIteration();
		boolean after = iterationCheck.isSelected();
		String maxBefore = String.valueOf(settings.getMaxIterations());
		String maxAfter = maxIterationsField.getText();
		
		// Counts as modified only when the count text differs or iteration goes from off to on.
		// Turning iteration off is reported by isIterationOnly instead.
		if(maxBefore.equals(maxAfter) && (before || !after)) {
			return false;
		}
		else {
			return true;
		}
	}
	
	boolean isIterationOnly() {
		
		boolean before = settings.isIteration();
		boolean after = iterationCheck.isSelected();
		
		if(before && !after) {
			return true; 
		}
		return false;
	}
	
	boolean validateIterations() {
		
		String value = maxIterationsField.getText();
		
		// An empty field gets the not-a-number message, not the zero message.
		if(value == null || value.length() <= 0) {
			showNotNumberError();
			return false;
		}
			
		value = value.trim();
		
		// "-5" passes isNumeric because '-' is tolerated, parses to -5 and then gets the
		// not-positive message. "0" gets the same message, while "100" is accepted.
		if(isNumeric(value.toCharArray())) {

			short maxIteration;
			try {
				maxIteration = Short.valueOf(value).shortValue();
			} catch (NumberFormatException e) {
				// Blank text, a count past 32767 and the tolerated symbols are no short number.
				showNotNumberError();
				return false;
			}
			if(maxIteration <= 0) {
				
				showZeroError();
				return false;
			}
			return true;
		}
		else {
			showNotNumberError();
			return false;
		}
	}
	
	private void showZeroError() {
		
    	String msg = CalcResources.getString("ID_MSG_ITERATION_NOT_POSITIVE");
    	
    	CalcSheetView csv = dialog.getView();
    	MessageBox.showMessage((BookView) csv.getBookView(), msg, csv.getApplicationName(), 2);
    }

	private void showNotNumberError() {

		String msg = CalcResources.getString("ID_MSG_ITERATION_NOT_NUMBER");
		
		CalcSheetView csv = dialog.getView();
    	MessageBox.showMessage((BookView) csv.getBookView(), msg, csv.getApplicationName(), 2);
    }
	
	private boolean isNumeric(char[] arr) {
		
	    for (int i = 0; i < arr.length; ++i) {
	       // The range test accepts exactly the digits '0' to '9'.
	       if (!(arr[i] > '/' && arr[i] < ':')) {
	    	   // '$'처럼 오류 아닌 경우 처리
	    	   if(arr.length > 1 && (arr[i] == '$' || arr[i] == '+' || arr[i] == ',' || arr[i] == '-' || arr[i] == '.' || arr[i] == 'E' || arr[i] == '\\' || arr[i] == 'e')) {
	    		   continue;
	    	   }
	            return false;
	        }
	    }
	    return true;
	}

	/** set default values and disable unsupported controls. */
	private void resetDefaults() {
		// Automatic is the fallback mode when the stored code matches no radio.
		autoRadio.setSelected(true);
		autoExceptTablesRadio.setEnabled(false);

		recalcCheck.setEnabled(false);

		updateRemoteCheck.setEnabled(false);
		saveLinkCheck.setEnabled(false);
		precisionCheck.setEnabled(false);

		acceptLabelsCheck.setEnabled(false);
		maxIterationsField.setEnabled(false);
		// Default count shown until loadSettings replaces it with the stored value.
		maxIterationsField.setText("100");
	}

	/** enable the recalculate option only for manual calc. */
	public void itemStateChanged(ItemEvent iEvt) {

		// Every other item event, including the manual radio's own deselection, disables the check
		// box, so it is enabled only while manual is chosen.
		if (iEvt.getSource() == manualRadio && iEvt.getStateChange() == ItemEvent.SELECTED) {
			recalcCheck.setEnabled(true);
		}
		else {
			recalcCheck.setEnabled(false);
		}
	}

	/** handle the calc buttons and the iteration check box.
	 */
	public void actionPerformed(ActionEvent ae) {
		Object src = ae.getSource();
		
		// Fetched for every action, though only the calc-sheet branch uses it.
		CalcBook doc = (CalcBook)dialog.getView().getBook();
		
		if(src == calcNowButton) {
			// Delegates the whole-book recalculation to the shared action, then closes the dialog
			// as if OK were pressed.
			CalcActions.CALC_NOW.actionPerformed(ae);
			dialog.onOk();
		}
		else if(src == calcSheetButton) {
			try {
				doc.getCalculator().calcActiveSheet();
			} catch (DocumentException e) {
				// Calculation errors are reported through the active sheet pane. The dialog still
				// closes afterwards.
				dialog.getView().getBookView().getActiveSheetPane().handleError(e);
			}
			dialog.onOk();
		}
		else if (src == iterationCheck) {
			
			// Flips the field's enabled state rather than reading the check box, so it relies on
			// loadSettings having set the two in step.
			if(maxIterationsField.isEnabled()) {
				maxIterationsField.setEnabled(false);
			}
			else {
				maxIterationsField.setEnabled(true);
			}
		}
	}
}
