package com.obvotix.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obvotix.core.activities.CompletionCallback;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.mcie2.types.MCSize;
import com.obvotix.core.mcie2.types.MCTemplate;
import com.obvotix.core.puppets.DocumentPuppet;
import com.obvotix.core.puppets.ImageDrawingPuppet;
import com.obvotix.core.puppets.LaserPointerPuppet;
import com.obvotix.core.puppets.ShapePuppet;
import com.obvotix.core.puppets.SoundPuppet;
import com.obvotix.core.puppets.TextPuppet;
import com.obvotix.core.puppets.WebPuppet;
import com.obvotix.core.puppets.VideoPuppetSource;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.PlaybackControl;
import com.obvotix.core.recording.AnimationDeviceManager;
import com.obvotix.core.recording.RecordingCallback;
import com.obvotix.core.recording.RecordingControl;
import com.obvotix.core.recording.mcie.DrawingTrack;
import com.obvotix.core.recording.mcie.SoundTrack;
import com.obvotix.core.recording.mcie2.MCTime;
import com.obvotix.core.recording.mcie2.MCZPositionChangeObservable;
import com.obvotix.core.recording.mcie2.trackmanagers.DrawingPuppetTrackManager;
import com.obvotix.core.recording.mcie2.trackmanagers.SoundPuppetTrackManager;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.VideoPuppetCameraControlView;
import com.obvotix.gui.VideoPuppetControlView;
import com.obvotix.gui.dialogs.DialogUtils;
import com.obvotix.smartphones.display.ScreenLayout;

import com.obvotix.core.utility.ViewUtils;
import com.obvotix.core.utility.ViewTransforms;
import com.obvotix.core.utility.MainThreadRunner;
import com.obvotix.core.utility.TimeFormat;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.MatrixUtils;
import com.obvotix.core.utility.Preconditions;
import com.obvotix.core.utility.MediaUtils;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.storage.ChangeListener;
import com.obvotix.core.storage.ContextRestorer;
import com.obvotix.core.storage.PuppetList;
import com.obvotix.core.storage.ActivityContext;
import com.obvotix.core.project.loader.ResultCallback;
import com.obvotix.core.slides.files.paths.VideoAsset;
import com.obvotix.core.mcie2.actions.SlideHandler;
import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.mcie2.layers.CanvasFamily;
import com.obvotix.core.mcie2.layers.BackgroundLayer;
import com.obvotix.core.mcie2.layers.ForegroundLayer;
import com.obvotix.core.mcie2.layers.LaserPointerLayer;
import com.obvotix.core.mcie2.layers.SoundtrackFamily;
import com.obvotix.core.mcie2.layers.PuppetFamily;
import com.obvotix.core.puppets.PuppetActionListener;
import com.obvotix.core.puppets.PuppetCallback;
import com.obvotix.core.puppets.PuppetInterface;
import com.obvotix.core.puppets.VideoPuppet;
import com.obvotix.core.puppets.ImagePuppet;
import com.obvotix.core.puppets.AudioPuppet;
import com.obvotix.core.puppets.AscendingLayerComparator;
import com.obvotix.core.puppets.DescendingLayerComparator;
import com.obvotix.core.puppets.drawing.TrackedDrawingPuppet;
import com.obvotix.core.puppets.drawing.DrawingPuppet;
import com.obvotix.core.puppets.drawing.DrawingPuppet2;
import com.obvotix.core.puppets.drawing.DrawingPuppetHost;
import com.obvotix.core.puppets.drawing.RenderState;
import com.obvotix.core.tools.drawingtool.DrawingController;
import com.obvotix.core.tools.drawingtool.DrawingToolHost;
import com.obvotix.core.tools.drawingtool.DrawingMode;
import com.obvotix.core.tools.drawingtool.DrawingCallback;
import com.obvotix.core.tools.undo.UndoManager;
import com.obvotix.core.tools.undo.PuppetOrderUndo;
import com.obvotix.core.tools.undo.PuppetLockUndo;
import com.obvotix.core.tools.undo.PuppetVisibilityUndo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class Slide extends MCBaseObject implements PuppetManager,ChangeListener,ContextRestorer,ResultCallback,PuppetActionListener, PuppetCallback, PlaybackControl, RecordingCallback, DrawingCallback{
	/**
	 * Type name passed to setType by both constructors that build a slide.
	 */
	private static final String SCENE_TYPE_NAME = "MCTimedScene";
    /**
     * Marks view sizes that were never set, and is passed as the position of puppets added without
     * coordinates.
     */
    public static final int NO_INDEX = -1;
    /**
     * Keys used by getMap when it writes the slide's property map.
     */
    public static final String PUPPET_FAMILY_KEY = "PuppetFamily";
    public static final String TITLE_KEY= "Title";
	public static final String SLIDE_COLOR_KEY= "SlideColor";
	public static final String TIME_KEY= "Time";
	public static final String TEMPLATE_KEY= "Template";
	/**
	 * Random id from the slide handler, saved as mUUID; getSlideId lets the handler choose between
	 * it and the canonical unique id.
	 */
	@Element(name="mUUID")
	private String uuid;
	/**
	 * Created lazily by initDrawingTool and attached to slideLayout; it is null before first use
	 * and again after clearPuppets or destroy.
	 */
	private DrawingToolHost mDrawingTool = null;
	/**
	 * The main puppet list, saved with the slide; initPuppetLists stores this same object under
	 * Puppet.class, so changes made through the map and through this field reach the same list.
	 */
	@ElementList(name="mGraphicPuppetList")
	private PuppetList<Puppet> mGraphicPuppets = null;
	/**
	 * Per-class puppet lists keyed by the classes from puppetTypes, filled through
	 * Puppet.registerInLayerMap, which receives this map; not saved, rebuilt on restore and set to
	 * null by clearPuppets and destroy.
	 */
	private Map<Class<? extends Puppet>, List<Puppet>> mPuppetsByType = null;
	/**
	 * Tracked drawings that hold recorded strokes; the last entry is the one startDrawing reuses
	 * and captureDrawingPuppet links to.
	 */
	@ElementList(name="DrawingPuppets")
	private ArrayList<TrackedDrawingPuppet> mDrawingPuppets = null;
	/**
	 * Saved recording controller; getAnimationManager creates an AnimationDeviceManager when it is
	 * null.
	 */
	@Element(name="mAnimationDeviceManager")
	private RecordingControl mAnimationManager = null;
	private Context mContext = null;
	private SoundPuppet mSoundPuppet = null;
	private SlideController mController = null;	
	@Element(name="mSlideViewWidth")
	private int mViewWidth = NO_INDEX;
	@Element(name="mSlideViewHeight")
	private int mViewHeight = NO_INDEX;
	/**
	 * Counter behind nextId; because it is saved, ids keep counting up across loads.
	 */
	@Element(name="mNextPuppetId")
	private int mNextPuppetId = 0;
    /**
     * Unsaved-changes flag; setModified also passes it to the controller's setVisible.
     */
    private boolean modified = false;
	/**
	 * Optional in the XML (required=false); -1 means it was never set.
	 */
	@Element(name="mDensityDpi", required=false)
	private float mDensityDpi = -1;
	private MCTime time = null;
	private MCZPositionChangeObservable positionObservable = null;
	/**
	 * Number of video puppets reported through setupVideoPuppet since the completion callback last
	 * fired.
	 */
	private int pendingVideoCount = 0;
	/**
	 * Fired by setupVideoPuppet when the reported count reaches getVideoPuppetCount.
	 */
	private CompletionCallback completionCallback = null;

	private MCTemplate template = null;
	/**
	 * Root of the track tree, with the canvas family and the soundtrack family as children; getMap
	 * serializes from here.
	 */
	private PuppetFamily rootTrack = null;
	/**
	 * Canvas family that holds the background, foreground and laser pointer layers; it also
	 * observes positionObservable.
	 */
	private CanvasFamily observer = null;
	private PuppetFamily graphicTrack = null;
	/**
	 * Foreground layer; getMap clears its members before it serializes.
	 */
	private PuppetFamily lineTrack = null;
	private PuppetFamily frameTrack = null;
	/**
	 * initTracks always assigns a SoundtrackFamily here, and the casts in getSoundtrackFamily,
	 * addSoundtrack and cutTracksAtCurrentFrame depend on that.
	 */
	private PuppetFamily eventTrack = null;	
	
	@Element(name="mSlideColor")	
	private int slideColor;
	/**
	 * A PuppetTouchView that hosts every puppet view; the casts to PuppetTouchView in the touch
	 * and drawing methods depend on it being that type.
	 */
	private ViewGroup slideLayout;	
	
	/**
	 * Deserialization constructor: fields keep their defaults until Simple XML fills the annotated
	 * ones and restoreContextDataSimpleXML sets up the rest.
	 */
	public Slide() {
	}
	
	/**
	 * Builds a new slide of the given pixel size. Order matters here: the animation manager reads
	 * the type map, mDrawingPuppets and mSoundPuppet, and initTracks reads the main list, so those
	 * are created first.
	 */
	public Slide(int theWidth, int theHeight) {
		super(null);
		initPuppetLists(true);
		mContext = CoreServices.getInstance().getContext();
		mController = CoreServices.getInstance().getSlideController();
		slideLayout=new PuppetTouchView(mContext, slideColor);
		// Lays the view out at full size right away, so addDefaultPuppet and initDrawingTool can
		// read its width and height.
		slideLayout.layout(0, 0, theWidth, theHeight);
		mDrawingPuppets=new ArrayList<TrackedDrawingPuppet>();
		
		mSoundPuppet=new SoundPuppet();
		getSlideManager().updateFrameRate();
		initUuid();
		// Creates the AnimationDeviceManager now that the lists and the sound puppet exist.
		mAnimationManager = getAnimationManager();
		setType(SCENE_TYPE_NAME);
		
		initTracks();
		// Needs observer, which initTracks has just built.
		observer.getTrackManager().updateInitialFrame();
		time = new MCTime();
		// The manager and the slide share this one MCTime object.
		getAnimationManager().setTime(time);
		positionObservable = new MCZPositionChangeObservable();
		// The canvas family observes the z-position changes that updateRecordingState reports.
		positionObservable.addObserver(observer);
		template = new MCTemplate();
	} // Slide
	
	/**
	 * Builds lists, tracks and template with a white background, but without a context, touch
	 * view, animation manager or MCTime; restoreContextDataSimpleXML and onResult fill in the
	 * context and manager.
	 */
	public Slide(byte access) {
		super(null);
		initPuppetLists(true);
		mDrawingPuppets = new ArrayList<TrackedDrawingPuppet>();
		
		this.mController = CoreServices.getInstance().getSlideController();
		mSoundPuppet = new SoundPuppet();
		initUuid();
		slideColor=Color.WHITE;
		setType(SCENE_TYPE_NAME);
		initTracks();
		observer.getTrackManager().updateInitialFrame();

		positionObservable = new MCZPositionChangeObservable();
		positionObservable.addObserver(observer);
		template=new MCTemplate();		
	} // Slide
	
	/**
	 * Returns a new list of the eleven classes that get a per-type list, with Puppet.class first;
	 * initPuppetLists replaces that first entry with the main list. A class not listed here has no
	 * list, so getPuppetsOfType returns null for it.
	 */
	private static List<Class<? extends Puppet>> puppetTypes(){
		List<Class<? extends Puppet>> puppetTypes = new ArrayList<Class<? extends Puppet>>();
		puppetTypes.add(Puppet.class);
		puppetTypes.add(ImagePuppet.class);
		puppetTypes.add(TextPuppet.class);
		puppetTypes.add(ShapePuppet.class);
		puppetTypes.add(VideoPuppet.class);
		puppetTypes.add(WebPuppet.class);
		puppetTypes.add(ImageDrawingPuppet.class);
		puppetTypes.add(DrawingPuppet.class);
		puppetTypes.add(DrawingPuppet2.class);
		puppetTypes.add(LaserPointerPuppet.class);
		puppetTypes.add(DocumentPuppet.class);		
		return puppetTypes;
	}
	
	/**
	 * False for a null puppet or a type with no list; otherwise it runs a linear contains on that
	 * type's list, so it is true only once the puppet has been registered.
	 */
	@Override
	public final boolean containsPuppetOfType(Puppet p, Class<? extends Puppet> type){
		List<Puppet> puppetList = mPuppetsByType.get(type);
		return ((puppetList != null && p != null) ? puppetList.contains(p) : false);
	}

	/**
	 * Builds a new track tree in place of any earlier one: root → canvas family (background,
	 * foreground, laser pointer layers) and root → soundtrack family. The three layers get the
	 * main list, so initPuppetLists must run first.
	 */
	private void initTracks() {
		rootTrack = new PuppetFamily();
		this.graphicTrack = new BackgroundLayer(mPuppetsByType.get(Puppet.class));
		this.lineTrack = new ForegroundLayer(mPuppetsByType.get(Puppet.class));
		this.frameTrack = new LaserPointerLayer(mPuppetsByType.get(Puppet.class));
		
		this.eventTrack = new SoundtrackFamily();
		this.observer = new CanvasFamily();
		this.observer.addChild(this.graphicTrack);
		this.observer.addChild(this.lineTrack);
		this.observer.addChild(this.frameTrack);
		
		rootTrack.addChild(observer);  
		rootTrack.addChild(eventTrack);
	} // initTracks
	
	/**
	 * Rebuilds the map with an empty list for each type, then puts mGraphicPuppets under
	 * Puppet.class; with formNewLists false the loaded main list and its contents are kept, while
	 * every other type list starts empty.
	 */
	private void initPuppetLists(boolean formNewLists) {
		mPuppetsByType = new HashMap<Class<? extends Puppet>, List<Puppet>>();
		for (Class<? extends Puppet> puppetType : puppetTypes()){
			mPuppetsByType.put(puppetType, new ArrayList<Puppet>());
		}
		if (formNewLists)
			mGraphicPuppets = new PuppetList<Puppet>();
		mPuppetsByType.put(Puppet.class, mGraphicPuppets);
	}

	@Override
	public final void setTemplate(MCTemplate theTemplate) {
		template = theTemplate;
	}
	
	public final MCTemplate getTemplate() {
		return template;
	}
	
	@Override
	public final void setCompletionCallback(CompletionCallback callback) {
		completionCallback = callback;
	}
	
	/**
	 * Asks HandlerFactory for the slide handler on each call; the cast assumes the Slide type
	 * yields a SlideHandler.
	 */
	private static SlideHandler getSlideManager() {
		return (SlideHandler) HandlerFactory.createHandler(HandlerType.Slide);
	}
	
	@Override
	public final SoundPuppet getSoundPuppet(){
		return mSoundPuppet;
	}	
	
	private ArrayList<SoundTrack> getSoundTrackList() {
		return ((SoundPuppetTrackManager)mSoundPuppet.getTrackManager()).getTrackList();
	}

	private void setController(SlideController controller) {
		this.mController = controller;
	}
    
	/**
	 * Lazily creates the AnimationDeviceManager from the current drawing list, main list and sound
	 * puppet, so it must not be first called before those exist.
	 */
	@Override
	public final RecordingControl getAnimationManager(){
        if (mAnimationManager == null) {
            this.mAnimationManager = new AnimationDeviceManager(this, mDrawingPuppets, mPuppetsByType.get(Puppet.class), mSoundPuppet);
        }
		return mAnimationManager;
	}
 	
	@Override
	public final CanvasFamily getCanvasFamily() {
		return observer;
	}
	
	public final PuppetFamily getLineTrack() {
		return lineTrack;
	}
	
	public final PuppetFamily getGraphicTrack() {
		return graphicTrack;
	}
	
	public final PuppetFamily getFrameTrack() {
		return frameTrack;
	}
	
	/**
	 * The cast holds because initTracks always assigns a SoundtrackFamily.
	 */
	@Override
	public final SoundtrackFamily getSoundtrackFamily() {
		return (SoundtrackFamily) eventTrack;
	}
	
	public final PuppetFamily getRootTrack() {
		return rootTrack;
	}
	
	/**
	 * Replaces the slide view with a new, empty PuppetTouchView in the current context and slide
	 * color; it is not laid out here (layoutSlide does that) and the old views are not moved to
	 * it.
	 */
	public final void updateSlideLayout() {
		slideLayout=new PuppetTouchView(CoreServices.getInstance().getContext(), slideColor);		
	} // updateSlideLayout
    public final void setContext(Context context) {
		mContext = context;
	}
	
	/**
	 * Does nothing while slideLayout is null, that is after clearPuppets, destroy or
	 * clearSlideLayout.
	 */
	public final void layoutSlide(int screenWidth, int screenHeight){
		if (slideLayout != null)
			slideLayout.layout(0, 0, screenWidth, screenHeight);
	}
	
	private void initUuid(){
		uuid = getSlideManager().createRandomUuid();		
	} // initUuid
			
	/**
	 * Starts the controller, wraps the bitmap, fits it with a matrix built from its pixel size and
	 * adds it with no position (NO_INDEX); theImage must be non-null because its size is read.
	 */
	@Override
	public final PuppetInterface addImagePuppet(Bitmap theImage, String theName) {
		mController.play();
		ImagePuppet imagePuppet = new ImagePuppet(mContext, theImage, theName);

		Matrix matrix = ViewTransforms.getFitMatrix(theImage.getWidth(),theImage.getHeight());
		imagePuppet.setMatrix(matrix);
		addPuppet(imagePuppet, NO_INDEX, NO_INDEX);
		return imagePuppet;
	} // addImagePuppet
	
	/**
	 * A valid video is added at (0, 0) and keeps its id (attach false); an invalid one goes to
	 * setupVideoPuppet as not ready, which shows an error without counting it.
	 */
	@Override
	public final void addVideoPuppet(String theFullPath){
		mController.play();
		try {
			MCSize videoSize = MediaUtils.getVideoSize(theFullPath);
			Matrix matrix = ViewTransforms.getFitMatrix(videoSize.mWidth, videoSize.mHeight);
			VideoPuppet videoPuppet = new VideoPuppet(mContext, theFullPath, this, this, VideoPuppetSource.eVideoPuppetSource_Video);
			if (!videoPuppet.isValid()){
				setupVideoPuppet(videoPuppet, false, VideoPuppetSource.eVideoPuppetSource_Video, false);
			}
			else
				addPuppetWithOptions(videoPuppet, 0, 0, false, false);
			
			// The fit matrix is applied after the add, including to a puppet that reported itself
			// invalid.
			if (matrix != null)
				videoPuppet.setMatrix(matrix);
		}
		catch (NullPointerException e){ // the video could not be opened, so it is not added
			Toast.makeText(mContext, R.string.videopuppet_init_error_mediaplayer_init_failed, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * A valid camera puppet is added at (0, 0) with a new id and then fitted to its asset's size;
	 * an invalid one is not added, and its asset is taken off the project service's slide
	 * observers.
	 */
	public final void addCameraPuppet(String path) {
		mController.play();
		VideoPuppet videoPuppet = new VideoPuppet(mContext, path, this, this, VideoPuppetSource.eVideoPuppetSource_Camera);
		boolean isValid = videoPuppet.isValid();
		VideoAsset asset = (VideoAsset)videoPuppet.getAsset();

		if (isValid) {
			addPuppet(videoPuppet, 0, 0);	
			Matrix matrix = ViewTransforms.getFitMatrix(asset.getWidth(), asset.getHeight());
			if (matrix != null) {
				videoPuppet.setMatrix(matrix);
			}
		}
		else {
			CoreServices.getInstance().getProjectService().removeSlideObserver(asset);		
		}
	}
	
	/**
	 * Adds an empty drawing sized to the slide view: DrawingPuppet2 when the feature check passes,
	 * otherwise DrawingPuppet. With activateTool it is selected and starts drawing; otherwise it
	 * gets onChange(false). Its canvas is invalidated in both cases.
	 */
	@Override
	public final void addDefaultPuppet(boolean activateTool) {		
		DrawingPuppetHost puppet = null;
		if (com.obvotix.core.utility.ExplainFiles.isSupportedFeature()){
			puppet = new DrawingPuppet2(mContext, slideLayout.getWidth(), slideLayout.getHeight());
		}
		else{
			puppet = new DrawingPuppet(mContext, slideLayout.getWidth(), slideLayout.getHeight());
		}
		addPuppet((Puppet)puppet,0,0);
		puppet.prepareRender();
		if (activateTool) {
			puppet.onSelected();
			// The pen's width and colour (AppSettings) go to the drawing that takes its strokes.
			puppet.startDrawing();
		} else
			puppet.onChange(false);
		puppet.invalidateCanvasView();
	} // addDefaultPuppet
	
	/**
	 * Post-increment: with the counter at 7 it returns 7 and leaves 8, so each attached puppet
	 * gets a distinct id.
	 */
	private int nextId(){
		return mNextPuppetId++;
	}
	
	/** The id the next added puppet gets; a slide copy carries it over. */
	@Override
	public final int getNextPuppetId(){
		return mNextPuppetId;
	}

	@Override
	public final void setNextPuppetId(int id){
		mNextPuppetId = id;
	}
	
	@Override
	public final int getViewWidth(){
		return mViewWidth;
	}
	
	@Override
	public final void setViewWidth(int viewWidth){
		mViewWidth = viewWidth;
	}
	
	@Override
	public final int getViewHeight(){
		return mViewHeight;
	}
	
	@Override
	public final void setViewHeight(int viewHeight){
		mViewHeight = viewHeight;
	}
	
	/**
	 * The handler picks between the canonical unique id and uuid; getSceneId and getStatusText
	 * return this same value.
	 */
	@Override
	public final String getSlideId(){
		return getSlideManager().selectString(getCanonicalUniqueID(), uuid);
	}

	@Override
	public final float getDensityDpi(){
		return mDensityDpi;
	} // getDensityDpi
	
	@Override
	public final void setDensityDpi(float densityDpi){
		mDensityDpi = densityDpi;
	}
	
	@Override
	public final ViewGroup getSlideLayout(){
		return slideLayout;
	}
	
	/**
	 * Registers the puppet at index 0 of the type map only; its view is neither rendered nor
	 * moved. A null puppet or a cleared map is ignored.
	 */
	public final void addPuppetOnTop(Puppet puppet) {
		if (mPuppetsByType == null || puppet == null)
			return;
		puppet.registerInLayerMap(0, mPuppetsByType);
	} // addPuppetOnTop
	
	/**
	 * Like addPuppetOnTop, but registers at the main list's size, that is after every current
	 * entry.
	 */
	public final void addPuppetOnBottom(Puppet puppet) {
		if (mPuppetsByType == null || puppet == null)
			return;
		puppet.registerInLayerMap(mPuppetsByType.get(Puppet.class).size(), mPuppetsByType);

	} // addPuppetOnBottom
	
	@Override
	public final int getSlideColor(){
        return slideColor;
	}
	
	/**
	 * Applies the color to the slide view when one exists, and to the template background in every
	 * case.
	 */
	@Override
	public final void setSlideColor(int theColor) {
		slideColor = theColor;
		if (slideLayout != null){
			slideLayout.setBackgroundColor(theColor);
			slideLayout.invalidate();
		}
		getSlideManager().setTemplateBackground(template, theColor);
	} // setSlideColor
	
	/**
	 * With no controller, only the field changes.
	 */
	@Override
	public final void setModified(boolean isModified) {    	
		modified = isModified;
		if (mController != null)
			mController.setVisible(modified);
	} // setModified
	
	/**
	 * Adds the puppet with a new id and with verbose rendering off; the coordinates go to the
	 * puppet's render.
	 */
	@Override
	public final void addPuppet(Puppet aPuppet, float positionX, float positionY){
        addPuppetWithOptions(aPuppet, positionX, positionY, true, false);
	}
	
	/**
	 * Puts the view right above `above` in the slide view and the entry right after it in the main
	 * list, with no explicit position (NO_INDEX).
	 */
	@Override
	public final void addPuppetAbove(Puppet aPuppet, Puppet above){
		insertPuppet(aPuppet, above, NO_INDEX, NO_INDEX, true, false);
	}

	/**
	 * Same as addPuppet, but passes verbose as true to render.
	 */
	@Override
    public final void addPuppetAt(Puppet aPuppet, float positionX, float positionY){
		addPuppetWithOptions(aPuppet, positionX, positionY, true, true);
	}
	
    /**
     * With attach false the puppet keeps its existing id; addVideoPuppet relies on this.
     */
    @Override
	public final void addPuppetWithOptions(Puppet aPuppet, float positionX, float positionY, boolean attach, boolean verbose){
		insertPuppet(aPuppet, null, positionX, positionY, attach, verbose);
	} // addPuppetWithOptions
    
    /**
     * Shared add path: set the playback control, optionally assign an id, render the view,
     * register it in the type map, update the hierarchy track, start its tracks if a recording is
     * running, close shape edit mode and mark the slide modified.
     */
    private void insertPuppet(Puppet aPuppet, Puppet above, float positionX, float positionY, boolean attach, boolean verbose){
		if (aPuppet == null)
			return;
		
		aPuppet.setPlaybackControl(this);
		if (attach)
			aPuppet.setId(nextId());
		
		// By default the view goes to the end of the slide view and the entry to index 0 of the
		// type map. With `above`, both go one past its position: for example, `above` as child 2
		// and list entry 1 gives child index 3 and list index 2.
		int childIndex = slideLayout.getChildCount();
		int typeIndex = 0;
		if (above != null){
			childIndex = slideLayout.indexOfChild(above.getView()) + 1;
			typeIndex = mPuppetsByType.get(Puppet.class).indexOf(above) + 1;
		}
		
		// Registration happens only when render reports success; otherwise the puppet is in no
		// list, and the type checks below will not match it.
		if (aPuppet.render(childIndex, slideLayout, positionX, positionY, false, verbose)){
			aPuppet.registerInLayerMap(typeIndex, mPuppetsByType); 
		}

		final SlideHandler slideHandler = getSlideManager();
		slideHandler.updateHierarchyTrack(this, aPuppet);
		
		// Tracks begin at the current start frame, so the new puppet joins a recording that is
		// already running.
		if (getAnimationManager().isRecording()){		
			aPuppet.getTrackManager().startRecording(getAnimationManager().getStartFrame());
		}
		
		// a shape puppet may be in edit mode.. we exit it
		if(containsPuppetOfType(aPuppet, ShapePuppet.class)) {
			// findShapePuppet returns the first selected, unlocked shape, which need not be
			// aPuppet.
			PuppetInterface shapePuppet = findShapePuppet();
			if(shapePuppet != null)
				((ShapePuppet)shapePuppet).exitEditMode();
		}

		// Laser pointers leave the modified flag alone; any other puppet marks the slide modified,
		// including one that failed to register.
		if(!containsPuppetOfType(aPuppet, LaserPointerPuppet.class))
			setModified(true);
	} // insertPuppet
    
    private void placePuppet(Puppet aPuppet, Puppet above, float positionX, float positionY, boolean equalsAspectRatio){
        int childIndex = slideLayout.getChildCount();
        int typeIndex = 0;
        if (above != null){
            childIndex = slideLayout.indexOfChild(above.getView()) + 1;
            typeIndex = mPuppetsByType.get(Puppet.class).indexOf(above) + 1;
        }
        
        if (aPuppet.render(childIndex, slideLayout, positionX, positionY, false, equalsAspectRatio)){
            aPuppet.registerInLayerMap(typeIndex, mPuppetsByType);
        }
    }
    
	/**
	 * Renders at the end of the slide view without an id, without registering in the type map and
	 * without touching the modified flag; it only starts the puppet's tracks when a recording is
	 * running.
	 */
	@Override
    public final void addPuppetAtEnd(Puppet aPuppet){
		if (aPuppet == null)
			return;
		
		aPuppet.setPlaybackControl(this);
		aPuppet.render(slideLayout.getChildCount(), slideLayout, NO_INDEX, NO_INDEX, true, false);
		
		if (getAnimationManager().isRecording()){
			aPuppet.getTrackManager().startRecording(getAnimationManager().getStartFrame());
		}
    } // addPuppetAtEnd
	
    /**
     * Linear scan of the slide view's children against the puppet's view; aPuppet must be
     * non-null.
     */
    @Override
	public final boolean containsView(Puppet aPuppet){
		int childCount = slideLayout.getChildCount();
		boolean result = false;
		for (int i = 0 ; i < childCount ; i++){
			if (slideLayout.getChildAt(i).equals(aPuppet.getView())){
				result = true;
				break;
			}
		}
		return result;
	} // containsView
    
	/**
	 * The handler turns the drawing into an image puppet; time is forced only while recording.
	 */
	@Override
	public final void captureDrawing() {
		createImageDrawingPuppet(getAnimationManager().isRecording());
	}
	
	private ImageDrawingPuppet createImageDrawingPuppet(boolean forceTime){
		return getSlideManager().addImagePuppet(this, forceTime);
	} // createImageDrawingPuppet
	
	/**
	 * Attaches the puppet to the first visible puppet in the main list whose bounding box overlaps
	 * its own: as a sibling when that puppet has a parent, otherwise as its child. A background
	 * match, or no match, changes nothing.
	 */
	public final void addPuppetFromRecording(Puppet puppet){
		if (puppet == null)
			return;

		PointF topLeft = puppet.getTopLeft();
		PointF bottomRight = puppet.getBottomRight();
		// The puppet's own box uses only its top-left and bottom-right corners, truncated to int.
		Rect touchedRect = new Rect((int)topLeft.x ,(int)topLeft.y, (int)bottomRight.x, (int)bottomRight.y);
		
		Puppet foundGroupedPuppet = null;
		for (Puppet groupedPuppet:mPuppetsByType.get(Puppet.class)){
			if (groupedPuppet == puppet)
				continue;
			if (groupedPuppet.getVisibility() != View.VISIBLE)
				continue;
			PointF p0 = groupedPuppet.getTopLeft();
			PointF p1 = groupedPuppet.getTopRight();
			PointF p2 = groupedPuppet.getBottomRight();
			PointF p3 = groupedPuppet.getBottomLeft();
			
			//get bounding box
			float[] minMax = {p0.x, p0.y, p2.x, p2.y};
			// The other puppet may be rotated, so its box is the min and max over all four
			// corners; for example, corners (10,0), (20,10), (10,20) and (0,10) give left 0, top
			// 0, right 20 and bottom 20.
			if (minMax[0] > p1.x) minMax[0] = p1.x;
			if (minMax[0] > p2.x) minMax[0] = p2.x;
			if (minMax[0] > p3.x) minMax[0] = p3.x;
			if (minMax[1] > p1.y) minMax[1] = p1.y;
			if (minMax[1] > p2.y) minMax[1] = p2.y;
			if (minMax[1] > p3.y) minMax[1] = p3.y;
			
			if (minMax[2] < p0.x) minMax[2] = p0.x;
			if (minMax[2] < p1.x) minMax[2] = p1.x;
			if (minMax[2] < p3.x) minMax[2] = p3.x;
			if (minMax[3] < p0.y) minMax[3] = p0.y;
			if (minMax[3] < p1.y) minMax[3] = p1.y;
			if (minMax[3] < p3.y) minMax[3] = p3.y;
			
			PointF groupTopLeft = new PointF(minMax[0], minMax[1]);
			PointF groupBottomRight = new PointF(minMax[2], minMax[3]);

			Rect groupedRect = new Rect((int)groupTopLeft.x ,(int)groupTopLeft.y, (int)groupBottomRight.x, (int)groupBottomRight.y);
			// Rect.intersect shrinks touchedRect to the overlap when it returns true; that does no
			// harm because the loop stops there.
			if (touchedRect.intersect(groupedRect)){
				foundGroupedPuppet = groupedPuppet;
				break;
			}
		}
		if (foundGroupedPuppet == null || foundGroupedPuppet.isBackground()){
			return;
		}

		Puppet parent = foundGroupedPuppet.getParent();
		if (parent != null){
			parent.addChild(puppet);
		}
		else{
			foundGroupedPuppet.addChild(puppet);
		}
	} // addPuppetFromRecording

    /**
     * getCroppedBitmap fills puppetPosition. Returns null without a drawing tool or bitmap. The
     * image is linked to the newest tracked drawing only when linkToDrawing is true, and it is not added
     * to the type map.
     */
    public final ImageDrawingPuppet captureDrawingPuppet(boolean linkToDrawing){
		ImageDrawingPuppet result = null;
		Point puppetPosition = new Point();
		if (mDrawingTool != null){
			Bitmap data = mDrawingTool.getCroppedBitmap(puppetPosition);
			if (data != null){
				TrackedDrawingPuppet puppet = null;
				int puppetCount = mDrawingPuppets.size();
				// puppetCount - 1 picks the newest tracked drawing; with none, or with
				// linkToDrawing false, the image stands alone.
				if (puppetCount > 0 && linkToDrawing){
					puppet = mDrawingPuppets.get(puppetCount - 1);
				}
				result = new ImageDrawingPuppet(mContext, data, puppet);
				result.setId(nextId());
				if (puppet != null){
					// Tells the tracked drawing which image now shows its strokes;
					// restoreContextDataSimpleXML rebuilds the same link after loading.
					puppet.onDrawingPuppetChanged(result);
				}
				result.setPlaybackControl(this);
				result.render(slideLayout.getChildCount(), slideLayout, puppetPosition.x, puppetPosition.y, false, false);
				setModified(true);
			}
		}
		return result;
	} // captureDrawingPuppet
	
	/**
	 * Only the first selected, unlocked shape leaves edit mode.
	 */
	@Override
    public final void exitShapeEditMode(){
		PuppetInterface puppet = findShapePuppet();
		if (puppet != null)
			((ShapePuppet)puppet).exitEditMode();
	}

    /**
     * Same as setDrawingMode with the color and pen width from the settings.
     */
    public final void setDrawingEnabled(DrawingMode drawingMode){
		setDrawingMode(drawingMode);

	} // setDrawingEnabled
	
	@Override
    public final void setDrawingMode(DrawingMode drawingMode, int color, float strokeSize){
		setDrawingModeWithValues(drawingMode, color, strokeSize);
	}
	
	/**
	 * Reads the color and pen width from AppSettings; getInstance runs before each static read and
	 * its result is discarded.
	 */
	public final void setDrawingMode(DrawingMode drawingMode){
		AppSettings.getInstance(mContext);
		int color = AppSettings.getDrawingToolColor();
		AppSettings.getInstance(mContext);
		float strokeSize = AppSettings.getDrawToolPenWidth();
		setDrawingModeWithValues(drawingMode, color, strokeSize);
	}
	
	/**
	 * Stops the slide view from taking every touch so the drawing tool receives them, creates the
	 * tool if needed, sets the mode, then the stroke width and color.
	 */
	public final void setDrawingModeWithValues(DrawingMode drawingMode, int color, float strokeSize){
		((PuppetTouchView)slideLayout).setInterceptAllTouchEvents(false);
		initDrawingTool();		
		mDrawingTool.setMode(drawingMode);
		slideLayout.invalidate();			
		
		mDrawingTool.setStrokeWidth(strokeSize);
		mDrawingTool.setColor(color);
	} // setDrawingModeWithValues

	/**
	 * Creates the tool once, sized to the slide view and attached to it; on tablets the toolbar
	 * views must exist in the current activity, because their width and height set its dirty rect.
	 * Later calls only fill in the margins from the slide size while both are still 0.
	 */
	public final void initDrawingTool() {
		if (mDrawingTool == null){
			mDrawingTool = new DrawingController(mContext, slideLayout.getWidth(), slideLayout.getHeight(), this);
			Activity activity = CoreServices.getInstance().getActivity();
			if (DeviceUtils.isTablet()){
				mDrawingTool.computeDirtyRect(activity.findViewById(R.id.vertical_toolbar_layout).getWidth(),
						activity.findViewById(R.id.horizontal_toolbar_layout).getHeight());
			}
			mDrawingTool.attachTo(slideLayout);
		}
		else if (mDrawingTool.getLeftMargin() == 0 && mDrawingTool.getBottomMargin() == 0){
			mDrawingTool.setMargins(slideLayout.getWidth(), slideLayout.getHeight());
		}
	} // initDrawingTool

	/**
	 * Hands touches back to the slide view, then calls the tool's undo when a tool exists.
	 */
	public final void endDrawingMode(){
		((PuppetTouchView)slideLayout).setInterceptAllTouchEvents(true);
		if (mDrawingTool != null){
			mDrawingTool.undo();
		}
	}

	/**
	 * While recording, points the tool at a tracked drawing: a new one with a fresh id when there
	 * is none or the last already has tracks, otherwise the empty last one is reused, so empty
	 * entries do not pile up. Its recording then restarts at frame 0. When not recording, only the
	 * tool is created.
	 */
	@Override
	public final void startDrawing(){
		initDrawingTool();
		
		if (mAnimationManager.isRecording() && mDrawingTool != null){
			int size = mDrawingPuppets.size();
			if (size == 0 || !mDrawingPuppets.get(size - 1).hasNoTracks()){
				TrackedDrawingPuppet newPuppet = new TrackedDrawingPuppet();
				newPuppet.setId(nextId());
				mDrawingTool.setDrawingPuppet((DrawingPuppetTrackManager)newPuppet.getTrackManager());
				mDrawingPuppets.add(newPuppet);
				newPuppet.getTrackManager().startRecording(0);
			}
			else{
				TrackedDrawingPuppet puppet = mDrawingPuppets.get(size - 1);
				if (puppet != null){
					mDrawingTool.setDrawingPuppet((DrawingPuppetTrackManager)puppet.getTrackManager());
					puppet.getTrackManager().startRecording(0);
				}
			}
		}
	} // startDrawing

	private void resumeDrawingIfNeeded(){
		UndoManager undoManager = UndoManager.getInstance();
		if (undoManager.undo()){
			setModified(true);
		}
	} // resumeDrawingIfNeeded

	/**
	 * Refreshes the shadow and pen width from the settings, leaving the color alone; does nothing
	 * without a tool.
	 */
	public final void updateStrokeSettings(){
		DrawingToolHost drawingTool = mDrawingTool;
		if (drawingTool != null){
			drawingTool.updateShadow();
			AppSettings.getInstance(mContext);
			float strokeSize = AppSettings.getDrawToolPenWidth();
			drawingTool.setStrokeWidth(strokeSize);
		}
	} // updateStrokeSettings
	
	/**
	 * True makes the PuppetTouchView take all touches and false lets them through to the drawing
	 * tool; does nothing without a slide view.
	 */
	@Override
    public final void setInterceptTouches(boolean value){
		if (slideLayout != null)
			((PuppetTouchView)slideLayout).setInterceptAllTouchEvents(value);
	}
	
	@Override
    public final boolean isInterceptingTouches(){
		return ((PuppetTouchView)slideLayout).getInterceptAllTouchEvents();
	}

	/**
	 * Applies the lock to every puppet in the main list.
	 */
	@Override
	public final void setPuppetsLocked(boolean locked) {
		List<Puppet> puppetList = getPuppets();
		if (puppetList != null){
			for (Puppet puppet:puppetList){
				puppet.setLocked(locked);
			}
		}
	} // setPuppetsLocked

	/**
	 * The main list, or null after clearPuppets or destroy.
	 */
	@Override
    public final List<Puppet> getPuppets(){
		return (mPuppetsByType != null ? mPuppetsByType.get(Puppet.class) : null);
	}

	/**
	 * Null for a null type, a cleared map or a class outside puppetTypes.
	 */
	@Override
	public final List<Puppet> getPuppetsOfType(Class<? extends Puppet> type) {
		return (type != null && mPuppetsByType != null ? mPuppetsByType.get(type) : null);
	}

	@Override
	public final Map<Class<? extends Puppet>, List<Puppet>> getPuppetsByType() {
		return mPuppetsByType;
	}	
	
	/**
	 * Returns 0 when the map has been cleared.
	 */
	@Override
	public final int getVideoPuppetCount() {
		int result = 0;
		List<Puppet> childList = null;
        if( mPuppetsByType != null ) {
            childList = mPuppetsByType.get(VideoPuppet.class);
        }
		if (childList != null)
			result = childList.size();
		return result;
	} // getVideoPuppetCount

	@Override
	public final ArrayList<TrackedDrawingPuppet> getTrackedDrawingPuppets(){
		return mDrawingPuppets;
	}

	public final void setDrawingColor(int drawingColor){
		if (mDrawingTool != null)
			mDrawingTool.setColor(drawingColor);
	}

	/**
	 * Moves and scales each object as a whole through its matrix: to portrait x*s, y*s + offsetY
	 * (ScreenLayout.getInverseScaleMatrix), to landscape the inverse (ScreenLayout.getScaleMatrix),
	 * so a portrait and landscape pass cancel out.
	 */
	public final void rescalePuppets() {
		Matrix screenMatrix = (DeviceUtils.isPortrait() ? ScreenLayout.getInverseScaleMatrix(false) : ScreenLayout.getScaleMatrix(false));
		
		if(mPuppetsByType != null) {
	        for(Puppet puppet : mPuppetsByType.get(Puppet.class)) {
				// Laser pointers are skipped; the type check goes through the slide that
				// CoreServices reports as current.
				if (puppet != null && !CoreServices.getInstance().getSlideItem().containsPuppetOfType(puppet, LaserPointerPuppet.class)){
					View view = puppet.getView();
					if (view == null)
						continue;

					// The matrix is rebuilt from the current translation, scale and rotation, and
					// the screen matrix is then applied after it, so the screen change acts on the
					// object as already placed.
					Matrix matrix = MatrixUtils.buildMatrix(puppet.getTranslationX(), puppet.getTranslationY(), puppet.getScaleX(), puppet.getScaleY(), puppet.getRotation());
					matrix.postConcat(screenMatrix);
					puppet.setMatrix(matrix);
	                
	                // A video's control panel is moved along with it.
	                if (puppet instanceof VideoPuppet){
	                	((VideoPuppet)puppet).updateControlPosition();
	                }
	            }
	        }
		} 
		
		// The newest tracked drawing rebuilds the current frame after the puppets have moved.
		if(!mDrawingPuppets.isEmpty()) {
			mDrawingPuppets.get(mDrawingPuppets.size() - 1).getTrackManager().makeCurrentFrame(getCurrentFrame(), false);
		}
    } // rescalePuppets
	
	private void hideAllPuppets(){
		List<Puppet> puppetList = getRecordablePuppets();
		for (Puppet puppet:puppetList){
			puppet.setVisibility(View.INVISIBLE);
		}
	}
	
	private void showAllPuppets(){
		List<Puppet> puppetList = getRecordablePuppets();
		for (Puppet puppet:puppetList){
			puppet.setVisibility(View.VISIBLE);
		}
	}	

	/**
	 * Asks first when finalRecording is false and the current frame is in [0, length): the dialog
	 * shows the timecode, and its listener gets this slide and onFinished. Otherwise it goes ahead
	 * at once: a final recording cuts all tracks at the current frame, a non-final one captures
	 * the drawing, and both then call finishRecording and run onFinished. For example, with length
	 * 300, frame 120 asks and frame 300 does not.
	 */
	public final void confirmAndRun(Runnable onFinished, boolean finalRecording) {
		if (!finalRecording && (getCurrentFrame() >= 0 && getCurrentFrame() < getLength())) {
			String messageStart = CoreServices.getInstance().getActivity().getResources().getString(R.string.recording_over_existing_tracks_allert_pat1);
		    String messageEnd = CoreServices.getInstance().getActivity().getResources().getString(R.string.recording_over_existing_tracks_allert_pat2);
			DialogUtils.showConfirmDialog(messageStart + " \"" + TimeFormat.formatTimecode(this.getCurrentFrame()) + "\". " + messageEnd,
					new SlideCompletionListener(this, onFinished));	
		} 
		else {
			if (finalRecording){
				cutTracksAtCurrentFrame();
				finishRecording();
				runAndRefresh(onFinished);				
			}
			else{
				captureDrawing();
				finishRecording();
				runAndRefresh(onFinished);
			}
		}
	} // confirmAndRun

	/**
	 * Order: cut the canvas tracks and tracked drawings, drop the puppets the handler says end
	 * here, then cut the sound puppet and seek the soundtrack family to the same frame.
	 */
	final void cutTracksAtCurrentFrame(){
        final SlideHandler slideHandler = getSlideManager();
		slideHandler.cutTracks(observer, mDrawingPuppets, getCurrentFrame());
        removeDeletedPuppets();
		mSoundPuppet.getTrackManager().cutTracks(getCurrentFrame());
		slideHandler.seekSoundTrack((SoundtrackFamily)eventTrack, getCurrentFrame());
	} // cutTracksAtCurrentFrame
	
	/**
	 * Runs onFinished when it is non-null.
	 */
	static void runAndRefresh(Runnable onFinished){
		if (onFinished != null)
			onFinished.run();
	} // runAndRefresh
	
	/**
	 * Cuts every puppet's tracks at the current frame and detaches those the handler marks for
	 * removal, then detaches drawing puppets that have no lines. Whether a slide track existed is
	 * read first and passed to ensureSlideTrack at the end. Synchronized on this slide.
	 */
	private synchronized void removeDeletedPuppets() {
        List<Puppet> puppetList = mPuppetsByType.get(Puppet.class);
        boolean isDirty = getSlideManager().hasSlideTrack(this);
		Iterator<Puppet> iterator = puppetList.iterator();
		while(iterator.hasNext()){
			Puppet puppet = iterator.next();
			puppet.getTrackManager().cutTracks(getCurrentFrame());
			if(getSlideManager().shouldRemovePuppet(puppet, getCurrentFrame())){
				detachPuppet(puppet);
				// detachPuppet removes the puppet from this list, so the iterator restarts;
				// puppets already visited get cutTracks again at the same frame.
				iterator = puppetList.iterator();
			}
		}
		// getRecordablePuppets returns a copy, so after each detach a fresh copy is taken that no
		// longer holds the removed puppet.
		Iterator<Puppet> drawingIterator = getRecordablePuppets().iterator();
		while(drawingIterator.hasNext()){
			// Every entry comes from the DrawingPuppet2 or DrawingPuppet list, which the cast to
			// DrawingPuppetHost assumes.
			DrawingPuppetHost drawingPuppet = (DrawingPuppetHost)drawingIterator.next();
			if (drawingPuppet.hasNoLines()){
				detachPuppet((Puppet)drawingPuppet);		
			
				drawingIterator = getRecordablePuppets().iterator();
			}
		}
		getSlideManager().ensureSlideTrack(this, isDirty);
	} // removeDeletedPuppets

    /**
     * A new list with the DrawingPuppet2 entries first, then the DrawingPuppet ones; changes to it
     * do not touch the map.
     */
    private List<Puppet> getRecordablePuppets(){
		List<Puppet> recordablePuppets = new ArrayList<Puppet>(mPuppetsByType.get(DrawingPuppet2.class));
		recordablePuppets.addAll(mPuppetsByType.get(DrawingPuppet.class));
		return recordablePuppets;
	}	
	
	/**
	 * Calls startRecording on the manager, marks the slide modified and reports z positions
	 * through updateRecordingState.
	 */
	final void finishRecording() {
		getAnimationManager().startRecording();
		setModified(true);
		updateRecordingState();		
	} // finishRecording
	
	/**
	 * Stops recording, captures the drawing as an image puppet with forced time, and gives it one
	 * recorded frame just before the start frame: with start frame 90, start, record and stop all
	 * run at 89. The tool's view is then raised to the front, and the tool is released and given a
	 * dot.
	 */
	public final void pauseAtFrameRecording() {	
		getAnimationManager().stopRecording();	
		ImageDrawingPuppet puppet = createImageDrawingPuppet(true);
		if (puppet != null) {
			puppet.getTrackManager().startRecording(getAnimationManager().getStartFrame() - 1);
			puppet.getTrackManager().record(getAnimationManager().getStartFrame() - 1);
			puppet.getTrackManager().stopRecording(getAnimationManager().getStartFrame() - 1);
			if (mDrawingTool != null){
				View drawingToolView = mDrawingTool.getView();
				if (drawingToolView != null)
					drawingToolView.bringToFront();
			}
		}
		if (mDrawingTool != null){
			mDrawingTool.release();
			mDrawingTool.addDot();
		}
	} // pauseAtFrameRecording

    public final void removeSlideTrack(){
		getSlideManager().removeSlideTrack(this);
	} // removeSlideTrack

	/** Playing: the tools wait (during a take they work, and the take records what they do). */
	@Override
	public final boolean isBusy() {
		return isPlaying();
	}

	/** Starts or stops recording on this slide; a slide change carries the recording over. */
	@Override
	public final void setRecording(boolean recording) {
		if (recording && !isRecording()) {
			getAnimationManager().startRecording();
		} else if (!recording && isRecording()) {
			getAnimationManager().stopRecording();
		}
	}

	public final boolean isRecording(){
		return getAnimationManager().isRecording();
	} // isRecording

	/**
	 * Acts only when something has been recorded (end frame above 0): the handler resets the
	 * drawing tool and tracked drawings, touch interception is turned off and `paused` is passed
	 * to the manager.
	 */
	@Override
	public final void cancelRecording(boolean paused) {
		if (getAnimationManager().getEndFrame() > 0) {
			final SlideHandler slideHandler = getSlideManager();
			slideHandler.resetDrawingTool(this, mDrawingPuppets, mDrawingTool);
			setInterceptTouches(false);
			getAnimationManager().setPaused(paused);
		}
	} // cancelRecording

	/**
	 * Same as pause(true).
	 */
	@Override
	public final void pause(){
		pause(true);
	}
	
	/**
	 * Takes all touches, resets the manager, lets the handler enable the slide with
	 * forceSlidePreview, then resumes the manager.
	 */
	@Override
    public final void pause(boolean forceSlidePreview) {
		setInterceptTouches(true);
		getAnimationManager().reset();
        getSlideManager().setSlideEnabled(this, forceSlidePreview);
		getAnimationManager().resume();
	} // pause

	/**
	 * The handler applies the tool, then laser pointers are hidden.
	 */
	@Override
	public final void applyDrawingTool(){
		getSlideManager().applyDrawingTool(this, mDrawingTool, mController);
		hideLaserPuppets();
	}	
	
	/**
	 * Drawing interaction and touch interception are turned off before seeking.
	 */
	public final void seekTo(long seekPosition){
		setPlayingDrawing(false);
		setInterceptTouches(false);
		getAnimationManager().seekTo(seekPosition);
	} // seekTo
	
	private void resumeAfterSeek(){
		getAnimationManager().rewind();
		setInterceptTouches(true);
		setPlayingDrawing(true);
	} // resumeAfterSeek

	public final void updateDrawingPuppet(){
		updateDrawingPuppet(false);
	}
	
	/**
	 * Copies the tool's current cropped bitmap into each image puppet linked to the tracked
	 * drawing found for the current frame, shows it, leaves drawing mode and re-enables tool
	 * interaction; slideChanged also marks the slide modified. A drawing tool must exist once a
	 * linked image is found. Nothing happens when no tracked drawing covers or precedes the frame.
	 */
	public final void updateDrawingPuppet(boolean slideChanged){
		Point puppetPosition = new Point();
		TrackedDrawingPuppet puppet = findDrawingPuppetAtTime();
		if (puppet != null){
			List<Puppet> childList = mPuppetsByType.get(ImageDrawingPuppet.class);
			// Holding the type list's lock keeps other code that locks the same list from changing
			// it during the loop.
			synchronized (childList){
				for (Puppet imageDrawingPuppet:childList){
					if (puppet == ((ImageDrawingPuppet)imageDrawingPuppet).getDrawingPuppet()){
						Bitmap data = mDrawingTool.getCroppedBitmap(puppetPosition);
						if (data != null){
							((ImageDrawingPuppet)imageDrawingPuppet).setImageWithPosition(data, puppetPosition);
							if (imageDrawingPuppet.getVisibility() == View.INVISIBLE)
								imageDrawingPuppet.setVisibility(View.VISIBLE);
							endDrawingMode();
							setPlayingDrawing(true);
							if (slideChanged)
								setModified(true);
						}
					}
				}
			}
		}
	}

	/**
	 * Does the same as updateDrawingPuppet(false).
	 */
	public final void refreshDrawingPuppetImage(){
		Point puppetPosition = new Point();
		TrackedDrawingPuppet puppet = findDrawingPuppetAtTime();
		if (puppet != null){
			List<Puppet> childList = mPuppetsByType.get(ImageDrawingPuppet.class);
			synchronized (childList){
				for (Puppet imageDrawingPuppet:childList){
					if (puppet == ((ImageDrawingPuppet)imageDrawingPuppet).getDrawingPuppet()){
						Bitmap data = mDrawingTool.getCroppedBitmap(puppetPosition);
						if (data != null){
							((ImageDrawingPuppet)imageDrawingPuppet).setImageWithPosition(data, puppetPosition);
							if (imageDrawingPuppet.getVisibility() == View.INVISIBLE)
								imageDrawingPuppet.setVisibility(View.VISIBLE);
							endDrawingMode();
							setPlayingDrawing(true);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the first tracked drawing whose span, from its first track's start to its last
	 * track's start plus its length inclusive, holds the current frame. Drawings with no tracks
	 * are skipped. For example, with A spanning 10 to 60 and B spanning 100 to 130, frames 60 and
	 * 80 give A and frame 5 gives null.
	 */
	private TrackedDrawingPuppet findDrawingPuppetAtTime(){
		TrackedDrawingPuppet result = null;
		long frame = getAnimationManager().getStartFrame();
		for (TrackedDrawingPuppet drawingPuppet:mDrawingPuppets){
			List<DrawingTrack> tracks = ((DrawingPuppetTrackManager)drawingPuppet.getTrackManager()).getTrackList();
			int trackCount = ((tracks != null) ? tracks.size() : -1);
			if (trackCount > 0){
				DrawingTrack startingTrack = tracks.get(0);
				DrawingTrack endingTrack = tracks.get(trackCount - 1);
				if (frame >= startingTrack.getStartFrame() && frame <= endingTrack.getStartFrame() + endingTrack.getNumberOfFrames()){
					result = drawingPuppet;
					break;
				}
				// otherwise keep the last puppet whose drawing ended before the frame
				else if (frame >= startingTrack.getStartFrame())
					result = drawingPuppet;
			}
		}
		return result;
	} // findDrawingPuppetAtTime

	/**
	 * Returns the manager's paused flag; isBusy and the sorts in insertPuppetAtIndex and
	 * addPuppetOnBottomAt use this value.
	 */
	@Override
    public final boolean isPlaying() {
		return getAnimationManager().isPaused();
	} // isPlaying

	/**
	 * Acts only when a recording exists (end frame not 0). If the manager is not paused the
	 * drawing is captured first; the tool is released and given a dot, playback starts at
	 * seekPosition, the canvas family builds that frame and laser pointers are hidden.
	 */
	public final void playAtTime(long seekPosition){
		if (getAnimationManager().getEndFrame() != 0) {
			if (mDrawingTool != null){
				if (!getAnimationManager().isPaused()){
					captureDrawing();		
				}
				mDrawingTool.release();
				mDrawingTool.addDot();
			}

			getAnimationManager().seekToAndPlay(seekPosition, false);
			getSlideManager().makeFrame(observer, seekPosition);
			hideLaserPuppets();
		} 
	} // playAtTime

    /**
     * Hides the views of every puppet in the laser pointer list.
     */
    private void hideLaserPuppets() {
        for(Puppet puppet : mPuppetsByType.get(LaserPointerPuppet.class)) {
            puppet.setVisibility(View.INVISIBLE);
        }
	} // hideLaserPuppets

	/**
	 * Removes the selected puppets that agree to go before replaying, resets the tool, plays from
	 * theSeek with the flag true, builds the frame and clears the undo history, so undo cannot
	 * step back past the replay.
	 */
	@Override
    public final void replayTimeline(long theSeek) {
		if (getAnimationManager().getEndFrame() != 0) {
			removeDeletedPuppetsFlag();
			if (mDrawingTool != null){
				mDrawingTool.release();
				mDrawingTool.addDot();
			}
			getAnimationManager().seekToAndPlay(theSeek, true);
			getSlideManager().makeFrame(observer, theSeek);
			UndoManager.getInstance().clear();			
		}
	} // replayTimeline

	/**
	 * Length is the manager's end frame and the current frame is its start frame; the
	 * PlaybackControl getters below reuse these two values.
	 */
	@Override
	public final long getLength(){
		return getAnimationManager().getEndFrame();
	}
	
	@Override
	public final long getCurrentFrame(){
		return getAnimationManager().getStartFrame();
	}

	@Override
	public final MCTime getTime() {
		return time;
	}

	@Override
	public final void setPlayingDrawing(boolean active){
		if (mDrawingTool != null)
			mDrawingTool.setInteractionEnabled(active);
	} // setPlayingDrawing

	/**
	 * Returns the start frame, the same value as getCurrentFrame.
	 */
	@Override
	public final long getDuration() {
		return getAnimationManager().getStartFrame();
	} // getDuration

	/**
	 * Returns the recording flag.
	 */
	@Override
	public final boolean isPrepared() {
		return isRecording();
	}

	/**
	 * Returns the end frame, the same value as getLength.
	 */
	@Override
	public final long getCurrentPosition() {
		return getAnimationManager().getEndFrame();
	} // getCurrentPosition

	/**
	 * Only marks the slide modified.
	 */
	@Override
	public final void stop() {
		setModified(true);
	} // stop

	/**
	 * Returns isWithinRange.
	 */
	@Override
	public final boolean isSeekable() {
		return isWithinRange();
	}

	/**
	 * Takes touches back, ends drawing mode, re-sorts the main list with the descending layer
	 * comparator and clears the controller's slide.
	 */
	@Override
	public final void onPlaybackFinished(){
		setInterceptTouches(true);
		endDrawingMode();
		sortPuppets(mPuppetsByType.get(Puppet.class), false);
		mController.clearSlide();
	} // onPlaybackFinished

	@Override
	public final void onDelayedTick() {
		mController.clearSlide();
	} // onDelayedTick

	@Override
	public final boolean isControllerPlaying() {
		return mController.isPlaying();
	} // isControllerPlaying


    @Deprecated
	private void stopPlaybackIfRunning(){
		if (getAnimationManager().isRecording())
			getAnimationManager().stopRecording();
		if (getAnimationManager().isPaused()){
			getAnimationManager().resume();
		}
	} // stopPlaybackIfRunning

	/**
	 * Passes the frame to the controller's seek when a controller exists.
	 */
	@Override
	public final void updateFrame(long frame) {
		if (mController != null) {
			mController.seekTo(frame);
		}	
	}

	@Override
	public final void onFinished() {
		setModified(true);
	}

	/**
	 * Passes the lock state to the controller; the puppets themselves are locked through
	 * setPuppetsLocked.
	 */
	@Override
	public final void setLocked(boolean isLocked){
		mController.setLocked(isLocked);
	} // setLocked

	/**
	 * For each selected puppet in order, swaps z positions with the neighbour that
	 * findAboveNeighbour picks from the unselected puppets. For every selected puppet but the
	 * last, the swap runs only when the next selected one has a lower z than that neighbour. Each
	 * swap pushes its own snapshot of z values and list first, so each swap is undone as a
	 * separate step. The handler is then told of the new positions.
	 */
	@Override
	public final void moveToFront(ArrayList<Puppet> selectedPuppets) {
		List<Puppet> allPuppets = mPuppetsByType.get(Puppet.class);
		// temp holds only unselected puppets, so a selected puppet never swaps with another
		// selected one.
		ArrayList<Puppet> temp = new ArrayList<Puppet>(allPuppets);
		temp.removeAll(selectedPuppets);
		Collections.sort(temp, new DescendingLayerComparator());

		// Synchronized on the main list object while z positions change.
		synchronized (allPuppets){
			for (int i = 0; i < selectedPuppets.size(); i++){
				Puppet puppetSelected = selectedPuppets.get(i);
				Puppet up = findAboveNeighbour(puppetSelected, temp);
				if (up != null){
                    if( (i + 1) < selectedPuppets.size()) {
                        Puppet nextPuppet = selectedPuppets.get(i + 1);
                        if( nextPuppet.getZPosition() < up.getZPosition() ) {
                            // only allow swap if the next in the selection is lower that the up...
                            // (this only applies for multiple selection, of course)
                            
                            /* *************************************************************************
                            Since swapping zIndex much happen for every selected puppet in this case,
                            the undo must record the list before any of that, so
                            if the undo action is executed by the user, the z index can be restored
                            *  *************************************************************************/
                            final List<Integer> tempZList = getZIndexList();
                            ArrayList<Puppet> undoList = new ArrayList<Puppet>(allPuppets);
                            UndoManager.getInstance().push(new PuppetOrderUndo(new ArrayList<Integer>(tempZList), 
                                    new ArrayList<Puppet>(undoList)));
                            swapZIndex(puppetSelected, up);
                        }
                    }
                    else {
                        /* *************************************************************************
                        Since swapping zIndex much happen for every selected puppet in this case,
                        the undo must record the list before any of that, so
                        if the undo action is executed by the user, the z index can be restored
                        ************************************************************************* */
                        final List<Integer> tempZList = getZIndexList();
                        ArrayList<Puppet> undoList = new ArrayList<Puppet>(allPuppets);
                        UndoManager.getInstance().push(new PuppetOrderUndo(new ArrayList<Integer>(tempZList), 
                                new ArrayList<Puppet>(undoList)));
                        swapZIndex(puppetSelected, up);
                    }                   
				}
			}
			updateRecordingState();
		}
	} // moveToFront

    /**
     * Depends on temp's order: the first qualifying puppet decides, and a background mismatch ends
     * the search with null. Hidden puppets are passed over.
     */
    private static Puppet findAboveNeighbour(Puppet puppetSelected, ArrayList<Puppet> temp) {
        
        Puppet up = null;
        for (Puppet other : temp){
            // the first visible puppet whose zIndex is lower than the selected one
            if (other.getZPosition() < puppetSelected.getZPosition() && other.getVisibility() == View.VISIBLE) {
                if( (other.isBackground() && puppetSelected.isBackground()) || 
                        (!other.isBackground() && !puppetSelected.isBackground()) ) {
                    
                    // this is the Puppet to swap zIndex with...
                    up = other;
                    break; // all done 
                }
                // its background setting differs, so there is nothing to swap with
                break;
            }
        }
        return up;
    } // findAboveNeighbour

	/**
	 * Mirror of moveToFront: neighbours come from findBelowNeighbour over the unselected puppets
	 * sorted with the ascending comparator, and for every selected puppet but the last a swap
	 * needs the next selected one to have a higher z than the neighbour.
	 */
	@Override
	public final void moveToBack(ArrayList<Puppet> selectedPuppets) {
		List<Puppet> allPuppets = mPuppetsByType.get(Puppet.class);
		
		ArrayList<Puppet> temp = new ArrayList<Puppet>(allPuppets);
		temp.removeAll(selectedPuppets);
		Collections.sort(temp, new AscendingLayerComparator());
		
		synchronized (allPuppets){
			for (int i = 0; i < selectedPuppets.size(); i++){
				Puppet puppetSelected = selectedPuppets.get(i);
                Puppet down = findBelowNeighbour(puppetSelected, temp);
				if (down != null) {
                    if( (i + 1) < selectedPuppets.size()) {
                        Puppet nextPuppet = selectedPuppets.get(i + 1);
                        if( nextPuppet.getZPosition() > down.getZPosition() ) {
                            // only allow swap if the next in the selection is higher that the down...
                            // (this only applies for multiple selection, of course)
                            
                            /* *************************************************************************
                            Since swapping zIndex much happen for every selected puppet in this case,
                            the undo must record the list before any of that, so
                            if the undo action is executed by the user, the z index can be restored
							************************************************************************* */
							final List<Integer> tempZList = getZIndexList();
							ArrayList<Puppet> undoList = new ArrayList<Puppet>(allPuppets);
							UndoManager.getInstance().push(new PuppetOrderUndo(new ArrayList<Integer>(tempZList), 
											new ArrayList<Puppet>(undoList)));
							swapZIndex(puppetSelected, down);
                        }
                    }
                    else {
						/* *************************************************************************
						Since swapping zIndex much happen for every selected puppet in this case,
						the undo must record the list before any of that, so
						if the undo action is executed by the user, the z index can be restored
						************************************************************************* */
						final List<Integer> tempZList = getZIndexList();
						ArrayList<Puppet> undoList = new ArrayList<Puppet>(allPuppets);
						UndoManager.getInstance().push(new PuppetOrderUndo(new ArrayList<Integer>(tempZList), 
										new ArrayList<Puppet>(undoList)));
						swapZIndex(puppetSelected, down);
                    }                   
				}
			}
			
			updateRecordingState();
		}
	} // moveToBack

    /**
     * Same stopping rule as findAboveNeighbour, but it looks for a higher z.
     */
    private static Puppet findBelowNeighbour(Puppet puppetSelected, ArrayList<Puppet> temp) {
        
        Puppet down = null;
        for (Puppet other : temp){
            // the first visible puppet whose zIndex is higher than the selected one
            if (other.getZPosition() > puppetSelected.getZPosition() && other.getVisibility() == View.VISIBLE) {
                if( (other.isBackground() && puppetSelected.isBackground()) || 
                        (!other.isBackground() && !puppetSelected.isBackground()) ) {
                    
                    // this is the Puppet to swap zIndex with...
                    down = other;
                    break; // all done 
                }
                // its background setting differs, so there is nothing to swap with
                break;
            }
        }
        return down;
    } // findBelowNeighbour

    /**
     * For a background puppet it takes the last background entry of temp; for a foreground one,
     * the last entry if that entry is foreground. The pick is returned only when its z is above
     * the selected one's; an empty temp gives null.
     */
    private static Puppet findSwapCandidate(Puppet puppetSelected, ArrayList<Puppet> temp) {
        // be sure to account for the background setting...
        
        Puppet other = null;
        
        if (puppetSelected.isBackground()){
			//our puppet is in the background, so find another background neighbour
            for (int j = temp.size() - 1; j >= 0; j--){
                if (temp.get(j).isBackground()){
                    other = temp.get(j);
                    break;
                }
            }
        }
        else if(!temp.isEmpty()) {
                if( ((temp.get(temp.size() - 1)).isBackground() && puppetSelected.isBackground()) || 
                        (!(temp.get(temp.size() - 1)).isBackground() && !puppetSelected.isBackground()) ) {
                    other = temp.get(temp.size() - 1);
                }
            }
        
        
        if(other != null && other.getZPosition() > puppetSelected.getZPosition()) {
        	if(((other.isBackground() && puppetSelected.isBackground()) || 
                    (!other.isBackground() && !puppetSelected.isBackground()))) {
        		return other;
        	}
        }
        
        return null;
    } // findSwapCandidate
    
	/**
	 * Each selected puppet moves to the z of findSwapCandidate's pick from the unselected puppets
	 * (sorted ascending), and swapZOrder renumbers the puppets it passes. The multi-selection rule
	 * and the per-swap undo snapshot match moveToFront. backupOrig starts as the full list and
	 * loses each selected puppet once handled.
	 */
	@Override
	public final void moveForward(ArrayList<Puppet> selectedPuppets) {
		List<Puppet> allPuppets = mPuppetsByType.get(Puppet.class);
		ArrayList<Puppet> temp = new ArrayList<Puppet>(allPuppets);
		ArrayList<Puppet> backupOrig=new ArrayList<Puppet>(allPuppets);
		temp.removeAll(selectedPuppets);
		Collections.sort(temp, new AscendingLayerComparator());
		
		synchronized (allPuppets){
			for (int i = 0; i < selectedPuppets.size(); i++){
				Puppet puppetSelected = selectedPuppets.get(i);
				Puppet other = findSwapCandidate(puppetSelected, temp);
                
				if (other!=null) {
                    if( (i + 1) < selectedPuppets.size()) {
                        Puppet nextPuppet = selectedPuppets.get(i + 1);
                        if( nextPuppet.getZPosition() < other.getZPosition() ) {
                            // only allow swap if the next in the selection is lower that the up...
                            // (this only applies for multiple selection, of course)
                            
                            /* *************************************************************************
                            Since swapping zIndex much happen for every selected puppet in this case,
                            the undo must record the list before any of that, so
                            if the undo action is executed by the user, the z index can be restored
                            *  *************************************************************************/
                            final List<Integer> tempZList = getZIndexList();
                            ArrayList<Puppet> undoList = new ArrayList<Puppet>(allPuppets);
                            UndoManager.getInstance().push(new PuppetOrderUndo(new ArrayList<Integer>(tempZList), 
                                    new ArrayList<Puppet>(undoList)));
                            
                            swapZOrder(puppetSelected, other, backupOrig);
                        }
                    }
                    else {
                        /* *************************************************************************
                        Since swapping zIndex much happen for every selected puppet in this case,
                        the undo must record the list before any of that, so
                        if the undo action is executed by the user, the z index can be restored
                        ************************************************************************* */
                        final List<Integer> tempZList = getZIndexList();
                        ArrayList<Puppet> undoList = new ArrayList<Puppet>(allPuppets);
                        UndoManager.getInstance().push(new PuppetOrderUndo(new ArrayList<Integer>(tempZList), 
                                new ArrayList<Puppet>(undoList)));
                        swapZOrder(puppetSelected, other, backupOrig);                       
                    }                   
	    		}
				// Removed even when no swap happened, so a later swap never renumbers a puppet
				// already handled.
				backupOrig.remove(puppetSelected);
			}
			updateRecordingState();
		}
	} //moveForward

    /**
     * The selected puppet takes up's z, and the others above its old z are renumbered downward, in
     * descending order, starting from up's old z minus 1; a background selection renumbers only
     * background puppets. For example, selected at 2, up at 5 and others at 5, 4, 3: the selected
     * becomes 5 and the others become 4, 3, 2.
     */
    private static void swapZOrder(Puppet puppetSelected, Puppet up, ArrayList<Puppet> backupOrig) {
        int puppetSelectedOrder = puppetSelected.getZPosition();
        int puppetUpOrder = up.getZPosition();
        
		//swap orders and fix neighbors
        puppetSelected.setZPosition(puppetUpOrder);                        
        backupOrig.remove(puppetSelected);
        sortPuppets(backupOrig, false);
        
        int nextZIndex=puppetUpOrder-1;
		for (Puppet p:backupOrig){                         
		    int pZIndex = p.getZPosition();
		    if ((puppetSelectedOrder < pZIndex)&&(!(puppetSelected.isBackground())||p.isBackground()))
		        p.setZPosition(nextZIndex--);
		}
    } // swapZOrder

	/**
	 * Takes each selected puppet out of the background and deselects it. A background puppet moves
	 * to the z of findTopNonLaser's pick when that pick is above it, under moveToFront's
	 * multi-selection rule. recordUnlockOnly pushes a PuppetVisibilityUndo for the puppet instead
	 * of a z snapshot, and a puppet not in the background always gets one. When the rule blocks a
	 * swap, no undo is pushed, but the background flag is still cleared.
	 */
	@Override
	public final void moveOutOfBackground(ArrayList<Puppet> selectedPuppets, boolean recordUnlockOnly) {
		List<Puppet> allPuppets = mPuppetsByType.get(Puppet.class);
		ArrayList<Puppet> temp = new ArrayList<Puppet>(allPuppets);
		ArrayList<Puppet> backupOrig = new ArrayList<Puppet>(allPuppets);
		temp.removeAll(selectedPuppets);
		Collections.sort(temp, new DescendingLayerComparator());
		
		synchronized (allPuppets){
			for (int i = 0; i < selectedPuppets.size(); i++){
				Puppet puppetSelected = selectedPuppets.get(i);
				if (puppetSelected.isBackground()){
					Puppet other = findTopNonLaser(temp);
					if (other != null && other != puppetSelected && other.getZPosition() > puppetSelected.getZPosition()){
						if ((i + 1) < selectedPuppets.size()){
							if (selectedPuppets.get(i + 1).getZPosition() < other.getZPosition()){
								if (!recordUnlockOnly){
									UndoManager.getInstance().push(new PuppetOrderUndo(new ArrayList<Integer>(getZIndexList()),
											new ArrayList<Puppet>(allPuppets)));
								}
								else{
									UndoManager.getInstance().push(new PuppetVisibilityUndo(puppetSelected, false));
								}
								swapZOrder(puppetSelected, other, backupOrig);
							}
						}
						else{
							if (!recordUnlockOnly){
								UndoManager.getInstance().push(new PuppetOrderUndo(new ArrayList<Integer>(getZIndexList()),
										new ArrayList<Puppet>(allPuppets)));
							}
							else{
								UndoManager.getInstance().push(new PuppetVisibilityUndo(puppetSelected, false));
							}
							swapZOrder(puppetSelected, other, backupOrig);
						}
					}
					else if (!recordUnlockOnly){
						UndoManager.getInstance().push(new PuppetOrderUndo(new ArrayList<Integer>(getZIndexList()),
								new ArrayList<Puppet>(allPuppets)));
					}
					else{
						UndoManager.getInstance().push(new PuppetVisibilityUndo(puppetSelected, false));
					}
				}
				else{
					UndoManager.getInstance().push(new PuppetVisibilityUndo(puppetSelected, false));
				}
				puppetSelected.setBackground(false);
				puppetSelected.setSelectedState(false);
				backupOrig.remove(puppetSelected);
			}
			updateRecordingState();
		}
	} // moveOutOfBackground

	/**
	 * Mirror of moveForward: findDownCandidate picks from the unselected puppets sorted
	 * descending, swapZOrderDown renumbers, and for every selected puppet but the last a swap
	 * needs the next selected one's z to be above the candidate's.
	 */
	@Override
	public final void moveBackward(ArrayList<Puppet> selectedPuppets) {
		List<Puppet> allPuppets = mPuppetsByType.get(Puppet.class);
		ArrayList<Puppet> temp = new ArrayList<Puppet>(allPuppets);
		ArrayList<Puppet> backupOrig = new ArrayList<Puppet>(allPuppets);
		temp.removeAll(selectedPuppets);
		Collections.sort(temp, new DescendingLayerComparator());
		
		synchronized (allPuppets){
			for (int i = 0; i < selectedPuppets.size(); i++){
				Puppet puppetSelected = selectedPuppets.get(i);
				Puppet down = findDownCandidate(puppetSelected, temp);
				if (down!=null) {
                    if( (i + 1) < selectedPuppets.size()) {
                        Puppet nextPuppet = selectedPuppets.get(i + 1);
                        if( nextPuppet.getZPosition() > down.getZPosition() ) {
                            // only allow swap if the next in the selection is higher that the down...
                            // (this only applies for multiple selection, of course)
                            
                            /* *************************************************************************
                            Since swapping zIndex much happen for every selected puppet in this case,
                            the undo must record the list before any of that, so
                            if the undo action is executed by the user, the z index can be restored
                            *  *************************************************************************/
                            final List<Integer> tempZList = getZIndexList();
                            ArrayList<Puppet> undoList = new ArrayList<Puppet>(allPuppets);
                            UndoManager.getInstance().push(new PuppetOrderUndo(new ArrayList<Integer>(tempZList), 
                                    new ArrayList<Puppet>(undoList)));                            
                            swapZOrderDown(puppetSelected, down, backupOrig);
                        }
                    }
                    else {
                        /* *************************************************************************
                        Since swapping zIndex much happen for every selected puppet in this case,
                        the undo must record the list before any of that, so
                        if the undo action is executed by the user, the z index can be restored
                        ************************************************************************* */
                        final List<Integer> tempZList = getZIndexList();
                        ArrayList<Puppet> undoList = new ArrayList<Puppet>(allPuppets);
                        UndoManager.getInstance().push(new PuppetOrderUndo(new ArrayList<Integer>(tempZList), 
                                new ArrayList<Puppet>(undoList)));                        
                        swapZOrderDown(puppetSelected, down, backupOrig);                       
                    }                   
				}
				backupOrig.remove(puppetSelected);
			}
			
			updateRecordingState();
		}
	} // moveBackward

    /**
     * The selected puppet takes down's z, and the puppets below its old z with the same background
     * flag are renumbered upward, in ascending order, from down's z plus 1. For example, selected
     * at 5, down at 2 and others at 2, 3, 4: the selected becomes 2 and the others become 3, 4, 5.
     */
    private static void swapZOrderDown(Puppet puppetSelected, Puppet down, ArrayList<Puppet> backupOrig) {
        int puppetSelectedOrder = puppetSelected.getZPosition();
		int puppetDownOrder = down.getZPosition();
		puppetSelected.setZPosition(puppetDownOrder);
		backupOrig.remove(puppetSelected); 
		sortPuppets(backupOrig, true);

        int nextZIndex=puppetDownOrder+1;
        for (Puppet p:backupOrig){
            int pZIndex = p.getZPosition();
            if (puppetSelectedOrder > pZIndex){
            	if (puppetSelected.isBackground()){
            		if (p.isBackground()){
            			p.setZPosition(nextZIndex++);
            		}
            	}
            	else{
            		if (!p.isBackground()){
            			p.setZPosition(nextZIndex++);
            		}
            	}
            }
        }                                             
    }
    
    /**
     * For a foreground puppet it takes the last foreground entry of temp; for a background one,
     * the last entry, but only when that entry is background and temp holds at least two puppets.
     * The pick is returned only when its z is below the selected one's.
     */
    private static Puppet findDownCandidate(Puppet puppetSelected, ArrayList<Puppet> temp) {
        // be sure to account for the background setting...
        Puppet other = null;
        if (!puppetSelected.isBackground()){
            for (int j = temp.size() - 1; j >= 0; j--){
                Puppet puppetOther = temp.get(j);
                if (!puppetOther.isBackground()){
                    other = puppetOther;
                    break;
                }
            }
        }
        else if((temp.size() - 1 > 0) && (temp.get(temp.size() - 1)).isBackground()) {
                if( ((temp.get(temp.size() - 1)).isBackground() && puppetSelected.isBackground()) || 
                        (!(temp.get(temp.size() - 1)).isBackground() && !puppetSelected.isBackground()) ) {
                    other = temp.get(temp.size() - 1);
                }
            }
        
        if(other != null && other.getZPosition() < puppetSelected.getZPosition()) {
        	if(((other.isBackground() && puppetSelected.isBackground()) || 
                    (!other.isBackground() && !puppetSelected.isBackground()))) {
        		return other;
        	}
        }
        
        return null;
    } // findDownCandidate

	/**
	 * Sends each selected puppet to the background. When the last foreground puppet of the main
	 * list has a lower z, the selected puppet takes that z through swapZOrderDown, under
	 * moveBackward's multi-selection rule; otherwise its z stays. Each undo step is a
	 * PuppetLockUndo that wraps the order snapshot and the puppet; when the rule blocks the swap,
	 * nothing is pushed, but the background flag is still set.
	 */
	@Override
	public final void shiftPuppetsDown(ArrayList<Puppet> selectedPuppets) {
		List<Puppet> allPuppets = mPuppetsByType.get(Puppet.class);
		ArrayList<Puppet> temp = new ArrayList<Puppet>(allPuppets);
		ArrayList<Puppet> backupOrig=new ArrayList<Puppet>(allPuppets);
		temp.removeAll(selectedPuppets);
		Collections.sort(temp, new DescendingLayerComparator());
		
		synchronized (allPuppets){
			for (int i = 0; i < selectedPuppets.size(); i++){
				Puppet puppetSelected = selectedPuppets.get(i);
				Puppet other = findTopPuppet();
                
				if (other!=null && other.getZPosition()<puppetSelected.getZPosition()) {
                	if( (i + 1) < selectedPuppets.size()) {
                        Puppet nextPuppet = selectedPuppets.get(i + 1);
                        if( nextPuppet.getZPosition() > other.getZPosition() ) {
                            // only allow swap if the next in the selection is higher that the other...
                            // (this only applies for multiple selection, of course)
                            
                            /* *************************************************************************
                             Since swapping zIndex much happen for every selected puppet in this case,
                             the undo must record the list before any of that, so 
                             if the undo action is executed by the user, the z index can be restored
                            *  *************************************************************************/                        
                            final List<Integer> tempZList = getZIndexList();
                            final PuppetOrderUndo puppetOrderUndo = new PuppetOrderUndo(new ArrayList<Integer>(tempZList), 
                                    new ArrayList<Puppet>(allPuppets)); 
                            UndoManager.getInstance().push(new PuppetLockUndo(puppetOrderUndo, puppetSelected));
                            swapZOrderDown(puppetSelected, other, backupOrig);
                        }
                    }
                    else {
                        /* *************************************************************************
                        Since swapping zIndex much happen for every selected puppet in this case,
                        the undo must record the list before any of that, so
                        if the undo action is executed by the user, the z index can be restored
                        ************************************************************************* */                    
                        final List<Integer> tempZList = getZIndexList();
                        final PuppetOrderUndo puppetOrderUndo = new PuppetOrderUndo(new ArrayList<Integer>(tempZList), 
                                new ArrayList<Puppet>(allPuppets));
                        UndoManager.getInstance().push(new PuppetLockUndo(puppetOrderUndo, puppetSelected));
                        swapZOrderDown(puppetSelected, other, backupOrig);                       
                    }
                }
                else {
                    /* *************************************************************************
                     Since swapping zIndex much happen for every selected puppet in this case,
                     the undo must record the list before any of that, so 
                     if the undo action is executed by the user, the z index can be restored
                     ************************************************************************* */                   
                    final List<Integer> tempZList = getZIndexList();
                    final PuppetOrderUndo puppetOrderUndo = new PuppetOrderUndo(new ArrayList<Integer>(tempZList), 
                            new ArrayList<Puppet>(allPuppets)); 
                    UndoManager.getInstance().push(new PuppetLockUndo(puppetOrderUndo, puppetSelected));
                }   
                puppetSelected.setBackground(true);
                backupOrig.remove(puppetSelected);
				}
			
			updateRecordingState();
			}
	} // shiftPuppetsDown

	@Override
	public final void invalidateSlide() {
		slideLayout.invalidate();
	}
	
	@Override
	public final String getSceneId(){
		return getSlideId();
	}

	/**
	 * Passes the length to the manager.
	 */
	public final void setLength(long timeLength){
		getAnimationManager().setLength(timeLength);
	}
	
	/**
	 * The manager receives the new time only if it already exists.
	 */
	@Override
	public final void setTime(MCTime time){
		this.time = time;
		if (mAnimationManager != null)
			mAnimationManager.setTime(time);
	}
	
	/**
	 * True only with no puppets, no tracked drawings and an end frame of 0.
	 */
	@Override
	public final boolean isEmpty() {
		return (mPuppetsByType.get(Puppet.class).size() == 0 && mDrawingPuppets.size() == 0 && getAnimationManager().getEndFrame() == 0);
	}

	@Override
	public final DrawingToolHost getDrawingTool() {
		return mDrawingTool;
	} // getDrawingTool

	private int getFirstZIndex() {
		List<Puppet> puppetList = mPuppetsByType.get(Puppet.class);
		return puppetList.size() > 0 ? puppetList.get(0).getZPosition() + 1 : 1;
	} // getFirstZIndex

    /**
     * Scans the main list from its end and returns the first puppet that is not in the background,
     * or null; this may be a selected puppet.
     */
    private Puppet findTopPuppet() {
        
        List<Puppet> puppetList = mPuppetsByType.get(Puppet.class);
        for( int i = (puppetList.size() - 1); i >= 0; --i) {
            Puppet puppet = puppetList.get(i);
            if( !puppet.isBackground() ) {
              return puppet;
            }
        }
       
        return null;
    } // findTopPuppet
	
	/**
	 * Walks from the end of the list toward the start while puppets are background and returns the
	 * last one reached, the lowest-index member of the trailing background run; null when the list
	 * is empty or its last entry is not background.
	 */
	private static Puppet findTopNonLaser(ArrayList<Puppet> puppets){
		Puppet topNonLaser = null;
		for( int i = (puppets.size() - 1); i >= 0; --i) {
			Puppet puppet = puppets.get(i);
			if(!puppet.isBackground() ) {
				break;
			}
			topNonLaser = puppet;
		}
		return topNonLaser;
	}

	/**
	 * Plain exchange of the two z values; a null on either side does nothing.
	 */
	private static void swapZIndex(Puppet a, Puppet b) {
		if(a == null || b == null) {
			return;
		}
		
		int aZIndex = a.getZPosition();
		a.setZPosition(b.getZPosition());
		b.setZPosition(aZIndex);
	} // swapZIndex
	
	/**
	 * Among non-laser puppets, picks the one with the highest z below zIndex (the first one on
	 * ties) and re-adds p's view right after that puppet's view; with no such puppet, p's view
	 * goes to position 0. For example, with puppets at z 1, 3 and 6 and zIndex 5, z 3 is chosen,
	 * and if its view is child 2 of 6, p goes to 3. Nothing happens when the main list is empty.
	 */
	private void insertPuppetAtIndex(Puppet p, int zIndex){
		List<Puppet> puppets = mPuppetsByType.get(Puppet.class);
		synchronized (puppets){
			Puppet previous = null;
			int position = 0;
			if (puppets.size() > 0){
				for (Puppet sorted:puppets){
					if (!CoreServices.getInstance().getSlideItem().containsPuppetOfType(sorted, LaserPointerPuppet.class)){
						if (sorted.getZPosition() < zIndex){
							if (previous == null || previous.getZPosition() < sorted.getZPosition())
								previous = sorted;
						}	
					}
				}
				if (previous != null){
					int index = slideLayout.indexOfChild(previous.getView());
					// max is read before p's view is removed, so a neighbour at the last index
					// gives max - 1, which is the end position when p's view was a child.
					int max = slideLayout.getChildCount();
					if (index != -1){
						position = (index < max - 1 ? index + 1 : max - 1);
					}
					else{
						position  = max - 1;
					}
				}

				// a video puppet is suspended while its view is re-attached
				boolean hadVideo = ViewTransforms.containsPuppet(p, VideoPuppet.class);
				if (hadVideo)
					((VideoPuppet)p).setSurfaceSuppressed(true);
				slideLayout.removeView(p.getView());
				slideLayout.addView(p.getView(), position);
				if (hadVideo)
					((VideoPuppet)p).setSurfaceSuppressed(false);
				slideLayout.invalidate();
				// A DrawingPuppet2 gets a PuppetUpdateTask queued after the re-attach.
				if (ViewTransforms.containsPuppet(p, DrawingPuppet2.class)){
					((DrawingPuppet2)p).queueAction(new PuppetUpdateTask(this, p));	
				}		
				// Sorting is skipped while isPlaying, which is the manager's paused flag, is true.
				if (!isPlaying()){
					sortPuppets(puppets, false);
				}
			}
		}
	} // insertPuppetAtIndex
	
	private void addViewAtIndex(Puppet p, int position){
		boolean hadVideo = ViewTransforms.containsPuppet(p, VideoPuppet.class);
		if (hadVideo)
			((VideoPuppet)p).setSurfaceSuppressed(true);
		slideLayout.removeView(p.getView());
		slideLayout.addView(p.getView(), position);
		if (hadVideo)
			((VideoPuppet)p).setSurfaceSuppressed(false);

		slideLayout.invalidate();
		if (ViewTransforms.containsPuppet(p, DrawingPuppet2.class)){ 
			((DrawingPuppet2)p).queueAction(new PuppetUpdateTask(this, p));	
		}
	} // addViewAtIndex
	
	/**
	 * Sorts in place with the descending layer comparator unless ascending is true.
	 */
	private static void sortPuppets(List<Puppet> puppetList, boolean ascending){
		if (!ascending)
			Collections.sort(puppetList, new DescendingLayerComparator());
		else
			Collections.sort(puppetList, new AscendingLayerComparator());
    } 


	/**
	 * z values in main-list order; the undo entries pair them with a copy of the list in the same
	 * order.
	 */
	private ArrayList<Integer> getZIndexList(){
		ArrayList<Integer> list = new ArrayList<Integer>();
		List<Puppet> childList = mPuppetsByType.get(Puppet.class);
		for (Puppet child:childList){
			list.add(child.getZPosition());
		}			
		return list;
	} // getZIndexList 
	
	/**
	 * Returns the first main-list puppet's z plus 1, or 1 when the list is empty; for example, a
	 * first z of 7 gives 8.
	 */
	@Override
	public final int getVolume() {		
        List<Puppet> puppetList = mPuppetsByType.get(Puppet.class);
		return (puppetList.size() > 0 ? puppetList.get(0).getZPosition() + 1 : 1);
	} // getVolume()
	
	/**
	 * Re-sorts the main list with the descending layer comparator.
	 */
	@Override
	public final void onFrameChanged() {
		sortPuppets(mPuppetsByType.get(Puppet.class), false);
	} // onFrameChanged
	
	/**
	 * Places the view the same way as insertPuppetAtIndex: after the highest non-laser z below
	 * zIndex, at 0 when there is none, and nothing at all when the list is empty.
	 */
	@Override
	public final void addPuppetOnBottomAt(Puppet p, int zIndex) {
		List<Puppet> puppets = mPuppetsByType.get(Puppet.class);
		synchronized (puppets){
			Puppet next = null;
			int position = 0;
			if (puppets.size() > 0){
				for (Puppet sorted:puppets){
					if (!CoreServices.getInstance().getSlideItem().containsPuppetOfType(sorted, LaserPointerPuppet.class)){
						if (sorted.getZPosition() < zIndex){
							if (next != null && next.getZPosition() >= sorted.getZPosition())
								continue;
							next = sorted;
						}	
					}
				}
				
				if (next != null){
					int index = slideLayout.indexOfChild(next.getView());
					int max = slideLayout.getChildCount();
					if (index != -1){
						position = (index < max - 1 ? index + 1 : max - 1);
					}
					else
						position = max - 1;
				}
				
				// a video puppet is suspended while its view is re-attached
				boolean hadVideo = ViewTransforms.containsPuppet(p, VideoPuppet.class);
				if (hadVideo)
					((VideoPuppet)p).setSurfaceSuppressed(true);
				slideLayout.removeView(p.getView());
				slideLayout.addView(p.getView(), position);
				if (hadVideo)
					((VideoPuppet)p).setSurfaceSuppressed(false);
				slideLayout.invalidate();
				if (ViewTransforms.containsPuppet(p, DrawingPuppet2.class)){
					((DrawingPuppet2)p).queueAction(new PuppetUpdateTask(this, p));	
				}
				if (!isPlaying())
					sortPuppets(puppets, false);
			}
		}
	} // addPuppetOnBottomAt
	
	/**
	 * Only stops the controller.
	 */
	@Override
	public final void release() {
		mController.stop();
	}
	
	/**
	 * Must run on the main thread. Takes the puppet off the canvas track and hands it to
	 * attachSoundTrack with the controller. Then, for each type list that is not empty, it merges
	 * the puppet's children or unlinks it from its parent and removes it from that list, and
	 * finally releases the puppet. Its view stays in the slide view; detachPuppet removes the view
	 * first.
	 */
	@Override
    public final void removePuppet(Puppet thePuppet) {
		if (thePuppet == null)
			return;
		
		Preconditions.assertMainThread();
		final SlideHandler slideHandler = getSlideManager();
		slideHandler.removePuppetFromTrack(observer, thePuppet);
		slideHandler.attachSoundTrack(mController, thePuppet);
		
		for (Class<? extends Puppet> key : puppetTypes()){
			List<Puppet> puppetList = mPuppetsByType.get(key);
			synchronized (puppetList){
				if (puppetList.size() > 0){
					if (thePuppet.hasChildren()){
						ViewTransforms.mergeChildren(thePuppet);
					}
					else if (thePuppet.hasParent() && thePuppet != null && thePuppet.hasParent()){
						Puppet parent = thePuppet.getParent();
						if (parent != null)
							parent.removeChild(thePuppet);
					}
					puppetList.remove(thePuppet);
				}
			}	
		}
		thePuppet.release();
	} // removePuppet

    /**
     * Calls onChange(false), removes the view when both the view and the slide view exist, then
     * calls removePuppet; p must be non-null.
     */
    @Override
    public final void detachPuppet(Puppet p){
    	p.onChange(false);
    	if (slideLayout != null && p != null){
    		View view = p.getView();
    		if (view != null)
    			slideLayout.removeView(view);
    	}
        removePuppet(p);
    } // detachPuppet

    /**
     * Same as detachPuppet.
     */
    @Override
    public final void deletePuppet(Puppet p) {
        detachPuppet(p);
    }

    /**
     * Rebuilds runtime state after Simple XML has filled the annotated fields: the type map around
     * the loaded main list, context and colors, the manager's links to this slide, the drawings,
     * main list and sound puppet, the frame rate, the controller, a hidden tool when a view
     * exists, type registrations, image-to-drawing links and video callbacks, and last the track
     * tree.
     */
    @Override
	public void restoreContextDataSimpleXML(ActivityContext context) {		
       initPuppetLists(false);
       mContext = CoreServices.getInstance().getContext();
	   // Re-applies the loaded color to the view, if any, and to the template.
	   setSlideColor(slideColor);
	   
	   getAnimationManager().setTrack(this);
	   getAnimationManager().setTrackManagers(mDrawingPuppets);	
	   getAnimationManager().setPuppets((ArrayList<Puppet>)mPuppetsByType.get(Puppet.class));
	   getSlideManager().updateFrameRate();
	   // The sound puppet comes from the manager, replacing any one a constructor made.
	   mSoundPuppet = getAnimationManager().getSoundPuppet();
	   // A fixed rate is set here; onResult sets the rate from the project metadata instead.
	   AnimationDeviceManager.setFramesPerSecond(30.030304f);
	   if (mController == null)
		   mController = CoreServices.getInstance().getSlideController();

       if (slideLayout != null)
           initDrawingTool();
	   if (mDrawingTool != null)
		   mDrawingTool.setAlpha(View.INVISIBLE);

		
       List<Puppet> graphicPuppets = mPuppetsByType.get(Puppet.class);
	   // Each main-list puppet registers at index 0, so the per-type lists that
	   // initPuppetLists(false) left empty get their entries back.
	   for (Puppet puppet : graphicPuppets){
		   puppet.registerInLayerMap(0, mPuppetsByType);
	   }
	   
		// Each image drawing stores the index of its tracked drawing, and the first tracked
		// drawing with that index is linked in both directions; an image with no match stays
		// unlinked.
		List<Puppet> imageDrawingPuppets = mPuppetsByType.get(ImageDrawingPuppet.class);
		if (imageDrawingPuppets != null && imageDrawingPuppets.size() > 0){
			for (Puppet puppet:imageDrawingPuppets){
				int drawingPuppetId = ((ImageDrawingPuppet)puppet).getItemDrawingPuppetId();
				TrackedDrawingPuppet findPuppet = null;
				for (TrackedDrawingPuppet drawingPuppet:mDrawingPuppets){
					if (drawingPuppet.getIndex() == drawingPuppetId){
						findPuppet = drawingPuppet;
						break;
					}
				}
				if (findPuppet != null){
					findPuppet.onDrawingPuppetChanged(((ImageDrawingPuppet)puppet));
                    ((ImageDrawingPuppet)puppet).setDrawingPuppet(findPuppet);
				}
			}
		}
		// Video puppets report back to this slide through PuppetCallback.
		List<Puppet> childList = mPuppetsByType.get(VideoPuppet.class);
		if (childList != null && childList.size() > 0){
			for (Puppet puppet : childList){
				((VideoPuppet)puppet).setPuppetCallback(this);
			}
		}
        
		// Built last, over the restored main list.
		initTracks();
    } // restoreContextDataSimpleXML

    private void restoreImageAndVideoLinks() {
        List<Puppet> imageDrawingPuppets = mPuppetsByType.get(ImageDrawingPuppet.class);
        if (imageDrawingPuppets != null && imageDrawingPuppets.size() > 0){
            for (Puppet puppet:imageDrawingPuppets){
                int drawingPuppetId = ((ImageDrawingPuppet)puppet).getItemDrawingPuppetId();
                TrackedDrawingPuppet findPuppet = null;
                for (TrackedDrawingPuppet drawingPuppet:mDrawingPuppets){
                    if (drawingPuppet.getIndex() == drawingPuppetId){
                        findPuppet = drawingPuppet;
                        break;
                    }
                }
                if (findPuppet != null){
                    findPuppet.onDrawingPuppetChanged(((ImageDrawingPuppet)puppet));
                    ((ImageDrawingPuppet)puppet).setDrawingPuppet(findPuppet);
                }
            }
        }
        List<Puppet> childList = mPuppetsByType.get(VideoPuppet.class);
        if (childList != null && childList.size() > 0){
            for (Puppet puppet : childList){
                ((VideoPuppet)puppet).setPuppetCallback(this);
            }
        }
    }
		
	 /**
	  * Walks the main list and offers each selected puppet to confirmRemoval; a removal restarts
	  * the walk from the start because the list has changed. Returns true when any selected puppet
	  * was found, even if none agreed to go.
	  */
	 @Override
	 public final boolean removeDeletedPuppetsFlag(){    	
			List<Puppet> childList = mPuppetsByType.get(Puppet.class);
			boolean hasDeleted = false;
			if (childList != null){
				Iterator<Puppet> iterator = childList.iterator();
				while(iterator.hasNext()){
					Puppet child = iterator.next();
					if (child.isSelected()){
						if (confirmRemoval(child))
							iterator = childList.iterator();
						hasDeleted = true;
					}
				}		
			}
			return hasDeleted;
	 } // removeDeletedPuppetsFlag

	/**
	 * Removes only a selected puppet whose onChange(true) returns true: it detaches the puppet,
	 * notifies the undo manager and returns whether it was removed.
	 */
	@Override
	public final boolean confirmRemoval(Puppet puppet) {
		boolean result = false;
		if (puppet.isSelected()){
			if (puppet.onChange(true)){
				detachPuppet(puppet);
				UndoManager.getInstance().notifyChanged();
				result = true;
			}
		}
		return result;
	}

	/** The recording's label: the slide's id. */
	@Override
	public final String getStatusText() {
		return getSlideId();
	}

	/** Places the puppet's view above the views of the puppets with a lower z (its new z position). */
	@Override
	public final void prepare(Puppet puppet, int position) {
		insertPuppetAtIndex(puppet, position);
	}

	/** Shows the puppet's view again (a video whose player could not start keeps its frame). */
	@Override
	public final void setTrack(Puppet track) {
		track.getView().setVisibility(View.VISIBLE);
	}

	/** Puts a pasted puppet on the slide with its top left corner at (x, y). */
	@Override
	public final void movePuppet(Puppet puppet, float x, float y) {
		addPuppet(puppet, x, y);
	}

	/** Removes every selected puppet that agrees to be removed (confirmRemoval). */
	@Override
	public final void deleteSelectedPuppets() {
		// Iterates a copy, since each removal changes the main list.
		for (Puppet puppet : new ArrayList<Puppet>(getPuppets()))
			confirmRemoval(puppet);
	}

	/** Marks the slide as changed or saved (setModified). */
	@Override
	public final void setDirty(boolean dirty) {
		setModified(dirty);
	}

	@Override
	public final boolean isModified() {
		return modified;
	}
	
	private TrackedDrawingPuppet findDrawingPuppetById(int index){
		for (TrackedDrawingPuppet puppet:mDrawingPuppets){
			if (puppet.getIndex() == index){
				return puppet;
			}
		}
		return null;
	}

	/**
	 * These sound getters read the sound puppet's track manager, which must be a
	 * SoundPuppetTrackManager.
	 */
	public final String getSoundFilePath(int trackNumber) {
		return ((SoundPuppetTrackManager)mSoundPuppet.getTrackManager()).getSoundFilePathFromTrackNumber(trackNumber);
	} // getSoundFilePath

	public final int getSoundTrackCount() {
		return ((SoundPuppetTrackManager)mSoundPuppet.getTrackManager()).getTrackListSize();
	} // getSoundTrackCount

	public final long getSoundTrackLength(int index) {
		return ((SoundPuppetTrackManager)mSoundPuppet.getTrackManager()).getSoundTrackLength(index);
	}

	public final long getSoundTrackStartFrame(int index) {
		return ((SoundPuppetTrackManager)mSoundPuppet.getTrackManager()).getSoundTrackStartFrame(index);
	}
	
    /**
     * Repositions the control panel of each video among the puppets ViewTransforms lists,
     * excluding DrawingPuppet2.
     */
    @Override
    public final void resetVideoPuppets() {
        List<Puppet> puppets = ViewTransforms.getPuppetsExcluding(DrawingPuppet2.class);
            for (Puppet puppet:puppets)
                if (puppet instanceof VideoPuppet) ((VideoPuppet) puppet).updateControlPosition();
    } // resetVideoPuppets

	/**
	 * Clears the foreground layer and soundtrack family members, stamps the change date, then adds
	 * the track tree, a fixed title, time and template to the base class's map.
	 */
	@Override
	public Map<Object, Object> getMap() {
		if (lineTrack != null)
			lineTrack.clearMembers();
		if (eventTrack != null)
			eventTrack.clearMembers();
		setLastChangeDate(TimeFormat.currentEpochSeconds());

		Map<Object, Object> propertyList = super.getMap();
		propertyList.put(PUPPET_FAMILY_KEY, rootTrack.getMap());
		propertyList.put(TITLE_KEY, "Random scene title");
		propertyList.put(TIME_KEY, time.getMap());
		propertyList.put(TEMPLATE_KEY, template.getMap());
		return propertyList;	
	} // getMap

	private void finishLoading() {
		updateSlideLayout();
		mAnimationManager = getAnimationManager();
	} // finishLoading

	/**
	 * Runs when the loader reports back, passing saved on to each main-list puppet. It rewires
	 * video callbacks, refreshes the frame rate, takes the slide color from the template
	 * background (overriding the loaded field), makes sure the manager exists and shares time with
	 * it, uses the project's FPS and hides the tool.
	 */
	@Override
	public final void onResult(boolean saved) {
		mContext = CoreServices.getInstance().getContext();
		
		List<Puppet> videoPuppets = mPuppetsByType.get(VideoPuppet.class);
		for (Puppet videoPuppet : videoPuppets){
			((VideoPuppet)videoPuppet).setPuppetCallback(this);
		}
		List<Puppet> graphicPuppets = mPuppetsByType.get(Puppet.class);
		for (Puppet puppet : graphicPuppets){
			puppet.onResult(saved);
		}

	       getSlideManager().updateFrameRate();
        setSlideColor(template.getBackgroundColor().mColor);
		getAnimationManager();
		getAnimationManager().setTime(time);
		AnimationDeviceManager.setFramesPerSecond(CoreServices.getInstance().getProjectService().getMetadata().mFPS);
		if (mDrawingTool != null)
			mDrawingTool.setAlpha(View.INVISIBLE);
	} // onResult

	/**
	 * Ignored while no soundtrack family exists.
	 */
	@Override
	public final void addSoundtrack(AudioPuppet soundtrack) {
		if (eventTrack != null)
			((SoundtrackFamily)eventTrack).addSoundtrack(soundtrack);
	}	
	
	private void removeSoundtracks(){
		if (eventTrack != null)
			((SoundtrackFamily)eventTrack).removeSoundtracks();
	} // removeSoundtracks

	/**
	 * First DrawingPuppet2 whose renderer is in the OpenGL state, or null.
	 */
	@Override
	public final PuppetInterface findOpenGLPuppet() {
		Puppet p = null;
		List<Puppet> childList = mPuppetsByType.get(DrawingPuppet2.class);
		for (Puppet drawingPuppet:childList){
			if (((DrawingPuppet2)drawingPuppet).getRenderController().getRenderState() == RenderState.OpenGL){
				p = drawingPuppet;
				break;
			}
		}
		return p;
	} // findOpenGLPuppet
	
	/**
	 * First selected, unlocked drawing, with DrawingPuppet2 entries checked before DrawingPuppet
	 * ones; null if none.
	 */
	@Override
	public final DrawingPuppetHost findFirstEditablePuppet() {
		DrawingPuppetHost result = null;
		
        List<Puppet> puppets = getRecordablePuppets();
        for (Puppet puppet : puppets){
            if (puppet.isSelected() && !puppet.isLocked()){
            	result = (DrawingPuppetHost)puppet;
                break;
            }
        }
		return result;
	} // findFirstEditablePuppet

	/**
	 * First selected, unlocked shape in its type list, or null.
	 */
	@Override
	public final PuppetInterface findShapePuppet(){
		PuppetInterface result = null; 
		List<Puppet> puppets = mPuppetsByType.get(ShapePuppet.class);
		for (Puppet p:puppets){
			if (p.isSelected() && !p.isLocked()){
				result = p;
				break;
			}
		}
		return result;
	}

	/**
	 * Lets the handler notify the canvas family of z changes, along with the recording flag and
	 * the length.
	 */
	@Override
    public final void updateRecordingState(){
		getSlideManager().notifyPositionChange(positionObservable, observer, isRecording(), getLength());
	} // updateRecordingState
	
	/**
	 * The canvas family's track manager starts playing at position and is told whether the
	 * controller is playing.
	 */
	@Override
	public final void seekToFrame(long position){
		if (observer != null){
            observer.getTrackManager().startPlaying(position, mController.isPlaying());
		}
	}	
	/**
	 * playFrom and playAt both play the canvas tracks from startPosition with the flag false.
	 */
	@Override
    public final void playFrom(long startPosition){
		if (observer != null){
            observer.getTrackManager().play(startPosition, false);
		}
	}
	@Override
	public final void playAt(long startPosition){
		if (observer != null)
            observer.getTrackManager().play(startPosition, false);
	}

	/**
	 * Stops the canvas tracks at position; does nothing while observer is null.
	 */
	@Override
	public final void onPlaybackStopped(long position){
		if (observer != null)
            observer.getTrackManager().stopPlaying(position, false);
	}

	/**
	 * Strict at both ends: with length 300, frames 1 to 299 count while 0 and 300 do not, although
	 * confirmAndRun's own check includes 0.
	 */
	public final boolean isWithinRange(){
		return ((getCurrentFrame() < getLength()) && (getCurrentFrame() > 0));
	} // isWithinRange

	/**
	 * Compares each main-list puppet's canonical id with uuid's string form and returns the first
	 * match, or null.
	 */
	@Override
    public final Puppet findPuppetByUuid(UUID uuid) {
        List<Puppet> puppets = mPuppetsByType.get(Puppet.class);
        if( puppets != null ) {
            for (Puppet p : puppets) {
            	if (p.getCanonicalUniqueID().equals(uuid.toString()))
                    return p;
            }
        }
        return null;
    } // findPuppetByUuid

	/**
	 * Releases every puppet, tracked drawing, the manager and the sound puppet, detaches all views
	 * and empties the undo history, then sets the map, drawing list, view, tool, manager, sound
	 * puppet and context to null. Touch interception is switched off first, while the view still
	 * exists.
	 */
	@Override
    public final void clearPuppets(){
		setInterceptTouches(false);
        List<Puppet> puppets = null;
        if( mPuppetsByType != null ) {
            puppets = mPuppetsByType.get(Puppet.class);
        }
        if (puppets != null){
            for (Puppet p:puppets){
            	p.release();
            }        
            mPuppetsByType.clear();
        }
        ViewUtils.detachAll(slideLayout);
        slideLayout = null;
        if (mDrawingPuppets != null){
            for (TrackedDrawingPuppet d:mDrawingPuppets)
                d.release();
            mDrawingPuppets.clear();
        }
        if (mDrawingTool != null){
            setPlayingDrawing(false);
            mDrawingTool.resetStrokeMetrics();
        }
        if (mAnimationManager != null)
            mAnimationManager.release();
        if (mSoundPuppet != null)
            mSoundPuppet.release();
        UndoManager.getInstance().clear();
        mContext = null;
        mDrawingTool = null;
        mAnimationManager = null;
        mSoundPuppet = null;
        mPuppetsByType = null;
        mDrawingPuppets = null;
    } // clearPuppets
	
	/**
	 * Same teardown as clearPuppets, but touch interception is left as it is, and each field is
	 * set to null only when it was set.
	 */
	public final void destroy(){
        List<Puppet> puppets;
		if (mPuppetsByType != null){
		    puppets = mPuppetsByType.get(Puppet.class);
            if (puppets != null){
                for (Puppet p:puppets){
                	p.release();
                }    
                mPuppetsByType.clear();
            }
            mPuppetsByType = null;
		}
        ViewUtils.detachAll(slideLayout);
        slideLayout = null;
		if (mDrawingPuppets != null){
			for (TrackedDrawingPuppet d:mDrawingPuppets)
				d.release();	
			mDrawingPuppets.clear();
			mDrawingPuppets = null;
		}
		if (mDrawingTool != null){
			setPlayingDrawing(false);
			mDrawingTool.resetStrokeMetrics();
			mDrawingTool = null;
		}
		if (mAnimationManager != null){
			mAnimationManager.release();
			mAnimationManager = null;
		}
		if (mSoundPuppet != null){
			mSoundPuppet.release();
			mSoundPuppet = null;
		}
		UndoManager.getInstance().clear();
		mContext = null;
	} // destroy

	/**
	 * Drops the reference only; the views stay attached to it.
	 */
	public final void clearSlideLayout(){
		slideLayout = null;
	}

	/**
	 * Passes withCallback true, so this report counts toward the completion callback.
	 */
	@Override
	public final void onPuppetLoaded(VideoPuppet videoPuppet, boolean isReady, VideoPuppetSource source) {
		setupVideoPuppet(videoPuppet, isReady, source, true);
	}
	
	/**
	 * For a ready video, places a control panel; for a failed one, shows an error and shows the
	 * puppet on the main thread. In both cases a call with withCallback true is counted, and once
	 * the count equals getVideoPuppetCount it resets to 0 and completionCallback fires; with three
	 * videos it fires on the third report. A call with withCallback false is not counted, but
	 * still fires when the counts already match, for example 0 and 0.
	 */
	private void setupVideoPuppet(VideoPuppet videoPuppet, boolean isReady, VideoPuppetSource source, boolean withCallback){
		if (isReady){
			// Area not covered by toolbars: on a tablet the left edge sits at the vertical
			// toolbar's width and the bottom is raised by the horizontal toolbar's height, so 80
			// and 60 on a 1280×800 view give (80, 0, 1280, 740); on a phone only the top bar's
			// height is cut from the top.
			RectF boundsRect = (DeviceUtils.isTablet() ? 
					new RectF(CoreServices.getInstance().findView(R.id.vertical_toolbar_layout).getWidth(), 0, slideLayout.getWidth(), slideLayout.getHeight() - CoreServices.getInstance().findView(R.id.horizontal_toolbar_layout).getHeight()) :
					new RectF(0, 
							CoreServices.getInstance().findView(R.id.top_bar_layout).getHeight(),
							slideLayout.getWidth(), slideLayout.getHeight()));
			
			// The panel goes into the root layout next to the presentation layout; on a tablet, a
			// panel is added only when the presentation layout is found in the root.
			RelativeLayout rl = (RelativeLayout)CoreServices.getInstance().findView(R.id.slide_root_layout);
			int index = rl.indexOfChild(rl.findViewById(R.id.slide_presentation_layout));
			
			if (!(index >= 0 || !DeviceUtils.isTablet())){
			}
			else{
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View controlPanel = null; 
				// Video and camera sources get different panel layouts; any other source gets no
				// panel.
				if (source.equals(VideoPuppetSource.eVideoPuppetSource_Video)){
					controlPanel = inflater.inflate(R.layout.video_puppet_controlpanel, rl, false);
					((VideoPuppetControlView)controlPanel).setVideoControl(videoPuppet);
				}
				else if (source.equals(VideoPuppetSource.eVideoPuppetSource_Camera)){
					controlPanel = inflater.inflate(R.layout.video_puppet_camera_controlpanel, rl, false);
					((VideoPuppetCameraControlView)controlPanel).setVideoControl(videoPuppet);
				}
				
				if (controlPanel != null){
					RelativeLayout.LayoutParams layoutParams = null;
					// On a tablet the panel has a fixed size from dimens, is pinned top-left and
					// goes just after the presentation layout; on a phone its width comes from
					// createControlLayoutParams and it goes one place further.
					if (DeviceUtils.isTablet()){
						layoutParams = new RelativeLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.videopuppet_control_panel_width), mContext.getResources().getDimensionPixelSize(R.dimen.videopuppet_control_panel_height));
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						rl.addView(controlPanel, index + 1, layoutParams);
					}
					else{
						layoutParams = createControlLayoutParams(controlPanel);
						rl.addView(controlPanel, index + 2, layoutParams);
					}	
					// placeControl receives the free area and the panel's size.
					videoPuppet.placeControl(controlPanel, boundsRect, layoutParams.width, layoutParams.height);
				}
			}

			if (withCallback)
				pendingVideoCount++;
			int videoCount = getVideoPuppetCount();
			if (pendingVideoCount == videoCount){
				pendingVideoCount = 0;
				if (completionCallback != null)
					completionCallback.onCompleted();			
			}
		}
		else{
			// Only video-sourced puppets are counted when choosing the message; more than three
			// picks the message for several failures.
			int verboseVideoPuppetCount = 0;
			List<Puppet> videoPuppets = mPuppetsByType.get(VideoPuppet.class);
			for (Puppet p : videoPuppets){
				if (((VideoPuppet)p).getSource().equals(VideoPuppetSource.eVideoPuppetSource_Video))
					verboseVideoPuppetCount++;
			}
			if (verboseVideoPuppetCount > 3)
				Toast.makeText(mContext, R.string.videopuppet_init_error_multiply_mediaplayer_init_failed, Toast.LENGTH_LONG).show();
			else
				Toast.makeText(mContext, R.string.videopuppet_init_error_mediaplayer_init_failed, Toast.LENGTH_LONG).show();
			if (withCallback)
				pendingVideoCount++;
			int videoCount = getVideoPuppetCount();			

			// Showing the puppet is posted to the main thread.
			MainThreadRunner.runOnMainThread(new PuppetShowTask(this, videoPuppet));
			
			if (pendingVideoCount == videoCount){
				pendingVideoCount = 0;
				if (completionCallback != null)
					completionCallback.onCompleted();			
			}
		}
	}

	/**
	 * Replaces the video's current control panel with a newly inflated video panel at the same
	 * translation and places it again; the camera layout is not used here. Nothing happens without
	 * a panel, or on a tablet when the presentation layout is missing.
	 */
	@Override
	public final void onPuppetEvent(VideoPuppet videoPuppet) {
		View controlPanel = videoPuppet.getControlView();
		if (controlPanel != null){
			RectF boundsRect = (DeviceUtils.isTablet() ? 
					new RectF(CoreServices.getInstance().findView(R.id.vertical_toolbar_layout).getWidth(), 0, slideLayout.getWidth(), slideLayout.getHeight() - CoreServices.getInstance().findView(R.id.horizontal_toolbar_layout).getHeight()) :
					new RectF(0, 
							CoreServices.getInstance().findView(R.id.top_bar_layout).getHeight(),
							slideLayout.getWidth(), slideLayout.getHeight()));
			
			RelativeLayout rl = (RelativeLayout)CoreServices.getInstance().findView(R.id.slide_root_layout);
			int index = rl.indexOfChild(rl.findViewById(R.id.slide_presentation_layout));
			
			if (!(index >= 0 || !DeviceUtils.isTablet())){
			}
			else{
				float viewX = controlPanel.getTranslationX();
				float viewY = controlPanel.getTranslationY();
				rl.removeView(controlPanel);
				
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				controlPanel=inflater.inflate(R.layout.video_puppet_controlpanel, rl, false);
				((VideoPuppetControlView)controlPanel).setVideoControl(videoPuppet);
				
				RelativeLayout.LayoutParams layoutParams = null;
				if (DeviceUtils.isTablet()){
					layoutParams = new RelativeLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.videopuppet_control_panel_width), mContext.getResources().getDimensionPixelSize(R.dimen.videopuppet_control_panel_height));
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					rl.addView(controlPanel, index + 1, layoutParams);
				}
				else{
					layoutParams = createControlLayoutParams(controlPanel);
					rl.addView(controlPanel, index + 2, layoutParams);
				}	

				controlPanel.setTranslationX(viewX);
				controlPanel.setTranslationY(viewY);
				
				WindowManager display = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
				Point windowDimensions = new Point();
				display.getDefaultDisplay().getSize(windowDimensions);

				videoPuppet.placeControl(controlPanel, boundsRect, layoutParams.width, layoutParams.height);
			}
		}
	}

	/**
	 * Inflates a new panel for the puppet's source, appends it to the root layout, offsets it by
	 * offsetX and offsetY and places it within the free area.
	 */
	@Override
	public final void onPuppetMoved(VideoPuppet videoPuppet, float offsetX, float offsetY) {
		VideoPuppetSource source = videoPuppet.getSource();
		Point windowDimensions = new Point();
		windowDimensions.set(slideLayout.getWidth(), slideLayout.getHeight());
		RelativeLayout rl = (RelativeLayout)CoreServices.getInstance().findView(R.id.slide_root_layout);		
		RectF boundsRect = (DeviceUtils.isTablet() ? 
				new RectF(CoreServices.getInstance().findView(R.id.vertical_toolbar_layout).getWidth(), 0, slideLayout.getWidth(), slideLayout.getHeight() - CoreServices.getInstance().findView(R.id.horizontal_toolbar_layout).getHeight()) :
				new RectF(0, 
						CoreServices.getInstance().findView(R.id.top_bar_layout).getHeight(),
						slideLayout.getWidth(), slideLayout.getHeight()));
		
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View controlPanel = null;
		if (source.equals(VideoPuppetSource.eVideoPuppetSource_Video)){
			controlPanel = inflater.inflate(R.layout.video_puppet_controlpanel, rl, false);
			((VideoPuppetControlView)controlPanel).setVideoControl(videoPuppet);
		}
		else if (source.equals(VideoPuppetSource.eVideoPuppetSource_Camera)){
			controlPanel = inflater.inflate(R.layout.video_puppet_camera_controlpanel, rl, false);
			((VideoPuppetCameraControlView)controlPanel).setVideoControl(videoPuppet);	
		}
		
		if (controlPanel != null){
			RelativeLayout.LayoutParams layoutParams = null;
			if (DeviceUtils.isTablet()){
				layoutParams = new RelativeLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.videopuppet_control_panel_width), mContext.getResources().getDimensionPixelSize(R.dimen.videopuppet_control_panel_height));
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			}
			else
				layoutParams = createControlLayoutParams(controlPanel);
			
			rl.addView(controlPanel, layoutParams);
			controlPanel.setTranslationX(offsetX);
			controlPanel.setTranslationY(offsetY);

			videoPuppet.placeControl(controlPanel, boundsRect, layoutParams.width, layoutParams.height);
		}
		
	}
	
    /**
     * Edits the panel's own RelativeLayout params, which it has because it was inflated with the
     * root layout as parent: the width is the screen breadth minus two high paddings, for example
     * 720 - 2 × 16 = 688.
     */
    private RelativeLayout.LayoutParams createControlLayoutParams(View controlPanel) {
    	RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)controlPanel.getLayoutParams();
    	int paddingXHigh = mContext.getResources().getDimensionPixelSize(R.dimen.standard_padding_high_x_2);
    	layoutParams.width = (int)((double)ScreenLayout.screenBreadth - paddingXHigh * 2);
		controlPanel.setLayoutParams(layoutParams);
    	return layoutParams;
    } // createControlLayoutParams

	/**
	 * Shows the player error and posts a PuppetTypeShowTask to the slide view's message queue.
	 */
	@Override
	public final void onPuppetAction(VideoPuppet videoPuppet) {			
		Toast.makeText(mContext, R.string.videopuppet_init_error_mediaplayer_init_failed, Toast.LENGTH_LONG).show();
		slideLayout.post(new PuppetTypeShowTask(this, videoPuppet));
	} // onPuppetAction

    @Override
    public final void onChanged(){
	}

	/**
	 * Ignored without a slide view.
	 */
	@Override
	public final void setTouchesEnabled(boolean value) {
		if (slideLayout != null)
			((PuppetTouchView)slideLayout).setSlideTouchesEnabled(value);
	}
} // Slide
