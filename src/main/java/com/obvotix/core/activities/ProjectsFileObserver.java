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

    public ProjectsFileObserver(HomeProjectContainerActivity.FileObserverService service, String path) {
        super(path);
        this.service = service;
    }

    public final void onEvent(int event, String path) {
        // Only paths containing .xplx, .zip or ProjectsData count, and the match can occur
        // anywhere in the name. Each matching CREATE, DELETE, MODIFY or MOVED_TO event posts its
        // own refresh.
        if (path != null && (path.contains(".xplx") || path.contains(".zip") || path.contains("ProjectsData")))
            if (CREATE == event)
                scheduleRefresh();
            else if (DELETE == event)
                scheduleRefresh();
            else if (MODIFY == event)
                scheduleRefresh();
            else if (MOVED_TO == event)
                scheduleRefresh();
    }

    private void scheduleRefresh() {
        handler.post(new ProjectsListRefreshRunnable(this));
    }
}
