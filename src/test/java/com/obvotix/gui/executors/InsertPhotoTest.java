package com.obvotix.gui.executors;

import static org.junit.Assert.assertEquals;
import static com.obvotix.gui.executors.PopupTestSupport.idle;
import static com.obvotix.gui.executors.PopupTestSupport.layOut;
import static com.obvotix.gui.executors.PopupTestSupport.popupView;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TabHost;

import com.obvotix.core.CoreServices;
import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.puppets.ImagePuppet;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

/** B10 from the editor: Insert, Photos, tap a gallery photo, OK in the image editor; the photo is on the slide. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class InsertPhotoTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** The device's gallery: one photo file in the media store. */
    static final class Gallery extends ContentProvider {
        String photo;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "_data", "date_added", "media_type", "_display_name"});
            cursor.addRow(new Object[] {1, photo, 1, "1", "board.png"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test public void insertsAGalleryPhoto() throws Exception {
        File photo = tmp.newFile("board.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery gallery = new Gallery();
        gallery.photo = photo.getPath();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, gallery);
        DeviceUtils.loadTabletFlag(RuntimeEnvironment.getApplication());
        MainActivity editor = PopupTestSupport.newProjectEditor().get();

        assertEquals(0, CoreServices.getInstance().getProjectService().getPuppetManager().getPuppetsOfType(ImagePuppet.class).size());
        editor.findViewById(R.id.insert_object_button).performClick();
        idle();
        popupView(R.id.btn_existPhoto).performClick();
        idle();
        TabHost tabs = (TabHost) popupView(android.R.id.tabhost);
        tabs.setCurrentTabByTag("PhotoTab");
        idle();
        GridView grid = (GridView) tabs.getCurrentView().findViewById(R.id.tab_grd_view);
        layOut(grid);
        grid.getChildAt(0).findViewById(R.id.grid_item_image).performClick();
        idle();

        InsertObjectTest.confirmInImageEditor(editor);
    }
}
