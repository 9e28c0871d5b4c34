package com.obvotix.gui.executors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.obvotix.gui.executors.PopupTestSupport.idle;
import static com.obvotix.gui.executors.PopupTestSupport.layOut;
import static com.obvotix.gui.executors.PopupTestSupport.popupView;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;

import com.dropbox.client2.DropboxReplacementServer;
import com.dropbox.client2.android.AuthActivity;
import com.obvotix.core.CoreServices;
import com.obvotix.core.activities.EditorActivity;
import com.obvotix.core.activities.HomeProjectContainerActivity;
import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.dropbox.DropboxSession;
import com.obvotix.core.filebrowser.LocalFtpServer;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.puppets.ImagePuppet;
import com.obvotix.core.puppets.VideoPuppet;
import com.obvotix.core.puppets.WebPuppet;
import com.obvotix.core.resources.ResourceItem;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import stubs.servers.DriveServer;

/** B10 from the editor's Insert button: web page, camera photo and camera video; a photo from Dropbox or Drive, a PDF from the FTP server; the phone's insert popup. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // camera tests first: a Drive test's editor, left listening for accounts, would point the app settings at its own app
public class InsertObjectTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** The device's media scanner, which Android asks when a file address goes to the camera app. */
    public static final class MediaScanner extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before public void setUp() {
        PopupTestSupport.storage();
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    private static PuppetManager slide() {
        return CoreServices.getInstance().getProjectService().getPuppetManager();
    }

    private static void insert(MainActivity editor, int button) throws InterruptedException {
        editor.findViewById(R.id.insert_object_button).performClick();
        idle();
        // one camera video row: the tablet's, or the phone's
        assertTrue(popupView(DeviceUtils.isTablet() ? R.id.insert_camera_video_btn : R.id.insert_video_button).isShown());
        assertFalse(popupView(DeviceUtils.isTablet() ? R.id.insert_video_button : R.id.insert_camera_video_btn).isShown());
        popupView(button).performClick();
        idle();
    }

    /** OK in the image editor the editor started; the image lands on the slide. */
    static void confirmInImageEditor(MainActivity editor) throws InterruptedException {
        Intent edit = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(EditorActivity.class.getName(), edit.getComponent().getClassName());
        EditorActivity imageEditor = Robolectric.buildActivity(EditorActivity.class, edit).setup().get();
        PopupTestSupport.idleUntil(() -> imageEditor.findViewById(R.id.toolbar_ok) != null);
        idle();
        imageEditor.findViewById(R.id.toolbar_ok).performClick();
        shadowOf(editor).receiveResult(edit, shadowOf(imageEditor).getResultCode(), shadowOf(imageEditor).getResultIntent());
        idle();
        assertEquals(1, slide().getPuppetsOfType(ImagePuppet.class).size());
    }

    /** A device with a back camera: the app starts at home, which reads the camera's video sizes, then opens the editor. */
    private static MainActivity startWithCamera() throws InterruptedException {
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
                ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_HIGH, 2, 2, 1000000, 30, 640, 480, 3, 64000, 44100, 1));
        Robolectric.buildActivity(HomeProjectContainerActivity.class).setup();
        idle();
        return PopupTestSupport.newProjectEditor().get();
    }

    /** A phone with no camera: the insert popup's camera button is dimmed off, and a notice says so. */
    @Test @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void noCameraOnAPhoneTurnsOffTheCameraButton() throws Exception {
        ShadowCamera.clearCameraInfo();
        MainActivity editor = PopupTestSupport.newProjectEditor().get();
        editor.findViewById(R.id.insert_object_button).performClick();
        idle();
        assertFalse(popupView(R.id.insert_camera_picture_btn).isEnabled());
        assertEquals(editor.getString(R.string.popup_insertobject_nPicture_no_access_text), ShadowToast.getTextOfLatestToast());
    }

    @Test public void cameraPhotoCameraVideoAndWebPage() throws Exception {
        MainActivity editor = startWithCamera();
        insert(editor, R.id.insert_webview_button);
        assertEquals(1, slide().getPuppetsOfType(WebPuppet.class).size());

        insert(editor, R.id.insert_camera_picture_btn);
        Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        png(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())); // the camera app's picture
        shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        confirmInImageEditor(editor);

        insert(editor, R.id.insert_camera_video_btn);
        assertEquals(1, slide().getPuppetsOfType(VideoPuppet.class).size());
    }

    /** On a phone: the first row of the insert popup's source list. */
    static void openFirstSource() throws InterruptedException {
        ListView sources = (ListView) popupView(R.id.lvSources);
        layOut(sources);
        sources.getChildAt(0).findViewById(R.id.btnSourceName).performClick();
        idle();
    }

    /** Insert, Photos, the named remote tab. */
    private static TabHost showTab(MainActivity editor, String tab) throws InterruptedException {
        insert(editor, R.id.btn_existPhoto);
        TabHost tabs = (TabHost) popupView(android.R.id.tabhost);
        tabs.setCurrentTabByTag(tab);
        idle();
        return tabs;
    }

    /** Taps the named file in the tab shown. */
    private static void tap(TabHost tabs, String name) throws InterruptedException {
        GridView grid = (GridView) tabs.getCurrentView().findViewById(R.id.tab_grd_view);
        layOut(grid);
        for (int i = 0; i < grid.getCount(); i++) {
            if (((ResourceItem) grid.getItemAtPosition(i)).name.equals(name)) {
                grid.getChildAt(i - grid.getFirstVisiblePosition()).performClick();
            }
        }
        idle();
    }

    /** The image editor is started on a fetched copy of the remote photo. */
    private static void assertImageEditorGets(MainActivity editor, File remote) throws Exception {
        Intent edit = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(EditorActivity.class.getName(), edit.getComponent().getClassName());
        File fetched = new File(Uri.parse(edit.getStringExtra("imageUri")).getPath());
        assertArrayEquals(Files.readAllBytes(remote.toPath()), Files.readAllBytes(fetched.toPath()));
    }

    private static File png(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The Dropbox tab signs in on its first visit; after the sign-in round trip (pause, resume) a photo picked there is fetched. */
    @Test public void dropboxPhotoGoesToTheImageEditorAfterSigningIn() throws Exception {
        System.setProperty("dropbox.server.dir", tmp.newFolder("dropbox").getPath());
        File photo = png(new File(DropboxReplacementServer.get().filesDir(), "board.png"));
        ActivityController<MainActivity> controller = PopupTestSupport.newProjectEditor();
        MainActivity editor = controller.get();
        DropboxSession.getInstance(editor).unlink(); // one session per app: start unlinked
        TabHost tabs = showTab(editor, "DropboxTab");
        Robolectric.buildActivity(AuthActivity.class, shadowOf(editor).getNextStartedActivity()).create();
        controller.pause().resume();
        idle();
        tap(tabs, "board.png");
        assertImageEditorGets(editor, photo);
    }

    @Test public void drivePhotoGoesToTheImageEditor() throws Exception {
        DriveServer server = new DriveServer(0, tmp.newFolder("drive"));
        try {
            File photo = png(new File(server.getFolder(), "board.png"));
            RuntimeEnvironment.getApplication().getSharedPreferences("AppPreferences", 0).edit()
                    .putString("GoogleDriveRootUrl", server.url() + "/")
                    .putString("GoogleDriveAccountName", "teacher@example.com").commit();
            shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("teacher@example.com", "com.google"));
            MainActivity editor = PopupTestSupport.newProjectEditor().get();
            tap(showTab(editor, "GGdriveTab"), "board.png");
            assertImageEditorGets(editor, photo);
        } finally {
            server.stop();
        }
    }

    @Test public void ftpServersPdfBecomesSlides() throws Exception {
        File home = tmp.newFolder("ftp-home");
        new File(home, "upload").mkdirs();
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage(new PDRectangle(300, 400)));
            doc.addPage(new PDPage(new PDRectangle(300, 400)));
            doc.save(new File(home, "upload/notes.pdf"));
        }
        LocalFtpServer ftp = new LocalFtpServer(home);
        try {
            AppSettings.getInstance(RuntimeEnvironment.getApplication());
            AppSettings.setFutureClassroomAuthenticationData("127.0.0.1;" + ftp.port + ";teacher;secret;/upload");
            AppSettings.setFutureClassroomLastVisitedPath("/"); // as a sign-in leaves it
            MainActivity editor = PopupTestSupport.newProjectEditor().get();
            tap(showTab(editor, "FCFTPTab"), "notes.pdf");
            PopupTestSupport.idleUntil(() -> CoreServices.getInstance().getProjectService().getSlideCount() >= 2);
            assertEquals(2, CoreServices.getInstance().getProjectService().getSlideCount().intValue());
        } finally {
            ftp.server.stop();
        }
    }

    @Test @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void cameraVideoWebPageAndGalleryPhotoOnAPhone() throws Exception {
        InsertPhotoTest.Gallery gallery = new InsertPhotoTest.Gallery();
        gallery.photo = png(tmp.newFile("board.png")).getPath();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, gallery);
        MainActivity editor = startWithCamera();
        insert(editor, R.id.insert_video_button);
        assertEquals(1, slide().getPuppetsOfType(VideoPuppet.class).size());
        insert(editor, R.id.insert_webview_button);
        assertEquals(1, slide().getPuppetsOfType(WebPuppet.class).size());

        insert(editor, R.id.btn_existPhoto);
        openFirstSource();
        GridView grid = (GridView) ((TabHost) popupView(android.R.id.tabhost)).getCurrentView().findViewById(R.id.tab_grd_view);
        layOut(grid);
        grid.getChildAt(0).findViewById(R.id.grid_item_image).performClick();
        idle();
        confirmInImageEditor(editor);
    }
}
