/*
 * Switches slide layout, the project directory and save calls between two storage paths, using a
 * flag read from ExplainFiles.isExplainMode at construction. Explain mode uses ProjectSaver and
 * the loader package's ProjectStorage; otherwise XmlProjectSaver and the storage package's
 * ProjectStorage are used. Video insert controls are hidden only outside explain mode.
 */
package com.obvotix.core.mcie2.actions;

import android.view.View;

import com.obvotix.core.CoreServices;
import com.obvotix.core.Project;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.puppets.drawing.DrawingPuppetHost;
import com.obvotix.core.project.loader.ProjectSaver;
import com.obvotix.core.project.loader.XmlProjectSaver;
import com.obvotix.core.project.loader.ProjectStorage;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.explaineverything.R;

import java.io.File;

/**
 * View layout and project storage strategy for explain.
 */
public final class ViewLayoutAdapter implements ModePolicy
{
    private boolean enabled = false;
    public ViewLayoutAdapter()
    {
        this.enabled = ExplainFiles.isExplainMode();
    }
    /**
     * Outside explain mode the slide layout is laid out in this branch and again after it. In
     * explain mode the first editable puppet's view is laid out first. The slide is invalidated
     * last, after all layout calls.
     */
    public final void layoutSlide(int width, int height)
    {
        final PuppetManager puppetManager = CoreServices.getInstance().getSlideItem();
        if (puppetManager != null)
        {
            if (!enabled)
            {
                if (puppetManager.getSlideLayout() != null)
                {
                    puppetManager.getSlideLayout().layout(0, 0, width, height);
                }
            }
            else
            {
                final DrawingPuppetHost drawingHost = puppetManager.findFirstEditablePuppet();
                if (null != drawingHost)
                {
                    View view = drawingHost.getPuppetView();
                    if (null != view)
                        view.layout(0, 0, width, height);
                }
            }

            if (puppetManager.getSlideLayout() != null)
                puppetManager.getSlideLayout().layout(0, 0, width, height);
            puppetManager.invalidateSlide();
        }
    }
    /**
     * Returns the current project directory from the ProjectStorage class that matches the mode.
     */
    public final File getDirectory()
    {
        return enabled ? ProjectStorage.getCurrentProjectDirectory() : com.obvotix.core.storage.ProjectStorage.getCurrentProjectDir();
    }
    /**
     * In explain mode the slide's modified state is passed to ProjectSaver; XmlProjectSaver
     * receives only the slide.
     */
    private void persistSlide(PuppetManager slide)
    {
        if (enabled)
        {
            ProjectSaver.getInstance().saveProject(slide, slide.isModified(), true);
        }
        else
        {
            XmlProjectSaver.getInstance().saveIfModified(slide, true);
        }
    }
    /**
     * Outside explain mode getInstance is called before the static project XML write. In explain
     * mode the project's current slide is saved with the second argument true.
     */
    public final void openProject(Project project)
    {
        if (!enabled)
        {
            XmlProjectSaver.getInstance();
            XmlProjectSaver.writeProjectXml();
        }
        else
        {
            ProjectSaver.getInstance().saveProject(project.getCurrentSlide(), true, false);
        }
    }
    // Hides the video insert controls when not enabled
    public final void hideVideoInsertViews(View p_view)
    {
        // Each of the three views is looked up by ID and hidden only when it is found in p_view's
        // hierarchy.
        if (!enabled && p_view != null)
        {
            View insertVideoBtn = p_view.findViewById(R.id.insert_video_button);
            if (insertVideoBtn != null)
                insertVideoBtn.setVisibility(View.GONE);
            View txtvVideoInsert = p_view.findViewById(R.id.txtvVideoInsert);
            if (txtvVideoInsert != null)
                txtvVideoInsert.setVisibility(View.GONE);
            View videoIcon = p_view.findViewById(R.id.imgvVideoIcon);
            if (videoIcon != null)
                videoIcon.setVisibility(View.GONE);
        }
    }
}
