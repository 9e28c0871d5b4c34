package com.obvotix.gui.executors.mediapicker;

import com.obvotix.core.utility.ResourceGroups;

/**
 * @Description: Selection handling callback interface list.
 */
interface SelectionCallback {

	/**
	 * Handles selection register.
	 */
	void addSelections(ResourceGroups body);
	
}
