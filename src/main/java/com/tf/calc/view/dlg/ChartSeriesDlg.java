/*
 * Chart edit dialog that shows the same source-data page as the legend dialog, with title resource
 * 7. Unlike that dialog, it runs no page validation and passes 1 to the handler for the first,
 * second and fourth actions.
 */
package com.tf.calc.view.dlg;

import com.tf.calc.view.chart.ctrl.ChartController;
import com.tf.calc.view.chart.ui.ChartUIResourceManager;
import com.tf.calc.view.chart.ui.dlg.ChartDialogListener;
import com.tf.calc.view.chart.ui.dlg.ChartDialogPage;
import com.tf.calc.view.chart.ui.dlg.ChartEditDialog;

import java.awt.Frame;

public class ChartSeriesDlg extends ChartEditDialog {
    
    public ChartSeriesDlg(Frame owner, ChartController first, ChartController second,
            ChartDialogListener listener) {
        super(owner, first, second, listener);
    }
    
    protected ChartDialogPage createChartDialogPanel() {
        return new ChartSourceDataDialog(getFirstChartData(), getSecondChartData(), this);
    }
    
    protected void onFirstAction() {
        actionHandler.handleFirstAction(1);
    }
    
    protected void onSecondAction() {
        actionHandler.handleSecondAction(1);
    }
    
    protected void onThirdAction() {
        // The third action is the only one here that passes 0.
        actionHandler.handleThirdAction(0);
    }
    
    protected String getTitleText() {
        return ChartUIResourceManager.getDialogTitle(7);
    }

    protected void onFourthAction() {
        actionHandler.handleFourthAction(1);
    }
}
