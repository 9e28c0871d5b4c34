package com.obvotix.core.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import com.obvotix.core.CoreServices;
import com.obvotix.core.intents.LicenseChecker;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.utility.config.FeatureFlags;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.servers.LicenseServer;

/** G1: the licence check stays in force; the server's stand-in refuses every key, so none is stored. */
@RunWith(RobolectricTestRunner.class)
public class LicenseManagerTest {
    private static LicenseServer server;
    private final int[] outcome = new int[2];

    @BeforeClass public static void startServer() throws Exception {
        server = new LicenseServer(0);
        System.setProperty("license.server", server.url());
    }

    @AfterClass public static void stopServer() {
        System.clearProperty("license.server");
        server.stop();
    }

    @Before public void bindActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoreServices.getInstance().setActivity(activity);
        // The device is identified by its Google account (DeviceUtils.getAccountHash needs one).
        shadowOf(AccountManager.get(activity)).addAccount(new Account("user@example.com", "com.google"));
    }

    @Test public void typedKeyIsRefusedAndNothingIsStored() throws Exception {
        LicenseManager manager = new LicenseManager(new LicenseActionListener() {
            @Override public void onSuccess() { outcome[0]++; }
            @Override public void onCancel() { outcome[1]++; }
        });
        int before = server.getRequests();
        manager.onMessage("abcd-1234");
        // The refusal is answered with the "licence is invalid" message dialog.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(before + 1, server.getRequests());
        assertEquals(0, outcome[0]);
        assertFalse(manager.hasValidLicense());
        assertNull(AppSettings.getLicenseInformation());
    }

    @Test public void withTheShippedFlagsTheCheckerAsksNoServer() {
        assertFalse(FeatureFlags.trialMode);
        int before = server.getRequests();
        new LicenseChecker().dismiss();
        assertEquals(before, server.getRequests());
    }
}
