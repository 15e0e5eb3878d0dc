package com.tf.calc.view.dlg;

import com.tf.calc.view.chart.ctrl.ChartController;
import com.tf.calc.view.chart.ui.ChartUIResourceManager;
import com.tf.calc.view.chart.ui.dlg.ChartDialogPage;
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
    public ChartLabelOptionsDialog(ChartController drawObj) {
        super(drawObj);
    }
    
    /**
     * Create data panel
     */
    protected ChartDialogPage createPanel() {
        // This dialog shows the source data panel and passes itself as that panel's owner.
        return new ChartSourceDataDialog(getChart(), getChartDocument(), this);
    }

    /**
     * Gets dialog's title.
     * 
     * @return title
     */
    protected String getDialogTitle() {
        // The title comes from chart UI title index 1.
        return ChartUIResourceManager.getDialogTitle(1);
    }
}
