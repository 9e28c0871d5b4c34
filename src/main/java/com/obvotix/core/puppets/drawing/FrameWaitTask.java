/*
 * Runs on its own thread and does nothing once rendering has been cleared. Otherwise it applies
 * the host's selection as the visible range, waits for the native line renderer to finish its
 * frame, then posts FinishRenderTask after the renderer's delay.
 */
package com.obvotix.core.puppets.drawing;

import com.obvotix.core.CoreServices;
import com.obvotix.core.nativewrappers.LineRendererNativeWrapper;

final class FrameWaitTask implements Runnable
{
    final DrawingPuppetRenderer renderer;

    FrameWaitTask(DrawingPuppetRenderer renderer)
    {
        this.renderer = renderer;
    }

    @Override
    public final void run()
    {
        // Show the current selection and wait until its frame has been rendered.
        if (renderer.rendering)
        {
            renderer.host.setVisibleRange(renderer.host.getSelection(), null);

            // Spins without sleeping, so this thread stays busy for the whole native frame.
            while (LineRendererNativeWrapper.getRenderFrameInProgress())
            {
                // Do nothing, busy-wait
            }

            CoreServices.getInstance().postDelayed(new FinishRenderTask(this), renderer.delay);
        }
    }
}
