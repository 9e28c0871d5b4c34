/*
 * Shows compression progress and an estimated time over a dimmed screen. While it does, it cycles
 * eight hints in a horizontal strip, with a round indicator for each hint and a picture that fades
 * out and back in. A java.util.Timer ticks every 10 s on its own thread, and each tick and each
 * next or previous tap posts HintAdvanceRunnable to the handler, which calls advanceHint on the
 * handler's thread. advanceHint moves currentIndex, scrolls the strip, swaps indicator backgrounds
 * and starts a fade-out; when that ends, onAnimationEnd sets the new picture and fades it in. The
 * timer lives from onCreate or onStart until onStop.
 */
package com.obvotix.gui.dialogs;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvotix.core.CoreServices;
import com.obvotix.core.utility.UiUtils;
import com.obvotix.explaineverything.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public final class CompressionDialog extends Dialog implements View.OnClickListener, Animation.AnimationListener
{
    /**
     * ARGB colour painted as the window background behind the content; the high byte is its alpha.
     */
    private static final int DIM_COLOR_CONSTANT = 0x7F000000;

    private Button cancelButton = null;
    private Button nextHintButton = null;
    private Button prevHintButton = null;

    private ProgressBar progressBar = null;
    private TextView estimatedTimeText = null;

    private ViewPager hintPager = null;

    /**
     * Strip holding the hint texts side by side. It moves only from code, because
     * HintTouchListener consumes every touch on it.
     */
    HorizontalScrollView hintScroll = null;

    ImageView hintPicture = null;

    private TextView titleText = null;

    /**
     * Index into hints of the hint shown now. It starts at the last of the eight so the first
     * forward step wraps: 7 + 1 = 8 > 7, which gives index 0 and a full scroll to the left. That
     * first step therefore needs no laid-out offset.
     */
    int currentIndex = 7;

    /**
     * Timer period in milliseconds; the first tick comes at once, since the delay is 0.
     */
    private int intervalMillis = 10000;
    
    /**
     * Strip width read after layout. Each hint text is given this width, so one hint fills the
     * strip.
     */
    int scrollWidth =0;
    
    /**
     * False until advanceHint has set the widths and queued the offset reads on its first run.
     */
    boolean layoutReady = false;

    /**
     * Direction read by HintAdvanceRunnable when it runs: true steps forward, false steps back.
     * The previous button clears it and every advance sets it back to true. So at index 3, a
     * previous tap goes to 2 and the next tick goes back to 3.
     */
    boolean autoAdvance = true;

    /**
     * Indicator backgrounds for the other hints and for the current hint, loaded in onCreate.
     */
    Drawable inactiveBackground = null; 
    Drawable activeBackground = null;

    /**
     * Fade durations in milliseconds for the picture swap.
     */
    private int fadeInDuration = 400;
    int fadeOutDuration = 400;

    /**
     * Picture of the new hint, kept until the fade-out ends and onAnimationEnd applies it.
     */
    Bitmap currentBitmap = null;
    
    String currentText =""; 

    /**
     * The eight hints in display order. List index, indicator frame and scroll position all follow
     * this order.
     */
    List<HintItem> hints = null;
    
    /**
     * Null while stopped; onStart uses that to decide whether a new timer is needed.
     */
    private Timer timer = null;

    /**
     * Created with the dialog, so it posts to the looper of the thread that built it. Timer ticks
     * pass through it so that no view work runs on the Timer thread.
     */
    final Handler handler = new Handler();
    
    /**
     * One shared instance, so onStop can remove a pending post with removeCallbacks.
     */
    final Runnable advanceRunnable = new HintAdvanceRunnable(this);
    
    public CompressionDialog()
    {
        // Uses the activity held by CoreServices and a translucent theme with no title bar.
        super(CoreServices.getInstance().getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        
        // The back key does not close it; the cancel button is the user's way to stop.
        this.setCancelable(false);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(DIM_COLOR_CONSTANT));
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView, which fixes the window features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.compression_dialog_box_layout);
        UiUtils.setDialogNotFocusable(this);
        
        this.cancelButton = (Button)this.findViewById(R.id.dialog_box_compression_cancel_button);
        this.progressBar = (ProgressBar)findViewById(R.id.dialog_box_compression_progressbar);
        this.estimatedTimeText = (TextView)findViewById(R.id.dialog_box_compression_estimated_time_left);
        this.nextHintButton = (Button)findViewById(R.id.compression_next_hint_button);
        this.prevHintButton = (Button)findViewById(R.id.compression_prev_hint_button);
        this.hintScroll = (HorizontalScrollView)findViewById(R.id.compression_hints);
        this.hintPicture = (ImageView)findViewById(R.id.compression_picture);

        this.titleText = (TextView)findViewById(R.id.compression_title_hint_text);

        this.inactiveBackground = this.getContext().getResources().getDrawable(R.drawable.compression_unactive_round);
        this.activeBackground = this.getContext().getResources().getDrawable(R.drawable.compression_active_round);

        // The cancel button is used without a null check, so the layout must contain it; the two
        // hint buttons are optional.
        this.cancelButton.setOnClickListener(this);

        if (this.nextHintButton != null)
            this.nextHintButton.setOnClickListener(this);

        if (prevHintButton != null)
            this.prevHintButton.setOnClickListener(this);

        // Consuming touches keeps the strip's position under advanceHint's control alone.
        this.hintScroll.setOnTouchListener(new HintTouchListener(this));

        hints = new ArrayList<>();
        
        // The views are not laid out yet in onCreate, so this width and the getX values below are
        // read before layout. advanceHint reads both again on its first run.
        int scrollWidth = this.hintScroll.getWidth();
        
        // Hint 1
        Bitmap bitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.hint1_compressor_icon_2x);
        TextView hintTextView = (TextView)findViewById(R.id.compression_hint1);
        hintTextView.setWidth(scrollWidth);
        float offsetX = hintTextView.getX();
        FrameLayout frame = (FrameLayout)findViewById(R.id.compression_hint1_round);
        this.hints.add(new HintItem(this ,bitmap, hintTextView, offsetX, frame));
        
        // Hint 2 shares the picture of hint 1
        hintTextView = (TextView)findViewById(R.id.compression_hint2);
        hintTextView.setWidth(scrollWidth);
        offsetX = hintTextView.getX();
        frame = (FrameLayout)findViewById(R.id.compression_hint2_round);
        this.hints.add(new HintItem(this ,bitmap, hintTextView, offsetX, frame));
        
        // Hint 3
        bitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.hint2_draw_2x);
        hintTextView = (TextView)findViewById(R.id.compression_hint3);
        frame = (FrameLayout)findViewById(R.id.compression_hint3_round);
        // Hints 3 to 8 take hint 2's offsetX and keep their text width from the layout until
        // advanceHint sets both.
        this.hints.add(new HintItem(this ,bitmap, hintTextView, offsetX, frame));
        
        // Hint 4
        bitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.hint3_zoom_2x);
        hintTextView = (TextView)findViewById(R.id.compression_hint4);
        frame = (FrameLayout)findViewById(R.id.compression_hint4_round);
        this.hints.add(new HintItem(this ,bitmap, hintTextView, offsetX, frame));
        
        // Hint 5
        bitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.hint4_golden_2x);
        hintTextView = (TextView)findViewById(R.id.compression_hint5);
        frame = (FrameLayout)findViewById(R.id.compression_hint5_round);
        this.hints.add(new HintItem(this ,bitmap, hintTextView, offsetX, frame));
        
        // Hint 6
        bitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.hint5_inspector_2x);
        hintTextView = (TextView)findViewById(R.id.compression_hint6);
        frame = (FrameLayout)findViewById(R.id.compression_hint6_round);
        this.hints.add(new HintItem(this ,bitmap, hintTextView, offsetX, frame));
        
        // Hint 7
        bitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.hint6_laser_2x);
        hintTextView = (TextView)findViewById(R.id.compression_hint7);
        frame = (FrameLayout)findViewById(R.id.compression_hint7_round);
        this.hints.add(new HintItem(this ,bitmap, hintTextView, offsetX, frame));
        
        // Hint 8
        bitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.hint7_slide_2x);
        hintTextView = (TextView)findViewById(R.id.compression_hint8);
        frame = (FrameLayout)findViewById(R.id.compression_hint8_round);        
        this.hints.add(new HintItem(this ,bitmap, hintTextView, offsetX, frame));
        

        // Ticks at once and then every intervalMillis. Because timer is then non-null, onStart
        // does not add a second timer.
        this.timer = new Timer();
        this.timer.scheduleAtFixedRate(new HintTimerTask(this), 0, intervalMillis);
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // After onStop has nulled the timer, a restart builds a fresh one, because a cancelled
        // Timer cannot be scheduled again.
        if (this.timer == null)
        {
            this.timer = new Timer();
            this.timer.scheduleAtFixedRate(new HintTimerTask(this), 0, intervalMillis);
        }
    }

    @Override
    protected void onStop()
    {
        if (this.timer != null)
        {
            // Stops further ticks; the removeCallbacks below drops an advance that is already
            // posted but not yet run, so no hint step runs after the dialog stops.
            this.timer.cancel();
            this.timer = null;
        }
        this.handler.removeCallbacks(this.advanceRunnable);

        super.onStop();
    }

   final void scheduleAdvance()
    {
        // Can be called from the Timer thread, since the work runs later on the handler's thread.
        handler.post(advanceRunnable);
    }

    final void advanceHint(boolean forward)
    {
        // The first call comes via a post after layout, so the real width is read here once; the
        // positions are read after the relayout that the new widths cause.
        if (!this.layoutReady)
        {
            this.scrollWidth = this.hintScroll.getWidth();
            for(int i = 0 ; i < this.hints.size() ; i++)
            {
                HintItem item = this.hints.get(i);
                item.getTextView().setWidth(this.scrollWidth);
                // A final copy for each item lets every posted runnable update its own hint's
                // offset.
                final HintItem laidOutItem = item;
                this.hintScroll.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        laidOutItem.setOffsetX(laidOutItem.getTextView().getX());
                    }
                });
            }            
            this.layoutReady = true;
        }

        // The old indicator is reset before currentIndex changes.
        this.hints.get(this.currentIndex).getFrame().setBackground(this.inactiveBackground);

        if (forward)
        {
            this.currentIndex++;
            // Forward wrap: from index 7 the next index is 8, which is past size - 1. It becomes
            // 0, and fullScroll jumps to the left edge instead of scrolling back across every
            // hint.
            if (this.currentIndex > this.hints.size() - 1)
            {
                this.currentIndex = 0;
                this.hintScroll.fullScroll(View.FOCUS_LEFT);
            }
            else
            {
                // The target is the stored x of the hint's text view, which lines the strip's left
                // edge up with that hint.
                this.hintScroll.smoothScrollTo((int)this.hints.get(currentIndex).getOffsetX(), 0);
            }
        }
        else
        {
            this.currentIndex--;
            // Backward wrap: from 0 the index becomes -1, which turns into 7 with a jump to the
            // right end.
            if (this.currentIndex < 0)
            {
                this.currentIndex = this.hints.size() - 1;
                this.hintScroll.fullScroll(View.FOCUS_RIGHT);
            }
            else
            {
                this.hintScroll.smoothScrollTo((int)this.hints.get(this.currentIndex).getOffsetX(), 0);
            }
        }

        this.hints.get(this.currentIndex).getFrame().setBackground(this.activeBackground);

        // Restores the forward direction, so a previous tap affects only this one step.
        this.autoAdvance = true;
        
        currentBitmap = this.hints.get(currentIndex).getBitmap();
        
        currentText = this.hints.get(currentIndex).getText();
        
        // Fades from fully opaque to clear. This dialog is its listener, so onAnimationEnd swaps
        // the picture once the view is clear.
        Animation fadeOut = new AlphaAnimation(1,0);
        
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(this.fadeOutDuration);
        fadeOut.setAnimationListener(this);
        
        // The view still shows the old bitmap during the fade-out; only the new picture is set at
        // the end.
        this.hintPicture.setAnimation(fadeOut);
    }

    private void layoutHints()
    {
        this.scrollWidth = this.hintScroll.getWidth();

        for(int i = 0 ; i < this.hints.size() ; i++)
        {
            HintItem item = this.hints.get(i);
            item.getTextView().setWidth(this.scrollWidth);
            item.setOffsetX(item.getTextView().getX());
        }
        
        layoutReady = true;
    }
    
    private void startFadeIn()
    {
        Animation fadeIn = new AlphaAnimation(1,0);
        
        fadeIn.setInterpolator(new AccelerateInterpolator());
        fadeIn.setDuration(this.fadeOutDuration);
        fadeIn.setAnimationListener(this);
        
        this.hintPicture.setAnimation(fadeIn);
    }

    private void createHints()
    {
        int scrollWidth = this.hintScroll.getWidth();
        
        // Hint 1
        Bitmap bitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.hint1_compressor_icon_2x);
        TextView hintTextView = (TextView)findViewById(R.id.compression_hint1);
        hintTextView.setWidth(scrollWidth);
        float offsetX = hintTextView.getX();
        FrameLayout frame = (FrameLayout)findViewById(R.id.compression_hint1_round);
        this.hints.add(new HintItem(this ,bitmap, hintTextView, offsetX, frame));
        
        // Hint 2 shares the picture of hint 1
        hintTextView = (TextView)findViewById(R.id.compression_hint2);
        hintTextView.setWidth(scrollWidth);
        offsetX = hintTextView.getX();
        frame = (FrameLayout)findViewById(R.id.compression_hint2_round);
        this.hints.add(new HintItem(this ,bitmap, hintTextView, offsetX, frame));
        
        // Hint 3
        bitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.hint2_draw_2x);
        hintTextView = (TextView)findViewById(R.id.compression_hint3);
        frame = (FrameLayout)findViewById(R.id.compression_hint3_round);
        this.hints.add(new HintItem(this ,bitmap, hintTextView, offsetX, frame));
        
        // Hint 4
        bitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.hint3_zoom_2x);
        hintTextView = (TextView)findViewById(R.id.compression_hint4);
        frame = (FrameLayout)findViewById(R.id.compression_hint4_round);
        this.hints.add(new HintItem(this ,bitmap, hintTextView, offsetX, frame));
        
        // Hint 5
        bitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.hint4_golden_2x);
        hintTextView = (TextView)findViewById(R.id.compression_hint5);
        frame = (FrameLayout)findViewById(R.id.compression_hint5_round);
        this.hints.add(new HintItem(this ,bitmap, hintTextView, offsetX, frame));
        
        // Hint 6
        bitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.hint5_inspector_2x);
        hintTextView = (TextView)findViewById(R.id.compression_hint6);
        frame = (FrameLayout)findViewById(R.id.compression_hint6_round);
        this.hints.add(new HintItem(this ,bitmap, hintTextView, offsetX, frame));
        
        // Hint 7
        bitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.hint6_laser_2x);
        hintTextView = (TextView)findViewById(R.id.compression_hint7);
        frame = (FrameLayout)findViewById(R.id.compression_hint7_round);
        this.hints.add(new HintItem(this ,bitmap, hintTextView, offsetX, frame));
        
        // Hint 8
        bitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.hint7_slide_2x);
        hintTextView = (TextView)findViewById(R.id.compression_hint8);
        frame = (FrameLayout)findViewById(R.id.compression_hint8_round);        
        this.hints.add(new HintItem(this ,bitmap, hintTextView, offsetX, frame));
    }

    /**
     * Progress on the scale set by setProgressMax; onCreate must have run first, because
     * progressBar is found there.
     */
    public final void setProgress(int progress)
    {
        this.progressBar.setProgress(progress);
    }

    public final void setEstimatedTime(String timeString)
    {
        // The label from resources is joined with the given time, so label L and time 0:42 display
        // as "L: 0:42".
        String estimatedTimeString = CoreServices.getInstance().getActivity().getResources().getString(R.string.dialog_box_compression_estimated_time_left);
        this.estimatedTimeText.setText(estimatedTimeString+": " + timeString);
    }

    @Override
    public final void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.compression_next_hint_button:
                
                // Steps in the direction held in autoAdvance, which is true unless a previous step
                // is still pending.
                this.scheduleAdvance();
            
                break;
            case R.id.compression_prev_hint_button:
                
                // Set before the post; HintAdvanceRunnable reads it when it runs and steps back
                // once.
                this.autoAdvance = false;
                this.scheduleAdvance();
                break;
            case R.id.dialog_box_compression_cancel_button:
                // The compression is told to stop before the dialog closes. Dismissing runs
                // onStop, which ends the hint timer, and cancel also notifies any cancel listener
                // set on the dialog.
                CoreServices.getInstance().getActivityService().cancelCompression();
                dismiss();
                cancel();
                break;
        }
    }

    public final void setProgressMax(long max)
    {
        // The cast keeps only the low 32 bits of max, so max must fit in an int.
        this.progressBar.setMax((int)max);
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        // Runs when the fade-out ends: the new hint's picture is set while the view is clear, and
        // is then faded in.
        this.hintPicture.setImageBitmap(this.currentBitmap);
        
        // fade in animation
        Animation fadeIn = new AlphaAnimation(0, 1);
        
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(this.fadeInDuration);
        
        // The fade-in has no listener, so its end does not call this method again, and the cycle
        // waits for the next advance.
        this.hintPicture.setAnimation(fadeIn);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) { }

    @Override
    public final void onAnimationStart(Animation animation) { }

}
