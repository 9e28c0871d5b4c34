/*
 * Runs after FrameWaitTask's delay. Only while the renderer is still rendering, it clears that
 * flag, resets the puppet view's scale to 1 and hides the image view that showed the bitmap.
 */
package com.obvotix.core.puppets.drawing;

import android.view.View;

final class FinishRenderTask implements Runnable
{
    final FrameWaitTask task;

    FinishRenderTask(FrameWaitTask task)
    {
        this.task = task;
    }

    @Override
    public final void run()
    {
        if (task.renderer.rendering)
        {
            task.renderer.rendering = false;

            task.renderer.host.getPuppetView().setScaleX(1.0f);
            task.renderer.host.getPuppetView().setScaleY(1.0f);

            task.renderer.host.getImageView().setVisibility(View.INVISIBLE);
        }
    }

}
