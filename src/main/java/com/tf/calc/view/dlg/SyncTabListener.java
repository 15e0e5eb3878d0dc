/*
 * Keeps the two lists of the templates dialog in step with the selected tab. On each tab change,
 * the list on the newly shown panel gets its first item selected. Focus moves to that list only if
 * the other list held focus. The owner's controls are reached through static accessors on
 * TemplatesDialog.
 */
package com.tf.calc.view.dlg;

import java.awt.Component;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SyncTabListener
                implements ChangeListener
    {

        public void stateChanged(ChangeEvent event)
        {
            Component c = TemplatesDialog.getTabbedPane(owner).getSelectedComponent();
            if(c == TemplatesDialog.getSolutionsPanel(owner))
            {
                TemplatesDialog.getSolutionsList(owner).setSelectedIndex(0);
                if(TemplatesDialog.getGeneralList(owner).hasFocus())
                    TemplatesDialog.getSolutionsList(owner).requestFocus();
            }
            else
            if(c == TemplatesDialog.getGeneralPanel(owner))
            {
                TemplatesDialog.getGeneralList(owner).setSelectedIndex(0);
                if(TemplatesDialog.getSolutionsList(owner).hasFocus())
                    TemplatesDialog.getGeneralList(owner).requestFocus();
            }
        }

        private final TemplatesDialog owner;
        SyncTabListener(TemplatesDialog templatesdialog){
            owner = templatesdialog;
        }
    }
