/*
 * On a click, moves the insert popup's open import source one folder up, or calls resetSourceLabel
 * instead when the path is already at its root. The source is chosen by the tag on sourceLabel.
 * For the FTP, Drive and Dropbox tabs, the stored tab path is cut at its last separator, the label
 * is updated, and the new path is stored with setPath and reloaded. Offline or not-ready sources
 * and the local photo and PDF libraries fall back to resetSourceLabel, and any other tag dismisses
 * the popup.
 */
package com.obvotix.gui.executors;

import android.content.Context;
import android.view.View;

import java.io.File;

import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.smartphones.sharing.ImportSource;

final class FolderClickListener implements View.OnClickListener
{
    final InsertObjectPopup outer;

    FolderClickListener(InsertObjectPopup popup)
    {
        this.outer = popup;
    }

    @Override
    public final void onClick(View view)
    {
        String folderName;
        int separatorIndex;
        String tabPath;
        String parentPath;
        String targetPath;
        int nameLength;
        // The label's tag records which source is open, and each branch compares it with one
        // ImportSource tag.
        if (this.outer.sourceLabel.getTag().toString().equals(ImportSource.FUTURE_CLASS_ROOM.getTag()))
        {
            // Moving up needs a network connection and available thumbLoader storage; otherwise
            // the click only resets the label.
            if (DeviceUtils.isNetworkConnected((Context) this.outer.contextRef.get()) && this.outer.thumbLoader.isStorageAvailable())
            {
                tabPath = this.outer.getPath("FCFTPTab");
                // The stored path is expected to hold a separator, and the parent is everything
                // before the last one: "/a/b" gives "/a", while "/a" gives "", which becomes the
                // root "/" below.
                separatorIndex = tabPath.lastIndexOf(File.separator);
                parentPath = this.outer.getPath("FCFTPTab").substring(0, separatorIndex);
                targetPath = parentPath;
                if (parentPath.isEmpty())
                {
                    targetPath = File.separator;
                }

                // Only a tab already at "/" has no parent, so the label is reset instead of moving
                // up.
                if (targetPath.equals(File.separator) && tabPath.equals(File.separator))
                {
                    this.outer.resetSourceLabel();
                }
                else
                {
                    // The label text comes from the last segment of the path being left, e.g. "b"
                    // for "/a/b"; an empty segment shows the source tag.
                    folderName = tabPath.substring(tabPath.lastIndexOf(File.separator) + 1, tabPath.length());
                    if (!folderName.isEmpty())
                    {
                        this.outer.showExportPath(folderName);
                    }
                    else
                    {
                        this.outer.sourceLabel.setText(ImportSource.FUTURE_CLASS_ROOM.getTag());
                    }

                    // The parent is saved as the last visited folder, stored as the tab's path and
                    // passed to thumbLoader so that it lists that folder.
                    AppSettings.getInstance((Context) this.outer.contextRef.get());
                    AppSettings.setFutureClassroomLastVisitedPath(targetPath);
                    this.outer.setPath("FCFTPTab", targetPath);
                    this.outer.thumbLoader.onFirstChanged(targetPath);
                }
            }
            else
            {
                this.outer.resetSourceLabel();
            }
        }
        else if (this.outer.sourceLabel.getTag().toString().equals(ImportSource.GOOGLE_DRIVE.getTag()))
        {
            // Same steps as the FTP branch, but gated on fileSourceLoader being stopped and using
            // the Drive settings and loader.
            if (DeviceUtils.isNetworkConnected((Context) this.outer.contextRef.get()) && this.outer.fileSourceLoader.isStopped())
            {
                tabPath = this.outer.getPath("GGdriveTab");
                separatorIndex = tabPath.lastIndexOf(File.separator);
                parentPath = this.outer.getPath("GGdriveTab").substring(0, separatorIndex);
                targetPath = parentPath;
                if (parentPath.isEmpty())
                {
                    targetPath = File.separator;
                }

                if (targetPath.equals(File.separator) && tabPath.equals(File.separator))
                {
                    this.outer.resetSourceLabel();
                }
                else
                {
                    folderName = tabPath.substring(tabPath.lastIndexOf(File.separator) + 1, tabPath.length());
                    if (!folderName.isEmpty())
                    {
                        this.outer.sourceLabel.setText(folderName);
                    }
                    else
                    {
                        this.outer.sourceLabel.setText(ImportSource.GOOGLE_DRIVE.toString());
                    }

                    AppSettings.getInstance((Context) this.outer.contextRef.get());
                    AppSettings.setGDriveLastVisPath(targetPath);
                    this.outer.setPath("GGdriveTab", targetPath);
                    this.outer.fileSourceLoader.onFirstChanged(targetPath);
                }
            }
            else
            {
                this.outer.resetSourceLabel();
            }
        }
        else if (this.outer.sourceLabel.getTag().toString().equals(ImportSource.DROPBOX.getTag()))
        {
            if (DeviceUtils.isNetworkConnected((Context) this.outer.contextRef.get()) && this.outer.insertHelper.getSession().syncLinkState())
            {
                tabPath = this.outer.getPath("DropboxTab");
                separatorIndex = tabPath.lastIndexOf(File.separator);
                parentPath = "";
                // An index of 0 or -1 leaves the parent empty, so "/a" gives "" and "/a/b" gives
                // "/a".
                if (separatorIndex > 0)
                {
                    parentPath = this.outer.getPath("DropboxTab").substring(0, separatorIndex);
                }

                this.outer.insertHelper.getCurrentPath();
                if (this.outer.getPath("DropboxTab").equals(File.separator))
                {
                    this.outer.resetSourceLabel();
                }
                else
                {
                    // Unlike the other branches, the label names the parent being entered: "a" for
                    // "/a/b", or the Dropbox name when the parent is empty.
                    String parentName = parentPath.substring(parentPath.lastIndexOf(File.separator) + 1, parentPath.length());
                    nameLength = parentName.length();
                    if (nameLength > 0)
                    {
                        this.outer.sourceLabel.setText(parentName);
                    }
                    else
                    {
                        this.outer.sourceLabel.setText(ImportSource.DROPBOX.toString());
                    }

                    // An empty parent is stored as is, and refreshSelectedTab reloads the tab for
                    // the new path.
                    this.outer.setPath("DropboxTab", parentPath);
                    this.outer.refreshSelectedTab();
                }
            }
            else
            {
                this.outer.resetSourceLabel();
            }
        }
        else if (this.outer.sourceLabel.getTag().toString().equals(ImportSource.PHOTO_LIBRARY.getTag())||this.outer.sourceLabel.getTag().toString().equals(ImportSource.PDF_LIBRARY.getTag()))
        {
            this.outer.resetSourceLabel();
        }
        else
        {
            // When no source tag matches, the click closes the popup.
            this.outer.dismissAnimated(null);
        }
    }
}
