/*
 * Puppet contract extended with a call to refresh its snapshot.
 */
package com.obvotix.core.puppets;

/**
 * Extended puppet interface.
 * 
 */
public interface ExtendedPuppet extends PuppetInterface {
	public void refreshSnapshot();
}
