/*
 * Stand-in for the crash-report SDK's kit (a reporting service): asks for the user's consent
 * through the project's dialog and predicates and keeps the opt-in; it sends no report anywhere.
 */
package com.galriren.sdk.core;

import a.a.a.a.a.g.p;
import a.a.a.a.a.g.x;
import android.app.Activity;
import android.content.Context;

import java.io.File;

public class ConsentManager {
    /** Hands the kit the activity that shows its dialog. */
    public interface ActivityProvider {
        Activity getActivity();
    }

    private final boolean enabled;
    private Activity activity;
    File file;

    ConsentManager(float delay, ReportingListener listener, PinningInfoProvider pinningInfoProvider, boolean flag) {
        this.enabled = true;
    }

    /** The reporting core starts the kit with the app's activity. */
    public void start(Activity activity) {
        this.activity = activity;
        this.file = new File(activity.getFilesDir(), "crash_marker");
    }

    /** Asked before a report goes: true to send it, asking the user first unless they opted in to always send. */
    public boolean mayReport(x settings) {
        return !(Boolean) new OptInPredicate(this).a(settings) || (Boolean) new ActivityPredicate(this).a(settings);
    }

    public Context getContext() {
        return activity;
    }

    ActivityProvider getActivityProvider() {
        return () -> activity;
    }

    boolean isEnabled() {
        return enabled;
    }

    /** Shows the consent dialog on the UI thread and waits for the answer. */
    static boolean shouldPrompt(ConsentManager owner, Activity activity, p options) {
        ResultLatch latch = new ResultLatch(owner);
        activity.runOnUiThread(new ConsentDialog(owner, activity, latch, new DialogStrings(), options));
        latch.awaitResult();
        return latch.getResult();
    }

    static int dpToPx(float density, int dp) {
        return (int) (density * dp);
    }

    /** No reporting service here: nothing is sent. */
    Void performReport() {
        return null;
    }
}
