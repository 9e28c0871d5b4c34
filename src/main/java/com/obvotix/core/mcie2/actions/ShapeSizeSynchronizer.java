/*
 * Copies shape sizes, frame by frame, from the MC size track into the graphic-track form of a
 * shape's animation, then rebuilds that animation's initial frame and XML track list. It uses the
 * enabled flag inherited from TrackRecordingActions. trackManager is cast to
 * MCShapePuppetTrackManager without a check.
 */
package com.obvotix.core.mcie2.actions;

import com.obvotix.core.CoreServices;
import com.obvotix.core.convert.ShapeConverter;
import com.obvotix.core.recording.mcie.GraphicPuppetAnimationManager;
import com.obvotix.core.recording.mcie.GraphicTrack;
import com.obvotix.core.recording.mcie.ISubTrack;
import com.obvotix.core.recording.mcie.ShapeSubTrack;
import com.obvotix.core.recording.mcie.ShapeSubTrackXML;
import com.obvotix.core.recording.mcie2.trackmanagers.MCGraphicTrackManager;
import com.obvotix.core.recording.mcie2.trackmanagers.MCShapePuppetTrackManager;
import com.obvotix.core.recording.mcie2.tracktypes.MCITrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCSizeFrame;
import com.obvotix.core.recording.mcie2.tracktypes.MCSubtrack;

import java.util.ArrayList;

/**
 * Helper for MCIE2 shape animation manager to sync MCSize frames to ShapeSubTrackXML width/height.
 */
public final class ShapeSizeSynchronizer extends TrackRecordingActions
{
    /**
     * Only the first graphic track is updated. The initial-frame rebuild and XML copy run whenever
     * animationManager is non-null, even when the size track or graphic list is empty.
     */
    public final void syncShapeSizes(GraphicPuppetAnimationManager animationManager, MCGraphicTrackManager trackManager)
    {
        if (enabled)
        {
            if (animationManager != null)
            {
                ShapeConverter shapeConverter = new ShapeConverter();
                MCITrack sizeTrack = ((MCShapePuppetTrackManager)trackManager).getMCSizeTrack();
                ArrayList<GraphicTrack> graphicTrackList = animationManager.getTrackList();
                CoreServices.getInstance().getSlideItem();

                if (sizeTrack != null && graphicTrackList != null && graphicTrackList.size() != 0)
                {
                    GraphicTrack gt = graphicTrackList.get(0);
                    ArrayList<ISubTrack> subTracks = gt.getSubTrackList();

                    if (subTracks != null && subTracks.size() != 0)
                    {
                        // Each frame takes the size frame covering it, or the last size frame before it
                        for (int i = 0; i < subTracks.size(); i++)
                        {
                            ISubTrack st = subTracks.get(i);
                            // Subtrack i stands for frame i plus the track's start frame; with
                            // start frame 10, subtrack 3 is frame 13.
                            int currentFrame = (int)(i + gt.getStartFrame());

                            MCSubtrack subtrackBefore = null;
                            MCSizeFrame sizeFrame = null;
                            // Example with size subtracks at 0-9 and 20-29: frame 5 reads frame 5
                            // of the first, frame 15 takes the first's last frame, and frame 35
                            // takes the second's last frame. With a single subtrack at 10, frame 5
                            // finds nothing.
                            for (int k = 0, trackCount = sizeTrack.getSubtracksCount(); k < trackCount; k++)
                            {
                                MCSubtrack sizesSubtrack = sizeTrack.getSubtrack(k);
                                if (currentFrame >= sizesSubtrack.mRange.mLocation && currentFrame < (sizesSubtrack.mRange.mLocation + sizesSubtrack.mRange.mLength))
                                {
                                    // The offset is the frame number minus the subtrack's
                                    // location; frame 13 in a subtrack at 10 reads frame 3.
                                    sizeFrame = (MCSizeFrame)sizesSubtrack.getFrame(currentFrame - sizesSubtrack.mRange.mLocation);
                                    break;
                                }
                                else
                                {
                                    if (subtrackBefore != null && currentFrame < sizesSubtrack.mRange.mLocation)
                                    {
                                        sizeFrame = (MCSizeFrame)subtrackBefore.getLastFrame();
                                        break;
                                    }
                                    else if (k == trackCount - 1 && currentFrame > sizesSubtrack.mRange.mLocation)
                                    {
                                        sizeFrame = (MCSizeFrame)sizesSubtrack.getLastFrame();
                                        break;
                                    }
                                }
                                subtrackBefore = sizesSubtrack;
                            }

                            // A subtrack with no size found keeps its existing width and height.
                            if (sizeFrame != null)
                            {
                                ((ShapeSubTrack)st).mWidth = sizeFrame.mSize.mWidth;
                                ((ShapeSubTrack)st).mHeight = sizeFrame.mSize.mHeight;
                            }
                        }
                    }
                }

                // The initial frame comes from the transform track's initial frame converted to
                // XML, with width and height taken from the size track's initial frame.
                ShapeSubTrackXML xml = (ShapeSubTrackXML)shapeConverter.frameToSubTrackXML(trackManager.getMCTransformTrack().getInitialFrame());
                xml.mWidth = ((MCSizeFrame)(((MCShapePuppetTrackManager)trackManager).getMCSizeTrack().getInitialFrame())).getWidth();
                xml.mHeight = ((MCSizeFrame)(((MCShapePuppetTrackManager)trackManager).getMCSizeTrack().getInitialFrame())).getHeight();
                animationManager.setXMLInitialFrame(new ShapeSubTrack(xml.mPosX, xml.mPosY, xml.mScaleX, xml.mScaleY, xml.mRot, xml.mZPos, xml.mWidth, xml.mHeight));

                // Runs after every size is set, passing the updated graphic tracks and the XML
                // track list to copyTracks.
                shapeConverter.copyTracks(animationManager.getTrackList(), animationManager.getXMLTrackList());
            }
        }
    }
}
