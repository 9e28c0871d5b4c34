/*
 * Listener exposing an index and told of time, drawing-puppet and reset changes.
 */
package com.obvotix.core.puppets;

public interface PuppetEventListener {
	
    int getIndex();
	
	void onTimeChanged(long time);
	
	void onDrawingPuppetChanged(ImageDrawingPuppet puppet);
	
	void onReset();
}
