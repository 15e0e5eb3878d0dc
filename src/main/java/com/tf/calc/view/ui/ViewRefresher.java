package com.tf.calc.view.ui;

import com.tf.calc.view.SheetChangeCollector;
import com.tf.cvcalc.view.ViewContext;

/**
 * Brings the active window's view up to date with its book.
 */
public class ViewRefresher {
	public static final ViewRefresher instance = new ViewRefresher();

	public void refresh() {
		ViewContext.getActiveSheetView().getBookView().updateView();
	}

	/** Stops the collector and shows the view anew when it saw a change. */
	public void apply(SheetChangeCollector changes) {
		changes.getSheet().getChangeNotifier().unregister(changes);
		if (changes.hasChanges()) {
			refresh();
		}
	}
}
