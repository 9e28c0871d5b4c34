package com.obvotix.core.opengl;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import java.lang.ref.WeakReference;

/**
 * TextureView that drives a GLRenderer from its own GLThread. threadManager is the single monitor
 * on which the UI thread and the rendering thread wait and notify.
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    
    private static final String TAG = "GLTextureView";
    private static final boolean DEBUG_SURFACE = false;
    private static final boolean DEBUG_RENDERER = false;
    private static final boolean DEBUG_THREAD = false;
    private static final boolean DEBUG_EGL = false;
    private static final boolean DEBUG_EVENTS = false;
    private static final boolean DEBUG_SIZE = false;
    
    public EglManager eglManager = null;
    
    Context context;

    GLRenderer renderer = null;
    GLThread renderingThread = null;

    /**
     * Built with the view itself, so it exists before setRenderer creates a thread that
     * synchronizes on it.
     */
    final GLThreadManager threadManager = new GLThreadManager( this );
    
    private boolean detached = false;
    
    public GLTextureView(Context context) {
        super(context);
        this.context = context;
        this.init();
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super( context, attrs );
        this.context = context;
        this.init();
    }
    
    @Override
    protected void finalize() throws Throwable {
        // Wakes anything blocked on threadManager so it re-checks its conditions rather than
        // staying parked.
        try {
            // Wake up the rendering thread if it is still around.
            if( this.renderingThread != null ) {
                final GLThread renderingThread = this.renderingThread;
                synchronized( renderingThread.view.threadManager ) {
                    renderingThread.view.threadManager.notifyAll();
                }
            }
        } finally {
            super.finalize();
        }
    }

    private void init() {
        // Non-opaque so pixels left transparent by the renderer show what is behind the view; the
        // chosen EGL config has 8 alpha bits.
        setOpaque( false );
        setSurfaceTextureListener( this );
    }

    /**
     * Requests that rendering be enabled again on the rendering thread.
     */
    public final void requestRender() {
        if( this.renderingThread != null ) {
            this.renderingThread.enableRendering();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Before setRenderer has created a thread, an arriving texture is not passed to any thread
        // here.
        if( ( this.renderingThread != null ) && ( surface != null ) ) {
            // attachSurface comes first so the thread sees surfaceAvailable before setSize.
            // setSize may then block until the thread acknowledges a frame.
            this.renderingThread.attachSurface();
            
            final GLThread renderingThread = this.renderingThread;
            if( renderingThread != null ) {
                renderingThread.setSize( width, height );
            }
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Only a started thread is detached and interrupted. The interrupt makes its wait throw,
        // which run() treats as a normal exit. Returning true lets TextureView release the
        // SurfaceTexture.
        if( ( this.renderingThread != null ) && this.renderingThread.isStarted() ) {
            this.renderingThread.detachSurface();
            
            final GLThread renderingThread = this.renderingThread;
            if( renderingThread != null ) {
                renderingThread.interrupt();
            }
        }
        
        return( true ) ;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        final GLThread renderingThread = this.renderingThread;
        if( renderingThread != null ) {
            renderingThread.setSize( width, height );
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
    
    /**
     * Sets the renderer associated with this view and creates the thread that will call the renderer.
     * The thread is started right away when <code>renderImmediately</code> is true.
     * @param renderer The renderer to use to perform OpenGL ES drawing.
     */
    public final void setRenderer(GLRenderer renderer, boolean renderImmediately) {
        this.renderer = renderer;
        
	    // Replaces any previous thread reference; a previous thread is not stopped here.
	    this.renderingThread = new GLThread( this, new WeakReference<GLTextureView>( this ) );
	    // When false, the caller starts getRenderingThread() itself. Until then isStarted() is
	    // false and onSurfaceTextureDestroyed skips the thread.
	    if( renderImmediately ) {
	        this.renderingThread.start();
	    }
    }
    
    /**
     * Gets the GL Renderer currently in charge of this view.
     * @return The current GL renderer.
     */
    public GLRenderer getRenderer() {
        return( this.renderer );
    }
    
    /**
     * Returns the GL Rendering Thread
     * @return The current GL Rendering Thread.
     */
    public GLThread getRenderingThread() {
        return( this.renderingThread );
    }

    /**
     * Requires setRenderer first. Blocks the caller until the thread reports paused or exits.
     */
    public void onPause() {
         this.renderingThread.pauseRendering();
    }

    public void onResume() {
         // Blocks, while the thread is paused, until it acknowledges a frame or exits.
         this.renderingThread.resumeRendering();
    }
    
    public final void queueEvent(Runnable r) {
        // Dropped silently when no thread exists.
        if( this.renderingThread != null ) {
            this.renderingThread.queueEvent( r );
        }
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.detached = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        this.detached = true;
        super.onDetachedFromWindow();
    }
    
    /**
     * Called on the rendering thread after a new GL context has been created and the renderer has been notified.
     * The default implementation does nothing.
     */
    protected void onRenderingStopped() {
        // Default implementation.
    }
}
