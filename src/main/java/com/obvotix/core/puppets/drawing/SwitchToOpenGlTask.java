/*
 * Requests the OpenGL transition with delay on; it acts only from the Bitmap or NoBitmapRendering
 * states.
 */
package com.obvotix.core.puppets.drawing;

final class SwitchToOpenGlTask implements Runnable
{
    final DrawingPuppetRenderer renderer;

    SwitchToOpenGlTask(DrawingPuppetRenderer renderer)
    {
        this.renderer = renderer;
    }

    @Override
    public final void run()
    {
        renderer.transitionToOpenGl(RenderState.OpenGL, true);
    }

}
