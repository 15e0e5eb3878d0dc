/*
 * Runs the series tab of the chart dialog. It lists the chart's series and shows the selected
 * series' name, values, X values, category and bubble-size references in text-button fields, and
 * writes edits back through the ChartController. An edit is committed when its field loses focus,
 * when the list selection moves away from a focused field, or when a RangeSelectionDialog reports
 * back through onButtonEvent. While a range dialog is open, the main dialog is hidden and this
 * page listens to the sheet view, turning sheet and selection changes into reference text.
 * dialogState holds a message id that decides whether the preview or a message is shown.
 */
package com.tf.calc.view.dlg;

import com.tf.calc.doc.CalcBook;
import com.tf.calc.doc.formula.FormulaException;
import com.tf.calc.doc.formula.FormulaDecoder;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.view.CalcSheetView;
import com.tf.calc.view.chart.ctrl.ChartController;
import com.tf.cvcalc.doc.chart.exception.InvalidRangeException;
import com.tf.calc.view.chart.ui.ChartUIResourceManager;
import com.tf.calc.view.chart.ui.dlg.ChartPageState;
import com.tf.calc.view.chart.ui.dlg.ChartPreview;
import com.tf.calc.view.chart.ui.dlg.ChartTabPage;
import java.awt.event.FocusEvent;
import com.tf.calc.view.chart.ui.dlg.FocusLostListener;
import com.tf.calc.view.chart.ui.dlg.FocusTracker;
import com.tf.calc.view.chart.ui.dlg.SeriesChangeListener;
import com.tf.cvcalc.base.ViewListener;
import com.tf.cvcalc.base.format.dlg.CVTextButton;
import com.tf.cvcalc.base.format.dlg.NotePanel;
import com.tf.cvcalc.base.format.dlg.event.ButtonEvent;
import com.tf.cvcalc.base.format.dlg.event.ButtonEventListener;
import com.tf.cvcalc.doc.AreaReference;
import com.tf.cvcalc.doc.CellFormula;
import com.tf.cvcalc.doc.CellRange;
import com.tf.cvcalc.doc.CellSelection;
import com.tf.cvcalc.doc.Formula;
import com.tf.cvcalc.doc.chart.AxisGroup;
import com.tf.cvcalc.doc.chart.ChartDocument;
import com.tf.cvcalc.doc.chart.ChartSeries;
import com.tf.cvcalc.doc.chart.exception.ChartDataException;
import com.tf.cvcalc.doc.chart.exception.SeriesCountException;
import com.tf.cvcalc.doc.chart.util.ChartDataValidator;
import com.tf.calc.view.util.MessageUtil;
import com.tf.cvcalc.view.ViewContext;
import com.tf.cvcalc.view.ViewProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Implements both SeriesChangeListener and ChartPageState, so it can be notified the same way it
 * notifies its own registered listeners.
 */
public class TabPageChartSeries extends ChartTabPage
    implements ActionListener, ListSelectionListener, ButtonEventListener, ViewListener, FocusLostListener,
    ChartPageState, SeriesChangeListener {

  private JPanel seriesPanel;
  private JList seriesList;
  private JPanel editableItemsPanel;
  private JPanel xLabelsPanel;
  private JPanel xValuesPanel;
  private JPanel bubbleSizePanel;
  private JButton addButton;
  private JButton removeButton;
  private CVTextButton nameButton;
  private CVTextButton xValuesButton;
  private CVTextButton valuesButton;
  private JLabel valuesLabel;
  private CVTextButton bubbleSizeButton;
  private CVTextButton categoryButton;
  private JTextField nameField;
  private JTextField xValuesField;
  private JTextField valuesField;
  private JTextField categoryField;
  private JTextField bubbleSizeField;
  private RangeSelectionDialog nameSelectionDialog;
  private RangeSelectionDialog xValuesSelectionDialog;
  private RangeSelectionDialog yValuesSelectionDialog;
  private RangeSelectionDialog bubbleSizeSelectionDialog;
  private RangeSelectionDialog categorySelectionDialog;
  /**
   * The range dialog currently open. openSelectionDialog sets it before adding the sheet listener,
   * so propertyChange always has a target to write into.
   */
  private RangeSelectionDialog activeDialog;
  private ChartPreview seriesView;
  private FocusTracker focusTracker;
  /**
   * Message id of the current state. -1 shows the chart preview; any other value is passed by
   * showPanel to ChartUIResourceManager.getString and shown in place of the preview.
   */
  private int dialogState;
  private NotePanel formatPanel;
  /**
   * SeriesChangeListener instances, called in insertion order by notifyListeners.
   */
  private ArrayList listeners;
  /**
   * Series the edit fields belong to, or -1 before any is chosen. It is kept apart from the list
   * selection so valueChanged can see a switch and commit a pending field edit to the old series
   * first.
   */
  private int currentSeries;
  /**
   * Captured once at construction. The range dialogs and the sheet listener use this view, not
   * whichever view is active later.
   */
  private CalcSheetView sheetView;

  public TabPageChartSeries() {
    this.focusTracker = new FocusTracker();
    this.dialogState = -1;
    this.listeners = new ArrayList();
    this.currentSeries = -1;

    this.sheetView = ViewContext.getActiveSheetView();
  }


  @Override
  protected void initControls() {
    this.seriesPanel = (JPanel)findControl("IDC_SERIES_PANEL_SERIES");
    this.seriesList = (JList)findControl("IDC_SERIES_LIST_SERIES");
    this.xLabelsPanel = (JPanel)findControl("IDC_CHARTSERIES_PANEL_XLABELS");
    this.xValuesPanel = (JPanel)findControl("IDC_CHARTSERIES_PANEL_XVALUES");
    this.bubbleSizePanel = (JPanel)findControl("IDC_CHARTSERIES_PANEL_BUBBLESIZE");
    this.editableItemsPanel = (JPanel)findControl("IDC_CHARTSERIES_PANEL_EDITABLEITEMS");
    this.addButton = (JButton)findControl("IDC_SERIES_BUTTON_ADD");
    this.removeButton = (JButton)findControl("IDC_SERIES_BUTTON_REMOVE");
    this.bubbleSizeButton =
        (CVTextButton)findControl("IDC_SERIES_TFTXTBUTTON_BUBBLESIZE");
    this.nameButton =
        (CVTextButton)findControl("IDC_SERIES_TFTXTBUTTON_NAME");
    this.xValuesButton =
        (CVTextButton)findControl("IDC_SERIES_TFTXTBUTTON_XVALUES");
    this.valuesButton =
        (CVTextButton)findControl("IDC_SERIES_TFTXTBUTTON_VALUES");
    this.categoryButton =
        (CVTextButton)findControl("IDC_SERIES_TFTXTBUTTON_CATEGORY");
    this.valuesLabel =
        (JLabel)findControl("IDC_SERIES_LABEL_VALUES");

    // Each CVTextButton holds its editable text field as child 1. These fields are the components
    // FocusTracker watches and onFocusLost compares against.
    this.nameField = (JTextField)this.nameButton.getComponent(1);
    this.xValuesField = (JTextField)this.xValuesButton.getComponent(1);
    this.valuesField = (JTextField)this.valuesButton.getComponent(1);
    this.categoryField = (JTextField)this.categoryButton.getComponent(1);
    this.bubbleSizeField = (JTextField)this.bubbleSizeButton.getComponent(1);

    setupLayout();
  }

  private void setupLayout() {
    this.seriesPanel.setLayout(new BorderLayout());
    // Message panel that showPanel swaps with the chart preview in the centre of seriesPanel.
    this.formatPanel = new NotePanel(this.seriesPanel, (byte)1, true);

    this.seriesList.setSelectedIndex(0);
  }

  @Override
  protected void loadResources() {
    loadUI(
        "com/tf/calc/view/chart/ui/resources/TabPageChartSeries.ui",
        "com/tf/calc/doc/chart/resources/UIResource",
        getClass().getClassLoader());
  }

  public void setChartView(ChartPreview chartView) {
    this.seriesView = chartView;
    // Must run before refreshView, loadSeriesValues, getBook or isChartLocked, since all of them
    // go through seriesView.
    this.seriesPanel.add(this.seriesView, "Center");
  }

  /**
   * The series list is rebuilt first; the axis panels are then shown or hidden for the chart type.
   */
  public void refreshView() {
    updateSeriesList(this.seriesView.getChartView());
    updateAxesPanels(this.seriesView.getChartView());
    repaint();
  }

  /**
   * Called when the tab is shown. It registers all listeners, then loads the list and fields.
   */
  public void activate() {
    addListeners();

    refreshView();
  }

  protected void addListeners() {
    this.seriesList.addListSelectionListener(this);

    this.addButton.addActionListener(this);
    this.removeButton.addActionListener(this);

    this.nameButton.addButtonEventListener(this);
    this.xValuesButton.addButtonEventListener(this);
    this.valuesButton.addButtonEventListener(this);
    this.categoryButton.addButtonEventListener(this);
    this.bubbleSizeButton.addButtonEventListener(this);

    this.seriesList.addFocusListener(this.focusTracker);
    this.nameField.addFocusListener(this.focusTracker);
    this.xValuesField.addFocusListener(this.focusTracker);
    this.valuesField.addFocusListener(this.focusTracker);
    this.categoryField.addFocusListener(this.focusTracker);
    this.bubbleSizeField.addFocusListener(this.focusTracker);

    this.focusTracker.addFocusLostListener(this);
  }

  /**
   * With no series, the list is emptied, editing is hidden and state 31 is shown. Otherwise an
   * out-of-range selection is clamped to the last series; for example, with 3 series, a selection
   * of -1 or 5 becomes 2.
   */
  private void updateSeriesList(ChartController chart) {
    ChartController chartController = (ChartController)getController();
    int seriesCount = chartController.getSeriesCount();
    if (seriesCount < 1) {
      this.seriesList.setListData(new Vector());
      setEditableVisible(false);

      setState(31);

      return;
    }

    String[] seriesNames = new String[seriesCount];
    int selected = getSelectedIndex();
    if ((selected < 0) || (selected > seriesCount - 1)) {
      selected = seriesCount - 1;
    }

    for (int i = 0; i < seriesCount; i++) {
      seriesNames[i] = chartController.getSeriesName(i);
      // Series with no name or an empty name are listed under the default series name.
      if ((seriesNames[i] == null) || (seriesNames[i].equals("")))
        seriesNames[i] = ChartUIResourceManager.getDefaultSeriesName();
    }

    this.seriesList.setListData(seriesNames);
    // currentSeries is set before the list selection. The valueChanged fired by setSelectedIndex
    // then sees equal indexes and does not commit a field edit.
    setCurrentSeries(selected);
    this.seriesList.setSelectedIndex(selected);

    setEditableVisible(true);
  }

  /**
   * Hides the series detail panels and disables Remove when there is nothing to edit.
   */
  private void setEditableVisible(boolean show) {
    this.xLabelsPanel.setVisible(show);
    this.editableItemsPanel.setVisible(show);
    this.removeButton.setEnabled(show);

    repaint();
  }

  // Shows a message in place of the preview unless the id is -1.
  private void showPanel(int messageId) {
    // A locked chart always shows message 28, whatever id was asked for.
    if (isChartLocked()) {
      messageId = 28;
    }
    if (messageId != -1) {
      this.formatPanel.setText(ChartUIResourceManager.getString(messageId));
      // Removes one component before adding the other, so only the preview or the message occupies
      // the panel.
      this.seriesPanel.remove(this.seriesView);
      this.seriesPanel.add(this.formatPanel);
    } else {
      this.seriesPanel.remove(this.formatPanel);
      this.seriesPanel.add(this.seriesView);
    }

    this.seriesPanel.doLayout();

    getDialog().repaint();
  }

  /**
   * Skipped while a message state is shown on an unlocked chart (isDialogActive). X values are
   * shown if any axis group has an X axis.
   */
  private void updateAxesPanels(ChartController chart) {
    if (isDialogActive()) {
      return;
    }
    ChartDocument chartData = chart.getChartDocument();
 
    int groupCount = chartData.getAxisGroups().size();
    boolean xValuesVisible = false;
    boolean bubbleVisible = false;
 
    AxisGroup axisGroup = null;
    for (int i = 0; i < groupCount; i++) {
      axisGroup = chartData.getAxisGroup(i);
      if ((axisGroup.getAxes() != null) && (axisGroup.getAxes().getXAxis() != null)) {
        xValuesVisible = true;
      }
      // Overwritten on each pass, so only the last axis group's first chart format decides. For
      // example, a bubble group followed by a non-bubble group hides the bubble-size panel.
      bubbleVisible = axisGroup.getChartFormat(0).isBubble();
    }

    updateLabels(xValuesVisible, bubbleVisible);
  }

  /**
   * The X values panel and the category panel are never shown together, and the values label
   * switches between its Y-values and plain wording.
   */
  private void updateLabels(boolean xValuesVisible, boolean bubbleVisible) {
    this.xValuesPanel.setVisible(xValuesVisible);
    this.valuesLabel.setText(xValuesVisible 
        ? ChartUIResourceManager.getString("IDS_SERIES_LABEL_YVALUES") : ChartUIResourceManager.getString("IDS_SERIES_LABEL_VALUES"));
    this.xLabelsPanel.setVisible(!xValuesVisible);

    this.bubbleSizePanel.setVisible(bubbleVisible);
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == this.addButton) {
      addSeries();
    } else if (e.getSource() == this.removeButton)
      removeSeries();
  }

  public void valueChanged(ListSelectionEvent e) {
    // -1 occurs when the list is empty or cleared; there is nothing to load.
    if (getSelectedIndex() < 0) {
      return;
    }
 
    // A field still holding focus has an uncommitted edit for the previous series. It is committed
    // while currentSeries still names that series.
    if ((getSelectedIndex() != getCurrentSeries()) && (this.focusTracker.getFocusedComponent() != null) && (this.focusTracker
        .getFocusedComponent() != this.seriesList)) {
      commitFocusedEdit();
    }

    setCurrentSeries(getSelectedIndex());

    loadSeriesValues(getSelectedIndex());
  }

  /**
   * Same field-to-commit dispatch as onFocusLost, driven by the tracked focus owner instead of an
   * event.
   */
  private void commitFocusedEdit() {
    Component currentFocusOwner = this.focusTracker.getFocusedComponent();

    if (currentFocusOwner == this.nameField)
      commitName();
    else if (currentFocusOwner == this.xValuesField)
      commitXValues();
    else if (currentFocusOwner == this.valuesField)
      commitYValues();
    else if (currentFocusOwner == this.categoryField)
      commitCategory();
    else if (currentFocusOwner == this.bubbleSizeField)
      commitBubbleSize();
  }

  /**
   * propertyChange passes the old and new sheet indexes here as fromSheet and toSheet.
   */
  private void updateRangeSelection(int fromSheet, int toSheet) {
    // Builds a reference spanning fromSheet to toSheet and replaces the open range dialog's text
    // with it.
    CalcBook doc = getSheetView().getBook();
    Formula formula = new Formula();
    String strGroupRangeAddr = formula.buildSheetReference(doc, fromSheet, toSheet);

    this.activeDialog.setText(strGroupRangeAddr);
  }

  /**
   * Turns the sheet selection into an absolute AreaReference on the selection's sheet. It is
   * encoded to tokens and decoded back, so the dialog shows the same formula text format that
   * loadSeriesValues uses.
   */
  private void updateSelection(CellSelection curSel) {
    CalcBook doc = (CalcBook)getSheetView().getBook();

    CellRange[] rngaddr = CellRange.toRangeArray(curSel.getRanges());
    AreaReference selCopy = new AreaReference();
    selCopy.setRanges(rngaddr);
    selCopy.setSheet(curSel.getSheet());

    selCopy.setBook(doc);
    selCopy.setAbsolute(true);

    byte[] selBuf = selCopy.toReferenceTokens(doc);
    String formulaBuf = doc.getFormulaManager().getDecoder().decode(selBuf);

    this.activeDialog.setText(formulaBuf);
  }

  /**
   * Events from a field's button open that field's range dialog; events from a range dialog apply
   * its text. Dialogs are created lazily, so unset dialog fields are null and never equal a real
   * source.
   */
  public void onButtonEvent(ButtonEvent e) {
    if (e.getSource() == this.nameButton)
      openNameDialog();
    else if (e.getSource() == this.xValuesButton)
      openXValuesDialog();
    else if (e.getSource() == this.valuesButton)
      openYValuesDialog();
    else if (e.getSource() == this.categoryButton)
      openCategoryDialog();
    else if (e.getSource() == this.bubbleSizeButton)
      openBubbleSizeDialog();
    else if (e.getSource() == this.nameSelectionDialog)
      applyNameDialog();
    else if (e.getSource() == this.xValuesSelectionDialog)
      applyXValuesDialog();
    else if (e.getSource() == this.yValuesSelectionDialog)
      applyYValuesDialog();
    else if (e.getSource() == this.categorySelectionDialog)
      applyCategoryDialog();
    else if (e.getSource() == this.bubbleSizeSelectionDialog)
      applyBubbleSizeDialog();
  }

  /**
   * Each field shows its reference decoded to formula text, or an empty string when the reference
   * has no formula. The name falls back to the series' literal name text before that.
   */
  private void loadSeriesValues(int seriesIndex) {
    ChartDocument data = this.seriesView.getChartView().getChartDocument();
    ChartSeries tick = data.getSeries(seriesIndex);
    FormulaDecoder formulaFormatter = getBook().getFormulaManager().getDecoder();

    if (tick.getNameRef().getFormula() != null)
      this.nameButton.setText(formulaFormatter.decode(tick.getNameRef().getFormula()));
    else {
      this.nameButton.setText(tick.getNameText() != null ? tick.getNameText().getText() : "");
    }
    // X values are loaded only while their panel is visible, which depends on the axis panels set
    // by the previous refresh.
    if (this.xValuesPanel.isVisible()) {
      if (tick.getXValuesRef().getFormula() != null)
        this.xValuesButton.setText(formulaFormatter.decode(tick
            .getXValuesRef().getFormula()));
      else {
        this.xValuesButton.setText("");
      }
    }
 
    if (tick.getValuesRef().getFormula() != null)
      this.valuesButton.setText(formulaFormatter.decode(tick.getValuesRef()
          .getFormula()));
    else {
      this.valuesButton.setText("");
    }

    if (tick.getBubbleSizeRef().getFormula() != null)
      this.bubbleSizeButton.setText(formulaFormatter.decode(tick
          .getBubbleSizeRef().getFormula()));
    else {
      this.bubbleSizeButton.setText("");
    }
    if (this.xLabelsPanel.isVisible()) {
      // The category field shows the series' X values reference.
      byte[] formulaBuf = tick.getXValuesRef().getFormula();
      // A series without its own reference shows the first series' reference, but only when the
      // chart has two or more series.
      if ((formulaBuf == null) && (data.getSeriesCount() > 1)) {
        formulaBuf = data.getSeries(0).getXValuesRef()
            .getFormula();
      }

      if (formulaBuf != null)
        this.categoryButton.setText(formulaFormatter.decode(formulaBuf));
      else {
        this.categoryButton.setText("");
      }
    }

    // Listeners are told on every load, including each list selection change.
    notifyListeners();
  }

  private void refreshAfterEdit() {
    refreshView();
    this.seriesView.repaint();
  }

  /**
   * Appends the new series at index seriesCount. The state becomes -1 on success, 1 for a
   * series-count error, and 0 for any other chart data error.
   */
  private void addSeries() {
    ChartController chartController = (ChartController)getController();
    try {
      chartController.insertSeries(chartController.getSeriesCount());

      this.removeButton.setEnabled(
          chartController.getSeriesCount() > 0);

      setState(-1);
    } catch (SeriesCountException _e) {
      setState(1);
    } catch (ChartDataException _e) {
      setState(0);
    }

    notifyListeners();
    refreshAfterEdit();

    // Runs after the refresh, so the list already holds the new entry, the last.
    this.seriesList.setSelectedIndex(chartController.getSeriesCount() - 1);
  }

  /**
   * Removes the series the fields belong to. The following refresh clamps the list selection if
   * the last series was removed.
   */
  private void removeSeries() {
    ChartController chartController = (ChartController)getController();
    int selected = getCurrentSeries(); try {
      chartController
          .removeSeries(selected);
      this.removeButton.setEnabled(chartController
          .getSeriesCount() > 0);

      setState(-1);
    } catch (SeriesCountException _e) {
      setState(1);
    } catch (ChartDataException _e) {
      setState(0);
    }

    notifyListeners();
    refreshAfterEdit();
  }

  /**
   * Titles the dialog "<dialog title> - <field title>" and gives it the main dialog's width. This
   * page is registered as its listener, so its button events come back to onButtonEvent.
   */
  private RangeSelectionDialog createSelectionDialog(String title) {
    RangeSelectionDialog dialog = new RangeSelectionDialog(this.sheetView,
        false, new StringBuffer().append(getDialog().getTitle())
        .append(" - ").append(title).toString(), getDialog().getWidth(), getDialog());
    dialog.addButtonEventListener(this);
    return dialog;
  }

  /**
   * The main dialog is hidden while the range dialog is open. The range dialog is seeded with the
   * field's current text, and sheet view changes are listened to until closeSelectionDialog
   * removes the listener.
   */
  private void openSelectionDialog(CVTextButton button, RangeSelectionDialog dlg) {
    this.activeDialog = dlg;
    CalcSheetView sheetView = getSheetView();

    getDialog().setVisible(false);
    dlg.open();
    dlg.setText(button.getText());

    sheetView.addListener(this);
  }

  /**
   * Counterpart of openSelectionDialog. It must run once per open so the sheet listener is removed
   * and the main dialog shown again.
   */
  private void closeSelectionDialog(RangeSelectionDialog dlg) {
    CalcSheetView sheetView = getSheetView();

    dlg.close();
    sheetView.removeListener(this);

    getDialog().setVisible(true);
  }

  private void openNameDialog() {
    // Each range dialog is created on first use and reused afterwards.
    if (this.nameSelectionDialog == null) {
      this.nameSelectionDialog = createSelectionDialog(ChartUIResourceManager.getString("IDS_SERIES_LABEL_NAME"));
    }
    openSelectionDialog(this.nameButton, this.nameSelectionDialog);
  }

  private void openXValuesDialog() {
    if (this.xValuesSelectionDialog == null) {
      this.xValuesSelectionDialog = createSelectionDialog(ChartUIResourceManager.getString("IDS_SERIES_LABEL_XVALUES"));
    }
    openSelectionDialog(this.xValuesButton, this.xValuesSelectionDialog);
  }

  private void openYValuesDialog() {
    if (this.yValuesSelectionDialog == null) {
      this.yValuesSelectionDialog = createSelectionDialog(ChartUIResourceManager.getString("IDS_SERIES_LABEL_YVALUES"));
    }
    openSelectionDialog(this.valuesButton, this.yValuesSelectionDialog);
  }

  private void openCategoryDialog() {
    if (this.categorySelectionDialog == null) {
      // The category and bubble-size dialogs are titled with the same values label.
      this.categorySelectionDialog = createSelectionDialog(ChartUIResourceManager.getString("IDS_SERIES_LABEL_VALUES"));
    }
    openSelectionDialog(this.categoryButton, this.categorySelectionDialog);
  }

  private void openBubbleSizeDialog() {
    if (this.bubbleSizeSelectionDialog == null) {
      this.bubbleSizeSelectionDialog = createSelectionDialog(ChartUIResourceManager.getString("IDS_SERIES_LABEL_VALUES"));
    }
    openSelectionDialog(this.bubbleSizeButton, this.bubbleSizeSelectionDialog);
  }

  private void applyNameDialog() {
    this.nameButton.setText(this.nameSelectionDialog
        .getText());
    // Commits before closing, while currentSeries still names the edited series. Focus then
    // returns to the field's button.
    commitName();

    closeSelectionDialog(this.nameSelectionDialog);

    this.nameButton.requestFocus();
  }

  /**
   * Text starting with '=' is parsed as a reference: "=Sheet1!A1" becomes a name formula, while
   * "Sales" is stored as a literal name. A literal name is stored only when a series is selected
   * (currentSeries > -1).
   */
  private void commitName() {
    ChartController chartController = (ChartController)getController();
    String seriesName = this.nameButton.getText();

    if (isFormula(seriesName))
      try {
        CellFormula formula = parseFormula(seriesName);

        chartController.setSeriesNameFormula(getCurrentSeries(), formula);

        refreshAfterEdit();
      } catch (Exception _e) {
        showFormulaError(_e);
      }
    else
      if (getCurrentSeries() > -1) {
        chartController.setSeriesName(getCurrentSeries(), seriesName);

        refreshAfterEdit();
      }
  }

  private void applyXValuesDialog()
  {
    this.xValuesButton.setText(this.xValuesSelectionDialog
        .getText());
    commitXValues();

    closeSelectionDialog(this.xValuesSelectionDialog);

    this.xValuesButton.requestFocus();
  }

  private int getSelectedIndex() {
    return this.seriesList.getSelectedIndex();
  }

  /**
   * Blank text passes null and clears the X values reference. Any other text is parsed, whether or
   * not it starts with '='.
   */
  private void commitXValues() {
    ChartController chartController = (ChartController)getController();
    String xValuesName = this.xValuesButton.getText();

    try
    {
      CellFormula formula = isBlank(xValuesName) ? null : 
        parseFormula(xValuesName);

      chartController.setXValues(getCurrentSeries(), formula);

      refreshAfterEdit();
    } catch (Exception _e) {
      showFormulaError(_e);
    }
  }

  private void applyYValuesDialog() {
    this.valuesButton.setText(this.yValuesSelectionDialog
        .getText());
    commitYValues();

    closeSelectionDialog(this.yValuesSelectionDialog);

    this.valuesButton.requestFocus();
  }

  private void commitYValues() {
    ChartController chartController = (ChartController)getController();
    String yValuesName = this.valuesButton.getText();

    try
    {
      CellFormula formula = isBlank(yValuesName) ? null : 
        parseFormula(yValuesName);

      chartController.setValues(getCurrentSeries(), formula);

      refreshAfterEdit();
    } catch (Exception _e) {
      showFormulaError(_e);
    }
  }

  private void applyCategoryDialog() {
    this.categoryButton.setText(this.categorySelectionDialog
        .getText());
    commitCategory();

    closeSelectionDialog(this.categorySelectionDialog);

    this.categoryButton.requestFocus();
  }

  private void commitCategory() {
    ChartController chartController = (ChartController)getController();
    String categoryName = this.categoryButton.getText();

    try
    {
      // Categories are set without a series index, so the change applies to the chart as a whole.
      chartController
          .setCategories(isBlank(categoryName) ? null : 
          parseFormula(categoryName));

      refreshAfterEdit();
    } catch (Exception _e) {
      showFormulaError(_e);
    }
  }

  private void applyBubbleSizeDialog() {
    this.bubbleSizeButton
        .setText(this.bubbleSizeSelectionDialog
        .getText());
    commitBubbleSize();

    closeSelectionDialog(this.bubbleSizeSelectionDialog);

    this.bubbleSizeButton.requestFocus();
  }

  private void commitBubbleSize() {
    ChartController chartController = (ChartController)getController();
    String bubbleSizeName = this.bubbleSizeButton.getText();
    try {
      CellFormula formula = isBlank(bubbleSizeName) ? null : 
        parseFormula(bubbleSizeName);

      chartController.setBubbleSizes(getCurrentSeries(), formula);

      refreshAfterEdit();
    } catch (Exception _e) {
      showFormulaError(_e);
    }
  }

  /**
   * Only null and "" count as blank; a string of spaces is parsed.
   */
  private boolean isBlank(String s) {
    return (s == null) || (s.equals(""));
  }

  private void showFormulaError(Exception e)
  {
    // Only FormulaException and InvalidRangeException produce a message, with ids 9 and 7 and type
    // 2. Other exceptions show nothing.
    if (e instanceof FormulaException) {
      MessageUtil.showText(ChartUIResourceManager.getString(9), 2);
    }
    else if (e instanceof InvalidRangeException)
      MessageUtil.showText(ChartUIResourceManager.getString(7), 2);
  }

  public void propertyChange(PropertyChangeEvent evt)
  {
    String propertyName = evt.getPropertyName();
    CalcSheetView sheetView = getSheetView();

    // The sheet view reports an active sheet change with the old and new sheets. Their names are
    // resolved to indexes in the book.
    if ("activeSheet".equals(propertyName)) {
      CalcBook doc = sheetView.getBook();
      CalcSheet oldSheet = 
        (CalcSheet)evt.getOldValue();

      CalcSheet newSheet = 
        (CalcSheet)evt.getNewValue();

      int fromSheet = doc.getSheetIndex(oldSheet
          .getName());
      int toSheet = doc.getSheetIndex(newSheet
          .getName());

      updateRangeSelection(fromSheet, toSheet);
    } else if (propertyName
        .equals(ViewProperties.SELECTION)) {
      CellSelection curSel = (CellSelection)evt.getNewValue();
      // A null selection leaves the dialog text unchanged.
      if (curSel == null) {
        return;
      }
      updateSelection(curSel);
    }
  }

  private CalcSheetView getSheetView() {
    return this.sheetView;
  }

  @Override
  public void onFocusLost(FocusEvent e)
  {
    // Commits only the field that lost focus. Focus loss on the series list matches no branch and
    // does nothing.
    Component curr = e.getComponent();

    if (curr == this.nameField)
      commitName();
    else if (curr == this.xValuesField)
      commitXValues();
    else if (curr == this.valuesField)
      commitYValues();
    else if (curr == this.categoryField)
      commitCategory();
    else if (curr == this.bubbleSizeField)
      commitBubbleSize();
  }

  /**
   * "=A1" is true; "A1", "" and null are false.
   */
  private boolean isFormula(String buf)
  {
    if ((buf == null) || (buf.equals(""))) {
      return false;
    }
    return buf.charAt(0) == '=';
  }

  /**
   * Parses relative to the book's active sheet. A FormulaException from the parser propagates to
   * the commit methods.
   */
  private CellFormula parseFormula(String text)
    throws FormulaException
  {
    CalcBook doc = getBook();
    CellFormula formula = new CellFormula(doc.getActiveSheet(),
        doc.getFormulaManager().getParser().parse(text));

    return formula;
  }

  private CalcBook getBook()
  {
    return this.seriesView.getChartView().getSheet().getBook();
  }

  /**
   * For example, state 1 on an unlocked chart gives true, and updateAxesPanels then leaves the
   * panels alone.
   */
  public boolean isDialogActive()
  {
    return (getState() != -1) && (!isChartLocked());
  }

  public boolean isChartLocked() {
    return this.seriesView.getChartView().getChartDocument().isLocked();
  }

  /**
   * The module argument is not used; any state reported is shown directly.
   */
  public void onStateChanged(byte module, int state) {
    setState(state);
  }

  public void addChangeListener(SeriesChangeListener listener)
  {
    this.listeners.add(listener);
  }

  public void removeChangeListener(SeriesChangeListener listener)
  {
    this.listeners.remove(listener);
  }

  private void notifyListeners() {
    int count = this.listeners.size();
    for (int i = 0; i < count; i++)
      ((SeriesChangeListener)this.listeners.get(i)).applyChanges();
  }

  public int getState()
  {
    return this.dialogState;
  }

  /**
   * Every state change also swaps the preview or message panel in and repaints.
   */
  public void setState(int state) {
    this.dialogState = state;
    showPanel(state);
  }

  /**
   * Validates the whole chart document and maps the result to the same states as adding or
   * removing a series.
   */
  public void applyChanges() {
    try {
      ChartDataValidator.validate(this.seriesView.getChartView().getChartDocument());

      setState(-1);
    } catch (SeriesCountException _e) {
      setState(1);
    } catch (ChartDataException _e) {
      setState(0);
    }
  }

  private int getCurrentSeries()
  {
    return this.currentSeries;
  }

  private void setCurrentSeries(int currentSeries) {
    this.currentSeries = currentSeries;
  }
}
