/*
 * Decides whether a resource can be shown or thumbnailed, and gives video items wrong-mode
 * artwork, based on the explain-mode check read at construction. When enabled, the checks return
 * the plain ResourceHelper result. When disabled, videos are rejected unless idpFallback is true,
 * and video items get a wrong-mode bitmap with a transparent color.
 */
package com.obvotix.core.mcie2.actions;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.obvotix.core.resources.ResourceHelper;
import com.obvotix.core.resources.ResourceItem;
import com.obvotix.core.resources.ResourceType;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.explaineverything.R;

public final class ResourceTypeIconSetter implements ModePolicy {

    private boolean enabled = false;

    public ResourceTypeIconSetter() {
        enabled = ExplainFiles.isExplainMode();
    }

    public final boolean canShowResource(ResourceType type, boolean idpFallback) {
        boolean passOnEntryResult = ResourceHelper.isPreviewable(type);
        // Example: disabled, idpFallback false and a previewable video type give false; the same
        // inputs with idpFallback true give true. A non-video type always gets the isPreviewable
        // result.
        if (!enabled) {
            if (idpFallback) {
                return passOnEntryResult;
            }
            if (ResourceHelper.isVideo(type)) {
                return false;
            }
        }
        return passOnEntryResult;
    }

    public final boolean canShowThumbnail(ResourceType type, boolean idpFallback) {
        // Follows the same rule as canShowResource, but the base result is isImage, so a video
        // passes only when isImage also accepts it.
        boolean passOnEntryResult = ResourceHelper.isImage(type);
        if (!enabled) {
            if (idpFallback) {
                return passOnEntryResult;
            }
            if (ResourceHelper.isVideo(type)) {
                return false;
            }
        }
        return passOnEntryResult;
    }

    public final void setWrongModeImage(Context c, ResourceItem item) {
        // Only the MP4, M4V and Video types are replaced; other types keep their bitmap and color.
        // Nothing changes when enabled.
        if (!enabled) {
            switch (item.type) {
                case eResourceType_MP4:
                case eResourceType_M4V:
                case eResourceType_Video: {
                    // decodeResource builds a new bitmap on every call, which replaces
                    // item.bitmap, and the item's previous color is overwritten with transparent.
                    item.bitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.wrong_mode);
                    item.color = Color.TRANSPARENT;
                    break;
                }
            }
        }
    }

    public final void setWrongModeIcon(Context c, ResourceItem item) {
        // Covers the same cases as setWrongModeImage but uses the wi_wrong_icon drawable.
        if (!enabled) {
            switch (item.type) {
                case eResourceType_MP4:
                case eResourceType_M4V:
                case eResourceType_Video: {
                    item.bitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.wi_wrong_icon);
                    item.color = Color.TRANSPARENT;
                    break;
                }
            }
        }
    }
}
