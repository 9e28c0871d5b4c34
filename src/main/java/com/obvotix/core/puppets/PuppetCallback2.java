package com.obvotix.core.puppets;

/**
 * onChange takes a render flag and returns a boolean; onUpdate takes and returns nothing.
 */
public interface PuppetCallback2 {
	public boolean onChange(boolean doRender);

	public void onUpdate();
}
