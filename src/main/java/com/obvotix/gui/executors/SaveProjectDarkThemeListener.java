/*
 * Keyboard-hide callback for the save name field that switches the form to its idle look: popup
 * content text color for text and hint, a transparent search row, and the inactive delete and back
 * icons. It reverses the look that SaveProjectLightThemeListener applies when the field is
 * clicked.
 */
package com.obvotix.gui.executors;

import android.graphics.Color;
import android.widget.ImageView;

import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.views.ClickCallback;
import com.obvotix.smartphones.views.SpEditTextView;

final class SaveProjectDarkThemeListener implements ClickCallback {
    final SaveProjectPopup popup;
    final SpEditTextView nameView;
    final ImageView deleteButton;

    SaveProjectDarkThemeListener(SaveProjectPopup popup, SpEditTextView nameView, ImageView deleteButton) {
        this.popup = popup;
        this.nameView = nameView;
        this.deleteButton = deleteButton;
    }

    @Override
    public final void onAction() {
        nameView.setTextColor(popup.contextRef.get().getResources().getColor(R.color.wi_popup_content_text_color));
        nameView.setHintTextColor(popup.contextRef.get().getResources().getColor(R.color.wi_popup_content_text_color));
        popup.contentView.findViewById(R.id.rlSearch).setBackgroundColor(Color.TRANSPARENT);
        deleteButton.setImageResource(R.drawable.wi_dialog_save_delete);
        ((ImageView)popup.contentView.findViewById(R.id.popup_back_to_main)).setImageResource(R.drawable.wi_save_back_inactive);
    }
}
