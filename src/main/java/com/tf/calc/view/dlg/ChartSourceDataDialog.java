/*
 * Runs the chart source-data page of a chart dialog, which holds a data-range tab and a series tab
 * inside one tabbed pane. initTabs looks up the two pages and the pane by their layout ids and
 * gives each page its own preview of the edited chart. initPages then sizes the owner dialog to
 * the range page and makes both pages refresh that dialog. Entering the series tab first commits
 * any pending range edit, so the series view is refreshed from it. validateInput keeps the dialog
 * from closing while the range page still holds an unresolved update.
 */
package com.tf.calc.view.dlg;

import com.tf.calc.view.chart.ctrl.ChartController;
import com.tf.calc.view.chart.ui.ChartUIResourceManager;
import com.tf.calc.view.chart.ui.dlg.ChartDialogPage;
import com.tf.calc.view.chart.ui.dlg.ChartPreview;
import com.tf.calc.view.chart.ui.dlg.DialogRefreshListener;
import com.tf.calc.view.util.MessageUtil;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ChartSourceDataDialog extends ChartDialogPage implements
                                   ChangeListener {
    /** The Series Tab Page */
    private TabPageChartSeries seriesPage;

    /** The Range Tab Page */
    private TabPageChartDataRange rangePage;

    
    /** The JTabbedPane */
    private JTabbedPane tabbedPane;

    
    public ChartSourceDataDialog(ChartController activeChartCtrl, ChartController documentChartCtrl, JDialog dlg) {
        super(activeChartCtrl, documentChartCtrl, dlg);
    }

    protected void loadLayoutResource() {
        loadPageLayout("com/tf/calc/view/chart/ui/resources/MainPageChartSourceData.ui",
                            "com/tf/calc/doc/chart/resources/UIResource",
                            getClass().getClassLoader());

    }

    /**
     * Until this runs, rangePage, seriesPage and tabbedPane are null, so the other methods here
     * rely on it having been called first; the casts throw if the layout gives those ids other
     * component types.
     */
    protected void initTabs() {
        // init TabPages
        rangePage = (TabPageChartDataRange)getPageComponent("IDC_TABPAGE_DATARANGE");
        seriesPage = (TabPageChartSeries)getPageComponent("IDC_TABPAGE_SERIES");
        
        // Each page shows the chart it edits in a preview of its own.
        rangePage.setChartView(new ChartPreview(getController()));
        seriesPage.setChartView(new ChartPreview(getController()));

        // init JTabbedPane
        tabbedPane = (JTabbedPane)getPageComponent("IDC_SOURCEDATA_TABPANE");
    }

    /**
     * @see ChartDialogPage#reset()
     */
    public void reset() {
        rangePage.focusRange();
        seriesPage.refreshView();
    }

    /**
     * Commits range edits before activating the series page, then starts listening to tab switches
     * on the pane.
     */
    public void apply() {
        rangePage.applyChanges();
        seriesPage.activate();
        addTabChangeListener();
    }

    protected void addTabChangeListener() {
        tabbedPane.addChangeListener(this);
    }

    protected void initPages() {
        // size the dialog to the range page
        getOwnerDialog().setSize(rangePage.getPanelSize());
        
        // init TabPageChartDataRange 
        rangePage.addListener(new DialogRefreshListener(getOwnerDialog()));

        // init TabPageChartSeries
        seriesPage.addChangeListener(new DialogRefreshListener(getOwnerDialog()));
    }               
    
    public void resizeDialog() {
        getOwnerDialog().setSize(rangePage.getPanelSize());
    }

    /**
     * Index 0 is the range tab and 1 is the series tab; any other index is ignored.
     */
    public void stateChanged(ChangeEvent ce) {
        if (tabbedPane.getSelectedIndex() == 0) {
            rangePage.focusRange();
        } else if (tabbedPane.getSelectedIndex() == 1) {
            rangePage.commitPendingEdit();
            seriesPage.refreshView();
        }
    }
    
    /**
     * get setter methods...
     */
    public TabPageChartDataRange getRangePage() {
        return rangePage;
    }
    public void setRangePage(TabPageChartDataRange rangePage) {
        this.rangePage = rangePage;
    }
    public TabPageChartSeries getSeriesPage() {
        return seriesPage;
    }
    public void setSeriesPage(TabPageChartSeries seriesPage) {
        this.seriesPage = seriesPage;
    }
    
    /**
     * @return true if there are no erroneous input from rangePage.
     */
    public boolean validateInput() {
        // A pending range update is reported with the message for the page's current state and
        // blocks the dialog; otherwise the result of committing the pending edit decides.
        if(rangePage.isPendingUpdate()) {
            String illegalFormat = ChartUIResourceManager.getString(rangePage.getState());
            MessageUtil.showText(illegalFormat, 1);
            return false;
        }
        return rangePage.commitPendingEdit();
    }
}
