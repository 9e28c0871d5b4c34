/*
 * Callbacks a drawing view sends to a listener when a stroke's touch goes down or up, and when a
 * two-finger gesture takes over.
 */
package com.obvotix.core.tools.drawingtool;

import android.graphics.PointF;

public interface DrawingPuppetListener {

    void drawingView2DrawingPuppetTouchIsDown(PointF location);

    void drawingView2DrawingPuppetRemoveLastTrackIfRecordingInProgress();

    void drawingView2DrawingPuppetTouchIsUp();
}
