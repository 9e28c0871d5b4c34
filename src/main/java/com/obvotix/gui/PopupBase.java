/*
 * Wraps a DismissablePopup window together with its content view, the items it hosts and the
 * listeners their events go to. The constructor creates the window and attaches a
 * PopupTouchInterceptor, which dismisses the popup on touches outside the content. setContentView
 * must run before show or showWithSize, which set the window's background, size, focus and
 * outside-touch handling. addItem wires each item's view to click, long-click, seek bar, switch or
 * colour wheel forwarders according to the view's type. Dismissal is immediate unless
 * showWithAnimator or animateOpen installed an animator; in that case the animator is started and
 * an AnimatorEndListener carrying the supplied Runnable is attached.
 */
package com.obvotix.gui;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.obvotix.core.CoreServices;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.smartphones.display.ScreenLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class PopupBase implements Dismissable
{
    /**
     * A reference to the Context that was used to create this instance.
     */
    public  WeakReference<Context> contextRef      = null;
    /**
     * The popup window that displays the content view.
     */
    protected DismissablePopup     window          = null;
    /**
     * This is the view that will be the content of the popup window.
     */
    public    View                 contentView     = null;
    /**
     * An optional background that will be applied to the popup window.
     */
    protected Drawable             background      = null;
    /**
     * The WindowManager for this context.
     */
    protected WindowManager        windowManager   = null;
    /**
     * These listeners are filled by the setters below and nulled by releaseViews; the forwarders
     * created in addItem are given this popup.
     */
    protected ValueChangeListener  itemClickListener = null;
    protected SeekBarListener      seekBarListener = null;
    protected SwitchChangeListener switchListener  = null;
    protected ValueCallback        wheelColorListener = null;
    /**
     * Notified when the dismiss animation starts.
     */
    protected CancelListener       actionListener  = null;
    /**
     * List of PopupItems that we contain.
     */
    protected List<PopupItem>      items           = new ArrayList<>();
    /**
     * Number of items which have been added.
     */
    protected int                  itemCount;
    /**
     * Whether to dismiss automatically, defaults to true.
     */
    protected boolean              autoDismiss     = true;
    /**
     * Whether or not the popup is dismissed with an animation.
     */
    protected boolean              animated        = false;
    /**
     * The animator that will be used to dismiss the popup window.
     */
    protected ObjectAnimator slideAnimator;
    /**
     * Whether or not to keep the popup open, defaults to false.
     */
    protected boolean              holdOpen        = false;
    /**
     * Set by PopupTouchInterceptor on a down event inside the content and cleared on up. While
     * it is set, out-of-bounds events do not dismiss.
     */
    protected boolean              outsideTouched;
    /**
     * Set after an immediate dismiss and by PopupTouchInterceptor; while it is true,
     * runDismissAnimation does not start the animator again.
     */
    protected boolean              dismissed       = false;

    public PopupBase(Context context)
    {
        // Only a weak reference to the context is kept, so contextRef.get() can return null once
        // the context is collected.
        contextRef = new WeakReference<>(context);
        window = new DismissablePopup(this, context);
        // The interceptor reads this popup's window, content size and outsideTouched flag.
        window.setTouchInterceptor(new PopupTouchInterceptor(this));
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void releaseViews()
    {
        // Items drop their icon and view first, then every field is nulled; after this, calls that
        // use window or contextRef, such as show, setContentView or setOnDismissListener, throw
        // NullPointerException.
        for (int i = 0; i < items.size(); ++i)
        {
            items.get(i).clearReferences();
        }
        contextRef = null;
        window = null;
        contentView = null;
        background = null;
        windowManager = null;
        itemClickListener = null;
        seekBarListener = null;
        switchListener = null;
        wheelColorListener = null;
        actionListener = null;

        getClass().getSimpleName();
    }

    public final void setHoldOpen(boolean holdOpen)
    {
        this.holdOpen = holdOpen;
    }

    /**
     * Only stores the animator and hold-open flag and turns on animated dismissal; it shows
     * nothing itself.
     */
    public final void showWithAnimator(boolean holdOpen, ObjectAnimator slideAnimator)
    {
        this.holdOpen = holdOpen;
        this.slideAnimator = slideAnimator;
        animated = true;
    }

    public final void animateOpen()
    {
        // The animator slides contentView from 0 to minus the short screen side on Y in portrait,
        // or to minus screenBreadth on X in landscape, over 300 ms. It is not started here but
        // kept for the dismiss path, and contentView must already be set.
        animated = true;
        ObjectAnimator slideAnimator;
        if (DeviceUtils.isPortrait())
        {
            slideAnimator = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y, new float[] { 0.0F, -ScreenLayout.getShortSide() });
        }
        else
        {
            slideAnimator = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_X, new float[] { 0.0F, -ScreenLayout.screenBreadth });
        }
        slideAnimator.setDuration(300L);
        showWithAnimator(true, slideAnimator);
    }

    private void runDismissAnimation(Runnable dismissRunnable)
    {
        // Without animation the window closes at once and the runnable is not used.
        if (!animated)
        {
            dismissInternal();
            dismissed = true;
        }
        else if (animated && !dismissed)
        {
            // actionListener hears of the dismissal before the animation starts.
            if (actionListener != null)
            {
                actionListener.onCancel();
            }
            // slideAnimator must be non-null here; it comes from showWithAnimator or animateOpen.
            slideAnimator.start();
            // Listeners left from an earlier dismiss are removed, so only one AnimatorEndListener,
            // holding this call's runnable, stays attached.
            slideAnimator.removeAllListeners();
            slideAnimator.addListener(new AnimatorEndListener(this, dismissRunnable));
        }
    }

    private void dismissInternal()
    {
        // Does nothing when the window has been released or is not showing, so repeated calls have
        // no effect.
        if (window != null && window.isShowing())
        {
            window.dismiss();
        }
    }

    public final void addItem(PopupItem popupItem)
    {
        // A duplicate item is not added to the list again, but its view is still rewired and
        // itemCount still grows, so the index counts addItem calls rather than list positions:
        // adding A, B, A gives indexes 0, 1, 2 with a two-item list.
        if (!items.contains(popupItem))
        {
            items.add(popupItem);
        }
        int index = itemCount;
        int id = popupItem.getId();
        // popupItem must carry a view; the no-argument PopupItem has none.
        View view = popupItem.getView();

        view.setOnClickListener(new ItemClickListener(this, index, id));
        // Switch widgets get no long-click listener; every other view does.
        if (!(view instanceof CustomSwitchWidget))
        {
            view.setOnLongClickListener(new ItemLongClickListener(this, index, id));
        }
        if (view instanceof SeekBar)
        {
            ((SeekBar) view).setOnSeekBarChangeListener(new SeekBarChangeListener(this));
        }
        if (view instanceof CustomSwitchWidget)
        {
            ((CustomSwitchWidget) view).setOnCheckedChangeListener(new CheckedChangeListener(this));
        }
        if (view instanceof ColorWheelView)
        {
            ColorWheelView colorWheelView = (ColorWheelView) view;
            // The forwarder is given both the popup and the wheel it listens to.
            colorWheelView.setListener(new ColorForwarder(this, colorWheelView));
        }
        itemCount++;
    }

    /**
     * Overridden in subclass to prepare to display.
     */
    protected void onBeforeShow()
    {
        // Do nothing
    }

    /**
     * Passing 0 for both sizes means full width on phones and wrap-content height.
     */
    public final void show(Boolean focusable)
    {
        showWithSize(focusable, 0, 0);
    }

    private void showWithWidth(Boolean focusable, int width)
    {
        showWithSize(focusable, width, 0);
    }

    private void showWithHeight(Boolean focusable, int height)
    {
        showWithSize(focusable, 0, height);
    }

    protected final void showWithSize(Boolean focusable, int width, int height)
    {
        if (contentView == null)
        {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }
        // Runs after the content check and before the window is configured, so a subclass can
        // prepare contentView first.
        onBeforeShow();
        if (background == null)
        {
            // With no background set, an empty BitmapDrawable is used, so the window always gets
            // some background drawable.
            window.setBackgroundDrawable(new BitmapDrawable());
        }
        else
        {
            window.setBackgroundDrawable(background);
        }

        // The width argument is ignored on tablets.
        if (DeviceUtils.isTablet())
        {
            // Tablets always wrap the content width.
            window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        else
        {
            // On phones 0 means full width; showWithSize(f, 0, 400) gives MATCH_PARENT width and a
            // height of 400 pixels.
            if (width == 0)
            {
                window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            }
            else
            {
                window.setWidth(width);
            }
        }

        if (height == 0)
        {
            window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        else
        {
            window.setHeight(height);
        }

        window.setTouchable(true);
        window.setFocusable(focusable);
        // With outside touches on, touches outside the window reach the interceptor as
        // ACTION_OUTSIDE, which it uses to dismiss.
        window.setOutsideTouchable(true);
        window.setContentView(contentView);
    }

    private void setWrapContentWidth()
    {
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void setBackground(Drawable background)
    {
        this.background = background;
    }

    public final void setAutoDismiss(boolean autoDismiss)
    {
        this.autoDismiss = autoDismiss;
    }

    public final void setContentView(View view)
    {
        contentView = view;
        window.setContentView(view);
    }

    private void setContentLayout(int layoutNumber)
    {
        // Inflates with no parent, so layout parameters on the layout's root element are not
        // applied; the context must still be reachable.
        View contentView = ((LayoutInflater) contextRef.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutNumber, null);
        setContentView(contentView);
    }

    public final void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener)
    {
        window.setOnDismissListener(onDismissListener);
    }

    @Override
    public final void dismiss()
    {
        // Same as dismissAnimated with no completion runnable.
        dismissAnimated(null);
    }

    @Override
    public void dismissAnimated(Runnable dismissRunnable)
    {
        // The runnable is passed on only when animated; an immediate dismiss ignores it.
        if (!animated)
        {
            dismissInternal();
            dismissed = true;
        }
        else
        {
            runDismissAnimation(dismissRunnable);
        }
    }

    public final void dismissNow()
    {
        // Closes the window at once even when animated, without running the animator or setting
        // dismissed.
        dismissInternal();
    }

    public final void setItemClickListener(ValueChangeListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    public final void setSeekBarListener(SeekBarListener seekBarListener)
    {
        this.seekBarListener = seekBarListener;
    }

    public final void setSwitchListener(SwitchChangeListener switchListener)
    {
        this.switchListener = switchListener;
    }

    public final void setWheelColorListener(ValueCallback wheelColorListener)
    {
        this.wheelColorListener = wheelColorListener;
    }

    public final void setActionListener(CancelListener actionListener)
    {
        this.actionListener = actionListener;
    }

    public final View getContentView()
    {
        return contentView;
    }

    private void showKeyboard()
    {
        // Uses the activity from CoreServices; contentView must be attached to a window to have a
        // token.
        InputMethodManager inputMethodManager = (InputMethodManager) CoreServices.getInstance().getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInputFromInputMethod(contentView.getWindowToken(), 0);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void hideKeyboard()
    {
        ((InputMethodManager) CoreServices.getInstance().getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(contentView.getWindowToken(), 0);
        // After asking the input method to hide, the window is set to keep the keyboard hidden.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    ActionCallback callback;


    public final void setCallback(ActionCallback callback)
    {
        this.callback = callback;
    }
}
