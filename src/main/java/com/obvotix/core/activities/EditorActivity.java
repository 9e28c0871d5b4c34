/*
 * Lets the user rotate, crop and lasso-select one image, then returns the edited bitmap's file
 * path and a 3x3 transform matrix to the caller. onCreate starts the image load on a background
 * thread. That thread hands results back through a Handler bound to the main looper, so the
 * runnables posted by deliverBitmap and postReady run on the UI thread. The mode field tracks
 * which selection is open on the EditorView, and onClick keeps it in step with the view's
 * start/finish selection calls. Callers build the launch intent with createIntent and decode the
 * result with readResult, which share the extra keys below.
 */
package com.obvotix.core.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvotix.core.project.loader.ProjectStorage;
import com.obvotix.core.tools.imageeditor.EditorView;
import com.obvotix.core.tools.imageeditor.NamedMatrix;
import com.obvotix.core.utility.BitmapUtils;
import com.obvotix.core.utility.UiUtils;
import com.obvotix.gui.dialogs.DialogUtils;
import com.obvotix.explaineverything.R;

import java.io.File;

public class EditorActivity extends Activity implements View.OnClickListener {
    /**
     * Keys for the extras written by createIntent and the OK branch of onClick and read back by
     * onCreate and readResult, so both sides must use these constants.
     */
    private static final String EXTRA_IMAGE_URI = "imageUri";
    private static final String EXTRA_RESULT_MATRIX = "resultMatrix";
    private static final String EXTRA_RESULT_PATH = "resultPath";
    private static final String TEMP_FILE_NAME = "tmp.png";
    Uri imageUri;
    EditorView editorView;
    /**
     * Which selection is currently open on editorView; at most one is open at a time, because
     * switching tools finishes the old selection before starting the new one.
     */
    private SelectionTool mode = SelectionTool.NONE;
    /**
     * The toolbar fields stay null until initToolbar runs, which is why the highlight resets in
     * onClick test them for null.
     */
    ImageView rotateButton;
    ImageView cropButton;
    ImageView lassoButton;
    ImageView undoButton;
    TextView okButton;
    TextView cancelButton;
    ProgressBar progressBar;
    
    public static Intent createIntent(Context context, Uri imageUri) {
        Intent intent = new Intent(context, EditorActivity.class);
        // The URI travels as a string; onCreate reads it back with getStringExtra.
        intent.putExtra(EXTRA_IMAGE_URI, imageUri.toString());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_editor_activity_layout);
        this.editorView = (EditorView) findViewById(R.id.editor_image);
        this.progressBar = (ProgressBar) findViewById(R.id.image_editor_progressBar);
        UiUtils.enterFullscreen(this);
        EditorActivityDeferredRunnable deliverToView = new EditorActivityDeferredRunnable(this);
        String imageUriStr = getIntent().getStringExtra(EXTRA_IMAGE_URI);
        // The handler is bound to the main looper so that work posted from the loader thread runs
        // on the UI thread.
        Handler handler = new Handler(getMainLooper());
        // Decoding runs off the main thread so that a large image does not block the UI.
        new Thread(new ImageLoadTask(this, imageUriStr, handler, deliverToView)).start();
    }

    void initToolbar() {
        this.cropButton = (ImageView) findViewById(R.id.toolbar_crop);
        // The tag starts as false; the undo branch writes false back into it when the tools are
        // reset.
        this.cropButton.setTag(Boolean.valueOf(false));
        this.cropButton.setOnClickListener(this);
        this.lassoButton = (ImageView) findViewById(R.id.toolbar_lasso);
        this.lassoButton.setTag(Boolean.valueOf(false));
        this.lassoButton.setOnClickListener(this);
        this.undoButton = (ImageView) findViewById(R.id.toolbar_undo);
        this.undoButton.setOnClickListener(this);
        this.okButton = (TextView) findViewById(R.id.toolbar_ok);
        this.okButton.setOnClickListener(this);
        this.rotateButton = (ImageView) findViewById(R.id.toolbar_rotate);
        this.rotateButton.setOnClickListener(this);
        this.cancelButton = (TextView) findViewById(R.id.toolbar_cancel);
        this.cancelButton.setOnClickListener(this);
    }

    private void loadImage(String path, Runnable deliverToView) {
        Handler handler = new Handler(getMainLooper());
        new Thread(new ImageLoadTask(this, path, handler, deliverToView)).start();
    }

    void deliverBitmap(Bitmap bitmap, Handler handler) {
        // The bitmap reaches the view on whichever thread owns the handler, which is the UI thread
        // for the handler made in onCreate.
        handler.post(new EditorBitmapRunnable(this, bitmap));
    }

    void postReady(Handler handler) {
        handler.post(new EditorRefreshRunnable(this));
    }

    void showUnreadableError() {
        DialogUtils.showToast(this, getResources().getString(R.string.image_editor_edit_bitmap_cannot_be_read));
        // The check avoids a second finish call if the activity is already closing.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onClick(View button) {
        // Every tool highlight is cleared first, and the case below re-selects only the button
        // that should remain active.
        if (this.rotateButton != null) {
            this.rotateButton.setSelected(false);
        }
        if (this.cropButton != null) {
            this.cropButton.setSelected(false);
        }
        if (this.lassoButton != null) {
            this.lassoButton.setSelected(false);
        }
        if (this.undoButton != null) {
            this.undoButton.setSelected(false);
        }
        switch (button.getId()) {
            case R.id.toolbar_cancel:
                // 0 is RESULT_CANCELED, so no result data is sent.
                setResult(0);
                finish();
                break;
            case R.id.toolbar_ok:
                // An active selection is applied first instead of finishing
                if (this.mode == SelectionTool.LASSO) {
                    // callOnClick re-enters onClick with mode LASSO, which finishes the selection
                    // and sets mode to NONE; the user must press OK again to save.
                    this.lassoButton.callOnClick();
                } else if (this.mode == SelectionTool.CROP) {
                    this.cropButton.callOnClick();
                } else {
                    String filePath = saveResultBitmap();
                    Intent result = new Intent();
                    result.putExtra(EXTRA_RESULT_PATH, filePath);
                    // An Android Matrix has 9 values (3x3), which is the array length readResult
                    // restores from.
                    float[] matrixValues = new float[9];
                    this.editorView.getResultMatrix().getValues(matrixValues);
                    result.putExtra(EXTRA_RESULT_MATRIX, matrixValues);
                    // -1 is RESULT_OK; the path and matrix extras go only with this result.
                    setResult(-1, result);
                    finish();
                }
                break;
            case R.id.toolbar_rotate:
                this.editorView.rotateImage();
                break;
            case R.id.toolbar_crop:
                if (this.mode == SelectionTool.NONE) {
                    button.setSelected(true);
                    this.editorView.startRectSelection();
                    this.mode = SelectionTool.CROP;
                } else if (this.mode == SelectionTool.CROP) {
                    button.setSelected(false);
                    this.editorView.finishRectSelection();
                    this.mode = SelectionTool.NONE;
                } else if (this.mode == SelectionTool.LASSO) {
                    button.setSelected(true);
                    this.editorView.finishLassoSelection();
                    this.editorView.startRectSelection();
                    this.mode = SelectionTool.CROP;
                }
                break;
            case R.id.toolbar_lasso:
                if (this.mode == SelectionTool.NONE) {
                    button.setSelected(true);
                    this.editorView.startLassoSelection();
                    this.mode = SelectionTool.LASSO;
                } else if (this.mode == SelectionTool.LASSO) {
                    button.setSelected(false);
                    this.editorView.finishLassoSelection();
                    this.mode = SelectionTool.NONE;
                } else if (this.mode == SelectionTool.CROP) {
                    button.setSelected(true);
                    this.editorView.finishRectSelection();
                    this.editorView.startLassoSelection();
                    this.mode = SelectionTool.LASSO;
                }
                break;
            case R.id.toolbar_undo:
                // Undo closes any open tool, setting mode to NONE and resetting both selection
                // buttons' tag and highlight.
                this.mode = SelectionTool.NONE;
                this.editorView.undo();
                this.cropButton.setTag(Boolean.valueOf(false));
                this.cropButton.setSelected(false);
                this.lassoButton.setTag(Boolean.valueOf(false));
                this.lassoButton.setSelected(false);
                break;
        }
    }

    private void clearToolSelection() {
        if (this.rotateButton != null) {
            this.rotateButton.setSelected(false);
        }
        if (this.cropButton != null) {
            this.cropButton.setSelected(false);
        }
        if (this.lassoButton != null) {
            this.lassoButton.setSelected(false);
        }
        if (this.undoButton != null) {
            this.undoButton.setSelected(false);
        }
    }

    private String saveResultBitmap() {
        // The edited bitmap is written to the storage's temporary file for TEMP_FILE_NAME, and
        // that path is what the caller receives.
        File result = ProjectStorage.getTemporaryFile(TEMP_FILE_NAME);
        BitmapUtils.saveBitmap(this.editorView.getResultBitmap(), result.toString());
        return result.toString();
    }

    public static NamedMatrix readResult(Intent intent) {
        String finalPath = intent.getStringExtra(EXTRA_RESULT_PATH);
        float[] matrixValues = intent.getFloatArrayExtra(EXTRA_RESULT_MATRIX);
        Matrix matrix = new Matrix();
        // The 9 values written by the OK branch are loaded back into a new Matrix and paired with
        // the saved file path.
        matrix.setValues(matrixValues);
        return new NamedMatrix(finalPath, matrix);
    }

    // Scales the bitmap so that it fits into 2048x2048, keeping its aspect ratio
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        // The smaller ratio wins, so both sides fit. A 4096x1024 image gives min(0.5, 2.0) = 0.5,
        // which makes it 2048x512. Small images are enlarged too: 1024x512 gives min(2.0, 4.0) =
        // 2.0, which makes it 2048x1024.
        float ratio = Math.min(2048.0f / ((float) bitmap.getWidth()), 2048.0f / ((float) bitmap.getHeight()));
        return Bitmap.createScaledBitmap(bitmap, Math.round(((float) bitmap.getWidth()) * ratio), Math.round(((float) bitmap.getHeight()) * ratio), true);
    }
}
