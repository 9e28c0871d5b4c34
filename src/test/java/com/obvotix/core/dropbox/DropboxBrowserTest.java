package com.obvotix.core.dropbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dropbox.client2.DropboxReplacementServer;
import com.dropbox.client2.android.AuthActivity;
import com.obvotix.core.CoreServices;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.resources.ProjectMode;
import com.obvotix.gui.executors.PopupTestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Dropbox (E2, D7) through the app's session and browser, against the replacement server's folder. */
@RunWith(RobolectricTestRunner.class)
public class DropboxBrowserTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Activity activity;
    private File files;
    private final Calls calls = new Calls();

    @Before public void setUp() throws Exception {
        System.setProperty("dropbox.server.dir", tmp.newFolder("dropbox-server").getPath());
        files = DropboxReplacementServer.get().filesDir();
        activity = Robolectric.buildActivity(Activity.class).create().get();
        CoreServices.getInstance().setActivity(activity);
        AppSettings.getInstance(activity);
    }

    private DropboxSession link() {
        DropboxSession session = DropboxSession.getInstance(activity);
        session.setActivity(activity);
        session.unlink();
        session.startAuth();
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(AuthActivity.class, signIn).create();
        session.finishAuth();
        return session;
    }

    private DropboxBrowser browser(DropboxSession session) {
        return new DropboxBrowser(session, calls, new WeakReference<Context>(activity), ProjectMode.MCModeCreateProject);
    }

    /** Linking through the sign-in screen stores the tokens and opens the API; unlinking closes it again. */
    @Test public void linksAndUnlinks() throws Exception {
        DropboxSession session = link();
        assertTrue(session.syncLinkState());
        assertTrue(AppSettings.isDropboxLoggedIn());
        assertNotNull(activity.getSharedPreferences("prefs", 0).getString("ACCESS_KEY", null));
        session.getApi().metadata("/", 10, null, true, null);

        session.unlink();
        assertFalse(session.syncLinkState());
        assertFalse(AppSettings.isDropboxLoggedIn());
    }

    /** A folder lists folders ahead of files and leaves out dot names; images get thumbnails, others none. */
    @Test public void browsesAFolderWithThumbnails() throws Exception {
        new File(files, "Lessons").mkdirs();
        new File(files, ".hidden").createNewFile();
        Files.write(new File(files, "notes.pdf").toPath(), "pdf".getBytes(StandardCharsets.UTF_8));
        try (FileOutputStream out = new FileOutputStream(new File(files, "board.png"))) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DropboxBrowser browser = browser(link());

        browser.loadFolder("/");
        calls.await();
        assertEquals("[Lessons, board.png, notes.pdf]", calls.listed.toString());

        byte[] thumb = browser.fetchThumbnail("/board.png");
        assertNotNull(BitmapFactory.decodeByteArray(thumb, 0, thumb.length));
        assertNull(browser.fetchThumbnail("/notes.pdf"));
    }

    /** A tapped file is downloaded into the app's Dropbox folder and handed on with its item. */
    @Test public void downloadsATappedFile() throws Exception {
        Files.write(new File(files, "notes.pdf").toPath(), "pdf!".getBytes(StandardCharsets.UTF_8));
        DropboxBrowser browser = browser(link());
        DropboxItem item = new DropboxItem();
        item.name = "notes.pdf";
        item.path = "/notes.pdf";
        item.type = com.obvotix.core.resources.ResourceType.eResourceType_PDF;

        browser.fetchItem(item);
        calls.await();
        assertEquals("downloaded " + item.path, calls.last());
        assertEquals("pdf!", new String(Files.readAllBytes(calls.file.toPath()), StandardCharsets.UTF_8));
    }

    /** An export goes up in chunks with progress and lands under its remote path. */
    @Test public void uploadsAnExport() throws Exception {
        new File(files, "Lessons").mkdirs();
        byte[] movie = new byte[9 * 1024 * 1024];
        new Random(5).nextBytes(movie);
        File export = tmp.newFile("lesson.mp4");
        Files.write(export.toPath(), movie);
        DropboxBrowser browser = browser(link());

        browser.download(export.getPath(), "/Lessons/lesson.mp4");
        calls.await();
        assertEquals("uploaded " + export.getPath(), calls.last());
        assertEquals(100, (int) calls.progress.get(calls.progress.size() - 1));
        assertArrayEquals(movie, Files.readAllBytes(new File(files, "Lessons/lesson.mp4").toPath()));
    }

    static final class Calls implements TransferListener {
        final List<String> events = new ArrayList<>();
        final List<String> listed = new ArrayList<>();
        final List<Integer> progress = new ArrayList<>();
        File file;

        /** Runs the main looper, where the browser posts its results, until one arrives. */
        void await() throws InterruptedException {
            PopupTestSupport.idleUntil(() -> !events.isEmpty());
            assertFalse(events.isEmpty());
        }

        String last() {
            return events.get(events.size() - 1);
        }

        public void onDownloadFailed(DropboxItem item) { events.add("failed " + item.path); }
        public void onDownloadProgress(int percent) { }
        public void onDownloaded(File f, DropboxItem item) { file = f; events.add("downloaded " + item.path); }
        public void onError() { events.add("error"); }
        public void onListed(List<DropboxItem> items) { for (DropboxItem i : items) listed.add(i.name); events.add("listed"); }
        public void onUploadProgress(int percent) { progress.add(percent); }
        public void onUploaded(String path) { events.add("uploaded " + path); }
    }
}
