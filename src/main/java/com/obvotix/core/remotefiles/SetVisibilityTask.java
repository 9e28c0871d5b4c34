/*
 * Runnable that sets one view's visibility. updateLoadedLabel posts it through callbacks.runOnUi
 * so the loaded label changes on the UI thread.
 */
package com.obvotix.core.remotefiles;

import android.view.View;

final class SetVisibilityTask implements Runnable {
    final RemoteFilesAdapter adapter;
    final View view;
    final int visibility;

    SetVisibilityTask(RemoteFilesAdapter adapter, View view, int visibility) {
        this.adapter = adapter;
        this.view = view;
        this.visibility = visibility;
    }

    @Override
    public final void run() {
        view.setVisibility(visibility);
    }
}
