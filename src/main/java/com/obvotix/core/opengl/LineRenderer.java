/*
 * Forwards GL surface callbacks to the native line renderer. A size change reinitializes it with
 * width, height, density and EGL version. Each frame draws natively and then notifies the
 * listener, and finishing clears the native texture.
 */
package com.obvotix.core.opengl;

import com.obvotix.core.nativewrappers.LineRendererNativeWrapper;

public final class LineRenderer implements GLRenderer {

    /**
     * May be null, in which case frames are drawn without notification.
     */
    private FrameListener    listener   = null;

    public LineRenderer (FrameListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onSurfaceCreated () {
    }

    @Override
    public final void onSurfaceChanged (int width, int height, float density, int EGLVersion) {
        LineRendererNativeWrapper.initialize(width, height, density, EGLVersion);
    }

    @Override
    public final void onDrawFrame () {
        LineRendererNativeWrapper.drawFrame();
        if (listener != null) {
            listener.onReady();
        }
    }

    @Override
    public final void onContextLost () {
    }

    @Override
    public final void onFinish () {
        LineRendererNativeWrapper.clearTexture();
    }
}
