package com.obvotix.core.puppetactions;

import android.graphics.Bitmap;

import com.obvotix.core.CoreServices;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.WebPuppet;
import com.obvotix.core.recording.mcie.WebViewTrack;
import com.obvotix.core.recording.mcie2.trackmanagers.MCWebPuppetTrackManager;
import com.obvotix.core.slides.files.paths.ImageAsset;
import com.obvotix.core.utility.BitmapUtils;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.core.utility.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies Web puppet bitmaps to the list of images for the slide.
 */
public final class WebPuppetBitmapExporter implements Task {
	
	/**
	 * Only WebPuppets in the current slide are visited. A null track list counts as zero tracks.
	 */
	@Override
	public final void execute() { 
		List<Puppet> puppets = CoreServices.getInstance().getSlideItem().getPuppetsOfType(WebPuppet.class);
		int index;
		WebPuppet webPuppet;
		for (Puppet puppet : puppets) {
			webPuppet = (WebPuppet)puppet;
	  		
	  		ArrayList<WebViewTrack> trackList = ((MCWebPuppetTrackManager)
	  				webPuppet.getTrackManager()).getXMLWebTrackList();
	  		int trackCount = trackList != null ? trackList.size() : 0;
	  		
	  		// loop thru all of the tracks and export each track bitmap
	  		for (index = 0; index < trackCount; index++) {
	  			exportTrackBitmap(webPuppet, index);
	  		}
		} // for each web page
	} // execute

	/**
	 * The same getNameForTrackBitmap call gives the input path with explain mode off and the
	 * output path with it on. A png ImageAsset the size of the bitmap is registered with both the
	 * puppet and the project before the file is copied.
	 */
	private static void exportTrackBitmap(
			final WebPuppet webPuppet, final int index) {
		ExplainFiles.setExplainMode(false);
		String inputFile = ((MCWebPuppetTrackManager)
				webPuppet.getTrackManager()).getNameForTrackBitmap(index);
        
        // The bitmap is loaded only to read its width and height for the asset.
        final Bitmap bitmap = BitmapUtils.loadBitmap(inputFile);

        // Add the track image asset to the puppet's asset list
        final ImageAsset asset = new ImageAsset("", "png", bitmap.getWidth(), bitmap.getHeight());
        webPuppet.addImageAsset(asset);
    	
    	// Add the asset to the project asset list
        CoreServices.getInstance().getProjectService().addAsset(asset);
        
        ExplainFiles.setExplainMode(true);
        final String outputFile = ((MCWebPuppetTrackManager)
				webPuppet.getTrackManager()).getNameForTrackBitmap(index);
        FileUtils.copyFile(new File(inputFile), new File(outputFile));
        // Turned off again after the copy; if loading or copying throws, the mode may be left on.
        ExplainFiles.setExplainMode(false);
	}
	
    private static void addBitmapFromPath(
    		final WebPuppet webPuppet, final String path) {        
        final Bitmap bitmap = BitmapUtils.loadBitmap(path);

        // Add the track image asset to the puppet's asset list
        final ImageAsset asset = new ImageAsset("", "png", bitmap.getWidth(), bitmap.getHeight());
        webPuppet.addImageAsset(asset);
    	
    	// Add the asset to the project asset list
        CoreServices.getInstance().getProjectService().addAsset(asset);
    }
}
