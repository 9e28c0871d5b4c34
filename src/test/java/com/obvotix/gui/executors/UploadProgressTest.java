package com.obvotix.gui.executors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.obvotix.gui.executors.PopupTestSupport.idle;
import static com.obvotix.gui.executors.PopupTestSupport.popupView;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TabHost;

import com.dropbox.client2.DropboxReplacementServer;
import com.dropbox.client2.android.AuthActivity;
import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.dropbox.DropboxSession;
import com.obvotix.core.filebrowser.LocalFtpServer;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.explaineverything.R;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;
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

import stubs.servers.DriveServer;

/**
 * D7 from the editor: a saved project, Export, More, project file, a remote tab (Drive, Dropbox, FTP), Export.
 * A 0-100 progress dialog shows; Cancel closes it and stops the upload (the server keeps no complete copy);
 * an upload that runs moves the progress, closes the dialog and leaves the project file in that server's folder.
 * Each server is held at one step so that the dialog can be seen there; the held servers also serve the home
 * screen's imports (CloudImportTest). And B10: the Insert popup's Dropbox tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class UploadProgressTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final File appDir = Environment.getExternalStoragePublicDirectory("ExplainEverything");

    @Before public void setUp() {
        PopupTestSupport.storage();
    }

    /** The Drive server, whose uploads and downloads of the held method wait while the test holds the server. */
    public static final class HeldDriveServer extends DriveServer {
        public volatile String held = "";

        HeldDriveServer(File folder) throws IOException {
            super(0, folder);
        }

        private void hold(HttpExchange exchange) {
            if (held.equals(exchange.getRequestMethod())) {
                synchronized (this) { }
            }
        }

        @Override protected void upload(HttpExchange exchange) throws IOException {
            hold(exchange);
            super.upload(exchange);
        }

        @Override protected void content(HttpExchange exchange, boolean thumbnail) throws IOException {
            hold(exchange);
            super.content(exchange, thumbnail);
        }
    }

    /** Makes the FTP server's command wait while the test holds gate. */
    public static void hold(LocalFtpServer ftp, String command, Object gate) {
        ((DefaultFtpServer) ftp.server).getFtplets().put("hold", new DefaultFtplet() {
            @Override public FtpletResult beforeCommand(FtpSession session, FtpRequest request) {
                if (command.equals(request.getCommand())) {
                    synchronized (gate) { }
                }
                return FtpletResult.DEFAULT;
            }
        });
    }

    /** A held Drive server over the folder, the app pointed at it and signed in to it. */
    public static HeldDriveServer driveServer(File folder) throws IOException {
        HeldDriveServer server = new HeldDriveServer(folder);
        RuntimeEnvironment.getApplication().getSharedPreferences("AppPreferences", 0).edit()
                .putString("GoogleDriveRootUrl", server.url() + "/")
                .putString("GoogleDriveAccountName", "teacher@example.com").commit();
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("teacher@example.com", "com.google"));
        return server;
    }

    private static void signInToFtp(LocalFtpServer ftp) {
        AppSettings.getInstance(RuntimeEnvironment.getApplication());
        AppSettings.setFutureClassroomAuthenticationData("127.0.0.1;" + ftp.port + ";teacher;secret;/upload");
        AppSettings.setFutureClassroomLastVisitedPath("/");
    }

    /** Saves the open project as Lesson, then Export, More, the project file and the given tab; gives the popup's root view. */
    private static View exportTab(MainActivity editor, String tag) throws InterruptedException {
        ExportProjectFileTest.saveAsLesson();
        View export = ExportProjectFileTest.openExport(editor);
        ((TabHost) export.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        idle();
        return export;
    }

    /** The server's copy is the saved project file; it appears with the first bytes, so wait until the whole file is there. */
    private void assertUploaded(File uploaded) throws Exception {
        File lesson = new File(appDir, "Lesson.explain");
        PopupTestSupport.idleUntil(() -> uploaded.length() >= lesson.length(), PopupTestSupport::idle);
        assertTrue(uploaded.exists());
        assertArrayEquals(Files.readAllBytes(lesson.toPath()), Files.readAllBytes(uploaded.toPath()));
    }

    /** Export on the chosen tab: the progress dialog is shown, from 0 to 100. */
    private static ProgressDialog upload(View export) {
        export.findViewById(R.id.export_export_btn).performClick();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(100, dialog.getMax());
        return dialog;
    }

    /** The grid of the shown popup's current tab. */
    private static GridView grid() {
        return (GridView) ((TabHost) popupView(android.R.id.tabhost)).getCurrentView().findViewById(R.id.tab_grd_view);
    }

    /** Two photos, a.png and b.png, in the folder. */
    public static void photos(File folder) throws IOException {
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "a.png"));
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "b.png"));
    }

    private static void cancel(ProgressDialog dialog) throws InterruptedException {
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    /** Cancel while the new upload session waits: no file; then the progress while the server holds the data, and the file goes up. */
    @Test public void googleDriveUploadShowsItsProgressAndCancelStopsIt() throws Exception {
        HeldDriveServer server = driveServer(tmp.newFolder("drive"));
        try {
            View export = exportTab(PopupTestSupport.newProjectEditor().get(), "GGdriveTab");
            server.held = "POST";
            ProgressDialog dialog;
            synchronized (server) {
                dialog = upload(export);
                idle();
                cancel(dialog);
            }
            idle();
            assertFalse(dialog.isShowing());
            assertFalse(new File(server.getFolder(), "Lesson.explain").exists());

            server.held = "PUT";
            synchronized (server) {
                dialog = upload(export);
                idle();
                assertTrue(dialog.isShowing());
                assertTrue(dialog.getProgress() > 0);
            }
            idle();
            assertFalse(dialog.isShowing());
            assertUploaded(new File(server.getFolder(), "Lesson.explain"));
        } finally {
            server.stop();
        }
    }

    /**
     * The Dropbox tab signs in on its first visit (pause, resume). Cancel while the server holds the first chunk: no
     * file; an upload that runs ends at 100, closes, and the file is there.
     */
    @Test public void dropboxUploadShowsItsProgressAndCancelStopsIt() throws Exception {
        System.setProperty("dropbox.server.dir", tmp.newFolder("dropbox").getPath());
        ActivityController<MainActivity> controller = PopupTestSupport.newProjectEditor();
        DropboxSession.getInstance(controller.get()).unlink(); // one session per app: start unlinked
        View export = exportTab(controller.get(), "DropboxTab");
        Intent signIn = shadowOf(controller.get()).getNextStartedActivity();
        controller.pause();
        Robolectric.buildActivity(AuthActivity.class, signIn).create();
        controller.resume();
        idle();

        DropboxReplacementServer server = DropboxReplacementServer.get();
        ProgressDialog dialog;
        synchronized (server) {
            dialog = upload(export);
            idle();
            cancel(dialog);
        }
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(new File(server.filesDir(), "Lesson.explain").exists());

        dialog = upload(export);
        idle();
        assertEquals(100, dialog.getProgress());
        assertFalse(dialog.isShowing());
        assertUploaded(new File(server.filesDir(), "Lesson.explain"));
    }

    /** Cancel while the FTP server holds the new file: it stays empty; an upload the server reads slowly ends at 100, closes, and the file is there. */
    @Test public void ftpUploadShowsItsProgressAndCancelStopsIt() throws Exception {
        File home = tmp.newFolder("ftp-home");
        new File(home, "upload").mkdirs();
        LocalFtpServer ftp = new LocalFtpServer(home);
        Object gate = new Object();
        hold(ftp, "STOR", gate);
        try {
            signInToFtp(ftp);
            View export = exportTab(PopupTestSupport.newProjectEditor().get(), "FCFTPTab");
            ProgressDialog dialog;
            synchronized (gate) {
                dialog = upload(export);
                idle();
                cancel(dialog);
            }
            idle();
            assertFalse(dialog.isShowing());
            assertEquals(0, new File(home, "upload/Lesson.explain").length());

            UserManager users = ((DefaultFtpServer) ftp.server).getUserManager();
            BaseUser teacher = (BaseUser) users.getUserByName("teacher");
            teacher.setAuthorities(Arrays.asList(new WritePermission(), new TransferRatePermission(0, 2048)));
            users.save(teacher);
            ProgressDialog throttled = upload(export);
            PopupTestSupport.idleUntil(() -> !throttled.isShowing(), PopupTestSupport::idle);
            assertEquals(100, throttled.getProgress());
            assertFalse(throttled.isShowing());
            assertUploaded(new File(home, "upload/Lesson_1.explain")); // the cancelled upload's empty file keeps the name
        } finally {
            ftp.server.stop();
        }
    }

    /** The FTP server goes away after the tab listed its folder: Export's free-name check fails, the progress dialog closes and the failure is shown. */
    @Test public void ftpUploadToAServerGoneShowsTheFailure() throws Exception {
        File home = tmp.newFolder("ftp-home");
        new File(home, "upload").mkdirs();
        LocalFtpServer ftp = new LocalFtpServer(home);
        signInToFtp(ftp);
        View export = exportTab(PopupTestSupport.newProjectEditor().get(), "FCFTPTab");
        ftp.server.stop();

        ProgressDialog dialog = upload(export);
        PopupTestSupport.idleUntil(() -> !dialog.isShowing());
        assertEquals("Upload failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** B10: the editor's Insert popup lists the Dropbox folder each time its tab is shown, in a reopened popup too. */
    @Test public void insertPopupListsTheDropboxFolderEachTimeItsTabIsShown() throws Exception {
        System.setProperty("dropbox.server.dir", tmp.newFolder("dropbox").getPath());
        photos(DropboxReplacementServer.get().filesDir());
        ActivityController<MainActivity> controller = PopupTestSupport.newProjectEditor();
        MainActivity editor = controller.get();
        DropboxSession.getInstance(editor).unlink(); // one session per app: start unlinked
        editor.findViewById(R.id.insert_object_button).performClick();
        idle();
        popupView(R.id.btn_existPhoto).performClick();
        idle();
        TabHost tabs = (TabHost) popupView(android.R.id.tabhost);
        tabs.setCurrentTabByTag("DropboxTab");
        idle();
        Robolectric.buildActivity(AuthActivity.class, shadowOf(editor).getNextStartedActivity()).create();
        controller.pause().resume();
        idle();
        tabs.setCurrentTabByTag("PhotoTab");
        tabs.setCurrentTabByTag("DropboxTab");
        idle();
        assertEquals(2, grid().getCount());

        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        editor.findViewById(R.id.insert_object_button).performClick();
        idle();
        popupView(R.id.btn_existPhoto).performClick();
        idle();
        assertEquals("DropboxTab", ((TabHost) popupView(android.R.id.tabhost)).getCurrentTabTag());
        assertEquals(2, grid().getCount());
    }
}
