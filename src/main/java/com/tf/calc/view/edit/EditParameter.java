package com.tf.calc.view.edit;

import java.util.HashMap;

/**
 * The parameters of an edit action, by name.
 */
public class EditParameter extends HashMap<String, Object> {
}
