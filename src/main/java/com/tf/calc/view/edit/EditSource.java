package com.tf.calc.view.edit;

/**
 * Where cells that an edit puts in come from, such as the clipboard's cells for an insert of copied cells.
 */
public interface EditSource {
}
