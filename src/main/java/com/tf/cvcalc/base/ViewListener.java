package com.tf.cvcalc.base;

import java.beans.PropertyChangeListener;

/**
 * Listens to a main window's view: "activeSheet" when another sheet shows, "selection" when
 * the selection changes.
 */
public interface ViewListener extends PropertyChangeListener {
}
