/*
 * A long press adds the golden play view, shows it and updates its margins. Returning true
 * consumes the long click.
 */
package com.obvotix.core.activities;

import android.view.View;

final class MainLongClickListener implements View.OnLongClickListener {
    final MainActivity activity;

    MainLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public final boolean onLongClick(View view) {
        activity.addGoldenPlayView();
        activity.setGoldenPlayVisibility(View.VISIBLE);
        activity.updateGoldenPlayMargins();
        return true;
    }
}
