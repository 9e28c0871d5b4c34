/*
 * Removes the puppet's underlay image from its container, and does nothing when the container is
 * null.
 */
package com.obvotix.core.puppets.drawing;

final class RemoveViewTask implements Runnable
{
    final DrawingPuppet puppet;

    RemoveViewTask(DrawingPuppet puppet)
    {
        this.puppet = puppet;
    }

    @Override
    public final void run()
    {
        if (puppet.container != null)
        {
            puppet.container.removeView(puppet.underlayImage);
        }
    }

}
