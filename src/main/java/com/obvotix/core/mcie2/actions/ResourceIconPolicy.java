package com.obvotix.core.mcie2.actions;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.obvotix.core.resources.ResourceItem;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.explaineverything.R;

/**
 * ResourceIconPolicy provides mode-specific resource icon decoding.
 */
public final class ResourceIconPolicy implements ModePolicy {

    private boolean newMode = false;

    public ResourceIconPolicy()
    {
        newMode = ExplainFiles.isExplainMode();
    }

    /**
     * Outside the new mode, sets the R.drawable.wrong_mode bitmap on video resources.
     *
     * @param context application context
     * @param resourceItem resource item to set icon on
     */
    public void setWrongModeIcon(Context context, ResourceItem resourceItem)
    {
        // In the new mode the item is never touched.
        if (!newMode)
        {
            // Only the three video types get the icon; others keep their bitmap and color. A null
            // item or type throws here.
            switch (resourceItem.type)
            {
                case eResourceType_Video:
                case eResourceType_MP4:
                case eResourceType_M4V:
                    // Decodes a new bitmap on every call and replaces any bitmap the item already
                    // had.
                    resourceItem.bitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.wrong_mode);
                    resourceItem.color = -1;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Outside the new mode, sets the R.drawable.wi_wrong_icon bitmap on video resources.
     *
     * @param context application context
     * @param resourceItem resource item to set icon on
     */
    public void setWrongIcon(Context context, ResourceItem resourceItem)
    {
        if (!newMode)
        {
            // Same video types as setWrongModeIcon, but with R.drawable.wi_wrong_icon.
            switch (resourceItem.type)
            {
                case eResourceType_Video:
                case eResourceType_MP4:
                case eResourceType_M4V:
                    resourceItem.bitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.wi_wrong_icon);
                    resourceItem.color = -1;
                    break;
                default:
                    break;
            }
        }
    }
}
