/*
 * Controls the timeline panel: it creates the view and places it in the activity layout, slides it
 * in and out, and fills it from background threads. Opening the panel starts a waveform decode
 * through SoundLoader and a puppet build through AsyncBuildRunnable. The puppet result is posted
 * back and drawn, which starts a media build; once that is drawn, the building flag is cleared.
 * While the flag is set, new build requests return at once. Decodes are stopped through the native
 * wrapper's global cancel flag, which the open paths clear again.
 */
package com.obvotix.core.tools.timelinetool;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.nativewrappers.TimeLineNativeWrapper;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.drawing.TrackedDrawingPuppet;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.animation.AnimationQueue;
import com.obvotix.smartphones.display.ScreenLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class TimelineTool {
	/**
	 * Null until createTimeline runs, and null again after destroy or detach; many methods return
	 * early while it is null.
	 */
	TimelineView timelineView;
	private PuppetTimelineBuilder puppetBuilder;
	/**
	 * Shared with SegmentsReadyRunnable, which clears and refills it after each puppet build.
	 */
	MediaTimelineBuilder mediaTimelineBuilder;
	/**
	 * Snapshot written by saveVisibility and read back by wasVisible.
	 */
	private boolean savedVisible;
	/**
	 * True from the start of a puppet build until TimelineBuildDoneRunnable runs after the media
	 * build.
	 */
	boolean building;
	/**
	 * Set to the timeline view in createTimeline; destroy and detach do not reset it.
	 */
	SoundGraphListener soundGraphListener;
	/** Set while a take or golden play runs with the timeline following it. */
	private boolean tracking;
	/**
	 * Held weakly so this tool does not keep the activity alive; callers call get() without a null
	 * check, so the activity must still exist.
	 */
	private WeakReference<Context> contextRef;
	private WeakReference<Activity> activityRef;


	private static ProjectService getProjectService() {
		return CoreServices.getInstance().getProjectService();
	}

	/**
	 * Both builders are created here and kept for the tool's life; only createTimeline makes the
	 * view.
	 */
	public TimelineTool(Context context, Activity activity) {
		this.timelineView = null;
		contextRef = null;
		activityRef = null;
		puppetBuilder = null;
		mediaTimelineBuilder = null;
		savedVisible = false;
		building=false;

		contextRef = new WeakReference<Context>(context);
		activityRef = new WeakReference<Activity>(activity);
		puppetBuilder = new PuppetTimelineBuilder();
		mediaTimelineBuilder = new MediaTimelineBuilder();
	}

	private static ProjectService currentService() {
		return CoreServices.getInstance().getProjectService();
	}

	public final void clearSoundViews() {
		if(timelineView != null) {
			timelineView.clearSoundViews();
		}
	}

	/**
	 * Handles only VISIBLE and INVISIBLE; any other value does nothing.
	 */
	public final void setVisibility(int visibility) {
		if(visibility == View.VISIBLE) {
			setTimerButtonActive(true);

			if(timelineView != null) {
				if(currentService() != null) {
					timelineView.getView().setVisibility(View.VISIBLE);
				}
			}
			if(timelineView == null) {
				return;
			}

			// A height of 0 means the view has not been laid out yet, so the slide-up waits for
			// TimelinePreDrawListener to see a real height.
			if(timelineView.getView().getHeight() != 0) {
				ObjectAnimator anim = ObjectAnimator.ofFloat(timelineView.getView(), View.TRANSLATION_Y, timelineView.getView().getHeight(),0f);
				anim.setDuration(250L);
				anim.start();
			} else {
				timelineView.getView().getViewTreeObserver().addOnPreDrawListener(new TimelinePreDrawListener(this));
			}

		} else if(visibility == View.INVISIBLE) {

			setTimerButtonActive(false);

			if(timelineView != null) {
				if(currentService() != null) {
					// Only a visible panel slides out. The scroll is reset, the view moves down by
					// its own height over 250 ms, and it is queued with HideRunnable, which sets
					// INVISIBLE.
					if(timelineView.getView().getVisibility() == View.VISIBLE) {
						timelineView.resetScroll();
						final View v = timelineView.getView();
						ObjectAnimator anim = ObjectAnimator.ofFloat(timelineView.getView(), View.TRANSLATION_Y, 0f,v.getHeight());
						anim.setDuration(250L);

						AnimationQueue queue = new AnimationQueue();
						queue.enqueue(anim, new HideRunnable(this, v));
						queue.runNext();
					}
				}
			}
		}
	}



	/**
	 * Empties icons and waveforms, then refreshes without forcing the panel visible. That reloads
	 * sounds unless a cancel is set, and requests a new build.
	 */
	public final void reset() {
		if(timelineView == null) {
			return;
		}
		timelineView.clearIcons();
		timelineView.clearSoundViews();
		refresh(false);
	}

	public final void createTimeline(int visibility) {
		if(timelineView != null) {
			return;
		} else {
			RelativeLayout rootWindow = null;
			// Toolbar sizes are read from the live layout, so they must already be measured or
			// they count as 0.
			if(DeviceUtils.isTablet()) {
				rootWindow = (RelativeLayout) activityRef.get().findViewById(R.id.slide_root_layout);
			} else {
				rootWindow = (RelativeLayout) activityRef.get().findViewById(R.id.root_window);
			}
			Point size = new Point();
			activityRef.get().getWindowManager().getDefaultDisplay().getSize(size);

			if(DeviceUtils.isTablet()) {
				timelineView = new TimelineView(contextRef.get(), size.x - activityRef.get().findViewById(R.id.vertical_toolbar_layout) .getWidth(), CoreServices.getInstance().getProjectService().getCurrentFrame());
			} else if(DeviceUtils.isLandscape()) {
				// Phone landscape width is the real display width minus twice the top bar's width;
				// for example, 2000 px with a 160 px bar gives 1680 px.
				final int portraitWidth =  activityRef.get().findViewById(R.id.top_bar_layout).getWidth();
				final int landscapeWidth = DeviceUtils.getRealDisplayMetrics(activityRef.get()).widthPixels;
				timelineView = new TimelineView(contextRef.get(), landscapeWidth - portraitWidth * 2, CoreServices.getInstance().getProjectService().getCurrentFrame());
			} else {
				timelineView = new TimelineView(contextRef.get(), ScreenLayout.screenBreadth, CoreServices.getInstance().getProjectService().getCurrentFrame());
			}

			RelativeLayout.LayoutParams relParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if(DeviceUtils.isTablet()) {
				relParam.bottomMargin = activityRef.get().findViewById(R.id.horizontal_toolbar_layout).getHeight();
				relParam.addRule(RelativeLayout.RIGHT_OF, R.id.vertical_toolbar_layout);
				relParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			} else if(DeviceUtils.isLandscape()) {
				relParam.addRule(RelativeLayout.RIGHT_OF, R.id.top_bar_layout);
				relParam.addRule(RelativeLayout.LEFT_OF, R.id.bottom_bar_layout);
				relParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			} else {
				relParam.addRule(RelativeLayout.ALIGN_LEFT, R.id.bottom_bar_layout);
				relParam.addRule(RelativeLayout.ALIGN_RIGHT, R.id.bottom_bar_layout);
				relParam.addRule(RelativeLayout.ABOVE, R.id.bottom_bar_edge);
			}

			this.timelineView.getView().setVisibility(visibility);
			soundGraphListener = timelineView;

			// The layout rules refer to sibling toolbars by id, so the view must go into the same
			// root layout that holds them.
			rootWindow.addView(this.timelineView.getView(), relParam);
			// The bars are raised above the newly added timeline so it does not cover them.
			if(!DeviceUtils.isTablet() && DeviceUtils.isPortrait()) {
				rootWindow.findViewById(R.id.bottom_bar_layout).bringToFront();
				rootWindow.findViewById(R.id.bottom_bar_edge).bringToFront();
			} else if(DeviceUtils.isTablet()) {
				rootWindow.findViewById(R.id.horizontal_toolbar_layout).bringToFront();
			}

			// Runs the show or hide path to start the slide animation and set the timer button.
			setVisibility(visibility);
		}
	}

	/**
	 * Decodes only the newest slide's sound, passing that slide's index so SoundLoader places the
	 * graph at its start time and duration.
	 */
	public final void addLastSlide() {
		ArrayList<String> path = new ArrayList<String>();
		if(this.currentService() != null) {
			int slidesCount = this.currentService().getSlideCount();
			String slidePath = this.currentService().getSlideName(slidesCount - 1);
			path.add(slidePath);
			loadSoundAsync(path, slidesCount - 1);
		}
	}

	/**
	 * With no view, it builds and shows the panel, decodes every slide's sound and starts a fresh
	 * build. Otherwise it hides a visible panel, cancelling any decode, or refreshes and shows a
	 * hidden one.
	 */
	public final void togglePanel() {
		if(timelineView == null) {
			//create view if it doesn't exist, set as visible and append stuff

			TimeLineNativeWrapper.setCanceled(false);
			createTimeline(View.VISIBLE);
			setTimerButtonActive(true);
			// Posted so the scroll runs after this call returns, not during the same pass that
			// adds the view.
			new Handler().post(new DelayedScrollRunnable(this));

			if(currentService() != null) {
				ArrayList<String> path = new ArrayList<String>();
				for(int i = 0; i < currentService().getSlideCount(); i++) {
					path.add(currentService().getSlideName(i));
				}

				if(path.size() > 0)
					loadSoundAsync(path, -1);
				// Old icons are cleared before the build so the view holds only the new results.
				clearMedia();
				buildTimelineAsync();
			}
			return;
		}

		if(timelineView != null) {
			if(currentService() != null) {
				int visibility = timelineView.getView().getVisibility();
				if(visibility == View.VISIBLE) {
					//cancel decode if in progress
					if(TimeLineNativeWrapper.isDecodingInProgress())
						TimeLineNativeWrapper.setCanceled(true);
					setVisibility(View.INVISIBLE);
					setTimerButtonActive(false);
				} else if(visibility == View.INVISIBLE) {
					// Clearing the flag matters because refresh skips the view and sound steps
					// while a cancel is set.
					TimeLineNativeWrapper.setCanceled(false);
					refresh(true);
				}
			}
		}
	}

	/**
	 * Same steps as the first branch of togglePanel, but the cancel flag is not cleared first, so
	 * a cancel that is still set stops SoundLoader at its first check.
	 */
	private void initTimeline() {
		createTimeline(View.VISIBLE);
		setTimerButtonActive(true);
		new Handler().post(new DelayedScrollRunnable(this));

		if(currentService() != null) {
			ArrayList<String> path = new ArrayList<String>();
			for(int i = 0; i < currentService().getSlideCount(); i++) {
				path.add(currentService().getSlideName(i));
			}
			if(path.size() > 0)
				loadSoundAsync(path, -1);
			clearMedia();
			buildTimelineAsync();
		}
	}

	/**
	 * While a cancel is set, the button, view time, scroll and sounds are left alone, but a build
	 * is still requested. The other path needs both timelineView and the project service to be
	 * non-null.
	 */
	private void refresh(boolean checkShowTimeline) {
		if(!TimeLineNativeWrapper.isDecodingCanceled()) {
			setTimerButtonActive(true);
			if(checkShowTimeline) {
				setVisibility(View.VISIBLE);
			}
			
			long currentFrame = currentService().getCurrentFrame();

			if(timelineView.getCurrentTime() != currentFrame) {
				timelineView.setCurrentTime(currentFrame);
			}

			new Handler().post(new ScrollRunnable(this));
			ArrayList<String> path = new ArrayList<String>();
			for(int i = 0; i < currentService().getSlideCount(); i++)
			{
				path.add(currentService().getSlideName(i));
			}

			// Unlike togglePanel, this loads even with zero slides; SoundLoader's loop simply runs
			// zero times.
			loadSoundAsync(path, -1);
		}

		buildTimelineAsync();
	}

	/**
	 * Synchronized so two callers cannot both see building as false and start two chains.
	 * TimelineBuildDoneRunnable resets the flag later on the handler thread.
	 */
	public final synchronized void buildTimelineAsync() {
		if(building) {
			return;
		}

		building = true;
		puppetBuilder.clear();

		PuppetTimelineBuilder builder = puppetBuilder;
		List<Puppet> puppets = CoreServices.getInstance().getProjectService().getPuppetManager().getPuppets();
		ArrayList<TrackedDrawingPuppet> list = CoreServices.getInstance().getProjectService().getPuppetManager().getTrackedDrawingPuppets();
		// TimelineSegmentsCallback posts the result back, where it is drawn and the media build is
		// started.
		SegmentCallback callback = new TimelineSegmentsCallback(this);
		Runnable r = new AsyncBuildRunnable(builder, puppets, list, callback);

		new Thread(r).start();
	}

	/**
	 * Same steps as buildTimelineAsync, but without holding this object's lock.
	 */
	private void rebuildTimelineAsync() {
		if(building) {
			return;
		}
		
		building = true;
		puppetBuilder.clear();

		PuppetTimelineBuilder builder = puppetBuilder;
		List<Puppet> puppets = CoreServices.getInstance().getProjectService().getPuppetManager().getPuppets();
		ArrayList<TrackedDrawingPuppet> list = CoreServices.getInstance().getProjectService().getPuppetManager().getTrackedDrawingPuppets();
		SegmentCallback callback = new TimelineSegmentsCallback(this);
		Runnable r = new AsyncBuildRunnable(builder, puppets, list, callback);

		new Thread(r).start();
	}

	/**
	 * Starts only the media half of the chain; its done step still sets building to false.
	 */
	private void rebuildMediaTimeline() {
		mediaTimelineBuilder.clear();

		MediaTimelineBuilder builder = mediaTimelineBuilder;
		Map map = CoreServices.getInstance().getProjectService().getPuppetManager().getPuppetsByType();
		TimelineCallback callback = new TimelineBuildCallback(this);
		Runnable r = new TimelineBuildTask(builder, map, callback);

		new Thread(r).start();
	}

	/**
	 * Any running decode is cancelled before hiding. Because setVisibility handles only VISIBLE
	 * and INVISIBLE, other values hide nothing, yet the timer button still turns off.
	 */
	public final void close(int visibility) {
		if(TimeLineNativeWrapper.isDecodingInProgress()) {
			TimeLineNativeWrapper.setCanceled(true);
		}

		setVisibility(visibility);
		setTimerButtonActive(false);
	}

	public final void close() {
		close(View.INVISIBLE);
	}

	public final void hide() {
		close();
	}

	/**
	 * Toggles only when the panel is not visible, so this call never hides an open panel.
	 */
	public final void open() {
		if(!isOpen()) {
			togglePanel();
		}
	}

	public final void setState(int visibility) {
		setVisibility(visibility);
	}

	public final void setToolVisibility(int visibility) {
		setVisibility(visibility);
	}

	/**
	 * Ignored until the view exists, since refresh(boolean) uses it without a check.
	 */
	public final void refresh() {
		if(timelineView != null) {
			refresh(false);
		}
	}

	/**
	 * Rebuilds the icon track when the recorded tracks changed.
	 */
	public final void update() {
		if(timelineView != null) {
			buildTimelineAsync();
		}
	}

	/**
	 * Stops a waveform decode that is running, e.g. before a slide transition or a relayout.
	 */
	public final void pause() {
		if(TimeLineNativeWrapper.isDecodingInProgress()) {
			TimeLineNativeWrapper.setCanceled(true);
		}
	}

	/**
	 * Reports the native wrapper's global cancel flag, which togglePanel and SoundLoader can clear
	 * again.
	 */
	public final boolean isPaused() {
		return TimeLineNativeWrapper.isDecodingCanceled();
	}

	/**
	 * Passes frames to the view as its current time and changes nothing else.
	 */
	public final void setDuration(long frames) {
		if(timelineView != null) {
			timelineView.setCurrentTime(frames);
		}
	}

	/**
	 * Only sets the flag read by isActive; nothing in this class scrolls because of it.
	 */
	public final void startTracking() {
		tracking = true;
	}

	public final boolean isActive() {
		return tracking;
	}

	public final void stopPlayback() {
		tracking = false;
	}

	/**
	 * Clears waveforms and, when a view exists, icons and both builders' data.
	 */
	public final void clearRecording() {
		clearSoundViews();
		clearMedia();
	}

	/**
	 * A finger on the timeline: a waveform decode under way stops, the panel stays where it is.
	 */
	public final void release() {
		pause();
	}

	public final void seekTo(long frame) {
		setPosition(frame);
	}

	/**
	 * Moves the puppet builder's position, then scrolls only while the panel is visible.
	 */
	public final void setPosition(long frame) {
		setPlaybackPosition(frame);
		scrollIfShowing(frame);
	}

	// slideIndex -1 means every path is matched with the slide at its own index
	private void loadSoundAsync(ArrayList<String> path, int slideIndex) {
		// Without a view there is nowhere to draw, so nothing is decoded.
		if(timelineView == null) {
			return;
		}

		// The no-argument Handler binds to the calling thread's Looper, so graph views are
		// delivered back to that thread, which must have a Looper.
		Handler h = new Handler();
		Runnable r = new SoundLoader(this, path, slideIndex, h);

		new Thread(r).start();
	}

	/**
	 * On tablets it swaps the background drawable and tolerates a missing button. On phones it
	 * also changes the text colour and expects an existing TextView.
	 */
	private void setTimerButtonActive(boolean active) {
		if(DeviceUtils.isTablet()) {
			View button = activityRef.get().findViewById(R.id.timer_button);
			if(button != null) {
				if(active) {
					button.setBackground(contextRef.get().getResources().getDrawable(R.drawable.timer_on));
				} else {
					button.setBackground(contextRef.get().getResources().getDrawable(R.drawable.timer_off));
				}
			}
		} else {
			TextView button = (TextView) activityRef.get().findViewById(R.id.timer_button);
			if(active) {
				button.setBackgroundResource(R.drawable.wi_timeline_bg_active);
				button.setTextColor(contextRef.get().getResources().getColor(R.color.wi_white));
			} else {
				button.setBackgroundResource(R.drawable.wi_timeline_bg_inactive);
				button.setTextColor(contextRef.get().getResources().getColor(R.color.witime_text_color));
			}
		}
	}

	/**
	 * False both before the view exists and while it is hidden.
	 */
	public final boolean isOpen() {
		return timelineView != null && timelineView.getView().getVisibility() == View.VISIBLE;
	}

	public final boolean isShown() {
		return isOpen();
	}

	public final void scrollIfShowing(long frame) {
		if(isOpen())
			timelineView.scrollToTime(frame);
	}

	/**
	 * Unlike scrollIfShowing, this requires an existing view.
	 */
	public final void scrollTo(long frame) {
		timelineView.scrollToTime(frame);
	}

	/**
	 * Sets the cancel flag and leaves it set, empties both builders, rewinds the puppet position
	 * to 0, and drops the view. Only phones remove the view from root_window; on tablets the view
	 * stays in its parent while the reference is cleared.
	 */
	public final void destroy() {
		TimeLineNativeWrapper.setCanceled(true);
		puppetBuilder.clear();
		mediaTimelineBuilder.clear();
		puppetBuilder.setPosition(0);
		if(timelineView != null)
			timelineView.clearIcons();

		setTimerButtonActive(false);
		if(!DeviceUtils.isTablet()) {
			if( timelineView != null )
				((RelativeLayout)activityRef.get().findViewById(R.id.root_window)).removeView(timelineView.getView());
			timelineView = null;
		}
		timelineView = null;	
	}

	/**
	 * Like destroy, but it leaves the builders, icons and cancel flag untouched.
	 */
	public final void detach() {
		setTimerButtonActive(false);
		if(!DeviceUtils.isTablet()) {
			if( timelineView != null )
				((RelativeLayout)activityRef.get().findViewById(R.id.root_window)).removeView(timelineView.getView());
			timelineView = null;
		}
		timelineView = null;
	}

	public final void saveVisibility() {
		savedVisible = timelineView != null && timelineView.getView().getVisibility() == View.VISIBLE;
	}

	public final boolean wasVisible() {
		return savedVisible;
	}

	/**
	 * Does nothing before the view exists, so the builders keep their data until then.
	 */
	public final void clearMedia() {
		if(timelineView != null) {
			puppetBuilder.clear();
			puppetBuilder.clear();
			mediaTimelineBuilder.clear();
			timelineView.clearIcons();
		}
	}

	/**
	 * Applies even without a view, since only the builder is touched.
	 */
	public final void setPlaybackPosition(long postion) {
		puppetBuilder.setPosition(postion);
	}
}
