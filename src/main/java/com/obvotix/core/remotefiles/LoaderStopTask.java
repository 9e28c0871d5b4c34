/*
 * Runnable that cancels the loader's item tasks; RemoteFilesAdapter.stopLoading runs it on a new
 * thread.
 */
package com.obvotix.core.remotefiles;

final class LoaderStopTask implements Runnable {
    final RemoteFilesAdapter adapter;

    LoaderStopTask(RemoteFilesAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        adapter.loader.cancelItemTasks();
    }
}
