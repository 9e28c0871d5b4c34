/*
 * Applies the same explain-mode rules as ResourceTypeIconSetter to resource visibility checks. It
 * also uses the image check to decide whether to queue asynchronous thumbnail loading for a
 * Dropbox item. The mode is read once at construction. The private wrong-mode helpers repeat the
 * icon setter's video cases, but they set a white color instead of a transparent one.
 */
package com.obvotix.core.mcie2.actions;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.ImageView;

import com.obvotix.core.CoreServices;
import com.obvotix.core.resources.ResourceHelper;
import com.obvotix.core.resources.ResourceItem;
import com.obvotix.core.resources.ResourceType;
import com.obvotix.core.dropbox.DropboxItem;
import com.obvotix.core.dropbox.DropboxTaskPool;
import com.obvotix.core.dropbox.ThumbnailLoader;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.explaineverything.R;

public final class ResourceTypeImageHelper implements ModePolicy {

    private boolean enabled = false;

    public ResourceTypeImageHelper() {
        enabled = ExplainFiles.isExplainMode();
    }

    /**
     * When disabled without idpFallback, video types are rejected; every other case returns
     * isPreviewable.
     */
    public final boolean canShowResource(ResourceType type, boolean idpFallback) {
        boolean passOnEntryResult = ResourceHelper.isPreviewable(type);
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
        // Uses isImage as the base instead of isPreviewable, with the same video rule as
        // canShowResource.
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

    public final void showResourcePreview(DropboxItem item, ImageView img, ImageView background, GridView view, boolean idpFallback) {
        // Starts from isImage and can only narrow it: when disabled with idpFallback false, a
        // video type is forced to false. Example: disabled, fallback false and a video type that
        // isImage accepts means no thumbnail load.
        boolean passOnEntryResult = ResourceHelper.isImage(item.type);
        if (!enabled) {
            if (!idpFallback) {
                if (ResourceHelper.isVideo(item.type)) {
                    passOnEntryResult = false;
                }
            }
        }

        if (passOnEntryResult) {
            // The loader receives both image views, the grid and the current activity. It is
            // queued on the Dropbox pool rather than run here, so img may be filled after this
            // method returns.
            ThumbnailLoader task = new ThumbnailLoader(img, background, item, CoreServices.getInstance().getActivity(), view);
            // The getInstance result is discarded; execute is invoked statically.
            DropboxTaskPool.getInstance();
            DropboxTaskPool.execute(task);
        }
    }

    /**
     * Parameter order here is (item, context), the reverse of setWrongModeIcon below.
     */
    private void setWrongModeImage(ResourceItem item, Context context) {
        if (!enabled) {
            switch (item.type) {
                case eResourceType_MP4:
                case eResourceType_M4V:
                case eResourceType_Video:
                    item.bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.wrong_mode);
                    // Video items get a white color here, whereas ResourceTypeIconSetter sets
                    // transparent.
                    item.color = Color.WHITE;
                    break;
            }
        }
    }

    private void setWrongModeIcon(Context context, ResourceItem item) {
        if (!enabled) {
            switch (item.type) {
                case eResourceType_MP4:
                case eResourceType_M4V:
                case eResourceType_Video:
                    item.bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.wi_wrong_icon);
                    item.color = Color.WHITE;
                    break;
            }
        }
    }
}
