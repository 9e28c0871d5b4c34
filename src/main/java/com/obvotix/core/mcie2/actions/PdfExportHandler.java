/*
 * Holds one flag read from ExplainFiles at construction and uses it in exportProjectPdf to pick
 * between ProjectSaver and XmlProjectSaver for the slide item from CoreServices. The flag never
 * changes afterwards.
 */
package com.obvotix.core.mcie2.actions;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.project.loader.ProjectSaver;
import com.obvotix.core.project.loader.XmlProjectSaver;
import com.obvotix.core.utility.ExplainFiles;

/**
 * Saves the project before a PDF export, depending on explain mode.
 */
public final class PdfExportHandler implements ModePolicy
{
    private boolean legacyEnabled = false;
    
    public PdfExportHandler()
    {
		legacyEnabled = ExplainFiles.isExplainMode();
    }

	public final void exportProjectPdf() {
		PuppetManager slide = CoreServices.getInstance().getSlideItem();
		if(legacyEnabled)
		{
			// Passes the slide's current modified state in explicitly; the other branch leaves
			// that check to saveIfModified.
			ProjectSaver.getInstance().saveProject(slide, slide.isModified(), true);
		}
		else
		{
			XmlProjectSaver.getInstance().saveIfModified(slide, true);
		}
	}

}
