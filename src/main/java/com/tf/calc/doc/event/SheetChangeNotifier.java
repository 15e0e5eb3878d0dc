package com.tf.calc.doc.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the listeners registered on a sheet of each range of its cells that changed.
 */
public class SheetChangeNotifier {
	private final List<SheetEditListener> listeners = new CopyOnWriteArrayList<>();

	public void register(SheetEditListener listener) {
		listeners.add(listener);
	}

	public void unregister(SheetEditListener listener) {
		listeners.remove(listener);
	}

	public void fire(SheetEditEvent change) {
		for (SheetEditListener listener : listeners) {
			listener.recordEdit(change);
		}
	}
}
