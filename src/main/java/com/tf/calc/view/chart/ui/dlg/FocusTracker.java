package com.tf.calc.view.chart.ui.dlg;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Follows the focus of the components it is added to: which of them has it, and tells its
 * listeners when one loses it to another component, for the edit made there to be taken. A
 * window coming up, such as a message, takes the focus only for a while: that is no loss.
 */
public class FocusTracker implements FocusListener {
	private final List<FocusLostListener> listeners = new ArrayList<>();
	private Component focused;

	/** The component that has the focus, null when none of them has. */
	public Component getFocusedComponent() {
		return focused;
	}

	public void addFocusLostListener(FocusLostListener listener) {
		listeners.add(listener);
	}

	public void focusGained(FocusEvent e) {
		focused = e.getComponent();
	}

	public void focusLost(FocusEvent e) {
		if (e.isTemporary()) {
			return;
		}
		focused = null;
		for (FocusLostListener listener : listeners) {
			listener.onFocusLost(e);
		}
	}
}
