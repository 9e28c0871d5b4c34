/*
 * Result hook of the title dialog; it receives the dialog itself so the handler can dismiss it.
 */
package com.obvotix.gui.dialogs;

public interface ResultCallback {
    void onResult(VideoTitleDialog videoTitleDialog, boolean confirmed, String title);
}
