/*
 * Reacts to a path change on the handset Dropbox path bar. It saves the path as the last visited
 * Dropbox folder and shows the path's last segment as the source label. When that segment is
 * empty, it shows the Dropbox source name.
 */
package com.obvotix.gui.executors;

import android.content.Context;

import com.obvotix.core.loading.AppSettings;
import com.obvotix.gui.StringChangeListener;
import com.obvotix.smartphones.sharing.ImportSource;

import java.io.File;

final class ExportDropboxPathListener implements StringChangeListener {

    final ExportTabChangeListener owner;

    ExportDropboxPathListener(ExportTabChangeListener listener) {
        this.owner = listener;
    }

    @Override
    public final void onSecondChanged(String path) {
        // The settings instance is fetched with the popup's context before the static setter is
        // used; the return value is not kept.
        AppSettings.getInstance((Context) this.owner.popup.contextRef.get());
        AppSettings.setDropboxLastVisPath(path);
        int index = path.lastIndexOf(File.separator);
        // "/Work/Slides" gives "Slides". "/", or any path ending in a separator, gives "" and
        // takes the else branch. A path with no separator gives index -1, so the whole path is
        // used.
        String suffix = path.substring((index + 1), path.length());
        if (suffix.length() > 0) {
            this.owner.popup.setSourcePathLabel(suffix);
        } else {
            this.owner.popup.sourceNameView.setText(ImportSource.DROPBOX
                    .toString());
        }
    }

    @Override
    public final void onFirstChanged(String name) {

    }

}
