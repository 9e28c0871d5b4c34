package com.obvotix.core.mcie2.actions;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.obvotix.core.resources.ResourceHelper;
import com.obvotix.core.resources.ResourceItem;
import com.obvotix.core.resources.ResourceType;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.explaineverything.R;

/**
 * ResourceAvailabilityPolicy encapsulates behavior differences for resource
 * availability checks and mode-specific resource handling.
 */
public final class ResourceAvailabilityPolicy implements ModePolicy {

    private boolean newMode = false;

    public ResourceAvailabilityPolicy()
    {
        newMode = ExplainFiles.isExplainMode();
    }

    /**
     * Get resource availability; outside the new mode videos are unavailable
     * unless the flag is set.
     *
     * @param type the resource type
     * @param isNetworkOn whether network is available
     * @return true if resource is available
     */
    public boolean isResourceAvailable(ResourceType type, boolean isNetworkOn)
    {
        // Availability starts from isPreviewable, not isImage.
        boolean available = ResourceHelper.isPreviewable(type);

        // Only a video with the network off, outside the new mode, is forced unavailable. The new
        // mode never overrides the previewable result.
        if (!newMode && !isNetworkOn)
        {
            if (ResourceHelper.isVideo(type))
            {
                available = false;
            }
        }

        return available;
    }

    /**
     * Get resource availability based on the image check.
     *
     * @param type the resource type
     * @param isNetworkOn whether network is available
     * @return true if resource is available
     */
    @SuppressWarnings("unused")
    private boolean isResourceAvailableLegacy(ResourceType type, boolean isNetworkOn)
    {
        // This variant starts from isImage instead of isPreviewable; the video rule is the same.
        boolean available = ResourceHelper.isImage(type);

        if (!newMode && !isNetworkOn)
        {
            if (ResourceHelper.isVideo(type))
            {
                available = false;
            }
        }

        return available;
    }

    /**
     * Outside the new mode, sets the wrong mode icon on video resources.
     *
     * @param resourceItem the resource item
     * @param context the application context
     */
    public void setWrongModeIcon(ResourceItem resourceItem, Context context)
    {
        // Parameters here are (item, context), the reverse of setWrongIcon and of
        // ResourceIconPolicy.setWrongModeIcon.
        if (!newMode)
        {
            ResourceType type = resourceItem.type;

            // No default branch: other types leave the item unchanged. A null type throws.
            switch (type) {
                case eResourceType_Video:
                case eResourceType_MP4:
                case eResourceType_M4V:
                    resourceItem.bitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.wrong_mode);
                    resourceItem.color = -1;
                    break;
            }
        }
    }

    /**
     * Outside the new mode, sets the wrong icon on video resources.
     *
     * @param context the application context
     * @param resourceItem the resource item
     */
    public void setWrongIcon(Context context, ResourceItem resourceItem)
    {
        if (!newMode)
        {
            ResourceType type = resourceItem.type;

            // Same video types and rule as setWrongModeIcon, with R.drawable.wi_wrong_icon.
            switch (type) {
                case eResourceType_Video:
                case eResourceType_MP4:
                case eResourceType_M4V:
                    resourceItem.bitmap = BitmapFactory.decodeResource(context.getResources(),
                                R.drawable.wi_wrong_icon);
                    resourceItem.color = -1;
                    break;
            }
        }
    }
}
