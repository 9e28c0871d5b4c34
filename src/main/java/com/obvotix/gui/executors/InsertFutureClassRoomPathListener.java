/*
 * Keeps the FTP tab's label and saved location in step with its path view: each onSecondChanged
 * stores the path in AppSettings before the label changes, while onFirstChanged does nothing.
 */
package com.obvotix.gui.executors;

import android.content.Context;

import java.io.File;

import com.obvotix.core.loading.AppSettings;
import com.obvotix.gui.StringChangeListener;
import com.obvotix.smartphones.sharing.ImportSource;

/**
 * Like InsertDropboxPathListener but for FCFTPTab. Non-empty names go through showExportPath, and the
 * root shows the source tag.
 */
final class InsertFutureClassRoomPathListener implements StringChangeListener
{
    final InsertTabChangeListener parent;

    InsertFutureClassRoomPathListener(InsertTabChangeListener listener)
    {
        this.parent = listener;
    }

    @Override
    public final void onFirstChanged(String path)
    {
    }

    @Override
    public final void onSecondChanged(String path)
    {
        AppSettings.getInstance((Context) this.parent.outer.contextRef.get());
        AppSettings.setFutureClassroomLastVisitedPath(path);
        // The name is the text after the last separator, e.g. "y" for "/x/y"; "/" gives an empty
        // name.
        String folderName = path.substring(path.lastIndexOf(File.separator) + 1, path.length());
        if (folderName.length() > 0)
        {
            this.parent.outer.showExportPath(folderName);
        }
        else
        {
            this.parent.outer.sourceLabel.setText(ImportSource.FUTURE_CLASS_ROOM.getTag());
        }
    }
}
