package com.obvotix.core.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;

import com.obvotix.core.CoreServices;
import com.obvotix.core.Project;
import com.obvotix.core.ProjectHolder;
import com.obvotix.core.TemplateType;
import com.obvotix.core.ToolType;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.interfaces.ProjectView;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.drawing.DrawingPuppet2;
import com.obvotix.core.puppets.drawing.RenderState;
import com.obvotix.core.youtube.UploadCallback;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.project.loader.ProjectOpener;
import com.obvotix.core.project.loader.ProjectSetupListener;
import com.obvotix.core.tools.timelinetool.TimelineTool;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.FileUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.ColorPickerButton;
import com.obvotix.gui.PlaybackAction;
import com.obvotix.gui.PlaybackStateMachine;
import com.obvotix.gui.ToolIconStateMachine;
import com.obvotix.gui.ToolMode;
import com.obvotix.gui.dialogs.CompressionDialog;
import com.obvotix.gui.dialogs.DialogUtils;
import com.obvotix.gui.executors.ArrowPopupWindow;
import com.obvotix.gui.executors.ToolbarSlideAnimator;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

// Main screen activity: colour handling for templates and tools, the toolbar and tool
// selection actions, the presentation mode switches, and the pause and stop handling.
@SuppressLint("NewApi")
public class MainActivity extends Activity implements View.OnClickListener, UploadCallback, ProjectView, ProjectSetupListener, ProjectHolder {
	protected final static int REQUEST_CODE_FIRST = 0x111;
	protected final static int REQUEST_CODE_SECOND = 0x112;

	public static final String EMPTY_MARKER = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaab";

	// for storing current project
	Project project = null;
	
	// for storing timeline tool
	TimelineTool timelineTool = null;

	private CompletionCallback cachedView = null;

	View pendingView = null;

	private PlaybackStateMachine playbackButtons = null;

	ToolIconStateMachine eraserButtons = null;

	// For showing progress dialog
	private CompressionDialog progressDialog = null;

	// Used when applying color to templates
	private void applyTemplateColors(TemplateType type) {
		// Each template writes the same resource colour to both the user and the line colour of a
		// slot, so fill and outline match afterwards. Template types not listed fall to default
		// and leave every colour unchanged.
		switch (type) {
			case eTemplateType1:
				int tmpColor11 = getResources().getColor(R.color.template_1_tool_color_1);
				// Only tablets have the colour buttons updated here; on phones only the project
				// values change.
				if (DeviceUtils.isTablet()) {
					((ColorPickerButton) findViewById(R.id.color1_button)).setColor(tmpColor11);
					((ColorPickerButton) findViewById(R.id.color1_button)).setOutlineColor(tmpColor11);
				}
				project.setUserColor1(tmpColor11);
				project.setLineColor1(tmpColor11);
	
				int tmpColor12 = getResources().getColor(R.color.template_1_tool_color_2);
				if (DeviceUtils.isTablet()) {
					((ColorPickerButton) findViewById(R.id.color2_button)).setColor(tmpColor12);
					((ColorPickerButton) findViewById(R.id.color2_button)).setOutlineColor(tmpColor12);
				}
				project.setUserColor2(tmpColor12);
				project.setLineColor2(tmpColor12);
	
				int tmpColor13 = getResources().getColor(R.color.template_1_tool_color_3);
				if (DeviceUtils.isTablet()) {
					((ColorPickerButton) findViewById(R.id.color3_button)).setColor(tmpColor13);
					((ColorPickerButton) findViewById(R.id.color3_button)).setOutlineColor(tmpColor13);
				}
				project.setUserColor3(tmpColor13);
				project.setLineColor3(tmpColor13);
	
				// The returned instance is not used; the call is made only for its effect before
				// the static setter.
				AppSettings.getInstance(this);
				AppSettings.setTextToolFontColor(getResources().getColor(R.color.template_1_tool_color_1));
				break;
	
			case eTemplateType2:
				int tmpColor21 = getResources().getColor(R.color.template_2_tool_color_1);
				if (DeviceUtils.isTablet()) {
					((ColorPickerButton) findViewById(R.id.color1_button)).setColor(tmpColor21);
					((ColorPickerButton) findViewById(R.id.color1_button)).setOutlineColor(tmpColor21);
				}
				project.setUserColor1(tmpColor21);
				project.setLineColor1(tmpColor21);
	
				int tmpColor22 = getResources().getColor(R.color.template_2_tool_color_2);
				if (DeviceUtils.isTablet()) {
					((ColorPickerButton) findViewById(R.id.color2_button)).setColor(tmpColor22);
					((ColorPickerButton) findViewById(R.id.color2_button)).setOutlineColor(tmpColor22);
				}
				project.setUserColor2(tmpColor22);
				project.setLineColor2(tmpColor22);
	
				int tmpColor23 = getResources().getColor(R.color.template_2_tool_color_3);
				if (DeviceUtils.isTablet()) {
					((ColorPickerButton) findViewById(R.id.color3_button)).setColor(tmpColor23);
					((ColorPickerButton) findViewById(R.id.color3_button)).setOutlineColor(tmpColor23);
				}
				project.setUserColor3(tmpColor23);
				project.setLineColor3(tmpColor23);
	
				AppSettings.getInstance(this);
				AppSettings.setTextToolFontColor(getResources().getColor(R.color.template_2_tool_color_1));
				break;
	
			case eTemplateType3:
				int tmpColor31 = getResources().getColor(R.color.template_3_tool_color_1);
				if (DeviceUtils.isTablet()) {
					((ColorPickerButton) findViewById(R.id.color1_button)).setColor(tmpColor31);
					((ColorPickerButton) findViewById(R.id.color1_button)).setOutlineColor(tmpColor31);
				}
				project.setUserColor1(tmpColor31);
				project.setLineColor1(tmpColor31);
	
				int tmpColor32 = getResources().getColor(R.color.template_3_tool_color_2);
				if (DeviceUtils.isTablet()) {
					((ColorPickerButton) findViewById(R.id.color2_button)).setColor(tmpColor32);
					((ColorPickerButton) findViewById(R.id.color2_button)).setOutlineColor(tmpColor32);
				}
				project.setUserColor2(tmpColor32);
				project.setLineColor2(tmpColor32);
	
				int tmpColor33 = getResources().getColor(R.color.template_3_tool_color_3);
				if (DeviceUtils.isTablet()) {
					((ColorPickerButton) findViewById(R.id.color3_button)).setColor(tmpColor33);
					((ColorPickerButton) findViewById(R.id.color3_button)).setOutlineColor(tmpColor33);
				}
				project.setUserColor3(tmpColor33);
				project.setLineColor3(tmpColor33);
	
				AppSettings.getInstance(this);
				AppSettings.setTextToolFontColor(getResources().getColor(R.color.template_3_tool_color_1));
				break;
	
			case eTemplateType4:
				int tmpColor41 = getResources().getColor(R.color.template_4_tool_color_1);
				if (DeviceUtils.isTablet()) {
					((ColorPickerButton) findViewById(R.id.color1_button)).setColor(tmpColor41);
					((ColorPickerButton) findViewById(R.id.color1_button)).setOutlineColor(tmpColor41);
				}
				project.setUserColor1(tmpColor41);
				project.setLineColor1(tmpColor41);
				
				int tmpColor42 = getResources().getColor(R.color.template_4_tool_color_2);
				if (DeviceUtils.isTablet()) {
					((ColorPickerButton) findViewById(R.id.color2_button)).setColor(tmpColor42);
					((ColorPickerButton) findViewById(R.id.color2_button)).setOutlineColor(tmpColor42);
				}
				project.setUserColor2(tmpColor42);
				project.setLineColor2(tmpColor42);
	
				int tmpColor43 = getResources().getColor(R.color.template_4_tool_color_3);
				if (DeviceUtils.isTablet()) {
					((ColorPickerButton) findViewById(R.id.color3_button)).setColor(tmpColor43);
					((ColorPickerButton) findViewById(R.id.color3_button)).setOutlineColor(tmpColor43);
				}
				project.setUserColor3(tmpColor43);
				project.setLineColor3(tmpColor43);
	
				AppSettings.getInstance(this);
				AppSettings.setTextToolFontColor(getResources().getColor(R.color.template_4_tool_color_1));
				break;
			default:
				break;
		}
	}
	
	private void applyStoredColors() {
        String appVersion = project.getAppVersion();
        float appVersionFloat = appVersion != null ? project.getAppVersionFloat() : -1.0F;

        // && binds tighter than ||, so user colours are overwritten when the version is missing,
        // or when it parsed to something other than -1 and is below 1.2. A project at exactly 1.2
        // keeps its user colours: 1.2F widens to about 1.2000000477, which is not below the double
        // 1.2.
        if (appVersion == null || appVersionFloat != -1.0F && appVersionFloat < 1.2) {
        	// if version does not exist or version is lower than 1.2 then copy line colors to user colors
            project.setUserColor1(project.getLineColor1());
            project.setUserColor2(project.getLineColor2());
            project.setUserColor3(project.getLineColor3());
        }

        // Each button shows the user colour as its fill and the line colour as its outline, so
        // these two can differ after loading even though template selection sets them equal.
        ColorPickerButton colorbutton = (ColorPickerButton) findViewById(R.id.color1_button);
        int fillColor = project.getUserColor1();
        int lineColor = project.getLineColor1();
        colorbutton.setColor(fillColor);
        colorbutton.setOutlineColor(lineColor);

        colorbutton = (ColorPickerButton) findViewById(R.id.color2_button);
        fillColor = project.getUserColor2();
        lineColor = project.getLineColor2();
        colorbutton.setColor(fillColor);
        colorbutton.setOutlineColor(lineColor);

        colorbutton = (ColorPickerButton) findViewById(R.id.color3_button);
        fillColor = project.getUserColor3();
        lineColor = project.getLineColor3();
        colorbutton.setColor(fillColor);
        colorbutton.setOutlineColor(lineColor);

        AppSettings.getInstance(this);
        // The text tool font colour always resets to colour 1 of template 1 here, whatever
        // template the project uses.
        AppSettings.setTextToolFontColor(getResources().getColor(R.color.template_1_tool_color_1));
	}

	private void ensureStoredColors() {
		String appVersion = project.getAppVersion();
		float appVersionFloat = appVersion != null ? project.getAppVersionFloat() : -1.0F;

		// Same rule as in applyStoredColors but without touching the buttons, so it can run before
		// the colour views exist. With version "1.1", user colours 1 to 3 become copies of line
		// colours 1 to 3.
		if (appVersion == null || appVersionFloat != -1.0F && appVersionFloat < 1.2) {
			// if version does not exist or version is lower than 1.2 then copy line colors to user colors
			project.setUserColor1(project.getLineColor1());
			project.setUserColor2(project.getLineColor2());
			project.setUserColor3(project.getLineColor3());
		}
	}
	
	@Override
	public final int getActiveColor(){
		// The selected colour is the one whose background view is visible, checked in order 1, 2,
		// 3. If several are visible the lowest number wins, and if none is, colour 1 is returned.
		if(findViewById(R.id.color1_button_background).getVisibility() == View.VISIBLE){
			return ((ColorPickerButton) findViewById(R.id.color1_button)).getColor();	
		}
		else if (findViewById(R.id.color2_button_background).getVisibility() == View.VISIBLE){
			return ((ColorPickerButton) findViewById(R.id.color2_button)).getColor();
		}
		else if (findViewById(R.id.color3_button_background).getVisibility() == View.VISIBLE){
			return ((ColorPickerButton) findViewById(R.id.color3_button)).getColor();
		}
		else{
			return ((ColorPickerButton) findViewById(R.id.color1_button)).getColor();
		}
		
	}
	
	private void clearExternalCache() {
		File externalCacheRoot = getExternalCacheDir();
		if (externalCacheRoot != null) {
			// The parent of the external cache directory is the app's own external storage folder,
			// so this deletes every sibling of the cache, and the cache itself, except an entry
			// named "lib".
			File externalCacheRootParent = new File(externalCacheRoot.getParent());
			if (externalCacheRootParent.exists()) {
				for (String list : externalCacheRootParent.list()) {
					if (!list.equals("lib")) {
						FileUtils.deleteRecursively(new File(externalCacheRootParent, list));
					}
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	@Override
	public void onStop() {
		// Stops an active recording, or pauses a locked slide that is not importing, by clicking
		// the on-screen button so the same handler runs as for a user tap. Sound effects are
		// switched off around the click so no tap sound plays while the screen goes away, then
		// restored.
		if (project != null) {
			if (project.isSlideRecording()) {
				View button = findViewById(R.id.record_button);
				if (button != null) {
					button.setSoundEffectsEnabled(false);
					button.performClick();
					button.setSoundEffectsEnabled(true);
				}
			}
			else if (project.isSlideLocked() && !project.isImporting()) {
				if (DeviceUtils.isTablet()) {
					View button = findViewById(R.id.pause_button);
					if (button != null) {
						button.setSoundEffectsEnabled(false);
						button.performClick();
						button.setSoundEffectsEnabled(true);
					}
				}
				else {
					View button = findViewById(R.id.pause_button);
					if (button != null) {
						button.setSoundEffectsEnabled(false);
						button.performClick();
						button.setSoundEffectsEnabled(true);
					}
				}
			}
		}

		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog.dismiss();
		}

		// The listeners are cleared so that dismissing the popup after the activity stops does not
		// run its callbacks.
		if (compressionDialog != null) {
			compressionDialog.setDismissListener(null);
			compressionDialog.setOnDismissRunnable(null);
		}

		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Pairs with onPause, which pauses the importer: coming back with a paused import shows
		// the progress dialog again.
		if ((project != null ? project.getImporter() : null) != null && project.getImporter().isPaused()) {
			showProgressDialog();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (project != null) {
			// The import is paused when the activity goes to the background, and the user is told
			// by a toast.
			if (project.isImporting()) {
				DialogUtils.showToast(R.string.compression_paused_after_going_to_background_message);
				CoreServices.getInstance().getProjectService().getImporter().pause();
			}
			// The popup stays as it is but loses its dismiss action, so a later dismiss does
			// nothing extra.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.setOnDismissRunnable(null);
			}
			// Leaves the hand tool active, closes any text edit and hides the soft keyboard before
			// the activity is hidden.
			selectHandTool();
			project.finishTextEdit();

			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			PuppetManager slideItem = CoreServices.getInstance().getSlideItem();
			List<Puppet> drawingPuppets = slideItem != null ? slideItem.getPuppetsOfType(DrawingPuppet2.class) : null;
			if (drawingPuppets != null) {
				// The raw cast relies on getPuppetsOfType returning only DrawingPuppet2 items;
				// anything else would fail with a ClassCastException in the loop. Only puppets
				// currently rendering with OpenGL are paused.
				for (DrawingPuppet2 drawingPuppet : (List<DrawingPuppet2>) (List) drawingPuppets) {
					if (drawingPuppet.getRenderInfo().getState() == RenderState.OpenGL) {
						drawingPuppet.pauseRendering();
					}
				}
			}
		}
	}
	
	/**
	 * Same pause loop as at the end of onPause, with no project check.
	 */
	private static void pauseOpenGlPuppets() {
		PuppetManager slideItem = CoreServices.getInstance().getSlideItem();
		List<Puppet> drawingPuppets;
		if (slideItem != null) {
			drawingPuppets = slideItem.getPuppetsOfType(DrawingPuppet2.class);
		} else {
			drawingPuppets = null;
		}
		if (drawingPuppets != null) {
			for (DrawingPuppet2 drawingPuppet : (List<DrawingPuppet2>) (List) drawingPuppets) {
				if (drawingPuppet.getRenderInfo().getState() == RenderState.OpenGL) {
					drawingPuppet.pauseRendering();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// On tablets back only leaves to the home screen when a project is present, nothing is
		// importing and the opener is not loading; otherwise the press is ignored.
		if (DeviceUtils.isTablet()) {
			boolean preChecks = ProjectOpener.getInstance().isLoading();
			if (project != null && !project.isImporting() && !preChecks) {
				navigateToHomeScreen(null);
			}
		}
		else {
			// On phones back first closes the timeline, then the toolbox overlay, and only then
			// leaves, unless the compression dialog exists.
			if (timelineTool != null && timelineTool.isShown()) {
				timelineTool.close(4);
			}
			else if (pendingView != null) {
				removeToolboxOverlay();
			}
			else if (compressionDialog == null) {
				navigateToHomeScreen(null);
			}
		}
	}
	
	public void addImage(View v) {
		if (DeviceUtils.isTablet()) {
			setVertToolbarButtonChecked(v);
		}
		else {
			refreshToolIcons();
			selectToolButton(R.id.hand_tool_button);
		}		
		
		if (project != null) {
			project.resetTool();
		}
		// Both state machines must exist before either mode is reset, so they are never left out
		// of step.
		if (playbackButtons != null && eraserButtons != null) {
			playbackButtons.setAction(PlaybackAction.Select);
			eraserButtons.setMode(ToolMode.Select);
		}
	}

	public void spOnDrawTool(View v) {
		// Tools that check isSlideLocked cannot be picked while the slide is locked. A second tap
		// on the active draw tool opens its properties instead of re-selecting it.
		if (!project.isSlideLocked()) {
			if (project.getCurrentTool() != ToolType.DrawingTool) {
				refreshToolIcons();
				selectToolButton(R.id.draw_tool_button);  //Change button graphic
				drawPuppet(v);
			} else {
				enqueueCallback(new OpenDrawPropertiesTask(this, v)); 
			}
		}
	}

	public void drawPuppet(View v) {
		// Ignored while the current slide is busy. On tablets the drawing colour comes from the
		// selected colour button; on phones from the stored drawing tool colour.
		if (!project.getCurrentSlide().isBusy()) {
			if (!project.getCurrentTool().equals(ToolType.DrawingTool)) {
				project.enableDrawingTool();
				
				if (DeviceUtils.isTablet()) {
					project.setSlideBackground(getActiveColor());
					refreshSelectedColorButton();
				}
				else {
					Project currentProject = project;
					AppSettings.getInstance(this);
					currentProject.setSlideBackground(AppSettings.getDrawingToolColor());
				}
				
				eraserButtons.setMode(ToolMode.Draw);
				setVertToolbarButtonChecked(v);
			}
			else if (DeviceUtils.isTablet()) {
				// On tablets tapping the already active draw tool acts as a long click.
				v.performLongClick();
			}
		}
	}
	
	public void switchOnUndoTool(View v){
		if (!project.getCurrentSlide().isBusy()) {
			project.refreshTool();
		}	
	}

	public void spOnEraserTool(View v) {
		if (!project.isSlideLocked()) {
			refreshToolIcons();
			selectToolButton(R.id.eraser_tool_button);
			switchOnEraser(v);
		}
	}

	public void switchOnEraser(View v) {
		if (!project.getCurrentTool().equals(ToolType.ErasingTool)) {
			project.enableErasingTool();
			setVertToolbarButtonChecked(v);
		}
	}

	public void spOnDelete(View v) {
		if (!project.isSlideLocked()) {
			removeToolboxOverlay();
			refreshToolIcons();
			selectToolButton(R.id.delete_tool_button);
			deletePuppet(v);
		}
	}

	public void deletePuppet(View v) {
		// Tapping delete while it is already active returns to the hand tool through its button.
		if (!project.getCurrentTool().equals(ToolType.DeleteTool)) {
			if (!project.getCurrentSlide().isBusy()) {
				project.enableDeleteTool();
				
				if (DeviceUtils.isTablet()) {
					setVertToolbarButtonChecked(v);
				}
			}
		}
		else {
			findViewById(R.id.hand_tool_button).performClick();
		}
	}

	public void spOnLaserTool(View v) {
		// Unlike the other tool handlers there is no slide lock check, so the laser pointer can be
		// chosen while the slide is locked.
		removeToolboxOverlay();
		refreshToolIcons();
		selectToolButton(R.id.laser_pointer_button);
		switchToLasertool(v);
	}
	
	public void switchToLasertool(View v) {
		if (!project.getCurrentTool().equals(ToolType.LaserTool)) {
			eraserButtons.setMode(ToolMode.Select);
			
			project.enableLaserTool();
			
			if (DeviceUtils.isTablet()) {
				setVertToolbarButtonChecked(v);
			}
		}
		else {
			if (DeviceUtils.isTablet()) {
				v.performLongClick();
			}
		}
	}

	public void spOnTextTool(View v) {
		if (!project.isSlideLocked()) {
			removeToolboxOverlay();
			refreshToolIcons();
			selectToolButton(R.id.text_tool_button);
			switchToTextTool(v);
		}
	}
	
	public void switchToTextTool(View v) {
		if (!project.getCurrentSlide().isBusy()) {
			eraserButtons.setMode(ToolMode.Select);
			
			// On phones, and when the text tool is not active, startTextTool runs even if the text
			// tool was already selected.
			if (project.getCurrentTool() == ToolType.TextTool && DeviceUtils.isTablet()) {
				v.performLongClick();
			}
			else {
				project.startTextTool();

				if (DeviceUtils.isTablet()) {
					// The colour button is refreshed before the font colour is read, so the font
					// takes the colour of the selected slot.
					refreshSelectedColorButton();
					AppSettings.getInstance(this);
					AppSettings.setTextToolFontColor(getActiveColor());
					setVertToolbarButtonChecked(v);
				}
			}
		}
	}
	
	public void switchOnPresentationMode(View v) {
		View slideRoot = findViewById(R.id.slide_root_layout);
		ToolbarSlideAnimator anim = new ToolbarSlideAnimator(this, slideRoot);
		
		// The active tool's highlight moves to its presentation toolbar button; only the draw and
		// laser tools have one.
		if (project.getCurrentTool().equals(ToolType.DrawingTool)) {
			setToolButtonCheckedById(R.id.presentation_draw_tool_button);
		}
		else if (project.getCurrentTool().equals(ToolType.LaserTool)) {
			setToolButtonCheckedById(R.id.presentation_laser_pointer_button);
		}
		
		if (timelineTool != null && timelineTool.isShown()) {
			timelineTool.hide();
		}
		
		// The slide is told that presentation mode starts before the toolbar slides out.
		project.getCurrentSlide().onPresentationModeStarted();
		
		anim.slideOut();
	}

	public void switchOffPresentationMode(View v) {
		View slideRoot = findViewById(R.id.slide_root_layout);
		ToolbarSlideAnimator anim = new ToolbarSlideAnimator(this, slideRoot);
		anim.slideIn();
		
		if (project.getCurrentTool().equals(ToolType.DrawingTool)) {
			setToolButtonCheckedById(R.id.draw_tool_button);
		}
		else if (project.getCurrentTool().equals(ToolType.LaserTool)) {
			setToolButtonCheckedById(R.id.laser_pointer_button);
		}
	}

	public void spOnZoom(View v) {
		if (!project.isSlideLocked()) {
			refreshToolIcons();
			
			removeToolboxOverlay();
			
			selectToolButton(R.id.zoom_tool_button);
			switchOnZoomTool(v);
		}
	}

	public void switchOnZoomTool(View v) {
		if (!project.getCurrentTool().equals(ToolType.ZoomTool)) {
			if (!project.getCurrentSlide().isBusy()) {
				eraserButtons.setMode(ToolMode.Select);
				project.enableZoomTool();

				if (DeviceUtils.isTablet()) {
					setVertToolbarButtonChecked(v);
				}
			}
		}
			
		else {
			findViewById(R.id.hand_tool_button).performClick();
		}
	}

	public void setColor(View v){
		selectColorButton(v,true);
	}
	
	private void refreshSelectedColorButton(){
		View selectedColor;
		switch (project.getUserColorNumber()) {
			case eUserColorNumber_Color1:
				selectedColor = findViewById(R.id.color1_button);
				selectColorButton(selectedColor, false);
				break;
			case eUserColorNumber_Color2:
				selectedColor = findViewById(R.id.color2_button);
				selectColorButton(selectedColor, false);
				break;
			case eUserColorNumber_Color3:
				selectedColor = findViewById(R.id.color3_button);
				selectColorButton(selectedColor, false);
				break;
			// An unknown colour number falls back to slot 1. These calls pass false, where
			// setColor passes true.
			default:
				selectedColor = findViewById(R.id.color1_button);
				selectColorButton(selectedColor, false);
				break;
		}
	}

	ArrowPopupWindow popupWindow;
	WeakReference<Object> popupRef;

	private ToolType currentTool2;

	private ArrowPopupWindow compressionDialog;

}
