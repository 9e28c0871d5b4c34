package com.obvotix.core.activities;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvotix.core.CoreServices;
import com.obvotix.core.MediaHelper;
import com.obvotix.core.Project;
import com.obvotix.core.ProjectHolder;
import com.obvotix.core.ToolType;
import com.obvotix.core.intents.SlideNavigator;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.project.loader.ProjectSetupListener;
import com.obvotix.core.storage.ProjectStorage;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.interfaces.ProjectView;
import com.obvotix.core.drive.ThumbnailController;
import com.obvotix.core.youtube.UploadCallback;
import com.obvotix.core.tools.timelinetool.TimelineTool;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.Preconditions;
import com.obvotix.core.utility.TimeFormat;
import com.obvotix.core.utility.UiUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.CustomRadioButton;
import com.obvotix.gui.PlaybackAction;
import com.obvotix.gui.PlaybackStateMachine;
import com.obvotix.gui.PopupEventDispatcher;
import com.obvotix.gui.ShadowedPopupLayout;
import com.obvotix.gui.ToolIconStateMachine;
import com.obvotix.gui.ToolMode;
import com.obvotix.gui.ViewTreeHelper;
import com.obvotix.gui.dialogs.CompressionDialog;
import com.obvotix.gui.dialogs.PdfImportDialog;
import com.obvotix.gui.dialogs.SaveProjectDialog;
import com.obvotix.gui.executors.ArrowPopupWindow;
import com.obvotix.gui.executors.ContentKind;
import com.obvotix.gui.executors.InsertObjectPopup;
import com.obvotix.gui.executors.InsertObjectPopupBinder;
import com.obvotix.gui.executors.TabletInsertObjectPopup;
import com.obvotix.smartphones.animation.AnimationQueue;
import com.obvotix.smartphones.display.BlurHelper;
import com.obvotix.smartphones.display.ScreenLayout;
import com.obvotix.smartphones.texttool.CompressionProgressView;
import com.obvotix.smartphones.texttool.InsertObjectPanel;
import com.obvotix.smartphones.texttool.SlideSorterPopup;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi")
public class MainActivity extends Activity implements View.OnClickListener,
		UploadCallback, ProjectView, ProjectSetupListener, ProjectHolder {
	/**
	 * These are 273 and 274. Request codes passed to startActivityForResult must stay distinct
	 * from each other and from 4101.
	 */
	protected static final int REQUEST_CODE_FIRST = 0x111;
	protected static final int REQUEST_CODE_SECOND = 0x112;

	public static final String PROJECT_FILES_DIR = "ProjectFiles";

	public static final String EMPTY_MARKER = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaab";

	private ArrowPopupWindow compressionDialog;
	private CompressionProgressView exportPresenter;
	private int currentToolId;
	int currentPopupLayout;
	private ToolType currentTool;
	private ToolType previousTool;
	WeakReference<Object> popupRef;
	Project project = null;
	TimelineTool timelineTool = null;
	private CompletionCallback cachedView = null;
	File cameraImageFile = null;
	private MediaHelper mediaHelper = null;

	SlideNavigator projectSession = null;

	WeakReference <ArrowPopupWindow> activePopupRef = null;
	private CustomRadioButton activeToolButton = null;
	private PlaybackStateMachine playbackButtons = null;
	ToolIconStateMachine eraserButtons = null;
	private CompressionDialog progressDialog = null;
	private boolean isNewProject = false;
	private long lastUpdateTime = 0;
	private PdfImportDialog eraserHandler = null;
	private SaveProjectDialog laserHandler = null;
	ThumbnailController movieExporter = null;

	public void buttonActionPreviousSlide(View view) {
		SlideNavigator local = this.projectSession;
		ProjectService projectService = CoreServices.getInstance().getProjectService();
		Preconditions.checkNotNull(projectService, "projectService is null");
		// Navigation is ignored until the project service reports it is ready.
		if (projectService.isReady()) {
			// The index is boxed. On the first slide this gives -1, and the call does nothing.
			int previousIndex = projectService.getCurrentSlideIndex().intValue() - 1;
			if (previousIndex >= 0) {
				local.goToSlide(previousIndex);
			}
		}
	}

	@Override
	public final void onProjectTimeChanged(){
		project.updateSlideSelectorText();
		// The playback position is narrowed to int before widening, so any fractional part is
		// dropped.
		updateTimerDisplay((long)(int)project.getCurrentSlide().getPlaybackPosition());
	}

	@Override
	public final void setTouchesDisabled(boolean disabled){
		View disableView = (View) findViewById( R.id.disable_touches_view );
		if(disableView != null ){
			int visibility = disableView.getVisibility();
			if(disabled){
				// This only acts on a change of state. bringToFront lifts the overlay above
				// sibling views added after it, so it catches the touches.
				if ( visibility == View.GONE || visibility == View.INVISIBLE ) {
					disableView.setVisibility(View.VISIBLE);
					disableView.bringToFront();
				}
			}
			else if ( visibility == View.VISIBLE ) {
				disableView.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public final void dismissPopups() {
		selectHandTool();
	}

	public void spOnInspectorTool(View view) {
		// Tool buttons do nothing on a locked slide.
		if (!project.isSlideLocked()) {
			removeToolboxOverlay();
			arrangeTool(view);
			refreshToolIcons();
			selectToolButton(view.getId());
		}
	}

	public void arrangeTool(View view) {
		// Tapping while the inspector is already active on a tablet switches back to the hand tool
		// by simulating a click on it.
		if (project.getCurrentTool().equals(ToolType.InspectorTool) && DeviceUtils.isTablet()) {
			if ( DeviceUtils.isTablet() ) {
				findViewById(R.id.hand_tool_button).performClick();
			}
		} else if (!project.getCurrentSlide().isPlaying()) {
			eraserButtons.setMode(ToolMode.Select);
			project.showInspectorTool();
			if ( DeviceUtils.isTablet() ) {
				setVertToolbarButtonChecked(view);
			} else {
				currentPopupLayout = R.layout.popup_inspector_watch;
			}
		}
	}

	public void insertPuppet(View view) {
		if (!project.getCurrentSlide().isPlaying()) {
			// Coming from another tool resets to the hand tool first. Tapping the same button
			// again keeps the current state.
			if(activeToolButton.getId() != view.getId() ) {
				selectHandTool();
			}
			eraserButtons.setMode(ToolMode.Select);
			TabletInsertObjectPopup.refresh();
			TabletInsertObjectPopup menu = TabletInsertObjectPopup.getInstance(this);
			menu.setCallback(new EmptyCallback(this));
			menu.show(true);
			ViewTreeHelper.registerActors(menu);
			//If the device does not have a camera
			if ( !((Camera.getNumberOfCameras() > 0) )) {
				View insertPictureBtn = menu.getContentView().findViewById(R.id.insert_camera_picture_btn);
				if ( insertPictureBtn != null ) {
					insertPictureBtn.setEnabled(false);
					insertPictureBtn.setAlpha(.5f);
				}
				TextView insertPictureTextView = (TextView)menu.getContentView().findViewById(R.id.insert_camera_picture_textview);
				if ( insertPictureTextView != null ) {
					insertPictureTextView.setText(R.string.popup_insertobject_nPicture_no_access_text);
					insertPictureTextView.setEnabled(false);
					insertPictureTextView.setAlpha(.5f);
				}
			}
			ShadowedPopupLayout extendedMenu = (ShadowedPopupLayout) menu.getContentView();
			// The y offset lines the popup's arrow head up with the button's centre. For example,
			// top 200, height 80 and arrow head 60 give 200 - (60 - 40) = 180, which puts the
			// arrow at 240, the button's midpoint. The last argument depends on whether a
			// navigation bar is present.
			if ( UiUtils.hasNavigationBar() ) {
				menu.showAtAnchorWithOffset(view, -1,
						findViewById(R.id.vertical_toolbar_layout).getRight(),
						view.getTop() - (extendedMenu.getArrowHeadPosition() - view.getHeight()/2), false);
			} else {
				menu.showAtAnchorWithOffset(view, -1, findViewById(R.id.vertical_toolbar_layout).getRight(),
						view.getTop() - (extendedMenu.getArrowHeadPosition() - view.getHeight()/2), true);
			}
			new InsertObjectPopupBinder(PopupEventDispatcher.getInstance(),this);
			setVertToolbarButtonChecked(view);
		}
	}

	@Override
	public final void onCameraDone() {
		if(DeviceUtils.isTablet()) {
			if ( activeToolButton != null ) {
				activeToolButton.setChecked(true);
			}
		} else {
			addImage(null);
			showDeleteToolIcon();
		}
	}
	
	public void spOnInsertPuppet(View view) {
		if (!project.isSlideLocked()) {
			selectHandTool();
			// The screen is locked to portrait while the insert popup is open. The dismiss
			// listener set below runs when the popup closes.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			ArrowPopupWindow insertPopup = new ArrowPopupWindow(R.layout.popup_insert_object, this);
			getMcieInstance().hideVideoInsertViews(insertPopup.getContentView() );
			ObjectAnimator animation = ObjectAnimator.ofFloat(insertPopup.getContentView().findViewById(R.id.root), View.TRANSLATION_X, ScreenLayout.screenBreadth).setDuration(300);
			insertPopup.showWithAnimator(true, animation);
			insertPopup.setDismissListener(new OrientationLockCallback(this));
			View contentView = insertPopup.getContentView();
			PopupEventDispatcher.getInstance();
			InsertObjectPanel popup = new InsertObjectPanel( contentView, this );
			popup.setListener(new MainInsertListener(this, insertPopup));
			int tintColor = this.getResources().getInteger(R.integer.wi_grey_blur_alpha);
			int scaleColor = this.getResources().getColor(R.color.wi_insert_object_blur_color);
			BlurHelper.applyBlurOnRoot(this, insertPopup.getContentView().findViewById(R.id.root), scaleColor, tintColor);
			ObjectAnimator rootAnimation = ObjectAnimator.ofFloat(insertPopup.getContentView().findViewById(R.id.root), View.TRANSLATION_X, ScreenLayout.screenBreadth,0).setDuration(300);
			rootAnimation.start();
			removeToolboxOverlay();
			if (UiUtils.hasNavigationBar()) {
				insertPopup.showAtAnchorWithOffset(view, 112, 0, 0, false);
			} else {
				insertPopup.showAtAnchorWithOffset(view, 0, 0, 0, true);
			}
		}
	}

	public void spOnSlideSorter(View view) {
		if(DeviceUtils.isTablet()) {
			((ImageView) findViewById(R.id.imgvSlideSorterBg)).setImageResource(R.drawable.slide_on);
		}
		CoreServices.getInstance().getProjectService().getSlideNavigator().animateSlideTransition();
		SlideSorterPopup popup = new SlideSorterPopup(this, (byte) 0);
		// The popup is held only weakly, so this field does not keep a dismissed popup alive.
		popupRef = new WeakReference<Object>(popup);
		currentPopupLayout = R.layout.popup_slidesorter;
		popup.getContentView().
				findViewById(R.id.llBackContainer).setOnClickListener(new ClickActionListener(this, popup));
		popup.setOnDismissListener(new MainActivityRefresher(this));
		popup.setListener(new ActionDoneListener(this, popup));
		int tintColor = this.getResources().getInteger(R.integer.wi_grey_blur_alpha);
		int scaleColor = this.getResources().getColor(R.color.wi_insert_object_blur_color);
		BlurHelper.applyBlurAndInvalidate(this, popup.getContentView(), scaleColor,tintColor);
		ObjectAnimator animation;
		if ( DeviceUtils.isPortrait() ) {
			animation = ObjectAnimator.ofFloat(popup.getContentView(),
					View.TRANSLATION_X, 0, ScreenLayout.screenBreadth).setDuration(300);
		} else {
			animation = ObjectAnimator.ofFloat(popup.getContentView(),
					View.TRANSLATION_X, 0, ScreenLayout.screenBreadth).setDuration(300);
		}
		popup.showWithAnimator(true, animation);
		// Portrait and landscape differ only in the x offset (112 against 7) and the slide-in
		// duration (200 against 300 ms).
		if ( DeviceUtils.isPortrait() ) {
			popup.showAtAnchorWithOffset(view, 112, 0, 0);
			ObjectAnimator rootAnimation = ObjectAnimator.ofFloat(popup.getContentView(), View.TRANSLATION_X, ScreenLayout.screenBreadth, 0).setDuration(200);
			rootAnimation.start();
		} else {
			popup.showAtAnchorWithOffset(view, 7, 0, 0);
			ObjectAnimator rootAnimation = ObjectAnimator.ofFloat(popup.getContentView(), View.TRANSLATION_X, ScreenLayout.screenBreadth,0).setDuration(300);
			rootAnimation.start();
		}
	}

	private void showInsertObjectMenu(ContentKind insertContentKind) {
		InsertObjectPopup menu = new InsertObjectPopup(this,
				R.id.insert_object_button, ScreenLayout.screenBreadth,
				ScreenLayout.getShortSide(),0);
		menu.setChosenListener(new InsertPuppetListener(this));
		ObjectAnimator animation0 = ObjectAnimator.ofFloat(menu.getContentView(), View.TRANSLATION_X, ScreenLayout.screenBreadth).setDuration(300);
		animation0.start();
		menu.showWithAnimator(false, animation0);
		menu.setSourceType(insertContentKind);
		AnimationQueue queue = new AnimationQueue();
		queue.runNext();
		int tintColor = this.getResources().getInteger(R.integer.wi_grey_blur_alpha);
		int scaleColor = this.getResources().getColor(R.color.wi_popup_full_screen_bg);
		BlurHelper.applyBlurAndInvalidate(this, menu.getContentView().findViewById(R.id.root), scaleColor, tintColor);
		if ( UiUtils.hasNavigationBar() ) {
			menu.showAtAnchorWithOffset(findViewById(R.id.insert_object_button), 112, 0, 0, false);
		} else {
			menu.showAtAnchorWithOffset(findViewById(R.id.insert_object_button), 0, 0, 0, true);
		}
		ObjectAnimator animation = ObjectAnimator.ofFloat(menu.getContentView(), View.TRANSLATION_X, -ScreenLayout.screenBreadth,0).setDuration(300);
		animation.start();
	}

	public void onTimeLineButtonPressed(View view){	
        // The timeline panel cannot be toggled during a recording.
        if(!project.isSlideRecording()){
        	timelineTool.togglePanel();
        }
    }	

	/**
	 * Code 2 hides the window, dismisses the save dialog and finishes the activity. Code 3 also
	 * cancels the dialog. Code 4 only dismisses it. Other codes are ignored.
	 */
	public final void handleUiMessage(Message msg) {
		switch (msg.what) {
		case 2:
		{
			// The window is hidden before resources are released and finish runs.
			setVisible(false);
			laserHandler.dismiss();
			laserHandler = null;
			releaseResources();
			finish();
		}
		break;
		case 3:
		{
			if ( laserHandler != null ) {
				laserHandler.dismiss();
				laserHandler.cancel();
				laserHandler = null;
			}
		}
		break;
		case 4:
		{
			if ( laserHandler != null ) {
				laserHandler.dismiss();
				laserHandler = null;
			}
		}
		break;
		default:
			break;
		}
	}

	private void startCameraCapture() {
		Intent cameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The output file is created before the intent is sent. If it cannot be created, the
		// camera is not started at all.
		cameraImageFile = ProjectStorage.createImageFile();
		if (cameraImageFile != null) {
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImageFile));
			// The result comes back to onActivityResult under request code 4101.
			startActivityForResult(cameraIntent, 4101);
		}
	}

	private void setupToolLongClicks() {
		View drawBtn = findViewById(R.id.draw_tool_button);
		View verticalToolbar = findViewById(R.id.vertical_toolbar_layout);

		if (drawBtn != null)
			drawBtn.setOnLongClickListener(new DrawToolLongClickListener(this, verticalToolbar));

		View presentationDrawBtn = findViewById(R.id.presentation_draw_tool_button);
		if (presentationDrawBtn != null)
			presentationDrawBtn
					.setOnLongClickListener(new PresentationDrawToolLongClickListener(this));

		View textView = findViewById(R.id.text_tool_button);
		if (textView != null)
			textView.setOnLongClickListener(new TextToolLongClickListener(this, verticalToolbar));

		View laserPointerBtn = findViewById(R.id.laser_pointer_button);
		if (laserPointerBtn != null)
			laserPointerBtn.setOnLongClickListener(new LaserToolLongClickListener(this, verticalToolbar));
		
		View presentationLaserPointerBtn = findViewById(R.id.presentation_laser_pointer_button);
		if (presentationLaserPointerBtn != null)
			presentationLaserPointerBtn.setOnLongClickListener(new PresentationLaserToolLongClickListener(this, verticalToolbar));

		View shapeBtn = findViewById(R.id.shape_tool_button);
		if (shapeBtn != null)
			shapeBtn.setOnLongClickListener(new ShapeToolLongClickListener(this, verticalToolbar));

		ImageButton color1Btn = (ImageButton) findViewById(R.id.color1_button);
		color1Btn.setOnLongClickListener(new ShapeColor1LongClickListener(this, color1Btn));

		ImageButton color2Btn = (ImageButton) findViewById(R.id.color2_button);
		color2Btn.setOnLongClickListener(new ShapeColor2LongClickListener(this, color2Btn));

		ImageButton color3Btn = (ImageButton) findViewById(R.id.color3_button);
		color3Btn.setOnLongClickListener(new ShapeColor3LongClickListener(this, color3Btn));

		View eraserBtn = findViewById(R.id.eraser_tool_button);
		if (eraserBtn != null)
			eraserBtn.setOnLongClickListener(new EraserToolLongClickListener(this, eraserBtn, verticalToolbar));
	}

	private void initToolbarButtons() {
		if ( DeviceUtils.isTablet() ) {
			activeToolButton = (CustomRadioButton) findViewById(R.id.hand_tool_button);
		} else {
			activeToolButton = (CustomRadioButton) findViewById(R.id.toolbox_button);
			// On phones the toolbox button stands in for the active tool, so the current tool id
			// is tracked separately.
			currentToolId = R.id.hand_tool_button;
			currentTool = ToolType.DrawingTool;
		}
	}

	private void setToolButtonCheckedById(int viewId) {
		View view = findViewById(viewId);
		if (view != null)
			setVertToolbarButtonChecked(view);
	}

	public void setVertToolbarButtonChecked(View view) {
		// Returns early when the button is already active, so it is not unchecked and then checked
		// again. It also covers the time before initToolbarButtons has assigned activeToolButton.
		if (activeToolButton == null || view == null || activeToolButton.getId() == view.getId())
			return;
		
		activeToolButton.setChecked(false);
		
		// Only these toolbar ids become the active button. Any other view leaves the previous
		// button unchecked and activeToolButton unchanged.
		switch (view.getId()) {
		case R.id.hand_tool_button:
		case R.id.draw_tool_button:
		case R.id.shape_tool_button:
		case R.id.text_tool_button:
		case R.id.insert_object_button:
		case R.id.delete_tool_button:
		case R.id.eraser_tool_button:
		case R.id.laser_pointer_button:
		case R.id.arrange_tool_button:
		case R.id.zoom_tool_button:
		case R.id.presentation_draw_tool_button:
		case R.id.presentation_laser_pointer_button:
		case R.id.presentation_hand_tool_button:
			activeToolButton = (CustomRadioButton) view;
			activeToolButton.setChecked(true);
		}
	}

	@Override
	public final void onPlaybackStarted() {
		if (playbackButtons != null) {
			playbackButtons.setState(PlaybackAction.Play);
		}
	}

	/**
	 * Pause and play form one group, and eraser and delete another. Each state machine switches
	 * between the buttons within its own group.
	 */
	private void initButtonGroups() {
		playbackButtons = new PlaybackStateMachine();
		eraserButtons = new ToolIconStateMachine();
		playbackButtons.addButton(findViewById(R.id.pause_button));
		playbackButtons.addButton(findViewById(R.id.play_button));
		eraserButtons.addButton(findViewById(R.id.eraser_tool_button));
		eraserButtons.addButton(findViewById(R.id.delete_tool_button));
	}

	@Override
	public final void onSaveStarted(String name) {
		// Only non-tablets show the save dialog and lock to portrait. On tablets the dialog field
		// stays null.
		if (!DeviceUtils.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			laserHandler = new SaveProjectDialog();
			laserHandler.show();
			laserHandler.startAnimation();
		}
		setTouchesDisabled(true);
		project.startExport(name);
		// A named save clears the new-project flag and an unnamed save sets it. Both reset the
		// tick counter used for progress.
		isNewProject = false;
		lastUpdateTime = 0;
	}

	private void startSave(String name) {
		setTouchesDisabled(true);
		project.startExport(name);
		isNewProject = false;
		lastUpdateTime = 0;
	}

	@Override
	public final void onUnnamedSaveStarted() {
		if (!DeviceUtils.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			laserHandler = new SaveProjectDialog();
			laserHandler.show();
			laserHandler.startAnimation();
		}
		project.startExport(null);
		isNewProject = true;
		lastUpdateTime = 0;
	}

	private void startUnnamedSave() {
		project.startExport(null);
		isNewProject = true;
		lastUpdateTime = 0;
	}

	@Override
	public final void onCompressionStarted() {
		// The save dialog exists only on non-tablets, so only they dismiss it before showing
		// compression progress.
		if (!DeviceUtils.isTablet() && laserHandler != null) {
			laserHandler.dismiss();
		}
		showCompressionProgress();
	}

	private void showCompressionProgress() {
		if (DeviceUtils.isTablet()) {
			progressDialog = new CompressionDialog();
			progressDialog.show();
			UiUtils.hideSystemBars(progressDialog);
		} else {
			compressionDialog = new ArrowPopupWindow(R.layout.compression_dialog_box_layout, this);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			ViewTreeHelper.registerActors(compressionDialog);
			compressionDialog.setDismissListener(new CompressionDismissListener(this));
			compressionDialog.setDismissOnOutsideTouch(false);
			exportPresenter = new CompressionProgressView(compressionDialog.getContentView(), this);
			if (UiUtils.hasNavigationBar()) {
				compressionDialog.showAtAnchorWithOffset(findViewById(R.id.more_options_button), 112, 0, 0, false);
			} else {
				compressionDialog.showAtAnchorWithOffset(findViewById(R.id.insert_object_button), 0, 0, 0);
			}
		}
		// The progress total is measured in the same units as the ticks counted in onProgressTick.
		// Empty slides are converted to a frame count and added to the recorded length. For
		// example, 3 slides at 30 frames plus a length of 510 gives 600.
		int emptySlideCount = project.getEmptySlideCount();
		AppSettings.getInstance(this);
		// Total amount of work: empty slides plus the recorded length
		long total = emptySlideCount * TimeFormat.toFrameCount((float) AppSettings.getEmptySlideCompressionTime())
				+ project.computeTotalRecordingLength();
		// progressDialog exists only on tablets and exportPresenter only on other devices,
		// matching the branch at the top of this method.
		if (DeviceUtils.isTablet()) {
			progressDialog.setTotal(total);
		} else {
			exportPresenter.setTotal(total);
		}
	}

	@Override
	public final void onProgressTick() {
		// Each tick is one unit of the total. The counter is reset to 0 whenever a save starts, so
		// every export counts from zero. It is narrowed to int for the progress views.
		this.lastUpdateTime++;
		if (DeviceUtils.isTablet()) {
			if (progressDialog != null)
				progressDialog.setProgress((int) lastUpdateTime);
		} else {
			if ( exportPresenter != null )
				exportPresenter.setProgress((int) lastUpdateTime);
		}

	}

	@Override
	public final void updateTimeLabel(long currentTime) {
		// This does nothing until showCompressionProgress has created one of the two progress
		// views.
		if (progressDialog != null || exportPresenter != null) {
			int emptySlideCount = project.getEmptySlideCount();
            AppSettings.getInstance(this);
            // Estimated time left: remaining work units times the time per unit
            long millis = (long) (((float) (long)(
					(emptySlideCount * TimeFormat.toFrameCount( (float) AppSettings.getEmptySlideCompressionTime())) + 
					((int) project.computeTotalRecordingLength()))
                            - lastUpdateTime) * currentTime);
			// The estimate goes negative once the ticks pass the computed total or currentTime is
			// negative, so it is clamped to show zero rather than a minus sign.
			if (millis < 0) {
				millis = 0;
			}
			// Division truncates to whole seconds. For example, 3725000 ms gives 3725 s, shown as
			// "01:02:05".
			int ss = (int) (millis / 1000);
			long seconds =TimeUnit.SECONDS.toSeconds(ss) % 60;
			long minutes = TimeUnit.SECONDS.toMinutes(ss) % 60;
			// Hours are not wrapped, so they grow past two digits on very long exports instead of
			// rolling over.
			long hours = TimeUnit.SECONDS.toHours(ss);
			// Locale.US keeps ASCII digits and the colon layout whatever the device locale is.
			String time = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
			if (DeviceUtils.isTablet()) {
				progressDialog.setEstimatedTime(time);
			} else {
				exportPresenter.setTimeLeft(time);
			}
		}
	}

	private static String formatTime(long currentTime) {
		int time = (int) (currentTime / 1000);
		long seconds = TimeUnit.SECONDS.toSeconds(time) % 60;
		long minutes = TimeUnit.SECONDS.toMinutes(time) % 60;
		long hours = TimeUnit.SECONDS.toHours(time);
		return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
	}

}
