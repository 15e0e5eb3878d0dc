/*
 * Edits the arguments of one spreadsheet function call, with one text field per argument, and
 * keeps the active pane's cell editor in step with the rebuilt formula. A caller sets the form
 * index and calls selectFunction(). That looks up the function's info, builds the argument names,
 * descriptions and type names, loads values from the parsed argument list and splits the editor
 * text into prefix, call and suffix. Each argument row sits in argPanel, its button and result
 * label at the same index in argButtons and argResultLabels, and its text in argValues. Sheet-view
 * events (a new active sheet or a new formula selection) end in commit(), which rebuilds the call
 * and writes it back, while losing focus runs commitEdit(). While the dialog is open the four
 * panes' editors are read-only, and onOk() and onCancel() undo that and drop the listeners.
 */
package com.tf.calc.view.dlg;

import com.tf.calc.base.formula.InvalidResult;
import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcResources;
import com.tf.calc.doc.CellTextUtil;
import com.tf.calc.doc.formula.FormulaAnalyzer;
import com.tf.calc.doc.formula.FormulaException;
import com.tf.calc.doc.formula.FormulaParser;
import com.tf.calc.doc.func.FunctionArgumentsHandler;
import com.tf.calc.doc.func.FunctionInfo;
import com.tf.calc.doc.func.FunctionRegistry;
import com.tf.calc.view.BookView;
import com.tf.calc.view.CalcMainBean;
import com.tf.calc.view.CalcSheetView;
import com.tf.calc.view.SheetPane;
import com.tf.calc.view.action.CalcActions;
import com.tf.calc.view.edit.FunctionParser;
import com.tf.calc.view.ui.ViewRefresher;
import com.tf.calc.view.ui.FormulaBar;
import com.tf.calc.view.util.MessageUtil;
import com.tf.cvcalc.base.ViewListener;
import com.tf.cvcalc.base.format.LocaleSeparators;
import com.tf.cvcalc.base.format.dlg.CVTextButton;
import com.tf.cvcalc.base.format.dlg.event.ButtonEvent;
import com.tf.cvcalc.base.format.dlg.event.ButtonEventListener;
import com.tf.cvcalc.base.formula.ErrorValue;
import com.tf.cvcalc.doc.AreaReference;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellSelection;
import com.tf.cvcalc.view.dlg.BaseDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Function Arguments Dialog
 */
public class FunctionArgumentsDialog extends BaseDialog 
		implements ViewListener, FocusListener, ButtonEventListener, FunctionArgumentsHandler, MouseListener {
	
	/**
	 * Separate dialog that takes over while the user picks cells for the active argument; this
	 * dialog stays hidden until that dialog's button event comes back.
	 */
	private RangeSelectionDialog formulaEditor;
	private javax.swing.JScrollPane argScrollPane;
	private JList functionList;
	private JPanel functionNamePanel;
	private JPanel argPanel;
	/**
	 * One CVTextButton per argument row, in row order, so index i here, in argResultLabels and
	 * among argPanel's components all refer to the same argument.
	 */
	private Vector argButtons;
	private Vector argResultLabels;
	/**
	 * Index of the argument being edited; commit(), commitEdit() and both selection handlers in
	 * propertyChange() read and write only this argument.
	 */
	private int activeArgIndex;
	private JLabel equalLabel;
	private JLabel formulaResultLabel;
	private JLabel formulaResultLabel2;
	private String functionName;
	/**
	 * Maps an argument index, held as a decimal string such as "0", to its text. An empty argument
	 * has no key, so buildFormula() leaves its slot blank.
	 */
	private HashMap argValues;
	/**
	 * Picks the row of FunctionRegistry.FORM_ARGUMENT_NAMES that gives the argument names and
	 * count for LOOKUP and INDEX; set through setFunctionGroup().
	 */
	private int formIndex;
	private JTextArea functionDescriptionArea;
	private JTextArea argDescriptionArea;
	private FunctionInfo functionInfo;
	/**
	 * Number of arguments the dialog works with. A value of 30 is handled as a repeating argument
	 * list, whose rows are added as the user reaches the last one.
	 */
	private int argCount;
	/**
	 * Fewest rows that buildArgs() shows and adjustArgRowCount() keeps.
	 */
	private int minArgCount;
	CalcSheetView sheetView;
	private DocumentUpdateListener documentListener = new DocumentUpdateListener(this);
	/**
	 * Client property key under which each argument text field keeps its own index as a string.
	 */
	private static String ARG_INDEX_PROPERTY = "ARGUMENTINDEX";
	/**
	 * Text of the formula before and after the edited call, put back around the rebuilt call in
	 * commit(); both are empty when the editor holds only the call.
	 */
	private String formulaPrefix  = "";
	private String formulaSuffix  = "";
	private String[] argDescriptions;
	private String[] argTypeNames;
	private String[] argNames;
	/**
	 * Read from the locale when the dialog is built; buildFormula() puts it between arguments and
	 * trimFormula() strips a trailing one.
	 */
	private char argSeparator = new LocaleSeparators().getArgumentSeparator();
	/**
	 * Set by refreshFromSelection() so that refreshAll() does not write back a formula that was
	 * just read from the formula bar; commit() clears it.
	 */
	private boolean updatingFromList = false;
	private boolean arrayMode = false; 
	/**
	 * Modifiers of the last action event, passed to stopEditing() in onOk().
	 */
	int modifiers = 0;
	private int sheetIndex;
	private FocusListener argFocusListener;
	private KeyListener argKeyListener = new DialogKeyListener(this);
	
	/**
	 * Set just before this dialog switches back to its own sheet, so the activeSheet event that
	 * follows commits the current argument instead of writing a sheet prefix into it.
	 */
	private boolean suppressCommit = false;


	private KeyListener referenceKeyListener = new ValueChangeKeyListener(this);
	private KeyListener buttonKeyListener = new NullSafeValueKeyListener(this);
	/**
	 * Argument list last loaded; argsChanged() compares each new list against it.
	 */
	private ArrayList previousArgs;
	CaretListener caretListener = new CaretUpdateListener(this);
	/**
	 * Size of the function list that refreshFromSelection() last saw; a different size counts as a
	 * change of function.
	 */
	private int lastListSize = 1;
	/**
	 * sheetPrefix becomes "SheetName!" after a switch to another sheet. formulaBase is the
	 * argument text captured before cells are picked, with a '+' added when needed, and picked
	 * references are appended to it.
	 */
	private String sheetPrefix = "";
	private String rangeSuffix = "";
	private String formulaBase = "";
	/**
	 * Error texts that evaluateArg() turns into an empty result; they are compared without regard
	 * to case.
	 */
	private static final String[] ERROR_CODES = { "#DIV/0!", "#N/A", "#NAME?", "#NULL!", "#NUM!", "#REF!", "#VALUE!" };



	/**
	 * Construct a Function Arguments Dialog
	 *
	 * @param parent	the sheet view
	 * @param modal		false for a modeless dialog
	 */
	public FunctionArgumentsDialog(CalcSheetView parent, boolean modal) {
		super(parent, modal);
		sheetView = parent;
		// The sheet the dialog was opened on. onOk() and focusGained() switch back to it.
		sheetIndex = sheetView.getBookView().getActiveSheet().getSheetIndex();
		setupControls();
		BookView bookView = (BookView) sheetView.getBookView(); 
		bookView.setFunctionArgumentsDialog(this);
		// All four panes' cell editors are made read-only while the dialog is open. onOk() and
		// onCancel() restore them.
		for (int i=0; i<4; i++) {
			((SheetPane) bookView.getPane(i)).getCellEditor().getTextComponent().setEditable(false);
			((SheetPane) bookView.getPane(i)).getCellEditor().getTextComponent().setCaretColor(Color.WHITE);
		}
		// onOk() and onCancel() remove these same listener objects from the formula bar editor, so
		// argFocusListener and argKeyListener must not be replaced while the dialog is open.
		addFormulaBarListeners();
	}

	/* Adds focus and key listeners to the formula bar editor */
	private void addFormulaBarListeners() {
		argFocusListener = new FocusCaretListener(this);
		FormulaBar formulaBar = ((CalcMainBean) sheetView.getMainBean()).getFormulaBar();
		if (formulaBar != null) {
			formulaBar.getEditor().addFocusListener(argFocusListener);
			formulaBar.getEditor().addKeyListener(argKeyListener);
		}
	}

	/** connects the controls */
	private void setupControls() {
		findViews();
		// Spanish, Italian, German and French descriptions get 520 pixels of width and all other
		// languages 365; the height is 40 in both cases.
		String lang = Locale.getDefault().getLanguage();
		if (lang.equals("es") || 
			lang.equals("it") ||
			lang.equals("de") ||
			lang.equals("fr")) {
			functionDescriptionArea.setPreferredSize(new Dimension(520, 40));
			argDescriptionArea.setPreferredSize(new Dimension(520, 40));
		} else {
			functionDescriptionArea.setPreferredSize(new Dimension(365, 40));
			argDescriptionArea.setPreferredSize(new Dimension(365, 40));
		}
		argScrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		// The vertical bar is always shown and the horizontal one never; the increments below
		// scroll 20 pixels per unit and 80 per block.
		argScrollPane.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		
		argScrollPane.setViewportView(argPanel);
		argScrollPane.setBorder(null);
		JScrollBar scrBar = argScrollPane.getVerticalScrollBar();
		scrBar.setBlockIncrement(80); 
		scrBar.setUnitIncrement(20);

		// Registers for the sheet view's events, which arrive in propertyChange(); onOk() and
		// onCancel() unregister.
		sheetView.addListener(this);
		
		// The range dialog is built once and opened and closed for each pick; it reports back
		// through onButtonEvent() with itself as the source.
		formulaEditor = new RangeSelectionDialog(sheetView, false, "", 350, this);
		formulaEditor.addButtonEventListener(this);
		JTextField editorField = formulaEditor.getTextField();
		// F4 in the range dialog's field runs the shared reference action, the same binding that
		// addArgRow() gives each argument field.
		KeyStroke keyStrokeToReference = KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0);
		editorField.getInputMap().put(keyStrokeToReference, "ReferenceAction");
		editorField.getActionMap().put("ReferenceAction", CalcActions.REFERENCE_ACTION);
		editorField.addKeyListener(referenceKeyListener);
		editorField.addMouseListener(this);
	}
	
	/** overridden - loads the dialog layout */
	protected void loadResource() {
		// The layout file and the resource bundle are named by path and both are loaded with this
		// class's loader.
		loadUI("com/tf/calc/view/resources/FunctionArgumentsDlg.ui", "com.tf.calc.doc.resources.dlg.DlgResource", getClass().getClassLoader());
	}
	
	/** overridden - adds a window-close listener */
	protected void addListeners() {
		// The same key listener instance also goes on each argument field and the formula bar
		// editor, so keys are handled alike wherever focus is.
		addWindowListener(new DialogWindowCloseListener(this));
		addKeyListener(argKeyListener);
	}

	/** overridden - looks up the dialog controls */
	protected void findViews() {		
		argScrollPane = (javax.swing.JScrollPane) getControl("IDC_FUNCTIONARGUMENTS_SCROLLPANE");
		functionNamePanel = (JPanel) getControl("IDC_FUNCTIONARGUMENTS_FUNCTIONNAME");
		argPanel = (JPanel) getControl("IDC_FUNCTIONARGUMENTS_ARGPANEL");
		functionList = new JList();
		equalLabel = (JLabel) getControl("IDC_FUNCTIONARGUMENTS_EQUAL");
		equalLabel.setText(" = ");
		formulaResultLabel = (JLabel) getControl("IDC_FUNCTIONARGUMENTS_FORMULARESULT1");
		formulaResultLabel2 = (JLabel) getControl("IDC_FUNCTIONARGUMENTS_FORMULARESULT2");
		functionDescriptionArea = (JTextArea) getControl("IDC_FUNCTIONARGUMENTS_FUNCTIONDESCRIPTION");
		functionDescriptionArea.setLineWrap(true);
		functionDescriptionArea.setWrapStyleWord(true);
		functionDescriptionArea.setEditable(false);
		functionDescriptionArea.setOpaque(false);
		// Not focusable, so focus traversal skips both description areas.
		functionDescriptionArea.setFocusable(false);
		argDescriptionArea = (JTextArea) getControl("IDC_FUNCTIONARGUMENTS_ARGUMENTDESCRIPTION");
		argDescriptionArea.setLineWrap(true);
		argDescriptionArea.setWrapStyleWord(true);
		argDescriptionArea.setEditable(false);
		argDescriptionArea.setOpaque(false);
		argDescriptionArea.setFocusable(false);
	}
	
	
	/** called from super after processing - all listeners are removed */
	protected void onOk() {
		// Set first, so the activeSheet event raised by the switch back below runs commit() rather
		// than writing a sheet prefix into the argument.
		suppressCommit = true;
		FormulaBar formulaBar = ((CalcMainBean) sheetView.getMainBean()).getFormulaBar();
		if (formulaBar == null) {
			return;
		}
		BookView bookView = (BookView) sheetView.getBookView();
		// Normalises and checks the active argument before the dialog's sheet is restored and
		// editing stops.
		commitEdit();
		CalcBook book = sheetView.getBook();
		// Returns to the sheet the dialog was opened on, so the active pane whose editing is
		// stopped below belongs to that sheet.
		if (book.getActiveSheetIndex() != sheetIndex) {
			bookView.setActiveSheetIndex(sheetIndex);
		}
		// stopEditing() ends the cell edit with the modifiers recorded in actionPerformed(); a
		// RuntimeException from it is ignored so that the listeners and editors below are still
		// restored.
		try {
			((SheetPane) bookView.getActiveSheetPane()).getCellEditor().stopEditing(modifiers);
		} catch (RuntimeException e) {
		}
		sheetView.removeListener(this);
		formulaBar.getEditor().removeFocusListener(argFocusListener);
		formulaBar.getEditor().removeKeyListener(argKeyListener);
		for (int i=0; i<4; i++) {
			((SheetPane) bookView.getPane(i)).getCellEditor().getTextComponent().setEditable(true);
			((SheetPane) bookView.getPane(i)).getCellEditor().getTextComponent().setCaretColor(Color.BLACK);
		}


		// The dialog is disposed before the book view's reference to it is cleared.
		dispose();
		bookView.setFunctionArgumentsDialog((FunctionArgumentsDialog) null);
	}

	/** overridden - closes the dialog without applying */
	protected void onCancel() {
		// Unlike onOk(), this restores the editors without committing the current argument.
		BookView bookView = sheetView.getBookView();
		FormulaBar formulaBar = ((CalcMainBean) sheetView.getMainBean()).getFormulaBar();
		if (formulaBar != null) {
			// The formula bar is pointed at the book view again before its listeners are removed.
			formulaBar.setBookView(bookView);
			sheetView.removeListener(this);
			formulaBar.getEditor().removeFocusListener(argFocusListener);
			formulaBar.getEditor().removeKeyListener(argKeyListener);
			for (int i=0; i<4; i++) {
				bookView.getPane(i).getCellEditor().getTextComponent().setEditable(true);
				bookView.getPane(i).getCellEditor().getTextComponent().setCaretColor(Color.BLACK);
			}
		}
		dispose();
		bookView.setFunctionArgumentsDialog(null);
	}

	/** implements ButtonEventListener 
	 * An argument button opens the range selector; the range selector returns its value here
	 */
	public void onButtonEvent(ButtonEvent e) {
		// Argument buttons are CVTextButtons, while the range dialog's event has formulaEditor
		// itself as its source; events from any other source are ignored.
		Object button = e.getSource();
		if (button instanceof CVTextButton) {
			openRangeSelector(button);
		} else if (button == formulaEditor) {
			restoreFromEditor();
		}
	}
	public void buttonActionCanceled(ButtonEvent e) {
	}
	
	/**
	 * Component 1 of a CVTextButton is its text field, and the index stored on that field picks
	 * the argument. The range dialog opens with this dialog's title and the argument's current
	 * text.
	 */
	private void openRangeSelector(Object button) {
		CVTextButton cvButton = (CVTextButton)button;
		JTextField textField = (javax.swing.JTextField) cvButton.getComponent(1);
		textField.requestFocus();
		activeArgIndex = Integer.parseInt((String) textField.getClientProperty(ARG_INDEX_PROPERTY));
		// Cells picked now add to this argument's text, not to the one last typed in.
		updateFormulaPrefix();
		// Hidden, so only the range dialog is on screen while cells are picked;
		// restoreFromEditor() shows this dialog again.
		setVisible(false);
		formulaEditor.open();
		formulaEditor.setTitle(getTitle());
		formulaEditor.setText( ((CVTextButton) argButtons.get(activeArgIndex)).getText());
		ViewRefresher.instance.refresh();

	}
	/**
	 * Copies the range dialog's text into the active argument, refocuses that field, closes the
	 * range dialog and shows this one; an exception is printed and the remaining steps are
	 * skipped.
	 */
	private void restoreFromEditor() {
		try {
			((CVTextButton) argButtons.get(activeArgIndex)).setText(formulaEditor.getText());
			((CVTextButton) argButtons.get(activeArgIndex)).requestFocus();
			formulaEditor.close();
			setVisible(true);
			ViewRefresher.instance.refresh();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** implements FocusListener - scrolls the argument into view and shows its description */
	public void focusGained(FocusEvent e) {
		// Every argument field reports here. The row is scrolled into view by converting the
		// field's bounds from its row panel into viewport coordinates.
		Component c = e.getComponent();
		Rectangle childRect = c.getBounds();
		JViewport viewPort = argScrollPane.getViewport();
		viewPort.scrollRectToVisible(SwingUtilities.convertRectangle(
		   c.getParent(), childRect, viewPort));
		int argIndex = Integer.parseInt((String) ((JTextField) c).getClientProperty(ARG_INDEX_PROPERTY));
		// Only on a move to another argument: a pending formula selection becomes a normal
		// selection of its active range, the dialog's own sheet is made active again, and
		// formulaBase is captured again from the new field.
		if (activeArgIndex != argIndex) {
			BookView bookView = (BookView) sheetView.getBookView();
			CellSelection selection = bookView.getFormulaSelection();
			if (selection != null) {
				bookView.setFormulaSelection( (CellSelection) null);
				bookView.getSelectionController().select(selection.getActiveRange());
			}
			CalcBook book = sheetView.getBook();
			if (book.getActiveSheetIndex() != sheetIndex) {
				// suppressCommit makes the activeSheet event caused by this switch commit the
				// argument instead of inserting a sheet prefix.
				suppressCommit = true;
				bookView.setActiveSheetIndex(sheetIndex);
			}
			activeArgIndex = argIndex;
			updateFormulaPrefix();
		}
		argDescriptionArea.setText(argDescriptions[activeArgIndex]);
		// Rows of a repeating function grow here: focusing the last row adds one more until there
		// are four, and focusing the fourth adds rows 4 to 29. Example: with rows 0 to 2, focus on
		// row 2 adds row 3, and focus on row 3 then fills up to 30 rows.
		if (argCount == 30 && argumentCount() ==  activeArgIndex + 1) {
			if (activeArgIndex < 3) {
				addArgRow(activeArgIndex + 1);
			} else if (activeArgIndex == 3) {
				for (int i=4; i<30; i++) {
					addArgRow(i);
				}
			}
			updateLayoutSize();
		}
	}

	/** implements FocusListener */
	public void focusLost(FocusEvent e) {
		// Swing reports focus loss before the next field gains focus, so activeArgIndex still
		// names the field being left.
		commitEdit();
	}

	/**
	 * Normalises the active argument and writes a changed text back to argValues and its field. It
	 * then parses and runs "=" + text on the active sheet only to show an ErrorValue in the result
	 * label, leaving other results to commit(). A failure in either step shows new
	 * ErrorValue((byte)2), and a null argument skips both steps.
	 */
	private void commitEdit() {
		String argument = (String)argValues.get(activeArgIndex + "");
		Object rawValue = null;
		String value;
		try {
			value = normalizeArg(argument);
		} catch (Exception e) {
			showResult(new ErrorValue((byte)2), activeArgIndex);
			return;
	    }
		// Only a changed, non-null text is written back, so an untouched field is not rewritten.
		if (argument != null && !value.equals(argument)) {
			argValues.put(activeArgIndex + "", value);
			((CVTextButton) argButtons.get(activeArgIndex)).setText(value);
	    }
		if (argument != null && argument.length() > 0) {
			try {
				String formulaString = "=" + value;
				byte[] tokens = ((CalcBook) sheetView.getBook()).getFormulaManager().getParser().parse(formulaString);
				rawValue = ((CalcBook) sheetView.getBook()).getFormulaManager().getEvaluator().run(tokens, sheetView.getBook().getActiveSheetIndex());
				if (rawValue instanceof ErrorValue) {
					showResult(rawValue, activeArgIndex);
				}
			} catch (Exception err) {
				showResult(new ErrorValue((byte)2), activeArgIndex);
			}
		}
		
	}

	/**
	 * returns the number of argument rows
	 */
	private int argumentCount() {
		// Each argument row is one component of argPanel, so this is the row count, which can
		// differ from argCount for repeating functions.
		return argPanel.getComponents().length;
	}

	/* sets up the argument rows for a function that is not in the function list */
	private void setupFromList(ArrayList args) {
		// Used for a name with no registry entry. argCount is the list size minus the leading
		// name, every name, type and description is blank, at least one row is shown and both
		// result labels are emptied.
		argCount = args.size() - 1;
		minArgCount = 1;
		argValues = new HashMap();
		argDescriptions = new String[argCount];
		argNames = new String[argCount];
		argTypeNames = new String[argCount];
		if (args != null) {
			for (int i=0; i<args.size()- 1; i++) {
				argDescriptions[i] = "";
				argNames[i] = "";
				argTypeNames[i] = "";
				if (! args.get(i + 1).equals("")) {
					argValues.put(i + "", args.get(i + 1));
				}
			}
		}
		argDescriptionArea.setText("");
		updateDescription();
		buildArgs(args);
		updateDefaultLabels();
		formulaResultLabel.setText("");
		formulaResultLabel2.setText("");
		updateLayoutSize();
	}
	/* implements FunctionArgumentsHandler - shows the arguments of the given function */
	public boolean selectFunction(String functionName, int groupIdx, int funcIdx, ArrayList args) {
		// Order matters: initFunction() sets argCount and the name, type and description arrays
		// that buildArgs() indexes, loadArgValues() fills argValues before rows are built from it,
		// and refreshAll() then evaluates and commits. Returns false, with the dialog already
		// cancelled, when the function is unknown.
		setFunctionName(functionName);
		if (!initFunction(groupIdx, funcIdx, args)) {
			return false;
		}
		loadArgValues(args);
		buildArgs(args);
		refreshAll();
		return true;
	}
    /* looks up the function and sets up its argument names and types */
	private boolean initFunction(int groupIdx, int funcIdx, ArrayList args) {
		// Currency names share the DOLLAR registry entry and its texts.
		String name = functionName;
		if (FunctionRegistry.isCurrencyFunction(functionName)) {
			name = "DOLLAR";
		}
		// Group 0 or 1 is resolved to the registry group that holds the name. Registry group i
		// becomes i + 2. Only the inner loop breaks, so the last match wins.
		if (groupIdx == 0 || groupIdx == 1) {
			String[][] names = FunctionRegistry.FUNCTION_NAMES;
			for (int i=0; i<names.length; i++) {
				for (int j=0; j<names[i].length; j++) {
					if (names[i][j].equals(name)) {
						// Example: a name found at FUNCTION_NAMES[3][5] leaves groupIdx 5 and
						// funcIdx 5.
						groupIdx = i + 2;
						funcIdx = j;
						break;
					}
				}
			}
		}
		functionInfo = FunctionRegistry.getFunction(name);
		if (functionInfo == null) {
			MessageUtil.showMessage("IDSM_FUNCTION_UNSUPPORTED", 1);
			onCancel();
			return false;
		}
		argCount = functionInfo.getMaxArgCount();
		// A maximum of 30 marks a repeating argument list, for which at least two rows are kept
		// whatever the registry's minimum is.
		if (argCount == 30) {
			minArgCount = 2;
		} else {
			minArgCount = functionInfo.getMinArgCount();
		}
		// LOOKUP and INDEX take their count from the form picked by formIndex, replacing the
		// registry maximum.
		if (functionName.equals("LOOKUP") || functionName.equals("INDEX")) {
			argCount = FunctionRegistry.FORM_ARGUMENT_NAMES[formIndex].length;
		}
		// setupArgs() sizes names and descriptions by argCount and updateArgTypes() then fills
		// type names, so both must follow the argCount set above.
		setupArgs(groupIdx, funcIdx);
		updateArgTypes();
		return true;
	}

	/**
	 * Entry 0 of the list is the function name, so list entry i is stored under key i - 1 and
	 * empty entries get no key. Example: ["SUM", "A1", "", "3"] gives {"0": "A1", "2": "3"}.
	 */
	private void loadArgValues(ArrayList args) {
		previousArgs = args;
		argValues = new HashMap();
		if (args != null) {
			for (int i=1; i<args.size(); i++) {
				if (! args.get(i).equals("")) {
					argValues.put((i-1) + "", args.get(i));
				}
			}
		}
		if (args != null) {
			parseFormulaPrefix();
		}
	}

	/**
	 * Stored upper-cased, as the name checks elsewhere compare against upper-case literals. The
	 * name panel's border must be a CompoundBorder with a TitledBorder outside, whose title shows
	 * the name.
	 */
	private void setFunctionName(String functionName) {
		this.functionName = functionName.toUpperCase();
		((TitledBorder) ((CompoundBorder) functionNamePanel.getBorder()).getOutsideBorder()).setTitle(this.functionName);
		repaint();
	}
	
	/* Add the ArgButton, Label, and Results display */
	private void buildArgs(ArrayList args) {
		// Decides how many rows to show, then adds them in index order. For a repeating function
		// the list size, which includes the name, is used: ["SUM", "A1", "B1"] gives 3 rows, a
		// list of more than four entries gives 30, and no list gives 2. Fixed-count functions show
		// argCount, and the count is then clamped between minArgCount and argCount, with the
		// minimum applied last.
		argButtons = new Vector(argCount);
		argResultLabels = new Vector(argCount);
		int displayArgs;
		if (functionName.equals("LOOKUP") || functionName.equals("INDEX")){
			displayArgs = FunctionRegistry.FORM_ARGUMENT_NAMES[formIndex].length; 
		} else {
			if (argCount == 30) {
				if (args != null) {
					int argcount = args.size();
					if (argcount > 4) {
						displayArgs = 30;
					} else {
						displayArgs = argcount;
					}
				} else {
					displayArgs = 2;
				}
			} else {
				displayArgs = argCount;
			}
		}
		if (functionInfo.isFixedArgCount()) {
			displayArgs = argCount;
		}
		if (displayArgs > argCount) {
			displayArgs = argCount;
		}
		if (displayArgs < minArgCount) {
			displayArgs = minArgCount;
		}
		for (int i = 0; i < displayArgs; i++) {
			addArgRow(i);
		}
		updateLayoutSize();
	}
	/**
	 * Shows the first argument's description (an empty description array is skipped), the function
	 * description, the placeholder labels and the function result, then commits unless the call
	 * came from refreshFromSelection().
	 */
	private void refreshAll() {
		try {
			argDescriptionArea.setText(argDescriptions[0]);
		} catch (ArrayIndexOutOfBoundsException e) {
		}
		updateDescription();
		updateDefaultLabels();
		updateResult();
		if (! updatingFromList) {
			commit();
		}
	}

	/**
	 *  creates a prefix and a suffix which consist of any portion of the formula
	 *  preceding and following the edited function.
	 */
	private void parseFormulaPrefix() {
		// Rebuilds the edited function from the cell editor text, dropping the first character and
		// keeping the case of the rest. Example: "=1+SUM(A1)*2" gives fName "1+SUM", parens "(A1)*2"
		// and fullFormula "1+SUM(A1)*2".
		String editorText = sheetView.getBookView().getActiveSheetPane().getCellEditor().getText();
		// The editor text must contain '(' for the two substrings below.
		int idx = editorText.indexOf('(');
		String fName = editorText.substring(1, idx).trim();
		String parens = editorText.substring(idx).trim();
		String fullFormula = trimFormula(fName + parens);
		// Both sides go through trimFormula(), so a trailing separator on one side alone does not
		// make an unchanged call look different.
		String builtFormula = trimFormula(buildFormula());
		if (! fullFormula.equalsIgnoreCase(builtFormula)) {
			// The built call is matched without its closing parenthesis and regardless of case, and
			// the suffix starts right after it. Example: built "SUM(A1)" is found at 2, idx3 is
			// 2 + 7 = 9, so the prefix is "1+" and the suffix is "*2". commit() puts both back
			// around the rebuilt call.
			Matcher call = Pattern.compile(Pattern.quote(builtFormula.substring(0, builtFormula.length() - 1)),
					Pattern.CASE_INSENSITIVE).matcher(fullFormula);
			int idx2 = call.find() ? call.start() : -1;
			int idx3 = idx2 + builtFormula.length();
			formulaPrefix = fullFormula.substring(0, idx2);
			try {
				formulaSuffix = fullFormula.substring(idx3);
			} catch (IndexOutOfBoundsException e2) {
				// A suffix start past the end of the text leaves the suffix empty.
				formulaSuffix = "";
			}
		} else {
			formulaPrefix = "";
			formulaSuffix = "";
		}
	}


	/**
	 * a utility method for cleaning up a formula.  If there is just an argument
	 * separtor at the end of the argument list, this is removed.
	 *
	 * @param formula	the formula possibly containing a single trailing arg sep
	 *
	 * @return the cleaned up formula
	 */
	private String trimFormula(String formula) {
		// Only the last separator is checked. With ',' as separator, "SUM(A1,)" becomes "SUM(A1)",
		// "SUM(A1," becomes "SUM(A1", and "SUM(A1,B1)" is returned as is because its tail "B1)" is
		// neither ")" nor empty. Text without a separator is returned unchanged.
		String trimmed = null;

		int idx = formula.lastIndexOf(argSeparator);
		if (idx == -1) {
			return formula;
		}
		String head = formula.substring(0, idx);
		String tail = formula.substring(idx + 1).trim();
		
		if (tail.equals(")") ||
	    		tail.equals("")) {
			trimmed = head + tail;
		} else {
			trimmed = formula;
		}
		return trimmed;
	}

	/**
	 * called to frame a formula string representation of the
	 * current function using values in the text boxes
	 *
	 * @return the formula string
	 */

	private String buildFormula() {
		// Writes every index from 0 to the highest key, leaving absent ones empty between
		// separators. Example with ',': {"0": "A1", "2": "3"} gives "SUM(A1,,3)", and an empty map
		// gives "SUM()". The last index always has a key, so its get() is not null.
		String formulaNew = functionName + "(";
		int maxArgIdx = maxArgIndex();
		if (maxArgIdx == -1) {
			formulaNew += ")";
		} else {
			for (int i = 0; i <= maxArgIdx; i++) {
				if (i == maxArgIdx) {
					formulaNew += argValues.get(i + "").toString() + ")";
				} else {
					if (argValues.get(i + "") != null) {
						formulaNew += argValues.get(i + "").toString();
					}
					formulaNew += argSeparator;
				}
			}
		}
		return formulaNew;
	}

	/**
	 * Wraps unquoted text in double quotes when the formula analyzer gives it result type 1 and
	 * the active argument's type is neither a number nor a logical type. Text that starts or ends
	 * with a quote, text starting with '=', numbers Double accepts and text that does not parse
	 * are returned unchanged, as is null.
	 */
	private String normalizeArg(String value) {
		if (value == null) {
			return value;
		}
		
		if (!value.startsWith("\"") && 
			!value.endsWith("\"") && 
			!value.startsWith("=")) {
			try {
				Double.parseDouble(value);
			} catch (NumberFormatException e) {
				CalcBook book = sheetView.getBook();
				String exp = "=" + value;
				try {
					int calcType = FormulaAnalyzer.getResultType(book, book.getFormulaManager().getParser().parse(exp));
					String temp = value;
					byte dataType = functionInfo.getArgType(activeArgIndex);
					if (calcType == 1 && ! isValueType(dataType)) {
						value = "\"" + temp + "\"";
					}
				} catch (FormulaException e2) {
					return value;
				}					
			}
		}
		return value;
	}
	
	/**
	 * In argTypeName(), types 0 and 10 are the NUMBER types and 4 and 14 the LOGICAL types;
	 * normalizeArg() leaves arguments of these types unquoted.
	 */
	private boolean isValueType(byte type) {
		if (type == 4 ||
			type == 14 ||
			type == 0 ||
			type == 10) {
			return true;
		}
		return false;
	}
	
	/**
	 * Keys are parsed back to ints, so the highest argument index that has a value is found
	 * whatever the map's order; the result is -1 when the map is empty.
	 */
	private int maxArgIndex() {
		int max = -1;
		Iterator iter = argValues.keySet().iterator();
		for(; iter.hasNext();) {
			int next = Integer.parseInt(iter.next().toString());
			if (next > max) {
				max = next;
			}
		}
		return max;
	}

	/* Adjust the Width of Argument panel */
	private void updateLayoutSize() {

		// The width is the argument panel's preferred width, but at least 420. The scroll pane
		// starts at the panel's full height and is cut to the height of the first five rows when
		// that is smaller or the panel has no height, so more than five rows scroll. Example: 30
		// rows of 25 pixels give a 125-pixel pane. pack() then resizes the dialog.
		int newWidth = 420;
		if (argPanel.getPreferredSize().width > 420) {
			newWidth = argPanel.getPreferredSize().width; 
		}
		int newHeight = argPanel.getPreferredSize().height;

		argScrollPane.setPreferredSize(new Dimension(newWidth, newHeight));
		int scrollHeight = 0;
		Component[] labelButtonPairs = argPanel.getComponents();
		for (int i=0; i<labelButtonPairs.length; i++) {
			if (i < 5) {
				scrollHeight += labelButtonPairs[i].getPreferredSize().height;
			}
		}
		if (scrollHeight < argScrollPane.getPreferredSize().height ||
			newHeight == 0) {
			argScrollPane.setPreferredSize(new Dimension(newWidth, scrollHeight));
			argScrollPane.repaint();
		}
		pack();
	}

	/**
	 * Looks up IDSM_FUNCTION_DESCRIPTION_ plus the name, or plus DOLLAR for currency functions,
	 * and falls back to the undefined-function text if the lookup throws.
	 */
	private void updateDescription() {
		String description = null;
		String key = functionName;
		if (FunctionRegistry.isCurrencyFunction(functionName)) {
			key = "DOLLAR";
		}
		try {
			description = CalcResources.getString("IDSM_FUNCTION_DESCRIPTION_" + key);
		} catch (Exception e) {
			description = CalcResources.getString("IDSM_FUNCTION_UNDEFINED");
		}
		functionDescriptionArea.setText(description);
	}
	/* Setting the arguments - Names, description, etc. */
	private void setupArgs(int groupIdx, int funcIdx) {
		argNames = new String[argCount];
		argDescriptions = new String[argCount];
		// A function without arguments still gets one description, the no-argument text, because
		// refreshAll() and focusGained() read index 0.
		if (argCount == 0) {
			argDescriptions = new String[1];
			argDescriptions[0] = CalcResources.getString("IDSM_FUNCTION_ARGUMENT_DESCRIPTION_DONT_NEED");
		}
		String key = functionName;
		if (FunctionRegistry.isCurrencyFunction(functionName)) {
			key = "DOLLAR";
		}
		functionInfo = FunctionRegistry.getFunction(key);
		
		if (functionInfo == null) {
			MessageUtil.showMessage("IDSM_FUNCTION_UNSUPPORTED", 1);
			onCancel();
			return;
		}
		
		int repeater = 0;
		byte[] argTypes = functionInfo.getArgTypes();
		int improperCount = 0;
		String argName = null;
		// Argument names are looked up per index. For repeating functions, indexes past the
		// function's list reuse the name at 'repeater' with a running counter appended.
		for (int i=0; i<argCount; i++) {
			if (key.equals("LOOKUP") || key.equals("INDEX")) {
				argNames[i] = FunctionRegistry.FORM_ARGUMENT_NAMES[formIndex][i];
				argName = argNames[i];
			} else {
				try {
					argNames[i] = functionInfo.getArgNames()[i];
					argName = argNames[i];
				} catch (Exception e) {
					if (argCount == 30) {
						argNames[i] = functionInfo.getArgNames()[repeater];
						argName = argNames[i];
						improperCount++;
						argNames[i] += improperCount;
					} else {
						argNames[i] = "";
					}
				}
				// Example for names ["number"] and types [10]: index 0 becomes "number1" here, and
				// indexes 1 and 2 fall into the catch above and become "number2" and "number3".
				if (argCount == 30 && (argTypes.length > i  && argTypes[i] >= 10)) {
					repeater = i;
					improperCount ++;
					argNames[i] += improperCount;
				}
			}
			// The description starts with the displayed name and adds the resource text keyed by
			// the plain name, so repeated names share one text.
			argDescriptions[i] = argNames[i];
			try {
				argDescriptions[i] += ": " + CalcResources.getString("IDSM_FUNCTION_ARGUMENT_DESCRIPTION_" + key + "_" + argName);
				// For form 3, the first argument's text has the word lookup_vector replaced by
				// Array, if it occurs past the first character.
				if (formIndex ==  3&& i == 0) {
					String lookup_vector = "lookup_vector";
					String array = "Array";
					int idx = argDescriptions[i].indexOf(lookup_vector);
					if (idx > 0) {
						String before = argDescriptions[i].substring(0, idx);
						String after = argDescriptions[i].substring(idx + lookup_vector.length());
						argDescriptions[i] = before + array + after;
					}
				}
			} catch (Exception e) {
				// Any failed lookup replaces the whole description, the name included, with a
				// fixed English text.
				argDescriptions[i] = "Argument Description Unavailalbe";
			}
		}
	}

	/* Sets up the display names of the argument types; from the first
	 * repeating argument on, its type is used for the rest.
	 */
	private void updateArgTypes() {
		
		byte[] argtypes = functionInfo.getArgTypes();
		argTypeNames = new String[argCount];
		byte improperCount = -2;
		// A first type of -1 leaves every type name null.
		if (argtypes[0] == -1) {
			return;
		}
		for (int i=0; i<argCount; i++) {
			if (argtypes.length > i && argtypes[i] >= 10) {
				// improperCount holds the repeating type once one is seen, and -2 means none yet.
				// Example: types [0, 11] with argCount 4 give NUMBER, TEXT, TEXT, TEXT.
				improperCount = argtypes[i];
			}
			if (improperCount != -2) {
				argTypeNames[i] = argTypeName(improperCount);
			} else {
				argTypeNames[i] = argTypeName(argtypes[i]);
			}
		}
	}
	
	/**
	 * take a byte indicating the type and returns a string containing
	 * the name for display in the ui.
	 *
	 * @param argType	the numeric type indicator
	 *
	 * @return an appropriate string name
	 */
	private String argTypeName(int argType) {
		
		// convert the numeric type to a name
		String type = null;
		
		// Types 10 to 15 name the same kinds as 0 to 5; the chosen name is then turned into a
		// resource key.
		switch (argType) {			
			case 0:
			case 10:
				type = "NUMBER";
				break;

			case 1:
			case 11:
				type = "TEXT";
				break;

			case 2:
			case 12:
				type = "ARRAY";
				break;

			case 3:
			case 13:
				type = "ALL";
				break;

			case 4:
			case 14:
				type = "LOGICAL";
				break;

			case 5:
			case 15:
				type = "REFERENCE";
				break;

			default:
				break;
		}
		type = CalcResources.getString("IDSM_FUNCTION_ARGUMENT_TYPE_" + type);
		
		return type;
	}

	/* Shows the evaluated value of an argument next to its field */
	private void showResult(Object value, int resultIndex) {
		// An index with no row leaves a fresh label that is never added to the dialog, so such a
		// call changes nothing visible.
		JLabel resultLabel = new JLabel();
		try {
			resultLabel = (JLabel) argResultLabels.get(resultIndex);
		} catch (ArrayIndexOutOfBoundsException e) {
			//do nothing
		}
		// Red for InvalidResult and ErrorValue and black for any other value; an empty value then
		// turns white and shows the argument's type name instead.
		resultLabel.setForeground(Color.RED);
		
		if (value instanceof InvalidResult) {
			value = CalcResources.getString("IDSM_FUNCTION_INVALID_RESULT");
		} else if (value instanceof ErrorValue) {
			value = ((ErrorValue) value).getText();
		} else {
			resultLabel.setForeground(Color.BLACK);
		}
		if (value.equals("")) {
			resultLabel.setForeground(Color.WHITE);
			try {
				value = argTypeNames[resultIndex];
			} catch (ArrayIndexOutOfBoundsException e) {
				//do nothing;
			}
		}
		resultLabel.setText(value.toString());
	}

	/**
	 * Each shown row whose argument is missing or empty gets its type name in white, while rows
	 * with values keep their last result.
	 */
	private void updateDefaultLabels() {
		int count = argumentCount();
		for (int i=0; i<count; i++) {
			JLabel label = (JLabel) argResultLabels.get(i);
			if ((argValues.get(i + "") == null || argValues.get(i + "").equals(""))) {
				label.setForeground(Color.WHITE);
				label.setText(argTypeNames[i]);
			}
		}
	}

	/* Sets the label for the function result */
	private void updateResult() {
		// Evaluates "=" + buildFormula() on the active sheet for two labels: the first gets
		// formatResult()'s text and the second a display form. An Object[][] result is reduced to
		// its top-left element; InvalidResult shows the invalid-result text in red, an ErrorValue
		// an empty red label, and any exception an empty result.
		Object result = null;
		int resultTypeIdx = 0;
		String formula = "";
		CalcBook book = sheetView.getBook();
		try {
			formula = "=" + buildFormula();
			CalcSheet sheet = book.getActiveSheet();
			int sheetIdx = book.getActiveSheetIndex();
			CellSelection activeRange = sheet.getSelection();
			int row = activeRange.getStartRow();
			int col = activeRange.getStartColumn();
			FormulaParser engine = book.getFormulaManager().getParser();
			byte[] tokens = engine.parse(formula);
			result = book.getFormulaManager().getEvaluator().evaluate(tokens, sheetIdx);
			if (result instanceof Object[][]) {
				result = ((Object[][])result)[0][0]; 
			}
			formulaResultLabel.setForeground(Color.RED);
			formulaResultLabel2.setForeground(Color.RED);
			if (result instanceof InvalidResult) {
				result = CalcResources.getString("IDSM_FUNCTION_INVALID_RESULT");
			} else if (result instanceof ErrorValue) {
				result = "";
			} else {
				formulaResultLabel.setForeground(Color.BLACK);
				formulaResultLabel2.setForeground(Color.BLACK);
			} 
		} catch (Exception e) {
			result = "";
		}
		// NOW, TODAY and RAND show the word volatile in the first label instead of a value, and
		// the second label keeps its previous text.
		if (functionName.equals("NOW") ||
				functionName.equals("TODAY") ||
				functionName.equals("RAND") ) {
			result = "volatile";
			formulaResultLabel.setText((String) result);
		} else {
			// With no argument values at all the result is blanked, also for functions that take
			// none.
			if (argValues.isEmpty()) {
				result = "";
			}
			String actualStr = formatResult(result);
			formulaResultLabel.setText(actualStr);
			// A double[][] is not an Object[][], so it arrives here unreduced and its top-left
			// value goes to the second label.
			if (result instanceof double[][]) {
				double[][] arrResult = (double[][])result;
				String displayedStr = arrResult[0][0] + "";
				formulaResultLabel2.setText("" + displayedStr);
			} else {
				// A number result is shown as the grid shows a number of the General format, the
				// only number format the cells have here.
				if (result instanceof Double) {
					 String formattedResult = CellTextUtil.toText(result);
					 formulaResultLabel2.setText("" + formattedResult);
				} else {
					formulaResultLabel2.setText("" + actualStr);
				}
			}
		}
	}

	/**
	 * prepare the result for display in the ui.
	 *
	 * @param result	the result object
	 *
	 * @return a string representation of the result
	 */
	private String formatResult(Object result) {
		
		// Arrays are written with ',' between columns and ';' between rows, so {{1,2},{3,4}} gives
		// "{1.0,2.0;3.0,4.0}". Null gives an empty string and anything else its toString().
		String value = null;

		if (result == null) {
			value = "";
		} else if (result instanceof double[][]) {
			double[][] array = (double[][])result;
			StringBuffer buffer = new StringBuffer("{");
			for (int i=0; i<array.length; i++) {
				for (int j=0; j<array[i].length; j++) {
					buffer.append(array[i][j]);
					if (j < array[i].length - 1) {
						buffer.append(',');
					}
				}
				if (i < array.length - 1) {
					buffer.append(';');
				}
			}
			buffer.append('}');
			value = buffer.toString();
		} else {
			value = result.toString();
		}
		return value;
	}
	
	/**
	 * returns the string contents of a range.
	 *
	 * @param range	the cell range
	 * @param sheet	the active sheet
	 *
	 * @return a string dump of the data in the range
	 */
	private String rangeText(CellRange range, CalcSheet sheet) {
		
		// A single cell gives its text, in double quotes when it is a text cell. A larger range
		// gives an array constant read row by row, with the locale's column separator between
		// cells, LocaleSeparators.ROW_SEPARATOR between rows and 0 for a blank cell. Example for
		// A1:B2 holding 1, x, blank and 4, if the separators are ',' and ';': {1,"x";0,4}.
		String value;

		if (range.isSingleCell()) {
			if (sheet.isTextCell(range.getFirstRow(), range.getFirstColumn())) {
				value = "\"" + sheet.getCellText(range.getFirstRow(), range.getFirstColumn()) + "\"";
			} else {
				value = sheet.getCellText(range.getFirstRow(), range.getFirstColumn());
			}
		} else {
			char sep = new LocaleSeparators().getColumnSeparator();
			StringBuffer buffer = new StringBuffer("{");
			String cellText = null;
			for (int i=range.getFirstRow(); i<=range.getLastRow(); i++) {
				for (int j=range.getFirstColumn(); j<=range.getLastColumn(); j++) {
					cellText = sheet.getCellText(i, j);
					if (cellText == null || cellText.trim().length() == 0) {
						buffer.append('0');
					} else if (sheet.isTextCell(i, j)) {
						buffer.append('"');
						buffer.append(sheet.getCellText(i, j));
						buffer.append('"');
					} else {
						buffer.append(sheet.getCellText(i, j));
					}
					if (j < range.getLastColumn()) {
						buffer.append(sep);
					}
				}
				if (i < range.getLastRow()) {
					buffer.append(LocaleSeparators.ROW_SEPARATOR);
				}
			}
			buffer.append('}');
			
			value = buffer.toString();
		}
		
		return value;
	}

	/**
	 * obtains a plain-text representation of an argument value
	 *
	 * @param strValue	the argument value
	 *
	 * @return a plain-text representation, an error value, or an empty
	 *		   string if there was no suitable resolution
	 */
	private Object evaluateArg(String strValue) {
		
		Object value = null;
		// TRUE and FALSE, in any letter case, give "1" and "0".
		if (strValue.equalsIgnoreCase("true")) {
			return "1";
		} 
		if (strValue.equalsIgnoreCase("false")) {
			return "0";
		} 
		// An error code gives "", which callers show as the type placeholder.
		for (int i=0; i<ERROR_CODES.length; i++) {
			if (strValue.equalsIgnoreCase(ERROR_CODES[i])) {
				return "";
			}
		}

		CalcBook book = sheetView.getBook();

		// is it a range reference?
		try {
			// Text that is no reference, or does not parse, falls through to the numeric check.
			CellRange range = AreaReference.fromTokens(book, book.getFormulaManager().getParser().parse(strValue)).getRange(0);
			// A reference is shown as the contents of its first area, read from the active sheet.
			value = rangeText(range, book.getActiveSheet());
		} catch (Exception na) {

			// is it a numeric value?
			try {
				// A number comes back as Java prints a double, so "2" gives "2.0".
				double n = (Double) book.parseCellValue(strValue);
				value = "" + n;
			} catch (Exception na0) {

				// evaluate the value as a formula and return as a string
				try {
					String formulaStr = "=" + strValue;
					byte[] tokens = book.getFormulaManager().getParser().parse(formulaStr);
					// An ErrorValue is returned as an object so that showResult() shows its text
					// in red; any other value becomes its string, and any failure gives "".
					value = book.getFormulaManager().getEvaluator().evaluate(tokens, book.getActiveSheetIndex());
					if (value instanceof ErrorValue) {
						return value;
					} else {
						value = value + "";
					}
				} catch (Exception err) {
					value = "";
				}
			}
		}
		return value;
	}

	/* implements FunctionArgumentsHandler - sets the argument form index */
	public void setFunctionGroup(int index) {
		// Must be set before selectFunction() for LOOKUP and INDEX, since initFunction(),
		// setupArgs() and buildArgs() read formIndex.
		formIndex = index;
	}

	public void setArrayMode(boolean isArray) {
		arrayMode = isArray;
		// Inside an array formula the selection would widen to the array's range, with the
		// modifiers of array entry; the sheets here hold no array formulas.
		if (!arrayMode) {
			modifiers = 0;
		}
	}
	
	/**
	 * Builds one argument row and appends its button and result label, so index must equal the
	 * number of rows already present, and argNames and argTypeNames must reach that index.
	 */
	private void addArgRow(int index) {
		JPanel row = new JPanel();
		row.setLayout(new javax.swing.BoxLayout(row, javax.swing.BoxLayout.X_AXIS));
		CVTextButton button = new CVTextButton();
		JLabel description = new JLabel();
		JLabel value = new JLabel();
		JTextField text = (javax.swing.JTextField) button.getComponent(1);
		KeyStroke keyStrokeToReference = KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0);
		text.getInputMap().put(keyStrokeToReference, "ReferenceAction");
		text.getActionMap().put("ReferenceAction", CalcActions.REFERENCE_ACTION);
		// The field reports focus to this dialog, mouse releases to mouseReleased(), and keys to
		// both key listeners.
		text.addFocusListener(this);
		text.addMouseListener(this);
		text.addKeyListener(argKeyListener);
		text.addKeyListener(buttonKeyListener);
		String val = "";
		if (argValues.get(index + "") != null) {
			val = (String) argValues.get(index + "");
		}
		// The index travels with the field as a string; focusGained() and openRangeSelector()
		// parse it back.
		text.putClientProperty(ARG_INDEX_PROPERTY, String.valueOf(index));
		text.setText(val);
		// The document listener is attached after the initial text is set, so filling the field is
		// not reported to it.
		text.getDocument().addDocumentListener(documentListener);
		description.setText(argNames[index]);
		layoutRow(row, button, description, value);
		argButtons.add(button);
		argResultLabels.add(value);
		// The label first shows the evaluated text, or the type name in white when evaluation
		// gives an empty string.
		Object result = evaluateArg(val);
		if (result.equals("")) {
			value.setForeground(Color.WHITE);
			value.setText(argTypeNames[index]);
		} else {
			showResult(result, index);
		}
	}


	/**
	 * Captures the current field text as formulaBase, the text that picked references are appended
	 * to. A '+' is added when the text ends in an operand: "A1" becomes "A1+", so picking B2 gives
	 * "A1+B2", while "SUM(" and an empty field stay as they are. The sheet prefix and range text
	 * are reset.
	 */
	void updateFormulaPrefix() {
		sheetPrefix = "";
		rangeSuffix = "";
		formulaBase = currentEditorText();
		if (formulaBase.length() != 0 &&
			isNotOperator(formulaBase.substring(formulaBase.length() - 1))) {
			formulaBase += '+';
		}
	}

	/**
	 * Reads the range dialog's field while it has focus, otherwise the active argument's field.
	 */
	String currentEditorText() {
		String editorText;
		if (formulaEditor.getTextField().hasFocus()) {
			editorText = formulaEditor.getText();
		} else {
			JTextField textField = (JTextField) ((CVTextButton) argButtons.get(activeArgIndex)).getComponent(1);
			editorText = textField.getText();
		}
		return editorText;
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	/**
	 * Captures formulaBase again after a click, so cells picked next append to the field's current
	 * text.
	 */
	public void mouseReleased(MouseEvent e) {
		updateFormulaPrefix();
	}	
	
	/**
	 * Row components go in the order glue, name label, strut, button, '=' label, result label, and
	 * syncArgFields() relies on the button being component 3. The button is 180 pixels wide and
	 * the result 100, and each added row resizes the dialog.
	 */
	private void layoutRow(JPanel container, CVTextButton ctrl, JLabel label, JLabel result) {
		Component glue = Box.createHorizontalGlue();
		Component strut = Box.createHorizontalStrut(5);
		label.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
		ctrl.addButtonEventListener(this);

		int h = ctrl.getPreferredSize().height;
		ctrl.setPreferredSize(new Dimension(180, h));
		JLabel equal = new JLabel();
		equal.setText("  =  ");
		equal.setPreferredSize(new Dimension(equal.getPreferredSize().width, result.getPreferredSize().height));
		result.setPreferredSize(new Dimension(100, result.getPreferredSize().height));
		container.add(glue);
		container.add(label);
		container.add(strut);
		container.add(ctrl);
		container.add(equal);
		container.add(result);
		argPanel.add(container);
		updateLayoutSize();
	}
	

	/**
	 * Re-reads the formula bar. A formula that is not a function call hides the details; otherwise
	 * the last entry of the parsed function list, name at index 0 and arguments after it, is
	 * compared with what is shown.
	 */
	void refreshFromSelection() {
		// Set first, so refreshAll() below does not commit the formula it has just read.
		updatingFromList = true;
		FormulaBar formulaBar = ((CalcMainBean) sheetView.getMainBean()).getFormulaBar();
		if (formulaBar == null) {
			return;
		}
		String functionText = formulaBar.getFormula();
		showDetails();
		if (FunctionParser.isFunctionFormula(functionText)) {
			FunctionParser edit = new FunctionParser(sheetView);
			ArrayList allArgs = edit.getFunctionArgs();	
			int iteration = allArgs.size();
			boolean nameChanged = false;
			// A different list size, or a different name below, counts as a new function.
			if (lastListSize != iteration) {
				nameChanged = true;
			}
			ArrayList args = (ArrayList) allArgs.get(iteration - 1);
			String previousFunctionName = (String) args.get(0);
			if (! previousFunctionName.equals(functionName)) {
				nameChanged = true;
			}
			lastListSize = iteration;
			String newFunctionName = (String)args.get(0);
			if (argsChanged(args) || nameChanged) {
				if (nameChanged) {
					setFunctionName(newFunctionName);
				}
				String[] funcNames = FunctionRegistry.getFunctionNames();
				int lastRow = 0;
				int functionIdx = -1;
				// The last matching index wins, and -1 means the name is not in the registry.
				for (int i = 0; i < funcNames.length; i++) {
					if (funcNames[i].equals(newFunctionName)) {
						functionIdx = i;
					}
				} 
				// Rows are removed from the last one down, since removeArgRow() removes by
				// position from three parallel lists and each earlier index stays valid.
				if (functionIdx == -1) {
					lastRow = argPanel.getComponents().length - 1; 
					for (int i = lastRow; i >= 0; i--) {
						removeArgRow(i);
					}
					setupFromList(args);
					return;
				} else {
					if (nameChanged) {
						lastRow = argPanel.getComponents().length - 1; 
						for (int i = lastRow; i >= 0; i--) {
							removeArgRow(i);
						}
						// Group 1 makes initFunction() find the name's group and index in
						// FUNCTION_NAMES itself.
						selectFunction(newFunctionName, 1, functionIdx, args);	
					} else {
						// Same function with changed arguments: values are reloaded, rows grown or
						// shrunk, fields refilled without firing the document listener, and
						// everything evaluated again.
						loadArgValues(args);
						adjustArgRows(args, functionIdx);
						syncArgFields(args);
						refreshAll();
						updateLayoutSize();
					}
				}
			}
		} else {
			hideDetails();
		}
	}

	/* returns the index of the function in the function list; an unknown function is set up from the argument list */
	private int findFunctionIndex(String name, ArrayList args) {
		String[] funcNames = FunctionRegistry.getFunctionNames();
		int functionIdx = -1;
		for (int i = 0; i < funcNames.length; i++) {
			// The last match wins.
			if (funcNames[i].equals(name)) {
				functionIdx = i;
			}
		}
		if (functionIdx == -1) {
			setupFromList(args);
		}
		return functionIdx;
	}
	
	/**
	 * Removes the row panel at index and the button and label at the same position, keeping the
	 * three lists aligned.
	 */
	private void removeArgRow(int index) {
		Component[] labelButtonPairs = argPanel.getComponents();
		Component panel = labelButtonPairs[index];
		argPanel.remove(panel);
		argButtons.remove(index);
		argResultLabels.remove(index);
	}

	/**
	 * Only repeating functions change their row count here. Going from 4 rows to 5 or more
	 * arguments adds rows 4 to 29, and going from 30 rows to 4 or fewer removes rows 29 down to 4.
	 * Any other count under 5 that differs from the rows is stepped by adjustArgRowCount(); for
	 * example 3 rows and 2 arguments remove one row, since 3 is above the minimum of 2.
	 */
	private void adjustArgRows(ArrayList args, int funcIdx) {
		int newArgCount = args.size() - 1;
		int oldArgCount = argumentCount();
		if (argCount == 30) { 
			if (oldArgCount == 4 && newArgCount >= 5) {
				for (int i=4; i<30; i++) {
					addArgRow(i);
				}	
			} else if (oldArgCount == 30 && newArgCount <= 4) {
				Component[] labelButtonPairs = this.argPanel.getComponents();
				for (int i=29; i>=4; i--) {
					removeArgRow(i);		
				}
			} else if (newArgCount < 5 && oldArgCount != newArgCount){
				adjustArgRowCount(args, funcIdx);
			}
		}
	}
		
	/**
	 * Changes the row count by at most one per call. A new row needs initFunction() run again
	 * first, which rebuilds the names, descriptions and types that addArgRow() reads.
	 */
	private void adjustArgRowCount(ArrayList args, int funcIdx) {
		int newArgCount = args.size() - 1;
		int argRowCount = argumentCount();
		Component[] labelButtonPairs = this.argPanel.getComponents();
		if (argRowCount > newArgCount && argRowCount > minArgCount) { 
			removeArgRow(argRowCount - 1);
		} else if (argRowCount < newArgCount) { 
			initFunction(1, funcIdx, args);
			addArgRow(newArgCount - 1);
		}
	}
		
	/**
	 * Fills the shown fields from the list, skipping the name at entry 0, up to whichever is
	 * shorter; each result label shows the argument text itself, or its type name when the text is
	 * empty.
	 */
	private void syncArgFields(ArrayList args) {
		Component[] labelButtonPairs = argPanel.getComponents();
		int limit = Math.min(labelButtonPairs.length, args.size() - 1);
		Object result = null;
		for (int i=0; i<limit; i++) {
			Container panel = (Container) labelButtonPairs[i];
			CVTextButton button = (CVTextButton) panel.getComponent(3);
			JTextField text = (javax.swing.JTextField) button.getComponent(1);
			Document doc = text.getDocument();
			// The document listener is detached so setText() does not run commit() for every
			// remove and insert event.
			doc.removeDocumentListener(documentListener);
			text.setText((String) args.get(i + 1));
			doc.addDocumentListener(documentListener);
			showResult(args.get(i + 1), i);
		}
	}

	/**
	 * The first call only records the list and reports no change. Later calls compare sizes and
	 * then each argument after the name, which the caller checks itself; loadArgValues(), not this
	 * method, replaces previousArgs.
	 */
	private boolean argsChanged(ArrayList args) {
		boolean dirty = false;
		if (previousArgs == null) {
			previousArgs = args;
			return false;
		}
		if (previousArgs.size() != args.size()) {
			return true;
		}
		for (int i=1; i<args.size(); i++) {
			if (! previousArgs.get(i).equals(args.get(i))) {
				return true;
			}
		}
		return dirty;
	}
	
	/**
	 * Shrinks the dialog by the name panel's height and twice the function description's height,
	 * then hides the name, result and description parts, leaving the argument rows.
	 */
	private void hideDetails() {
		int formulaContent = getPreferredSize().height 
			- functionNamePanel.getPreferredSize().height
			- functionDescriptionArea.getPreferredSize().height
			- functionDescriptionArea.getPreferredSize().height;
		setSize(getPreferredSize().width, formulaContent);
		functionNamePanel.setVisible(false);
		formulaResultLabel.setVisible(false);
		formulaResultLabel2.setVisible(false);
		equalLabel.setVisible(false);
		functionDescriptionArea.setVisible(false);
		argDescriptionArea.setVisible(false);
	}

	/**
	 * Shows the hidden parts again and resizes the dialog to its preferred size.
	 */
	private void showDetails() {
		functionNamePanel.setVisible(true);
		formulaResultLabel.setVisible(true);
		formulaResultLabel2.setVisible(true);
		equalLabel.setVisible(true);
		functionDescriptionArea.setVisible(true);
		argDescriptionArea.setVisible(true);
		setSize(getPreferredSize());
	}

	/* Stores the active argument, updates the results and writes the formula to the cell editor */
	public void commit() {
		// Clears the flag so later refreshAll() calls commit again. The active field's trimmed
		// text is stored, or its key removed when empty so buildFormula() leaves the slot blank.
		// Then the argument's result, the function result and the placeholder labels are
		// refreshed, and the cell editor gets "=" + prefix + call + suffix: prefix "1+", call
		// "SUM(A1,B1)" and suffix "*2" give "=1+SUM(A1,B1)*2".
		updatingFromList = false;
		String argument = "";
		try {
			// With no row at activeArgIndex, the argument counts as empty.
			argument = ((CVTextButton) argButtons.get(activeArgIndex)).getText();
			argument = argument.trim();
		} catch (ArrayIndexOutOfBoundsException e) {
		}
		if (argument.equals("")) {
			argValues.remove(activeArgIndex + "");
		} else {
			argValues.put(activeArgIndex + "", argument);
		}
		int strPoint = argument.indexOf('"');
		if (strPoint != -1) {
			int strEnd = argument.substring(strPoint + 1).indexOf('"');
			if (strEnd != -1) {
				showResult(evaluateArg(argument), activeArgIndex);
				updateResult();
			} else {
				showResult(evaluateArg(argument), activeArgIndex);
				updateResult();
			}
		} else {
			showResult(evaluateArg(argument), activeArgIndex);
			updateResult();
		}
		updateDefaultLabels();
		String newFormulaStr = buildFormula();
		String formula = "=" + formulaPrefix + newFormulaStr + formulaSuffix;

		BookView bookView = sheetView.getBookView();
		SheetPane pane = bookView.getActiveSheetPane();
		pane.getCellEditor().setText(formula);
	}

	/**
	 * Handles two sheet-view events: a new active sheet and a new formula selection.
	 */
	public void propertyChange(PropertyChangeEvent e) {
		String name = e.getPropertyName();
		if ("activeSheet".equals(name)) {
			// A switch made by this dialog itself (see onOk() and focusGained()) only commits,
			// leaving the argument text unchanged.
			if (suppressCommit) {
				suppressCommit = false;
				((BookView) sheetView.getBookView()).setSameSheet(true);
				commit();
				return;
			}
			CalcSheet sheet = (CalcSheet) e.getNewValue();
			if (sheet == null) {
				return;
			}
			// A sheet picked by the user adds "Name!" to the argument: with formulaBase "A1+" and
			// sheet Sheet2, the field becomes "A1+Sheet2!", ready for a range.
			sheetPrefix = sheet.getName() + "!";
			String nameAndRange = sheetPrefix + rangeSuffix;
			formulaEditor.setText(formulaBase + nameAndRange);
			((CVTextButton) argButtons.get(activeArgIndex)).setText(formulaBase + nameAndRange);
			// setSameSheet() is told whether the new sheet is the one the dialog was opened on.
			boolean isSameSheet = sheet.getSheetIndex() == sheetIndex;
			((BookView) sheetView.getBookView()).setSameSheet(isSameSheet);

			commit();
		} else if (name.equals("formulaSelection")) {
			CellSelection selection = (CellSelection) e.getNewValue();
			if (selection == null) {
				return;
			}
			CVTextButton button = (CVTextButton) argButtons.get(activeArgIndex);
			JTextField textField = (javax.swing.JTextField) button.getComponent(1);
			// The listener is detached while the text is replaced and attached again after
			// commit(), so the change is handled once, here.
			textField.getDocument().removeDocumentListener(documentListener);
			// Each area's text gets the sheet prefix when one is set, and areas are joined with a
			// comma: with base "A1+", prefix "Sheet2!" and areas printing as B1:B3 and D1, the
			// field becomes "A1+Sheet2!B1:B3,Sheet2!D1".
			String[] ranges = new String[selection.getCount()];
			for (int i=0; i<selection.getCount(); i++) {
				CellRange range = selection.getRange(i);
				ranges[i] = range.toString();
			}
			StringBuffer buffer = new StringBuffer();
			for (int i=0; i<ranges.length; i++) {
				if (sheetPrefix != null && ! sheetPrefix.equals("")) {
					buffer.append(sheetPrefix + ranges[i]);
				} else {
					buffer.append(ranges[i]);	
				}
				
				if (i < ranges.length - 1) {
					buffer.append(',');
				}
			}
			String nameAndRange = buffer.toString();
			formulaEditor.setText(formulaBase + nameAndRange);
			button.setText(formulaBase + nameAndRange);
			commit();
			textField.getDocument().addDocumentListener(documentListener);
		}
	}

	/* returns true if the text is not a formula operator, so a '+' has to precede a new reference */
	private boolean isNotOperator(String value) {
		// The four arithmetic operators, '!', '^', '&', '(', '=', ':' and ',' count as operators;
		// anything else, ')' and letters or digits included, does not.
		if (value.equals("+") ||
			value.equals("-") ||
			value.equals("*") ||
			value.equals("/")) {
			return false;
		}
		if (value.equals("!") ||
			value.equals("^") ||
			value.equals("&") ||
			value.equals("(")) {
			return false;
		} 
		if (value.equals("=") ||
			value.equals(":") ||
			value.equals(",")) {
			return false;
		}
		return true;
	}

	/**
	 * After the dialog itself, focus moves to the active argument's field, so argButtons must
	 * already hold that row.
	 */
	public void requestFocus() {
		super.requestFocus();
		JTextField text = (JTextField) ((CVTextButton) argButtons.get(activeArgIndex)).getComponent(1);
		text.requestFocus();
	} 

	public void actionPerformed(ActionEvent e) {
		// Recorded so that onOk() ends cell editing with the modifiers of the closing action.
		modifiers = e.getModifiers();
		super.actionPerformed(e);
	}
}
