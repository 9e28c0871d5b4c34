/*
 * Notifications from a VideoPuppet about moves to x and y, events, and load completion.
 */
package com.obvotix.core.puppets;

public interface PuppetCallback {

	public void onPuppetMoved(final VideoPuppet videoPuppet, float x, float y);
	public void onPuppetEvent(final VideoPuppet videoPuppet);
	public void onPuppetLoaded(final VideoPuppet videoPuppet, boolean postponed, VideoPuppetSource source);
}
