package com.obvotix.gui.executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.obvotix.gui.executors.PopupTestSupport.idle;
import static com.obvotix.gui.executors.PopupTestSupport.layOut;
import static com.obvotix.gui.executors.PopupTestSupport.popupView;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.obvotix.core.activities.HomeProjectContainerActivity;
import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.activities.YoutubeOAuthActivity;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.youtube.OAuthToken;
import com.obvotix.explaineverything.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.servers.YouTubeServer;

/** D8 from the editor: Export, YouTube, the publish form, Publish; the movie and the typed texts land on the YouTube server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class YouTubePublishTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private YouTubeServer server;

    @Before public void setUp() throws Exception {
        PopupTestSupport.storage();
        server = new YouTubeServer(0, tmp.newFolder("youtube"));
        System.setProperty("youtube.server", server.url());
    }

    @After public void tearDown() {
        System.clearProperty("youtube.server");
        server.stop();
    }

    private static MainActivity open() throws InterruptedException {
        return PopupTestSupport.newProjectEditor().get();
    }

    /** Types the texts, picks Unlisted and the Education category, and presses Publish (first without a title: refused). */
    private static void fillAndPublish(View form) throws InterruptedException {
        form.findViewById(R.id.popup_youtube_export_publish_button).performClick();
        assertEquals(form.getContext().getString(R.string.popup_youtube_text_title_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.popup_youtube_export_name_edittext)).setText("Fractions");
        ((EditText) form.findViewById(R.id.popup_youtube_export_movie_description_edittext)).setText("A lesson");
        form.findViewById(R.id.popup_youtube_export_unlisted_checkbox).performClick();
        form.findViewById(R.id.popup_youtube_category_list_popup).performClick();
        idle();
        ListView categories = (ListView) popupView(R.id.youtube_category_list);
        layOut(categories);
        categories.getChildAt(12).performClick();
        form.findViewById(R.id.popup_youtube_export_publish_button).performClick();
    }

    /** The YouTube sign-in the editor starts: the stand-in's page consents and redirects with a code. */
    private static void signIn(MainActivity editor) throws Exception {
        Intent[] next = {null};
        PopupTestSupport.idleUntil(() -> (next[0] = shadowOf(editor).getNextStartedActivity()) != null, PopupTestSupport::idle);
        Intent started = next[0];
        assertNotNull("the sign-in was started", started);
        assertEquals(YoutubeOAuthActivity.class.getName(), started.getComponent().getClassName());
        shadowOf(editor).receiveResult(started, Activity.RESULT_OK, consent(started));
    }

    /** Runs the sign-in activity; gives its result, the tokens. */
    private static Intent consent(Intent started) throws Exception {
        YoutubeOAuthActivity page = Robolectric.buildActivity(YoutubeOAuthActivity.class, started).setup().get();
        WebView web = page.findViewById(R.id.authentication_webview);
        HttpURLConnection consent = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        consent.setInstanceFollowRedirects(false);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, consent.getHeaderField("Location"));
        PopupTestSupport.idleUntil(page::isFinishing, PopupTestSupport::idle);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        return shadowOf(page).getResultIntent();
    }

    private JSONObject uploaded() throws Exception {
        File[][] found = {null};
        PopupTestSupport.idleUntil(() -> found[0] != null && found[0].length > 0, () -> {
            idle();
            found[0] = server.getFolder().listFiles((dir, name) -> name.endsWith(".json"));
        });
        File[] videos = found[0];
        assertEquals(1, videos.length);
        assertTrue("the movie went up", new File(videos[0].getPath().replace(".json", ".mp4")).length() > 0);
        return new JSONObject(new String(Files.readAllBytes(videos[0].toPath()), "UTF-8"));
    }

    /** Tablet: Export, YouTube, the form filled in, Publish, and the sign-in the editor then asks for. */
    private static MainActivity publishAndSignIn() throws Exception {
        MainActivity editor = open();
        editor.findViewById(R.id.start_export_button).performClick();
        idle();
        popupView(R.id.export_movie_youtube_button).performClick();
        idle();
        fillAndPublish(popupView(R.id.popup_youtube_export_publish_button).getRootView());
        signIn(editor);
        return editor;
    }

    @Test public void publishSignsInAndUploadsTheMovieWithTheTypedTexts() throws Exception {
        MainActivity editor = publishAndSignIn();
        JSONObject video = uploaded();
        assertEquals("Fractions", video.getJSONObject("snippet").getString("title"));
        assertEquals("A lesson", video.getJSONObject("snippet").getString("description"));
        assertEquals("Education", video.getJSONObject("snippet").getString("categoryId"));
        assertEquals("unlisted", video.getJSONObject("status").getString("privacyStatus"));
        ProgressBar progress = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_box_youtube_upload_progressbar);
        assertEquals("the upload dialog counted to the end", 100, progress.getProgress());
        assertNotNull("the sign-in is kept", AppSettings.getInstance(editor).getYoutubeRefreshToken());
        assertEquals("publishing saves no project file", 0,
                Environment.getExternalStoragePublicDirectory("ExplainEverything").list((dir, name) -> name.endsWith(".explain")).length);
    }

    @Test public void cancelInTheUploadDialogStopsTheUpload() throws Exception {
        publishAndSignIn();
        Dialog upload = ShadowDialog.getLatestDialog();
        ProgressBar progress = upload.findViewById(R.id.dialog_box_youtube_upload_progressbar);
        PopupTestSupport.idleUntil(() -> progress.getProgress() > 0);
        upload.findViewById(R.id.youtube_upload_cancel_button).performClick();
        assertFalse(upload.isShowing());
        // a whole upload takes a few seconds here: none may arrive in ten
        for (int i = 0; i < 10 && server.getFolder().list().length == 0; i++) idle();
        assertEquals("no video was published", 0, server.getFolder().list().length);
    }

    /** Phone: More, Export, the video type, then the YouTube row; gives the publish form's root view. */
    private static View openPhoneYouTubeForm(MainActivity editor) throws InterruptedException {
        View export = PopupTestSupport.openExportPopup(editor);
        export.findViewById(R.id.export_video_file_btn).performClick();
        idle();
        ListView sources = export.findViewById(R.id.lvSources);
        layOut(sources);
        sources.getChildAt(4).findViewById(R.id.btnSourceName).performClick();
        idle();
        View form = popupView(R.id.popup_youtube_export_publish_button).getRootView();
        return form;
    }

    /** Phone, signed in before: More, Export, the video type, the YouTube row, the form; the upload needs no new sign-in. */
    @Test @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void onAPhoneTheYouTubeRowOpensThePublishForm() throws Exception {
        OAuthToken tokens = (OAuthToken) consent(new Intent(RuntimeEnvironment.getApplication(), YoutubeOAuthActivity.class))
                .getSerializableExtra(YoutubeOAuthActivity.EXTRA_TOKENS);
        MainActivity editor = open();
        AppSettings.getInstance(editor).setYoutubeRefreshToken(tokens.getRefreshToken());
        View form = openPhoneYouTubeForm(editor);
        ((EditText) form.findViewById(R.id.popup_youtube_export_name_edittext)).setText("Fractions");
        form.findViewById(R.id.popup_youtube_category_private_textView).performClick();
        form.findViewById(R.id.llCategoryContainer).performClick();
        ListView categories = form.findViewById(R.id.lvCategories);
        layOut(categories);
        categories.performItemClick(categories.getChildAt(4), 4, 0);
        form.findViewById(R.id.popup_youtube_export_publish_button).performClick();
        JSONObject video = uploaded();
        assertNull("no sign-in was asked for", shadowOf(editor).getNextStartedActivity());
        assertEquals("Fractions", video.getJSONObject("snippet").getString("title"));
        assertEquals("Sports", video.getJSONObject("snippet").getString("categoryId"));
        assertEquals("private", video.getJSONObject("status").getString("privacyStatus"));
    }

    /** Phone: the YouTube row's form, Publish without a title (refused), then Cancel: nothing was published, so the phone turns again. */
    @Test @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void onAPhoneCancelAfterARefusedPublishLetsThePhoneTurn() throws Exception {
        MainActivity editor = open();
        View form = openPhoneYouTubeForm(editor);
        form.findViewById(R.id.popup_youtube_export_publish_button).performClick();
        assertEquals(form.getContext().getString(R.string.popup_youtube_text_title_cannot_be_empty), ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.popup_youtube_export_cancel_button).performClick();
        idle();
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR, editor.getRequestedOrientation());
    }

    /** Home, Preferences, Accounts, the YouTube switch: the sign-in (4097) is kept for later uploads. */
    @Test public void theYouTubeSwitchInPreferencesSignsIn() throws Exception {
        HomeProjectContainerActivity home = Robolectric.buildActivity(HomeProjectContainerActivity.class).setup().get();
        idle();
        home.findViewById(R.id.homescreen_preferences_button).performClick();
        idle();
        View prefs = popupView(R.id.pref_accounts_button).getRootView();
        prefs.findViewById(R.id.pref_accounts_button).performClick();
        prefs.findViewById(R.id.youtube_login_switch).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(4097, started.requestCode);
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, consent(started.intent));
        idle();
        assertTrue(AppSettings.isYoutubeLoggedIn());
        assertNotNull(AppSettings.getYoutubeRefreshToken());
        assertTrue(((CompoundButton) prefs.findViewById(R.id.youtube_login_switch)).isChecked());
    }
}
