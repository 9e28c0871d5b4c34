package com.obvotix.gui.executors;

import static org.junit.Assert.assertEquals;
import static com.obvotix.gui.executors.PopupTestSupport.idle;
import static com.obvotix.gui.executors.PopupTestSupport.layOut;
import static com.obvotix.gui.executors.PopupTestSupport.popupView;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;

import com.obvotix.core.CoreServices;
import com.obvotix.core.activities.HomeProjectContainerActivity;
import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.puppets.ImagePuppet;
import com.obvotix.explaineverything.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** A10 on a phone: New project > From file, the Photo Library row of the source list, a photo, Done; a new project opens with it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class PhoneImportTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test public void importsAPhotoChosenThroughTheSourceList() throws Exception {
        File photo = tmp.newFile("board.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        InsertPhotoTest.Gallery gallery = new InsertPhotoTest.Gallery();
        gallery.photo = photo.getPath();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, gallery);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HomeProjectContainerActivity home = Robolectric.buildActivity(HomeProjectContainerActivity.class).setup().get();
        idle();

        home.findViewById(R.id.imgvNewProject).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rlFromFile).performClick();
        idle();
        ListView sources = (ListView) popupView(R.id.lvSources);
        layOut(sources);
        sources.getChildAt(0).findViewById(R.id.btnSourceName).performClick();
        idle();
        assertEquals(View.GONE, sources.getVisibility()); // the list gave way to the chosen source
        TabHost tabs = (TabHost) popupView(android.R.id.tabhost);
        GridView grid = (GridView) tabs.getCurrentView().findViewById(R.id.tab_grd_view);
        layOut(grid);
        grid.getChildAt(0).findViewById(R.id.grid_item_image).performClick();
        popupView(R.id.popup_done_btn).performClick();
        idle();

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        PopupTestSupport.openEditor(started);
        // the import thread hands the photo to the looper once the project has loaded
        PopupTestSupport.idleUntil(() -> !CoreServices.getInstance().getProjectService().getPuppetManager().getPuppetsOfType(ImagePuppet.class).isEmpty());
        assertEquals(1, CoreServices.getInstance().getProjectService().getPuppetManager().getPuppetsOfType(ImagePuppet.class).size());
    }
}
