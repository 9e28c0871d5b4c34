/*
 * Picks the project directory, the project opener and where the background colour is stored, by
 * explain mode read at construction. Explain mode uses the loader package's ProjectStorage,
 * SlideLoader and the project template; otherwise the storage package's ProjectStorage,
 * XmlProjectOpener and the project itself.
 */
package com.obvotix.core.mcie2.actions;

import com.obvotix.core.mcie2.types.MCColor;
import com.obvotix.core.project.loader.XmlProjectOpener;
import com.obvotix.core.project.loader.ProjectOpener;
import com.obvotix.core.project.loader.SlideLoader;
import com.obvotix.core.storage.ProjectStorage;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.CoreServices;
import com.obvotix.core.utility.ExplainFiles;

import java.io.File;

/**
 * Project loading operations that depend on explain mode.
 */
public final class ProjectLoadHandler implements ModePolicy
{
    private boolean legacyEnabled = false;
    
    public ProjectLoadHandler()
    {
		legacyEnabled = ExplainFiles.isExplainMode();
    }
	
	public final File getProjectFile(){
		if (legacyEnabled)
		{
			// Written fully qualified because the imported ProjectStorage is the one in the
			// storage package.
			return com.obvotix.core.project.loader.ProjectStorage.getCurrentProjectDirectory();
		}
		else
		{
			return ProjectStorage.getCurrentProjectDir();
		}
	}
	
	public final ProjectOpener createLoader() {
		ProjectOpener loader;
		if (legacyEnabled)
		{
			loader = new SlideLoader();
		} else {
			loader = new XmlProjectOpener();
		}
		return loader;
	}
	
	/**
	 * Needs a current project from CoreServices; with none it throws NullPointerException with a
	 * message and changes nothing.
	 */
	public final void setProjectBackgroundColor(int color) {
		ProjectService project = CoreServices.getInstance().getProjectService();
		if (project != null) {
			
			if (legacyEnabled)
			{
				// Wraps the int in a new MCColor on each call; project.getTemplate() must not
				// return null here.
				project.getTemplate().setBackgroundColor(new MCColor(color));
			}
			else
			{
				project.setSlideBackground(color);
			}
		}
		else 
		{
			throw new NullPointerException("Project is null");
		}
	}

}
