/*
 * Horizontal scroller for the timeline that turns scroll offsets into puppet seeks and handles
 * pinch zoom. A touch down stops playback and records that in wasPlaying. Each scroll maps the
 * offset to a frame, posts a SeekTask and replaces the delayed ScrollSyncTask, which after the
 * finger lifts either seeks and plays or restarts playback. Pinching keeps zoom between 1 and 2,
 * rescales the label step and pixels per frame, lays out labels, icons and sound graphs again, and
 * scrolls back to the frame saved in onScaleBegin. The fields scrolling, fingerLifted, wasPlaying,
 * pendingSync and scrollFrame are shared with those tasks.
 */
package com.obvotix.core.tools.timelinetool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.explaineverything.R;

import java.util.concurrent.atomic.AtomicBoolean;

final class TimelineScrollView extends HorizontalScrollView implements ScaleGestureDetector.OnScaleGestureListener
{
	/**
	 * Delay before a posted ScrollSyncTask runs; the task reposts itself with the same delay until
	 * the finger is lifted.
	 */
	static final long SCROLL_SYNC_DELAY_MS = 200;

	private ScaleGestureDetector scaleDetector = null;
	/**
	 * True from onScaleBegin until onScaleEnd. While it is set, touches bypass the base scroller
	 * and scroll changes do not seek.
	 */
	private AtomicBoolean scaling = new AtomicBoolean(false);
	AtomicBoolean scrolling = new AtomicBoolean(false);
	/**
	 * Set on touch down and cleared by any scroll change, so a lift with no scroll since the down
	 * can run the pending sync at once.
	 */
	private AtomicBoolean scrollSettled = new AtomicBoolean(false);
	/**
	 * Current zoom, which onScale keeps between 1.0 and 2.0.
	 */
	private float zoom = (float) 1;
	/**
	 * Frame of the last seek made by onScrollChanged, used to skip steps of one frame.
	 */
	private long lastFrame = -1;
	/**
	 * The ScrollSyncTask most recently posted by a scroll; cancelSync removes it from the queue
	 * but leaves this field set.
	 */
	Runnable pendingSync = null;
	boolean fingerLifted = false;
	AtomicBoolean wasPlaying = new AtomicBoolean(false);
	/**
	 * Frame at the left edge when a pinch began; ScrollToCurrentTask scrolls back to it after
	 * zooming.
	 */
	float scrollFrame = 0;
	/**
	 * Finger span at the start of a pinch; onScale divides the current span by it.
	 */
	private float initialSpan;
	/**
	 * Scale factor at which zoom last changed; onScale acts only after the factor moves 0.1 away
	 * from it.
	 */
	private float lastScale;
	final TimelineView timeline;

	public TimelineScrollView(TimelineView timeline, Context context)
	{
		super(context);
		this.timeline = timeline;
		this.scaleDetector = new ScaleGestureDetector(context, this);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public final boolean onTouchEvent(MotionEvent ev)
	{
		// Without a current slide item the event is consumed but not handled, so the timeline
		// neither scrolls nor zooms.
		PuppetManager currentPuppet = CoreServices.getInstance().getSlideItem();
		boolean result = true;
		if (currentPuppet != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Puppets stop taking touches while the timeline is being dragged.
				setScrubbing(false);
				// A scroll flag left over from interrupted playback is cleared, so lifting without
				// scrolling gives puppet touches back at once.
				if (scrolling.get() && isWasPlaying()) {
					scrolling.set(false);
				}
				// Playback is stopped for the drag and remembered, so that ScrollSyncTask can
				// restart it later.
				if (currentPuppet.isPlaying()) {
					wasPlaying.set(true);
					CoreServices.getInstance().getActivityService().stopPlayingOrRecording(null);
				}
				TimelineView.getScrubState().applyDrawingToolSettings();
				fingerLifted = false;
				scrollSettled.set(true);
				CoreServices.getInstance().getActivityService().onTimelineTouched();

				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Lets the pending ScrollSyncTask finish instead of reposting itself.
				fingerLifted = true;
				// Without a scroll, puppet touches come back now; after a scroll, the sync task
				// restores them.
				if (!scrolling.get()) {
					setScrubbing(true);
				}
				// If playback was interrupted and nothing has scrolled since the down, the pending
				// sync runs now instead of after its delay.
				if (isWasPlaying() && scrollSettled.get() && pendingSync != null) {
					pendingSync.run();
				}
				break;

			default:
				break;
			}

			// The scale detector sees every event. While a pinch is active the base scroller gets
			// none, so pinching does not also scroll.
			result = this.scaleDetector.onTouchEvent(ev);

			if (!scaling.get()) {
				result = super.onTouchEvent(ev);
			}
		}

		return result;
	}

	static void setScrubbing(boolean scrubbing)
	{
		TimelineView.getScrubState();
		ProjectService projService = CoreServices.getInstance().getProjectService();
		// In explain mode touches stay intercepted, and the flag switches drawing playback instead
		// of puppet touch handling.
		if (!ExplainFiles.isExplainMode()) {
			projService.getPuppetManager().setTouchesEnabled(scrubbing);
			projService.getPuppetManager().setInterceptTouches(scrubbing);
		} else {
			projService.getPuppetManager().setInterceptTouches(true);
			projService.getPuppetManager().setPlayingDrawing(scrubbing);
		}

	}

	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// The timeline is marked as scrolling around the base layout; onScrollChanged returns
		// early while timeline.isScrolling is set.
		timeline.setScrolling(true);
		super.onLayout(changed, l, t, r, b);
		timeline.setScrolling(false);
	}

	@SuppressWarnings("Duplicates")
	@Override
	protected final void onScrollChanged(int x, int y, int oldl, int oldt)
	{
		if (timeline.isScrolling.get()) {
			return;
		}
		scrolling.set(true);
		scrollSettled.set(false);

		if (!scaling.get()) {
			// convert the scroll to a frame number
			if (x != oldl && x >= 0) {
				// Frame at the left edge of the view, rounded up.
				long frame = (long) Math.ceil((x / timeline.pixelsPerFrame));
				// Seeks only when the frame has moved more than one from the last seek, or has
				// landed on the current time. For example, from frame 10 a scroll to 11 is skipped
				// and a scroll to 12 seeks.
				if ((int) Math.abs(lastFrame - frame) > 1 || frame == timeline.currentTime) {
					// While the view's right edge is still before the end of the track, the labels
					// follow the frame. Past that point the same seek and sync happen through
					// scheduleSync, without a label update.
					if (timeline.viewWidth + x < timeline.trackWidth) {
						postSeek(frame, false);

						// Only one sync stays queued, because the previous one is removed before
						// the new one is posted.
						cancelSync();
						pendingSync = new ScrollSyncTask(this, frame);
						if (getHandler() != null) {
							getHandler().postDelayed(pendingSync, SCROLL_SYNC_DELAY_MS);
						}

						timeline.updateTimeLabels(frame);
					} else {
						scheduleSync(frame);
					}
					lastFrame = frame;
				}
			}
		} else {
			// During a pinch no seek happens; only the base scroll handling runs.
			super.onScrollChanged(x, y, oldl, oldt);
		}
	}

	/**
	 * Refreshes the time labels for the given frame while the scroll offset is still inside the track.
	 * 
	 * @param x
	 *            current scroll offset
	 * @param frame
	 *            frame matching the scroll offset
	 */
	private void updateFrameWithOffset(int x, long frame)
	{
		if (timeline.viewWidth + x < timeline.trackWidth) {
			timeline.updateTimeLabels(frame);
		}
	}

	/**
	 * Seeks to the frame and schedules a scrollSync task in the future
	 * 
	 * @param frame
	 *            target frame to which the timeline is synced
	 */
	private void scheduleSync(long frame)
	{
		postSeek(frame, false);

		cancelSync();
		pendingSync = new ScrollSyncTask(this, frame);
		if (getHandler() != null) {
			getHandler().postDelayed(pendingSync, SCROLL_SYNC_DELAY_MS);
		}
	}

	/**
	 * Cancels the pending scrollSync task, if any
	 */
	public final void cancelSync()
	{
		// There is nothing to remove when no sync has been posted or the view has no handler.
		if (pendingSync != null && getHandler() != null) {
			getHandler().removeCallbacks(pendingSync);
		}
	}

	/**
	 * Calls for a seek operation to be done at the next opportunity
	 * 
	 * @param frame
	 *            target frame to seek to
	 * @param shouldPlay
	 *            flag indicating whether puppets should be made to play after the operation is complete
	 */
	void postSeek(long frame, boolean shouldPlay)
	{
		// When the view has no handler, as when it is detached, the seek is dropped.
		if (getHandler() != null) {
			getHandler().post(new SeekTask(this, frame, shouldPlay));
		}
	}

	static void playPuppets()
	{
		PuppetManager slideItem = CoreServices.getInstance().getSlideItem();
		// Does nothing when there is no slide item.
		if (slideItem != null) {
			slideItem.playFrom(slideItem.getCurrentFrame());
		}
	}

	@Override
	public final boolean onScale(ScaleGestureDetector detector)
	{
		// The factor is measured against the span at the start of the pinch, not against the
		// previous event.
		final float scaleFactor = detector.getCurrentSpan() / initialSpan;

		final float difference = Math.abs(scaleFactor - lastScale);
		if (difference >= 0.1f) {
			float scale = 0;
			// The direction comes from the span change since the previous event, and the step from
			// the distance to lastScale. Growing snaps to 2 once within 0.1 of it: zoom 1.5 with
			// difference 0.45 gives scale 0.5 and zoom 2.
			if ((detector.getCurrentSpan() - detector.getPreviousSpan()) > 0) {
				if (zoom < 2.0f) {
					if (zoom + difference > 1.9f) {
						scale = 2.0f - zoom;
						zoom = 2.0f;
						applyZoom(scale, 2.0f);
					} else {
						zoom += difference;
						scale = difference;
						applyZoom(scale, 0.0f);
					}
				}
			} else if (zoom > 1.0f) {
				// Shrinking snaps to 1 below 1.1: zoom 1.2 with difference 0.15 gives scale -0.2
				// and zoom 1.
				if (zoom - difference < 1.1f) {
					scale = 1.0f - zoom;
					zoom = 1.0f;
					applyZoom(scale, 1.0f);
				} else {
					zoom -= difference;
					scale = -difference;
					applyZoom(scale, 0.0f);
				}
			}
			// Updated even when zoom is already at a limit and nothing was applied.
			lastScale = scaleFactor;
		}
		return true;
	}

	@SuppressWarnings("Duplicates")
	private void applyZoom(float scale, float exactSize)
	{
		int newLabelStepDP = 0;

		// At a limit the step is set to exactly one or two label widths and scale is ignored.
		// Otherwise the step grows by the fraction scale, e.g. a step of 100 with scale 0.2
		// becomes 120.
		if (exactSize == 1.0f) {
			newLabelStepDP = timeline.labelStepPixels = timeline.timeLabelWidth;
		} else if (exactSize == 2.0f) {
			newLabelStepDP = timeline.labelStepPixels = (int) (timeline.timeLabelWidth * 2.0f);
		}

		if (newLabelStepDP == 0) {
			newLabelStepDP = (int) (timeline.labelStepPixels + (timeline.labelStepPixels * scale));
		}

		timeline.labelStepPixels = newLabelStepDP;
		// Every derived width is recomputed from the new step before the children are laid out
		// again.
		timeline.pixelsPerFrame = timeline.labelStepPixels / TimelineView.FRAMES_PER_STEP;
		timeline.halfLabelWidth = timeline.labelStepPixels / 2;
		timeline.totalWidth = timeline.labelStepPixels * timeline.labelCount;
		timeline.setCurrentTime(timeline.currentTime);

		// recreate the view with the new layout params
		for (int i = 0; i < timeline.labelCount; i++) {
			TextView textView = (TextView) timeline.timeLabelRow.getChildAt(i);
			if (textView != null) {
				int left = 0;
				int right = 0;
				if (i == 0) {
					left = textView.getLeft();
					right = left + newLabelStepDP;
				} else {
					left = 0;
					right = left + newLabelStepDP;
				}
				timeline.timeLabelRow.removeView(textView);
				String timeString = textView.getText().toString();
				textView = new TextView(timeline.contextRef.get());
				textView.layout(left, 0, right, textView.getHeight());
				textView.setGravity(Gravity.CENTER_HORIZONTAL);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, timeline.contextRef.get().getResources().getDimensionPixelSize(R.dimen.timeline_time_label_textsize));
				textView.setText(timeString);
				if (!DeviceUtils.isTablet()) {
					textView.setTextColor(timeline.contextRef.get().getResources().getColor(R.color.wi_timeline_time_label_text));
				}
				timeline.timeLabelRow.addView(textView, i);
			}
		}

		for (int i = 0; i < timeline.iconTrack.getChildCount(); i++) {
			TimelineIconView iconView = (TimelineIconView) timeline.iconTrack.getChildAt(i);
			int right = 0;
			if (iconView != null) {
				// Video state icons keep their own width starting at the start frame; other icons
				// span from start frame to end frame. All positions shift by half a label width,
				// e.g. half width 50, 4 pixels per frame and frames 10 to 30 give left 90 and
				// right 170.
				if (iconView.getIconType() == GraphicIconType.eGrapgicIconType_VidPuppetPlay || iconView.getIconType() == GraphicIconType.eGrapgicIconType_VidPuppetPause
						|| iconView.getIconType() == GraphicIconType.eGrapgicIconType_VidPuppetRecord) {
					right = (int) (iconView.getStartFrame() * timeline.pixelsPerFrame) + iconView.getWidth();
					iconView.layout(timeline.halfLabelWidth + (int) (iconView.getStartFrame() * timeline.pixelsPerFrame), iconView.getViewTop(), timeline.halfLabelWidth + right,
							iconView.getViewBottom());
				} else {
					iconView.layout(timeline.halfLabelWidth + (int) (iconView.getStartFrame() * timeline.pixelsPerFrame), iconView.getViewTop(),
							timeline.halfLabelWidth + (int) (iconView.getEndFrame() * timeline.pixelsPerFrame), iconView.getViewBottom());
				}
			}
		}

		// Sound graphs are placed from their frame range in the same way.
		for (int i = 0; i < timeline.soundTrack.getChildCount(); i++) {
			SoundGraphView soundGraph = (SoundGraphView) timeline.soundTrack.getChildAt(i);
			if (soundGraph != null) {
				soundGraph.layout(timeline.halfLabelWidth + (int) (soundGraph.getStartFrame() * timeline.pixelsPerFrame), soundGraph.getTop(),
						timeline.halfLabelWidth + (int) (soundGraph.getEndFrame() * timeline.pixelsPerFrame), soundGraph.getBottom());
			}
		}
		if (getHandler() != null) {
			// Posted at the front of the queue so the scroll returns to the saved frame before
			// other queued work runs.
			getHandler().postAtFrontOfQueue(new ScrollToCurrentTask(this));
		}
	}

	@Override
	public final boolean onScaleBegin(ScaleGestureDetector detector)
	{
		// Saves the frame at the current left edge for ScrollToCurrentTask.
		this.scrollFrame = getScrollX() / timeline.pixelsPerFrame;
		scaling.set(true);
		initialSpan = detector.getCurrentSpan();
		// Each pinch starts with factor 1.
		lastScale = 1.0f;
		return true;
	}

	@Override
	public final void onScaleEnd(ScaleGestureDetector detector)
	{
		lastScale = 1.0f;
		scaling.set(false);
	}

	private boolean isWasPlaying()
	{
		return wasPlaying.get();
	}
}
