package com.obvotix.core.puppetactions;

import com.obvotix.core.CoreServices;
import com.obvotix.core.puppets.AudioPuppet;
import com.obvotix.core.puppets.SoundPuppet;
import com.obvotix.core.recording.mcie2.trackmanagers.SoundPuppetTrackManager;
import com.obvotix.core.slides.files.paths.AudioAsset;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.core.utility.FileUtils;
import com.obvotix.core.utility.MediaUtils;

import java.io.File;

/**
 * Exports each sound track to a new audio puppet in the slide.
 */
public final class SoundTrackExporter implements Task {
	
	/**
	 * Adds one AudioPuppet per track of the slide's sound puppet; with zero tracks nothing is
	 * added.
	 */
	@Override
	public final void execute() { 
        // get the sound puppet trackmanager
        SoundPuppetTrackManager manager = (SoundPuppetTrackManager)CoreServices.getInstance().getSlideItem().getSoundPuppet().getTrackManager();
       
        int trackCount = manager.getTrackListSize();
        
        for (int trackNumber = 0; trackNumber < trackCount; trackNumber++) {
            AudioPuppet audioPuppet = new AudioPuppet();
            
            // The puppet joins the slide before its asset is named and its file copied, so if the
            // copy fails the puppet stays in the slide.
            CoreServices.getInstance().getSlideItem().addSoundtrack(audioPuppet);
        	// Naming runs before the copy, so the destination path is read only after the asset's
        	// name and extension are set.
        	exportSoundTrack(audioPuppet, trackNumber);
        	copySoundFile(audioPuppet, trackNumber);
        }
	} // execute

    private static void exportSoundTrack(final AudioPuppet audioPuppet, final int trackNumber) {
    	final AudioAsset asset = audioPuppet.getAudioAsset();
    	asset.setExtension("m4a");
    	// The name comes only from the track number, so running the export twice gives the new
    	// puppets the same names as before.
    	asset.setName(MediaUtils.getSoundFileName(trackNumber));
        
    	// Add the asset to the project asset list:
         CoreServices.getInstance().getProjectService().addAsset(asset);
    } // export SoundTrack
    
	private static void copySoundFile(
			final AudioPuppet audioPuppet, final int trackNumber) {
        // get the sound puppet trackmanager
        SoundPuppet	soundPuppet = CoreServices.getInstance().getSlideItem().getSoundPuppet() ;
        SoundPuppetTrackManager manager = (SoundPuppetTrackManager)soundPuppet.getTrackManager();
    		
        // ExplainFiles holds a global mode: the source path is read with it off and the
        // destination path with it on.
        ExplainFiles.setExplainMode(false);
        final String sourceFile = manager.getSoundFilePathFromTrackNumber(trackNumber);
        ExplainFiles.setExplainMode(true);
        try {
        
        final String destFile = audioPuppet.getAudioFilePath(); 
    	
        FileUtils.copyFile(new File(sourceFile), new File(destFile));
        } finally {
        // Turned off again after the copy, also when copyFile throws.
        ExplainFiles.setExplainMode(false);
        }
	} // copy sound file
}
