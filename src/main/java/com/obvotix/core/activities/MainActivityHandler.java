/*
 * Handler that turns integer message codes into actions on the main activity. The actions are
 * selecting the hand tool, silently clicking the draw tool, starting camera capture, asking the
 * media scanner to index a file, adding a camera video object to the current slide, and enabling
 * or disabling the record button. Codes 4 and 6 also need a Bundle carrying a named key. Codes
 * outside 1 to 6 do nothing beyond the base handleMessage call.
 */
package com.obvotix.core.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obvotix.core.storage.ProjectStorage;
import com.obvotix.explaineverything.R;

import java.io.File;

@SuppressLint("HandlerLeak")
final class MainActivityHandler extends Handler
{
    final MainActivity activity;

    private MainActivityHandler(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                activity.selectHandTool();
                break;
            case 2:
                activity.clickDrawToolSilently();
                break;
            case 3:
                activity.startCameraCapture();
                break;
            case 4:
                Bundle scanData = msg.getData();
                // A missing Bundle or a missing key skips the broadcast. The key's string is
                // treated as a file path and wrapped in a file URI for the scanner intent.
                if (scanData != null && scanData.containsKey("MediaScanReqKey")) {
                    Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(scanData.getString("MediaScanReqKey"))));
                    activity.sendBroadcast(intent);
                }
                break;
            case 5:
                // The field is overwritten on every code 5 message, so a failed creation leaves it
                // null.
                activity.cameraImageFile = ProjectStorage.createMovieFile();
                // If no file could be created, no camera video object is added.
                if (activity.cameraImageFile != null) {
                    activity.getProject().getCurrentSlide().addCameraPuppet(activity.cameraImageFile.getAbsolutePath());
                }
                break;
            case 6:
                Bundle recordButtonData = msg.getData();
                // The boolean under GlobalRecBtnState becomes the button's enabled state. Without
                // the key, or when the layout has no record_button, nothing changes.
                if (recordButtonData != null && recordButtonData.containsKey("GlobalRecBtnState")) {
                    boolean enabled = recordButtonData.getBoolean("GlobalRecBtnState");
                    View button = activity.findViewById(R.id.record_button);
                    if (button != null) {
                        button.setEnabled(enabled);
                    }
                }
                break;
        }
    }

    // The byte parameter only distinguishes this constructor from the private one
    MainActivityHandler(MainActivity activity, byte unused)
    {
        this(activity);
    }
}
