package com.obvotix.smartphones.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.obvotix.core.utility.UiUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.animation.AnimationQueue;
import com.obvotix.smartphones.display.BlurHelper;

/**
 * @class UnsavedProjectDialog
 * @brief Managing not saved project dialog
 */
public final class UnsavedProjectDialog extends Dialog
{
    private Button discardButton;
    private Button openButton;
    private Context context;

    /**
     * Constructor for dialog.
     * @param context - context to use
     */
    public UnsavedProjectDialog(Context context)
    {
        // A translucent theme without a title, so only the blurred popup layout shows over the
        // activity.
        super(context,android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
    }

    /**
     * Creates the dialog. Loads controls / sets listeners to them.
     * @param savedInstanceState - saved state of the dialog, or null.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // change layout parameters for the Dialog window
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A full-screen window, so the blur and the touch area cover the whole activity.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // make Dialog transparent
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // prepare flags for the Dialog window for the actual device type
        if (UiUtils.hasNavigationBar())
        {
            // On devices with a navigation bar the window takes no input focus until it is shown.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        getWindow().setFlags(1024,1024);

        this.setCancelable(false);
        this.setCanceledOnTouchOutside(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.popup_not_saved_project);

        // find controls on the view
        findViews();
        // This must follow findViews, which fills the buttons bound here.
        bindClickListeners();

        // apply blur to the root view
        int blurAlpha = context.getResources().getInteger(R.integer.wi_popup_blur_alpha);
        // The context must be an Activity, or this cast throws.
        BlurHelper.applyBlurToView((Activity) context, findViewById(R.id.root), context.getResources().getColor(R.color.wi_blur_color), blurAlpha);
    }

    @Override
    public final void show()
    {
        super.show();
        if (UiUtils.hasNavigationBar())
        {
            UiUtils.setDialogImmersive(this);
        }
        // The root starts at alpha 0 in findViews, so without animateIn the popup stays invisible.
        AnimationQueue.animateIn(findViewById(R.id.root));
    }

    /**
     * Back never dismisses at once: the popup animates out, and UnsavedProjectDismissRunnable
     * closes it when that ends.
     */
    @Override
    public final void onBackPressed()
    {
        findViewById(R.id.root).getBackground();

        // dismiss the dialog after the animation
        AnimationQueue.animateOut(findViewById(R.id.root), new UnsavedProjectDismissRunnable(this));
    }

    /**
     * Sets listeners for controls..
     */
    private void bindClickListeners()
    {
        discardButton.setOnClickListener(new DiscardClickListener(this));
        openButton.setOnClickListener(new OpenClickListener(this));
    }

    /**
     * Find all controls on view and put them into instance variables.
     */
    private void findViews()
    {
        discardButton = findViewById(R.id.btnDiscard);
        openButton = findViewById(R.id.btnOpen);

        // Hidden until show() animates it in.
        findViewById(R.id.root).setAlpha(0.0f);
    }
}
