package com.obvotix.core.mcie2.actions;

import android.graphics.Matrix;
import android.view.View;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.puppets.LaserPointerPuppet;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.recording.mcie.GraphicPuppetAnimationManager;
import com.obvotix.core.recording.mcie.GraphicPuppetAnimationManager.IOnGraphicPuppetAnimMan2GraphicPuppetListener;
import com.obvotix.core.recording.mcie.GraphicSubTrack;
import com.obvotix.core.recording.mcie.GraphicTrack;
import com.obvotix.core.recording.mcie.LaserPointerTrack;
import com.obvotix.core.tools.laser.LaserPointerType;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.smartphones.display.ScreenLayout;

import java.util.ArrayList;

/**
 * GraphicPuppetAnimationPolicy encapsulates behavior differences for
 * GraphicPuppetAnimationManager operations (transforms, show/hide puppets, etc.).
 */
public final class GraphicPuppetAnimationPolicy implements ModePolicy {

    /**
     * Read once per instance, so the transforms chosen here follow the mode at construction.
     */
    private boolean newMode = false;

    public GraphicPuppetAnimationPolicy()
    {
        newMode = ExplainFiles.isExplainMode();
    }

    /**
     * Apply device scale transform on non-tablet devices based on mode.
     *
     * @param matrix the matrix to transform
     * @param downscale whether to downscale
     */
    public void applyDeviceTransform(Matrix matrix, boolean downscale)
    {
        // Tablets are never transformed, in either mode.
        if (!DeviceUtils.isTablet())
        {
            // Outside the new mode only portrait phones get the scale matrix. In the new mode only
            // landscape phones get the inverse. Any other orientation leaves the matrix unchanged.
            if (!newMode)
            {
                if (DeviceUtils.isPortrait())
                {
                    // postConcat applies the scale after whatever the matrix already holds.
                    matrix.postConcat(ScreenLayout.getScaleMatrix(downscale));
                }
            }
            else
            {
                if (DeviceUtils.isLandscape())
                {
                    matrix.postConcat(ScreenLayout.getInverseScaleMatrix(downscale));
                }
            }
        }
    }

    /**
     * Apply alternate transform (new mode only).
     *
     * @param matrix the matrix to transform
     */
    public void applyAlternateTransform(Matrix matrix)
    {
        if (newMode)
        {
            // The project service is not null-checked, so in the new mode a missing service
            // throws.
            ProjectService projectService = CoreServices.getInstance().getProjectService();
            matrix.postConcat(projectService.getThumbnailRenderer().getInverseScreenMatrix());
        }
    }

    /**
     * Apply track transform (new mode only).
     *
     * @param matrix the matrix to transform
     */
    private void applyTrackTransform(Matrix matrix)
    {
        if (newMode)
        {
            ProjectService projectService = CoreServices.getInstance().getProjectService();
            // postConcat applies the track matrix after the existing transform.
            matrix.postConcat(projectService.getThumbnailRenderer().getScreenMatrix());
        }
    }

    /**
     * Apply track transform (new mode) or laser pointer type.
     *
     * @param matrix the matrix to transform
     * @param track the graphic track
     * @param puppet the puppet to configure
     */
    private void applyLaserPointerTransform(Matrix matrix, GraphicTrack track, Puppet puppet)
    {
        // In the new mode only the track matrix is added and the pointer type is not set. Outside
        // it, the matrix is untouched, and track and puppet must be laser pointer types or the
        // casts throw ClassCastException.
        if (newMode)
        {
            ProjectService projectService = CoreServices.getInstance().getProjectService();
            matrix.postConcat(projectService.getThumbnailRenderer().getScreenMatrix());
        }
        else
        {
            LaserPointerType laserPointerType = ((LaserPointerTrack) track).getLaserPointerType();
            ((LaserPointerPuppet) puppet).setPointerType(laserPointerType);
        }
    }

    /**
     * Update puppet visibility from its creation frame (outside the new mode).
     *
     * @param currentFrameNumber the current frame number
     * @param listener the puppet animation listener
     * @param puppet the puppet to update
     */
    public void updatePuppetVisibility(long currentFrameNumber, IOnGraphicPuppetAnimMan2GraphicPuppetListener listener,
                                        Puppet puppet)
    {
        if (!newMode)
        {
            // Visible from the creation frame onward, inclusive: with creation frame 10 the puppet
            // shows at 10 and hides at 9.
            if (currentFrameNumber >= listener.graphicPuppetAnimMan2GraphicPuppetGetFrameNumberOfCreation())
            {
                // Visibility is set only on a change, and unlike the other visibility methods this
                // one never marks the display updated.
                if (puppet.getVisibility() != View.VISIBLE)
                {
                    puppet.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                if (puppet.getVisibility() != View.INVISIBLE)
                {
                    puppet.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Hide puppet after its removal frame (outside the new mode).
     *
     * @param manager the manager
     * @param currentFrameNumber the current frame number
     * @param puppet the puppet to potentially hide
     */
    public void hidePuppetAfterFrame(GraphicPuppetAnimationManager manager, long currentFrameNumber, Puppet puppet)
    {
        if (!newMode)
        {
            // Strictly greater: with removal frame 20 the puppet is still shown at 20 and hidden
            // from 21.
            if (currentFrameNumber > puppet.getRemovalFrame())
            {
                // The display is marked updated only when visibility actually changes.
                if (puppet.getVisibility() == View.VISIBLE)
                {
                    puppet.setVisibility(View.INVISIBLE);
                    manager.setDiplayUpdated(true);
                }
            }
        }
    }

    /**
     * Show puppet (outside the new mode).
     *
     * @param manager the manager
     * @param puppet the puppet to show
     */
    public void showPuppet(GraphicPuppetAnimationManager manager, Puppet puppet)
    {
        if (!newMode)
        {
            // Only INVISIBLE is turned visible; a GONE puppet stays GONE.
            if (puppet.getVisibility() == View.INVISIBLE)
            {
                puppet.setVisibility(View.VISIBLE);
                manager.setDiplayUpdated(true);
            }
        }
    }

    /**
     * Update sub track playback based on mode.
     *
     * @param manager the manager
     * @param tracks the graphic tracks
     * @param nextSubTrack the next sub track to play
     * @param activePuppet the active puppet
     * @param currentFrameNumber the current frame number
     */
    public void updateSubTrackPlayback(GraphicPuppetAnimationManager manager, ArrayList<GraphicTrack> tracks,
                                      GraphicSubTrack nextSubTrack,
                                      Puppet activePuppet, long currentFrameNumber)
    {
        if (newMode)
        {
            // tracks must be non-empty or get(0) throws. With start frame 100 the sub track plays
            // at 99 but not at 100.
            if (currentFrameNumber < tracks.get(0).getStartFrame() && nextSubTrack != null)
            {
                manager.playSubTrack(nextSubTrack);
            }
        }
        else
        {
            // Outside the new mode the sub track is never played; the active puppet is hidden
            // instead.
            if (activePuppet.getVisibility() == View.VISIBLE)
            {
                activePuppet.setVisibility(View.INVISIBLE);
                manager.setDiplayUpdated(true);
            }
        }
    }

    /**
     * Sync Z position (outside the new mode).
     *
     * @param manager the manager
     * @param listener the puppet animation listener
     * @param subTrack the sub track
     */
    public void syncZPosition(GraphicPuppetAnimationManager manager,
                             IOnGraphicPuppetAnimMan2GraphicPuppetListener listener,
                             GraphicSubTrack subTrack)
    {
        if (!newMode)
        {
            int zPosition = listener.graphicPuppetAnimMan2GraphicPuppetGetZPosition();
            // The sub track's z position wins: when it differs, the puppet is moved to it and the
            // display is marked updated.
            if (subTrack.mZPosition != zPosition)
            {
                manager.setDiplayUpdated(true);
                listener.graphicPuppetAnimMan2GraphicPuppetSetPuppetZPosition(subTrack.mZPosition);
            }
        }
    }

    /**
     * Restore puppet visibility (outside the new mode).
     *
     * @param puppet the puppet to restore
     */
    public void restorePuppetVisibility(Puppet puppet)
    {
        if (!newMode)
        {
            // Like showPuppet, but the display is not marked updated.
            if (puppet.getVisibility() == View.INVISIBLE)
            {
                puppet.setVisibility(View.VISIBLE);
            }
        }
    }
}
