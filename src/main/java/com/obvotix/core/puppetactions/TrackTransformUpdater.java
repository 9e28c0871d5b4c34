/*
 * Converts every puppet's animation tracks into world space and refreshes their saved form. First,
 * execute rewrites each graphic sub-track's position, scale and rotation through device and screen
 * matrices. Next, it copies the live track lists into the XML track lists, using a shape-specific
 * converter for shape puppets and the base converter for the rest. Finally, it posts a
 * PuppetStateSync to the main thread so puppets return to the current frame. The steps share state
 * only through the puppets' track managers, so the transform pass has to finish before the copy
 * reads the tracks.
 */
package com.obvotix.core.puppetactions;

import android.graphics.Matrix;

import com.obvotix.core.CoreServices;
import com.obvotix.core.convert.ShapeConverter;
import com.obvotix.core.convert.TrackConverter;
import com.obvotix.core.project.loader.TransformState;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.ShapePuppet;
import com.obvotix.core.recording.mcie.GraphicSubTrack;
import com.obvotix.core.recording.mcie.GraphicTrack;
import com.obvotix.core.recording.mcie.ISubTrack;
import com.obvotix.core.recording.mcie2.trackmanagers.MCGraphicTrackManager;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.MainThreadRunner;
import com.obvotix.core.utility.MatrixUtils;
import com.obvotix.core.utility.ViewTransforms;
import com.obvotix.smartphones.display.ScreenLayout;

import java.util.Iterator;
import java.util.List;

public final class TrackTransformUpdater implements Task {
	@Override
	public final void execute() {
		List<Puppet> puppets = CoreServices.getInstance().getProjectService().getPuppetManager().getPuppetsOfType(Puppet.class);
        for (Puppet p : puppets)
        {
        	applyPuppetTransforms(p);
        }

        // Runs after all transforms, so the XML lists receive the converted values.
        mergeAllShapeTracks();

        // Called last, so the frame refresh on the main thread is queued only after the tracks
        // hold their converted values.
        postPuppetStateSync();
	}
	
    /**
     * A puppet without a track manager has no tracks and is left as is; otherwise every sub-track
     * of every graphic track is transformed in place.
     */
    private static void applyPuppetTransforms(final Puppet puppet)
    {
        MCGraphicTrackManager trackManager = puppet.getTrackManager();
        if (trackManager == null)
        {
            return;
        }
        List<GraphicTrack> tracks =
            trackManager.getGraphicPuppetAnimationManager().getTrackList();
        for (GraphicTrack track : tracks)
        {
            for (ISubTrack subTrack : track.getSubTrackList())
            {
                applySubTrackTransform(subTrack);
            }
        }
    }

    private static void applySubTrackTransform(final ISubTrack subTrack)
    {
        // Each sub-track is expected to be a GraphicSubTrack; any other ISubTrack type throws
        // ClassCastException.
        GraphicSubTrack graphicSubTrack = (GraphicSubTrack)subTrack;
        float scaleY = graphicSubTrack.mScaleY;
        // A zero Y scale is replaced by the X scale, so scaleX 1.5 with scaleY 0 becomes a uniform
        // 1.5.
        if (scaleY == 0.0f)
        {
            scaleY = graphicSubTrack.mScaleX;
        }

        final TransformState state = new TransformState(graphicSubTrack.mPosX,
            graphicSubTrack.mPosY, graphicSubTrack.mScaleX, scaleY,
            graphicSubTrack.mRotation);
        Matrix mat = MatrixUtils.buildMatrix(state.translateX, state.translateY, state.scaleX,
            state.scaleY, state.rotation);
        // The inverse layout scale is appended only on non-tablet devices. It comes before the
        // screen matrix because postConcat applies matrices in call order.
        if (!DeviceUtils.isTablet()) {
            mat.postConcat(ScreenLayout.getInverseScaleMatrix(false));
        }

        Matrix worldMat = CoreServices.getInstance().getProjectService().getThumbnailRenderer().getScreenMatrix();
        mat.postConcat(worldMat);

        // The decomposed values overwrite the sub-track fields, so running this twice on the same
        // tracks would apply the matrices twice.
        TransformState elementState = MatrixUtils.decompose(mat);
        graphicSubTrack.mPosX = elementState.translateX;
        graphicSubTrack.mPosY = elementState.translateY;
        graphicSubTrack.mScaleX = elementState.scaleX;
        graphicSubTrack.mScaleY = elementState.scaleY;
        graphicSubTrack.mRotation = elementState.rotation;
    }

    /**
     * Shape puppets are copied with ShapeConverter and every other puppet with the base
     * TrackConverter, each time from the live track list into the XML track list.
     */
    private static void mergeAllShapeTracks()
    {
        List<Puppet> shapePuppets = CoreServices.getInstance().getProjectService().getPuppetManager().getPuppetsOfType(ShapePuppet.class);
        TrackConverter converter = new ShapeConverter();
        			
		for (Puppet p : shapePuppets)
		{
			converter.copyTracks(p.getTrackManager().getGraphicPuppetAnimationManager().getTrackList(),
					p.getTrackManager().getGraphicPuppetAnimationManager().getXMLTrackList());
		}

        List<Puppet> otherPuppets = ViewTransforms.getPuppetsExcluding(ShapePuppet.class);
        TrackConverter trackConverter = new TrackConverter();
		for (Puppet p : otherPuppets)
		{
	        MCGraphicTrackManager trackManager = p.getTrackManager();
	        // Non-shape puppets without a track manager are skipped.
	        if (trackManager != null)
	        {
	        	trackConverter.copyTracks(trackManager.getGraphicPuppetAnimationManager().getTrackList(),
	        				trackManager.getGraphicPuppetAnimationManager().getXMLTrackList());
	        }
	    }
    }
    
    private void postPuppetStateSync() {
        MainThreadRunner.runOnMainThread(new PuppetStateSync(this));
    }
    
    /**
     * Copies the shape puppets' tracks into their XML lists with ShapeConverter, the same pass as
     * the first half of mergeAllShapeTracks.
     */
    private static void mergeShapeTracks() {
        List shapePuppets = CoreServices.getInstance().getProjectService().getPuppetManager().getPuppetsOfType(ShapePuppet.class);
        TrackConverter converter = new ShapeConverter();
        for(Iterator shapePuppetIter = shapePuppets.iterator(); shapePuppetIter.hasNext();) {
            Puppet curPuppet = (Puppet)shapePuppetIter.next();
            converter.copyTracks(curPuppet.getTrackManager().getGraphicPuppetAnimationManager().getTrackList(),
                                 curPuppet.getTrackManager().getGraphicPuppetAnimationManager().getXMLTrackList());
        }
    }

    /**
     * Same pass as the second half of mergeAllShapeTracks: non-shape puppets that have a track
     * manager get their tracks copied with the base TrackConverter.
     */
    private static void mergeLibraryShapeTracks() {
        List otherPuppets = ViewTransforms.getPuppetsExcluding(ShapePuppet.class);
        TrackConverter converter = new TrackConverter();
        for(Iterator puppetIter = otherPuppets.iterator(); puppetIter.hasNext();) {
            Puppet curPuppet = (Puppet)puppetIter.next();
            MCGraphicTrackManager trackManager = curPuppet.getTrackManager();
            if (trackManager != null) {
                converter.copyTracks(trackManager.getGraphicPuppetAnimationManager().getTrackList(),
                                     trackManager.getGraphicPuppetAnimationManager().getXMLTrackList());
            }
        }        
    }
}
