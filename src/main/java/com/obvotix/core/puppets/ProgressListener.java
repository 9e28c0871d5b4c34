/*
 * Receives progress as a position in milliseconds and size in megabytes.
 */
package com.obvotix.core.puppets;

public interface ProgressListener {
	
	public void onProgress(int positionMs, int sizeMb);
}
