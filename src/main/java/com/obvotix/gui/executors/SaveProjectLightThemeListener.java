/*
 * Click handler for the save name field that switches the form to its editing look: white text and
 * hint, the focused tool color behind the search row, and the active delete and back icons.
 * SaveProjectDarkThemeListener restores the idle look when the keyboard hides.
 */
package com.obvotix.gui.executors;

import android.view.View;
import android.widget.ImageView;

import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.views.SpEditTextView;

final class SaveProjectLightThemeListener implements View.OnClickListener {
    final SaveProjectPopup popup;
    final SpEditTextView nameView;
    final ImageView deleteButton;

    SaveProjectLightThemeListener(SaveProjectPopup popup, SpEditTextView nameView, ImageView deleteButton) {
        this.popup = popup;
        this.nameView = nameView;
        this.deleteButton = deleteButton;
    }

    @Override
    public final void onClick(View v) {
        nameView.setTextColor(popup.contextRef.get().getResources().getColor(R.color.wi_white));
        nameView.setHintTextColor(popup.contextRef.get().getResources().getColor(R.color.wi_white));
        popup.contentView.findViewById(R.id.rlSearch).setBackgroundResource(R.color.wi_tool_focused);
        deleteButton.setImageResource(R.drawable.wi_dialog_save_delete_active);
        ((ImageView)popup.contentView.findViewById(R.id.popup_back_to_main)).setImageResource(R.drawable.wi_export_back);
    }
}
