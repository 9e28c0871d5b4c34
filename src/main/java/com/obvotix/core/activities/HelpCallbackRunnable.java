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
        // Zero or a negative count takes the access$8300 branch; only positive counts call
        // access$8100.
        if (count > 0)
        {
            UserHelpActivity.access$8100(helpCallback.activity);
        } else
        {
            UserHelpActivity.access$8300(helpCallback.activity);
        }
    }
}
