/*
 * Supplies slide thumbnails by position and tracks a selected index, a page count and capture-mode
 * listeners. The interface constants set a shared reference size of 1024 by 768, a 4:3 ratio.
 */
package com.obvotix.core.intents;

import com.obvotix.core.ThumbnailData;
import com.obvotix.core.export.CaptureMode;

/**
 * An object providing slide thumbnails
 */
public interface ThumbnailPager {

    static final float referenceWidth = 1024f;
    static final float referenceHeight = 768f;


    int getMaxIndex();

    void addListener(CaptureMode listener);
    void refresh();
    int getPageCount();
    void setSelectedIndex(int idx);
    int getSelectedIndex();
    void renameEntry(String oldName, String newName);

    ThumbnailData getThumbnail();
    ThumbnailData getThumbnail(int position);
    void reset();
}
