package com.obvotix.core.drive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.graphics.Bitmap;

import com.obvotix.core.CoreServices;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.gui.executors.PopupTestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.servers.DriveServer;

/** Google Drive (E1, D7) through the app's Drive manager and the real Drive v2 client, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class GoogleDriveManagerTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private DriveServer server;
    private Activity activity;
    private GoogleDriveManager drive;
    private final Calls calls = new Calls();

    @Before public void setUp() throws Exception {
        server = new DriveServer(0, tmp.newFolder("drive"));
        activity = Robolectric.buildActivity(Activity.class).create().get();
        CoreServices.getInstance().setActivity(activity);
        activity.getSharedPreferences("AppPreferences", 0).edit().putString("GoogleDriveRootUrl", server.url() + "/").commit();
        shadowOf(AccountManager.get(activity)).addAccount(new Account("teacher@example.com", "com.google"));
        drive = new GoogleDriveManager();
        drive.setCallback(calls);
    }

    @After public void tearDown() {
        drive.reset();
        server.stop();
    }

    private void signIn() {
        AppSettings.getInstance(activity).setGoogleDriveAccountName("teacher@example.com");
        drive.signIn(4098);
    }

    /** Without a stored account the account chooser opens under 4098; with one the client connects. */
    @Test public void signInChoosesAnAccountThenConnects() {
        drive.signIn(4098);
        assertEquals(4098, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertEquals("[]", calls.events.toString());

        signIn();
        assertEquals("[start]", calls.events.toString());
    }

    /** A folder lists its children (folder type, size, thumbnail link); an image's thumbnail loads under its id. */
    @Test public void listsAFolderAndLoadsAThumbnail() throws Exception {
        new File(server.getFolder(), "Lessons").mkdirs();
        ImageIO.write(new java.awt.image.BufferedImage(400, 300, java.awt.image.BufferedImage.TYPE_INT_RGB), "png",
                new File(server.getFolder(), "board.png"));
        signIn();

        drive.listFolder(DriveController.ROOT_ID);
        List<DriveResource> items = calls.awaitItems();
        assertEquals(2, items.size());
        DriveResource folder = items.get(0).name.equals("Lessons") ? items.get(0) : items.get(1);
        DriveResource image = items.get(0) == folder ? items.get(1) : items.get(0);
        assertEquals(com.obvotix.core.resources.ResourceType.eResourceType_Folder, folder.type);
        assertEquals("board.png", image.name);
        assertEquals(new File(server.getFolder(), "board.png").length(), image.size);

        drive.createLoader(image.thumbnail, image.downloadUrl).run();
        assertEquals(image.thumbnail, calls.bitmapKey);
        assertNotNull(calls.bitmap);
    }

    /** A picked file is downloaded to the local path and reported with its id. */
    @Test public void downloadsAPickedFile() throws Exception {
        byte[] pdf = new byte[300000];
        new Random(3).nextBytes(pdf);
        Files.write(new File(server.getFolder(), "notes.pdf").toPath(), pdf);
        signIn();
        drive.listFolder(DriveController.ROOT_ID);
        DriveResource item = calls.awaitItems().get(0);

        File local = new File(tmp.getRoot(), "notes.pdf");
        drive.downloadFile(item.thumbnail, item.iconLink, item.size, local.getPath());
        PopupTestSupport.await(calls.done);
        assertEquals("success " + item.thumbnail + " " + local.getPath(), calls.last());
        assertArrayEquals(pdf, Files.readAllBytes(local.toPath()));
    }

    /** An export goes up into the folder in resumable chunks with rising progress, then completes. */
    @Test public void uploadsAnExportInChunks() throws Exception {
        File lessons = new File(server.getFolder(), "Lessons");
        lessons.mkdirs();
        byte[] movie = new byte[7 * 1024 * 1024];
        new Random(4).nextBytes(movie);
        File export = tmp.newFile("lesson.mp4");
        Files.write(export.toPath(), movie);
        signIn();

        drive.uploadFile(export.getPath(), DriveServer.idOf("Lessons"));
        PopupTestSupport.await(calls.done);
        assertEquals("complete", calls.last());
        assertTrue(calls.progress.size() > 2 && calls.progress.get(calls.progress.size() - 1) == 99);
        assertArrayEquals(movie, Files.readAllBytes(new File(lessons, "lesson.mp4").toPath()));
    }

    static final class Calls implements MediaCallback {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        final List<Integer> progress = Collections.synchronizedList(new ArrayList<Integer>());
        final CountDownLatch done = new CountDownLatch(1);
        final CountDownLatch listed = new CountDownLatch(1);
        volatile ArrayList<DriveResource> items;
        volatile Bitmap bitmap;
        volatile String bitmapKey;

        List<DriveResource> awaitItems() throws InterruptedException {
            PopupTestSupport.await(listed);
            return items;
        }

        String last() {
            return events.get(events.size() - 1);
        }

        public void onDownloadProgress(int value) { }
        public void onBitmapLoaded(Bitmap b, String key) { bitmap = b; bitmapKey = key; }
        public void onSuccess(String id, String path) { events.add("success " + id + " " + path); done.countDown(); }
        public void onItemsLoaded(ArrayList<DriveResource> files) { items = new ArrayList<>(files); listed.countDown(); }
        public void onStart() { events.add("start"); }
        public void onDownloadComplete(String path) { events.add("download failed " + path); done.countDown(); }
        public void onComplete() { events.add("complete"); done.countDown(); }
        public void onError(String message) { events.add("error " + message); done.countDown(); }
        public void onUploadProgress(int value) { progress.add(value); }
        public void onRetry() { events.add("retry"); }
        public void onCancel() { events.add("cancel"); listed.countDown(); done.countDown(); }
    }
}
