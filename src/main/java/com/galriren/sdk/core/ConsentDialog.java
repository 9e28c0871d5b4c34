/*
 * Runnable that builds and shows an alert dialog whose buttons resolve the shared ResultLatch. The
 * message sits in a padded TextView inside a ScrollView. The neutral button is always added and
 * records true. The negative and positive buttons are added only when the options flags d and f
 * are set. The negative button records false, and the positive button stores the opt-in and then
 * records true.
 */
package com.galriren.sdk.core;

import a.a.a.a.a.g.p;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Builds and shows the consent dialog.
 */
final class ConsentDialog implements Runnable {

    final ConsentManager owner;
    final Activity activity;
    final ResultLatch latch;
    final DialogStrings strings;
    final p options;

    ConsentDialog(ConsentManager owner, Activity activity, ResultLatch latch, DialogStrings strings, p options) {
        this.owner = owner;
        this.activity = activity;
        this.latch = latch;
        this.strings = strings;
        this.options = options;
    }

    @Override
    public final void run() {
        DialogInterface.OnClickListener builderListener;

        final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);

        builderListener = new ConfirmListener(this);

        float scale = this.activity.getResources().getDisplayMetrics().density;
        // Padding sizes are given in dp and converted with the display density by
        // ConsentManager.dpToPx.
        int padding = ConsentManager.dpToPx(scale, 5);

        TextView textView = new TextView(this.activity);
        textView.setAutoLinkMask(15);
        textView.setText(this.strings.getMessage());
        textView.setTextAppearance(this.activity, android.R.style.TextAppearance_Medium);
        textView.setPadding(padding, padding, padding, padding);
        textView.setFocusable(false);

        ScrollView scrollView = new ScrollView(this.activity);
        scrollView.setPadding(
                ConsentManager.dpToPx(scale, 14),
                ConsentManager.dpToPx(scale, 2),
                ConsentManager.dpToPx(scale, 10),
                ConsentManager.dpToPx(scale, 12));
        scrollView.addView(textView);

        builder.setView(scrollView)
                .setTitle(this.strings.getTitle())
                .setCancelable(false)
                .setNeutralButton(this.strings.getNeutralText(), builderListener);

        // builderListener is reassigned here, but each button keeps the listener instance that was
        // passed when it was set.
        if (this.options.d) {
            builderListener = new DeclineListener(this);
            builder.setNegativeButton(this.strings.getNegativeText(), builderListener);
        }

        if (this.options.f) {
            builderListener = new OptInListener(this);
            builder.setPositiveButton(this.strings.getPositiveText(), builderListener);
        }

        builder.show();
    }
}
