/*
 * Backs the custom-list page of the options dialog. Its list model holds a placeholder entry for a
 * new list at index 0, then the built-in lists taken from the auto-fill source, then the user
 * lists. baseCount marks where the user lists begin and decides which entries may be edited or
 * deleted. Each list is kept as one comma-joined string and shown in the text area one item per
 * line. The add button creates or replaces a list, the delete button removes one after
 * confirmation, and saveItems writes the user lists back to CustomLists and the auto-fill source.
 */
package com.tf.calc.view.dlg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.tf.calc.ctrl.filter.CustomLists;
import com.tf.calc.doc.CalcResources;
import com.tf.calc.view.CalcSheetView;
import com.tf.calc.view.util.MessageUtil;

public class CustomListController implements ListSelectionListener, ActionListener {

    JList list;

    JTextArea entryArea;

    JButton addButton, deleteButton;

    String[] initialItems;

    DefaultListModel model = new DefaultListModel();

    OptionsDialog dialog;

    CalcSheetView sheetView;

    JPanel panel;

    private com.tf.calc.ctrl.edit.AutoFillAction listSource;

    /**
     * Index of the first user list in the model, one past the built-in lists; with three built-in
     * lists it is 4.
     */
    private int baseCount;

    public CustomListController(CalcSheetView sheetView, OptionsDialog dialog, com.tf.calc.ctrl.edit.AutoFillAction source, JPanel panel) {
        this.sheetView = sheetView;
        this.dialog = dialog;
        this.panel = panel;
        bindControls();
        listSource = source;
        baseCount = listSource.getDates().length + 1;
        loadItems();
        setupListeners();
    }

    private void bindControls() {
        JScrollPane pane = (JScrollPane) ((JPanel) panel.getComponent(0)).getComponent(1);
        list = (JList) dialog.getControl("IDC_OPTIONS_CUSTOMLIST_CUSTOMLIST_LIST");
        pane.setViewportView(list);
        entryArea = (JTextArea) dialog.getControl("IDC_OPTIONS_CUSTOMLIST_ENTRY_TEXT");
        addButton = (JButton) dialog.getControl("IDC_OPTIONS_CUSTOMLIST_ADD");
        deleteButton = (JButton) dialog.getControl("IDC_OPTIONS_CUSTOMLIST_DELETE");
    }

    final void loadItems() {
        model.addElement(CalcResources.getString("ID_DATA_NEW_USER_DEFINED_LIST"));
        String[] allList = listSource.getDates();
        for (int i = 0; i < allList.length; i++) {
            model.addElement(allList[i]);
        }
        // User lists already present in the model, whether as a built-in list or an earlier copy,
        // are skipped on load, yet the auto-fill source still receives the unfiltered array.
        String items[] = CustomLists.getAll();
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                if (items[i] != null && !model.contains(items[i])) {
                    model.addElement(items[i]);
                }
            }
        }
        listSource.setUserLists(items); // 초기화.
    }

    final void saveItems() {
        // Only entries from baseCount onward are saved, replacing everything in CustomLists; the
        // source then gets whatever CustomLists reports back.
        String items[] = new String[model.size() - baseCount];
        int itemCount = 0;
        for (int i = baseCount; i < model.size(); i++) {
            items[itemCount++] = (String) model.elementAt(i);
        }
        CustomLists.clear();
        for (int i = 0; i < items.length; i++) {
            CustomLists.add(items[i]);
        }
        listSource.setUserLists(CustomLists.getAll());
    }

    private final void setupListeners() {
        list.setModel(model);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(this);
        list.setSelectedIndex(0);
        addButton.addActionListener(this);
        deleteButton.addActionListener(this);
        entryArea.setLineWrap(true);
        entryArea.setWrapStyleWord(true);
    }

    public final void valueChanged(ListSelectionEvent evt) {
        if (list.getModel().getSize() > 0) {
            String item = (String) list.getSelectedValue();
            int selectedIndex = list.getSelectedIndex();
            String itemText;
            if (selectedIndex != -1) {
                // The text area and add button work on the placeholder or a user list, while
                // delete works on user lists only, so built-in lists stay read-only.
                entryArea.setEnabled(selectedIndex == 0 || selectedIndex >= baseCount);
                addButton.setEnabled(selectedIndex == 0 || selectedIndex >= baseCount);
                deleteButton.setEnabled(selectedIndex >= baseCount);

                StringBuffer buffer = new StringBuffer("");
                // A stored list such as a,b,c is shown as three lines.
                buffer.append(item.replace(',', '\n'));
                itemText = buffer.toString();

                if (selectedIndex == 0) {
                    entryArea.setText("");
                    entryArea.requestFocus();
                } else {
                    entryArea.setText(itemText);
                }
            }
        }
    }

    public final void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();
        String entry;
        if (source == addButton) {
            int itemCount = model.getSize();
            entry = readEntry();
            if (entry != null) {
                // On the placeholder, a new list is appended and selected, while a duplicate just
                // clears the text. On any other entry, the selected list is replaced unless the
                // text already exists anywhere in the model, which also leaves an unchanged entry
                // as it is.
                if (list.getSelectedIndex() == 0) {
                    if (containsItem(entry)) {
                        entryArea.setText("");
                        return;
                    }
                    model.addElement(entry);
                    list.setSelectedIndex(itemCount);
                    list.ensureIndexIsVisible(itemCount);
                } else {
                    if (containsItem(entry)) {
                        return;
                    }
                    model.setElementAt(entry, list.getSelectedIndex());
                }
            } else {
                entryArea.requestFocus();
            }
        } else if (source == deleteButton) {
            if (MessageUtil.showConfirm("ID_MSG_CUSTOMLIST_DELETE", 0) == 0) {
                int selectedIndex = list.getSelectedIndex();
                // Delete is enabled only on user lists, so the removed entry is a user list;
                // selecting index 0 afterwards brings back the empty placeholder text.
                model.removeElementAt(selectedIndex);
                list.setSelectedIndex(0);
            }
        }
    }

    private final boolean containsItem(String item) {
        for (int i = 0; i < model.getSize(); i++) {
            if (item.equals(model.getElementAt(i)))
                return true;
        }
        return false;
    }

    /**
     * Lines are joined with commas and blank lines are dropped, so the lines a, blank, b become
     * a,b. An empty text, or one starting with a newline, yields null, which the add button
     * answers by refocusing the text area.
     */
    private final String readEntry() {
        String text = entryArea.getText();
        String entry = "";
        if (text.equals("") || text.startsWith("\n")) {
            return null;
        } else {
            StringTokenizer st = new StringTokenizer(text, "\n");
            while (st.hasMoreTokens()) {
                entry += st.nextToken();
                if (st.hasMoreElements())
                    entry += ",";
            }
            return entry;
        }
    }
}
