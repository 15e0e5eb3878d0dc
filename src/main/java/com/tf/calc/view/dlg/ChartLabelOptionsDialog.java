package com.tf.calc.view.dlg;

import com.tf.calc.view.chart.ChartObject;
import com.tf.calc.view.chart.ui.ChartUIResourceManager;
import com.tf.calc.view.chart.ui.dlg.ChartDialogPanel;
import com.tf.calc.view.chart.ui.dlg.ChartPanelDialog;

/**
 * A chart dialog with a source data panel.
 */
public class ChartLabelOptionsDialog extends ChartPanelDialog {

    /**
     * Creates new ChartLabelOptionsDialog
     * 
     * @param drawObj The chart object
     */
    public ChartLabelOptionsDialog(ChartObject drawObj) {
        super(drawObj);
    }
    
    /**
     * Create data panel
     */
    protected ChartDialogPanel createPanel() {
        // This dialog shows the source data panel and passes itself as that panel's owner.
        return new ChartSourceDataDialog(getChart(), getChartDocument(), this);
    }

    /**
     * Gets dialog's title.
     * 
     * @return title
     */
    protected String getDialogTitle() {
        // The title comes from chart UI resource index 1.
        return ChartUIResourceManager.getString(1);
    }
}
