package com.obvotix.core.puppets;

/**
 * onChange ends a puppet's editing when the slide lets go of it; with removeIfEmpty set it returns
 * whether the puppet is empty and may be removed. onUpdate puts a shape puppet into edit mode.
 */
public interface PuppetEditCallback {
	public boolean onChange(boolean removeIfEmpty);

	public void onUpdate();
}
