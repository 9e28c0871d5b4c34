/*
 * Does the background work for one grid cell. It resolves the entry at the given position to
 * project info, reads an optional duration from a matching .txt file, formats the project's date,
 * and loads and rounds a matching thumbnail image. The results go back through
 * adapter.loadThumbnail together with the view and holder; the adapter's placeholder bitmap is
 * used when no image loads. The adapter's entries, allFolders, otherFolders and rootFolder are
 * read as shared state, so their contents when run executes decide the result.
 */
package com.obvotix.core.gallery;

import android.graphics.Bitmap;
import android.view.View;

import com.obvotix.core.storage.ProjectStorage;
import com.obvotix.core.utility.BitmapUtils;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.core.utility.FileEntry;
import com.obvotix.core.utility.FileUtils;
import com.obvotix.core.utility.TimeFormat;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

// Reads the thumbnail, date and duration of one project entry and hands them to the adapter
final class ThumbnailLoader implements Runnable
{
    final ProjectGridAdapter adapter;
    final int position;
    final View view;
    final FileListViewHolder holder;
    
    ThumbnailLoader(ProjectGridAdapter adapter, int position, View view, FileListViewHolder holder)
    {
        this.adapter = adapter;
        this.position = position;
        this.view = view;
        this.holder = holder;
    }
    
    @Override
    public final void run()
    {
        // Stays 0 unless a duration file is found and read, so entries without one get a zero
        // timecode.
        long newDurationTime = 0;
        Bitmap newThumbnail;
        String fileName;
        FileEntry fileProject;
        String newDate;
        String newDuration;
        File projectDir;
        int fileNo;
        // A position past the current entry list, or a null allFolders, means nothing is loaded
        // and the holder is left as it is.
        if (position < adapter.entries.size() && adapter.allFolders != null)
        {
            String fileNameWithExtension = adapter.entries.get(position);
            fileName = ExplainFiles.stripExtension(fileNameWithExtension);
            String shortDir;
            // An empty rootFolder means files sit directly under the data directory. Otherwise the
            // folder is wrapped in separators, so "Work" becomes "/Work/".
            if (adapter.rootFolder != null && adapter.rootFolder == "") {
                shortDir = "";
            } else {
                shortDir = File.separator+adapter.rootFolder+File.separator;
            }
            boolean isExplain = ExplainFiles.isExplainName(fileNameWithExtension);

            // Explain entries are looked up through a different ProjectStorage class, with name
            // and directory passed separately instead of joined.
            if (isExplain)
            {
                fileProject = com.obvotix.core.project.loader.ProjectStorage.getProjectInfo(fileNameWithExtension, shortDir);
            }
            else
            {
                String shortName = shortDir+fileNameWithExtension;
                fileProject = ProjectStorage.getProjectInfo(shortName);
            }
            // Without project info there is no callback at all, not even with the placeholder.
            if (fileProject != null)
            { 
                if (adapter.otherFolders.size() > 0)
                {
                    // The duration file is found by exact name, fileName plus ".txt", in
                    // otherFolders.
                    fileNo = adapter.otherFolders.indexOf(fileName+".txt");
                    if (fileNo != -1)
                    {
                        String otherDir;
                        // An empty directory part falls back to one separator so the path still
                        // joins, e.g. data dir + "/" + "demo.txt".
                        if (shortDir == null || shortDir == "") {
                            otherDir = File.separator;
                        } else {
                            otherDir = shortDir;
                        }
                        String timeFile = ProjectStorage.getProjectsDataDir().getAbsolutePath() + otherDir + adapter.otherFolders.get(fileNo);
                        String timeText = FileUtils.readFirstLine(timeFile);
                        // The first line has to parse as an integer. Integer.valueOf throws
                        // NumberFormatException otherwise, and that exception propagates out of
                        // run.
                        if (timeText != null) {
                            newDurationTime = Integer.valueOf(timeText);
                        }
                    }
                }
                // The size field is used as milliseconds since the epoch. It is formatted as
                // day-month-year in the default time zone, e.g. 0 gives "01-01-1970" under UTC.
                Date dat = new Date(fileProject.size);
                SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                newDuration = TimeFormat.formatTimecode(newDurationTime);
                newDate = format.format(dat);
                // Thumbnails are .png for Explain entries and .bmp for all others, matched by
                // exact name in allFolders.
                if (isExplain)
                {
                    fileNo = adapter.allFolders.indexOf(fileName+".png");
                }
                else
                {
                    fileNo = adapter.allFolders.indexOf(fileName+".bmp");
                }
                if (fileNo != -1)
                {
                    String imageDir;
                    if (shortDir == null || shortDir == "") {
                        imageDir = File.separator;
                    } else {
                        imageDir = shortDir;
                    }
                    projectDir = ProjectStorage.getProjectsDataDir();
                    String thumbnailPath = null;
                    Bitmap projectBitmap = null;
                    // Without a data directory no path is built and the bitmap stays null, so the
                    // placeholder is used.
                    if (projectDir != null)
                    {
                        thumbnailPath = projectDir.getAbsolutePath() + imageDir + adapter.allFolders.get(fileNo);
                    }
                    if (projectDir != null)
                    {
                        projectBitmap = BitmapUtils.loadBitmap(thumbnailPath);
                    }
                    
                    // Only a decoded bitmap is rounded and sent; returning here skips the
                    // placeholder call below.
                    if (projectBitmap != null)
                    {
                        newThumbnail = BitmapUtils.roundCorners(projectBitmap);
                        adapter.loadThumbnail(view, holder, newThumbnail, fileName, newDate, newDuration);
                        return;
                    }
                }
                // Reached when no image file matches or when the image fails to load.
                adapter.loadThumbnail(view, holder, adapter.placeholderBitmap, fileName, newDate, newDuration);
            }
        }
    }
}
