/*
 * Shows a full-screen, blurred yes/no prompt with the given message and reports the answer through
 * a ConfirmCallback. onCreate inflates the layout, wires the two buttons and blurs the root, and
 * show() fades the root in from zero alpha. Each button invokes the callback first and then calls
 * onBackPressed. That call animates the root out and lets ConfirmDismissRunnable clear its
 * background and dismiss. setListener must be called before a button is clicked, or the click does
 * nothing.
 */
package com.obvotix.smartphones.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obvotix.core.utility.UiUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.animation.AnimationQueue;
import com.obvotix.smartphones.display.BlurHelper;

public final class ConfirmDialog extends Dialog
{
    private Button noButton;
    private Button yesButton;
    private TextView infoText;
    private String message;
    private Context context;
    /**
     * Package-visible so the yes and no listeners can read it; null until setListener is called.
     */
    ConfirmCallback callback;

    public ConfirmDialog(Context context, String message) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.message = message;
        this.context = context;
    }

    public final void setListener(ConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // change layout parameters for the Dialog window
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // make Dialog transparent
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // prepare flags for the Dialog window for the actual device type
        if (UiUtils.hasNavigationBar()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        getWindow().setFlags(1024,1024);

        this.setCancelable(false);
        // setCanceledOnTouchOutside(true) also makes the dialog cancelable again, so an outside
        // touch cancels it directly, without the exit animation or the callback.
        this.setCanceledOnTouchOutside(true);
        this.setContentView(R.layout.popup_delete_project);

        // find controls on the view
        findViews();
        bindClickListeners();

        // apply blur to the root view
        int blurAlpha = context.getResources().getInteger(R.integer.wi_popup_blur_alpha);
        // The context passed to the constructor must be an Activity, or this cast throws
        // ClassCastException.
        BlurHelper.applyBlurAndInvalidate((Activity) context, findViewById(R.id.root), context.getResources().getColor(R.color.wi_blur_color), blurAlpha);
    }

    @Override
    public final void show()
    {
        super.show();
        if (UiUtils.hasNavigationBar()) {
            UiUtils.setDialogImmersive(this);
        }
        // super.show() runs onCreate on first display, so the root view only exists after it; the
        // root starts at the zero alpha set in findViews.
        AnimationQueue.animateIn(findViewById(R.id.root));
    }

    @Override
    public final void onBackPressed()
    {
        findViewById(R.id.root).getBackground();

        // dismiss the dialog after the animation
        AnimationQueue.animateOut(findViewById(R.id.root), new ConfirmDismissRunnable(this));
    }

    /**
     * Sets listeners for controls..
     */
    private void bindClickListeners()
    {
        noButton.setOnClickListener(new ConfirmNoClickListener(this));
        yesButton.setOnClickListener(new ConfirmYesClickListener(this));
    }

    /**
     * Find all controls on view and put them into instance variables.
     */
    private void findViews()
    {
        noButton = findViewById(R.id.btnNo);
        yesButton = findViewById(R.id.btnYes);
        infoText = findViewById(R.id.txtvInfo);
        infoText.setText(message);
        findViewById(R.id.root).setAlpha(0);
    }

}
