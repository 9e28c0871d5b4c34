/*
 * Reacts to path changes from a Dropbox path view. Only the second callback acts: it saves the
 * path as the last visited Dropbox folder and sets the popup's header to that folder's name.
 */
package com.obvotix.gui.executors;

import android.content.Context;

import com.obvotix.core.loading.AppSettings;
import com.obvotix.gui.StringChangeListener;
import com.obvotix.smartphones.sharing.ImportSource;

import java.io.File;

final class DropboxPathListener implements StringChangeListener {
    final TabChangeListener owner;

    DropboxPathListener(TabChangeListener listener) {
        this.owner = listener;
    }

    public final void onFirstChanged(String value) {
    }

    public final void onSecondChanged(String value) {
        AppSettings.getInstance((Context) this.owner.owner.contextRef.get());
        AppSettings.setDropboxLastVisPath(value);
        // Example: "/Photos/Trips" gives "Trips". "/Photos/" gives an empty name, so the header
        // falls back to the Dropbox source name.
        int index = value.lastIndexOf(File.separator);
        String currentDir = value.substring(index + 1, value.length());
        if (currentDir.length() > 0) {
            this.owner.owner.showSourcePath(currentDir);
        } else {
            this.owner.owner.sourceTypeText.setText(ImportSource.DROPBOX.toString());
        }
    }
}
