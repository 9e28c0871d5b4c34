/*
 * Receives LineDrawingView's surface and render lifecycle events, and each touch line's start,
 * moves and end.
 */
package com.obvotix.core.puppets.drawing;

public interface LineDrawingListener
{
		public void onSurfaceReady();
		
		public void onRenderStart();
		
		public void onRenderStop();
		
    public void onLineStarted(final StrokePath lineData);
    
    public void onLineMoved(final StrokePath lineData);
    
    public void onLineEnded(final StrokePath lineData);
}
