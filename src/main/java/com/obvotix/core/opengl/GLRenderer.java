/*
 * Receives GLThread's rendering-thread callbacks for context creation, size changes with density
 * and ES version, and frame draws.
 */
package com.obvotix.core.opengl;

public interface GLRenderer {
    
    public void onSurfaceCreated();
    
    public void onSurfaceChanged(int width, int height, float density, int EGLVersion);
    
    public void onDrawFrame();
    
    public void onContextLost();
    
    public void onFinish();
}
