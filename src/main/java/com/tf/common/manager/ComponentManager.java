package com.tf.common.manager;

import java.io.File;

import com.tf.calc.ctrl.filter.CalcOptions;
import com.tf.calc.view.action.TemplateLoader;
import com.tf.cvcalc.view.ViewContext;

/**
 * Knows where the program's parts keep their files and starts its editors.
 */
public class ComponentManager {
	private static final ComponentManager INSTANCE = new ComponentManager();

	private ComponentManager() {
	}

	public static ComponentManager getInstance() {
		return INSTANCE;
	}

	public String getLanguagePath() {
		return CalcOptions.getLanguagePath();
	}

	public String getTemplatePath() {
		return CalcOptions.getTemplatePath();
	}

	/** Starts an editor on a file: "CALC_EDITOR" opens the template file in a new window. */
	public void launch(String componentId, Object file) {
		if (componentId.equals("CALC_EDITOR")) {
			TemplateLoader.open(ViewContext.getActiveSheetView(), (File) file);
		}
	}
}
