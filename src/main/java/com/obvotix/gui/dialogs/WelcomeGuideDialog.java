/*
 * A guide dialog that pages through videos with previous/next buttons, position dots and a title.
 * The sibling listener classes read and write its package-private fields directly as shared state.
 * After onCreate binds views, a layout listener installs the adapter once the hint container has a
 * height. The pager's scroll callbacks then call resetPreviousVideo mid-drag and
 * prepareCurrentVideo once settled, which posts DelayedVideoPlayer to show and start videos.
 * Buttons call navigate, which closes through onBackPressed's exit animation.
 */
package com.obvotix.gui.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.obvotix.core.gallery.WelcomeGuideAdapter;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.WelcomeGuideCustomViewPager;
import com.obvotix.smartphones.animation.AnimationQueue;

public final class WelcomeGuideDialog extends Dialog
{
    Context context;
    Button previousButton;
    Button nextButton;
    WelcomeGuideCustomViewPager viewPager;

    /**
     * Page indicator dots; tablets bind only dot1 to dot7, so dot8 to dot10 stay null there.
     */
    View dot1;
    View dot2;
    View dot3;
    View dot4;
    View dot5;
    View dot6;
    View dot7;
    View dot8;
    View dot9;
    View dot10;

    /**
     * needsVideoReset is set mid-drag and cleared by resetPreviousVideo, and isDragging spans from
     * drag start to idle. userPaused records a tap pause, and autoStartPending lets
     * DelayedVideoPlayer start a video once per page change.
     */
    boolean needsVideoReset = false;
    boolean isDragging = false;
    boolean userPaused = false;
    boolean autoStartPending = true;

    /**
     * Videos and hint images last looked up by tag; previousVideo and previousHint are only
     * assigned on tablets.
     */
    VideoView previousVideo;
    VideoView currentVideo;
    ImageView previousHint;
    ImageView currentHint;
    LinearLayout hintContainer;

    /**
     * scrollPosition is the last position from onPageScrolled, and pendingPage is the video tag
     * index of the settled page. selectedPage is the last settled page, starting at 1 to match the
     * item GlobalLayoutListener opens.
     */
    int scrollPosition;
    int pendingPage;
    int selectedPage = 1;

    public WelcomeGuideDialog(Context context)
    {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
    }

    /**
     * The byte argument only selects this overload, which keeps the default dialog theme.
     */
    public WelcomeGuideDialog(Context context, byte b)
    {
        super(context);
        this.context = context;
    }

    @SuppressLint("InlinedApi")
    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCancelable(false);
        setCanceledOnTouchOutside(true);

        // Phones get this extra window flag; tablets instead get a sized window in setupLayout.
        if (!DeviceUtils.isTablet())
            getWindow().setFlags(1024, 1024);

        getWindow().getDecorView().setSystemUiVisibility(5894);

        if (DeviceUtils.isTablet())
            setupLayout();
        else
            setContentView(R.layout.popup_welcome_guide);

        // Views must be bound first, since the listeners attach to the buttons and pager found
        // there.
        bindViews();
        bindListeners();
    }

    /**
     * Sizes the tablet window to three quarters of the screen width and the full height less 20
     * pixels; for example, 1600 by 2560 gives 1200 by 2540.
     */
    private void setupLayout()
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels * 3 / 4;
        int height = metrics.heightPixels - 20;
        setContentView(R.layout.popup_welcome_guide);
        getWindow().setLayout(width, height);
    }

    /**
     * Looks up every control in the inflated layout and registers the one-shot layout listener
     * that installs the pager adapter.
     */
    private void bindViews()
    {
        previousButton = (Button)findViewById(R.id.btnLeft);
        nextButton = (Button)findViewById(R.id.btnRight);
        viewPager = (WelcomeGuideCustomViewPager)findViewById(R.id.vpGuides);
        dot1 = findViewById(R.id.vNotificationGuide1);
        dot2 = findViewById(R.id.vNotificationGuide2);
        dot3 = findViewById(R.id.vNotificationGuide3);
        dot4 = findViewById(R.id.vNotificationGuide4);
        dot5 = findViewById(R.id.vNotificationGuide5);
        dot6 = findViewById(R.id.vNotificationGuide6);
        dot7 = findViewById(R.id.vNotificationGuide7);

        if (!DeviceUtils.isTablet())
        {
            dot8 = findViewById(R.id.vNotificationGuide8);
            dot9 = findViewById(R.id.vNotificationGuide9);
            dot10 = findViewById(R.id.vNotificationGuide10);
        }

        hintContainer = (LinearLayout)findViewById(R.id.llHintNumberContainer);
        hintContainer.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));
    }

    private void bindListeners()
    {
        Animation clickAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in_click);
        previousButton.setOnClickListener(new PreviousClickListener(this, clickAnimation));
        nextButton.setOnClickListener(new NextClickListener(this, clickAnimation));
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
    }

    /**
     * Turned off while the pager settles and back on at idle, so taps and swipes cannot start
     * another move mid-transition.
     */
    void setNavigationEnabled(boolean enabled)
    {
        previousButton.setClickable(enabled);
        nextButton.setClickable(enabled);
        viewPager.setPagingEnabled(enabled);
    }

    /**
     * Hides the videos of the page being left and shows their hint images instead, once per drag.
     * On page 1, the view tagged with WELCOME_ID is shown and the video behind it gets the guide
     * background; tablets tag that video 0, phones 1. Elsewhere it hides pendingPage's video and,
     * on tablets, the one before it.
     */
    void resetPreviousVideo()
    {
        if (needsVideoReset)
        {
            if (selectedPage == 1)
            {
                View hintContainer;

                if (DeviceUtils.isTablet())
                {
                    hintContainer = viewPager.findViewWithTag((selectedPage - 1) + "WELCOME_ID");
                    currentVideo = (VideoView)viewPager.findViewWithTag(selectedPage - 1);
                }
                else
                {
                    hintContainer = viewPager.findViewWithTag(selectedPage + "WELCOME_ID");
                    currentVideo = (VideoView)viewPager.findViewWithTag(selectedPage);
                }

                if (currentVideo != null && hintContainer != null)
                {
                    currentVideo.setBackgroundResource(R.color.wi_welcome_guide_bg);
                    hintContainer.setVisibility(View.VISIBLE);
                    currentVideo.setVisibility(View.INVISIBLE);
                }
            }
            else if (pendingPage > 1)
            {
                if (DeviceUtils.isTablet())
                {
                    previousVideo = (VideoView)viewPager.findViewWithTag(pendingPage - 1);
                    previousHint = (ImageView)viewPager.findViewWithTag((pendingPage - 1) + "HINT_ID");
                }

                currentVideo = (VideoView)viewPager.findViewWithTag(pendingPage);
                currentHint = (ImageView)viewPager.findViewWithTag(pendingPage + "HINT_ID");

                // On phones previousVideo is never assigned, so it is null here and this branch is
                // skipped.
                if (previousVideo != null && previousHint != null)
                {
                    previousHint.setVisibility(View.VISIBLE);
                    previousVideo.setVisibility(View.INVISIBLE);
                }

                if (currentVideo != null && currentHint != null)
                {
                    currentHint.setVisibility(View.VISIBLE);
                    currentVideo.setVisibility(View.INVISIBLE);
                }
            }

            // Clearing the flag keeps the repeated onPageScrolled calls from redoing this until
            // the next drag.
            needsVideoReset = false;
        }
    }

    /**
     * Nothing is prepared on page 1. Otherwise it looks up videos pendingPage and, on tablets,
     * pendingPage - 1 by tag, clears their focus and background, and schedules them to be shown
     * and started.
     */
    void prepareCurrentVideo()
    {
        if (scrollPosition == 1)
            return;

        if (DeviceUtils.isTablet())
        {
            previousVideo = (VideoView)viewPager.findViewWithTag(pendingPage - 1);
            previousHint = (ImageView)viewPager.findViewWithTag((pendingPage - 1) + "HINT_ID");
        }

        currentVideo = (VideoView)viewPager.findViewWithTag(pendingPage);
        currentHint = (ImageView)viewPager.findViewWithTag(pendingPage + "HINT_ID");

        if (previousVideo != null && previousHint != null)
        {
            previousVideo.setFocusable(false);
            previousVideo.setBackgroundResource(0);
            playVideoWhenReady(previousVideo, pendingPage - 1);
            // Only the tablet's earlier video gets the looping listener, which restarts
            // currentVideo.
            previousVideo.setOnCompletionListener(new VideoCompletionListener(this));
        }

        if (currentVideo != null && currentHint != null)
        {
            currentVideo.setFocusable(false);
            currentVideo.setBackgroundResource(0);
            playVideoWhenReady(currentVideo, pendingPage);
        }
    }

    /**
     * Posts a DelayedVideoPlayer with zero delay on this thread's looper, so its page check runs
     * after the current callback returns. A view with the vvWelcome id is never shown this way,
     * but every video gets the error listener.
     */
    final void playVideoWhenReady(VideoView video, int index)
    {
        if (video.getId() != R.id.vvWelcome)
        {
            Handler handler = new Handler();
            handler.postDelayed(new DelayedVideoPlayer(this, index, video), 0L);
        }

        video.setOnErrorListener(new VideoErrorListener(this, video));
    }

    /**
     * Moves one page within 0 to pageCount - 1, and past either end closes the guide. With
     * pageCount 10, next on item 9 fails 10 < 10; since 9 + 1 == 10, the last page's videos and
     * hints are hidden before closing. Previous on item 0 closes without hiding.
     */
    void navigate(boolean isNext)
    {
        if (isNext && viewPager.getCurrentItem() + 1 < WelcomeGuideAdapter.pageCount)
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        else if (!isNext && viewPager.getCurrentItem() > 0)
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        else
        {
            if (viewPager.getCurrentItem() + 1 == WelcomeGuideAdapter.pageCount)
            {
                if (DeviceUtils.isTablet())
                {
                    previousHint.setVisibility(View.INVISIBLE);
                    previousVideo.setVisibility(View.INVISIBLE);
                }

                currentHint.setVisibility(View.INVISIBLE);
                currentVideo.setVisibility(View.INVISIBLE);
            }

            onBackPressed();
        }
    }

    /**
     * Passes a DismissRunnable to AnimationQueue.animateOut on the root view instead of dismissing
     * at once.
     */
    @Override
    public final void onBackPressed()
    {
        View view = findViewById(R.id.root);
        AnimationQueue.animateOut(view, new DismissRunnable(this));
    }

    /**
     * Resets every dot to inactive, then marks the one for position, mapping 0 to 9 onto dot1 to
     * dot10; resetting dot8 to dot10 happens only on phones.
     */
    void updateDots(int position)
    {
        dot1.setBackgroundResource(R.drawable.wi_welcome_guide_dot_inactive);
        dot2.setBackgroundResource(R.drawable.wi_welcome_guide_dot_inactive);
        dot3.setBackgroundResource(R.drawable.wi_welcome_guide_dot_inactive);
        dot4.setBackgroundResource(R.drawable.wi_welcome_guide_dot_inactive);
        dot5.setBackgroundResource(R.drawable.wi_welcome_guide_dot_inactive);
        dot6.setBackgroundResource(R.drawable.wi_welcome_guide_dot_inactive);
        dot7.setBackgroundResource(R.drawable.wi_welcome_guide_dot_inactive);

        if (!DeviceUtils.isTablet())
        {
            dot8.setBackgroundResource(R.drawable.wi_welcome_guide_dot_inactive);
            dot9.setBackgroundResource(R.drawable.wi_welcome_guide_dot_inactive);
            dot10.setBackgroundResource(R.drawable.wi_welcome_guide_dot_inactive);
        }

        switch (position)
        {
            case 0:
                dot1.setBackgroundResource(R.drawable.wi_compression_active_round);
                break;
            case 1:
                dot2.setBackgroundResource(R.drawable.wi_compression_active_round);
                break;
            case 2:
                dot3.setBackgroundResource(R.drawable.wi_compression_active_round);
                break;
            case 3:
                dot4.setBackgroundResource(R.drawable.wi_compression_active_round);
                break;
            case 4:
                dot5.setBackgroundResource(R.drawable.wi_compression_active_round);
                break;
            case 5:
                dot6.setBackgroundResource(R.drawable.wi_compression_active_round);
                break;
            case 6:
                dot7.setBackgroundResource(R.drawable.wi_compression_active_round);
                break;
            case 7:
                dot8.setBackgroundResource(R.drawable.wi_compression_active_round);
                break;
            case 8:
                dot9.setBackgroundResource(R.drawable.wi_compression_active_round);
                break;
            case 9:
                dot10.setBackgroundResource(R.drawable.wi_compression_active_round);
        }
    }

    /**
     * Sets default labels, then overrides them at the edges. Position 0 turns previous into done
     * and the title into the news string, and tablets also relabel next. Position 1 labels
     * previous with the news string, and the last position, such as 9 of 10, turns next into done.
     */
    void updateButtons(int position)
    {
        previousButton.setText(R.string.general_message_previous);
        nextButton.setText(R.string.general_message_next);
        TextView title = (TextView)findViewById(R.id.txtvTitle);
        title.setText(R.string.wi_welcome_guide);

        if (position == 0)
        {
            previousButton.setText(R.string.general_message_done);

            if (DeviceUtils.isTablet())
                nextButton.setText(R.string.wi_welcome_guide);

            title.setText(R.string.wi_news);
        }
        else if (position == 1)
            previousButton.setText(R.string.wi_news);
        else if (position + 1 == WelcomeGuideAdapter.pageCount)
            nextButton.setText(R.string.general_message_done);
    }
}
