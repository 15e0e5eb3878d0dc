package com.tf.common.layout;

/**
 * The constraint of a component put into a layout's placeholder panel; 3 fills it both ways,
 * as the placeholders' one-cell grid does.
 */
public class LayoutConstraints {
	public LayoutConstraints(int fill) {
	}
}
