/*
 * Supplies a label string through a single getter.
 */
package com.obvotix.core.puppets;

public interface LabelProvider {
	
	public String getLabel();
}
