/*
 * Drives the inspector panel's tabbed menus: four sub-menus (edit, arrange, lock, group) whose
 * buttons are enabled, disabled and flipped between paired states in place, plus tab buttons that
 * slide the chosen sub-menu in or out. setMenuClickListener has to run before any apply* method,
 * because each flip re-attaches the listener it stored. A toggle keeps one Button and swaps its
 * view id between a pair such as btnLock and btnUnlock. So every lookup by id finds the button
 * only in its current state, and an apply* call on a button already in the target state does
 * nothing.
 */
package com.obvotix.smartphones.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.animation.AnimationQueue;

/**
 * This contains the code for handling the UI for the inspector panel
 *
 */

public class SpInspectorToolView extends RelativeLayout {    // Variables and Constants

    /**
     * Layout looked up by id in the constructor and again in onFinishInflate; findButton,
     * setButtonEnabled, setActiveMenu, showSubMenu and hideView all search through it.
     */
    View rootLayout = null;
    /**
     * Listener stored by setMenuClickListener and re-attached by every apply* method after it
     * swaps a button's id; it is null until setMenuClickListener has run.
     */
    View.OnClickListener clickListener = null;

    public SpInspectorToolView(Context context) {
        this(context, null);
    }

    public SpInspectorToolView (Context context, AttributeSet attributes) {
        super(context, attributes);
        // Null here when inflated from XML (see onFinishInflate). setButtonEnabled, findButton,
        // setActiveMenu and showSubMenu all dereference rootLayout without a null check.
        this.rootLayout = this.findViewById(R.id.inspector_root_layout);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * The children are inflated after the constructor runs, so the root layout is looked up again
     * once they are in.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.rootLayout = this.findViewById(R.id.inspector_root_layout);
    }

    // Functions
    public final void setMenuClickListener(View.OnClickListener listener) {
        // Only direct children of each sub-menu container that are Buttons get the listener; a
        // button nested inside another layout within the container is not reached.
        ViewGroup container = this.findViewById(R.id.edit_menu);

        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);

            if (child instanceof Button) {
                child.setOnClickListener(listener);
            }
        }

        container = this.findViewById(R.id.arrange_menu);

        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);

            if (child instanceof Button) {
                child.setOnClickListener(listener);
            }
        }

        container = this.findViewById(R.id.lock_menu);

        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);

            if (child instanceof Button) {
                child.setOnClickListener(listener);
            }
        }

        container = this.findViewById(R.id.group_menu);

        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);

            if (child instanceof Button) {
                child.setOnClickListener(listener);
            }
        }

        // The close button and the four tab buttons sit outside the sub-menu containers, so each
        // is wired by its own id.
        View child = this.findViewById(R.id.btnClose);
        child.setOnClickListener(listener);

        child = this.findViewById(R.id.btnLockMenu);
        child.setOnClickListener(listener);

        child = this.findViewById(R.id.btnArrangeMenu);
        child.setOnClickListener(listener);

        child = this.findViewById(R.id.btnGroupMenu);
        child.setOnClickListener(listener);

        child = this.findViewById(R.id.btnEditMenu);
        child.setOnClickListener(listener);

        // Kept so the apply* methods can re-attach it after they flip a button's id.
        this.clickListener = listener;
    }

    public final void enablePaste() {
        // Paste is found by scanning edit_menu's direct children rather than through rootLayout,
        // so it is enabled only while it sits directly in that container.
        ViewGroup container = this.findViewById(R.id.edit_menu);

        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);

            if (child.getId() == R.id.btnPaste) {
                setViewEnabled(child, true);
            }
        }
    }

    // Disable all menu items
    public final void disableMenuButtons() {
        // Edit
        {
            // Every Button in edit_menu except paste is disabled, while paste is enabled whatever
            // its type.
            ViewGroup container = this.findViewById(R.id.edit_menu);

            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);

                if (child.getId() != R.id.btnPaste) {
                    if (child instanceof Button)
                    {
                        setViewEnabled(child, false);
                        // need to reset to original state
                        if (child.getId() == R.id.btnUnsetAsBackground) {
                            // The button is disabled before the reset, so it ends disabled and
                            // showing the set-as-background text and style.
                            applyUnsetAsBackground();
                        }
                    }
                } else {
                    setViewEnabled(child, true);
                }
            }
        }

        // Arrange
        {
            ViewGroup container = this.findViewById(R.id.arrange_menu);

            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);

                if (child instanceof Button) {
                    setViewEnabled(child, false);
                }
            }
        }

        // Group
        {
            ViewGroup container = this.findViewById(R.id.group_menu);

            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);

                if (child instanceof Button) {
                    setViewEnabled(child, false);
                }
            }
        }

        // Lock
        {
            // Each lock-menu button in its locked (btnUnlock*) state is flipped back to its lock
            // state after being disabled. applyUnlock also calls updateAxisLocks(true), which
            // re-enables the four axis buttons, so whether those end disabled depends on whether
            // they come after the main lock button in this container's child order.
            ViewGroup container = this.findViewById(R.id.lock_menu);

            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);

                if (child instanceof Button) {
                    setViewEnabled(child, false);
                    switch(child.getId())
                    {
                        case R.id.btnUnlock:
                            applyUnlock();
                            break;
                        case R.id.btnUnlockHorizontal:
                            applyHorizontalUnlock();
                            break;
                        case R.id.btnUnlockVertical:
                            applyVerticalUnlock();
                            break;
                        case R.id.btnUnlockRotation:
                            applyRotationUnlock();
                            break;
                        case R.id.btnUnlockScale:
                            applyScaleUnlock();
                            break;
                    }
                }
            }
        }
    }

    public final void applyLock () {
        // Finds the button only while it carries btnLock; after the swap it answers to btnUnlock,
        // so a second call finds nothing and goes straight to the axis update.
        Button button = (Button) findButton(R.id.btnLock);

        if (button != null)
        {
            button.setText(R.string.popup_inspectorWatch_unlock);
            button.setId(R.id.btnUnlock);
            button.setOnClickListener(this.clickListener);
            styleLockedButton(button);
        }

        // Locking the whole object also resets and disables the horizontal, vertical, rotation and
        // scale buttons.
        updateAxisLocks(false);
    }

    public final void applyUnlock () {
        Button button = (Button) findButton(R.id.btnUnlock);

        if (button != null)
        {
            button.setText(R.string.common_message_lock);
            button.setId(R.id.btnLock);
            button.setOnClickListener(this.clickListener);
            styleUnlockedButton(button);
        }

        // Unlocking re-enables the four axis buttons but leaves each in whatever lock state it
        // already had.
        updateAxisLocks(true);
    }
    public final void applySetAsBackground()
    {
        // Same id-swap toggle as applyLock, with no effect on other buttons; the set-as-background
        // state uses the locked styling.
        Button button = (Button) findButton(R.id.btnSetAsBackground);
        if (button != null)
        {
            button.setText(R.string.popup_inspectorWatch_unSetAsBackground_text);
            button.setId(R.id.btnUnsetAsBackground);
            button.setOnClickListener(this.clickListener);
            styleLockedButton(button);
        }
    }
    public final void applyUnsetAsBackground()
    {
        Button button = (Button) findButton(R.id.btnUnsetAsBackground);

        if (button != null)
        {
            button.setText(R.string.popup_inspectorWatch_setAsBackground_text);
            button.setId(R.id.btnSetAsBackground);
            button.setOnClickListener(this.clickListener);
            styleUnlockedButton(button);
        }
    }
    /**
     * After this or enableUngroup exactly one of group and ungroup is enabled, provided both ids
     * exist in rootLayout.
     */
    public final void enableGroup() {
        setButtonEnabled(R.id.btnUngroup, false);
        setButtonEnabled(R.id.btnGroup, true);
    }

    public final void enableUngroup() {
        setButtonEnabled(R.id.btnUngroup, true);
        setButtonEnabled(R.id.btnGroup, false);
    }

    public final void setGroupMenuLocked(boolean isLocked) {
        // Both buttons take the same state here, unlike enableGroup and enableUngroup, which keep
        // them opposite.
        setButtonEnabled(R.id.btnUngroup, !isLocked);
        setButtonEnabled(R.id.btnGroup, !isLocked);
    }
    /**
     * The four axis pairs (rotation, horizontal, vertical, scale) follow one pattern: the lock
     * form shows the unlock text with locked styling and takes the btnUnlock* id, and the unlock
     * form reverses each step.
     */
    public final void applyRotationLock() {
        Button button = (Button) findButton(R.id.btnLockRotation);

        if (button != null)
        {
            button.setText(R.string.popup_inspectorWatch_unlock_rotation_text);
            button.setId(R.id.btnUnlockRotation);
            button.setOnClickListener(this.clickListener);
            styleLockedButton(button);
        }
    }

    public final void applyRotationUnlock() {
        Button button = (Button) findButton(R.id.btnUnlockRotation);

        if (button != null)
        {
            button.setText(R.string.popup_inspectorWatch_lock_rotation_text);
            button.setId(R.id.btnLockRotation);
            button.setOnClickListener(this.clickListener);
            styleUnlockedButton(button);
        }
    }

    public final void applyHorizontalLock() {
        Button button = (Button) findButton(R.id.btnLockHorizontal);

        if (button != null)
        {
            button.setText(R.string.popup_inspectorWatch_unlock_transx_text);
            button.setId(R.id.btnUnlockHorizontal);
            button.setOnClickListener(this.clickListener);
            styleLockedButton(button);
        }
    }

    public final void applyHorizontalUnlock() {
        Button button = (Button) findButton(R.id.btnUnlockHorizontal);

        if (button != null)
        {
            button.setText(R.string.popup_inspectorWatch_lock_transx_text);
            button.setId(R.id.btnLockHorizontal);
            button.setOnClickListener(this.clickListener);
            styleUnlockedButton(button);
        }
    }

    public final void applyVerticalLock() {
        Button button = (Button) findButton(R.id.btnLockVertical);

        if (button != null)
        {
            button.setText(R.string.popup_inspectorWatch_unlock_transy_text);
            button.setId(R.id.btnUnlockVertical);
            button.setOnClickListener(this.clickListener);
            styleLockedButton(button);
        }
    }

    public final void applyVerticalUnlock() {
        Button button = (Button) findButton(R.id.btnUnlockVertical);

        if (button != null)
        {
            button.setText(R.string.popup_inspectorWatch_lock_transy_text);
            button.setId(R.id.btnLockVertical);
            button.setOnClickListener(this.clickListener);
            styleUnlockedButton(button);
        }
    }

    public final void applyScaleLock() {
        Button button = (Button) findButton(R.id.btnLockScale);

        if (button != null)
        {
            button.setText(R.string.popup_inspectorWatch_unlock_scale_text);
            button.setId(R.id.btnUnlockScale);
            button.setOnClickListener(this.clickListener);
            styleLockedButton(button);
        }
    }

    public final void applyScaleUnlock() {
        Button button = (Button) findButton(R.id.btnUnlockScale);

        if (button != null)
        {
            button.setText(R.string.popup_inspectorWatch_lock_scale_text);
            button.setId(R.id.btnLockScale);
            button.setOnClickListener(this.clickListener);
            styleUnlockedButton(button);
        }
    }

    /**
     * The parameter says whether the axis buttons end enabled. Each axis button carries either its
     * btnLock* or btnUnlock* id, so setButtonEnabled is tried with the lock id first and, if that
     * returns null, with the unlock id.
     */
    public final void updateAxisLocks(boolean unlocked) {
        if (!unlocked)
        {
            // When disabling, each axis is first flipped back to its lock state, so the lookup
            // just after it normally succeeds. Example: horizontal is locked, so its id is
            // btnUnlockHorizontal; applyHorizontalUnlock renames it btnLockHorizontal, and the
            // next line finds and disables it without the fallback.
            applyHorizontalUnlock();

            if (null == setButtonEnabled(R.id.btnLockHorizontal, unlocked))
            {
                setButtonEnabled(R.id.btnUnlockHorizontal, unlocked);
            }

            applyVerticalUnlock();

            if (null == setButtonEnabled(R.id.btnLockVertical, unlocked))
            {
                setButtonEnabled(R.id.btnUnlockVertical, unlocked);
            }

            applyRotationUnlock();

            if (null == setButtonEnabled(R.id.btnLockRotation, unlocked))
            {
                setButtonEnabled(R.id.btnUnlockRotation, unlocked);
            }

            applyScaleUnlock();

            if (null == setButtonEnabled(R.id.btnLockScale, unlocked))
            {
                setButtonEnabled(R.id.btnUnlockScale, unlocked);
            }
        }
        else
        {
            // When enabling, the lock states are left as they are; whichever id the button carries
            // is the one that gets enabled.
            if (null == setButtonEnabled(R.id.btnLockHorizontal, unlocked))
            {
                setButtonEnabled(R.id.btnUnlockHorizontal, unlocked);
            }

            if (null == setButtonEnabled(R.id.btnLockVertical, unlocked))
            {
                setButtonEnabled(R.id.btnUnlockVertical, unlocked);
            }

            if (null == setButtonEnabled(R.id.btnLockRotation, unlocked))
            {
                setButtonEnabled(R.id.btnUnlockRotation, unlocked);
            }

            if (null == setButtonEnabled(R.id.btnLockScale, unlocked))
            {
                setButtonEnabled(R.id.btnUnlockScale, unlocked);
            }
        }
    }

    private View setButtonEnabled(int resourceID, boolean value) {
        // Returns the view found, or null when no view under rootLayout has this id;
        // updateAxisLocks uses that null to try the paired id.
        View button = this.rootLayout.findViewById(resourceID);

        if (button != null)
        {
            button.setEnabled(value);
        }

        return button;
    }

    private static void setViewEnabled(View view, boolean value) {
        if (view != null)
        {
            view.setEnabled(value);
        }
    }

    /**
     * Lookup is by current id, so a toggled button is found only under the id of the state it is
     * in.
     */
    private View findButton(int resourceID) {
        return this.rootLayout.findViewById(resourceID);
    }

    /**
     * Unlike disableMenuButtons, paste gets the same state as every other button, and the lock and
     * set-as-background resets happen only when disabling.
     */
    public final void setMenuEnabled(boolean isEnabled) {
        {
            ViewGroup container = this.findViewById(R.id.edit_menu);

            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);

                if (child instanceof Button) {
                    setViewEnabled(child, isEnabled);
                    // need to reset to original state
                    if (child.getId() == R.id.btnUnsetAsBackground && !isEnabled)
                    {
                        // The reset restyles the button and the enabled state is applied again
                        // afterwards, leaving it disabled.
                        applyUnsetAsBackground();
                        setViewEnabled(child, isEnabled);
                    }
                }
            }
        }

        {
            ViewGroup container = this.findViewById(R.id.arrange_menu);

            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);

                if (child instanceof Button) {
                    setViewEnabled(child, isEnabled);
                }
            }
        }

        {
            ViewGroup container = this.findViewById(R.id.lock_menu);

            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);

                if (child instanceof Button) {
                    setViewEnabled(child, isEnabled);

                    // The same lock-menu resets as disableMenuButtons, with the same dependence on
                    // child order, because applyUnlock re-enables the axis buttons.
                    if (!isEnabled) {
                        switch(child.getId())
                        {
                            case R.id.btnUnlock:
                                applyUnlock();
                                break;
                            case R.id.btnUnlockHorizontal:
                                applyHorizontalUnlock();
                                break;
                            case R.id.btnUnlockVertical:
                                applyVerticalUnlock();
                                break;
                            case R.id.btnUnlockRotation:
                                applyRotationUnlock();
                                break;
                            case R.id.btnUnlockScale:
                                applyScaleUnlock();
                                break;
                        }
                    }
                }
            }
        }

        {
            ViewGroup container = this.findViewById(R.id.group_menu);

            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);

                if (child instanceof Button) {
                    setViewEnabled(child, isEnabled);
                }
            }
        }
    }

    public final void disablePaste()
    {
        setButtonEnabled(R.id.btnPaste, false);
    }

    /**
     * resourceId names the sub-menu to toggle and buttonId its tab button, which is highlighted
     * first whether the menu opens or closes.
     */
    public final void showSubMenu(int resourceId, int buttonId) {
        // Set the Style of the Button
        setActiveMenu(buttonId);
        // Show the Menu/hide the others
        View rootView = this.rootLayout.getRootView();
        // The menus are looked up from the window's root view, not only from this view, so the
        // first view with each id anywhere in the window is used.
        ViewGroup layout = (ViewGroup)rootView;
        LinearLayout menuLayout = (LinearLayout)layout.findViewById(resourceId);
        ObjectAnimator animation;

        // An invisible menu opens: every sub-menu is hidden, this one is shown and slid in from
        // one full height (portrait) or width (landscape) away. Example: a 120 px tall menu in
        // portrait starts at translationY -120 and ends at 0 after 200 ms.
        if (menuLayout.getVisibility() == INVISIBLE) {
            // Hide Visible
            LinearLayout arrangeMenu = (LinearLayout)layout.findViewById(R.id.arrange_menu);
            arrangeMenu.setVisibility(INVISIBLE);

            LinearLayout editMenu = (LinearLayout)layout.findViewById(R.id.edit_menu);
            editMenu.setVisibility(INVISIBLE);

            LinearLayout lockMenu = (LinearLayout)layout.findViewById(R.id.lock_menu);
            lockMenu.setVisibility(INVISIBLE);

            LinearLayout groupMenu = (LinearLayout)layout.findViewById(R.id.group_menu);
            groupMenu.setVisibility(INVISIBLE);

            // Set the resourceID visible
            menuLayout.setVisibility(VISIBLE);

            // Animate the Panel in
            if (DeviceUtils.isPortrait())
            {
                animation = ObjectAnimator.ofFloat(menuLayout, TRANSLATION_Y, -(menuLayout.getHeight()), 0);
            }
            else
            {
                animation = ObjectAnimator.ofFloat(menuLayout, TRANSLATION_X, -(menuLayout.getWidth()), 0);
            }

            // start animation
            animation.setDuration(200);
            animation.start();
        } else {
            // A visible menu slides back out by its own height or width and is not made invisible
            // in this method.
            if (DeviceUtils.isPortrait())
            {
                animation = ObjectAnimator.ofFloat(menuLayout, TRANSLATION_Y, 0, -(menuLayout.getHeight()));
            }
            else
            {
                animation = ObjectAnimator.ofFloat(menuLayout, TRANSLATION_X, 0, -(menuLayout.getWidth()));
            }

            animation.setDuration(200);

            // The slide-out is paired with an InspectorMenuButtonRunnable holding this view, the
            // menu and the tab id, and handed to an AnimationQueue whose runNext starts it.
            AnimationQueue animationqueue = new AnimationQueue();
            animationqueue.enqueue(animation, new InspectorMenuButtonRunnable(this, menuLayout, buttonId));
            animationqueue.runNext();
        }
    }

    private void setActiveMenu(int mainGroupButton) {
        this.rootLayout.findViewById(mainGroupButton);

        // All four tab buttons are reset to the default background for the current orientation and
        // the default text colours before the chosen one is highlighted, so only one tab looks
        // active.
        Button button = (Button) this.rootLayout.findViewById(R.id.btnArrangeMenu);
        button.setBackgroundResource(DeviceUtils.isPortrait() ? R.drawable.wi_inspector_menu_btn : R.drawable.wi_inspector_menu_btn_land);
        button.setTextColor(this.getResources().getColorStateList(R.color.wi_inspector_btn_menu_text));

        button = (Button) this.rootLayout.findViewById(R.id.btnEditMenu);
        button.setBackgroundResource(DeviceUtils.isPortrait() ? R.drawable.wi_inspector_menu_btn : R.drawable.wi_inspector_menu_btn_land);
        button.setTextColor(this.getResources().getColorStateList(R.color.wi_inspector_btn_menu_text));

        button = (Button) this.rootLayout.findViewById(R.id.btnGroupMenu);
        button.setBackgroundResource(DeviceUtils.isPortrait() ? R.drawable.wi_inspector_menu_btn : R.drawable.wi_inspector_menu_btn_land);
        button.setTextColor(this.getResources().getColorStateList(R.color.wi_inspector_btn_menu_text));

        button = (Button) this.rootLayout.findViewById(R.id.btnLockMenu);
        button.setBackgroundResource(DeviceUtils.isPortrait() ? R.drawable.wi_inspector_menu_btn : R.drawable.wi_inspector_menu_btn_land);
        button.setTextColor(this.getResources().getColorStateList(R.color.wi_inspector_btn_menu_text));

        // The chosen tab gets a flat focused colour and white text; mainGroupButton has to name a
        // Button under rootLayout for this cast.
        button = (Button) this.rootLayout.findViewById(mainGroupButton);
        button.setBackgroundColor(this.getResources().getColor(R.color.wi_tool_focused));
        button.setTextColor(this.getResources().getColor(R.color.wi_white));
    }

    private void hideView(int view) {
        View rootView = this.rootLayout.getRootView();
        ViewGroup layout = (ViewGroup)rootView;
        View menuLayout = layout.findViewById(view);
        menuLayout.setVisibility(INVISIBLE);
    }

    private void styleLockedButton(Button button) {
        // Padding is read before the background changes because a background drawable with its own
        // padding replaces the view's padding; it is then restored using the left value for both
        // sides and the top value for top and bottom.
        int paddingTop = button.getPaddingTop();
        int paddingLeft = button.getPaddingLeft();
        button.setBackgroundResource(R.drawable.wi_inspector_options_border_b);
        button.setTextColor(this.getResources().getColor(R.color.wi_white));
        button.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
    }

    private void styleUnlockedButton(Button button) {
        int paddingTop = button.getPaddingTop();
        int paddingLeft = button.getPaddingLeft();
        // The default background depends on orientation, like the tab buttons in setActiveMenu.
        button.setBackgroundResource(DeviceUtils.isPortrait() ? R.drawable.wi_inspector_options_btn : R.drawable.wi_inspector_options_btn_land);
        button.setTextColor(this.getResources().getColorStateList(R.color.wi_inspector_btn_options_text));
        button.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
    }
}
