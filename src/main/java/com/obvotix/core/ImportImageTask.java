/*
 * Runs an image import. It decodes the file at path into a bitmap, adds it as an image puppet,
 * saves the project, then clears the loading flag and opens the owner's gate. When the current
 * slide is missing or holds puppets, a fresh slide 0 from a new serializer becomes the puppet
 * manager. Only that fresh slide is reloaded through ProjectOpener after saving.
 */
package com.obvotix.core;

import android.graphics.Bitmap;

import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.project.loader.ProjectOpener;
import com.obvotix.core.project.loader.ProjectSaver;
import com.obvotix.core.project.loader.XmlProjectSaver;
import com.obvotix.core.utility.BitmapUtils;
import com.obvotix.core.utility.ExplainFiles;

final class ImportImageTask implements Runnable
{
	final ProjectFileLoader owner;
	final String path;
	
	ImportImageTask(ProjectFileLoader owner, String path)
	{
		this.owner = owner;
		this.path = path;
	}
	
	@Override
	public final void run() 
	{
		// Load the bitmap
		Bitmap image = BitmapUtils.decodeScaledFile(path);

		//  If loading was OK, then add the image puppet
		if (image != null)
		{			
			boolean canOpen = false;
			PuppetManager puppetManager = CoreServices.getInstance().getSlideItem();			
			// An existing empty slide is reused as it is and needs no reload.
			if (puppetManager != null && puppetManager.isEmpty() == true) {
				canOpen = false;
			}
			else {
				if (puppetManager != null) {
					// A slide that already holds puppets has them cleared before the fresh slide
					// replaces it.
					puppetManager.clearPuppets();
				}
				
				puppetManager = CoreServices.getInstance()
						.getProjectService().createSlideSerializer().getController().getSlide(0);
				CoreServices.getInstance().getProjectService().setPuppetManager(puppetManager);
				// A newly built slide still has to be loaded
				canOpen = true;
			}
			
			if (puppetManager != null) {
				ProjectService projectService = CoreServices.getInstance().getProjectService();
				puppetManager.addImagePuppet(image, this.path);
			
				if (ExplainFiles.isExplainMode()) {
					ProjectSaver.getInstance().saveProject(puppetManager, true, true);
				}
				else {
					XmlProjectSaver.getInstance().saveProject(puppetManager, true);
				}
				
				if (canOpen == true) {
					ProjectOpener.getInstance().loadPuppetsWithFlags(puppetManager, false, true);
				}
				projectService.createSlideLoader().refresh();
			}
		}
		
		// Runs even when decoding returned null, so a failed decode still releases the gate.
		CoreServices.getInstance().getActivityService().setLoading(false);
		this.owner.gate.open();
	}

}
