package com.obvotix.core.filebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.obvotix.core.CoreServices;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.executors.PopupTestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The Future Classroom tab (E3, D7): web login read through the JavaScript bridge, then FTP to the server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class FutureClassroomTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private LocalFtpServer ftp;
    private File home;
    private Activity activity;

    @Before public void setUp() throws Exception {
        home = tmp.newFolder("ftp-home");
        new File(home, "upload").mkdirs();
        ftp = new LocalFtpServer(home);
        activity = Robolectric.buildActivity(Activity.class).create().get();
        CoreServices.getInstance().setActivity(activity);
        AppSettings.getInstance(activity);
    }

    @After public void tearDown() {
        ftp.server.stop();
    }

    /** The login page's result (the portal's stand-in page) is read through HTMLOUT and stored; the listener hears one success. */
    private List<String> logIn() throws Exception {
        return logIn("secret");
    }

    /** As logIn, the page handing over the given FTP password. */
    private List<String> logIn(String password) throws Exception {
        final List<String> heard = new ArrayList<>();
        new FutureClassroomLogin(activity).connect(new ConnectionListener() {
            public void onConnected() { heard.add("connected"); }
            public void onConnectFailed() { heard.add("failed"); }
        });
        WebView web = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.authentication_webview);
        shadowOf(web).getWebViewClient().onPageFinished(web, FutureClassroomLogin.LOGIN_DO_URL);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.HTMLOUT.showHTML("));
        String page = new String(Files.readAllBytes(Paths.get("stubs/futureclassroom/LoginDoApp.html")), StandardCharsets.UTF_8)
                .replace("&lt;port&gt;2121&lt;", "&lt;port&gt;" + ftp.port + "&lt;")
                .replace("&lt;ftpPw&gt;secret&lt;", "&lt;ftpPw&gt;" + password + "&lt;");
        ((FtpSettingsJsBridge) shadowOf(web).getJavascriptInterface("HTMLOUT")).showHTML(page);
        shadowOf(Looper.getMainLooper()).idle();
        return heard;
    }

    @Test public void webLoginStoresTheFtpLogin() throws Exception {
        assertEquals("[connected]", logIn().toString());
        assertEquals("127.0.0.1;" + ftp.port + ";teacher;secret;/upload", AppSettings.getFutureClassroomAuthenticationData());
        assertTrue(new FtpManager(activity).isConfigured());
    }

    /** The names in the upload folder, as the manager lists them (none when the listing fails). */
    private static List<String> listUploadFolder(FtpManager manager) throws InterruptedException {
        final CountDownLatch listed = new CountDownLatch(1);
        final List<String> names = new ArrayList<>();
        manager.listFolder(manager.getRemotePath(null), new ListListener() {
            public void onFolderReady() { }
            public void onFilesListed(org.apache.commons.net.ftp.FTPFile[] files) {
                for (org.apache.commons.net.ftp.FTPFile f : files) names.add(f.getName());
                listed.countDown();
            }
            public void onListFailed() { listed.countDown(); }
        });
        PopupTestSupport.await(listed);
        return names;
    }

    /** A password holding ';', the stored login's separator, is kept whole: the upload folder lists with no second login. */
    @Test public void aPasswordWithASemicolonListsTheFolder() throws Exception {
        ftp.server.stop();
        ftp = new LocalFtpServer(home, "se;cret");
        Files.write(new File(home, "upload/lesson.mp4").toPath(), "old".getBytes(StandardCharsets.UTF_8));
        assertEquals("[connected]", logIn("se;cret").toString());
        FtpManager manager = new FtpManager(activity);
        assertTrue("the login is kept", manager.isConfigured());

        assertEquals("[lesson.mp4]", listUploadFolder(manager).toString());
    }

    /** After login, the upload folder lists; the first upload of a session works and a taken name gets _1. */
    @Test public void listsAndUploadsUnderAFreeName() throws Exception {
        Files.write(new File(home, "upload/lesson.mp4").toPath(), "old".getBytes(StandardCharsets.UTF_8));
        logIn();
        FtpManager manager = new FtpManager(activity);

        assertEquals("[lesson.mp4]", listUploadFolder(manager).toString());
        // as the export popup does, upload once the listing has let go of the connection
        PopupTestSupport.idleUntil(() -> !manager.isListing(), () -> Thread.sleep(10));

        File export = tmp.newFile("lesson.mp4");
        Files.write(export.toPath(), "new".getBytes(StandardCharsets.UTF_8));
        final CountDownLatch done = new CountDownLatch(1);
        final List<String> events = new ArrayList<>();
        manager.uploadFile(export.getPath(), manager.getRemotePath("lesson.mp4"), new UploadListener() {
            public void onUploadProgress(int p) { }
            public void onUploadComplete() { events.add("complete"); done.countDown(); }
            public void onUploadError(String message) { events.add("error " + message); done.countDown(); }
        });
        PopupTestSupport.await(done);
        assertEquals("[complete]", events.toString());
        assertEquals("new", new String(Files.readAllBytes(new File(home, "upload/lesson_1.mp4").toPath()), StandardCharsets.UTF_8));
        assertEquals("old", new String(Files.readAllBytes(new File(home, "upload/lesson.mp4").toPath()), StandardCharsets.UTF_8));
    }
}
