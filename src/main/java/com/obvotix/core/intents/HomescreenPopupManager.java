/*
 * Otto bus subscriber that shows and dismisses the homescreen's dialogs and popups; Otto picks the
 * handler by event type, and each handler first asserts it is on the main thread. An open-project
 * dialog is kept in openProjectDialog from a ProjectDialogState until the next
 * LoadingFinishedState, export popups slide in from the right, and the unsaved-project dialog
 * appears after a 500 ms delay. A ViewHolder event opens the preferences popup through
 * onApplicationPreferences, which on tablets also marks the title bar buttons and fades in a blend
 * overlay. The panel it builds is kept in preferencesListener, so AccountState events reach it
 * until a tablet dismiss clears it or a newer panel replaces it.
 */
package com.obvotix.core.intents;

import android.animation.ObjectAnimator;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;

import com.squareup.otto.Subscribe;
import com.obvotix.core.CoreServices;
import com.obvotix.core.viewstate.AccountState;
import com.obvotix.core.viewstate.LoadingFinishedState;
import com.obvotix.core.viewstate.OpenHomeEvent;
import com.obvotix.core.viewstate.ProjectDialogState;
import com.obvotix.core.viewstate.ShowExportPopupEvent;
import com.obvotix.core.viewstate.ViewHolder;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.Preconditions;
import com.obvotix.core.utility.UiUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.PopupEventDispatcher;
import com.obvotix.gui.ShadowedPopupLayout;
import com.obvotix.gui.ViewTreeHelper;
import com.obvotix.gui.dialogs.OpenProjectDialog;
import com.obvotix.gui.executors.ArrowPopupWindow;
import com.obvotix.gui.executors.ExportProjectPopup;
import com.obvotix.gui.executors.PreferencesPanelView;
import com.obvotix.smartphones.dialogs.UnsavedProjectDialog;
import com.obvotix.smartphones.display.ScreenLayout;

public final class HomescreenPopupManager implements ProjectMarker {
    /**
     * Set by showOpenProjectDialog and cleared by dismissOpenProjectDialog; it is null while no
     * open-project dialog is tracked. A second ProjectDialogState replaces the reference with the
     * newer dialog.
     */
    private OpenProjectDialog openProjectDialog = null;
    /**
     * Holds the most recently built export popup; each ShowExportPopupEvent replaces it.
     */
    private ExportProjectPopup exportPopup = null;
    /**
     * Package-private so PreferencesDismissListener can clear it. It points at the panel of the
     * open preferences popup, or is null, and receives the AccountState updates.
     */
    AccountStatusListener preferencesListener = null;

    /**
     * Makes the blend overlay invisible straight away and attaches a 100 ms fade from 1 to 0.
     */
    private static void hideBlendEffect() {
        View blendOverlay = CoreServices.getInstance().findView(R.id.homescreen_blend_effect);
        blendOverlay.setVisibility(View.INVISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setDuration(100L);
        blendOverlay.setAnimation(alphaAnimation);
    }

    @Subscribe
    public final void showOpenProjectDialog(ProjectDialogState event) {
        Preconditions.assertMainThread();
        // Each event builds a fresh dialog from the activity and the state the event carries, and
        // shows it at once.
        this.openProjectDialog = new OpenProjectDialog(CoreServices.getInstance().getActivity(), event.getState());
        this.openProjectDialog.show();
    }

    @Subscribe
    public final void dismissOpenProjectDialog(LoadingFinishedState loadingFinishedState) {
        Preconditions.assertMainThread();
        // The null check makes a LoadingFinishedState do nothing when no dialog is tracked,
        // including a repeated event, because the field is cleared after the first dismissal.
        if (this.openProjectDialog != null) {
            this.openProjectDialog.dismiss();
            this.openProjectDialog.cancel();
            this.openProjectDialog = null;
        }
    }

    @Subscribe
    public final void spShowExportProjectPopup(ShowExportPopupEvent event) {
        Preconditions.assertMainThread();
        this.exportPopup = new ExportProjectPopup(CoreServices.getInstance().getContext(), 1, ScreenLayout.screenBreadth);
        // slideOut moves popup_root_layout one screen breadth to the right over 300 ms. It is
        // handed to the popup through showWithAnimator rather than started here.
        ObjectAnimator slideOut = ObjectAnimator.ofFloat(this.exportPopup.getContentView().findViewById(R.id.popup_root_layout), View.TRANSLATION_X, ScreenLayout.screenBreadth);
        slideOut.setDuration(300L);
        this.exportPopup.showWithAnimator(true, slideOut);
        // The popup's width comes from screenBreadth, and this call asks the activity to hold portrait while the popup is shown.
        CoreServices.getInstance().getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The anchor is more_options_button in both branches. With a navigation bar the popup is
        // shown with Gravity.FILL and a false last flag; without one it uses gravity 0 and true.
        if (UiUtils.hasNavigationBar()) {
            this.exportPopup.showAt(CoreServices.getInstance().findView(R.id.more_options_button), Gravity.FILL, 0, 0, false);
        } else {
            this.exportPopup.showAt(CoreServices.getInstance().findView(R.id.more_options_button), 0, 0, 0, true);
        }
        // slideIn starts only after showAt and moves the whole content view from translationX =
        // screenBreadth to 0 in 250 ms. With a breadth of 720 px, the popup enters from 720 px
        // right of its final place.
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(this.exportPopup.getContentView(), View.TRANSLATION_X, ScreenLayout.screenBreadth, 0.0f);
        slideIn.setDuration(250L);
        slideIn.start();
    }

    private void showExportPopup() {
        this.exportPopup = new ExportProjectPopup(CoreServices.getInstance().getContext(), 1, ScreenLayout.screenBreadth);
        ObjectAnimator slideOut = ObjectAnimator.ofFloat(this.exportPopup.getContentView().findViewById(R.id.popup_root_layout), View.TRANSLATION_X, ScreenLayout.screenBreadth);
        slideOut.setDuration(300L);
        this.exportPopup.showWithAnimator(true, slideOut);
        CoreServices.getInstance().getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (UiUtils.hasNavigationBar()) {
            this.exportPopup.showAt(CoreServices.getInstance().findView(R.id.more_options_button), Gravity.FILL, 0, 0, false);
        } else {
            this.exportPopup.showAt(CoreServices.getInstance().findView(R.id.more_options_button), 0, 0, 0, true);
        }
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(this.exportPopup.getContentView(), View.TRANSLATION_X, ScreenLayout.screenBreadth, 0.0f);
        slideIn.setDuration(250L);
        slideIn.start();
    }

    @Subscribe
    public final void spShowUnsavedProjectDialog(OpenHomeEvent event) {
        Preconditions.assertMainThread();
        // The dialog is built now with CoreServices' context but shown 500 ms later. new Handler()
        // binds to the main looper because assertMainThread has just passed on this thread.
        UnsavedProjectDialog unsavedProjectDialog = new UnsavedProjectDialog(CoreServices.getInstance().getContext());
        new Handler().postDelayed(new UnsavedDialogLauncher(this, unsavedProjectDialog), 500L);
    }

    @Subscribe
    public final void showApplicationPreferencesPopup(ViewHolder event) {
        Preconditions.assertMainThread();
        // The event carries the view that anchors the popup.
        onApplicationPreferences(event.getView());
    }

    /**
     * This shares its name with the ViewHolder handler, but Otto dispatches by parameter type, so
     * this one only forwards the account status to the open preferences panel. With no panel, the
     * event is dropped.
     */
    @Subscribe
    public final void showApplicationPreferencesPopup(AccountState accountState) {
        Preconditions.assertMainThread();
        if (this.preferencesListener != null) {
            this.preferencesListener.onAccountStatus(accountState.getAccount(), accountState.getEnabled());
        }
    }

    /**
     * Public entry that opens the preferences popup anchored at view. Unlike the subscribers it
     * does not assert the main thread itself, yet it changes views, so callers must already be on
     * the UI thread.
     */
    public final void onApplicationPreferences(View view) {
        // On tablets the anchor is lit with start_pref_on, the other title bar buttons get their
        // off images and the blend overlay fades in, all before the popup opens.
        if (DeviceUtils.isTablet()) {
            view.setBackgroundResource(R.drawable.start_pref_on);
            int id = view.getId();
            ViewGroup viewGroup = (ViewGroup) CoreServices.getInstance().findView(R.id.title_bar_layout);
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                // Skips the anchor, matched by id, and any child that is not a Button. A Button
                // whose id is none of the five below keeps its current background.
                if (child.getId() != id && (child instanceof Button)) {
                    if (child.getId() == R.id.homescreen_new_project_button) {
                        child.setBackgroundResource(R.drawable.start_add);
                    } else if (child.getId() == R.id.homescreen_new_image_project_button) {
                        child.setBackgroundResource(R.drawable.new_import_icon_off);
                    } else if (child.getId() == R.id.homescreen_export_project_button) {
                        child.setBackgroundResource(R.drawable.start_screen_export_off);
                    } else if (child.getId() == R.id.homescreen_preferences_button) {
                        child.setBackgroundResource(R.drawable.start_pref_off);
                    } else if (child.getId() == R.id.homescreen_help_button) {
                        child.setBackgroundResource(R.drawable.help_icon_off);
                    }
                }
            }
            View blendOverlay = CoreServices.getInstance().findView(R.id.homescreen_blend_effect);
            // The overlay fades from 0 to 1 over 100 ms.
            blendOverlay.setVisibility(View.VISIBLE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setInterpolator(new DecelerateInterpolator());
            alphaAnimation.setDuration(100L);
            // startAnimation runs the fade right away; PreferencesDismissListener hides the
            // overlay again when a tablet popup closes.
            blendOverlay.startAnimation(alphaAnimation);
        }
        ArrowPopupWindow arrowPopupWindow = new ArrowPopupWindow(R.layout.popup_app_preferences, CoreServices.getInstance().getContext());
        ViewTreeHelper.registerActors(arrowPopupWindow);
        // The dismiss listener gets the anchor so that, on tablets, it can restore the
        // start_pref_off image and hide the overlay.
        arrowPopupWindow.setDismissListener(new PreferencesDismissListener(this, view));
        if (DeviceUtils.isTablet()) {
            ShadowedPopupLayout shadowedPopupLayout = (ShadowedPopupLayout) arrowPopupWindow.getContentView();
            // x centres the arrow head on the anchor, then shifts left by the shadow radius. For
            // example, left 400, width 80, arrow head 30 and radius 12 give 440 - 30 = 410, and
            // popupX is 398.
            int left = (view.getLeft() + (view.getWidth() / 2)) - shadowedPopupLayout.getArrowHeadPosition();
            int popupX = left - CoreServices.getInstance().getActivity().getResources().getDimensionPixelSize(R.dimen.popup_shadow_radius);
            if (UiUtils.hasNavigationBar()) {
                // y is the bottom of title_bar_layout, looked up from the anchor's root view, so
                // the popup opens just under the title bar. The last flag is false with a
                // navigation bar and true without.
                arrowPopupWindow.showAt(view, 0, popupX, view.getRootView().findViewById(R.id.title_bar_layout).getBottom(), false);
            } else {
                arrowPopupWindow.showAt(view, 0, popupX, view.getRootView().findViewById(R.id.title_bar_layout).getBottom(), true);
            }
        } else {
            if (UiUtils.hasNavigationBar()) {
                // Phones ignore the anchor's position: both offsets are 0, with
                // Gravity.FILL_VERTICAL when a navigation bar exists and gravity 0 otherwise.
                arrowPopupWindow.showAt(view, Gravity.FILL_VERTICAL, 0, 0, false);
            } else {
                arrowPopupWindow.showAt(view, 0, 0, 0, true);
            }
            View buttonLayout = arrowPopupWindow.getContentView().findViewById(R.id.main_button_layout);
            // The cast requires main_button_layout's parent to be a FrameLayout. The height is
            // forced to the screen's short side, e.g. 720 on a 720 x 1280 screen.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) buttonLayout.getLayoutParams();
            layoutParams.height = ScreenLayout.getShortSide();
            buttonLayout.setLayoutParams(layoutParams);
            Button button = (Button) arrowPopupWindow.getContentView().findViewById(R.id.prop_done_button);
            // The layout may lack prop_done_button, and then no Done handler is set.
            if (button != null) {
                button.setOnClickListener(new DoneButtonListener(this, arrowPopupWindow));
            }
        }
        if (this.preferencesListener != null) {
            this.preferencesListener = null;
        }
        // Each call replaces the panel reference with one built on this popup's content view, so
        // AccountState updates go to the most recently opened panel.
        this.preferencesListener = new PreferencesPanelView(arrowPopupWindow.getContentView(), PopupEventDispatcher.getInstance(), CoreServices.getInstance().getContext());
    }

    private void showPhonePreferences(View view, ArrowPopupWindow arrowPopupWindow) {
        if (UiUtils.hasNavigationBar()) {
            arrowPopupWindow.showAt(view, Gravity.FILL_VERTICAL, 0, 0, false);
        } else {
            arrowPopupWindow.showAt(view, 0, 0, 0, true);
        }
        View buttonLayout = arrowPopupWindow.getContentView().findViewById(R.id.main_button_layout);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) buttonLayout.getLayoutParams();
        layoutParams.height = ScreenLayout.getShortSide();
        buttonLayout.setLayoutParams(layoutParams);
        Button button = (Button) arrowPopupWindow.getContentView().findViewById(R.id.prop_done_button);
        if (button != null) {
            button.setOnClickListener(new DoneButtonListener(this, arrowPopupWindow));
        }
    }

    private static void showTabletPreferences(View view, ArrowPopupWindow arrowPopupWindow) {
        ShadowedPopupLayout shadowedPopupLayout = (ShadowedPopupLayout) arrowPopupWindow.getContentView();
        // centre the arrow head under the anchor, corrected by the popup shadow
        int left = (view.getLeft() + (view.getWidth() / 2)) - shadowedPopupLayout.getArrowHeadPosition()
                - CoreServices.getInstance().getActivity().getResources().getDimensionPixelSize(R.dimen.popup_shadow_radius);
        if (UiUtils.hasNavigationBar()) {
            arrowPopupWindow.showAt(view, 0, left, view.getRootView().findViewById(R.id.title_bar_layout).getBottom(), false);
        } else {
            arrowPopupWindow.showAt(view, 0, left, view.getRootView().findViewById(R.id.title_bar_layout).getBottom(), true);
        }
    }

    private static void resetTitleBarButtons(int selectedId) {
        ViewGroup viewGroup = (ViewGroup) CoreServices.getInstance().findView(R.id.title_bar_layout);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child.getId() != selectedId && (child instanceof Button)) {
                if (child.getId() == R.id.homescreen_new_project_button) {
                    child.setBackgroundResource(R.drawable.start_add);
                } else if (child.getId() == R.id.homescreen_new_image_project_button) {
                    child.setBackgroundResource(R.drawable.new_import_icon_off);
                } else if (child.getId() == R.id.homescreen_export_project_button) {
                    child.setBackgroundResource(R.drawable.start_screen_export_off);
                } else if (child.getId() == R.id.homescreen_preferences_button) {
                    child.setBackgroundResource(R.drawable.start_pref_off);
                } else if (child.getId() == R.id.homescreen_help_button) {
                    child.setBackgroundResource(R.drawable.help_icon_off);
                }
            }
        }
    }

    private static void showBlendEffect() {
        View blendOverlay = CoreServices.getInstance().findView(R.id.homescreen_blend_effect);
        blendOverlay.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        alphaAnimation.setDuration(100L);
        blendOverlay.startAnimation(alphaAnimation);
    }

    private static void fadeOutBlendEffect() {
        View blendOverlay = CoreServices.getInstance().findView(R.id.homescreen_blend_effect);
        blendOverlay.setVisibility(View.INVISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setDuration(100L);
        blendOverlay.setAnimation(alphaAnimation);
    }
}
