/*
 * Turns a sound key into an absolute audio file path. Explain mode finds the key in the slide
 * item's soundtrack family and asks the loader package's ProjectStorage for the file named by the
 * asset's id and extension; the other mode builds a name inside the current slide's AAC directory.
 * A null at any lookup step gives a null result.
 */
package com.obvotix.core.mcie2.actions;

import com.obvotix.core.CoreServices;
import com.obvotix.core.slides.files.paths.AudioAsset;
import com.obvotix.core.storage.ProjectStorage;
import com.obvotix.core.storage.SlideDir;
import com.obvotix.core.puppets.AudioPuppet;
import com.obvotix.core.utility.ExplainFiles;

import java.io.File;

/**
 * Resolves sound file paths, depending on explain mode.
 */
public final class SoundPuppetHandler implements ModePolicy
{
    private boolean legacyEnabled = false;
    
    public SoundPuppetHandler()
    {
		legacyEnabled = ExplainFiles.isExplainMode();
    }
    
    public final String getSoundFilePath(Integer inSoundUniqueKey){
    	String filePath = null;
    	if(legacyEnabled)
    	{
    		AudioPuppet puppet = CoreServices.getInstance().getSlideItem().getSoundtrackFamily().getSoundtrack(inSoundUniqueKey);
    		if (puppet != null) {
    			AudioAsset audioAsset = puppet.getAudioAsset();

    			File audioFile = null;
    			if (audioAsset != null) {
    				// The name is canonical id, a dot, then extension, so id abc with extension
    				// wav gives abc.wav.
    				audioFile = com.obvotix.core.project.loader.ProjectStorage.getAudioFile(audioAsset
    						.getCanonicalUniqueID() + "." + audioAsset.getExtension());
    			}

    			if (audioFile != null) {
    				filePath = audioFile.getAbsolutePath();
    			}
    		}
    	}
    	else
    	{
    		filePath = ProjectStorage.getSlideDirPath(CoreServices.getInstance().getProjectService().getCurrentSlide().getSlideId(), SlideDir.eEESlideDir_AAC);   
    		if(filePath != null)
    		{
    			// Appends directly, so the directory path must already end with a separator; key 7
    			// gives the directory plus "Sound7.aac". A null key throws here.
    			filePath += "Sound"+inSoundUniqueKey.toString()+".aac";
    		}
    	}
    	return filePath;
    }
}
