package com.obvotix.core.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.obvotix.core.CoreServices;
import com.obvotix.core.activities.HomeProjectContainerActivity;
import com.obvotix.core.intents.LicenseChecker;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.utility.config.FeatureFlags;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.dialogs.ActivationDialog;
import com.obvotix.gui.executors.PopupTestSupport;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import stubs.servers.LicenseServer;

/** G1: the licence check stays in force; the server's stand-in refuses every key over HTTPS, so none is stored. */
@RunWith(RobolectricTestRunner.class)
public class LicenseManagerTest {
    private static LicenseServer server;
    private static SSLSocketFactory appTrust;

    @AfterClass public static void stopServer() {
        HttpsURLConnection.setDefaultSSLSocketFactory(appTrust);
        System.clearProperty("license.server");
        server.stop();
    }

    @Before public void bindActivity() throws Exception {
        if (server == null) {
            // Started here, after the host has installed its security provider, which then serves both ends.
            server = new LicenseServer(0);
            System.setProperty("license.server", server.url());
            // The test alone trusts the stand-in's self-signed certificate.
            appTrust = HttpsURLConnection.getDefaultSSLSocketFactory();
            HttpsURLConnection.setDefaultSSLSocketFactory(LicenseServer.sslContext().getSocketFactory());
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoreServices.getInstance().setActivity(activity);
        // The device is identified by its Google account (DeviceUtils.getAccountHash needs one).
        shadowOf(AccountManager.get(activity)).addAccount(new Account("user@example.com", "com.google"));
    }

    /** Trial mode on for this run alone: the home screen asks for a key, the stand-in refuses it over HTTPS. */
    @Test public void keyTypedOnTheHomeScreenIsRefusedAndCancelClosesIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStoragePublicDirectory("ExplainEverything").mkdirs();
        FeatureFlags.trialMode = true;
        try {
            HomeProjectContainerActivity home = Robolectric.buildActivity(HomeProjectContainerActivity.class).setup().get();
            Dialog activation = ShadowDialog.getLatestDialog();
            assertTrue(activation instanceof ActivationDialog);
            assertEquals(View.VISIBLE, home.findViewById(R.id.homescreen_obfuscation_view).getVisibility());
            ((EditText) activation.findViewById(R.id.dialog_box_activation_license_edit_text)).setText("abcd-1234");
            int before = server.getRequests();
            activation.findViewById(R.id.dialog_box_activation_ok_button).performClick();
            PopupTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(home.getString(R.string.license_server_dialog_box_lincense_is_invalid), shadowOf(refusal).getMessage().toString());
            assertEquals(before + 1, server.getRequests());
            assertNull(AppSettings.getLicenseInformation());
            refusal.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(activation.isShowing());
            // The refusal's step: Cancel in the activation dialog closes the home screen.
            activation.findViewById(R.id.dialog_box_activation_cancel_button).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(home.isFinishing());
            assertNull(AppSettings.getLicenseInformation());
        } finally {
            FeatureFlags.trialMode = false;
        }
    }

    @Test public void withTheShippedFlagsTheCheckerAsksNoServer() {
        assertFalse(FeatureFlags.trialMode);
        int before = server.getRequests();
        new LicenseChecker().dismiss();
        assertEquals(before, server.getRequests());
    }
}
