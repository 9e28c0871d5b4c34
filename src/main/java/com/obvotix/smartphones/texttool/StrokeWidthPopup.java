/*
 * Drives the stroke-width picker: three buttons apply fixed widths of 14, 28 and 40, and a fourth
 * button shows the panel that holds them. Every width change goes through applyWidth. It marks the
 * matching button and the toggle as active, stores the width in AppSettings, and pushes it to
 * either the drawing tool or the first editable puppet, depending on ExplainFiles.isExplainMode.
 * The constructor restores the stored width through that same path, offsets the tool container by
 * one tool cell, and sizes the buttons and panel for the current orientation. After applying a
 * width, the width-button listeners call notifyIfVisible so that a set WidthCallback hears of the
 * change.
 */
package com.obvotix.smartphones.texttool;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.puppets.drawing.DrawingPuppetHost;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.tools.drawingtool.DrawingToolHost;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.BaseBinder;
import com.obvotix.gui.PopupEventDispatcher;
import com.obvotix.smartphones.display.ScreenLayout;

public final class StrokeWidthPopup extends BaseBinder {
    /**
     * These values are compared as exact floats: applyWidth uses ==, which matches because the
     * listeners pass these same constants.
     */
    public static final float SMALL_WIDTH = 14.0f;
    public static final float MEDIUM_WIDTH = 28.0f;
    public static final float LARGE_WIDTH = 40.0f;

    /**
     * This callback is optional; it is set through setCallback and fired by notifyIfVisible.
     */
    private WidthCallback widthListener;

    private final int primarySpan = 3;
    private final int secondarySpan = 2;
    private View rootView;
    private Context context;
    private ImageButton smallWidthButton;
    private ImageButton mediumWidthButton;
    private ImageButton largeWidthButton;
    private ImageButton changeWidthButton;
    /**
     * Package-private so that WidthToggleListener can resize and show it.
     */
    RelativeLayout widthChangeLayout;
    private LinearLayout toolContainer;

    public StrokeWidthPopup(View v, PopupEventDispatcher eventDispatcher, Context context) {
        super(context);
        eventDispatcher.setIntListener(this);
        // Lookups start from the window's root view, so the ids may sit anywhere in that
        // hierarchy, not only under v.
        rootView = v.getRootView();
        this.context = context;

        smallWidthButton = (ImageButton) rootView.findViewById(R.id.pwen_width_1_button);
        mediumWidthButton = (ImageButton) rootView.findViewById(R.id.pwen_width_2_button);
        largeWidthButton = (ImageButton) rootView.findViewById(R.id.pwen_width_3_button);
        changeWidthButton = (ImageButton) rootView.findViewById(R.id.change_width);
        widthChangeLayout = (RelativeLayout) rootView.findViewById(R.id.rlWidthChange);
        toolContainer = (LinearLayout) rootView.findViewById(R.id.llToolContainer);

        changeWidthButton.setOnClickListener(new WidthToggleListener(this));
        smallWidthButton.setOnClickListener(new WidthSmallListener(this));
        mediumWidthButton.setOnClickListener(new WidthMediumListener(this));
        largeWidthButton.setOnClickListener(new WidthLargeListener(this));

        // The result of the instance call is unused; the call comes before the static getter.
        // Restoring goes through applyWidth, so construction also re-saves the width and pushes it
        // to the tool. A stored width other than 14, 28 or 40 leaves every icon inactive but still
        // reaches the tool.
        AppSettings.getInstance(this.context);
        applyWidth(AppSettings.getEraseToolPenWidth());

        // The container is offset by one tool cell along the toolbar axis: left margin in
        // portrait, top margin in landscape. The other margin keeps its layout value.
        RelativeLayout.LayoutParams toolLayouts = (RelativeLayout.LayoutParams) toolContainer.getLayoutParams();
        if (DeviceUtils.isPortrait()) {
            toolLayouts.leftMargin = ScreenLayout.toolWidth;
        } else {
            toolLayouts.topMargin = ScreenLayout.toolHeight;
        }
        toolContainer.setLayoutParams(toolLayouts);

        // The toggle, small and large buttons get padded sizing. The medium button is sized by
        // scale instead, with its two numeric arguments swapped between orientations.
        ScreenLayout.sizeViewWithPadding(R.id.change_width, rootView);
        ScreenLayout.sizeViewWithPadding(R.id.pwen_width_1_button, rootView);
        ScreenLayout.sizeViewWithPadding(R.id.pwen_width_3_button, rootView);
        if (DeviceUtils.isPortrait()) {
            ScreenLayout.sizeByScale(R.id.pwen_width_2_button, rootView, 2, 0);
        } else {
            ScreenLayout.sizeByScale(R.id.pwen_width_2_button, rootView, 0, 2);
        }

        // The panel length is three tool cells minus two edges, and edgeThickness is truncated
        // before it is doubled. For example, toolWidth 60 and edgeThickness 4.7 give 180 - 8 =
        // 172. setPanelSize also makes the panel visible, so it is shown right after construction.
        if (DeviceUtils.isPortrait()) {
            setPanelSize(widthChangeLayout, ScreenLayout.toolWidth * 3 - (int) ScreenLayout.edgeThickness * 2);
        } else {
            setPanelSize(widthChangeLayout, ScreenLayout.toolHeight * 3 - (int) ScreenLayout.edgeThickness * 2);
        }
    }

    private void setRootView(View v, Context context) {
        rootView = v.getRootView();
        this.context = context;
    }

    private void refreshPanel() {
        AppSettings.getInstance(context);
        applyWidth(AppSettings.getEraseToolPenWidth());

        RelativeLayout.LayoutParams toolLayouts = (RelativeLayout.LayoutParams) toolContainer.getLayoutParams();
        if (DeviceUtils.isPortrait()) {
            toolLayouts.leftMargin = ScreenLayout.toolWidth;
        } else {
            toolLayouts.topMargin = ScreenLayout.toolHeight;
        }
        toolContainer.setLayoutParams(toolLayouts);
    }

    private void bindClickListeners() {
        changeWidthButton.setOnClickListener(new WidthToggleListener(this));
        smallWidthButton.setOnClickListener(new WidthSmallListener(this));
        mediumWidthButton.setOnClickListener(new WidthMediumListener(this));
        largeWidthButton.setOnClickListener(new WidthLargeListener(this));
    }

    /**
     * Fires only while the panel is VISIBLE and a callback is set. GONE or INVISIBLE does
     * nothing.
     */
    public final void notifyIfVisible() {
        // Width clicks call this right after applyWidth, so the callback sees the stored width
        // already updated.
        if (widthChangeLayout.getVisibility() == View.VISIBLE && widthListener != null) {
            widthListener.onWidthChanged();
        }
    }

    private void findViews() {
        smallWidthButton = (ImageButton) rootView.findViewById(R.id.pwen_width_1_button);
        mediumWidthButton = (ImageButton) rootView.findViewById(R.id.pwen_width_2_button);
        largeWidthButton = (ImageButton) rootView.findViewById(R.id.pwen_width_3_button);
        changeWidthButton = (ImageButton) rootView.findViewById(R.id.change_width);
        widthChangeLayout = (RelativeLayout) rootView.findViewById(R.id.rlWidthChange);
        toolContainer = (LinearLayout) rootView.findViewById(R.id.llToolContainer);
    }

    @Override
    public final void onValueChanged(int value) {
    }

    @Override
    public final void bindData(Object data) {
    }

    private static void applyWidthToTool(float width) {
        ProjectService projectService = CoreServices.getInstance().getProjectService();
        if (projectService != null) {
            PuppetManager puppetManager = projectService.getPuppetManager();
            if (puppetManager != null) {
                if (!ExplainFiles.isExplainMode()) {
                    DrawingToolHost toolHost = puppetManager.getDrawingTool();
                    if (toolHost != null) {
                        toolHost.setStrokeWidth(width);
                    }
                } else {
                    DrawingPuppetHost puppetHost = puppetManager.findFirstEditablePuppet();
                    if (puppetHost != null) {
                        puppetHost.setStrokeWidth(width);
                    }
                }
            }
        }
    }

    /**
     * All three buttons are reset to inactive icons first, so at most one ends up active. For a
     * recognised width, the matching button and the toggle show the active icon and the width is
     * saved. Any other value leaves all three inactive, keeps the toggle icon unchanged and saves
     * nothing, but is still sent to the tool below.
     */
    final void applyWidth(float width) {
        smallWidthButton.setImageResource(R.drawable.wi_draw_tool_width_1);
        mediumWidthButton.setImageResource(R.drawable.wi_draw_tool_width_3);
        largeWidthButton.setImageResource(R.drawable.wi_draw_tool_width_5);

        if (width == SMALL_WIDTH) {
            smallWidthButton.setImageResource(R.drawable.wi_draw_tool_width_1_active);
            changeWidthButton.setImageResource(R.drawable.wi_draw_tool_width_1_active);
            AppSettings.getInstance(context);
            AppSettings.setEraseToolPenWidth(SMALL_WIDTH);
        } else if (width == MEDIUM_WIDTH) {
            mediumWidthButton.setImageResource(R.drawable.wi_draw_tool_width_3_active);
            changeWidthButton.setImageResource(R.drawable.wi_draw_tool_width_3_active);
            AppSettings.getInstance(context);
            AppSettings.setEraseToolPenWidth(MEDIUM_WIDTH);
        } else if (width == LARGE_WIDTH) {
            largeWidthButton.setImageResource(R.drawable.wi_draw_tool_width_5_active);
            changeWidthButton.setImageResource(R.drawable.wi_draw_tool_width_5_active);
            AppSettings.getInstance(context);
            AppSettings.setEraseToolPenWidth(LARGE_WIDTH);
        }

        // Each missing link (project service, puppet manager, tool or puppet) ends the push
        // silently, after the icons and the saved setting have already changed. Outside explain
        // mode the active drawing tool receives the width; in explain mode the first editable
        // puppet does.
        ProjectService projectService = CoreServices.getInstance().getProjectService();
        if (projectService != null) {
            PuppetManager puppetManager = projectService.getPuppetManager();
            if (puppetManager != null) {
                if (!ExplainFiles.isExplainMode()) {
                    DrawingToolHost toolHost = puppetManager.getDrawingTool();
                    if (toolHost != null) {
                        toolHost.setStrokeWidth(width);
                    }
                } else {
                    DrawingPuppetHost puppetHost = puppetManager.findFirstEditablePuppet();
                    if (puppetHost != null) {
                        puppetHost.setStrokeWidth(width);
                    }
                }
            }
        }
    }

    // Sets the width in portrait or the height otherwise, then shows the view.
    static void setPanelSize(View v, int size) {
        if (DeviceUtils.isPortrait()) {
            // The existing params are changed in place, so v must already have layout params;
            // requestLayout makes the new size take effect.
            v.getLayoutParams().width = size;
            v.requestLayout();
        } else {
            v.getLayoutParams().height = size;
            v.requestLayout();
        }
        // The panel is shown whether or not it was shown before.
        v.setVisibility(View.VISIBLE);
    }

    private void notifyCallback() {
        if (widthListener != null) {
            widthListener.onWidthChanged();
        }
    }

    private void layoutButtons() {
        ScreenLayout.sizeViewWithPadding(R.id.change_width, rootView);
        ScreenLayout.sizeViewWithPadding(R.id.pwen_width_1_button, rootView);
        ScreenLayout.sizeViewWithPadding(R.id.pwen_width_3_button, rootView);
        if (DeviceUtils.isPortrait()) {
            ScreenLayout.sizeByScale(R.id.pwen_width_2_button, rootView, 2, 0);
        } else {
            ScreenLayout.sizeByScale(R.id.pwen_width_2_button, rootView, 0, 2);
        }

        if (DeviceUtils.isPortrait()) {
            setPanelSize(widthChangeLayout, ScreenLayout.toolWidth * 3 - (int) ScreenLayout.edgeThickness * 2);
        } else {
            setPanelSize(widthChangeLayout, ScreenLayout.toolHeight * 3 - (int) ScreenLayout.edgeThickness * 2);
        }
    }

    /**
     * Replaces any earlier callback, and passing null stops notifications.
     */
    public final void setCallback(WidthCallback cb) {
        widthListener = cb;
    }
}
