package com.tf.calc.view.dlg;

import com.tf.common.control.TFCheckBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextArea;

/**
 * Protection Tab Page of Format Cells dialog box.
 */
public class TabPageFormatCellsProtection extends com.tf.cvcalc.base.format.dlg.FormatCellsTabPage implements com.tf.cvcalc.base.format.ProtectionPage,
    ActionListener {

    private TFCheckBox lockBox;
    private TFCheckBox hiddenBox;
    private JTextArea explainArea;
    private boolean lockChanged;
    private boolean hiddenChanged;

    protected void loadResource() {
        loadUI("com/tf/calc/view/resources/TabPageFormatCellsProtection.ui",
                                         "com.tf.calc.doc.resources.dlg.DlgResource",
                                         getClass().getClassLoader());
    }

    /**
     * {@inheritDoc}
     */
    protected void initControls() {
        lockBox = (TFCheckBox) getControl("IDC_FORMATCELLS_PROTECTION_LOCK");
        hiddenBox = (TFCheckBox) getControl("IDC_FORMATCELLS_PROTECTION_HIDDEN");
        explainArea = (JTextArea) getControl("IDC_FORMATCELLS_PROTECTION_EXPLAIN");
        com.tf.calc.view.util.TextAreaHelper.setText(explainArea, getString("IDS_FORMATCELLS_PROTECTION_EXPLAIN"));
        lockBox.setText(getString("IDS_FORMATCELLS_PROTECTION_LOCK"));
        hiddenBox.setText(getString("IDS_FORMATCELLS_PROTECTION_HIDDEN"));
        // Changes are tracked by clicks, not by comparing values. Both flags are reset each time
        // the controls are initialized.
        lockChanged = false;
        hiddenChanged = false;
    }

    /**
     * {@inheritDoc}
     */
    public void actionPerformed(ActionEvent e) {
        // Any click sets the flag, even one that returns the box to its original state. Once set,
        // the flag is never cleared here.
        if (e.getSource() == lockBox)
            lockChanged = true;
        else if (e.getSource() == hiddenBox)
            hiddenChanged = true;
    }

    /**
     * {@inheritDoc}
     */
    protected final void addListeners() {
        lockBox.addActionListener(this);
        hiddenBox.addActionListener(this);
    }

    /**
     * Sets the value of the Lock field.
     */
    void setLocked(int value) {
        lockBox.setCheckState(value);
    }

    /**
     * Sets the value of the Hidden field.
     */
    void setHidden(int value) {
        hiddenBox.setCheckState(value);
    }

    /**
     * @return Returns true if the Lock field has been changed.
     */
    boolean isLockChanged() {
        return lockChanged;
    }

    /**
     * @return Returns true if the Hidden field has been changed.
     */
    boolean isHiddenChanged() {
        return hiddenChanged;
    }

    /**
     * @return Returns the value of the Lock field.
     */
    int getLocked() {
        // The state is returned as an int, the same form that setLocked accepts.
        return lockBox.getCheckState();
    }

    /**
     * @return Returns the value of the Hidden field.
     */
    int getHidden() {
        return hiddenBox.getCheckState();
    }

    /**
     * {@inheritDoc}
     */
    public final boolean isChanged() {
        // This returns true as soon as either box has been clicked since the last initControls.
        return isLockChanged() || isHiddenChanged();
    }
}
