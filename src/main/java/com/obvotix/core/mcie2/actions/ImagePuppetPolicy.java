package com.obvotix.core.mcie2.actions;

import android.view.View;

import com.obvotix.core.CoreServices;
import com.obvotix.core.puppets.ImagePuppet;
import com.obvotix.core.storage.SlideDir;
import com.obvotix.core.project.loader.ProjectStorage;
import com.obvotix.core.slides.files.paths.Asset;
import com.obvotix.core.slides.files.paths.ImageAsset;
import com.obvotix.core.utility.ExplainFiles;

/**
 * ImagePuppetPolicy encapsulates behavior differences for image puppet operations.
 */
public final class ImagePuppetPolicy implements ModePolicy {

    private boolean newMode = false;

    public ImagePuppetPolicy()
    {
        newMode = ExplainFiles.isExplainMode();
    }

    /**
     * Save image asset if needed (new mode).
     *
     * @param imagePuppet the image puppet
     * @param saveOnSlideChange whether to save on slide change
     */
    public void saveImageAssetIfNeeded(ImagePuppet imagePuppet, boolean saveOnSlideChange)
    {
        // A null puppet throws in both modes, even when nothing would be saved.
        if (imagePuppet != null)
        {
            // Saves only in the new mode when saveOnSlideChange is set. A null asset from
            // getOrCreateAsset saves nothing.
            if (newMode && saveOnSlideChange)
            {
                Asset image = imagePuppet.getOrCreateAsset();
                if (image != null)
                {
                    CoreServices.getInstance().getProjectService().addAsset(image);
                }
            }
        }
        else
            throw new NullPointerException("Image puppet cannot be null");
    }

    /**
     * Resolve file path for image puppet (new mode uses Asset, otherwise the filename).
     *
     * @param imagePuppet the image puppet
     * @param asset the asset (new mode only)
     * @param fileName the file name
     * @return resolved file path
     */
    public String resolveImagePuppetPath(ImagePuppet imagePuppet, Asset asset, String fileName)
    {
        if (imagePuppet != null)
        {
            String filePath;

            if (newMode)
            {
                // The asset is required only in the new mode and must be an ImageAsset or the cast
                // throws. Outside the new mode it is ignored.
                if (asset != null)
                {
                    String canonicalUniqueID = asset.getCanonicalUniqueID();
                    String extension = ((ImageAsset) asset).getExtension();
                    // The name is the canonical id, a dot and the extension, with a null base
                    // path, e.g. id "abc" and "png" give "abc.png".
                    filePath = imagePuppet.buildAssetPath(canonicalUniqueID
                        + "." + (extension == null ? ".jpg" : extension), null);
                }
                else
                    throw new NullPointerException("Asset is null");
            }
            else
            {
                // Outside the new mode the given file name is resolved against the puppet
                // manager's folder (SLIDE_<slide id>).
                filePath = imagePuppet.buildAssetPath(fileName,
                    CoreServices.getInstance().getProjectService().getPuppetManager().getSlideId());
            }

            return filePath;
        }
        else
            throw new NullPointerException("ImagePuppet is null");
    }

    /**
     * Layout image view based on mode and image dimensions.
     *
     * @param imageView the image view to layout
     * @param asset the asset (new mode only)
     * @param defaultWidth default width
     * @param defaultHeight default height
     */
    public void layoutImageView(View imageView, Asset asset, int defaultWidth, int defaultHeight)
    {
        if (imageView != null)
        {
            int imageViewWidth, imageViewHeight;

            if (newMode)
            {
                if (asset != null)
                {
                    imageViewWidth = (int) ((ImageAsset) asset).getSize().mWidth;
                    imageViewHeight = (int) ((ImageAsset) asset).getSize().mHeight;

                    // 0 and -1 in either dimension fall back to the defaults. Any other value,
                    // even another negative, is laid out as given.
                    if (imageViewWidth != 0 && imageViewHeight != 0
                        && imageViewWidth != -1 && imageViewHeight != -1)
                    {
                        // The view is always laid out at the origin; only its size varies.
                        imageView.layout(0, 0, imageViewWidth, imageViewHeight);
                    }
                    else
                    {
                        imageView.layout(0, 0, defaultWidth, defaultHeight);
                    }
                }
                else
                    throw new NullPointerException("Asset is null");
            }
            else
            {
                imageView.layout(0, 0, defaultWidth, defaultHeight);
            }
        }
        else
            throw new NullPointerException("View is null");
    }

    /**
     * Resolve slide image path (mode-aware).
     *
     * @param projectPath the project path
     * @param fileName the file name
     * @return resolved file path
     */
    public String resolveSlideImagePath(String projectPath, String fileName)
    {
        String filePath;

        // The file name is appended with no separator inserted. A null slide images path returns
        // null.
        if (!newMode)
        {
            filePath = com.obvotix.core.storage.ProjectStorage.getSlideDirPath(projectPath,
                SlideDir.eEESlideDir_Images);
            if (filePath != null)
                filePath += fileName;
        }
        else
        {
            filePath = ProjectStorage.getImageFile(fileName).toString();
        }

        return filePath;
    }
}
