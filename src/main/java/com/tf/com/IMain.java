package com.tf.com;

/**
 * A main window of the program. Dialogs that serve several kinds of window take it and
 * test for the kind they need.
 */
public interface IMain {
}
