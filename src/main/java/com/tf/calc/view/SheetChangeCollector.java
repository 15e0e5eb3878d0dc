package com.tf.calc.view;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.event.SheetEditEvent;
import com.tf.calc.doc.event.SheetEditListener;

/**
 * Notes whether a sheet's cells change: registered on the sheet's change notifier before a
 * change, then handed to the view's updater, which shows the change.
 */
public class SheetChangeCollector implements SheetEditListener {
	private final CalcSheet sheet;
	private boolean changed;

	public SheetChangeCollector(CalcSheet sheet) {
		this.sheet = sheet;
	}

	public CalcSheet getSheet() {
		return sheet;
	}

	public boolean hasChanges() {
		return changed;
	}

	public void beginEdit(SheetEditEvent change) {
	}

	public void recordEdit(SheetEditEvent change) {
		changed = true;
	}

	public void endEdit(SheetEditEvent change) {
	}
}
