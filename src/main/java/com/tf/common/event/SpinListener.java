package com.tf.common.event;

/**
 * Told when the user changes a spin control's value.
 */
public interface SpinListener {
	void onSpinChanged(SpinEvent event);
}
