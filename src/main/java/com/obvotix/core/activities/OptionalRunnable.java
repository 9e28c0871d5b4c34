/*
 * Wraps a possibly null runnable. A null runnable makes run a no-op, so callers need no null check
 * of their own.
 */
package com.obvotix.core.activities;

final class OptionalRunnable implements Runnable
{
    final MainActivity activity;
    final Runnable runnable;

    OptionalRunnable(MainActivity activity, Runnable runnable)
    {
        this.activity = activity;
        this.runnable = runnable;
    }

    @Override
    public final void run()
    {
        if (runnable != null) {
            runnable.run();
        }
    }
}
