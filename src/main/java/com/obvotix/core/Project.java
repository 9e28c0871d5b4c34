package com.obvotix.core;

import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvotix.core.activities.MainActivity;
import com.obvotix.core.intents.DefaultStateFactory;
import com.obvotix.core.intents.SlideExportController;
import com.obvotix.core.intents.SlideMoveHandler;
import com.obvotix.core.intents.SlideReorderListener;
import com.obvotix.core.intents.SlideSequencer;
import com.obvotix.core.intents.SlideControllerProvider;
import com.obvotix.core.intents.ThumbnailPager;
import com.obvotix.core.intents.ThumbnailProvider;
import com.obvotix.core.export.CaptureControl;
import com.obvotix.core.export.VideoRecorder;
import com.obvotix.core.export.VideoRecorderListener;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.tools.laser.LaserPointerType;
import com.obvotix.core.project.loader.ProjectOpener;
import com.obvotix.core.project.loader.ProjectSaver;
import com.obvotix.core.project.loader.XmlProjectSaver;
import com.obvotix.core.project.loader.ResultCallback;
import com.obvotix.core.project.loader.SaveListener;
import com.obvotix.core.slides.files.paths.Asset;
import com.obvotix.core.slides.files.paths.AssetManager;
import com.obvotix.core.slides.files.paths.AssetStore;
import com.obvotix.core.storage.ActivityContext;
import com.obvotix.core.storage.ChangeListener;
import com.obvotix.core.storage.ContextRestorer;
import com.obvotix.core.storage.ProjectDir;
import com.obvotix.core.storage.ProjectHelper;
import com.obvotix.core.storage.ProjectStorage;
import com.obvotix.core.storage.TemplateTypeConverter;
import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.mcie2.actions.ProjectHandler;
import com.obvotix.core.mcie2.layers.PuppetFamily;
import com.obvotix.core.mcie2.screentransform.ScreenTransform;
import com.obvotix.core.mcie2.screentransform.ScreenTransformImpl;
import com.obvotix.core.mcie2.types.MCColor;
import com.obvotix.core.mcie2.types.MCMetadata;
import com.obvotix.core.mcie2.types.MCTemplate;
import com.obvotix.core.puppets.ExtendedPuppet;
import com.obvotix.core.puppets.LaserPointerPuppet;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.PuppetState;
import com.obvotix.core.puppets.VideoPuppet;
import com.obvotix.core.puppets.drawing.DrawingPuppetHost;
import com.obvotix.core.recording.mcie2.MCTime;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.interfaces.ProjectView;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.youtube.VideoMetadata;
import com.obvotix.core.youtube.VideoPrivacy;
import com.obvotix.core.youtube.VideoUploadCallbacks;
import com.obvotix.core.youtube.YouTubeUploader;
import com.obvotix.core.tools.drawingtool.DrawingMode;
import com.obvotix.core.tools.drawingtool.DrawingToolHost;
import com.obvotix.core.tools.gesture.PuppetSwipeHandler;
import com.obvotix.core.tools.inspectortool.InspectorOverlayView;
import com.obvotix.core.tools.laser.LaserToolView;
import com.obvotix.core.tools.selection.PuppetSelectionView;
import com.obvotix.core.tools.selection.SelectionListener;
import com.obvotix.core.tools.shape.ShapeToolView;
import com.obvotix.core.tools.texttool.TextStyleProvider;
import com.obvotix.core.tools.texttool.TextToolView;
import com.obvotix.core.tools.undo.UndoManager;
import com.obvotix.core.tools.gesture2.TouchTransformLayout;
import com.obvotix.core.utility.AppVersion;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.core.utility.FileArchiver;
import com.obvotix.core.utility.FileUtils;
import com.obvotix.core.utility.TimeFormat;
import com.obvotix.core.utility.ViewUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.ColorPickerButton;
import com.obvotix.smartphones.animation.AnimationQueue;
import com.radaee.pdf.PDFImportManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

/**
 * The project root: manages the slides, switching between tools, playback,
 * the project template and the user colors.
 */
@Root
public class Project extends MCBaseObject implements SlideController, ProjectService,
		ChangeListener, ContextRestorer, SaveListener, ResultCallback, VideoRecorderListener,
		SelectionListener{

	/**
	 * Marks "no index": getInfoSlideAt returns null for it, indexOfSlideName returns it when no
	 * UUID matches, and removeInfoSlide puts lastInfoSlideIndex back to it.
	 */
	private static final int UNSET_INDEX = -1;

	/**
	 * Position of the first slide in infoSlides; hasName, hasPreviousSlide and
	 * restoreContextDataSimpleXML read the first slide through it.
	 */
	protected static final int FIRST_INDEX = 0;
	
	/**
	 * Type tag handed to setType by the creating constructor.
	 */
	private static final String PROJECT_TYPE = "MCLinearProject";
	
	public static final String TEMP_SUFFIX = ".tmp";
		
	/**
	 * Keys under which getMap stores the title, an empty puppet list, the puppet family, the list
	 * of slide UUIDs, the current slide's UUID, the recording time and the template.
	 */
	public static final String PUPPETS_KEY = "Puppets";
	public static final String PUPPET_FAMILY_KEY = "PuppetFamily";
	public static final String SCENES_KEY = "Scenes";
	public static final String CURRENT_SCENES_KEY = "CurrentScenes";
	public static final String TEMPLATE_KEY = "Template";
	public static final String TITLE_KEY = "Title";
	public static final String TIME_KEY = "Time";

	public static final String USER_FILL_COLOR1_KEY = "UserFillColor1";
	public static final String USER_FILL_COLOR2_KEY = "UserFillColor2";
	public static final String USER_FILL_COLOR3_KEY = "UserFillColor3";
	public static final String USER_LINE_COLOR1_KEY = "UserLineColor1";
	public static final String USER_LINE_COLOR2_KEY = "UserLineColor2";
	public static final String USER_LINE_COLOR3_KEY = "UserLineColor3";
	
	// version of the app that wrote the project
	@Element (name = "mEE4AVersionNumber", required = false)
	private String versionNumber = null;
	
	/**
	 * Selection overlay for the delete tool; enableDeleteTool creates it once and adds it to the
	 * slide layout, resetDeleteTool removes it and sets it back to null.
	 */
	private PuppetSelectionView deleteTool = null;
	
	/**
	 * Inspector overlay; it is added to the root layout found through CoreServices rather than to
	 * the slide layout, and removeInspectorView takes it out of that root again.
	 */
	private ViewGroup inspectorView = null;
	
	/**
	 * Laser overlay, a child of projectView rather than of the slide layout; showLaserTool creates
	 * it when null and otherwise only brings it to the front, hideLaserTool removes and clears it.
	 */
	private LaserToolView laserTool = null;
	
	/**
	 * Text overlay on the slide layout; startTextTool and enableTextTool create it, stopTextTool
	 * removes it, and enableTextTool keeps the existing one while it has an active puppet.
	 */
	private TextToolView textTool = null;
	
	/**
	 * Shape overlay created by showShapeTool with the slide layout's size; activateShapeTool
	 * switches to the shape tool without creating one.
	 */
	private ShapeToolView shapeTool = null;
	
	/**
	 * Zoom overlay added to projectView by enableZoomTool and removed from projectView by the
	 * ZoomTool case of switchTool or by stopZoomTool.
	 */
	private TouchTransformLayout zoomTool = null;
	
	/**
	 * Swipe handler that is attached to no view here; it receives touches only through
	 * dispatchTouchEvent, and disableTouchTool releases it.
	 */
	private PuppetSwipeHandler touchTool = null;

	/**
	 * The currently displayed slide
	 */
	Slide slide = null;
		
	/**
	 * The information corresponding to each slide.
	 */
	@ElementList (name = "mInfoSlideList")
	private ArrayList<InfoSlide> infoSlides = null;
	
	/**
	 * getCurrentSlideIndex is derived from indexOf on this object, so while it is null or not in
	 * infoSlides the current index reads as -1.
	 */
	private InfoSlide currentInfoSlide = null;
	
	/**
	 * Read only by restoreContextDataSimpleXML, which copies each entry's recordLength into the
	 * matching slide of an older project.
	 */
	@ElementList (name = "mSlideThumbNailsList", required = false)
	private ArrayList<ThumbnailData> thumbnailsList = null;
	
	/**
	 * Not serialized; the creating constructor and restoreContextDataSimpleXML take it from
	 * CoreServices, and releaseResources sets it to null.
	 */
	Context context = null;
	
	/**
	 * Single record of the active tool; every enable method compares against it and switchTool
	 * always leaves it at HandTool.
	 */
	ToolType currentTool = ToolType.HandTool;
		
	/**
	 * PuppetState records gathered through addPuppet; getPuppet reads them with a bounds check and
	 * releaseResources clears and drops the list.
	 */
	private ArrayList<PuppetState> puppets = new ArrayList<PuppetState>();

	/**
	 * The hosting activity cast to ProjectHolder; it receives the UI notifications such as
	 * lockControls, onPlaybackStopped and setShapeToolActive.
	 */
	ProjectHolder projectListener = null;
	
	/**
	 * Set through setProjectCallback; among the methods here only closeProject notifies it,
	 * through onProjectClosed.
	 */
	ProjectListener projectCallback = null;
	
	/**
	 * Container for the slide and the laser and zoom overlays, and the queue for every runnable
	 * this class posts; createProjectView builds it.
	 */
	ViewGroup projectView = null;
	
	/**
	 * Capture controller for export, created lazily as a VideoRecorder with this object as its
	 * listener; isImporting reports whether it is recording.
	 */
	CaptureControl sceneLoader = null;
	
	private VideoMetadata dataListener = null;
	
	/**
	 * Playback position of the slide the user was on when an export was started.
	 */
	long lastSlideLength = 0;

	/**
	 * Cached sum of all slide lengths, refreshed by computeTotalRecordingLength and written with
	 * the project.
	 */
	@Element(name = "mTotalRecordingLength")
	private long totalRecordingLength = 0;
	
	/**
	 * Slide index the user was on when an export started; onError and onFinished switch back to it
	 * at the end.
	 */
	private int savedSlideIndex = 0;
	
	/**
	 * Created on first use by initPdfImport or getPdfImporter; startPdfImport does nothing while
	 * it is null.
	 */
	private PDFImportManager pdfImporter = null;
	
	/**
	 * Serialized through TemplateTypeConverter; setTemplateType also pushes the matching
	 * background color into the template.
	 */
	@Element(name = "mTemplateType")
	@Convert(TemplateTypeConverter.class)
	public TemplateType templateType = TemplateType.eTemplateType1;
	
	/**
	 * Stored id of the project as read from the file; getUuid compares the name against it only
	 * for versions below 1.6.
	 */
	@Element(name = "mProjectUUID", required = false)
	private String projectUuid = null;
	
	@Element(name = "mTemplateColor", required = false)
	public int templateColor = -1;
	
	/**
	 * Starts as the canonical unique id in the creating constructor and is replaced by the save
	 * UUID in startSaveThread.
	 */
	String projectName = null;	
		
	@Element(name = "mTheLastInfoSlideIndex")
	private int lastInfoSlideIndex = UNSET_INDEX;
	
	/**
	 * Holds the three fill colors, the three line colors and the selected color number, and is
	 * serialized with the project.
	 */
	@Element(name = "mUserConfigurationData")
	private ProjectConfigurationData userConfiguration = null;
	
	/**
	 * Filled by initAppVersion from a string resource only while null, so a value read from the
	 * file is kept; getAppVersionFloat parses its digits and dots.
	 */
	@Element(name = "mEE4AVersion", required = false)
	private String appVersion = null;
	
	/**
	 * Screen density at creation time; when the file lacks this element the -1 default remains.
	 */
	@Element (name = "mDensityDpi", required = false)
	private float densityDpi = -1;
	
	/**
	 * Written by setModified, setDirty and setVisible alike; isModified returns whatever was
	 * written last.
	 */
	private boolean isModified = false;
	
	/**
	 * Project-wide playback flag that stays set while playback moves from slide to slide, unlike
	 * slide.isPlaying which covers one slide.
	 */
	private boolean isRunning = false;
	/**
	 * Set through setExporting and read only by isBusy.
	 */
	private boolean exporting = false;
	/**
	 * Set by startGoldenPlayback; stopPlayback clears it and only then tells the listener
	 * onGoldenPlayFinished.
	 */
	private boolean goldenPlayback = false;
	
	/**
	 * The unlock runnable from postPlaybackRunnable; stopPlayback removes it from projectView's
	 * queue so it cannot run after playback has stopped.
	 */
	private Runnable pendingRunnable = null;
	
	/**
	 * Stays -1 until saveProjectAs counts the slides with a zero recording length.
	 */
	private int emptySlideCount = -1;
	
	/**
	 * The asset store and the helpers below are not serialized; both the creating constructor and
	 * restoreContextDataSimpleXML build fresh instances of them.
	 */
	private AssetStore projectStore = null;
	
	private MCMetadata metadata = null;
	
	private ScreenTransform thumbnailRenderer = null;

	private MCTime recordingTime = null;

	private MCTemplate template = null;

	private SlideMoveHandler slideFactory = null;

	private SlideReorderListener slideInfoFactory = null;
	
	/**
	 * Last thread started by startSaveThread, which also returns it to the caller.
	 */
	private Thread saveThread = null;
	
	/**
	 * Upload dialog created once by showSaveDialog; the setters below forward to it only while it
	 * exists.
	 */
	private VideoUploadCallbacks saveDialog = null;
	
	/**
	 * Set by onError when no slide is left to capture, to the UUID the capture was started with.
	 */
	private String pendingSlideName = null;
	
	/**
	 * savedTitle and savedDescription are stored even before the dialog exists and are forwarded
	 * to it when it does.
	 */
	private String savedTitle = null;
	
	private String savedDescription = null;	
	
	/**
	 * Returns the current slide, which is null before a slide is loaded or after detachSlideView.
	 */
	@Override
	public final PuppetManager getPuppetManager() {
		return slide;
	}
	
	/**
	 * Leaves every field at its declared default; after the XML reader fills the annotated fields,
	 * restoreContextDataSimpleXML has to supply the context, listener and helper objects before
	 * the instance is usable.
	 */
	public Project() {
		// nothing
	}
	
	/**
	 * Builds a new, empty project; the order matters because initAppVersion and
	 * getTemplateBackgroundColor read resources through context, and setProjectName writes into
	 * metadata, so both must already be set.
	 */
	public Project( final TemplateType theTemplateType) {
		super(null);

		context = CoreServices.getInstance().getContext();
		// The activity must implement ProjectHolder; any other activity makes this cast throw
		// ClassCastException.
		projectListener = (ProjectHolder)CoreServices.getInstance().getActivity();
		templateType = theTemplateType;
		infoSlides = new ArrayList<InfoSlide>();
		thumbnailsList = new ArrayList<ThumbnailData>();
		userConfiguration = new ProjectConfigurationData();
		initAppVersion();
		
		// versionNumber belongs to this Project only; other loaded projects keep their own.
		versionNumber = AppVersion.getVersionName();
		densityDpi = DeviceUtils.getDisplayMetrics(context).densityDpi;
		
		setType(PROJECT_TYPE);
		projectStore = new AssetManager();
		metadata = new MCMetadata();
		
		thumbnailRenderer = new ScreenTransformImpl();
		// metadata was created just above, so in explain mode the generated name is copied into
		// metadata.mName as well.
		setProjectName(getCanonicalUniqueID());
		recordingTime = new MCTime();
		template = new MCTemplate();
		
		// template is created on the line before, and the background comes from the color resource
		// of the chosen template type.
		template.setBackgroundColor(new MCColor(getTemplateBackgroundColor(templateType)));
		slideFactory = new SlideSequencer();
		slideInfoFactory = new SlideExportController();
	}
	
	@Override
	public final void setCurrentInfoSlide(InfoSlide inCurrentInfoSlide) {
		this.currentInfoSlide = inCurrentInfoSlide;
	}
	
	/**
	 * Asks the factory for a fresh project handler on every call and casts it; the color and
	 * template setters below use it to write into MCTemplate objects.
	 */
	static ProjectHandler getMcieProjectAdapter()
	{
		return (ProjectHandler)HandlerFactory.createHandler(HandlerType.Project);
	}

	@Override
	public final ThumbnailPager createSlideLoader() {
		return new ThumbnailProvider();
	}
	
	@Override
	public final MCTemplate getTemplate() {
		return this.template;
	}
	
	@Override
	public final void setTemplate(final MCTemplate template) {
		this.template = template;
	}
	
	public final Slide getCurrentSlide() {
		return this.slide;
	}
	
	@Override
	public final SlideMoveHandler getSlideFactory() {
		return slideFactory;
	}
	
	@Override
	public final SlideReorderListener getSlideInfoFactory() {
		return slideInfoFactory;
	}
	
	/**
	 * Null assets, or a missing store, are ignored without error.
	 */
	@Override
	public final void addAsset(Asset receiver) {
		if (projectStore != null && receiver != null) {
			projectStore.addAsset(receiver);
		}
	}
	
	@Override
	public final Asset findAsset(String path) {
		return projectStore != null ? projectStore.findAsset(path) : null;
	}
	
	@Override
	public final AssetStore getAssetStore() {
		return projectStore;
	}
	
	@Override
	public final SlideControllerProvider createSlideSerializer() {
		return new DefaultStateFactory();
	}
	
	/**
	 * The name is copied into metadata only in explain mode; in the other format metadata.mName is
	 * left as it was.
	 */
	@Override
	public final void setProjectName(String name) {
		this.projectName = name;
		if ( ExplainFiles.isExplainMode() ) {
			if ( metadata != null ) {
				metadata.mName = this.projectName;
			}
		}
	}
	
	@Override
	public final String getProjectName() {
		return this.projectName;
	}
	
	/**
	 * Returns the name only when it differs from the stored id, otherwise null; for a version that
	 * is null or below 1.6 the id is projectUuid, else mUniqueID. Example: version "1.5", name
	 * "abc", projectUuid "xyz" gives "abc", while a name equal to projectUuid gives null. A
	 * version string that is not a plain number makes Float.valueOf throw NumberFormatException.
	 */
	@Override
	public final String getUuid() {
		String uuid = null;				
		if ( this.versionNumber == null || Float.valueOf(this.versionNumber) < 1.6f ) {
			if ( this.projectName != null && this.projectUuid != null && !this.projectName.equals(this.projectUuid) ) {
				uuid = this.projectName;
			}					
		} else {
			if ( this.projectName != null && this.mUniqueID != null && !this.projectName.equals(this.mUniqueID.toString()) ) {
				uuid = this.projectName;
			}			
		}
		return uuid;
	}
	
	/**
	 * A null manager leaves the current slide unchanged; anything that is not a Slide fails the
	 * cast with ClassCastException.
	 */
	@Override
	public final void setSlide( PuppetManager manager ) {
        if ( manager != null ) {
        	this.slide = (Slide)manager; 
        }
	}
	
	@Override
	public final ViewGroup getContainer() {
		return projectView;
	}
	
	@Override
	public final ToolType getCurrentTool() {
		return currentTool;
	}
	
	@Override
	public final View getView() {
		return this.slide != null ? this.slide.getSlideLayout() : null;
	}
		
	/**
	 * Leaves a value that was already deserialized; otherwise it reads the resource through
	 * context, so context must be set.
	 */
	@Override
	public final void initAppVersion() {
		if ( appVersion == null ) {
			appVersion = context.getResources().getString(R.string.popup_homescreen_help_appname_text);
		}
	}
	
	@Override
	public final ProjectListener getProjectCallback() {
		return projectCallback;
	}
	
	/**
	 * Turn on the text tool for the current slide, unless it already has an active puppet.
	 * Disables the touch interception of the current slide so the text tool view
	 * can handle the events itself
	 */	
	@Override
	public final TextStyleProvider enableTextTool() {
		// A new text view is built only when there is none or it has no active puppet; in that
		// case the current tool is torn down first, which for a text tool also removes the old
		// view. selectExistingPuppets and onTextToolEnabled run in both cases.
		final boolean newEntryCreated = textTool == null || !textTool.hasActivePuppet();
		if ( newEntryCreated ) {
			this.switchTool(true);
			// Touch interception is turned off so the text view, not the slide, receives the
			// touches.
			slide.setInterceptTouches(false);
			currentTool = ToolType.TextTool;
			textTool = new TextToolView(context, slide, slide.getPuppets());
			slide.getSlideLayout().addView(textTool);
		}
		textTool.selectExistingPuppets();
		this.projectListener.onTextToolEnabled();
		return textTool;
	}
	
	/**
	 * Switches to the shape tool without creating a shape view and keeps slide interception on;
	 * showShapeTool instead turns it off and adds the view.
	 */
	@Override
	public final void activateShapeTool() {
		this.switchTool(true);
		slide.setInterceptTouches( true );
		this.currentTool = ToolType.ShapeTool;	
		this.projectListener.setActiveTool(ToolType.ShapeTool);
		this.projectListener.setShapeToolActive(true);
	}
	
	@Override
	public final void showShapeTool() {
		// Nothing happens while the slide plays or while the shape tool is already active.
		if ( this.currentTool != ToolType.ShapeTool && !slide.isPlaying() ) {
			this.switchTool(true);
			slide.setInterceptTouches( false );
			this.projectListener.setShapeToolActive(true);
			currentTool = ToolType.ShapeTool;
			// The view takes the slide layout's current size, so a layout that is not measured yet
			// yields a 0 by 0 view.
			shapeTool = new ShapeToolView(context, slide.getSlideLayout().getWidth(), slide.getSlideLayout().getHeight());
			slide.getSlideLayout().addView(shapeTool);
		}
	}
	
	/**
	 * Stores the color in the serialized configuration, then writes it as fill color 1 into the
	 * project template and, when a slide is loaded, into that slide's template; the other fill
	 * setters follow the same steps.
	 */
	@Override
	public final void setUserColor1(int color) {
		this.userConfiguration.userFillColor1 = color;
		getMcieProjectAdapter().setFillColor1(this.template, color);
		if(this.slide != null) {
			getMcieProjectAdapter().setFillColor1((this.slide.getTemplate()), color);
		}
	}	
	
	@Override
	public final void setUserColor2(int color) {
		this.userConfiguration.userFillColor2 = color;
		getMcieProjectAdapter().setFillColor2(this.template, color);
		if(this.slide != null) {
			getMcieProjectAdapter().setFillColor2((this.slide.getTemplate()), color);
		}
	}	
	
	@Override
	public final void setUserColor3(int color) {
		this.userConfiguration.userFillColor3 = color;
		getMcieProjectAdapter().setFillColor3(this.template, color);
		if(this.slide != null) {
			getMcieProjectAdapter().setFillColor3((this.slide.getTemplate()), color);
		}
	}	
	
	@Override
	public final int getUserColor1() {
		return this.userConfiguration.userFillColor1;
	}
	
	@Override
	public final int getUserColor2() {
		return this.userConfiguration.userFillColor2;
	}
	
	@Override
	public final int getUserColor3() {
		return this.userConfiguration.userFillColor3;
	}
	
	/**
	 * Line colors follow the same steps as the fill colors but go into the stroke slots of the
	 * templates.
	 */
	@Override
	public final void setLineColor1(int color) {
		this.userConfiguration.userLineColor1 = color;
		getMcieProjectAdapter().setStrokeColor1(this.template, color);
		if(this.slide != null) {
			getMcieProjectAdapter().setStrokeColor1((this.slide.getTemplate()), color);
		}
	}	
	
	@Override
	public final void setLineColor2(int color) {
		this.userConfiguration.userLineColor2 = color;
		getMcieProjectAdapter().setStrokeColor2(this.template, color);
		if(this.slide != null) {
			getMcieProjectAdapter().setStrokeColor2((this.slide.getTemplate()), color);
		}
	}	
	
	@Override
	public final void setLineColor3(int color) {
		this.userConfiguration.userLineColor3 = color;
		getMcieProjectAdapter().setStrokeColor3(this.template, color);
		if(this.slide != null) {
			getMcieProjectAdapter().setStrokeColor3((this.slide.getTemplate()), color);
		}
	}
	
	@Override
	public final int getLineColor1() {
		return this.userConfiguration.userLineColor1;
	}
	
	@Override
	public final int getLineColor2() {
		return this.userConfiguration.userLineColor2;
	}
	
	@Override
	public final int getLineColor3() {
		return this.userConfiguration.userLineColor3;
	}
	
	@Override
	public final String getAppVersion() {
		return this.appVersion;
	}
	
	/**
	 * Keeps only digits and dots and parses the rest: "v2.1 beta" becomes "2.1" and 2.1f. A string
	 * that does not parse, such as "1.2.3" or one with no digits at all, leaves the result at -1.
	 */
	@Override
	public final float getAppVersionFloat() {
		final String strippedVersion = appVersion.replaceAll("[^0-9.]", "");
		float retval = -1f;
		try {
			retval = Float.valueOf(strippedVersion);
		} catch ( NumberFormatException e ) {
			// keeps -1 when the version can't be parsed
		}
		
		return retval;
	}
    
	@Override
	public final String getVersionNumber() {
		return this.versionNumber;
	}
	
	/**
	 * Only the upper bound is checked: an index at or past the end leaves the current slide record
	 * unchanged, while a negative one reaches ArrayList.get and throws.
	 */
	@Override
	public final void setCurrentSlideIndex(final int slideIndex) {
		if ( infoSlides != null && slideIndex < infoSlides.size() ) {
			this.currentInfoSlide = infoSlides.get(slideIndex);
		}
	}
	
	@Override
	public final InfoSlide getInfoSlide() {
		return this.currentInfoSlide;
	}
			
	@Override
	public final boolean isSlideLocked() {
		return slide != null ? slide.isPlaying() : false;
	}
	
	/** Playing, recording, importing or exporting: the tools wait. */
	@Override
	public final boolean isBusy() {
		// True while the current slide plays or records, the capture controller records, or an
		// export flag is set.
		return isSlideLocked() || isSlideRecording() || isImporting() || this.exporting;
	}

	/** A tool other than the hand tool is working on the slide: visibility changes become key frames. */
	@Override
	public final boolean isEditModeOn() {
		return this.currentTool != ToolType.HandTool;
	}

	/** With the laser pointer type None there is no pointer, so it leaves no trail. */
	@Override
	public final boolean isPointerTrailDisabled() {
		// getInstance is called first and its result dropped; every static AppSettings read or
		// write in this class comes right after such a call.
		AppSettings.getInstance(this.context);
		return AppSettings.getLaserPointerToolType() == LaserPointerType.eLaserPointerType_None;
	}

	/** Set while a project file is being written for export; ExportTask clears it. */
	@Override
	public final void setExporting(boolean exporting) {
		this.exporting = exporting;
	}

	@Override
	public final boolean isSlideRecording() {
		boolean isRecording = false;
		if ( this.slide != null ) {
			isRecording = slide.isRecording();
		}
		return isRecording;
	}
	
	@Override
	public final boolean isImporting() {
		boolean isImporting = false;
		// Importing here means the capture controller reports that it is recording.
		if ( this.sceneLoader != null ) {
			isImporting = sceneLoader.isRecording();
		}
		return isImporting;
	}
	
	@Override
	public final CaptureControl getImporter() {
		return this.sceneLoader;
	}
	
	// Make sure the text editing ends
	@Override
	public final void finishTextEdit() {
		// Ends editing but leaves the text view in place; stopTextTool also removes the view.
		if ( this.currentTool == ToolType.TextTool ) {
			if ( textTool != null ) {
				textTool.stopEditing();
			}
		}
	}
	
	private String getVersionStatic() {
		return versionNumber;
	}
	
	private float getDensity() {
		return this.densityDpi;
	}
	
	@Override
	public final void setModified(boolean modifiedSlide) {
		isModified = modifiedSlide;
	}
	
	/** Marks the project as changed or saved (setModified). */
	@Override
	public final void setDirty(boolean dirty) {
		setModified(dirty);
	}

	@Override
	public final boolean isModified() {
		return isModified;
	}
	
	@Override
	public final void refreshSlide() {
		// Marks the current slide as modified, not the project's own flag.
		if ( this.slide != null ) {
			this.slide.setModified(true);
		}
	}
	
	@Override
	public final void setProjectCallback(ProjectListener cb) {
		projectCallback = cb;
	}
	
	@Override
	@Deprecated
	public final String getLegacyUuid() {
		return this.projectUuid;
	}
	
	private int getSlideWidth() {
		return this.slide.getViewWidth();
	}
	
	private int getSlideHeight() {
		return this.slide.getViewHeight();
	}
	
	/**
	 * Creates the PDF importer on first use with the project's context.
	 */
	private PDFImportManager getPdfImporter() {
		if ( this.pdfImporter == null ) {
			this.pdfImporter = new PDFImportManager(this.context);
		}
		return this.pdfImporter;
	}

	private void setProjectListener(ProjectHolder listener) {
		this.projectListener = listener;
	}
	
	@Override
	public final void addPuppet(PuppetState puppetData) {
		// Duplicates are kept and nothing is checked; getPuppetCount counts every entry added.
		puppets.add(puppetData);
	}
	
	@Override
	public final void clearPuppets() {
		puppets.clear();
	}
	
	@Override
	public final PuppetState getPuppet(int puppetIndex) {
		PuppetState retval = null;
		// Indexes outside the list, and any index while the list is empty, give null.
		if ( !puppets.isEmpty() && puppetIndex >= 0 && puppetIndex < puppets.size() ) {
			retval = puppets.get(puppetIndex);
		}
		return retval;
	}
	
	@Override
	public final int getPuppetCount() {
		return puppets.size();
	}

	/**
	 * Disables all the currently active tools
	 */
	@Override
	public final void resetTool() {
		this.switchTool(true);
	}
	
	/**
	 * Turns off the tool that is currently active and goes back to the hand tool
	 */
	@Override
	public final void switchTool( boolean animate ) {
		// Tears down whichever tool is active; for the drawing and eraser tools outside explain
		// mode the drawing undo entries are cleared and the slide stopped. Whatever case runs, the
		// video puppets are refreshed afterwards and the tool ends as HandTool, even for the
		// delete tool on phones where resetDeleteTool itself leaves it unchanged.
		switch ( currentTool ) {
		case ErasingTool:
			if ( currentTool == ToolType.ErasingTool ) {
				if ( !ExplainFiles.isExplainMode() ) {
					UndoManager.getInstance().clearDrawingUndos();
					this.slide.stop();
					this.slide.setInterceptTouches( true );
				}
				else {
					// In explain mode the first editable drawing puppet is offered for removal;
					// when it survives, is unlocked and has lines, it is moved to the top of the
					// slide.
					final DrawingPuppetHost puppet = this.slide.findFirstEditablePuppet();
					if ( puppet != null ) {
						final boolean deleted = this.slide.confirmRemoval((Puppet) puppet);
						if ( puppet != null && !deleted ) {
							if ( !((Puppet) puppet).isLocked() ) {
								if ( !puppet.hasNoLines() ) {
									this.slide.addPuppetOnTop((Puppet) puppet);
								}
							}
						}
					}
					this.slide.setInterceptTouches( true );
				}
				
				currentTool = ToolType.HandTool;
			}
			break;
		case DeleteTool:
			// Reset the instance and remove the view from the slide layout
			this.resetDeleteTool();
			break;
		case DrawingTool:
			if ( currentTool == ToolType.DrawingTool ) {
				if ( !ExplainFiles.isExplainMode() ) {
					UndoManager.getInstance().clearDrawingUndos();
					this.slide.stop();
					this.slide.setInterceptTouches( true );
				}
				else {
					final DrawingPuppetHost puppet = this.slide.findFirstEditablePuppet();
					if ( puppet != null ) {
						final boolean deleted = this.slide.confirmRemoval((Puppet) puppet);
						if ( puppet != null && !deleted ) {
							if ( !((Puppet) puppet).isLocked() ) {
								if ( !puppet.hasNoLines() ) {
									this.slide.addPuppetOnTop((Puppet) puppet);								
								}
							}
						}
					}
					this.slide.setInterceptTouches( true );
				}
				
				currentTool = ToolType.HandTool;
			}
			break;
		case LaserTool:
			if ( currentTool == ToolType.LaserTool ) {
				// Interception is restored only when the slide is not playing; the laser view is
				// removed in either case.
				if ( !this.slide.isPlaying() ) {
					this.slide.setInterceptTouches( true );
				}
				this.hideLaserTool();
				currentTool = ToolType.HandTool;
			}
			break;
		case TextTool:
			this.stopTextTool();
			break;
		case ZoomTool:
			if ( currentTool == ToolType.ZoomTool ) {
				this.slide.setInterceptTouches( true );
				if ( zoomTool != null ) {
					// The zoom view is a child of projectView, so it is removed there rather than
					// from the slide layout.
					projectView.removeView(zoomTool);
					zoomTool = null;
				}
				currentTool = ToolType.HandTool;
			}
			break;
		case ShapeTool:
			if ( currentTool == ToolType.ShapeTool ) {
				this.slide.setInterceptTouches( true );
				if ( shapeTool != null ) {
					this.slide.getSlideLayout().removeView(shapeTool);
					shapeTool = null;
				}
				currentTool = ToolType.HandTool;
			}
			// The listener is told the shape tool is off and the slide leaves shape edit mode.
			this.projectListener.setShapeToolActive(false);
			this.slide.exitShapeEditMode();
			break;
		case InspectorTool:
			// The animate flag matters only here; the other cases tear down at once.
			this.animateInspectorOut ( animate );
			break;
		default:
			break;
		}

		// refresh all the video puppets of the current slide item
		List<Puppet> puppets = null;
		// Uses the slide item from CoreServices, not this.slide, and casts each video puppet to
		// ExtendedPuppet to refresh its snapshot.
		if ( CoreServices.getInstance().getSlideItem() != null ) {
			puppets = CoreServices.getInstance().getSlideItem().getPuppetsOfType(VideoPuppet.class);
		}
		if ( puppets != null ) {
			for ( Puppet videoPuppet : puppets ) {
				((ExtendedPuppet)videoPuppet).refreshSnapshot();
			}
		}
		
		currentTool = ToolType.HandTool;
	}
	
	/**
	 * Same video-puppet refresh as at the end of switchTool, as a static helper.
	 */
	private static void notifyPuppetsRefresh() {
		List<Puppet> puppets = null;
		if ( CoreServices.getInstance().getSlideItem() != null ) {
			puppets = CoreServices.getInstance().getSlideItem().getPuppetsOfType(VideoPuppet.class);
		}
		if ( puppets != null ) {
			for ( Puppet videoPuppet : puppets ) {
				((ExtendedPuppet)videoPuppet).refreshSnapshot();
			}
		}
	}
	
	/**
	 * Tears the current tool down and selects it again, which rebuilds its view; e.g. with the
	 * laser tool, switchTool sets HandTool, so enableLaserTool passes its guard and creates a new
	 * laser view.
	 */
	private void reselectTool() {
		final ToolType savedTool = this.currentTool;
		this.switchTool(true);
		this.selectTool(savedTool);
	}
	
	/**
	 * Sets the drawing color of the current slide and stores it as the drawing tool color
	 * 
	 * @param color The new drawing color
	 */
	@Override
	public final void setSlideBackground(int color) {
		// The color also goes into the settings as the drawing tool color, where
		// enableDrawingTool's later callers and setToolColor share it.
		this.slide.setDrawingColor(color);
		AppSettings.getInstance(this.context);
		AppSettings.setDrawingToolColor(color);
	}
	
	/**
	 * Undoes the last drawing step of the current slide unless it is playing
	 */
	@Override
	public final void refreshTool() {		
		// The slide is marked modified only when the undo manager reports that something was
		// undone; nothing happens during playback.
		if ( !this.slide.isPlaying() ) {
			Slide s = this.slide;
			if ( UndoManager.getInstance().undo() ) {
				s.setModified(true);
			}
		}
	}
	
	@Override
	public final void enableErasingTool() {
		// Outside explain mode, coming from the drawing tool skips switchTool so the drawing setup
		// stays and only the mode changes to erasing. From any other tool the old tool is torn
		// down, the drawing tool released and given a dot, then erasing is enabled. In explain
		// mode nothing changes unless an editable drawing puppet exists.
		if ( !ExplainFiles.isExplainMode() ) {
			if ( this.currentTool != ToolType.ErasingTool && !slide.isPlaying()) {
				if ( this.currentTool != ToolType.DrawingTool ) {
					this.switchTool(true);
					DrawingToolHost tool = this.slide.getDrawingTool();
					if ( tool != null ) {
						tool.release();
						tool.addDot();
					}
				}
				currentTool = ToolType.ErasingTool;
				slide.setDrawingEnabled( DrawingMode.eDrawingMode_Erasing );				
				slide.applyDrawingTool();
			}
		} else {
			final DrawingPuppetHost puppet = this.slide.findFirstEditablePuppet();
			if ( puppet != null ) {
				this.currentTool = ToolType.ErasingTool;
				puppet.startErasing();
			}
		}
	}
	
	@Override
	public final void enableDrawingTool() {
		// Mirrors enableErasingTool: from the eraser only the drawing mode is set, from other
		// tools the old tool is torn down and drawing started. In explain mode a default puppet is
		// added after a full teardown when no editable one exists, otherwise the existing puppet
		// starts drawing and the current tool is not torn down.
		if ( !ExplainFiles.isExplainMode() ) {
			if ( this.currentTool != ToolType.DrawingTool && ! slide.isPlaying() ) {
				if ( this.currentTool != ToolType.ErasingTool ) {
					this.switchTool(true);
					DrawingToolHost tool = this.slide.getDrawingTool();
					if ( tool != null ) {
						tool.release();
						tool.addDot();
					}
					slide.setDrawingMode(DrawingMode.eDrawingMode_Drawing);
					slide.startDrawing();
				}
				else {
					slide.setDrawingMode(DrawingMode.eDrawingMode_Drawing);
				}
				currentTool = ToolType.DrawingTool;
				slide.setDrawingEnabled( DrawingMode.eDrawingMode_Drawing );
			}
		} else {
			DrawingPuppetHost puppet = this.slide.findFirstEditablePuppet();
			
			if ( puppet == null ) {
				this.switchTool(true);
				this.slide.addDefaultPuppet(true);
			} else {
				puppet.startDrawing();
			}
			
			currentTool = ToolType.DrawingTool;
			slide.setDrawingEnabled( DrawingMode.eDrawingMode_Drawing );
			slide.setInterceptTouches( false );
		}
	}
	
	@Override
	public final void enableDeleteTool() {
		// The selection view is built with this object as its listener, so onSelectionChanged is
		// called when the selection changes; an existing view is reused.
		if ( this.currentTool != ToolType.DeleteTool && ! slide.isPlaying() ) {
			this.switchTool(true);
			slide.setInterceptTouches( false );			
			currentTool = ToolType.DeleteTool;
			
			if ( deleteTool == null ) {
				deleteTool = new PuppetSelectionView(context, this, slide.getPuppets(), slide.getSlideLayout().getWidth(),
						slide.getSlideLayout().getHeight());
				slide.getSlideLayout().addView(deleteTool);
			}
		}
	}
    
	/**
	 * Same teardown as the ErasingTool case of switchTool, acting only while the eraser is current
	 * and without the video puppet refresh.
	 */
	private void resetErasingTool() {					
		if ( currentTool == ToolType.ErasingTool ) {
			if ( !ExplainFiles.isExplainMode() ) {
				UndoManager.getInstance().clearDrawingUndos();
				this.slide.stop();
				this.slide.setInterceptTouches( true );
			}
			else {
				final DrawingPuppetHost puppet = this.slide.findFirstEditablePuppet();
				if ( puppet != null ) {
					final boolean deleted = this.slide.confirmRemoval((Puppet) puppet);
					if ( puppet != null && !deleted ) {
						if ( !((Puppet) puppet).isLocked() ) {
							if ( !puppet.hasNoLines() ) {
								this.slide.addPuppetOnTop((Puppet) puppet);
							}
						}
					}
				}
				this.slide.setInterceptTouches( true );
			}
			
			currentTool = ToolType.HandTool;
		}
	}

	/**
	 * Same teardown as the DrawingTool case of switchTool, acting only while the drawing tool is
	 * current.
	 */
	private void resetDrawingTool() {					
		if ( currentTool == ToolType.DrawingTool ) {
			if ( !ExplainFiles.isExplainMode() ) {
				UndoManager.getInstance().clearDrawingUndos();
				this.slide.stop();
				this.slide.setInterceptTouches( true );
			}
			else {
				DrawingPuppetHost puppet = this.slide.findFirstEditablePuppet();
				if ( puppet != null ) {
					boolean deleted = this.slide.confirmRemoval((Puppet) puppet);
					if ( puppet != null && !deleted ) {
						if ( !((Puppet) puppet).isLocked() ) {
							if ( !puppet.hasNoLines() ) {
								this.slide.addPuppetOnTop((Puppet) puppet);
							}
						}
					}
				}
				
				this.slide.setInterceptTouches( true );
			}
			currentTool = ToolType.HandTool;
		}
	}
	
	/**
	 * Removes the selection view; only on tablets does the tool go back to HandTool here, so on
	 * phones currentTool still reads DeleteTool until a caller changes it.
	 */
	private void resetDeleteTool() {
		if ( this.currentTool == ToolType.DeleteTool ) {
			this.slide.setInterceptTouches( true );
			// remove the view and the listeners
			if ( deleteTool != null ) {
				this.slide.getSlideLayout().removeView(deleteTool);
				deleteTool = null;
			}
			if ( DeviceUtils.isTablet() ) {
				currentTool = ToolType.HandTool;
			}			
		}
	}
	
	@Override
	public final void enableLaserTool() {
		// Unlike the text, zoom and delete tools there is no playback check; startPlayback and
		// pausePlayback show the laser view as well.
		if ( this.currentTool != ToolType.LaserTool ) {
			this.switchTool(true);
			slide.setInterceptTouches( false );
			currentTool = ToolType.LaserTool;
			this.showLaserTool();
		}
	}
	
	/**
	 * The view is built with the slide's laser pointer puppets at that moment; when it already
	 * exists only bringToFront runs and its puppet list is not rebuilt here.
	 */
	private void showLaserTool() {
		if ( laserTool == null ) {
			laserTool = new LaserToolView(context, this.slide, this.slide.getPuppetsOfType(LaserPointerPuppet.class), slide.getSlideLayout().getWidth(), slide.getSlideLayout().getHeight());
			// the laser tool is added to the project view
			projectView.addView(laserTool);
			laserTool.updatePuppetList();
		}
		else {
			laserTool.bringToFront();
		}
	}
	
	@Override
	public final void refreshLaserTool() {
		// Acts only while the laser tool is current, recreating the view if it was hidden and
		// keeping it on top.
		if ( currentTool == ToolType.LaserTool ) {
			slide.setInterceptTouches( false );
			if ( laserTool == null ) {
				this.showLaserTool();
			}
			laserTool.bringToFront();
		}
	}
	
	/**
	 * Same as the LaserTool case of switchTool, acting only while the laser is current.
	 */
	private void resetLaserTool() {
		if ( currentTool == ToolType.LaserTool ) {
			if ( !this.slide.isPlaying() ) {
				this.slide.setInterceptTouches( true );
			}
			this.hideLaserTool();
			currentTool = ToolType.HandTool;
		}
	}
	
	private void hideLaserTool() {
		if ( laserTool != null ) {
			projectView.removeView(laserTool);
			laserTool = null;
		}
	}
	
	@Override
	public final TextStyleProvider startTextTool() {
		// Returns the existing view when the text tool is already active; during playback with no
		// earlier view the result is null. A new view takes its font color from the settings.
		if ( this.currentTool != ToolType.TextTool && ! slide.isPlaying() ) {
			this.switchTool(true);
			slide.setInterceptTouches( false );
			currentTool = ToolType.TextTool;
			textTool = new TextToolView(context, slide, slide.getPuppets());
			final TextToolView newTextTool = textTool;
			AppSettings.getInstance(this.context);
			newTextTool.setFontColor(AppSettings.getTextToolFontColor());
			slide.getSlideLayout().addView(textTool);
		}
		return textTool;
	}

	private void removeShapeView() {
		this.slide.getSlideLayout().removeView(shapeTool);
		shapeTool = null;
	}

	/**
	 * When in text edit mode, and we switch a tool, 
	 * finish the editing and remove the text tool view
	 */
	@Override
	public final void stopTextTool() {
		// Editing is stopped and finished before the view is removed, and focus is cleared from
		// the slide layout first.
		if ( currentTool == ToolType.TextTool ) {
			if ( textTool != null ) {
				textTool.stopEditing();
				textTool.finishEditing();
			}
				
			slide.setInterceptTouches( true );
			
			if ( textTool != null ) {
				slide.getSlideLayout().clearFocus();
				slide.getSlideLayout().removeView(textTool);
				textTool = null;
			}
			
			currentTool = ToolType.HandTool;
		}
	}

	/**
	 * The listener is told the shape tool is off even when another tool is current.
	 */
	private void stopShapeTool() {
		if ( currentTool == ToolType.ShapeTool ) {
			slide.setInterceptTouches( true );
			
			if ( shapeTool != null ) {
				slide.getSlideLayout().removeView(shapeTool);
				shapeTool = null;
			}
			
			currentTool = ToolType.HandTool;
		}
		projectListener.setShapeToolActive(false);
	}
	
	@Override
	public final void enableZoomTool() {
		// The zoom layout gets the slide's puppets and projectView and is placed over projectView;
		// an existing one is reused.
		if ( currentTool != ToolType.ZoomTool && ! slide.isPlaying() ) {
			this.switchTool(true);
			this.slide.setInterceptTouches( false );
			currentTool = ToolType.ZoomTool;
			if ( zoomTool == null ) {
				zoomTool = new TouchTransformLayout(context, slide.getPuppets(), projectView);
				projectView.addView(zoomTool);
			}
		}
	}
	
	private void stopZoomTool() {
		if ( currentTool == ToolType.ZoomTool ) {
			this.slide.setInterceptTouches( true );
			
			if ( zoomTool != null ) {
				projectView.removeView(zoomTool);
				zoomTool = null;
			}
			
			currentTool = ToolType.HandTool;
		}
	}
	
	@Override
	public final void enableTouchTool() {
		// Stops the slide and creates the swipe handler once; currentTool is not changed and no
		// view is added.
		if ( !slide.isPlaying() ) {
			this.slide.stop();
			
			if ( touchTool == null ) {
				touchTool = new PuppetSwipeHandler(context, slide.getPuppets(), projectView);
			}
		}
	}
	
	@Override
	public final void disableTouchTool() {
		if ( touchTool != null ) {
			touchTool.release();
			touchTool = null;
		}
	}
	
	@Override
	public final void dispatchTouchEvent(final MotionEvent event) {
		// Null events, or events while no handler exists, are ignored.
		if ( touchTool != null && event != null ) {
			touchTool.onTouchEvent(event);
		}
	}
	
	/**
	 * Called by the selection view: the delete tool is torn down, tool buttons refreshed and the
	 * slide marked modified; puppets-changed is announced only when something was marked for
	 * deletion.
	 */
	@Override
	public final void onSelectionChanged(boolean mMarkedForDeletion) {
		this.resetDeleteTool();
		projectListener.refreshToolButtons();
		this.slide.setModified(true);
		if ( mMarkedForDeletion ) {
			projectListener.notifyPuppetsChanged();
		}
	}
	
	@Override
	public final View getProjectView() {
		return projectView;
	}
	
	/** The view that holds the slide's view (the project view). */
	@Override
	public final ViewGroup getSlideContainer() {
		return projectView;
	}

	/** The current slide's own view. */
	@Override
	public final ViewGroup getSlideView() {
		return this.slide != null ? this.slide.getSlideLayout() : null;
	}
		
	private void setProjectView(ViewGroup root) {
		projectView = root;
	}
		
	/**
	 * Lets the current slide run a tool refresh task
	 */
	@Override
	public final void loadSlideWithCallback( boolean wantHairyRunnable ) {
		// The flag is passed through unchanged to the slide, which runs the tool refresh task.
		ToolRefreshRunnable r = new ToolRefreshRunnable(this);
		slide.confirmAndRun(r, wantHairyRunnable);
	}
	
	@Override
	public final void loadCurrentSlide() {
		this.loadSlideWithCallback(false);
	}
	
	/**
	 * Stores the recorded length of the current slide in its thumbnail data and info slide
	 */
	@Override
	public final void saveCurrentSlideThumbnail() {
		// The drawing is captured first, then the slide length is copied into the thumbnail of the
		// current index and into the current InfoSlide; the InfoSlide length is what
		// computeTotalRecordingLength, getSlideStartTime and the empty-slide skipping read.
		slide.captureDrawing();
		
		final ThumbnailData currentSlideData = new ThumbnailProvider().getThumbnail(this.getCurrentSlideIndex().intValue());
		final long currentSoundPlayerLength = slide.getLength();
		if ( currentSlideData != null ) {
			currentSlideData.recordLength = currentSoundPlayerLength;
		}
		final InfoSlide infoSlide = this.currentInfoSlide;
		if ( infoSlide != null ) {
			infoSlide.setRecordingLength( currentSoundPlayerLength );
		}
	}
	
	public final void finishSlide() {
		slide.removeDeletedPuppetsFlag();
	}

	/**
	 * Ends the take being recorded on the current slide and stores its length.
	 */
	public final void refreshViews() {
		// Only a recording slide is paused and has its length stored; otherwise nothing happens.
		if ( this.slide.isRecording() ) {
			this.slide.pauseAtFrameRecording();
			this.saveCurrentSlideThumbnail();
		}
	}

	/**
	 * Golden play: the playback under the full-slide overlay; a touch on the overlay stops it.
	 */
	public final void startGoldenPlayback() {
		// The flag is set before playback starts so onPlayViewTouched already routes touches to
		// stopPlayback.
		this.goldenPlayback = true;
		this.startPlayback();
	}

	@Override
	public final void onPlayViewTouched() {
		// Before the golden play button is pressed a touch only puts the overlay away.
		if ( this.goldenPlayback ) {
			this.stopPlayback();
		} else {
			this.projectListener.onGoldenPlayStopped();
		}
	}
	
	/**
	 * Starts the playback of the current slide, or of the next non-empty slide
	 * when the current one has no recording
	 */
	@Override
	public final void startPlayback() {
		// Three paths: a slide with a recording locks the controls, shows the laser view and
		// plays. An empty slide with compression 0 searches from slide 0 for the first recorded
		// slide; e.g. lengths 0, 0, 500 move to slide 2. If none has a recording, the listener
		// gets onPlaybackStopped and isRunning stays false. With compression above 0, playback
		// starts and ProjectZoomRunnable is posted with that time.
		if ( this.slide.getLength() > 0 ) {
			if ( this.projectListener != null ) {
				this.projectListener.lockControls();
			}

			this.showLaserTool();
			this.slide.cancelRecording( false );
			
			this.isRunning = true;
		} else {
			AppSettings.getInstance(this.context);
			final int timeToSkip = AppSettings.getEmptySlideCompressionTime();
			if ( timeToSkip == 0 ) {			
				final boolean result = this.moveToNonEmptySlide( 0 );
				if ( result ) {
					// The activity service serves only as a guard here; the lock itself goes to
					// projectListener.
					final ProjectView projView = CoreServices.getInstance().getActivityService();
					if ( projView != null ) {
						this.projectListener.lockControls();
					}
					
					this.slide.setLength(0);
					
					this.postPlaybackRunnable();
					
					this.isRunning = true;
				} else {
					this.projectListener.onPlaybackStopped();
				}
			} else {
				this.isRunning = true;
				if ( this.projectListener != null ) {
					this.projectListener.lockControls();
				}
				this.projectView.post(new ProjectZoomRunnable(this, timeToSkip));
			}
		}		
	}
	
	/**
	 * The runnable is kept so stopPlayback can remove it from projectView's queue.
	 */
	private void postPlaybackRunnable() {
		this.pendingRunnable = new ProjectUnlockRunnable(this);
		this.projectView.post(this.pendingRunnable);
	}
	
	@Override
	public final void pausePlayback() {
		// Controls are locked unless the laser tool is active.
		if ( this.currentTool != ToolType.LaserTool ) {
			this.projectListener.lockControls();
		}

		this.showLaserTool();
		this.slide.cancelRecording( false );
		this.refreshLaserTool();
	}
	
	@Override
	public final void stopPlayback() {
		// While running: the laser view goes, the pending unlock is cancelled, the golden flag is
		// cleared with its notification, a slide with a recording is paused, an empty one has its
		// animations reset and touches and drawing restored, then onPlaybackStopped is sent. When
		// not running only onStopPressed is sent.
		if ( this.isRunning ) {
			this.hideLaserTool();
			
			if ( this.pendingRunnable != null ) {
				this.projectView.removeCallbacks(this.pendingRunnable);
				this.pendingRunnable = null;
			}
			this.isRunning = false;
			if ( this.goldenPlayback ) {
				this.goldenPlayback = false;
				this.projectListener.onGoldenPlayFinished();
			}
			
			if ( this.slide.getLength() != 0 ) {
				this.stopSlideRecording();
			} else {				
				final Slide current = this.slide;
				current.getAnimationManager().reset();
				current.setInterceptTouches(true);
				current.setDrawingEnabled(DrawingMode.eDrawingMode_Drawing);
			}
			if ( this.projectListener != null ) {
				this.projectListener.onPlaybackStopped();
			}
		} else if ( this.projectListener != null ) {
			this.projectListener.onStopPressed();
		}
	}
	
	@Override
	public final void clearSlide() {
		this.hideLaserTool();
		
		if ( !this.isRunning ) {
			this.projectListener.onPlaybackFinished();
			this.refreshLaserTool();
			// refreshLaserTool brings the laser view back only when the laser tool is the current
			// tool.
			if ( this.slide.getLength() == this.slide.getCurrentFrame() ) {			
				this.slide.playAtTime( this.slide.getCurrentFrame() );
			}
		} else {				
			int currentSlideIndex = this.getCurrentSlideIndex();
			
			AppSettings.getInstance(this.context);
			final int timeToSkip = AppSettings.getEmptySlideCompressionTime();
			if ( timeToSkip == 0 ) {			
				currentSlideIndex++;
				
				final boolean result = this.moveToNonEmptySlide( currentSlideIndex );
				if ( result ) {	
					this.showLaserTool();
					this.slide.setLength(0);
					
					this.postPlaybackRunnable();
				} else {
					this.stopPlayback();
					if ( this.slide.getLength() == this.slide.getCurrentFrame() ) {			
						this.slide.playAtTime( this.slide.getCurrentFrame() );
					}					
				}
			} else {
				if ( currentSlideIndex + 1 < this.getSlideCount().intValue() ) {
				
					// The old slide is destroyed and taken out of projectView before moveToSlide
					// loads and shows the next one.
					this.detachSlideView();
					currentSlideIndex++;
					this.moveToSlide(currentSlideIndex);						
									
					// Puppets are restored (true) only for a slide without a recording.
					if ( this.slide.getLength() == 0 ) {
						ProjectOpener.getInstance().loadPuppets(slide, true);
					} else {
						ProjectOpener.getInstance().loadPuppets(slide, false);
					}
						
					this.showLaserTool();
		
			        if ( this.slide.getLength() == 0 ) {
			        	// An empty slide is shown for the compression time, converted to frames by
			        	// TimeFormat.toFrameCount, by seeking to that frame.
			        	this.slide.seekToFrame((long) TimeFormat.toFrameCount((float)timeToSkip));
			        } else {
						this.slide.setLength(0);				
						this.postSlideLayoutUpdate();
					}
				} else {
					this.stopPlayback();
					if ( this.slide.getLength() == this.slide.getCurrentFrame() ) {			
						this.slide.playAtTime( this.slide.getCurrentFrame() );
					}
				}
			}
		}
	}
	
	@Override
	public final void stopSlideRecording() {
		// After pausing, the laser view is removed and then refreshLaserTool recreates it only
		// when the laser tool is current.
		this.slide.pause( false );

		this.hideLaserTool();
		this.refreshLaserTool();
	}
		
	@Override
	public final void postSlideLayoutUpdate() {
		// Both post methods queue their runnable on projectView, so they need the view to exist.
		final ProjectPauseRunnable r = new ProjectPauseRunnable(this);
		this.projectView.post(r);
	}
	
	@Override
	public final void postSlideRefresh() {
		final ProjectSlideLoadRunnable r = new ProjectSlideLoadRunnable(this);
		this.projectView.post(r);
	}	
	
	@Override
	public final void setSlideTime( long time ) {
		slide.playAtTime(time);
	}
	
	@Override
	public final long getSlideRecordedLength() {
		return this.slide.getLength();
	}
	
	/**
	 * Returns the current playback position of the slide, not its recorded length.
	 */
	@Override
	public final long getSlideDuration() {		
		return this.slide.getCurrentFrame();
	}
	
	/** The project's length: the sum of the slides' recordings. */
	@Override
	public final long getDuration() {
		return computeTotalRecordingLength();
	}

	/** Where slide index starts in the project's timeline. */
	@Override
	public final long getSlideStartTime(int index) {
		// Sums the lengths of the slides before index; an index past the end sums them all.
		// Example: lengths 100, 250, 50 give 350 for index 2 and 0 for index 0.
		long start = 0;
		for ( int i = 0; i < index && i < this.infoSlides.size(); i++ ) {
			start += this.infoSlides.get(i).getRecordingLength();
		}
		return start;
	}

	/** The current slide's playback position, in frames. */
	@Override
	public final long getCurrentFrame() {
		return this.slide != null ? this.slide.getCurrentFrame() : 0;
	}

	@Override
	public final long getCurrentTime() {
		return getCurrentFrame();
	}

	@Override
	public final ToolType getToolType() {
		return getCurrentTool();
	}

	@Override
	public final void setToolType(ToolType tool) {
		selectTool(tool);
	}

	/** The folder of the open project, in the store of the current format. */
	@Override
	public final String getProjectPath() {
		// Two storage classes share the simple name ProjectStorage; explain mode asks the one in
		// the loader package for the directory, which may be null.
		final File dir = ExplainFiles.isExplainMode()
				? com.obvotix.core.project.loader.ProjectStorage.getCurrentProjectDirectory()
				: ProjectStorage.getCurrentProjectDir();
		return dir != null ? dir.getAbsolutePath() : null;
	}

	@Override
	public final long computeTotalRecordingLength() {
		// Also stores the sum in the serialized total; a missing slide list gives 0.
		long retval = 0;
		if ( this.infoSlides != null ) {
			for ( InfoSlide s : this.infoSlides ) {
				retval += s.getRecordingLength();
			}
		}
		this.totalRecordingLength = retval;
		
		return this.totalRecordingLength;
	}
	
	/**
	 * Sets the new color for the current active tool
	 */
	@Override
	public final void setToolColor(int selectedColor) {
		// For drawing, the color goes to the editable puppet in explain mode or to the slide's
		// drawing tool otherwise, and is saved as the drawing color; for text it is applied and
		// saved only when a text view exists. Other tools ignore the call.
		switch ( this.currentTool ) {
			case DrawingTool:
				if ( ExplainFiles.isExplainMode() ) {
					DrawingPuppetHost puppet = this.slide.findFirstEditablePuppet();
					if ( puppet != null ) {
						puppet.setColor(selectedColor);
					}
				}
				else {
					DrawingToolHost tool = this.slide.getDrawingTool();
					if ( tool != null ) {
						tool.setColor(selectedColor);
					}
				}
				AppSettings.getInstance(this.context);
				AppSettings.setDrawingToolColor(selectedColor);
				break;
			case TextTool:
				if ( textTool != null ) {
					textTool.setFontColor(selectedColor);
					AppSettings.getInstance(this.context);
					AppSettings.setTextToolFontColor(selectedColor);
				}
				break;
			default:
				break;
		}		
	}

	@Override
	public final TemplateType getTemplateType() {
		return this.templateType;
	}
	
	@Override
	public final void setTemplateType( TemplateType templateType ) {
		// The background is written through the project handler into the project template only,
		// using the type's color resource.
		this.templateType = templateType;
		getMcieProjectAdapter().setTemplateBackground(
			this.template, new MCColor(this.getTemplateBackgroundColor(templateType)) );
	}
	
	@Override
	public final int getTemplateColor() {
		return templateColor;
	}

	@Override
	public final void setTemplateColor( int templateColor ) {
		this.templateColor = templateColor;
	}

	@Override
	public final void setSlideDuration(long duration) {
		this.slide.setLength(duration);
	}	
	
	/**
	 * Same flag as isPlaying.
	 */
	private boolean isPlayingInternal() {
		return this.isRunning;
	}
	
	/**
	 * This needs to handle 
	 * the phone and tablet cases separately.
	 */
	@Override
	public final void showInspectorTool() {
		
		// Can't change during playback
		if ( this.currentTool != ToolType.InspectorTool && !slide.isPlaying() ) {			

			this.switchTool(true);
			
			this.slide.setInterceptTouches( false );
			this.inspectorView = new InspectorOverlayView(this.context, slide.getPuppets(), slide.getSlideLayout().getWidth(),
					slide.getSlideLayout().getHeight());

			final RelativeLayout rootLayout = (RelativeLayout) CoreServices.getInstance().findView(
					R.id.slide_root_layout);
			// Get the index of the slide
			final int slideIndex = rootLayout.indexOfChild(rootLayout.findViewById(R.id.slide_presentation_layout));
			
			if(DeviceUtils.isTablet()) {
				
				// on tablets the inspector is placed right above the slide and fades in
				if(slideIndex >= 0) {
					RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(slide.getSlideLayout().getWidth(), slide.getSlideLayout().getHeight());
					rootLayout.addView(this.inspectorView, slideIndex + 1, rlp);
					this.currentTool = ToolType.InspectorTool;
					
					ObjectAnimator anim = ObjectAnimator.ofFloat(inspectorView, View.ALPHA, 0.0f, 1.0f);
					anim.setInterpolator(new AccelerateDecelerateInterpolator());
					anim.setDuration(150);
					anim.start();

				}
			} else {
				
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(rootLayout.getWidth(), rootLayout.getHeight());
				rootLayout.addView(this.inspectorView, rlp);
			
				// Slide the inspector in.
				final View inspectorRootViewlet = inspectorView.findViewById(R.id.inspector_root_layout);
				ObjectAnimator objectAnimator;
				if(DeviceUtils.isPortrait()) {
					objectAnimator = ObjectAnimator.ofFloat(inspectorRootViewlet, View.TRANSLATION_Y, -rootLayout.getHeight(), 0.0f);
					objectAnimator.setDuration(500);
				} else {
					objectAnimator = ObjectAnimator.ofFloat(inspectorRootViewlet, View.TRANSLATION_X, -rootLayout.getWidth(), 0.0f);
					objectAnimator.setDuration(500);
				}
				objectAnimator.start();
			
				this.currentTool = ToolType.InspectorTool;
			
			}
		}
	}
	
	@Override
	public final void hideInspectorTool() {
		this.animateInspectorOut(true);
	}

	/**
	 * currentTool returns to HandTool and the slide layout intercepts touches right away, even
	 * while the phone slide-out is still running; the cast requires the slide layout to be a
	 * PuppetTouchView.
	 */
	private void animateInspectorOut ( boolean animate ) {
		if ( this.currentTool == ToolType.InspectorTool ) {
			// On tablets, or when no animation is wanted, the view is removed at once. On phones
			// ProjectInspectorRemoveRunnable is queued to run after the 250 ms slide-out.
			if(DeviceUtils.isTablet() || !animate) {
				removeInspectorView();		
			} else {
				// the view is removed once the animation completes
				final View inspectorRootViewlet = inspectorView.findViewById(R.id.inspector_root_layout);
				ObjectAnimator objectAnimator;
				if(DeviceUtils.isPortrait()) {
					objectAnimator = ObjectAnimator.ofFloat(inspectorRootViewlet, View.TRANSLATION_Y, 0.0f, -inspectorRootViewlet.getHeight());
					objectAnimator.setDuration(250);
				} else {
					objectAnimator = ObjectAnimator.ofFloat(inspectorRootViewlet, View.TRANSLATION_X, 0.0f, -inspectorRootViewlet.getWidth());
					objectAnimator.setDuration(250);
				}
				AnimationQueue q = new AnimationQueue();
				q.enqueue(objectAnimator, new ProjectInspectorRemoveRunnable(this));
				q.runNext();
			}
		
			this.currentTool = ToolType.HandTool;
			// Ensure that background interception is set to true.
			((PuppetTouchView) slide.getSlideLayout()).setInterceptAllTouchEvents(true);
		}
	}
	
	/**
	 * Runs the same 250 ms slide-out and removal as animateInspectorOut but without checking or
	 * changing the current tool.
	 */
	private void animateInspectorHide() {
		// hide animation, assumes inspectorView is set.
		
		final View inspectorRootViewlet = inspectorView.findViewById(R.id.inspector_root_layout);
		ObjectAnimator objectAnimator;
		if(DeviceUtils.isPortrait()) {
			objectAnimator = ObjectAnimator.ofFloat(inspectorRootViewlet, View.TRANSLATION_Y, 0.0f, -inspectorRootViewlet.getHeight());
			objectAnimator.setDuration(250);
		} else {
			objectAnimator = ObjectAnimator.ofFloat(inspectorRootViewlet, View.TRANSLATION_X, 0.0f, -inspectorRootViewlet.getWidth());
			objectAnimator.setDuration(250);
		}
		
		AnimationQueue q = new AnimationQueue();

		q.enqueue(objectAnimator, new ProjectInspectorRemoveRunnable(this));
		q.runNext();
	}
	
	@Override
	public final void seekTo(final long progress) {
		if ( this.projectListener != null ) {
			this.projectListener.seekTo(progress);
		}
	}
	
	@Override
	public final boolean isPlaying() {
		// True from startPlayback until the playback is stopped or ends.
		return this.isRunning;
	}
	
	// Checks the name against the first slide; a project without slides matches any name
	@Override
	public final boolean hasName( String useableNodeName ) {
		boolean retval = false;
		if ( this.getSlideCount().intValue() > 0 ) {
			InfoSlide slide = infoSlides.get(Project.FIRST_INDEX);
			if ( slide.getUuid().equals(useableNodeName) ) {
				retval = true;
			}
		} else if ( this.getSlideCount().intValue() == 0 ) {
			retval = true;
		}
		
		return retval;
	}

	/**
	 * Writes the modified flag, the same one setModified and setDirty write.
	 */
	@Override
	public final void setVisible(boolean visible) {
		this.isModified = visible;
	}

	@Override
	public final void setLocked(boolean locked) {
		this.projectListener.setLocked(locked);
	}

	/**
	 * Only locks the controls; it does not start playback.
	 */
	@Override
	public final void play() {
		this.projectListener.lockControls();
	}

	@Override
	public final ToolType getTimeline() {
		return this.currentTool;
	}
	
	/**
	 * Only announces to the listener that the puppets changed.
	 */
	@Override
	public final void stop() {
		this.projectListener.notifyPuppetsChanged();
	}

	@Override
	public final String getTitle() {
		// Returns the version number; getDescription returns the project name.
		return versionNumber;
	}

	@Override
	public final String getDescription() {
		return this.projectName;
	}

	@Override
	public final void addAnimation(Asset animation) {
		// Unlike addAsset, the asset itself is not checked for null before it reaches the store.
		if ( this.projectStore != null ) {
			this.projectStore.addAsset(animation);
		}
	}
	
	@Override
	public final void removeAnimation(Asset animation) {
		this.removeSlideObserver(animation);
	}
	
	@Override
	public final void removeSlideObserver(Asset observer) {
		if ( this.projectStore != null ) {
			this.projectStore.removeAsset(observer);
		}
	}

	@Override
	public final boolean hasNextSlide() {
		// Uses indexOf of the current record; with 3 slides at index 2 there is no next but a
		// previous one. When the current record is not in the list, indexOf gives -1, so a
		// non-empty list reports a next slide and no previous one.
		boolean retval = false;
		if ( this.infoSlides != null ) {
			int total = infoSlides.size();
			int position = infoSlides.indexOf(this.currentInfoSlide);
			retval = (position+1) < total;
		}
		return retval;
	}
	
	@Override
	public final boolean hasPreviousSlide() {
		boolean retval = false;
		if ( this.infoSlides != null ) {
			int position = infoSlides.indexOf(this.currentInfoSlide);
			retval = (position-1) >= Project.FIRST_INDEX;
		}
		return retval;
	}
	
	@Override
	public final Slide getSlide(int index) {
		return ProjectOpener.getInstance().getSlide(index);
	}
	
	@Override
	public final Slide getSlideAt(int index) {
		return ProjectOpener.getInstance().getSlideAt(index);
	}
	
	@Override
	public final int deleteSlide(int slideIndex) {
		int retval = 0;
		if ( this.projectView != null ) {
			
			if ( this.infoSlides != null && slideIndex >= 0 && slideIndex < this.infoSlides.size() ) {
				if ( slideIndex > 0 ) {
					retval = slideIndex - 1;
				}
				
				new ThumbnailProvider().setSelectedIndex(slideIndex);
				
				final InfoSlide currentSlide = this.infoSlides.get(slideIndex);
				final String slideName = currentSlide.getUuid();
				
				File slideFolder = null ;

				if (ExplainFiles.isExplainMode()) {
					slideFolder = com.obvotix.core.project.loader.ProjectStorage.getSceneFile( slideName );
				}
				else {
					slideFolder = ProjectStorage.getSlideDir( slideName );
				}
				
				if (slideFolder != null && slideFolder.exists())
				{
					FileUtils.deleteRecursively(slideFolder);
				}
				this.infoSlides.remove(slideIndex);
				// Marks the currently loaded slide modified, so a slide must be loaded; the
				// current record is not changed here.
				slide.setModified(true);
			}
		}
		
		return retval;
	}
	
	/**
	 * Removes the given InfoSlide
	 */
	@Override
	public final void removeInfoSlide(InfoSlide infoSlide) {
		// indexOf gives -1 for an unknown record, which passes the size check, so the remove is
		// then a no-op but lastInfoSlideIndex is still reset.
		int slideIndex = this.infoSlides.indexOf(infoSlide);
		if ( slideIndex < this.infoSlides.size() ) {
			this.infoSlides.remove(infoSlide);
			this.lastInfoSlideIndex = UNSET_INDEX;
		}		
	}
	
	@Override
	public final void selectSlide ( int slideIndex ) {
		// When the slide cannot be loaded the current one is reloaded, a failure message is posted
		// to projectView and the current index is kept.
		int currentSlideIndex = this.getCurrentSlideIndex();
		// getSlide lays the slide out in the project view, as the slide's view must be shown.
		Slide newPuppetManager = ProjectOpener.getInstance().getSlide(slideIndex);
		// the slide could not be loaded, stay on the current one
		if ( newPuppetManager == null ) {
			newPuppetManager = ProjectOpener.getInstance().getSlide(currentSlideIndex);
			if ( this.projectView != null ) {
				this.projectView.post(new SlideChangeFailureToast(this));
			}
			slideIndex = currentSlideIndex;
		}
		this.setPuppetManager( newPuppetManager );
		
		this.currentInfoSlide = this.infoSlides.get(slideIndex);
	}
	
	@Override
	public final void selectSlideAndRun( int slideIndex, Runnable algorithm ) {
		// Does nothing, and does not run the algorithm, when the index is already current;
		// otherwise all undo history is cleared and the algorithm posted to projectView.
		if ( slideIndex != this.getCurrentSlideIndex().intValue() ) {
			// Runs on a worker thread: the slide is loaded without building its views.
			this.setPuppetManager( ProjectOpener.getInstance().getSlideAt( slideIndex ) );
			this.setCurrentSlideIndex( slideIndex );
			UndoManager.getInstance().clearAll();
			
			if ( algorithm != null ) {
				this.projectView.post(algorithm);
			}
		}
	}	

	@Override
	public final void moveToSlide(int proposedSlideIndex) {
		// Like selectSlide, falls back to the current slide when loading fails, but shows the
		// failure Toast at once.
		int currentSlideIndex = this.getCurrentSlideIndex();
		Slide newPuppetManager = ProjectOpener.getInstance().getSlide(proposedSlideIndex);
		// the slide could not be loaded, stay on the current one
		if ( newPuppetManager == null ) {
			newPuppetManager = ProjectOpener.getInstance().getSlide(currentSlideIndex);
			// Toast is shown directly, so this must run on a thread with a Looper, normally the UI
			// thread. selectSlide posts its failure message to projectView instead.
			Toast.makeText(this.context, this.context.getResources().getString(R.string.slide_change_failure_message), Toast.LENGTH_LONG).show();
			proposedSlideIndex = currentSlideIndex;
		}
		
		this.setPuppetManager( newPuppetManager );

		this.currentInfoSlide = infoSlides.get(proposedSlideIndex);
		// Also refreshes the selector text and playback state; selectSlide does neither.
		this.slide.setSlideColor(this.slide.getSlideColor());

		updateSlideSelectorText();
		this.projectListener.updatePlaybackState(this.slide.getAnimationManager().isPaused());
	}
	
	@Override
	public final void setPuppetManager(PuppetManager newCurrentSlide) {
		// Null and the already current slide are ignored; anything else must be a Slide or the
		// cast throws.
		if ( newCurrentSlide != null && (this.slide != newCurrentSlide) ) {
            this.slide = (Slide)newCurrentSlide;
		}
	}
	
	@Override
	public final InfoSlide getLastInfoSlide() {
		// Null while the list is missing or empty.
		InfoSlide retval = null;
		if ( this.infoSlides != null && this.infoSlides.size() > 0 ) {
			retval = this.infoSlides.get(this.infoSlides.size()-1);
		}		
		return retval;
	}
	
	@Override
	public final void updateSlideSelectorText() {
		// Builds word_slide, the one-based current number, word_of and the total; e.g. index 1 of
		// 5 slides gives 2 then 5, while a Chinese locale puts 5 before 2.
		TextView slideSelectorBtn = (TextView)CoreServices.getInstance().findView(R.id.slide_selector_button);
		if ( slideSelectorBtn != null ) {
			String text = this.context.getResources().getString(R.string.word_slide) + " ";
			Integer totalNumberOfSlides = this.getSlideCount();
			Integer currentSlideIndex = this.getCurrentSlideIndex()+1;
			if ( this.context.getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINESE.getLanguage()) ) {
				text = text + totalNumberOfSlides.toString() + " " + this.context.getResources().getString(R.string.word_of) + " " + currentSlideIndex.toString();
			}
			else {
				text = text + currentSlideIndex.toString() + " " + this.context.getResources().getString(R.string.word_of) + " " + totalNumberOfSlides.toString();
			}
			slideSelectorBtn.setText(text);
		}		
	}
	
	/**
	 * Moves the slide at position newIndex to position oldIndex.
	 * @param oldIndex The destination index of the slide.
	 * @param newIndex The index of the slide to be moved.
	 */
	@Override
	public final void moveSlide( int oldIndex, int newIndex ) {
		// Only upper bounds are checked. Example: A, B, C, D with moveSlide(0, 2) removes C and
		// inserts it at 0, giving C, A, B, D. The listener and the slide refresh run even when the
		// indices are rejected.
		int totalNumberOfSlides = this.infoSlides.size();
		if ( oldIndex < totalNumberOfSlides && (newIndex < totalNumberOfSlides) ) {
			InfoSlide selectedSlide = getInfoSlideAt(newIndex);
			this.infoSlides.remove(selectedSlide);
			this.infoSlides.add(oldIndex, selectedSlide);
		}
		this.projectListener.onSlidesReordered();
		
		this.refreshSlide();
	}
	
	private boolean isSlideReady() {
		return this.slide.isModified();
	}
	
	@Override
	public final Integer getSlideCount() {
		// A missing list counts as 0 slides.
		return this.infoSlides != null ? this.infoSlides.size() : 0;
	}
	
	@Override
	public final ArrayList<InfoSlide> getInfoSlides() {
		return this.infoSlides;
	}

	@Override
	public final InfoSlide getInfoSlideAt(int position) {		
		// Among negative positions only -1 is screened and gives null; positions at or past the
		// end also give null.
		return position < infoSlides.size() && position != UNSET_INDEX ? infoSlides.get(position) : null;
	}
	
	@Override
	public final int indexOfSlideName ( String slideName ) {
		// Returns the first slide whose UUID equals the name, or -1.
		int retval = UNSET_INDEX;
		int i = 0;
		for ( InfoSlide slide : this.infoSlides ) {
			if ( slide.getUuid().equals(slideName) ) {
				retval = i;
				break;
			}
			i++;
		}
		
		return retval;
	}
	
	// returns the number of slides when the slide is not in the list
	@Override
	public final int indexOfInfoSlide ( InfoSlide slideObj ) {
		// Compares by identity, not equals, so an equal but distinct record is not found.
		final Iterator<InfoSlide> it = this.infoSlides.iterator();
		int i = 0;
		while ( it.hasNext() && it.next() != slideObj ) {
			i++;
		}
		
		return i;
	}
	
	@Override
	public final Integer getCurrentSlideIndex() {
		// -1 when the current record is null or not in the list, 0 when the list itself is
		// missing.
		return this.infoSlides != null ? this.infoSlides.indexOf(this.currentInfoSlide) : 0;
	}

	@Override
	public final void selectTool(ToolType type) {
		// HandTool and any other unlisted type do nothing; each called method applies its own
		// checks, so selecting the current tool again usually changes nothing.
		switch ( type ) {
		case ErasingTool:
			this.enableErasingTool();
			break;
			
		case DeleteTool:
			this.enableDeleteTool();
			break;
			
		case DrawingTool:
			this.enableDrawingTool();
			break;
			
		case LaserTool:
			this.enableLaserTool();
			break;
			
		case TextTool:
			this.startTextTool();
			break;
			
		case ZoomTool:
			this.enableZoomTool();
			break;
			
		case ShapeTool:
			this.showShapeTool();
			break;
			
		case InspectorTool:
			this.showInspectorTool();
			break;
			
		default:
			break;
		}		
	}
	
	@Override
	public final int getTemplateBackgroundColor( TemplateType templateType ) {
		// Reads the template's color resource through context; an unlisted type gives -1.
		int retval = -1;
		switch ( templateType ) {
		case eTemplateType1:
			retval = this.context.getResources().getColor(R.color.template_1_background);
			break;
		case eTemplateType2:
			retval = this.context.getResources().getColor(R.color.template_2_background);
			break;
		case eTemplateType3:
			retval = this.context.getResources().getColor(R.color.template_3_background);
			break;
		case eTemplateType4:
			retval = this.context.getResources().getColor(R.color.template_4_background);
			break;
		default:
			break;
		}
		return retval;
	}
	
	// Writes the length of the current slide to a text file named after the project
	@Override
	public final void writeSlideLength() {
		// Writes the current slide's length as text to the projects data folder under the project
		// name with a .txt suffix; a zero length writes nothing.
		if ( this.slide.getLength() != 0 ) {
			final String lengthFileName = ProjectStorage.getProjectsDataDir() + File.separator + this.projectName + ".txt";
			if ( this.slide.getLength() != 0 ) {
				FileUtils.writeText(String.valueOf(this.slide.getLength()), lengthFileName);
			}
		}
	}
	
	/**
	 * Returns the importer's result for the given file unchanged, creating the importer first if
	 * needed.
	 */
	@Override
	public final int initPdfImport(final String pdfFilePath) {
		if ( this.pdfImporter == null ) {
			this.pdfImporter = new PDFImportManager(this.context);
		}
		return pdfImporter.initImport(pdfFilePath);
	}
	
	@Override
	public final void startPdfImport() {
		if ( this.pdfImporter != null ) {
			this.pdfImporter.startImport();
		}
	}
	
	/**
	 * Requires an earlier initPdfImport, since the importer is used without a null check.
	 */
	@Override
	public final void cancelPdfImport() {
		this.pdfImporter.cancelImport();
	}
	
	// entry point for the GUI
	@Override
	public final void saveProjectAs(final String selectedUUID) {		
		if ( this.sceneLoader == null ) {
			this.sceneLoader = new VideoRecorder(this.context, this);
		}
		
		if ( this.sceneLoader != null ) {				
			if ( this.slide.isPlaying() ) {
				this.stopSlideRecording();
			} else if ( this.slide.isRecording() ) {
				this.saveCurrentSlideThumbnail();
				this.projectListener.onRecordingStopped();
			}
			
			this.projectListener.lockControls();
						
			this.savedSlideIndex = this.getCurrentSlideIndex();
			this.lastSlideLength = this.slide.getCurrentFrame();
			
			final ProjectInitRunnable r = new ProjectInitRunnable(this, 
					new ProjectLoadHandler(this, selectedUUID));
			final Thread runner = new Thread(r);
			runner.start();
			
			if ( DeviceUtils.isTablet() ) {
				this.projectListener.showProgress(true);
			}
		}
		// The empty-slide count is taken on the calling thread after the worker thread has been
		// started.
		this.emptySlideCount = this.countEmptySlides();
	}
	
	@Override
	public final int getEmptySlideCount() {
		return this.emptySlideCount;
	}
	
	private int countEmptySlides() {
		int retval = 0;
		if ( this.infoSlides != null ) {
			for ( InfoSlide s : this.infoSlides ) {
				if ( s.getRecordingLength() == 0 ) {
					retval++;
				}
			}
		}		
		return retval;
	}
	
	/**
	 * Same steps as saveProjectAs, without counting the empty slides.
	 */
	private void saveProject(final String selectedUUID) {		
		if ( this.sceneLoader == null ) {
			this.sceneLoader = new VideoRecorder(this.context, this);
		}
		
		if ( this.sceneLoader != null ) {				
			if ( this.slide.isPlaying() ) {
				this.stopSlideRecording();
			} else if ( this.slide.isRecording() ) {
				this.saveCurrentSlideThumbnail();
				this.projectListener.onRecordingStopped();
			}
			
			this.projectListener.lockControls();
						
			this.savedSlideIndex = this.getCurrentSlideIndex();
			this.lastSlideLength = this.slide.getCurrentFrame();
			
			final ProjectInitRunnable r = new ProjectInitRunnable(this, 
					new ProjectLoadHandler(this, selectedUUID));
			final Thread runner = new Thread(r);
			runner.start();
			
			if ( DeviceUtils.isTablet() ) {
				this.projectListener.showProgress(true);
			}
		}
	}
	
	/**
	 * Walks upward from slideIndex to the first slide with a non-zero length and switches there
	 * unless it is already the current one. Example: from slide 1 with lengths 0, 0, 0, 200 and
	 * slideIndex 0 it switches to 3 and returns true; with no recorded slide it returns false. The
	 * chosen slide has a length, so right always comes out false.
	 */
	final boolean moveToNonEmptySlide( int slideIndex ) {		
		int startingSlideIndex = this.getCurrentSlideIndex();
		boolean found = false;
		
		while (!found && slideIndex < this.getSlideCount()) {
			final InfoSlide currentSlide = this.getInfoSlideAt(slideIndex);
			long currentSlideLength = 0;
			if ( currentSlide != null ) {
				currentSlideLength = currentSlide.getRecordingLength();
			}
			if ( currentSlideLength != 0 ) {
				if ( slideIndex != startingSlideIndex ) {
					final boolean right = !this.isRunning && !this.isSlideNonEmpty(slideIndex);
			        switchToSlide( right ,slideIndex, null);
				}
				found = true;
			} else {			
		        slideIndex++;
			}
		}
		
		return found;
	}

	@Override
	public final void onError( String selectedUUID ) {
		this.slide.removeSlideTrack();	
		
		int nextSlideIndex = this.getCurrentSlideIndex() + 1;
		
		AppSettings.getInstance(this.context);
		final int timeToSkip = AppSettings.getEmptySlideCompressionTime();
		
		boolean slideChanged = false;
        if ( timeToSkip == 0 ) {
			
			// The loop ends once slideChanged is set; the index is still increased once after the
			// switch.
			while (!slideChanged && nextSlideIndex < this.getSlideCount()) {
				final boolean isNonEmpty = this.isSlideNonEmpty(nextSlideIndex);
					
				if ( isNonEmpty ) {
					this.switchToSlide( !isNonEmpty  ,nextSlideIndex, 
							new ProjectRestoreRunnable(this, isNonEmpty));
					slideChanged = true;				
				}
				nextSlideIndex++;
			}
        } else {
        	if ( nextSlideIndex < this.getSlideCount() )	{
        		final boolean isNonEmpty = this.isSlideNonEmpty(nextSlideIndex);
				
				this.switchToSlide(!isNonEmpty, nextSlideIndex,
						new ProjectToggleRunnable(this, isNonEmpty));
				slideChanged = true;				
        	}
        }
		
		if ( !slideChanged ) {
			this.sceneLoader.reset();
			this.pendingSlideName = selectedUUID;
			Runnable refreshTask = new ProjectTitleRunnable(this, selectedUUID);			
			
			int currentSlideIndex = this.getCurrentSlideIndex();
			if ( this.savedSlideIndex != currentSlideIndex ) {
		        this.switchToSlide( true ,this.savedSlideIndex, refreshTask);
			} else {
				refreshTask.run();
			}
		}		
	}

	/**
	 * Positions past the end and -1 count as empty.
	 */
	final boolean isSlideNonEmpty(int nextSlideIndex) {
		boolean isNonEmpty = false;
		InfoSlide nextSlide = this.getInfoSlideAt(nextSlideIndex);
		if ( nextSlide != null ) {
			isNonEmpty = nextSlide.getRecordingLength() != 0;
		}
		return isNonEmpty;
	}

	/**
	 * The current slide and projectView must exist, as detachSlideView uses both; onComplete is
	 * passed on to the puppet loader to run after loading.
	 */
	public final void switchToSlide(boolean restorePuppets, int slideIndex, Runnable onComplete) {
		this.detachSlideView();
		this.moveToSlide(slideIndex);
		
		ProjectOpener.getInstance().loadPuppetsWithCallback(this.slide, restorePuppets, true, true, onComplete, false);
	}

	/**
	 * onFrameReady and onProgress are forwarded to the listener unchanged.
	 */
	@Override
	public final void onFrameReady() {		
		this.projectListener.onFrameReady();
	}
	
	@Override
	public final void onProgress(long progress) {
		this.projectListener.setProgress(progress);
	}
	
	/** A slide worked on in the background (a slide copy) is done: its playback is released. */
	@Override
	public final void closeProject(PuppetManager slide) {
		if ( slide != null ) {
			slide.release();
		}
	}

	@Override
	public final void closeProject() {
		this.sceneLoader.release();
		if ( this.projectCallback != null ) {
			this.projectCallback.onProjectClosed();
		}		
		this.projectListener.onCaptureFinished();
	}

	@Override
	public final void onFinished() {
		ProjectRefreshRunnable refreshTask = new ProjectRefreshRunnable(this);		
		this.switchToSlide( true ,this.savedSlideIndex, refreshTask);
	}
	
	@Override
	public final void renameSlide(String selectedUUID) {
		this.sceneLoader.setOutputPath( selectedUUID );
	}
	
	@Override
	public final Thread startSaveThread( String uuid, boolean isDraft ) {
		this.projectListener.lockControls();
		final String oldName = this.projectName;
		this.setProjectName(uuid);
		
		new ThumbnailProvider().reset();
		new ThumbnailProvider().refresh();
		
		if ( ExplainFiles.isExplainMode() ) {
			this.saveThread = ProjectSaver.getInstance().newSaveThread(oldName, isDraft);
			this.saveThread.start();
		}
		else {
			this.saveThread = XmlProjectSaver.getInstance().newSaveThread(oldName, isDraft);
			this.saveThread.start();
		}	
		
		return this.saveThread;
	}

	@Override
	public final void cleanTempFiles() {
		XmlProjectSaver.getInstance();
		XmlProjectSaver.writeProjectXml();
	}
	
	@Override
	public final void applyTemplateColors( final int buttonId )
	{
		final Activity activity = CoreServices.getInstance().getActivity();
		final View btnColor1 = activity.findViewById(R.id.color1_button);
		final View btnColor2 = activity.findViewById(R.id.color2_button);
		final View btnColor3 = activity.findViewById(R.id.color3_button);
		
		int color;
		switch ( buttonId )
		{
			case R.id.homescreen_template1_button:
				color = this.context.getResources().getColor(R.color.template_1_tool_color_1);
				((ColorPickerButton)btnColor1).setColor(color);
				this.onColorButtonClick(color, (ColorPickerButton) btnColor1);
				color = this.context.getResources().getColor(R.color.template_1_tool_color_2);
				((ColorPickerButton)btnColor2).setColor(color);
				this.onColorButtonClick(color, (ColorPickerButton) btnColor2);
				color = this.context.getResources().getColor(R.color.template_1_tool_color_3);
				((ColorPickerButton)btnColor3).setColor(color);
				this.onColorButtonClick(color, (ColorPickerButton) btnColor3);
				
				this.setTemplateType(TemplateType.eTemplateType1);
				AppSettings.getInstance(this.context);
				AppSettings.setTextToolFontColor(((ColorPickerButton)btnColor1).getColor());
				break;
				
			case R.id.homescreen_template2_button:
				color = this.context.getResources().getColor(R.color.template_2_tool_color_1);
				((ColorPickerButton)btnColor1).setColor(color);
				this.onColorButtonClick(color, (ColorPickerButton) btnColor1);
				color = this.context.getResources().getColor(R.color.template_2_tool_color_2);
				((ColorPickerButton)btnColor2).setColor(color);
				this.onColorButtonClick(color, (ColorPickerButton) btnColor2);
				color = this.context.getResources().getColor(R.color.template_2_tool_color_3);
				((ColorPickerButton)btnColor3).setColor(color);
				this.onColorButtonClick(color, (ColorPickerButton) btnColor3);
				
				this.setTemplateType(TemplateType.eTemplateType2);
				AppSettings.getInstance(this.context);
				AppSettings.setTextToolFontColor(((ColorPickerButton)btnColor1).getColor());
				break;
				
			case R.id.homescreen_template3_button:
				color = this.context.getResources().getColor(R.color.template_3_tool_color_1);
				((ColorPickerButton)btnColor1).setColor(color);
				this.onColorButtonClick(color, (ColorPickerButton) btnColor1);
				color = this.context.getResources().getColor(R.color.template_3_tool_color_2);
				((ColorPickerButton)btnColor2).setColor(color);
				this.onColorButtonClick(color, (ColorPickerButton) btnColor2);
				color = this.context.getResources().getColor(R.color.template_3_tool_color_3);
				((ColorPickerButton)btnColor3).setColor(color);
				this.onColorButtonClick(color, (ColorPickerButton) btnColor3);
				
				this.setTemplateType(TemplateType.eTemplateType3);
				AppSettings.getInstance(this.context);
				AppSettings.setTextToolFontColor(((ColorPickerButton)btnColor1).getColor());
				break;
				
			case R.id.homescreen_template4_button:
				color = this.context.getResources().getColor(R.color.template_4_tool_color_1);
				((ColorPickerButton)btnColor1).setColor(color);
				this.onColorButtonClick(color, (ColorPickerButton) btnColor1);
				color = this.context.getResources().getColor(R.color.template_4_tool_color_2);
				((ColorPickerButton)btnColor2).setColor(color);
				this.onColorButtonClick(color, (ColorPickerButton) btnColor2);
				color = this.context.getResources().getColor(R.color.template_4_tool_color_3);
				((ColorPickerButton)btnColor3).setColor(color);
				this.onColorButtonClick(color, (ColorPickerButton) btnColor3);
				
				this.setTemplateType(TemplateType.eTemplateType4);
				AppSettings.getInstance(this.context);
				AppSettings.setTextToolFontColor(((ColorPickerButton)btnColor1).getColor());
				break;
			default:
				break;
		}
	}
	
	@Override
	public final void navigateToSlide(int nextSlideIndex, Runnable onChanged) {		
		final MainActivity mainActivity = (MainActivity)CoreServices.getInstance().getActivity();
		final InfoSlide infoSlide = this.getInfoSlideAt(nextSlideIndex);
		
		final boolean isRecording = this.slideFactory.canMove();
		if ( !isRecording ) {
			final Runnable slideChangeTask = new ProjectSwitchRunnable(this, nextSlideIndex, mainActivity, onChanged);

			if ( this.getSlideCount().intValue() > 1 ) {
				int currentSlideIndex = this.getCurrentSlideIndex();
				
				if ( infoSlide != null ) {
					if ( currentSlideIndex == nextSlideIndex ) {
						// the current slide is being changed: scroll to its neighbour first
						int previousSlideIndex = 0;
						if ( nextSlideIndex >= 0 && nextSlideIndex < this.getSlideCount().intValue() ) {
							if ( nextSlideIndex == 0 ) {
								previousSlideIndex = 1;
							} else {
								previousSlideIndex = nextSlideIndex - 1;
							}
						}
						new DefaultStateFactory().getController().tryGoToSlide(previousSlideIndex, null, slideChangeTask);
					} else {
						slideChangeTask.run();
					}
				}
			} else {
				new DefaultStateFactory().getController().addNextSlide(slideChangeTask);
			}
		}	
	}
	
	/**
	 * Runs ProjectInitRunnable with the given handler on a new thread.
	 */
	private void runInBackground ( Handler handler ) {
		ProjectInitRunnable r = new ProjectInitRunnable(this, handler);
		Thread t = new Thread(r);
		t.start();
	}

	@Override
	public final void showSaveDialog() {
		final Activity activityRef = CoreServices.getInstance().getActivity();
	
		if ( saveDialog == null ) {
			saveDialog = new YouTubeUploader( activityRef );
		}
	}
	
	/**
	 * Resets the YouTube save dialog
	 */
	@Override
	public final void dismissDialog() {
		if ( this.saveDialog != null ) {
			this.saveDialog.reset();
		}
	}
	
	/**
	 * Set the YouTube save dialog text values for the appropriate option fields
	 */
	@Override
	public final void setDialogTexts(String description, String tags, String category, VideoPrivacy privacy) {
		if ( this.saveDialog != null ) {
			this.saveDialog.setDescription(description);
			this.saveDialog.setTags(tags);
			this.saveDialog.setPrivacy(privacy);
			this.saveDialog.setCategory(category);
		}
	}

	/**
	 * Sets the project's video listener object
	 * @param videoDataListener The video metadata
	 */
	@Override
	public final void setDataListener(VideoMetadata videoDataListener) {
		// Stored and returned as given.
		this.dataListener = videoDataListener;
	}
	
	@Override
	public final VideoMetadata getDataListener() {
		return this.dataListener;
	}
	
	@Override
	public final void setDialogTitle(String title) {
		if ( this.saveDialog != null ) {
			this.saveDialog.setTitle(title);
		}
	}
	
	private String getSavedTitle() {
		return this.savedTitle;
	}
	
	private String getSavedDescription() {
		return this.savedDescription;
	}
	
	/**
	 * The value is kept here and forwarded to the dialog only when it exists.
	 */
	@Override
	public final void setSavedTitle(String title) {
		this.savedTitle = title;
		if ( this.saveDialog != null ) {
			this.saveDialog.setSavedTitle(title);
		}
	}
	
	@Override
	public final void setSavedDescription(String description) {
		this.savedDescription = description;
		if ( this.saveDialog != null ) {
			this.saveDialog.setSavedDescription(description);
		}
	}
	
	@Override
	public final String getPendingSlideName() {
		return this.pendingSlideName;
	}
	
	private void setPendingSlideName(String slideName) {
		this.pendingSlideName = slideName;
	}
	
	/**
	 * Starts the video upload process
	 */
	@Override
	public final void resetDialog() {
		if ( this.saveDialog != null ) {
			this.saveDialog.startUpload();
		}
	}
	
	@Override
	public final void onColorButtonClick(int selectedColorId, View buttonSender ) {
		switch( buttonSender.getId() ) {
		case R.id.color3_button:
			this.setUserColor3( selectedColorId );
			break;
			
		case R.id.color2_button:
			this.setUserColor2( selectedColorId );
			break;
			
		case R.id.color1_button:
			this.setUserColor1( selectedColorId );
			break;
			
		default:
			break;
		}
		
	}

	@Override
	public final void onColorButtonLongClick(int selectedColorId, View buttonSender)
	{
		switch( buttonSender.getId() ) {
			case R.id.color3_button:
				this.setLineColor3( selectedColorId );
				break;
			case R.id.color2_button:
				this.setLineColor2( selectedColorId );
				break;
			case R.id.color1_button:
				this.setLineColor1( selectedColorId );
				break;
			default:
				break;
		}
	}

	@Override
	public final void setUserColorNumber(final UserColorNumber colorNumber) {
		this.userConfiguration.colorNumber = colorNumber;
	}
	
	public final UserColorNumber getUserColorNumber() {
		return this.userConfiguration.colorNumber;
	}
	
	/**
	 * Returns the line color of the selected color number, or 0 when no listed number is selected.
	 */
	@Override
	public final int getUserColorValue() {
		int colorId = 0;
		switch ( this.userConfiguration.colorNumber ) {
		case eUserColorNumber_Color1:
			colorId = this.userConfiguration.userLineColor1;
			break;
			
		case eUserColorNumber_Color2:
			colorId = this.userConfiguration.userLineColor2;
			break;
			
		case eUserColorNumber_Color3:
			colorId = this.userConfiguration.userLineColor3;
			break;
			
		default:
			break;
		}
		
		return colorId;
	}
	
	/**
	 * Returns the fill color of the selected color number, or 0 when no listed number is selected.
	 */
	@Override
	public final int getUserColorIndex() {
		int index = 0;
		switch ( this.userConfiguration.colorNumber ) {
		case eUserColorNumber_Color1:
			index	= this.userConfiguration.userFillColor1;
			break;
		case eUserColorNumber_Color2:
			index = this.userConfiguration.userFillColor2;
			break;
		case eUserColorNumber_Color3:
			index = this.userConfiguration.userFillColor3;
			break;
		default:
			break;
		}
		return index;
	}
	
	@Override
	public final void updateSlideTools() {
		if ( this.slide != null ) {
			this.slide.deleteSelectedPuppets();
		}
	}
	
	/**
	 * These four read the current slide's sound tracks: the file path, the number of tracks, a
	 * track's length and a track's start frame, with null or 0 when no slide is loaded.
	 */
	@Override
	public final String getSlideName( int index ) {
		return this.slide != null ? this.slide.getSoundFilePath(index) : null;
	}
	
	@Override
	public final int getSlideFrameCount() {
		return this.slide != null ? this.slide.getSoundTrackCount() : 0;
	}
	
	@Override
	public final long getSlideTime( int index ) {
		return this.slide != null ? this.slide.getSoundTrackLength(index) : 0;
	}
	
	@Override
	public final long getSlideDuration( int index ) {
		return this.slide != null ? this.slide.getSoundTrackStartFrame(index) : 0;
	}

	@Override
	public final void saveProject() {
		
		ActivityContext context = new ActivityContext();
		
		slide.updateSlideLayout();

		// lay the slide out with the size of the project container and add it there
        final int canvasWidth = CoreServices.getInstance().getProjectService().getContainer().getWidth();
        final int canvasHeight = CoreServices.getInstance().getProjectService().getContainer().getHeight();
        
        slide.layoutSlide( canvasWidth, canvasHeight );
        CoreServices.getInstance().getProjectService().getContainer().addView(slide.getSlideLayout());
        
		if ( ExplainFiles.isExplainMode() ) {
			slide.onResult(false);
		}
		else {
			ProjectHelper.restoreContextData(slide, context);
		}
	}
 
	private void selectFirstInfoSlide () {
		if ( this.infoSlides != null ) {
			this.currentInfoSlide = this.infoSlides.get(0);			
		}
	}
	
	@Override
	public void restoreContextDataSimpleXML( ActivityContext context ) {
		this.context = CoreServices.getInstance().getContext();
		this.projectListener = (ProjectHolder)CoreServices.getInstance().getActivity();
		// We select the first info slide.
		if ( this.infoSlides != null ) {
			this.currentInfoSlide = this.infoSlides.get(Project.FIRST_INDEX);
		}
		// projects older than 1.5 store the thumbnails by index, rename them after the slides
		boolean isOldVersion = this.versionNumber == null || Float.valueOf(this.versionNumber) < 1.5;
		
		if ( isOldVersion ) {
			if ( this.thumbnailsList != null && this.infoSlides != null ) {
				int i = 0;
				for ( ThumbnailData data : this.thumbnailsList ) {
					InfoSlide slide = this.getInfoSlideAt(i);
					if ( slide != null && data != null ) {
						if ( slide.getRecordingLength() == 0 ) {
							slide.setRecordingLength(data.recordLength);
						}
					}
					InfoSlide infoSlide = (i < this.infoSlides.size()) ? this.infoSlides.get(i) : null;
					if ( infoSlide != null ) {
						final String infoSlideName = infoSlide != null ? infoSlide.getUuid() : null;
						
						final String oldName = ProjectStorage.getProjectSubDirPath(ProjectDir.eEEProjectDir_Thumbnails) + i + ".bmp";			
						final String newName = ProjectStorage.getProjectSubDirPath(ProjectDir.eEEProjectDir_Thumbnails) + infoSlideName + ".bmp";
						
						if ( oldName != null && newName != null ) {						
							File oldFile = new File(oldName);
							File newFile = new File(newName);
							
							if ( oldFile.exists() ) {
								oldFile.renameTo(newFile);
							}
						}							
					}
	
					i++;
				}
			}		
		}
		
		// The helpers are not serialized, so they are rebuilt here as in the creating constructor.
		this.projectStore = new AssetManager();
		this.metadata = new MCMetadata();
		this.thumbnailRenderer = new ScreenTransformImpl();
		this.recordingTime = new MCTime();
		
		this.slideFactory = new SlideSequencer();
		this.slideInfoFactory = new SlideExportController();
		
	}
	
	/**
	 * Change and save-finished notifications need no work here.
	 */
	@Override
	public final void onChanged() {
		
	}

	@Override
	public final void onSaveFinished() {
		
	}
	
	@Override
	public final void setMetadata(MCMetadata metadata) {
		this.metadata = metadata;
	}
	
	@Override
	public final MCMetadata getMetadata() {
		return this.metadata; 
	}

	@Override
	public Map<Object, Object> getMap() {
		Map<Object, Object> m = super.getMap();
		String useName = this.getUuid();
		if ( useName == null ) {
			useName = "Empty Project";
		}
		m.put(TITLE_KEY, useName);
		m.put("ModificationDate", TimeFormat.currentEpochSeconds() );
		m.put(PUPPETS_KEY, new ArrayList<>());
		m.put(PUPPET_FAMILY_KEY, new PuppetFamily().getMap());
		org.json.simple.JSONArray scenes = new org.json.simple.JSONArray();
		
		if ( infoSlides != null ) {
			for ( InfoSlide s : infoSlides ) {
				scenes.add( s.getUuid() );
			}
		}
		m.put(SCENES_KEY, scenes);
		org.json.simple.JSONArray currentScenes = new org.json.simple.JSONArray();
		currentScenes.add( this.currentInfoSlide.getUuid() );
		m.put(CURRENT_SCENES_KEY, currentScenes);
		m.put(TIME_KEY, this.recordingTime.getMap());
		m.put(TEMPLATE_KEY, template.getMap());
		
		return m;
	}
	
	@Override
	public final MCTime getRecordingTime() {
		return this.recordingTime;
	}

	public final void setRecordingTime( MCTime time ) {
		this.recordingTime = time;
	}
	
	@Override
	public final void createProjectView() {
		projectView = new ProjectContainerView(this, this.context);
		projectView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutSizeListener(this));
		
		final ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		projectView.setLayoutParams(layoutParams);
	}
	
	/**
	 * Throws NullPointerException itself when there is no project view, then updates the screen
	 * transform in metadata and resets the current slide's video puppets.
	 */
	public final void renderThumbnail() {
		
		int viewWidth = 0;
		int viewHeight = 0;
		
		if ( projectView != null ) {
			viewWidth = projectView.getWidth();
			viewHeight = projectView.getHeight();
		}
		else {
			throw new NullPointerException("Project view is null");
		}
		
		if (thumbnailRenderer != null) {
			// a phone's model screen is its portrait one in either orientation, as ProjectSaver.writeMetadata stores it
			if (!DeviceUtils.isTablet() && viewWidth > viewHeight) {
				// e.g. a 1280 by 720 landscape phone view is passed as width 720 and height 1280.
				thumbnailRenderer.ensureScreenTransform(this.metadata, viewHeight, viewWidth);
			} else {
				thumbnailRenderer.ensureScreenTransform(this.metadata, viewWidth, viewHeight);
			}
		}		
		
		this.slide.resetVideoPuppets();
	}
		
	@Override
	public final void onResult(boolean success) {
		this.createProjectView();
	}
	
	@Override
	public final ScreenTransform getThumbnailRenderer() {
		return thumbnailRenderer;
	}
	
	@Override
	public final boolean isCurrentSlideEmpty() {
		return this.slide.isWithinRange();
	}
	
	// releases the views, listeners and references held by the project
	@Override
	public final void releaseResources() {
		UndoManager.getInstance().clearAll();
		
		this.removeInspectorView();
		this.disableTouchTool();
		if ( this.slide != null ) {
			this.slide.clearPuppets();
		}
		
		if ( this.sceneLoader != null ) {
			this.sceneLoader.finish();
		}
		
		if ( this.saveDialog != null ) {
			this.saveDialog.finish();
		}
		
		if ( this.puppets != null ) {
			this.puppets.clear();
		}
		
		if ( this.pdfImporter != null ) {
			this.pdfImporter.cleanUp();
		}
		
		ViewUtils.releaseView(this.projectView);
		
		this.projectView = null;
		this.context = null;

		this.slide = null;
		this.infoSlides = null;
		this.saveDialog = null;
		this.deleteTool = null;
		this.inspectorView = null;
		this.laserTool = null;
		this.textTool = null;
		this.zoomTool = null;
		this.puppets = null;
		this.projectListener = null;
		this.projectView = null;
		this.pdfImporter = null;
	}

	@Override
	public final void detachSlideView() {
		this.removeInspectorView();
		this.slide.destroy(); 
		this.projectView.removeView(this.slide.getSlideLayout());
		this.slide.clearSlideLayout();
		this.slide = null;
	}

	/**
	 * Acts only when the root layout is found and an inspector view exists.
	 */
	final void removeInspectorView() {
		final RelativeLayout rootLayout = (RelativeLayout) CoreServices.getInstance().findView(R.id.slide_root_layout);
		if ( rootLayout != null && this.inspectorView != null ) {
			rootLayout.removeView(this.inspectorView);
			this.inspectorView = null;
		}
	}

	@Override
	public final void replaceSlide( PuppetManager newCurrentSlide ) {
		if ( newCurrentSlide != null ) {
			this.removeInspectorView();
            ((Slide)newCurrentSlide).destroy();
			if ( this.projectView != null && newCurrentSlide.getSlideLayout() != null ) {
				this.projectView.removeView(newCurrentSlide.getSlideLayout());
			}
			((Slide)newCurrentSlide).clearSlideLayout();
		}
	}

	@Override
	public final void enableWakeLock() {
		FileArchiver.setZipCancelled(true);
	}
	
	private static void noOp() {
	}
	
}
