package com.obvotix.smartphones.dialogs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.obvotix.explaineverything.R;

/** Each phone dialog's buttons report the answer they stand for. */
@RunWith(RobolectricTestRunner.class)
public class DialogAnswerTest {
    private Activity activity;
    private final StringBuilder heard = new StringBuilder();

    private final OverwriteCallback overwrite = new OverwriteCallback() {
        @Override public void onCancel() { heard.append("cancel"); }
        @Override public void onOverwrite() { heard.append("overwrite"); }
    };

    private final BackgroundColorListener colour = new BackgroundColorListener() {
        @Override public void onColorSelected(int red, int green, int blue) { heard.append(red).append(',').append(green).append(',').append(blue).append(' '); }
        @Override public void onDone() { heard.append("done"); }
    };

    @Before public void activity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test public void overwriteDialogsButtonsOverwriteOrCancel() {
        OverwriteProjectDialog dialog = new OverwriteProjectDialog(activity);
        dialog.setCallback(overwrite);
        dialog.show();
        dialog.findViewById(R.id.btnOverwrite).performClick();
        assertEquals("overwrite", heard.toString());
        heard.setLength(0);
        dialog.findViewById(R.id.btnCancel).performClick();
        assertEquals("cancel", heard.toString());
    }

    @Test public void backgroundColourDialogGivesTheColourOnlyOnDone() {
        BackgroundColorDialog dialog = new BackgroundColorDialog(activity);
        dialog.setListener(colour);
        dialog.show();
        dialog.red = 10;
        dialog.green = 20;
        dialog.blue = 30;
        dialog.findViewById(R.id.btnCancel).performClick();
        assertEquals("done", heard.toString());
        heard.setLength(0);
        dialog.findViewById(R.id.btnDone).performClick();
        assertEquals("10,20,30 done", heard.toString());
    }
}
