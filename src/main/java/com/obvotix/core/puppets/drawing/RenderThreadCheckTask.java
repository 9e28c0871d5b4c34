/*
 * Moves the OpenGL switch on once the puppet view's GL thread can take work. With the thread
 * started and an EGL context present, it runs a DelayedCheckTask at once. Otherwise it starts the
 * thread if needed and posts the DelayedCheckTask to the render thread.
 */
package com.obvotix.core.puppets.drawing;

import com.obvotix.core.opengl.GLThread;

final class RenderThreadCheckTask implements Runnable
{
    final DrawingPuppetRenderer renderer;

    RenderThreadCheckTask(DrawingPuppetRenderer renderer)
    {
        this.renderer = renderer;
    }

    @Override
    public final void run()
    {
        GLThread renderingThread = ((LineDrawingView)renderer.host.getPuppetView()).getRenderingThread();
        boolean canRunNow = false;

        if (renderingThread.isStarted() && renderingThread.hasEglContext())
        {
            canRunNow = true;
        }
        else
        {
            if (!renderingThread.isStarted())
            {
                renderingThread.start();
            }

            renderer.host.postToRenderThread(renderer.createDelayedCheckTask());
        }

        if (canRunNow)
        {
            renderer.createDelayedCheckTask().run();
        }
    }

}
