package com.tf.calc.view.dlg;

import com.tf.common.control.TFColorChooser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

/**
 * Pattern Tab Page of Format Cells dialog box.
 */
public class TabPageFormatCellsPattern extends com.tf.cvcalc.base.format.dlg.FormatCellsTabPage implements com.tf.xcom.pattern.PatternConstants, com.tf.cvcalc.base.format.PatternPage, ItemListener {

    /**
     * The buttons one of which is contained within the {@link patternChooser}.
     */
    static class PatternButton extends com.tf.common.control.TFToggleButton {
        /**
         * The button reuses one Rectangle for every paint, so painting allocates no new bounds
         * object.
         */
        private int pattern;
        private Rectangle bounds;
        private final TabPageFormatCellsPattern owner;

        /**
         * @param owner the owner panel of the PatternButton object.
         * @param pattern the code for the pattern painted on this button.
         */
        public PatternButton(TabPageFormatCellsPattern owner, int pattern) {
            this.owner = owner;
            bounds = new Rectangle();
            this.pattern = pattern;
            // Preferred and maximum sizes are both 25x25, so the BoxLayout rows cannot stretch the
            // buttons.
            setPreferredSize(new Dimension(25, 25));
            setMaximumSize(new Dimension(25, 25));
        }

        /**
         * Retrieve the code for the pattern painted on this button.
         */
        public int getPattern() {
            return pattern;
        }

        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            Graphics2D g2d = (Graphics2D) g;

            // The pattern is inset by margin on every side. A 25x25 button paints a 21x21 pattern
            // at (2,2).
            int x = margin;
            int y = margin;
            int width = getWidth() - margin - margin;
            int height = getHeight() - margin - margin;
            bounds.setBounds(x, y, width, height);
            // Buttons always preview in black on white, whatever colors the user has chosen; only
            // the sample panel uses those colors.
            owner.paintPattern(g2d, Color.BLACK, Color.WHITE, pattern, bounds);
        }

        private static final int margin = 2;
    }

    /**
     * The panel of pattern buttons.
     */
    static class PatternChooser extends JPanel implements ActionListener {
        private int selectedIndex;
        private PatternButton[] buttons;
        private final TabPageFormatCellsPattern owner;

        /**
         * @param owner the owner panel of patterns panel.
         */
        public PatternChooser(TabPageFormatCellsPattern owner) {
            this.owner = owner;
            // There is one button per entry in PATTERN_CODES: 1 NONE button plus 3 rows of 6,
            // which makes 19.
            buttons = new PatternButton[PATTERN_CODES.length];
            createButtons();
        }

        /**
         * Retrieve the actual button of which index is passed.
         * @param patternIndex zero-based index of a button.
         */
        public final PatternButton getButton(int patternIndex) {
            return buttons[patternIndex];
        }

        /**
         * Retrieve the index of the selected button.
         */
        public final int getSelectedIndex() {
            return selectedIndex;
        }

        /**
         * Select a pattern button of which index is passed.
         * @param patternIndex index of a button.
         */
        public final void setSelectedIndex(int patternIndex) {
            // JToggleButton.setSelected fires no ActionEvent, so actionPerformed does not run here
            // and the sample is not repainted; callers repaint it themselves.
            buttons[patternIndex].setSelected(true);
            selectedIndex = patternIndex;
        }

        /**
         * Create buttons which consist of the panel.
         */
        private void createButtons() {
            ButtonGroup group = new ButtonGroup();

            // The NONE button joins the group but no row panel and has no action listener. It
            // becomes selected only through setSelectedIndex(0), which deselects every other
            // button in the group.
            buttons[0] = new PatternButton(owner, 0);
            group.add(buttons[0]);

            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            for (int row = 0; row < PATTERN_ROWS; row++) {
                JPanel rowPanel = new JPanel();
                rowPanel.setLayout(new BoxLayout(rowPanel, BoxLayout.X_AXIS));
                add(rowPanel);

                for (int column = 0; column < PATTERN_COLUMNS; column++) {
                    // Indexes start at 1 because 0 is NONE. For example, row 2, column 5 gives
                    // 2*6+5+1 = 18, the last index of PATTERN_CODES.
                    int index = row * PATTERN_COLUMNS + column + 1;// +1 for NONE button
                    PatternButton button = new PatternButton(owner, index);
                    buttons[index] = button;

                    rowPanel.add(button);
                    group.add(button);
                    button.addActionListener(this);
                }
            }
        }

        public void actionPerformed(ActionEvent e) {
            if (e.getSource() instanceof PatternButton) {
                PatternButton button = (PatternButton) e.getSource();
                // A button's pattern equals its array index, so it can be stored directly as the
                // selected index.
                selectedIndex = button.getPattern();
                TabPageFormatCellsPattern.getSamplePanel(owner).repaint();
            }
        }

        static int selectedIndexOf(PatternChooser chooser) {
            return chooser.selectedIndex;
        }
    }

    /**
     * The panel which paints a sample of pattern selected.
     */
    static class PatternSamplePanel extends JPanel {
        private Rectangle bounds;
        private final TabPageFormatCellsPattern owner;

        /**
         * @param owner the owner panel of samples.
         */
        public PatternSamplePanel(TabPageFormatCellsPattern owner) {
            this.owner = owner;
            bounds = new Rectangle();
        }

        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            Graphics2D g2d = (Graphics2D) g;

            // The sample is inset 9 pixels on the left, right and bottom, with no top inset. A
            // 100x50 panel paints an 82x41 area at (9,0).
            int x = 9;
            int y = 0;
            int width = getWidth() - x - x;
            int height = getHeight() - y - x;
            bounds.setBounds(x, y, width, height);

            // The color indexes are resolved through formatData, so setFormatData must run before
            // the sample is painted.
            Color foreColor = TabPageFormatCellsPattern.getFormat(owner).getColor((byte) TabPageFormatCellsPattern.getColorChooser(owner).getColorIndex());

            Color backColor =
                TabPageFormatCellsPattern.getFormat(owner).getColor((byte) TabPageFormatCellsPattern.getBackgroundChooser(owner).getColorIndex());

            owner.paintPattern(g2d, foreColor, backColor, TabPageFormatCellsPattern.getPatternChooser(owner).getSelectedIndex(), bounds);
        }
    }

    /** attribute codes of the patterns, by button index. */
    private static final byte[] PATTERN_CODES =
        new byte[] { 0, 1, 19, 3, 26, 18, 10, 45, 37, 20, 28, 25, 40, 13, 5, 4, 12, 9, 34 };

    /** columns of pattern button panel(excepting NONE). */
    private static final int PATTERN_COLUMNS = 6;

    /** rows of pattern button panel(excepting NONE). */
    private static final int PATTERN_ROWS = 3; // all button others than NONE are included

    /** The sample shows exactly the pattern which selected. */
    private PatternSamplePanel samplePanel;

    /** The panel of pattern buttons. */
    private PatternChooser patternChooser = new PatternChooser(this);

    /**
     * This is the baseline for isPatternChanged. setPattern records it.
     */
    private int savedPatternIndex;

    /**
     * This is the baseline for isForegroundChanged. It is stored after normalization, so an
     * unchanged loaded value compares equal.
     */
    private int savedForeColor;

    /**
     * This is the baseline for isBackgroundChanged, stored after normalization.
     */
    private int savedBackColor;

    private TFColorChooser colorChooser;

    private TFColorChooser backgroundChooser;

    private com.tf.cvcalc.base.format.ColorPalette formatData;

    /** Dialog constructor. */
    public TabPageFormatCellsPattern() {
        JPanel notfyPanel = (JPanel) getControl("IDC_FORMATCELLS_PATTERNS_PATTERN_PANEL");
        notfyPanel.add(patternChooser);

        samplePanel = new PatternSamplePanel(this);
        notfyPanel = (JPanel) getControl("IDC_FORMATCELLS_PATTERNS_SAMPLE");
        notfyPanel.add(samplePanel, new com.tf.common.layout.LayoutConstraints(3));
    }

    /**
     * {@inheritDoc}
     */
    protected void initControls() {
        colorChooser = (TFColorChooser) getControl("IDC_FORMATCELLS_PATTERNS_COLOR_CONTROL");
        colorChooser.setStyle(2);
        colorChooser.setDefaultColor(Color.black);
        colorChooser.setCustomColorEnabled(false);

        backgroundChooser = (TFColorChooser) getControl("IDC_FORMATCELLS_PATTERNS_BACKGROUND_CONTROL");
        backgroundChooser.setStyle(1);
        backgroundChooser.setDefaultColorIndex(-1);
        backgroundChooser.setCustomColorEnabled(false);
    }

    /**
     * {@inheritDoc}
     */
    protected void addListeners() {
        colorChooser.addItemListener(this);
        backgroundChooser.addItemListener(this);
    }

    /**
     * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
     */
    public void itemStateChanged(ItemEvent e) {
        if (e.getSource() instanceof TFColorChooser) {
            TFColorChooser ctl = (TFColorChooser) e.getSource();
            // A foreground change needs only the repaint below.
            if (ctl == colorChooser) {
            } else if (ctl == backgroundChooser) {
                // index 57 stands for an unset background
                if (ctl.getColorIndex() == 57)
                    patternChooser.setSelectedIndex(0);
                else if (patternChooser.getSelectedIndex() == 0)
                    patternChooser.setSelectedIndex(1);
            }

            // This repaint is needed because setSelectedIndex does not repaint the sample itself.
            samplePanel.repaint();
        }
    }

    protected void loadResource() {
        loadUI("com/tf/calc/view/resources/TabPageFormatCellsPattern.ui",
                                          "com.tf.calc.doc.resources.dlg.DlgResource",
                                          getClass().getClassLoader());
    }

    /**
     * {@inheritDoc}
     */
    public final void setFormatData(com.tf.cvcalc.base.format.ColorPalette c) {
        this.formatData = c;
        // Both choosers get the same palette as formatData, so their indexes resolve to the colors
        // the sample paints.
        int[] palet = c.getColors();
        backgroundChooser.setPalette(palet);
        colorChooser.setPalette(palet);

    }

    /**
     * Draw a sample which reflects a pattern chosen now.
     * @param pattern the index of a pattern.
     */
    protected final void paintPattern(Graphics2D g2d, Color foreColor, Color backColor, int pattern, Rectangle bounds) {
        // For button index 1 the two colors are passed in swapped order. pattern must lie in
        // 0..18, or PATTERN_CODES throws ArrayIndexOutOfBoundsException.
        if(pattern == 1){
            com.tf.xcom.pattern.PatternPainter.paint(g2d, bounds.x, bounds.y, bounds.width, bounds.height,
                    backColor, foreColor, PATTERN_CODES[pattern]);
        }else{
            com.tf.xcom.pattern.PatternPainter.paint(g2d, bounds.x, bounds.y, bounds.width, bounds.height,
                    foreColor, backColor, PATTERN_CODES[pattern]);
        }
    }

    /**
     * @return Returns true if the background color has been changed.
     */
    boolean isBackgroundChanged() {
        // A custom color edit counts as a change even when the index is the same.
        return savedBackColor != backgroundChooser.getColorIndex() || backgroundChooser.isCustomColorChanged();
    }

    /**
     * @return Returns the current background color.
     */
    byte getBackgroundColor() {
        return (byte) backgroundChooser.getColorIndex();
    }

    /**
     * @return Returns true if the foreground color has been changed.
     */
    boolean isForegroundChanged() {
        return savedForeColor != colorChooser.getColorIndex();
    }

    /**
     * @return Returns the current foreground color.
     */
    byte getForegroundColor() {
        return (byte) colorChooser.getColorIndex();
    }

    /**
     * @return Returns true if the pattern has been changed.
     */
    boolean isPatternChanged() {
        return savedPatternIndex != patternChooser.getSelectedIndex();
    }

    /**
     * @return Returns the current pattern code.
     */
    byte getPatternCode() {
        // This reads the field directly and gives the same value as getSelectedIndex().
        int index = PatternChooser.selectedIndexOf(patternChooser);
        return PATTERN_CODES[index];
    }

    /**
     * Sets the values for pattern.
     */
    void setValues(byte bgColor, byte foreColor, byte pattern) {
        // The pattern is set last, so the given pattern ends up as the final selection and its
        // saved baseline.
        setBackgroundColor(bgColor);
        setForegroundColor(foreColor);
        setPattern(pattern);
    }

    /**
     * Sets the current background color.
     */
    void setBackgroundColor(byte color) {
        // -1 and 56 are shown as 57
        if (color == -1 || color == 56)
            color = 57;

        // The normalized value is both shown and saved. For example, -1 becomes 57 in both places.
        backgroundChooser.setColorIndex(color);
        savedBackColor = color;
    }

    /**
     * Sets the current foreground color.
     */
    void setForegroundColor(byte color) {
        // -1 and 57 are shown as 56
        if (color == -1 || color == 57)
            color = 56;

        // The normalized value is both shown and saved. For example, -1 becomes 56 in both places.
        colorChooser.setColorIndex(color);
        savedForeColor = color;
    }

    /**
     * Sets the current pattern.
     */
    void setPattern(byte pattern) {
        // Both -1 and any code missing from PATTERN_CODES fall back to NONE at index 0.
        if (pattern == -1)
            patternChooser.setSelectedIndex(0);
        else {
            boolean found = false;
            for (int i = 0; i < PATTERN_CODES.length; i++) {
                if (pattern == PATTERN_CODES[i]) {
                    patternChooser.setSelectedIndex(i);
                    savedPatternIndex = i;
                    found = true;
                    break;
                }
            }

            if (!found)
                patternChooser.setSelectedIndex(0);
        }
        // The baseline is taken from the final selection in all three cases: -1, found and not
        // found.
        savedPatternIndex = patternChooser.getSelectedIndex();
    }

    /**
     * {@inheritDoc}
     */
    public final boolean isModified() {
        return isBackgroundChanged() || isForegroundChanged() || isPatternChanged();
    }

    /**
     * These static accessors let the nested classes reach the page's private fields.
     */
    static PatternSamplePanel getSamplePanel(TabPageFormatCellsPattern tabPage) {
        return tabPage.samplePanel;
    }

    static TFColorChooser getColorChooser(TabPageFormatCellsPattern tabPage) {
        return tabPage.colorChooser;
    }

    static com.tf.cvcalc.base.format.ColorPalette getFormat(TabPageFormatCellsPattern tabPage) {
        return tabPage.formatData;
    }

    static TFColorChooser getBackgroundChooser(TabPageFormatCellsPattern tabPage) {
        return tabPage.backgroundChooser;
    }

    static PatternChooser getPatternChooser(TabPageFormatCellsPattern tabPage) {
        return tabPage.patternChooser;
    }
}
