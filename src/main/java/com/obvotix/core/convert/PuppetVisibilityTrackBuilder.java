package com.obvotix.core.convert;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.mcie2.types.MCVersion;
import com.obvotix.core.puppetactions.Task;
import com.obvotix.core.puppets.LaserPointerPuppet;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.recording.mcie.GraphicTrack;
import com.obvotix.core.recording.mcie2.trackmanagers.MCGraphicTrackManager;
import com.obvotix.core.recording.mcie2.tracktypes.MCFloatFrame;
import com.obvotix.core.recording.mcie2.tracktypes.MCFrameType;
import com.obvotix.core.recording.mcie2.tracktypes.MCITrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCRange;
import com.obvotix.core.recording.mcie2.tracktypes.MCSettingsType;
import com.obvotix.core.recording.mcie2.tracktypes.MCSubtrack;
import com.obvotix.core.utility.ViewTransforms;

import java.util.ArrayList;
import java.util.List;

/**
 * Handling new visibility track using puppet's animation and holding it in the visibility track
 */
public final class PuppetVisibilityTrackBuilder implements Task {

    /**
     * Rebuild visibility tracks of the puppets
     */
    @Override
    public void execute() {
        // Laser pointers are left out of this list and handled by the second loop below.
        List<Puppet> puppets = ViewTransforms.getPuppetsExcluding(LaserPointerPuppet.class);
        for (Puppet puppet : puppets) {
            // Getting puppet tracks
            MCGraphicTrackManager manager = puppet.getTrackManager();

            // A puppet without a track manager gets null for both values and is skipped.
            ArrayList<GraphicTrack> puppetTracks = manager != null ? manager.getGraphicPuppetAnimationManager().getTrackList() : null;
            MCITrack visibilityTrack = manager != null ? manager.getMCVisibilityTrack() : null;

            if (puppetTracks != null && visibilityTrack != null) {
                // An empty track list only sets the initial frame to visible and adds no
                // subtracks.
                if(puppetTracks.size() == 0) {
                    // This puppet never has been animated - always visible
                    initVisibleFrame(visibilityTrack);
                } else {
                    // Create subtracks according to puppet's animation - corresponding visibility
                    buildVisibilityFrames(visibilityTrack, puppetTracks);
                    // This runs after the frames are built because it appends the trailing hidden
                    // subtrack at the end.
                    extendVisibilityTrack(puppet);
                }
            }
        }

        // Laser pointers aren't part of puppet's array (from getPuppetsExcluding), but
        // their visibility has to be rebuilt as well
        for ( Puppet laser : CoreServices.getInstance().getSlideItem().getPuppetsOfType(LaserPointerPuppet.class) ) {
            // This follows the same rules as the puppet loop, applied to the laser pointers of the
            // current slide item.
            ArrayList<GraphicTrack> tracks = laser.getTrackManager().getGraphicPuppetAnimationManager().getTrackList();
            MCITrack visibilityTrack = laser.getTrackManager().getMCVisibilityTrack();

            if(tracks.size() == 0) {
                initVisibleFrame(visibilityTrack);
            } else {
                buildVisibilityFrames(visibilityTrack, tracks);
                extendVisibilityTrack(laser);
            }

        }
    }

    /**
     * Rebuild visibility track of puppet
     * @param puppet Selected puppet
     */
    private static void rebuildPuppetTrack(Puppet puppet) {
        // This has the same steps as the puppet loop in execute, for a single puppet.
        MCGraphicTrackManager manager = puppet.getTrackManager();

        ArrayList<GraphicTrack> puppetTracks = manager != null ? manager.getGraphicPuppetAnimationManager().getTrackList() : null;
        MCITrack visibilityTrack = manager != null ? manager.getMCVisibilityTrack() : null;

        if (puppetTracks != null && visibilityTrack != null) {
            if(puppetTracks.size() == 0) {
                // This puppet never has been animated - always visible
                initVisibleFrame(visibilityTrack);
            } else {
                // Create subtracks according to puppet's animation - corresponding visibility
                buildVisibilityFrames(visibilityTrack, puppetTracks);
                extendVisibilityTrack(puppet);
            }
        }
    }

    /**
     * Update visibility track - retrieve puppet's animation tracks and initialize new visibility track
     */
    private static void updateVisibilityTrack(Puppet puppet) {
        // This has the same steps as rebuildPuppetTrack, without the null checks on the manager
        // and its lists.
        ArrayList<GraphicTrack> puppetTracks = puppet.getTrackManager().getGraphicPuppetAnimationManager().getTrackList();
        MCITrack visibilityTrack = puppet.getTrackManager().getMCVisibilityTrack();

        if (puppetTracks.size() == 0) {
            // This puppet never has been animated - always visible
            initVisibleFrame(visibilityTrack);
        } else {
            // Creating subtracks according to puppet's animation - corresponding visibility
            buildVisibilityFrames(visibilityTrack, puppetTracks);
            extendVisibilityTrack(puppet);
        }
    }

    /**
     * Initialize visibility track - set its initial frames to visible
     * @param track Selected visibility track
     */
    private static void initVisibleFrame(MCITrack track) {
        // 1 means visible and 0 means hidden.
        track.setInitialFrame( new MCFloatFrame((float) 1) );
    }

    /**
     * Build new visibility frames according to selected puppet's animation tracks
     * @param visibilityTrack Selected visibility track to be initiated
     * @param tList Array list of current puppet animation's tracks
     */
    private static void buildVisibilityFrames(MCITrack visibilityTrack, ArrayList<GraphicTrack> tList) {
        int visibility;
        GraphicTrack iTrack = null;
        GraphicTrack prevTrack = null;

        // Tracks are walked in list order, and each one is compared with the one before it.
        for (int currIndex = 0; currIndex < tList.size(); ++currIndex) {
            iTrack = tList.get(currIndex);
            long iSFrame = iTrack.getStartFrame();
            // The start frame is narrowed from long to int.
            int currentStartFrame = (int)iSFrame;

            //--- Set initial visibility frame
            if (currIndex == 0) {
                // For example, a first track starting at frame 5 makes the puppet hidden (0) until
                // then. A start at 0 makes it visible (1).
                visibility = currentStartFrame > 0 ? 0 : 1;
                visibilityTrack.setInitialFrame(new MCFloatFrame(visibility));
            }

            //--- Frame where the previous animation track ends
            int visFrame;
            // prevTrack is null only on the first pass. That pass adds a visible subtrack at the
            // track's start.
            if (prevTrack != null) {
                long tFrame = prevTrack.getStartFrame();
                long duration = prevTrack.getNumberOfFrames();
                // For example, a previous track starting at 10 with 20 frames ends at 30.
                visFrame = (int)(tFrame + duration);
            } else {
                visFrame = 0;
            }

            //--- If frames are not connected - fill in a gap with invisibility
            if (prevTrack != null && currentStartFrame > visFrame && prevTrack.getNumberOfFrames() > 1) {
                // For example, if the previous track ends at 30 and the next starts at 40, the
                // track is hidden at 30 and visible again at 40. A previous track of one frame or
                // less never opens a gap.
                addVisibilitySubtrack(visibilityTrack, visFrame, 0);
                addVisibilitySubtrack(visibilityTrack, currentStartFrame, 1);

            } else if (prevTrack == null) {
                //--- Non-changing track - add visible subtrack

                addVisibilitySubtrack(visibilityTrack, currentStartFrame, 1);

            }

            //--- Make this animation track actual while next loop comes
            prevTrack = iTrack;
        }
    }

    /**
     * Extending track till the end of project (slide item)
     * @param laserPuppet Selected puppet
     */
    private static void extendVisibilityTrack(Puppet laserPuppet){
        // The last entry in the list is taken as the track that ends last.
        MCGraphicTrackManager manager = laserPuppet.getTrackManager();
        List<GraphicTrack> returnList = manager.getGraphicPuppetAnimationManager().getTrackList();
        GraphicTrack lastTrack = null;
        if ( returnList != null && returnList.size() > 0 ) {
            lastTrack = returnList.get( returnList.size() - 1 );
        }
        if (lastTrack==null ) {
            return;
        }
        // For example, with the last track ending at 90 and a 120-frame project, a hidden subtrack
        // is added at 90.
        long lastTrackEndTime = lastTrack.getStartFrame() + lastTrack.getNumberOfFrames();

        ProjectService slideItem = CoreServices.getInstance().getProjectService();
        long sliteItemEndTime = slideItem.getSlideRecordedLength();

        // No subtrack is added when the end is at or beyond frameCount - 1.
        if (lastTrackEndTime < sliteItemEndTime - 1) {
            MCSubtrack subtrack = new MCSubtrack(MCFrameType.MCFrameTypeFloat, MCSettingsType.MCSettingsStructTypeNone, new MCVersion(0, 1), new MCRange((int)(lastTrackEndTime), 1));
            subtrack.addFrame(new MCFloatFrame(0.0f));

            // This is appended with addSubtrackAtEnd, so it has to come after every subtrack
            // placed by buildVisibilityFrames.
            laserPuppet.getTrackManager().getMCIEGraphicPuppetAnimationManager().getMCVisibilityTrack().addSubtrackAtEnd(subtrack);
        }
    }

    /**
     * Set initial visibility frame of track
     * @param track Selected track for setting initial visibility frame
     * @param currentStartFrame Start frame of the animation track
     * @param visibility Value of visibility (0/1)
     */
    private static void setInitialVisibility(MCITrack track, int currentStartFrame, int visibility) {
        // This acts only at frame 0 and stores the inverted value, so 1 becomes 0 and 0 becomes 1.
        if (currentStartFrame == 0) {
            visibility = visibility > 0 ? 0 : 1;
            track.setInitialFrame(new MCFloatFrame( visibility) );
        }
    }

    /**
     * Add new subtrack to visibility track according to visibility value and frame
     * @param track Visibility track to be added new subtrack to
     * @param startFrame Starting frame
     * @param visibility Value of visibility (0/1)
     */
    private static void addVisibilitySubtrack(MCITrack track, int startFrame, int visibility) {
        // A one-frame subtrack is created at startFrame.
        MCSubtrack subTrack = new MCSubtrack(MCFrameType.MCFrameTypeFloat, MCSettingsType.MCSettingsStructTypeNone, new MCVersion(0, 1), new MCRange(startFrame, 1));
        subTrack.addFrame(new MCFloatFrame(visibility));

        // Subtracks are inserted by range order, so callers need not add them in frame order.
        track.addSubtrackWithRangeOrder(subTrack);
    }
}
