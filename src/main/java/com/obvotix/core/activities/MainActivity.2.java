package com.obvotix.core.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.obvotix.core.AppSettings;
import com.obvotix.core.MessageRouter;
import com.obvotix.core.Project;
import com.obvotix.core.ProjectHolder;
import com.obvotix.core.ToolType;
import com.obvotix.core.interfaces.ProjectView;
import com.obvotix.core.intents.SlideNavigator;
import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.mcie2.actions.ViewLayoutAdapter;
import com.obvotix.core.project.loader.ProjectOpener;
import com.obvotix.core.project.loader.ProjectSetupListener;
import com.obvotix.core.youtube.UploadCallback;
import com.obvotix.core.tools.timelinetool.TimelineTool;
import com.obvotix.core.utility.BitmapBase64Codec;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.core.utility.FileUtils;
import com.obvotix.core.utility.UiUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.CustomRadioButton;
import com.obvotix.gui.PlaybackStateMachine;
import com.obvotix.gui.ToolIconStateMachine;
import com.obvotix.gui.ToolMode;
import com.obvotix.gui.dialogs.PdfImportDialog;
import com.obvotix.gui.executors.ArrowPopupWindow;
import com.obvotix.smartphones.dialogs.MoreOptionsDialog;
import com.obvotix.smartphones.display.ScreenLayout;
import com.obvotix.smartphones.texttool.SlideSorterPopup;
import com.radaee.pdf.Global;

import java.io.File;
import java.lang.ref.WeakReference;

@SuppressLint("NewApi")
public class MainActivity extends Activity implements View.OnClickListener,
        UploadCallback, ProjectView, ProjectSetupListener,
        ProjectHolder {


    protected static final int REQUEST_CODE_FIRST = 273;
    protected static final int REQUEST_CODE_SECOND = 274;

    public static final String EMPTY_MARKER = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaab";

    boolean paused;

    com.obvotix.smartphones.dialogs.SaveProjectDialog saveProjectPopup;
    MoreOptionsDialog moreOptionsPopup;
    Project project = null;
    TimelineTool timelineTool = null;
    int currentPopupLayout;
    WeakReference<Object> popupRef;
    WeakReference<Object> dialogRef;
    SlideNavigator projectSession = null;
    View pendingView = null;
    ToolIconStateMachine eraserButtons = null;


    private ToolType currentTool;
    private ToolType currentTool2;
    private int currentToolId;
    private CompletionCallback cachedView = null;

    // GUI
    private CustomRadioButton activeToolButton = null;
    private ImageButton currentToolButton;
    private PlaybackStateMachine playbackButtons = null;

    // Handlers
    private MainActivityHandler activityHelper = null;
    private AppSettings mediaHelper = null;
    private PdfImportDialog progressDialog = null;
    private com.obvotix.gui.dialogs.SaveProjectDialog laserHandler = null;
    private Thread workerThread = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityHelper = new MainActivityHandler(this);
        initActivityState();
        // Clear the app's external folder, keeping only lib
        File cacheDir = getExternalCacheDir();
        if (cacheDir != null) {
            // The parent of the external cache dir is the app's own external folder, so the cache
            // dir itself is deleted here too; only the entry named "lib" survives.
            File cacheParentDir = new File(cacheDir.getParent());
            if (cacheParentDir.exists()) {
                String[] children = cacheParentDir.list();
                for (String child : children)
                    if (!child.equals("lib"))
                        FileUtils.deleteRecursively(new File(cacheParentDir, child));
            }
        }
        MessageRouter.getInstance().setMainActivity(this);
        MessageRouter.getInstance().setHomeProjectContainerActivity(null);
        Bundle sessionParams = getIntent().getExtras();
        // INTENT CONFIGURATION
        // Restore activity state
        if (savedInstanceState != null) {
            String projName = savedInstanceState.getString("ProjectName");
            if (projName != null) {
                // Tablet and save mode are restored before anything below reads them, since
                // isTablet() picks the layout and orientation a few lines later.
                DeviceUtils.setTablet(Boolean.valueOf(savedInstanceState.getBoolean("IsTablet")));
                ExplainFiles.setExplainMode(
                        Boolean.valueOf(savedInstanceState.getBoolean("IsNewSaveConcept")).booleanValue());
                // Saved state replaces the intent extras only when it carries a project name, so
                // the whole bundle, RecoveryMode included, goes to openFromBundle and its keys
                // must match the intent's.
                sessionParams = savedInstanceState;
            }
        }
        UiUtils.enterFullscreen(this);
        // Bundle.getBoolean gives false when the key is absent, so an intent without it takes the
        // branch that forces explain mode on.
        Boolean isRecoverable = sessionParams
                .getBoolean(BitmapBase64Codec.PERSISTENT_MODE_KEY);
        super.onCreate(savedInstanceState);
        if (DeviceUtils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            setContentView(R.layout.slide_main_layout);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.sp_slide_main_layout);
            DeviceUtils.resetOrientation();
            // The border size is stored before the layout metrics and control sizes are computed
            // below.
            ScreenLayout.edgeThickness = getResources().getDimension(R.dimen.border_size);
            // -1 means no popup is open; onConfigurationChanged checks for it before reopening
            // one.
            currentPopupLayout = -1;
            ScreenLayout.initLayoutMetrics(this);
            ScreenLayout.sizeAllControls(this);
            currentToolButton = (ImageButton) findViewById(R.id.current_tool);
            currentToolButton.setOnClickListener(this);
            currentToolButton
                    .setOnTouchListener(new ToolPropertiesListener(this));
            findViewById(R.id.toolbox_button).setOnTouchListener(new ToolPropertiesSecondListener(this));
            findViewById(R.id.hand_tool_button).setOnTouchListener(new ToolPropertiesThirdListener(this));

            ScreenLayout
                    .layoutForOrientation(this, getResources().getConfiguration(),
                            currentTool, true);

        }
        timelineTool = new TimelineTool(this, this);
        // Extract the project name and its file format
        String filepath = sessionParams.getString("ProjectName");
        if (isRecoverable) {
            ExplainFiles.detectFormat(filepath);
        } else
            ExplainFiles.setExplainMode(true);
        // Built only after the file format is settled, so it holds the mode that
        // onSaveInstanceState writes back.
        mediaHelper = new AppSettings(filepath, DeviceUtils.isTablet(), ExplainFiles.isExplainMode());
        ProjectOpener opener = ProjectOpener.getInstance();
        // Open new/saved file
        opener.openFromBundle(sessionParams);
        // Long clicks on the tablet tool buttons
        if (DeviceUtils.isTablet()) {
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
        if (DeviceUtils.isTablet()) {
            activeToolButton = (CustomRadioButton) findViewById(R.id.hand_tool_button);
        } else {
            activeToolButton = (CustomRadioButton) findViewById(R.id.toolbox_button);
            currentToolId = R.id.hand_tool_button;
            currentTool = ToolType.DrawingTool;
        }
        playbackButtons = new PlaybackStateMachine();
        eraserButtons = new ToolIconStateMachine();
        // Play and pause are grouped in one state machine, eraser and delete in another.
        playbackButtons.registerActor(findViewById(R.id.pause_button));
        playbackButtons.registerActor(findViewById(R.id.play_button));
        eraserButtons.registerActor(findViewById(R.id.eraser_tool_button));
        eraserButtons.registerActor(findViewById(R.id.delete_tool_button));
        // initial configuration of PDF library
        Global.Init(this);
        // Keeps the display awake while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (DeviceUtils.isTablet()) {
            View firstButton = findViewById(R.id.play_button);
            if (firstButton != null)
                firstButton
                        .setOnLongClickListener(new MainLongClickListener(this));
        }

        // Created last, so getProjectSession returns null until onCreate has finished.
        projectSession = new SlideNavigator(timelineTool);
    }


    @Override
    public final SlideNavigator getProjectSession() {
        return projectSession;
    }

    public void spOnShapeTool(View view) {
        // Taps are ignored while the project is busy; open popups close before the button
        // highlight changes.
        if (!project.isBusy()) {
            closeOpenPopups();
            clearToolButtonHighlight();
            selectToolButton(R.id.shape_tool_button);
            onShapeTool(view);
        }
    }

    // Highlights the chosen tool; most tools show their icon on the current tool button
    private void selectToolButton(int buttonId) {
        Bitmap icon = null;
        clearToolButtonHighlight();
        switch (buttonId) {
            case R.id.hand_tool_button:
                currentToolId = buttonId;
                currentTool = ToolType.HandTool;
                // Leaving drawing or erasing for hand or zoom switches the current tool button to
                // the delete icon.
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
                currentTool2 = ToolType.InspectorTool;
                icon = BitmapFactory.decodeResource(getResources(),
                        R.drawable.wi_inspector_active);
                animateDrawButtonReveal(null);
                // Tools that live behind the current tool button put their icon and highlight on
                // that button, not on the one pressed; hand, zoom, draw and the toolbox highlight
                // the pressed button itself.
                buttonId = R.id.current_tool;
                break;
            case R.id.laser_pointer_button:
                currentToolId = buttonId;
                currentTool = ToolType.LaserTool;
                currentTool2 = ToolType.LaserTool;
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
                revealDrawToolPanel((Runnable) null);
                break;
            case R.id.delete_tool_button:
                currentToolId = buttonId;
                currentTool = ToolType.DeleteTool;
                icon = BitmapFactory.decodeResource(getResources(),
                        R.drawable.wi_delete_active);
                // The draw-button reveal runs only when the project is not on the hand or zoom
                // tool and no view is pending.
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
                currentTool2 = ToolType.ShapeTool;
                icon = BitmapFactory.decodeResource(getResources(),
                        R.drawable.wi_shape_active);
                animateDrawButtonReveal(null);
                buttonId = R.id.current_tool;
                break;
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
                currentTool2 = ToolType.TextTool;
                icon = BitmapFactory.decodeResource(getResources(),
                        R.drawable.wi_text_active);
                animateDrawButtonReveal(null);
                buttonId = R.id.current_tool;
                break;
            // The toolbox case changes neither currentTool nor currentToolId; it only highlights.
            case R.id.toolbox_button:
                icon = BitmapFactory.decodeResource(getResources(),
                        R.drawable.wi_toolbox_active);
                break;
        }
        // Sets properties
        ImageButton button = (ImageButton) findViewById(buttonId);
        button.setImageBitmap(icon);
        button.setBackgroundColor(getResources().getColor(R.color.wi_tool_focused));
    }

    private void showDeleteToolIcon() {
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.wi_delete);
        ImageButton innerButton = (ImageButton) findViewById(R.id.current_tool);
        innerButton.setImageBitmap(icon);
        currentTool2 = ToolType.DeleteTool;
    }

    public void onShapeTool(View shapeToolButton) {
        // Ignored during playback.
        if (!project.getPlayer().isPlaying()) {
            if (project.getCurrentTool() == ToolType.ShapeTool
                    && DeviceUtils.isTablet()) {
                // On a tablet, tapping the shape tool while it is already active opens its
                // long-click options instead.
                shapeToolButton.performLongClick();
            } else {
                project.selectShapeTool();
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
        super.onConfigurationChanged(newConfig);
        Configuration configuration = newConfig;
        boolean refresh = false;
        // Only phones relayout here; tablets are held in landscape by the orientation set in
        // onCreate.
        if (!DeviceUtils.isTablet()) {
            if (project != null) {
                refresh = project.isRecording();
                // Recording is paused before the relayout, and refresh tells the layout listener
                // it was running.
                if (refresh) {
                    project.pauseRecording();
                }
                if (project.getCurrentTool() == ToolType.DrawingTool
                        || project.getCurrentTool() == ToolType.ErasingTool) {
                    // A drawing or erasing tool is copied into currentTool so the new layout keeps
                    // it as the current tool.
                    ToolType tool = project.getCurrentTool();
                    if (tool == ToolType.DrawingTool)
                        currentTool = ToolType.DrawingTool;
                    else if (tool == ToolType.ErasingTool)
                        currentTool = ToolType.ErasingTool;
                }
            }
            ScreenLayout.layoutForOrientation(this, configuration, currentTool, false);
            final View root = findViewById(R.id.slide_root_layout);
            if (timelineTool != null) {
                // The timeline's prior pause state is kept in paused before it is stopped for the
                // relayout.
                paused = timelineTool.isPaused();
                timelineTool.pause();
            }
            root.getViewTreeObserver().addOnGlobalLayoutListener(new SlideRootLayoutListener(this, refresh, root));
            // Hide the open popup or dialog and open it again
            if (currentPopupLayout != -1 && popupRef != null || currentPopupLayout == R.layout.popup_inspector_watch) {
                // Each open popup is hidden and reopened by clicking the button that opens it, so
                // it is rebuilt for the new orientation.
                switch (currentPopupLayout) {
                    case R.layout.popup_draw_properties:
                        ArrowPopupWindow popup = (ArrowPopupWindow) popupRef.get();
                        popup.hide();
                        findViewById(R.id.draw_tool_button).performClick();
                        break;
                    case R.layout.popup_inspector_watch:
                        findViewById(R.id.hand_tool_button).performClick();
                        currentPopupLayout = -1;
                        break;
                    case R.layout.popup_slidesorter:
                        SlideSorterPopup popupL = (SlideSorterPopup) popupRef.get();
                        popupL.onDisconnected();
                        ((ArrowPopupWindow) popupRef.get()).hide();
                        findViewById(R.id.sort_slides).performClick();
                        break;
                    default:
                        ((ArrowPopupWindow) popupRef.get()).hide();
                        currentToolButton.performClick();
                        break;
                }
            } else if (dialogRef != null) {
                Dialog popup = (Dialog) dialogRef.get();
                popup.dismiss();
                switch (currentPopupLayout) {
                    case R.layout.popup_to_save_project:
                        // References are cleared before reopening so the show call builds a new
                        // dialog rather than reusing the dismissed one.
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

    @Override
    public final void clearPendingCallback() {
        // Nothing to clear when no popup is referenced.
        if (popupRef != null)
            ((ArrowPopupWindow) popupRef.get()).setPendingCallback((Runnable) null);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Nothing is saved before a project is set, so a restart then falls back to the intent
        // extras.
        if (project != null) {
            // These keys are the ones onCreate reads back after a restart; renaming one silently
            // loses that setting.
            savedInstanceState.putBoolean(BitmapBase64Codec.PERSISTENT_MODE_KEY, mediaHelper.saveEnabled);
            // Persist save mode for later
            savedInstanceState.putBoolean("IsNewSaveConcept", mediaHelper.newSaveConcept);
            savedInstanceState.putBoolean("IsTablet", mediaHelper.tablet);
            // Persist current working file
            String filename = project.getName();
            // The extension follows the save mode, so a project named "Lesson" is restored as
            // "Lesson.explain" or "Lesson.xplx".
            if (ExplainFiles.isExplainMode())
                filename += ".explain";
            else
                filename += ".xplx";
            savedInstanceState.putString("ProjectName", filename);
            savedInstanceState.putBoolean("RecoveryMode", mediaHelper.loadEnabled);
        }
    }


    static ViewLayoutAdapter getMcieInstance() {
        return (ViewLayoutAdapter) HandlerFactory
                .createHandler(HandlerType.MainActivity);

    }

    /**
     * Stops the timeline and waits for the next layout of the slide root
     */
    private void relayoutSlideRoot(final boolean refresh) {
        final View root = findViewById(R.id.slide_root_layout);
        if (timelineTool != null) {
            paused = timelineTool.isPaused();
            timelineTool.pause();
        }
        root.getViewTreeObserver().addOnGlobalLayoutListener(new SlideRootLayoutListener(this, refresh, root));
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The immersive flags are reapplied each time the window regains focus, and only on
        // devices with a navigation bar.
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

    public final void setProject(Project project) {
        this.project = project;
    }


    @Override
    public final void clickDrawToolSilently() {
        View toolbox = findViewById(R.id.draw_tool_button);
        if (toolbox != null) {
            // Click sound is muted only for this call and turned back on right after.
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
        ActionBar.LayoutParams lpNew = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        ViewGroup.LayoutParams lpTop = findViewById(R.id.top_bar_layout).getLayoutParams();
        ViewGroup.LayoutParams lpBottom = findViewById(R.id.bottom_bar_layout).getLayoutParams();
        WindowManager manager = getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        // 4:3 ratio from the available height
        if (DeviceUtils.isPortrait()) {
            // In portrait the top and bottom bars take part of the screen height, so only the rest
            // is used for the 4:3 area.
            lpNew.height = metrics.heightPixels
                    - lpTop.height - lpBottom.height;
        } else {
            lpNew.height = metrics.heightPixels;
        }
        // Integer division runs before the multiply, so a height of 1000 gives 333 * 4 = 1332, not
        // 1333; the width can come out up to 3 px short of exact 4:3.
        lpNew.width = lpNew.height / 3 * 4;
        return lpNew;
    }


}
