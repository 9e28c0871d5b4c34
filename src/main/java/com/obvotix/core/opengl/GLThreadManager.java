/*
 * Serves as the shared monitor for a view's GLThread and its callers; threadExited marks a thread
 * as exiting and wakes all waiters.
 */
package com.obvotix.core.opengl;

final class GLThreadManager {

    static final String TAG = "GLThreadManager";
    
    final GLTextureView view;
    
    private GLThread activeThread;

    GLThreadManager( GLTextureView view ) {
        this.view = view;
    }
    
    public final synchronized void threadExited(GLThread thread) {
        thread.exited = true;
        if (this.activeThread == thread) {
            this.activeThread = null;
        }
        this.notifyAll();
    }
    
    /**
     * Not synchronized itself, so callers must hold this monitor or notifyAll throws.
     */
    public final void releaseThread( GLThread thread ) {
        if( this.activeThread == thread ) {
            this.activeThread = null;
        }
        
        this.notifyAll();
    }
}
