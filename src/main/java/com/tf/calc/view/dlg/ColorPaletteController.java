/*
 * Connects the color page of the options dialog to the book's palette. The constructor fetches the
 * palette, builds a color grid inside the page's palette panel, fills the grid, and then listens
 * to the modify and restore buttons; bindControls must run before loadPalette, which writes into
 * the grid. Modify lets the user pick a new color for the grid's selected slot and stores it in
 * both the grid and the palette, while restore puts the default colors back into both. After
 * either button, the view gets a bookPalette property change and the dialog repaints.
 */
package com.tf.calc.view.dlg;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;

public class ColorPaletteController implements ActionListener {
    
    //─────────────────────────────────────────────────────────────────────────────────────────────────────
    // Instance Members
    //─────────────────────────────────────────────────────────────────────────────────────────────────────

    /** The dialog */
    private OptionsDialog dialog;
    
    /** Palette control */
    private JPanel palettePanel;
    private com.tf.common.control.ColorButtonPanel colorGrid;
    
    /** Buttons */
    private JButton modifyButton;
    private JButton restoreButton;
    
    /** Color Chooser */
    private com.tf.common.dlg.ColorChooserDialog colorChooser;
    
    /** Palette */
    private com.tf.cvcalc.base.format.ColorPalette palette;


    //─────────────────────────────────────────────────────────────────────────────────────────────────────
    // Xstructor
    //─────────────────────────────────────────────────────────────────────────────────────────────────────

    /**
     * Constructor.
     */
    public ColorPaletteController(OptionsDialog dialog) {
        this.dialog = dialog;
        palette = dialog.getView().getBook().getPalette();
        bindControls();
        loadPalette();
        addListeners();
    }
    
    private void bindControls() {
        palettePanel = (JPanel)dialog.getControl("IDC_COLOR_COLORBUTTONPANEL");
        colorGrid = new com.tf.common.control.ColorButtonPanel(6, new ButtonGroup());
        modifyButton = (JButton)dialog.getControl("IDC_OPTIONS_COLOR_MODIFY");
        restoreButton = (JButton)dialog.getControl("IDC_OPTIONS_COLOR_RESTORE");
        
        palettePanel.add(colorGrid);
    }
    
    private void loadPalette() {
        // The palette's color array is split at 40: entries 0 to 39 become the grid's palette
        // colors and entries 40 to 55 its 16 recent colors, so getColors must hold at least 56
        // values.
        int[] paletteColor = new int[40];
        int[] recentColor = new int[16];
        System.arraycopy(palette.getColors(), 0, paletteColor, 0, 40);
        System.arraycopy(palette.getColors(), 40, recentColor, 0, 16);
        colorGrid.setPaletteColors(paletteColor);
        colorGrid.setRecentColors(recentColor);
    }
    
    private void addListeners() {
        modifyButton.addActionListener(this);
        restoreButton.addActionListener(this);
    }
    

    //─────────────────────────────────────────────────────────────────────────────────────────────────────
    // events
    //─────────────────────────────────────────────────────────────────────────────────────────────────────
    
    /**
     * Handles the button events.
     */
    public void actionPerformed(ActionEvent event) {
        // Begins a palette edit on every button event, including a modify that the chooser does
        // not confirm.
        palette.beginEdit();
        
        if (event.getSource() == modifyButton) {
            colorChooser = com.tf.common.dlg.ColorChooserDialog.showDialog(colorGrid, colorGrid.getSelectedColor());
            // 0: the chooser was confirmed
            if(colorChooser.getResult() == 0) {
                // This local array shadows the palette field; the book palette is reached through
                // this.palette below.
                int[] palette = colorGrid.getColors();
                int selectedIndex = colorGrid.getSelectedColor();
                Color newColor = colorChooser.getColor();
                // The selected index serves both as the grid slot and, cast to a byte, as the
                // palette slot, so grid and palette share one slot order.
                palette[selectedIndex] = newColor.getRGB();
                colorGrid.setColors(palette);
                this.palette.setColor((byte)selectedIndex, newColor.getRGB());
            }
        } else if (event.getSource() == restoreButton) {
            int[] paletteColor = new int[40];
            int[] recentColor = new int[16];
            // The defaults are split at 40 in the same way loadPalette splits the book colors.
            System.arraycopy(com.tf.cvcalc.base.format.PaletteConstants.DEFAULT_PALETTE, 0, paletteColor, 0, 40);
            System.arraycopy(com.tf.cvcalc.base.format.PaletteConstants.DEFAULT_PALETTE, 40, recentColor, 0, 16);
            colorGrid.setPaletteColors(paletteColor);
            colorGrid.setRecentColors(recentColor);
            palette.restoreDefaults();
        }
        
        dialog.getView().propertyChange(new com.tf.cvcalc.base.CalcPropertyChangeEvent(this, "bookPalette", null, null));
        dialog.repaint();
    }
    
}
