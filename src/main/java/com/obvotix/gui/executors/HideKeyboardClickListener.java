/*
 * Click handler for the save popup's cancel button that closes the keyboard on the name field and
 * schedules the popup's dismissal.
 */
package com.obvotix.gui.executors;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.obvotix.core.utility.UiUtils;
import com.obvotix.explaineverything.R;

/**
 * Cancel hides the keyboard first, then dismisses the popup 300 ms later through
 * DismissSavePopupRunnable.
 */
final class HideKeyboardClickListener implements View.OnClickListener {
    final SaveProjectPopup popup;

    HideKeyboardClickListener(SaveProjectPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        // A Handler built with no arguments binds to the calling thread's Looper, so the delayed
        // dismissal runs on the same UI thread that handled the click.
        Handler timer = new Handler();
        UiUtils.hideKeyboard((EditText)popup.getContentView().findViewById(R.id.et_SaveProject));

        timer.postDelayed(new DismissSavePopupRunnable(this), 300L);
    }
}
