/*
 * Locked or unlocked state of one hand-tool axis in the inspector popup.
 */
package com.obvotix.gui.executors;

enum HandToolState {
	stHandToolLock,stHandToolUnlock
}
