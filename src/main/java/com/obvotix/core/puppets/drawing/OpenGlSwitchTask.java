/*
 * Final step of the switch to OpenGL. If the renderer is still rendering, it sets the state to
 * OpenGL and starts a FrameWaitTask thread; otherwise the switch is dropped.
 */
package com.obvotix.core.puppets.drawing;

final class OpenGlSwitchTask implements Runnable 
{
    final DelayedCheckTask delayedTask;

    OpenGlSwitchTask(DelayedCheckTask delayedTask)
    {
        this.delayedTask = delayedTask;
    }

    @Override
    public final void run()
    {
        if (delayedTask.renderer.rendering)
        {

            new StringBuilder("JaDo1 Drawing state: OpenGL, previous state: ").append(delayedTask.renderer.renderState);

            delayedTask.renderer.renderState = RenderState.OpenGL;

            DrawingPuppetRenderer.startRenderThread(delayedTask.renderer);
        }
    }
}
