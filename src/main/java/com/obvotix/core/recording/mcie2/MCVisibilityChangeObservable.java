/*
 * Observable whose notifyObservers always marks it changed first, so every call reaches the
 * observers.
 */
package com.obvotix.core.recording.mcie2;

import java.util.Observable;

public class MCVisibilityChangeObservable extends Observable 
{
	@Override
	public void notifyObservers( final Object data )
	{
		setChanged();
		super.notifyObservers(data);
	}
}
