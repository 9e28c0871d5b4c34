/*
 * Callback invoked with the VideoPuppet on which an action occurred.
 */
package com.obvotix.core.puppets;

public interface PuppetActionListener {
	void onPuppetAction(final VideoPuppet puppet);
}
