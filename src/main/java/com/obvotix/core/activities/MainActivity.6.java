package com.obvotix.core.activities;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.obvotix.core.CoreServices;
import com.obvotix.core.MessageRouter;
import com.obvotix.core.Project;
import com.obvotix.core.ProjectHolder;
import com.obvotix.core.ToolType;
import com.obvotix.core.drive.GoogleDriveManager;
import com.obvotix.core.drive.ThumbnailController;
import com.obvotix.core.dropbox.DropboxSession;
import com.obvotix.core.youtube.OAuthToken;
import com.obvotix.core.youtube.UploadCallback;
import com.obvotix.core.youtube.VideoMetadata;
import com.obvotix.core.puppets.PuppetInterface;
import com.obvotix.core.puppets.drawing.DrawingPuppet2;
import com.obvotix.core.interfaces.ProjectView;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.project.loader.ProjectOpener;
import com.obvotix.core.project.loader.ProjectSetupListener;
import com.obvotix.core.project.loader.ProjectStorage;
import com.obvotix.core.tools.imageeditor.NamedMatrix;
import com.obvotix.core.tools.timelinetool.TimelineTool;
import com.obvotix.core.utility.BitmapUtils;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.FileArchiver;
import com.obvotix.core.utility.MatrixUtils;
import com.obvotix.core.utility.MediaUtils;
import com.obvotix.core.utility.UiUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.CustomRadioButton;
import com.obvotix.gui.PlaybackStateMachine;
import com.obvotix.gui.PopupEventDispatcher;
import com.obvotix.gui.ShadowedPopupLayout;
import com.obvotix.gui.ToolIconStateMachine;
import com.obvotix.gui.ViewTreeHelper;
import com.obvotix.gui.dialogs.CompressionDialog;
import com.obvotix.gui.dialogs.PdfImportDialog;
import com.obvotix.gui.dialogs.SaveProjectDialog;
import com.obvotix.gui.dialogs.YoutubeUploadDialog;
import com.obvotix.gui.executors.ArrowPopupWindow;
import com.obvotix.gui.executors.ExportMenuExecutor;
import com.obvotix.smartphones.export.ExportPresenter;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Main editing activity; tablet and phone behaviour differ where noted by the
 * {@link DeviceUtils#isTablet()} branches.
 */
@SuppressLint("NewApi")
public class MainActivity extends Activity
        implements View.OnClickListener, UploadCallback, ProjectView, ProjectSetupListener,
        ProjectHolder {

    protected static final int REQUEST_CODE_FIRST = 0x111;
    protected static final int REQUEST_CODE_SECOND = 0x112;

    public static final String PROJECT_FILES_DIR = "ProjectFiles";
    public static final String EMPTY_MARKER = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaab";

    // Selected project
    Project project = null;
    TimelineTool timelineTool = null;
    boolean paused;
    private ProjectSlide projectSlide = null;

    File cameraImageFile = null;

    /** Popover */
    WeakReference<ArrowPopupWindow> activePopupRef = null;

    private CustomRadioButton activeToolButton = null;
    private View activeToolView = null;
    private ToolType currentTool;
    View pendingView = null;

    private PlaybackStateMachine playbackButtons = null;
    ToolIconStateMachine eraserButtons = null;


    // Dialogs
    private CompressionDialog progressDialog = null;
    private boolean isNewProject = false;


    private ArrowPopupWindow arrowPopup;
    private ExportPresenter exportPresenter;


    private YoutubeUploadDialog drawHandler = null;
    private PdfImportDialog eraserHandler = null;
    private SaveProjectDialog laserHandler = null;

    private Thread workerThread = null;

    ThumbnailController movieExporter = null;

    @Override
    public final void dismissAllDialogs() {
        // The project is closed first. On phones arrowPopup must be non-null here, since it is
        // dismissed without a check.
        project.closeProject();
        if (DeviceUtils.isTablet()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog.cancel();
                progressDialog = null;
            }
        } else {
            arrowPopup.dismissAnimated(null);
            exportPresenter = null;
            arrowPopup = null;
        }
    }

    @Override
    public final void onDialogsClosed() {
        if (arrowPopup != null) {
            arrowPopup.dismissAnimated(null);
            exportPresenter = null;
            arrowPopup = null;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
            progressDialog = null;
        }

        // A new project goes on to the YouTube flow. Otherwise only a pending slide file, if any,
        // is scanned.
        if (isNewProject) {
            uploadToYouTube(null);
        } else {
            if (project.getPendingSlideName() != null) {
                MediaUtils.scanFile(project.getPendingSlideName());
            }
        }

        setTouchesDisabled(false);
    }

    /**
     * Hands the stored YouTube refresh token to the project.
     *
     * @param view (unused)
     */
    public void uploadToYouTube(View view) {
        // The stored refresh token is handed to the project between showing and dismissing its
        // save dialog.
        project.showSaveDialog();
        String refreshToken = AppSettings.getInstance(this).getYoutubeRefreshToken();
        project.setSavedDescription(refreshToken);
        project.dismissDialog();
    }

    @Override
    public final void onTokenUpdated(String token) {
        // A null token starts the OAuth activity, and its result comes back in onActivityResult
        // under 4096.
        if (token != null) {
            showUploadDialog();
            drawHandler.resetProgress();
            project.setSavedTitle(token);
            VideoMetadata metadata = project.getDataListener();
            project.setDialogTexts(metadata.title, metadata.description, metadata.category, metadata.tags);
            project.setDialogTitle(project.getPendingSlideName());
        } else {
            // start oauth activity to obtain login token for accessing youtube
            startActivityForResult(new Intent(this, YoutubeOAuthActivity.class), 4096);
        }
    }

    // called when child activity that we started with start...ForResult has a result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        float centerY;
        float centerX;
        // Request codes handled here: 4096 is the YouTube sign-in started in onTokenUpdated, 4098
        // the Drive account picker, 4099 a Drive retry that falls back to the picker, 4101 an
        // image returned for editing and 4102 the edited image from EditorActivity.
        if (requestCode == 4096) {
            if (resultCode == RESULT_OK) {
                // The tokens are read from the extra key
                // "com.obvotix.youtube.OAuthActivity.EXTRA_TOKENS".
                OAuthToken tokens =
                        (OAuthToken) data.getSerializableExtra("com.obvotix.youtube.OAuthActivity.EXTRA_TOKENS");
                String accessToken = tokens.getAccessToken();
                String refreshToken = tokens.getRefreshToken();
                showUploadDialog();
                drawHandler.resetProgress();
                project.setSavedTitle(accessToken);
                project.setSavedDescription(refreshToken);
                // The refresh token is persisted so that uploadToYouTube can read it back later
                // without another sign-in.
                AppSettings.getInstance(this).setYoutubeRefreshToken(refreshToken);
                AppSettings.getInstance(this).setYoutubeLoggedIn(true);
                VideoMetadata metadata = project.getDataListener();
                project.setDialogTexts(metadata.title, metadata.description, metadata.category, metadata.tags);
                project.setDialogTitle(project.getPendingSlideName());
            } else if (resultCode == Activity.RESULT_CANCELED) {
                hideUploadDialog();
                Toast.makeText(this, getResources().getString(R.string.youtube_authentication_error_message), Toast.LENGTH_LONG).show();
                if (project.getDataListener() != null) {
                    AppSettings.getInstance(this).isSaveToGallery();
                }
                MediaUtils.scanFile(project.getPendingSlideName());
            } else if (resultCode == 1) {
                MediaUtils.scanFile(project.getPendingSlideName());
            }
        } else if (requestCode == 4098) {
            if (resultCode == RESULT_OK && data != null
                    && data.getExtras() != null) {
                String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                if (accountName != null) {
                    AppSettings.getInstance(this).setGoogleDriveAccountName(accountName);
                    AppSettings.getInstance(this).setGoogleDriveLoggedIn(true);
                    // The Drive connection is attempted only once an account name has come back
                    // and been saved.
                    getMovieExporter().connect();
                }
            }

        } else if (requestCode == 4099) {
            if (resultCode == RESULT_OK) {
                getMovieExporter().connect();
            } else {
                // If authorization was not granted, the account picker is launched; its result
                // returns here as 4098.
                startActivityForResult(getMovieExporter().getAccountPickerIntent(), 4098);
            }
        } else if (requestCode == 4101) {
            if (resultCode == RESULT_OK) {
                Uri imageUri;
                Intent editIntent;
                String filename = null;
                // A URI returned by the picker takes precedence. Otherwise the file prepared in
                // cameraImageFile is used if it exists. If neither is present, filename stays null
                // and no editor is launched.
                if (data != null && data.getData() != null) {
                    imageUri = data.getData();
                    filename = imageUri.getPath();
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    sendBroadcast(mediaScanIntent.setData(imageUri));

                } else if (cameraImageFile != null && cameraImageFile.exists()) {
                    filename = cameraImageFile.getAbsolutePath();
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    imageUri = Uri.fromFile(cameraImageFile);
                    sendBroadcast(mediaScanIntent.setData(imageUri));
                }

                if (filename != null) {
                    // launch editor activity for the resulting image
                    editIntent = EditorActivity.createIntent(this, Uri.parse(filename));
                    startActivityForResult(editIntent, 4102);
                }
            }
        } else if (requestCode == 4102) {
            if (resultCode == RESULT_OK) {
                // get resulting image info from intent
                NamedMatrix result = EditorActivity.readResult(data);

                // load bitmap
                Bitmap bmp = BitmapUtils.loadBitmap(result.getImagePath());

                // create image puppet
                PuppetManager slideItem = CoreServices.getInstance().getSlideItem();
                PuppetInterface puppet = slideItem.createPuppet(bmp, result.getImagePath());

                // decompose matrix, set rotation and scale
                Matrix matrix = result.getMatrix();
                puppet.setRotation(MatrixUtils.getRotation(matrix));
                puppet.setScaleX(MatrixUtils.getScaleX(matrix));
                puppet.setScaleY(MatrixUtils.getScaleY(matrix));

                // center the puppet in the visible area of the slide
                View view = puppet.getView();
                // All four corners go through the puppet matrix because after rotation any corner
                // can be the extreme one, so the box is the min and max over all four.
                Matrix puppetMatrix = puppet.getMatrix();
                float left = 0;

                if (view != null && puppetMatrix != null) {
                    PointF point1 = new PointF(view.getLeft(), view.getTop());
                    point1 = MatrixUtils.mapPoint(puppetMatrix, point1);

                    PointF point2 = new PointF(view.getRight(), view.getTop());
                    point2 = MatrixUtils.mapPoint(puppetMatrix, point2);

                    PointF point3 = new PointF(view.getRight(), view.getBottom());
                    point3 = MatrixUtils.mapPoint(puppetMatrix, point3);

                    PointF point4 = new PointF(view.getLeft(), view.getBottom());
                    point4 = MatrixUtils.mapPoint(puppetMatrix, point4);

                    // centerX first holds the leftmost mapped x; adding half the width makes left
                    // the horizontal centre of the box.
                    centerX = point1.x;
                    centerX = Math.min(centerX, point2.x);
                    centerX = Math.min(centerX, point3.x);
                    centerX = Math.min(centerX, point4.x);

                    float right = point1.x;
                    right = Math.max(right, point2.x);
                    right = Math.max(right, point3.x);
                    right = Math.max(right, point4.x);

                    // Worked example: mapped x values 10, 110, 110 and 10 give min 10, max 110 and
                    // w 50, so left is 60; on an 800 wide slide dx is 400 - 60 = 340.
                    float w = Math.abs(right - centerX) / 2;
                    left = centerX + w;
                }


                // getWidth() / 2 is integer division before the cast, so an odd width of 801 gives
                // 400. If the view or matrix is null, left stays 0 and the puppet moves by the
                // full half width.
                float dx = (float) (CoreServices.getInstance().getSlideItem()
                        .getSlideView().getWidth() / 2) - left;
                puppet.setX(dx + puppet.getX());

                // View and matrix are read again because setX above may have changed the mapped
                // corners.
                view = puppet.getView();
                puppetMatrix = puppet.getMatrix();
                centerY = 0;
                if (view != null && puppetMatrix != null) {
                    PointF point;
                    point = new PointF(view.getLeft(), view.getTop());
                    point = MatrixUtils.mapPoint(puppetMatrix, point);

                    PointF point2 = new PointF(view.getRight(), view.getTop());
                    point2 = MatrixUtils.mapPoint(puppetMatrix, point2);

                    PointF point3 = new PointF(view.getRight(), view.getBottom());
                    point3 = MatrixUtils.mapPoint(puppetMatrix, point3);

                    PointF point4 = new PointF(view.getLeft(), view.getBottom());
                    point4 = MatrixUtils.mapPoint(puppetMatrix, point4);

                    centerY = point.y;
                    centerY = Math.min(centerY, point2.y);
                    centerY = Math.min(centerY, point3.y);
                    centerY = Math.min(centerY, point4.y);

                    float bottom = point.y;
                    bottom = Math.max(bottom, point2.y);
                    bottom = Math.max(bottom, point3.y);
                    bottom = Math.max(bottom, point4.y);

                    // Vertical counterpart: with min y 20 and max y 220, h is 100 and the centre
                    // is 120; a 600 high slide then gives dy = 300 - 120 = 180.
                    float h = Math.abs(bottom - centerY) / 2;
                    centerY += h;
                }
                slideItem = CoreServices.getInstance().getSlideItem();
                float dy = (float) (slideItem.getSlideView()
                        .getHeight() / 2) - centerY;
                puppet.setY(dy + puppet.getY());
                // Temporary files and the camera image are removed only after the bitmap is loaded
                // and the puppet is placed.
                ProjectStorage.clearTemporaryFiles();
                if (cameraImageFile != null && cameraImageFile.exists()) {
                    cameraImageFile.delete();
                }
            }
        }
    }

    /**
     * Creates an image puppet from the editor result, applies its rotation and scale, then centres
     * its bounding box on the slide view using the same arithmetic as the 4102 branch.
     */
    private static void applyEditedImage(Intent data) {
        float centerY;
        float centerX;
        // get resulting image info from intent
        NamedMatrix result = EditorActivity.readResult(data);

        // load bitmap
        Bitmap bmp = BitmapUtils.loadBitmap(result.getImagePath());

        // create image puppet
        PuppetInterface puppet =
                CoreServices.getInstance().getSlideItem().createPuppet(bmp, result.getImagePath());

        // decompose matrix, set rotation and scale
        Matrix matrix = result.getMatrix();
        puppet.setRotation(MatrixUtils.getRotation(matrix));
        puppet.setScaleX(MatrixUtils.getScaleX(matrix));
        puppet.setScaleY(MatrixUtils.getScaleY(matrix));

        // center the puppet in the visible area of the slide
        View view = puppet.getView();
        Matrix puppetMatrix = puppet.getMatrix();
        float left = 0;

        if (view != null && puppetMatrix != null) {
            PointF point1 = new PointF(view.getLeft(), view.getTop());
            point1 = MatrixUtils.mapPoint(puppetMatrix, point1);

            PointF point2 = new PointF(view.getRight(), view.getTop());
            point2 = MatrixUtils.mapPoint(puppetMatrix, point2);

            PointF point3 = new PointF(view.getRight(), view.getBottom());
            point3 = MatrixUtils.mapPoint(puppetMatrix, point3);

            PointF point4 = new PointF(view.getLeft(), view.getBottom());
            point4 = MatrixUtils.mapPoint(puppetMatrix, point4);

            centerX = point1.x;
            centerX = Math.min(centerX, point2.x);
            centerX = Math.min(centerX, point3.x);
            centerX = Math.min(centerX, point4.x);

            float right = point1.x;
            right = Math.max(right, point2.x);
            right = Math.max(right, point3.x);
            right = Math.max(right, point4.x);

            float w = Math.abs(right - centerX) / 2;

            left = centerX + w;
        }


        float dx = (float) (CoreServices.getInstance()
                .getSlideItem().getSlideView().getWidth() / 2) - left;

        puppet.setX(dx + puppet.getX());

        view = puppet.getView();
        puppetMatrix = puppet.getMatrix();
        centerY = 0;
        if (view != null && puppetMatrix != null) {
            PointF point;

            point = new PointF(view.getLeft(), view.getTop());
            point = MatrixUtils.mapPoint(puppetMatrix, point);

            PointF point2 = new PointF(view.getRight(), view.getTop());
            point2 = MatrixUtils.mapPoint(puppetMatrix, point2);

            PointF point3 = new PointF(view.getRight(), view.getBottom());
            point3 = MatrixUtils.mapPoint(puppetMatrix, point3);

            PointF point4 = new PointF(view.getLeft(), view.getBottom());
            point4 = MatrixUtils.mapPoint(puppetMatrix, point4);

            centerY = point.y;
            centerY = Math.min(centerY, point2.y);
            centerY = Math.min(centerY, point3.y);
            centerY = Math.min(centerY, point4.y);

            float bottom = point.y;
            bottom = Math.max(bottom, point2.y);
            bottom = Math.max(bottom, point3.y);
            bottom = Math.max(bottom, point4.y);

            float h = Math.abs(bottom - centerY) / 2;
            centerY = centerY + h;
        }

        float dy = (float) (CoreServices.getInstance()
                .getSlideItem().getSlideView().getHeight() / 2) - centerY;

        puppet.setY(dy + puppet.getY());
    }

    private void deleteTempImage() {
        ProjectStorage.clearTemporaryFiles();
        if (cameraImageFile != null && cameraImageFile.exists()) {
            cameraImageFile.delete();
        }
    }

    @Override
    public final void onFinishRequested() {
        releaseResources();
        finish();
    }

    /**
     * Stores both tokens in the project, persists the refresh token, then opens the upload dialog
     * with the metadata and title filled in.
     */
    private void handleYoutubeTokens(Intent data) {
        OAuthToken tokens =
                (OAuthToken) data.getSerializableExtra("com.obvotix.youtube.OAuthActivity.EXTRA_TOKENS");
        String accessToken = tokens.getAccessToken();
        String refreshToken = tokens.getRefreshToken();

        showUploadDialog();
        drawHandler.resetProgress();
        project.setSavedTitle(accessToken);
        project.setSavedDescription(refreshToken);
        AppSettings.getInstance(this).setYoutubeRefreshToken(refreshToken);
        AppSettings.getInstance(this).setYoutubeLoggedIn(true);

        VideoMetadata metadata = project.getDataListener();
        project.setDialogTexts(metadata.title, metadata.description, metadata.category, metadata.tags);
        project.setDialogTitle(project.getPendingSlideName());
    }

    /**
     * Any existing upload dialog is dismissed and replaced; tablets use the no-argument
     * constructor and phones the byte one.
     */
    private void showUploadDialog() {
        if (drawHandler != null) {
            drawHandler.dismiss();
            drawHandler.cancel();
            drawHandler = null;
        }
        if (DeviceUtils.isTablet()) {
            drawHandler = new YoutubeUploadDialog();
        } else {
            drawHandler = new YoutubeUploadDialog((byte) 0);
        }
        drawHandler.show();
    }

    @Override
    public final void hideUploadDialog() {
        // The project dialog state is reset before the upload dialog is dropped.
        project.resetDialog();
        if (drawHandler != null) {
            drawHandler.dismiss();
            drawHandler.cancel();
            drawHandler = null;
        }
    }

    @Override
    public final void onProgress(int i) {
        // Progress is ignored when no upload dialog is open.
        if (drawHandler != null) {
            drawHandler.setProgress(i);
        }
    }

    @Override
    public final void onUploadComplete() {
        // With save-to-gallery off, the project finishes the movie upload; with it on, the file is
        // only scanned.
        if (!AppSettings.getInstance(this).isSaveToGallery()) {
            project.finishMovieUpload(project.getPendingSlideName());

        } else {
            MediaUtils.scanFile(project.getPendingSlideName());
        }
        hideUploadDialog();
    }

    @Override
    public final void onError(String text) {
        // show error and cancel
        MediaUtils.scanFile(project.getPendingSlideName());
        // The same long toast is queued twice, so the message stays up for two long durations in a
        // row.
        for (int i = 0; i < 2; ++i) {
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }
        hideUploadDialog();
    }

    private void resetUploadProgress() {
        drawHandler.resetProgress();
    }

    @Override
    public final void onImportStarted(String pdfFileName) {
        if (timelineTool != null) {
            timelineTool.setState(4);
            timelineTool.refresh();
        }

        // Preparation
        int pages = project.initPdfImport(pdfFileName);

        // With zero or fewer pages no dialog is shown and no import starts, but the timeline has
        // already been set to state 4.
        if (pages > 0) {
            if (!DeviceUtils.isTablet()) {
                // Phones lock to portrait for the import. The listener attached below restores
                // orientation when the dialog is dismissed.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            if (project.isSlideRecording()) {
                project.saveCurrentSlideThumbnail();
            } else if (project.isSlideLocked()) {
                project.stopSlideRecording();
            }

            // Show the import progress dialog
            if (eraserHandler != null) {
                eraserHandler.dismiss();
                eraserHandler.cancel();
                eraserHandler = null;
            }
            if (DeviceUtils.isTablet()) {
                eraserHandler = new PdfImportDialog();
            } else {
                eraserHandler = new PdfImportDialog((byte) 0);
            }
            // The not-focusable flag is set before show() and immersive mode is applied after it;
            // keep this order.
            UiUtils.setDialogNotFocusable(eraserHandler);
            eraserHandler.show();
            UiUtils.setDialogImmersive(eraserHandler);
            if (eraserHandler != null) {
                // Progress runs from 0 to pages - 1, so 5 pages gives a maximum of 4 and a single
                // page gives 0.
                eraserHandler.setMaxProgress(pages - 1);
                if (!DeviceUtils.isTablet()) {
                    eraserHandler.setOnDismissListener(new OrientationResetOnDismissListener(this));
                }
            }

            // The import starts only after the dialog exists, so updateImportProgress has a dialog
            // to update.
            project.startPdfImport();
        }
    }

    @Override
    public final void updateImportProgress(int progress) {
        if (eraserHandler != null) {
            eraserHandler.setProgress(progress);
        }
    }

    /**
     * Finished, failed and cancelled imports all hide the dialog, refresh and reopen the project.
     * Only a cancel also calls cancelPdfImport first.
     */
    @Override
    public final void onExportFinished() {
        hideImportDialog();
        refreshAfterImport();
        getProjectLoader().openProject(project);
    }

    @Override
    public final void onExportFailed() {
        hideImportDialog();
        refreshAfterImport();
        Toast.makeText(this, getResources()
                .getString(R.string.pdf_import_error_message), Toast.LENGTH_SHORT).show();
        getProjectLoader().openProject(project);
    }

    @Override
    public final void onExportCancelled() {
        project.cancelPdfImport();
        hideImportDialog();
        refreshAfterImport();
        getProjectLoader().openProject(project);
    }

    private void showImportDialog() {
        if (eraserHandler != null) {
            eraserHandler.dismiss();
            eraserHandler.cancel();
            eraserHandler = null;
        }
        if (DeviceUtils.isTablet()) {
            eraserHandler = new PdfImportDialog();
        } else {
            eraserHandler = new PdfImportDialog((byte) 0);
        }
        UiUtils.setDialogNotFocusable(eraserHandler);
        eraserHandler.show();

        UiUtils.setDialogImmersive(eraserHandler);
    }

    private void hideImportDialog() {
        if (eraserHandler != null) {
            eraserHandler.dismiss();
            eraserHandler.cancel();
            eraserHandler = null;
        }
    }

    public void setExportMovieButtonPressed(View v) {
        // A new popup is built only when none is tracked or the weakly held one has been
        // collected.
        if (activePopupRef == null || activePopupRef.get() == null) {
            // create arrow popup
            ArrowPopupWindow popup = new ArrowPopupWindow(R.layout.popup_movie_upload, this);
            popup.setAnimation(R.style.Animations_PopUpMenu_Center);
            popup.setHoldOpen(true);
            ViewTreeHelper.countButtons(popup);
            // calculate layout metrics
            View toolOptions = findViewById(R.id.vertical_toolbar_layout);
            View innerToolbar = findViewById(R.id.export_home_radiogroup);
            // Button centre in window x: toolbar width + radio group left + button left + half the
            // button width. For example, 80 + 20 + 100 + 48 / 2 = 224.
            int toolbar_width = toolOptions.getWidth();
            int left = innerToolbar.getLeft();
            left += toolbar_width;
            left += v.getLeft();

            int centerX = left + v.getWidth() / 2;

            ShadowedPopupLayout content = (ShadowedPopupLayout) popup.getContentView();

            int offset;

            if (UiUtils.hasNavigationBar()) {
                // Shifting by the arrow head position plus the shadow radius puts the arrow tip
                // over the button centre. The two branches differ only in the last argument, which
                // depends on whether a navigation bar is present.
                offset = centerX - (content.getArrowHeadPosition() + getResources()
                        .getDimensionPixelSize(R.dimen.popup_shadow_radius));
                popup.showAtOffset(v, Gravity.BOTTOM | Gravity.START,
                        offset,
                        findViewById(R.id.horizontal_toolbar_layout)
                                .getHeight(), false);
            } else {
                offset = centerX - (content.getArrowHeadPosition() + getResources()
                        .getDimensionPixelSize(R.dimen.popup_shadow_radius));
                popup.showAtOffset(v, Gravity.BOTTOM | Gravity.START,
                        offset,
                        findViewById(R.id.horizontal_toolbar_layout)
                                .getHeight(), true);
            }

            setCurrentPopup(popup);
            popup.setDismissListener(new ToolStateCallback(this));
            new ExportMenuExecutor(PopupEventDispatcher.getInstance(),
                    this);
        }
    }

    private static void doNothing() {
    }

    @Override
    public final void clearExportSelection() {
        RadioGroup group = (RadioGroup) findViewById(R.id.export_home_radiogroup);
        if (group != null) {
            group.clearCheck();
        }
    }

    @Override
    public final void showWorkerDialog(Thread worker) {
        // The thread is kept so that cancelWorker can interrupt it.
        workerThread = worker;

        if (DeviceUtils.isTablet()) {
            laserHandler = new SaveProjectDialog();
        } else {
            // Phones lock to portrait while the save dialog is up and unlock when it is dismissed.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            laserHandler = new SaveProjectDialog((byte) 0);
            laserHandler.setOnDismissListener(new OrientationUnlockOnDismissListener(this));
        }
        laserHandler.show();
    }

    @Override
    public final void cancelWorker() {
        // Call only after showWorkerDialog has stored a thread. The static zip cancel flag is set
        // as well as the interrupt.
        workerThread.interrupt();
        FileArchiver.setZipCancelled(true);
    }

    /**
     * Created lazily and cached; clearMovieExporter drops the instance so the next call builds a
     * new one.
     */
    public final ThumbnailController getMovieExporter() {
        if (movieExporter == null) {
            movieExporter = new GoogleDriveManager();
        }
        return movieExporter;
    }

    private void clearMovieExporter() {
        movieExporter = null;
    }

    @Override
    public final void setLoading(boolean isLoading) {
        if (DeviceUtils.isTablet()) {

            ProgressBar progressBar2 =
                    (ProgressBar) findViewById(R.id.generalPurposeProgressbar);
            if (isLoading) {
                progressBar2.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the bar's layout space, so the toolbar does not shift.
                progressBar2.setVisibility(View.INVISIBLE);
            }

        } else {

            // On phones a save dialog without a cancel button stands in for the progress bar.
            // Hiding only dismisses it and leaves laserHandler set.
            if (isLoading) {
                laserHandler = new SaveProjectDialog();
                laserHandler.show();
                laserHandler.hideCancelButton();
            } else {
                if (laserHandler != null) {
                    laserHandler.dismiss();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        registerListeners();

        UiUtils.enterFullscreen(this);

        // This activity is registered with the router, and the home container is cleared.
        MessageRouter.getInstance().setMainActivity(this);
        MessageRouter.getInstance().setHomeProjectContainerActivity(null);

        DropboxSession dropboxSession = DropboxSession.getInstance(this);

        // finishAuth is attempted only when the session reports it is not linked. An
        // IllegalStateException is swallowed so resume continues.
        if (dropboxSession != null && Boolean.valueOf(com.dropbox.client2.android.a_2.a())
                && !dropboxSession.syncLinkState()) {
            try {
                dropboxSession.finishAuth();
                if (projectSlide != null) {
                    projectSlide.onDropboxAuthenticated();
                }
            } catch (IllegalStateException e) {
                // Do nothing
            }
        }

        // An open popup is redrawn on resume.
        if (activePopupRef != null) {
            ArrowPopupWindow popup = activePopupRef.get();
            if (popup != null) {
                View contentView = popup.getContentView();
                contentView.invalidate();
            }
        }

        PuppetManager slideItem = CoreServices.getInstance().getSlideItem();

        boolean deferredTasks = false;

        // If a drawing puppet exists and a puppet is active, the deferred work waits on the
        // pending queue of the puppet loader; otherwise it runs immediately.
        if (slideItem != null && slideItem.findPuppet(DrawingPuppet2.class) != null) {
            if (slideItem.getActivePuppet() != null) {
                deferredTasks = true;
            }
        }

        Runnable runnable = new MainActivityDeferredRunnable(this);

        if (deferredTasks) {
            ProjectOpener.getInstance().getPuppetLoader().getPendingQueue().runWhenReady(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Same deferral rule as the end of onResume.
     */
    private void runAfterResumeTasks() {
        boolean deferredTasks = false;
        PuppetManager slideItem = CoreServices.getInstance().getSlideItem();
        if (slideItem != null && slideItem.findPuppet(DrawingPuppet2.class) != null) {
            if (slideItem.getActivePuppet() != null) {
                deferredTasks = true;
            }
        }

        Runnable runnable = new MainActivityDeferredRunnable(this);
        if (deferredTasks) {
            ProjectOpener.getInstance().getPuppetLoader().getPendingQueue().runWhenReady(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Same Dropbox completion step as in onResume; an IllegalStateException is ignored.
     */
    private void syncDropboxIfLinked() {
        DropboxSession dropboxSession = DropboxSession.getInstance(this);

        if (dropboxSession != null && Boolean.valueOf(com.dropbox.client2.android.a_2.a())
                && !dropboxSession.syncLinkState()) {
            try {
                dropboxSession.finishAuth();
                if (projectSlide != null) {
                    projectSlide.onDropboxAuthenticated();
                }
            } catch (IllegalStateException e) {
                // Do nothing
            }
        }
    }

}
