package com.obvotix.gui.executors;

import static org.junit.Assert.assertEquals;
import static com.obvotix.gui.executors.PopupTestSupport.idle;
import static com.obvotix.gui.executors.PopupTestSupport.popupView;
import static org.robolectric.Shadows.shadowOf;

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

import com.obvotix.core.CoreServices;
import com.obvotix.core.activities.EditorActivity;
import com.obvotix.core.activities.HomeProjectContainerActivity;
import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.puppets.ImagePuppet;
import com.obvotix.core.puppets.VideoPuppet;
import com.obvotix.core.puppets.WebPuppet;
import com.obvotix.explaineverything.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

/** B10 from the editor's Insert button: web page, camera photo and camera video. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class InsertObjectTest {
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
        new ExportUploadTest().setUp();
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    private static PuppetManager slide() {
        return CoreServices.getInstance().getProjectService().getPuppetManager();
    }

    private static void insert(MainActivity editor, int button) throws InterruptedException {
        editor.findViewById(R.id.insert_object_button).performClick();
        idle();
        popupView(button).performClick();
        idle();
    }

    @Test public void insertsAWebPageACameraPhotoAndACameraVideo() throws Exception {
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
                ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_HIGH, 2, 2, 1000000, 30, 640, 480, 3, 64000, 44100, 1));
        Robolectric.buildActivity(HomeProjectContainerActivity.class).setup(); // the start reads the camera's video sizes
        idle();
        MainActivity editor = ExportUploadTest.open().get();
        insert(editor, R.id.insert_webview_button);
        assertEquals(1, slide().getPuppetsOfType(WebPuppet.class).size());

        insert(editor, R.id.insert_camera_picture_btn);
        Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        Intent edit = shadowOf(editor).getNextStartedActivityForResult().intent;
        EditorActivity imageEditor = Robolectric.buildActivity(EditorActivity.class, edit).setup().get();
        for (int i = 0; i < 40 && imageEditor.findViewById(R.id.toolbar_ok) == null; i++) {
            idle();
        }
        idle();
        imageEditor.findViewById(R.id.toolbar_ok).performClick();
        shadowOf(editor).receiveResult(edit, shadowOf(imageEditor).getResultCode(), shadowOf(imageEditor).getResultIntent());
        idle();
        assertEquals(1, slide().getPuppetsOfType(ImagePuppet.class).size());

        insert(editor, R.id.insert_camera_video_btn);
        assertEquals(1, slide().getPuppetsOfType(VideoPuppet.class).size());
    }
}
