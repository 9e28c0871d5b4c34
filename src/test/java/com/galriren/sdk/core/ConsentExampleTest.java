package com.galriren.sdk.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a.a.a.a.a.f.e;
import a.a.a.a.a.g.p;
import a.a.a.a.a.g.x;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.obvotix.gui.executors.PopupTestSupport;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Example: before a crash report goes, the user is asked; "Always send" is kept and not asked again. */
@RunWith(RobolectricTestRunner.class)
public class ConsentExampleTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Asks on a worker thread, as the reporting core does, and answers with the given button. */
    private boolean answer(ConsentManager manager, x settings, int button) throws Exception {
        AtomicBoolean result = new AtomicBoolean();
        Thread worker = new Thread(() -> result.set(manager.mayReport(settings)));
        worker.start();
        PopupTestSupport.idleUntil(() -> !worker.isAlive() || ShadowAlertDialog.getLatestAlertDialog() != null, () -> {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) {
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        PopupTestSupport.idleUntil(() -> !worker.isAlive());
        return result.get();
    }

    @Test public void alwaysSendIsStoredAndNotAskedAgain() throws Exception {
        ConsentManager manager = new ConfigBuilder().setDelay(2f).build();
        manager.start(activity);
        x settings = new x(new p(true, true), new x.Features(true));

        assertTrue(answer(manager, settings, DialogInterface.BUTTON_POSITIVE));
        assertTrue(new e(manager).a().getBoolean("always_send_reports_opt_in", false));

        ShadowAlertDialog.reset();
        assertTrue(manager.mayReport(settings));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test public void dontSendRefusesAndStoresNothing() throws Exception {
        ConsentManager manager = new ConfigBuilder().build();
        manager.start(activity);

        assertFalse(answer(manager, new x(new p(true, false), new x.Features(true)), DialogInterface.BUTTON_NEGATIVE));
        assertFalse(new e(manager).a().getBoolean("always_send_reports_opt_in", false));
    }

    @Test(expected = IllegalStateException.class)
    public void delayIsSetOnce() {
        new ConfigBuilder().setDelay(1f).setDelay(2f);
    }
}
