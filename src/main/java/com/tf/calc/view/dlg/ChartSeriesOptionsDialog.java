package com.tf.calc.view.dlg;

import com.tf.calc.view.chart.ctrl.ChartController;
import com.tf.calc.view.chart.ui.ChartUIResourceManager;
import com.tf.calc.view.chart.ui.dlg.ChartDialogPage;
import com.tf.calc.view.chart.ui.dlg.ChartPanelDialog;

/**
 * A dialog for the series location.
 */
public class ChartSeriesOptionsDialog extends ChartPanelDialog {

    /**
     * Creates new ChartSeriesOptionsDialog
     * @param drawObj The chart object
     */
    public ChartSeriesOptionsDialog(ChartController drawObj) {
        super(drawObj);
    }
    
    /**
     * Create location panel
     */
    protected ChartDialogPage createPanel() {
        // This dialog shows the chart location panel for the chart and its document.
        return new ChartLocationDlg(getChart(), getChartDocument());
    }

    /**
     * Gets dialog's title.
     * @return title
     */
    protected String getDialogTitle() {
        // The title comes from chart UI title index 3.
        return ChartUIResourceManager.getDialogTitle(3);
    }
}
