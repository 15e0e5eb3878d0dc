/*
 * Builds the data-range tab of a chart dialog. It binds controls from a loaded UI description,
 * shows either the chart preview or a hint text in the same panel, and lets the user set the
 * source range and whether series run in rows or columns. Range text typed into the button field,
 * or picked in a separate selection dialog, is parsed into an area reference and handed to the
 * chart controller. Each outcome becomes a state code (-1 ok, 1 invalid range, 0 irregular data,
 * 28 empty range), and setState uses that code to choose between preview and hint. setChartView
 * must run before applyChanges, because applyRangeToChart dereferences chartView.
 */
package com.tf.calc.view.dlg;

import com.tf.calc.doc.CalcBook;
import com.tf.cvcalc.doc.chart.ChartDocument;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.formula.FormulaException;
import com.tf.calc.doc.formula.FormulaParser;
import com.tf.calc.view.CalcSheetView;
import com.tf.calc.view.chart.ctrl.ChartController;
import com.tf.calc.view.chart.ui.ChartUIResourceManager;
import com.tf.calc.view.chart.ui.dlg.ChartPreview;
import com.tf.calc.view.chart.ui.dlg.ChartTabPage;
import com.tf.calc.view.chart.ui.dlg.ChartTypeListener;
import java.awt.event.FocusEvent;
import com.tf.calc.view.chart.ui.dlg.FocusLostListener;
import com.tf.calc.view.chart.ui.dlg.FocusTracker;
import com.tf.calc.view.chart.ui.dlg.RangeStateListener;
import com.tf.cvcalc.base.ViewListener;
import com.tf.cvcalc.base.format.dlg.CVTextButton;
import com.tf.cvcalc.base.format.dlg.NotePanel;
import com.tf.cvcalc.base.format.dlg.event.ButtonEvent;
import com.tf.cvcalc.base.format.dlg.event.ButtonEventListener;
import com.tf.cvcalc.doc.Formula;
import com.tf.cvcalc.doc.AreaReference;
import com.tf.cvcalc.doc.CellSelection;
import com.tf.cvcalc.doc.chart.exception.InvalidRangeException;
import com.tf.cvcalc.doc.chart.exception.IrregularDataException;
import com.tf.cvcalc.doc.chart.util.ChartDataValidator;
import com.tf.cvcalc.doc.chart.util.ChartEventTypes;
import com.tf.cvcalc.view.ViewContext;
import com.tf.cvcalc.view.ViewProperties;
import com.tf.calc.view.util.MessageUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * "Data Range" tab page of Chart Wizard.
 */
public class TabPageChartDataRange extends ChartTabPage 
	implements ItemListener, ButtonEventListener, FocusLostListener, ViewListener, ChartTypeListener, RangeStateListener {
    // UI
	private JPanel dataRangePanel;
	private JPanel subtypePanel;
	private CVTextButton rangeButton;
	private JTextField rangeField;
	private JRadioButton rowsRadio;
	private JRadioButton columnsRadio;
	private ButtonGroup radioGroup;
	private NotePanel subtypeNote;

	// Dialog for range selection
	private RangeSelectionDialog selectorDialog;
	/**
	 * Set by setControlStates and showSelection; while true, syncOrientation leaves the radios
	 * alone and showRangeError stays silent.
	 */
	private boolean selecting = false;

	/** The chart canvas */
	private ChartPreview chartView;

	/**
	 * Records which of the range field and radios holds focus, so commitPendingEdit can tell
	 * whether typed range text is still unapplied.
	 */
	private FocusTracker focusHandler = new FocusTracker();

	/** Resource id of the shown state hint, -1 if none. */
	private int state = -1;

	/** State hint panel */
	private NotePanel stateHint;

	/** Listener registration */
	private ArrayList listeners = new ArrayList();
	
	/** RangeSelectionDialog 에 전달할 SheetView */
	private CalcSheetView sheetView;
	
	{
		// Captures the active sheet view when the page is constructed; getSheetView returns this
		// stored view, while showRangeText reads the dialog's parent instead.
		sheetView = ViewContext.getActiveSheetView();
	}
	
	/**
	 * Requires initControls to have bound the panels, radios and range button; stateHint is
	 * created here but only enters the panel through showStateHint.
	 */
	private void buildLayout(){
		dataRangePanel.setLayout(new BorderLayout());

		radioGroup = new ButtonGroup();
		radioGroup.add(rowsRadio);
		radioGroup.add(columnsRadio);

		// Create and align components
		subtypeNote = new NotePanel( subtypePanel, (byte)-1, false);
		stateHint = new NotePanel( dataRangePanel, (byte)1, true);
		stateHint.setText(ChartUIResourceManager.getString( 28));
		subtypeNote.setText(ChartUIResourceManager.getString( 29));
		// Casts the range button's child at index 1, so the button's layout must keep its text
		// field at that position.
		rangeField = (JTextField) rangeButton.getComponent(1);
		subtypePanel.add(subtypeNote);

	}
	
	protected void initControls() {
		// Bind components
		dataRangePanel = (JPanel) findControl("IDC_DATARANGE_PANEL_DATARANGE");
		rangeButton = (CVTextButton) findControl("IDC_DATARANGE_TFTXTBUTTON_DATARANGE");
		rowsRadio = (JRadioButton) findControl("IDC_DATARANGE_RADIOBUTTON_ROWS");
		columnsRadio = (JRadioButton) findControl("IDC_DATARANGE_RADIOBUTTON_COLUMNS");
		subtypePanel = (JPanel) findControl("IDC_CUSTOMTYPE_PANEL_CHARTSUBTYPE");
		
		// Runs last because buildLayout uses every control bound above.
		this.buildLayout();
	}

	protected void loadResources() {
		loadUI("com/tf/calc/view/chart/ui/resources/TabPageChartDataRange.ui", "com/tf/calc/doc/chart/resources/UIResource", this.getClass().getClassLoader());
	}
	
	/**
	 * Install another panel for chart preview.
	 */
	public void setChartView(ChartPreview chart) {
		chartView = chart;

		// Add plot area
		dataRangePanel.add(this.chartView, BorderLayout.CENTER);
	}
	
	/**
	 * Applies the initial range, refreshes the page and registers listeners.
	 */
	public void applyChanges() {
		// The range is applied first so refreshState reads the controller's new range. Listeners
		// are added last, so the setSelected calls in syncOrientation do not fire
		// itemStateChanged.
		applyRangeToChart();
		refreshState();
		addListeners();
	}
	
	/**
	 * Applies the current sheet selection to a chart that has no range yet.
	 */
	private void applyRangeToChart() {
		ChartController controller = getController();
		ChartDocument chartDocument = chartView.getChartView().getChartDocument();
		// Only a chart without a source range picks up the sheet selection; an existing range is
		// kept.
		boolean isFirstApply = chartDocument.getSourceRange() == null;
		if(isFirstApply) {
			// The absolute flag is set on the clone, not on the selection object returned by the
			// sheet.
			AreaReference newCVRange = (AreaReference) getSheet().getSelection().clone();
			newCVRange.setAbsolute(true);
			try {
				// The second argument is the series-in-rows flag. A 3x5 first area gives true
				// (rows), and a 6x2 one gives false (columns).
				controller.setRange(newCVRange, isValidRange(newCVRange));
				setState(-1);
			}catch(InvalidRangeException e){
				setState(1);
			}catch(IrregularDataException e){
				setState(0);
			}
		}
	}
	
	/**
	 * Register another listeners
	 */
	protected void addListeners() {
		// Manually add listeners
		rowsRadio.addItemListener(this);
		columnsRadio.addItemListener(this);
		rangeButton.addButtonEventListener(this);
		rangeField.addFocusListener(focusHandler);
		rowsRadio.addFocusListener(focusHandler);
		columnsRadio.addFocusListener(focusHandler);
		focusHandler.addFocusLostListener(this);
	}

	/**
	 * Update range button
	 */
	private void refreshState() {
		// An empty range shows hint 28; otherwise the hint is cleared before the text and radios
		// are refreshed.
		setState( isRangeEmpty() ? 28 : -1);
		updateRangeText();
		syncOrientation();
	}

	/**
	 * Update current orientation row/column selection
	 */
	private void syncOrientation() {
		// While selecting, the controller's orientation may not match the range on screen, so the
		// radios are not touched.
		if(isSelecting()) {
			return;
		}
		boolean rowOriented = ((ChartController) getController()).isSeriesInRows();
		rowsRadio.setSelected( rowOriented);
		columnsRadio.setSelected( !rowOriented);
	}

	private void refreshRangeText() {
		updateRangeText();
	}
	
	public Dimension getPanelSize(){
		return dataRangePanel.getPreferredSize();
	}

	/**
	 * Refreshes the text and relays out the dialog before focus is requested, so the field shows
	 * the current range.
	 */
	public void focusRange() {
		refreshRangeText();
		getDialog().doLayout();
		rangeButton.requestFocus();
	}
	
	/**
	 * Returns true if the range is set and its first area has
	 * no more rows than columns.
	 */
	public boolean isValidRange(AreaReference range) {
		// Only the first area is checked; a null range counts as invalid.
		if(range == null) {
			return false;
		} else if(range.getRange(0).getRowCount() > range.getRange(0).getColumnCount()) {
			return false;
		}
		return true;
	}

	/**
	 * Apply new row/column orientation
	 */
	public void itemStateChanged(ItemEvent event) {
		// A radio switch inside the ButtonGroup fires DESELECTED on one button and SELECTED on the
		// other, so acting only on SELECTED applies the change once.
		if (event.getStateChange() == ItemEvent.SELECTED) {

			try {
				// Change major series orientation
				((ChartController)getController()).setSeriesInRows( event.getItem() == rowsRadio);
				setState(-1);
			}catch(InvalidRangeException e){
				setState(1);
			}catch(IrregularDataException e){
				setState(0);
			}
			
			// Listeners are notified even when the controller rejected the orientation, so they
			// can read the new state.
			notifyListeners();
			
			dataRangePanel.doLayout();
			this.repaint();
		}
	}

	/**
	 * Show/hide selector dialog
	 */
	public void onButtonEvent(ButtonEvent event) {
		if (event.getSource() == rangeButton) {
			openSelector();
		} else if (event.getSource() == selectorDialog) {
			closeSelector();
		}
	}

	/**
	 * Called when the active sheet changes while the selector is open; shows the sheet span from
	 * fromSheet to toSheet as reference text.
	 */
	private void showRangeText(int fromSheet, int toSheet) {
		CalcSheetView sheetView = (CalcSheetView) getDialog().getParent();
		CalcBook book = (CalcBook)sheetView.getBook();
		Formula formula = new Formula();

		String areaText = formula.buildSheetReference(book, fromSheet, toSheet);
		selectorDialog.setText(areaText);
	}
	
	private void showSelection(CellSelection selection) {
		CalcBook book = (CalcBook) getSheetView().getBook();
		// setBook and setAbsolute act on the clone returned here rather than on the selection
		// object carried by the event.
		AreaReference range = (AreaReference) selection.clone();
		range.setBook(book);
		range.setAbsolute(true);
		// The reference is encoded to tokens and decoded back, so the text appears in the book's
		// formula notation.
		byte[] bytes = range.toReferenceTokens(book);
		
		String selectedText = book.getFormulaManager().getDecoder().decode(bytes);
		
		// A selection with more than one area marks the page as selecting.
		setSelecting(range.getCount() > 1);

		selectorDialog.setText(selectedText);
	}

	private void createSelectorDialog() {
		// The title is the dialog title followed by " - " and the data range label.
		String selectorTitle = new StringBuffer().append(getDialog().getTitle()).append(" - ").
							append(ChartUIResourceManager.getString( "IDS_DATARANGE_LABEL_DATARANGE")).toString();
		selectorDialog = new RangeSelectionDialog(sheetView,
				false, selectorTitle,  getDialog().getWidth(), getDialog());
		// Lets the selector's button events reach onButtonEvent, which routes them to
		// closeSelector.
		selectorDialog.addButtonEventListener(this);
	}
	
	private void showStateHint(int s){
		// An empty range always shows hint 28, whatever code was passed in.
		if (isRangeEmpty()) {
			s = 28;
		}

		// Any code other than -1 swaps the preview for the hint text; -1 swaps it back.
		if( s!= -1 ) {
			stateHint.setText( ChartUIResourceManager.getString( s));
			dataRangePanel.remove( getChartPanel());
			dataRangePanel.add( stateHint);
		} else {
			dataRangePanel.remove( stateHint);
			dataRangePanel.add( getChartPanel());
		}
		dataRangePanel.doLayout();
		getDialog().repaint();
	}
	
	private void updateRangeText() {
		// An empty range clears the text, enables both radios and shows the empty hint.
		if (isRangeEmpty()) {
			setControlStates( false, true, true, "", "");
			setState(28);
			return;
		}

		AreaReference originRange = ((ChartController) getController()).getRange();
		// If the controller has no range, selecting is set, both radios are disabled and note 29
		// explains why.
		if(originRange == null){
			setControlStates( true, false,  false, "", ChartUIResourceManager.getString( 29));
		}else{
			setControlStates( false, true,  true, getBook().getFormulaManager().getDecoder().decode(originRange.toReferenceTokens(getBook())), "");
		}
	}
	
	/**
	 * s goes to the selecting flag, text to the range button and note to the subtype note.
	 */
	private void setControlStates(boolean s, boolean rowEnabled, boolean colEnabled, String text, String note){
		setSelecting(s);
		rowsRadio.setEnabled(rowEnabled);
		columnsRadio.setEnabled(colEnabled);
		rangeButton.setText(text);
		subtypeNote.setText(note);
	}

	private void openSelector() {
		// The selector is created on first use and reused afterwards.
		if (selectorDialog == null) {
			createSelectorDialog();
		}

		CalcSheetView view = getSheetView();
		// Hide the dialog while the selection dialog is shown
		getDialog().setVisible(false);
		// Offer current range
		selectorDialog.open();
		selectorDialog.setText(rangeButton.getText());
		view.addListener(TabPageChartDataRange.this);
	}

	private void closeSelector() {
		// Copies the selector text back and stops listening before re-parsing, so later sheet
		// selections no longer overwrite the field.
		CalcSheetView view = getSheetView();
		String text = selectorDialog.getText();
		rangeButton.setText(text);
		selectorDialog.close();
		view.removeListener(this);
		// 선택한 데이터 범위를 다시 적용함
		applyRangeFormula();
		getDialog().setVisible(true);
	}
	
	/**
	 * rangeButton에 대한 range를 다시 계산한다.
	 */
	boolean applyRangeFormula(){
		CalcBook book = (CalcBook) getSheetView().getBook();
		FormulaParser parser = book.getFormulaManager().getParser();
		try{
			String rangeText = rangeButton.getText();
			AreaReference ret = AreaReference.fromTokens(book, parser.parse(rangeText));
			((ChartController) getController()).setRange(ret, rowsRadio.isSelected());
			setState(-1);
			notifyListeners();
		}catch (InvalidRangeException e) {
			setState(1);
			notifyListeners();
			return false;
		}catch(IrregularDataException e){
			setState(0);
			notifyListeners();
			return false;
		}catch(FormulaException e){
			showRangeError();
			return false;
		}
		// Orientation and text are re-synced only after a successful apply.
		syncOrientation();
		refreshRangeText();
		
		return true;
	}
	
	/**
	 * 데이터 범위 설정시, 다른 버튼을 눌러 포커스 이동시 정의한 데이터 범위가 적용되도록 한다.
	 */
	boolean commitPendingEdit(){
		// Only text still in the focused range field needs applying; any other focus owner reports
		// success.
		if(focusHandler.getFocusedComponent() == rangeField) {
			return applyRangeFormula();
		}
		return true;
	}
	
	private CalcSheetView getSheetView() {
		return this.sheetView;
	}
	
	private void showRangeError(){
		// The message appears only when the dialog is visible, no error hint is pending and the
		// page is not selecting, so parse errors during selection stay quiet.
		boolean error = getDialog().isVisible() && !isPendingUpdate() && !isSelecting();
		if(error){
			MessageUtil.showText(ChartUIResourceManager.getString( 9), 2);
		}
	}
	
	public void propertyChange(PropertyChangeEvent event) {
		String propName = event.getPropertyName();
		CalcSheetView view = getSheetView();

		// An active-sheet change shows the old-to-new sheet span; a selection change shows the new
		// selection, and a null selection is ignored.
		if ("activeSheet".equals(propName)) {
			CalcBook book = view.getBook();
			CalcSheet oldValue = (CalcSheet) event.getOldValue();
			CalcSheet newValue = (CalcSheet) event.getNewValue();
			showRangeText(book.getSheetIndex(oldValue.getName()),
					book.getSheetIndex(newValue.getName()));
		} else if (ViewProperties.isSelectionChange(propName)) {
			CellSelection newValue = (CellSelection) event.getNewValue();
			
			if(newValue != null) {
				showSelection(newValue);
			}
		}
	}
	
	/**
	 * Leaving the range field applies its text, as commitPendingEdit does.
	 */
	public void onFocusLost(FocusEvent e) {
		if(e.getComponent() == rangeField) {
			applyRangeFormula();
		}
	}

	//////////////////////////////////////////////////////////////////////
	// Getter
	//////////////////////////////////////////////////////////////////////
	
	private CalcSheet getSheet(){
		return chartView.getChartView().getSheet();
	}
	
	private CalcBook getBook(){
		return chartView.getChartView().getSheet().getBook();
	}
	
	public ChartPreview getChartPanel(){
		return chartView;
	}
	
	public boolean isPendingUpdate() {
		// True when a non-ok state is shown for a non-empty range. State 1 with a range gives
		// true; state 28 with an empty range gives false.
		return (getState() != -1) && !isRangeEmpty();
	}
	
	/**
	 * Returns true if the specified range is empty
	 * 
	 */
	public boolean isRangeEmpty() {
		return getChartPanel().getChartView().getChartDocument().isRangeEmpty();
	}

	public boolean isSelecting() {
		return selecting;
	}

	public void setSelecting(boolean selecting) {
		this.selecting = selecting;
	}

	public void onChartEvent(byte type, int rs){
		// Stores and shows rs first.
		setState( rs);
		// If somebody changed chart type, suggest its default orientation
		if(ChartEventTypes.isTypeChange( type) && rs == 1) {
			AreaReference range = ((ChartController) getController()).getRange();
			if(range != null){
				if(prefersRows( range) ) {
					rowsRadio.setSelected(true);
				} else {
					columnsRadio.setSelected(true);
				}
			}
		}
	}

	/**
	 * Returns true if a range prefers row orientation
	 */
	private boolean prefersRows(AreaReference range) {
		// A single row of several columns gives columns, and a single column of several rows gives
		// rows. Otherwise rows go to rows when round(rows / 2) < cols: 4x3 gives 2 < 3, rows; 6x2
		// gives 3 < 2, columns; 5x2 gives round(2.5) = 3, columns; 1x1 gives 1 < 1, columns.
		int rows = range.getRange(0).getRowCount();
		int cols = range.getRange(0).getColumnCount();
		
		if(rows == 1 && cols > 1){
			return false;
		}
		
		if(cols == 1 && rows > 1){
			return true;
		}
		
		int distance = (int) Math.round( rows / 2.);
		return distance < cols;
	}

	public void addListener(RangeStateListener l) {
		listeners.add( l);
	}
	
	public void removeListener(RangeStateListener l) {
		listeners.remove( l);
	}
	
	private void notifyListeners() {
		// The size is read once, before the loop starts.
		for(int i = 0, len = listeners.size(); i < len; i++) {
			((RangeStateListener) listeners.get(i)).rangeChanged();
		}
	}
	
	public int getState() {
		return state;
	}

	/**
	 * Every state change also swaps the preview or hint, so it triggers layout and repaint.
	 */
	public void setState(int state) {
		this.state = state;
		showStateHint(state);
	}

	/**
	 * Revalidates the chart document and maps the result to a state code like the other range
	 * paths.
	 */
	public void rangeChanged() {
		try{
			ChartDataValidator.validate(chartView.getChartView().getChartDocument());
			setState(-1);
		}catch(InvalidRangeException e){
			setState(1);
		}catch(IrregularDataException e){
			setState(0);
		}
		
	}
}
