/*
 * Owns one EGL display, config, context and window surface for a GLTextureView, and GLThread
 * drives it from its loop. initialize() picks an RGBA8888 config and tries an OpenGL ES 3 context,
 * falling back to ES 2. makeCurrent() then builds a window surface on the view's SurfaceTexture
 * and binds it, and swapBuffers() presents each frame. destroySurface() and terminate() tear these
 * down in reverse order. The EGL10 entry point is a static shared by all instances, while display,
 * config, context and surface belong to each instance, so calls must follow the order initialize,
 * makeCurrent, swapBuffers.
 */
package com.obvotix.core.opengl;

import android.graphics.SurfaceTexture;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public final class EglManager {
    
    private static final String TAG = "EGLManager";
    private static final boolean DEBUG_FLAG = false;
    
    private final static int CONTEXT_CLIENT_VERSION_ATTRIB = 0x3098;
    private final static int ES2_RENDERABLE_BIT = 0x0004;
    private final static int ES3_RENDERABLE_BIT = 0x0040;
    
    /**
     * Assigned in initialize() and shared by every instance; makeCurrent() checks it for null, but
     * the other methods dereference it directly.
     */
    private static EGL10 egl = null;
    
    /**
     * Set to 3 or 2 by initialize() and returned by getVersion(); it stays 0 until a context has
     * been created.
     */
    private int eglVersion;
    
    private EGLDisplay display = null;
    private EGLSurface surface = null;
    private EGLContext context = null;
    private EGLConfig config = null;
    
    /**
     * Held weakly so this manager does not keep the view alive; each use reads it again and
     * handles a cleared reference.
     */
    private final WeakReference<GLTextureView> viewRef;
    
    public EglManager(WeakReference<GLTextureView> viewRef) {
        
        this.viewRef = viewRef;
    }
    
    /**
     * Runs terminate() when the object is collected; terminate() skips any part already set to
     * null, so it does nothing after an earlier explicit call.
     */
    @Override
    protected final void finalize() throws Throwable {
        try {
            
            if( this.display != EGL10.EGL_NO_DISPLAY ) {
                this.terminate();
            }
        } finally {
            super.finalize();
        }
    }

    /**
     * Initialise EGL on the current thread and create a context.
     */
    public final void initialize() {
        
        // Must be assigned before any other EGL call here, since checkError and the later steps
        // all read the static.
        EglManager.egl = (EGL10)EGLContext.getEGL();
        
        this.display = EglManager.egl.eglGetDisplay( EGL10.EGL_DEFAULT_DISPLAY );
        if( this.display == EGL10.EGL_NO_DISPLAY ) {
            EglManager.checkError( "Unable to get an EGL display" );
        }
        
        int[] version = new int[2];
        if( !EglManager.egl.eglInitialize( this.display, version ) ) {
            EglManager.checkError( "Unable to initalize EGL 1.4" );
        }
        
        // A cleared view reference aborts before any config is chosen, leaving config null so that
        // makeCurrent() refuses to run.
        final GLTextureView view = this.viewRef.get();
        if( view == null ) {
            this.config = null;
            this.context = null;
            throw new RuntimeException( "Unable to create new OpenGL ES context using EGL 1.4" );
        } else {
            // With es3 true, chooseConfig returns null instead of throwing, which lets the ES 2
            // branch below take over.
            this.config = chooseConfig( true ); // Try ES 3
            if( this.config != null ) {
                final int[] contextAttrs = new int[]{
                        CONTEXT_CLIENT_VERSION_ATTRIB,
                        3,
                        EGL10.EGL_NONE
                };
                
                this.context = EglManager.egl.eglCreateContext( this.display, this.config, EGL10.EGL_NO_CONTEXT, contextAttrs );
            }
            // eglGetError returns the last error and resets it, so this check reflects
            // eglCreateContext; a null context or any error falls through to the ES 2 attempt.
            if( ( this.context != null ) && ( EglManager.egl.eglGetError() == EGL10.EGL_SUCCESS ) ) {
                this.eglVersion = 3;
            } else { // Try ES 2
                // With es3 false, chooseConfig throws on failure instead of returning null, so a
                // config is normally present past this point.
                this.config = chooseConfig( false );
                if( this.config == null ) {
                    EglManager.checkError( "EGL config not initialized" );
                }
                
                final int[] contextAttrs = new int[]{
                        CONTEXT_CLIENT_VERSION_ATTRIB,
                        2,
                        EGL10.EGL_NONE
                };
                
                this.context = EglManager.egl.eglCreateContext( this.display, this.config, EGL10.EGL_NO_CONTEXT, contextAttrs );
                // Success records version 2; otherwise the context is dropped and checkError
                // throws with the EGL error name.
                if( EglManager.egl.eglGetError() == EGL10.EGL_SUCCESS ) {
                    this.eglVersion = 2;
                } else {
                    this.context = null;
                    EglManager.checkError( "Unable to create new OpenGL ES context using EGL 1.2" );
                }
            }
        }
        
        // No surface exists yet; makeCurrent() creates one once the view's SurfaceTexture can be
        // used.
        this.surface = null;
    }
    
    /**
     * Returns false rather than throwing when the view is gone or EGL cannot create or bind the
     * surface, and GLThread treats false as a lost surface; it throws only when initialize() has
     * not yet produced a display and config.
     */
    public final boolean makeCurrent() {
        
        if( EglManager.egl == null ) {
            throw new RuntimeException( "EGL not initialized" ); // initialize() has not been called
        }
        
        if( this.display == null ) {
            throw new RuntimeException( "EGL display not initialized" );
        }
        
        if( this.config == null ) {
            throw new RuntimeException( "EGL config not initialized" );
        }
        
        boolean result = false;

        // Destroy the surface if one exists.
        this.destroySurface();
        
        // Create a new window surface.
        final GLTextureView view = this.viewRef.get();
        // A cleared view leaves surface null, which reaches the failure branch below and returns
        // false.
        if( view != null ) {
            // instanceof is false for null, so a view whose texture is not available yet goes to
            // the else branch.
            if( view.getSurfaceTexture() instanceof SurfaceTexture ) {
                final SurfaceTexture st = view.getSurfaceTexture();
                final int[] surfaceAttrs = new int[] {
                        EGL10.EGL_NONE
                };
                // The attribute list holds only its terminator, so default window-surface
                // attributes apply.
                this.surface = EglManager.egl.eglCreateWindowSurface( this.display, this.config, st, surfaceAttrs );
            } else {
                throw new UnsupportedOperationException( "view.getSurfaceTexture() is not SurfaceTexture; view.getClass() : " + view.getClass() + " view.getSurfaceTexture().getClass(): " + view.getSurfaceTexture().getClass() );
            }
        } else {
            this.surface = null;
        }
        
        // A null surface and EGL_NO_SURFACE both count as failure; eglGetError is still called,
        // which also resets EGL's error state before the next check.
        if( ( this.surface == null ) || ( this.surface == EGL10.EGL_NO_SURFACE ) ) {
            int error = EglManager.egl.eglGetError();
            String info = "eglCreateWindowSurface: EGL error: " + EglErrors.describeError( error );

        } else if( !EglManager.egl.eglMakeCurrent( this.display, this.surface, this.surface, this.context ) ) {
            int error = EglManager.egl.eglGetError();
            String info = "eglMakeCurrent: EGL error: " + EglErrors.describeError( error );

        } else {
            result = true;
        }
        
        return result;
    }
    
    /**
     * Destroy the surface. Can be re-created by calling makeCurrent().
     */
    public final void destroySurface() {
        // The context is unbound before the surface is destroyed; when no surface exists, or it
        // was already destroyed, the method does nothing.
        if( ( this.surface != null ) && ( this.surface != EGL10.EGL_NO_SURFACE ) ) {
            EglManager.egl.eglMakeCurrent( this.display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT );
            EglManager.egl.eglDestroySurface( this.display, this.surface );
        
            this.surface = null;
        }
    }
    
    /**
     * Destroy the GL Context and Display
     */
    public final void terminate() {
        // The context is unbound and destroyed before eglTerminate releases the display it belongs
        // to; the fields are then set to null, so repeated calls do nothing.
        if( this.context != null ) {
            EglManager.egl.eglMakeCurrent( this.display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT );
            EglManager.egl.eglDestroyContext( this.display, this.context );
            
            this.context = null;
        }
        if( this.display != null ) {
            EglManager.egl.eglTerminate( this.display );
            
            this.display = null;
        }
    }
    
    /**
     * Returns EGL_SUCCESS or the raw error from a failed swap; GLThread handles EGL_CONTEXT_LOST
     * apart from all other codes.
     */
    public final int swapBuffers() {
        int result;
        if( !EglManager.egl.eglSwapBuffers( this.display, this.surface ) ) {
            result = EglManager.egl.eglGetError();
        } else {
            result = EGL10.EGL_SUCCESS;
        }
        return result;
    }
    
    /**
     * Asks for exactly one RGBA8888 config; with es3 true, both the ES 3 and ES 2 renderable bits
     * must be present.
     */
    private EGLConfig chooseConfig(boolean es3) {
        
        final int[] configSpec = new int[]{
                EGL10.EGL_RED_SIZE,
                8,
                EGL10.EGL_GREEN_SIZE,
                8,
                EGL10.EGL_BLUE_SIZE,
                8,
                EGL10.EGL_ALPHA_SIZE,
                8,
                EGL10.EGL_RENDERABLE_TYPE,
                ( es3 ?  ES3_RENDERABLE_BIT | ES2_RENDERABLE_BIT : ES2_RENDERABLE_BIT ),
                EGL10.EGL_NONE
        };
            
        // Choose one configuration that matches our criteria.
        EGLConfig result = null;
        final EGLConfig[] configs = new EGLConfig[1];
        final int[] numConfigs = new int[1];
        if( !EglManager.egl.eglChooseConfig( this.display, configSpec, configs, 1, numConfigs ) ) {
            int error = EglManager.egl.eglGetError();
            String info = "Unable to find RGBA8888 EGLConfig for OpenGL ES " + ( es3 ? 3.0 : 2.0 ) + ": EGL error: " + EglErrors.describeError( error );
            if( !es3 ) {
                throw new RuntimeException( info );
            }
        } else {
            // If the call succeeds but matches nothing, numConfigs is 0 and configs[0] stays null,
            // so null is returned in both modes.
            result = configs[0];
        }
        return result;
    }
    
    private static void logCurrentState() {
        final EGLDisplay display = EglManager.egl.eglGetCurrentDisplay();
        final EGLContext context = EglManager.egl.eglGetCurrentContext();
        final EGLSurface surface = EglManager.egl.eglGetCurrentSurface( EGL10.EGL_DRAW );
        String info = "Current EGL (1.2): display=" + display + ", context=" + context + ", surface=" + surface; 
    }
    
    private static void logExtensions() {
        String extensions = EglManager.egl.eglQueryString( EglManager.egl.eglGetCurrentDisplay(), EGL10.EGL_EXTENSIONS );
        String info = "EGL extensions:\n" + extensions; 
    }
    
    /**
     * Throws only when EGL reports an error; because eglGetError resets the error to success, a
     * later check sees only newer failures.
     */
    private static void checkError(String msg) {
        int error = EglManager.egl.eglGetError();
        if( error != EGL10.EGL_SUCCESS ) {
            throw new RuntimeException(msg + ": EGL error: " + EglErrors.describeError( error ));
        }
    }
    
    /**
     * @return The OpenGL ES context version that was created, either 2 or 3.
     */
    public final int getVersion() {
        return( this.eglVersion );
    }
}
