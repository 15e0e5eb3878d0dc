package com.tf.calc.view.dlg;

/**
 * Applies successive replacements given in positions of the original text. Calls to replaceRange
 * must come in ascending, non-overlapping order. deleteRange and insertText do not update the
 * tracking fields.
 */
class StringEditBuffer {
  private String text;

  private int lastEnd = 0;

  private int offset = 0;

  StringEditBuffer(String text) {
    this.text = text;
  }

  final String getText() {
    return text;
  }

  final void deleteRange(int start, int length) {
    String left = text.substring(0, start);
    String right = text.substring(start + length);
    text = left + right;
  }

  final void insertText(int start, String text) {
    String left = this.text.substring(0, start);
    String right = this.text.substring(start);
    this.text = left + text + right;
  }

  // start is given in original-text coordinates; it is shifted by the
  // length change caused by the previous replacement
  final void replaceRange(int start, int length, String text) {
    // offset is the end of the last inserted text in current positions; lastEnd is the end of the
    // last replaced range in original positions. For "abcdef", replaceRange(1, 2, "XYZW") gives
    // "aXYZWdef", offset 5, lastEnd 3. Then replaceRange(4, 1, "Q") targets 5 + 4 - 3 = 6, giving
    // "aXYZWdQf".
    int target = offset + start - lastEnd;
    deleteRange(target, length);
    insertText(target, text);
    offset = target + text.length();
    lastEnd = start + length;
  }
}
