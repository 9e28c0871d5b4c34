package com.obvotix.smartphones.dialogs;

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

/**
 * @class NoInternetDialog
 * @brief Managing info dialog with a single OK button
 */
public final class NoInternetDialog extends Dialog
{
    Context context;
    private TextView infoText;
    private Button okButton;
    private String message;

    /**
     * Constructor for dialog
     * @param context - Context to use.
     * @param infoMessage - Message to show on the dialog.
     */
    public NoInternetDialog(Context context, String infoMessage)
    {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.message = infoMessage;
    }


    /**
     * The blur is not applied here; a layout listener redoes it on every layout pass.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // change layout parameters for the Dialog window
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // make Dialog transparent
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // prepare flags for the Dialog window for the actual device type
        if (UiUtils.hasNavigationBar())
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // Touching outside can still close it; Back goes through onBackPressed below.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(true);
        this.setContentView(R.layout.popup_info);

        // find the views
        findViews();

        // bind click listeners
        bindClickListeners();

        // set the info text
        setInfoText();

        // apply blur in background
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new NoInternetGlobalLayoutListener(this));   }

    /**
     * Sets listeners for controls.
     */
    private void bindClickListeners()
    {
        // OK only closes the popup; no result is reported.
        okButton.setOnClickListener(new NoInternetOkClickListener(this));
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
     * Back never dismisses at once: the popup animates out, and NoInternetDismissRunnable closes
     * it when that ends.
     */
    @Override
    public final void onBackPressed()
    {
        findViewById(R.id.root).getBackground();

        // dismiss the dialog after the animation
        AnimationQueue.animateOut(findViewById(R.id.root), new NoInternetDismissRunnable(this));
    }

    /**
     * Find views.
     */
    private void findViews()
    {
        okButton = findViewById(R.id.btnOk);
        infoText = findViewById(R.id.txtvInfo);
        findViewById(R.id.root).setAlpha(0.0f);
    }

    /**
     * Sets text to the info label.
     */
    private void setInfoText()
    {
        // The message comes only from the constructor; there is no way to change it later.
        infoText.setText(message);
    }

}
