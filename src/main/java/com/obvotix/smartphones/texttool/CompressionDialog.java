/*
 * Drives a progress screen bound to an existing root view. It shows a progress bar with a
 * percentage, a remaining-time label, and a pager of eight hints with a matching picture and a row
 * of eight indicator dots. The constructor looks up the views, sizes the progress square, attaches
 * listeners, fills the pager and starts a timer running HintTimerTask every ten seconds. Callers
 * feed values through setMaxProgress, setProgress and setTimeLeft, and call stopHintTimer when
 * done.
 */
package com.obvotix.smartphones.texttool;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvotix.core.CoreServices;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.BaseBinder;
import com.obvotix.smartphones.adapters.HintPagerAdapter;
import com.obvotix.smartphones.display.ScreenLayout;

import java.util.ArrayList;
import java.util.Timer;

public final class CompressionDialog extends BaseBinder {

    private TextView percentageText;
    private TextView timeLeftText;
    private TextView infoText;
    private Button cancelButton;
    private ProgressBar progressBar;

    private ImageButton nextHintButton;
    private ImageButton prevHintButton;

    private View rootView;
    private RelativeLayout progressContainer;
    private RelativeLayout topContainer;
    ViewPager hintPager;
    ArrayList<String> hints;
    /**
     * A Timer runs its tasks on its own background thread, not the UI thread.
     */
    private Timer timer; // hintTimer

    /**
     * Milliseconds; serves as both the first delay and the repeat period, so the first tick comes
     * 10 s after construction.
     */
    private final int hintPeriod = 10000;

    // hint indicator elements

    View hintDot1;
    View hintDot2;
    View hintDot3;
    View hintDot4;
    View hintDot5;
    View hintDot6;
    View hintDot7;
    View hintDot8;

    // hint pictures

    ImageView pictureView;

    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the dialog.
     */
    Handler handler = new Handler();

    Context dialogContext;

    /**
     * Both BaseBinder callbacks are left empty; this class takes its values through setProgress,
     * setTimeLeft and setMaxProgress.
     */
    @Override
    public final void onValueChanged(int newValue) {

    }

    @Override
    public final void bindData(Object data) {

    }

    /**
     * Every field found here is used by later constructor steps, so this runs first; an id absent
     * from rootView yields null and a NullPointerException later.
     */
    private void bindViews() {

        this.cancelButton = (Button) rootView
                .findViewById(R.id.dialog_box_compression_cancel_button);
        this.percentageText = (TextView) rootView
                .findViewById(R.id.dialog_box_compression_estimated_time_percentage);
        this.timeLeftText = (TextView) rootView
                .findViewById(R.id.dialog_box_compression_estimated_time_left);
        this.infoText = (TextView) rootView.findViewById(R.id.txtvInfo);
        this.progressBar = (ProgressBar) rootView
                .findViewById(R.id.dialog_box_compression_progressbar);
        this.nextHintButton = (ImageButton) rootView
                .findViewById(R.id.compression_next_hint_button);
        this.prevHintButton = (ImageButton) rootView
                .findViewById(R.id.compression_prev_hint_button);
        this.progressContainer = (RelativeLayout) rootView
                .findViewById(R.id.rlProgressContainer);
        this.topContainer = (RelativeLayout) rootView
                .findViewById(R.id.rlTopContainer);
        this.pictureView = (ImageView) rootView
                .findViewById(R.id.compression_picture);
        this.hintPager = (ViewPager) rootView.findViewById(R.id.vpHints);
        this.hintDot1 = rootView.findViewById(R.id.compression_hint1_round);
        this.hintDot2 = rootView.findViewById(R.id.compression_hint2_round);
        this.hintDot3 = rootView.findViewById(R.id.compression_hint3_round);
        this.hintDot4 = rootView.findViewById(R.id.compression_hint4_round);
        this.hintDot5 = rootView.findViewById(R.id.compression_hint5_round);
        this.hintDot6 = rootView.findViewById(R.id.compression_hint6_round);
        this.hintDot7 = rootView.findViewById(R.id.compression_hint7_round);
        this.hintDot8 = rootView.findViewById(R.id.compression_hint8_round);

    }

    /**
     * The cancel, next and previous buttons and the pager's page changes each get a listener that
     * is handed this dialog.
     */
    private void bindListeners() {
        this.cancelButton.setOnClickListener(new CoreActionClickListener(this));
        this.nextHintButton.setOnClickListener(new FadeInClickListener(this));
        this.prevHintButton.setOnClickListener(new PrevPageClickListener(this));
        this.hintPager.setOnPageChangeListener(new PageChangeListener(this));
    }

    /**
     * A new Timer is made on each call; the task is scheduled at a fixed period of hintPeriod.
     */
    private void startHintTimer() {
        this.timer = new Timer();
        this.timer.schedule(new HintTimerTask(this), this.hintPeriod,
                this.hintPeriod);
    } // startHintTimer

    // Ends the hint timer's thread; called when the dialog goes away, cancelled or finished
    public final void stopHintTimer() {
        // Timer.cancel discards scheduled tasks, and a cancelled Timer cannot schedule again;
        // resuming takes a new call to startHintTimer.
        this.timer.cancel();
    } // stopHintTimer

    // Moves to the next hint, looping back to the first one after the last
    void showNextHint() {
        // With 8 hints, from item 7 the test 8 < 8 fails and the pager returns to item 0.
        if (this.hintPager.getCurrentItem() + 1 < this.hints.size()) {
            this.hintPager.setCurrentItem(this.hintPager.getCurrentItem() + 1);
        } else {
            this.hintPager.setCurrentItem(0);
        }
    } // showNextHint

    // Loads the hints into the ViewPager
    private void loadHints() {
        // Eight strings are added, matching the eight dots and cases 0 to 7 in selectHint; their
        // order fixes which picture and dot go with each page.
        this.hints = new ArrayList<String>();
        this.hints.add(this.dialogContext.getResources().getString(
                R.string.dialog_box_compression_user_hint1));
        this.hints.add(this.dialogContext.getResources().getString(
                R.string.dialog_box_compression_user_information));

        this.hints.add(this.dialogContext.getResources().getString(
                R.string.wi_dialog_box_compression_user_hint2));
        this.hints.add(this.dialogContext.getResources().getString(
                R.string.wi_dialog_box_compression_user_hint3));
        this.hints.add(this.dialogContext.getResources().getString(
                R.string.wi_dialog_box_compression_user_hint4));
        this.hints.add(this.dialogContext.getResources().getString(
                R.string.wi_dialog_box_compression_user_hint5));
        this.hints.add(this.dialogContext.getResources().getString(
                R.string.wi_dialog_box_compression_user_hint6));
        this.hints.add(this.dialogContext.getResources().getString(
                R.string.wi_dialog_box_compression_user_hint7));

        // The adapter is given the activity from CoreServices, not dialogContext.
        this.hintPager.setAdapter(new HintPagerAdapter(CoreServices
                .getInstance().getActivity(), this.hints));
    } // loadHints

    /**
     * Sizes the progress square from ScreenLayout values, then sizes the info text to fill the gap
     * above it.
     */
    private void layoutProgress() {
        // The progress container is a square with equal width and height
        final int margin = (int) CoreServices.getInstance().getActivity()
                .getResources()
                .getDimension(R.dimen.standard_padding_high_x_2);
        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) this.progressContainer
                .getLayoutParams();
        // E.g. screenBreadth 720 and margin 40 give a 640 by 640 square.
        containerParams.width = ScreenLayout.screenBreadth - (2 * margin);
        containerParams.height = ScreenLayout.screenBreadth - (2 * margin);

        // Places the square's centre at 45% of the short side, less the edge thickness: short side
        // 720, width 640 and edge 0 give 324 - 320 = 4.
        containerParams.topMargin = (int) ((0.45 * ScreenLayout.getShortSide())
                - (containerParams.width / 2) - ScreenLayout.edgeThickness);
        // Saved here because containerParams is reused for the other two views below.
        final int topMargin = containerParams.topMargin;

        this.progressContainer.setLayoutParams(containerParams);

        containerParams = (RelativeLayout.LayoutParams) this.topContainer.getLayoutParams();
        containerParams.height = ScreenLayout.toolboxMarginTop;
        this.topContainer.setLayoutParams(containerParams);

        containerParams = (RelativeLayout.LayoutParams) this.infoText.getLayoutParams();
        // The info text spans from the bottom of the top container down to the top of the square.
        containerParams.height = topMargin - ScreenLayout.toolboxMarginTop;
        this.infoText.setLayoutParams(containerParams);
    } // layoutProgress

    /**
     * Clears all eight dots to inactive first, then marks the dot for index and shows its picture.
     * An index outside 0 to 7 leaves every dot inactive and the picture unchanged.
     */
    void selectHint(int index) {
        this.hintDot1
                .setBackgroundResource(R.drawable.wi_compression_inactive_round);
        this.hintDot2
                .setBackgroundResource(R.drawable.wi_compression_inactive_round);
        this.hintDot3
                .setBackgroundResource(R.drawable.wi_compression_inactive_round);
        this.hintDot4
                .setBackgroundResource(R.drawable.wi_compression_inactive_round);
        this.hintDot5
                .setBackgroundResource(R.drawable.wi_compression_inactive_round);
        this.hintDot6
                .setBackgroundResource(R.drawable.wi_compression_inactive_round);
        this.hintDot7
                .setBackgroundResource(R.drawable.wi_compression_inactive_round);
        this.hintDot8
                .setBackgroundResource(R.drawable.wi_compression_inactive_round);

        switch (index) {
            case 0:
                this.pictureView.setImageResource(R.drawable.wi_hint_info);
                this.hintDot1
                        .setBackgroundResource(R.drawable.wi_compression_active_round);
                break;
            case 1:
                this.pictureView.setImageResource(R.drawable.wi_hint_info);
                this.hintDot2
                        .setBackgroundResource(R.drawable.wi_compression_active_round);
                break;
            case 2:
                this.pictureView.setImageResource(R.drawable.wi_draw_active);
                this.hintDot3
                        .setBackgroundResource(R.drawable.wi_compression_active_round);
                break;
            case 3:
                this.pictureView.setImageResource(R.drawable.wi_inspector_active);
                this.hintDot4
                        .setBackgroundResource(R.drawable.wi_compression_active_round);
                break;
            case 4:
                this.pictureView.setImageResource(R.drawable.wi_laser_active);
                this.hintDot5
                        .setBackgroundResource(R.drawable.wi_compression_active_round);
                break;
            case 5:
                this.pictureView.setImageResource(R.drawable.wi_hint_slide_sorter);
                this.hintDot6
                        .setBackgroundResource(R.drawable.wi_compression_active_round);
                break;
            case 6:
                this.pictureView.setImageResource(R.drawable.wi_hand_active);
                this.hintDot7
                        .setBackgroundResource(R.drawable.wi_compression_active_round);
                break;
            case 7:
                this.pictureView.setImageResource(R.drawable.wi_hint_timeline);
                this.hintDot8
                        .setBackgroundResource(R.drawable.wi_compression_active_round);
                break;
            // no default case
        }
    } // selectHint

    // Constructor
    public CompressionDialog(View rootView, Context context) {
        // Views must be bound before layoutProgress and bindListeners touch them. The timer starts
        // last, after the pager has its hints.
        super(context);
        this.rootView = rootView;
        this.dialogContext = context;

        // First, populate all the objects.
        this.bindViews();

        // Size and position the progress container
        this.layoutProgress();

        // attach listeners
        this.bindListeners();

        // Needs hintPager from bindViews and dialogContext set above.
        loadHints();

        this.startHintTimer();
    } // ctor

    public final void setProgress(int progress) {
        // The percentage is read back from the bar and truncated: 37 of 120 gives 30.83, shown as
        // 30%. With a max of 0, 0/0 is NaN and the int cast gives 0%.
        this.progressBar.setProgress(progress);
        this.percentageText
                .setText((int) (((double) this.progressBar
                        .getProgress() / (double) this.progressBar.getMax())
                        * 100) + "%");
    } // setProgress

    public final void setTimeLeft(String timeLeft) {
        // Expects H:M:S and shows only the minute and second parts, e.g. 00:02:15 gives 02 min 15
        // sec and 00:00:09 gives 09 sec. Any other shape is shown as given.
        final String[] elements = timeLeft.split(":");
        if (elements.length == 3) {
            if (elements[1].equals("00")) {
                this.timeLeftText.setText(elements[2] + " sec");
            } else {
                this.timeLeftText.setText(elements[1] + " min " + elements[2]
                        + " sec");
            }
        } else {
            this.timeLeftText.setText(timeLeft);
        }
    } // setTimeLeft

    public final void setMaxProgress(long maxProgress) {
        // The long is narrowed to int, so a value above Integer.MAX_VALUE wraps around.
        this.progressBar.setMax((int) maxProgress);
    } // setMaxProgress

} // CompressionDialog
