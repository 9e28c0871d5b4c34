package com.obvotix.core.activities;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.obvotix.core.AppSettings;
import com.obvotix.core.activities.MainActivityHandler;
import com.obvotix.core.Project;
import com.obvotix.core.ProjectHolder;
import com.obvotix.core.ToolType;
import com.obvotix.core.editing.EditingView;
import com.obvotix.core.project.loader.ProjectSetupListener;
import com.obvotix.core.media.storage.MediaStorage;
import com.obvotix.core.TemplateType;
import com.obvotix.core.youtube.UploadCallback;
import com.obvotix.core.tools.texttool.TextToolSettings;
import com.obvotix.core.tools.timelinetool.TimelineTimer;
import com.obvotix.core.utility.DeviceProfile;
import com.obvotix.core.utility.ScreenOrientation;
import com.obvotix.core.interfaces.ProjectView;
import com.obvotix.gui.ColorPickerPopup;
import com.obvotix.gui.CustomRadioButton;
import com.obvotix.gui.GuiSettings;
import com.obvotix.gui.PlaybackStateMachine;
import com.obvotix.gui.ToolIconStateMachine;
import com.obvotix.gui.dialogs.ColorPickerBoard;
import com.obvotix.gui.dialogs.CompressionDialog;
import com.obvotix.gui.dialogs.ExportOptionsDialog;
import com.obvotix.gui.dialogs.PaletteGeneratorFragment;
import com.obvotix.gui.executors.ArrowPopupWindow;
import com.obvotix.gui.executors.ContentKind;
import com.obvotix.gui.executors.InsertObjectPopup;
import com.obvotix.gui.executors.SlideSorterPopup;
import com.obvotix.gui.executors.TextFontController;
import com.obvotix.smartphones.dialogs.MoreOptionsDialog;
import com.obvotix.smartphones.dialogs.SaveProjectDialog;
import com.obvotix.smartphones.popups.LaserPropertiesController;
import com.obvotix.smartphones.popups.PhoneToolbarController;
import com.obvotix.smartphones.popups.ShapePropertiesController;
import com.obvotix.smartphones.popups.TextToolController;
import com.obvotix.smartphones.tracking.PopupTracker;
import com.obvotix.smartphones.ui.BackgroundBlur;
import com.obvotix.smartphones.ui.ScreenMetrics;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * This suppresses lint's API-level check for the whole class. It adds no runtime version guard.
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
        // The libraries load once, when the class is first initialised and before any instance
        // exists. If one cannot be found, UnsatisfiedLinkError aborts class initialisation and the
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
    private PhoneToolbarController phoneToolbar;
    MainActivityHandler activityHelper;
    private ImageButton toolButton;
    ArrowPopupWindow popupWindow;
    TextFontController popupController;
    ColorPickerPopup toolbarController;
    SlideSorterPopup slideSorterPopup;
    private int currentToolId;
    int currentPopupLayout;
    private ToolType currentTool;
    private ToolType currentTool2;
    WeakReference<Object> popupRef;
    WeakReference<Object> dialogRef;
    SaveProjectDialog saveProjectPopup;
    MoreOptionsDialog moreOptionsPopup;
    /**
     * The project stays null until one is loaded. The popup helpers that dereference project must
     * not run before then.
     */
    Project project = null;
    TimelineTimer timelineTimer = null;
    private CompletionCallback completionCallback = null;
    private ResultCallback resultCallback = null;
    
    // ========== Camera ==========
    File cameraImageFile = null;
    
    // ========== Controllers ==========
    private AppSettings mediaHelper = null;
    EditingView view = null;
    
    // ========== Popup management ==========
    WeakReference<ArrowPopupWindow> activePopupRef = null;
    private CustomRadioButton activeToolButton = null;
    private View activeToolView = null;
    View pendingView = null;
    private PlaybackStateMachine playbackButtons = null;
    ToolIconStateMachine eraserButtons = null;

    // ======== Progress view UI =======
    private CompressionDialog progressDialog = null;
    private boolean isNewProject = false;
    private long lastUpdateTime = 0L;

    // ==== Color picker ==========
    private ColorPickerBoard colorPickerFragment = null;
    private PaletteGeneratorFragment paletteFragment = null;
    private ExportOptionsDialog exportPresenter = null;
    private Thread backgroundThread = null;
    TemplateType templateType = null;

    /**
     * The capture file is created first and passed as the camera output extra, so the full image
     * is written there. The file is also kept on the activity for the result. If creation returns
     * null, no intent is sent and cameraImageFile stays null. The result comes back under request
     * code 4101.
     */
    static void startCameraCapture(MainActivity activity) {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        activity.cameraImageFile = MediaStorage.createCameraImageFile();
        if (activity.cameraImageFile != null) {
            intent.putExtra("output", Uri.fromFile(activity.cameraImageFile));
            activity.startActivityForResult(intent, 4101);
        }
    }

    static void invokeHandleAction(MainActivity activity, int action) {
        activity.handleAction(action);
    }

    /**
     * The tool button is switched off by passing false to setToolActive.
     */
    static void deactivateTool(MainActivity activity, View view) {
        activity.setToolActive(view, false);
    }

    static void showInsertObjectPopup(MainActivity activity, ContentKind contentKind) {
        InsertObjectPopup insertObjectPopup = new InsertObjectPopup(activity,
                com.obvotix.explaineverything.R.id.insert_object_button,
                ScreenMetrics.popupWidth, ScreenMetrics.getPopupHeight(), 0);
        insertObjectPopup.addListener(new InsertObjectPopupListener(activity));
        // The content is pushed popupWidth to the right before the popup is shown. After showing,
        // the second animator slides it from -popupWidth back to 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(insertObjectPopup.getContentView(), View.TRANSLATION_X,
                new float[]{ScreenMetrics.popupWidth});
        animator.setDuration(300L);
        animator.start();
        insertObjectPopup.setAnimation(false, animator);
        // The content kind is set before showBelow, so the popup opens with it already applied.
        insertObjectPopup.setContentKind(contentKind);
        new PopupTracker().track();
        int blurAlpha = activity.getResources().getInteger(com.obvotix.explaineverything.R.integer.wi_grey_blur_alpha);
        BackgroundBlur.apply(activity,
                insertObjectPopup.getContentView().findViewById(com.obvotix.explaineverything.R.id.root),
                activity.getResources().getColor(com.obvotix.explaineverything.R.color.wi_popup_full_screen_bg),
                blurAlpha);
        if (DeviceProfile.isCompact()) {
            insertObjectPopup.showBelow(activity.findViewById(com.obvotix.explaineverything.R.id.insert_object_button),
                    112, 0, 0, Boolean.valueOf(false));
        } else {
            insertObjectPopup.showBelow(activity.findViewById(com.obvotix.explaineverything.R.id.insert_object_button),
                    0, 0, 0, Boolean.valueOf(true));
        }
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(insertObjectPopup.getContentView(), View.TRANSLATION_X,
                new float[]{-ScreenMetrics.popupWidth, 0.0F});
        animator2.setDuration(300L);
        animator2.start();
    }

    static void showLaserPropertiesPopup(MainActivity activity, View view) {
        // The popup is built only when a different layout is showing, so a second tap on the same
        // tool never stacks a second laser popup. The value must go back to -1 through
        // resetPopupLayout before this popup can open again.
        if (activity.currentPopupLayout != com.obvotix.explaineverything.R.layout.popup_laser_properties) {
            ArrowPopupWindow popup = new ArrowPopupWindow(com.obvotix.explaineverything.R.layout.popup_laser_properties,
                    activity);
            popup.setOutsideTouchable(true);
            popup.initialize();
            // Only a weak reference is kept, so this field alone does not keep the laser popup
            // reachable.
            activity.popupRef = new WeakReference<>(popup);
            activity.currentPopupLayout = com.obvotix.explaineverything.R.layout.popup_laser_properties;
            new LaserPropertiesController(popup.getContentView(), GuiSettings.getInstance(), activity);
            if (ScreenOrientation.isPortrait()) {
                if (DeviceProfile.isCompact()) {
                    // The vertical offset is toolbarHeight minus topOffset, truncated to int. For
                    // example, 120 and 40 give 80.
                    popup.showBelow(view, 0, 0, (int) (ScreenMetrics.toolbarHeight - ScreenMetrics.topOffset),
                            Boolean.valueOf(false));
                } else {
                    popup.showBelow(view, 0, 0, (int) (ScreenMetrics.toolbarHeight - ScreenMetrics.topOffset),
                            Boolean.valueOf(true));
                }
                // In portrait the popup slides down from -popupHeight to 0 over 400 ms. In
                // landscape it slides in horizontally instead.
                ObjectAnimator animator = ObjectAnimator.ofFloat(popup.getContentView(), View.TRANSLATION_Y,
                        new float[]{-ScreenMetrics.getPopupHeight(), 0.0F});
                animator.setDuration(400L);
                animator.start();
            } else {
                if (DeviceProfile.isCompact()) {
                    // The offsets come out as sideOffset minus topOffset and popupHeight minus
                    // sideOffset. For example, popupHeight 600 and sideOffset 30 give 570.
                    popup.showBeside(view.getRootView(),
                            (int) (ScreenMetrics.sideOffset - ScreenMetrics.topOffset),
                            ScreenMetrics.getPopupHeight() - ScreenMetrics.sideOffset,
                            ScreenMetrics.popupWidth, Boolean.valueOf(false));
                } else {
                    popup.showBeside(view.getRootView(),
                            (int) (ScreenMetrics.sideOffset - ScreenMetrics.topOffset),
                            ScreenMetrics.getPopupHeight() - ScreenMetrics.sideOffset,
                            ScreenMetrics.popupWidth, Boolean.valueOf(true));
                }
                ObjectAnimator animator = ObjectAnimator.ofFloat(popup.getContentView(), View.TRANSLATION_X,
                        new float[]{-ScreenMetrics.popupWidth, 0.0F});
                animator.setDuration(300L);
                animator.start();
            }
            popup.getContentView().findViewById(com.obvotix.explaineverything.R.id.onDismiss_handler)
                    .setOnClickListener(new LaserPopupDismissClick(activity, popup));
            popup.addListener(new LaserPopupListener(activity));
        }
    }

    static void showShapePropertiesPopup(MainActivity activity, View view) {
        if (activity.currentPopupLayout != com.obvotix.explaineverything.R.layout.popup_shape_properties) {
            ArrowPopupWindow popup = new ArrowPopupWindow(com.obvotix.explaineverything.R.layout.popup_shape_properties,
                    activity);
            popup.setOutsideTouchable(true);
            popup.initialize();
            activity.popupRef = new WeakReference<>(popup);
            activity.currentPopupLayout = com.obvotix.explaineverything.R.layout.popup_shape_properties;
            if (ScreenOrientation.isPortrait()) {
                if (DeviceProfile.isCompact()) {
                    popup.showBelow(view, 0, 0, (int) (ScreenMetrics.toolbarHeight - ScreenMetrics.topOffset),
                            Boolean.valueOf(false));
                } else {
                    popup.showBelow(view, 0, 0, (int) (ScreenMetrics.toolbarHeight - ScreenMetrics.topOffset),
                            Boolean.valueOf(true));
                }
                ObjectAnimator animator = ObjectAnimator.ofFloat(popup.getContentView(), View.TRANSLATION_Y,
                        new float[]{-ScreenMetrics.getPopupHeight(), 0.0F});
                animator.setDuration(300L);
                animator.start();
            } else {
                if (DeviceProfile.isCompact()) {
                    popup.showBeside(view.getRootView(),
                            (int) (ScreenMetrics.sideOffset - ScreenMetrics.topOffset),
                            ScreenMetrics.getPopupHeight() - ScreenMetrics.sideOffset,
                            ScreenMetrics.popupWidth, Boolean.valueOf(false));
                } else {
                    popup.showBeside(view.getRootView(),
                            (int) (ScreenMetrics.sideOffset - ScreenMetrics.topOffset),
                            ScreenMetrics.getPopupHeight() - ScreenMetrics.sideOffset,
                            ScreenMetrics.popupWidth, Boolean.valueOf(true));
                }
                ObjectAnimator animator = ObjectAnimator.ofFloat(popup.getContentView(), View.TRANSLATION_X,
                        new float[]{-ScreenMetrics.popupWidth, 0.0F});
                animator.setDuration(200L);
                animator.start();
            }
            // One controller instance is shared by the popup and both listeners below, so they all
            // act on the same shape state.
            ShapePropertiesController shapeController = new ShapePropertiesController(popup.getContentView(),
                    GuiSettings.getInstance(), activity);
            popup.addListener(shapeController);
            popup.getContentView().findViewById(com.obvotix.explaineverything.R.id.onDismiss_handler)
                    .setOnClickListener(new ShapePopupDismissClick(activity, popup));
            popup.addListener(new ShapePopupListener(activity, shapeController));
            popup.addListener(new ShapeSettingsListener(activity, shapeController));
            // This needs the project and its current tool to be non-null, since equals is called
            // on the tool. The shape tool is selected only if it is not already current, so
            // opening the popup never reselects it.
            if (!activity.project.getCurrentTool().equals(ToolType.ShapeTool)) {
                activity.project.selectShapeTool();
            }
        }
    }

    static void showTextToolPopup(MainActivity activity, View view) {
        if (activity.currentPopupLayout != com.obvotix.explaineverything.R.layout.popup_text_tool) {
            // The settings are read before prepareTextTool runs. The controller receives the
            // object returned at that point, not one fetched after preparation. The project must
            // already be loaded.
            TextToolSettings textSettings = activity.project.getTextSettings();
            activity.project.prepareTextTool();
            activity.currentPopupLayout = com.obvotix.explaineverything.R.layout.popup_text_tool;
            // Unlike the laser and shape popups, the text popup is also held strongly in
            // popupWindow, as well as weakly in popupRef.
            activity.popupWindow = new ArrowPopupWindow(activity.currentPopupLayout, activity);
            activity.popupRef = new WeakReference<>(activity.popupWindow);
            activity.popupWindow.setOutsideTouchable(true);
            activity.popupWindow.initialize();
            TextToolController textController = new TextToolController(activity.popupWindow.getContentView(),
                    GuiSettings.getInstance(), activity, textSettings);
            activity.popupWindow.addListener(new TextPopupListener(activity));
            activity.popupWindow.addListener(new TextSettingsListener(activity, textController));
            activity.popupWindow.getContentView().findViewById(com.obvotix.explaineverything.R.id.onDismiss_handler)
                    .setOnClickListener(new TextPopupDismissClick(activity));
            if (ScreenOrientation.isPortrait()) {
                if (DeviceProfile.isCompact()) {
                    activity.popupWindow.showBelow(view, 0, 0,
                            (int) (ScreenMetrics.toolbarHeight - ScreenMetrics.topOffset),
                            Boolean.valueOf(false));
                } else {
                    activity.popupWindow.showBelow(view, 0, 0,
                            (int) (ScreenMetrics.toolbarHeight - ScreenMetrics.topOffset),
                            Boolean.valueOf(true));
                }
                ObjectAnimator animator = ObjectAnimator.ofFloat(activity.popupWindow.getContentView(),
                        View.TRANSLATION_Y, new float[]{-ScreenMetrics.getPopupHeight(), 0.0F});
                animator.setDuration(300L);
                animator.start();
            } else {
                if (DeviceProfile.isCompact()) {
                    activity.popupWindow.showBeside(view.getRootView(),
                            (int) (ScreenMetrics.sideOffset - ScreenMetrics.topOffset),
                            ScreenMetrics.getPopupHeight() - ScreenMetrics.sideOffset,
                            ScreenMetrics.popupWidth, Boolean.valueOf(false));
                } else {
                    activity.popupWindow.showBeside(view.getRootView(),
                            (int) (ScreenMetrics.sideOffset - ScreenMetrics.topOffset),
                            ScreenMetrics.getPopupHeight() - ScreenMetrics.sideOffset,
                            ScreenMetrics.popupWidth, Boolean.valueOf(true));
                }
                ObjectAnimator animator = ObjectAnimator.ofFloat(activity.popupWindow.getContentView(),
                        View.TRANSLATION_X, new float[]{-ScreenMetrics.popupWidth, 0.0F});
                animator.setDuration(200L);
                animator.start();
            }
        }
    }

    /**
     * These helpers clear a field and return the cleared value, so a caller can reset a field and
     * use the result in one expression.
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
     * -1 marks that no popup layout is open. Resource ids are positive, so it never equals a real
     * layout id.
     */
    static int resetPopupLayout(MainActivity activity) {
        activity.currentPopupLayout = -1;
        return -1;
    }

    static MoreOptionsDialog clearMoreOptionsPopup(MainActivity activity) {
        activity.moreOptionsPopup = null;
        return null;
    }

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
        // getLeft and getWidth are 0 until the views have been laid out, so this only lines up
        // after a layout pass. It changes margins on the existing params, and the golden button's
        // parent must be a RelativeLayout. If either button is absent, nothing happens.
        View playButton = activity.findViewById(com.obvotix.explaineverything.R.id.play_button);
        View toolbarLayout = activity.findViewById(com.obvotix.explaineverything.R.id.vertical_toolbar_layout);
        if (playButton != null) {
            View goldenPlayButton = activity.findViewById(com.obvotix.explaineverything.R.id.golden_play_button);
            if (goldenPlayButton != null) {
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) goldenPlayButton.getLayoutParams();
                if (ScreenOrientation.isLandscape()) {
                    // In landscape the toolbar width is added to the play button's left edge. For
                    // example, left 40 and toolbar width 96 give a left margin of 136.
                    layoutParams.setMargins(playButton.getLeft() + toolbarLayout.getWidth(), 0, 0, 0);
                } else {
                    layoutParams.setMargins(playButton.getLeft(), 0, 0, 0);
                }
            }
        }
    }

    static void invokeRefreshToolbars(MainActivity activity) {
        activity.refreshToolbars(0);
    }

    /**
     * performClick runs the button's click listener as if the user had tapped it. The toolbox
     * button must exist in the current layout.
     */
    static void clickToolboxButton(MainActivity activity) {
        activity.findViewById(com.obvotix.explaineverything.R.id.toolbox_button).performClick();
    }

    static void clickHandToolButton(MainActivity activity) {
        activity.findViewById(com.obvotix.explaineverything.R.id.hand_tool_button).performClick();
    }

    /**
     * This returns null while no project is loaded.
     */
    public final Project getProject() {
        return project;
    }

    @Override
    public final void setCompletionCallback(CompletionCallback callback) {
        // Each call replaces the previous callback, and passing null clears it.
        completionCallback = callback;
    }
}
