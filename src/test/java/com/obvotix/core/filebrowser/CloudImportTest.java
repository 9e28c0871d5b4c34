package com.obvotix.core.filebrowser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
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
import com.obvotix.core.activities.HomeProjectContainerActivity;
import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.resources.ResourceItem;
import com.obvotix.core.storage.ProjectStorage;
import com.obvotix.explaineverything.R;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.servers.DriveServer;

/** A10 from the start: home screen, Import, a cloud tab, tap a project file; it is fetched and opened as a new project. */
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
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tabs = (TabHost) popup.getContentView().findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag(tag);
        idle();
    }

    /** Taps the grid cell of the named file and checks that the editor opens the fetched copy. */
    private void importAndExpectOpened(String name, byte[] content) throws Exception {
        GridView grid = (GridView) tabs.getCurrentView().findViewById(R.id.tab_grd_view);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 800);
        for (int i = 0; i < grid.getCount(); i++) {
            if (((ResourceItem) grid.getItemAtPosition(i)).name.equals(name)) {
                grid.getChildAt(i - grid.getFirstVisiblePosition()).performClick();
            }
        }
        idle();
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(name, editor.getStringExtra("ProjectName"));
        assertEquals(new String(content, StandardCharsets.ISO_8859_1),
                new String(Files.readAllBytes(new File(ProjectStorage.getAppDir(), name).toPath()), StandardCharsets.ISO_8859_1));
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test public void importsFromGoogleDrive() throws Exception {
        DriveServer server = new DriveServer(0, tmp.newFolder("drive"));
        try {
            new File(server.getFolder(), "Lessons").mkdirs();
            byte[] project = {1, 2, 3};
            Files.write(new File(server.getFolder(), "lesson.xplx").toPath(), project);
            home.getSharedPreferences("AppPreferences", 0).edit().putString("GoogleDriveRootUrl", server.url() + "/")
                    .putString("GoogleDriveAccountName", "teacher@example.com").commit();
            shadowOf(AccountManager.get(home)).addAccount(new Account("teacher@example.com", "com.google"));

            openImportTab("GGdriveTab");
            importAndExpectOpened("lesson.xplx", project);
        } finally {
            server.stop();
        }
    }

    @Test public void importsFromDropboxAfterLinking() throws Exception {
        System.setProperty("dropbox.server.dir", tmp.newFolder("dropbox-server").getPath());
        byte[] project = {4, 5, 6};
        Files.write(new File(DropboxReplacementServer.get().filesDir(), "lesson.xplx").toPath(), project);

        com.obvotix.core.dropbox.DropboxSession.getInstance(home).unlink(); // one session per app: start unlinked
        openImportTab("DropboxTab");
        Robolectric.buildActivity(AuthActivity.class, shadowOf(home).getNextStartedActivity()).create();
        controller.pause().resume();
        idle();
        importAndExpectOpened("lesson.xplx", project);
    }

    @Test public void importsFromTheFutureClassroomServerAfterItsWebLogin() throws Exception {
        File ftpHome = tmp.newFolder("ftp-home");
        new File(ftpHome, "upload").mkdirs();
        byte[] project = {7, 8, 9};
        Files.write(new File(ftpHome, "upload/lesson.xplx").toPath(), project);
        LocalFtpServer ftp = new LocalFtpServer(ftpHome);
        try {
            openImportTab("FCFTPTab");
            WebView web = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.authentication_webview);
            shadowOf(web).getWebViewClient().onPageFinished(web, FutureClassroomLogin.LOGIN_DO_URL);
            String page = new String(Files.readAllBytes(Paths.get("stubs/futureclassroom/LoginDoApp.html")), StandardCharsets.UTF_8)
                    .replace("&lt;port&gt;2121&lt;", "&lt;port&gt;" + ftp.port + "&lt;");
            ((FtpSettingsJsBridge) shadowOf(web).getJavascriptInterface("HTMLOUT")).showHTML(page);
            idle();
            importAndExpectOpened("lesson.xplx", project);
        } finally {
            ftp.server.stop();
        }
    }
}
