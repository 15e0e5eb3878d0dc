package com.tf.calc.view.dlg;

import com.tf.cvcalc.doc.HeaderFooterItem;
import com.tf.cvcalc.view.ViewUtils;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * A class that shows the preview of the header and footer.
 *
 * 
 */
class PreviewPanel extends javax.swing.JPanel {
    /**
     * <code>true</code> iff headers are displayed vertically on top of the panel,
     *  otherwise, footers should be displayed at the bottom of the panel.
     */
    private boolean borderAtTop;

    /**
     * Sections with header or footer content.
     */
    public com.tf.cvcalc.view.ui.text.StyledTextPane[] sections;

    /**
     * Its book supplies the fonts and palette used to render the sections.
     */
    private final PageSetupActions owner;

    /**
     * Creates a new preview panel whose section documents
     * are attached to the 'owner'.
     * @param owner page setup actions owner.
     */
    public PreviewPanel(final PageSetupActions owner) {
        this.owner = owner;
        borderAtTop = true;
        sections = new com.tf.cvcalc.view.ui.text.StyledTextPane[3];
        setLayout(null);
        setOpaque(true);
        setBackground(Color.white);
        for (int i = 0; i < 3; i++) {
            sections[i] = new com.tf.cvcalc.view.ui.text.StyledTextPane();
            sections[i].setWordWrap(true);
            sections[i].setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
            sections[i].setOpaque(false);
            sections[i].setRequestFocusEnabled(false);
            sections[i].setEditable(false);
            ((com.tf.cvcalc.view.ui.text.StyledTextDocument) sections[i].getStyledDocument()).setOwner(owner);
            add(sections[i]);
        }
    }

    /**
     * Notifies the panel whether the borde should be drawn at the top of the panel.
     * If <code>true</code> is passed, headers should be displayed vertically on top of the panel,
     * otherwise, footers should be displayed at the bottom of the panel.
     * @param top border at top.
     */
    public void setBorderAtTop(boolean top) {
        borderAtTop = top;
    }

    protected void paintBorder(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        // For a header the rectangle runs from y=0 to y=h, so the bottom edge falls outside the
        // panel and is clipped. For a footer it runs from y=-1 to y=h-1, so the top edge is
        // clipped instead. With h=40, a footer's bottom line is drawn at y=39.
        g.drawRect(0, 0 + (borderAtTop ? 0 : -1), w - 1, h);
    }

    /**
     * Setups this panel for specified header-footer content.
     * @param content the content.
     */
    public void setContent(final com.tf.cvcalc.doc.HeaderFooterDoc content) {
        fillSection(content.getLeftSection(), sections[0].getStyledDocument());
        SimpleAttributeSet pa = new SimpleAttributeSet();
        StyleConstants.setAlignment(pa, StyleConstants.ALIGN_LEFT);
        // Alignment is applied across the whole text just inserted. An empty section covers length
        // 0.
        sections[0].getStyledDocument().setParagraphAttributes(0, sections[0].getText().length(),
            pa, false);

        fillSection(content.getCenterSection(), sections[1].getStyledDocument());
        pa = new SimpleAttributeSet();
        StyleConstants.setAlignment(pa, StyleConstants.ALIGN_CENTER);
        sections[1].getStyledDocument().setParagraphAttributes(0, sections[1].getText().length(),
        		pa, false);

        fillSection(content.getRightSection(), sections[2].getStyledDocument());
        pa = new SimpleAttributeSet();
        StyleConstants.setAlignment(pa, StyleConstants.ALIGN_RIGHT);
        sections[2].getStyledDocument().setParagraphAttributes(0, sections[2].getText().length(),
            pa, false);
        // lay the sections out again later, after the new text is in place
          SwingUtilities.invokeLater(new DeferredInitTask(this));
    }

    private void layoutSections() {
        // Each section is pinned to the top in header mode, to the bottom in footer mode, with its
        // own preferred height; with height=100 and h=20 a footer section is placed at y=80.
        final int width = getWidth();
        final int height = getHeight();
        for (int i = 0; i < 3; i++) {
            int h = sections[i].getPreferredSize().height;
            sections[i].setBounds(0, borderAtTop ? 0 : height - h, width, h);
        }
    }

    private void fillSection(final com.tf.cvcalc.doc.HeaderFooterItem[] section,
        final javax.swing.text.StyledDocument targetDoc) {
        try {
            // The document is always cleared first, so a null section leaves the preview empty.
            targetDoc.remove(0, targetDoc.getLength()); // clear the 'doc'
            if (null == section) return; // Nothing to do...

            final com.tf.cvcalc.base.format.FontFormatTable fontTable
                    = owner.book.getFontTable();

            int offset = 0;
            if (null == section) return;
            for (int i = 0; i < section.length; i++) {
                // Each item picks its own font format by index, so segments can differ in style.
                final com.tf.cvcalc.base.format.CellFormat faceAttrs = (com.tf.cvcalc.base.format.CellFormat) fontTable.
                    getFormat(section[i].getFormatIndex()); // Get the segment's font format.
                // Insert the segment into the target 'doc'.
                final SimpleAttributeSet sas = new SimpleAttributeSet();
                ViewUtils.applyFontFormat(sas, faceAttrs, owner.book.getPalette());
                targetDoc.insertString(offset, HeaderFooterItem.toText(owner.book, section[i], true), sas);
                // Offset follows the document's length so that each segment is appended after the
                // previous one.
                offset = targetDoc.getLength(); // Recalculate offset.
            }
        } catch (final BadLocationException ex) {
            ex.printStackTrace();
        }
    }

    public void doLayout() {
        super.doLayout();
        layoutSections();
    }

    // used by DeferredInitTask
    static void relayout(PreviewPanel panel) {
        panel.layoutSections();
    }
}
