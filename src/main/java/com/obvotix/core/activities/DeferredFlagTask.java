/*
 * Runnable whose run calls setTouchesDisabled on the activity with its flag. The only constructor
 * fixes that flag to false, so every run passes false.
 */
package com.obvotix.core.activities;

final class DeferredFlagTask implements Runnable
{
    final boolean flag;
    final MainActivity activity;

    DeferredFlagTask(MainActivity activity)
    {
        this.activity = activity;
        this.flag = false;
    }

    @Override
    public final void run()
    {
        activity.setTouchesDisabled(flag);
    }
}
