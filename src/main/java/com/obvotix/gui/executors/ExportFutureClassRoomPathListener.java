/*
 * Handset path-bar listener for the Future Classroom tab. It stores the new path as the last
 * visited folder in the app settings. It then labels the source with the path's final segment, or
 * with the source's tag when that segment is empty.
 */
package com.obvotix.gui.executors;

import android.content.Context;

import com.obvotix.core.loading.AppSettings;
import com.obvotix.gui.StringChangeListener;
import com.obvotix.smartphones.sharing.ImportSource;

import java.io.File;

final class ExportFutureClassRoomPathListener implements StringChangeListener {
    final ExportTabChangeListener owner;

    ExportFutureClassRoomPathListener(ExportTabChangeListener listener) {
        this.owner = listener;
    }

    @Override
    public final void onSecondChanged(String path) {
        AppSettings.getInstance((Context) this.owner.popup.contextRef.get());
        AppSettings.setFutureClassroomLastVisitedPath(path);
        int index = path.lastIndexOf(File.separator);
        // "/class/math" gives the suffix "math", while "/" gives an empty suffix. Unlike the
        // Dropbox listener, the fallback label uses getTag instead of toString.
        String suffix = path.substring((index + 1), path.length());
        if (suffix.length() > 0) {
            this.owner.popup.setSourcePathLabel(suffix);
        } else {
            this.owner.popup.sourceNameView.setText(ImportSource.FUTURE_CLASS_ROOM
                    .getTag());
        }
    }

    @Override
    public final void onFirstChanged(String name) {

    }
}
