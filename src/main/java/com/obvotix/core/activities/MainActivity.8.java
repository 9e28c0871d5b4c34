package com.obvotix.core.activities;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

import com.obvotix.core.CoreServices;
import com.obvotix.core.Project;
import com.obvotix.core.ProjectHolder;
import com.obvotix.core.TemplateType;
import com.obvotix.core.ToolType;
import com.obvotix.core.intents.SlideNavigator;
import com.obvotix.core.drive.ThumbnailController;
import com.obvotix.core.youtube.UploadCallback;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.project.loader.ProjectOpener;
import com.obvotix.core.project.loader.ProjectSetupListener;
import com.obvotix.core.tools.texttool.TextStyleProvider;
import com.obvotix.core.tools.timelinetool.TimelineTool;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.UiUtils;
import com.obvotix.core.interfaces.ProjectView;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.ColorPickerButton;
import com.obvotix.gui.ColorPickerPopup;
import com.obvotix.gui.PopupEventDispatcher;
import com.obvotix.gui.dialogs.CompressionDialog;
import com.obvotix.gui.dialogs.PdfImportDialog;
import com.obvotix.gui.dialogs.ProjectDialog;
import com.obvotix.gui.dialogs.YoutubeUploadDialog;
import com.obvotix.gui.executors.ArrowPopupWindow;
import com.obvotix.gui.executors.HelpMenuHandler;
import com.obvotix.gui.executors.SlideSorterPopup;
import com.obvotix.gui.executors.TextFontController;
import com.obvotix.smartphones.dialogs.MoreOptionsDialog;
import com.obvotix.smartphones.dialogs.SaveProjectDialog;
import com.obvotix.smartphones.display.ScreenLayout;
import com.obvotix.smartphones.texttool.DrawColorPanel;
import com.obvotix.smartphones.texttool.ShapeStylePanel;
import com.obvotix.smartphones.texttool.TextToolPanel;
import java.lang.ref.WeakReference;

/**
 * Main editing screen. It owns the open project, the tool popups and toolbar state, and it answers
 * project, timeline and upload callbacks.
 */
@SuppressLint("NewApi")
public class MainActivity extends Activity implements View.OnClickListener,
		UploadCallback, ProjectView, ProjectSetupListener, ProjectHolder {
	/**
	 * These are distinct request codes, 273 and 274, that tell activity results apart.
	 */
	protected static final int REQUEST_CODE_FIRST = 0x111;
	protected static final int REQUEST_CODE_SECOND = 0x112;

	public static final String PROJECT_FILES_DIR = "ProjectFiles";

	public static final String EMPTY_MARKER = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaab";

	private ImageButton currentToolButton;

	ArrowPopupWindow popupWindow;
	TextFontController popupController;
	ColorPickerPopup toolbarController;
	SlideSorterPopup slideSorterPopup;
	int currentPopupLayout;
	private ToolType selectedTool;

	/**
	 * Weak references do not keep the popup or dialog alive after it is dismissed elsewhere.
	 */
	WeakReference<Object> popupRef;
	WeakReference<Object> dialogRef;

	SaveProjectDialog saveProjectPopup;
	MoreOptionsDialog moreOptionsPopup;

	Project project = null;
	TimelineTool timelineTool = null;

	private ProjectSlide cachedView = null;

	private MainActivityHandler activityHelper = null;

	SlideNavigator projectSession = null;

	private View activeToolView = null;

	private CompressionDialog progressDialog = null;

	private long lastUpdateTime = 0;

	private YoutubeUploadDialog drawHandler = null;
	private PdfImportDialog eraserHandler = null;
	private ProjectDialog laserHandler = null;

	ThumbnailController movieExporter = null;

	private void showShapePropertiesPopup(View view) {
		// The popup is rebuilt only when a different layout is current, so a second tap on the
		// same tool does not stack a second window.
		if (currentPopupLayout != R.layout.popup_shape_properties) {
			ArrowPopupWindow popup = new ArrowPopupWindow(
					R.layout.popup_shape_properties, this);
			popup.setAutoDismiss(true);
			popup.animateOpen();
			// Only a weak reference is kept, so the popup is not held alive by this field. The
			// text popup also keeps a strong reference in popupWindow.
			popupRef = new WeakReference<>(popup);
			currentPopupLayout = R.layout.popup_shape_properties;
			// Portrait popups slide down from above: TRANSLATION_Y goes from -shortSide to 0 over
			// 300 ms. Landscape popups slide in from the left: TRANSLATION_X goes from
			// -screenBreadth to 0 over 200 ms.
			if (DeviceUtils.isPortrait()) {
				if (UiUtils.hasNavigationBar()) {
					// The two branches differ only in the last argument, which follows whether a
					// navigation bar is present. The cast truncates the offset, so 56.7 - 2.0
					// gives 54.
					popup.showAt(view, 0, 0,
							(int) (ScreenLayout.toolboxMarginTop - ScreenLayout.edgeThickness),
							false);
				} else {
					popup.showAt(view, 0, 0,
							(int) (ScreenLayout.toolboxMarginTop - ScreenLayout.edgeThickness),
							true);
				}

				ObjectAnimator animator = ObjectAnimator.ofFloat(
						popup.getContentView(), View.TRANSLATION_Y, new float[]{-ScreenLayout.getShortSide(), 0});
				animator.setDuration(300);
				animator.start();

			} else {
				if (UiUtils.hasNavigationBar()) {
					// The width passed here is screenBreadth, the same distance the animation
					// below starts from, so the popup slides in by exactly its own width.
					popup.showAtAnchor(view.getRootView(), (int) (ScreenLayout.narrowWidth - ScreenLayout.edgeThickness),
							ScreenLayout.getShortSide() - ScreenLayout.narrowWidth, ScreenLayout.screenBreadth, false);
				} else {
					popup.showAtAnchor(view.getRootView(), (int) (ScreenLayout.narrowWidth - ScreenLayout.edgeThickness),
							ScreenLayout.getShortSide() - ScreenLayout.narrowWidth, ScreenLayout.screenBreadth, true);
				}

				ObjectAnimator animator = ObjectAnimator.ofFloat(
						popup.getContentView(), View.TRANSLATION_X, -ScreenLayout.screenBreadth, 0);
				animator.setDuration(200);
				animator.start();
			}

			ShapeStylePanel shapeStylePanel = new ShapeStylePanel(
					popup.getContentView(),
					PopupEventDispatcher.getInstance(), this);
			popup.setPanel(shapeStylePanel);
			popup.getContentView()
					.findViewById(R.id.onDismiss_handler)
					.setOnClickListener(
							new ExecutorClickListenerTwo(this, popup));
			popup.setDismissListener(new ActivityRefreshTask(this,
					shapeStylePanel));
			popup.setOpenListener(new RedrawCallback(this, shapeStylePanel));
			// The shape tool is switched on only if it is not already current, which avoids
			// reinitialising an active tool.
			if (!project.getCurrentTool().equals(ToolType.ShapeTool)) {
				project.showShapeTool();
			}
		}
	}


	private void showTextToolPopup(View view) {
		if (currentPopupLayout != R.layout.popup_text_tool) {

			// The text tool is enabled and started before the panel is built, because the panel
			// needs the returned style.
			TextStyleProvider textStyle = project.enableTextTool();
			project.startTextTool();
			currentPopupLayout = R.layout.popup_text_tool;

			popupWindow = new ArrowPopupWindow(currentPopupLayout, this);
			popupRef = new WeakReference<>(popupWindow);

			popupWindow.setAutoDismiss(true);
			popupWindow.animateOpen();

			TextToolPanel textToolPanel = new TextToolPanel(
					popupWindow.getContentView(),
					PopupEventDispatcher.getInstance(), this, textStyle);

			popupWindow.setOpenListener(new ActivityCleanupTaskThree(this));
			popupWindow.setDismissListener(new ToolCallback(this, textToolPanel));

			popupWindow.getContentView()
					.findViewById(R.id.onDismiss_handler)
					.setOnClickListener(new ClickDelegate(this));

			if (DeviceUtils.isPortrait()) {
				if (UiUtils.hasNavigationBar()) {
					popupWindow.showAt(view, 0, 0,
							(int) (ScreenLayout.toolboxMarginTop - ScreenLayout.edgeThickness),
							false);
				} else {
					popupWindow.showAt(view, 0, 0,
							(int) (ScreenLayout.toolboxMarginTop - ScreenLayout.edgeThickness),
							true);
				}

				ObjectAnimator animator = ObjectAnimator.ofFloat(
						popupWindow.getContentView(), View.TRANSLATION_Y, new float[]{-ScreenLayout.getShortSide(), 0});
				animator.setDuration(300);
				animator.start();
			} else {
				if (UiUtils.hasNavigationBar()) {
					popupWindow.showAtAnchor(view.getRootView(), (int) (ScreenLayout.narrowWidth - ScreenLayout.edgeThickness),
							ScreenLayout.getShortSide() - ScreenLayout.narrowWidth, ScreenLayout.screenBreadth, false);
				} else {
					popupWindow.showAtAnchor(view.getRootView(), (int) (ScreenLayout.narrowWidth - ScreenLayout.edgeThickness),
							ScreenLayout.getShortSide() - ScreenLayout.narrowWidth, ScreenLayout.screenBreadth, true);
				}

				ObjectAnimator animator = ObjectAnimator.ofFloat(
						popupWindow.getContentView(), View.TRANSLATION_X, -ScreenLayout.screenBreadth, 0);
				animator.setDuration(200);
				animator.start();
			}
		}
	}


	public void spOpenDrawProperties(View view) {
		showDrawPropertiesPopup(view, View.VISIBLE);
	}


	@Override
	public final void showDrawPropertiesPopup(View view, int visibility) {
		if (currentPopupLayout != R.layout.popup_draw_properties) {
			ArrowPopupWindow popup = new ArrowPopupWindow(
					R.layout.popup_draw_properties, this);
			popup.setAutoDismiss(true);
			popup.animateOpen();
			popupRef = new WeakReference<>(popup);
			currentPopupLayout = R.layout.popup_draw_properties;

			DrawColorPanel drawColorPanel = new DrawColorPanel(
					popup.getContentView(),
					PopupEventDispatcher.getInstance(),
					this);

			popup.setDismissListener(new HandlerCallback(this, drawColorPanel));
			popup.setOpenListener(new ActivityCleanupTaskFour(this));

			popup.getContentView()
					.findViewById(R.id.onDismiss_handler)
					.setOnClickListener(
							new ExecutorClickListenerThree(this, popup));

			// Callers choose the content visibility. spOpenDrawProperties passes VISIBLE, while
			// other values let the popup be laid out and positioned with its content not shown.
			popup.getContentView().setVisibility(visibility);

			if (DeviceUtils.isPortrait()) {
				if (UiUtils.hasNavigationBar()) {
					// Unlike the shape and text popups, this one anchors on the root view in
					// portrait, not on the tapped button.
					popup.showAt(view.getRootView(), 0, 0,
							(int) (ScreenLayout.toolboxMarginTop - ScreenLayout.edgeThickness),
							false);
				} else {
					popup.showAt(view.getRootView(), 0, 0,
							(int) (ScreenLayout.toolboxMarginTop - ScreenLayout.edgeThickness),
							true);
				}

				ObjectAnimator animator = ObjectAnimator.ofFloat(
						popup.getContentView(), View.TRANSLATION_Y, new float[]{-ScreenLayout.getShortSide(), 0});
				animator.setDuration(300);
				animator.start();
			} else {
				if (UiUtils.hasNavigationBar()) {
					popup.showAtAnchor(view.getRootView(), (int) (ScreenLayout.narrowWidth - ScreenLayout.edgeThickness),
							ScreenLayout.getShortSide() - ScreenLayout.narrowWidth, ScreenLayout.screenBreadth, false);
				} else {
					popup.showAtAnchor(view.getRootView(), (int) (ScreenLayout.narrowWidth - ScreenLayout.edgeThickness),
							ScreenLayout.getShortSide() - ScreenLayout.narrowWidth, ScreenLayout.screenBreadth, true);
				}

				ObjectAnimator animator = ObjectAnimator.ofFloat(
						popup.getContentView(), View.TRANSLATION_X, -ScreenLayout.screenBreadth, 0);
				animator.setDuration(200);
				animator.start();
			}

			new HelpMenuHandler(PopupEventDispatcher.getInstance(), this);
		}
	}

	@Override
	public final void onProjectChanged() {
		// This does nothing without a project and a current slide. When both exist, one user color
		// index drives the slide background, the tool color and both persisted tool colors.
		if (this.project != null) {
			if (this.project.getCurrentSlide() != null) {
				this.project.setSlideBackground(this.project.getUserColorIndex());
				this.project.setToolColor(this.project.getUserColorIndex());

				AppSettings.getInstance(this)
						.setDrawingToolColor(
								this.project.getUserColorIndex());
				AppSettings.getInstance(this).setTextToolFontColor(
						this.project.getUserColorIndex());
			}
		}
	}

	@Override
	public final void setCheckedTool(ToolType toolType) {
		View toolbarButton;
		// Any tool without its own case, including the hand tool, checks the hand tool button.
		switch (toolType) {
			case DrawingTool:
				toolbarButton = findViewById(R.id.draw_tool_button);
				break;
			case ErasingTool:
				toolbarButton = findViewById(R.id.eraser_tool_button);
				break;
			case TextTool:
				toolbarButton = findViewById(R.id.text_tool_button);
				break;
			case ShapeTool:
				toolbarButton = findViewById(R.id.shape_tool_button);
				break;
			case LaserTool:
				toolbarButton = findViewById(R.id.laser_pointer_button);
				break;
			case DeleteTool:
				toolbarButton = findViewById(R.id.delete_tool_button);
				break;
			case InspectorTool:
				toolbarButton = findViewById(R.id.arrange_tool_button);
				break;
			case ZoomTool:
				toolbarButton = findViewById(R.id.zoom_tool_button);
				break;
			default:
				toolbarButton = findViewById(R.id.hand_tool_button);
				break;
		}
		this.setVertToolbarButtonChecked(toolbarButton);
	}

	private void registerListeners() {
		try {
			CoreServices.getInstance().setActivity(this);
			CoreServices.getInstance().setHandler(this.activityHelper);
			// When there is no project, setProject is not called.
			if (this.project != null) {
				CoreServices.getInstance().setProject(this.project);
			}
		} catch (NullPointerException ne) {
			ne.getMessage();
		}
	}

	public void dummyClick(View view) {
		// Intentionally does nothing.
	}

	@Override
	public final void onTimelinePaused() {
		// Playback is stopped before the tool is released.
		if (this.timelineTool != null) {
			this.timelineTool.stopPlayback();
			this.timelineTool.release();
		}
	}

	private void setRecordButtonEnabled(boolean enabled) {
		View recordButton = findViewById(R.id.record_button);
		// Not every layout contains a record button, so a missing view is ignored.
		if (recordButton != null) {
			recordButton.setEnabled(enabled);
		}
	}

	@Override
	public final void applyProject(boolean isUserDefined, TemplateType templateType) {
		// Each template sets three tool colors from resources. The user color and line color of
		// each slot are set equal, and toolstrip buttons exist only on tablets. The text font
		// default is the template's first color.
		if (!isUserDefined) {
			switch (templateType) {
				case eTemplateType1: {
					// set color buttons in toolstrip
					int c = MainActivity.this.getResources().getColor(
							R.color.template_1_tool_color_1);
					if (DeviceUtils.isTablet()) {
						ColorPickerButton button = ((ColorPickerButton) findViewById(R.id.color1_button));
						button.setColor(c);
						button.setOutlineColor(c);
					}
					this.project.setUserColor1(c);
					this.project.setLineColor1(c);

					c = MainActivity.this.getResources().getColor(
							R.color.template_1_tool_color_2);
					if (DeviceUtils.isTablet()) {
						ColorPickerButton button = ((ColorPickerButton) findViewById(R.id.color2_button));
						button.setColor(c);
						button.setOutlineColor(c);
					}
					this.project.setUserColor2(c);
					this.project.setLineColor2(c);

					c = MainActivity.this.getResources().getColor(
							R.color.template_1_tool_color_3);
					if (DeviceUtils.isTablet()) {
						ColorPickerButton button = ((ColorPickerButton) findViewById(R.id.color3_button));
						button.setColor(c);
						button.setOutlineColor(c);
					}
					this.project.setUserColor3(c);
					this.project.setLineColor3(c);

					// set default textfont color
					AppSettings.getInstance(this).setTextToolFontColor(
							MainActivity.this.getResources().getColor(
									R.color.template_1_tool_color_1));
				}
				break;
				case eTemplateType2: {
					// set color buttons in toolstrip
					int c = MainActivity.this.getResources().getColor(
							R.color.template_2_tool_color_1);
					if (DeviceUtils.isTablet()) {
						ColorPickerButton button = ((ColorPickerButton) findViewById(R.id.color1_button));
						button.setColor(c);
						button.setOutlineColor(c);
					}
					this.project.setUserColor1(c);
					this.project.setLineColor1(c);

					c = MainActivity.this.getResources().getColor(
							R.color.template_2_tool_color_2);
					if (DeviceUtils.isTablet()) {
						ColorPickerButton button = ((ColorPickerButton) findViewById(R.id.color2_button));
						button.setColor(c);
						button.setOutlineColor(c);
					}
					this.project.setUserColor2(c);
					this.project.setLineColor2(c);

					c = MainActivity.this.getResources().getColor(
							R.color.template_2_tool_color_3);
					if (DeviceUtils.isTablet()) {
						ColorPickerButton button = ((ColorPickerButton) findViewById(R.id.color3_button));
						button.setColor(c);
						button.setOutlineColor(c);
					}
					this.project.setUserColor3(c);
					this.project.setLineColor3(c);

					// set default textfont color
					AppSettings.getInstance(this).setTextToolFontColor(
							MainActivity.this.getResources().getColor(
									R.color.template_2_tool_color_1));

				}
				break;
				case eTemplateType3: {
					// set color buttons in toolstrip
					int c = MainActivity.this.getResources().getColor(
							R.color.template_3_tool_color_1);
					if (DeviceUtils.isTablet()) {
						ColorPickerButton button = ((ColorPickerButton) findViewById(R.id.color1_button));
						button.setColor(c);
						button.setOutlineColor(c);
					}
					this.project.setUserColor1(c);
					this.project.setLineColor1(c);

					c = MainActivity.this.getResources().getColor(
							R.color.template_3_tool_color_2);
					if (DeviceUtils.isTablet()) {
						ColorPickerButton button = ((ColorPickerButton) findViewById(R.id.color2_button));
						button.setColor(c);
						button.setOutlineColor(c);
					}
					this.project.setUserColor2(c);
					this.project.setLineColor2(c);

					c = MainActivity.this.getResources().getColor(
							R.color.template_3_tool_color_3);
					if (DeviceUtils.isTablet()) {
						ColorPickerButton button = ((ColorPickerButton) findViewById(R.id.color3_button));
						button.setColor(c);
						button.setOutlineColor(c);
					}
					this.project.setUserColor3(c);
					this.project.setLineColor3(c);

					// set default textfont color
					AppSettings.getInstance(this).setTextToolFontColor(
							MainActivity.this.getResources().getColor(
									R.color.template_3_tool_color_1));

				}
				break;
				case eTemplateType4: {
					// set color buttons in toolstrip
					int c = MainActivity.this.getResources().getColor(
							R.color.template_4_tool_color_1);
					if (DeviceUtils.isTablet()) {
						ColorPickerButton button = ((ColorPickerButton) findViewById(R.id.color1_button));
						button.setColor(c);
						button.setOutlineColor(c);
					}
					this.project.setUserColor1(c);
					this.project.setLineColor1(c);

					c = MainActivity.this.getResources().getColor(
							R.color.template_4_tool_color_2);
					if (DeviceUtils.isTablet()) {
						ColorPickerButton button = ((ColorPickerButton) findViewById(R.id.color2_button));
						button.setColor(c);
						button.setOutlineColor(c);
					}
					this.project.setUserColor2(c);
					this.project.setLineColor2(c);

					c = MainActivity.this.getResources().getColor(
							R.color.template_4_tool_color_3);
					if (DeviceUtils.isTablet()) {
						ColorPickerButton button = ((ColorPickerButton) findViewById(R.id.color3_button));
						button.setColor(c);
						button.setOutlineColor(c);
					}
					this.project.setUserColor3(c);
					this.project.setLineColor3(c);

					// set default textfont color
					AppSettings.getInstance(this).setTextToolFontColor(
							MainActivity.this.getResources().getColor(
									R.color.template_4_tool_color_1));

				}
				default:
					break;
			}

		} else {
			// On phones a user-defined project keeps its stored colors untouched, and only the
			// steps after this branch run.
			if (DeviceUtils.isTablet()) {
				// projects without a version, or older than 1.2, take their
				// user colors from the line colors
				String appVersion = this.project.getAppVersion();
				// -1 means "no usable version". It is replaced only when a version string exists.
				float appVersionFlt = -1.0f;
				if (appVersion != null) {
					appVersionFlt = this.project.getAppVersionFloat();
				}
				// Projects with no version string, or whose version parses below 1.2, copy their
				// line colors into their user colors. For example, "1.1" gives 1.1f and is copied,
				// while "1.2" is not. A version string that parses to -1 is left as it is.
				if (appVersion == null
						|| (appVersionFlt != -1 && appVersionFlt < 1.2f)) {
					this.project.setUserColor1(this.project.getLineColor1());
					this.project.setUserColor2(this.project.getLineColor2());
					this.project.setUserColor3(this.project.getLineColor3());
				}

				// set color buttons in toolstrip
				ColorPickerButton button = ((ColorPickerButton) findViewById(R.id.color1_button));
				int c1 = this.project.getUserColor1();
				int cc1 = this.project.getLineColor1();
				button.setColor(c1);
				button.setOutlineColor(cc1);

				button = ((ColorPickerButton) findViewById(R.id.color2_button));
				c1 = this.project.getUserColor2();
				cc1 = this.project.getLineColor2();
				button.setColor(c1);
				button.setOutlineColor(cc1);

				button = ((ColorPickerButton) findViewById(R.id.color3_button));
				c1 = this.project.getUserColor3();
				cc1 = this.project.getLineColor3();
				button.setColor(c1);
				button.setOutlineColor(cc1);

				// set default textfont color
				AppSettings.getInstance(this).setTextToolFontColor(
						MainActivity.this.getResources().getColor(
								R.color.template_1_tool_color_1));

			}
		}
		// This runs for every project, template or user-defined. The color buttons end up disabled
		// and the timeline time is refreshed.
		setColorButtonsEnabled(false);
		this.onProjectTimeChanged();
	}

	@Override
	public final void refreshOnUiThread() {
		// The refresh is posted to the UI thread, so it may be requested from any thread.
		this.runOnUiThread(new DeferredFlagTask(this));
	}

	/**
	 * Tears down everything tied to the open project. The project and exporter are released before
	 * their references are dropped. After this every field is null, so a project must be set up
	 * again before the activity is used.
	 */
	private void releaseResources() {
		CoreServices.getInstance().reset();
		if (project != null) {
			project.releaseResources();
			project = null;
		}
		if (movieExporter != null) {
			movieExporter.reset();
			movieExporter = null;
		}

		// The current popup is cleared before the opener is released.
		setCurrentPopup(null);

		ProjectOpener.getInstance().release();

		project = null;
		progressDialog = null;
		eraserHandler = null;
		drawHandler = null;
		laserHandler = null;
		activeToolView = null;
		timelineTool = null;
		projectSession = null;
		currentToolButton = null;
		popupWindow = null;
		popupController = null;
		toolbarController = null;
		slideSorterPopup = null;
		popupRef = null;
		dialogRef = null;
		saveProjectPopup = null;
		moreOptionsPopup = null;
		timelineTool = null;
		cachedView = null;
		activityHelper = null;
		projectSession = null;
	}


	@Override
	public final void onTextToolClicked() {
		// Tablets and phones use different toolbars, so each has its own selection method.
		if (DeviceUtils.isTablet()) {
			selectToolButtonFromId(R.id.text_tool_button);
		} else {
			selectToolButton(R.id.text_tool_button);
		}
	}
}
