/*
 * Runs a thread's pendingEvent completion, then clears it so that a second run does nothing.
 */
package com.obvotix.core.opengl;

final class PendingRunnable implements Runnable {
    
    final GLThread thread;
    
    PendingRunnable( GLThread thread ) {
        this.thread = thread;
    }
    
    @Override
    public final void run() {
        if( this.thread.pendingEvent != null ) {
            this.thread.pendingEvent.run();
            this.thread.pendingEvent = null;
        }
    }
}
