/*
 * Hides the camera-video entries of an insert-object popup and swaps the existing-photo caption
 * for a no-video text. This happens only when the explain-mode check read at construction is
 * false; when it is true, the layout is left as it is.
 */
package com.obvotix.core.mcie2.actions;

import android.view.View;
import android.widget.TextView;

import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.explaineverything.R;

public final class InsertCameraViewHider implements ModePolicy {

    private boolean enabled = false;

    public InsertCameraViewHider() {
        enabled = ExplainFiles.isExplainMode();
    }

    public final void hideInsertCameraViews(View extractedPopupLayout) {
        // Each lookup is null-checked, so a layout that lacks any of these views skips that view
        // rather than failing.
        if (!enabled) {
            if (extractedPopupLayout != null) {

                View cameraBtn = extractedPopupLayout.findViewById(R.id.insert_camera_video_btn);
                if (cameraBtn != null) {
                    cameraBtn.setVisibility(View.GONE);
                }

                View cameraText = extractedPopupLayout.findViewById(R.id.insert_camera_video_textview);
                if (cameraText != null) {
                    cameraText.setVisibility(View.GONE);
                }

                // INVISIBLE keeps this image's space in the layout, unlike GONE, which the camera
                // button and text use.
                View existImage = extractedPopupLayout.findViewById(R.id.ImageView03);
                if (existImage != null) {
                    existImage.setVisibility(View.INVISIBLE);
                }

                // The view found here must be a TextView, or the cast throws ClassCastException.
                View existPhotoText = extractedPopupLayout.findViewById(R.id.txt_existPhoto);
                if (existPhotoText != null) {
                    ((TextView) existPhotoText).setText(R.string.popup_insertobject_existphoto_novideo_text);
                }
            }
        }
    }
}
