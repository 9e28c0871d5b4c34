/*
 * Runs a dedicated rendering thread for a GLTextureView; the thread owns the view's EglManager and
 * calls the view's GLRenderer. UI-thread methods such as attachSurface, setSize, pauseRendering
 * and resumeRendering set flags under the view's GLThreadManager monitor, call notifyAll, and may
 * wait for an acknowledgement. eglLoop waits on that same monitor until canRender() holds, creates
 * the context, then leaves the lock to make the surface current, call the renderer and swap
 * buffers. After each ready pass rendering disables itself, so a further frame needs
 * enableRendering, resumeRendering or setSize. When the loop ends, run() posts a PendingRunnable
 * that carries the exit completion.
 */
package com.obvotix.core.opengl;

import com.obvotix.core.CoreServices;
import com.obvotix.core.nativewrappers.LineRendererNativeWrapper;
import com.obvotix.core.utility.Preconditions;

import java.lang.ref.WeakReference;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;

public final class GLThread extends Thread {

    private static final String TAG = "GLThread";
    
    /**
     * Set when a new context exists, and cleared once onSurfaceCreated has been delivered outside
     * the lock.
     */
    private boolean needsGlInit = false;
    /**
     * Set after a pass where a render was requested; the next locked pass turns it into
     * resumeAcked, which wakes setSize and resumeRendering.
     */
    private boolean needsPresent;
    /**
     * Tells the unlocked part of the loop to call makeCurrent() once.
     */
    private boolean needsSurfaceSetup = false;
    /**
     * Set by setSize; the next ready pass then forces a size callback, a surface setup and a
     * render request.
     */
    private boolean firstSize = true;
    private boolean contextLost;
    private boolean pausedChanged;
    private boolean sizeChanged;
    private boolean recreateRequested;
    /**
     * Set by GLThreadManager.threadExited and checked on each locked pass and in the UI-thread
     * wait loops, so that all of them stop.
     */
    boolean exited;
    private boolean skipContextCreate;
    /**
     * contextCreated means initialize() succeeded; eglReady means a surface setup has been
     * scheduled for that context.
     */
    private boolean contextCreated;
    private boolean eglReady;
    /**
     * Set when makeCurrent or a swap fails, which keeps canRender() false until updateAttached
     * clears it after the texture goes away.
     */
    private boolean surfaceLost;
    /**
     * Together with hasSurface, this forms the handshake that attachSurface waits on;
     * surfaceAvailable mirrors the UI's SurfaceTexture.
     */
    private boolean waitingForSurface;
    private boolean hasSurface;
    private boolean surfaceAvailable;
    private boolean resumeAcked;
    private boolean pauseRequested;
    /**
     * pauseRequested is written by the UI thread; paused is the loop's copy, updated in
     * checkPaused, and pauseRendering waits for it.
     */
    private boolean paused;
    private boolean renderRequested;

    /**
     * Created inside run() and set to null by requestExitAndWait; while it is null, queueEvent
     * does not store anything.
     */
    private Queue<Runnable> eventQueue = null;
    final GLTextureView view;
    
    private boolean started = false;
    private boolean finished = false;
    /**
     * The completion set by requestExitAndWait, run by the posted PendingRunnable after the thread
     * ends.
     */
    Runnable pendingEvent = null;
    
    private int width = 0;
    private int height = 0;
    /**
     * Cleared on each ready pass; enableRendering, resumeRendering and setSize set it again.
     */
    private boolean renderingEnabled = true;

    /**
     * Checked before each renderer call; the strong view field is still used for the monitor, the
     * context and eglManager.
     */
    private WeakReference<GLTextureView> viewRef;
    
    GLThread( GLTextureView view, WeakReference viewRef ) {
        super();
        this.view = view;
        this.viewRef = viewRef;
    }

    public final boolean isStarted() {
        return( this.started );
    }

    private boolean isFinished() {
        return( finished );
    }
    
    /**
     * started is set before super.start(), so isStarted() reports true even before run() begins.
     */
    @Override
    public final synchronized void start() {
        this.started = true;
        super.start();
    }
    
    /**
     * A RuntimeException from eglLoop still passes through the finally block, which clears the
     * view's renderingThread and hands a PendingRunnable to CoreServices.post.
     */
    @Override
    public final void run() {
        
        this.setName( TAG + " " + getId() );

        try {
            // The queue exists only from this point, so runnables queued before it are not kept.
            this.eventQueue = new ConcurrentLinkedQueue<>();
            this.eglLoop();
        } catch (InterruptedException e) {
            // fall thru and exit normally
        } finally {
            this.finished = true;
            this.view.renderingThread = null;
            CoreServices.getInstance().post(new PendingRunnable( this ));
        }
    }
    
    /**
     * Each outer pass takes the monitor, runs the housekeeping steps and waits until a frame can
     * be drawn, then releases the lock for the EGL and renderer calls; the finally block tears
     * down surface and context under the monitor however the loop ends.
     */
    private void eglLoop() throws InterruptedException {
        /*
         * Main loop of the rendering thread; runs until asked to exit.
         */

        this.view.eglManager = new EglManager( this.viewRef );
        this.contextCreated = false;
        this.eglReady = false;
        
        try {
            while( !exited ) {
                synchronized( view.threadManager ) {
                    while( true ) {
                        if( this.exited ) {
                            return;
                        }

                        // Run queued events first.
                        this.drainEvents();
                        
                        // Track pause requests.
                        this.checkPaused();
                        
                        // Handle pending context recreation requests and context loss.
                        this.handlePending();
                        
                        // Release the EGL surface when rendering has just been paused.
                        this.releaseSurfaceIfPaused();
                        
                        // Release the EGL surface when the surface texture is gone.
                        this.updateAttached();
                        
                        // Acknowledge a rendered frame to threads waiting for it.
                        this.handlePresent();
                        
                        // Create or update EGL contexts and surfaces as necessary.
                        // If we are about to render a frame, but the EGL context isn't setup, set it up now.
                        if( this.canRender() ) { 
                            // If initialize() throws, the exception leaves the loop, and the
                            // finally block finds contextCreated still false.
                            if( !this.contextCreated ) { // Create the EGL context if it hasn't been created yet.
                                this.createContext();
                            }
                            
                            // Create first EGL surface if necessary.
                            if( this.contextCreated && !this.eglReady ) {
                                // eglReady is set before the surface exists, because makeCurrent
                                // runs outside the lock further down.
                                this.eglReady = true;
                                this.needsSurfaceSetup = true;
                                this.sizeChanged = true;
                            }
                            
                            // If the EGL context is ready, indicate to anyone waiting that we have reached this stage.
                            if( this.eglReady ) {
                                // A new size from setSize, and the initial true value, force a
                                // size callback, a render request and a fresh makeCurrent, which
                                // rebuilds the window surface.
                                if( this.firstSize ) {
                                    this.sizeChanged = true;
                                    this.renderRequested = true;
                                    this.needsSurfaceSetup = true;
                                    this.firstSize = false;
                                }
                                
                                // At this point the thread is ready to render.
                                this.renderingEnabled = false;
                                // With renderingEnabled just cleared, the next pass waits again
                                // unless it is set elsewhere; waking the waiters lets setSize
                                // re-check readyToDraw().
                                this.view.threadManager.notifyAll();
                                // Exits the inner loop still holding the monitor until the
                                // synchronized block ends; everything below runs without it.
                                break;
                            }
                        }
                
                        // By design, this is the only place where this thread waits.
                        this.view.threadManager.wait();
                    }
                }

                // Make the new window surface current.
                if( this.needsSurfaceSetup ) {
                    // A failed makeCurrent still sets hasSurface, so attachSurface stops waiting,
                    // but it also sets surfaceLost, so canRender() stays false until the texture
                    // is detached.
                    if( this.view.eglManager.makeCurrent() ) {
                        synchronized( view.threadManager ) {
                            this.hasSurface = true;
                            this.view.threadManager.notifyAll();
                        }
                    } else {
                        synchronized( view.threadManager ) {
                            this.hasSurface = true;
                            this.surfaceLost = true;
                            this.view.threadManager.notifyAll();
                        }
                    }
                    this.needsSurfaceSetup = false;
                }

                // Notify the renderer once after a new context has been created.
                if( this.needsGlInit ) {
                    // Check to ensure the WeakReference still exists.
                    final GLTextureView view = this.viewRef.get();
                    if( view != null ) {    
                        // renderer is read from the view without a null check; setRenderer assigns
                        // it before creating this thread.
                        view.renderer.onSurfaceCreated();
                    }
                    
                    this.view.onRenderingStopped();

                    this.needsGlInit = false;
                }
               
                
                // If the surface size has changed then set new width and height.
                if( this.sizeChanged ) {
                    // Width and height are copied first, because setSize may change them while
                    // this part runs without the monitor.
                    final int w = this.width;
                    final int h = this.height;

                    // Check to ensure the WeakReference still exists.
                    final GLTextureView view = this.viewRef.get();
                    if( view != null ) {
                        // Density comes from the view context's display metrics, and the version,
                        // 3 or 2, comes from EglManager.
                        view.renderer.onSurfaceChanged( w, h, this.view.context.getResources().getDisplayMetrics().density, this.view.eglManager.getVersion() );
                    }
                    
                    this.sizeChanged = false;
                }
                
                // Draw a frame and present it.
                if( this.surfaceAvailable && !this.surfaceLost ) {
                    // Check to ensure the WeakReference still exists.
                    final GLTextureView view = this.viewRef.get();
                    if( view != null ) {
                        view.renderer.onDrawFrame();
                    }
                    
                    // EGL_CONTEXT_LOST sets contextLost, which the next locked pass turns into a
                    // full release and later recreation; any other error marks the surface lost
                    // and wakes the waiters.
                    int swapError = this.view.eglManager.swapBuffers();
                    switch( swapError ) {
                        case EGL10.EGL_SUCCESS:
                            break;
                        case EGL11.EGL_CONTEXT_LOST:
                            this.contextLost = true;
                            break;
                        default:
                            String info = "swapBuffers() error: " + EglErrors.describeError( swapError );
                            synchronized( this.view.threadManager ) {
                                this.surfaceLost = true;
                                this.view.threadManager.notifyAll();
                            }
                    }
                }
                
                // The acknowledgement is deferred to the next locked pass, where handlePresent
                // sets resumeAcked.
                if( this.renderRequested ) {
                    this.needsPresent = true;
                }
            }
        } finally {
            /*
             * Release the EGL surface and context.
             */
            synchronized( this.view.threadManager ) {
                // The surface goes before the context, and releaseContext also releases this
                // thread in the manager.
                this.releaseSurface();
                this.releaseContext();
            }
        }
    }
    
    /**
     * Runs queued events only while a context, a scheduled surface and an available texture all
     * exist, and runs them while holding the monitor, so a slow event delays UI-thread calls that
     * need that monitor; until then, events stay queued.
     */
    private void drainEvents() {
            if( this.eventQueue != null && this.eventQueue.isEmpty() == false && this.contextCreated == true && this.eglReady == true && this.surfaceAvailable == true ) {
                while( ( this.eventQueue != null && this.eventQueue.size() > 0 ) ) {
                    final Runnable queuedEvent;
                    if( this.eventQueue != null ) queuedEvent = this.eventQueue.poll();
                    else queuedEvent = null;
                    if( queuedEvent != null ) queuedEvent.run();
                }
            }
    }
    
    /**
     * Queue an "event" to be run on the GL rendering thread.
     * 
     * @param r the runnable to be run on the GL rendering thread.
     */
    public final void queueEvent(final Runnable r) {
        // Null is rejected up front; once exit has cleared the queue, later events are dropped,
        // but the waiters are still woken.
        if( r == null ) {
            throw new IllegalArgumentException( "Runnable must not be null" );
        }
        
        synchronized( this.view.threadManager ) {
            if( this.eventQueue != null ) {
                this.eventQueue.add( r );
            }
            this.view.threadManager.notifyAll();
        }
    }

    /**
     * pausedChanged is true only on the pass where paused turns from false to true, which triggers
     * releaseSurfaceIfPaused; a resume leaves it false.
     */
    private void checkPaused() {
            this.pausedChanged = false;
            if( this.paused != this.pauseRequested ) {
                this.pausedChanged = this.pauseRequested;
                this.paused = this.pauseRequested;
                this.view.threadManager.notifyAll();
            }
    }


    /**
     * A recreate request releases surface and context and sets skipContextCreate, so the next
     * createContext call only clears that flag and a later pass initializes again; a lost context
     * is released and then recreated on the next ready pass.
     */
    private void handlePending() {
            if( this.recreateRequested ) {
                this.releaseSurface();
                this.releaseContext();
                this.recreateRequested = false;
                this.skipContextCreate = true;
            }
            
            if( this.contextLost ) {
                this.releaseSurface();
                this.releaseContext();
                this.contextLost = false;
            }
    }
    
    /**
     * eglReady guards destroySurface, so repeated calls destroy the surface only once.
     */
    private void releaseSurface() {
            if( this.eglReady ) {
                this.eglReady = false;
                this.view.eglManager.destroySurface();
            }
    }

    
    /**
     * terminate() also ends the display, so the next initialize() starts with a fresh
     * eglGetDisplay; callers must hold the monitor, because releaseThread calls notifyAll.
     */
    private void releaseContext() {
            if( this.contextCreated ) {
                this.view.eglManager.terminate();
                this.contextCreated = false;
                this.view.threadManager.releaseThread( this );
            }
    }

    
    /**
     * Each branch fires once per transition: losing the texture releases the surface, clears
     * surfaceLost and marks the thread as waiting, and regaining it ends that state.
     */
    private void updateAttached() {
            if( !this.surfaceAvailable && !this.waitingForSurface ) {
                if( this.eglReady ) {
                    this.releaseSurface();
                }
                this.waitingForSurface = true;
                this.surfaceLost = false;
                this.view.threadManager.notifyAll();
            }
            if( this.surfaceAvailable && this.waitingForSurface ) {
                this.waitingForSurface = false;
                this.view.threadManager.notifyAll();
            }
    }

    /**
     * Turns a completed frame into resumeAcked, which ends the waits in resumeRendering and
     * setSize.
     */
    private void handlePresent() {
            if( this.needsPresent ) {
                this.renderRequested = false;
                this.needsPresent = false;
                this.resumeAcked = true;
                this.view.threadManager.notifyAll();
            }
    }
    
    private void releaseSurfaceIfPaused() {
            if( this.pausedChanged && this.eglReady ) {
                this.releaseSurface();
            }
    }
    
    /**
     * On failure the thread is released in the manager before the exception leaves eglLoop; on
     * success, needsGlInit makes the unlocked part call onSurfaceCreated.
     */
    private void createContext() {
            if( this.skipContextCreate ) {
                this.skipContextCreate = false;
            } else {
                try {
                    this.view.eglManager.initialize();
                } catch( RuntimeException ex ) {
                    // Unregister this thread before rethrowing.
                    this.view.threadManager.releaseThread( this );
                    throw ex;
                }
                this.contextCreated = true;
                this.needsGlInit = true;
                this.view.threadManager.notifyAll();
            }
    }
    
    private void createSurface() {
            // Setup EGL surface, context, etc.
            // Drawing frames requires an active EGL Context.
            if( this.view.eglManager.makeCurrent() ) {
                synchronized( this.view.threadManager ) {
                    this.hasSurface = true;
                    this.view.threadManager.notifyAll();
                }
            } else {
                synchronized( view.threadManager ) {
                    this.hasSurface = true;
                    this.surfaceLost = true;
                    this.view.threadManager.notifyAll();
                }
            }
    }
    
    private void notifyContextCreated() {
                // Check to ensure the WeakReference still exists.
                final GLTextureView view = this.viewRef.get();
                if( view != null ) {
                    view.renderer.onSurfaceCreated();
                }

                this.view.onRenderingStopped();
    }
    
    private void drawFrame() {
        // Check to ensure the WeakReference still exists.
        final GLTextureView view = this.viewRef.get();
        if( view != null ) {
            view.renderer.onDrawFrame();
        }
    }
    
    private void presentFrame() {
            int swapError = this.view.eglManager.swapBuffers();
            switch( swapError ) {
                case EGL10.EGL_SUCCESS:
                    break;
                case EGL11.EGL_CONTEXT_LOST:
                    this.contextLost = true;
                    break;
                default:
                    String info = "swapBuffers() error: " + EglErrors.describeError( swapError );
                    synchronized( view.threadManager ) {
                        this.surfaceLost = true;
                        this.view.threadManager.notifyAll();
                    }
            }
    }
    
    /**
     * True only when a context exists, a surface is scheduled and canRender() holds; setSize waits
     * only in this state.
     */
    private boolean readyToDraw() {
        return( this.contextCreated && this.eglReady && this.canRender() );
    }

    /**
     * Every condition must hold, so, for example, a width of 0 keeps the loop waiting even with a
     * texture present.
     */
    private boolean canRender() {
        return( !this.paused && this.surfaceAvailable && !this.surfaceLost && this.width > 0 && this.height > 0 && this.renderingEnabled );
    }
    
    /**
     * requestRender calls this to let one more frame through after the loop has cleared
     * renderingEnabled.
     */
    public final void enableRendering() {
        synchronized( view.threadManager ) {
            this.renderingEnabled = true;
            view.threadManager.notifyAll();
        }
    }
    
    private void requestRecreateSurface() {
        this.recreateRequested = true;
        this.view.threadManager.notifyAll();
    }
    
    /**
     * Called from the UI thread when the surface texture becomes available.
     * Waits while the rendering thread is still waiting for a surface and has not set one up yet.
     */
    public final void attachSurface() { // Called from UI thread.
        // The wait ends once the loop's updateAttached clears waitingForSurface, a surface setup
        // sets hasSurface, or the thread exits; an interrupt restores the interrupt flag instead
        // of leaving the loop.
        synchronized( view.threadManager ) {
            this.surfaceAvailable = true;
            this.hasSurface = false;
            view.threadManager.notifyAll();
            
            while( this.waitingForSurface && !this.hasSurface && !this.exited ) {
                try {
                    view.threadManager.wait();
                } catch( InterruptedException e ) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
    
    /**
     * Does not wait; the loop releases the EGL surface on its next pass in updateAttached.
     */
    public final void detachSurface() { // Called from UI thread.
        synchronized( view.threadManager ) {
            if( this.surfaceAvailable ) {
                this.surfaceAvailable = false;
                view.threadManager.notifyAll();
            }
        }
    }
    
    /**
     * Pauses rendering.
     */
    public final void pauseRendering() {
        // Blocks until checkPaused copies the request into paused, or until the thread exits; that
        // same locked pass also releases the surface.
        synchronized( view.threadManager ) {
            this.pauseRequested = true;
            view.threadManager.notifyAll();
            while( ( this.exited == false ) && ( this.paused == false ) ) {
                try {
                    view.threadManager.wait();
                } catch( InterruptedException ex ) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
    
    /**
     * Waits while the thread is still paused and no frame has been acknowledged; once checkPaused
     * clears paused, the wait ends even before a frame is drawn.
     */
    public final void resumeRendering() {
        synchronized( view.threadManager ) {
            this.pauseRequested = false;
            this.renderingEnabled = true;
            this.resumeAcked = false;
            view.threadManager.notifyAll();
            while( !this.exited && this.paused && !this.resumeAcked ) {
                try {
                    view.threadManager.wait();
                } catch( InterruptedException ex ) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
    
    /**
     * Call when the rendering surface has changed.
     */
    public final void setSize(final int w, final int h) {
        // Setting firstSize makes the next ready pass deliver onSurfaceChanged again and rebuild
        // the surface; a size given before the context exists returns at once because
        // readyToDraw() is false.
        synchronized( view.threadManager  ) {
            this.width = w;
            this.height = h;
            
            this.firstSize = true;
            this.renderingEnabled = true;
            this.resumeAcked = false;
            view.threadManager.notifyAll();
            
            while( !this.exited && !this.paused && !this.resumeAcked && this.readyToDraw() ) {
                try {
                    view.threadManager.wait();
                } catch( InterruptedException ex ) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
    
    
    private void dispatchSizeChanged(final int width, final int height) {
        // Check to ensure the WeakReference still exists.
        final GLTextureView view = this.viewRef.get();
        if( view != null ) {
            view.renderer.onSurfaceChanged( width, height, this.view.context.getResources().getDisplayMetrics().density, this.view.eglManager.getVersion() );
        }
    }
    
    private void wakeUp() {
        synchronized( view.threadManager ) {
            view.threadManager.notifyAll();
        }
    }

    /**
     * Requests the rendering thread to exit, optionally waiting for it to finish.
     * Must be called from the UI thread.
     */
    public final void requestExitAndWait( final Runnable completion, final boolean blocking ) {
        // Clearing the queue first discards events that have not run yet; the two cancelRendering
        // calls bracket the exit.
        Preconditions.assertMainThread();
    
        synchronized( this.view.threadManager ) {
            if( this.eventQueue != null ) {
                this.eventQueue.clear();
                this.eventQueue = null;
            }
        }
        
        LineRendererNativeWrapper.cancelRendering( true );
        
        // A thread that never started or has already finished is not signalled; in that case the
        // completion runs at once on the calling thread instead of through PendingRunnable.
        if( !this.finished ) {
            if( this.view.renderingThread != null && this.view.renderingThread.started && !this.view.renderingThread.finished) {
                if( this.view.renderingThread != null ) this.view.renderingThread.pendingEvent = completion;
                // threadExited sets exited and notifies, so the loop returns at its next locked
                // check and run() then posts the completion.
                this.view.threadManager.threadExited( this.view.renderingThread );
            
                if( blocking && this.view.renderingThread != null && this.view.renderingThread.finished == false ) {
                    try {
                        // Joins only when blocking; an interrupt during join is ignored, so the
                        // method may return before the thread ends.
                        this.join();
                    } catch( InterruptedException e ) {
                        // Ignored.
                    }
                }
            } else if( completion != null ) {
                completion.run();
            }
        }
        
        LineRendererNativeWrapper.cancelRendering( false );
    }

    private void setPendingEvent(Runnable event) {
        this.pendingEvent = event;
    }
    
 	/**
 	 * True once a context exists and a surface setup has been scheduled.
 	 */
 	public final boolean hasEglContext() { return( this.contextCreated && this.eglReady ); }
    
    private void clearEventQueue() {
        if( this.eventQueue != null ) {
            this.eventQueue.clear();
            this.eventQueue = null;
        }
    }
}
