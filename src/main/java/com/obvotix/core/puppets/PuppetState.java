package com.obvotix.core.puppets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.view.Gravity;

import com.obvotix.core.CoreServices;
import com.obvotix.core.slides.files.paths.Asset;
import com.obvotix.core.mcie2.types.MCShadow;
import com.obvotix.core.mcie2.types.MCVersion;
import com.obvotix.core.puppets.drawing.DrawingPuppet;
import com.obvotix.core.puppets.drawing.DrawingPuppet2;
import com.obvotix.core.puppets.drawing.DrawingPuppetHost;
import com.obvotix.core.puppets.drawing.RangePair;
import com.obvotix.core.puppets.drawing.RenderState;
import com.obvotix.core.puppets.drawing.StrokePath;
import com.obvotix.core.recording.mcie2.trackmanagers.MCShapePuppetTrackManager;
import com.obvotix.core.recording.mcie2.tracktypes.MCFloatFrame;
import com.obvotix.core.recording.mcie2.tracktypes.MCFrameType;
import com.obvotix.core.recording.mcie2.tracktypes.MCRange;
import com.obvotix.core.recording.mcie2.tracktypes.MCSettingsType;
import com.obvotix.core.recording.mcie2.tracktypes.MCSubtrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCTrack;
import com.obvotix.core.tools.shape.ToolShapeType;
import com.obvotix.core.utility.ExplainFiles;
import com.obvotix.core.utility.TrackUtils;

import java.util.ArrayList;

/**
 * Holds the state of a puppet so that a copy of the puppet can be built from
 * it later.
 */
public final class PuppetState {

	/** The puppet's matrix. This is a copy and not a reference */
	Matrix matrix = null;

	/** The context */
	private Context context = null;

	/** List of child PuppetStates that have this state as parent. */
	ArrayList<PuppetState> children = null;
	
	/** The type of Puppet */
	private PuppetType type = null;
	
	/** Bitmap that represents an Image puppet's state. */
	private Bitmap bitmap = null;

	/** Path of the image that represents an Image puppet's state */
	private String sourcePath = null;

	/** The label value */
	private String label = null;

	// VideoPuppet

	/** Path of the video */
	private String videoPath = null;

	/** Source of the video */
	private VideoPuppetSource videoSource = VideoPuppetSource.eVideoPuppetSource_Video;

	private float videoTime = 0.f;
	private float videoVolume = 0.f;

	/** URL of the web page */
	private String webUrl = null;

	// TextPuppet

	private String text = null;
	private float textSize = 0.f;
	private Typeface typeface = null;
	private int textColor = 0;
	private boolean textBold = false;

	// Gravity
	private int textPadding = Gravity.TOP;
	
	private int textShadowColor = 0;
	private int textShadowRadius = 0;
	private int textShadowOffset = 0;

	// DocumentPuppet
	private String documentPath = null;
	private Integer documentWidth = null;
	private Integer documentHeight = null;

	private Integer shapeX = 0;
	private Integer shapeY = 0;
	private Integer shapeWidth = 0;
	private Integer shapeHeight = 0;
	private Integer shapeStrokeWidth = 0;
	private MCShadow shadow = null;

	private ToolShapeType shapeType = ToolShapeType.ShapeTypeNone; 

	/** Reference to the asset, if the original Puppet being copied had one */
	private Asset assetRef = null;

	/** Copy of the original Puppet's transform track, if any */
	private MCTrack transformTrack = null;

	/** Copy of the original Puppet's visibility track, if any */
	private MCTrack visibilityTrack = null;

	/** Copy of the original Puppet's size track, if any */
	private MCTrack sizeTrack = null;

	/**
	 * List of StrokePaths, which determine what parts constitute the drawing.
	 */
	private ArrayList<StrokePath> drawingPaths = null;

	private RangePair drawingStyle = null;

	/**
	 * Render state of the drawing. A bitmap state restores the drawing from
	 * its asset.
	 */
	private RenderState drawingKind = RenderState.Invalid;

	private int drawingWidth = 0;

	private int drawingHeight = 0;

	private Integer documentPageCount = 0;

	/**
	 * Constructor
	 * 
	 * @param puppet
	 *            The puppet to re-create. it is not referenced but its data is
	 *            copied.
	 * @param puppetClass
	 *            The Class type of the puppet.
	 */
	public PuppetState(Puppet puppet, Class<? extends Puppet> puppetClass) {

		// The Matrix copy constructor is used, so later moves of the source puppet do not shift
		// the saved position.
		matrix = new Matrix(puppet.getMatrix());
		context = CoreServices.getInstance().getContext();
		children = new ArrayList<PuppetState>();

		// Classes are compared exactly, so a subclass not listed here leaves type and all fields
		// at their defaults.
		if (puppetClass == ImageDrawingPuppet.class) {
			// Type: ImageDrawingPuppet
			ImageDrawingPuppet puppetImageDrawing = (ImageDrawingPuppet) puppet;
			ArrayList<Object> ls = new ArrayList<Object>();

			// Pos 0: bitmap
			if (puppetImageDrawing.getReplacementBitmap() != null) {
				ls.add(puppetImageDrawing.getReplacementBitmap());
			} else {
				ls.add(puppetImageDrawing.getBitmap());
			}

			// Pos 1: label
			ls.add(puppetImageDrawing.getIpName());

			setState(PuppetType.ImageDrawingPuppetType, ls);
		} else if (puppetClass == ImagePuppet.class || puppetClass == DefaultPuppet.class) {
			// Type: ImagePuppet
			ImagePuppet puppetImage = (ImagePuppet) puppet;

			// DefaultPuppet goes through the ImagePuppet cast above; it must be an ImagePuppet or
			// the cast throws ClassCastException.
			ArrayList<Object> ls = new ArrayList<Object>();

			// Pos 0: image path
			ls.add(puppetImage.getImagePath());

			// Pos 1: bitmap
			ls.add(puppetImage.getBitmap());

			// Pos 2: label
			ls.add(puppetImage.getIpName());

			// With an asset: slot 3 is the asset, 4 the transform and 5 the visibility.
			addTracks(ls, puppet, true);

			setState(PuppetType.ImagePuppetType, ls);
		} else if (puppetClass == VideoPuppet.class) {

			// Type: VideoPuppet
			VideoPuppet puppetVideo = (VideoPuppet) puppet;

			// The new String below throws NullPointerException if the video path is null.
			ArrayList<Object> ls = new ArrayList<Object>();

			// Pos 0: Video path
			ls.add(new String(puppetVideo.getSourcePath()));

			// Pos 1: Video source
			ls.add(puppetVideo.getSource());

			// Pos 2: Current time
			ls.add(Float.valueOf(puppetVideo.getCurrentTime()));

			// Pos 3: Volume
			ls.add(Float.valueOf(puppetVideo.getVolume()));

			// The asset lands at slot 4; setState keeps only the asset for video, not the tracks.
			addTracks(ls, puppet, true);

			setState(PuppetType.VideoPuppetType, ls);
		} else if (puppetClass == WebPuppet.class) {
			// Type: WebPuppet
			WebPuppet puppetWeb = (WebPuppet) puppet;

			ArrayList<Object> ls = new ArrayList<Object>();

			// Pos 0: URL
			ls.add(puppetWeb.getUrl());

			// No asset here, so the transform is slot 1 and the visibility slot 2.
			addTracks(ls, puppet, false);

			setState(PuppetType.WebPuppetType, ls);
		} else if (puppetClass == TextPuppet.class) {
			// Type: TextPuppet

			ArrayList<Object> ls = new ArrayList<Object>(9);
			TextPuppet puppetText = (TextPuppet) puppet;

			// Pos 0: Text content
			ls.add(puppetText.getTextContent());

			// Pos 1: Font size
			ls.add(puppetText.getFontSize());

			// Pos 2: Typeface
			ls.add(puppetText.getTypeface());

			// Pos 3: Font color
			ls.add(puppetText.getTextColor());

			// Pos 4: Border flag
			ls.add(puppetText.hasBorder());

			// Pos 5: Gravity Text position
			ls.add(puppetText.getGravity());

			// Pos 6: Font style
			ls.add(Integer.valueOf(puppetText.getFontStyleIndex()));

			// Pos 7: Puppet's Width
			ls.add(puppetText.getViewWidth());
			// Pos 8: Puppet's Height
			ls.add(puppetText.getViewHeight());

			// Nine fixed values come first, so the transform is slot 9 and the visibility slot 10.
			addTracks(ls, puppet, false);

			setState(PuppetType.TextPuppetType, ls);
		} else if (puppetClass == DocumentPuppet.class) {
			// Type: Multi-page Document
			ArrayList<Object> ls = new ArrayList<Object>(9);
			DocumentPuppet document = (DocumentPuppet) puppet;

			// Pos 0: File path
			ls.add(document.getPdfDocName());
			// Pos 1: Page number
			ls.add(document.getPageNumber());
			// Pos 2: Puppet Width
			ls.add(document.getPuppetWidth());
			// Pos 3: Shadow Width
			ls.add(document.getShadowWidth());

			// The asset is slot 4, the transform slot 5 and the visibility slot 6.
			addTracks(ls, puppet, true);

			setState(PuppetType.DocumentPuppetType, ls);
		} else if (puppetClass == ShapePuppet.class) {

			ArrayList<Object> ls = new ArrayList<Object>(9);
			ShapePuppet puppetShape = (ShapePuppet) puppet;

			// Pos 0: Puppet Width
			ls.add(puppetShape.getViewWidth());

			// Pos 1: Puppet Height
			ls.add(puppetShape.getViewHeight());

			// Pos 2: Puppet Fill color
			ls.add(puppetShape.getFillColor());

			// Pos 3: Puppet Border color
			ls.add(puppetShape.getBorderColor());

			// Pos 4: Puppet Border width
			ls.add(puppetShape.getBorderWidth());

			// Pos 5: Shadow
			ls.add(puppetShape.getShadow());

			// Pos 6: Shape Type
			ls.add(puppetShape.getShapeType());

			// No asset here, so the transform is slot 7, the visibility slot 8 and the size slot
			// 9.
			addTracks(ls, puppet, false);

			setState(PuppetType.ShapePuppetType, ls);
		} else if (puppetClass == DrawingPuppet2.class || puppetClass == DrawingPuppet.class) {

			DrawingPuppetHost drawingPuppet = (DrawingPuppetHost) puppet;
			// Stroke paths pass through TrackUtils.copyPuppets here and again in build, so the
			// state does not hold the source puppet's own list.
			ArrayList<StrokePath> strokes = TrackUtils.copyPuppets(drawingPuppet.getLines());
			ArrayList<Object> ls = new ArrayList<Object>();
			ls.add(strokes);
			ls.add(drawingPuppet.getSelection());
			ls.add(drawingPuppet.getViewWidth());
			ls.add(drawingPuppet.getViewHeight());
			// A puppet without a renderer is recorded as RenderState.Invalid, which later skips
			// the asset restore.
			ls.add((drawingPuppet.getRenderController() != null) ? drawingPuppet.getRenderController().getRenderState() : RenderState.Invalid);

			// Five fixed values come first, so the asset is slot 5, the transform slot 6 and the
			// visibility slot 7.
			addTracks(ls, puppet, true);

			if (puppetClass == DrawingPuppet2.class) {
				setState(PuppetType.OpenGLDrawingPuppetType, ls);
			} else {
				setState(PuppetType.DrawingPuppetType, ls);
			}

		}
	}
	
	/**
	 * Adds the tracks to the passed-in ArrayList.
	 * 
	 * @param ls
	 *            The list of track values.
	 * @param sourcePuppet
	 *            The original puppet having tracks for copying.
	 * @param hasAssetRef
	 *            Whether the puppet's asset is added before the tracks.
	 */
	private static void addTracks(ArrayList<Object> ls, Puppet sourcePuppet, boolean hasAssetRef) {
		// Track data is captured only in explain mode, so list length depends on the mode, and
		// readers must guard the later slots with the same check. The order is asset (when
		// hasAssetRef), then transform, then visibility, then size.
		if (ExplainFiles.isExplainMode()) {

			if (hasAssetRef) {
				ls.add(sourcePuppet.getAsset());
			}
			ls.add(new MCTrack((MCTrack) sourcePuppet.getTrackManager().getMCTransformTrack()));
			ls.add(new MCTrack((MCTrack) sourcePuppet.getTrackManager().getMCVisibilityTrack()));

			// Exact class comparison, so only ShapePuppet itself adds the size track that setState
			// reads from slot 9.
			if (sourcePuppet.getClass() == ShapePuppet.class) {
				ls.add(new MCTrack((MCTrack) ((MCShapePuppetTrackManager) sourcePuppet.getTrackManager()).getMCSizeTrack()));
			}

		}
	}

	/**
	 * Adds a child state.
	 * 
	 * @param puppetState
	 *            The child state.
	 */
	public final void addChild(PuppetState puppetState) {
		// The constructor always creates the list, so children are always added; null and
		// duplicates are not filtered.
		if (children != null) {
			this.children.add(puppetState);
		}
	}

	private void clearChildren() {
		if (children != null) {
			this.children.clear();
		}
	}

	/**
	 * Returns the live list, so changes by the caller change this state.
	 */
	public final ArrayList<PuppetState> getChildren() {
		return children;
	}

	public final Puppet build() {
		Puppet puppet = null;
		// Type must have been set by the constructor before build is called.
		switch (this.type) {
		case TextPuppetType:
			// Pos 0: Text content
			// Pos 1: Font size
			// Pos 2: Typeface
			// Pos 3: Font color
			// Pos 4: Border flag
			// Pos 5: Gravity Text position
			// Pos 6: Font style index
			// Pos 7: Puppet's width
			// Pos 8: Puppet's height
			ArrayList<Object> textPuppetState = collectState(PuppetType.TextPuppetType);
			// Slots 0 to 8 are always present; slot 9 exists only in explain mode.
			puppet = new TextPuppet(context, (String) textPuppetState.get(0));
			TextPuppet textPuppet = (TextPuppet) puppet;
			textPuppet.setControlsVisible(false);
			textPuppet.hideCursor();
			textPuppet.applyFontSize(((Float) textPuppetState.get(1)).floatValue());
			textPuppet.applyTypeface((Typeface) textPuppetState.get(2), ((Integer) textPuppetState.get(6)).intValue());
			textPuppet.applyFontColor(((Integer) textPuppetState.get(3)).intValue());

			textPuppet.setBorder((Boolean) textPuppetState.get(4));
			textPuppet.applyGravity(((Integer) textPuppetState.get(5)).intValue());

			// The width and Height are stored here, otherwise
			//  when loaded, they are lost.
			textPuppet.setWidth(((Integer) textPuppetState.get(7)).intValue());
			textPuppet.setHeight(((Integer) textPuppetState.get(8)).intValue());

			// The border may have been  set, so update when loading
			textPuppet.setBorderVisible(textPuppet.hasBorder());
			

			if (ExplainFiles.isExplainMode()) {
				// Pos 9: Puppet transform Track
				MCTrack transformSource = ((MCTrack) textPuppetState.get(9));
				// Only the initial frame of the saved transform track is applied; recorded
				// subtracks of the source are not carried over.
				textPuppet.getTrackManager().getMCTransformTrack().setInitialFrame(transformSource.getInitialFrame());

				// The playhead is read when the copy is built, not when the state was captured.
				// The int cast drops any fraction, so a value below 1 skips the hiding below.
				int endFrame = (int) CoreServices.getInstance().getProjectService().getCurrentFrame();
				// If the timeline has advanced, keep the puppet hidden until the current frame
				if (endFrame > 0) {
					// Example: built at frame 120, the copy's visibility starts at 0.0, and a
					// subtrack tied to frame 120 sets it to 1.0, so the copy shows only from the
					// current frame on.
					MCFloatFrame frame = new MCFloatFrame(0.0f);
					textPuppet.getTrackManager().getMCVisibilityTrack().setInitialFrame(frame);

					MCSubtrack subtrackVisibility = 
						new MCSubtrack(MCFrameType.MCFrameTypeFloat, MCSettingsType.MCSettingsStructTypeNone, 
									   new MCVersion(0, 1), new MCRange(endFrame, 1));

					subtrackVisibility.addFrame(new MCFloatFrame(1.0f));
					textPuppet.getTrackManager().getMCVisibilityTrack().addSubtrackAtEnd(subtrackVisibility);
				}
			}
			break;
		case DocumentPuppetType:
			// Pos 0: File path
			// Pos 1: Page number
			// Pos 2: Puppet Width
			// Pos 3: Shadow width
			ArrayList<Object> docPuppetState = collectState(PuppetType.DocumentPuppetType);
			// Argument order is width, page number, path, shadow width, which is not the slot
			// order.
			puppet = new DocumentPuppet(context,
										((Integer) docPuppetState.get(2)).intValue(), 
										((Integer) docPuppetState.get(1)).intValue(), 
										(String)docPuppetState.get(0), 
										((Integer) docPuppetState.get(3)).intValue());
			if (ExplainFiles.isExplainMode()) {
				// Pos 4: Asset
				Asset asset = (Asset) docPuppetState.get(4);
				((DocumentPuppet) puppet).setAsset(asset);
				// The built puppet gets the same Asset reference the source had, so the use count
				// rises once per built puppet. Building the same state twice counts twice.
				asset.incrementUseCount();
				((DocumentPuppet) puppet).loadPdf();
				// Pos 5: Puppet transform
				MCTrack mcTrack = ((MCTrack) docPuppetState.get(5));
				puppet.getTrackManager().getMCTransformTrack().setInitialFrame(mcTrack.getInitialFrame());

				int endFrame = (int) CoreServices.getInstance().getProjectService().getCurrentFrame();
				// If the timeline has advanced, keep the puppet hidden until the current frame
				if (endFrame > 0) {
					MCFloatFrame frame = new MCFloatFrame(0.0f);
					puppet.getTrackManager().getMCVisibilityTrack().setInitialFrame(frame);

					MCSubtrack subtrackVisibility = 
						new MCSubtrack(MCFrameType.MCFrameTypeFloat, MCSettingsType.MCSettingsStructTypeNone, 
									   new MCVersion(0, 1), new MCRange(endFrame, 1));

					subtrackVisibility.addFrame(new MCFloatFrame(1.0f));
					puppet.getTrackManager().getMCVisibilityTrack().addSubtrackAtEnd(subtrackVisibility);
				}
			}
			break;
		case ImagePuppetType:
		{
			ArrayList<Object> ls = collectState(PuppetType.ImagePuppetType);
			// Slot 0 is the image path, passed in the constructor's label position. The
			// StringBuilder yields a new String with the same characters, and null stays null.
			String label = (String) ls.get(0);
			StringBuilder sb = new StringBuilder();
			if (label != null) {
				sb.append(label);
				label = sb.toString();
			} else
				label = null;

			Bitmap bitmap = copyBitmap((Bitmap) ls.get(1));
			puppet = new ImagePuppet(context, bitmap, label, false);
			((ImagePuppet) puppet).setIpName("" + (String) ls.get(2));
			if (ExplainFiles.isExplainMode()) {

				// Pos 3: Asset
				Asset asset = (Asset) ls.get(3);
				((ImagePuppet) puppet).setAsset(asset);
				asset.incrementUseCount();

				// Pos 4: Puppet transform
				MCTrack mcTrack = ((MCTrack) ls.get(4));
				puppet.getTrackManager().getMCTransformTrack().setInitialFrame(mcTrack.getInitialFrame());

				// If the timeline has advanced, keep the puppet hidden until the current frame
				int endFrame = (int) CoreServices.getInstance().getProjectService().getCurrentFrame();
				if (endFrame > 0) {
					MCFloatFrame frame = new MCFloatFrame(0.0f);
					puppet.getTrackManager().getMCVisibilityTrack().setInitialFrame(frame);

					MCSubtrack subtrack = 
						new MCSubtrack(MCFrameType.MCFrameTypeFloat, MCSettingsType.MCSettingsStructTypeNone, 
									   new MCVersion(0, 1), new MCRange(endFrame, 1));

					subtrack.addFrame(new MCFloatFrame(1.0f));
					puppet.getTrackManager().getMCVisibilityTrack().addSubtrackAtEnd(subtrack);
				}
			}

			break;
		}
		case ImageDrawingPuppetType:
		{
			ArrayList<Object> ls = collectState(PuppetType.ImageDrawingPuppetType);
			Bitmap bitmap = copyBitmap((Bitmap) ls.get(0));
			ImageDrawingPuppet imageDrawingPuppet = new ImageDrawingPuppet(context, bitmap, null);
			// String concatenation turns a null name into the text "null".
			imageDrawingPuppet.setIpName("" + (String) ls.get(1));
			puppet = imageDrawingPuppet;
			break;
		}
		case VideoPuppetType:
		{
			ArrayList<Object> ls = collectState(PuppetType.VideoPuppetType);
			String videoPath = (String) ls.get(0);
			VideoPuppetSource source = (VideoPuppetSource) ls.get(1);
			float currentTime = ((Float) ls.get(2)).floatValue();
			float volume = ((Float) ls.get(3)).floatValue();
			// The puppet manager is passed as both callback and action listener, so it must
			// implement both interfaces.
			VideoPuppet videoPuppet = new VideoPuppet(context, videoPath, (PuppetCallback) CoreServices.getInstance()
																		.getProjectService().getPuppetManager(),
														(PuppetActionListener) CoreServices.getInstance()
																				.getProjectService().getPuppetManager(), source);
			puppet = videoPuppet;

			// Pos 4: Asset
			if (ExplainFiles.isExplainMode()) {
				Asset asset = (Asset) ls.get(4);
				videoPuppet.setAsset(asset);
				asset.incrementUseCount();
			}
			// Apply the current time and volume
			videoPuppet.setCurrentTime(currentTime);
			videoPuppet.setVolumeValue(volume);
			// loadVideo runs last, after the asset, time and volume are in place.
			videoPuppet.prepareSource();
			break;
		}
		case WebPuppetType:
		{
			ArrayList<Object> ls = collectState(PuppetType.WebPuppetType);
			// Only the URL is restored; the saved tracks are not applied to a web copy.
			puppet = new WebPuppet(context, (String) ls.get(0));
			break;
		}
		case ShapePuppetType:
		{
			ArrayList<Object> ls = collectState(PuppetType.ShapePuppetType);
			MCShadow shadow = (MCShadow) ls.get(5);
			// Argument order is type, shadow visibility, border width, border color, fill color.
			// The shadow must be non-null because its visibility is read here; the size follows
			// through setContentSize.
			puppet = new ShapePuppet(context, (ToolShapeType) ls.get(6), shadow.mIsVisible, ((Integer) ls.get(4)).intValue(),
										((Integer) ls.get(3)).intValue(), ((Integer) ls.get(2)).intValue());
			((ShapePuppet) puppet).setContentSize(((Integer) ls.get(0)).intValue(), ((Integer) ls.get(1)).intValue());
			((ShapePuppet) puppet).setShadow(shadow);
			if (ExplainFiles.isExplainMode()) {
				// Pos 7: Puppet transform
				MCTrack mcTrack = ((MCTrack) ls.get(7));
				puppet.getTrackManager().getMCTransformTrack().setInitialFrame(mcTrack.getInitialFrame());
				// If the timeline has advanced, keep the puppet hidden until the current frame
				int endFrame = (int) CoreServices.getInstance().getProjectService().getCurrentFrame();
				if (endFrame > 0) {
					MCFloatFrame frame = new MCFloatFrame(0.0f);
					puppet.getTrackManager().getMCVisibilityTrack().setInitialFrame(frame);

					MCSubtrack subtrack = 
						new MCSubtrack(MCFrameType.MCFrameTypeFloat, MCSettingsType.MCSettingsStructTypeNone, 
									   new MCVersion(0, 1), new MCRange(endFrame, 1));

					subtrack.addFrame(new MCFloatFrame(1.0f));
					puppet.getTrackManager().getMCVisibilityTrack().addSubtrackAtEnd(subtrack);
				}
			}

			break;
		}
		case DrawingPuppetType:
		case OpenGLDrawingPuppetType:
		{
			// Both drawing types share one slot layout, so the OpenGL layout is collected for
			// either.
			ArrayList<Object> ls = collectState(PuppetType.OpenGLDrawingPuppetType);

			DrawingPuppetHost dPuppet;

			// The class built follows the current feature flag, not the saved type, so a
			// DrawingPuppetType state can come back as a DrawingPuppet2.
			if (ExplainFiles.isSupportedFeature()) {
				dPuppet = new DrawingPuppet2(context, ((Integer) ls.get(2)).intValue(), 
											 ((Integer) ls.get(3)).intValue(), false);

			} else {
				dPuppet = new DrawingPuppet(context, ((Integer) ls.get(2)).intValue(), 
											((Integer) ls.get(3)).intValue(), (byte) 0);
			}

			dPuppet.setLines(TrackUtils.copyPuppets((ArrayList<StrokePath>) ls.get(0)));
			RangePair style = (RangePair) ls.get(1);
			dPuppet.setVisibleRange(style);
			dPuppet.applySelection(style);

			// Runs after the stroke paths and style are applied, and only on the DrawingPuppet
			// path.
			if (!ExplainFiles.isSupportedFeature()) {
				dPuppet.layoutCanvas();
			}

			puppet = (Puppet) dPuppet;
			int endFrame = (int) CoreServices.getInstance().getProjectService().getCurrentFrame();
			if (ExplainFiles.isExplainMode()) {
				// Pos 4: Render state
				// Pos 5: Asset
				RenderState renderState = (RenderState) ls.get(4);
				Asset asset = (Asset) ls.get(5);
				// Pixels come back from the asset only when an asset was saved and the renderer
				// was in bitmap state. Otherwise the copy has only its stroke paths, and no use
				// count is taken.
				if (asset != null && renderState == RenderState.Bitmap) {
					dPuppet.setAsset(asset);
					asset.incrementUseCount();
					dPuppet.loadSnapshotBitmap();
					dPuppet.invalidateCanvasView();
				}

				// Pos 6: Puppet transform
				MCTrack mcTrack = ((MCTrack) ls.get(6));
				puppet.getTrackManager().getMCTransformTrack().setInitialFrame(mcTrack.getInitialFrame());
				// If the timeline has advanced, keep the puppet hidden until the current frame
				if (endFrame > 0) {
					MCFloatFrame frame = new MCFloatFrame(0.0f);
					puppet.getTrackManager().getMCVisibilityTrack().setInitialFrame(frame);

					MCSubtrack subtrack = 
						new MCSubtrack(MCFrameType.MCFrameTypeFloat, MCSettingsType.MCSettingsStructTypeNone, 
									   new MCVersion(0, 1), new MCRange(endFrame, 1));

					subtrack.addFrame(new MCFloatFrame(1.0f));
					puppet.getTrackManager().getMCVisibilityTrack().addSubtrackAtEnd(subtrack);
				}
			}
			break;
		}
		default:
			break;
		}

		// Assign original transformation matrix
		if (puppet != null) {
			// Applied after all type-specific setup. The same Matrix instance is handed over on
			// every build.
			puppet.setMatrix(this.matrix);
		}

		return puppet;
	}
	
	/** Creates a copy of the Image Puppet type. */
	private Puppet createImagePuppet() {
		// Pos 0: image path
		// Pos 1: bitmap
		// Pos 2: label
		ArrayList<Object> ls = collectState(PuppetType.ImagePuppetType);
		String label = (String) ls.get(0);
		StringBuilder sb = new StringBuilder();
		if (label != null) {
			sb.append(label);
			label = sb.toString();
		} else
			label = null;

		Bitmap bitmap = copyBitmap((Bitmap) ls.get(1));
		ImagePuppet imagePuppet = new ImagePuppet(context, bitmap, label, false);
		imagePuppet.setIpName("" + (String) ls.get(2));
		// Same explain-mode restore as the image case in build: asset at slot 3, transform at slot
		// 4.
		if (ExplainFiles.isExplainMode()) {

			// Pos 3: Asset
			final Asset asset = (Asset) ls.get(3);
			imagePuppet.setAsset(asset);
			asset.incrementUseCount();

			// Pos 4: Puppet transform
			MCTrack mcTrack = ((MCTrack) ls.get(4));
			imagePuppet.getTrackManager().getMCTransformTrack().setInitialFrame(mcTrack.getInitialFrame());

			// If the timeline has advanced, keep the puppet hidden until the current frame
			int endFrame = (int) CoreServices.getInstance().getProjectService().getCurrentFrame(); 
			if (endFrame > 0) {
				MCFloatFrame frame = new MCFloatFrame(0.0f);
				imagePuppet.getTrackManager().getMCVisibilityTrack().setInitialFrame(frame);

				MCSubtrack subtrack = 
					new MCSubtrack(MCFrameType.MCFrameTypeFloat, MCSettingsType.MCSettingsStructTypeNone,
								   new MCVersion(0, 1), new MCRange(endFrame, 1));

				subtrack.addFrame(new MCFloatFrame(1.0f));
				imagePuppet.getTrackManager().getMCVisibilityTrack().addSubtrackAtEnd(subtrack);
			}
		}
		
		return imagePuppet;
	}
	
	/** Creates a copy of the Image Drawing Puppet type. */
	private Puppet createImageDrawingPuppet() {
		// Pos 0: bitmap
		// Pos 1: label
		ArrayList<Object> ls = collectState(PuppetType.ImageDrawingPuppetType);
		Bitmap bitmap = copyBitmap((Bitmap) ls.get(0));
		ImageDrawingPuppet imageDrawingPuppet = new ImageDrawingPuppet(context, bitmap, null);
		// String concatenation turns a null name into the text "null".
		imageDrawingPuppet.setIpName("" + (String) ls.get(1));
		
		return imageDrawingPuppet;
	}
	
	/** Creates a copy of the Video Puppet type. */
	private Puppet createVideoPuppet() {
		// Pos 0: Video path
		// Pos 1: Video source
		// Pos 2: Current time
		// Pos 3: Volume
		ArrayList<Object> ls = collectState(PuppetType.VideoPuppetType);
		final String videoPath = (String) ls.get(0);
		final VideoPuppetSource source = (VideoPuppetSource) ls.get(1);
		final float currentTime = ((Float) ls.get(2)).floatValue();
		final float volume = ((Float) ls.get(3)).floatValue();

		VideoPuppet videoPuppet = new VideoPuppet(context, videoPath, 
								                  (PuppetCallback) CoreServices.getInstance().getProjectService().getPuppetManager(), 
								                  (PuppetActionListener) CoreServices.getInstance().getProjectService().getPuppetManager(),
								                  source);

		// Pos 4: Asset
		if (ExplainFiles.isExplainMode()) {
			final Asset asset = (Asset) ls.get(4);
			videoPuppet.setAsset(asset);
			asset.incrementUseCount();
		}
		// Apply the current time and volume
		videoPuppet.setCurrentTime(currentTime);
		videoPuppet.setVolumeValue(volume);
		videoPuppet.prepareSource();
		
		return videoPuppet;
	}
	
	/** Creates a copy of the Web Puppet type. */
	private Puppet createWebPuppet() {
		// Pos 0: URL path
		ArrayList<Object> ls = collectState(PuppetType.WebPuppetType);

		return new WebPuppet(context, (String) ls.get(0));
	}
	
	/** Creates a copy of the Text Puppet type. */
	private Puppet createTextPuppet() {
		// Pos 0: Text content
		// Pos 1: Font size
		// Pos 2: Typeface
		// Pos 3: Font color
		// Pos 4: Border flag
		// Pos 5: Gravity Text position
		// Pos 6: Font style index
		// Pos 7: Puppet's width
		// Pos 8: Puppet's height
		ArrayList<Object> ls = collectState(PuppetType.TextPuppetType);

		Puppet puppet = new TextPuppet(context, (String) ls.get(0));
		TextPuppet textPuppet = (TextPuppet) puppet;
		textPuppet.setControlsVisible(false);
		textPuppet.hideCursor();
		textPuppet.applyFontSize(((Float) ls.get(1)).floatValue());
		textPuppet.applyTypeface((Typeface) ls.get(2), ((Integer) ls.get(6)).intValue());
		textPuppet.applyFontColor(((Integer) ls.get(3)).intValue());

		textPuppet.setBorder((Boolean) ls.get(4));
		textPuppet.applyGravity(((Integer) ls.get(5)).intValue());

		// The width and Height are stored here, otherwise
		// when loaded, they are lost.
		textPuppet.setWidth(((Integer) ls.get(7)).intValue());
		textPuppet.setHeight(((Integer) ls.get(8)).intValue());

		// The border may have been  set, so update when loading
		textPuppet.setBorderVisible(textPuppet.hasBorder());

		// Slot 9 holds the transform here, as in the text case of build.
		if (ExplainFiles.isExplainMode()) {
			MCTrack mcTrack = ((MCTrack) ls.get(9));
			textPuppet.getTrackManager().getMCTransformTrack().setInitialFrame(mcTrack.getInitialFrame());

			// If the timeline has advanced, keep the puppet hidden until the current frame
			int endFrame = (int) CoreServices.getInstance().getProjectService().getCurrentFrame();
			if (endFrame > 0) {
				MCFloatFrame frame = new MCFloatFrame(0.0f);
				puppet.getTrackManager().getMCVisibilityTrack().setInitialFrame(frame);

				MCSubtrack subtrack = 
					new MCSubtrack(MCFrameType.MCFrameTypeFloat, MCSettingsType.MCSettingsStructTypeNone, 
								   new MCVersion(0, 1), new MCRange(endFrame, 1));

				subtrack.addFrame(new MCFloatFrame(1.0f));
				puppet.getTrackManager().getMCVisibilityTrack().addSubtrackAtEnd(subtrack);
			}
		}
		
		return puppet;
	}
	
	/** Creates a copy of the Document Puppet type */
	private Puppet createDocumentPuppet() {
		// Pos 0: File path
		// Pos 1: Page number
		// Pos 2: Puppet Width
		// Pos 3: Shadow width
		ArrayList<Object> ls = collectState(PuppetType.DocumentPuppetType);
		final DocumentPuppet documentPuppet = new DocumentPuppet(context, ((Integer) ls.get(2)).intValue(), 
																	 ((Integer) ls.get(1)).intValue(), 
																	 (String) ls.get(0), 
																	 ((Integer) ls.get(3)).intValue());

		if (ExplainFiles.isExplainMode()) {
			// Pos 4: Asset
			final Asset asset = (Asset) ls.get(4);
			documentPuppet.setAsset(asset);
			asset.incrementUseCount();
			documentPuppet.loadPdf();

			// Pos 5: Puppet transform
			MCTrack mcTrack = ((MCTrack) ls.get(5));
			documentPuppet.getTrackManager().getMCTransformTrack().setInitialFrame(mcTrack.getInitialFrame());

			// If the timeline has advanced, keep the puppet hidden until the current frame
			final int endFrame = (int) CoreServices.getInstance().getProjectService().getCurrentFrame();
			if (endFrame > 0) {
				MCFloatFrame frame = new MCFloatFrame(0.0f);
				documentPuppet.getTrackManager().getMCVisibilityTrack().setInitialFrame(frame);

				final MCSubtrack subtrackVisibility = 
					new MCSubtrack(MCFrameType.MCFrameTypeFloat, MCSettingsType.MCSettingsStructTypeNone, 
								   new MCVersion(0, 1), new MCRange(endFrame, 1));

				subtrackVisibility.addFrame(new MCFloatFrame(1.0f));
				documentPuppet.getTrackManager().getMCVisibilityTrack().addSubtrackAtEnd(subtrackVisibility);
			}
		}
		
		return documentPuppet;
	}
	
	/** Creates a copy of the Shape Puppet type. */
	private Puppet createShapePuppet() {
		// Pos 0: Puppet Width
		// Pos 1: Puppet Height
		// Pos 2: Puppet Fill color
		// Pos 3: Puppet Border color
		// Pos 4: Puppet Border width
		// Pos 5: Shadow
		// Pos 6: Shape Type
		ArrayList<Object> ls = collectState(PuppetType.ShapePuppetType);
        MCShadow	shadow 									= (MCShadow)ls.get(5);
        ShapePuppet shapePuppet                                 = new ShapePuppet(context, (ToolShapeType)ls.get(6), shadow.mIsVisible, ((Integer) ls.get(4)).intValue(), ((Integer) ls.get(3)).intValue(), ((Integer) ls.get(2)).intValue());
        ((ShapePuppet)shapePuppet).setContentSize(((Integer) ls.get(0)).intValue(), ((Integer) ls.get(1)).intValue());
        ((ShapePuppet)shapePuppet).setShadow(shadow);
		if (ExplainFiles.isExplainMode()) {
			// Pos 7: Puppet transform
			MCTrack mcTrack = ((MCTrack) ls.get(7));
			shapePuppet.getTrackManager().getMCTransformTrack().setInitialFrame(mcTrack.getInitialFrame());
			// If the timeline has advanced, keep the puppet hidden until the current frame
			int endFrame = (int) CoreServices.getInstance().getProjectService().getCurrentFrame();
			if (endFrame > 0) {
				final MCFloatFrame frame = new MCFloatFrame(0.0f);
				shapePuppet.getTrackManager().getMCVisibilityTrack().setInitialFrame(frame);

				final MCSubtrack subtrack = 
					new MCSubtrack(MCFrameType.MCFrameTypeFloat, MCSettingsType.MCSettingsStructTypeNone, 
								   new MCVersion(0, 1), new MCRange(endFrame, 1));

				subtrack.addFrame(new MCFloatFrame(1.0f));
				shapePuppet.getTrackManager().getMCVisibilityTrack().addSubtrackAtEnd(subtrack);
			}
		}
		
		return shapePuppet;
	}
	
	/** Creates a copy of the Drawing Puppet type. */
	private Puppet createDrawingPuppet() {
		// Pos 0: Stroke paths
		// Pos 1: Style
		// Pos 2: Width
		// Pos 3: Height
		// Pos 4: Render state
		// Pos 5: Asset
		// Pos 6: Puppet transform
		// Pos 7: Puppet visibility
		final ArrayList<Object> ls = collectState(PuppetType.OpenGLDrawingPuppetType);
		DrawingPuppetHost dPuppet;

		if (ExplainFiles.isSupportedFeature()) {
			dPuppet = new DrawingPuppet2(context, ((Integer) ls.get(2)).intValue(),
											 ((Integer) ls.get(3)).intValue(), false);

		} else {
			dPuppet = new DrawingPuppet(context, ((Integer) ls.get(2)).intValue(),
											((Integer) ls.get(3)).intValue(), (byte) 0);
		}
		
		dPuppet.setLines(TrackUtils.copyPuppets((ArrayList<StrokePath>) ls.get(0)));
		final RangePair style = (RangePair) ls.get(1);
		dPuppet.setVisibleRange(style);
		dPuppet.applySelection(style);

		if (!ExplainFiles.isSupportedFeature()) {
			dPuppet.layoutCanvas();
		}

		Puppet puppet = (Puppet) dPuppet;
		int endFrame = (int) CoreServices.getInstance().getProjectService().getCurrentFrame();
		if (ExplainFiles.isExplainMode()) {
			// Pos 4: Render state
			// Pos 5: Asset
			RenderState renderState = (RenderState) ls.get(4);
			Asset asset = (Asset) ls.get(5);
			// Same rule as in build: the asset restore needs both a saved asset and a bitmap
			// render state.
			if (asset != null && renderState == RenderState.Bitmap) {
				dPuppet.setAsset(asset);
				asset.incrementUseCount();
				dPuppet.loadSnapshotBitmap();
				dPuppet.invalidateCanvasView();
			}

			// Pos 6: Puppet transform
			MCTrack mcTrack = ((MCTrack) ls.get(6));
			puppet.getTrackManager().getMCTransformTrack().setInitialFrame(mcTrack.getInitialFrame());
			
			// If the timeline has advanced, keep the puppet hidden until the current frame
			if (endFrame > 0) {
				MCFloatFrame frame = new MCFloatFrame(0.0f);
				puppet.getTrackManager().getMCVisibilityTrack().setInitialFrame(frame);

				MCSubtrack subtrack = 
					new MCSubtrack(MCFrameType.MCFrameTypeFloat, MCSettingsType.MCSettingsStructTypeNone,
								   new MCVersion(0, 1), new MCRange(endFrame, 1));

				subtrack.addFrame(new MCFloatFrame(1.0f));
				puppet.getTrackManager().getMCVisibilityTrack().addSubtrackAtEnd(subtrack);
			}
		}
		
		return puppet;
	}
	
	/**
	 * Copies the bitmap.
	 * @param src The source bitmap.
	 * @return The returned copy of src.
	 */
	private static Bitmap copyBitmap(Bitmap src) {
		// getConfig returns null for bitmaps whose format has no Config constant; ARGB_8888 is
		// used in that case.
		Bitmap.Config format = src.getConfig();
		Bitmap copy;
		
		if (format != null) {
			// createBitmap throws for a zero width or height, and a null src fails before this
			// line.
			copy = Bitmap.createBitmap(src.getWidth(), src.getHeight(), format);
		} else {
			copy = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		}

		// The source is drawn into the new bitmap at the origin with no paint, so recycling the
		// source leaves the copy intact.
		Canvas c = new Canvas(copy);
		c.drawBitmap(src, 0, 0, null);
		
		return copy;
	}
	
	/**
	 * Builds the puppet and places it at the given position.
	 * This method is never called.
	 */
	@Deprecated
	private Puppet buildAt(int x, int y) {
		Puppet puppet = null;
		switch (this.type) {
		case TextPuppetType:
			// Pos 0: Text content
			// Pos 1: Font size
			// Pos 2: Typeface
			// Pos 3: Font color
			// Pos 4: Border flag
			// Pos 5: Gravity Text position
			// Pos 6: Font style index
			// Pos 7: Puppet's width
			// Pos 8: Puppet's height
			ArrayList<Object> ls = collectState(PuppetType.TextPuppetType);
			puppet = new TextPuppet(context, (String) ls.get(0));
			TextPuppet textPuppet = (TextPuppet) puppet;
			textPuppet.setControlsVisible(false);
			textPuppet.hideCursor();
			textPuppet.applyFontSize(((Float) ls.get(1)).floatValue());
			textPuppet.applyTypeface((Typeface) ls.get(2), ((Integer) ls.get(6)).intValue());
			textPuppet.applyFontColor(((Integer) ls.get(3)).intValue());

			textPuppet.setBorder((Boolean) ls.get(4));
			textPuppet.applyGravity(((Integer) ls.get(5)).intValue());

			// The width and Height are stored here, otherwise
			// when loaded, they are lost.
			textPuppet.setWidth(((Integer) ls.get(7)).intValue());
			textPuppet.setHeight(((Integer) ls.get(8)).intValue());

			// The border may have been  set, so update when loading
			textPuppet.setBorderVisible(textPuppet.hasBorder());
			break;
		case DocumentPuppetType:
			// Pos 0: File path
			// Pos 1: Page number
			// Pos 2: Puppet Width
			// Pos 3: Shadow width
			ls = collectState(PuppetType.DocumentPuppetType);

			puppet = new DocumentPuppet(context, ((Integer) ls.get(2)).intValue(), 
										((Integer) ls.get(1)).intValue(), (String) ls.get(0),
										((Integer) ls.get(3)).intValue());
			
			((DocumentPuppet) puppet).loadPdf();

			break;
		case ImagePuppetType:
			ls = collectState(PuppetType.ImagePuppetType);
			String label = (String) ls.get(0);
			Bitmap bitmap = (Bitmap) ls.get(1);
			// Unlike build, this passes the stored bitmap itself, not a copy.
			puppet = new ImagePuppet(context, bitmap, label);
			break;
		case WebPuppetType:
			ls = collectState(PuppetType.WebPuppetType);
			puppet = new WebPuppet(context, (String) ls.get(0));
			break;
		case ShapePuppetType:
			ls = collectState(PuppetType.ShapePuppetType);
	        MCShadow	shadow 									= (MCShadow)ls.get(5);
	        puppet                                 = new ShapePuppet(context, (ToolShapeType)ls.get(6), shadow.mIsVisible, ((Integer) ls.get(4)).intValue(), ((Integer) ls.get(3)).intValue(), ((Integer)ls.get(2)).intValue());
	        ((ShapePuppet)puppet).setContentSize(((Integer) ls.get(0)).intValue(), ((Integer) ls.get(1)).intValue());
	        ((ShapePuppet)puppet).setShadow(shadow);
			break;
		default:
			break;
		}

		// Assign original transformation matrix
		puppet.setMatrix(this.matrix);
		// The puppet is added to the manager at (x, y) before web content is reloaded.
		CoreServices.getInstance().getProjectService().getPuppetManager().addPuppet(puppet, x, y);
		if (puppet.getClass() == WebPuppet.class) {
			// Re-load web contents
			((WebPuppet) puppet).loadCurrentUrl();
		}

		return puppet;
	}

	
	/**
	 * Unpacks the positional list from the constructor into fields. Each case must read the slots
	 * in the order the matching constructor branch added them. Slots after the fixed values exist
	 * only when addTracks ran in explain mode.
	 */
	private void setState(PuppetType type, ArrayList<Object> ls) {
		this.type = type;

		switch (this.type) {
		case VideoPuppetType:
			// position 0: Video path
			// position 1: Video source
			// position 2: Current time
			// position 3: Volume
			// Position 4: Asset
			this.videoPath = (String) ls.get(0);
			this.videoSource = (VideoPuppetSource) ls.get(1);
			this.videoTime = ((Float) ls.get(2)).floatValue();
			this.videoVolume = ((Float) ls.get(3)).floatValue();

			if (ExplainFiles.isExplainMode()) {
				this.assetRef = (Asset) ls.get(4);
			}
			break;
		case ImagePuppetType:
			// position 0: Image path
			// position 1: Bitmap
			// position 2: Image label
			// Position 3: Asset
			// Position 4: Puppet transform
			// Position 5: Puppet visibility
			this.sourcePath = (String) ls.get(0);
            // Copied on save and again in build, so the source puppet, this state and each built
            // puppet hold separate pixel buffers.
            this.bitmap = copyBitmap((Bitmap) ls.get(1));
			this.label = (String) ls.get(2);

			if (ExplainFiles.isExplainMode()) {
				this.assetRef = (Asset) ls.get(3);
				this.transformTrack = (MCTrack) ls.get(4);
				this.visibilityTrack = (MCTrack) ls.get(5);
			}
			break;
		case ImageDrawingPuppetType:
			// position 0: Bitmap to draw
            this.bitmap = copyBitmap((Bitmap) ls.get(0));
			// position 1: Image label
			this.label = (String) ls.get(1);
			break;
		case TextPuppetType:
			// position 0: Text content
			// position 1: Font size
			// position 2: Typeface
			// position 3: Font color
			// position 4: Border flag
			// position 5: text gravity
			// position 6: Font style index
			// position 7: Puppet's width
			// position 8: Puppet's height
			// position 9: Puppet transform
			// position 10: Puppet visibility
			this.text = (String) ls.get(0);
			this.textSize = ((Float) ls.get(1)).floatValue();
			this.typeface = (Typeface) ls.get(2);
			this.textColor = ((Integer) ls.get(3)).intValue();
			// Slot 4 is the border flag and slot 5 the gravity; they are held in textBold and
			// textPadding.
			this.textBold = ((Boolean) ls.get(4)).booleanValue();
			this.textPadding = ((Integer) ls.get(5)).intValue();
			// Slots 6 to 8 carry the font style index, width and height. They are kept in the
			// textShadow fields, and collectState returns them at the same positions, which is
			// where build reads them.
			this.textShadowColor = ((Integer) ls.get(6)).intValue();
			this.textShadowRadius = ((Integer) ls.get(7)).intValue();
			this.textShadowOffset = ((Integer) ls.get(8)).intValue();

			if (ExplainFiles.isExplainMode()) {
				this.transformTrack = (MCTrack) ls.get(9);
				this.visibilityTrack = (MCTrack) ls.get(10);
			}
			break;
		case DocumentPuppetType:
			// position 0: File path
			// position 1: Page number
			// position 2: Puppet Width
			// position 3: Shadow width
			// position 4: Asset
			// position 5: Puppet transform
			// position 6: Puppet visibility
			this.documentPath = (String) ls.get(0);
			// Slot 1 is the page number, slot 2 the puppet width and slot 3 the shadow width.
			// These fields keep them only so collectState can hand them back at the same
			// positions.
			this.documentWidth = (Integer) ls.get(1);
			this.documentHeight = (Integer) ls.get(2);
			this.documentPageCount = (Integer) ls.get(3);

			if (ExplainFiles.isExplainMode()) {
				this.assetRef = (Asset) ls.get(4);
				transformTrack = (MCTrack) ls.get(5);
				visibilityTrack = (MCTrack) ls.get(6);
			}
			break;
		case WebPuppetType:
			// position 0: Web URL
			// Position 1: Puppet transform
			// Position 2: Puppet visibility
			this.webUrl = (String) ls.get(0);

			if (ExplainFiles.isExplainMode()) {
				this.transformTrack = (MCTrack) ls.get(1);
				this.visibilityTrack = (MCTrack) ls.get(2);
			}
			break;
		case DrawingPuppetType:
		case OpenGLDrawingPuppetType:

			// Pos 0: Stroke paths
			// Pos 1: Style
			// Pos 2: Width
			// Pos 3: Height
			// Pos 4: Render state
			// Pos 5: Asset
			// Pos 6: Puppet transform
			// Pos 7: Puppet visibility
			this.drawingPaths = (ArrayList<StrokePath>) ls.get(0);

			this.drawingStyle = (RangePair) ls.get(1);

			this.drawingWidth = ((Integer) ls.get(2)).intValue();
			this.drawingHeight = ((Integer) ls.get(3)).intValue();
			this.drawingKind = (RenderState) ls.get(4);

			if (ExplainFiles.isExplainMode()) {
				this.assetRef = (Asset) ls.get(5);
				this.transformTrack = (MCTrack) ls.get(6);
				this.visibilityTrack = (MCTrack) ls.get(7);
			}
			break;
		case ShapePuppetType:
			// Pos 0: Puppet Width
			// Pos 1: Puppet Height
			// Pos 2: Puppet Fill color
			// Pos 3: Puppet Border color
			// Pos 4: Puppet Border width
			// Pos 5: Shadow
			// Pos 6: Shape Type
			// Pos 7: Puppet transform
			// Pos 8: Puppet visibility
			// Pos 9: Puppet size
			this.shapeX = (Integer) ls.get(0);
			this.shapeY = (Integer) ls.get(1);
			this.shapeWidth = (Integer) ls.get(2);
			this.shapeHeight = (Integer) ls.get(3);
			this.shapeStrokeWidth = (Integer) ls.get(4);
			this.shadow = (MCShadow) ls.get(5);
			this.shapeType = (ToolShapeType) ls.get(6);

			if (ExplainFiles.isExplainMode()) {
				this.transformTrack = (MCTrack) ls.get(7);
				this.visibilityTrack = (MCTrack) ls.get(8);
				this.sizeTrack = (MCTrack) ls.get(9);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns the list of values according to what is in the PuppetState.
	 * @return List of values. Null is returned if it is a puppet PuppetType
	 * that is not supported.
	 */
	private ArrayList<Object> collectState(PuppetType type) {
		// Rebuilds the positional list that build reads. Keep the slot order identical to setState
		// and to the indices build uses, because every value is fetched by position and cast. An
		// unsupported type returns null.
		ArrayList<Object> ls = null;
		switch (type) {
		case ImagePuppetType:
			ls = new ArrayList<Object>();

			ls.add(this.sourcePath);
			ls.add(this.bitmap);
			ls.add(this.label);

			if (ExplainFiles.isExplainMode()) {
				ls.add(this.assetRef);
				ls.add(this.transformTrack);
				ls.add(this.visibilityTrack);
			}
			break;
		case ImageDrawingPuppetType:
			ls = new ArrayList<Object>();
			ls.add(this.bitmap);
			ls.add(this.label);
			break;
		case VideoPuppetType:
			// Pos 0: Video path
			// Pos 1: Video source
			// Pos 2: Current time
			// Pos 3: Volume
			ls = new ArrayList<Object>();
			ls.add(this.videoPath);
			ls.add(this.videoSource);
			ls.add(Float.valueOf(this.videoTime));
			ls.add(Float.valueOf(this.videoVolume));

			// The asset is appended only in explain mode, after the four fixed video values.
			if (ExplainFiles.isExplainMode()) {
				ls.add(this.assetRef);
			}
			break;
		case WebPuppetType:
			ls = new ArrayList<Object>();
			ls.add(this.webUrl);

			if (ExplainFiles.isExplainMode()) {
				ls.add(this.transformTrack);
				ls.add(this.visibilityTrack);
			}
			break;
		case TextPuppetType:
			// Pos 0: Text content
			// Pos 1: Font size
			// Pos 2: Typeface
			// Pos 3: Font color
			// Pos 4: Border flag
			// Pos 5: text gravity
			// Pos 6: Font style index
			// Pos 7: Puppet's width
			// Pos 8: Puppet's height
			// Pos 9: Puppet transform
			// Pos 10: Puppet visibility
			ls = new ArrayList<Object>();
			ls.add(this.text);
			ls.add(Float.valueOf(this.textSize));
			ls.add(this.typeface);
			ls.add(Integer.valueOf(this.textColor));
			ls.add(Boolean.valueOf(this.textBold));
			ls.add(Integer.valueOf(this.textPadding));

			ls.add(Integer.valueOf(textShadowColor));
			ls.add(Integer.valueOf(textShadowRadius));
			ls.add(Integer.valueOf(textShadowOffset));
			if (ExplainFiles.isExplainMode()) {
				ls.add(this.transformTrack);
				ls.add(this.visibilityTrack);
			}
			break;
		case DocumentPuppetType:
			// position 0: File path
			// position 1: Page number
			// position 2: Puppet Width
			// position 3: Shadow width
			// position 4: Asset
			// position 5: Puppet transform
			// position 6: Puppet visibility
			ls = new ArrayList<Object>();
			ls.add(this.documentPath);
			ls.add(this.documentWidth);
			ls.add(this.documentHeight);
			ls.add(this.documentPageCount);
			if (ExplainFiles.isExplainMode()) {
				ls.add(this.assetRef);
				ls.add(this.transformTrack);
				ls.add(this.visibilityTrack);
			}
			break;
		case ShapePuppetType:
			// Pos 0: Puppet Width
			// Pos 1: Puppet Height
			// Pos 2: Puppet Fill color
			// Pos 3: Puppet Border color
			// Pos 4: Puppet Border width
			// Pos 5: Shadow
			// Pos 6: Shape Type
			ls = new ArrayList<Object>();
			ls.add(this.shapeX);
			ls.add(this.shapeY);
			ls.add(this.shapeWidth);
			ls.add(this.shapeHeight);
			ls.add(this.shapeStrokeWidth);
			ls.add(this.shadow);
			ls.add(this.shapeType);

			if (ExplainFiles.isExplainMode()) {
				ls.add(this.transformTrack);
				ls.add(this.visibilityTrack);
				ls.add(this.sizeTrack);
			}
			break;
		case DrawingPuppetType:
		case OpenGLDrawingPuppetType:
			// Pos 0: Stroke paths
			// Pos 1: Style
			// Pos 2: Width
			// Pos 3: Height
			// Pos 4: Render state
			// Pos 5: Asset
			// Pos 6: Puppet transform
			// Pos 7: Puppet visibility
			ls = new ArrayList<Object>();
			ls.add(this.drawingPaths);
			ls.add(this.drawingStyle);

			ls.add(Integer.valueOf(this.drawingWidth));
			ls.add(Integer.valueOf(this.drawingHeight));
			ls.add(this.drawingKind);
			// The asset stays at slot 5 in both modes; only the two tracks depend on explain mode.
			ls.add(this.assetRef);
			if (ExplainFiles.isExplainMode()) {
				ls.add(this.transformTrack);
				ls.add(this.visibilityTrack);
			}
			break;
		default:
			break;
		}

		return ls;
	}
}
