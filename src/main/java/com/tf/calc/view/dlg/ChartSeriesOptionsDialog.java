package com.tf.calc.view.dlg;

import com.tf.calc.view.chart.ChartObject;
import com.tf.calc.view.chart.ui.ChartUIResourceManager;
import com.tf.calc.view.chart.ui.dlg.ChartDialogPanel;
import com.tf.calc.view.chart.ui.dlg.ChartPanelDialog;

/**
 * A dialog for the series location.
 */
public class ChartSeriesOptionsDialog extends ChartPanelDialog {

    /**
     * Creates new ChartSeriesOptionsDialog
     * @param drawObj The chart object
     */
    public ChartSeriesOptionsDialog(ChartObject drawObj) {
        super(drawObj);
    }
    
    /**
     * Create location panel
     */
    protected ChartDialogPanel createPanel() {
        // This dialog shows the chart location panel for the chart and its document.
        return new ChartLocationDlg(getChart(), getChartDocument());
    }

    /**
     * Gets dialog's title.
     * @return title
     */
    protected String getDialogTitle() {
        // The title comes from chart UI resource index 3.
        return ChartUIResourceManager.getString(3);
    }
}
