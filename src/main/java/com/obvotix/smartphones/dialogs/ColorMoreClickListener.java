/*
 * More/basic button handler for BackgroundColorDialog. It swaps which color control is visible and
 * changes the button label to match.
 */
package com.obvotix.smartphones.dialogs;

import android.view.View;

import com.obvotix.explaineverything.R;

final class ColorMoreClickListener implements View.OnClickListener
{
    final BackgroundColorDialog dialog;
    
    ColorMoreClickListener(final BackgroundColorDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        // Toggles between the scroll view and the basic picker.
        if (this.dialog.colorScroll.getVisibility() == View.VISIBLE) {
            this.dialog.colorScroll.setVisibility(View.INVISIBLE);
            this.dialog.colorPicker.setVisibility(View.VISIBLE);
            // The context must still be set here, which is true only until teardown.
            this.dialog.moreButton.setText(this.dialog.context.getResources().getString(R.string.wi_popup_color_more));
            // The picker's selected color is applied; if that color is 0, the previous components
            // are kept.
            this.dialog.setColor(this.dialog.colorPicker.getSelectedColor());
        }
        else {
            this.dialog.colorScroll.smoothScrollBy(1, 0);
            this.dialog.colorScroll.setVisibility(View.VISIBLE);
            this.dialog.colorPicker.setVisibility(View.INVISIBLE);
            this.dialog.moreButton.setText(this.dialog.context.getResources().getString(R.string.wi_popup_color_basic));
            // setColor(0) leaves red, green and blue unchanged and only repaints the preview.
            this.dialog.setColor(0);
        }
    }
}
