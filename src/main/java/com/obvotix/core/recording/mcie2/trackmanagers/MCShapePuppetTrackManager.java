package com.obvotix.core.recording.mcie2.trackmanagers;

import com.obvotix.core.CoreServices;
import com.obvotix.core.convert.ShapeConverter;
import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.mcie2.actions.ShapeSizeSynchronizer;
import com.obvotix.core.mcie2.types.MCSize;
import com.obvotix.core.project.loader.ProjectStorage;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.recording.mcie.ShapePuppetAnimationManager;
import com.obvotix.core.recording.mcie2.MCTime;
import com.obvotix.core.recording.mcie2.tracktypes.MCFrameType;
import com.obvotix.core.recording.mcie2.tracktypes.MCITrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCRecording;
import com.obvotix.core.recording.mcie2.tracktypes.MCSettingsType;
import com.obvotix.core.recording.mcie2.tracktypes.MCSizeFrame;
import com.obvotix.core.recording.mcie2.tracktypes.MCTrack;
import com.obvotix.core.utility.TrackUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adds a separate Size track beside the base graphic tracks. It is converted, listed, written and
 * read together with them under the key "Size".
 */
public class MCShapePuppetTrackManager extends MCGraphicTrackManager
{	
	/**
	 * Key(Name) for Size track.
	 */
	public final static String JSON_KEY_TRACK_CHANGE_TYPE_SIZE = "Size";
	
	/**
	 * Size track instance.  
	 */
	private MCTrack mSizeTrack = null;   
	
	/**
	 * Constructor of MCShapePuppetTrackManager
	 * @param iShapePuppet Puppet to which tracks are attached
	 */
	public MCShapePuppetTrackManager(Puppet iShapePuppet)
	{
		super(iShapePuppet);
		mSizeTrack = new MCTrack(MCFrameType.MCFrameTypeSize, 
					MCSettingsType.MCSettingsStructTypeNone, 
					TrackUtils.getVersion(), 0);
		
		// If the new track has no initial frame, a default-constructed MCSize frame is set, so the
		// size track always has one.
		if (mSizeTrack.getInitialFrame() == null)
		{
			MCSize size = new MCSize();
			MCSizeFrame sizeFrame = new MCSizeFrame(size);
			mSizeTrack.setInitialFrame(sizeFrame);
		}
	}
	
	/**
	 * Create puppet's animation manager
	 */
	@Override
	protected void createGraphicPuppetAnimationManager()
	{
		mAnimationManager = new ShapePuppetAnimationManager(mItsGraphicPuppet);
	}

	/**
	 * Gets backwards compatibility class instance.
	 * @return Backwards compatibility class instance.
	 */
	protected ShapeSizeSynchronizer getBackwardsCompatybility()
	{
		return (ShapeSizeSynchronizer)HandlerFactory.createHandler(HandlerType.MCShapePuppetTrackManager);
	}
	
	/**
	 * This method read size track from canonical track and restore 
	 * list of subtracks for every concrete track.
	 */
	@Override
	public void restoreGraphicTracks() 
	{
		super.restoreGraphicTracks();
		// The sync runs after the base restore, so it sees the restored animation tracks.
		getBackwardsCompatybility().syncShapeSizes(mAnimationManager, this);
	}

	/**
	 * This method creates MCTrack (new version of MC format of tracks) from puppets AnimationManager
	 * and fills the size track from its XML tracks.
	 */
	@Override
	public void convertToCommonFormatTrack()
	{
		super.convertToCommonFormatTrack();
		ShapeConverter shapeConverter = new ShapeConverter();
		if (mAnimationManager != null)
		{
			// Subtracks are cleared first, so repeated conversions do not stack old sizes. If
			// there is no animation manager, the size track keeps its previous contents.
			mSizeTrack.removeAllSubtracks();
			shapeConverter.buildSubtracks(mSizeTrack, mAnimationManager.getXMLTrackList());
		}
	}
	
	/**
	 * This method creates XML tracks based on MC ones. 
	 * 
	 * @param iAbsTrackDuration Absolute(real)track duration
	 */
	@Override
	public void convertToXMLTrack(MCTime iAbsTrackDuration)
	{
		super.convertToXMLTrack(iAbsTrackDuration);	
	}
	
	/**
	 * This method returns the track descriptions of the base class with the size
	 * track appended.
	 * 
	 * @return List tracks description.
	 */
	@Override	
	public ArrayList<HashMap<Object, Object>> getMCTracksList()
	{
		ArrayList<HashMap<Object, Object>> list = super.getMCTracksList();		
		// The size entry is appended after the base entries and refers to the track by its
		// canonical unique ID.
		MCRecording subtrackData = new MCRecording(JSON_KEY_TRACK_CHANGE_TYPE_SIZE, 
				mSizeTrack.getCanonicalUniqueID());
		HashMap<Object, Object> newMCtrack = subtrackData.getMap();
		list.add(newMCtrack); 
	
		return list; 
	}
	
	/**
	 * Write MCTracks for this puppet including the size track.
	 */
	@Override
	public void writeMCTrack()
	{
		super.writeMCTrack();
		if (mSizeTrack != null)
		{
			String uuid = mSizeTrack.getCanonicalUniqueID();
			CoreServices.getInstance().getProjectService();
			// Each track lives in its own file named from its canonical unique ID. Write and read
			// must resolve the same ID to find it.
			File file = ProjectStorage.getTrackFile(uuid);
			mSizeTrack.writeTrack(file.getAbsolutePath());
		}
	}
	
	/**
	 * Read MCTracks for this puppet including the size track.
	 */
	@Override
	public void readMCTracks()
	{
		super.readMCTracks();
		if (mSizeTrack != null)
		{
			String uuid = mSizeTrack.getCanonicalUniqueID();
			CoreServices.getInstance().getProjectService();
			File file = ProjectStorage.getTrackFile(uuid);
			// Read after super, so the base tracks are loaded before the size track.
			mSizeTrack.readTrack(file.getAbsolutePath());
		}
	}
	
	/**
	 * Return Size MC track
	 * @return MCIT Size track class instance.
	 */
	public MCITrack getMCSizeTrack()
	{
		return mSizeTrack;
	}
}
