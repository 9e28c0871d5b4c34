/*
 * Callback invoked after a delete click, receiving one boolean computed by the caller.
 */
package com.obvotix.core.tools.selection;

public interface SelectionListener {
	public void onSelectionChanged(boolean selected);
}
