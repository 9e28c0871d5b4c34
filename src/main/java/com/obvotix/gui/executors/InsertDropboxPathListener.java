/*
 * Path listener that the Dropbox tab attaches on non-tablet devices. Each second-kind change saves
 * the path as Dropbox's last visited one and labels the popup with its last segment; first changes
 * are ignored.
 */
package com.obvotix.gui.executors;

import android.content.Context;

import java.io.File;

import com.obvotix.core.loading.AppSettings;
import com.obvotix.gui.StringChangeListener;
import com.obvotix.smartphones.sharing.ImportSource;

final class InsertDropboxPathListener implements StringChangeListener
{
    final InsertTabChangeListener parent;

    InsertDropboxPathListener(InsertTabChangeListener listener)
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
        AppSettings.getInstance((Context)this.parent.outer.contextRef.get());
        AppSettings.setDropboxLastVisPath(path);
        // For example, "/a/b" shows "b", while "/" leaves an empty segment and shows the Dropbox
        // name.
        String folderName = path.substring(path.lastIndexOf(File.separator) + 1, path.length());
        if (folderName.length() > 0)
        {
            this.parent.outer.sourceLabel.setText(folderName);
        }
        else
        {
            this.parent.outer.sourceLabel.setText(ImportSource.DROPBOX.toString());
        }

    }
}
