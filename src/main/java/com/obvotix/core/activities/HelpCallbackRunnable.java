package com.obvotix.core.activities;

final class HelpCallbackRunnable implements Runnable {
    
    final int count;
    final HelpCallback helpCallback;

    HelpCallbackRunnable(HelpCallback helpCallback, int cnt) {
        this.helpCallback = helpCallback;
        this.count = cnt;
    }

    @Override
    public final void run()
    {
        // Zero or a negative count dims the arrows; only positive counts show them.
        if (count > 0)
        {
            helpCallback.activity.showArrows();
        } else
        {
            helpCallback.activity.dimArrows();
        }
    }
}
