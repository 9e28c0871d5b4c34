package com.obvotix.core.activities;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;

final class ProjectsFileObserver extends FileObserver {
    /**
     * FileObserver events arrive on the observer's own thread. Refreshes are posted to the main
     * looper because adapters must be notified on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    final HomeProjectContainerActivity.FileObserverService service;

    public ProjectsFileObserver(HomeProjectContainerActivity.FileObserverService fileobserverservice, String s) {
        super(s);
        service = fileobserverservice;
    }

    public final void onEvent(int i, String s) {
        // Only paths containing .xplx, .zip or ProjectsData count, and the match can occur
        // anywhere in the name. The codes 256, 512, 2 and 128 are FileObserver CREATE, DELETE,
        // MODIFY and MOVED_TO. Each matching event posts its own refresh.
        if (s != null && (s.contains(".xplx") || s.contains(".zip") || s.contains("ProjectsData")))
            if (256 == i)
                scheduleRefresh();
            else if (512 == i)
                scheduleRefresh();
            else if (2 == i)
                scheduleRefresh();
            else if (128 == i)
                scheduleRefresh();
    }

    private void scheduleRefresh() {
        handler.post(new ProjectsListRefreshRunnable(this));
    }
}
