package com.obvotix.gui.executors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static com.obvotix.gui.executors.PopupTestSupport.idle;
import static com.obvotix.gui.executors.PopupTestSupport.popupView;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;

import com.dropbox.client2.DropboxReplacementServer;
import com.dropbox.client2.android.AuthActivity;
import com.obvotix.core.CoreServices;
import com.obvotix.core.Project;
import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.filebrowser.LocalFtpServer;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.explaineverything.R;

import java.io.File;
import java.nio.file.Files;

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

import stubs.servers.DriveServer;

/** D7 from the editor: a saved project, Export, More, project file, a remote tab (Drive, Dropbox, FTP), Export; its file lands in that server's folder. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class ExportUploadTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Before public void setUp() {
        PopupTestSupport.storage();
    }

    /** Saves the open project as Lesson, then Export, More and the project file; gives the popup's root view. */
    static View exportProjectFile(MainActivity editor) throws InterruptedException {
        Thread save = ((Project) CoreServices.getInstance().getProjectService()).startSaveThread("Lesson", false);
        for (int i = 0; i < 500 && save.isAlive(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            save.join(20);
        }
        editor.findViewById(R.id.start_export_button).performClick();
        idle();
        popupView(R.id.export_movie_more_button).performClick();
        idle();
        View export = popupView(R.id.export_export_btn).getRootView();
        export.findViewById(R.id.export_project_file_btn).performClick();
        return export;
    }

    private static void assertUploaded(File uploaded) throws Exception {
        File appDir = Environment.getExternalStoragePublicDirectory("ExplainEverything");
        // The server's file appears with the first bytes: wait until the whole file is there.
        for (int i = 0; i < 20 && uploaded.length() < new File(appDir, "Lesson.explain").length(); i++) {
            idle();
        }
        assertTrue(uploaded.exists());
        assertArrayEquals(Files.readAllBytes(new File(appDir, "Lesson.explain").toPath()), Files.readAllBytes(uploaded.toPath()));
    }

    @Test public void uploadsTheProjectFileToGoogleDrive() throws Exception {
        DriveServer server = new DriveServer(0, tmp.newFolder("drive"));
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences("AppPreferences", 0).edit()
                    .putString("GoogleDriveRootUrl", server.url() + "/")
                    .putString("GoogleDriveAccountName", "teacher@example.com").commit();
            shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("teacher@example.com", "com.google"));

            View export = exportProjectFile(PopupTestSupport.newProjectEditor().get());
            ((TabHost) export.findViewById(android.R.id.tabhost)).setCurrentTabByTag("GGdriveTab");
            idle();
            export.findViewById(R.id.export_export_btn).performClick();
            assertUploaded(new File(server.getFolder(), "Lesson.explain"));
        } finally {
            server.stop();
        }
    }

    /** The Dropbox tab signs in on its first visit; after the sign-in round trip (pause, resume) the project file still goes up. */
    @Test public void uploadsTheProjectFileToDropboxAfterSigningIn() throws Exception {
        System.setProperty("dropbox.server.dir", tmp.newFolder("dropbox").getPath());
        ActivityController<MainActivity> controller = PopupTestSupport.newProjectEditor();
        MainActivity editor = controller.get();
        View export = exportProjectFile(editor);
        ((TabHost) export.findViewById(android.R.id.tabhost)).setCurrentTabByTag("DropboxTab");
        idle();
        Intent signIn = shadowOf(editor).getNextStartedActivity();
        controller.pause();
        Robolectric.buildActivity(AuthActivity.class, signIn).create();
        controller.resume();
        idle();
        export.findViewById(R.id.export_export_btn).performClick();
        assertUploaded(new File(DropboxReplacementServer.get().filesDir(), "Lesson.explain"));
    }

    /** With the Future Classroom login stored, the project file exported to its tab goes up to the FTP server's upload folder. */
    @Test public void uploadsTheProjectFileToTheFtpServer() throws Exception {
        File home = tmp.newFolder("ftp-home");
        new File(home, "upload").mkdirs();
        LocalFtpServer ftp = new LocalFtpServer(home);
        try {
            AppSettings.getInstance(RuntimeEnvironment.getApplication());
            AppSettings.setFutureClassroomAuthenticationData("127.0.0.1;" + ftp.port + ";teacher;secret;/upload");
            View export = exportProjectFile(PopupTestSupport.newProjectEditor().get());
            ((TabHost) export.findViewById(android.R.id.tabhost)).setCurrentTabByTag("FCFTPTab");
            idle();
            export.findViewById(R.id.export_export_btn).performClick();
            assertUploaded(new File(home, "upload/Lesson.explain"));
        } finally {
            ftp.server.stop();
        }
    }
}
