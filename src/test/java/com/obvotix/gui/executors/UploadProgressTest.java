package com.obvotix.gui.executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.obvotix.gui.executors.PopupTestSupport.idle;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TabHost;

import com.dropbox.client2.DropboxReplacementServer;
import com.dropbox.client2.android.AuthActivity;
import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.filebrowser.LocalFtpServer;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubs.servers.DriveServer;

/**
 * D7's progress and Cancel: the project file exported from the editor to Drive, Dropbox or the FTP server shows
 * a 0-100 progress dialog that moves and closes when the upload ends; its Cancel closes it and stops the upload,
 * so the server keeps no complete copy. Each server is held at one step so that the dialog can be seen there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class UploadProgressTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Before public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStoragePublicDirectory("ExplainEverything").mkdirs();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        DeviceUtils.loadTabletFlag(RuntimeEnvironment.getApplication());
    }

    /** The Drive server, whose upload requests of the held method wait while the test holds the server. */
    static final class HeldDriveServer extends DriveServer {
        volatile String held = "";

        HeldDriveServer(File folder) throws IOException {
            super(0, folder);
        }

        @Override protected void upload(HttpExchange exchange) throws IOException {
            if (held.equals(exchange.getRequestMethod())) {
                synchronized (this) { }
            }
            super.upload(exchange);
        }
    }

    /** Export on the chosen tab: the progress dialog is shown, from 0 to 100. */
    private static ProgressDialog upload(View export) {
        export.findViewById(R.id.export_export_btn).performClick();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(100, dialog.getMax());
        return dialog;
    }

    private static void cancel(ProgressDialog dialog) throws InterruptedException {
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    private static View exportTab(MainActivity editor, String tag) throws InterruptedException {
        View export = ExportUploadTest.exportProjectFile(editor);
        ((TabHost) export.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        idle();
        return export;
    }

    /** Cancel while the new upload session waits: no file; then the progress while the server holds the data. */
    @Test public void googleDriveUploadShowsItsProgressAndCancelStopsIt() throws Exception {
        HeldDriveServer server = new HeldDriveServer(tmp.newFolder("drive"));
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences("AppPreferences", 0).edit()
                    .putString("GoogleDriveRootUrl", server.url() + "/")
                    .putString("GoogleDriveAccountName", "teacher@example.com").commit();
            shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("teacher@example.com", "com.google"));
            View export = exportTab(ExportUploadTest.open().get(), "GGdriveTab");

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
        } finally {
            server.stop();
        }
    }

    /** Cancel while the Dropbox server holds the first chunk: no file; an upload that runs ends at 100 and closes. */
    @Test public void dropboxUploadShowsItsProgressAndCancelStopsIt() throws Exception {
        System.setProperty("dropbox.server.dir", tmp.newFolder("dropbox").getPath());
        ActivityController<MainActivity> controller = ExportUploadTest.open();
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
    }

    /** Cancel while the FTP server holds the new file: it stays empty; an upload the server reads slowly ends at 100 and closes. */
    @Test public void ftpUploadShowsItsProgressAndCancelStopsIt() throws Exception {
        File home = tmp.newFolder("ftp-home");
        new File(home, "upload").mkdirs();
        LocalFtpServer ftp = new LocalFtpServer(home);
        Object gate = new Object();
        ((DefaultFtpServer) ftp.server).getFtplets().put("hold", new DefaultFtplet() {
            @Override public FtpletResult onUploadStart(FtpSession session, FtpRequest request) {
                synchronized (gate) { }
                return null;
            }
        });
        try {
            AppSettings.getInstance(RuntimeEnvironment.getApplication());
            AppSettings.setFutureClassroomAuthenticationData("127.0.0.1;" + ftp.port + ";teacher;secret;/upload");
            View export = exportTab(ExportUploadTest.open().get(), "FCFTPTab");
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
            dialog = upload(export);
            for (int i = 0; i < 5 && dialog.isShowing(); i++) {
                idle();
            }
            assertEquals(100, dialog.getProgress());
            assertFalse(dialog.isShowing());
        } finally {
            ftp.server.stop();
        }
    }
}
