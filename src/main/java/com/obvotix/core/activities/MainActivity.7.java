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

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.obvotix.core.Project;
import com.obvotix.core.ProjectHolder;
import com.obvotix.core.ToolType;
import com.obvotix.core.youtube.UploadCallback;
import com.obvotix.core.project.loader.ProjectSetupListener;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.UiUtils;
import com.obvotix.core.interfaces.ProjectView;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.PopupEventDispatcher;
import com.obvotix.gui.executors.ArrowPopupWindow;
import com.obvotix.smartphones.animation.AnimationQueue;
import com.obvotix.smartphones.animation.MarginAnimation;
import com.obvotix.smartphones.texttool.LaserPointerPanel;
import com.obvotix.smartphones.texttool.StrokeWidthPopup;
import java.lang.ref.WeakReference;

/**
 * Suppresses lint API-level warnings for the whole class.
 */
@SuppressLint("NewApi")
public class MainActivity extends Activity implements View.OnClickListener,
        UploadCallback, ProjectView, ProjectSetupListener,
        ProjectHolder {
    protected static final int REQUEST_CODE_PRIMARY = 273;

    protected static final int REQUEST_CODE_SECONDARY = 274;

    /**
     * Stays null until a project is set. refreshToolIcons checks for null, but the click handlers
     * do not.
     */
    Project project = null;

    private ImageButton currentToolButton;

    private com.obvotix.core.ToolType currentTool;

    /**
     * The tool to return to when leaving hand or zoom. animateToEraserTool sets it to ErasingTool.
     */
    private com.obvotix.core.ToolType currentTool2;

    private int currentToolId;

    /**
     * Layout id of the last popup opened, compared before opening another. It starts at 0, so the
     * first popup always opens.
     */
    int currentPopupLayout;

    WeakReference<Object> popupRef;

    public static final String EMPTY_MARKER = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaab";

    @SuppressWarnings("deprecation")
    private void setupToolListeners() {
        // Layout metrics are initialised before the controls are sized, and both happen before any
        // listener is attached. Keep this order.
        initLayoutMetrics(this);
        sizeAllControls(this);

        this.currentToolButton = (ImageButton) this
                .findViewById(R.id.current_tool);
        this.currentToolButton.setOnClickListener(this);
        // current_tool takes both a click listener (this activity) and a touch listener.
        this.currentToolButton.setOnTouchListener(new ToolPropertiesListener(
                this));

        this.findViewById(R.id.toolbox_button).setOnTouchListener(
                new ToolPropertiesSecondListener(this));
        this.findViewById(R.id.hand_tool_button).setOnTouchListener(
                new ToolPropertiesThirdListener(this));
    }

    final void refreshToolIcons() {
        // Every tool button is reset to the shared background before the current tool's icon is
        // applied.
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

        // The icon is first chosen from currentToolId. If a project is set, its current tool
        // overrides that choice. Tools without a case keep the icon from currentToolId.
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
                // DrawingTool and ErasingTool both show the rubber icon.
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
        // Clicks are ignored while the slide is locked and current_tool sits at one tool width.
        // project must be set before any click arrives, because it is dereferenced without a null
        // check.
        if (this.project.isSlideLocked()
                && this.findViewById(R.id.current_tool).getLeft() == toolWidth)
            return;

        // This first switch runs only when the project's tool still matches currentTool. The
        // second switch below runs for every click that has not returned, so both can act on one
        // click.
        if (this.project.getCurrentTool() == currentTool) {
            switch (project.getCurrentTool()) {
                case TextTool: {
                    animateDrawButtonReveal(new ActivityViewTaskThree(this, v));
                    break;
                }
                case DrawingTool: {
                    break;
                }
                case DeleteTool: {
                    break;
                }
                case ErasingTool: {
                    if (this.project.isSlideLocked())
                        return;

                    refreshToolIcons();

                    // A rubber popup opens only when currentPopupLayout does not already name it,
                    // so repeated clicks do not stack popups. The same code lives in
                    // showRubberPopup, so keep both in step.
                    if (currentPopupLayout != R.layout.popup_rubber_properties) {
                        ArrowPopupWindow arrow = new ArrowPopupWindow(
                                R.layout.popup_rubber_properties, this);
                        StrokeWidthPopup popupInner = new StrokeWidthPopup(
                                arrow.getContentView(),
                                PopupEventDispatcher.getInstance(), this);
                        // Held weakly, so this field alone does not keep the popup reachable.
                        popupRef = new WeakReference<Object>(arrow);
                        currentPopupLayout = R.layout.popup_rubber_properties;

                        // automatically dismiss the popup when touching nearby
                        // anywhere
                        arrow.setAutoDismiss(true);
                        arrow.animateOpen();

                        // Portrait slides the popup down from one short side above over 300 ms.
                        // Landscape slides it in from the left by screenBreadth over 200 ms. The
                        // last show argument differs only by whether a navigation bar is present.
                        if (DeviceUtils.isPortrait()) {
                            if (UiUtils.hasNavigationBar())
                                arrow.showVertically(v.getRootView(), 0,
                                        toolWidth,
                                        (int) (toolboxMarginTop - edgeThickness),
                                        false);
                            else
                                arrow.showVertically(v.getRootView(), 0,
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
                                arrow.showHorizontally(v.getRootView(),
                                        (int) (narrowWidth - edgeThickness),
                                        getShortSide() - narrowWidth,
                                        screenBreadth, false);
                            } else {
                                arrow.showHorizontally(v.getRootView(),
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

                        arrow.getContentView()
                                .findViewById(R.id.onDismiss_handler)
                                .setOnClickListener(
                                        new ExecutorClickListener(
                                                this,
                                                arrow));
                        popupInner
                                .setCallback(new ExecutorCallback(this, arrow));

                        arrow.setDismissHandler(new ActivityCleanupTaskTwo(this));

                        // Enabling the eraser is skipped when it is already the project's tool.
                        if (!this.project.getCurrentTool().equals(
                                ToolType.ErasingTool)) {
                            project.enableErasingTool();
                        }
                    }

                    break;
                }
                case HandTool:
                case ZoomTool: {
                    // Leaving hand or zoom restores the tool saved in currentTool2, if it is one
                    // of these four. The second switch then re-enables that tool.
                    if (currentTool2 == ToolType.TextTool
                            || currentTool2 == ToolType.ShapeTool
                            || currentTool2 == ToolType.InspectorTool
                            || currentTool2 == ToolType.LaserTool) {
                        currentTool = currentTool2;
                        break;
                    }
                    this.spOnDelete(null);
                    break;
                }
                case LaserTool: {

                    animateDrawButtonReveal(new ActivityViewTask(
                            this, v));
                    break;
                }
                case ShapeTool: {
                    animateDrawButtonReveal(new ActivityViewTaskTwo(
                            this, v));
                    break;
                }

                default:
                    break;
            }
        }

        // currentTool must be non-null here, because a switch on a null enum throws
        // NullPointerException.
        switch (this.currentTool) {
            case TextTool: {
                if (this.project.isSlideLocked())
                    return;

                refreshToolIcons();
                selectToolButton(R.id.text_tool_button);
                this.project.startTextTool();

                break;
            }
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

                // A second click while the inspector is already the project's tool hands control
                // to the hand tool button instead.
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
        MarginAnimation marginAnim = null;
        if (DeviceUtils.isPortrait()) {
            // In portrait both buttons shift along the left margin, in landscape along the top
            // margin. With toolWidth 60, current_tool moves to 60 and the draw button to 120.
            marginAnim = new MarginAnimation(
                    this.findViewById(R.id.current_tool), toolWidth, 0, 0);
        } else {
            marginAnim = new MarginAnimation(
                    this.findViewById(R.id.current_tool), 0, 0, toolHeight);
        }
        marginAnim.setDuration(250);
        marginAnim.setStartOffset(110);

        View drawToolView = this.findViewById(R.id.draw_tool_button);
        MarginAnimation marginAnim2 = null;
        if (DeviceUtils.isPortrait()) {
            marginAnim2 = new MarginAnimation(drawToolView, toolWidth * 2, 0,
                    0);
        } else {
            marginAnim2 = new MarginAnimation(drawToolView, 0, 0,
                    toolHeight * 2);
        }
        marginAnim2.setDuration(250);
        marginAnim2.setStartOffset(110);

        View currentToolView = this.findViewById(R.id.current_tool);
        // Timeline: fade-out 0 to 100 ms, margin moves 110 to 360 ms, fade-in 300 to 400 ms.
        // afterAnim is queued behind the fade-in, so it runs after the icon is visible again.
        ObjectAnimator fadeout = ObjectAnimator.ofFloat(currentToolView,
                "alpha", 0);
        fadeout.setDuration(100);

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(currentToolView,
                "alpha", 1);
        fadeIn.setDuration(100);
        fadeIn.setStartDelay(300);

        AnimationQueue animQueue = new AnimationQueue();
        animQueue.enqueue(fadeIn, new OptionalRunnable(this, afterAnim));

        RelativeLayout.LayoutParams currentToolLeftParams = (RelativeLayout.LayoutParams) drawToolView
                .getLayoutParams();
        // The animations run only when the draw button is not already at twice the tool size on
        // the active axis. Otherwise afterAnim runs at once and nothing moves. The eraser icon and
        // currentTool2 are set below in both cases.
        if ((DeviceUtils.isPortrait() && currentToolLeftParams.leftMargin != toolWidth * 2)
                || (DeviceUtils.isLandscape() && currentToolLeftParams.topMargin != toolHeight * 2)) {
            marginAnim.start();
            marginAnim2.start();
            fadeout.start();
            animQueue.runNext();
        }

        else if (afterAnim != null)
            afterAnim.run();

        Bitmap eraserBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.wi_rubber);
        ((ImageButton) this.findViewById(R.id.current_tool))
                .setImageBitmap(eraserBitmap);
        currentTool2 = ToolType.ErasingTool;
    }

    private void animateDrawButtonReveal(final Runnable keptAfterAnim) {

        View currentToolView = this.findViewById(R.id.current_tool);
        // Every margin is cleared first so values left by animateToEraserTool cannot add to the
        // new offset. This method undoes animateToEraserTool: with toolWidth 60, current_tool
        // moves to 120 and the draw button to 60.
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

        // The draw button's position is tested before it is moved, so keep this check ahead of the
        // margin update below. When the button is not yet at one tool width (or height) it fades
        // in from 0.3 to 1 over 400 ms and keptAfterAnim is not run. Only when it is already in
        // place does keptAfterAnim run.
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
        if (this.project.isSlideLocked())
            return;

        // Both branches click the current tool button, so the tool type does not change the
        // result.
        if ((this.project.getCurrentTool() == ToolType.DrawingTool)) {
            this.currentToolButton.performClick();
        }
        else {
            this.currentToolButton.performClick();
        }
    }

    private void openToolbox() {
        this.findViewById(R.id.toolbox_button).performClick();
    }

    private void openHandTool() {
        this.findViewById(R.id.hand_tool_button).performClick();
    }

    private void showLaserPopup(View v) {
        if (currentPopupLayout != R.layout.popup_laser_properties) {
            ArrowPopupWindow arrow = new ArrowPopupWindow(
                    R.layout.popup_laser_properties, this);
            arrow.setAutoDismiss(true);
            arrow.animateOpen();
            // Held weakly, so this field alone does not keep the popup reachable.
            popupRef = new WeakReference<Object>(arrow);
            currentPopupLayout = R.layout.popup_laser_properties;

            LaserPointerPanel panel = new LaserPointerPanel(
                    arrow.getContentView(),
                    PopupEventDispatcher.getInstance(), this);

            // Portrait anchors to v itself with no horizontal offset. The rubber popup instead
            // uses the root view offset by toolWidth. The slide-in runs 400 ms in portrait and 300
            // ms in landscape, each 100 ms longer than the rubber popup.
            if (DeviceUtils.isPortrait()) {
                if (UiUtils.hasNavigationBar())
                    arrow.showVertically(v, 0, 0, (int) (toolboxMarginTop - edgeThickness), false);
                else
                    arrow.showVertically(v, 0, 0, (int) (toolboxMarginTop - edgeThickness), true);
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
                    arrow.showHorizontally(v.getRootView(), (int) (narrowWidth - edgeThickness),
                            getShortSide() - narrowWidth, screenBreadth, false);
                } else {
                    arrow.showHorizontally(v.getRootView(), (int) (narrowWidth - edgeThickness),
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

            arrow.getContentView().findViewById(R.id.onDismiss_handler)
                    .setOnClickListener(new HandlerClickListener(this, arrow));

            // A different cleanup task from the rubber popup's ActivityCleanupTaskTwo.
            arrow.setDismissHandler(new ActivityCleanupTask(this));
        }
    }

    private void showRubberPopup(View v) {
        // Same steps as the ErasingTool branch of onClick. It opens only when the rubber layout is
        // not already recorded as current.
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
                    arrow.showVertically(v.getRootView(), 0, toolWidth,
                            (int) (toolboxMarginTop - edgeThickness), false);
                else
                    arrow.showVertically(v.getRootView(), 0, toolWidth,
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
                    arrow.showHorizontally(v.getRootView(), (int) (narrowWidth - edgeThickness),
                            getShortSide() - narrowWidth, screenBreadth, false);
                } else {
                    arrow.showHorizontally(v.getRootView(), (int) (narrowWidth - edgeThickness),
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
                            new ExecutorClickListener(
                                    this,
                                    arrow));
            popupInner
                    .setCallback(new ExecutorCallback(this, arrow));

            arrow.setDismissHandler(new ActivityCleanupTaskTwo(this));

            // The eraser is enabled only when it is not already the project's tool.
            if (!this.project.getCurrentTool().equals(ToolType.ErasingTool)) {
                project.enableErasingTool();
            }
        }
    }
}
