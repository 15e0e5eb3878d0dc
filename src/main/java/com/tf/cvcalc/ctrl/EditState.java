package com.tf.cvcalc.ctrl;

/**
 * Whether the user may edit the active sheet now; sheets here are not protected.
 */
public class EditState {
	public static final EditState current = new EditState();

	public boolean isEditable() {
		return true;
	}
}
