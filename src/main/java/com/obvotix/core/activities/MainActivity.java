package com.obvotix.core.activities;

import static com.obvotix.smartphones.display.ScreenLayout.edgeThickness;
import static com.obvotix.smartphones.display.ScreenLayout.getShortSide;
import static com.obvotix.smartphones.display.ScreenLayout.initLayoutMetrics;
import static com.obvotix.smartphones.display.ScreenLayout.narrowWidth;
import static com.obvotix.smartphones.display.ScreenLayout.screenBreadth;
import static com.obvotix.smartphones.display.ScreenLayout.sizeAllControls;
import static com.obvotix.smartphones.display.ScreenLayout.toolHeight;
import static com.obvotix.smartphones.display.ScreenLayout.toolWidth;
import static com.obvotix.smartphones.display.ScreenLayout.toolboxMarginTop;

import android.accounts.AccountManager;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.obvotix.core.CoreServices;
import com.obvotix.core.MessageRouter;
import com.obvotix.core.Project;
import com.obvotix.core.ProjectHolder;
import com.obvotix.core.TemplateType;
import com.obvotix.core.ToolType;
import com.obvotix.core.UserColorNumber;
import com.obvotix.core.activities.MainActivityHandler;
import com.obvotix.core.drive.GoogleDriveManager;
import com.obvotix.core.drive.DriveController;
import com.obvotix.core.dropbox.DropboxSession;
import com.obvotix.core.callbacks.ResultCallback;
import com.obvotix.core.intents.SlideNavigator;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.interfaces.ProjectView;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.mcie2.actions.ViewLayoutAdapter;
import com.obvotix.core.project.loader.ProjectOpener;
import com.obvotix.core.project.loader.ProjectSetupListener;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.PuppetInterface;
import com.obvotix.core.puppets.drawing.DrawingPuppet2;
import com.obvotix.core.puppets.drawing.RenderState;
import com.obvotix.core.recording.mcie.GoldenPlayView;
import com.obvotix.core.storage.ProjectStorage;
import com.obvotix.core.tools.imageeditor.NamedMatrix;
import com.obvotix.core.tools.texttool.TextStyleProvider;
import com.obvotix.core.tools.timelinetool.TimelineTool;
import com.obvotix.core.utility.BitmapBase64Codec;
import com.obvotix.core.utility.BitmapUtils;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.core.utility.FileArchiver;
import com.obvotix.core.utility.FileUtils;
import com.obvotix.core.utility.MainThreadRunner;
import com.obvotix.core.utility.MatrixUtils;
import com.obvotix.core.utility.MediaUtils;
import com.obvotix.core.utility.Preconditions;
import com.obvotix.core.utility.TimeFormat;
import com.obvotix.core.utility.UiUtils;
import com.obvotix.core.youtube.OAuthToken;
import com.obvotix.core.youtube.UploadCallback;
import com.obvotix.core.youtube.VideoMetadata;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.ColorPickerButton;
import com.obvotix.gui.ColorPickerPopup;
import com.obvotix.gui.CustomRadioButton;
import com.obvotix.gui.PlaybackAction;
import com.obvotix.gui.PlaybackStateMachine;
import com.obvotix.gui.PopupEventDispatcher;
import com.obvotix.gui.ShadowedPopupLayout;
import com.obvotix.gui.ToolIconStateMachine;
import com.obvotix.gui.ToolMode;
import com.obvotix.gui.ViewTreeHelper;
import com.obvotix.gui.dialogs.BackToHomeDialog;
import com.obvotix.gui.dialogs.CompressionDialog;
import com.obvotix.gui.dialogs.DialogUtils;
import com.obvotix.gui.dialogs.PdfImportDialog;
import com.obvotix.gui.dialogs.YoutubeUploadDialog;
import com.obvotix.gui.executors.ArrowPopupWindow;
import com.obvotix.gui.executors.ContentKind;
import com.obvotix.gui.executors.ExportMenuExecutor;
import com.obvotix.gui.executors.InsertObjectPopupBinder;
import com.obvotix.gui.executors.InsertObjectPopup;
import com.obvotix.gui.executors.SaveProjectPopup;
import com.obvotix.gui.executors.SlideSorterPopup;
import com.obvotix.gui.executors.TabletInsertObjectPopup;
import com.obvotix.gui.executors.TextFontController;
import com.obvotix.gui.executors.ToolbarSlideAnimator;
import com.obvotix.smartphones.animation.AnimationQueue;
import com.obvotix.smartphones.animation.MarginAnimation;
import com.obvotix.smartphones.dialogs.MoreOptionsDialog;
import com.obvotix.smartphones.dialogs.SaveProjectDialog;
import com.obvotix.smartphones.display.BlurHelper;
import com.obvotix.smartphones.display.ScreenLayout;
import com.obvotix.smartphones.texttool.DrawColorPanel;
import com.obvotix.smartphones.texttool.LaserPointerPanel;
import com.obvotix.smartphones.texttool.ShapeStylePanel;
import com.obvotix.smartphones.texttool.StrokeWidthPopup;
import com.obvotix.smartphones.texttool.TextToolPanel;
import com.obvotix.smartphones.views.TouchForwardingView;
import com.radaee.pdf.Global;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The activity is itself the upload callback, the project view, the setup listener and the project
 * holder, so those collaborators call straight into the methods below. Most of those methods
 * dereference project, so they expect setProject to have run first.
 */
@SuppressLint("NewApi")
public class MainActivity extends Activity implements 
        View.OnClickListener, 
        UploadCallback, 
        ProjectView,
        ProjectSetupListener,
        ProjectHolder {
    
    // ========== Static initialization ==========
    // Native libraries used by the project storage and media code
    static {
        // These libraries load once, when the class is initialised and before any onCreate. If one
        // of them cannot be found, class initialisation fails with an UnsatisfiedLinkError and the
        // activity cannot start at all.
        System.loadLibrary("trackstorage");
        System.loadLibrary("mclutil");
        System.loadLibrary("ffmpegutils");
    }
    
    // ========== Constants ==========
    protected static final int REQUEST_CODE_FIRST = 0x111;
    protected static final int REQUEST_CODE_SECOND = 0x112;
    protected static final int REQUEST_CODE_THIRD = 0x113;
    public static final String PROJECT_FILES_DIR = "ProjectFiles";
    public static final String PLACEHOLDER_MARKER = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa";
    public static final String EMPTY_MARKER = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaab";
    
    // ========== Instance fields ==========
    boolean paused;
    private ArrowPopupWindow currentPopup;
    /**
     * Handler built first in onCreate. registerListeners hands it to CoreServices, spOnDrawTool
     * posts the draw-properties task through it, and releaseResources sets it back to null.
     */
    MainActivityHandler activityHelper;
    /**
     * Text tool popup built by showTextToolPopup. onPause clears its callback while it is showing,
     * so a popup left open in the background runs no callback.
     */
    ArrowPopupWindow popupWindow;
    TextFontController popupController;
    ColorPickerPopup toolbarController;
    SlideSorterPopup slideSorterPopup;
    /**
     * Id of the phone toolbar button last chosen through selectToolButton. removeToolboxOverlay
     * selects it again when the toolbox closes, and refreshToolIcons reads it to choose between
     * the text and the rubber icon.
     */
    private int currentToolId;
    /**
     * Layout id of the popup or dialog now open, or -1 for none. The show methods compare against
     * it so the same popup is never opened twice, and onConfigurationChanged switches on it to
     * decide which popup to rebuild.
     */
    int currentPopupLayout;
    /**
     * Tool the phone toolbar treats as chosen. onClick compares it with the project's tool: when
     * both match, a tap on the current tool button opens that tool's properties instead of
     * switching tools.
     */
    private ToolType currentTool;
    /**
     * Tool whose icon is shown on the current_tool button. In onClick, a hand or zoom tool brings
     * this tool back when it is text, shape, inspector or laser.
     */
    private ToolType currentButtonTool;
    /**
     * Weak reference to the open arrow popup or slide sorter. It is paired with currentPopupLayout
     * so that onConfigurationChanged can dismiss the popup and click the button that opens it
     * again.
     */
    WeakReference<Object> popupRef;
    /**
     * Weak reference to an open phone Dialog (save prompt or more options). onConfigurationChanged
     * uses it instead of popupRef when a rotation has to close and reopen a dialog.
     */
    WeakReference<Object> dialogRef;
    SaveProjectDialog saveProjectPopup;
    MoreOptionsDialog moreOptionsPopup;
    /**
     * Project being edited. It is set from outside through setProject, and releaseResources
     * releases it and sets the field to null.
     */
    Project project = null;
    /**
     * Run once Dropbox authentication has been finished in onResume; set through
     * setCompletionCallback.
     */
    private CompletionCallback completionCallback = null;
    private ResultCallback resultCallback = null;
    
    // ========== Camera ==========
    File cameraImageFile = null;
    
    // ========== Controllers ==========

    private com.obvotix.core.AppSettings appSettings = null;
    
    // ========== Popup management ==========
    WeakReference<ArrowPopupWindow> activePopupRef = null;
    /**
     * Checked tool button on the tablet toolbar (the toolbox button on phones).
     * setVertToolbarButtonChecked moves the checked state from this button to the new one.
     */
    private CustomRadioButton activeToolButton = null;
    /**
     * GoldenPlayView overlay added over the slide while golden playback runs. removeGoldenPlayView
     * detaches it and sets the field back to null.
     */
    private View activeToolView = null;
    /**
     * When set, onBackPressed calls removeToolboxOverlay instead of leaving the screen, and the
     * delete case of selectToolButton skips the draw button animation.
     */
    View pendingView = null;
    /**
     * Play/pause button group. Its state follows playback and recording through setState with
     * Play, Pause or Record.
     */
    private PlaybackStateMachine playbackButtons = null;
    /**
     * Eraser/delete button group. It is put in Draw mode when the drawing tool starts and in
     * Select mode for the other tools.
     */
    ToolIconStateMachine eraserButtons = null;

    // ======== Progress view UI =======
    private CompressionDialog progressDialog = null;
    /**
     * Chooses what onCaptureFinished does. True (set by onExportStarted) passes the finished movie
     * on to the YouTube upload; false (set by exportToCameraRoll) only media-scans the exported
     * file.
     */
    private boolean isNewProject = false;
    /**
     * Number of frames reported through onFrameReady since the current export began. It is the
     * progress value shown, and setProgress subtracts it from the total work to estimate the time
     * left.
     */
    private long lastUpdateTime = 0L;
    /**
     * Phone presenter bound to compressionDialog's content. It receives the maximum progress, the
     * progress and the time left, and its hint timer is stopped before the popup closes.
     */
    private com.obvotix.smartphones.texttool.CompressionDialog exportPresenter = null;
    TemplateType templateType = null;
    TimelineTool timelineTool = null;
    /**
     * Slide navigator built on timelineTool at the end of onCreate. The next, previous and
     * add-slide buttons go through it.
     */
    SlideNavigator projectSession = null;
    /**
     * Touch-forwarding overlay shown while the phone toolbox is open. A non-null value marks the
     * toolbox as open, and removeToolboxOverlay removes the view and sets the field back to null.
     */
    View cachedView = null;
    /**
     * Phone current_tool button. It is wired in onCreate for clicks (onClick) and swipes
     * (ToolPropertiesSwipeListener).
     */
    private ImageButton currentToolButton;
    /**
     * Save and progress dialog shared by saving, export and loading on phones. handleUiMessage
     * dismisses it when the save messages arrive.
     */
    private com.obvotix.gui.dialogs.SaveProjectDialog saveDialog = null;
    /**
     * Thread handed over by setLoadThread; cancelSave interrupts it.
     */
    private Thread workerThread = null;

	/**
	 * Phone compression progress popup. While it is set, the back key on a phone does not leave
	 * the screen.
	 */
	private ArrowPopupWindow compressionDialog;

	/**
	 * Created on first use by getDriveController.
	 */
	DriveController driveController = null;
	private ToolType previousTool;
	/**
	 * PDF import progress dialog. Every path that shows one first dismisses and cancels any older
	 * dialog, so at most one is alive at a time.
	 */
	private PdfImportDialog pdfImportDialog = null;


    /**
     * Upload progress dialog. showUploadDialog replaces it and hideUploadDialog closes it.
     */
    private YoutubeUploadDialog youtubeUploadDialog = null;
	private ToolType selectedTool;

    /**
     * Package-level static helpers like this one each reset one field of the given activity and
     * return the value they stored, null here, so a caller can use the reset as an expression.
     */
    static WeakReference clearDialogRef(MainActivity activity) {
        activity.dialogRef = null;
        return null;
    }

    static SaveProjectDialog clearSaveProjectPopup(MainActivity activity) {
        activity.saveProjectPopup = null;
        return null;
    }

    /**
     * -1 is the "no popup open" value that every show method checks currentPopupLayout against.
     */
    static int resetPopupLayout(MainActivity activity) {
        activity.currentPopupLayout = -1;
        return -1;
    }

    static MoreOptionsDialog clearMoreOptionsPopup(MainActivity activity) {
        activity.moreOptionsPopup = null;
        return null;
    }

    /**
     * Goes through setCurrentPopup, which clears the old weak reference before activePopupRef
     * becomes null.
     */
    static void clearCurrentPopup(MainActivity activity) {
        activity.setCurrentPopup((ArrowPopupWindow) null);
    }

    static SlideSorterPopup clearSlideSorterPopup(MainActivity activity) {
        activity.slideSorterPopup = null;
        return null;
    }

    static WeakReference clearPopupRef(MainActivity activity) {
        activity.popupRef = null;
        return null;
    }

    // Lines the golden play button up with the regular play button
    static void alignGoldenPlayButton(MainActivity activity) {
        // Only the golden button's left margin is set. In landscape it is the play button's left
        // edge plus the vertical toolbar's width: with a left edge of 120 and a toolbar width of
        // 80, the margin is 200. In portrait the left edge alone is used. Nothing changes when
        // either button is missing.
        View playButton = activity.findViewById(com.obvotix.explaineverything.R.id.play_button);
        View toolbarLayout = activity.findViewById(com.obvotix.explaineverything.R.id.vertical_toolbar_layout);
        if (playButton != null) {
            View goldenPlayButton = activity.findViewById(com.obvotix.explaineverything.R.id.golden_play_button);
            if (goldenPlayButton != null) {
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) goldenPlayButton.getLayoutParams();
                if (DeviceUtils.isLandscape()) {
                    layoutParams.setMargins(playButton.getLeft() + toolbarLayout.getWidth(), 0, 0, 0);
                } else {
                    layoutParams.setMargins(playButton.getLeft(), 0, 0, 0);
                }
            }
        }
    }

    /**
     * performClick runs the button's whole click handler, just as a tap would.
     */
    static void clickToolboxButton(MainActivity activity) {
        activity.findViewById(com.obvotix.explaineverything.R.id.toolbox_button).performClick();
    }

    static void clickHandToolButton(MainActivity activity) {
        activity.findViewById(com.obvotix.explaineverything.R.id.hand_tool_button).performClick();
    }

    /**
     * Returns the project now open, or null before setProject and after releaseResources.
     */
    public final Project getProject() {
        return project;
    }

    @Override
    public final void setCompletionCallback(CompletionCallback callback) {
        completionCallback = callback;
    }

    /**
     * The order of steps matters. The handler is created first, the external folder is cleared,
     * the session bundle is chosen, the layout is built for the device type, the project is
     * opened, and the listeners and button groups are wired last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before everything else because registerListeners and the tool handlers use it.
        activityHelper = new MainActivityHandler(this, (byte) 0);
        // Clear the app's external folder, keeping only lib
        File cacheDir = getExternalCacheDir();
        // Deletes everything next to the external cache directory except lib, the cache directory
        // itself included, so each launch starts with an empty external folder.
        if (cacheDir != null) {
            File cacheParentDir = new File(cacheDir.getParent());
            if (cacheParentDir.exists()) {
                String[] children = cacheParentDir.list();
                for (String child : children)
                    if (!child.equals("lib"))
                        FileUtils.deleteRecursively(new File(cacheParentDir, child));
            }
        }
        // Routes messages to this activity and clears the home container, so messages are
        // delivered here while the editor is open.
        MessageRouter.getInstance().setMainActivity(this);
        MessageRouter.getInstance().setHomeProjectContainerActivity(null);
        // Launch extras are the default source of the project name and the mode flags.
        Bundle sessionParams = getIntent().getExtras();
        // INTENT CONFIGURATION
        // Restore activity state
        if (savedInstanceState != null) {
            // The saved bundle replaces the launch extras only when it holds ProjectName, which
            // onSaveInstanceState writes only while a project is open. The tablet and save-concept
            // flags are restored first, so the layout choice below sees them.
            String projName = savedInstanceState.getString("ProjectName");
            if (projName != null) {
                DeviceUtils.setTablet(Boolean.valueOf(savedInstanceState.getBoolean("IsTablet")));
                ExplainFiles.setExplainMode(
                        Boolean.valueOf(savedInstanceState.getBoolean("IsNewSaveConcept")).booleanValue());
                sessionParams = savedInstanceState;
            }
        }
        // Runs before super.onCreate and before any content view is set.
        UiUtils.enterFullscreen(this);
        // onSaveInstanceState writes appSettings.saveEnabled under this key. A missing key reads
        // as false, which leads to the explain-format branch below.
        Boolean isRecoverable = sessionParams
                .getBoolean(BitmapBase64Codec.PERSISTENT_MODE_KEY);
        super.onCreate(savedInstanceState);
        // Tablets are locked to sensor landscape and use the tablet layout. Phones are locked to
        // portrait and then measure, size and wire their toolbar by hand.
        if (DeviceUtils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            setContentView(R.layout.slide_main_layout);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.sp_slide_main_layout);
            DeviceUtils.resetOrientation();
            // edgeThickness is read later by the phone popup placement code, which subtracts it
            // from toolboxMarginTop and narrowWidth.
            ScreenLayout.edgeThickness = getResources().getDimension(R.dimen.border_size);
            currentPopupLayout = -1;
            ScreenLayout.initLayoutMetrics(this);
            ScreenLayout.sizeAllControls(this);
            // On phones the current tool button opens the chosen tool's properties on a tap
            // (onClick) and reacts to swipes. The toolbox and hand buttons get their own swipe
            // listeners.
            currentToolButton = (ImageButton) findViewById(R.id.current_tool);
            currentToolButton.setOnClickListener(this);
            currentToolButton
                    .setOnTouchListener(new ToolPropertiesSwipeListener(this));
            findViewById(R.id.toolbox_button).setOnTouchListener(new ToolboxSwipeListener(this));
            findViewById(R.id.hand_tool_button).setOnTouchListener(new HandToolSwipeListener(this));

            // currentTool is not set until further down, so null is passed here. The final true
            // differs from the false that rotation and refreshToolbars pass.
            ScreenLayout
                    .layoutForOrientation(this, getResources().getConfiguration(),
                            currentTool, true);

        }
        // The timeline must exist before projectSession, which is built from it at the end of
        // onCreate.
        timelineTool = new TimelineTool(this, this);
        // Extract the project name and its file format
        String filepath = sessionParams.getString("ProjectName");
        // With the persistent flag set, the format is detected from the file path. Otherwise
        // explain mode is forced on, replacing any value restored from the saved state.
        if (isRecoverable) {
            ExplainFiles.detectFormat(filepath);
        } else
            ExplainFiles.setExplainMode(true);
        // Captures the path, the device type and the resolved save format for this session;
        // onSaveInstanceState writes these flags back.
        appSettings = new com.obvotix.core.AppSettings(filepath, DeviceUtils.isTablet(), ExplainFiles.isExplainMode());
        // The opener and the new project reach this editor through CoreServices, so it is bound
        // before they are made (onResume binds it again).
        CoreServices.getInstance().setActivity(this);
        // The opener reads the same bundle chosen above, either the saved state or the launch
        // extras.
        ProjectOpener opener = ProjectOpener.getInstance();
        // Open new/saved file
        opener.openFromBundle(sessionParams);
        // Long clicks on the tablet tool buttons
        if (DeviceUtils.isTablet()) {
            // Every tool button here is null-checked because the tablet layouts may lack some of
            // them. The three color buttons below are not checked, so the tablet layout must
            // contain all three.
            View drawButton = findViewById(R.id.draw_tool_button);
            View toolbox = findViewById(R.id.vertical_toolbar_layout);
            if (drawButton != null)
                drawButton.setOnLongClickListener(new DrawToolLongClickListener(this, toolbox));
            drawButton = findViewById(R.id.presentation_draw_tool_button);
            if (drawButton != null)
                drawButton
                        .setOnLongClickListener(new PresentationDrawToolLongClickListener(this));
            drawButton = findViewById(R.id.text_tool_button);
            if (drawButton != null)
                drawButton
                        .setOnLongClickListener(new TextToolLongClickListener(this, toolbox));
            drawButton = findViewById(R.id.laser_pointer_button);
            if (drawButton != null)
                drawButton
                        .setOnLongClickListener(new LaserToolLongClickListener(this, toolbox));
            drawButton = findViewById(R.id.presentation_laser_pointer_button);
            if (drawButton != null)
                drawButton
                        .setOnLongClickListener(new PresentationLaserToolLongClickListener(this, toolbox));
            drawButton = findViewById(R.id.shape_tool_button);
            if (drawButton != null)
                drawButton
                        .setOnLongClickListener(new ShapeToolLongClickListener(this, toolbox));
            ImageButton colorButton = (ImageButton) findViewById(R.id.color1_button);
            colorButton
                    .setOnLongClickListener(new ShapeColor1LongClickListener(this, colorButton));
            colorButton = (ImageButton) findViewById(R.id.color2_button);
            colorButton
                    .setOnLongClickListener(new ShapeColor2LongClickListener(this, colorButton));
            colorButton = (ImageButton) findViewById(R.id.color3_button);
            colorButton
                    .setOnLongClickListener(new ShapeColor3LongClickListener(this, colorButton));
            View eraserButton = findViewById(R.id.eraser_tool_button);
            if (eraserButton != null)
                eraserButton
                        .setOnLongClickListener(new EraserToolLongClickListener(
                                this, eraserButton, toolbox));
        }
        // Tablets start with the hand tool button checked. Phones track the toolbox button, start
        // with currentTool set to DrawingTool, and point currentToolId at the hand button.
        if (DeviceUtils.isTablet()) {
            activeToolButton = (CustomRadioButton) findViewById(R.id.hand_tool_button);
        } else {
            activeToolButton = (CustomRadioButton) findViewById(R.id.toolbox_button);
            currentToolId = R.id.hand_tool_button;
            currentTool = ToolType.DrawingTool;
        }
        // The groups must exist before any playback or tool callback calls setState or setMode on
        // them.
        playbackButtons = new PlaybackStateMachine();
        eraserButtons = new ToolIconStateMachine();
        playbackButtons.registerActor(findViewById(R.id.pause_button));
        playbackButtons.registerActor(findViewById(R.id.play_button));
        eraserButtons.registerActor(findViewById(R.id.eraser_tool_button));
        eraserButtons.registerActor(findViewById(R.id.delete_tool_button));
        // initial configuration of PDF library
        Global.Init(this);
        // Keeps the screen on for the whole editor session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (DeviceUtils.isTablet()) {
            // On tablets a long press on play goes to MainLongClickListener.
            View firstButton = findViewById(R.id.play_button);
            if (firstButton != null)
                firstButton
                        .setOnLongClickListener(new MainLongClickListener(this));
        }

        // Built last because it needs the timeline created above.
        projectSession = new SlideNavigator(timelineTool);
    }

    @Override
    public final SlideNavigator getProjectSession() {
        return projectSession;
    }

    /**
     * Phone shape tool entry, ignored while the project is busy. It closes the toolbox, resets the
     * icons, highlights the shape tool and then switches the project through onShapeTool.
     */
    public void spOnShapeTool(View view) {
        if (!project.isBusy()) {
            removeToolboxOverlay();
            refreshToolIcons();
            selectToolButton(R.id.shape_tool_button);
            onShapeTool(view);
        }
    }

    // Highlights the chosen tool; most tools show their icon on the current tool button
    void selectToolButton(int buttonId) {
        // Sets currentToolId and currentTool for the chosen button. Text, shape, laser, inspector,
        // delete and eraser are drawn on the current_tool button because buttonId is swapped to
        // it. Hand, zoom, draw and the toolbox light up their own button.
        Bitmap icon = null;
        refreshToolIcons();
        switch (buttonId) {
            case R.id.hand_tool_button:
                currentToolId = buttonId;
                currentTool = ToolType.HandTool;
                // Moving to hand or zoom from drawing or erasing puts the delete icon on
                // current_tool and records DeleteTool as currentButtonTool.
                if (project.getCurrentTool() == ToolType.ErasingTool
                        || project.getCurrentTool() == ToolType.DrawingTool)
                    showDeleteToolIcon();
                icon = BitmapFactory.decodeResource(getResources(),
                        R.drawable.wi_hand_active);
                break;
            case R.id.zoom_tool_button:
                currentToolId = buttonId;
                currentTool = ToolType.ZoomTool;
                if (project.getCurrentTool() == ToolType.ErasingTool
                        || project.getCurrentTool() == ToolType.DrawingTool)
                    showDeleteToolIcon();
                icon = BitmapFactory.decodeResource(getResources(),
                        R.drawable.wi_zoom_active);
                break;
            case R.id.arrange_tool_button:
                currentToolId = buttonId;
                currentTool = ToolType.InspectorTool;
                currentButtonTool = ToolType.InspectorTool;
                icon = BitmapFactory.decodeResource(getResources(),
                        R.drawable.wi_inspector_active);
                // animateDrawButtonReveal places current_tool at two tool sizes and the draw
                // button at one along the active axis.
                animateDrawButtonReveal(null);
                buttonId = R.id.current_tool;
                break;
            case R.id.laser_pointer_button:
                currentToolId = buttonId;
                currentTool = ToolType.LaserTool;
                currentButtonTool = ToolType.LaserTool;
                icon = BitmapFactory.decodeResource(getResources(),
                        R.drawable.wi_laser_active);
                animateDrawButtonReveal(null);
                buttonId = R.id.current_tool;
                break;
            case R.id.draw_tool_button:
                currentToolId = buttonId;
                currentTool = ToolType.DrawingTool;
                icon = BitmapFactory.decodeResource(getResources(),
                        R.drawable.wi_draw_active);
                // animateToEraserTool moves the buttons the other way, puts the rubber icon on
                // current_tool and records ErasingTool as currentButtonTool.
                animateToEraserTool(null);
                break;
            case R.id.delete_tool_button:
                currentToolId = buttonId;
                currentTool = ToolType.DeleteTool;
                icon = BitmapFactory.decodeResource(getResources(),
                        R.drawable.wi_delete_active);
                // The draw button is moved back only when the project's tool is neither hand nor
                // zoom and no pendingView is set.
                if (project.getCurrentTool() != ToolType.HandTool
                        && project.getCurrentTool() != ToolType.ZoomTool
                        && pendingView == null) {
                    animateDrawButtonReveal(null);
                }
                buttonId = R.id.current_tool;
                break;
            case R.id.shape_tool_button:
                currentToolId = buttonId;
                currentTool = ToolType.ShapeTool;
                currentButtonTool = ToolType.ShapeTool;
                icon = BitmapFactory.decodeResource(getResources(),
                        R.drawable.wi_shape_active);
                animateDrawButtonReveal(null);
                buttonId = R.id.current_tool;
                break;
            // The eraser only changes the icon; the button positions are left alone.
            case R.id.eraser_tool_button:
                currentToolId = buttonId;
                currentTool = ToolType.ErasingTool;
                icon = BitmapFactory.decodeResource(getResources(),
                        R.drawable.wi_rubber_active);
                buttonId = R.id.current_tool;
                break;
            case R.id.text_tool_button:
                currentToolId = buttonId;
                currentTool = ToolType.TextTool;
                currentButtonTool = ToolType.TextTool;
                icon = BitmapFactory.decodeResource(getResources(),
                        R.drawable.wi_text_active);
                animateDrawButtonReveal(null);
                buttonId = R.id.current_tool;
                break;
            // The toolbox changes only the icon. currentToolId and currentTool keep their values,
            // so closing the toolbox highlights the earlier tool again.
            case R.id.toolbox_button:
                icon = BitmapFactory.decodeResource(getResources(),
                        R.drawable.wi_toolbox_active);
                break;
        }
        // Sets properties
        ImageButton button = (ImageButton) findViewById(buttonId);
        // Applied after the switch, so each case only has to prepare the icon and the target id.
        button.setImageBitmap(icon);
        button.setBackgroundColor(getResources().getColor(R.color.wi_tool_focused));
    }

    private void showDeleteToolIcon() {
        // Shows the plain delete icon on current_tool without the focus background.
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.wi_delete);
        ImageButton innerButton = (ImageButton) findViewById(R.id.current_tool);
        innerButton.setImageBitmap(icon);
        currentButtonTool = ToolType.DeleteTool;
    }

    public void onShapeTool(View shapeToolButton) {
        // Ignored during playback. On a tablet, a second tap on the already active shape tool
        // opens its long-click menu. Otherwise the project shows the shape tool, and on tablets
        // the color highlight and the checked toolbar button follow.
        if (!project.isPlaying()) {
            if (project.getCurrentTool() == ToolType.ShapeTool
                    && DeviceUtils.isTablet()) {
                shapeToolButton.performLongClick();
            } else {
                project.showShapeTool();
                if (DeviceUtils.isTablet()) {
                    refreshSelectedColorButton();
                    setVertToolbarButtonChecked(shapeToolButton);
                }

            }
            if (eraserButtons != null)
                eraserButtons.setMode(ToolMode.Select);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only phones are laid out again here; tablets keep their layout.
        super.onConfigurationChanged(newConfig);
        Configuration configuration = newConfig;
        // refresh records whether recording was running, so LayoutReadyListener can act on it
        // after the new layout.
        boolean refresh = false;
        if (!DeviceUtils.isTablet()) {
            if (project != null) {
                refresh = project.isSlideRecording();
                if (refresh) {
                    project.stopSlideRecording();
                }
                // currentTool follows the project's tool when that is drawing or erasing, so
                // layoutForOrientation places the toolbar for it.
                if (project.getCurrentTool() == ToolType.DrawingTool
                        || project.getCurrentTool() == ToolType.ErasingTool) {
                    ToolType tool = project.getCurrentTool();
                    if (tool == ToolType.DrawingTool)
                        currentTool = ToolType.DrawingTool;
                    else if (tool == ToolType.ErasingTool)
                        currentTool = ToolType.ErasingTool;
                }
            }
            ScreenLayout.layoutForOrientation(this, configuration, currentTool, false);
            final View root = findViewById(R.id.slide_root_layout);
            // paused keeps the timeline's earlier state before the timeline is paused, and
            // LayoutReadyListener is registered for the next global layout of the root.
            if (timelineTool != null) {
                paused = timelineTool.isPaused();
                timelineTool.pause();
            }
            root.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this, refresh, root));
            // Hide the open popup or dialog and open it again
            if (currentPopupLayout != -1 && popupRef != null || currentPopupLayout == R.layout.popup_inspector_watch) {
                switch (currentPopupLayout) {
                    case R.layout.popup_draw_properties:
                        ArrowPopupWindow popup = (ArrowPopupWindow) popupRef.get();
                        popup.dismiss();
                        findViewById(R.id.draw_tool_button).performClick();
                        break;
                    case R.layout.popup_inspector_watch:
                        findViewById(R.id.hand_tool_button).performClick();
                        currentPopupLayout = -1;
                        break;
                    case R.layout.popup_slidesorter:
                        Object sorter = popupRef.get();
                        // The phone slide sorter is told it is being disconnected before it is
                        // dismissed and the sort button is clicked again.
                        if (sorter instanceof com.obvotix.smartphones.texttool.SlideSorterPopup)
                            ((com.obvotix.smartphones.texttool.SlideSorterPopup) sorter).onDisconnected();
                        ((ArrowPopupWindow) popupRef.get()).dismiss();
                        findViewById(R.id.sort_slides).performClick();
                        break;
                    // Any other popup (rubber, laser, shape or text properties) is dismissed and
                    // reopened through the current tool button.
                    default:
                        ((ArrowPopupWindow) popupRef.get()).dismiss();
                        currentToolButton.performClick();
                        break;
                }
            } else if (dialogRef != null) {
                // Phone dialogs are reopened the same way. The field is cleared first so that the
                // null check in the method called next builds a new dialog.
                Dialog popup = (Dialog) dialogRef.get();
                popup.dismiss();
                switch (currentPopupLayout) {
                    case R.layout.popup_to_save_project:
                        saveProjectPopup = null;
                        onBackPressed();
                        break;
                    case R.layout.popup_more_options:
                        moreOptionsPopup = null;
                        showMoreOptions(null);
                        break;
                }
            }
        }
    }

    /**
     * Detaches the callback of the popup held in popupRef, if there is one.
     */
    public final void clearPendingCallback() {
        if (popupRef != null)
            ((ArrowPopupWindow) popupRef.get()).setCallback(null);
    }

    /**
     * Writes the keys that onCreate reads back after the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Written only while a project is open; without ProjectName, onCreate falls back to the
        // launch extras.
        if (project != null) {
            savedInstanceState.putBoolean(BitmapBase64Codec.PERSISTENT_MODE_KEY, appSettings.saveEnabled);
            // Persist save mode for later
            savedInstanceState.putBoolean("IsNewSaveConcept", appSettings.newSaveConcept);
            savedInstanceState.putBoolean("IsTablet", appSettings.tablet);
            // Persist current working file
            String filename = project.getProjectName();
            // The stored name carries the format's extension: a project named lesson is saved as
            // lesson.explain in explain mode and as lesson.xplx otherwise.
            if (ExplainFiles.isExplainMode())
                filename += ".explain";
            else
                filename += ".xplx";
            savedInstanceState.putString("ProjectName", filename);
            savedInstanceState.putBoolean("RecoveryMode", appSettings.loadEnabled);
        }
    }

    /**
     * Asks HandlerFactory for the MainActivity handler type on each call and casts the result to
     * ViewLayoutAdapter.
     */
    static ViewLayoutAdapter getMcieInstance() {
        return (ViewLayoutAdapter) HandlerFactory
                .createHandler(HandlerType.MainActivity);

    }

    /**
     * Stops the timeline and waits for the next layout of the slide root
     */
    private void relayoutSlideRoot(final boolean refresh) {
        // paused records whether the timeline was already paused before this call pauses it, and
        // the listener is registered for the next layout of the slide root.
        final View root = findViewById(R.id.slide_root_layout);
        if (timelineTool != null) {
            paused = timelineTool.isPaused();
            timelineTool.pause();
        }
        root.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this, refresh, root));
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only devices with a navigation bar get immersive sticky fullscreen, and only when the
        // window gains focus, for example after a dialog closes.
        if (UiUtils.hasNavigationBar() && hasFocus) {
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Called from outside once a project is ready; most tool and playback handlers need it to be
     * non-null.
     */
    public final void setProject(Project project) {
        this.project = project;
    }

    /**
     * Clicks the draw tool with sound effects switched off for that one click, then switches them
     * back on.
     */
    public final void clickDrawToolSilently() {
        View toolbox = findViewById(R.id.draw_tool_button);
        if (toolbox != null) {
            toolbox.setSoundEffectsEnabled(false);
            toolbox.performClick();
            toolbox.setSoundEffectsEnabled(true);
        }
    }

    /**
     * Layout parameters of a 4:3 area that fits the screen height
     *
     * @return parameters
     */
    private ActionBar.LayoutParams createLayoutParams() {
        // Builds a 4:3 area from the free screen height. In portrait the top and bottom bars are
        // subtracted: a height of 1080 with bars of 100 and 120 leaves 860, and the width is 860 /
        // 3 * 4 = 286 * 4 = 1144 because of integer division. In landscape the full height is
        // used.
        ActionBar.LayoutParams lpNew = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        ViewGroup.LayoutParams lpTop = findViewById(R.id.top_bar_layout).getLayoutParams();
        ViewGroup.LayoutParams lpBottom = findViewById(R.id.bottom_bar_layout).getLayoutParams();
        WindowManager manager = getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        // 4:3 ratio from the available height
        if (DeviceUtils.isPortrait()) {
            lpNew.height = metrics.heightPixels
                    - lpTop.height - lpBottom.height;
        } else {
            lpNew.height = metrics.heightPixels;
        }
        lpNew.width = lpNew.height / 3 * 4;
        return lpNew;
    }

	// Used when applying color to templates
	private void applyTemplateColors(TemplateType type) {
		// For each of the four templates, color slot n gets template color n as both the fill
		// (user) color and the line color, and on tablets the matching color button shows it. The
		// text font color is set to template color 1. Any other type changes nothing.
		switch (type) {
			case eTemplateType1:
				int tmpColor11 = getResources().getColor(R.color.template_1_tool_color_1);
				if (DeviceUtils.isTablet()) {
					((ColorPickerButton) findViewById(R.id.color1_button)).setColor(tmpColor11);
					((ColorPickerButton) findViewById(R.id.color1_button)).setOutlineColor(tmpColor11);
				}
				project.setUserColor1(tmpColor11);
				project.setLineColor1(tmpColor11);
	
				int tmpColor12 = getResources().getColor(R.color.template_1_tool_color_2);
				if (DeviceUtils.isTablet()) {
					((ColorPickerButton) findViewById(R.id.color2_button)).setColor(tmpColor12);
					((ColorPickerButton) findViewById(R.id.color2_button)).setOutlineColor(tmpColor12);
				}
				project.setUserColor2(tmpColor12);
				project.setLineColor2(tmpColor12);
	
				int tmpColor13 = getResources().getColor(R.color.template_1_tool_color_3);
				if (DeviceUtils.isTablet()) {
					((ColorPickerButton) findViewById(R.id.color3_button)).setColor(tmpColor13);
					((ColorPickerButton) findViewById(R.id.color3_button)).setOutlineColor(tmpColor13);
				}
				project.setUserColor3(tmpColor13);
				project.setLineColor3(tmpColor13);
	
				AppSettings.getInstance(this);
				AppSettings.setTextToolFontColor(getResources().getColor(R.color.template_1_tool_color_1));
				break;
	
			case eTemplateType2:
				int tmpColor21 = getResources().getColor(R.color.template_2_tool_color_1);
				if (DeviceUtils.isTablet()) {
					((ColorPickerButton) findViewById(R.id.color1_button)).setColor(tmpColor21);
					((ColorPickerButton) findViewById(R.id.color1_button)).setOutlineColor(tmpColor21);
				}
				project.setUserColor1(tmpColor21);
				project.setLineColor1(tmpColor21);
	
				int tmpColor22 = getResources().getColor(R.color.template_2_tool_color_2);
				if (DeviceUtils.isTablet()) {
					((ColorPickerButton) findViewById(R.id.color2_button)).setColor(tmpColor22);
					((ColorPickerButton) findViewById(R.id.color2_button)).setOutlineColor(tmpColor22);
				}
				project.setUserColor2(tmpColor22);
				project.setLineColor2(tmpColor22);
	
				int tmpColor23 = getResources().getColor(R.color.template_2_tool_color_3);
				if (DeviceUtils.isTablet()) {
					((ColorPickerButton) findViewById(R.id.color3_button)).setColor(tmpColor23);
					((ColorPickerButton) findViewById(R.id.color3_button)).setOutlineColor(tmpColor23);
				}
				project.setUserColor3(tmpColor23);
				project.setLineColor3(tmpColor23);
	
				AppSettings.getInstance(this);
				AppSettings.setTextToolFontColor(getResources().getColor(R.color.template_2_tool_color_1));
				break;
	
			case eTemplateType3:
				int tmpColor31 = getResources().getColor(R.color.template_3_tool_color_1);
				if (DeviceUtils.isTablet()) {
					((ColorPickerButton) findViewById(R.id.color1_button)).setColor(tmpColor31);
					((ColorPickerButton) findViewById(R.id.color1_button)).setOutlineColor(tmpColor31);
				}
				project.setUserColor1(tmpColor31);
				project.setLineColor1(tmpColor31);
	
				int tmpColor32 = getResources().getColor(R.color.template_3_tool_color_2);
				if (DeviceUtils.isTablet()) {
					((ColorPickerButton) findViewById(R.id.color2_button)).setColor(tmpColor32);
					((ColorPickerButton) findViewById(R.id.color2_button)).setOutlineColor(tmpColor32);
				}
				project.setUserColor2(tmpColor32);
				project.setLineColor2(tmpColor32);
	
				int tmpColor33 = getResources().getColor(R.color.template_3_tool_color_3);
				if (DeviceUtils.isTablet()) {
					((ColorPickerButton) findViewById(R.id.color3_button)).setColor(tmpColor33);
					((ColorPickerButton) findViewById(R.id.color3_button)).setOutlineColor(tmpColor33);
				}
				project.setUserColor3(tmpColor33);
				project.setLineColor3(tmpColor33);
	
				AppSettings.getInstance(this);
				AppSettings.setTextToolFontColor(getResources().getColor(R.color.template_3_tool_color_1));
				break;
	
			case eTemplateType4:
				int tmpColor41 = getResources().getColor(R.color.template_4_tool_color_1);
				if (DeviceUtils.isTablet()) {
					((ColorPickerButton) findViewById(R.id.color1_button)).setColor(tmpColor41);
					((ColorPickerButton) findViewById(R.id.color1_button)).setOutlineColor(tmpColor41);
				}
				project.setUserColor1(tmpColor41);
				project.setLineColor1(tmpColor41);
				
				int tmpColor42 = getResources().getColor(R.color.template_4_tool_color_2);
				if (DeviceUtils.isTablet()) {
					((ColorPickerButton) findViewById(R.id.color2_button)).setColor(tmpColor42);
					((ColorPickerButton) findViewById(R.id.color2_button)).setOutlineColor(tmpColor42);
				}
				project.setUserColor2(tmpColor42);
				project.setLineColor2(tmpColor42);
	
				int tmpColor43 = getResources().getColor(R.color.template_4_tool_color_3);
				if (DeviceUtils.isTablet()) {
					((ColorPickerButton) findViewById(R.id.color3_button)).setColor(tmpColor43);
					((ColorPickerButton) findViewById(R.id.color3_button)).setOutlineColor(tmpColor43);
				}
				project.setUserColor3(tmpColor43);
				project.setLineColor3(tmpColor43);
	
				AppSettings.getInstance(this);
				AppSettings.setTextToolFontColor(getResources().getColor(R.color.template_4_tool_color_1));
				break;
			default:
				break;
		}
	}

	/**
	 * Moves older projects' colors across and then paints all three color buttons from the
	 * project: the fill from the user color and the outline from the line color.
	 */
	private void applyStoredColors() {
        String appVersion = project.getAppVersion();
        float appVersionFloat = appVersion != null ? project.getAppVersionFloat() : -1.0F;

        // Projects with no version, or with a parsed version below 1.2, copy their line colors
        // into the user colors. For example 1.1 copies, 1.2 does not, and a version string that
        // parses to -1 does not either.
        if (appVersion == null || appVersionFloat != -1.0F && appVersionFloat < 1.2) {
        	// if version does not exist or version is lower than 1.2 then copy line colors to user colors
            project.setUserColor1(project.getLineColor1());
            project.setUserColor2(project.getLineColor2());
            project.setUserColor3(project.getLineColor3());
        }

        // The buttons are looked up and cast without a tablet check, so the layout must contain
        // all three color buttons.
        ColorPickerButton colorbutton = (ColorPickerButton) findViewById(R.id.color1_button);
        int fillColor = project.getUserColor1();
        int lineColor = project.getLineColor1();
        colorbutton.setColor(fillColor);
        colorbutton.setOutlineColor(lineColor);

        colorbutton = (ColorPickerButton) findViewById(R.id.color2_button);
        fillColor = project.getUserColor2();
        lineColor = project.getLineColor2();
        colorbutton.setColor(fillColor);
        colorbutton.setOutlineColor(lineColor);

        colorbutton = (ColorPickerButton) findViewById(R.id.color3_button);
        fillColor = project.getUserColor3();
        lineColor = project.getLineColor3();
        colorbutton.setColor(fillColor);
        colorbutton.setOutlineColor(lineColor);

        AppSettings.getInstance(this);
        AppSettings.setTextToolFontColor(getResources().getColor(R.color.template_1_tool_color_1));
	}

	/**
	 * Does the same version-based color migration as applyStoredColors but leaves the buttons
	 * alone.
	 */
	private void ensureStoredColors() {
		String appVersion = project.getAppVersion();
		float appVersionFloat = appVersion != null ? project.getAppVersionFloat() : -1.0F;

		if (appVersion == null || appVersionFloat != -1.0F && appVersionFloat < 1.2) {
			// if version does not exist or version is lower than 1.2 then copy line colors to user colors
			project.setUserColor1(project.getLineColor1());
			project.setUserColor2(project.getLineColor2());
			project.setUserColor3(project.getLineColor3());
		}
	}

	/**
	 * The selected color button is the one whose background view is visible, checked in the order
	 * 1, 2, 3. When none is visible, color 1 is returned.
	 */
	@Override
	public final int getActiveColor(){
		if(findViewById(R.id.color1_button_background).getVisibility() == View.VISIBLE){
			return ((ColorPickerButton) findViewById(R.id.color1_button)).getColor();	
		}
		else if (findViewById(R.id.color2_button_background).getVisibility() == View.VISIBLE){
			return ((ColorPickerButton) findViewById(R.id.color2_button)).getColor();
		}
		else if (findViewById(R.id.color3_button_background).getVisibility() == View.VISIBLE){
			return ((ColorPickerButton) findViewById(R.id.color3_button)).getColor();
		}
		else{
			return ((ColorPickerButton) findViewById(R.id.color1_button)).getColor();
		}
		
	}

	/**
	 * Deletes everything beside the external cache directory except lib, the same clean-up that
	 * onCreate performs.
	 */
	private void clearExternalCache() {
		File externalCacheRoot = getExternalCacheDir();
		if (externalCacheRoot != null) {
			File externalCacheRootParent = new File(externalCacheRoot.getParent());
			if (externalCacheRootParent.exists()) {
				for (String list : externalCacheRootParent.list()) {
					if (!list.equals("lib")) {
						FileUtils.deleteRecursively(new File(externalCacheRootParent, list));
					}
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	/**
	 * Before the activity stops, a running recording is ended by clicking record, and a locked
	 * slide that is not importing is paused by clicking pause. Sound is off for both clicks.
	 */
	@Override
	public void onStop() {
		if (project != null) {
			if (project.isSlideRecording()) {
				View button = findViewById(R.id.record_button);
				if (button != null) {
					button.setSoundEffectsEnabled(false);
					button.performClick();
					button.setSoundEffectsEnabled(true);
				}
			}
			else if (project.isSlideLocked() && !project.isImporting()) {
				// Tablets and phones both click the pause button here.
				if (DeviceUtils.isTablet()) {
					View button = findViewById(R.id.pause_button);
					if (button != null) {
						button.setSoundEffectsEnabled(false);
						button.performClick();
						button.setSoundEffectsEnabled(true);
					}
				}
				else {
					View button = findViewById(R.id.pause_button);
					if (button != null) {
						button.setSoundEffectsEnabled(false);
						button.performClick();
						button.setSoundEffectsEnabled(true);
					}
				}
			}
		}

		// The tablet compression dialog is cancelled and dismissed, but the field keeps its value.
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog.dismiss();
		}

		// Both listeners are detached, so a later dismissal of the phone compression popup calls
		// neither of them.
		if (compressionDialog != null) {
			compressionDialog.setDismissListener(null);
			compressionDialog.setCallback(null);
		}

		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// An import that onPause paused brings its progress dialog back when the user returns.
		if ((project != null ? project.getImporter() : null) != null && project.getImporter().isPaused()) {
			showImportDialog();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (project != null) {
			// A running import is paused with a toast; onRestart shows its dialog again.
			if (project.isImporting()) {
				DialogUtils.showToast(R.string.compression_paused_after_going_to_background_message);
				CoreServices.getInstance().getProjectService().getImporter().pause();
			}
			// An open text popup loses its callback before the activity goes to the background.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.setCallback(null);
			}
			// Switches to the hand tool and ends text editing, so no tool is left half used.
			selectHandTool();
			project.finishTextEdit();

			// Keeps the soft keyboard hidden when the window returns.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			// Every drawing puppet rendered through OpenGL has its line drawing view paused. The
			// raw List cast assumes getPuppetsOfType returns only DrawingPuppet2 items.
			PuppetManager slideItem = CoreServices.getInstance().getSlideItem();
			List<Puppet> drawingPuppets = slideItem != null ? slideItem.getPuppetsOfType(DrawingPuppet2.class) : null;
			if (drawingPuppets != null) {
				for (DrawingPuppet2 drawingPuppet : (List<DrawingPuppet2>) (List) drawingPuppets) {
					if (drawingPuppet.getRenderController().getRenderState() == RenderState.OpenGL) {
						drawingPuppet.getLineDrawingView().onPause();
					}
				}
			}
		}
	}

	/**
	 * Static form of the OpenGL pause done at the end of onPause.
	 */
	private static void pauseOpenGlPuppets() {
		PuppetManager slideItem = CoreServices.getInstance().getSlideItem();
		List<Puppet> drawingPuppets;
		if (slideItem != null) {
			drawingPuppets = slideItem.getPuppetsOfType(DrawingPuppet2.class);
		} else {
			drawingPuppets = null;
		}
		if (drawingPuppets != null) {
			for (DrawingPuppet2 drawingPuppet : (List<DrawingPuppet2>) (List) drawingPuppets) {
				if (drawingPuppet.getRenderController().getRenderState() == RenderState.OpenGL) {
					drawingPuppet.getLineDrawingView().onPause();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (DeviceUtils.isTablet()) {
			// On a tablet, back leaves for the home screen only when a project is open, no import
			// is running and the opener is not loading.
			boolean preChecks = ProjectOpener.getInstance().isLoading();
			if (project != null && !project.isImporting() && !preChecks) {
				navigateToHomeScreen(null);
			}
		}
		else {
			// On a phone, back first closes an open timeline, then calls removeToolboxOverlay when
			// pendingView is set, and otherwise leaves for home unless the compression popup is
			// up.
			if (timelineTool != null && timelineTool.isShown()) {
				timelineTool.close(4);
			}
			else if (pendingView != null) {
				removeToolboxOverlay();
			}
			else if (compressionDialog == null) {
				navigateToHomeScreen(null);
			}
		}
	}

	/**
	 * Puts the toolbar into a neutral state: tablets check the given button, and phones highlight
	 * the hand tool. On phones notifyLoaded calls it with a null view.
	 */
	public void addImage(View v) {
		if (DeviceUtils.isTablet()) {
			setVertToolbarButtonChecked(v);
		}
		else {
			refreshToolIcons();
			selectToolButton(R.id.hand_tool_button);
		}		
		
		// The project's tool is reset, and both button groups go back to Select.
		if (project != null) {
			project.resetTool();
		}
		if (playbackButtons != null && eraserButtons != null) {
			playbackButtons.setState(PlaybackAction.Select);
			eraserButtons.setMode(ToolMode.Select);
		}
	}

	/**
	 * Phone draw button. The first tap switches to drawing. A tap while drawing is already active
	 * posts OpenDrawPropertiesTask, which runs after the current event has been handled.
	 */
	public void spOnDrawTool(View v) {
		if (!project.isSlideLocked()) {
			if (project.getCurrentTool() != ToolType.DrawingTool) {
				refreshToolIcons();
				selectToolButton(R.id.draw_tool_button);  //Change button graphic
				drawPuppet(v);
			} else {
				activityHelper.post(new OpenDrawPropertiesTask(this, v)); 
			}
		}
	}

	public void drawPuppet(View v) {
		// Skipped while the slide is busy. Enabling drawing also passes a color to
		// setSlideBackground: tablets use the active color button and phones use the stored
		// drawing tool color.
		if (!project.getCurrentSlide().isBusy()) {
			if (!project.getCurrentTool().equals(ToolType.DrawingTool)) {
				project.enableDrawingTool();
				
				if (DeviceUtils.isTablet()) {
					project.setSlideBackground(getActiveColor());
					refreshSelectedColorButton();
				}
				else {
					Project currentProject = project;
					AppSettings.getInstance(this);
					currentProject.setSlideBackground(AppSettings.getDrawingToolColor());
				}
				
				eraserButtons.setMode(ToolMode.Draw);
				setVertToolbarButtonChecked(v);
			}
			else if (DeviceUtils.isTablet()) {
				// On a tablet, a second tap on the active draw tool opens its long-click menu.
				v.performLongClick();
			}
		}
	}

	/**
	 * Calls project.refreshTool only when the slide is not busy.
	 */
	public void switchOnUndoTool(View v){
		if (!project.getCurrentSlide().isBusy()) {
			project.refreshTool();
		}	
	}

	/**
	 * Phone eraser entry, ignored on a locked slide.
	 */
	public void spOnEraserTool(View v) {
		if (!project.isSlideLocked()) {
			refreshToolIcons();
			selectToolButton(R.id.eraser_tool_button);
			switchOnEraser(v);
		}
	}

	/**
	 * Enables erasing only when it is not already the project's tool.
	 */
	public void switchOnEraser(View v) {
		if (!project.getCurrentTool().equals(ToolType.ErasingTool)) {
			project.enableErasingTool();
			setVertToolbarButtonChecked(v);
		}
	}

	/**
	 * Phone delete entry, ignored on a locked slide; it closes the toolbox first.
	 */
	public void spOnDelete(View v) {
		if (!project.isSlideLocked()) {
			removeToolboxOverlay();
			refreshToolIcons();
			selectToolButton(R.id.delete_tool_button);
			deletePuppet(v);
		}
	}

	public void deletePuppet(View v) {
		// Works as a toggle. The first tap enables the delete tool unless the slide is busy, and a
		// second tap falls back to the hand tool through its button.
		if (!project.getCurrentTool().equals(ToolType.DeleteTool)) {
			if (!project.getCurrentSlide().isBusy()) {
				project.enableDeleteTool();
				
				if (DeviceUtils.isTablet()) {
					setVertToolbarButtonChecked(v);
				}
			}
		}
		else {
			findViewById(R.id.hand_tool_button).performClick();
		}
	}

	/**
	 * Phone laser entry. Unlike the other tool entries it makes no lock check.
	 */
	public void spOnLaserTool(View v) {
		removeToolboxOverlay();
		refreshToolIcons();
		selectToolButton(R.id.laser_pointer_button);
		switchToLasertool(v);
	}

	/**
	 * The first tap enables the laser. On tablets a second tap opens the long-click menu.
	 */
	public void switchToLasertool(View v) {
		if (!project.getCurrentTool().equals(ToolType.LaserTool)) {
			eraserButtons.setMode(ToolMode.Select);
			
			project.enableLaserTool();
			
			if (DeviceUtils.isTablet()) {
				setVertToolbarButtonChecked(v);
			}
		}
		else {
			if (DeviceUtils.isTablet()) {
				v.performLongClick();
			}
		}
	}

	/**
	 * Phone text entry, ignored on a locked slide; it closes the toolbox first.
	 */
	public void spOnTextTool(View v) {
		if (!project.isSlideLocked()) {
			removeToolboxOverlay();
			refreshToolIcons();
			selectToolButton(R.id.text_tool_button);
			switchToTextTool(v);
		}
	}

	public void switchToTextTool(View v) {
		if (!project.getCurrentSlide().isBusy()) {
			eraserButtons.setMode(ToolMode.Select);
			
			// On a tablet, a second tap on the active text tool opens its long-click menu.
			// Otherwise text editing starts, and tablets take the font color from the active color
			// button.
			if (project.getCurrentTool() == ToolType.TextTool && DeviceUtils.isTablet()) {
				v.performLongClick();
			}
			else {
				project.startTextTool();

				if (DeviceUtils.isTablet()) {
					refreshSelectedColorButton();
					AppSettings.getInstance(this);
					AppSettings.setTextToolFontColor(getActiveColor());
					setVertToolbarButtonChecked(v);
				}
			}
		}
	}

	/**
	 * Swaps the normal toolbars for the presentation toolbar with ToolbarSlideAnimator on the
	 * slide root.
	 */
	public void switchOnPresentationMode(View v) {
		View slideRoot = findViewById(R.id.slide_root_layout);
		ToolbarSlideAnimator anim = new ToolbarSlideAnimator(this, slideRoot);
		
		// The presentation toolbar's draw or laser button is checked to match the active tool
		// before the toolbars swap.
		if (project.getCurrentTool().equals(ToolType.DrawingTool)) {
			setToolButtonCheckedById(R.id.presentation_draw_tool_button);
		}
		else if (project.getCurrentTool().equals(ToolType.LaserTool)) {
			setToolButtonCheckedById(R.id.presentation_laser_pointer_button);
		}
		
		// An open timeline is hidden before presentation mode starts.
		if (timelineTool != null && timelineTool.isShown()) {
			timelineTool.hide();
		}
		
		// Any other tool is put away before the toolbar slides out: the presentation toolbar has
		// no button for it.
		if (!project.getCurrentTool().equals(ToolType.DrawingTool) && !project.getCurrentTool().equals(ToolType.LaserTool)) {
			project.resetTool();
		}
		
		anim.showPresentation();
	}

	/**
	 * Brings the normal toolbars back and checks the normal draw or laser button when one of those
	 * tools is active.
	 */
	public void switchOffPresentationMode(View v) {
		View slideRoot = findViewById(R.id.slide_root_layout);
		ToolbarSlideAnimator anim = new ToolbarSlideAnimator(this, slideRoot);
		anim.showToolbars();
		
		if (project.getCurrentTool().equals(ToolType.DrawingTool)) {
			setToolButtonCheckedById(R.id.draw_tool_button);
		}
		else if (project.getCurrentTool().equals(ToolType.LaserTool)) {
			setToolButtonCheckedById(R.id.laser_pointer_button);
		}
	}

	/**
	 * Phone zoom entry, ignored on a locked slide.
	 */
	public void spOnZoom(View v) {
		if (!project.isSlideLocked()) {
			refreshToolIcons();
			
			removeToolboxOverlay();
			
			selectToolButton(R.id.zoom_tool_button);
			switchOnZoomTool(v);
		}
	}

	/**
	 * Works as a toggle. The first tap enables zoom unless the slide is busy, and a second tap
	 * returns to the hand tool.
	 */
	public void switchOnZoomTool(View v) {
		if (!project.getCurrentTool().equals(ToolType.ZoomTool)) {
			if (!project.getCurrentSlide().isBusy()) {
				eraserButtons.setMode(ToolMode.Select);
				project.enableZoomTool();

				if (DeviceUtils.isTablet()) {
					setVertToolbarButtonChecked(v);
				}
			}
		}
			
		else {
			findViewById(R.id.hand_tool_button).performClick();
		}
	}

	/**
	 * Tap on a color button. Passing true lets a tap on the already selected color open that
	 * button's long-click menu.
	 */
	public void setColor(View v){
		selectColorButton(v,true);
	}

	private void refreshSelectedColorButton(){
		View selectedColor;
		// Selects the project's stored color slot again with longPress false, so it only syncs the
		// highlight and the tool color; unknown values fall back to color 1.
		switch (project.getUserColorNumber()) {
			case eUserColorNumber_Color1:
				selectedColor = findViewById(R.id.color1_button);
				selectColorButton(selectedColor, false);
				break;
			case eUserColorNumber_Color2:
				selectedColor = findViewById(R.id.color2_button);
				selectColorButton(selectedColor, false);
				break;
			case eUserColorNumber_Color3:
				selectedColor = findViewById(R.id.color3_button);
				selectColorButton(selectedColor, false);
				break;
			default:
				selectedColor = findViewById(R.id.color1_button);
				selectColorButton(selectedColor, false);
				break;
		}
	}

	// METHODS

	void selectColorButton(View view, boolean longPress) {
		// view must be one of the three color buttons. The chosen slot number is stored on the
		// project before the highlight changes.
		View backgroundImageView = null;
		switch (view.getId()) {
			case R.id.color1_button: {
				backgroundImageView = findViewById(R.id.color1_button_background);
				project.setUserColorNumber(UserColorNumber.eUserColorNumber_Color1);
				break;
			}
			case R.id.color2_button: {
				backgroundImageView = findViewById(R.id.color2_button_background);
				project.setUserColorNumber(UserColorNumber.eUserColorNumber_Color2);
				break;
			}
			case R.id.color3_button: {
				backgroundImageView = findViewById(R.id.color3_button_background);
				project.setUserColorNumber(UserColorNumber.eUserColorNumber_Color3);
				break;
			}
		}

		// If the button is already selected, a long press triggers its secondary action.

		if (backgroundImageView.getVisibility() == View.VISIBLE && longPress) {
			view.performLongClick();
		} else {
			// Exactly one background stays visible after this, which getActiveColor relies on.
			backgroundImageView.setVisibility(View.VISIBLE);

			if (R.id.color1_button_background != backgroundImageView.getId()) {
				findViewById(R.id.color1_button_background)
						.setVisibility(View.INVISIBLE);
			}
			if (R.id.color2_button_background != backgroundImageView.getId()) {
				findViewById(R.id.color2_button_background)
						.setVisibility(View.INVISIBLE);
			}
			if (R.id.color3_button_background != backgroundImageView.getId()) {
				findViewById(R.id.color3_button_background)
						.setVisibility(View.INVISIBLE);
			}

			// The tool color is taken from the tapped button's fill color.
			project.setToolColor( ((ColorPickerButton)view).getColor() );

			// Picking a color while any tool other than drawing, text or shape is active switches
			// to drawing through the draw button.
			if (!ToolType.DrawingTool.equals(project.getCurrentTool())
					&& !ToolType.TextTool.equals(project.getCurrentTool())
					&& !ToolType.ShapeTool.equals(project.getCurrentTool())) {
				findViewById(R.id.draw_tool_button).performClick();
			}
		}
	}

	public void navigateToHomeScreen(View view) {
		// Does nothing while an arrow popup tracked in activePopupRef is still alive.
		if (activePopupRef == null
				|| activePopupRef.get() == null) {

			if (project != null) {
				project.finishTextEdit();
			}
			// Stops playback at once, or schedules the end of recording, before anything is saved
			// or closed.
			pausePlaybackOrRecording(false);

			if (project != null) {
				// Unsaved changes ask first: a BackToHomeDialog on tablets, a save dialog on
				// phones. An unmodified project is closed straight away.
				if (project.isModified()) {
                    // On phones a dialog is built only while saveProjectPopup is null;
                    // clearSaveProjectPopup or a rotation resets it.
                    if (DeviceUtils.isTablet()) {
                        BackToHomeDialog saveProjectDialog = new BackToHomeDialog(this, new HomeButtonStateListener(this));
                        saveProjectDialog.show();
                    }
                    else {
                        // A phone dialog is built only while saveProjectPopup is null, so repeated
                        // presses never stack save dialogs.
                        if (saveProjectPopup == null) {
                            saveProjectPopup = new com.obvotix.smartphones.dialogs.SaveProjectDialog(this);
                            // currentPopupLayout and dialogRef let onConfigurationChanged rebuild
                            // this dialog. popupRef is cleared so that the dialog branch is the
                            // one taken.
                            this.currentPopupLayout = R.layout.popup_to_save_project;
                            popupRef = null;
                            dialogRef = new WeakReference<Object>(saveProjectPopup);
                            saveProjectPopup.setListener(new SaveOptionsCallback(this));
                            if (!saveProjectPopup.isShowing()) {
                                saveProjectPopup.show();
                            }
                        }
                    }
				}
				else
				{
					closeProject();
                }
			}
		}
	}

	/**
	 * Same save-or-close prompt as navigateToHomeScreen, without the popup guard and without
	 * stopping playback.
	 */
	private void showSavePrompt() {
		if (project.isModified()) {
			if (DeviceUtils.isTablet()) {
				BackToHomeDialog saveProjectDialog = new BackToHomeDialog(this, new HomeButtonStateListener(this));
				saveProjectDialog.show();
			}
			else {
				if (saveProjectPopup == null) {
					saveProjectPopup = new com.obvotix.smartphones.dialogs.SaveProjectDialog(this);
					this.currentPopupLayout = R.layout.popup_to_save_project;
					popupRef = null;
					dialogRef = new WeakReference<Object>(saveProjectPopup);
					saveProjectPopup.setListener(new SaveOptionsCallback(this));
					if (!saveProjectPopup.isShowing()) {
						saveProjectPopup.show();
					}
				}
			}
		}
		else
		{
			closeProject();
		}
	}

	public void showMoreOptions(View view) {
		// Only one dialog at a time: moreOptionsPopup stays set until clearMoreOptionsPopup or a
		// rotation clears it.
		if (moreOptionsPopup == null) {
			moreOptionsPopup = new MoreOptionsDialog(this);
			this.currentPopupLayout = R.layout.popup_more_options;
			dialogRef = new WeakReference<Object>(moreOptionsPopup);
			moreOptionsPopup.setCallback(new OrientationCallback(this));
			if (!moreOptionsPopup.isShowing()) {
				moreOptionsPopup.show();
			}
		}
	}

	@Override
	public final void closeProject() {
		// Deletes the directory ProjectStorage reports as current; a null path or a path that is
		// not a directory is skipped.
		File dir = com.obvotix.core.project.loader.ProjectStorage.getCurrentProjectDirectory();
		if(dir != null && dir.isDirectory()) {
			FileUtils.deleteRecursively(dir);
		}

		// Resources are released before finish, so no dialog or view reference survives the
		// activity.
		releaseResources();
		finish();
	}

	/**
	 * The new project's background colour dialog closed (Done, Cancel or Back): the view is
	 * refreshed and the editor, held in portrait while the dialog was up, follows the sensor again.
	 */
	public final void onColorDialogClosed() {
		// refreshView reapplies the project's user color index through onProjectChanged.
		refreshView();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	/**
	 * Shows the save options popup.
	 * 
	 * @param view View representing the SaveTo button pressed to display dialog with options
	 */
	public void onSaveProject(View view) {
		// Ignored while another arrow popup tracked in activePopupRef is alive.
		if (activePopupRef == null
				|| activePopupRef.get() == null) {
			onSaveProject(view, false);
		}
	}

	public void onSaveProject(View view, boolean finishApp) {
		// Playback or recording is stopped and text editing finished before the save popup opens.
		pausePlaybackOrRecording(false);
		CoreServices.getInstance().getProjectService().finishTextEdit();
		SaveProjectPopup saveProjectPopup = new SaveProjectPopup(this, (byte) 0);
		// Recording the popup as active blocks home, save and export until it is replaced.
		setCurrentPopup(saveProjectPopup);

        // On tablets with a navigation bar, the popup is held open and given a callback. Elsewhere
        // it gets a 200 ms slide-out to the right by the full screen breadth.
        if (UiUtils.hasNavigationBar() && DeviceUtils.isTablet()) {
            saveProjectPopup.setHoldOpen(true);
            saveProjectPopup.setCallback(new SaveProjectCallback(this, saveProjectPopup));
        } else {
            ObjectAnimator aniSlideClose = ObjectAnimator.ofFloat(
                    saveProjectPopup.getContentView(),
                    View.TRANSLATION_X,
                    0, ScreenLayout.screenBreadth);
            aniSlideClose.setDuration(200);
            saveProjectPopup.showWithAnimator(false, aniSlideClose);
        }

        saveProjectPopup.setDismissListener(new ExportHomeCallback(this, saveProjectPopup));
        saveProjectPopup.bindSaveForm(finishApp);

        if (DeviceUtils.isTablet()) {
            saveProjectPopup.setAnimation(R.style.Animations_PopUpMenu_Center);

            ShadowedPopupLayout pl = (ShadowedPopupLayout) saveProjectPopup.getContentView();

            View radioGroup = findViewById(R.id.export_home_radiogroup);
            int margins = ((RelativeLayout.LayoutParams) radioGroup.getLayoutParams()).rightMargin;
            // Offset that lines the arrow up with the tapped button, measured from the radio
            // group's right side. For example, a group width of 600, a button left edge of 400, a
            // button width of 80 and a right margin of 20 give 600 - 400 - 40 + 20 = 180.
            int left = radioGroup.getWidth() - view.getLeft() - view.getWidth() / 2 + margins;

            View mainToolbar = findViewById(R.id.horizontal_toolbar_layout);
            View leftToolbar = findViewById(R.id.vertical_toolbar_layout);

            // The header takes 40% of the main toolbar's right edge minus the left toolbar's
            // width: 1280 and 80 give 480.
            int headerWidth = (int) ((mainToolbar.getRight() - leftToolbar.getWidth()) * 0.4);
            View headerView = saveProjectPopup.getContentView().findViewById(R.id.save_header_layout);
            headerView.getLayoutParams().width = headerWidth;

            // The list takes 60% of the main toolbar's top: a top of 700 gives a height of 420.
            int listViewHeight = (int) (mainToolbar.getTop() * 0.6);
            View listView = saveProjectPopup.getContentView().findViewById(R.id.save_list_view_layout);
            listView.getLayoutParams().height = listViewHeight;

            // The x offset is the arrow offset minus the arrow head position and the shadow
            // radius; the y offset is the main toolbar height.
            saveProjectPopup.showAt(view, Gravity.END | Gravity.BOTTOM, left - pl.getArrowHeadPosition() - getResources().getDimensionPixelSize(R.dimen.popup_shadow_radius), mainToolbar.getHeight(), false);
        } else {
            // Phones lock to portrait and show the popup full screen over a blurred root,
            // dismissed by any touch outside it.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            int blurAlpha = getResources().getInteger(R.integer.wi_grey_blur_alpha);
            BlurHelper.applyBlurOnRoot(
                    this,
                    saveProjectPopup.getContentView().findViewById(R.id.popup_save_main_layout),
                    getResources().getColor(R.color.wi_popup_full_screen_bg),
                    blurAlpha);

            saveProjectPopup.setAutoDismiss(true);
            saveProjectPopup.showAt(view, Gravity.FILL, 0, 0, false);
        }
	}

	private void setCurrentPopup(ArrowPopupWindow popup) {
		// Clears the old weak reference before replacing it; passing null just empties the slot.
		if (activePopupRef != null) {
			activePopupRef.clear();
			activePopupRef = null;
		}
		if (popup != null) {
			activePopupRef = new WeakReference<ArrowPopupWindow>(popup);
		}
	}

	public void testFunction1(View view) {
	}

	public void testFunction2(View view) {
	}

	public void testFunction3(View view) {
	}

	public void sortSlides(View view) {

		// Only one sorter at a time: slideSorterPopup stays set until clearSlideSorterPopup resets
		// it.
		if (slideSorterPopup == null) {

			if( DeviceUtils.isTablet()) {
				((ImageView) findViewById(R.id.imgvSlideSorterBg)).setImageResource(R.drawable.slide_on);
			}

			slideSorterPopup = new SlideSorterPopup(this);
			slideSorterPopup.setAnimation(R.style.Animations_PopUpMenu_Center);

			CoreServices.getInstance().getProjectService().finishTextEdit();
			ViewTreeHelper.registerActors(slideSorterPopup);
			// popupRef and currentPopupLayout let onConfigurationChanged rebuild the sorter after
			// a rotation.
			popupRef = new WeakReference<Object>(slideSorterPopup);
			this.currentPopupLayout = R.layout.popup_slidesorter;

			View vwTapOutsideBounds = slideSorterPopup.getContentView();
			int x = view.getLeft();
			int y = view.getTop();

			SlideSorterCallback sscm = new SlideSorterCallback(this);

			slideSorterPopup.setDismissListener(sscm);
			// Phone only: the new-slide button, a blurred background, a 300 ms slide-out to the
			// left and the back container's click listener.
			if (!DeviceUtils.isTablet()) {
				slideSorterPopup.getContentView().findViewById(R.id.btnNew).setOnClickListener(new SlideSorterClickListener(this));

				int blurAlpha = getResources().getInteger(R.integer.wi_grey_blur_alpha);
				BlurHelper.applyBlurAndInvalidate(this, slideSorterPopup.getContentView(), getResources().getColor(R.color.wi_popup_full_screen_bg), blurAlpha);
				ObjectAnimator aniSlideClose;

				if( DeviceUtils.isPortrait()) {
					aniSlideClose = ObjectAnimator.ofFloat(
							slideSorterPopup.getContentView(), View.TRANSLATION_X,
							0, -ScreenLayout.screenBreadth
					);
					aniSlideClose.setDuration(300);
				} else {
					aniSlideClose = ObjectAnimator.ofFloat(
							slideSorterPopup.getContentView(), View.TRANSLATION_X,
							0, -ScreenLayout.screenBreadth
					);
					aniSlideClose.setDuration(300);
				}

				slideSorterPopup.showWithAnimator(true, aniSlideClose);

				MainMenuClickListener listener = new MainMenuClickListener(this);
				View backView = vwTapOutsideBounds.findViewById(R.id.llBackContainer);
				backView.setOnClickListener(listener);
			}

			// Tablets show the sorter at the button's position. Phones show it after a 100 ms
			// delay through SlideInRunnable.
			if( DeviceUtils.isTablet()) {
				slideSorterPopup.showAt(view, x, y);
			} else { // Smartphone
				new Handler().postDelayed(
						new SlideInRunnable(this, view),
						100
				);
			}

			// The binder is created with the dispatcher and this activity and is not stored.
			new InsertObjectPopupBinder(PopupEventDispatcher.getInstance(), this);
		}
	}

	/**
	 * Opens the sorter by clicking the slide selector button, as a tap would.
	 */
	public void sortSlides() {
		findViewById(R.id.slide_selector_button).performClick();
	}

	/**
	 * Starts recording, or stops it when recording is already in progress.
	 *
	 * @param v Record button
	 */
	public void startStopRecording(View v) {
		CustomRadioButton recordButton = (CustomRadioButton) findViewById(R.id.record_button);
		// During playback, the tap on record is undone by unchecking the button.
		if (!project.isPlaying()) {
			// A running recording is ended through the delayed stop; otherwise a new recording
			// starts.
			if (project.isSlideRecording()) {
                stopRecordingDelayed(true);
			} else {
				project.finishSlide();
				// A slide with no recording yet starts from a cleared timeline. The timeline is
				// then sized to the slide, starts tracking and is hidden while recording runs.
				if (0 == project.getSlideDuration()) {
					timelineTool.reset();
					timelineTool.clearRecording();
				}
				timelineTool.setDuration(project.getSlideDuration());
				timelineTool.startTracking();
				timelineTool.setVisibility(View.INVISIBLE);
				project.loadCurrentSlide();
			}
		} else if (recordButton != null) {
			recordButton.setChecked(false);
		}
	}

    // Stops recording once the current 345 unit period of the slide duration completes.
    private void stopRecordingDelayed(boolean showPause) {
        // Waits until the end of the current period of 345 frames. For example, 700 frames gives
        // 700 % 345 = 10 and a delay of 335, while 690 frames gives a remainder of 0 and a full
        // 345, so the delay is never zero.
        int delay = 345 - TimeFormat.msToFrames(project.getSlideDuration()) % 345;
        MainThreadRunner.runOnMainThreadWithDelay(new ToolbarUpdateRunnable(this, showPause), delay);
    }

    /**
     * Same start-of-recording steps as startStopRecording's start branch, without the playback
     * check.
     */
    private void startRecording() {
        if (0L == project.getSlideDuration()) {
            timelineTool.reset();
            timelineTool.clearRecording();
        }
        timelineTool.setDuration(project.getSlideDuration());
        timelineTool.startTracking();
        timelineTool.setVisibility(View.INVISIBLE);
        project.loadCurrentSlide();
    }

    /**
     * Refreshes the timeline when the slide's puppets change, if it exists.
     */
    @Override
	public final void notifyPuppetsChanged() {
		if (timelineTool != null) {
			timelineTool.update();
		}
	}

    /**
     * Recording state from the project is mapped straight onto the record button.
     */
    @Override
    public final void setRecordingUi(boolean recording) {
        updateRecordButton(recording);
    }

	/**
	 * Clicks the shape tool with sound effects off for that one click.
	 */
	public final void selectShapeTool() {
		
		CustomRadioButton shapeToolButton = (CustomRadioButton) findViewById(R.id.shape_tool_button);
		if (shapeToolButton != null) {
			shapeToolButton.setSoundEffectsEnabled(false);
			shapeToolButton.performClick();
			shapeToolButton.setSoundEffectsEnabled(true);
		}
	}

    public final void updateRecordButton(boolean recording) {
        CustomRadioButton recordBt = (CustomRadioButton) findViewById(R.id.record_button);
        if (recordBt != null) {
            // Tablets swap the record image. Phones swap the image and the background. The
            // playback group goes to Record or Pause to match.
            if (recording) {
                recordBt.setChecked(true);
                if (DeviceUtils.isTablet()) {
                    recordBt.setImageResource(R.drawable.record_on);
                } else {
                    recordBt.setImageResource(R.drawable.wi_stop);
                    recordBt.setBackgroundResource(R.color.wi_record_icon_bg);
                }
                playbackButtons.setState(PlaybackAction.Record);
            } else {
                recordBt.setChecked(false);
                playbackButtons.setState(PlaybackAction.Pause);
                if (DeviceUtils.isTablet()) {
                    recordBt.setImageResource(R.drawable.record_off);
                } else {
                    recordBt.setImageResource(R.drawable.wi_record);
                    recordBt.setBackgroundResource(R.drawable.wi_btn_bg);
                }
            }
        }
    }

    /**
     * Passes true, unlike navigateToHomeScreen and setPreviewing, which pass false.
     */
    @Override
    public void stopPlayingOrRecording(View v) {
		pausePlaybackOrRecording(true);
	}

	public final void pausePlaybackOrRecording(boolean wasCancelled) {
		if (project != null) {
            // Playback takes priority: when playing, only the playback is stopped; otherwise a
            // running recording is ended with the delayed stop.
            if (project.isPlaying()) {
                project.stopPlayback();
                playbackButtons.setState(PlaybackAction.Pause);
            } else if (project.isSlideRecording()) {
                stopRecordingDelayed(wasCancelled);
            }
		}
	}

	public void startStopPlaying(View v) {
		if (project != null) {
            long recLen = project.getSlideRecordedLength();
            // Does nothing when the slide has no recording (length 0); otherwise it toggles
            // playback and the button group.
            if (recLen > 0L) {
                if (project.isPlaying()) {
                    project.stopPlayback();
                    playbackButtons.setState(PlaybackAction.Pause);
                } else {
                    project.startPlayback();
                    playbackButtons.setState(PlaybackAction.Play);
                }
            }
        }
	}

	public final void addGoldenPlayView() {
		ViewGroup slideRootLayout = (ViewGroup) findViewById(R.id.slide_root_layout);
		// Overlay sized to the slide root at the time of the call and brought in front of the
		// slide content.
		activeToolView = new GoldenPlayView(this, slideRootLayout.getWidth(), slideRootLayout.getHeight());
		slideRootLayout.addView(activeToolView);
		activeToolView.bringToFront();
	}

	/**
	 * Remove golden play
	 */
	private void removeGoldenPlayView() {
		// Safe to call twice: the second call finds no view and does nothing.
		if (activeToolView != null) {
			ViewGroup slideRootLayout = (ViewGroup) findViewById(R.id.slide_root_layout);
			slideRootLayout.removeView(activeToolView);
			activeToolView = null;
		}
	}

	/**
	 * Sets the play button's long-click listener on tablets, as onCreate does.
	 */
	private void setPlayLongClickListener() {
		if(DeviceUtils.isTablet()) {
			View playButtonView = findViewById(R.id.play_button);
			if (playButtonView != null) {
				playButtonView.setOnLongClickListener(new MainLongClickListener(this));
			}
		}
	}

	/**
	 * Shows hides golden play
	 *
	 * @param visibility View#VISIBLE / View#GONE
	 */
	void setGoldenPlayVisibility(int visibility) {
		// Visibility is changed only when it differs, but the button is brought to front on every
		// call.
		View goldenPlayButton = findViewById(R.id.golden_play_button);
		if (goldenPlayButton != null) {
			if (goldenPlayButton.getVisibility() != visibility) {
				goldenPlayButton.setVisibility(visibility);
			}
			goldenPlayButton.bringToFront();
		}
	}

	/**
	 * Adjusts margin for golden play button
	 */
	void updateGoldenPlayMargins() {
		// Same margin rule as alignGoldenPlayButton, except that the toolbar width is added for
		// tablets instead of for landscape.
		View playButton = findViewById(R.id.play_button);
		View vertToolbar = findViewById(R.id.vertical_toolbar_layout); // Tablet version only
		if (playButton != null) {
			View goldenPlayButton = findViewById(R.id.golden_play_button);
			if (goldenPlayButton != null) {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) goldenPlayButton.getLayoutParams();
				if (DeviceUtils.isTablet()) {
					lp.setMargins(playButton.getLeft() + vertToolbar.getWidth(), 0, 0, 0);
				} else {
					lp.setMargins(playButton.getLeft(), 0, 0, 0);
				}
			}
		}
	}

	public void startGoldenPlaying(View view) {
		ToolbarSlideAnimator toolbarSlideAnimator;
		// Tablets animate only the slide root, while phones animate the whole root window.
		if (DeviceUtils.isTablet()) {
			View slideRootLayout = findViewById(R.id.slide_root_layout);
			toolbarSlideAnimator = new ToolbarSlideAnimator(this, slideRootLayout);
		} else {
			View rootWindow = findViewById(R.id.root_window);
			toolbarSlideAnimator = new ToolbarSlideAnimator(this, rootWindow);
		}
		// The golden button is hidden, an open timeline is closed and the toolbars slide away
		// before golden playback and timeline tracking start.
		setGoldenPlayVisibility(View.GONE);
		if (timelineTool != null && timelineTool.isOpen()) {
			timelineTool.close();
		}
		toolbarSlideAnimator.hideToolbars();
		project.startGoldenPlayback();
		timelineTool.startTracking();
	}

    @Override
	public final void onGoldenPlayFinished() {
        ToolbarSlideAnimator toolbarSlideAnimator;
        if( DeviceUtils.isTablet()) {
            View slideRootLayout = findViewById(R.id.slide_root_layout);
            toolbarSlideAnimator = new ToolbarSlideAnimator(this, slideRootLayout);
        } else {
            View rootWindow = findViewById(R.id.root_window);
            toolbarSlideAnimator = new ToolbarSlideAnimator(this, rootWindow);
        }
		toolbarSlideAnimator.showToolbars();
		removeGoldenPlayView();
		// Toolbars come back and the overlay is removed. An active timeline is hidden, updated and
		// closed.
		if (timelineTool.isActive()) {
			timelineTool.setVisibility(View.INVISIBLE);
			timelineTool.update();
			timelineTool.close();
		}
	}

    @Override
	public final void onGoldenPlayStopped() {
		// Hides the button and removes the overlay but leaves the toolbars as they are.
		setGoldenPlayVisibility(View.GONE);
		removeGoldenPlayView();
	}

	/**
	 * Adds an overlay view on top of the root window
	 */
    private void addToolboxOverlay()
	{
		// Full-window overlay added on top of the root window.
		ViewGroup rootWindow = (ViewGroup) findViewById(R.id.root_window);
		cachedView = new TouchForwardingView(this, rootWindow.getWidth(), rootWindow.getHeight());
		rootWindow.addView(cachedView);
		cachedView.bringToFront();
	}

	/**
	 * Removes the overlay over Toolbox and tool button
	 */
	@Override
	public final void removeToolboxOverlay() {
		// Does nothing unless the overlay is up. It hides the toolbox and selects currentToolId
		// again, so the tool chosen before the toolbox opened is highlighted once more.
		if (cachedView != null) {
			refreshToolIcons();
			ViewGroup rootWindow = (ViewGroup) findViewById(R.id.root_window);
			rootWindow.removeView(cachedView);
			setToolboxVisibility(View.GONE);
			selectToolButton(currentToolId);
			cachedView = null;
		}
	}

	/**
	 * show/hide Toolbox
	 *
	 * @param visibility View.VISIBLE or View.GONE
	 */
	private void setToolboxVisibility(int visibility) {
		// The toolbox is brought to front on every call, so it stays above the overlay.
		View toolboxRelative = findViewById(R.id.toolbox_relative);
		toolboxRelative.setVisibility(visibility);
		toolboxRelative.bringToFront();
	}

	public void spOnOpenToolbox(View view) {
		refreshToolIcons();
		selectToolButton(R.id.toolbox_button);
		// The overlay is added first, so the toolbox, brought to front afterwards, sits above it.
		ViewGroup rootWindow = (ViewGroup) findViewById(R.id.root_window);
		cachedView = new TouchForwardingView(this, rootWindow.getWidth(), rootWindow.getHeight());
		rootWindow.addView(cachedView);
		cachedView.bringToFront();
		setToolboxVisibility(View.VISIBLE);
	}

	/**
	 * Refreshes the slide selector text and the timer.
	 */
	@Override
	public final void endEditing() {
		onProjectTimeChanged();
	}

	/**
	 * A batch operation starts with the hand tool selected.
	 */
	@Override
	public final void prepareForBatch() {
		selectHandTool();
	}

	/**
	 * Clicks the hand tool with sound effects off for that one click.
	 */
	public final void selectHandTool() {
		View btn = findViewById(R.id.hand_tool_button);
		if (btn != null) {
			btn.setSoundEffectsEnabled(false);
			btn.performClick();
			btn.setSoundEffectsEnabled(true);
		}
	}

	/**
	 * Clicks the hand tool only when it is not already the project's tool.
	 */
	public final void selectHandToolIfNeeded() {
		if(project != null) {
			if(project.getCurrentTool() != ToolType.HandTool)
			{
				selectHandTool();
			}
		}
	}

	/**
	 * Only tablets have outlined color buttons; their outlines show while the shape tool is
	 * active.
	 */
	@Override
	public final void setShapeToolActive(boolean enabled) {
		if( DeviceUtils.isTablet()) {
			View button = null;
			button = findViewById(R.id.color1_button);
			((ColorPickerButton) button).setOutlineVisible(enabled);
			button = findViewById(R.id.color2_button);
			((ColorPickerButton) button).setOutlineVisible(enabled);
			button = findViewById(R.id.color3_button);
			((ColorPickerButton) button).setOutlineVisible(enabled);
		}
	}

	/**
	 * Unchecks record and shows the pause state.
	 */
	@Override
	public final void onStopPressed() {
		CustomRadioButton recordButton = (CustomRadioButton) findViewById(R.id.record_button);
		if (recordButton != null) {
			recordButton.setChecked(false);
		}
		playbackButtons.setState(PlaybackAction.Pause);
	}

	public void forwardToEnd(View view) {
		// Not available while recording. The project and the timeline both move to the recorded
		// length, then the hand tool is selected.
		if (!project.isSlideRecording()) {
			long slideRecLength = project.getSlideRecordedLength();

			project.setSlideTime(slideRecLength);
			timelineTool.seekTo(slideRecLength);
			playbackButtons.setState(PlaybackAction.Pause);
			selectHandTool();
		}
	}

	public void rewindToBeginning(View view) {
		if (!project.isSlideRecording()) {
			// Not available while recording. The project and the timeline go back to time 0.
			project.setSlideTime(0L);
			project.finishSlide();
			timelineTool.seekTo(0L);
			selectHandTool();
		}
	}

	public final void updateTimerDisplay(long ms) {
		String msg = null;
		// The timecode is formatted the same way on both devices. Phones then drop everything up
		// to and including the first colon, so a value like 00:01:23 is shown as 01:23.
		if( DeviceUtils.isTablet()) {
			msg = TimeFormat.formatTimecode(ms);
		} else { // smartphone
			msg = TimeFormat.formatTimecode(ms);
			msg = msg.substring(msg.indexOf(":")+1 /* remove hr */);
		}
		TextView tv = (TextView) findViewById(R.id.timer_button);
		if (tv != null) {
			if( msg != null) {
				tv.setText(msg);
			}
		}
		// The timeline position moves only while it is open and something has been recorded.
		if (timelineTool.isOpen()
				&& project.getSlideRecordedLength() > 0) {
			timelineTool.setPosition(ms);
		}
	}

	/**
	 * Any stop of playback shows the pause state.
	 */
	@Override
	public final void onPlaybackStopped() {
		playbackButtons.setState(PlaybackAction.Pause);
	}

	/**
	 * Add New Slide
	 *
	 * @param view
	 */
	public void buttonActionAddNewSlide(View view) {
		// Adding a slide is left to the navigator's deferred action.
		projectSession.runDeferredAction();
	}

	/**
	 * Go to the next slide
	 *
	 * @param view
	 */
	public void buttonActionNextSlide(View view) {
		SlideNavigator navigator = projectSession;
		ProjectService projectService = CoreServices.getInstance().getProjectService();
		Preconditions.checkNotNull(projectService, "projectService is null");
		if (!projectService.isBusy()) {
			// Ignored while the project is busy. From index 2 of 5 slides it goes to 3. At the
			// last index, 4, the next index 5 is not below 5, so nothing happens.
			int nextSlide = projectService.getCurrentSlideIndex().intValue() + 1;
			if (nextSlide < projectService.getSlideCount().intValue()) {
				navigator.goToSlide(nextSlide);
			}
		}
	}

	public void buttonActionPreviousSlide(View view) {
		SlideNavigator local = this.projectSession;
		ProjectService projectService = CoreServices.getInstance().getProjectService();
		Preconditions.checkNotNull(projectService, "projectService is null");
		if (!projectService.isBusy()) {
			// At index 0 the previous index is -1, so nothing happens.
			int previousIndex = projectService.getCurrentSlideIndex().intValue() - 1;
			if (previousIndex >= 0) {
				local.goToSlide(previousIndex);
			}
		}
	}

	public final void onProjectTimeChanged(){
		project.updateSlideSelectorText();
		// The current time passes through an int cast, which drops any fraction before the timer
		// is updated.
		updateTimerDisplay((long)(int)project.getCurrentTime());
	}

	public final void setTouchesDisabled(boolean disabled){
		View disableView = (View) findViewById( R.id.disable_touches_view );
		if(disableView != null ){
			// Disabling shows the blocking view and brings it to front. Enabling makes it
			// INVISIBLE rather than GONE. Calls that would not change the visibility do nothing.
			int visibility = disableView.getVisibility();
			if(disabled){
				if ( visibility == View.GONE || visibility == View.INVISIBLE ) {
					disableView.setVisibility(View.VISIBLE);
					disableView.bringToFront();
				}
			}
			else if ( visibility == View.VISIBLE ) {
				disableView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Locking the controls selects the hand tool.
	 */
	@Override
	public final void lockControls() {
		selectHandTool();
	}

	/**
	 * Phone inspector entry, ignored on a locked slide. The project switches before the icon is
	 * highlighted.
	 */
	public void spOnInspectorTool(View view) {
		if (!project.isSlideLocked()) {
			removeToolboxOverlay();
			arrangeTool(view);
			refreshToolIcons();
			selectToolButton(view.getId());
		}
	}

	public void arrangeTool(View view) {
		// On a tablet, a second tap while the inspector is active returns to the hand tool.
		if (project.getCurrentTool().equals(ToolType.InspectorTool) && DeviceUtils.isTablet()) {
			if ( DeviceUtils.isTablet() ) {
				findViewById(R.id.hand_tool_button).performClick();
			}
		} else if (!project.getCurrentSlide().isPlaying()) {
			// Not available during playback. Phones record popup_inspector_watch, so a rotation
			// clicks the hand tool.
			eraserButtons.setMode(ToolMode.Select);
			project.showInspectorTool();
			if ( DeviceUtils.isTablet() ) {
				setVertToolbarButtonChecked(view);
			} else {
				currentPopupLayout = R.layout.popup_inspector_watch;
			}
		}
	}

	/**
	 * Tablet insert-object popup, not available during playback.
	 */
	public void insertPuppet(View view) {
		if (!project.getCurrentSlide().isPlaying()) {
			// Switches to the hand tool unless the tapped button is already the checked one.
			if(activeToolButton.getId() != view.getId() ) {
				selectHandTool();
			}
			eraserButtons.setMode(ToolMode.Select);
			TabletInsertObjectPopup.refresh();
			TabletInsertObjectPopup menu = TabletInsertObjectPopup.getInstance(this);
			menu.setDismissListener(new EmptyCallback(this));
			menu.show(true);
			ViewTreeHelper.registerActors(menu);
			//If the device does not have a camera
			if ( !((Camera.getNumberOfCameras() > 0) )) {
				// Without any camera, the camera picture entry and its label are disabled and
				// dimmed.
				View insertPictureBtn = menu.getContentView().findViewById(R.id.insert_camera_picture_btn);
				if ( insertPictureBtn != null ) {
					insertPictureBtn.setEnabled(false);
					insertPictureBtn.setAlpha(.5f);
				}
				TextView insertPictureTextView = (TextView)menu.getContentView().findViewById(R.id.insert_camera_picture_textview);
				if ( insertPictureTextView != null ) {
					insertPictureTextView.setText(R.string.popup_insertobject_nPicture_no_access_text);
					insertPictureTextView.setEnabled(false);
					insertPictureTextView.setAlpha(.5f);
				}
			}
			ShadowedPopupLayout extendedMenu = (ShadowedPopupLayout) menu.getContentView();
			if ( UiUtils.hasNavigationBar() ) {
				// The y offset centers the arrow on the button. A top of 300, an arrow head
				// position of 60 and a button height of 80 give 300 - (60 - 40) = 280.
				menu.showAt(view, -1,
						findViewById(R.id.vertical_toolbar_layout).getRight(),
						view.getTop() - (extendedMenu.getArrowHeadPosition() - view.getHeight()/2), false);
			} else {
				menu.showAt(view, -1, findViewById(R.id.vertical_toolbar_layout).getRight(),
						view.getTop() - (extendedMenu.getArrowHeadPosition() - view.getHeight()/2), true);
			}
			new InsertObjectPopupBinder(PopupEventDispatcher.getInstance(),this);
			setVertToolbarButtonChecked(view);
		}
	}

	/**
	 * Tablets check the active tool button. Phones reset to the hand tool and show the delete icon
	 * on current_tool.
	 */
	@Override
	public final void notifyLoaded() {
		if(DeviceUtils.isTablet()) {
			if ( activeToolButton != null ) {
				activeToolButton.setChecked(true);
			}
		} else {
			addImage(null);
			showDeleteToolIcon();
		}
	}

	/**
	 * Phone insert-object popup, not available on a locked slide.
	 */
	public void spOnInsertPuppet(View view) {
		if (!project.isSlideLocked()) {
			selectHandTool();
			// Locked to portrait while the popup is shown; the popup's dismiss listener is an
			// OrientationLockCallback.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			ArrowPopupWindow insertPopup = new ArrowPopupWindow(R.layout.popup_insert_object, this);
			getMcieInstance().hideVideoInsertViews(insertPopup.getContentView() );
			// Slide-out animator used when the popup closes.
			ObjectAnimator animation = ObjectAnimator.ofFloat(insertPopup.getContentView().findViewById(R.id.root), View.TRANSLATION_X, ScreenLayout.screenBreadth).setDuration(300);
			insertPopup.showWithAnimator(true, animation);
			insertPopup.setDismissListener(new OrientationLockCallback(this));
			View contentView = insertPopup.getContentView();
			PopupEventDispatcher.getInstance();
			com.obvotix.smartphones.texttool.InsertObjectPopup popup = new com.obvotix.smartphones.texttool.InsertObjectPopup( contentView, this );
			popup.setListener(new MainInsertListener(this, insertPopup));
			int tintColor = this.getResources().getInteger(R.integer.wi_grey_blur_alpha);
			int scaleColor = this.getResources().getColor(R.color.wi_insert_object_blur_color);
			// Blurred background, then the content slides in from the right over 300 ms.
			BlurHelper.applyBlurOnRoot(this, insertPopup.getContentView().findViewById(R.id.root), scaleColor, tintColor);
			ObjectAnimator rootAnimation = ObjectAnimator.ofFloat(insertPopup.getContentView().findViewById(R.id.root), View.TRANSLATION_X, ScreenLayout.screenBreadth,0).setDuration(300);
			rootAnimation.start();
			// The toolbox overlay is removed before the popup is placed.
			removeToolboxOverlay();
			if (UiUtils.hasNavigationBar()) {
				insertPopup.showAt(view, 112, 0, 0, false);
			} else {
				insertPopup.showAt(view, 0, 0, 0, true);
			}
		}
	}

	/**
	 * Phone slide sorter, with the same blur and slide pattern as the insert popup.
	 */
	public void spOnSlideSorter(View view) {
		if(DeviceUtils.isTablet()) {
			((ImageView) findViewById(R.id.imgvSlideSorterBg)).setImageResource(R.drawable.slide_on);
		}
		projectSession.animateSlideTransition();
		com.obvotix.smartphones.texttool.SlideSorterPopup popup = new com.obvotix.smartphones.texttool.SlideSorterPopup(this, (byte) 0);
		// popupRef and currentPopupLayout let onConfigurationChanged rebuild the sorter after a
		// rotation.
		popupRef = new WeakReference<Object>(popup);
		currentPopupLayout = R.layout.popup_slidesorter;
		popup.getContentView().
				findViewById(R.id.llBackContainer).setOnClickListener(new ClickActionListener(this, popup));
		popup.setDismissListener(new MainActivityRefresher(this));
		popup.setListener(new ActionDoneListener(this, popup));
		int tintColor = this.getResources().getInteger(R.integer.wi_grey_blur_alpha);
		int scaleColor = this.getResources().getColor(R.color.wi_insert_object_blur_color);
		BlurHelper.applyBlurAndInvalidate(this, popup.getContentView(), scaleColor,tintColor);
		ObjectAnimator animation;
		if ( DeviceUtils.isPortrait() ) {
			animation = ObjectAnimator.ofFloat(popup.getContentView(),
					View.TRANSLATION_X, 0, ScreenLayout.screenBreadth).setDuration(300);
		} else {
			animation = ObjectAnimator.ofFloat(popup.getContentView(),
					View.TRANSLATION_X, 0, ScreenLayout.screenBreadth).setDuration(300);
		}
		popup.showWithAnimator(true, animation);
		// Portrait and landscape pass different gravity values to showAt; the slide-in lasts 200
		// ms in portrait and 300 ms in landscape.
		if ( DeviceUtils.isPortrait() ) {
			popup.showAt(view, 112, 0, 0);
			ObjectAnimator rootAnimation = ObjectAnimator.ofFloat(popup.getContentView(), View.TRANSLATION_X, ScreenLayout.screenBreadth, 0).setDuration(200);
			rootAnimation.start();
		} else {
			popup.showAt(view, 7, 0, 0);
			ObjectAnimator rootAnimation = ObjectAnimator.ofFloat(popup.getContentView(), View.TRANSLATION_X, ScreenLayout.screenBreadth,0).setDuration(300);
			rootAnimation.start();
		}
	}

	/**
	 * Phone insert menu for one kind of content, anchored on the insert button and sized to the
	 * screen breadth and short side.
	 */
	void showInsertObjectMenu(ContentKind insertContentKind) {
		InsertObjectPopup menu = new InsertObjectPopup(this,
				R.id.insert_object_button, ScreenLayout.screenBreadth,
				ScreenLayout.getShortSide(),0);
		menu.setChosenListener(new InsertPuppetListener(this));
		menu.setDismissListener(new OrientationLockCallback(this));
		// Slide-out animator handed to the menu for when it closes.
		ObjectAnimator slideIn = ObjectAnimator.ofFloat(menu.getContentView(), View.TRANSLATION_X, ScreenLayout.screenBreadth).setDuration(300);
		slideIn.start();
		menu.showWithAnimator(false, slideIn);
		menu.setSourceType(insertContentKind);
		AnimationQueue queue = new AnimationQueue();
		queue.runNext();
		int tintColor = this.getResources().getInteger(R.integer.wi_grey_blur_alpha);
		int scaleColor = this.getResources().getColor(R.color.wi_popup_full_screen_bg);
		BlurHelper.applyBlurAndInvalidate(this, menu.getContentView().findViewById(R.id.root), scaleColor, tintColor);
		if ( UiUtils.hasNavigationBar() ) {
			menu.showAt(findViewById(R.id.insert_object_button), 112, 0, 0, false);
		} else {
			menu.showAt(findViewById(R.id.insert_object_button), 0, 0, 0, true);
		}
		// The content slides in from the left over 300 ms.
		ObjectAnimator animation = ObjectAnimator.ofFloat(menu.getContentView(), View.TRANSLATION_X, -ScreenLayout.screenBreadth,0).setDuration(300);
		animation.start();
	}

	/**
	 * The timeline panel cannot be toggled while recording.
	 */
	public void onTimeLineButtonPressed(View view){	
        if(!project.isSlideRecording()){
        	timelineTool.togglePanel();
        }
    }

	public final void handleUiMessage(Message msg) {
		switch (msg.what) {
		// Save-and-finish hides the window, closes the save dialog, releases everything and ends
		// the activity.
		case MessageRouter.messageCodeSavedAndFinish:
		{
			setVisible(false);
			saveDialog.dismiss();
			saveDialog = null;
			releaseResources();
			finish();
		}
		break;
		// A failed save only closes the dialog.
		case MessageRouter.messageCodeSaveFailed:
		{
			if ( saveDialog != null ) {
				saveDialog.dismiss();
				saveDialog.cancel();
				saveDialog = null;
			}
		}
		break;
		// A finished save only closes the dialog.
		case MessageRouter.messageCodeSaved:
		{
			if ( saveDialog != null ) {
				saveDialog.dismiss();
				saveDialog = null;
			}
		}
		break;
		default:
			break;
		}
	}

	/**
	 * Starts the camera app with the output file set to a new image file, under request code 4101,
	 * which onActivityResult handles. When no file can be created, no intent is sent.
	 */
	void startCameraCapture() {
		Intent cameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		cameraImageFile = ProjectStorage.createImageFile();
		if (cameraImageFile != null) {
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImageFile));
			startActivityForResult(cameraIntent, 4101);
		}
	}

	/**
	 * Sets the same tablet long-click listeners as onCreate does.
	 */
	private void setupToolLongClicks() {
		View drawBtn = findViewById(R.id.draw_tool_button);
		View verticalToolbar = findViewById(R.id.vertical_toolbar_layout);

		if (drawBtn != null)
			drawBtn.setOnLongClickListener(new DrawToolLongClickListener(this, verticalToolbar));

		View presentationDrawBtn = findViewById(R.id.presentation_draw_tool_button);
		if (presentationDrawBtn != null)
			presentationDrawBtn
					.setOnLongClickListener(new PresentationDrawToolLongClickListener(this));

		View textView = findViewById(R.id.text_tool_button);
		if (textView != null)
			textView.setOnLongClickListener(new TextToolLongClickListener(this, verticalToolbar));

		View laserPointerBtn = findViewById(R.id.laser_pointer_button);
		if (laserPointerBtn != null)
			laserPointerBtn.setOnLongClickListener(new LaserToolLongClickListener(this, verticalToolbar));
		
		View presentationLaserPointerBtn = findViewById(R.id.presentation_laser_pointer_button);
		if (presentationLaserPointerBtn != null)
			presentationLaserPointerBtn.setOnLongClickListener(new PresentationLaserToolLongClickListener(this, verticalToolbar));

		View shapeBtn = findViewById(R.id.shape_tool_button);
		if (shapeBtn != null)
			shapeBtn.setOnLongClickListener(new ShapeToolLongClickListener(this, verticalToolbar));

		ImageButton color1Btn = (ImageButton) findViewById(R.id.color1_button);
		color1Btn.setOnLongClickListener(new ShapeColor1LongClickListener(this, color1Btn));

		ImageButton color2Btn = (ImageButton) findViewById(R.id.color2_button);
		color2Btn.setOnLongClickListener(new ShapeColor2LongClickListener(this, color2Btn));

		ImageButton color3Btn = (ImageButton) findViewById(R.id.color3_button);
		color3Btn.setOnLongClickListener(new ShapeColor3LongClickListener(this, color3Btn));

		View eraserBtn = findViewById(R.id.eraser_tool_button);
		if (eraserBtn != null)
			eraserBtn.setOnLongClickListener(new EraserToolLongClickListener(this, eraserBtn, verticalToolbar));
	}

	/**
	 * Sets the same starting tool state as onCreate: tablets track the hand button; phones track
	 * the toolbox, with the hand button id and DrawingTool as the starting tool.
	 */
	private void initToolbarButtons() {
		if ( DeviceUtils.isTablet() ) {
			activeToolButton = (CustomRadioButton) findViewById(R.id.hand_tool_button);
		} else {
			activeToolButton = (CustomRadioButton) findViewById(R.id.toolbox_button);
			currentToolId = R.id.hand_tool_button;
			currentTool = ToolType.DrawingTool;
		}
	}

	/**
	 * A missing view is ignored.
	 */
	private void setToolButtonCheckedById(int viewId) {
		View view = findViewById(viewId);
		if (view != null)
			setVertToolbarButtonChecked(view);
	}

	public void setVertToolbarButtonChecked(View view) {
		// Does nothing when the button is already the checked one or either side is null.
		if (activeToolButton == null || view == null || activeToolButton.getId() == view.getId())
			return;
		
		// The old button is unchecked first. Only the listed tool buttons become the new checked
		// button, so any other view leaves nothing checked.
		activeToolButton.setChecked(false);
		
		switch (view.getId()) {
		case R.id.hand_tool_button:
		case R.id.draw_tool_button:
		case R.id.shape_tool_button:
		case R.id.text_tool_button:
		case R.id.insert_object_button:
		case R.id.delete_tool_button:
		case R.id.eraser_tool_button:
		case R.id.laser_pointer_button:
		case R.id.arrange_tool_button:
		case R.id.zoom_tool_button:
		case R.id.presentation_draw_tool_button:
		case R.id.presentation_laser_pointer_button:
		case R.id.presentation_hand_tool_button:
			activeToolButton = (CustomRadioButton) view;
			activeToolButton.setChecked(true);
		}
	}

	/**
	 * Shows the Play state when playback starts.
	 */
	public final void onPlaybackStarted() {
		if (playbackButtons != null) {
			playbackButtons.setState(PlaybackAction.Play);
		}
	}

	/**
	 * Builds the same button groups as onCreate.
	 */
	private void initButtonGroups() {
		playbackButtons = new PlaybackStateMachine();
		eraserButtons = new ToolIconStateMachine();
		playbackButtons.registerActor(findViewById(R.id.pause_button));
		playbackButtons.registerActor(findViewById(R.id.play_button));
		eraserButtons.registerActor(findViewById(R.id.eraser_tool_button));
		eraserButtons.registerActor(findViewById(R.id.delete_tool_button));
	}

	@Override
	public final void exportToCameraRoll(String name) {
		// Phones lock to portrait and show the save dialog; onCompressionStarted closes it when
		// the progress view takes over.
		if (!DeviceUtils.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			saveDialog = new com.obvotix.gui.dialogs.SaveProjectDialog();
			saveDialog.show();
		}
		// Touches stay disabled until onCaptureFinished enables them again.
		setTouchesDisabled(true);
		// The movie export (a null name gets a generated movie name), as the camera roll wants.
		project.saveProjectAs(name);
		// False makes onCaptureFinished media-scan the movie instead of uploading it, and the
		// frame count starts again from 0.
		isNewProject = false;
		lastUpdateTime = 0;
	}

	/**
	 * Saves under the given name in the background with touches blocked; the frame count starts
	 * from 0.
	 */
	private void startSave(String name) {
		setTouchesDisabled(true);
		project.startSaveThread(name, false);
		isNewProject = false;
		lastUpdateTime = 0;
	}

	@Override
	public final void onExportStarted() {
		if (!DeviceUtils.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			saveDialog = new com.obvotix.gui.dialogs.SaveProjectDialog();
			saveDialog.show();
		}
		// The publish form has started the movie export (saveProjectAs) just before this call.
		isNewProject = true;
		// True makes onCaptureFinished pass the movie on to the YouTube upload.
		lastUpdateTime = 0;
	}

	/**
	 * Saves under the project's own name and marks the result for upload.
	 */
	private void startUnnamedSave() {
		project.startSaveThread(project.getProjectName(), false);
		isNewProject = true;
		lastUpdateTime = 0;
	}

	public final void onCompressionStarted() {
		if (!DeviceUtils.isTablet() && saveDialog != null) {
			saveDialog.dismiss();
		}
		// On phones the save dialog is closed first, then the compression progress is shown.
		showCompressionProgress();
	}

	private void showCompressionProgress() {
		// Tablets use a CompressionDialog with hidden system bars. Phones use a portrait-locked
		// arrow popup that cannot be dismissed by touch, with a presenter bound to its content.
		if (DeviceUtils.isTablet()) {
			progressDialog = new CompressionDialog();
			progressDialog.show();
			UiUtils.hideSystemBars(progressDialog);
		} else {
			compressionDialog = new ArrowPopupWindow(R.layout.compression_dialog_box_layout, this);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			ViewTreeHelper.registerActors(compressionDialog);
			compressionDialog.setDismissListener(new MainActivityRefreshCallback(this));
			compressionDialog.setAutoDismiss(false);
			exportPresenter = new com.obvotix.smartphones.texttool.CompressionDialog(compressionDialog.getContentView(), this);
			if (UiUtils.hasNavigationBar()) {
				compressionDialog.showAt(findViewById(R.id.more_options_button), 112, 0, 0, false);
			} else {
				compressionDialog.showAt(findViewById(R.id.insert_object_button), 0, 0, 0);
			}
		}
		// Total work is the empty slides' frames plus the recorded length. For example, 3 empty
		// slides at 25 frames each plus 1200 recorded give 75 + 1200 = 1275.
		int emptySlideCount = project.getEmptySlideCount();
		AppSettings.getInstance(this);
		// Total amount of work: empty slides plus the recorded length
		long total = emptySlideCount * TimeFormat.toFrameCount((float) AppSettings.getEmptySlideCompressionTime())
				+ project.computeTotalRecordingLength();
		// The same total becomes the maximum on whichever progress view is shown.
		if (DeviceUtils.isTablet()) {
			progressDialog.setProgressMax(total);
		} else {
			exportPresenter.setMaxProgress(total);
		}
	}

	@Override
	public final void onFrameReady() {
		// One unit per frame, so the count ends at the total set in showCompressionProgress.
		this.lastUpdateTime++;
		if (DeviceUtils.isTablet()) {
			if (progressDialog != null)
				progressDialog.setProgress((int) lastUpdateTime);
		} else {
			if ( exportPresenter != null )
				exportPresenter.setProgress((int) lastUpdateTime);
		}

	}

	@Override
	public final void setProgress(long currentTime) {
		// currentTime is the time per remaining unit. With a total of 500, 200 units done and 40
		// per unit, the estimate is 300 * 40 = 12000 ms, shown as 00:00:12. A negative estimate is
		// clamped to 0.
		if (progressDialog != null || exportPresenter != null) {
			int emptySlideCount = project.getEmptySlideCount();
            AppSettings.getInstance(this);
            // Estimated time left: remaining work units times the time per unit
            long millis = (long) (((float) (long)(
					(emptySlideCount * TimeFormat.toFrameCount( (float) AppSettings.getEmptySlideCompressionTime())) + 
					((int) project.computeTotalRecordingLength()))
                            - lastUpdateTime) * currentTime);
			if (millis < 0) {
				millis = 0;
			}
			int ss = (int) (millis / 1000);
			long seconds =TimeUnit.SECONDS.toSeconds(ss) % 60;
			long minutes = TimeUnit.SECONDS.toMinutes(ss) % 60;
			long hours = TimeUnit.SECONDS.toHours(ss);
			// Hours are not wrapped: 3725 seconds is shown as 01:02:05.
			String time = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
			if (DeviceUtils.isTablet()) {
				progressDialog.setEstimatedTime(time);
			} else {
				exportPresenter.setTimeLeft(time);
			}
		}
	}

	/**
	 * Formats milliseconds as hh:mm:ss. For example, 3725000 gives 01:02:05.
	 */
	private static String formatTime(long currentTime) {
		int time = (int) (currentTime / 1000);
		long seconds = TimeUnit.SECONDS.toSeconds(time) % 60;
		long minutes = TimeUnit.SECONDS.toMinutes(time) % 60;
		long hours = TimeUnit.SECONDS.toHours(time);
		return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
	}

    public final void dismissAllDialogs() {
        // The project is closed first; its onCaptureFinished may have closed the progress already.
        project.closeProject();
        // Tablets close the progress dialog. Phones stop the hint timer and close the compression
        // popup with its animation. Both views are then set back to null.
        if (DeviceUtils.isTablet()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog.cancel();
                progressDialog = null;
            }
        } else if (compressionDialog != null) {
            exportPresenter.stopHintTimer();
            compressionDialog.dismissAnimated(null);
            exportPresenter = null;
            compressionDialog = null;
        }
    }

    @Override
    public final void onCaptureFinished() {
        // The phone popup is closed with its animation and both phone fields are cleared.
        if (compressionDialog != null) {
            // The movie is done: closing its progress is no cancel (MainActivityRefreshCallback).
            compressionDialog.setDismissListener(null);
            exportPresenter.stopHintTimer();
            compressionDialog.dismissAnimated(null);
            exportPresenter = null;
            compressionDialog = null;
        }

        // The tablet dialog is closed and cleared.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
            progressDialog = null;
        }

        // Exports for upload continue to YouTube. Others media-scan the exported file when it has
        // a name.
        if (isNewProject) {
            uploadToYouTube(null);
        } else {
            if (project.getPendingSlideName() != null) {
                MediaUtils.scanFile(project.getPendingSlideName());
            }
        }

        // Touches disabled when the export began are enabled again.
        setTouchesDisabled(false);
    }

    /**
     * Hands the stored YouTube refresh token to the project.
     *
     * @param view (unused)
     */
    public void uploadToYouTube(View view) {
        project.showSaveDialog();
        // The stored refresh token is handed to the project between showSaveDialog and
        // dismissDialog.
        String refreshToken = AppSettings.getInstance(this).getYoutubeRefreshToken();
        project.setSavedDescription(refreshToken);
        project.dismissDialog();
    }

    @Override
    public final void onTokenUpdated(String token) {
        // With a token, the upload dialog is built fresh and the project receives the token, the
        // video metadata and the file name. Without one, the OAuth activity starts under request
        // code 4096.
        if (token != null) {
            showUploadDialog();
            youtubeUploadDialog.resetProgress();
            project.setSavedTitle(token);
            VideoMetadata metadata = project.getDataListener();
            project.setDialogTexts(metadata.title, metadata.description, metadata.category, metadata.privacy);
            project.setDialogTitle(project.getPendingSlideName());
            project.resetDialog();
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
        // Each request code belongs to one caller: 4096 is the YouTube login, 4098 the Drive
        // account choice, 4099 the Drive connection retry, 4101 the camera and 4102 the image
        // editor.
        if (requestCode == 4096) {
            if (resultCode == RESULT_OK) {
                // The tokens are read from the extra key
                // "com.obvotix.youtube.OAuthActivity.EXTRA_TOKENS".
                OAuthToken tokens =
                        (OAuthToken) data.getSerializableExtra("com.obvotix.youtube.OAuthActivity.EXTRA_TOKENS");
                // A successful login stores the refresh token and the logged-in flag, then starts
                // the upload just as onTokenUpdated does.
                String accessToken = tokens.getAccessToken();
                String refreshToken = tokens.getRefreshToken();
                showUploadDialog();
                youtubeUploadDialog.resetProgress();
                project.setSavedTitle(accessToken);
                project.setSavedDescription(refreshToken);
                AppSettings.getInstance(this).setYoutubeRefreshToken(refreshToken);
                AppSettings.getInstance(this).setYoutubeLoggedIn(true);
                VideoMetadata metadata = project.getDataListener();
                project.setDialogTexts(metadata.title, metadata.description, metadata.category, metadata.privacy);
                project.setDialogTitle(project.getPendingSlideName());
                project.resetDialog();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled login closes the dialog, shows an error and media-scans the pending
                // movie file.
                hideUploadDialog();
                Toast.makeText(this, getResources().getString(R.string.youtube_authentication_error_message), Toast.LENGTH_LONG).show();
                if (project.getDataListener() != null) {
                    AppSettings.getInstance(this).isSaveToGallery();
                }
                MediaUtils.scanFile(project.getPendingSlideName());
            } else if (resultCode == 1) {
                // Result code 1 only media-scans the pending file.
                MediaUtils.scanFile(project.getPendingSlideName());
            }
        } else if (requestCode == 4098) {
            // A chosen account is stored, marked as logged in and connected.
            if (resultCode == RESULT_OK && data != null
                    && data.getExtras() != null) {
                String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                if (accountName != null) {
                    AppSettings.getInstance(this).setGoogleDriveAccountName(accountName);
                    AppSettings.getInstance(this).setGoogleDriveLoggedIn(true);
                    getDriveController().connect();
                }
            }

        } else if (requestCode == 4099) {
            // When the retry succeeds, Drive connects again; otherwise the account picker is shown
            // again under 4098.
            if (resultCode == RESULT_OK) {
                getDriveController().connect();
            } else {
                startActivityForResult(getDriveController().getIntent(), 4098);
            }
        } else if (requestCode == 4101) {
            // The image comes from the returned data URI when there is one, otherwise from the
            // file given to the camera. Either way it is broadcast for media scanning.
            if (resultCode == RESULT_OK) {
                Uri imageUri;
                Intent editIntent;
                String filename = null;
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
                    // The captured image goes to the editor, and its result comes back under 4102.
                    startActivityForResult(editIntent, 4102);
                }
            }
        } else if (requestCode == 4102) {
            if (resultCode == RESULT_OK) {
                // get resulting image info from intent
                NamedMatrix result = EditorActivity.readResult(data);

                // load bitmap
                Bitmap bmp = BitmapUtils.loadBitmap(result.getName());

                // create image puppet
                PuppetManager slideItem = CoreServices.getInstance().getSlideItem();
                // The edited bitmap becomes an image puppet, and the editor's matrix is split into
                // rotation and scale.
                PuppetInterface puppet = slideItem.addImagePuppet(bmp, result.getName());

                // decompose matrix, set rotation and scale
                Matrix matrix = result.getMatrix();
                puppet.setRotation(MatrixUtils.getRotation(matrix));
                puppet.setScaleX(MatrixUtils.getScaleX(matrix));
                puppet.setScaleY(MatrixUtils.getScaleY(matrix));

                // center the puppet in the visible area of the slide
                View view = puppet.getView();
                Matrix puppetMatrix = puppet.getMatrix();
                float left = 0;

                // The four view corners are mapped through the puppet matrix to get its bounding
                // box. With mapped x values from 100 to 300, the box center is 100 + 200 / 2 =
                // 200. Here centerX holds the minimum x and left holds the center.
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


                // The slide width is halved in integer math before the cast. A width of 1000 and a
                // center of 200 give dx = 300, added to the existing translation. Without a view
                // or matrix the center stays 0 and dx is half the width.
                float dx = (float) (CoreServices.getInstance().getSlideItem()
                        .getSlideLayout().getWidth() / 2) - left;
                puppet.setTranslationX(dx + puppet.getTranslationX());

                // The view and matrix are read again after the horizontal move, so the vertical
                // box reflects it.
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

                    // Same bounding-box step on y: mapped y values from 50 to 250 give a center of
                    // 150; a slide height of 700 gives dy = 350 - 150 = 200.
                    centerY = point.y;
                    centerY = Math.min(centerY, point2.y);
                    centerY = Math.min(centerY, point3.y);
                    centerY = Math.min(centerY, point4.y);

                    float bottom = point.y;
                    bottom = Math.max(bottom, point2.y);
                    bottom = Math.max(bottom, point3.y);
                    bottom = Math.max(bottom, point4.y);

                    float h = Math.abs(bottom - centerY) / 2;
                    centerY += h;
                }
                slideItem = CoreServices.getInstance().getSlideItem();
                float dy = (float) (slideItem.getSlideLayout()
                        .getHeight() / 2) - centerY;
                puppet.setTranslationY(dy + puppet.getTranslationY());
                // Temporary files and the camera file are deleted once the puppet is placed.
                com.obvotix.core.project.loader.ProjectStorage.clearTemporaryFiles();
                if (cameraImageFile != null && cameraImageFile.exists()) {
                    cameraImageFile.delete();
                }
            }
        }
    }

    /**
     * Places an edited image on the slide with the same rotation, scale and centering steps as the
     * 4102 result, without the clean-up.
     */
    private static void applyEditedImage(Intent data) {
        float centerY;
        float centerX;
        // get resulting image info from intent
        NamedMatrix result = EditorActivity.readResult(data);

        // load bitmap
        Bitmap bmp = BitmapUtils.loadBitmap(result.getName());

        // create image puppet
        PuppetInterface puppet =
                CoreServices.getInstance().getSlideItem().addImagePuppet(bmp, result.getName());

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
                .getSlideItem().getSlideLayout().getWidth() / 2) - left;

        puppet.setTranslationX(dx + puppet.getTranslationX());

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
                .getSlideItem().getSlideLayout().getHeight() / 2) - centerY;

        puppet.setTranslationY(dy + puppet.getTranslationY());
    }

    /**
     * Deletes the temporary project files and the camera image, if it exists.
     */
    private void deleteTempImage() {
        com.obvotix.core.project.loader.ProjectStorage.clearTemporaryFiles();
        if (cameraImageFile != null && cameraImageFile.exists()) {
            cameraImageFile.delete();
        }
    }

    /**
     * Releases everything before finishing, as the close paths do.
     */
    public final void onFinishRequested() {
        releaseResources();
        finish();
    }

    /**
     * Reads the login tokens from the result intent and starts the upload, the same steps as the
     * 4096 success branch.
     */
    private void handleYoutubeTokens(Intent data) {
        OAuthToken tokens =
                (OAuthToken) data.getSerializableExtra("com.obvotix.youtube.OAuthActivity.EXTRA_TOKENS");
        String accessToken = tokens.getAccessToken();
        String refreshToken = tokens.getRefreshToken();

        showUploadDialog();
        youtubeUploadDialog.resetProgress();
        project.setSavedTitle(accessToken);
        project.setSavedDescription(refreshToken);
        AppSettings.getInstance(this).setYoutubeRefreshToken(refreshToken);
        AppSettings.getInstance(this).setYoutubeLoggedIn(true);

        VideoMetadata metadata = project.getDataListener();
        project.setDialogTexts(metadata.title, metadata.description, metadata.category, metadata.privacy);
        project.setDialogTitle(project.getPendingSlideName());
        project.resetDialog();
    }

    private void showUploadDialog() {
        // Any older dialog is closed first. The no-argument constructor is used on tablets, the
        // byte one on phones.
        if (youtubeUploadDialog != null) {
            youtubeUploadDialog.dismiss();
            youtubeUploadDialog.cancel();
            youtubeUploadDialog = null;
        }
        if (DeviceUtils.isTablet()) {
            youtubeUploadDialog = new YoutubeUploadDialog();
        } else {
            youtubeUploadDialog = new YoutubeUploadDialog((byte) 0);
        }
        youtubeUploadDialog.show();
    }

    @Override
    public final void hideUploadDialog() {
        // The project's dialog state is reset even when no upload dialog is showing.
        project.resetDialog();
        if (youtubeUploadDialog != null) {
            youtubeUploadDialog.dismiss();
            youtubeUploadDialog.cancel();
            youtubeUploadDialog = null;
        }
    }

    /**
     * Ignored when no upload dialog exists.
     */
    @Override
    public final void onProgress(int i) {
        if (youtubeUploadDialog != null) {
            youtubeUploadDialog.setProgress(i);
        }
    }

    @Override
    public final void onUploadComplete() {
        // With save-to-gallery off, the uploaded movie file is deleted; with it on, the file is
        // only scanned.
        if (!AppSettings.getInstance(this).isSaveToGallery()) {
            FileUtils.deleteFile(project.getPendingSlideName());

        } else {
            MediaUtils.scanFile(project.getPendingSlideName());
        }
        // The dialog closes after the file has been handled.
        hideUploadDialog();
    }

    @Override
    public final void onError(String text) {
        // show error and cancel
        MediaUtils.scanFile(project.getPendingSlideName());
        for (int i = 0; i < 2; ++i) {
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }
        // The dialog is closed after the message.
        hideUploadDialog();
    }

    /**
     * Resets the upload dialog's progress; it assumes the dialog exists.
     */
    private void resetUploadProgress() {
        youtubeUploadDialog.resetProgress();
    }

    @Override
    public final void onImportStarted(String pdfFileName) {
        // The timeline is set to state 4 and redrawn before the import begins.
        if (timelineTool != null) {
            timelineTool.setState(4);
            timelineTool.refresh();
        }

        // Preparation
        int pages = project.initPdfImport(pdfFileName);

        // Nothing more happens when initPdfImport reports no pages.
        if (pages > 0) {
            if (!DeviceUtils.isTablet()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            // A recording slide saves its thumbnail. A locked slide that is not recording has
            // recording stopped.
            if (project.isSlideRecording()) {
                project.saveCurrentSlideThumbnail();
            } else if (project.isSlideLocked()) {
                project.stopSlideRecording();
            }

            // Show the import progress dialog
            if (pdfImportDialog != null) {
                // Any older import dialog is closed before a new one is built for the device type.
                pdfImportDialog.dismiss();
                pdfImportDialog.cancel();
                pdfImportDialog = null;
            }
            if (DeviceUtils.isTablet()) {
                pdfImportDialog = new PdfImportDialog();
            } else {
                pdfImportDialog = new PdfImportDialog((byte) 0);
            }
            // The dialog is made non-focusable before it is shown and immersive after, so the
            // system bars stay hidden.
            UiUtils.setDialogNotFocusable(pdfImportDialog);
            pdfImportDialog.show();
            UiUtils.setDialogImmersive(pdfImportDialog);
            if (pdfImportDialog != null) {
                // The maximum is pages - 1, so 10 pages give a maximum of 9. Phones reset the
                // orientation when the dialog is dismissed.
                pdfImportDialog.setMaxProgress(pages - 1);
                if (!DeviceUtils.isTablet()) {
                    pdfImportDialog.setOnDismissListener(new OrientationResetOnDismissListener(this));
                }
            }

            // The import starts only after the dialog is ready to receive page progress.
            project.startPdfImport();
        }
    }

    @Override
    public final void onPDFPageImported(int progress) {
        if (pdfImportDialog != null) {
            pdfImportDialog.setProgress(progress);
        }
    }

    /**
     * The dialog closes, the view is refreshed on the UI thread, and the project is opened again
     * through the handler.
     */
    @Override
    public final void onPDFImportFinished() {
        hideImportDialog();
        refreshOnUiThread();
        getMcieInstance().openProject(project);
    }

    /**
     * Same steps as a finished import, plus an error toast.
     */
    @Override
    public final void onPDFImportFailed() {
        hideImportDialog();
        refreshOnUiThread();
        Toast.makeText(this, getResources()
                .getString(R.string.pdf_import_error_message), Toast.LENGTH_SHORT).show();
        getMcieInstance().openProject(project);
    }

    @Override
    public final void cancelImport() {
        // The import is cancelled before the dialog closes and the project is opened again.
        project.cancelPdfImport();
        hideImportDialog();
        refreshOnUiThread();
        getMcieInstance().openProject(project);
    }

    private void showImportDialog() {
        // Used by onRestart for a paused import. No maximum progress is set here.
        if (pdfImportDialog != null) {
            pdfImportDialog.dismiss();
            pdfImportDialog.cancel();
            pdfImportDialog = null;
        }
        if (DeviceUtils.isTablet()) {
            pdfImportDialog = new PdfImportDialog();
        } else {
            pdfImportDialog = new PdfImportDialog((byte) 0);
        }
        UiUtils.setDialogNotFocusable(pdfImportDialog);
        pdfImportDialog.show();

        UiUtils.setDialogImmersive(pdfImportDialog);
    }

    /**
     * Closes and clears the dialog if there is one.
     */
    private void hideImportDialog() {
        if (pdfImportDialog != null) {
            pdfImportDialog.dismiss();
            pdfImportDialog.cancel();
            pdfImportDialog = null;
        }
    }

    public void setExportMovieButtonPressed(View v) {
        // Ignored while another arrow popup tracked in activePopupRef is alive.
        if (activePopupRef == null || activePopupRef.get() == null) {
            // create arrow popup
            ArrowPopupWindow popup = new ArrowPopupWindow(R.layout.popup_movie_upload, this);
            popup.setAnimation(R.style.Animations_PopUpMenu_Center);
            popup.setHoldOpen(true);
            ViewTreeHelper.registerActors(popup);
            // calculate layout metrics
            View toolOptions = findViewById(R.id.vertical_toolbar_layout);
            View innerToolbar = findViewById(R.id.export_home_radiogroup);
            // The button's center x is the left toolbar width plus the radio group's left plus the
            // button's left, plus half its width. For example, 80 + 300 + 100 + 30 = 510.
            int toolbar_width = toolOptions.getWidth();
            int left = innerToolbar.getLeft();
            left += toolbar_width;
            left += v.getLeft();

            int centerX = left + v.getWidth() / 2;

            ShadowedPopupLayout content = (ShadowedPopupLayout) popup.getContentView();

            int offset;

            if (UiUtils.hasNavigationBar()) {
                // The arrow head and shadow radius are subtracted so the arrow points at that
                // center.
                offset = centerX - (content.getArrowHeadPosition() + getResources()
                        .getDimensionPixelSize(R.dimen.popup_shadow_radius));
                popup.showAt(v, Gravity.BOTTOM | Gravity.START,
                        offset,
                        findViewById(R.id.horizontal_toolbar_layout)
                                .getHeight(), false);
            } else {
                offset = centerX - (content.getArrowHeadPosition() + getResources()
                        .getDimensionPixelSize(R.dimen.popup_shadow_radius));
                popup.showAt(v, Gravity.BOTTOM | Gravity.START,
                        offset,
                        findViewById(R.id.horizontal_toolbar_layout)
                                .getHeight(), true);
            }

            // Becomes the active popup, and ToolStateCallback runs when it is dismissed.
            setCurrentPopup(popup);
            popup.setDismissListener(new ToolStateCallback(this));
            new ExportMenuExecutor(PopupEventDispatcher.getInstance(),
                    this);
        }
    }

    private static void doNothing() {
    }

    /**
     * Unchecks every export button, if the group exists.
     */
    public final void clearExportSelection() {
        RadioGroup group = (RadioGroup) findViewById(R.id.export_home_radiogroup);
        if (group != null) {
            group.clearCheck();
        }
    }

    @Override
    public final void setLoadThread(Thread worker) {
        // Kept so that cancelSave can interrupt it.
        workerThread = worker;

        // Tablets show the dialog as built. Phones lock to portrait and unlock again when the
        // dialog is dismissed.
        if (DeviceUtils.isTablet()) {
            saveDialog = new com.obvotix.gui.dialogs.SaveProjectDialog();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            saveDialog = new com.obvotix.gui.dialogs.SaveProjectDialog((byte) 0);
            saveDialog.setOnDismissListener(new OrientationUnlockOnDismissListener(this));
        }
        saveDialog.show();
    }

    @Override
    public final void cancelSave() {
        // Interrupts the worker and flags the zip archiver as cancelled; setLoadThread must have
        // run first.
        workerThread.interrupt();
        FileArchiver.setZipCancelled(true);
    }

    public final DriveController getDriveController() {
        // Built on first use and reused until releaseResources resets it.
        if (driveController == null) {
            driveController = new GoogleDriveManager();
        }
        return driveController;
    }

    /**
     * Drops the Drive controller so that the next getDriveController builds a new one.
     */
    private void clearMovieExporter() {
        driveController = null;
    }

    @Override
    public final void setLoading(boolean isLoading) {
        // Tablets show or hide the general progress bar.
        if (DeviceUtils.isTablet()) {

            ProgressBar progressBar =
                    (ProgressBar) findViewById(R.id.generalPurposeProgressbar);
            if (isLoading) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }

        } else {

            // On phones a save dialog without a cancel button stands in for the progress bar.
            // Hiding only dismisses it and leaves saveDialog set.
            if (isLoading) {
                saveDialog = new com.obvotix.gui.dialogs.SaveProjectDialog();
                saveDialog.show();
                saveDialog.hideCancelButton();
            } else {
                if (saveDialog != null) {
                    saveDialog.dismiss();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // CoreServices is bound again on every resume, after any other screen may have changed it.
        registerListeners();

        UiUtils.enterFullscreen(this);

        // Routes messages back to this activity.
        MessageRouter.getInstance().setMainActivity(this);
        MessageRouter.getInstance().setHomeProjectContainerActivity(null);

        // Finishes a Dropbox login that succeeded while the app was away and runs the completion
        // callback. An IllegalStateException from finishAuth is ignored and the callback is then
        // skipped.
        DropboxSession dropboxSession = DropboxSession.getInstance(this);

        if (dropboxSession != null && Boolean.valueOf(com.dropbox.client2.android.AndroidAuthSession.authenticationSuccessful())
                && !dropboxSession.syncLinkState()) {
            try {
                dropboxSession.finishAuth();
                if (completionCallback != null) {
                    completionCallback.onCompleted();
                }
            } catch (IllegalStateException e) {
                // Do nothing
            }
        }

        // An arrow popup that is still alive is redrawn.
        if (activePopupRef != null) {
            ArrowPopupWindow popup = activePopupRef.get();
            if (popup != null) {
                View contentView = popup.getContentView();
                contentView.invalidate();
            }
        }

        PuppetManager slideItem = CoreServices.getInstance().getSlideItem();

        boolean deferredTasks = false;

        // When the slide has a drawing puppet rendered through OpenGL, the deferred work waits for
        // the puppet loader; otherwise it runs at once.
        if (slideItem != null && slideItem.getPuppetsOfType(DrawingPuppet2.class).size() > 0) {
            if (slideItem.findOpenGLPuppet() != null) {
                deferredTasks = true;
            }
        }

        Runnable runnable = new MainActivityDeferredRunnable(this);

        if (deferredTasks) {
            ProjectOpener.getInstance().getPuppetLoader().getLoader().runAfterLoad(runnable);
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
        if (slideItem != null && slideItem.getPuppetsOfType(DrawingPuppet2.class).size() > 0) {
            if (slideItem.findOpenGLPuppet() != null) {
                deferredTasks = true;
            }
        }

        Runnable runnable = new MainActivityDeferredRunnable(this);
        if (deferredTasks) {
            ProjectOpener.getInstance().getPuppetLoader().getLoader().runAfterLoad(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Same Dropbox completion step as onResume.
     */
    private void syncDropboxIfLinked() {
        DropboxSession dropboxSession = DropboxSession.getInstance(this);

        if (dropboxSession != null && Boolean.valueOf(com.dropbox.client2.android.AndroidAuthSession.authenticationSuccessful())
                && !dropboxSession.syncLinkState()) {
            try {
                dropboxSession.finishAuth();
                if (completionCallback != null) {
                    completionCallback.onCompleted();
                }
            } catch (IllegalStateException e) {
                // Do nothing
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void setupToolListeners() {
        // Measures and sizes the phone controls, then wires the current tool, toolbox and hand
        // buttons as onCreate does.
        initLayoutMetrics(this);
        sizeAllControls(this);

        this.currentToolButton = (ImageButton) this
                .findViewById(R.id.current_tool);
        this.currentToolButton.setOnClickListener(this);
        this.currentToolButton.setOnTouchListener(new ToolPropertiesSwipeListener(
                this));

        this.findViewById(R.id.toolbox_button).setOnTouchListener(
                new ToolboxSwipeListener(this));
        this.findViewById(R.id.hand_tool_button).setOnTouchListener(
                new HandToolSwipeListener(this));
    }

    final void refreshToolIcons() {
        // Every toolbar button goes back to the plain background and its inactive icon before one
        // is highlighted again.
        int backgroundColor = this.getResources().getColor(
                R.color.wi_btn_color);

        ((ImageButton) this.findViewById(R.id.current_tool))
                .setBackgroundColor(backgroundColor);

        ImageButton handButton = ((ImageButton) this
                .findViewById(R.id.hand_tool_button));
        handButton.setBackgroundColor(backgroundColor);
        handButton.setImageBitmap(BitmapFactory.decodeResource(
                this.getResources(), R.drawable.wi_hand));

        ImageButton zoomButton = ((ImageButton) this
                .findViewById(R.id.zoom_tool_button));
        zoomButton.setBackgroundColor(backgroundColor);
        zoomButton.setImageBitmap(BitmapFactory.decodeResource(
                this.getResources(), R.drawable.wi_zoom));

        ImageButton toolboxButton = ((ImageButton) this
                .findViewById(R.id.toolbox_button));
        toolboxButton.setBackgroundColor(backgroundColor);
        toolboxButton.setImageBitmap(BitmapFactory.decodeResource(
                this.getResources(), R.drawable.wi_toolbox));

        ImageButton drawButton = ((ImageButton) this
                .findViewById(R.id.draw_tool_button));
        drawButton.setBackgroundColor(backgroundColor);
        drawButton.setImageBitmap(BitmapFactory.decodeResource(
                this.getResources(), R.drawable.wi_draw));

        ImageButton currentToolButton = ((ImageButton) this
                .findViewById(R.id.current_tool));

        // The current tool icon is first chosen from currentToolId, then overridden by the
        // project's tool when a project is open. While drawing, the rubber icon is shown.
        if (currentToolId == R.id.text_tool_button) {
            currentToolButton.setImageBitmap(BitmapFactory.decodeResource(
                    this.getResources(), R.drawable.wi_text));
        } else if (currentToolId == R.id.eraser_tool_button) {
            currentToolButton.setImageBitmap(BitmapFactory.decodeResource(
                    this.getResources(), R.drawable.wi_rubber));
        }

        if (this.project != null) {
            switch (this.project.getCurrentTool()) {
                case TextTool:
                    currentToolButton.setImageBitmap(BitmapFactory
                            .decodeResource(this.getResources(),
                                    R.drawable.wi_text));
                    break;
                case DrawingTool:
                    currentToolButton.setImageBitmap(BitmapFactory
                            .decodeResource(this.getResources(),
                                    R.drawable.wi_rubber));
                    break;
                case ErasingTool:
                    currentToolButton.setImageBitmap(BitmapFactory
                            .decodeResource(this.getResources(),
                                    R.drawable.wi_rubber));
                    break;
                case ShapeTool:
                    currentToolButton.setImageBitmap(BitmapFactory
                            .decodeResource(this.getResources(),
                                    R.drawable.wi_shape));
                    break;
                case LaserTool:
                    currentToolButton.setImageBitmap(BitmapFactory
                            .decodeResource(this.getResources(),
                                    R.drawable.wi_laser));
                    break;
                case DeleteTool:
                    currentToolButton.setImageBitmap(BitmapFactory
                            .decodeResource(this.getResources(),
                                    R.drawable.wi_delete));
                    break;
                case InspectorTool:
                    currentToolButton.setImageBitmap(BitmapFactory
                            .decodeResource(this.getResources(),
                                    R.drawable.wi_inspector));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(final View v) {
        // Ignored on a locked slide while current_tool's left edge equals one tool width.
        if (this.project.isSlideLocked()
                && this.findViewById(R.id.current_tool).getLeft() == toolWidth)
            return;

        // The first switch runs only when the project's tool matches currentTool, meaning a second
        // tap on the same tool: it opens that tool's properties or restores an earlier tool.
        if (this.project.getCurrentTool() == currentTool) {
            switch (project.getCurrentTool()) {
                // The buttons are moved back first, then OpenTextToolTask opens the text popup.
                case TextTool: {
                    animateDrawButtonReveal(new OpenTextToolTask(this, v));
                    break;
                }
                case DrawingTool: {
                    break;
                }
                case DeleteTool: {
                    break;
                }
                // Builds the rubber properties popup unless it is already open, the same popup as
                // showRubberPopup.
                case ErasingTool: {
                    if (this.project.isSlideLocked())
                        return;

                    refreshToolIcons();

                    if (currentPopupLayout != R.layout.popup_rubber_properties) {
                        ArrowPopupWindow arrow = new ArrowPopupWindow(
                                R.layout.popup_rubber_properties, this);
                        StrokeWidthPopup popupInner = new StrokeWidthPopup(
                                arrow.getContentView(),
                                PopupEventDispatcher.getInstance(), this);
                        popupRef = new WeakReference<Object>(arrow);
                        currentPopupLayout = R.layout.popup_rubber_properties;

                        // automatically dismiss the popup when touching nearby
                        // anywhere
                        arrow.setAutoDismiss(true);
                        // Portrait drops the popup from above the short side over 300 ms.
                        // Landscape sizes it beside the narrow toolbar and slides it in from the
                        // left over 200 ms.
                        arrow.animateOpen();

                        if (DeviceUtils.isPortrait()) {
                            if (UiUtils.hasNavigationBar())
                                arrow.showAt(v.getRootView(), 0,
                                        toolWidth,
                                        (int) (toolboxMarginTop - edgeThickness),
                                        false);
                            else
                                arrow.showAt(v.getRootView(), 0,
                                        toolWidth,
                                        (int) (toolboxMarginTop - edgeThickness),
                                        true);

                            ObjectAnimator anim = ObjectAnimator
                                    .ofFloat(
                                            arrow.getContentView(),
                                            "translationY",
                                            -getShortSide(),
                                            0);
                            anim.setDuration(300);
                            anim.start();
                        } else {
                            if (UiUtils.hasNavigationBar()) {
                                arrow.showSized(v.getRootView(),
                                        (int) (narrowWidth - edgeThickness),
                                        getShortSide() - narrowWidth,
                                        screenBreadth, false);
                            } else {
                                arrow.showSized(v.getRootView(),
                                        (int) (narrowWidth - edgeThickness),
                                        getShortSide() - narrowWidth,
                                        screenBreadth, true);
                            }
                            ObjectAnimator anim = ObjectAnimator
                                    .ofFloat(
                                            arrow.getContentView(),
                                            "translationX",
                                            -screenBreadth,
                                            0);
                            anim.setDuration(200);
                            anim.start();
                        }

                        // The close area, the stroke width callback and the dismiss listener all
                        // belong to this rubber popup.
                        arrow.getContentView()
                                .findViewById(R.id.onDismiss_handler)
                                .setOnClickListener(
                                        new RubberPopupCloseClickListener(
                                                this,
                                                arrow));
                        popupInner
                                .setCallback(new RubberPopupWidthCallback(this, arrow));

                        arrow.setDismissListener(new RubberPopupDismissListener(this));

                        // Opening the rubber popup also switches the project to erasing when
                        // needed.
                        if (!this.project.getCurrentTool().equals(
                                ToolType.ErasingTool)) {
                            project.enableErasingTool();
                        }
                    }

                    break;
                }
                case HandTool:
                case ZoomTool: {
                    // Leaving hand or zoom restores the tool saved in currentButtonTool, if it is one
                    // of these four. The second switch then re-enables that tool.
                    if (currentButtonTool == ToolType.TextTool
                            || currentButtonTool == ToolType.ShapeTool
                            || currentButtonTool == ToolType.InspectorTool
                            || currentButtonTool == ToolType.LaserTool) {
                        currentTool = currentButtonTool;
                        break;
                    }
                    // Any other saved tool leads to the phone delete entry.
                    this.spOnDelete(null);
                    break;
                }
                case LaserTool: {

                    // The buttons are moved back, then the laser popup opens.
                    animateDrawButtonReveal(new OpenLaserPopupTask(
                            this, v));
                    break;
                }
                // The buttons are moved back, then the shape properties popup opens.
                case ShapeTool: {
                    animateDrawButtonReveal(new OpenShapePropertiesTask(
                            this, v));
                    break;
                }

                default:
                    break;
            }
        }

        // The second switch applies currentTool to the project and highlights its button; after
        // the hand or zoom case it enables the restored tool again.
        switch (this.currentTool) {
            case TextTool: {
                if (this.project.isSlideLocked())
                    return;

                refreshToolIcons();
                selectToolButton(R.id.text_tool_button);
                this.project.startTextTool();

                break;
            }
            // Tapping the current tool while drawing switches to the eraser.
            case DrawingTool: {
                refreshToolIcons();
                selectToolButton(R.id.eraser_tool_button);
                this.project.enableErasingTool();
                break;
            }
            case DeleteTool: {
                if (this.project.isSlideLocked()
                        || currentTool == ToolType.DeleteTool)
                    return;

                refreshToolIcons();
                selectToolButton(R.id.delete_tool_button);
                this.project.enableDeleteTool();

                break;
            }
            case ErasingTool: {
                if (this.project.isSlideLocked())
                    return;

                refreshToolIcons();
                selectToolButton(R.id.eraser_tool_button);
                this.project.enableErasingTool();

                break;
            }
            // The hand tool needs no change here.
            case HandTool: {
                break;
            }
            case LaserTool: {
                refreshToolIcons();
                selectToolButton(R.id.laser_pointer_button);
                this.project.enableLaserTool();
                break;
            }
            case ShapeTool: {
                if (this.project.isSlideLocked())
                    return;

                refreshToolIcons();
                selectToolButton(R.id.shape_tool_button);
                this.project.showShapeTool();
                break;
            }
            case InspectorTool: {
                if (this.project.isSlideLocked())
                    return;
                refreshToolIcons();

                // When the project is not yet on the inspector, it is enabled and recorded for
                // rotation; a second tap returns to the hand tool.
                if (currentTool != this.project.getCurrentTool()) {
                    selectToolButton(R.id.arrange_tool_button);
                    this.project.showInspectorTool();
                    currentPopupLayout = R.layout.popup_inspector_watch;
                } else {
                    this.findViewById(R.id.hand_tool_button).performClick();
                }
                break;
            }

            default:
                break;
        }
    }

    private void animateToEraserTool(final Runnable afterAnim) {
        MarginAnimation currentToolMove = null;
        // Both buttons move over 250 ms after a 110 ms start offset: current_tool to one tool
        // size, the draw button to two.
        if (DeviceUtils.isPortrait()) {
            currentToolMove = new MarginAnimation(
                    this.findViewById(R.id.current_tool), toolWidth, 0, 0);
        } else {
            currentToolMove = new MarginAnimation(
                    this.findViewById(R.id.current_tool), 0, 0, toolHeight);
        }
        currentToolMove.setDuration(250);
        currentToolMove.setStartOffset(110);

        View drawToolView = this.findViewById(R.id.draw_tool_button);
        MarginAnimation drawToolMove = null;
        if (DeviceUtils.isPortrait()) {
            drawToolMove = new MarginAnimation(drawToolView, toolWidth * 2, 0,
                    0);
        } else {
            drawToolMove = new MarginAnimation(drawToolView, 0, 0,
                    toolHeight * 2);
        }
        drawToolMove.setDuration(250);
        drawToolMove.setStartOffset(110);

        // current_tool fades out over 100 ms and fades back in over 100 ms after a 300 ms delay.
        View currentToolView = this.findViewById(R.id.current_tool);
        ObjectAnimator fadeout = ObjectAnimator.ofFloat(currentToolView,
                "alpha", 0);
        fadeout.setDuration(100);

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(currentToolView,
                "alpha", 1);
        fadeIn.setDuration(100);
        fadeIn.setStartDelay(300);

        // The fade-in is queued together with OptionalRunnable, which wraps afterAnim.
        AnimationQueue animQueue = new AnimationQueue();
        animQueue.enqueue(fadeIn, new OptionalRunnable(this, afterAnim));

        RelativeLayout.LayoutParams drawToolParams = (RelativeLayout.LayoutParams) drawToolView
                .getLayoutParams();
        // The animations run only when the draw button is not already at twice the tool size on
        // the active axis. Otherwise afterAnim runs at once and nothing moves. The eraser icon and
        // currentButtonTool are set below in both cases.
        if ((DeviceUtils.isPortrait() && drawToolParams.leftMargin != toolWidth * 2)
                || (DeviceUtils.isLandscape() && drawToolParams.topMargin != toolHeight * 2)) {
            currentToolMove.start();
            drawToolMove.start();
            fadeout.start();
            animQueue.runNext();
        }

        else if (afterAnim != null)
            afterAnim.run();

        // The rubber icon and ErasingTool are set whether the buttons moved or not.
        Bitmap eraserBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.wi_rubber);
        ((ImageButton) this.findViewById(R.id.current_tool))
                .setImageBitmap(eraserBitmap);
        currentButtonTool = ToolType.ErasingTool;
    }

    private void animateDrawButtonReveal(final Runnable keptAfterAnim) {

        // current_tool's margins are cleared, then only one is set: with a toolWidth of 96, the
        // left margin becomes 192 in portrait.
        View currentToolView = this.findViewById(R.id.current_tool);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) currentToolView
                .getLayoutParams();
        params.leftMargin = 0;
        params.topMargin = 0;
        params.bottomMargin = 0;
        params.rightMargin = 0;

        if (DeviceUtils.isPortrait()) {
            params.leftMargin = toolWidth * 2;
            currentToolView.setLayoutParams(params);
        } else {
            params.topMargin = toolHeight * 2;
            currentToolView.setLayoutParams(params);
        }

        View drawToolView = this.findViewById(R.id.draw_tool_button);
        RelativeLayout.LayoutParams drawToolViewParams = (RelativeLayout.LayoutParams) drawToolView
                .getLayoutParams();

        // The draw button fades from 0.3 to 1 over 400 ms when it is not already at one tool size.
        // keptAfterAnim runs only when no fade is needed.
        boolean isToolAcessed = (DeviceUtils.isPortrait() && drawToolViewParams.leftMargin != toolWidth);
        boolean isToolAcessedLandscape = (DeviceUtils.isLandscape() && drawToolViewParams.topMargin != toolHeight);

        if (isToolAcessed || isToolAcessedLandscape) {

            ObjectAnimator scrollOutAnim = ObjectAnimator.ofFloat(drawToolView,
                    "alpha", .3f, 1.0f);
            scrollOutAnim.setDuration(400);
            scrollOutAnim.start();
        } else {
            if (keptAfterAnim != null)
                keptAfterAnim.run();
        }

        // The draw button is then placed at one tool size, 96 in the example, with the other
        // margins cleared.
        if (DeviceUtils.isPortrait()) {
            drawToolViewParams.leftMargin = toolWidth;
            drawToolViewParams.topMargin = 0;
            drawToolViewParams.bottomMargin = 0;
            drawToolViewParams.rightMargin = 0;
            drawToolView.setLayoutParams(drawToolViewParams);
        } else {
            drawToolViewParams.leftMargin = 0;
            drawToolViewParams.topMargin = toolHeight;
            drawToolViewParams.bottomMargin = 0;
            drawToolViewParams.rightMargin = 0;
            drawToolView.setLayoutParams(drawToolViewParams);
        }
    }

    final void openToolProperties() {
        // Nothing happens on a locked slide; every other tool goes through the current tool
        // button.
        if (this.project.isSlideLocked())
            return;

        if ((this.project.getCurrentTool() == ToolType.DrawingTool)) {
            this.currentToolButton.performClick();
        }
        else {
            this.currentToolButton.performClick();
        }
    }

    /**
     * Opens the toolbox by clicking its button.
     */
    void openToolbox() {
        this.findViewById(R.id.toolbox_button).performClick();
    }

    /**
     * Selects the hand tool by clicking its button.
     */
    void openHandTool() {
        this.findViewById(R.id.hand_tool_button).performClick();
    }

    void showLaserPopup(View v) {
        // Only one laser popup at a time; currentPopupLayout blocks a second one.
        if (currentPopupLayout != R.layout.popup_laser_properties) {
            ArrowPopupWindow arrow = new ArrowPopupWindow(
                    R.layout.popup_laser_properties, this);
            arrow.setAutoDismiss(true);
            arrow.animateOpen();
            popupRef = new WeakReference<Object>(arrow);
            currentPopupLayout = R.layout.popup_laser_properties;

            LaserPointerPanel panel = new LaserPointerPanel(
                    arrow.getContentView(),
                    PopupEventDispatcher.getInstance(), this);

            // Portrait anchors the popup to the button and drops it down over 400 ms. In
            // landscape, showSized gets narrowWidth minus edgeThickness, the short side minus
            // narrowWidth, and screenBreadth: 120, 2 and 720 give 118 and 600, and the popup
            // slides in over 300 ms.
            if (DeviceUtils.isPortrait()) {
                if (UiUtils.hasNavigationBar())
                    arrow.showAt(v, 0, 0, (int) (toolboxMarginTop - edgeThickness), false);
                else
                    arrow.showAt(v, 0, 0, (int) (toolboxMarginTop - edgeThickness), true);
                ObjectAnimator anim = ObjectAnimator
                        .ofFloat(
                                arrow.getContentView(),
                                "translationY",
                                -getShortSide(),
                                0);
                anim.setDuration(400);
                anim.start();
            } else {
                if (UiUtils.hasNavigationBar()) {
                    arrow.showSized(v.getRootView(), (int) (narrowWidth - edgeThickness),
                            getShortSide() - narrowWidth, screenBreadth, false);
                } else {
                    arrow.showSized(v.getRootView(), (int) (narrowWidth - edgeThickness),
                            getShortSide() - narrowWidth, screenBreadth, true);
                }
                ObjectAnimator anim = ObjectAnimator
                        .ofFloat(
                                arrow.getContentView(),
                                "translationX",
                                -screenBreadth,
                                0);
                anim.setDuration(300);
                anim.start();
            }

            // The close area and the LaserPopupDismissListener handle this popup's clean-up.
            arrow.getContentView().findViewById(R.id.onDismiss_handler)
                    .setOnClickListener(new LaserPopupCloseClickListener(this, arrow));

            // A different cleanup task from the rubber popup's RubberPopupDismissListener.
            arrow.setDismissListener(new LaserPopupDismissListener(this));
        }
    }

    /**
     * Builds the rubber popup as onClick's eraser case does and switches to erasing when needed.
     */
    private void showRubberPopup(View v) {
        if (currentPopupLayout != R.layout.popup_rubber_properties) {
            ArrowPopupWindow arrow = new ArrowPopupWindow(
                    R.layout.popup_rubber_properties, this);
            StrokeWidthPopup popupInner = new StrokeWidthPopup(
                    arrow.getContentView(), PopupEventDispatcher.getInstance(),
                    this);
            popupRef = new WeakReference<Object>(arrow);
            currentPopupLayout = R.layout.popup_rubber_properties;

            // automatically dismiss the popup when touching nearby anywhere
            arrow.setAutoDismiss(true);
            arrow.animateOpen();

            if (DeviceUtils.isPortrait()) {
                if (UiUtils.hasNavigationBar())
                    arrow.showAt(v.getRootView(), 0, toolWidth,
                            (int) (toolboxMarginTop - edgeThickness), false);
                else
                    arrow.showAt(v.getRootView(), 0, toolWidth,
                            (int) (toolboxMarginTop - edgeThickness), true);

                ObjectAnimator anim = ObjectAnimator
                        .ofFloat(
                                arrow.getContentView(),
                                "translationY",
                                -getShortSide(),
                                0);
                anim.setDuration(300);
                anim.start();
            } else {
                if (UiUtils.hasNavigationBar()) {
                    arrow.showSized(v.getRootView(), (int) (narrowWidth - edgeThickness),
                            getShortSide() - narrowWidth, screenBreadth, false);
                } else {
                    arrow.showSized(v.getRootView(), (int) (narrowWidth - edgeThickness),
                            getShortSide() - narrowWidth, screenBreadth, true);
                }
                ObjectAnimator anim = ObjectAnimator
                        .ofFloat(
                                arrow.getContentView(),
                                "translationX",
                                -screenBreadth,
                                0);
                anim.setDuration(200);
                anim.start();
            }

            arrow.getContentView().findViewById(R.id.onDismiss_handler)
                    .setOnClickListener(
                            new RubberPopupCloseClickListener(
                                    this,
                                    arrow));
            popupInner
                    .setCallback(new RubberPopupWidthCallback(this, arrow));

            arrow.setDismissListener(new RubberPopupDismissListener(this));

            if (!this.project.getCurrentTool().equals(ToolType.ErasingTool)) {
                project.enableErasingTool();
            }
        }
    }

	void showShapePropertiesPopup(View view) {
		// Only one shape popup at a time; the same portrait and landscape placement as the laser
		// popup, with 300 ms and 200 ms slides.
		if (currentPopupLayout != R.layout.popup_shape_properties) {
			ArrowPopupWindow popup = new ArrowPopupWindow(
					R.layout.popup_shape_properties, this);
			popup.setAutoDismiss(true);
			popup.animateOpen();
			popupRef = new WeakReference<>(popup);
			currentPopupLayout = R.layout.popup_shape_properties;
			if (DeviceUtils.isPortrait()) {
				if (UiUtils.hasNavigationBar()) {
					popup.showAt(view, 0, 0,
							(int) (ScreenLayout.toolboxMarginTop - ScreenLayout.edgeThickness),
							false);
				} else {
					popup.showAt(view, 0, 0,
							(int) (ScreenLayout.toolboxMarginTop - ScreenLayout.edgeThickness),
							true);
				}

				ObjectAnimator animator = ObjectAnimator.ofFloat(
						popup.getContentView(), View.TRANSLATION_Y, new float[]{-ScreenLayout.getShortSide(), 0});
				animator.setDuration(300);
				animator.start();

			} else {
				if (UiUtils.hasNavigationBar()) {
					popup.showSized(view.getRootView(), (int) (ScreenLayout.narrowWidth - ScreenLayout.edgeThickness),
							ScreenLayout.getShortSide() - ScreenLayout.narrowWidth, ScreenLayout.screenBreadth, false);
				} else {
					popup.showSized(view.getRootView(), (int) (ScreenLayout.narrowWidth - ScreenLayout.edgeThickness),
							ScreenLayout.getShortSide() - ScreenLayout.narrowWidth, ScreenLayout.screenBreadth, true);
				}

				ObjectAnimator animator = ObjectAnimator.ofFloat(
						popup.getContentView(), View.TRANSLATION_X, -ScreenLayout.screenBreadth, 0);
				animator.setDuration(200);
				animator.start();
			}

			ShapeStylePanel shapeStylePanel = new ShapeStylePanel(
					popup.getContentView(),
					PopupEventDispatcher.getInstance(), this);
			popup.getContentView()
					.findViewById(R.id.onDismiss_handler)
					.setOnClickListener(
							new ShapePopupCloseClickListener(this, popup));
			popup.setDismissListener(new ShapePopupDismissListener(this,
					shapeStylePanel));
			// The cancel action goes to ShapeStyleCancelListener with the panel built above.
			popup.setActionListener(new ShapeStyleCancelListener(this, shapeStylePanel));
			// Opening the popup also switches the project to the shape tool when needed.
			if (!project.getCurrentTool().equals(ToolType.ShapeTool)) {
				project.showShapeTool();
			}
		}
	}

	void showTextToolPopup(View view) {
		if (currentPopupLayout != R.layout.popup_text_tool) {

			// The text tool is enabled to get its style for the panel, then text editing starts.
			TextStyleProvider textStyle = project.enableTextTool();
			project.startTextTool();
			currentPopupLayout = R.layout.popup_text_tool;

			// Kept in popupWindow as well as popupRef, so onPause can reach it.
			popupWindow = new ArrowPopupWindow(currentPopupLayout, this);
			popupRef = new WeakReference<>(popupWindow);

			popupWindow.setAutoDismiss(true);
			popupWindow.animateOpen();

			TextToolPanel textToolPanel = new TextToolPanel(
					popupWindow.getContentView(),
					PopupEventDispatcher.getInstance(), this, textStyle);

			popupWindow.setDismissListener(new TextToolPopupDismissListener(this));
			popupWindow.setActionListener(new TextToolCancelListener(this, textToolPanel));

			popupWindow.getContentView()
					.findViewById(R.id.onDismiss_handler)
					.setOnClickListener(new TextToolPopupCloseClickListener(this));

			if (DeviceUtils.isPortrait()) {
				if (UiUtils.hasNavigationBar()) {
					popupWindow.showAt(view, 0, 0,
							(int) (ScreenLayout.toolboxMarginTop - ScreenLayout.edgeThickness),
							false);
				} else {
					popupWindow.showAt(view, 0, 0,
							(int) (ScreenLayout.toolboxMarginTop - ScreenLayout.edgeThickness),
							true);
				}

				ObjectAnimator animator = ObjectAnimator.ofFloat(
						popupWindow.getContentView(), View.TRANSLATION_Y, new float[]{-ScreenLayout.getShortSide(), 0});
				animator.setDuration(300);
				animator.start();
			} else {
				if (UiUtils.hasNavigationBar()) {
					popupWindow.showSized(view.getRootView(), (int) (ScreenLayout.narrowWidth - ScreenLayout.edgeThickness),
							ScreenLayout.getShortSide() - ScreenLayout.narrowWidth, ScreenLayout.screenBreadth, false);
				} else {
					popupWindow.showSized(view.getRootView(), (int) (ScreenLayout.narrowWidth - ScreenLayout.edgeThickness),
							ScreenLayout.getShortSide() - ScreenLayout.narrowWidth, ScreenLayout.screenBreadth, true);
				}

				ObjectAnimator animator = ObjectAnimator.ofFloat(
						popupWindow.getContentView(), View.TRANSLATION_X, -ScreenLayout.screenBreadth, 0);
				animator.setDuration(200);
				animator.start();
			}
		}
	}

	public void spOpenDrawProperties(View view) {
		showDrawPropertiesPopup(view, View.VISIBLE);
	}

	public final void showDrawPropertiesPopup(View view, int visibility) {
		if (currentPopupLayout != R.layout.popup_draw_properties) {
			ArrowPopupWindow popup = new ArrowPopupWindow(
					R.layout.popup_draw_properties, this);
			// visibility lets the content be created hidden; spOpenDrawProperties passes VISIBLE.
			popup.setAutoDismiss(true);
			popup.animateOpen();
			popupRef = new WeakReference<>(popup);
			currentPopupLayout = R.layout.popup_draw_properties;

			DrawColorPanel drawColorPanel = new DrawColorPanel(
					popup.getContentView(),
					PopupEventDispatcher.getInstance(),
					this);

			// The cancel action and the dismiss listener are bound to this popup's panel and
			// clean-up.
			popup.setActionListener(new DrawColorCancelListener(this, drawColorPanel));
			popup.setDismissListener(new DrawPropertiesPopupDismissListener(this));

			popup.getContentView()
					.findViewById(R.id.onDismiss_handler)
					.setOnClickListener(
							new DrawPropertiesPopupCloseClickListener(this, popup));

			popup.getContentView().setVisibility(visibility);

			if (DeviceUtils.isPortrait()) {
				if (UiUtils.hasNavigationBar()) {
					popup.showAt(view.getRootView(), 0, 0,
							(int) (ScreenLayout.toolboxMarginTop - ScreenLayout.edgeThickness),
							false);
				} else {
					popup.showAt(view.getRootView(), 0, 0,
							(int) (ScreenLayout.toolboxMarginTop - ScreenLayout.edgeThickness),
							true);
				}

				ObjectAnimator animator = ObjectAnimator.ofFloat(
						popup.getContentView(), View.TRANSLATION_Y, new float[]{-ScreenLayout.getShortSide(), 0});
				animator.setDuration(300);
				animator.start();
			} else {
				if (UiUtils.hasNavigationBar()) {
					popup.showSized(view.getRootView(), (int) (ScreenLayout.narrowWidth - ScreenLayout.edgeThickness),
							ScreenLayout.getShortSide() - ScreenLayout.narrowWidth, ScreenLayout.screenBreadth, false);
				} else {
					popup.showSized(view.getRootView(), (int) (ScreenLayout.narrowWidth - ScreenLayout.edgeThickness),
							ScreenLayout.getShortSide() - ScreenLayout.narrowWidth, ScreenLayout.screenBreadth, true);
				}

				ObjectAnimator animator = ObjectAnimator.ofFloat(
						popup.getContentView(), View.TRANSLATION_X, -ScreenLayout.screenBreadth, 0);
				animator.setDuration(200);
				animator.start();
			}
		}
	}

	public final void onProjectChanged() {
		if (this.project != null) {
			// Needs an open project with a current slide. The user color index is applied to the
			// slide background, the tool color, and the stored drawing and font colors.
			if (this.project.getCurrentSlide() != null) {
				this.project.setSlideBackground(this.project.getUserColorIndex());
				this.project.setToolColor(this.project.getUserColorIndex());

				AppSettings.getInstance(this)
						.setDrawingToolColor(
								this.project.getUserColorIndex());
				AppSettings.getInstance(this).setTextToolFontColor(
						this.project.getUserColorIndex());
			}
		}
	}

	@Override
	public final void setActiveTool(ToolType toolType) {
		View toolbarButton;
		// Maps the project's tool to its toolbar button; hand and any unlisted tool check the hand
		// button.
		switch (toolType) {
			case DrawingTool:
				toolbarButton = findViewById(R.id.draw_tool_button);
				break;
			case ErasingTool:
				toolbarButton = findViewById(R.id.eraser_tool_button);
				break;
			case TextTool:
				toolbarButton = findViewById(R.id.text_tool_button);
				break;
			case ShapeTool:
				toolbarButton = findViewById(R.id.shape_tool_button);
				break;
			case LaserTool:
				toolbarButton = findViewById(R.id.laser_pointer_button);
				break;
			case DeleteTool:
				toolbarButton = findViewById(R.id.delete_tool_button);
				break;
			case InspectorTool:
				toolbarButton = findViewById(R.id.arrange_tool_button);
				break;
			case ZoomTool:
				toolbarButton = findViewById(R.id.zoom_tool_button);
				break;
			default:
				toolbarButton = findViewById(R.id.hand_tool_button);
				break;
		}
		this.setVertToolbarButtonChecked(toolbarButton);
	}

	private void registerListeners() {
		// CoreServices gets this activity, its handler and the project when one is open. A
		// NullPointerException here is caught and ignored.
		try {
			CoreServices.getInstance().setActivity(this);
			CoreServices.getInstance().setHandler(this.activityHelper);
			if (this.project != null) {
				CoreServices.getInstance().setProject(this.project);
			}
		} catch (NullPointerException ne) {
			ne.getMessage();
		}
	}

	public void dummyClick(View view) {
		// Intentionally does nothing.
	}

	/**
	 * Touching the timeline stops its playback and releases it.
	 */
	@Override
	public final void onTimelineTouched() {
		if (this.timelineTool != null) {
			this.timelineTool.stopPlayback();
			this.timelineTool.release();
		}
	}

	/**
	 * Enables or disables the record button, if the layout has one.
	 */
	private void setRecordButtonEnabled(boolean enabled) {
		View recordButton = findViewById(R.id.record_button);
		if (recordButton != null) {
			recordButton.setEnabled(enabled);
		}
	}

	@Override
	public final void applyProject(boolean isUserDefined, TemplateType templateType) {
		// Template projects take the template's colors. User projects on tablets go through the
		// version migration instead.
		if (!isUserDefined) {
			switch (templateType) {
				case eTemplateType1: {
					// set color buttons in toolstrip
					int c = MainActivity.this.getResources().getColor(
							R.color.template_1_tool_color_1);
					if (DeviceUtils.isTablet()) {
						ColorPickerButton button = ((ColorPickerButton) findViewById(R.id.color1_button));
						button.setColor(c);
						button.setOutlineColor(c);
					}
					this.project.setUserColor1(c);
					this.project.setLineColor1(c);

					c = MainActivity.this.getResources().getColor(
							R.color.template_1_tool_color_2);
					if (DeviceUtils.isTablet()) {
						ColorPickerButton button = ((ColorPickerButton) findViewById(R.id.color2_button));
						button.setColor(c);
						button.setOutlineColor(c);
					}
					this.project.setUserColor2(c);
					this.project.setLineColor2(c);

					c = MainActivity.this.getResources().getColor(
							R.color.template_1_tool_color_3);
					if (DeviceUtils.isTablet()) {
						ColorPickerButton button = ((ColorPickerButton) findViewById(R.id.color3_button));
						button.setColor(c);
						button.setOutlineColor(c);
					}
					this.project.setUserColor3(c);
					this.project.setLineColor3(c);

					// set default textfont color
					AppSettings.getInstance(this).setTextToolFontColor(
							MainActivity.this.getResources().getColor(
									R.color.template_1_tool_color_1));
				}
				break;
				case eTemplateType2: {
					// set color buttons in toolstrip
					int c = MainActivity.this.getResources().getColor(
							R.color.template_2_tool_color_1);
					if (DeviceUtils.isTablet()) {
						ColorPickerButton button = ((ColorPickerButton) findViewById(R.id.color1_button));
						button.setColor(c);
						button.setOutlineColor(c);
					}
					this.project.setUserColor1(c);
					this.project.setLineColor1(c);

					c = MainActivity.this.getResources().getColor(
							R.color.template_2_tool_color_2);
					if (DeviceUtils.isTablet()) {
						ColorPickerButton button = ((ColorPickerButton) findViewById(R.id.color2_button));
						button.setColor(c);
						button.setOutlineColor(c);
					}
					this.project.setUserColor2(c);
					this.project.setLineColor2(c);

					c = MainActivity.this.getResources().getColor(
							R.color.template_2_tool_color_3);
					if (DeviceUtils.isTablet()) {
						ColorPickerButton button = ((ColorPickerButton) findViewById(R.id.color3_button));
						button.setColor(c);
						button.setOutlineColor(c);
					}
					this.project.setUserColor3(c);
					this.project.setLineColor3(c);

					// set default textfont color
					AppSettings.getInstance(this).setTextToolFontColor(
							MainActivity.this.getResources().getColor(
									R.color.template_2_tool_color_1));

				}
				break;
				case eTemplateType3: {
					// set color buttons in toolstrip
					int c = MainActivity.this.getResources().getColor(
							R.color.template_3_tool_color_1);
					if (DeviceUtils.isTablet()) {
						ColorPickerButton button = ((ColorPickerButton) findViewById(R.id.color1_button));
						button.setColor(c);
						button.setOutlineColor(c);
					}
					this.project.setUserColor1(c);
					this.project.setLineColor1(c);

					c = MainActivity.this.getResources().getColor(
							R.color.template_3_tool_color_2);
					if (DeviceUtils.isTablet()) {
						ColorPickerButton button = ((ColorPickerButton) findViewById(R.id.color2_button));
						button.setColor(c);
						button.setOutlineColor(c);
					}
					this.project.setUserColor2(c);
					this.project.setLineColor2(c);

					c = MainActivity.this.getResources().getColor(
							R.color.template_3_tool_color_3);
					if (DeviceUtils.isTablet()) {
						ColorPickerButton button = ((ColorPickerButton) findViewById(R.id.color3_button));
						button.setColor(c);
						button.setOutlineColor(c);
					}
					this.project.setUserColor3(c);
					this.project.setLineColor3(c);

					// set default textfont color
					AppSettings.getInstance(this).setTextToolFontColor(
							MainActivity.this.getResources().getColor(
									R.color.template_3_tool_color_1));

				}
				break;
				case eTemplateType4: {
					// set color buttons in toolstrip
					int c = MainActivity.this.getResources().getColor(
							R.color.template_4_tool_color_1);
					if (DeviceUtils.isTablet()) {
						ColorPickerButton button = ((ColorPickerButton) findViewById(R.id.color1_button));
						button.setColor(c);
						button.setOutlineColor(c);
					}
					this.project.setUserColor1(c);
					this.project.setLineColor1(c);

					c = MainActivity.this.getResources().getColor(
							R.color.template_4_tool_color_2);
					if (DeviceUtils.isTablet()) {
						ColorPickerButton button = ((ColorPickerButton) findViewById(R.id.color2_button));
						button.setColor(c);
						button.setOutlineColor(c);
					}
					this.project.setUserColor2(c);
					this.project.setLineColor2(c);

					c = MainActivity.this.getResources().getColor(
							R.color.template_4_tool_color_3);
					if (DeviceUtils.isTablet()) {
						ColorPickerButton button = ((ColorPickerButton) findViewById(R.id.color3_button));
						button.setColor(c);
						button.setOutlineColor(c);
					}
					this.project.setUserColor3(c);
					this.project.setLineColor3(c);

					// set default textfont color
					AppSettings.getInstance(this).setTextToolFontColor(
							MainActivity.this.getResources().getColor(
									R.color.template_4_tool_color_1));

				}
				default:
					break;
			}

		} else {
			// Only tablets repaint buttons for user projects. Projects with no version, or a
			// parsed version below 1.2, copy the line colors into the user colors first.
			if (DeviceUtils.isTablet()) {
				// projects without a version, or older than 1.2, take their
				// user colors from the line colors
				String appVersion = this.project.getAppVersion();
				float appVersionFlt = -1.0f;
				if (appVersion != null) {
					appVersionFlt = this.project.getAppVersionFloat();
				}
				if (appVersion == null
						|| (appVersionFlt != -1 && appVersionFlt < 1.2f)) {
					this.project.setUserColor1(this.project.getLineColor1());
					this.project.setUserColor2(this.project.getLineColor2());
					this.project.setUserColor3(this.project.getLineColor3());
				}

				// set color buttons in toolstrip
				ColorPickerButton button = ((ColorPickerButton) findViewById(R.id.color1_button));
				// Fill comes from the user color and the outline from the line color of each slot.
				int fillColor = this.project.getUserColor1();
				int lineColor = this.project.getLineColor1();
				button.setColor(fillColor);
				button.setOutlineColor(lineColor);

				button = ((ColorPickerButton) findViewById(R.id.color2_button));
				fillColor = this.project.getUserColor2();
				lineColor = this.project.getLineColor2();
				button.setColor(fillColor);
				button.setOutlineColor(lineColor);

				button = ((ColorPickerButton) findViewById(R.id.color3_button));
				fillColor = this.project.getUserColor3();
				lineColor = this.project.getLineColor3();
				button.setColor(fillColor);
				button.setOutlineColor(lineColor);

				// set default textfont color
				AppSettings.getInstance(this).setTextToolFontColor(
						MainActivity.this.getResources().getColor(
								R.color.template_1_tool_color_1));

			}
		}
		// For every project the outlines are turned off and the timer is refreshed.
		setShapeToolActive(false);
		this.onProjectTimeChanged();
	}

	/**
	 * Can be called from any thread; DeferredFlagTask runs on the UI thread.
	 */
	public final void refreshOnUiThread() {
		this.runOnUiThread(new DeferredFlagTask(this));
	}

	private void releaseResources() {
		// CoreServices is reset first, then the project and the Drive controller release what they
		// hold.
		CoreServices.getInstance().reset();
		if (project != null) {
			project.releaseResources();
			project = null;
		}
		if (driveController != null) {
			driveController.reset();
			driveController = null;
		}

		// The active popup slot is emptied and the opener released before the fields are set to
		// null.
		setCurrentPopup(null);

		ProjectOpener.getInstance().release();

		// Every dialog, view and helper field is set to null, so a finishing activity keeps no
		// references.
		project = null;
		progressDialog = null;
		pdfImportDialog = null;
		youtubeUploadDialog = null;
		saveDialog = null;
		activeToolView = null;
		timelineTool = null;
		projectSession = null;
		currentToolButton = null;
		popupWindow = null;
		popupController = null;
		toolbarController = null;
		slideSorterPopup = null;
		popupRef = null;
		dialogRef = null;
		saveProjectPopup = null;
		moreOptionsPopup = null;
		timelineTool = null;
		cachedView = null;
		activityHelper = null;
		projectSession = null;
	}

	/**
	 * Tablets check the text button; phones highlight it through selectToolButton.
	 */
	@Override
	public final void onTextToolEnabled() {
		if (DeviceUtils.isTablet()) {
			setToolButtonCheckedById(R.id.text_tool_button);
		} else {
			selectToolButton(R.id.text_tool_button);
		}
	}

    @Override
    public final void refreshToolButtons() {
        // The tool icons are the phone toolbar's; the tablet layout has none of them.
        if (!DeviceUtils.isTablet()) {
            refreshToolIcons();
        }
    }

    /**
     * A finished playback shows the pause state.
     */
    @Override
    public final void onPlaybackFinished() {
        onPlaybackStopped();
    }

    /**
     * The frame value is passed on to updateTimerDisplay.
     */
    @Override
    public final void seekTo(long frame) {
        updateTimerDisplay(frame);
    }

    /**
     * Locking is done with the blocking view.
     */
    @Override
    public final void setLocked(boolean locked) {
        setTouchesDisabled(locked);
    }

    /**
     * Only a pause is reflected; resuming is not.
     */
    @Override
    public final void updatePlaybackState(boolean paused) {
        if (paused) {
            onPlaybackStopped();
        }
    }

    /**
     * A reorder or a slide change refreshes the slide text and the timer.
     */
    @Override
    public final void onSlidesReordered() {
        onProjectTimeChanged();
    }

    @Override
    public final void onSlideChanged() {
        onProjectTimeChanged();
    }

    @Override
    public final void onRecordingStopped() {
        setRecordingUi(false);
    }

    /**
     * Both progress requests go to setLoading.
     */
    @Override
    public final void showProgress(boolean show) {
        setLoading(show);
    }

    @Override
    public final void setBusy(boolean busy) {
        setLoading(busy);
    }

    /**
     * Cancelling compression closes the project and all progress views.
     */
    @Override
    public final void cancelCompression() {
        dismissAllDialogs();
    }

    /**
     * Cancelling the upload closes its dialog.
     */
    @Override
    public final void cancelYoutubeUpload() {
        hideUploadDialog();
    }

    /**
     * Both export outcomes clear the export selection.
     */
    @Override
    public final void onExportFinished() {
        clearExportSelection();
    }

    @Override
    public final void onExportPopupDismissed() {
        clearExportSelection();
    }

    /**
     * Redraws after a transition on the UI thread.
     */
    @Override
    public final void refreshAfterTransition() {
        refreshOnUiThread();
    }

    /**
     * Reapplies the user color index.
     */
    @Override
    public final void refreshView() {
        onProjectChanged();
    }

    /**
     * Lays the phone toolbars out again for the current orientation.
     */
    @Override
    public final void refreshToolbars() {
        // Lays the toolbar out for currentTool with false as the final argument, as a rotation
        // does.
        ScreenLayout.layoutForOrientation(this, getResources().getConfiguration(), currentTool, false);
    }

    /**
     * Sets the given button's visibility.
     */
    @Override
    public final void updateToolButton(View button, int visibility) {
        button.setVisibility(visibility);
    }

    /**
     * Leaving edit mode goes back to the hand tool.
     */
    @Override
    public final void setEditMode(boolean editing) {
        // Starting edit mode changes nothing.
        if (!editing) {
            selectHandToolIfNeeded();
        }
    }

    /**
     * Blocking input uses the same view as locking.
     */
    @Override
    public final void setInputBlocked(boolean blocked) {
        setTouchesDisabled(blocked);
    }

    /**
     * While a batch of slides is worked on, the slide takes no touches.
     */
    @Override
    public final void setInteractive(boolean batchRunning) {
        // Touches stay blocked for as long as the batch runs.
        setTouchesDisabled(batchRunning);
    }

    /**
     * Touches are blocked during a transition.
     */
    @Override
    public final void setTransitionInProgress(boolean inProgress) {
        setTouchesDisabled(inProgress);
    }

    /**
     * Ending the preview stops a running playback (or recording) first.
     */
    @Override
    public final void setPreviewing(boolean previewing) {
        // Starting a preview changes nothing.
        if (!previewing) {
            pausePlaybackOrRecording(false);
        }
    }
}
