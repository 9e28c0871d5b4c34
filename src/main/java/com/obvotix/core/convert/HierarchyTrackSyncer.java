/*
 * Rebuilds the canvas family's hierarchy track from the puppets' graphic animation tracks. execute
 * clears that track, then walks each puppet's graphic subtracks. At every frame where a subtrack's
 * z-position differs from the one before it, it adds a one-frame hierarchy subtrack holding a
 * snapshot of the whole puppet order at that frame, skipping locations that already have one. Each
 * snapshot files background puppets under canvas layer 0, other non-laser puppets under layer 1
 * and laser pointer puppets under layer 2, each ordered by z-position through a TreeMap. The
 * track's initial frame is then copied from its first subtrack, the live order is pushed to the
 * slide item's canvas family, and TrackUtils checks the result; the private static helpers repeat
 * or split out steps of execute and keep no fields, reaching everything through the CoreServices
 * singleton.
 */
package com.obvotix.core.convert;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.mcie2.types.MCVersion;
import com.obvotix.core.puppetactions.Task;
import com.obvotix.core.puppets.LaserPointerPuppet;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.recording.mcie.GraphicSubTrack;
import com.obvotix.core.recording.mcie.GraphicTrack;
import com.obvotix.core.recording.mcie.ISubTrack;
import com.obvotix.core.recording.mcie2.trackmanagers.MCGraphicTrackManager;
import com.obvotix.core.recording.mcie2.tracktypes.MCFrameType;
import com.obvotix.core.recording.mcie2.tracktypes.MCHierarchyFrame;
import com.obvotix.core.recording.mcie2.tracktypes.MCHierarchyFrameLayer;
import com.obvotix.core.recording.mcie2.tracktypes.MCITrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCRange;
import com.obvotix.core.recording.mcie2.tracktypes.MCSettingsType;
import com.obvotix.core.recording.mcie2.tracktypes.MCSubtrack;
import com.obvotix.core.utility.TrackUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Rebuilds the hierarchy (z-order) track so that whenever any puppet changes
 * its z-position in a keyed animation, a corresponding hierarchy keyframe is
 * recorded.
 */
public final class HierarchyTrackSyncer implements Task {

    /**
     * Runs the whole rebuild in one pass. The hierarchy track is cleared first so the
     * duplicate-location check below only sees subtracks added during this run. The initial frame
     * is set once for each puppet that has a graphic track list, so the last such puppet decides
     * it: a snapshot of the live order when its list is empty, otherwise a copy of the first
     * hierarchy subtrack's frame. Puppets whose track manager or track list is null are skipped
     * entirely.
     */
    @Override
    public void execute() {
        ProjectService lProjectService = CoreServices.getInstance().getProjectService();
        List<Puppet> lPuppets = lProjectService.getPuppetManager().getPuppetsOfType(Puppet.class);

        // reset/clear the hierarchy track
        lProjectService.getPuppetManager().getCanvasFamily().getTrackManager().clearTrack();

        // Declared outside the loop and reassigned for every puppet.
        List<GraphicTrack> lGraphicTrackList;
        for (Puppet lPuppet : lPuppets) {
            MCGraphicTrackManager lTrackManager = lPuppet.getTrackManager();
            // A null track manager yields a null list, which the following check treats as nothing
            // to do for this puppet.
            lGraphicTrackList = (lTrackManager != null) ? lTrackManager.getGraphicPuppetAnimationManager().getTrackList() : null;
            if (lGraphicTrackList != null) {
                // An empty list still resets the initial hierarchy frame to the current on-canvas
                // order, then moves to the next puppet, bypassing the initial-frame copy at the
                // end of this block.
                if (lGraphicTrackList.size() == 0) {
                    // No graphic track so set the initial stack position.
                    MCHierarchyFrame lHierarchyFrame = buildCurrentHierarchyFrame();
                    CoreServices.getInstance().getProjectService().getPuppetManager().getCanvasFamily().getTrackManager().getHierarchyTrack().setInitialFrame(lHierarchyFrame);
                    continue;
                }
                for (int i = 0; i < lGraphicTrackList.size(); i++) {
                    GraphicTrack lGraphicTrack = lGraphicTrackList.get(i);
                    // Starting at -1 makes the first subtrack of each graphic track count as a
                    // change and get a hierarchy frame, unless its own z-position is -1. The value
                    // is reset for every graphic track, so a change is only detected within one
                    // track, not across the gap between two tracks.
                    byte lLastZPosition = -1;
                    int lFrameCount = 0;
                    List<ISubTrack> lGraphicSubTrackList = lGraphicTrack.getSubTrackList();
                    for (ISubTrack lGraphicSubTrack : lGraphicSubTrackList) {
                        // Example: a graphic track starting at frame 10 with subtrack z-positions
                        // 3, 3, 5, 5 produces locations 10 (first subtrack) and 12 (change from 3
                        // to 5); the subtracks at offsets 1 and 3 match their predecessor and add
                        // nothing.
                        if (lLastZPosition != ((GraphicSubTrack) lGraphicSubTrack).mZPosition) {
                            // lFrameCount equals this subtrack's index in its graphic track, which
                            // is its frame offset from the track's start; the sum is narrowed to
                            // int before it is compared below.
                            int lHierarchyFrameLoc = (int) (lGraphicTrack.getStartFrame() + lFrameCount);

                            // Check if the track is already there, if so, there's no need to add the track.
                            boolean lTrackFound = false;
                            // Re-read on every change so the scan sees subtracks added earlier in
                            // this same pass, including those from other puppets; the first change
                            // to reach a given location supplies its snapshot and later ones at
                            // that location are skipped.
                            MCITrack lHierarchyTrack = CoreServices.getInstance().getProjectService().getPuppetManager().getCanvasFamily().getTrackManager().getHierarchyTrack();
                            for (int j = 0; j < lHierarchyTrack.getSubtracksCount(); j++) {
                                if (lHierarchyTrack.getSubtrack(j).mRange.mLocation == lHierarchyFrameLoc) {
                                    lTrackFound = true;
                                    break;
                                }
                            }

                            if (!lTrackFound) {
                                // Widened to long because puppetsAtFrame and laserPuppetsAtFrame
                                // take the frame as long.
                                long lFrame = lHierarchyFrameLoc;

                                // Create and add the new hierarchy frame snapshot.
                                com.obvotix.core.mcie2.layers.CanvasFamily lCanvasFamily = CoreServices.getInstance().getProjectService().getPuppetManager().getCanvasFamily();
                                ArrayList<Puppet> lLayerPuppetList = new ArrayList<Puppet>();

                                // Create layer puppet list
                                ArrayList<Puppet> lPuppetList = puppetsAtFrame(lFrame);
                                // Moves background puppets out of the z-ordered list into
                                // lLayerPuppetList. After each removal the iterator is recreated,
                                // so the scan restarts from the head; earlier non-background
                                // puppets are revisited but removed ones are gone, so the loop
                                // ends once no background puppet remains, and both lists keep
                                // their lowest-first z-order.
                                Iterator<Puppet> iterator = lPuppetList.iterator();
                                while (iterator.hasNext()) {
                                    Puppet p = iterator.next();
                                    if (p.isBackground()) {
                                        iterator.remove();
                                        iterator = lPuppetList.iterator();
                                        lLayerPuppetList.add(p);
                                    }
                                }

                                ArrayList<UUID> lLayerUUIDList = collectUuids(lLayerPuppetList);
                                // The three groups are filed under the ids of canvas layers 0, 1
                                // and 2 as they are now, while the puppet lists are worked out for
                                // lFrame.
                                UUID lLayerId = lCanvasFamily.getLayer(0).getUniqueID();
                                // The count passed is the list size, so it always equals the
                                // number of ids in lLayerUUIDList.
                                MCHierarchyFrameLayer lLayer = new MCHierarchyFrameLayer(lLayerId, lLayerUUIDList, lLayerPuppetList.size());

                                // Create stage puppet list
                                ArrayList<UUID> lStageUUIDList = collectUuids(lPuppetList);
                                UUID lStageId = lCanvasFamily.getLayer(1).getUniqueID();
                                // The stage gets whatever non-laser, non-background puppets remain
                                // after the split, still lowest z first.
                                MCHierarchyFrameLayer lStage = new MCHierarchyFrameLayer(lStageId, lStageUUIDList, lPuppetList.size());

                                // Create stack puppet list
                                ArrayList<Puppet> lStackPuppetList = laserPuppetsAtFrame(lFrame);
                                ArrayList<UUID> lStackUUIDList = collectUuids(lStackPuppetList);
                                UUID lStackId = lCanvasFamily.getLayer(2).getUniqueID();
                                MCHierarchyFrameLayer lStack = new MCHierarchyFrameLayer(lStackId, lStackUUIDList, lStackPuppetList.size());

                                MCHierarchyFrame lHierarchyFrame = new MCHierarchyFrame(lLayer, lStage, lStack);
                                // The subtrack is anchored at lHierarchyFrameLoc, the same value
                                // the duplicate check compares with mRange.mLocation, and receives
                                // the single snapshot built above.
                                MCSubtrack hierarchySubtrack = new MCSubtrack(MCFrameType.MCFrameStructTypeHierarchy, MCSettingsType.MCSettingsStructTypeNone, new MCVersion(0, 1), new MCRange(lHierarchyFrameLoc, 1));
                                hierarchySubtrack.addFrame(lHierarchyFrame);

                                CoreServices.getInstance().getProjectService().getPuppetManager().getCanvasFamily()
                                        .getTrackManager().getHierarchyTrack().addSubtrackWithRangeOrder(hierarchySubtrack);
                            }
                        }
                        // Counted for every subtrack, changed or not, so lFrameCount stays equal
                        // to the next subtrack's offset; lLastZPosition is updated only after the
                        // check so the next subtrack is compared against this one.
                        lFrameCount++;
                        lLastZPosition = ((GraphicSubTrack) lGraphicSubTrack).mZPosition;
                    }
                }

                // After all graphic tracks of this puppet, the initial frame becomes a new
                // MCHierarchyFrame built from the first subtrack's first frame, so the track's
                // starting state matches its first hierarchy subtrack. Which subtrack sits at
                // index 0 depends on where addSubtrackWithRangeOrder placed each one.
                MCITrack lHierarchyTrack = CoreServices.getInstance().getProjectService().getPuppetManager().getCanvasFamily().getTrackManager().getHierarchyTrack();
                MCHierarchyFrame lNewInitialFrame = new MCHierarchyFrame((MCHierarchyFrame) lHierarchyTrack.getSubtrack(0).getFrame(0));
                lHierarchyTrack.setInitialFrame(lNewInitialFrame);
            }
        }

        // Once every puppet is processed, the live on-canvas order is rebuilt and applied to the
        // canvas family reached through getSlideItem, not through the project service's puppet
        // manager used above.
        MCHierarchyFrame lHierarchyFrame = buildCurrentHierarchyFrame();
        CoreServices.getInstance().getSlideItem().getCanvasFamily().setFrame(lHierarchyFrame);

        // Checks run last, on the fully rebuilt track.
        TrackUtils.checkHierarchyTrack(CoreServices.getInstance().getProjectService().getPuppetManager().getCanvasFamily().getTrackManager().getHierarchyTrack());
    }

    /**
     * Performs, for one puppet, the same steps as the body of execute's loop: nothing happens for
     * a null track manager or null list, an empty list resets the initial frame to the live order,
     * and otherwise hierarchy subtracks are added at each z-position change before the initial
     * frame is copied from subtrack 0. It does not clear the hierarchy track, so subtracks already
     * present at a location block new ones there.
     */
    private static void rebuildPuppetFrames(Puppet puppet) {
        // Cycle the puppet's graphic track(s) and create a unique hierarchy frame for
        // each z-position change.
        MCGraphicTrackManager lTrackManager = puppet.getTrackManager();
        List<GraphicTrack> lGraphicTrackList = (lTrackManager != null) ? lTrackManager.getGraphicPuppetAnimationManager().getTrackList() : null;
        if (lGraphicTrackList != null) {
            if (lGraphicTrackList.size() == 0) {
                // No graphic track so set the initial stack position.
                MCHierarchyFrame lHierarchyFrame = buildCurrentHierarchyFrame();
                CoreServices.getInstance().getProjectService().getPuppetManager().getCanvasFamily().getTrackManager().getHierarchyTrack().setInitialFrame(lHierarchyFrame);
            } else {
                for (int i = 0; i < lGraphicTrackList.size(); i++) {
                    GraphicTrack lGraphicTrack = lGraphicTrackList.get(i);
                    // As in execute, -1 makes the first subtrack of each track a change unless its
                    // z-position is -1.
                    byte lLastZPosition = -1;
                    int lFrameCount = 0;
                    List<ISubTrack> lGraphicSubTrackList = lGraphicTrack.getSubTrackList();
                    for (ISubTrack lGraphicSubTrack : lGraphicSubTrackList) {
                        if (lLastZPosition != ((GraphicSubTrack) lGraphicSubTrack).mZPosition) {
                            int lHierarchyFrameLoc = (int) (lGraphicTrack.getStartFrame() + lFrameCount);

                            // Check if the track is already there, if so, there's no need to add the track.
                            boolean lTrackFound = false;
                            // The same exact-location test that hasSubtrackAt performs, written
                            // inline.
                            MCITrack lHierarchyTrack = CoreServices.getInstance().getProjectService().getPuppetManager().getCanvasFamily().getTrackManager().getHierarchyTrack();
                            for (int j = 0; j < lHierarchyTrack.getSubtracksCount(); j++) {
                                if (lHierarchyTrack.getSubtrack(j).mRange.mLocation == lHierarchyFrameLoc) {
                                    lTrackFound = true;
                                    break;
                                }
                            }

                            if (!lTrackFound) {
                                long lFrame = lHierarchyFrameLoc;

                                // Create and add the new hierarchy frame snapshot.
                                com.obvotix.core.mcie2.layers.CanvasFamily lCanvasFamily = CoreServices.getInstance().getProjectService().getPuppetManager().getCanvasFamily();
                                ArrayList<Puppet> lLayerPuppetList = new ArrayList<Puppet>();

                                // Create layer puppet list
                                ArrayList<Puppet> lPuppetList = puppetsAtFrame(lFrame);
                                // Same restart-on-removal split as in execute; both lists keep
                                // their z-order.
                                Iterator<Puppet> iterator = lPuppetList.iterator();
                                while (iterator.hasNext()) {
                                    Puppet p = iterator.next();
                                    if (p.isBackground()) {
                                        iterator.remove();
                                        iterator = lPuppetList.iterator();
                                        lLayerPuppetList.add(p);
                                    }
                                }

                                ArrayList<UUID> lLayerUUIDList = collectUuids(lLayerPuppetList);
                                UUID lLayerId = lCanvasFamily.getLayer(0).getUniqueID();
                                MCHierarchyFrameLayer lLayer = new MCHierarchyFrameLayer(lLayerId, lLayerUUIDList, lLayerPuppetList.size());

                                // Create stage puppet list
                                ArrayList<UUID> lStageUUIDList = collectUuids(lPuppetList);
                                UUID lStageId = lCanvasFamily.getLayer(1).getUniqueID();
                                MCHierarchyFrameLayer lStage = new MCHierarchyFrameLayer(lStageId, lStageUUIDList, lPuppetList.size());

                                // Create stack puppet list
                                ArrayList<Puppet> lStackPuppetList = laserPuppetsAtFrame(lFrame);
                                ArrayList<UUID> lStackUUIDList = collectUuids(lStackPuppetList);
                                UUID lStackId = lCanvasFamily.getLayer(2).getUniqueID();
                                MCHierarchyFrameLayer lStack = new MCHierarchyFrameLayer(lStackId, lStackUUIDList, lStackPuppetList.size());

                                MCHierarchyFrame lHierarchyFrame = new MCHierarchyFrame(lLayer, lStage, lStack);
                                MCSubtrack hierarchySubtrack = new MCSubtrack(MCFrameType.MCFrameStructTypeHierarchy, MCSettingsType.MCSettingsStructTypeNone, new MCVersion(0, 1), new MCRange(lHierarchyFrameLoc, 1));
                                hierarchySubtrack.addFrame(lHierarchyFrame);

                                CoreServices.getInstance().getProjectService().getPuppetManager().getCanvasFamily()
                                        .getTrackManager().getHierarchyTrack().addSubtrackWithRangeOrder(hierarchySubtrack);
                            }
                        }
                        // Keeps lFrameCount equal to the subtrack offset used for the next
                        // location.
                        lFrameCount++;
                        lLastZPosition = ((GraphicSubTrack) lGraphicSubTrack).mZPosition;
                    }
                }

                // Reached only when the puppet's list was non-empty.
                MCITrack lHierarchyTrack = CoreServices.getInstance().getProjectService().getPuppetManager().getCanvasFamily().getTrackManager().getHierarchyTrack();
                MCHierarchyFrame lNewInitialFrame = new MCHierarchyFrame((MCHierarchyFrame) lHierarchyTrack.getSubtrack(0).getFrame(0));
                lHierarchyTrack.setInitialFrame(lNewInitialFrame);
            }
        }
    }

    /**
     * Sets the initial frame to the live order from buildCurrentHierarchyFrame, the step execute
     * and rebuildPuppetFrames take for a puppet with an empty graphic track list.
     */
    private static void resetInitialFrame() {
        MCHierarchyFrame lHierarchyFrame = buildCurrentHierarchyFrame();
        CoreServices.getInstance().getProjectService().getPuppetManager().getCanvasFamily().getTrackManager().getHierarchyTrack().setInitialFrame(lHierarchyFrame);
    }

    /**
     * Build the current hierarchy frame based on the current stacking and stage order of the puppets.
     *
     * @return The hierarchy frame for the current frame.
     */
    private static MCHierarchyFrame buildCurrentHierarchyFrame() {
        // Unlike the keyed snapshots, this one takes puppet order straight from ViewTransforms and
        // the slide item, with no frame argument and no z-position lookup.
        com.obvotix.core.mcie2.layers.CanvasFamily lCurrentCanvasFamily = CoreServices.getInstance().getProjectService().getPuppetManager().getCanvasFamily();
        ArrayList<Puppet> lLayerPuppets = new ArrayList<Puppet>();

        // Create stage puppet list
        ArrayList<Puppet> lStagePuppets = new ArrayList<Puppet>(com.obvotix.core.utility.ViewTransforms.getPuppetsExcluding(LaserPointerPuppet.class));
        // Same restart-on-removal split as elsewhere: background puppets move to lLayerPuppets,
        // and both lists keep the order ViewTransforms returned.
        Iterator<Puppet> iterator = lStagePuppets.iterator();
        while (iterator.hasNext()) {
            Puppet p = iterator.next();

            // Move layer puppets out of the stage list.
            if (p.isBackground()) {
                iterator.remove();
                iterator = lStagePuppets.iterator();
                lLayerPuppets.add(p);
            }
        }

        // Each list is reversed before its ids are collected, so the stored order is the opposite
        // of the source order; a source order A, B, C is filed as C, B, A. The keyed snapshots
        // built from puppetsAtFrame are stored without reversing.
        Collections.reverse(lLayerPuppets);
        ArrayList<UUID> lLayerPuppetIds = collectUuids(lLayerPuppets);
        UUID lLayerId = lCurrentCanvasFamily.getLayer(0).getUniqueID();
        MCHierarchyFrameLayer lHierarchyLayer = new MCHierarchyFrameLayer(lLayerId, lLayerPuppetIds, lLayerPuppets.size());

        Collections.reverse(lStagePuppets);
        ArrayList<UUID> lStagePuppetIds = collectUuids(lStagePuppets);
        UUID lStageId = lCurrentCanvasFamily.getLayer(1).getUniqueID();
        MCHierarchyFrameLayer lHierarchyStage = new MCHierarchyFrameLayer(lStageId, lStagePuppetIds, lStagePuppets.size());

        // Create stack puppet list
        ArrayList<Puppet> lStackPuppets = new ArrayList<Puppet>(CoreServices.getInstance().getSlideItem().getPuppetsOfType(LaserPointerPuppet.class));
        // Laser pointer puppets here come from the slide item, while laserPuppetsAtFrame reads
        // them from the project service's puppet manager.
        Collections.reverse(lStackPuppets);
        ArrayList<UUID> lStackPuppetIds = collectUuids(lStackPuppets);
        UUID lStackId = lCurrentCanvasFamily.getLayer(2).getUniqueID();
        MCHierarchyFrameLayer lHierarchyStack = new MCHierarchyFrameLayer(lStackId, lStackPuppetIds, lStackPuppets.size());

        // Create and populate new hierarchy object
        return new MCHierarchyFrame(lHierarchyLayer, lHierarchyStage, lHierarchyStack);
    }

    /**
     * Runs the z-change scan over a caller-supplied list of graphic tracks rather than a puppet's
     * own list, adding one hierarchy subtrack per new location, then copies subtrack 0's first
     * frame into the initial frame. An empty list skips the scan but still performs the copy,
     * which needs the hierarchy track to hold at least one subtrack.
     */
    private static void addFramesForGraphicTracks(ArrayList<GraphicTrack> graphicTracks) {
        for (int i = 0; i < graphicTracks.size(); i++) {
            GraphicTrack lGraphicTrack = graphicTracks.get(i);
            // As in execute, -1 makes the first subtrack of each track a change unless its
            // z-position is -1.
            byte lLastZPosition = -1;
            int lFrameCount = 0;
            List<ISubTrack> lGraphicSubTrackList = lGraphicTrack.getSubTrackList();
            for (ISubTrack lGraphicSubTrack : lGraphicSubTrackList) {
                if (lLastZPosition != ((GraphicSubTrack) lGraphicSubTrack).mZPosition) {
                    int lHierarchyFrameLoc = (int) (lGraphicTrack.getStartFrame() + lFrameCount);

                    // Check if the track is already there, if so, there's no need to add the track.
                    boolean lTrackFound = false;
                    // Re-read each time so subtracks added for earlier tracks in the list are
                    // seen.
                    MCITrack lHierarchyTrack = CoreServices.getInstance().getProjectService().getPuppetManager().getCanvasFamily().getTrackManager().getHierarchyTrack();
                    for (int j = 0; j < lHierarchyTrack.getSubtracksCount(); j++) {
                        if (lHierarchyTrack.getSubtrack(j).mRange.mLocation == lHierarchyFrameLoc) {
                            lTrackFound = true;
                            break;
                        }
                    }

                    if (!lTrackFound) {
                        long lFrame = lHierarchyFrameLoc;

                        // Create and add the new hierarchy frame snapshot.
                        com.obvotix.core.mcie2.layers.CanvasFamily lCanvasFamily = CoreServices.getInstance().getProjectService().getPuppetManager().getCanvasFamily();
                        ArrayList<Puppet> lLayerPuppetList = new ArrayList<Puppet>();

                        // Create layer puppet list
                        ArrayList<Puppet> lPuppetList = puppetsAtFrame(lFrame);
                        // Background split as in execute, keeping z-order in both lists.
                        Iterator<Puppet> iterator = lPuppetList.iterator();
                        while (iterator.hasNext()) {
                            Puppet p = iterator.next();
                            if (p.isBackground()) {
                                iterator.remove();
                                iterator = lPuppetList.iterator();
                                lLayerPuppetList.add(p);
                            }
                        }

                        ArrayList<UUID> lLayerUUIDList = collectUuids(lLayerPuppetList);
                        UUID lLayerId = lCanvasFamily.getLayer(0).getUniqueID();
                        MCHierarchyFrameLayer lLayer = new MCHierarchyFrameLayer(lLayerId, lLayerUUIDList, lLayerPuppetList.size());

                        // Create stage puppet list
                        ArrayList<UUID> lStageUUIDList = collectUuids(lPuppetList);
                        UUID lStageId = lCanvasFamily.getLayer(1).getUniqueID();
                        MCHierarchyFrameLayer lStage = new MCHierarchyFrameLayer(lStageId, lStageUUIDList, lPuppetList.size());

                        // Create stack puppet list
                        ArrayList<Puppet> lStackPuppetList = laserPuppetsAtFrame(lFrame);
                        ArrayList<UUID> lStackUUIDList = collectUuids(lStackPuppetList);
                        UUID lStackId = lCanvasFamily.getLayer(2).getUniqueID();
                        MCHierarchyFrameLayer lStack = new MCHierarchyFrameLayer(lStackId, lStackUUIDList, lStackPuppetList.size());

                        MCHierarchyFrame lHierarchyFrame = new MCHierarchyFrame(lLayer, lStage, lStack);
                        MCSubtrack hierarchySubtrack = new MCSubtrack(MCFrameType.MCFrameStructTypeHierarchy, MCSettingsType.MCSettingsStructTypeNone, new MCVersion(0, 1), new MCRange(lHierarchyFrameLoc, 1));
                        hierarchySubtrack.addFrame(lHierarchyFrame);

                        CoreServices.getInstance().getProjectService().getPuppetManager().getCanvasFamily()
                                .getTrackManager().getHierarchyTrack().addSubtrackWithRangeOrder(hierarchySubtrack);
                    }
                }
                // Keeps lFrameCount equal to the subtrack offset from the track start.
                lFrameCount++;
                lLastZPosition = ((GraphicSubTrack) lGraphicSubTrack).mZPosition;
            }
        }

        // The copy happens once, after every supplied track has been scanned.
        MCITrack lHierarchyTrack = CoreServices.getInstance().getProjectService().getPuppetManager().getCanvasFamily().getTrackManager().getHierarchyTrack();
        MCHierarchyFrame lNewInitialFrame = new MCHierarchyFrame((MCHierarchyFrame) lHierarchyTrack.getSubtrack(0).getFrame(0));
        lHierarchyTrack.setInitialFrame(lNewInitialFrame);
    }

    /**
     * Copies the first hierarchy subtrack's first frame into the initial frame through a new
     * MCHierarchyFrame, so the initial frame and subtrack 0 hold separate top-level objects. The
     * track must contain at least one subtrack with at least one frame.
     */
    private static void refreshInitialFrame() {
        MCITrack lHierarchyTrack = CoreServices.getInstance().getProjectService().getPuppetManager().getCanvasFamily().getTrackManager().getHierarchyTrack();
        MCHierarchyFrame lNewInitialFrame = new MCHierarchyFrame((MCHierarchyFrame) lHierarchyTrack.getSubtrack(0).getFrame(0));
        lHierarchyTrack.setInitialFrame(lNewInitialFrame);
    }

    /**
     * Adds a single hierarchy subtrack at graphicTrack's start frame plus offset, unless a
     * subtrack already starts at that exact location. It does not look at z-positions, so the
     * caller decides which offsets are changes; for a track starting at 40, offset 3 targets
     * location 43.
     */
    private static void addFrameAtOffset(GraphicTrack graphicTrack, int offset) {
        int lHierarchyFrameLoc = (int) (graphicTrack.getStartFrame() + offset);

        // Check if the track is already there, if so, there's no need to add the subtrack.
        boolean lTrackFound = false;
        MCITrack lHierarchyTrack = CoreServices.getInstance().getProjectService().getPuppetManager().getCanvasFamily().getTrackManager().getHierarchyTrack();
        for (int j = 0; j < lHierarchyTrack.getSubtracksCount(); j++) {
            if (lHierarchyTrack.getSubtrack(j).mRange.mLocation == lHierarchyFrameLoc) {
                lTrackFound = true;
                break;
            }
        }

        if (!lTrackFound) {
            long lFrame = lHierarchyFrameLoc;

            // Create and add the new hierarchy frame snapshot.
            com.obvotix.core.mcie2.layers.CanvasFamily lCanvasFamily = CoreServices.getInstance().getProjectService().getPuppetManager().getCanvasFamily();
            ArrayList<Puppet> lLayerPuppetList = new ArrayList<Puppet>();

            // Create layer puppet list
            ArrayList<Puppet> lPuppetList = puppetsAtFrame(lFrame);
            // Background split as in execute, keeping z-order in both lists.
            Iterator<Puppet> iterator = lPuppetList.iterator();
            while (iterator.hasNext()) {
                Puppet p = iterator.next();
                if (p.isBackground()) {
                    iterator.remove();
                    iterator = lPuppetList.iterator();
                    lLayerPuppetList.add(p);
                }
            }

            ArrayList<UUID> lLayerUUIDList = collectUuids(lLayerPuppetList);
            UUID lLayerId = lCanvasFamily.getLayer(0).getUniqueID();
            MCHierarchyFrameLayer lLayer = new MCHierarchyFrameLayer(lLayerId, lLayerUUIDList, lLayerPuppetList.size());

            // Create stage puppet list
            ArrayList<UUID> lStageUUIDList = collectUuids(lPuppetList);
            UUID lStageId = lCanvasFamily.getLayer(1).getUniqueID();
            MCHierarchyFrameLayer lStage = new MCHierarchyFrameLayer(lStageId, lStageUUIDList, lPuppetList.size());

            // Create stack puppet list
            ArrayList<Puppet> lStackPuppetList = laserPuppetsAtFrame(lFrame);
            ArrayList<UUID> lStackUUIDList = collectUuids(lStackPuppetList);
            UUID lStackId = lCanvasFamily.getLayer(2).getUniqueID();
            MCHierarchyFrameLayer lStack = new MCHierarchyFrameLayer(lStackId, lStackUUIDList, lStackPuppetList.size());

            MCHierarchyFrame lHierarchyFrame = new MCHierarchyFrame(lLayer, lStage, lStack);
            MCSubtrack hierarchySubtrack = new MCSubtrack(MCFrameType.MCFrameStructTypeHierarchy, MCSettingsType.MCSettingsStructTypeNone, new MCVersion(0, 1), new MCRange(lHierarchyFrameLoc, 1));
            hierarchySubtrack.addFrame(lHierarchyFrame);

            CoreServices.getInstance().getProjectService().getPuppetManager().getCanvasFamily()
                    .getTrackManager().getHierarchyTrack().addSubtrackWithRangeOrder(hierarchySubtrack);
        }
    }

    /**
     * Reports whether any hierarchy subtrack has mRange.mLocation equal to frame; only exact
     * starting locations match, and a track with no subtracks gives false.
     */
    private static boolean hasSubtrackAt(int frame) {
        MCITrack hierarchyTrack = CoreServices.getInstance().getProjectService().getPuppetManager().getCanvasFamily().getTrackManager().getHierarchyTrack();
        for (int i = 0; i < hierarchyTrack.getSubtracksCount(); i++) {
            MCSubtrack currentHierarchySubtrack = hierarchyTrack.getSubtrack(i);
            if (currentHierarchySubtrack.mRange.mLocation == frame) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds the same three-group snapshot that execute stores for a z-change, for the given
     * frame, but only returns it; nothing is added to the hierarchy track.
     */
    private static MCHierarchyFrame buildFrameAtFrame(long frame) {
        // Create the hierarchy frame snapshot.
        com.obvotix.core.mcie2.layers.CanvasFamily lCanvasFamily = CoreServices.getInstance().getProjectService().getPuppetManager().getCanvasFamily();
        ArrayList<Puppet> lLayerPuppetList = new ArrayList<Puppet>();

        // Create layer puppet list
        ArrayList<Puppet> lPuppetList = puppetsAtFrame(frame);
        // Background split as in execute, keeping z-order in both lists.
        Iterator<Puppet> iterator = lPuppetList.iterator();
        while (iterator.hasNext()) {
            Puppet p = iterator.next();
            if (p.isBackground()) {
                iterator.remove();
                iterator = lPuppetList.iterator();
                lLayerPuppetList.add(p);
            }
        }

        ArrayList<UUID> lLayerUUIDList = collectUuids(lLayerPuppetList);
        UUID lLayerId = lCanvasFamily.getLayer(0).getUniqueID();
        MCHierarchyFrameLayer lLayer = new MCHierarchyFrameLayer(lLayerId, lLayerUUIDList, lLayerPuppetList.size());

        // Create stage puppet list
        ArrayList<UUID> lStageUUIDList = collectUuids(lPuppetList);
        UUID lStageId = lCanvasFamily.getLayer(1).getUniqueID();
        MCHierarchyFrameLayer lStage = new MCHierarchyFrameLayer(lStageId, lStageUUIDList, lPuppetList.size());

        // Create stack puppet list
        ArrayList<Puppet> lStackPuppetList = laserPuppetsAtFrame(frame);
        ArrayList<UUID> lStackUUIDList = collectUuids(lStackPuppetList);
        UUID lStackId = lCanvasFamily.getLayer(2).getUniqueID();
        MCHierarchyFrameLayer lStack = new MCHierarchyFrameLayer(lStackId, lStackUUIDList, lStackPuppetList.size());

        return new MCHierarchyFrame(lLayer, lStage, lStack);
    }

    /**
     * Maps puppets to their unique ids in list order; an empty list gives an empty list, and
     * repeated puppets give repeated ids.
     */
    private static ArrayList<UUID> collectUuids(ArrayList<Puppet> puppetList) {
        ArrayList<UUID> puppetUUIDList = new ArrayList<UUID>();
        for (Puppet p : puppetList) {
            puppetUUIDList.add((p.getUniqueID()));
        }
        return puppetUUIDList;
    }

    /**
     * Return the non-laser puppets ordered by z-position at the supplied frame. A puppet's z-position comes
     * from its graphic sub track at the frame if there is one, else from the puppet itself. Puppets with the
     * same z-position take the next free index.
     *
     * @param frame The current frame
     * @return puppets ordered by z-position, lowest first
     */
    private static ArrayList<Puppet> puppetsAtFrame(long frame) {
        // Laser pointer puppets are excluded here and handled as the stack by
        // laserPuppetsAtFrame.
        List<Puppet> lPuppetsExcludingLaser = com.obvotix.core.utility.ViewTransforms.getPuppetsExcluding(LaserPointerPuppet.class);
        // A TreeMap iterates its keys in ascending order, so the result runs from lowest to
        // highest z-position slot whatever order the puppets arrive in.
        Map<Integer, Puppet> puppetsByZPosition = new TreeMap<Integer, Puppet>();
        // Ties are settled by the order ViewTransforms returns puppets: with z-positions A=2, B=2,
        // C=3, A takes key 2, B is bumped to 3, and C, finding 3 taken, goes to 4, giving A, B, C.
        for (Puppet p : lPuppetsExcludingLaser) {
            // See if the puppet is on a track
            GraphicSubTrack currentGraphSubTrack = graphicSubTrackFor(p, frame);

            if (currentGraphSubTrack != null) {
                // Z-position from subtrack
                putAtFreeIndex(puppetsByZPosition, p, currentGraphSubTrack.mZPosition);
            } else {
                // No tracks for puppet at z-position, get z-position from puppet
                putAtFreeIndex(puppetsByZPosition, p, p.getZPosition());
            }
        }

        // Only the values are kept; the bumped keys are dropped, so the result carries order but
        // not the z-positions themselves.
        ArrayList<Puppet> stackOrder = new ArrayList<Puppet>();
        for (Map.Entry<Integer, Puppet> entry : puppetsByZPosition.entrySet()) {
            stackOrder.add(entry.getValue());
        }

        return stackOrder;
    }

    /**
     * Iterates indices starting at given index until find a free slot in map. Put supplied puppet
     * with corresponding index.
     */
    private static void putAtFreeIndex(Map<Integer, Puppet> map, Puppet puppet, int index) {
        // With n puppets sharing one z-position, the last of them probes n keys before finding a
        // free one.
        while (map.containsKey(index)) {
            index++;
        }
        // The loop ends only on an unused key, so put never replaces an earlier puppet.
        map.put(index, puppet);
    }

    /**
     * Orders the laser pointer puppets at frame with the same subtrack-or-puppet z lookup and tie
     * bumping as puppetsAtFrame, lowest first. Their keys live in a separate map, so a laser
     * puppet and a stage puppet with the same z-position never bump each other.
     */
    private static ArrayList<Puppet> laserPuppetsAtFrame(long frame) {
        List<Puppet> lLaserPuppets = CoreServices.getInstance().getProjectService().getPuppetManager().getPuppetsOfType(LaserPointerPuppet.class);
        Map<Integer, Puppet> puppetsByZPosition = new TreeMap<Integer, Puppet>();
        ArrayList<Puppet> stackOrder = new ArrayList<Puppet>();
        for (Puppet p : lLaserPuppets) {
            // See if the puppet is on a track
            GraphicSubTrack currentGraphSubTrack = graphicSubTrackFor(p, frame);

            if (currentGraphSubTrack != null) {
                // Z-position from subtrack
                putAtFreeIndex(puppetsByZPosition, p, currentGraphSubTrack.mZPosition);
            } else {
                // No tracks for puppet at z-position, get z-position from puppet
                putAtFreeIndex(puppetsByZPosition, p, p.getZPosition());
            }
        }

        for (Map.Entry<Integer, Puppet> entry : puppetsByZPosition.entrySet()) {
            stackOrder.add(entry.getValue());
        }

        return stackOrder;
    }

    /**
     * Finds the graphic subtrack whose z-position applies to puppet at frame, scanning its graphic
     * tracks in list order. The first track that starts after frame gives its first subtrack; a
     * track containing frame gives the subtrack at frame minus its start; if neither occurs, the
     * last subtrack of the last track is used when frame is at or after that track's start. A null
     * track manager, null list or empty list gives null.
     */
    private static GraphicSubTrack graphicSubTrackFor(Puppet puppet, long frame) {
        MCGraphicTrackManager lPuppetTrackManager = puppet.getTrackManager();
        ArrayList<GraphicTrack> lGraphicTrackList = (lPuppetTrackManager != null) ? lPuppetTrackManager.getGraphicPuppetAnimationManager().getTrackList() : null;

        GraphicSubTrack lPuppetGraphicSubTrack = null;
        if (lGraphicTrackList != null) {
            // Get the current graphic track and subtrack for puppet
            for (GraphicTrack currentGraphicTrack : lGraphicTrackList) {
                // With tracks covering frames 0–9 and 20–29, frame 15 fails both tests for the
                // first track and lies before the second, so the second track's first subtrack is
                // returned; frame 25 returns offset 5 of the second track; frame 40 matches
                // neither and falls through.
                if (frame < currentGraphicTrack.getStartFrame()) {
                    // Get the first subtrack
                    lPuppetGraphicSubTrack = (GraphicSubTrack) currentGraphicTrack.getSubTrackList().get(0);
                    break; // does not go to another track
                } else if (frame < (currentGraphicTrack.getStartFrame() + currentGraphicTrack.getNumberOfFrames())) {
                    // Get the subtrack at the frame
                    long currentGraphicSubTrackOffset = (frame - currentGraphicTrack.getStartFrame());
                    // The offset is less than getNumberOfFrames; the lookup relies on the subtrack
                    // list holding at least that many entries.
                    lPuppetGraphicSubTrack = (GraphicSubTrack) currentGraphicTrack.getSubTrackList().get((int) currentGraphicSubTrackOffset);
                    break;
                }
            }

            // Frame 40 in the example reaches here and gets the last subtrack of the 20–29 track,
            // so a puppet keeps its final z-position after its animation ends. The size check
            // covers a last track with no subtracks.
            if (lPuppetGraphicSubTrack == null) {
                // Frame is not inside a track; use the last subtrack of the last track
                GraphicTrack currentGraphicTrack = (lGraphicTrackList != null && lGraphicTrackList.size() > 0) ? lGraphicTrackList.get(lGraphicTrackList.size() - 1) : null;
                if (currentGraphicTrack != null
                        && (frame >= currentGraphicTrack.getStartFrame())
                        && (currentGraphicTrack.getSubTrackList().size() > 0)) {
                    lPuppetGraphicSubTrack = (GraphicSubTrack) currentGraphicTrack.getSubTrackList().get(currentGraphicTrack.getSubTrackList().size() - 1);
                }
            }

            return lPuppetGraphicSubTrack;
        }

        return null;
    }

    /**
     * The track-scan half of graphicSubTrackFor, for a list the caller supplies: it returns null
     * when frame lies after all tracks, leaving that case to lastSubTrackAt. A null list throws
     * NullPointerException when the for-each starts.
     */
    private static GraphicSubTrack subTrackAtFrame(long frame, ArrayList<GraphicTrack> graphicTrackList) {
        GraphicSubTrack lPuppetGraphicSubTrack = null;
        for (GraphicTrack currentGraphicTrack : graphicTrackList) {
            if (frame < currentGraphicTrack.getStartFrame()) {
                // Get the first subtrack
                lPuppetGraphicSubTrack = (GraphicSubTrack) currentGraphicTrack.getSubTrackList().get(0);
                break; // We didn't hit a track yet
            } else if (frame < (currentGraphicTrack.getStartFrame() + currentGraphicTrack.getNumberOfFrames())) {
                // Get the subtrack at the frame
                long currentGraphicSubTrackOffset = (frame - currentGraphicTrack.getStartFrame());
                lPuppetGraphicSubTrack = (GraphicSubTrack) currentGraphicTrack.getSubTrackList().get((int) currentGraphicSubTrackOffset);
                break;
            }
        }

        return lPuppetGraphicSubTrack;
    }

    /**
     * The fallback half of graphicSubTrackFor: the last subtrack of the last track when frame is
     * at or after that track's start and the track has subtracks, otherwise null; a null or empty
     * list also gives null. With a last track starting at 20, frames 25 and 40 both get its final
     * subtrack, while frame 15 gets null.
     */
    private static GraphicSubTrack lastSubTrackAt(long frame, ArrayList<GraphicTrack> graphicTrackList) {
        GraphicTrack currentGraphicTrack = (graphicTrackList != null && graphicTrackList.size() > 0) ? graphicTrackList.get(graphicTrackList.size() - 1) : null;
        return (currentGraphicTrack != null
                && (frame >= currentGraphicTrack.getStartFrame())
                && (currentGraphicTrack.getSubTrackList().size() > 0)) ? (GraphicSubTrack) currentGraphicTrack.getSubTrackList().get(currentGraphicTrack.getSubTrackList().size() - 1) : null;
    }

    /**
     * Applies the live on-canvas order to the slide item's canvas family, the last change execute
     * makes before checking the track.
     */
    private static void pushHierarchyFrame() {
        MCHierarchyFrame lHierarchyFrame = buildCurrentHierarchyFrame();
        CoreServices.getInstance().getSlideItem().getCanvasFamily().setFrame(lHierarchyFrame);
    }
}
