/*
 * When run, posts an OpenGlSwitchTask for the same renderer through the core services with a 100
 * ms delay.
 */
package com.obvotix.core.puppets.drawing;

import com.obvotix.core.CoreServices;

final class DelayedCheckTask implements Runnable
{
    final DrawingPuppetRenderer renderer;

    DelayedCheckTask(DrawingPuppetRenderer renderer)
    {
        this.renderer = renderer;
    }

    @Override
    public final void run()
    {
        CoreServices.getInstance().postDelayed(new OpenGlSwitchTask(this), 100L);
    }

}
