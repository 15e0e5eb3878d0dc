/*
 * Backs the alignment tab of the Format Cells dialog. The package-level setters select the
 * controls from the cell's settings and remember those starting values. The getters read the
 * controls back, and hasChanges and the is...Changed methods compare them against what was
 * remembered. Horizontal and vertical alignment travel as int codes that the set/get pairs map to
 * and from combo indexes. The indent spinner and its label are tied to horizontal indexes 1 and 3
 * through the spin and combo listeners.
 */
package com.tf.calc.view.dlg;

import com.tf.calc.doc.AlignmentNames;
import com.tf.common.control.TFCheckBox;
import com.tf.common.control.TFSpinControl;
import com.tf.common.event.SpinEvent;
import com.tf.common.event.SpinListener;
import com.tf.cvcalc.base.format.ChangeAware;
import com.tf.cvcalc.base.format.dlg.FormatTabPage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class TabPageFormatCellsAlignment extends FormatTabPage
    implements SpinListener, ChangeAware, ActionListener {
  JLabel horizontalLabel;

  JComboBox horizontalCombo;

  JLabel indentLabel;

  TFSpinControl indentSpin;

  JLabel verticalLabel;

  JComboBox verticalCombo;

  TFCheckBox wrapTextCheck;

  TFCheckBox mergeCellsCheck;

  /**
   * Starting values remembered by the setters. horizontalValue and verticalValue hold combo
   * indexes, not alignment codes, and indentValue holds -1 when the spinner was blank.
   */
  private int wrapValue = 0;
  private int mergeValue = 0;
  private int indentValue = 0;
  private int horizontalValue = 0;
  private int verticalValue = 0;


  @Override
  protected void initControls()
  {
    this.horizontalCombo = ((JComboBox)getControl("IDC_FORMATCELLS_ALIGNMENT_HORIZONTAL_LIST")); 
    this.indentSpin = ((TFSpinControl)getControl("IDC_FORMATCELLS_ALIGNMENT_INDENT_SPIN")); 
    this.indentLabel = ((JLabel)getControl("IDC_FORMATCELLS_ALIGNMENT_INDENT")); 
    this.horizontalLabel = ((JLabel)getControl("IDC_FORMATCELLS_ALIGNMENT_HORIZONTAL")); 
    this.verticalCombo = ((JComboBox)getControl("IDC_FORMATCELLS_ALIGNMENT_VERTICAL_LIST")); 
    this.wrapTextCheck = ((TFCheckBox)getControl("IDC_FORMATCELLS_ALIGNMENT_WRAPTEXT")); 
    this.mergeCellsCheck = ((TFCheckBox)getControl("IDC_FORMATCELLS_ALIGNMENT_MERGECELLS")); 

    // Shows four entries at a time in each drop-down list.
    this.horizontalCombo.setMaximumRowCount(4);
    String[] horiAlignItems = AlignmentNames.getHorizontalNames();
    for (int i = 0; i < horiAlignItems.length; i++) {
      this.horizontalCombo.addItem(horiAlignItems[i]);
    }
    this.horizontalCombo.setRequestFocusEnabled(false);
 

    // The indent range 0..15 keeps getIndent's byte cast in range.
    this.indentSpin.setMinimum(0.0D);
    this.indentSpin.setMaximum(15.0D);

    this.verticalCombo.setMaximumRowCount(4);
    String[] verAlignItems = AlignmentNames.getVerticalNames();
    for (int i = 0; i < verAlignItems.length; i++) {
      this.verticalCombo.addItem(verAlignItems[i]);
    }
    this.verticalCombo.setRequestFocusEnabled(false);
 

    this.wrapTextCheck.setText(getString("IDS_FORMATCELLS_ALIGNMENT_WRAPTEXT"));
    this.mergeCellsCheck.setText(getString("IDS_FORMATCELLS_ALIGNMENT_MERGECELLS"));
  }

  @Override
  protected void addListeners()
  {
    this.horizontalCombo.addActionListener(this);
    this.indentSpin.addSpinListener(this);
    this.wrapTextCheck.addActionListener(this);
  }

  @Override
  protected void loadResources()
  {
    loadUI(
      "com/tf/calc/view/resources/TabPageFormatCellsAlignment.ui", 
      "com.tf.calc.doc.resources.dlg.DlgResource", getClass().getClassLoader());
  }

  // Changing the indent switches to an alignment that supports indenting.
  public void onSpinChanged(SpinEvent event)
  {
    // Indexes 1 and 3 already allow indenting. Any other alignment is switched to index 1 and the
    // indent label enabled.
    int sal = this.horizontalCombo.getSelectedIndex();
    if ((sal == 1) || (sal == 3)) {
      return;
    }
    this.horizontalCombo.setSelectedIndex(1);

    this.indentLabel.setEnabled(true);
  }

  public void actionPerformed(ActionEvent e)
  {
    Object source = e.getSource();
    // Only horizontal combo changes are handled; wrap-text clicks and other sources return.
    if ((source == this.wrapTextCheck) || 
      (source != this.horizontalCombo)) {
      return;
    }
    int sal = this.horizontalCombo.getSelectedIndex();

    // Choosing any index other than 1 or 3 disables the indent label and resets the spinner to 0.
    // For example, selecting index 2 sets the indent to 0.
    if ((sal == 1) || (sal == 3))
      this.indentLabel.setEnabled(true);
    else {
      this.indentLabel.setEnabled(false);
      this.indentSpin.setValue(0.0D);
    }
  }

  void setHorizontalAlignment(int alignment)
  {
    // Maps each known code to a combo index, the reverse of getHorizontalAlignment. An unknown
    // code clears the selection to -1.
    switch (alignment) {
    case 0:
      this.horizontalCombo.setSelectedIndex(0);
      break;
    case 8388608:
      this.horizontalCombo.setSelectedIndex(1);
      break;
    case 16777216:
      this.horizontalCombo.setSelectedIndex(2);
      break;
    case 25165824:
      this.horizontalCombo.setSelectedIndex(3);
      break;
    case 33554432:
      this.horizontalCombo.setSelectedIndex(4);
      break;
    case 41943040:
      this.horizontalCombo.setSelectedIndex(5);
      break;
    case 50331648:
      this.horizontalCombo.setSelectedIndex(6);
      break;
    default:
      this.horizontalCombo.setSelectedIndex(-1);
    }

    int sal = this.horizontalCombo.getSelectedIndex();
    this.indentLabel.setEnabled((sal == 1) || (sal == 3));

    // The remembered value is the resulting index. For example, an unknown code stores -1, so
    // isHorizontalChanged stays false until the user picks an entry.
    this.horizontalValue = sal;
  }

  void setVerticalAlignment(int alignment)
  {
    switch (alignment) {
    case 0:
      this.verticalCombo.setSelectedIndex(0);
      break;
    case 524288:
      this.verticalCombo.setSelectedIndex(1);
      break;
    case 1048576:
      this.verticalCombo.setSelectedIndex(2);
      break;
    case 1572864:
      this.verticalCombo.setSelectedIndex(3);
      break;
    default:
      this.verticalCombo.setSelectedIndex(-1);
    }

    // As with horizontal, the index is remembered, and -1 for an unknown code.
    this.verticalValue = this.verticalCombo.getSelectedIndex();
  }

  void setIndent(int indent)
  {
    // -1 marks a blank spinner. isIndentChanged reads a blank spinner back as -1, so an untouched
    // blank compares equal.
    if (indent == -1)
      this.indentSpin.setBlank(true);
    else {
      this.indentSpin.setValue(indent);
    }

    this.indentValue = indent;
  }

  void setMergeCells(int value)
  {
    this.mergeValue = value;
    this.mergeCellsCheck.setCheckState(value);
  }

  void setWrapText(int value)
  {
    this.wrapValue = value;
    this.wrapTextCheck.setCheckState(value);
  }

  void setUnusedOption(int value)
  {
  }

  boolean isHorizontalChanged()
  {
    return this.horizontalCombo.getSelectedIndex() != 
      this.horizontalValue;
  }

  int getHorizontalAlignment() {
    int sal = 0;

    // No selection (-1) returns 0, the same code as index 0.
    switch (this.horizontalCombo.getSelectedIndex()) {
    case 0:
      sal = 0;
      break;
    case 1:
      sal = 8388608;
      break;
    case 2:
      sal = 16777216;
      break;
    case 3:
      sal = 25165824;
      break;
    case 4:
      sal = 33554432;
      break;
    case 5:
      sal = 41943040;
      break;
    case 6:
      sal = 50331648;
      break;
    default:
      sal = 0;
    }

    return sal;
  }

  boolean isVerticalChanged() {
    return this.verticalCombo.getSelectedIndex() != 
      this.verticalValue;
  }

  int getVerticalAlignment() {
    int val = 0;

    switch (this.verticalCombo.getSelectedIndex()) {
    case 0:
      val = 0;
      break;
    case 1:
      val = 524288;
      break;
    case 2:
      val = 1048576;
      break;
    case 3:
      val = 1572864;
      break;
    default:
      val = 0;
    }

    return val;
  }

  boolean isIndentChanged() {
    // A blank spinner counts as -1 to match setIndent's marker; otherwise the value is truncated
    // to int.
    int indent = this.indentSpin.isBlank() ? -1 : (int)this.indentSpin.getValue();

    return this.indentValue != indent;
  }

  byte getIndent() {
    // The spinner's 0..15 range fits a byte.
    byte indent = (byte)this.indentSpin.getValue();
    return indent;
  }

  boolean isMergeChanged() {
    return this.mergeCellsCheck.getCheckState() != this.mergeValue;
  }

  boolean isWrapChanged() {
    return this.wrapTextCheck.getCheckState() != this.wrapValue;
  }

  /**
   * Rotation is not edited on this tab, so it never reports a change and getRotationValue always
   * returns 0.
   */
  boolean isRotationChanged()
  {
    return false;
  }

  /**
   * Check state 1 means checked. Other states, such as a mixed state, read as false here, while
   * getMergeValue returns the raw state.
   */
  boolean isMergeCells() {
    return this.mergeCellsCheck.getCheckState() == 1;
  }

  boolean isWrapText() {
    return this.wrapTextCheck.getCheckState() == 1;
  }

  int getMergeValue() {
    return this.mergeCellsCheck.getCheckState();
  }

  int getWrapValue() {
    return this.wrapTextCheck.getCheckState();
  }

  int getRotationValue() {
    return 0;
  }

  /**
   * True if any edited control differs from its starting value. Rotation is not consulted.
   */
  public final boolean hasChanges()
  {
    return (isHorizontalChanged()) || 
      (isVerticalChanged()) || 
      (isIndentChanged()) || 
      (isMergeChanged()) || 
      (isWrapChanged());
  }
}
