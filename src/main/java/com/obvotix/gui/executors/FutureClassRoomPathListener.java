/*
 * Reacts to path changes from a Future Classroom path view. Only the second callback acts: it
 * saves the path as the last visited Future Classroom folder and puts that folder's name in the
 * popup's header.
 */
package com.obvotix.gui.executors;

import android.content.Context;

import com.obvotix.core.loading.AppSettings;
import com.obvotix.gui.StringChangeListener;
import com.obvotix.smartphones.sharing.ImportSource;

import java.io.File;

final class FutureClassRoomPathListener implements StringChangeListener {
    final TabChangeListener owner;

    FutureClassRoomPathListener(TabChangeListener listener) {
        this.owner = listener;
    }

    public final void onFirstChanged(String value) {
    }

    public final void onSecondChanged(String value) {
        AppSettings.getInstance((Context) this.owner.owner.contextRef.get());
        AppSettings.setFutureClassroomLastVisitedPath(value);
        int index = value.lastIndexOf(File.separator);
        // Example: "/Class/Maths" gives "Maths". "/Class/" gives an empty name, and the header
        // then shows the source's tag.
        String currDir = value.substring(index + 1, value.length());
        if (currDir.length() > 0) {
            this.owner.owner.showSourcePath(currDir);
        } else {
            this.owner.owner.sourceTypeText.setText(ImportSource.FUTURE_CLASS_ROOM.getTag());
        }
    }
}
