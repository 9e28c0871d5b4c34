package com.obvotix.core.project.loader;

/**
 * Does nothing when run; owner is only kept as a field.
 */
final class NoopRunnable implements Runnable
{
    final ViewBoundsListener owner;

    /**
     * An action that does nothing. 
     * 
     * @param owner the listener
     */
    NoopRunnable(ViewBoundsListener owner)
    {
        super();
        this.owner = owner;
    }


    @Override
    public final void run()
    {
        // NOOP
    }
}
