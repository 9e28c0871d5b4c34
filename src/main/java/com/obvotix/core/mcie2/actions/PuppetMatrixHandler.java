/*
 * Adjusts puppet transformation matrices according to the explain-mode check read at construction.
 * For tracks, it either appends the thumbnail renderer's screen matrix or, when disabled, copies
 * the laser pointer type from the track onto the puppet. For puppets on non-tablet devices, it
 * appends an inverse scale matrix in landscape when enabled, or a scale matrix in portrait when
 * disabled.
 */
package com.obvotix.core.mcie2.actions;

import android.graphics.Matrix;

import com.obvotix.core.CoreServices;
import com.obvotix.core.puppets.LaserPointerPuppet;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.recording.mcie.GraphicTrack;
import com.obvotix.core.recording.mcie.LaserPointerTrack;
import com.obvotix.core.tools.laser.LaserPointerType;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.smartphones.display.ScreenLayout;

public final class PuppetMatrixHandler implements ModePolicy {

    private boolean enabled = false;

    public PuppetMatrixHandler() {
        enabled = ExplainFiles.isExplainMode();
    }

    public final void applyTrackMatrix(Matrix trackMatrix, GraphicTrack track, Puppet puppet) {
        if (enabled) {
            // postConcat applies the screen matrix after the existing transform and mutates
            // trackMatrix in place.
            trackMatrix.postConcat(CoreServices.getInstance().getProjectService().getThumbnailRenderer().getScreenMatrix());
        }
        else {
            // When disabled, track must be a LaserPointerTrack and puppet a LaserPointerPuppet, or
            // the casts throw ClassCastException; trackMatrix stays unchanged in this branch.
            LaserPointerType laserPointerType = ((LaserPointerTrack) track).getLaserPointerType();
            ((LaserPointerPuppet) puppet).setPointerType(laserPointerType);
        }
    }

    public final void applyPuppetMatrix(Matrix transMatrix, boolean isIPadRetina) {
        // Tablets get no change in either mode, and neither do orientations that do not match the
        // current mode.
        if (!DeviceUtils.isTablet()) {
            if (enabled) {
                if (DeviceUtils.isLandscape()) {
                    transMatrix.postConcat(ScreenLayout.getInverseScaleMatrix(isIPadRetina));
                }
            }
            else {
                if (DeviceUtils.isPortrait()) {
                    transMatrix.postConcat(ScreenLayout.getScaleMatrix(isIPadRetina));
                }
            }
        }
    }
}
