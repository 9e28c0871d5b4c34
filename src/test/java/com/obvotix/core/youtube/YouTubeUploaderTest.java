package com.obvotix.core.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obvotix.gui.executors.PopupTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.servers.YouTubeServer;

/** D8 upload: a stored refresh token gives an access token, then the movie goes up with its texts. */
@RunWith(RobolectricTestRunner.class)
public class YouTubeUploaderTest {
    /** The screen side of an upload, as MainActivity is. */
    public static class UploadScreen extends Activity implements UploadCallback {
        final List<String> events = new ArrayList<>();
        String token;

        @Override public void onTokenUpdated(String token) { this.token = token; events.add("token"); }
        @Override public void hideUploadDialog() { events.add("hide"); }
        @Override public void onProgress(int progress) { events.add("progress " + progress); }
        @Override public void onUploadComplete() { events.add("complete"); }
        @Override public void onError(String text) { events.add("error " + text); }
    }

    private YouTubeServer server;
    private UploadScreen screen;
    private YouTubeUploader uploader;
    private File movie;

    @Before public void start() throws Exception {
        server = new YouTubeServer(0, Files.createTempDirectory("youtube").toFile());
        System.setProperty("youtube.server", server.url());
        screen = Robolectric.buildActivity(UploadScreen.class).setup().get();
        uploader = new YouTubeUploader(screen);
        movie = File.createTempFile("movie", ".mp4");
        try (FileOutputStream out = new FileOutputStream(movie)) {
            out.write(new byte[200000]);
        }
    }

    @After public void stop() {
        System.clearProperty("youtube.server");
        server.stop();
    }

    @Test public void refreshTokenThenUploadWithTexts() throws Exception {
        OAuthToken signedIn = signIn();
        uploader.setSavedDescription(signedIn.getRefreshToken());
        uploader.reset();
        waitFor("token");
        assertNotNull(screen.token);

        uploader.setSavedTitle(screen.token);
        uploader.setDescription("Fractions");
        uploader.setTags("A lesson");
        uploader.setCategory("Education");
        uploader.setPrivacy(VideoPrivacy.eVideoPrivacy_Unlisted);
        uploader.setTitle(movie.getPath());
        uploader.startUpload();
        waitFor("complete");

        assertTrue(screen.events.contains("progress 100"));
        File[] videos = server.getFolder().listFiles((dir, name) -> name.endsWith(".mp4"));
        assertEquals(1, videos.length);
        assertEquals(movie.length(), videos[0].length());
        JSONObject sent = new JSONObject(new String(Files.readAllBytes(new File(videos[0].getPath().replace(".mp4", ".json")).toPath()), "UTF-8"));
        assertEquals("Fractions", sent.getJSONObject("snippet").getString("title"));
        assertEquals("A lesson", sent.getJSONObject("snippet").getString("description"));
        assertEquals("unlisted", sent.getJSONObject("status").getString("privacyStatus"));
    }

    @Test public void withoutARefreshTokenTheUserMustSignIn() throws Exception {
        uploader.reset();
        waitFor("token");
        assertNull(screen.token);
    }

    @Test public void refusedTokenAsksToSignInAgain() throws Exception {
        uploader.setSavedTitle("not-a-token");
        uploader.setDescription("Fractions");
        uploader.setPrivacy(VideoPrivacy.eVideoPrivacy_Public);
        uploader.setTitle(movie.getPath());
        uploader.startUpload();
        waitFor("error " + screen.getString(com.obvotix.explaineverything.R.string.youtube_authentication_error_message));
        assertEquals(0, server.getFolder().listFiles((dir, name) -> name.endsWith(".mp4")).length);
    }

    private OAuthToken signIn() throws Exception {
        final OAuthToken[] result = new OAuthToken[1];
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(server.url()
                + "/o/oauth2/auth?client_id=" + TokenExchangeTask.CLIENT_ID + "&redirect_uri=" + TokenExchangeTask.REDIRECT_URI
                + "&response_type=code").openConnection();
        page.setInstanceFollowRedirects(false);
        String code = android.net.Uri.parse(page.getHeaderField("Location")).getQueryParameter("code");
        new TokenExchangeTask(code, new TokenCallback() {
            @Override public void onTokenReceived(OAuthToken token) { result[0] = token; }
            @Override public void onError() { }
        }).run();
        ShadowLooper.idleMainLooper();
        assertNotNull(result[0]);
        return result[0];
    }

    private void waitFor(String event) throws InterruptedException {
        PopupTestSupport.idleUntil(() -> screen.events.contains(event));
        assertTrue(screen.events + " lacks " + event, screen.events.contains(event));
    }
}
