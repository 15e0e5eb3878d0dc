/*
 * Lets the user start a new workbook from one of two tabs. The General tab holds a single
 * blank-workbook entry. The solutions tab lists the entries of a template zip archive under the
 * language path, and a locale-specific archive is preferred when one can be opened. Both lists are
 * filled during control lookup, and archivePath remembers which archive was read. onOk either
 * fires the new-workbook action or opens the selected template from that archive. The static
 * getters give same-package classes access to the tab pane, panels and lists without widening the
 * fields' visibility.
 */
package com.tf.calc.view.dlg;

import com.tf.calc.view.CalcSheetView;
import com.tf.calc.view.action.FileActions;
import com.tf.calc.view.action.TemplateLoader;
import com.tf.common.i18n.LocaleSettings;
import com.tf.cvcalc.base.format.LocaleNames;
import com.tf.cvcalc.view.CalcMainFrame;
import com.tf.cvcalc.view.dlg.BaseDialog;
import com.tf.io.XFile;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;

/**
 * A dialog containing prepared spreadsheet templates by category.
 */
public class TemplatesDialog extends BaseDialog {

	/**
	 * The base archive name. The locale variant inserts "_" plus the locale suffix before ".zip".
	 */
	private static final String TEMPLATE_ARCHIVE_NAME = "calcxlt.zip";

	private JTabbedPane tabbedPane;
	private JPanel generalPanel;
	private JPanel solutionsPanel;
	private JList generalList;
	private JList solutionsList;
	
	/**
	 * The archive the solutions list was read from, which applyTemplate uses to resolve the
	 * selected entry. If both open attempts fail, it still holds the default path, and
	 * applyTemplate replaces it when that file does not exist.
	 */
	private String archivePath;

	public TemplatesDialog(CalcSheetView frame, boolean isModal) {
		super(frame, isModal);
	}

	/*
	 * (non-Javadoc)
	 * @see com.tf.cvcalc.view.dlg.BaseDialog#loadResource()
	 */
	protected void loadResource() {
		String path = "com/tf/calc/view/resources/TemplatesDlg.ui";
		String bundlePath = "com.tf.calc.doc.resources.dlg.DlgResource";
		ClassLoader classLoader = getClass().getClassLoader();
		loadUI(path, bundlePath, classLoader);
	}

	/*
	 * (non-Javadoc)
	 * @see com.tf.cvcalc.view.dlg.BaseDialog#findControls()
	 */
	protected void findControls() {
		generalList = (JList)getControl("IDC_TEMPLATES_GENERALLIST");
		solutionsList = (JList)getControl("IDC_TEMPLATES_SPREADSHEETSOLUTIONSLIST");
		
		// setupLists also looks up the tab pane and both panels and fills both lists, so all of
		// that happens during control lookup.
		setupLists();
	}

	/**
	 * Initialize the JLists within the tabbed panes.
	 */
	private void setupLists() {
		tabbedPane = (JTabbedPane)getControl("IDC_TEMPLATES_TABPANE");
		generalPanel = (JPanel)getControl("IDC_TEMPLATES_GENERAL");
		solutionsPanel = (JPanel)getControl("IDC_TEMPLATES_SPREADSHEETSOLUTIONS");		

		// setup the general panel and it's component list
		generalList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// VERTICAL_WRAP, combined with a vertical bar that never shows, lays the items out in
		// columns that scroll sideways.
		generalList.setLayoutOrientation(JList.VERTICAL_WRAP);
		JScrollPane generalScrollPane = (JScrollPane)getControl("IDC_TEMPLATES_GENERALSCROLLPANE");
		generalScrollPane.setHorizontalScrollBarPolicy(
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		generalScrollPane.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		generalScrollPane.setViewportView(generalList);

		// setup the Spreadsheet Solutions panel and it's component list
		solutionsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		solutionsList.setLayoutOrientation(JList.VERTICAL_WRAP);
		JScrollPane solutionsScrollPane = (JScrollPane)getControl("IDC_TEMPLATES_SPREADSHEETSOLUTIONSSCROLLPANE");
		solutionsScrollPane.setHorizontalScrollBarPolicy(
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		solutionsScrollPane.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_NEVER);

		solutionsScrollPane.setViewportView(solutionsList);

		// enter the page types into the list
		populateGeneralList();

		// enter the sheet types from the template archive into the list
		populateSolutionsList();
	}

	/**
	 * Fill the general list.
	 */
	void populateGeneralList() {
		// The General tab has one fixed entry. It is selected by default so OK works without a
		// click.
		String[] pageTypes = {"WorkBook"};
		generalList.setListData(pageTypes);
		generalList.setCellRenderer(new TemplateCellRenderer());
		generalList.setSelectedIndex(0);
	}

	/**
	 * Populate the sheets list from the template archive.
	 */
	void populateSolutionsList() {
		String languagePath = com.tf.common.manager.ComponentManager.getInstance().getLanguagePath();
		// An empty suffix skips the locale variant, so only the base archive is tried.
		String localeStr = LocaleNames.getSuffix(LocaleSettings.getLocale());
		
		String defaultTemplatePath = languagePath + "/" + TEMPLATE_ARCHIVE_NAME;
		String localeTemplatePath;
		
		ZipFile zipFile = null;
		Vector fileNames = new Vector();
		
		try {
			String templatePath = defaultTemplatePath;
			// For example, the suffix fr gives languagePath/calcxlt_fr.zip.
			if (!localeStr.equals("")) {
				localeTemplatePath = languagePath
						+ "/" + TEMPLATE_ARCHIVE_NAME.substring(
								0, TEMPLATE_ARCHIVE_NAME.indexOf(".zip"))
						+ "_" + localeStr + ".zip";
				templatePath = localeTemplatePath;
			}
			archivePath = templatePath;
			zipFile = new ZipFile(templatePath);
		} catch (IOException e) {
			try {
				archivePath = defaultTemplatePath;
				zipFile = new ZipFile(defaultTemplatePath);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		
		// no archive could be opened: leave the list empty
		if (zipFile != null) {
			Enumeration zipEnumeration = zipFile.entries();
			
			while (zipEnumeration.hasMoreElements()) {
				ZipEntry entry = (ZipEntry)zipEnumeration.nextElement();
				String path = entry.getName();
				// Template entries lose their .xlt suffix for display, so Budget.xlt becomes
				// Budget. Other entries, including directory entries, are listed under their full
				// names.
				if (path.endsWith(".xlt")) {
					path = path.substring(0, path.indexOf(".xlt"));
				}
				fileNames.add(path);
			}
			try {
				zipFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// An empty Vector gives an empty list. setSelectedIndex(0) then selects nothing, and
		// getSelectedValue later returns null.
		solutionsList.setListData(fileNames);
		solutionsList.setCellRenderer(new TemplateCellRenderer());
		solutionsList.setSelectedIndex(0);
	}

	/*
	 * (non-Javadoc)
	 * @see com.tf.cvcalc.view.dlg.BaseDialog#addListeners()
	 */
	protected void addListeners() {
		// The dialog itself is registered as the KeyListener here and on both lists, so the key
		// handling comes from BaseDialog.
		addKeyListener(this);

		DialogOpenedAdapter openedAdapter = new DialogOpenedAdapter(this);
		addWindowListener(openedAdapter);

		// A single DoubleClickAdapter instance serves both lists.
		DoubleClickAdapter doubleClickAdapter = new DoubleClickAdapter(this);
		SyncTabListener tabListener = new SyncTabListener(this);
		tabbedPane.addChangeListener(tabListener);
		generalList.addMouseListener(doubleClickAdapter);
		generalList.addKeyListener(this);
		solutionsList.addMouseListener(doubleClickAdapter);
		solutionsList.addKeyListener(this);
	}

	/*
	 * (non-Javadoc)
	 * @see com.tf.cvcalc.view.dlg.BaseDialog#onCancel()
	 */
	protected void onCancel() {
		setVisible(false);
	}

	/*
	 * (non-Javadoc)
	 * @see com.tf.cvcalc.view.dlg.BaseDialog#onOk()
	 */
	protected void onOk() {
		// The dialog is hidden, not disposed, before the chosen action runs; onCancel likewise
		// only hides it.
		setVisible(false);

		if (tabbedPane.getSelectedComponent() == generalPanel) {
			// -1 means nothing is selected. The General list starts with its single entry
			// selected.
			if ( generalList.getSelectedIndex() != -1 ) {
				// this is the workbook tab
				ActionEvent syntheticEvent = new ActionEvent(this, 0, "");
				// A synthetic ActionEvent with this dialog as its source drives the shared
				// new-workbook action.
				FileActions.newWorkbook.actionPerformed(syntheticEvent);
			}
		} else if (tabbedPane.getSelectedComponent() == solutionsPanel) {
			applyTemplate();
		}
	}

	private void applyTemplate() {
		com.tf.common.manager.ComponentManager.getInstance().getLanguagePath();
		
		// If the archive read when the list was filled no longer exists, ComponentManager's
		// template path is used instead.
		if (!fileExists(archivePath)) {
			archivePath = com.tf.common.manager.ComponentManager.getInstance().getTemplatePath();
		}
		
		// This is null when the solutions list is empty or has no selection.
		String selectedTemplate = (String)solutionsList.getSelectedValue();
		
		if (getParent() instanceof CalcMainFrame) {
			CalcMainFrame parent = (CalcMainFrame)getParent();
			
			Frame frame = com.tf.cvcalc.view.chart.util.FrameUtils.getFrame(parent);
			// A hidden owner frame is made visible and the template opens directly in it. If the
			// frame is already visible, TemplateLoader.openAsNew is set first and the template is
			// launched in a separate editor, so the frame keeps its workbook.
			if ( !frame.isVisible() ) {
				frame.setVisible(true);
				TemplateLoader.open(parent, TemplateLoader.resolve(archivePath, selectedTemplate));
			}
			else {
				TemplateLoader.openAsNew = true;
				com.tf.common.manager.ComponentManager.getInstance().launch(
							"CALC_EDITOR", TemplateLoader.resolve(archivePath, selectedTemplate));
			}
		} else {
			// Without a CalcMainFrame as parent, the template always goes to a separate editor.
			TemplateLoader.openAsNew = true;
			com.tf.common.manager.ComponentManager.getInstance().launch(
						"CALC_EDITOR", TemplateLoader.resolve(archivePath, selectedTemplate));
		}
	}

	private static boolean fileExists(String filePath) {
		XFile file = new XFile(filePath);
		return file.exists();
	}

	static JTabbedPane getTabbedPane(TemplatesDialog dialog) {
		return dialog.tabbedPane;
	}

	static JPanel getSolutionsPanel(TemplatesDialog dialog) {
		return dialog.solutionsPanel;
	}

	static JList getSolutionsList(TemplatesDialog dialog) {
		return dialog.solutionsList;
	}

	static JList getGeneralList(TemplatesDialog dialog) {
		return dialog.generalList;
	}

	static JPanel getGeneralPanel(TemplatesDialog dialog) {
		return dialog.generalPanel;
	}
}
