/*
 * Builds the save target for a title in the app directory from ProjectStorage, picking the file
 * extension by explain mode read at construction.
 */
package com.obvotix.core.mcie2.actions;

import com.obvotix.core.storage.ProjectStorage;
import com.obvotix.core.utility.ExplainFiles;

import java.io.File;

/**
 * Chooses the project file extension for saving, depending on explain mode.
 */
public final class SaveProjectToolBarHandler implements ModePolicy
{
    private boolean legacyEnabled = false;
    
    public SaveProjectToolBarHandler()
    {
		legacyEnabled = ExplainFiles.isExplainMode();
    }
    
    public final File getExplainFile(String title){
    	
    	if (legacyEnabled)
		{
    		// title is used as is; for title "Demo" the result is appDir/Demo.explain, or
    		// Demo.xplx in the other mode. getAppDirIfExists must not return null.
    		return new File(ProjectStorage.getAppDirIfExists().getAbsoluteFile()
					+ File.separator + title + ".explain");
		}
		else
		{
			return new File(ProjectStorage.getAppDirIfExists().getAbsoluteFile()
					+ File.separator + title + ".xplx");
		}

    }
}
