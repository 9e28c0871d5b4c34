package com.obvotix.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvotix.core.youtube.OAuthToken;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.executors.PopupTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import stubs.servers.YouTubeServer;

/** D8 sign-in: the OAuth page's redirect is caught, the code is exchanged for tokens at the server. */
@RunWith(RobolectricTestRunner.class)
public class YoutubeOAuthActivityTest {
    private YouTubeServer server;
    private YoutubeOAuthActivity activity;
    private WebView webView;
    private WebViewClient client;

    @Before public void start() throws Exception {
        server = new YouTubeServer(0, Files.createTempDirectory("youtube").toFile());
        System.setProperty("youtube.server", server.url());
        activity = Robolectric.buildActivity(YoutubeOAuthActivity.class).setup().get();
        webView = (WebView) activity.findViewById(R.id.authentication_webview);
        client = shadowOf(webView).getWebViewClient();
    }

    @After public void stop() {
        System.clearProperty("youtube.server");
        server.stop();
    }

    @Test public void codeFromTheRedirectBecomesTokens() throws Exception {
        String page = shadowOf(webView).getLastLoadedUrl();
        assertTrue(page, page.startsWith(server.url() + "/o/oauth2/auth?"));
        assertTrue(client.shouldOverrideUrlLoading(webView, redirectOf(page)));
        ShadowActivity shadow = finish();
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        OAuthToken tokens = (OAuthToken) shadow.getResultIntent().getSerializableExtra(YoutubeOAuthActivity.EXTRA_TOKENS);
        assertNotNull(tokens.getAccessToken());
        assertNotNull(tokens.getRefreshToken());
    }

    @Test public void deniedSignInClosesWithoutTokens() {
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://localhost?error=access_denied"));
        assertTrue(activity.isFinishing());
        assertEquals(YoutubeOAuthActivity.RESULT_AUTH_CLOSED, shadowOf(activity).getResultCode());
    }

    @Test public void codeTheServerRefusesIsAnError() throws Exception {
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://localhost?code=never-issued"));
        assertEquals(Activity.RESULT_CANCELED, finish().getResultCode());
    }

    @Test public void otherPagesStayInTheView() {
        assertEquals(false, client.shouldOverrideUrlLoading(webView, server.url() + "/o/oauth2/auth?x=1"));
        assertEquals(false, activity.isFinishing());
    }

    /** Asks the sign-in page as the WebView would and returns where it sends the browser. */
    private static String redirectOf(String page) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }

    /** The exchange runs on its own thread; waits for the activity to finish. */
    private ShadowActivity finish() throws InterruptedException {
        PopupTestSupport.idleUntil(activity::isFinishing);
        assertTrue("activity did not finish", activity.isFinishing());
        return shadowOf(activity);
    }
}
