/*
 * Callbacks told when an index becomes selected or deselected.
 */
package com.obvotix.core.puppets;

public interface IndexListener {
	void onIndexSelected(int index);
	void onIndexDeselected(int index);
}
