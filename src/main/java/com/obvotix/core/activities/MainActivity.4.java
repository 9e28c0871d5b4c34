package com.obvotix.core.activities;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvotix.core.CoreServices;
import com.obvotix.core.Project;
import com.obvotix.core.ProjectHolder;
import com.obvotix.core.ToolType;
import com.obvotix.core.UserColorNumber;
import com.obvotix.core.intents.SlideNavigator;
import com.obvotix.core.project.loader.ProjectSetupListener;
import com.obvotix.core.recording.mcie.GoldenPlayView;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.interfaces.ProjectView;
import com.obvotix.core.drive.ThumbnailController;
import com.obvotix.core.youtube.UploadCallback;
import com.obvotix.core.tools.timelinetool.TimelineTool;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.FileUtils;
import com.obvotix.core.utility.MainThreadRunner;
import com.obvotix.core.utility.Preconditions;
import com.obvotix.core.utility.TimeFormat;
import com.obvotix.core.utility.UiUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.ColorPickerButton;
import com.obvotix.gui.CustomRadioButton;
import com.obvotix.gui.PlaybackAction;
import com.obvotix.gui.PlaybackStateMachine;
import com.obvotix.gui.PopupEventDispatcher;
import com.obvotix.gui.PopupRegistry;
import com.obvotix.gui.ShadowedPopupLayout;
import com.obvotix.gui.dialogs.BackToHomeDialog;
import com.obvotix.gui.executors.ArrowPopupWindow;
import com.obvotix.gui.executors.InsertObjectPopup3;
import com.obvotix.gui.executors.SaveProjectPopup;
import com.obvotix.gui.executors.SlideSorterPopup;
import com.obvotix.gui.executors.ToolbarSlideAnimator;
import com.obvotix.smartphones.dialogs.MoreOptionsDialog;
import com.obvotix.smartphones.dialogs.SaveProjectDialog;
import com.obvotix.smartphones.display.BlurHelper;
import com.obvotix.smartphones.display.ScreenLayout;
import com.obvotix.smartphones.views.TouchForwardingView;

import java.io.File;
import java.lang.ref.WeakReference;

@SuppressLint("NewApi")
public class MainActivity extends Activity
	implements View.OnClickListener, UploadCallback, ProjectView, ProjectSetupListener, ProjectHolder {

	// FIELDS

	public static final String PROJECT_FILES_DIR = "ProjectFiles";
	public static final String EMPTY_MARKER = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaab";

	protected static final int REQUEST_CODE_FIRST = 0x111;
	protected static final int REQUEST_CODE_SECOND = 0x112;

	/**
	 * The weak reference may be cleared once the popup is collected. Both a null reference and an
	 * empty one count as "no popup open" in navigateToHomeScreen and onSaveProject.
	 */
	WeakReference<ArrowPopupWindow> activePopupRef = null;
	ArrowPopupWindow currentPopup;
	SlideSorterPopup slideSorterPopup;
	WeakReference<Object> popupRef;
	WeakReference<Object> dialogRef;
	private View activeToolView = null;
	View cachedView = null;
	private int currentToolId;
	int currentPopupLayout;
	private ToolType currentTool2;
	SaveProjectDialog currentDialog;
	MoreOptionsDialog moreOptionsDialog;
	private MainActivityState activityState = null;

	private PlaybackStateMachine playbackButtons = null;
	private com.obvotix.gui.dialogs.SaveProjectDialog laserHandler = null;

	ThumbnailController movieExporter = null;

	// MEMBERS ASSOCIATED WITH PROJECT

	Project project = null;
	TimelineTool timelineTool = null;
	SlideNavigator projectSession = null;

	// METHODS

	private void selectColorButton(View view, boolean longPress) {
		View backgroundImageView = null;
		switch (view.getId()) {
			case R.id.color1_button: {
				backgroundImageView = findViewById(R.id.color1_button_background);
				project.setUserColorNumber(UserColorNumber.eUserColorNumber_Color1);
				break;
			}
			case R.id.color2_button: {
				backgroundImageView = findViewById(R.id.color2_button_background);
				project.setUserColorNumber(UserColorNumber.eUserColorNumber_Color2);
				break;
			}
			case R.id.color3_button: {
				backgroundImageView = findViewById(R.id.color3_button_background);
				project.setUserColorNumber(UserColorNumber.eUserColorNumber_Color3);
				break;
			}
		}

		// If the button is already selected, a long press triggers its secondary action.

		if (backgroundImageView.getVisibility() == View.VISIBLE && longPress) {
			view.performLongClick();
		} else {
			backgroundImageView.setVisibility(View.VISIBLE);

			// The other two backgrounds are hidden so exactly one color shows as selected.
			if (R.id.color1_button_background != backgroundImageView.getId()) {
				findViewById(R.id.color1_button_background)
						.setVisibility(View.INVISIBLE);
			}
			if (R.id.color2_button_background != backgroundImageView.getId()) {
				findViewById(R.id.color2_button_background)
						.setVisibility(View.INVISIBLE);
			}
			if (R.id.color3_button_background != backgroundImageView.getId()) {
				findViewById(R.id.color3_button_background)
						.setVisibility(View.INVISIBLE);
			}

			project.setToolColor( ((ColorPickerButton)view).getColor() );

			// Picking a color switches to the draw tool unless the current tool already uses
			// color, as drawing, text and shape do.
			if (!ToolType.DrawingTool.equals(project.getCurrentTool())
					&& !ToolType.TextTool.equals(project.getCurrentTool())
					&& !ToolType.ShapeTool.equals(project.getCurrentTool())) {
				findViewById(R.id.draw_tool_button).performClick();
			}
		}
	}

	public void navigateToHomeScreen(View view) {
		// Home navigation is ignored while an arrow popup is still live.
		if (activePopupRef == null
				|| activePopupRef.get() == null) {

			if (project != null) {
				project.prepareToClose();
			}
			// Passing false gets forwarded as showPause when a recording is being stopped.
			pausePlaybackOrRecording(false);

			if (project != null) {
				if (project.isModified()) {
                    if (DeviceUtils.isTablet()) {
                        BackToHomeDialog saveProjectDialog = new BackToHomeDialog(this, new HomeButtonStateListener(this));
                        saveProjectDialog.showDialog();
                    }
                    else {
                        // A phone dialog is built only while currentDialog is null, so repeated
                        // presses never stack save dialogs.
                        if (currentDialog == null) {
                            currentDialog = new com.obvotix.smartphones.dialogs.SaveProjectDialog(this);
                            this.currentPopupLayout = R.layout.popup_to_save_project;
                            // Only the dialog is tracked from here on. The popup reference is
                            // dropped and the dialog is held weakly.
                            popupRef = null;
                            dialogRef = new WeakReference<Object>(currentDialog);
                            currentDialog.setListener(new SaveOptionsCallback(this));
                            if (!currentDialog.isShowing()) {
                                currentDialog.show();
                            }
                        }
                    }
				}
				else
				{
					// An unmodified project closes right away, without a prompt.
					closeProject();
                }
			}
		}
	}

	/**
	 * Same save-or-close decision as navigateToHomeScreen, but without the popup guard and without
	 * pausing first.
	 */
	private void showSavePrompt() {
		if (project.isModified()) {
			if (DeviceUtils.isTablet()) {
				BackToHomeDialog saveProjectDialog = new BackToHomeDialog(this, new HomeButtonStateListener(this));
				saveProjectDialog.showDialog();
			}
			else {
				if (currentDialog == null) {
					currentDialog = new com.obvotix.smartphones.dialogs.SaveProjectDialog(this);
					this.currentPopupLayout = R.layout.popup_to_save_project;
					popupRef = null;
					dialogRef = new WeakReference<Object>(currentDialog);
					currentDialog.setListener(new SaveOptionsCallback(this));
					if (!currentDialog.isShowing()) {
						currentDialog.show();
					}
				}
			}
		}
		else
		{
			closeProject();
		}
	}

	/**
	 * The more-options dialog is created only while none exists.
	 */
	public void showMoreOptions(View view) {
		if (moreOptionsDialog == null) {
			moreOptionsDialog = new MoreOptionsDialog(this);
			this.currentPopupLayout = R.layout.popup_more_options;
			dialogRef = new WeakReference<Object>(moreOptionsDialog);
			moreOptionsDialog.setCallback(new OrientationCallback(this));
			if (!moreOptionsDialog.isShowing()) {
				moreOptionsDialog.show();
			}
		}
	}

	@Override
	public final void closeProject() {
		// A missing or non-directory working path is skipped. Otherwise the directory is deleted
		// before resources are released and the activity finishes.
		File dir = getProjectStorage().getWorkingDirectory();
		if(dir != null && dir.isDirectory()) {
			FileUtils.deleteRecursively(dir);
		}

		releaseResources();
		finish();
	}

	/**
	 * Shows the save options popup.
	 * 
	 * @param view View representing the SaveTo button pressed to display dialog with options
	 */
	public void onSaveProject(View view) {
		if (activePopupRef == null
				|| activePopupRef.get() == null) {
			onSaveProject(view, false);
		}
	}

	@Override
	public void onSaveProject(View view, boolean finishApp) {
		// Playback is paused and any in-progress edit is finished before the save popup is built.
		pausePlaybackOrRecording(false);
		CoreServices.getInstance().getProjectService().getEditor().finishEditing();
		SaveProjectPopup saveProjectPopup = new SaveProjectPopup(this);
		setCurrentPopup(saveProjectPopup);

        // Tablets with a navigation bar keep the popup open and react through SaveProjectCallback.
        // Everything else slides the content out along X, from 0 to screenBreadth, over 200 ms.
        if (UiUtils.hasNavigationBar() && DeviceUtils.isTablet()) {
            saveProjectPopup.setHoldOpen(true);
            saveProjectPopup.addCallback(new SaveProjectCallback(this, saveProjectPopup));
        } else {
            ObjectAnimator aniSlideClose = ObjectAnimator.ofFloat(
                    saveProjectPopup.getContentView(),
                    View.TRANSLATION_X,
                    0, ScreenLayout.screenBreadth);
            aniSlideClose.setDuration(200);
            saveProjectPopup.showWithAnimator(false, aniSlideClose);
        }

        saveProjectPopup.addCallback(new ExportHomeCallback(this, saveProjectPopup));
        saveProjectPopup.bindSaveForm(finishApp);

        if (DeviceUtils.isTablet()) {
            saveProjectPopup.setAnimationStyle(R.style.Animations_PopUpMenu_Center);

            ShadowedPopupLayout pl = (ShadowedPopupLayout) saveProjectPopup.getContentView();

            View radioGroup = findViewById(R.id.export_home_radiogroup);
            int margins = ((RelativeLayout.LayoutParams) radioGroup.getLayoutParams()).rightMargin;
            // Worked example: a radio group 400 wide, a button at left 300 and width 60, and a
            // right margin of 10 give 400 - 300 - 30 + 10 = 80. This is measured from the button's
            // centre.
            int left = radioGroup.getWidth() - view.getLeft() - view.getWidth() / 2 + margins;

            View mainToolbar = findViewById(R.id.horizontal_toolbar_layout);
            View leftToolbar = findViewById(R.id.vertical_toolbar_layout);

            // The header takes 40% of the toolbar span to the right of the vertical toolbar. For
            // example, right 1280 and toolbar width 80 give (1280 - 80) * 0.4 = 480.
            int headerWidth = (int) ((mainToolbar.getRight() - leftToolbar.getWidth()) * 0.4);
            View headerView = saveProjectPopup.getContentView().findViewById(R.id.save_header_layout);
            headerView.getLayoutParams().width = headerWidth;

            // The list height is 60% of the main toolbar's top. A top of 700 gives 420.
            int listViewHeight = (int) (mainToolbar.getTop() * 0.6);
            View listView = saveProjectPopup.getContentView().findViewById(R.id.save_list_view_layout);
            listView.getLayoutParams().height = listViewHeight;

            // The arrowhead position and the shadow radius are subtracted from the computed offset
            // so the popup's arrow lines up with the pressed button.
            saveProjectPopup.showWithGravity(view, Gravity.END | Gravity.BOTTOM, left - pl.getArrowHeadPosition() - getResources().getDimensionPixelSize(R.dimen.popup_shadow_radius), mainToolbar.getHeight(), false);
        } else {
            // Phones lock to portrait before the full-screen blurred popup is shown.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            int blurAlpha = getResources().getInteger(R.integer.wi_grey_blur_alpha);
            BlurHelper.applyBlurOnRoot(
                    this,
                    saveProjectPopup.getContentView().findViewById(R.id.popup_save_main_layout),
                    getResources().getColor(R.color.wi_popup_full_screen_bg),
                    blurAlpha);

            saveProjectPopup.setAutoDismiss(true);
            saveProjectPopup.showWithGravity(view, Gravity.FILL, 0, 0, false);
        }
	}

	/**
	 * Any previous weak reference is cleared first. Passing null leaves no popup tracked.
	 */
	private void setCurrentPopup(ArrowPopupWindow popup) {
		if (activePopupRef != null) {
			activePopupRef.clear();
			activePopupRef = null;
		}
		if (popup != null) {
			activePopupRef = new WeakReference<ArrowPopupWindow>(popup);
		}
	}

	public void testFunction1(View view) {
	}
	public void testFunction2(View view) {
	}
	public void testFunction3(View view) {
	}

	public void sortSlides(View view) {

		// The slide sorter is built only while no sorter exists, so repeated taps are ignored.
		if (slideSorterPopup == null) {

			if( DeviceUtils.isTablet()) {
				((ImageView) findViewById(R.id.imgvSlideSorterBg)).setImageResource(R.drawable.slide_on);
			}

			slideSorterPopup = new SlideSorterPopup(this);
			slideSorterPopup.setAnimationStyle(R.style.Animations_PopUpMenu_Center);

			CoreServices.getInstance().getProjectService().getEditor().finishEditing();
			PopupRegistry.register(slideSorterPopup);
			popupRef = new WeakReference<Object>(slideSorterPopup);
			this.currentPopupLayout = R.layout.popup_slidesorter;

			View vwTapOutsideBounds = slideSorterPopup.getContentView();
			int x = view.getLeft();
			int y = view.getTop();

			SlideSorterCallbackMain sscm = new SlideSorterCallbackMain(this);

			slideSorterPopup.setCallback(sscm);
			if (!DeviceUtils.isTablet()) {
				slideSorterPopup.getContentView().findViewById(R.id.btnNew).setOnClickListener(new SlideSorterClickListener(this));

				int blurAlpha = getResources().getInteger(R.integer.wi_grey_blur_alpha);
				BlurHelper.applyBlurAndInvalidate(this, slideSorterPopup.getContentView(), getResources().getColor(R.color.wi_popup_full_screen_bg), blurAlpha);
				ObjectAnimator aniSlideClose;

				if( DeviceUtils.isPortrait()) {
					aniSlideClose = ObjectAnimator.ofFloat(
							slideSorterPopup.getContentView(), View.TRANSLATION_X,
							0, -ScreenLayout.screenBreadth
					);
					aniSlideClose.setDuration(300);
				} else {
					aniSlideClose = ObjectAnimator.ofFloat(
							slideSorterPopup.getContentView(), View.TRANSLATION_X,
							0, -ScreenLayout.screenBreadth
					);
					aniSlideClose.setDuration(300);
				}

				slideSorterPopup.showWithAnimator(true, aniSlideClose);

				MainMenuClickListener listener = new MainMenuClickListener(this);
				View backView = vwTapOutsideBounds.findViewById(R.id.llBackContainer);
				backView.setOnClickListener(listener);
			}

			if( DeviceUtils.isTablet()) {
				slideSorterPopup.showAt(view, x, y);
			} else { // Smartphone
				// On phones the sorter is shown through SlideInRunnable after a 100 ms delay
				// instead of being placed at the button.
				new Handler().postDelayed(
						new SlideInRunnable(this, view),
						100
				);
			}

			// Constructed only for its side effects with the dispatcher; the reference is not
			// kept.
			new InsertObjectPopup3(PopupEventDispatcher.getInstance(), this);
		}
	}

	public void sortSlides() {
		findViewById(R.id.slide_selector_button).performClick();
	}

	/**
	 * Starts recording, or stops it when recording is already in progress.
	 *
	 * @param v Record button
	 */
	public void startStopRecording(View v) {
		CustomRadioButton recordButton = (CustomRadioButton) findViewById(R.id.record_button);
		// While playing, a record press only unchecks the button and does not start or stop
		// anything.
		if (!project.isPlaying()) {
			if (project.isSlideRecording()) {
                stopRecordingDelayed(true);
			} else {
				project.finishSlide();
				// A slide with zero duration starts from a reset, empty timeline. Otherwise
				// tracking continues from the existing duration.
				if (0 == project.getSlideDuration()) {
					timelineTool.reset();
					timelineTool.clearRecording();
				}
				timelineTool.setDuration(project.getSlideDuration());
				timelineTool.startTracking();
				// The timeline is hidden while recording.
				timelineTool.setVisibility(View.INVISIBLE);
				project.loadCurrentSlide();
			}
		} else if (recordButton != null) {
			recordButton.setChecked(false);
		}
	}

    // Stops recording once the current 345 unit period of the slide duration completes.
    private void stopRecordingDelayed(boolean showPause) {
        // Worked example: if msToFrames gives 700, then 700 % 345 = 10 and the delay is 335. A
        // remainder of 0 gives a full 345, so the delay is always between 1 and 345 and never 0.
        int delay = 345 - TimeFormat.msToFrames(project.getSlideDuration()) % 345;
        MainThreadRunner.runOnMainThreadWithDelay(new ToolbarUpdateRunnable(this, showPause), delay);
    }

    /**
     * Same start sequence as the recording branch of startStopRecording.
     */
    private void startRecording() {
        if (0L == project.getSlideDuration()) {
            timelineTool.reset();
            timelineTool.clearRecording();
        }
        timelineTool.setDuration(project.getSlideDuration());
        timelineTool.startTracking();
        timelineTool.setVisibility(View.INVISIBLE);
        project.loadCurrentSlide();
    }

    @Override
	public final void onTimelineUpdated() {
		if (timelineTool != null) {
			timelineTool.update();
		}
	}

    @Override
    public final void onRecordingStateChanged(boolean recording) {
        updateRecordButton(recording);
    }

	@Override
	public final void selectShapeTool() {
		
		CustomRadioButton shapeToolButton = (CustomRadioButton) findViewById(R.id.shape_tool_button);
		if (shapeToolButton != null) {
			// Sound effects are turned off around the programmatic click so selecting the tool
			// makes no click sound, then restored.
			shapeToolButton.setSoundEffectsEnabled(false);
			shapeToolButton.performClick();
			shapeToolButton.setSoundEffectsEnabled(true);
		}
	}

    @Override
    public final void updateRecordButton(boolean recording) {
        // A missing record button skips both the icon change and the playback state change.
        CustomRadioButton recordBt = (CustomRadioButton) findViewById(R.id.record_button);
        if (recordBt != null) {
            if (recording) {
                recordBt.setChecked(true);
                if (DeviceUtils.isTablet()) {
                    recordBt.setImageResource(R.drawable.record_on);
                } else {
                    recordBt.setImageResource(R.drawable.wi_stop);
                    recordBt.setBackgroundResource(R.color.wi_record_icon_bg);
                }
                playbackButtons.setState(PlaybackAction.Record);
            } else {
                recordBt.setChecked(false);
                playbackButtons.setState(PlaybackAction.Pause);
                if (DeviceUtils.isTablet()) {
                    recordBt.setImageResource(R.drawable.record_off);
                } else {
                    recordBt.setImageResource(R.drawable.wi_record);
                    recordBt.setBackgroundResource(R.drawable.wi_btn_bg);
                }
            }
        }
    }

    @Override
    public void stopPlayingOrRecording(View v) {
		pausePlaybackOrRecording(true);
	}

	@Override
	public final void pausePlaybackOrRecording(boolean wasCancelled) {
		if (project != null) {
            if (project.isPlaying()) {
                project.stopPlayback();
                playbackButtons.setState(PlaybackAction.Pause);
            } else if (project.isSlideRecording()) {
                stopRecordingDelayed(wasCancelled);
            }
		}
	}

	@Override
	public void startStopPlaying(View v) {
		if (project != null) {
            long recLen = project.getSlideRecordedLength();
            // Play presses are ignored when the slide has no recorded length.
            if (recLen > 0L) {
                if (project.isPlaying()) {
                    project.stopPlayback();
                } else {
                    project.startPlayback();
                }
                playbackButtons.setState(PlaybackAction.Play);
            }
        }
	}

	public final void addGoldenPlayView() {
		ViewGroup slideRootLayout = (ViewGroup) findViewById(R.id.slide_root_layout);
		// The size is read from the current layout, so it is zero if called before the slide root
		// has been laid out.
		activeToolView = new GoldenPlayView(this, slideRootLayout.getWidth(), slideRootLayout.getHeight());
		slideRootLayout.addView(activeToolView);
		activeToolView.bringToFront();
	}

	/**
	 * Remove golden play
	 */
	private void removeGoldenPlayView() {
		if (activeToolView != null) {
			ViewGroup slideRootLayout = (ViewGroup) findViewById(R.id.slide_root_layout);
			slideRootLayout.removeView(activeToolView);
			activeToolView = null;
		}
	}

	private void setPlayLongClickListener() {
		if(DeviceUtils.isTablet()) {
			View playButtonView = findViewById(R.id.play_button);
			if (playButtonView != null) {
				playButtonView.setOnLongClickListener(new MainLongClickListener(this));
			}
		}
	}

	/**
	 * Shows hides golden play
	 *
	 * @param visibility View#VISIBLE / View#GONE
	 */
	private void setGoldenPlayVisibility(int visibility) {
		View goldenPlayButton = findViewById(R.id.golden_play_button);
		if (goldenPlayButton != null) {
			// Visibility is changed only when it differs, but the button is brought to front every
			// time.
			if (goldenPlayButton.getVisibility() != visibility) {
				goldenPlayButton.setVisibility(visibility);
			}
			goldenPlayButton.bringToFront();
		}
	}

	/**
	 * Adjusts margin for golden play button
	 */
	private void updateGoldenPlayMargins() {
		View playButton = findViewById(R.id.play_button);
		View vertToolbar = findViewById(R.id.vertical_toolbar_layout); // Tablet version only
		if (playButton != null) {
			View goldenPlayButton = findViewById(R.id.golden_play_button);
			if (goldenPlayButton != null) {
				// The existing layout params are changed in place, so the margin applies on the
				// next layout pass.
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) goldenPlayButton.getLayoutParams();
				if (DeviceUtils.isTablet()) {
					lp.setMargins(playButton.getLeft() + vertToolbar.getWidth(), 0, 0, 0);
				} else {
					lp.setMargins(playButton.getLeft(), 0, 0, 0);
				}
			}
		}
	}

	public void startGoldenPlaying(View view) {
		ToolbarSlideAnimator toolbarSlideAnimator;
		if (DeviceUtils.isTablet()) {
			View slideRootLayout = findViewById(R.id.slide_root_layout);
			toolbarSlideAnimator = new ToolbarSlideAnimator(this, slideRootLayout);
		} else {
			View rootWindow = findViewById(R.id.root_window);
			toolbarSlideAnimator = new ToolbarSlideAnimator(this, rootWindow);
		}
		// The golden play button, timeline and toolbars are put away before playback and tracking
		// start.
		setGoldenPlayVisibility(View.GONE);
		if (timelineTool != null && timelineTool.isOpen()) {
			timelineTool.close();
		}
		toolbarSlideAnimator.hideToolbars();
		project.startGoldenPlayback();
		timelineTool.startTracking();
	}

    @Override
	public final void onGoldenPlayFinished() {
        ToolbarSlideAnimator toolbarSlideAnimator;
        if( DeviceUtils.isTablet()) {
            View slideRootLayout = findViewById(R.id.slide_root_layout);
            toolbarSlideAnimator = new ToolbarSlideAnimator(this, slideRootLayout);
        } else {
            View rootWindow = findViewById(R.id.root_window);
            toolbarSlideAnimator = new ToolbarSlideAnimator(this, rootWindow);
        }
		toolbarSlideAnimator.showToolbars();
		removeGoldenPlayView();
		// The timeline is refreshed and closed only if it was active during golden play.
		if (timelineTool.isActive()) {
			timelineTool.setVisibility(View.INVISIBLE);
			timelineTool.update();
			timelineTool.close();
		}
	}

    @Override
	public final void onGoldenPlayStopped() {
		setGoldenPlayVisibility(View.GONE);
		removeGoldenPlayView();
	}

	/**
	 * Adds an overlay view on top of the root window
	 */
    private void addToolboxOverlay()
	{
		ViewGroup rootWindow = (ViewGroup) findViewById(R.id.root_window);
		cachedView = new TouchForwardingView(this, rootWindow.getWidth(), rootWindow.getHeight());
		rootWindow.addView(cachedView);
		cachedView.bringToFront();
	}

	/**
	 * Removes the overlay over Toolbox and tool button
	 */
	@Override
	public final void removeToolboxOverlay() {
		// A no-op when no overlay exists. Otherwise the toolbox is hidden and the button for
		// currentToolId is selected again.
		if (cachedView != null) {
			refreshToolIcons();
			ViewGroup rootWindow = (ViewGroup) findViewById(R.id.root_window);
			rootWindow.removeView(cachedView);
			setToolboxVisibility(View.GONE);
			selectToolButton(currentToolId);
			cachedView = null;
		}
	}

	/**
	 * show/hide Toolbox
	 *
	 * @param visibility View.VISIBLE or View.GONE
	 */
	private void setToolboxVisibility(int visibility) {
		View toolboxRelative = findViewById(R.id.toolbox_relative);
		toolboxRelative.setVisibility(visibility);
		toolboxRelative.bringToFront();
	}

	public void spOnOpenToolbox(View view) {
		refreshToolIcons();
		selectToolButton(R.id.toolbox_button);
		ViewGroup rootWindow = (ViewGroup) findViewById(R.id.root_window);
		cachedView = new TouchForwardingView(this, rootWindow.getWidth(), rootWindow.getHeight());
		rootWindow.addView(cachedView);
		cachedView.bringToFront();
		// This must run after the overlay is added. Its bringToFront puts the toolbox above the
		// overlay that was brought to front just before.
		setToolboxVisibility(View.VISIBLE);
	}

	@Override
	public final void onEditingStarted() {
		onProjectTimeChanged();
	}

	@Override
	public final void resetToHandTool() {
		selectHandTool();
	}

	@Override
	public final void selectHandTool() {
		View btn = findViewById(R.id.hand_tool_button);
		if (btn != null) {
			btn.setSoundEffectsEnabled(false);
			btn.performClick();
			btn.setSoundEffectsEnabled(true);
		}
	}

	@Override
	public final void selectHandToolIfNeeded() {
		if(project != null) {
			// The hand tool is clicked only when it is not already current, which avoids a
			// redundant click.
			if(project.getCurrentTool() != ToolType.HandTool)
			{
				selectHandTool();
			}
		}
	}

	@Override
	public final void setColorButtonsEnabled(boolean enabled) {
		// Color picker buttons are toggled on tablets only.
		if( DeviceUtils.isTablet()) {
			View button = null;
			button = findViewById(R.id.color1_button);
			((ColorPickerButton) button).setPickerEnabled(enabled);
			button = findViewById(R.id.color2_button);
			((ColorPickerButton) button).setPickerEnabled(enabled);
			button = findViewById(R.id.color3_button);
			((ColorPickerButton) button).setPickerEnabled(enabled);
		}
	}

	@Override
	public final void resetRecordButton() {
		CustomRadioButton recordButton = (CustomRadioButton) findViewById(R.id.record_button);
		if (recordButton != null) {
			recordButton.setChecked(false);
		}
		playbackButtons.setState(PlaybackAction.Pause);
	}
	
	public void forwardToEnd(View view) {
		if (!project.isSlideRecording()) {
			long slideRecLength = project.getSlideRecordedLength();

			// Project time and timeline are moved to the same end position so they stay in step.
			project.setSlideTime(slideRecLength);
			timelineTool.seekTo(slideRecLength);
			playbackButtons.setState(PlaybackAction.Pause);
			selectHandTool();
		}
	}
	
	public void rewindToBeginning(View view) {
		if (!project.isSlideRecording()) {
			// Time is reset before finishSlide, and the timeline is then moved to 0 to match.
			project.setSlideTime(0L);
			project.finishSlide();
			timelineTool.seekTo(0L);
			selectHandTool();
		}
	}

	@Override
	public final void updateTimerDisplay(long ms) {
		String msg = null;
		if( DeviceUtils.isTablet()) {
			msg = TimeFormat.formatTimecode(ms);
		} else { // smartphone
			msg = TimeFormat.formatTimecode(ms);
			// Everything up to and including the first colon is dropped, so "01:02:03" becomes
			// "02:03". If there is no colon, indexOf returns -1 and the whole string is kept.
			msg = msg.substring(msg.indexOf(":")+1 /* remove hr */);
		}
		TextView tv = (TextView) findViewById(R.id.timer_button);
		if (tv != null) {
			if( msg != null) {
				tv.setText(msg);
			}
		}
		// The timeline position follows the timer only when the timeline is open and the slide has
		// a recording.
		if (timelineTool.isOpen()
				&& project.getSlide().hasRecording()) {
			timelineTool.setPosition(ms);
		}
	}
	
	@Override
	public final void showPausedState() {
		playbackButtons.setState(PlaybackAction.Pause);
	}

	/**
	 * Add New Slide
	 *
	 * @param view
	 */
	public void buttonActionAddNewSlide(View view) {
		projectSession.addNewSlide();
	}

	/**
	 * Go to the next slide
	 *
	 * @param view
	 */
	public void buttonActionNextSlide(View view) {
		SlideNavigator navigator = projectSession;
		ProjectService projectService = CoreServices.getInstance().getProjectService();
		// Throws if the project service is missing, rather than failing later on a null call.
		Preconditions.checkNotNull(projectService, "projectService is null");
		if (projectService.isProjectOpen()) {
			// On the last slide the next index equals the slide count, so nothing happens. For
			// example, current index 2 of 3 gives 3, which is not less than 3.
			int nextSlide = projectService.getCurrentSlideIndex().intValue() + 1;
			if (nextSlide < projectService.getSlideCount().intValue()) {
				navigator.goToSlide(nextSlide);
			}
		}
	}

	
}
