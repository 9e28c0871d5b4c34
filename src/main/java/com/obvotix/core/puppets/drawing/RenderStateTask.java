/*
 * Each transition checks the target state itself, and each needs a different target, so at most
 * one of the three calls acts. The bitmap and no-bitmap transitions are tried before OpenGL.
 */
package com.obvotix.core.puppets.drawing;

// Applies the transition to the given render state.
final class RenderStateTask implements Runnable
{
    final DrawingPuppetRenderer renderer;
    final RenderState state;
    final boolean delayed;

    RenderStateTask(DrawingPuppetRenderer renderer, RenderState state, boolean delayed)
    {
        this.renderer = renderer;
        this.state = state;
        this.delayed = delayed;
    }

    @Override
    public final void run()
    {
        renderer.transitionToBitmap(state);
        renderer.transitionToNoBitmap(state);
        renderer.transitionToOpenGl(state, delayed);
    }
}
