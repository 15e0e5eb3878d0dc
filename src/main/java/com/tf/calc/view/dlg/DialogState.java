package com.tf.calc.view.dlg;

/**
 * Holds state for the owning sort options dialog.
 */
class DialogState {
  boolean topToBottom;
  boolean caseSensitive;
  int index;

  private final SortOptionsDialog owner;

  DialogState(
      SortOptionsDialog owner) {
    this.owner = owner;
    topToBottom = true;
    caseSensitive = false;
    index = 0;
  }
}
