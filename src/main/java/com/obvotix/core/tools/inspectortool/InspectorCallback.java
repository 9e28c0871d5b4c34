/*
 * Lets the inspector listener report that the selection was cleared or changed.
 */
package com.obvotix.core.tools.inspectortool;

public interface InspectorCallback 
{
	public void onSelectionCleared();
	
	public void onSelectionChanged();
}
