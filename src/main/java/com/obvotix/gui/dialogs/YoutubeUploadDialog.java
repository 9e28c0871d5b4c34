/*
 * Shows YouTube upload progress on a 0 to 100 bar, with a cancel button that tells the activity
 * service to stop the upload. On tablets it is a translucent, dimmed dialog. On other devices it
 * fills the screen without dimming, draws a blurred background on its root view, and fades that
 * root in through AnimationQueue when shown. Its views exist only after onCreate, which the first
 * show runs.
 */
package com.obvotix.gui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import com.obvotix.core.CoreServices;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.UiUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.animation.AnimationQueue;
import com.obvotix.smartphones.display.BlurHelper;

public final class YoutubeUploadDialog extends Dialog implements View.OnClickListener
{
    public Button cancelButton = null;

    /**
     * ARGB window background set by the no-argument constructor.
     */
    static final int DIM_COLOR = 0x7F000000;

    private ProgressBar progressBar = null;

    public YoutubeUploadDialog()
    {
        super(CoreServices.getInstance().getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        this.setCancelable(false);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(DIM_COLOR));
    }

    /**
     * The byte argument is not read. This constructor leaves cancelability and the window
     * background at the theme's defaults.
     */
    public YoutubeUploadDialog(byte tablet)
    {
        super(CoreServices.getInstance().getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Has to come before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (UiUtils.hasNavigationBar()) this.getWindow().setFlags(8, 8);

        // On phones, size and window flags are set before the content: full screen, no dimming,
        // and no closing on outside taps.
        if(!DeviceUtils.isTablet())
        {
            this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.setCanceledOnTouchOutside(false);
        }
        
        this.setContentView(R.layout.youtube_upload_dialog_box_layout);

        if(!DeviceUtils.isTablet())
        {
            Activity activity = CoreServices.getInstance().getActivity();
            int blurAlpha = activity.getResources().getInteger(R.integer.wi_grey_blur_alpha);
            // Draws the blur onto the root, using the popup colour and the alpha from resources.
            BlurHelper.applyBlurAndInvalidate(activity, findViewById(R.id.root), activity.getResources().getColor(R.color.wi_youtube_popup_bg), blurAlpha);
            
            // the root starts hidden; show() animates it in
            View blurBackground = findViewById(R.id.root);
            blurBackground.setAlpha(0.0f);
        }
        
        this.cancelButton = (Button)this.findViewById(R.id.youtube_upload_cancel_button);
        this.progressBar = (ProgressBar)findViewById(R.id.dialog_box_youtube_upload_progressbar);
        this.cancelButton.setOnClickListener(this);
    }

    @Override
    public final void show()
    {
        // super.show runs onCreate on first show, so findViewById below finds the root;
        // AnimationQueue then animates the root in from the alpha 0 it was given there.
        super.show();
        if(!DeviceUtils.isTablet())
        {
            View v = findViewById(R.id.root);
            AnimationQueue.animateIn(v); 
        }        
    }

    @Override
    public final void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.youtube_upload_cancel_button:
                
                // The upload is told to stop before the dialog closes; cancel also notifies any
                // cancel listener set on the dialog.
                CoreServices.getInstance().getActivityService().cancelYoutubeUpload();
                dismiss();
                cancel();
                break;
        }
    }

    public final void setProgressMax()
    {
        // Fixed scale of 100, so setProgress takes a percentage.
        this.progressBar.setMax(100);
    }

    /**
     * A new upload starts from 0 of 100.
     */
    public final void resetProgress()
    {
        setProgressMax();
        setProgress(0);
    }

    /**
     * The value is a position on the 0 to 100 scale, whatever the parameter name says. Calls made
     * before onCreate are ignored, because progressBar is still null then.
     */
    public final void setProgress(int estimatedTime)
    {
        if(progressBar != null)
           this.progressBar.setProgress(estimatedTime);
    }
}
