package com.obvotix.core.filebrowser;

import static com.obvotix.gui.executors.PopupTestSupport.layOut;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TabHost;

import com.dropbox.client2.DropboxReplacementServer;
import com.dropbox.client2.android.AuthActivity;
import com.obvotix.core.ProjectFileLoader;
import com.obvotix.core.activities.HomeProjectContainerActivity;
import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.resources.ResourceItem;
import com.obvotix.core.storage.ProjectStorage;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.executors.PopupTestSupport;
import com.obvotix.gui.executors.UploadProgressTest;
import com.obvotix.gui.executors.UploadProgressTest.HeldDriveServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A10 from the start: home screen, Import, a cloud tab (Drive, Dropbox, FTP). A tapped project file is fetched and
 * opened. Two photos picked and Done show a progress dialog that counts the files; Cancel, while the server is held
 * at the downloads, closes it and keeps no photo on the device; Done again fetches both, closes it and opens a new
 * project with them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class CloudImportTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private ActivityController<HomeProjectContainerActivity> controller;
    private HomeProjectContainerActivity home;
    private TabHost tabs;

    @Before public void startHome() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        controller = Robolectric.buildActivity(HomeProjectContainerActivity.class).setup();
        home = controller.get();
    }

    private void openImportTab(String tag) throws InterruptedException {
        home.findViewById(R.id.homescreen_new_image_project_button).performClick();
        idle();
        while (shadowOf(home).getNextStartedActivity() != null) { } // what the tab it opened on started
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tabs = (TabHost) popup.getContentView().findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag(tag);
        idle();
    }

    /** The grid of the current tab, laid out. */
    private GridView grid() {
        GridView grid = (GridView) tabs.getCurrentView().findViewById(R.id.tab_grd_view);
        layOut(grid);
        return grid;
    }

    /** Taps the grid cell of the named file. */
    private void tap(String name) {
        GridView grid = grid();
        for (int i = 0; i < grid.getCount(); i++) {
            if (((ResourceItem) grid.getItemAtPosition(i)).name.equals(name)) {
                grid.getChildAt(i - grid.getFirstVisiblePosition()).performClick();
            }
        }
    }

    /** Taps the named file and checks that the editor opens the fetched copy. */
    private void importAndExpectOpened(String name, byte[] content) throws Exception {
        PopupTestSupport.idleUntil(() -> grid().getCount() > 0); // the tab's listing is in
        tap(name);
        PopupTestSupport.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(name, editor.getStringExtra("ProjectName"));
        assertEquals(new String(content, StandardCharsets.ISO_8859_1),
                new String(Files.readAllBytes(new File(ProjectStorage.getAppDir(), name).toPath()), StandardCharsets.ISO_8859_1));
    }

    /** Done: the progress dialog counts the picked files to fetch. */
    private ProgressDialog importPicked() {
        tabs.getRootView().findViewById(R.id.popup_done_btn).performClick();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(2, dialog.getMax());
        return dialog;
    }

    /**
     * Picks both photos; Done and Cancel while the test holds the server: the dialog closes, no project opens and no
     * photo is left in the source's local folder. Done again: the dialog counts both and closes, a new project opens
     * with them.
     */
    private void importPhotosAfterACancel(Object held, String localFolder) throws InterruptedException {
        tap("a.png");
        tap("b.png");
        ProgressDialog dialog;
        synchronized (held) {
            dialog = importPicked();
            idle();
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
        }
        idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertArrayEquals(new String[0],
                new File(ProjectStorage.getAppDir(), "LocalStorage/" + localFolder).list((dir, name) -> name.endsWith(".png")));

        ProgressDialog fetching = importPicked();
        PopupTestSupport.idleUntil(() -> !fetching.isShowing() && shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(2, fetching.getProgress());
        assertFalse(fetching.isShowing());
        assertEquals(2, shadowOf(home).getNextStartedActivity().getStringArrayListExtra(ProjectFileLoader.IMAGES_KEY).size());
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test public void importsFromGoogleDrive() throws Exception {
        HeldDriveServer server = UploadProgressTest.driveServer(tmp.newFolder("drive"));
        try {
            new File(server.getFolder(), "Lessons").mkdirs();
            byte[] project = {1, 2, 3};
            Files.write(new File(server.getFolder(), "lesson.xplx").toPath(), project);
            UploadProgressTest.photos(server.getFolder());

            openImportTab("GGdriveTab");
            importAndExpectOpened("lesson.xplx", project);
            openImportTab("GGdriveTab"); // the opened project closed the popup
            server.held = "GET";
            importPhotosAfterACancel(server, "GoogleDrive");
        } finally {
            server.stop();
        }
    }

    /** A project gone from Drive since the tab listed it: the tap tells that the download failed and opens nothing. */
    @Test public void aProjectGoneFromGoogleDriveTellsTheDownloadFailed() throws Exception {
        HeldDriveServer server = UploadProgressTest.driveServer(tmp.newFolder("drive"));
        try {
            File lesson = new File(server.getFolder(), "lesson.xplx");
            Files.write(lesson.toPath(), new byte[] {1, 2, 3});
            openImportTab("GGdriveTab");
            PopupTestSupport.idleUntil(() -> grid().getCount() > 0);
            assertTrue(lesson.delete());
            tap("lesson.xplx");
            String failed = home.getString(R.string.popup_exportproject_download_failed_message);
            PopupTestSupport.idleUntil(() -> {
                AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
                return message != null && message.isShowing() && failed.equals(shadowOf(message).getMessage().toString());
            });
            assertNull(shadowOf(home).getNextStartedActivity());
        } finally {
            server.stop();
        }
    }

    @Test public void importsFromDropboxAfterLinking() throws Exception {
        System.setProperty("dropbox.server.dir", tmp.newFolder("dropbox-server").getPath());
        byte[] project = {4, 5, 6};
        Files.write(new File(DropboxReplacementServer.get().filesDir(), "lesson.xplx").toPath(), project);
        UploadProgressTest.photos(DropboxReplacementServer.get().filesDir());

        com.obvotix.core.dropbox.DropboxSession.getInstance(home).unlink(); // one session per app: start unlinked
        openImportTab("DropboxTab");
        Robolectric.buildActivity(AuthActivity.class, shadowOf(home).getNextStartedActivity()).create();
        controller.pause().resume();
        idle();
        importAndExpectOpened("lesson.xplx", project);
        openImportTab("DropboxTab"); // Import again opens on the remembered Dropbox tab, now linked
        assertEquals(3, grid().getCount());
        importPhotosAfterACancel(DropboxReplacementServer.get(), "Dropbox");
    }

    @Test public void importsFromTheFutureClassroomServerAfterItsWebLogin() throws Exception {
        File ftpHome = tmp.newFolder("ftp-home");
        new File(ftpHome, "upload").mkdirs();
        byte[] project = {7, 8, 9};
        Files.write(new File(ftpHome, "upload/lesson.xplx").toPath(), project);
        UploadProgressTest.photos(new File(ftpHome, "upload"));
        LocalFtpServer ftp = new LocalFtpServer(ftpHome);
        Object gate = new Object();
        try {
            openImportTab("FCFTPTab");
            WebView web = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.authentication_webview);
            shadowOf(web).getWebViewClient().onPageFinished(web, FutureClassroomLogin.LOGIN_DO_URL);
            String page = new String(Files.readAllBytes(Paths.get("stubs/futureclassroom/LoginDoApp.html")), StandardCharsets.UTF_8)
                    .replace("&lt;port&gt;2121&lt;", "&lt;port&gt;" + ftp.port + "&lt;");
            ((FtpSettingsJsBridge) shadowOf(web).getJavascriptInterface("HTMLOUT")).showHTML(page);
            idle();
            importAndExpectOpened("lesson.xplx", project);
            openImportTab("FCFTPTab"); // the opened project closed the popup; the login is kept
            // the files are fetched one after the other: Cancel during the first also skips the second
            UploadProgressTest.hold(ftp, "RETR", gate);
            importPhotosAfterACancel(gate, "FutureClassroomFTP");
        } finally {
            ftp.server.stop();
        }
    }
}
