/*
 * Routes web puppet screenshot paths and image assets by the inherited enabled flag. When it is
 * set, screenshots use the common save path and new images are registered as project assets.
 * Otherwise screenshots use the XML save path and the asset methods do nothing.
 */
package com.obvotix.core.mcie2.actions;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.puppets.WebPuppet;
import com.obvotix.core.recording.mcie2.trackmanagers.MCWebPuppetTrackManager;
import com.obvotix.core.slides.files.paths.ImageAsset;

/**
 * Web puppet adapter.
 */
public final class WebPuppetAdapter extends TrackRecordingActions
{
    /**
     * Throws on a null track manager in either mode, while the other methods check their arguments
     * only when enabled.
     */
    public final String getScreenshotPath(MCWebPuppetTrackManager p_trackManager, int p_position)
    {
        String screenshotPath = null;

        if (p_trackManager == null)
        {
            throw new NullPointerException("trackManager is null");
        }

        screenshotPath = enabled ? p_trackManager.getCommonSaveConceptScreenshotPath(p_position) : p_trackManager.getXMLSaveConceptScreenshotPath(p_position);

        return screenshotPath;
    }
    /**
     * When the project service is missing, the asset is not registered and no exception is thrown.
     */
    public final void addImageAsset(ImageAsset p_imageAsset)
    {
        if (enabled)
        {
            if (p_imageAsset == null)
            {
                throw new NullPointerException("image asset is null");
            }
            ProjectService projectManager = CoreServices.getInstance().getProjectService();
            if (projectManager != null)
            {
                projectManager.addAsset(p_imageAsset);
            }
        }
    }
    /**
     * Clears the puppet's image assets, throwing on null only when enabled.
     */
    public final void refreshWebPuppet(WebPuppet webPuppet)
    {
        if (enabled)
        {
            if (webPuppet == null)
            {
                throw new NullPointerException("webPuppet is null");
            }
            if (enabled)
            {
                webPuppet.clearImageAssets();
            }
        }
    }
    /**
     * Creates a PNG asset of the given width and height, attaches it to the puppet and registers
     * it with the project service.
     */
    public final void createWebPuppetImage(WebPuppet webPuppet, int width, int height)
    {
        if (enabled)
        {
            if (webPuppet == null)
            {
                throw new NullPointerException("webPuppet is null");
            }

            ImageAsset imageAsset = new ImageAsset("", "png", width, height);
            webPuppet.addImageAsset(imageAsset);

            ProjectService projectManager = CoreServices.getInstance().getProjectService();
            projectManager.addAsset(imageAsset);
        }
    }
}
