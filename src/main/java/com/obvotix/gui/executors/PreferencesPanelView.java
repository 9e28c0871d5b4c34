/*
 * Binds a preferences panel's view tree to the stored application settings and keeps the two in
 * step. The constructor reads AppSettings and sets the account switches, export resolution and
 * quality buttons, empty-slide time buttons, general switches and, on tablets, the camera
 * resolution lists, then records the general page as current. After that, input arrives through
 * the dispatcher: onValueChanged takes button ids, onSwitchChanged takes switch toggles, and each
 * writes AppSettings and restyles the related controls, while onAccountStatus sets an account
 * switch from an account name and state. rootView serves all lookups, currentPage and currentTab
 * track the shown page and its tab, and suppressListeners mutes switch callbacks while controls
 * are set from code. Styling branches on DeviceUtils.isTablet(): tablets get segment drawables,
 * phones get colour pairs.
 */
package com.obvotix.gui.executors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvotix.core.CoreServices;
import com.obvotix.core.activities.HomeProjectContainerActivity;
import com.obvotix.core.activities.YoutubeOAuthActivity;
import com.obvotix.core.dropbox.DropboxSession;
import com.obvotix.core.filebrowser.FutureClassroomLogin;
import com.obvotix.core.intents.AccountName;
import com.obvotix.core.intents.AccountStatusListener;
import com.obvotix.core.export.VideoExportQuality;
import com.obvotix.core.export.VideoExportResolution;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.mcie2.types.MCSize;
import com.obvotix.core.opengl.GLSupportState;
import com.obvotix.core.utility.ConnectivityChecker;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.core.utility.Preconditions;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.BaseBinder;
import com.obvotix.gui.CustomSwitchWidget;
import com.obvotix.gui.PopupEventDispatcher;
import com.obvotix.gui.SeekBarEvent;
import com.obvotix.gui.SeekBarEventListener;
import com.obvotix.gui.SwitchListener;
import com.obvotix.gui.dialogs.DialogUtils;
import com.samsung.android.sdk.SsdkUnsupportedException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Registers itself with the dispatcher for int, seek-bar and switch events; seek-bar events and
 * bindData are accepted but do nothing. Handlers look their views up by id through rootView or
 * currentPage on each call instead of caching them, so they act on whatever the view tree holds at
 * that moment.
 */
public final class PreferencesPanelView extends BaseBinder implements AccountStatusListener, SeekBarEventListener, SwitchListener {

	/**
	 * Root of the preferences layout; each page, tab button and control is found beneath it by id.
	 * This class assigns it only in the constructor.
	 */
	View rootView = null;
	/**
	 * Context given at construction. onSwitchChanged and connectFutureClassRoom cast it to
	 * HomeProjectContainerActivity for the account switches, so those handlers need the panel to
	 * be built with that activity, or the cast throws ClassCastException.
	 */
	Context context = null;
	/**
	 * Holds the instance from AppSettings.getInstance; the settings themselves are read and
	 * written through AppSettings's static methods throughout.
	 */
	private AppSettings settings = null;
	/**
	 * Page layout treated as shown; starts as the general page. onValueChanged swaps it on tab
	 * presses and finds camera-list, time-button and PDF views through it, so those lookups return
	 * null unless the page holding the view is current.
	 */
	View currentPage = null;
	/**
	 * Tab button styled as selected; starts as the general tab. updateTabHighlight resets
	 * whichever tab this field names, so it must run before the field is moved to the new tab.
	 */
	private View currentTab = null;
	// used to suppress calls of listeners when just init controls
	private boolean suppressListeners = false;

	/**
	 * Constructor
	 * @param root
	 * @param dispatcher
	 * @param context
	 */
	public PreferencesPanelView(final View root, PopupEventDispatcher dispatcher, final Context context) {
		// Java requires the superclass call first, so the null check follows it. A null root or
		// context throws NullPointerException before any listener is registered; the dispatcher
		// has no check of its own, and a null one fails at the first setter call.
		super(context);
		if ((null == root) || (null == context)) {
			throw new NullPointerException();
		}
		// The panel becomes the dispatcher's int-event, seek-bar and switch listener;
		// onValueChanged, onSeekBarChanged and onSwitchChanged are the matching entry points.
		dispatcher.setIntListener(this);
		dispatcher.setSeekBarListener(this);
		dispatcher.setSwitchListener(this);
		
		// Both fields are set before any lookup below, since every view search goes through
		// rootView and the camera adapters take context.
		rootView = root;
		this.context = context;
		
		// init application settings
		settings = AppSettings.getInstance(context);
		
		// get login settings
		ViewGroup loginLayout = (ViewGroup) rootView.findViewById(R.id.pref_accounts_layout);		
		// Each account switch mirrors its stored logged-in flag through setState: a true flag
		// turns it on, false turns it off. These four blocks run before suppressListeners is
		// raised.
		if (AppSettings.isYoutubeLoggedIn()) {
			((CustomSwitchWidget)loginLayout.findViewById(R.id.youtube_login_switch)).setState(true);
		} else {
			((CustomSwitchWidget)loginLayout.findViewById(R.id.youtube_login_switch)).setState(false);
		}
		// update google drive settings
		if (AppSettings.isGoogleDriveLoggedIn()) {
			((CustomSwitchWidget)loginLayout.findViewById(R.id.googledrive_login_switch)).setState(true);
		} else {
			((CustomSwitchWidget)loginLayout.findViewById(R.id.googledrive_login_switch)).setState(false);
		}
		// update dropbox settings
		if (AppSettings.isDropboxLoggedIn()){
			((CustomSwitchWidget)loginLayout.findViewById(R.id.dropbox_login_switch)).setState(true);
		} else {
			((CustomSwitchWidget)loginLayout.findViewById(R.id.dropbox_login_switch)).setState(false);
		}
		// The FutureClassroom switch follows the same rule from isFutureClassroomLoggedIn.
		if (AppSettings.isFutureClassroomLoggedIn()){
			((CustomSwitchWidget)loginLayout.findViewById(R.id.futureclassroom_login_switch)).setState(true);
		} else {
			((CustomSwitchWidget)loginLayout.findViewById(R.id.futureclassroom_login_switch)).setState(false);
		}
		// The camera resolution lists are built only on tablets; on phones this whole block is
		// skipped and the camera views are left as the layout defines them.
		if (DeviceUtils.isTablet()) {
			// One comparator instance orders both the back and the front list, so the two share
			// one sort order.
			final Comparator<String> resComparator = new ResolutionComparator(this);
			ViewGroup cameraRecordLayout = (ViewGroup) rootView.findViewById(R.id.pref_camera_record_layout);			
			Set<String> backCamResSupported = AppSettings.getCameraBackRes();			
			// A null or empty set of back resolutions takes the else branch, which hides the back
			// camera controls instead of building a list.
			if (null != backCamResSupported && !backCamResSupported.isEmpty()){
				List<String> backCamResSupportedList = new ArrayList<String>(backCamResSupported);
				// The set is copied into a list and sorted so that list positions are fixed;
				// indexOf and setSelection below both rely on those positions matching the
				// adapter's.
				Collections.sort(backCamResSupportedList, resComparator);
				final ListView backCamResolutionsList = (ListView)cameraRecordLayout.findViewById(R.id.pref_backcamera_resolution_list);
				final RecordResolutionAdapter backAdapter = new RecordResolutionAdapter(this, context, backCamResSupportedList);		
				// The item click listener is given the same adapter instance that the list
				// displays.
				backCamResolutionsList.setOnItemClickListener(new BackResolutionItemClickListener(this, backAdapter));
				backCamResolutionsList.setAdapter(backAdapter);
				String defaultResolution = AppSettings.getCameraBackCurrRes();
				// indexOf returns -1 when the stored current resolution is not among the supported
				// ones, which includes a stored null.
				int selection = backCamResSupportedList.indexOf(defaultResolution);
				if (-1 != selection) {
					backCamResolutionsList.setSelection(selection);
					backAdapter.setSelectedItem(defaultResolution);
				} else {
					// Fallback to the last entry of the sorted list. For a sorted list of three
					// entries with no match, the selection becomes index 2 and that entry becomes
					// the adapter's selected item.
					backCamResolutionsList.setSelection(backCamResSupportedList.size()-1);
					backAdapter.setSelectedItem(backCamResSupportedList.get(backCamResSupportedList.size()-1));
				}			
				// initialize camera button
				Button cameraRes = (Button)cameraRecordLayout.findViewById(R.id.pref_backcamera_resolution_button);
				// The button label shows whichever item was selected above, the stored one or the
				// fallback.
				cameraRes.setText(backAdapter.getSelectedItem());						
			} else {
				// camera do not support back camera			
				ViewGroup parent = (ViewGroup)rootView.findViewById(R.id.pref_camera_record_layout);
				// sub is the same camera record layout as parent, looked up again and cast.
				ViewGroup sub = (ViewGroup)parent;
				// hide sub view showing back camera resolutions on open
				sub.findViewById(R.id.pref_intern_divider_0).setVisibility(View.GONE);
				// With no back resolutions, divider 0, the video_export_no_rec_time_label view and
				// the back resolution button are hidden. The front branch hides divider 0 too, so
				// it goes if either camera has no resolutions.
				sub.findViewById(R.id.video_export_no_rec_time_label).setVisibility(View.GONE);
				sub.findViewById(R.id.pref_backcamera_resolution_button).setVisibility(View.GONE);			
			}

			// update resolutions for front camera and show/hide values		
			Set<String> frontCamResSupported = AppSettings.getCameraFrontRes();			
			// Front camera: the same steps as the back camera, with its own list view, adapter,
			// click listener, stored current value and button.
			if (null != frontCamResSupported && !frontCamResSupported.isEmpty()){
				final ArrayList<String> frontCamResSuppotedlist = new ArrayList<String>(frontCamResSupported);
				Collections.sort(frontCamResSuppotedlist, resComparator);
				final ListView frontCamResolutionsList = (ListView)cameraRecordLayout.findViewById(R.id.pref_frontcamera_resolution_list);
				final RecordResolutionAdapter frontAdapter = new RecordResolutionAdapter(this, context, frontCamResSuppotedlist);
				frontCamResolutionsList.setOnItemClickListener(new FrontResolutionItemClickListener(this, frontAdapter));
				frontCamResolutionsList.setAdapter(frontAdapter);
				String defaultResolution = AppSettings.getCameraFrontCurrRes();
				// No match gives -1 and falls back to the last sorted entry, as for the back
				// camera.
				int selection = frontCamResSuppotedlist.indexOf(defaultResolution);
				if (-1 != selection) {
					frontCamResolutionsList.setSelection(selection);
					frontAdapter.setSelectedItem(defaultResolution);
				} else {
					frontCamResolutionsList.setSelection(frontCamResSuppotedlist.size()-1);
					frontAdapter.setSelectedItem(frontCamResSuppotedlist.get(frontCamResSuppotedlist.size()-1));
				}
				// update camera button for front camera
				Button frontCamera = (Button)cameraRecordLayout.findViewById(R.id.pref_frontcamera_resolution_button);
				frontCamera.setText(frontAdapter.getSelectedItem());

			} else {
				// With no front resolutions, the front button, the
				// video_export_defualt_resolution_textview view and divider 0 are hidden.
				ViewGroup sub = (ViewGroup)rootView.findViewById(R.id.pref_camera_record_layout);
				sub.findViewById(R.id.pref_frontcamera_resolution_button).setVisibility(View.GONE);			
				sub.findViewById(R.id.video_export_defualt_resolution_textview).setVisibility(View.GONE);
				sub.findViewById(R.id.pref_intern_divider_0).setVisibility(View.GONE);			
			}
		}
		
		// From here to the matching reset, switches are set from stored values; onSwitchChanged
		// returns early while this flag is true, so these calls neither write settings back nor
		// start sign-in flows.
		suppressListeners = true;
		//update export settings
		ViewGroup exportLayout = (ViewGroup) rootView.findViewById(R.id.pref_export_layout);
		// update resolutions
		ViewGroup exportResLayout = (ViewGroup) rootView.findViewById(R.id.pref_export_layout);
		Button devSpecResolution1 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution1);
		Button devSpecResolution2 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution2);
		Button devSpecResolution3 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution3);
		Button devSpecResolution4 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution4);
		// update resolution button
		MCSize screenSize = DeviceUtils.getScreenSize();
		// The activity from CoreServices supplies the resources for the height below, so
		// CoreServices must already hold an activity when the panel is built.
		final Activity activity = CoreServices.getInstance().getActivity();
		float width = (float) (screenSize.mWidth);
		// Label height is the screen height minus twice the standard_button dimension, which
		// getDimension returns in pixels as a float; label width is the full screen width.
		float height = (float) (screenSize.mHeight - activity.getResources().getDimension(R.dimen.standard_button) * 2);
		// Four device-specific labels, each width over height on two lines, truncated to int. For
		// a 1280x800 screen and a 48 px standard_button, height is 800 - 96 = 704: label 1 is 384
		// over 211 (half size times 0.6), label 2 is 640 over 352, label 3 is 768 over 422 and
		// label 4 is 1280 over 704.
		devSpecResolution1.setText(((int)((width/2.0f) * 0.6))+"\n"+((int)((height/2.0f) * 0.6)));
		devSpecResolution2.setText(((int)(width/2.0f))+"\n"+((int)(height/2.0f)));
		devSpecResolution3.setText(((int)(width * 0.6))+"\n"+((int)(height * 0.6)));
		devSpecResolution4.setText(((int)width)+"\n"+((int)height));
		
		// One of the ten resolution buttons is highlighted to match the stored resolution; each
		// highlight helper also resets the other nine.
		switch(AppSettings.getExportVideoResolution()) {
			case VideoExportDeviceSpecificResolution1: 
				highlightDeviceResolution1();
				break;
			case VideoExportDeviceSpecificResolution2: 
				highlightDeviceResolution2();
				break;
			case VideoExportDeviceSpecificResolution3: 
				highlightDeviceResolution3();
				break;
			case VideoExportDeviceSpecificResolution4: 
				highlightDeviceResolution4();
				break;
			case VideoExportResolution320x240:
				highlightResolution320x240();
				break;
			case VideoExportResolution640x480: 
				highlightResolution640x480();
				break;
			case VideoExportResolution1024x768: 
				highlightResolution1024x768();
				break;
			case VideoExportResolution1440x1080: 
				highlightResolution1440x1080();
				break;
			case VideoExportResolution1920x1080: 
				highlightResolution1920x1080();
				break;
			case VideoExportResolution2048x1536: 
				highlightResolution2048x1536();
				break;
			// Any other resolution value leaves all ten buttons in their layout-defined look.
			default:
				break;

		}
		//update video quality buttons
		ViewGroup qualityLayout = (ViewGroup) rootView.findViewById(R.id.pref_export_layout);
		final Button lowQuality = (Button)qualityLayout.findViewById(R.id.pref_video_export_quality_low);
		final Button mediumQuality = (Button)qualityLayout.findViewById(R.id.pref_video_export_quality_medium);
		final Button highQuality = (Button)qualityLayout.findViewById(R.id.pref_video_export_quality_high);
		// The returned instance is discarded; the static getter below reads the stored quality.
		AppSettings.getInstance(context);
		// select quality according to settings
		switch(AppSettings.getExportVidQuality()){
			// Quality buttons form one segmented row: low takes the left drawables, medium the
			// middle and high the right. Only the stored level gets the active style.
			case VideoExportQualityLow:{
				setButtonState(lowQuality, true, R.drawable.pref_left_btn_active);
				setButtonState(mediumQuality, false, R.drawable.pref_middle_btn_inactive);
				setButtonState(highQuality, false, R.drawable.pref_right_btn_inactive);
			}
			break;
			case VideoExportQualityMedium:{
				setButtonState(lowQuality, false, R.drawable.pref_left_btn_inactive);
				setButtonState(mediumQuality, true, R.drawable.pref_middle_btn_active);
				setButtonState(highQuality, false, R.drawable.pref_right_btn_inactive);
			}
			break;
			case VideoExportQualityHigh:{
				setButtonState(lowQuality, false, R.drawable.pref_left_btn_inactive);
				setButtonState(mediumQuality, false, R.drawable.pref_middle_btn_inactive);
				setButtonState(highQuality, true, R.drawable.pref_right_btn_active);				
			}		
			break;
			default:
				Preconditions.checkArgument(true, "Case not implemented");
		}
		//update export time
		switch(AppSettings.getEmptySlideCompressionTime()){	
			// A stored empty-slide time of 0 selects the 0s button. Tablets set left, middle and
			// right segment drawables directly; phones use highlightTimeButton and
			// unhighlightTimeButton colours.
			case 0:{
				if (DeviceUtils.isTablet()) {
					exportLayout.findViewById(R.id.pref_video_no_rec_export_time_button_0s).setBackgroundResource(R.drawable.pref_left_btn_active);
					exportLayout.findViewById(R.id.pref_video_no_rec_export_time_button_5s).setBackgroundResource(R.drawable.pref_middle_btn_inactive);
					exportLayout.findViewById(R.id.pref_video_no_rec_export_time_button_10s).setBackgroundResource(R.drawable.pref_middle_btn_inactive);
					exportLayout.findViewById(R.id.pref_video_no_rec_export_time_button_15s).setBackgroundResource(R.drawable.pref_right_btn_inactive);
				} else {
					highlightTimeButton(exportLayout, R.id.pref_video_no_rec_export_time_button_0s);
					unhighlightTimeButton(exportLayout, R.id.pref_video_no_rec_export_time_button_5s);
					unhighlightTimeButton(exportLayout, R.id.pref_video_no_rec_export_time_button_10s);
					unhighlightTimeButton(exportLayout, R.id.pref_video_no_rec_export_time_button_15s);
				}
			}
			break;
			// The default branch catches 5 and any value other than 0, 10 or 15, and selects the
			// 5s button; a stored 7, for example, also shows 5s as selected.
			default:{
				if (DeviceUtils.isTablet()) {
					exportLayout.findViewById(R.id.pref_video_no_rec_export_time_button_0s).setBackgroundResource(R.drawable.pref_left_btn_inactive);
					exportLayout.findViewById(R.id.pref_video_no_rec_export_time_button_5s).setBackgroundResource(R.drawable.pref_middle_btn_active);
					exportLayout.findViewById(R.id.pref_video_no_rec_export_time_button_10s).setBackgroundResource(R.drawable.pref_middle_btn_inactive);
					exportLayout.findViewById(R.id.pref_video_no_rec_export_time_button_15s).setBackgroundResource(R.drawable.pref_right_btn_inactive);
				} else {
					unhighlightTimeButton(exportLayout, R.id.pref_video_no_rec_export_time_button_0s);
					highlightTimeButton(exportLayout, R.id.pref_video_no_rec_export_time_button_5s);
					unhighlightTimeButton(exportLayout, R.id.pref_video_no_rec_export_time_button_10s);
					unhighlightTimeButton(exportLayout, R.id.pref_video_no_rec_export_time_button_15s);
				}
			}
			break;
			// A stored 10 selects the 10s button; the other three are drawn inactive.
			case 10:{
				if (DeviceUtils.isTablet()) {
					exportLayout.findViewById(R.id.pref_video_no_rec_export_time_button_0s).setBackgroundResource(R.drawable.pref_left_btn_inactive);
					exportLayout.findViewById(R.id.pref_video_no_rec_export_time_button_5s).setBackgroundResource(R.drawable.pref_middle_btn_inactive);
					exportLayout.findViewById(R.id.pref_video_no_rec_export_time_button_10s).setBackgroundResource(R.drawable.pref_middle_btn_active);
					exportLayout.findViewById(R.id.pref_video_no_rec_export_time_button_15s).setBackgroundResource(R.drawable.pref_right_btn_inactive);
				} else {
					unhighlightTimeButton(exportLayout, R.id.pref_video_no_rec_export_time_button_0s);
					unhighlightTimeButton(exportLayout, R.id.pref_video_no_rec_export_time_button_5s);
					highlightTimeButton(exportLayout, R.id.pref_video_no_rec_export_time_button_10s);
					unhighlightTimeButton(exportLayout, R.id.pref_video_no_rec_export_time_button_15s);
				}
			}
			break;
			// A stored 15 selects the 15s button at the right end of the row.
			case 15:{
				if (DeviceUtils.isTablet()) {
					exportLayout.findViewById(R.id.pref_video_no_rec_export_time_button_0s).setBackgroundResource(R.drawable.pref_left_btn_inactive);
					exportLayout.findViewById(R.id.pref_video_no_rec_export_time_button_5s).setBackgroundResource(R.drawable.pref_middle_btn_inactive);
					exportLayout.findViewById(R.id.pref_video_no_rec_export_time_button_10s).setBackgroundResource(R.drawable.pref_middle_btn_inactive);
					exportLayout.findViewById(R.id.pref_video_no_rec_export_time_button_15s).setBackgroundResource(R.drawable.pref_right_btn_active);
				} else {
					unhighlightTimeButton(exportLayout, R.id.pref_video_no_rec_export_time_button_0s);
					unhighlightTimeButton(exportLayout, R.id.pref_video_no_rec_export_time_button_5s);
					unhighlightTimeButton(exportLayout, R.id.pref_video_no_rec_export_time_button_10s);
					highlightTimeButton(exportLayout, R.id.pref_video_no_rec_export_time_button_15s);
				}
			}
			break;			
		}
		//update export audio
		CustomSwitchWidget switchOn = (CustomSwitchWidget)exportLayout.findViewById(R.id.audio_export_switch);
		// The audio switch is set with setChecked from the stored export-audio flag while
		// listeners are suppressed.
		switchOn.setChecked(AppSettings.isExportAudio());
		
		//update save to gallery
		CustomSwitchWidget switchOff = (CustomSwitchWidget)exportLayout.findViewById(R.id.save_to_gallery_switch);
		// The save-to-gallery switch follows its stored flag the same way.
		switchOff.setChecked(AppSettings.isSaveToGallery());
		
		// update general settings
		final ViewGroup generalLayout = (ViewGroup) rootView.findViewById(R.id.pref_general_layout);
		final CustomSwitchWidget spenWristGuardSwitch = (CustomSwitchWidget)generalLayout.findViewById(R.id.spen_wrist_guard_switch);
		// General page switches are set from their stored flags in the same suppressed pass.
		spenWristGuardSwitch.setChecked(AppSettings.isSpenWristGuard());
		
		// The two-finger scroll switch is only set on tablets; on phones it is not looked up here.
		if (DeviceUtils.isTablet()) {			
			final CustomSwitchWidget twoFingerScrollSwitch = (CustomSwitchWidget)generalLayout.findViewById(R.id.two_finger_scroll_switch);
			twoFingerScrollSwitch.setChecked(AppSettings.isTwoFingerScroll());
		}
		final CustomSwitchWidget pdfShadowSwitch = (CustomSwitchWidget)generalLayout.findViewById(R.id.pdf_shadow_on_off_switch);
		pdfShadowSwitch.setChecked(AppSettings.isPdfShadowOn());
		
		final CustomSwitchWidget converterSwitch = (CustomSwitchWidget)generalLayout.findViewById(R.id.project_converter_on_off_switch);
		converterSwitch.setChecked(AppSettings.isProjectConverterOn());
		
		final CustomSwitchWidget glConverterSwitch = (CustomSwitchWidget)generalLayout.findViewById(R.id.opengl_drawing_on_off_switch);
		// The OpenGL switch is set even when OpenGL support is missing; its row is hidden further
		// down in the constructor.
		glConverterSwitch.setChecked(AppSettings.isOpenGlConverterOn());
		
		// Only a true page-width flag restyles the two PDF buttons, with height shown off and
		// width shown on; when the flag is false both buttons keep their layout look.
		if (AppSettings.isPdfImportToPageWidth()) {		
			// lowBack and highBack start with the tablet drawables; the branches below change them
			// only on phones, where colour resources are used instead.
			int lowBack = R.drawable.pref_res_low_off;
			int highBack = R.drawable.pref_res_high_on;
			if (DeviceUtils.isTablet()) {
				lowBack = R.drawable.pref_res_low_off;
			} else {
				lowBack = R.color.wi_settings_button_unfocused;
			}
			Button lowResolution = (Button)generalLayout.findViewById(R.id.pref_pdf_page_height);
			lowResolution.setBackgroundResource(lowBack);
			// On phones the text colour changes too, so it matches the colour background: settings
			// text on the unselected height button, white on the selected width button.
			if (!DeviceUtils.isTablet()) {
				lowResolution.setTextColor(rootView.getResources().getColor(R.color.wi_settings_text));
			}

			if (DeviceUtils.isTablet()) {
				highBack = R.drawable.pref_res_high_on;
			} else {
				highBack = R.color.wi_settings_button_focused;
			}
			Button highResolution = (Button)generalLayout.findViewById(R.id.pref_pdf_page_width);			
			highResolution.setBackgroundResource(highBack);
			if (!DeviceUtils.isTablet()) {
				highResolution.setTextColor(rootView.getResources().getColor(R.color.wi_white));
			}
		}
		// Suppression ends here; later switch toggles reach onSwitchChanged normally.
		suppressListeners = false;
				
		// Tab handling in onValueChanged hides currentPage before showing the next page, so it
		// relies on the general page being the one shown when the panel opens.
		currentPage = (View) rootView.findViewById(R.id.pref_general_layout);
		currentTab = (View) rootView.findViewById(R.id.pref_general_button);
		// update opengl features
		if(ExplainFiles.getRenderSupport() != GLSupportState.Supported){
			final ViewGroup genLayout = (ViewGroup) rootView.findViewById(R.id.pref_general_layout);
			if (DeviceUtils.isTablet()) {			
				genLayout.findViewById(R.id.opengl_drawing_on_off_textview).setVisibility(View.GONE);
				genLayout.findViewById(R.id.opengl_drawing_on_off_switch).setVisibility(View.GONE);
				genLayout.findViewById(R.id.opengl_drawing_on_off_layout).setVisibility(View.GONE);
				genLayout.findViewById(R.id.pref_intern_divider_8).setVisibility(View.GONE);
			} else { //smartphone
				genLayout.findViewById(R.id.sp_opengl_layout).setVisibility(View.GONE);
				genLayout.findViewById(R.id.sp_opengl_spacing).setVisibility(View.GONE);
			}
		}
		// On phones the four empty-slide time views get their own click listeners, and a pre-draw
		// listener is added to the audio switch's ViewTreeObserver with the switch and the four
		// time views passed in.
		if(!DeviceUtils.isTablet()) {
			TextView video_export_time_0s = (TextView) rootView.findViewById(R.id.pref_video_no_rec_export_time_button_0s);
			video_export_time_0s.setOnClickListener(new VideoExportTimeClickListener(this));
			TextView video_export_time_5s = (TextView) rootView.findViewById(R.id.pref_video_no_rec_export_time_button_5s);
			video_export_time_5s.setOnClickListener(new ExportDelay5sClickListener(this));
			TextView video_export_time_10s = (TextView) rootView.findViewById(R.id.pref_video_no_rec_export_time_button_10s);
			video_export_time_10s.setOnClickListener(new ExportDelay10sClickListener(this));
			TextView video_export_time_15s = (TextView) rootView.findViewById(R.id.pref_video_no_rec_export_time_button_15s);
			video_export_time_15s.setOnClickListener(new ExportDelay15sClickListener(this));
						
			View audioExportSW = (View) rootView.findViewById(R.id.audio_export_switch);
			ViewTreeObserver vto = audioExportSW.getViewTreeObserver(); 
			vto.addOnPreDrawListener(new HeightMatchPreDrawListener(this, audioExportSW, video_export_time_0s, video_export_time_5s, video_export_time_10s, video_export_time_15s));
		}		
	}
	
	/**
	 * Builds the camera resolution lists with the steps the constructor runs on tablets: sort each
	 * supported set, attach an adapter and click listener, select the stored or last entry and
	 * label the button, hiding a camera's controls when its set is null or empty. It has no tablet
	 * check of its own.
	 */
	private void setupCameraResolutions() {
		final Comparator<String> resComparator = new ResolutionComparator(this);
		ViewGroup cameraRecordLayout = (ViewGroup) rootView.findViewById(R.id.pref_camera_record_layout);			
		Set<String> backCamResSupported = AppSettings.getCameraBackRes();			
		// A null or empty back set is hidden rather than built, exactly as in the constructor.
		if (null != backCamResSupported && !backCamResSupported.isEmpty()){
			List<String> backCamResSupportedList = new ArrayList<String>(backCamResSupported);
			Collections.sort(backCamResSupportedList, resComparator);
			final ListView backCamResolutionsList = (ListView)cameraRecordLayout.findViewById(R.id.pref_backcamera_resolution_list);
			final RecordResolutionAdapter backAdapter = new RecordResolutionAdapter(this, context, backCamResSupportedList);		
			backCamResolutionsList.setOnItemClickListener(new BackResolutionItemClickListener(this, backAdapter));
			backCamResolutionsList.setAdapter(backAdapter);
			String defaultResolution = AppSettings.getCameraBackCurrRes();
			// A stored value missing from the list gives -1, and the last sorted entry is chosen
			// below.
			int selection = backCamResSupportedList.indexOf(defaultResolution);
			if (-1 != selection) {
				backCamResolutionsList.setSelection(selection);
				backAdapter.setSelectedItem(defaultResolution);
			} else {
				backCamResolutionsList.setSelection(backCamResSupportedList.size()-1);
				backAdapter.setSelectedItem(backCamResSupportedList.get(backCamResSupportedList.size()-1));
			}			
			// initialize camera button
			Button cameraRes = (Button)cameraRecordLayout.findViewById(R.id.pref_backcamera_resolution_button);
			cameraRes.setText(backAdapter.getSelectedItem());						
		} else {
			// camera do not support back camera			
			ViewGroup parent = (ViewGroup)rootView.findViewById(R.id.pref_camera_record_layout);
			// sub is the same layout as parent.
			ViewGroup sub = (ViewGroup)parent;
			// hide sub view showing back camera resolutions on open
			sub.findViewById(R.id.pref_intern_divider_0).setVisibility(View.GONE);
			sub.findViewById(R.id.video_export_no_rec_time_label).setVisibility(View.GONE);
			sub.findViewById(R.id.pref_backcamera_resolution_button).setVisibility(View.GONE);			
		}

		// update resolutions for front camera and show/hide values		
		Set<String> frontCamResSupported = AppSettings.getCameraFrontRes();			
		// The front set is handled like the back one, with its own list, adapter and button.
		if (null != frontCamResSupported && !frontCamResSupported.isEmpty()){
			final ArrayList<String> frontCamResSuppotedlist = new ArrayList<String>(frontCamResSupported);
			Collections.sort(frontCamResSuppotedlist, resComparator);
			final ListView frontCamResolutionsList = (ListView)cameraRecordLayout.findViewById(R.id.pref_frontcamera_resolution_list);
			final RecordResolutionAdapter frontAdapter = new RecordResolutionAdapter(this, context, frontCamResSuppotedlist);
			frontCamResolutionsList.setOnItemClickListener(new FrontResolutionItemClickListener(this, frontAdapter));
			frontCamResolutionsList.setAdapter(frontAdapter);
			String defaultResolution = AppSettings.getCameraFrontCurrRes();
			int selection = frontCamResSuppotedlist.indexOf(defaultResolution);
			if (-1 != selection) {
				frontCamResolutionsList.setSelection(selection);
				frontAdapter.setSelectedItem(defaultResolution);
			} else {
				// Same fallback: with no match, the last sorted front entry is selected.
				frontCamResolutionsList.setSelection(frontCamResSuppotedlist.size()-1);
				frontAdapter.setSelectedItem(frontCamResSuppotedlist.get(frontCamResSuppotedlist.size()-1));
			}
			// update camera button for front camera
			Button frontCamera = (Button)cameraRecordLayout.findViewById(R.id.pref_frontcamera_resolution_button);
			frontCamera.setText(frontAdapter.getSelectedItem());

		} else {
			ViewGroup sub = (ViewGroup)rootView.findViewById(R.id.pref_camera_record_layout);
			sub.findViewById(R.id.pref_frontcamera_resolution_button).setVisibility(View.GONE);			
			sub.findViewById(R.id.video_export_defualt_resolution_textview).setVisibility(View.GONE);
			sub.findViewById(R.id.pref_intern_divider_0).setVisibility(View.GONE);			
		}		
	}
	
	/**
	 * Hides the three front-camera views the constructor hides when the front set is empty: the
	 * button, the video_export_defualt_resolution_textview view and divider 0.
	 */
	private void hideFrontCameraOptions() {
		ViewGroup parent = (ViewGroup)rootView.findViewById(R.id.pref_camera_record_layout);
		parent.findViewById(R.id.pref_frontcamera_resolution_button).setVisibility(View.GONE);
		parent.findViewById(R.id.video_export_defualt_resolution_textview).setVisibility(View.GONE);
		parent.findViewById(R.id.pref_intern_divider_0).setVisibility(View.GONE);
	}
	
	/**
	 * Hides the three back-camera views: divider 0, the video_export_no_rec_time_label view and
	 * the back button. Divider 0 is shared, so either this or hideFrontCameraOptions removes it.
	 */
	private void hideBackCameraOptions() {
		ViewGroup parent = (ViewGroup)rootView.findViewById(R.id.pref_camera_record_layout);
		parent.findViewById(R.id.pref_intern_divider_0).setVisibility(View.GONE);
		parent.findViewById(R.id.video_export_no_rec_time_label).setVisibility(View.GONE);
		parent.findViewById(R.id.pref_backcamera_resolution_button).setVisibility(View.GONE);
		
	}
	
	/**
	 * The same OpenGL-row hiding as the constructor; when the render support state is Supported
	 * nothing changes.
	 */
	private void hideOpenGlOptions() {
		if(ExplainFiles.getRenderSupport() != GLSupportState.Supported){
			final ViewGroup genLayout = (ViewGroup) rootView.findViewById(R.id.pref_general_layout);
			if (DeviceUtils.isTablet()) {			
				genLayout.findViewById(R.id.opengl_drawing_on_off_textview).setVisibility(View.GONE);
				genLayout.findViewById(R.id.opengl_drawing_on_off_switch).setVisibility(View.GONE);
				genLayout.findViewById(R.id.opengl_drawing_on_off_layout).setVisibility(View.GONE);
				genLayout.findViewById(R.id.pref_intern_divider_8).setVisibility(View.GONE);
			} else { //smartphone
				genLayout.findViewById(R.id.sp_opengl_layout).setVisibility(View.GONE);
				genLayout.findViewById(R.id.sp_opengl_spacing).setVisibility(View.GONE);
			}
		}		
	}
	
	/**
	 * Re-reads export and general settings into the controls: device-resolution labels,
	 * resolution, quality and time highlights, then the export and general switches and the PDF
	 * buttons. Account switches, camera lists, page and tab are left alone.
	 */
	private void refreshExportPage() {
		// Raised first so that the setChecked calls below are ignored by onSwitchChanged instead
		// of writing back.
		suppressListeners = true;
		//update export settings
		ViewGroup exportLayout = (ViewGroup) rootView.findViewById(R.id.pref_export_layout);
		// update resolutions
		ViewGroup exportResLayout = (ViewGroup) rootView.findViewById(R.id.pref_export_layout);
		Button devSpecResolution1 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution1);
		Button devSpecResolution2 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution2);
		Button devSpecResolution3 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution3);
		Button devSpecResolution4 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution4);
		// update resolution button
		MCSize screenSize = DeviceUtils.getScreenSize();
		final Activity activity = CoreServices.getInstance().getActivity();
		float width = (float) (screenSize.mWidth);
		// The same label formula as updateResolutionButtonLabels, so the labels follow the current
		// screen size each time this runs.
		float height = (float) (screenSize.mHeight - activity.getResources().getDimension(R.dimen.standard_button) * 2);
		devSpecResolution1.setText(((int)((width/2.0f) * 0.6))+"\n"+((int)((height/2.0f) * 0.6)));
		devSpecResolution2.setText(((int)(width/2.0f))+"\n"+((int)(height/2.0f)));
		devSpecResolution3.setText(((int)(width * 0.6))+"\n"+((int)(height * 0.6)));
		devSpecResolution4.setText(((int)width)+"\n"+((int)height));
		// The highlight follows the stored resolution; an unmatched value changes nothing.
		switch(AppSettings.getExportVideoResolution()) {
			case VideoExportDeviceSpecificResolution1: 
				highlightDeviceResolution1();
				break;
			case VideoExportDeviceSpecificResolution2: 
				highlightDeviceResolution2();
				break;
			case VideoExportDeviceSpecificResolution3: 
				highlightDeviceResolution3();
				break;
			case VideoExportDeviceSpecificResolution4: 
				highlightDeviceResolution4();
				break;
			case VideoExportResolution320x240:
				highlightResolution320x240();
				break;
			case VideoExportResolution640x480: 
				highlightResolution640x480();
				break;
			case VideoExportResolution1024x768: 
				highlightResolution1024x768();
				break;
			case VideoExportResolution1440x1080: 
				highlightResolution1440x1080();
				break;
			case VideoExportResolution1920x1080: 
				highlightResolution1920x1080();
				break;
			case VideoExportResolution2048x1536: 
				highlightResolution2048x1536();
				break;
			default:
				break;

		}
		//update video quality buttons
		ViewGroup qualityLayout = (ViewGroup) rootView.findViewById(R.id.pref_export_layout);
		final Button lowQuality = (Button)qualityLayout.findViewById(R.id.pref_video_export_quality_low);
		final Button mediumQuality = (Button)qualityLayout.findViewById(R.id.pref_video_export_quality_medium);
		final Button highQuality = (Button)qualityLayout.findViewById(R.id.pref_video_export_quality_high);
		AppSettings.getInstance(context);
		// select quality according to settings
		switch(AppSettings.getExportVidQuality()){
			case VideoExportQualityLow:{
				setButtonState(lowQuality, true, R.drawable.pref_left_btn_active);
				setButtonState(mediumQuality, false, R.drawable.pref_middle_btn_inactive);
				setButtonState(highQuality, false, R.drawable.pref_right_btn_inactive);
			}
			break;
			case VideoExportQualityMedium:{
				setButtonState(lowQuality, false, R.drawable.pref_left_btn_inactive);
				setButtonState(mediumQuality, true, R.drawable.pref_middle_btn_active);
				setButtonState(highQuality, false, R.drawable.pref_right_btn_inactive);
			}
			break;
			case VideoExportQualityHigh:{
				setButtonState(lowQuality, false, R.drawable.pref_left_btn_inactive);
				setButtonState(mediumQuality, false, R.drawable.pref_middle_btn_inactive);
				setButtonState(highQuality, true, R.drawable.pref_right_btn_active);				
			}		
			break;
			default:
				Preconditions.checkArgument(true, "Case not implemented");
		}
		//update export time
		switch(AppSettings.getEmptySlideCompressionTime()){	
			// The same empty-slide mapping as the constructor: 0, 10 and 15 select their own
			// buttons, and every other value selects 5s.
			case 0:{
				if (DeviceUtils.isTablet()) {
					exportLayout.findViewById(R.id.pref_video_no_rec_export_time_button_0s).setBackgroundResource(R.drawable.pref_left_btn_active);
					exportLayout.findViewById(R.id.pref_video_no_rec_export_time_button_5s).setBackgroundResource(R.drawable.pref_middle_btn_inactive);
					exportLayout.findViewById(R.id.pref_video_no_rec_export_time_button_10s).setBackgroundResource(R.drawable.pref_middle_btn_inactive);
					exportLayout.findViewById(R.id.pref_video_no_rec_export_time_button_15s).setBackgroundResource(R.drawable.pref_right_btn_inactive);
				} else {
					highlightTimeButton(exportLayout, R.id.pref_video_no_rec_export_time_button_0s);
					unhighlightTimeButton(exportLayout, R.id.pref_video_no_rec_export_time_button_5s);
					unhighlightTimeButton(exportLayout, R.id.pref_video_no_rec_export_time_button_10s);
					unhighlightTimeButton(exportLayout, R.id.pref_video_no_rec_export_time_button_15s);
				}
			}
			break;
			// The default branch also covers a stored 5.
			default:{
				if (DeviceUtils.isTablet()) {
					exportLayout.findViewById(R.id.pref_video_no_rec_export_time_button_0s).setBackgroundResource(R.drawable.pref_left_btn_inactive);
					exportLayout.findViewById(R.id.pref_video_no_rec_export_time_button_5s).setBackgroundResource(R.drawable.pref_middle_btn_active);
					exportLayout.findViewById(R.id.pref_video_no_rec_export_time_button_10s).setBackgroundResource(R.drawable.pref_middle_btn_inactive);
					exportLayout.findViewById(R.id.pref_video_no_rec_export_time_button_15s).setBackgroundResource(R.drawable.pref_right_btn_inactive);
				} else {
					unhighlightTimeButton(exportLayout, R.id.pref_video_no_rec_export_time_button_0s);
					highlightTimeButton(exportLayout, R.id.pref_video_no_rec_export_time_button_5s);
					unhighlightTimeButton(exportLayout, R.id.pref_video_no_rec_export_time_button_10s);
					unhighlightTimeButton(exportLayout, R.id.pref_video_no_rec_export_time_button_15s);
				}
			}
			break;
			case 10:{
				if (DeviceUtils.isTablet()) {
					exportLayout.findViewById(R.id.pref_video_no_rec_export_time_button_0s).setBackgroundResource(R.drawable.pref_left_btn_inactive);
					exportLayout.findViewById(R.id.pref_video_no_rec_export_time_button_5s).setBackgroundResource(R.drawable.pref_middle_btn_inactive);
					exportLayout.findViewById(R.id.pref_video_no_rec_export_time_button_10s).setBackgroundResource(R.drawable.pref_middle_btn_active);
					exportLayout.findViewById(R.id.pref_video_no_rec_export_time_button_15s).setBackgroundResource(R.drawable.pref_right_btn_inactive);
				} else {
					unhighlightTimeButton(exportLayout, R.id.pref_video_no_rec_export_time_button_0s);
					unhighlightTimeButton(exportLayout, R.id.pref_video_no_rec_export_time_button_5s);
					highlightTimeButton(exportLayout, R.id.pref_video_no_rec_export_time_button_10s);
					unhighlightTimeButton(exportLayout, R.id.pref_video_no_rec_export_time_button_15s);
				}
			}
			break;
			case 15:{
				if (DeviceUtils.isTablet()) {
					exportLayout.findViewById(R.id.pref_video_no_rec_export_time_button_0s).setBackgroundResource(R.drawable.pref_left_btn_inactive);
					exportLayout.findViewById(R.id.pref_video_no_rec_export_time_button_5s).setBackgroundResource(R.drawable.pref_middle_btn_inactive);
					exportLayout.findViewById(R.id.pref_video_no_rec_export_time_button_10s).setBackgroundResource(R.drawable.pref_middle_btn_inactive);
					exportLayout.findViewById(R.id.pref_video_no_rec_export_time_button_15s).setBackgroundResource(R.drawable.pref_right_btn_active);
				} else {
					unhighlightTimeButton(exportLayout, R.id.pref_video_no_rec_export_time_button_0s);
					unhighlightTimeButton(exportLayout, R.id.pref_video_no_rec_export_time_button_5s);
					unhighlightTimeButton(exportLayout, R.id.pref_video_no_rec_export_time_button_10s);
					highlightTimeButton(exportLayout, R.id.pref_video_no_rec_export_time_button_15s);
				}
			}
			break;			
		}
		//update export audio
		CustomSwitchWidget switchOn = (CustomSwitchWidget)exportLayout.findViewById(R.id.audio_export_switch);
		// Audio and gallery switches are refreshed from storage while suppressed.
		switchOn.setChecked(AppSettings.isExportAudio());
		
		//update save to gallery
		CustomSwitchWidget switchOff = (CustomSwitchWidget)exportLayout.findViewById(R.id.save_to_gallery_switch);
		switchOff.setChecked(AppSettings.isSaveToGallery());
		
		// update general settings
		final ViewGroup generalLayout = (ViewGroup) rootView.findViewById(R.id.pref_general_layout);
		final CustomSwitchWidget spenWristGuardSwitch = (CustomSwitchWidget)generalLayout.findViewById(R.id.spen_wrist_guard_switch);
		spenWristGuardSwitch.setChecked(AppSettings.isSpenWristGuard());
		
		if (DeviceUtils.isTablet()) {			
			final CustomSwitchWidget twoFingerScrollSwitch = (CustomSwitchWidget)generalLayout.findViewById(R.id.two_finger_scroll_switch);
			twoFingerScrollSwitch.setChecked(AppSettings.isTwoFingerScroll());
		}
		final CustomSwitchWidget pdfShadowSwitch = (CustomSwitchWidget)generalLayout.findViewById(R.id.pdf_shadow_on_off_switch);
		pdfShadowSwitch.setChecked(AppSettings.isPdfShadowOn());
		
		final CustomSwitchWidget converterSwitch = (CustomSwitchWidget)generalLayout.findViewById(R.id.project_converter_on_off_switch);
		converterSwitch.setChecked(AppSettings.isProjectConverterOn());
		
		final CustomSwitchWidget glConverterSwitch = (CustomSwitchWidget)generalLayout.findViewById(R.id.opengl_drawing_on_off_switch);
		glConverterSwitch.setChecked(AppSettings.isOpenGlConverterOn());
		
		// As in the constructor, only a true page-width flag restyles the PDF buttons.
		if (AppSettings.isPdfImportToPageWidth()) {		
			int lowBack = R.drawable.pref_res_low_off;
			int highBack = R.drawable.pref_res_high_on;
			if (DeviceUtils.isTablet()) {
				lowBack = R.drawable.pref_res_low_off;
			} else {
				lowBack = R.color.wi_settings_button_unfocused;
			}
			Button lowResolution = (Button)generalLayout.findViewById(R.id.pref_pdf_page_height);
			lowResolution.setBackgroundResource(lowBack);
			if (!DeviceUtils.isTablet()) {
				lowResolution.setTextColor(rootView.getResources().getColor(R.color.wi_settings_text));
			}

			if (DeviceUtils.isTablet()) {
				highBack = R.drawable.pref_res_high_on;
			} else {
				highBack = R.color.wi_settings_button_focused;
			}
			Button highResolution = (Button)generalLayout.findViewById(R.id.pref_pdf_page_width);			
			highResolution.setBackgroundResource(highBack);
			if (!DeviceUtils.isTablet()) {
				highResolution.setTextColor(rootView.getResources().getColor(R.color.wi_white));
			}
		}
		// Reset last; if a call between the two assignments throws, the flag stays raised and
		// later switch events are ignored.
		suppressListeners = false;
	}

	/**
	 * Restyles the three quality buttons from the stored export quality; nothing is written to
	 * settings.
	 */
	private void updateQualityButtons() {
		//update export settings
		ViewGroup qualityLayout = (ViewGroup) rootView.findViewById(R.id.pref_export_layout);
		final Button lowQuality = (Button)qualityLayout.findViewById(R.id.pref_video_export_quality_low);
		final Button mediumQuality = (Button)qualityLayout.findViewById(R.id.pref_video_export_quality_medium);
		final Button highQuality = (Button)qualityLayout.findViewById(R.id.pref_video_export_quality_high);
		// The result is discarded, as with the other getInstance calls placed before static reads.
		AppSettings.getInstance(context);
		// select quality according to settings
		switch(AppSettings.getExportVidQuality()){
			case VideoExportQualityLow:{
				setButtonState(lowQuality, true, R.drawable.pref_left_btn_active);
				setButtonState(mediumQuality, false, R.drawable.pref_middle_btn_inactive);
				setButtonState(highQuality, false, R.drawable.pref_right_btn_inactive);
			}
			break;
			case VideoExportQualityMedium:{
				setButtonState(lowQuality, false, R.drawable.pref_left_btn_inactive);
				setButtonState(mediumQuality, true, R.drawable.pref_middle_btn_active);
				setButtonState(highQuality, false, R.drawable.pref_right_btn_inactive);
			}
			break;
			case VideoExportQualityHigh:{
				setButtonState(lowQuality, false, R.drawable.pref_left_btn_inactive);
				setButtonState(mediumQuality, false, R.drawable.pref_middle_btn_inactive);
				setButtonState(highQuality, true, R.drawable.pref_right_btn_active);				
			}		
			break;
			default:			
				Preconditions.checkArgument(true, "Case not implemented");
		}
	}
	
	/**
	 * Recomputes only the four device-specific labels and leaves the highlights as they are. A
	 * 1920x1200 screen with a 60 px standard_button gives height 1080 and labels 576 over 324, 960
	 * over 540, 1152 over 648 and 1920 over 1080.
	 */
	private void updateResolutionButtonLabels() {
		// update resolutions
		ViewGroup exportResLayout = (ViewGroup) rootView.findViewById(R.id.pref_export_layout);
		Button devSpecResolution1 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution1);
		Button devSpecResolution2 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution2);
		Button devSpecResolution3 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution3);
		Button devSpecResolution4 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution4);
		// update resolution button
		MCSize screenSize = DeviceUtils.getScreenSize();
		final Activity activity = CoreServices.getInstance().getActivity();
		float width = (float) (screenSize.mWidth);
		float height = (float) (screenSize.mHeight - activity.getResources().getDimension(R.dimen.standard_button) * 2);
		devSpecResolution1.setText(((int)((width/2.0f) * 0.6))+"\n"+((int)((height/2.0f) * 0.6)));
		devSpecResolution2.setText(((int)(width/2.0f))+"\n"+((int)(height/2.0f)));
		devSpecResolution3.setText(((int)(width * 0.6))+"\n"+((int)(height * 0.6)));
		devSpecResolution4.setText(((int)width)+"\n"+((int)height));
	}
	
	/**
	 * Show highlight resolution
     */
	private void highlightDeviceResolution1() {
		// Each highlight helper looks up all ten resolution buttons, four device-specific and six
		// fixed sizes, and calls setButtonState on each, so exactly one ends up selected; on
		// tablets the last argument is the drawable used, on phones only the state matters.
		final ViewGroup exportResLayout = (ViewGroup) rootView.findViewById(R.id.pref_export_layout);			
		final Button devSpecResolution1 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution1);
		final Button devSpecResolution2 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution2);
		final Button devSpecResolution3 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution3);
		final Button devSpecResolution4 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution4);						
		final Button resolution1 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_320x240);
		final Button resolution2 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_640x480);
		final Button resolution3 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_1024x768);
		final Button resolution4 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_1440x1080);
		final Button resolution5 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_1920x1080);
		final Button resolution6  = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_2048x1536);			

		// Device-specific 1 is the left end of its row, so it takes the left active drawable.
		setButtonState(devSpecResolution1, true, R.drawable.pref_left_btn_active);
		setButtonState(devSpecResolution2, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(devSpecResolution3, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(devSpecResolution4, false, R.drawable.pref_middle_btn_inactive);
		
		// The fixed-size row is reset: left drawable for 320x240, middle for the next four, right
		// for 2048x1536.
		setButtonState(resolution1, false, R.drawable.pref_left_btn_inactive);
		setButtonState(resolution2, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(resolution3, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(resolution4, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(resolution5, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(resolution6, false, R.drawable.pref_right_btn_inactive);	
	}
	
	/**
	 * Show highlight resolution
     */
	private void highlightDeviceResolution2() {
		// Selects device-specific 2 and resets the other nine buttons.
		final ViewGroup exportResLayout = (ViewGroup) rootView.findViewById(R.id.pref_export_layout);			
		final Button devSpecResolution1 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution1);
		final Button devSpecResolution2 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution2);
		final Button devSpecResolution3 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution3);
		final Button devSpecResolution4 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution4);						
		final Button resolution1 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_320x240);
		final Button resolution2 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_640x480);
		final Button resolution3 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_1024x768);
		final Button resolution4 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_1440x1080);
		final Button resolution5 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_1920x1080);
		final Button resolution6  = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_2048x1536);			

		setButtonState(devSpecResolution1, false, R.drawable.pref_left_btn_inactive);
		// The second device button takes the middle active drawable.
		setButtonState(devSpecResolution2, true, R.drawable.pref_middle_btn_active);
		setButtonState(devSpecResolution3, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(devSpecResolution4, false, R.drawable.pref_middle_btn_inactive);
		
		setButtonState(resolution1, false, R.drawable.pref_left_btn_inactive);
		setButtonState(resolution2, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(resolution3, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(resolution4, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(resolution5, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(resolution6, false, R.drawable.pref_right_btn_inactive);	
	}
	
	/**
	 * Show highlight resolution
     */
	private void highlightDeviceResolution3() {
		// Selects device-specific 3; the other nine go inactive.
		final ViewGroup exportResLayout = (ViewGroup) rootView.findViewById(R.id.pref_export_layout);			
		final Button devSpecResolution1 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution1);
		final Button devSpecResolution2 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution2);
		final Button devSpecResolution3 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution3);
		final Button devSpecResolution4 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution4);						
		final Button resolution1 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_320x240);
		final Button resolution2 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_640x480);
		final Button resolution3 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_1024x768);
		final Button resolution4 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_1440x1080);
		final Button resolution5 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_1920x1080);
		final Button resolution6  = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_2048x1536);			

		setButtonState(devSpecResolution1, false, R.drawable.pref_left_btn_inactive);
		setButtonState(devSpecResolution2, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(devSpecResolution3, true, R.drawable.pref_middle_btn_active);
		setButtonState(devSpecResolution4, false, R.drawable.pref_middle_btn_inactive);
		
		setButtonState(resolution1, false, R.drawable.pref_left_btn_inactive);
		setButtonState(resolution2, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(resolution3, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(resolution4, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(resolution5, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(resolution6, false, R.drawable.pref_right_btn_inactive);	
	}

	/**
	 * Show highlight resolution
     */
	private void highlightDeviceResolution4() {
		// Selects device-specific 4; the other nine go inactive.
		final ViewGroup exportResLayout = (ViewGroup) rootView.findViewById(R.id.pref_export_layout);			
		final Button devSpecResolution1 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution1);
		final Button devSpecResolution2 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution2);
		final Button devSpecResolution3 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution3);
		final Button devSpecResolution4 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution4);						
		final Button resolution1 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_320x240);
		final Button resolution2 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_640x480);
		final Button resolution3 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_1024x768);
		final Button resolution4 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_1440x1080);
		final Button resolution5 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_1920x1080);
		final Button resolution6  = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_2048x1536);			

		setButtonState(devSpecResolution1, false, R.drawable.pref_left_btn_inactive);
		setButtonState(devSpecResolution2, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(devSpecResolution3, false, R.drawable.pref_middle_btn_inactive);
		// The fourth device button uses middle drawables in both states, here and when the other
		// helpers reset it, not a right-end drawable.
		setButtonState(devSpecResolution4, true, R.drawable.pref_middle_btn_active);
			
		setButtonState(resolution1, false, R.drawable.pref_left_btn_inactive);
		setButtonState(resolution2, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(resolution3, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(resolution4, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(resolution5, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(resolution6, false, R.drawable.pref_right_btn_inactive);	
	}
	

	/**
	 * Show highlight resolution
     */
	private void highlightResolution320x240() {
		// Selects the 320x240 button; the four device-specific buttons are reset first.
		final ViewGroup exportResLayout = (ViewGroup) rootView.findViewById(R.id.pref_export_layout);			
		final Button resolution1 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution1);
		final Button resolution2 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution2);
		final Button resolution3 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution3);
		final Button resolution4 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution4);						
		final Button standard240 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_320x240);
		final Button standard480 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_640x480);
		final Button standard768 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_1024x768);
		final Button standard1080 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_1440x1080);
		final Button standardHd1080 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_1920x1080);
		final Button standard1536  = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_2048x1536);

		setButtonState(resolution1, false, R.drawable.pref_left_btn_inactive);
		setButtonState(resolution2, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(resolution3, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(resolution4, false, R.drawable.pref_middle_btn_inactive);
			
		// 320x240 is the left end of the fixed row, so it gets the left active drawable.
		setButtonState(standard240, true, R.drawable.pref_left_btn_active);
		setButtonState(standard480, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(standard768, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(standard1080, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(standardHd1080, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(standard1536, false, R.drawable.pref_right_btn_inactive);
	}
	
	/**
	 * Show highlight resolution
     */
	private void highlightResolution640x480() {
		// Selects 640x480 with the same ten lookups and a different active button.
		final ViewGroup exportResLayout = (ViewGroup) rootView.findViewById(R.id.pref_export_layout);			
		final Button resolution1 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution1);
		final Button resolution2 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution2);
		final Button resolution3 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution3);
		final Button resolution4 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution4);						
		final Button standard240 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_320x240);
		final Button standard480 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_640x480);
		final Button standard768 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_1024x768);
		final Button standard1080 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_1440x1080);
		final Button standardHd1080 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_1920x1080);
		final Button standard1536  = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_2048x1536);

		setButtonState(resolution1, false, R.drawable.pref_left_btn_inactive);
		setButtonState(resolution2, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(resolution3, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(resolution4, false, R.drawable.pref_middle_btn_inactive);
			
		setButtonState(standard240, false, R.drawable.pref_left_btn_inactive);
		setButtonState(standard480, true, R.drawable.pref_middle_btn_active);
		setButtonState(standard768, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(standard1080, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(standardHd1080, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(standard1536, false, R.drawable.pref_right_btn_inactive);
	}


	/**
	 * Show highlight resolution
     */
	private void highlightResolution1024x768() {
		// Selects 1024x768 and resets the other nine.
		final ViewGroup exportResLayout = (ViewGroup) rootView.findViewById(R.id.pref_export_layout);			
		final Button resolution1 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution1);
		final Button resolution2 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution2);
		final Button resolution3 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution3);
		final Button resolution4 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution4);						
		final Button standard240 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_320x240);
		final Button standard480 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_640x480);
		final Button standard768 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_1024x768);
		final Button standard1080 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_1440x1080);
		final Button standardHd1080 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_1920x1080);
		final Button standard1536  = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_2048x1536);

		setButtonState(resolution1, false, R.drawable.pref_left_btn_inactive);
		setButtonState(resolution2, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(resolution3, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(resolution4, false, R.drawable.pref_middle_btn_inactive);
			
		setButtonState(standard240, false, R.drawable.pref_left_btn_inactive);
		setButtonState(standard480, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(standard768, true, R.drawable.pref_middle_btn_active);
		setButtonState(standard1080, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(standardHd1080, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(standard1536, false, R.drawable.pref_right_btn_inactive);
	}

	/**
	 * Show highlight resolution
     */
	private void highlightResolution1440x1080() {
		// Selects 1440x1080 and resets the other nine.
		final ViewGroup exportResLayout = (ViewGroup) rootView.findViewById(R.id.pref_export_layout);			
		final Button resolution1 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution1);
		final Button resolution2 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution2);
		final Button resolution3 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution3);
		final Button resolution4 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution4);						
		final Button standard240 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_320x240);
		final Button standard480 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_640x480);
		final Button standard768 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_1024x768);
		final Button standard1080 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_1440x1080);
		final Button standardHd1080 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_1920x1080);
		final Button standard1536  = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_2048x1536);

		setButtonState(resolution1, false, R.drawable.pref_left_btn_inactive);
		setButtonState(resolution2, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(resolution3, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(resolution4, false, R.drawable.pref_middle_btn_inactive);
			
		setButtonState(standard240, false, R.drawable.pref_left_btn_inactive);
		setButtonState(standard480, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(standard768, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(standard1080, true, R.drawable.pref_middle_btn_active);
		setButtonState(standardHd1080, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(standard1536, false, R.drawable.pref_right_btn_inactive);
	}

	/**
	 * Show highlight resolution
     */
	private void highlightResolution1920x1080() {
		// Selects 1920x1080 and resets the other nine.
		final ViewGroup exportResLayout = (ViewGroup) rootView.findViewById(R.id.pref_export_layout);			
		final Button resolution1 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution1);
		final Button resolution2 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution2);
		final Button resolution3 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution3);
		final Button resolution4 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution4);						
		final Button standard240 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_320x240);
		final Button standard480 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_640x480);
		final Button standard768 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_1024x768);
		final Button standard1080 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_1440x1080);
		final Button standardHd1080 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_1920x1080);
		final Button standard1536  = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_2048x1536);

		setButtonState(resolution1, false, R.drawable.pref_left_btn_inactive);
		setButtonState(resolution2, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(resolution3, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(resolution4, false, R.drawable.pref_middle_btn_inactive);
			
		setButtonState(standard240, false, R.drawable.pref_left_btn_inactive);
		setButtonState(standard480, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(standard768, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(standard1080, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(standardHd1080, true, R.drawable.pref_middle_btn_active);
		setButtonState(standard1536, false, R.drawable.pref_right_btn_inactive);
	}

	/**
	 * Show highlight resolution
     */
	private void highlightResolution2048x1536() {
		// Selects 2048x1536, the right end of the fixed row.
		final ViewGroup exportResLayout = (ViewGroup) rootView.findViewById(R.id.pref_export_layout);			
		final Button resolution1 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution1);
		final Button resolution2 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution2);
		final Button resolution3 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution3);
		final Button resolution4 = (Button)exportResLayout.findViewById(R.id.pref_export_video_device_spec_resolution4);						
		final Button standard240 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_320x240);
		final Button standard480 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_640x480);
		final Button standard768 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_1024x768);
		final Button standard1080 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_1440x1080);
		final Button standardHd1080 = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_1920x1080);
		final Button standard1536  = (Button)exportResLayout.findViewById(R.id.pref_export_video_default_resolution_2048x1536);

		setButtonState(resolution1, false, R.drawable.pref_left_btn_inactive);
		setButtonState(resolution2, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(resolution3, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(resolution4, false, R.drawable.pref_middle_btn_inactive);
			
		setButtonState(standard240, false, R.drawable.pref_left_btn_inactive);
		setButtonState(standard480, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(standard768, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(standard1080, false, R.drawable.pref_middle_btn_inactive);
		setButtonState(standardHd1080, false, R.drawable.pref_middle_btn_inactive);
		// The last button of the row takes the right active drawable.
		setButtonState(standard1536, true, R.drawable.pref_right_btn_active);
	}
	
	/**
	 * Styles one segmented button. On tablets the background is always the drawable passed in,
	 * whatever state is, so callers pass an inactive drawable for unselected buttons; on phones
	 * that argument is ignored and state picks focused background with white text, or unfocused
	 * background with settings text.
	 */
	private void setButtonState(Button b, boolean state, int active){
		if (state){
			b.setBackgroundResource(DeviceUtils.isTablet() ? active : R.color.wi_settings_button_focused);
			if (!DeviceUtils.isTablet()) {
				b.setTextColor(rootView.getResources().getColor(R.color.wi_white));
			}
		}
		else{
			b.setBackgroundResource(DeviceUtils.isTablet() ? active : R.color.wi_settings_button_unfocused);
			if (!DeviceUtils.isTablet()) {
				b.setTextColor(rootView.getResources().getColor(R.color.wi_settings_text));
			}
		}
	}


	/**
	 * Refresh switches
	 */
	private void refreshLoginSwitches() {
		// Sets the four account switches from their stored logged-in flags with setState, the same
		// mapping the constructor applies when the panel opens.
		ViewGroup loginLayout = (ViewGroup) rootView.findViewById(R.id.pref_accounts_layout);		
		if (AppSettings.isYoutubeLoggedIn()) {
			((CustomSwitchWidget)loginLayout.findViewById(R.id.youtube_login_switch)).setState(true);
		} else {
			((CustomSwitchWidget)loginLayout.findViewById(R.id.youtube_login_switch)).setState(false);
		}
		// update google drive settings
		if (AppSettings.isGoogleDriveLoggedIn()) {
			((CustomSwitchWidget)loginLayout.findViewById(R.id.googledrive_login_switch)).setState(true);
		} else {
			((CustomSwitchWidget)loginLayout.findViewById(R.id.googledrive_login_switch)).setState(false);
		}
		// update dropbox settings
		if (AppSettings.isDropboxLoggedIn()){
			((CustomSwitchWidget)loginLayout.findViewById(R.id.dropbox_login_switch)).setState(true);
		} else {
			((CustomSwitchWidget)loginLayout.findViewById(R.id.dropbox_login_switch)).setState(false);
		}
		if (AppSettings.isFutureClassroomLoggedIn()){
			((CustomSwitchWidget)loginLayout.findViewById(R.id.futureclassroom_login_switch)).setState(true);
		} else {
			((CustomSwitchWidget)loginLayout.findViewById(R.id.futureclassroom_login_switch)).setState(false);
		}
	}

	/**
	 * Set youtube switch
	 * @param loginLayout
	 */
	private static void setYoutubeSwitch(ViewGroup loginLayout) {
		// Static helper for one switch: on when the stored YouTube flag is true, off otherwise.
		// The layout passed in must contain youtube_login_switch, or setState is called on null
		// and throws NullPointerException.
		if (AppSettings.isYoutubeLoggedIn()) {
			((CustomSwitchWidget)loginLayout.findViewById(R.id.youtube_login_switch)).setState(true);
		} else {
			((CustomSwitchWidget)loginLayout.findViewById(R.id.youtube_login_switch)).setState(false);
		}
	}

	/**
	 * set google drive switch
	 * @param loginLayout
	 */
	private static void setGoogleDriveSwitch(ViewGroup loginLayout) {
		// The same rule for the Google Drive switch and its stored flag.
		if (AppSettings.isGoogleDriveLoggedIn()) {
			((CustomSwitchWidget)loginLayout.findViewById(R.id.googledrive_login_switch)).setState(true);
		} else {
			((CustomSwitchWidget)loginLayout.findViewById(R.id.googledrive_login_switch)).setState(false);
		}
	}

	/**
	 * Set dropbox switch
	 * @param loginLayout
	 */
	private static void setDropboxSwitch(ViewGroup loginLayout) {
		// The same rule for the Dropbox switch and its stored flag.
		if (AppSettings.isDropboxLoggedIn()){
			((CustomSwitchWidget)loginLayout.findViewById(R.id.dropbox_login_switch)).setState(true);
		} else {
			((CustomSwitchWidget)loginLayout.findViewById(R.id.dropbox_login_switch)).setState(false);
		}
	}
	
	/**
	 * set Future ClassRoom Switch
	 * @param loginLayout
	 */	
	private static void setFutureClassRoomSwitch(ViewGroup loginLayout){
		// The same rule for the FutureClassroom switch and its stored flag.
		if(AppSettings.isFutureClassroomLoggedIn()){
			((CustomSwitchWidget)loginLayout.findViewById(R.id.futureclassroom_login_switch)).setState(true);
		}else{
			((CustomSwitchWidget)loginLayout.findViewById(R.id.futureclassroom_login_switch)).setState(false);
		}
	}
	
	/**
	 * The constructor's phone-only wiring as a method: click listeners for the four empty-slide
	 * time views and the pre-draw listener on the audio switch. It has no phone check of its own,
	 * and each call adds another pre-draw listener, since addOnPreDrawListener keeps earlier ones.
	 */
	private void bindExportTimeButtons(){

		TextView video_export_time_0s = (TextView) rootView.findViewById(R.id.pref_video_no_rec_export_time_button_0s);
		video_export_time_0s.setOnClickListener(new VideoExportTimeClickListener(this));
		TextView video_export_time_5s = (TextView) rootView.findViewById(R.id.pref_video_no_rec_export_time_button_5s);
		video_export_time_5s.setOnClickListener(new ExportDelay5sClickListener(this));
		TextView video_export_time_10s = (TextView) rootView.findViewById(R.id.pref_video_no_rec_export_time_button_10s);
		video_export_time_10s.setOnClickListener(new ExportDelay10sClickListener(this));
		TextView video_export_time_15s = (TextView) rootView.findViewById(R.id.pref_video_no_rec_export_time_button_15s);
		video_export_time_15s.setOnClickListener(new ExportDelay15sClickListener(this));
					
		View audioExportSW = (View) rootView.findViewById(R.id.audio_export_switch);
		ViewTreeObserver vto = audioExportSW.getViewTreeObserver(); 
		vto.addOnPreDrawListener(new HeightMatchPreDrawListener(this, audioExportSW, video_export_time_0s, video_export_time_5s, video_export_time_10s, video_export_time_15s));		
		
	}
	
	/**
	 * Handles int data change
	 * @param id identifies which button has been clicked
	 */
	@Override	
	public final void onValueChanged(final int id) {
		// Handles a button or switch id from the dispatcher. The three quality buttons are looked
		// up on every call because the quality cases use them; ids without a case fall through the
		// switch and change nothing.
		ViewGroup exportLayout = (ViewGroup) rootView.findViewById(R.id.pref_export_layout);
		final Button lowQuality = (Button)exportLayout.findViewById(R.id.pref_video_export_quality_low);
		final Button mediumQuality = (Button)exportLayout.findViewById(R.id.pref_video_export_quality_medium);
		final Button highQuality = (Button)exportLayout.findViewById(R.id.pref_video_export_quality_high);
		switch(id){
			// The back resolution button toggles its list; the lookups go through currentPage, so
			// this works while the camera record page is current.
			case R.id.pref_backcamera_resolution_button:{
				//check whether to show items
				final Set<String> backCamSupportedResolutions = AppSettings.getCameraBackRes();
				if (null != backCamSupportedResolutions) {
					// With zero or one resolution nothing toggles; the button label already shows
					// the only entry.
					if (backCamSupportedResolutions.size() > 1) {
						//check visibility of back camera resolutions
						if (currentPage.findViewById(R.id.pref_backcamera_resolution_list).getVisibility() == View.GONE) {
							//hide front camera list
							currentPage.findViewById(R.id.pref_frontcamera_resolution_list).setVisibility(View.GONE);
							//show the list
							currentPage.findViewById(R.id.pref_backcamera_resolution_list).setVisibility(View.VISIBLE);
						} else {
							//hide the list
							currentPage.findViewById(R.id.pref_backcamera_resolution_list).setVisibility(View.GONE);
						}	
					}
				}
			}			
			break;
			// The front resolution button works the same way, but also hides the back list and
			// blanks the back button while its own list is open.
			case R.id.pref_frontcamera_resolution_button:{		
				//check whether to show items
				final Set<String> frontCamSupportedResolutions = AppSettings.getCameraFrontRes();
				if (null != frontCamSupportedResolutions) {
					if (frontCamSupportedResolutions.size() > 1) {
						//check visibility of front camera resolutions
						if (currentPage.findViewById(R.id.pref_frontcamera_resolution_list).getVisibility() == View.GONE) {
							//show the list
							currentPage.findViewById(R.id.pref_frontcamera_resolution_list).setVisibility(View.VISIBLE);
							//hide back camera list and button
							currentPage.findViewById(R.id.pref_backcamera_resolution_list).setVisibility(View.GONE);
							// INVISIBLE keeps the back button's space in the layout, unlike GONE,
							// so the rows below do not move up while the front list is open.
							currentPage.findViewById(R.id.pref_backcamera_resolution_button).setVisibility(View.INVISIBLE);
						} else {
							//hide the list
							currentPage.findViewById(R.id.pref_frontcamera_resolution_list).setVisibility(View.GONE);
							// Closing the front list brings the back button back; the back list
							// stays hidden.
							currentPage.findViewById(R.id.pref_backcamera_resolution_button).setVisibility(View.VISIBLE);
						}	
					}
				}
			}			
			break;
			
			// Each quality case stores the chosen level and restyles all three buttons, so exactly
			// one is active.
			case R.id.pref_video_export_quality_low:{
				AppSettings.setExportVidQuality(VideoExportQuality.VideoExportQualityLow);
				setButtonState(lowQuality, true, R.drawable.pref_left_btn_active);
				setButtonState(mediumQuality, false, R.drawable.pref_middle_btn_inactive);
				setButtonState(highQuality, false, R.drawable.pref_right_btn_inactive);
			}
			break;
			case R.id.pref_video_export_quality_medium:{
				setButtonState(lowQuality, false, R.drawable.pref_left_btn_inactive);
				setButtonState(mediumQuality, true, R.drawable.pref_middle_btn_active);
				setButtonState(highQuality, false, R.drawable.pref_right_btn_inactive);	
				AppSettings.setExportVidQuality(VideoExportQuality.VideoExportQualityMedium);
			}
			break;
			case R.id.pref_video_export_quality_high:{
				setButtonState(lowQuality, false, R.drawable.pref_left_btn_inactive);
				setButtonState(mediumQuality, false, R.drawable.pref_middle_btn_inactive);
				setButtonState(highQuality, true, R.drawable.pref_right_btn_active);
				AppSettings.setExportVidQuality(VideoExportQuality.VideoExportQualityHigh);
			}		
			break;
			
			// Google Drive switch id: online without Google Play, the switch is unchecked and the
			// flag cleared; online with Play, nothing happens here; offline, only the stored flag
			// is cleared and the switch is left as it is.
			case R.id.googledrive_login_switch: {
				if (ConnectivityChecker.getInstance().isNetworkAvailable(context)) {
					if (!DeviceUtils.isGooglePlayAvailable(context)) {
						CustomSwitchWidget gdrive = (CustomSwitchWidget)rootView.findViewById(R.id.googledrive_login_switch);
						gdrive.setChecked(false);
						AppSettings.setGoogleDriveLoggedIn(false);
					} 
				} else {
					AppSettings.setGoogleDriveLoggedIn(false);
				}
			}
			break;
			// FutureClassroom switch id: the stored flag is cleared in every case, and the switch
			// is unchecked only when the network is available.
			case R.id.futureclassroom_login_switch:{
				if (ConnectivityChecker.getInstance().isNetworkAvailable(context)) {
					CustomSwitchWidget fcr = (CustomSwitchWidget)rootView.findViewById(R.id.futureclassroom_login_switch);
					fcr.setChecked(false);
				}
				AppSettings.setFutureClassroomLoggedIn(false);
			}
			break;
			// Device-specific cases highlight first, then store the button's label text, then the
			// enum. The stored text is the label computed at that moment, such as 384 over 211 for
			// the 1280x800 example.
			case R.id.pref_export_video_device_spec_resolution1:{	
				highlightDeviceResolution1();
				saveExportResolution(R.id.pref_export_video_device_spec_resolution1);
				AppSettings.setExportVideoResolution(VideoExportResolution.VideoExportDeviceSpecificResolution1);
			}			
			break;
			case R.id.pref_export_video_device_spec_resolution2:{	
				highlightDeviceResolution2();
				saveExportResolution(R.id.pref_export_video_device_spec_resolution2);
				AppSettings.setExportVideoResolution(VideoExportResolution.VideoExportDeviceSpecificResolution2);
			}
			break;
			case R.id.pref_export_video_device_spec_resolution3:{	
				highlightDeviceResolution3();
				saveExportResolution(R.id.pref_export_video_device_spec_resolution3);
				AppSettings.setExportVideoResolution(VideoExportResolution.VideoExportDeviceSpecificResolution3);
			}
			break;
			case R.id.pref_export_video_device_spec_resolution4:{				
				highlightDeviceResolution4();
				saveExportResolution(R.id.pref_export_video_device_spec_resolution4);
				AppSettings.setExportVideoResolution(VideoExportResolution.VideoExportDeviceSpecificResolution4);
			}
			break;

			// Fixed-size cases follow the same three steps, storing the button's layout text along
			// with the matching enum.
			case R.id.pref_export_video_default_resolution_320x240: {	
				highlightResolution320x240();
				saveExportResolution(R.id.pref_export_video_default_resolution_320x240);
				AppSettings.setExportVideoResolution(VideoExportResolution.VideoExportResolution320x240);
			}
			break;
			case R.id.pref_export_video_default_resolution_640x480: {
				highlightResolution640x480();
				saveExportResolution(R.id.pref_export_video_default_resolution_640x480);
				AppSettings.setExportVideoResolution(VideoExportResolution.VideoExportResolution640x480);
			}
			break;
			case R.id.pref_export_video_default_resolution_1024x768: {
				highlightResolution1024x768();
				saveExportResolution(R.id.pref_export_video_default_resolution_1024x768);
				AppSettings.setExportVideoResolution(VideoExportResolution.VideoExportResolution1024x768);
			}
			break;
			case R.id.pref_export_video_default_resolution_1440x1080: {
				highlightResolution1440x1080();
				saveExportResolution(R.id.pref_export_video_default_resolution_1440x1080);
				AppSettings.setExportVideoResolution(VideoExportResolution.VideoExportResolution1440x1080);
			}
			break;
			case R.id.pref_export_video_default_resolution_1920x1080: {
				highlightResolution1920x1080();
				saveExportResolution(R.id.pref_export_video_default_resolution_1920x1080);
				AppSettings.setExportVideoResolution(VideoExportResolution.VideoExportResolution1920x1080);
			}
			break;
			case R.id.pref_export_video_default_resolution_2048x1536: {
				highlightResolution2048x1536();
				saveExportResolution(R.id.pref_export_video_default_resolution_2048x1536);
				AppSettings.setExportVideoResolution(VideoExportResolution.VideoExportResolution2048x1536);
			}
			break;
			// Tab cases do nothing when their page is already current. Otherwise the old page is
			// hidden, the new one shown, the old tab reset and the new tab styled as selected.
			case R.id.pref_accounts_button:{
				if (currentPage.getId()!= R.id.pref_accounts_layout) {			
					currentPage.setVisibility(View.GONE);
					currentPage = (View) rootView.findViewById(R.id.pref_accounts_layout);
					currentPage.setVisibility(View.VISIBLE);
					
					// Runs while currentTab still names the old tab; calling it after the
					// reassignment below would reset the tab just selected.
					updateTabHighlight();
					
					currentTab = (View) rootView.findViewById(R.id.pref_accounts_button);
					// Accounts is the right end of the tab row on tablets; on phones the selected
					// tab gets a white background and the wi_tool_focused text colour.
					currentTab.setBackgroundResource(DeviceUtils.isTablet() ? R.drawable.pref_right_btn_active : R.color.wi_white);
					if (!DeviceUtils.isTablet()) {
						((Button)currentTab).setTextColor(rootView.getResources().getColor(R.color.wi_tool_focused));
					}
				}
			}
			break;
			// The general tab takes the left active drawable on tablets.
			case R.id.pref_general_button:{
				if (currentPage.getId()!= R.id.pref_general_layout) {			
					currentPage.setVisibility(View.GONE);
					currentPage = (View) rootView.findViewById(R.id.pref_general_layout);
					currentPage.setVisibility(View.VISIBLE);
					
					updateTabHighlight();
					
					currentTab = (View) rootView.findViewById(R.id.pref_general_button);
					currentTab.setBackgroundResource(DeviceUtils.isTablet() ? R.drawable.pref_left_btn_active : R.color.wi_white);
					if (!DeviceUtils.isTablet()) {
						((Button)currentTab).setTextColor(rootView.getResources().getColor(R.color.wi_tool_focused));
					}
				}
			}
			break;
			// The export tab takes the middle active drawable on tablets.
			case R.id.pref_export_button:{
				if (currentPage.getId()!= R.id.pref_export_layout) {			
					currentPage.setVisibility(View.GONE);
					currentPage = (View) rootView.findViewById(R.id.pref_export_layout);
					currentPage.setVisibility(View.VISIBLE);
					
					updateTabHighlight();
					
					currentTab = (View) rootView.findViewById(R.id.pref_export_button);
					currentTab.setBackgroundResource(DeviceUtils.isTablet() ? R.drawable.pref_middle_btn_active : R.color.wi_white);
					if (!DeviceUtils.isTablet()) {
						((Button)currentTab).setTextColor(rootView.getResources().getColor(R.color.wi_tool_focused));
					}
				}
			}
			break;
			// The record tab shows the camera record page, also with the middle drawable.
			case R.id.pref_record_button:{
				if (currentPage.getId()!= R.id.pref_camera_record_layout) {			
					currentPage.setVisibility(View.GONE);
					currentPage = (View) rootView.findViewById(R.id.pref_camera_record_layout);
					currentPage.setVisibility(View.VISIBLE);
					
					updateTabHighlight();
					
					currentTab = (View) rootView.findViewById(R.id.pref_record_button);
					currentTab.setBackgroundResource(DeviceUtils.isTablet() ? R.drawable.pref_middle_btn_active : R.color.wi_white);
					if (!DeviceUtils.isTablet()) {
						((Button)currentTab).setTextColor(rootView.getResources().getColor(R.color.wi_tool_focused));
					}
				}
			}
			break;
			// Time button cases set tablet drawables only and find the buttons through
			// currentPage, which has to be the export page; on phones the constructor wires these
			// views to their own click listeners.
			case R.id.pref_video_no_rec_export_time_button_0s: {
					(currentPage.findViewById(R.id.pref_video_no_rec_export_time_button_0s)).setBackgroundResource(R.drawable.pref_left_btn_active);
					(currentPage.findViewById(R.id.pref_video_no_rec_export_time_button_5s)).setBackgroundResource(R.drawable.pref_middle_btn_inactive);
					(currentPage.findViewById(R.id.pref_video_no_rec_export_time_button_10s)).setBackgroundResource(R.drawable.pref_middle_btn_inactive);
					(currentPage.findViewById(R.id.pref_video_no_rec_export_time_button_15s)).setBackgroundResource(R.drawable.pref_right_btn_inactive);
					AppSettings.getInstance(context);
					// Stores 0 seconds, which the constructor and refreshExportPage map back to
					// the 0s button.
					AppSettings.setEmptySlideCompressionTime(0);
			}
			break;
			case R.id.pref_video_no_rec_export_time_button_5s: {
					(currentPage.findViewById(R.id.pref_video_no_rec_export_time_button_0s)).setBackgroundResource(R.drawable.pref_left_btn_inactive);
					(currentPage.findViewById(R.id.pref_video_no_rec_export_time_button_5s)).setBackgroundResource(R.drawable.pref_middle_btn_active);
					(currentPage.findViewById(R.id.pref_video_no_rec_export_time_button_10s)).setBackgroundResource(R.drawable.pref_middle_btn_inactive);
					(currentPage.findViewById(R.id.pref_video_no_rec_export_time_button_15s)).setBackgroundResource(R.drawable.pref_right_btn_inactive);
					AppSettings.getInstance(context);
					// Stores 5, which the refresh code shows through its default branch.
					AppSettings.setEmptySlideCompressionTime(5);
			}
			break;
			case R.id.pref_video_no_rec_export_time_button_10s: {
					(currentPage.findViewById(R.id.pref_video_no_rec_export_time_button_0s)).setBackgroundResource(R.drawable.pref_left_btn_inactive);
					(currentPage.findViewById(R.id.pref_video_no_rec_export_time_button_5s)).setBackgroundResource(R.drawable.pref_middle_btn_inactive);
					(currentPage.findViewById(R.id.pref_video_no_rec_export_time_button_10s)).setBackgroundResource(R.drawable.pref_middle_btn_active);
					(currentPage.findViewById(R.id.pref_video_no_rec_export_time_button_15s)).setBackgroundResource(R.drawable.pref_right_btn_inactive);
					AppSettings.getInstance(context);
					// Stores 10 seconds.
					AppSettings.setEmptySlideCompressionTime(10);
			}
			break;
			case R.id.pref_video_no_rec_export_time_button_15s: {
					(currentPage.findViewById(R.id.pref_video_no_rec_export_time_button_0s)).setBackgroundResource(R.drawable.pref_left_btn_inactive);
					(currentPage.findViewById(R.id.pref_video_no_rec_export_time_button_5s)).setBackgroundResource(R.drawable.pref_middle_btn_inactive);
					(currentPage.findViewById(R.id.pref_video_no_rec_export_time_button_10s)).setBackgroundResource(R.drawable.pref_middle_btn_inactive);
					(currentPage.findViewById(R.id.pref_video_no_rec_export_time_button_15s)).setBackgroundResource(R.drawable.pref_right_btn_active);
					AppSettings.getInstance(context);
					// Stores 15 seconds.
					AppSettings.setEmptySlideCompressionTime(15);
			}
			break;			
			// Re-applies the stored wrist-guard value instead of toggling it; setSpenWristGuard
			// checks device support again when that value is true.
			case R.id.spen_wrist_guard_switch:
				setSpenWristGuard(AppSettings.isSpenWristGuard());
				break;
			// Page height chosen: the height button is styled as selected and the width button as
			// not, then the page-width flag is stored as false.
			case R.id.pref_pdf_page_height:{
				// highlight height settings, un highlight width settings
				View b = (View) currentPage.findViewById(R.id.pref_pdf_page_height);
				b.setBackgroundResource(DeviceUtils.isTablet() ? R.drawable.pref_res_low_on : R.color.wi_settings_button_focused);
				if (!DeviceUtils.isTablet()) {
					((Button)b).setTextColor(rootView.getResources().getColor(R.color.wi_white));
				}
				b = (View) currentPage.findViewById(R.id.pref_pdf_page_width);
				b.setBackgroundResource(DeviceUtils.isTablet() ? R.drawable.pref_res_high_off : R.color.wi_settings_button_unfocused);
				if (!DeviceUtils.isTablet()) {
					((Button)b).setTextColor(rootView.getResources().getColor(R.color.wi_settings_text));
				}
				AppSettings.setPdfImportToPageWidth(false);
			}
			break;
			// Page width chosen: the mirror of the height case, storing true.
			case R.id.pref_pdf_page_width:{
				// highlight width settings, un highlight height settings
				View b = (View) currentPage.findViewById(R.id.pref_pdf_page_width);
				b.setBackgroundResource(DeviceUtils.isTablet() ? R.drawable.pref_res_high_on : R.color.wi_settings_button_focused);
				if (!DeviceUtils.isTablet()) {
					((Button)b).setTextColor(rootView.getResources().getColor(R.color.wi_white));
				}
				b = (View) currentPage.findViewById(R.id.pref_pdf_page_height);
				b.setBackgroundResource(DeviceUtils.isTablet() ? R.drawable.pref_res_low_off : R.color.wi_settings_button_unfocused);
				if (!DeviceUtils.isTablet()) {
					((Button)b).setTextColor(rootView.getResources().getColor(R.color.wi_settings_text));
				}
				AppSettings.setPdfImportToPageWidth(true);
			}
			break;
		}
	}

	/**
	 * Stores the visible label of the button with the given id as the export resolution value. The
	 * id must name a button inside the export layout, or getText is called on null.
	 */
	private void saveExportResolution(final int id) {
		final ViewGroup btnLayout = (ViewGroup) rootView.findViewById(R.id.pref_export_layout);
		final Button exportBtn = (Button)btnLayout.findViewById(id);
		// The text is stored as shown, line break included: a device button labelled 640 over 352
		// stores 640, a newline, then 352.
		AppSettings.setExportVidResolutionValue(exportBtn.getText().toString());
	}

	/**
	 * Phone style for a selected time view: focused background colour and white text. Static and
	 * given the layout to search, so it needs no panel state.
	 */
	static void highlightTimeButton(final View layout, final int id) {
		TextView time = (TextView)layout.findViewById(id);
		time.setBackgroundColor(layout.getResources().getColor(R.color.wi_settings_button_focused));
		time.setTextColor(layout.getResources().getColor(R.color.wi_white));
	}

	/**
	 * Phone style for an unselected time view: unfocused background with its matching text colour.
	 */
	static void unhighlightTimeButton(final View layout, final int id) {
		TextView time = (TextView)layout.findViewById(id);
		time.setBackgroundColor(layout.getResources().getColor(R.color.wi_settings_button_unfocused));
		time.setTextColor(layout.getResources().getColor(R.color.wi_settings_button_unfocused_text));				
	}
	
	/**
	 * Resets the current tab to its unselected look by id: on tablets general takes the left
	 * drawable, accounts the right, export and record the middle; phones get the unfocused tab
	 * colours. Any other id is left as it is.
	 */
	private void updateTabHighlight() {
		if (currentTab.getId() == R.id.pref_general_button) {
			currentTab.setBackgroundResource(DeviceUtils.isTablet() ? R.drawable.pref_left_btn_inactive : R.color.wi_settings_unfocused_tab);
			if (!DeviceUtils.isTablet()) {
				((Button)currentTab).setTextColor(rootView.getResources().getColor(R.color.wi_settings_unfocused_tab_text));
			}
		} else if (currentTab.getId()== R.id.pref_accounts_button) {
			currentTab.setBackgroundResource(DeviceUtils.isTablet() ? R.drawable.pref_right_btn_inactive : R.color.wi_settings_unfocused_tab);
			if (!DeviceUtils.isTablet()) {
				((Button)currentTab).setTextColor(rootView.getResources().getColor(R.color.wi_settings_unfocused_tab_text));
			}
		} else if (currentTab.getId()== R.id.pref_export_button) {
			currentTab.setBackgroundResource(DeviceUtils.isTablet() ? R.drawable.pref_middle_btn_inactive : R.color.wi_settings_unfocused_tab);
			if (!DeviceUtils.isTablet()) {
				((Button)currentTab).setTextColor(rootView.getResources().getColor(R.color.wi_settings_unfocused_tab_text));
			}
		} else if (currentTab.getId()== R.id.pref_record_button) {
			currentTab.setBackgroundResource(DeviceUtils.isTablet() ? R.drawable.pref_middle_btn_inactive : R.color.wi_settings_unfocused_tab);
			if (!DeviceUtils.isTablet()) {
				((Button)currentTab).setTextColor(rootView.getResources().getColor(R.color.wi_settings_unfocused_tab_text));
			}
		}
	}

	/**
	 * Seek bar changes are ignored by this panel
	 * @param object the seek bar
	 * @param value value of change
	 * @param fromUser whether the change comes from the user
	 * @param seekBarEvent identifies what user does
	 */
	@Override
	public final void onSeekBarChanged(final SeekBar object, final int value, final boolean fromUser, final SeekBarEvent seekBarEvent) {		
	}

	/**
	 * bindData ignores its argument; the panel takes all of its values from AppSettings.
	 */
	@Override
	public final void bindData(final Object data) {
	}

	/**
	 * Shows a one-button dialog with the no-connection message and hands the switch that triggered
	 * it to a CancelUncheckListener.
	 */
	private void showNoInternetDialog(final CustomSwitchWidget switchView) {
		String message = context.getResources().getString(R.string.dialog_no_internet_connection_massage);
		DialogUtils.showPositiveDialog(message, new CancelUncheckListener(this, switchView));
	}

	/**
	 * Handles switch data change
	 * @param switchWidget is the event iniiiator
	 * @param switchState state passed
	 */	
	@Override	
	public final void onSwitchChanged(final CustomSwitchWidget switchWidget, final boolean switchState) {
		// Ignored entirely while suppressListeners is set. Otherwise the switch id selects the
		// setting; unknown ids fall through without effect.
		if (!suppressListeners) {
			int id = switchWidget.getId();
			// The audio export flag follows the switch state.
			if (R.id.audio_export_switch == id) {
				// update export audio settings
				if (switchState) {					
					AppSettings.setExportAudio(true);
				} else {
					AppSettings.setExportAudio(false);
				}			
			} else if (R.id.save_to_gallery_switch == id) {
				// The save-to-gallery flag follows the switch state.
				if (switchState) {					
					AppSettings.setSaveToGallery(true);
				} else {
					AppSettings.setSaveToGallery(false);
				}
			} else if (R.id.youtube_login_switch == id) {
				// Turning YouTube on while online starts the OAuth activity for a result; offline,
				// the dialog is shown and the flag cleared. Turning it off clears the flag and
				// sets the stored refresh token to null.
				if (switchState) {
					if (ConnectivityChecker.getInstance().isNetworkAvailable(context)) {		
						HomeProjectContainerActivity activity = (HomeProjectContainerActivity) context;
						// context is cast to HomeProjectContainerActivity so
						// startActivityForResult delivers the result to that activity under the
						// request code below.
						final Intent intato = new Intent(activity, YoutubeOAuthActivity.class);
						// request code of the YouTube login result
						activity.startActivityForResult(intato, 4097);
					} else {
						showNoInternetDialog(switchWidget);
						AppSettings.setYoutubeLoggedIn(false);
					}
				} else {
					AppSettings.setYoutubeLoggedIn(false);
					//remove refresh token
					AppSettings.setYoutubeRefreshToken(null);
				}	
			} else if (R.id.googledrive_login_switch == id) {
				// Google Drive on: online with Google Play, the activity's startGoogleDriveLogin
				// is called; online without it, a dialog with a GoogleDriveLoginCancelListener is
				// shown; offline, the no-connection dialog is shown and the flag cleared.
				final HomeProjectContainerActivity activity = (HomeProjectContainerActivity) context;
				if (switchState) {									
					if (ConnectivityChecker.getInstance().isNetworkAvailable(context)) {
						if (DeviceUtils.isGooglePlayAvailable(context)) {
							activity.startGoogleDriveLogin();
						} else { 
							DialogUtils.showPositiveDialog(context.getResources().getString(R.string.googledrive_install_google_play_service_message), new GoogleDriveLoginCancelListener(this));						
						}
					} else {
						showNoInternetDialog(switchWidget);
						AppSettings.setGoogleDriveLoggedIn(false);
					}
				} else {
					// Switching off clears the stored account name, then the logged-in flag.
					AppSettings.getInstance(activity);
					AppSettings.setGoogleDriveAccountName(null);
					AppSettings.getInstance(activity);
					AppSettings.setGoogleDriveLoggedIn(false);					
				}
			} else if (R.id.dropbox_login_switch == id) {
				// The Dropbox session is fetched before the branch because both turning on and
				// turning off use it.
				final DropboxSession svc = DropboxSession.getInstance((HomeProjectContainerActivity) context);
				if (switchState) {	
					if (ConnectivityChecker.getInstance().isNetworkAvailable(context)) {
						// Authentication starts only when syncLinkState returns false; a true
						// result leaves things as they are.
						if(!svc.syncLinkState()) {			
							svc.startAuth();
						}
					} else {
						showNoInternetDialog(switchWidget);
						AppSettings.setDropboxLoggedIn(false);
					}
				} else {
					// Off clears the stored flag first, then unlinks the session.
					AppSettings.setDropboxLoggedIn(false);
					svc.unlink();
				}
			} else if (R.id.spen_wrist_guard_switch == id) {
				// The wrist guard goes through setSpenWristGuard, which can refuse to turn it on.
				setSpenWristGuard(switchState);
			} else if (R.id.two_finger_scroll_switch == id) {
				// The two-finger scroll flag follows the switch state.
				if (switchState) {
					AppSettings.setTwoFingerScroll(true);
				} else {
					AppSettings.setTwoFingerScroll(false);
				}
			} else if (R.id.pdf_shadow_on_off_switch == id) {
				// The PDF shadow flag follows the switch state.
				if (switchState) {
					AppSettings.setPdfShadowOn(true);
				} else {
					AppSettings.setPdfShadowOn(false);
				}
			} else if (R.id.project_converter_on_off_switch == id) {	
				// Converter and OpenGL are kept so that OpenGL on implies converter on. Turning
				// the converter off also turns OpenGL off in storage and on its switch; turning it
				// on leaves OpenGL as stored.
				AppSettings.setProjectConverterOn(switchState);
				if (!switchState) {
					// we can have on only opengl false and converter true, but we cannot have opengl true and converted false
					AppSettings.setOpenGlConverterOn(switchState);
					// update opengl switch state
					setSwitchState(R.id.opengl_drawing_on_off_switch, switchState);
				}
			} else if(R.id.opengl_drawing_on_off_switch == id) {
				// Turning OpenGL on with the converter off also turns the converter on: with both
				// off, enabling OpenGL stores both as true and sets the converter switch on.
				// Turning OpenGL off leaves the converter alone.
				AppSettings.setOpenGlConverterOn(switchState);
				if (switchState && !AppSettings.isProjectConverterOn()) { // if we have opengl on was converter off
					AppSettings.setProjectConverterOn(switchState);
					// update converter switch state
					setSwitchState(R.id.project_converter_on_off_switch, switchState);
				}
			}else if (R.id.futureclassroom_login_switch == id) { // we do FutureClassRoom connection here
				// FutureClassroom on: online starts the connection, offline shows the dialog and
				// clears the flag.
				final HomeProjectContainerActivity activity = (HomeProjectContainerActivity) context;
				if (switchState) {									
					if (ConnectivityChecker.getInstance().isNetworkAvailable(context)) {
						connectFutureClassRoom();
					} else {
						showNoInternetDialog(switchWidget);
						AppSettings.setFutureClassroomLoggedIn(false);
					}
				} else {
					// Off clears the authentication data and the flag, and resets the last visited
					// path to the root path.
					AppSettings.getInstance(activity);
					AppSettings.setFutureClassroomAuthenticationData(null);
					AppSettings.getInstance(activity);
					AppSettings.setFutureClassroomLoggedIn(false);					
					AppSettings.getInstance(activity);
					AppSettings.setFutureClassroomLastVisitedPath("/");
				}
			}
		}
	}
	
	/**
	 * connect FC
	 */
	private void connectFutureClassRoom(){
			
		// Creates a login object with the panel's context and passes connect a callback holding
		// this panel and the activity, so the outcome is handled by that callback rather than
		// here.
		final HomeProjectContainerActivity activity = (HomeProjectContainerActivity) context;	
		final FutureClassroomLogin authObject = new FutureClassroomLogin(context);
		
		// connect with future class room
		FutureClassRoomAuthCallback call = new FutureClassRoomAuthCallback(this, activity);
		authObject.connect(call);
	}

	/**
	 * Update state of the account switch
	 */
	@Override
	public final void onAccountStatus(AccountName accName, boolean state) {
		// Maps an account name to its switch and sets that switch to the given state; names
		// without a case are ignored.
		switch (accName) {
		case eAccountName_Dropbox:
			CustomSwitchWidget switchWidget = (CustomSwitchWidget) rootView.findViewById(R.id.dropbox_login_switch);
			// The null check skips a layout that has no such switch.
			if (switchWidget != null) {
				switchWidget.setState(state);
			}
			break;
		case eAccountName_GDrive:
			switchWidget = (CustomSwitchWidget) rootView.findViewById(R.id.googledrive_login_switch);
			if (switchWidget != null) {
				switchWidget.setState(state);
			}
			break;
		case eAccountName_Youtube:
			switchWidget = (CustomSwitchWidget) rootView.findViewById(R.id.youtube_login_switch);
			if (switchWidget != null) {
				switchWidget.setState(state);
			}
			break;
			
		case eAccountName_FutureClassRoom:
			switchWidget = (CustomSwitchWidget) rootView.findViewById(R.id.futureclassroom_login_switch);
			if (switchWidget != null) {
				switchWidget.setState(state);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 
	 * @param id
	 * @param state
	 */
	private void setSwitchState(int id, boolean state) {
		// Sets a switch by id with setState and invalidates it so it redraws; an id with no view
		// under rootView is skipped.
		final CustomSwitchWidget widget = (CustomSwitchWidget)rootView.findViewById(id);
		if (null != widget) {
			widget.setState(state);
			widget.invalidate();
		}
	}
	
	/**
	 * set spen wrist guard
	 * @param state
	 */
	
	private void setSpenWristGuard(boolean state){
		// Enabling checks device support first; disabling always goes through, storing false and
		// unchecking the switch.
		if (state) {
			// verify that is a spen available device
			try {
				// isSpenSupported can throw SsdkUnsupportedException, caught below; on a false
				// result nothing is stored and the switch is set back to the stored value.
				if (DeviceUtils.isSpenSupported(context)) {
					AppSettings.setSpenWristGuard(true);
				} else {
					// verify the switch is ok
					if (null !=rootView) {
						final ViewGroup generalLayout = (ViewGroup) rootView.findViewById(R.id.pref_general_layout);
						if (null != generalLayout) {
							final CustomSwitchWidget spenWristGuardSwitch = (CustomSwitchWidget)generalLayout.findViewById(R.id.spen_wrist_guard_switch);
							// setChecked restores the stored value, so the switch flips back to
							// off if storage still says off.
							spenWristGuardSwitch.setChecked(AppSettings.isSpenWristGuard());
						}
					}
				}
			} catch (SsdkUnsupportedException e) {
				// The error text is built from the exception: the prefix string, then either the
				// code and message or the no-spen string, a newline and the suffix string.
				int type = e.getType();
				String msg = e.getMessage();
				StringBuilder strBld = new StringBuilder();
				strBld.append(context.getResources().getString(R.string.spen_wrist_guard_error_prefix));
				// Code and message are used only when the type is not -1 and the message is
				// non-null; type 2 with message x adds Error code 2. x. to the text, otherwise the
				// no-spen string is used.
				if (type != -1 && null != msg) {
					strBld.append("Error code " + type + ". " + msg + ".");
				} else {
					strBld.append(context.getResources().getString(R.string.spen_wrist_guard_error_device_do_not_have_spen));
				}
				strBld.append("\n");
				strBld.append(context.getResources().getString(R.string.spen_wrist_guard_error_sufix));
				// The dialog gets a ResetWristGuardListener; nothing is stored on this path.
				DialogUtils.showPositiveDialog(strBld.toString(), null, new ResetWristGuardListener(this));
			}
		} else {
			// Disabling stores false before the switch is unchecked.
			AppSettings.setSpenWristGuard(false);			
			((CustomSwitchWidget)rootView.findViewById(R.id.spen_wrist_guard_switch)).setChecked(false);
		}
	}
	
}
