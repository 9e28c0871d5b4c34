package com.obvotix.core.puppetactions;

import com.obvotix.core.CoreServices;
import com.obvotix.core.puppets.LaserPointerPuppet;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.recording.mcie.GraphicTrack;
import com.obvotix.core.recording.mcie.LaserPointerTrack;
import com.obvotix.core.tools.laser.LaserPointerType;
import com.obvotix.core.utility.MainThreadRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces every LaserPointerPuppet with new LaserPointerPuppets,
 * one for each of its tracks.
 */
public final class LaserPointerPuppetConverter implements Task {
	/**
	 * Only collects the replacements and removals here; the puppet manager is changed later,
	 * inside LaserPointerUpdateTask on the main thread.
	 */
	@Override
	public final void execute() {
		// This list is taken before any change, so the new puppets made below are never themselves
		// split.
		List<Puppet> oldLaserPuppetList = CoreServices.getInstance().getProjectService().getPuppetManager().getPuppetsOfType(LaserPointerPuppet.class);
		
		ArrayList<Puppet> newLaserPuppetList = new ArrayList<Puppet>();
		ArrayList<Puppet> puppetsToRemove = new ArrayList<Puppet>();
		// Create a new laser pointer puppet for each track in
		// each and every LPP
		for (Puppet puppet : oldLaserPuppetList) {
			// A puppet with no tracks adds nothing here but is still removed, so it disappears
			// without a replacement.
			copyLaserPointerPuppets(puppet, newLaserPuppetList);
			
			// Remove the puppet
			puppetsToRemove.add(puppet);
		}
		
		MainThreadRunner.runOnMainThread(new LaserPointerUpdateTask(this, newLaserPuppetList, puppetsToRemove));
	}
	
	/**
	 * Copies each track from a given LaserPointerPuppet into its own new
	 * LaserPointerPuppet and adds the new puppets to the given list.
	 * 
	 * @param puppet The puppet whose tracks are copied.
	 * @param newLaserPuppetList The list that receives the new puppets.
	 */
	private static void copyLaserPointerPuppets(
			final Puppet puppet, final ArrayList<Puppet> newLaserPuppetList) {
		// Tracks are moved by reference, not copied: each GraphicTrack object is shared by the old
		// and new puppet until the old puppet is removed.
		final ArrayList<GraphicTrack> tracks = puppet.getTrackManager().getGraphicPuppetAnimationManager().getTrackList();
		LaserPointerPuppet newLaserPuppet;
		GraphicTrack laserTrack;
		for (int index = 0; index < tracks.size(); index++) {
			laserTrack = tracks.get(index);
			// Tracks that are not LaserPointerTracks fall back to the large pointer type.
			final LaserPointerType type = laserTrack instanceof LaserPointerTrack ? 
					((LaserPointerTrack)laserTrack).getLaserPointerType() : LaserPointerType.eLaserPointerType_Large;
			newLaserPuppet = new LaserPointerPuppet(CoreServices.getInstance().getContext(),  null, type);
			// Add the track from the old puppet into the new puppet
			newLaserPuppet.getTrackManager().getGraphicPuppetAnimationManager().getTrackList().add(laserTrack);
			
			// Adds one project asset per new puppet, so a puppet with three tracks adds three
			// assets.
			registerPuppetAsset(newLaserPuppet);
			
			// Every new puppet takes the old puppet's position, so the tracks of one puppet end up
			// as puppets stacked at the same spot.
			newLaserPuppet.setTranslationX(puppet.getTranslationX());
			newLaserPuppet.setTranslationY(puppet.getTranslationY());
			newLaserPuppetList.add(newLaserPuppet);
		} // for each track
	}
	
	/**
	 * Creates a new LaserPointerPuppet that contains the given track.
	 * 
	 * @param puppet The puppet whose position is to be used for the new puppet.
	 * @param track The track that the new puppet will contain.
	 * @return A new LaserPointerPuppet instance that contains the given track and
	 * 	is the same position as the given puppet.
	 */
	private static LaserPointerPuppet createLaserPointerPuppet(
			final Puppet puppet, final GraphicTrack track) {
		final LaserPointerType type = track instanceof LaserPointerTrack ? 
				((LaserPointerTrack)track).getLaserPointerType() : LaserPointerType.eLaserPointerType_Large;
		final LaserPointerPuppet newLaserPuppet = new LaserPointerPuppet(CoreServices.getInstance().getContext(), null, type);
		// Add the track from the old puppet into the new puppet
		newLaserPuppet.getTrackManager().getGraphicPuppetAnimationManager().getTrackList().add(track);
		
		registerPuppetAsset(newLaserPuppet);

		newLaserPuppet.setTranslationX(puppet.getTranslationX());
		newLaserPuppet.setTranslationY(puppet.getTranslationY());
		return (newLaserPuppet);
	} // createLaserPointerPuppet
	
	/**
	 * Adds the asset of the given puppet to the project asset list.
	 * 
	 * @param puppet The puppet whose asset is to be registered.
	 */
	private static void registerPuppetAsset(final Puppet puppet) {
		// Both the new puppet's asset and the project's asset list are reached through
		// CoreServices, so this relies on a loaded project.
		CoreServices.getInstance().getProjectService().addAsset(puppet.getAsset());
	} // registerPuppetAsset
}
