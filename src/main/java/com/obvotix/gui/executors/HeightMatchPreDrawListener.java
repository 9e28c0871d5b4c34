/*
 * Pre-draw listener that copies the measured height of a reference view onto the layout params of
 * three account switches, two video-resolution views, the PDF page width and height views and four
 * labels. It waits for a frame in which the reference height is non-zero, applies that height
 * once, and then removes itself from the reference view's tree observer. It must be registered on
 * that view's observer for the removal to take effect.
 */
package com.obvotix.gui.executors;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.obvotix.explaineverything.R;

// Gives the preference rows the height of the reference view once it has been measured.
final class HeightMatchPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final PreferencesPanelView owner;
    final View referenceView;
    final TextView labelOne;
    final TextView labelTwo;
    final TextView labelThree;
    final TextView labelFour;

    HeightMatchPreDrawListener(PreferencesPanelView owner, View referenceView, TextView labelOne, TextView labelTwo,
                               TextView labelThree, TextView labelFour) {
        this.owner = owner;
        this.referenceView = referenceView;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
    }

    @Override
    public final boolean onPreDraw() {
        View existingAccountLayout;
        View spinnerView;
        // Height is 0 before the first layout pass; in that case nothing changes and the listener
        // stays registered for the next frame.
        int viewHeight = this.referenceView.getHeight();
        if (viewHeight != 0) {
            existingAccountLayout = this.owner.rootView.findViewById(R.id.pref_accounts_layout);
            spinnerView = this.owner.rootView.findViewById(R.id.pref_export_video_default_resolution_320x240);
            // The three switches are looked up inside the accounts layout and the other views in
            // the whole root view; every id used here must be present.
            View dbtextView = existingAccountLayout.findViewById(R.id.dropbox_login_switch);
            View gdtextView = existingAccountLayout.findViewById(R.id.googledrive_login_switch);
            View gtextView = existingAccountLayout.findViewById(R.id.youtube_login_switch);
            ViewGroup.LayoutParams layoutParams = gtextView.getLayoutParams();
            layoutParams.height = viewHeight;
            layoutParams = gdtextView.getLayoutParams();
            layoutParams.height = viewHeight;
            layoutParams = dbtextView.getLayoutParams();
            layoutParams.height = viewHeight;
            layoutParams = spinnerView.getLayoutParams();
            layoutParams.height = viewHeight;
            spinnerView = this.owner.rootView.findViewById(R.id.pref_export_video_default_resolution_640x480);
            layoutParams = spinnerView.getLayoutParams();
            layoutParams.height = viewHeight;
            spinnerView = this.owner.rootView.findViewById(R.id.pref_pdf_page_height);
            layoutParams = spinnerView.getLayoutParams();
            layoutParams.height = viewHeight;
            spinnerView = this.owner.rootView.findViewById(R.id.pref_pdf_page_width);
            layoutParams = spinnerView.getLayoutParams();
            layoutParams.height = viewHeight;
            layoutParams = this.labelOne.getLayoutParams();
            layoutParams.height = viewHeight;
            layoutParams = this.labelTwo.getLayoutParams();
            layoutParams.height = viewHeight;
            layoutParams = this.labelThree.getLayoutParams();
            layoutParams.height = viewHeight;
            layoutParams = this.labelFour.getLayoutParams();
            layoutParams.height = viewHeight;
            // Only the four labels get an explicit layout request; the other views only have their
            // layout params changed.
            this.labelOne.requestLayout();
            this.labelTwo.requestLayout();
            this.labelThree.requestLayout();
            this.labelFour.requestLayout();
            // Removing itself makes the copy happen once.
            ViewTreeObserver observer = this.referenceView.getViewTreeObserver();
            observer.removeOnPreDrawListener(this);
        }
        // Returning true lets the current frame draw whether or not the heights were applied.
        return true;
    }
}
