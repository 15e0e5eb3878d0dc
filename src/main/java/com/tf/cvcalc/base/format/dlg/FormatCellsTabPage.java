package com.tf.cvcalc.base.format.dlg;

/**
 * A Format Cells tab page whose load hook is {@link #loadResource()}.
 */
public abstract class FormatCellsTabPage extends FormatTabPage {
	protected void loadResources() {
		loadResource();
	}

	protected void loadResource() {
	}
}
