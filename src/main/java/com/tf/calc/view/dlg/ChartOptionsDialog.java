/*
 * Chart options dialog that shows a ChartLocationDlg page over the chart and drawing models,
 * reports each cancel, apply, reset and OK to the controller with code 3, and takes its title from
 * dialog string 9. initialize disables the location button and makes OK the default button, so
 * Enter triggers OK.
 */
package com.tf.calc.view.dlg;

import com.tf.calc.view.chart.ui.ChartUIResourceManager;
import com.tf.calc.view.chart.ui.dlg.ChartDialogPage;
import com.tf.calc.view.chart.ui.dlg.ChartOptions;
import com.tf.calc.view.chart.ui.dlg.ChartPropertiesDialog;

import java.awt.Frame;

public class ChartOptionsDialog extends ChartPropertiesDialog 
{   
    public ChartOptionsDialog(Frame frame, com.tf.calc.view.chart.ctrl.ChartController chartProgram, com.tf.calc.view.chart.ctrl.ChartController drawingProgram, ChartOptions chartOptions) {
       	super(frame, chartProgram, drawingProgram, chartOptions);
    }

	protected ChartDialogPage createPage() {
		return new ChartLocationDlg(getChartModel(), getDrawingModel());
	}

	/**
	 * These changes run after super.initialize(), so the inherited buttons are adjusted only once
	 * the base setup has run.
	 */
	public void initialize() {
		super.initialize();

    	locationButton.setEnabled(false);
    	
    	getRootPane().setDefaultButton(okButton);
	}

	protected void onCancel() {
        controller.cancel(3);
	}

	protected void onApply() {
        controller.apply(3);
	}

	protected void onReset() {
        controller.reset(3);
	}
	
	protected void onOk() {
		controller.ok(3);
	}
	
	protected String getTitleText() {
		return ChartUIResourceManager.getDialogTitle(9);
	}
}
