/*
 * Runs a video import. It adds a video puppet for path to the current slide when that slide is
 * empty, or else to a fresh slide 0, and saves the project. Unlike the image import, the gate is
 * not opened here. A VideoImportCallback, set as the completion callback, opens it when the puppet
 * manager reports completion. A fresh slide is loaded with both flags false.
 */
package com.obvotix.core;

import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.project.loader.ProjectOpener;
import com.obvotix.core.project.loader.ProjectSaver;

final class ImportVideoTask implements Runnable
{
	final ProjectFileLoader owner;
	final String path;
	
	ImportVideoTask(ProjectFileLoader owner, String path)
	{
		this.owner = owner;
		this.path = path;
	}
	
	@Override
	public final void run() 
	{
		if (this.path != null)
		{
			ProjectService projectService = 
					CoreServices.getInstance().getProjectService();
			PuppetManager puppetManager = projectService.getPuppetManager();
			boolean canOpen = false;
			
			if (puppetManager != null && puppetManager.isEmpty() == true) {
				canOpen = false;
			}
			else {
				if (puppetManager != null) {
					puppetManager.clearPuppets();
				}
				
				puppetManager = projectService.createSlideSerializer().getController().getSlide(0);
				projectService.setPuppetManager(puppetManager);
				// A newly built slide still has to be loaded
				canOpen = true;
			}
			
			if (puppetManager != null) {
				puppetManager.setCompletionCallback(
						new VideoImportCallback(this, projectService));
				puppetManager.addVideoPuppet(this.path);
				ProjectSaver.getInstance().saveProject(puppetManager, true, true);
				if (canOpen == true)
					ProjectOpener.getInstance().loadPuppetsWithFlags(puppetManager, false, false);
			}
	    }

		// Also runs when path is null, in which case no completion callback is installed.
		CoreServices.getInstance().getActivityService().setLoading(false);
	}

}
