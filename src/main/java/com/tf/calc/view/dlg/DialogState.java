package com.tf.calc.view.dlg;

/**
 * Holds state for the owning sort options dialog.
 */
class DialogState {
  boolean enabled;
  boolean modified;
  int index;

  private final SortOptionsDialog owner;

  DialogState(
      SortOptionsDialog owner) {
    this.owner = owner;
    enabled = true;
    modified = false;
    index = 0;
  }
}
