/*
 * Applies the screenshot, name, recording length and date label loaded for a project row to that
 * row's cached views, as a Runnable that can be posted to run later.
 */
package com.obvotix.smartphones.adapters;

import android.graphics.Bitmap;
import android.view.View;

import com.obvotix.smartphones.display.ScreenLayout;

import java.io.File;

final class ViewBindRunnable implements Runnable {
    final ProjectAdapter owner;
    final Bitmap bitmap;
    final ItemViewHolder holder;
    final String name;
    final String duration;
    final String label;

    ViewBindRunnable(ProjectAdapter owner, Bitmap bitmap, ItemViewHolder holder, String name, String duration, String label) {
        this.owner = owner;
        this.bitmap = bitmap;
        this.holder = holder;
        this.name = name;
        this.duration = duration;
        this.label = label;
    }

    @Override
    public final void run() {
        if(this.bitmap != null) {
            // The screenshot spans the screen breadth and takes the bitmap's own height; a null
            // bitmap leaves the previous image in place.
            this.holder.screenshotImage.getLayoutParams().width = ScreenLayout.screenBreadth;
            this.holder.screenshotImage.getLayoutParams().height = this.bitmap.getHeight();
            this.holder.screenshotImage.setImageBitmap(this.bitmap);
        }

        // While a search is active, a name such as "Math/Lesson1" is split at the separator, so
        // "Lesson1" goes to the project text and "Math" to the folder overlay.
        if(!this.owner.searchQuery.isEmpty() && this.name.contains(File.separator)) {
            this.holder.projectNameText.setText(this.name.split(File.separator)[1]);
            this.holder.folderNameOverlayText.setText(this.name.split(File.separator)[0]);
        } else {
            this.holder.projectNameText.setText(this.name);
        }

        if(this.duration != null) {
            // A length of "00:00:00" hides the selected marker and blanks the text, and any other
            // length shows both. A null duration or label changes nothing, so a recycled row keeps
            // its old values.
            if(!"00:00:00".equals(this.duration)) {
                if(this.holder.selectedView != null) {
                    this.holder.selectedView.setVisibility(View.VISIBLE);
                }

                this.holder.recordingText.setText(this.duration);
            } else {
                if(this.holder.selectedView != null) {
                    this.holder.selectedView.setVisibility(View.GONE);
                }

                this.holder.recordingText.setText("");
            }
        }

        if(this.label != null) {
            this.holder.dateText.setText(this.label);
        }

    }
}
