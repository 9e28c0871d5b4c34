/*
 * Keeps a freehand drawing as a list of strokes and shows, replays, records and undoes it over
 * time. Each stroke stores its own list index and the index of the stroke drawn before it, so
 * strokes form parent chains that replay, undo and frame comparison walk back through. A pair of
 * ranges, the current line's index plus one and the number of its points shown, sets how much is
 * visible; track frames store the same pair, and time lookups turn them back into a selection.
 * Line callbacks from the drawing view update that pair, push undo entries and drive the track
 * manager. The padded bounds of the visible pen points give the hit test, corners and size.
 */
package com.obvotix.core.puppets.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvotix.core.CoreServices;
import com.obvotix.core.export.SnapshotImageView;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.project.loader.ProjectStorage;
import com.obvotix.core.slides.files.paths.Asset;
import com.obvotix.core.slides.files.paths.ImageAsset;
import com.obvotix.core.mcie2.types.MCPoint;
import com.obvotix.core.mcie2.types.MCSize;
import com.obvotix.core.opengl.GLThread;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.PuppetContainerView;
import com.obvotix.core.recording.mcie2.trackmanagers.MCDrawingPuppetTrackManager;
import com.obvotix.core.recording.mcie2.trackmanagers.MCTrackManager;
import com.obvotix.core.recording.mcie2.tracktypes.MCDrawingFrame;
import com.obvotix.core.recording.mcie2.tracktypes.MCFrameLocation;
import com.obvotix.core.recording.mcie2.tracktypes.MCITrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCRange;
import com.obvotix.core.tools.drawingtool.DrawingMode;
import com.obvotix.core.tools.undo.RootPuppetUndo;
import com.obvotix.core.tools.undo.StrokeUndo;
import com.obvotix.core.tools.undo.UndoManager;
import com.obvotix.core.utility.BitmapUtils;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.MatrixUtils;
import com.obvotix.core.utility.Preconditions;
import com.obvotix.core.utility.TrackUtils;
import com.obvotix.core.utility.ViewTransforms;
import com.obvotix.core.utility.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class DrawingPuppet2 extends Puppet implements LineDrawingListener, DrawingPuppetHost {
	/**
	 * Keys of the map built by getMap: both ranges and the line list sit in a sub-map under
	 * DRAWING_KEY, and the snapshot rectangle sits at the top level under DRAWING_SNAPSHOT_KEY.
	 */
	public static final String VISIBLE_POINTS_RANGE_KEY = "VisiblePointsRange";

	public static final String LINES_KEY = "Lines";

	public static final String DRAWING_SNAPSHOT_KEY = "DrawingSnapshot";

	/**
	 * Type name that both constructors pass to setType.
	 */
	public static final String DRAWING_PUPPET_TYPE = "MCDrawingPuppet";

	public static final String DRAWING_KEY = "Drawing";

	public static final String VISIBLE_LINES_RANGE_KEY = "VisibleLinesRange";

	/**
	 * Stroke list; the same list object is handed to every drawing view built here and by
	 * setLines, and clearSelection, undoLastLine and addLine change it in place.
	 */
	private ArrayList<StrokePath> lines = null;

	/**
	 * Index of the most recently linked stroke, or -1 when there is none; it becomes the
	 * parentIndex of the next stroke started.
	 */
	private int lastLineIndex = -1;

	/**
	 * firstRange.mLength is the current line's list index plus one and secondRange.mLength is how
	 * many of its points show; lines up its parent chain show in full, and (1, 0) means nothing is
	 * drawn.
	 */
	private RangePair selection = null;

	/**
	 * True until the first consumeInitialFlag call and false after it.
	 */
	private boolean initialFlag = true;
	private boolean boundsOutlined = false;
	/**
	 * Set while onSelected's overlay is up and cleared by onChange; while set, isSelected reports
	 * true whatever the base class says.
	 */
	private boolean cropModeActive = false;

	/**
	 * Outline view that onSelected or updateOverlay add to the slide container and that onChange
	 * or removeOverlay take out again.
	 */
	private PathDrawingView overlay = null;

	private ViewGroup container = null;

	private LineDrawingView drawingView = null;

	/**
	 * Set by queueAction; onSurfaceReady runs it once and then clears it.
	 */
	private Runnable onReadyCallback = null;

	/**
	 * Set by postToRenderThread; onRenderStop runs it once and then clears it.
	 */
	private Runnable afterDrawCallback = null;

	private SnapshotImageView previewView = null;

	/**
	 * Set by setVisibleRange with a callback and by setSelectionCallback.
	 */
	Runnable selectionCallback = null;
	
	private RenderController renderer = null;

	/**
	 * Cached snapshot image, either loaded from the asset file by loadSnapshotBitmap or handed in
	 * by setCachedBitmap.
	 */
	private Bitmap snapshotBitmap = null;

	/**
	 * Rectangle and asset id of the snapshot, built by initRect and saved by getMap.
	 */
	private ImageAssetRect snapshot = null;

	/**
	 * Builds only the data side: container, views and renderer stay null, and onResult is the
	 * method that builds them.
	 */
	public DrawingPuppet2() {
		super(null);
		boundsOutlined = false;
		lines = new ArrayList<StrokePath>();
		selection = new RangePair(new MCRange(0, 0), new MCRange(0, 0));
		setType(DRAWING_PUPPET_TYPE);
	}

	/**
	 * Builds the container, the drawing view and a hidden preview image view, makes the container
	 * the bound view, and sizes all three through layoutViews. The renderer is created last
	 * because it is given this puppet once its views exist.
	 */
	public DrawingPuppet2(Context context, final int width, final int height, boolean hardwareAccelerated) {
		super(context);
		boundsOutlined = false;
		lines = new ArrayList<StrokePath>();

		container = new PuppetContainerView(this.context);

		drawingView = new LineDrawingView(context, hardwareAccelerated);
		drawingView.setLineDataList(lines);

		// Without hardware acceleration the drawing view is created and laid out but not added to
		// the container; prepareRender adds it if it is still missing.
		if (hardwareAccelerated) {
			container.addView(drawingView);
		}
		previewView = new SnapshotImageView(context);
		container.addView(previewView);

		boundView = container;

		drawingView.setItsMCCurrentDrawingPuppet(this);

		layoutViews(width, height);

		previewView.setVisibility(View.INVISIBLE);

		setTranslationX(0.0f);
		setRotation(0.0f);

		selection = new RangePair(new MCRange(0, 0), new MCRange(0, 0));
		setType(DRAWING_PUPPET_TYPE);
		renderer = new DrawingPuppetRenderer(this);
	}

	public DrawingPuppet2(Context context, final int width, final int height) {
		this(context, width, height, true);
	}

	@Override
	public final void registerInLayerMap(int slideFormat, Map<Class<? extends Puppet>, List<Puppet>> puppetRegister) {
		// After the base registration, this puppet goes to the front of the DrawingPuppet2 list
		// unless it is already in it. A null map or a missing list leaves it out.
		super.registerInLayerMap(slideFormat, puppetRegister);
		if(puppetRegister != null) {
			List<Puppet> puppets = puppetRegister.get(DrawingPuppet2.class);
			if(puppets != null && !puppets.contains(this)) {
				puppets.add(0, this);
			}
		}
	}

	@Override
	protected final void initTrackManager() {
		trackManager = new MCDrawingPuppetTrackManager(this);
	}

	@Override
	protected final void registerUndo() {
		UndoManager.getInstance().push(new RootPuppetUndo(this));
	}

	@Override
	public final RenderController getRenderController() {
		return renderer;
	}

	/**
	 * Caps the longer side at 2048 pixels and scales the puppet by the inverse, so the on-screen
	 * size is kept. Example: 4096 by 1024 gives a factor of 0.5, so the views are laid out at 2048
	 * by 512 and then scaled by 2.0. Square sizes take the portrait branch.
	 */
	private void layoutViews(final int width, final int height) {
		float scale = 1.0f;
		float newWidth = width;
		float newHeight = height;
		if (width > height) {
			// landscape
			if (width > 2048) {
				scale = 2048.0f / width;
				newWidth = 2048.0f;
				newHeight = height * scale;
				scale = 1/scale;
			}
		} else if (height > 2048) {
			// portrait
			scale = 2048.0f / height;
			newWidth = width * scale;
			newHeight = height * scale;
			scale = 1/scale;
		}
		drawingView.layout(0, 0, (int) newWidth, (int) newHeight);
		container.layout(0, 0, (int) newWidth, (int) newHeight);
		previewView.layout(0, 0, (int) newWidth, (int) newHeight);
		// When neither side is over 2048 the factor stays 1, and the puppet's current scale is
		// left as it is.
		if (scale != 1.0f) {
			setScaleX(scale);
			setScaleY(scale);
		}
	}

	@Override
	public final void onSelected() {
		Path path = null;
		if (boundView != null) {
			refreshSelection(); 
			if (!isSelected()) {
				toggleSelected();
			}
			
			if (boundsOutlined) {
				// The corners come from the drawing view's layout box mapped through the
				// container's matrix, so the outline follows the container's scale, rotation and
				// translation.
				final Matrix matrix = boundView.getMatrix();

				if (matrix != null) {
					// All rect corners are mapped through the matrix transformation and points for a path are recalculated.
					PointF pointTopLeft = new PointF(drawingView.getLeft(), drawingView.getTop());
					PointF pointTopRight = new PointF(drawingView.getLeft() + drawingView.getWidth(), drawingView.getTop());
					PointF pointBottomRight = new PointF(drawingView.getLeft() + drawingView.getWidth(), drawingView.getTop() + drawingView.getHeight());
					PointF pointBottomLeft = new PointF(drawingView.getLeft(), drawingView.getTop() + drawingView.getHeight());
					MatrixUtils.mapPoint(matrix, pointTopLeft);
					MatrixUtils.mapPoint(matrix, pointTopRight);
					MatrixUtils.mapPoint(matrix, pointBottomRight);
					MatrixUtils.mapPoint(matrix, pointBottomLeft);

					path = new Path();
					path.moveTo(pointTopLeft.x, pointTopLeft.y);
					path.lineTo(pointTopRight.x, pointTopRight.y);
					path.lineTo(pointBottomRight.x, pointBottomRight.y);
					path.lineTo(pointBottomLeft.x, pointBottomLeft.y);
					path.lineTo(pointTopLeft.x, pointTopLeft.y);
					path.close();   
				}
			}

			overlay = new PathDrawingView(context, path, this);
			overlay.layout(0, 0, boundView.getWidth(), boundView.getHeight());
			((ViewGroup) CoreServices.getInstance().getProjectService().getSlideContainer()).addView(overlay);
			overlay.invalidate();
			// Keeps isSelected true until onChange clears the flag.
			cropModeActive = true;
		}
	}

	/**
	 * Builds the same outline as onSelected, but it neither reapplies the selection nor changes
	 * any selection flag.
	 */
	private void updateOverlay() {
		Path path = null;

		if (boundsOutlined) {
			final Matrix matrix = boundView.getMatrix();

			if (matrix != null) {
				// All rect corners are mapped through the matrix transformation and points for a path are recalculated.
				PointF pointTopLeft = new PointF(drawingView.getLeft(), drawingView.getTop());
				PointF pointTopRight = new PointF(drawingView.getLeft() + drawingView.getWidth(), drawingView.getTop());
				PointF pointBottomRight = new PointF(drawingView.getLeft() + drawingView.getWidth(), drawingView.getTop() + drawingView.getHeight());
				PointF pointBottomLeft = new PointF(drawingView.getLeft(), drawingView.getTop() + drawingView.getHeight());
				MatrixUtils.mapPoint(matrix, pointTopLeft);
				MatrixUtils.mapPoint(matrix, pointTopRight);
				MatrixUtils.mapPoint(matrix, pointBottomRight);
				MatrixUtils.mapPoint(matrix, pointBottomLeft);

				path = new Path();
				path.moveTo(pointTopLeft.x, pointTopLeft.y);
				path.lineTo(pointTopRight.x, pointTopRight.y);
				path.lineTo(pointBottomRight.x, pointBottomRight.y);
				path.lineTo(pointBottomLeft.x, pointBottomLeft.y);
				path.lineTo(pointTopLeft.x, pointTopLeft.y);
				path.close();   
			}
		}

		overlay = new PathDrawingView(context, path, this);
		overlay.layout(0, 0, boundView.getWidth(), boundView.getHeight());
		((ViewGroup) CoreServices.getInstance().getProjectService().getSlideContainer()).addView(overlay);
		overlay.invalidate();
	}

	private PathDrawingView getOverlay() {
		return overlay;
	}

	@Override
	public final boolean onChange( final boolean removeIfEmpty )
	{

		if (overlay != null) {
			((ViewGroup) CoreServices.getInstance().getProjectService().getSlideContainer()).removeView(overlay);
			overlay = null;
		}
		if (isSelected()) {
			toggleSelected();
		}
		// Only when removeIfEmpty is set does this report whether the drawing has no lines.
		boolean retVal = removeIfEmpty ? hasNoLines() : false;
		renderer.updateRenderState(CoreServices.getInstance().getSlideItem().getCurrentFrame(), false);
		cropModeActive = false;
		return retVal;
	}

	/**
	 * Largest stroke thickness, used as padding around the point bounds. Example: thicknesses 3
	 * and 8 give 8, and an empty list gives 21.
	 */
	private float maxLineWidth() {
		float maxWidth = 0.0f;
		if (lines != null && lines.size() != 0) {
			for (StrokePath line : lines) {
				maxWidth = maxWidth < line.thickness ? line.thickness : maxWidth;
			}
		} else {
			return 21.0f;
		}
		return maxWidth;
	}

	private void removeOverlay() {
		if (overlay != null) {
			((ViewGroup) CoreServices.getInstance().getProjectService().getSlideContainer()).removeView(overlay);
			overlay = null;
		}
	}
	
	@Override
	public final void clearSelectionPath() {
		// The path is cleared only in outline mode; otherwise the overlay is left as it is.
		if (overlay != null && boundsOutlined) {
			overlay.clearPath();
		}
	}

	@Override
	public final boolean consumeInitialFlag() {
		// Example: the first call returns true, and every later call returns false.
		final boolean flag = initialFlag;
		initialFlag = false;
		return flag;
	}

	@Override
	public final boolean isSelected() {
		return super.isSelected() || cropModeActive;
	}

	@Override
	public final boolean hasNoLines() {
		return lines.size() == 0;
	}

	// Drawing Mode.
	@Override
	public final void startDrawing() {
		// Switches the view to drawing mode, brings it to the front and applies the stored pen
		// width. It does nothing when the drawing view has been detached.
		if (drawingView != null) {
			drawingView.setMode(DrawingMode.eDrawingMode_Drawing);
			ViewUtils.bringToFront(drawingView);
			AppSettings.getInstance(context);
			float drawToolPenWidth = AppSettings.getDrawToolPenWidth();
			drawingView.setStrokeWidth(drawToolPenWidth);
		}
	}

	// Eraser Mode.
	@Override
	public final void startErasing() {
		// Applies the stored eraser width after switching to erasing mode.
		drawingView.setMode(DrawingMode.eDrawingMode_Erasing);
		AppSettings.getInstance(context);
		float eraseToolPenWidth = AppSettings.getEraseToolPenWidth();
		drawingView.setStrokeWidth(eraseToolPenWidth);
	}

	@Override
	public void setColor(final int color) {
		drawingView.setColor(color, true);
	}

	@Override
	public final void setStrokeWidth(float width) {
		drawingView.setStrokeWidth(width);
	}

	@Override
	public final void onLineStarted(final StrokePath line) {
		if (line == null)
			throw new NullPointerException("line is null");
		if (getTrackManager().isRecordingInProgress()) {
			((MCDrawingPuppetTrackManager) trackManager).touchIsDown();
		}
		int lineIndex = 0;
		if (line != null) {
			lineIndex = indexOfLine(line) + 1;
		}
		selection.firstRange.mLength = lineIndex;
		int lineLength = 0;
		if (line != null) {
			lineLength = line.points.size();
		}
		setSelectionPointsLength(lineLength);
		line.index = indexOfLine(line);
		line.parentIndex = lastLineIndex;
		lastLineIndex = line.index;
		CoreServices.getInstance().getProjectService().setModified(true);
	}

	@Override
	public final void onLineMoved(final StrokePath line) {
		if (line == null)
			throw new NullPointerException("line is null");

		final int lineLen = line != null ? line.points.size() : 0;
		setSelectionPointsLength(lineLen);
	}

	@Override
	public final void onLineEnded(final StrokePath line) {
		if (line != null) {
			int lineLen = line.points.size();
			setSelectionPointsLength(lineLen);
		} else {
			throw new NullPointerException("Line is null");
		}
		RangePair previousSel = null;
		if (selection != null) {
			int selectionLineIndex = selection.firstRange.mLength - 1;
			StrokePath currentLine = null;
			if (selectionLineIndex >= 0 && selectionLineIndex < lines.size()) {
				currentLine = lines.get(selectionLineIndex);
			}
			int parentLineIndex = (currentLine) != null ? currentLine.parentIndex : -1;
			StrokePath parentLine = null;
			if (parentLineIndex >= 0 && parentLineIndex < lines.size()) {
				parentLine = lines.get(parentLineIndex);
			}
			previousSel = new RangePair(new MCRange(0, parentLineIndex >= 0 ? parentLineIndex + 1 : 1), new MCRange(0, parentLine != null ? parentLineIndex != -1 ? parentLine.points.size() : 0 : 0));
		}
		StrokeUndo undo = new StrokeUndo(this, previousSel);
		UndoManager.getInstance().push(undo);

		// While recording, the touch-up closes the recorded stroke; otherwise, if the drawing was
		// already recorded, a subtrack is added at the end. The initial frame is updated in both
		// cases.
		if (getTrackManager().isRecordingInProgress()) {
			((MCDrawingPuppetTrackManager) trackManager).touchIsUp();
		} else {
			((MCDrawingPuppetTrackManager) trackManager).addSubtrackAtEndIfDrawingAlreadyRecorded();
		}
		((MCDrawingPuppetTrackManager) trackManager).updateInitialFrame();
		return;
	}

	/**
	 * Links a line to the last drawn line.
	 */
	private void linkLine(final StrokePath line) {
		// lastLineIndex must be read into parentIndex before it is advanced, or the line would
		// become its own parent.
		line.index = indexOfLine(line);
		line.parentIndex = lastLineIndex;
		lastLineIndex = line.index;
	}

	/**
	 * Returns the index of the line in the list, or 1 when the line is null.
	 */
	private int indexOfLine(final StrokePath line) {
		return line != null ? lines.indexOf(line) : 1;
	}

	/**
	 * Same computation as in onLineEnded, taken from the given pair: the selection that shows the
	 * current line's parent in full, or (0, 1) and (0, 0) when it has no parent.
	 */
	private RangePair previousSelection(final RangePair select) {
		RangePair previousSel = null;
		if (select != null) {
			int index = select.firstRange.mLength - 1;
			StrokePath currentLine = null;
			if (index >= 0 && index < lines.size()) {
				currentLine = lines.get(index);
			}
			int parentIndex = (currentLine != null) ? currentLine.parentIndex : -1;
			StrokePath parentLine = null;
			if (parentIndex >= 0 && parentIndex < lines.size()) {
				parentLine = lines.get(parentIndex);
			}
			previousSel = new RangePair(new MCRange(0, parentIndex >= 0 ? parentIndex + 1 : 1), new MCRange(0, parentLine != null ? parentIndex != -1 ? 
					parentLine.points.size() : 0 : 0));
		}
		return previousSel;
	}

	/**
	 * Selection that shows the last list entry's parent in full. Example: 6 lines whose last one
	 * has parent 3 with 7 points give (0, 4) and (0, 7). A parent of -1 gives (0, 0) and (0, 0),
	 * unlike previousSelection's (0, 1).
	 */
	private RangePair lastSelection(final RangePair select) {
		RangePair lastSel = null;

		if (select != null) {
			int length = lines.size();
			StrokePath lastLine = null;
			if (length > 0) {
				lastLine = lines.get(length - 1);
			}
			int line = 0;
			int point = 0;
			if (lastLine != null) {
				int index = lastLine.parentIndex;
				line = index + 1;
				if (index >= 0 && index < length) {
					lastLine = lines.get(index);
					point = lastLine.points.size();
				}
			}
			lastSel = new RangePair(new MCRange(0, line), new MCRange(0, point));
		}

		return lastSel;
	}

	@Override
	public final void layoutCanvas() {
		addLines(lines);
	}
	

	@Override
	public final void flushPending() {
		// A render is requested only once the view has a rendering thread; before that the call
		// does nothing.
		if (drawingView != null && drawingView.getRenderingThread() != null) {
			drawingView.requestRender();
		}
	}

	private void redrawLine(final StrokePath line) {
		// The replay runs on the view's event queue. It is skipped for a null stroke, null points
		// or a view without a rendering thread.
		if (drawingView != null && line != null && line.points != null && drawingView.getRenderingThread() != null) {
			drawingView.queueEvent(new ReplayLineRunnable(drawingView, line));
		}
	}

	/**
	 * Example: a firstRange length of 5 gives 4, and (1, 3) gives 0. Only the empty pair (1, 0)
	 * gives -1, so the next stroke starts a new chain with no parent.
	 */
	private void updateLastLineIndex(final RangePair selection) {
		lastLineIndex = selection.firstRange.mLength -1;
		if (selection.firstRange.mLength == 1 && selection.secondRange.mLength == 0) {
			lastLineIndex = -1;
		}
	}

	@Override
	public final void removeFromFrame(final long time) {
		if (boundView == null || lines == null) {
			return;
		}

		if (lines.size() == 0) {
			return;
		}

		final RangePair range = visibleRangeAt(time);
		RenderState previousState = renderer.getRenderState();
		renderer.updateRenderState(time, true);
		RenderState newState = renderer.getRenderState();

		// Switching from bitmap to OpenGL rendering requires a full redraw.
		boolean selectionChanged = (previousState == RenderState.NoBitmapRendering || previousState == RenderState.Bitmap) && 
		((newState == RenderState.OpenGL || newState == RenderState.ChangeInProgress));

		// The range counts as changed when there is no stored selection or when any of the four
		// location or length fields differ.
		boolean rangeSelChanged =  !(selection != null && range.firstRange.mLength == selection.firstRange.mLength && range.firstRange.mLocation == selection.firstRange.mLocation &&
				range.secondRange.mLength == selection.secondRange.mLength && range.secondRange.mLocation == selection.secondRange.mLocation );

		if(rangeSelChanged || selectionChanged) {
			if(selectionChanged) {
				selection.firstRange.mLength = 0;
				selection.secondRange.mLength = 0;
			}
			// In the bitmap states only the stored selection is replaced; in the other states the
			// two-argument overload also replays the strokes.
			boolean bitmapRendering = renderer.getRenderState() ==  RenderState.Bitmap || renderer.getRenderState() ==  RenderState.NoBitmapRendering;
			if(bitmapRendering) {
				setVisibleRange(range);
			} else {
				setVisibleRange(range, (Runnable) null);
			}
		}
	}
	
	private boolean isRendering() {
		return renderer.getRenderState() ==  RenderState.Bitmap || renderer.getRenderState() ==  RenderState.NoBitmapRendering;
	}

	@Override
	public final void setVisibleRange(final RangePair range, final Runnable callback) {


		if (boundView == null || lines == null) {
			return;
		}

		if (lines.size() == 0) {
			return;
		}

		if(range == null) {
			return;
		}

		selectionCallback = callback;
		setVisibleRange(range);

		// The empty pair has nothing to replay, so only a redraw is queued and lastLineIndex is
		// left as it is.
		if (range.secondRange.mLength == 0 && range.firstRange.mLength == 1) {
			queueRedraw();
			flushPending();
		} else {
			updateLastLineIndex(range);

			// The chain runs from the selected line back to its root, and drawLineChain pops it
			// oldest first, so earlier strokes are painted under later ones.
			final Stack<StrokePath> stack = new Stack<StrokePath>();
			final StrokePath selectedLine = collectLineChain(range, stack);
			drawLineChain(range, stack, selectedLine);
			queueRedraw();
			flushPending();
		}
	}

	@Override
	public final void onRenderStart() {
		// Posts a CallbackRunnable for this puppet through the core services.
		CoreServices.getInstance().post(new CallbackRunnable(this));
	}
	
	@Override
	public final void onRenderStop() {
		if (afterDrawCallback != null) {
			afterDrawCallback.run();
			afterDrawCallback = null;
		}
	}

	private StrokePath collectLineChain(final RangePair selection, final Stack<StrokePath> stack) {
		StrokePath selectedLine = null;
		int selectedLineIndex = selection.firstRange.mLength - 1;
		if (selectedLineIndex >= 0 && selectedLineIndex < lines.size()) {
			selectedLine = lines.get(selectedLineIndex);
		}

		if (selectedLine != null) {
			StrokePath line = selectedLine;
			int parentLineIndex = 0;

			do {
				if (line != null) {
					stack.push(line);
					parentLineIndex = line.parentIndex;
				}
				if (parentLineIndex != -1 && parentLineIndex < lines.size())
					line = lines.get(parentLineIndex);
				else
					line = null;
			} while (line != null && parentLineIndex != -1);

		}
		return selectedLine;
	}

	/**
	 * Pops the lines oldest first. Ancestors, and a selected line whose point count equals the
	 * selection's, are replayed whole through redrawLine. A partly shown selected line is drawn
	 * point by point instead: with 20 points and a secondRange of 8, the stroke starts at point 0
	 * and points 1 to 7 are queued. A secondRange of 0 draws nothing for that line.
	 */
	private void drawLineChain(final RangePair selection, final Stack<StrokePath> stack, StrokePath selectedLine) {
		while (!stack.isEmpty()) {
			StrokePath line = stack.pop();

			if (line != null && line.points != null) {
				if (line == selectedLine && line.points.size() != selection.secondRange.mLength) {
					if (selection.secondRange.mLength > 0) {
						PointF point = line.points.get(0);

						drawingView.beginLineWithType(point, line.type, line.color, line.thickness);
						// The loop stops early at the end of the stroke's points or at a null
						// point.
						for (int i = 1; i < selection.secondRange.mLength; i++) {
							point = null;
							if (i < line.points.size()) {
								point = line.points.get(i);
							} else {
								break;
							}
							if (point == null) {
								break;
							}
							drawingView.queueMove(point, line.type);
						}
						if (line.points.size() == selection.secondRange.mLength) {
							drawingView.applyPendingMode();
						}
					}
				} else {
					redrawLine(line);
				}
			}
		}
	}

	@Override
	public final void addLinePoint(final PointF point, final MCLineType type) {
		if (point != null) {
			drawingView.queueMove(point, type);
		}
	}

	@Override
	public final void startLine(final PointF point, final MCLineType type, final int color, final float width) {
		drawingView.beginLineWithType(point, type, color, width);
	}

	@Override
	public final void finishDrawing() {
		drawingView.applyPendingMode();
	}

	@Override
	public final RangePair getRangeAt(final long time) {
		final MCFrameLocation currentFrameLocation = TrackUtils.getFrameLocation(
				((MCDrawingPuppetTrackManager) trackManager).getMCDrawingTrack(), time, MCTrackManager.FrameBeforeOrAfter.Before);
		MCDrawingFrame currentFrame = currentFrameLocation != null ? (MCDrawingFrame) currentFrameLocation.mFrame : null;
		int selLinesCount = currentFrame != null ? currentFrame.mVisibleLinesRange.mLength - 1 : 0;
		int selPtsCount = currentFrame != null ? currentFrame.mVisiblePointsRange.mLength : 0;
		return new RangePair(new MCRange(0, selLinesCount + 1), new MCRange(0, selPtsCount));
	}

	private RangePair frameRangeAt(final long time) {
		// Computes the same pair as getRangeAt.
		final MCFrameLocation currentFrameLocation = TrackUtils.getFrameLocation(
				((MCDrawingPuppetTrackManager) trackManager).getMCDrawingTrack(), time, MCTrackManager.FrameBeforeOrAfter.Before);
		MCDrawingFrame currentFrame = currentFrameLocation != null ? (MCDrawingFrame) currentFrameLocation.mFrame : null;
		int selLinesCount = currentFrame != null ? currentFrame.mVisibleLinesRange.mLength - 1 : 0;
		int selPtsCount = currentFrame != null ? currentFrame.mVisiblePointsRange.mLength : 0;
		return new RangePair(new MCRange(0, selLinesCount + 1), new MCRange(0, selPtsCount));
	}

	/**
	 * Returns the visible range at the given time and marks the visible lines as drawn
	 * unless the frame is the initial one.
	 */
	private RangePair visibleRangeAt(final long time) {
		final MCFrameLocation currentFrameLocation = TrackUtils.getFrameLocation(
				((MCDrawingPuppetTrackManager) trackManager).getMCDrawingTrack(), time, MCTrackManager.FrameBeforeOrAfter.Before);
		final MCDrawingFrame currentFrame = currentFrameLocation != null ? (MCDrawingFrame) currentFrameLocation.mFrame : null;
		final int selLinesCount = currentFrame != null ? currentFrame.mVisibleLinesRange.mLength - 1 : 0;
		final int selPtsCount = currentFrame != null ? currentFrame.mVisiblePointsRange.mLength : 0;

		// The track's initial frame is left out, so its lines stay unmarked and a later addLines
		// call still replays them.
		if (currentFrame != null && currentFrame != ((MCDrawingPuppetTrackManager) trackManager).getMCDrawingTrack().getInitialFrame()) {
			markLinesDrawn(selLinesCount);
		}
		return new RangePair(new MCRange(0, selLinesCount + 1), new MCRange(0, selPtsCount));
	}

	private void markLinesDrawn(int selLinesCount) {
		for (int i = 0; i <= selLinesCount; i++) {
			StrokePath line = null;
			if (i < lines.size()) {
				line = lines.get(i);
			}
			if (line != null) {
				line.selected = true;
			}
		}
	}

	public final void showAtTime(final long time) {
		// Replays the drawing as it stood at the given time; it does nothing before views or
		// strokes exist.
		if (boundView != null && lines != null && lines.size() != 0) {
			RangePair range = visibleRangeAt(time);
			setVisibleRange(range, (Runnable) null);
		}
	}


	/**
	 * Gets the latest visible line at the given time.
	 */
	@Override
	public final StrokePath getLineAtFrame(long time) {
		StrokePath line = null;
		if (boundView != null && lines != null && lines.size() != 0) {
			MCFrameLocation location = TrackUtils.getFrameLocation(
					((MCDrawingPuppetTrackManager) trackManager).getMCDrawingTrack(),
					time, MCTrackManager.FrameBeforeOrAfter.Before);
			MCDrawingFrame frame = location != null ? (MCDrawingFrame) location.mFrame : null;
			// Picks by list position. When no frame is found, index 0, the first stroke, is
			// returned.
			int lineIndex = frame != null ? frame.mVisibleLinesRange.mLength - 1 : 0;
			if (lineIndex >= 0 && lineIndex < lines.size()) {
				line = lines.get(lineIndex);
			}
		}
		return line;
	}

	@Override
	public final void clearSelection(final RangePair range) {
		if (range != null) {
			int firstLines = range.firstRange.mLength;
			if (firstLines >= 0 && firstLines < lines.size()) {
				// Remove the selected line and all the
				// lines after.
				lines.subList(firstLines, lines.size()).clear();
			}
			firstLines--;
			StrokePath line = null;
			if (firstLines >= 0 && firstLines < lines.size()) {
				line = lines.get(firstLines);
			}
			if (line != null) {
				int countPts = range.secondRange.mLength;
				int totalSize = line.points.size();
				// Capping the count at the stroke's length keeps the subList bounds valid when the
				// range asks for more points than exist.
				countPts = countPts > totalSize ? totalSize : countPts;
				line.points.subList(countPts, totalSize).clear();
				if (line != null && line.points.size() == 0) {
					lines.remove(line);
				}
			}
			updateLastLineIndex(range);
		}
	}

	private void queueRedraw() {
		// Queues a renderer draw on the view's event queue; it is skipped when the view is
		// detached.
		if (drawingView != null) {
			drawingView.queueEvent(new RendererDrawRunnable(drawingView));
		}
	}

	private void refreshSelection() {
		// Reapplies the stored selection through the replaying overload.
		setVisibleRange(selection, (Runnable) null);
	}

	private RectF computeDirtyRect(float lineWidth) {
		RectF rect = new RectF();

		if (lines == null || lines.isEmpty()) {
			return rect;
		}

		PointF pointEnd = new PointF();
		PointF pointStart = new PointF();
		pointStart.x = lines.get(0).points.get(0).x;
		pointStart.y = lines.get(0).points.get(0).y;
		pointEnd.x = lines.get(0).points.get(0).x;
		pointEnd.y = lines.get(0).points.get(0).y;

		int lineCount = selection.firstRange.mLength;
		int pointCount = selection.secondRange.mLength;

		for (int i = 0; i < lineCount; i++) {
			StrokePath line = i < lines.size() ? lines.get(i) : null;
			if (line != null && line.type == MCLineType.MCLineTypePen) {
				int ptsCnt = line.points.size();
				int count = i == (lineCount - 1) ? pointCount : ptsCnt;

				for (int j = 0; j < count; j++) {
					PointF pt = line.points.get(j);
					pointStart.x = pointStart.x > pt.x ? pt.x : pointStart.x;
					pointStart.y = pointStart.y > pt.y ? pt.y : pointStart.y;
					pointEnd.x = pointEnd.x < pt.x ? pt.x : pointEnd.x;
					pointEnd.y = pointEnd.y < pt.y ? pt.y : pointEnd.y;
				}
			}
		}
		rect.left = pointStart.x;
		rect.top = pointStart.y;
		rect.right = pointEnd.x;
		rect.bottom = pointEnd.y;
		rect.left -= lineWidth;
		rect.top -= lineWidth;
		rect.right += lineWidth;
		rect.bottom += lineWidth;
		rect.left = rect.left < 0.0f ? 0.0f : rect.left;
		rect.top = rect.top < 0.0f ? 0.0f : rect.top;
		rect.right = rect.right > getViewWidth() ? getViewWidth() : rect.right;
		rect.bottom = rect.bottom > getViewHeight() ? getViewHeight() : rect.bottom;
		return rect;
	}

	/**
	 * Crops the drawing bitmap to the bounds of the visible lines.
	 */
	private Bitmap cropBitmap(final Point adjustedTopLeft) {
		Bitmap bitmap = null;

		if (drawingView != null) {
			bitmap = drawingView.getBitmap();
			RectF bounds = computeDirtyRect(maxLineWidth());
			if (!bounds.isEmpty()) {
				// The +1 on each side keeps both edge pixels. adjustedTopLeft receives the crop
				// origin so the caller can place the piece. Empty bounds return the whole view
				// bitmap and leave the point untouched.
				bitmap = Bitmap.createBitmap(bitmap, (int) bounds.left, (int) bounds.top, (int) (bounds.right - bounds.left) + 1, (int) (bounds.bottom - bounds.top) + 1);
				if (adjustedTopLeft != null) {
					adjustedTopLeft.x = (int) bounds.left;
					adjustedTopLeft.y = (int) bounds.top;
				}
			}
		}
		return bitmap;
	}

	@Override
	public final Bitmap getBitmap() {
		Bitmap bitmap = null;

		if (drawingView != null) {
			bitmap = drawingView.getBitmap();
		}

		return bitmap;
	}

	@Override
	public final ArrayList<StrokePath> getLines() {
		// Returns the live list itself, so callers' changes reach this puppet.
		return lines;
	}

	@SuppressWarnings("unused")
	private StrokePath lineAt(final int index) {
		StrokePath line = null;
		if (lines != null && index >= 0 && index < lines.size()) {
			line = lines.get(index);
		}

		return line;
	}

	@Override
	public final void setLines(ArrayList<StrokePath> lineData) {
		lines = lineData;
		if (drawingView != null) {
			drawingView.setLineDataList(lineData);
		}
	}

	@Override
	public final void selectRange(RangePair selected) {
		setVisibleRange(selected);
		updateLastLineIndex(selection);
	}

	private void setSelectionLinesLength(int lineLength) {
		selection.firstRange.mLength = lineLength;
	}

	private void setSelectionPointsLength(int pointsLength) {
		selection.secondRange.mLength = pointsLength;
	}

	@Override
	public final void setCanvasSize(int lineLength, int pointLength) {
		selection.firstRange.mLength = lineLength;
		selection.secondRange.mLength = pointLength;
	}

	@Override
	public final void setVisibleRange(final RangePair range) {
		selection = new RangePair(range);
	}

	@Override
	public final RangePair getSelection() {
		return selection;
	}

	/**
	 * Selects every line and all points of the last list entry. Example: 5 lines whose last one
	 * has 12 points give (0, 5) and (0, 12). Null comes back when there are no lines.
	 */
	public final RangePair fullSelection() {
		RangePair selectionRange = null;
		if (lines != null && lines.size() > 0) {
			MCRange linesRange = new MCRange(0, lines.size());
			MCRange pointsRange = new MCRange(0, lines.get(lines.size() - 1).points.size());
			selectionRange = new RangePair(linesRange, pointsRange);
		}
		return selectionRange;
	}


	@Override
	public final boolean render(int channel, final ViewGroup container, float x, float y, boolean recursive, boolean searchSelected) {
		return super.render(channel, container, x, y, recursive, searchSelected);
	}

	@Override
	public final boolean containsPoint(final float x, final float y) {
		// Tests the point against the padded bounds mapped through the bound view's matrix.
		return MatrixUtils.isPointInRect(computeDirtyRect(maxLineWidth()), boundView.getMatrix(), x, y);
	}

	@Override
	public final Path getPath() {
		// Outline of the padded bounds mapped through the puppet's own matrix, as the corner
		// getters below also use.
		return ViewTransforms.rectPath(computeDirtyRect(maxLineWidth()), getMatrix());
	}

	@Override
	public final PointF getTopLeft() {
		RectF rectF = computeDirtyRect(maxLineWidth());
		PointF pt = new PointF(rectF.left, rectF.top);
		return MatrixUtils.mapPoint(getMatrix(), pt);
	}

	@Override
	public final PointF getTopRight() {
		RectF rectF = computeDirtyRect(maxLineWidth());
		PointF pt = new PointF(rectF.right, rectF.top);
		return MatrixUtils.mapPoint(getMatrix(), pt);
	}

	@Override
	public final PointF getBottomRight() {
		RectF rectF = computeDirtyRect(maxLineWidth());
		PointF pt = new PointF(rectF.right, rectF.bottom);
		return MatrixUtils.mapPoint(getMatrix(), pt);
	}

	@Override
	public final PointF getBottomLeft() {
		RectF rectF = computeDirtyRect(maxLineWidth());
		PointF pt = new PointF(rectF.left, rectF.bottom);
		return MatrixUtils.mapPoint(getMatrix(), pt);
	}

	@Override
	public final MCSize getSize() {
		RectF rectF = computeDirtyRect(maxLineWidth());
		return new MCSize((rectF.right - rectF.left) * boundView.getScaleX(), (rectF.bottom - rectF.top) * boundView.getScaleY());
	}

	@Override
	public final PointF getTranslation() {
		RectF rectF = computeDirtyRect(maxLineWidth());
		// Top-left of the padded bounds mapped through the bound view's matrix, while the corner
		// getters use getMatrix.
		PointF pt = new PointF(rectF.left, rectF.top);
		return MatrixUtils.mapPoint(boundView.getMatrix(), pt);
	}

	@Override
	public final boolean isDrawingMode() {
		return drawingView.getMode() == DrawingMode.eDrawingMode_Drawing;
	}

	@Override
	public final void applySelection(RangePair range) {
		if (renderer.getRenderState() == RenderState.OpenGL) { 
			setVisibleRange(range, (Runnable) null);
		} else {
			renderer.switchToOpenGl();
		}
		updateLastLineIndex(range);
		setVisibleRange(range);
		if (getTrackManager().isRecordingInProgress()) {
			((MCDrawingPuppetTrackManager) trackManager).recordFrameInNewSubtrack(
					CoreServices.getInstance().getSlideItem().getCurrentFrame());
		}
	}

	@Override
	public final boolean hasSameRange(final MCDrawingFrame currentDrawingFrame, final MCDrawingFrame newDrawingFrame) {
		return currentDrawingFrame != null && newDrawingFrame != null && 
				currentDrawingFrame.mVisibleLinesRange.mLength == newDrawingFrame.mVisibleLinesRange.mLength &&
				currentDrawingFrame.mVisibleLinesRange.mLocation == newDrawingFrame.mVisibleLinesRange.mLocation &&
				currentDrawingFrame.mVisiblePointsRange.mLength == newDrawingFrame.mVisiblePointsRange.mLength &&
				currentDrawingFrame.mVisiblePointsRange.mLocation == newDrawingFrame.mVisiblePointsRange.mLocation;
	}

	@Override
	public final void addLines(final ArrayList<StrokePath> delta) {
		if (delta != null && delta.size() != 0) {
			for (StrokePath line : delta) {
				if (!line.selected) {
					line.selected = true;
					redrawLine(line);
				}
			}
			flushPending();
		}
	}

	@Override
	public final FrameChanges getFrameChanges(final MCDrawingFrame from, final MCDrawingFrame to) {
		ArrayList<StrokePath> deltaArray = null;
		StrokePath selectedLine = null;
		boolean erasing = false;
		int startPointsCount = -1;
		int countPts = -1;

		if (to != null) {

			if (from != null && isStrokeRemoved(from, to)) {
				// Check if it is erasing mode
				erasing = true;
			} else if (from != null && !isIncrementalChange(from, to)) {
				// Collect the new lines by walking back the parent chain to the previous frame's line.
				deltaArray = new ArrayList<StrokePath>();
				int prevLineIndex = from.mVisibleLinesRange.mLength - 1;
				StrokePath currentLine = lineForFrame(to);
				if (currentLine != null) {
					for (int parentLineIndex = currentLine.parentIndex; parentLineIndex >= prevLineIndex; parentLineIndex = currentLine.parentIndex) {
						// add when line has data.
						if (currentLine.points.size() != 0) {
							deltaArray.add(currentLine);
						}
						if (lines != null && parentLineIndex >= 0 && parentLineIndex < lines.size()) {
							currentLine = lines.get(parentLineIndex);
						} else {
							currentLine = null;
						}
					}
				}
			} else {
				selectedLine = lineForFrame(to);
				startPointsCount = from != null ? from.mVisiblePointsRange.mLength : 0;
				countPts = to != null ? to.mVisiblePointsRange.mLength : 0;
			}
			FrameChanges frameChanges = new FrameChanges();
			frameChanges.changedRanges = deltaArray;
			frameChanges.changedStroke = selectedLine;
			frameChanges.startPointIndex = startPointsCount;
			frameChanges.endPointIndex = countPts;
			frameChanges.jumpToNextSubtrack = erasing;
			return frameChanges;
		}
		return null;
	}

	private boolean isIncrementalChange(final MCDrawingFrame prev, final MCDrawingFrame next) {
		StrokePath prevLine;
		StrokePath nextLine;
		boolean flag = true;
		if (next.mVisibleLinesRange.mLength != prev.mVisibleLinesRange.mLength) {
			prevLine = lineForFrame(prev);
			nextLine = lineForFrame(next);
			flag = (prevLine != null && prevLine.points.size() == prev.mVisiblePointsRange.mLength &&
					nextLine != null && nextLine.points.size() != next.mVisiblePointsRange.mLength &&
					prevLine.index == nextLine.parentIndex) || (prev != null && 
							(prev.mVisibleLinesRange.mLength == 1 && 
									prev.mVisiblePointsRange.mLength == 0 && 
									prevLine != null && nextLine != null &&
									prevLine.parentIndex == nextLine.parentIndex));
		}
		return flag;
	}

	private boolean isStrokeRemoved(final MCDrawingFrame prev, final MCDrawingFrame next) {
		// True when the line count dropped, or when both counts are 1 and the next frame shows no
		// points. It is also true when the previous frame is (2, 0) and the next line shows whole,
		// or when the count grew with both lines shown whole. Example: (5, 12) followed by (3, 7)
		// gives true.
		if ( (prev == null) || (next == null) ) {
			return false;
		} else if ((next.mVisibleLinesRange.mLength < prev.mVisibleLinesRange.mLength) ||
				((next.mVisibleLinesRange.mLength == 1) && (next.mVisiblePointsRange.mLength == 0) && 
						(prev.mVisibleLinesRange.mLength == 1))) {
			return true;
		}
		StrokePath prevLine = lineForFrame(prev);
		StrokePath nextLine = lineForFrame(next);
		if ((prev.mVisibleLinesRange.mLength == 2) && (prev.mVisiblePointsRange.mLength == 0) && (nextLine != null)
				&& (next.mVisiblePointsRange.mLength == nextLine.points.size())) {
			return true;
		} else if ((prevLine == null) || (nextLine == null)) {
			return false;
		} else if (((next.mVisibleLinesRange.mLength > prev.mVisibleLinesRange.mLength) && 
				(next.mVisiblePointsRange.mLength == nextLine.points.size()) &&
				(prev.mVisiblePointsRange.mLength == prevLine.points.size()))) { 
			return true;
		}
		return false;
	}

	private StrokePath lineForFrame(final MCDrawingFrame frame) {
		// Matches on each stroke's stored index, not on its list position, and returns the first
		// match, or null. A frame whose line length is 0 looks for index -1.
		StrokePath selectedLine = null;
		Iterator<StrokePath> iterator = lines.iterator();
		while (iterator.hasNext()) {
			StrokePath currentLine = iterator.next();
			if (currentLine.index == frame.mVisibleLinesRange.mLength - 1) {
				return currentLine; 
			}
		}
		return selectedLine;
	}

	@Override
	public final void undoLastLine() {
		RangePair previousSelection = null;
		StrokePath lastLine = null;
		if (selection != null) {
			int length = lines.size();
			if (length > 0) {
				lastLine = lines.get(length - 1);
			}
			int line = 0;
			int point = 0;
			int indexParentCurrentLine = 0;
			if (lastLine != null) {
				indexParentCurrentLine = lastLine.parentIndex;
				line = indexParentCurrentLine + 1;
				if (indexParentCurrentLine >= 0 && indexParentCurrentLine < length) {
					point = lines.get(indexParentCurrentLine).points.size();
				}
			}
			MCRange lineRange = new MCRange(0, line);
			MCRange pointRange = new MCRange(0, point);
			previousSelection = new RangePair(lineRange, pointRange);
		}
		selection = previousSelection;

		if (lines != null && lines.size() > 0) {
			lines.remove(lines.size() - 1);
		}
		MCITrack track = ((MCDrawingPuppetTrackManager) trackManager).getMCDrawingTrack();

		if (track != null && track.getSubtracksCount() > 0) {
			track.removeSubtrack(track.getSubtracksCount() - 1);
		}
		((MCDrawingPuppetTrackManager)trackManager).setShouldRecordDrawing(false);
	}

	public final LineDrawingView getLineDrawingView() {
		return drawingView;
	}

	/**
	 * True once the drawing view's GL thread has started, so work can be handed to it.
	 */
	public final boolean isReady() {
		return drawingView != null && drawingView.getRenderingThread() != null && drawingView.getRenderingThread().isStarted();
	}

	/***
	 * Returns the ImageView used to display the snapshot of the drawing.
	 */
	@Override
	public final ImageView getImageView() {
		return previewView;
	}

	public final void detachDrawingView() {
		// Hides the drawing view, removes it and drops the reference; this is done only when both
		// the container and the view exist.
		if (container != null && drawingView != null) {
			drawingView.setVisibility(View.INVISIBLE);
			container.removeView(drawingView);
			drawingView = null;
		}
	}

	@android.support.annotation.MainThread
	public final void recreateDrawingView(boolean interactionEnabled) {
		if (drawingView != null) {
			container.removeView(drawingView);
			drawingView = null;
		}
		drawingView = new LineDrawingView(context, interactionEnabled);

		container.addView(drawingView, 0);// puts it at the very bottom

		drawingView.setLineDataList(lines);
		drawingView.setItsMCCurrentDrawingPuppet(this);
		drawingView.layout(0, 0, boundView.getWidth(), boundView.getHeight());
		drawingView.setPivotX(0.0f);
		drawingView.setPivotY(0.0f);
	}

	@Override
	public final ImageAssetRect getRectAsset() {
		return snapshot;
	}

	@Override
	public final void setRectAsset(ImageAssetRect snapshot) {
		this.snapshot = snapshot;
	}

	@Override
	public Map<Object, Object> getMap() {
		Map<Object, Object> dict = Collections.emptyMap();

		if (lines != null && lines.size() != 0) {
			dict = super.getMap();
			Map<Object, Object> sub = new HashMap<Object, Object>();
			sub.put(VISIBLE_LINES_RANGE_KEY, selection.firstRange.getMap());
			sub.put(VISIBLE_POINTS_RANGE_KEY, selection.secondRange.getMap());

			ArrayList<Object> lineDicts = new ArrayList<Object>();
			for (StrokePath line : lines) {
				lineDicts.add(line.getMap());
			}
			sub.put(LINES_KEY, lineDicts);
			dict.put(DRAWING_KEY, sub);
			if (snapshot != null) {
				dict.put(DRAWING_SNAPSHOT_KEY, snapshot.getMap());
			}
		}
		return dict;
	}

	@Override
	public final void addLine(final StrokePath stroke) {
		if (lines != null) {
		  lines.add(stroke);
		}	
	}

	@Override
	public final void onResult(boolean purgeUndo) {

		super.onResult(purgeUndo);

		updateLastLineIndex(selection);

		container = new PuppetContainerView(context);

		drawingView = new LineDrawingView(context, false);
		drawingView.setLineDataList(lines);

		previewView = new SnapshotImageView(context);
		container.addView(previewView);
		

		drawingView.setItsMCCurrentDrawingPuppet(this);

		boundView = container;
		
        final int width = (int)size.mWidth;
		final int height = (int) size.mHeight;
		Preconditions.checkArgument(width == 0, "OpenGL drawing width in restoreContext cannot be 0");
		Preconditions.checkArgument(height == 0, "OpenGL drawing height in restoreContext cannot be 0");

		layoutViews(width, height);

		setTranslationX(0.0f);

		setRotation(0.0f);
		renderer = new DrawingPuppetRenderer(this);
		loadSnapshotBitmap();
	}
	
	/**
	 * Re-attaches the drawing and preview views to the container if they are missing.
	 */
	public final void prepareRender() {
		// A drawing view added here is appended after the preview view, so it is drawn above it.
		if (container.indexOfChild(drawingView) == -1) {
			container.addView(drawingView);
		}
		if (container.indexOfChild(previewView) == -1) {
			container.addView(previewView);
		}
	}
	
	/**
	 * Does the same view rebuild as onResult, without the base restore and without relinking
	 * lastLineIndex.
	 */
	private void rebuildViews() {
		container = new PuppetContainerView(context);

		drawingView = new LineDrawingView(context, false);
		drawingView.setLineDataList(lines);

		previewView = new SnapshotImageView(context);
		container.addView(previewView);

		drawingView.setItsMCCurrentDrawingPuppet(this);

		boundView = container;

		final int width = (int) size.mWidth;
		final int height = (int) size.mHeight;
		Preconditions.checkArgument(width == 0, "OpenGL drawing width in restoreContext cannot be 0");
		Preconditions.checkArgument(height == 0, "OpenGL drawing height in restoreContext cannot be 0");

		layoutViews(width, height);

		setTranslationX(0.0f);

		setRotation(0.0f);
		renderer = new DrawingPuppetRenderer(this);
		loadSnapshotBitmap();
	}

	@Override
	public final void loadSnapshotBitmap() {
		if (asset != null) {
			String imagePath = ProjectStorage.getImageFile(asset.getCanonicalUniqueID() + "." + asset.getExtension()).toString();
			snapshotBitmap = BitmapUtils.loadBitmap(imagePath);
			if (snapshotBitmap == null) {
				asset = null;
			}
		} else {
			snapshotBitmap = null;
		}
	}

	@Override 
	public final void applyDefaultColor() {
		if (drawingView != null) {
			int color;
			if (DeviceUtils.isTablet()) {
				color = CoreServices.getInstance().getActivityService().getActiveColor();
			} else {
				AppSettings.getInstance(context);
				color = AppSettings.getDrawingToolColor();
			}
			drawingView.setColor(color, true);
		}
	}

	@Override
	public final void setEditable(boolean interactionEnabled) {
		if (drawingView != null) {
			drawingView.setInteractionEnabled(interactionEnabled);
		}
	}

	@Override
	public final void queueAction(final Runnable callback) {
		onReadyCallback = callback;
	}

	public final void setSelectionCallback(Runnable callback) {
		selectionCallback = callback;
	}

	@Override
	public final void postToRenderThread(Runnable callback) {
		afterDrawCallback = callback;
	}

	@Override
	public final void onSurfaceReady() {
		if (onReadyCallback != null) {
			onReadyCallback.run();
			onReadyCallback = null;
		}
	}

	@Override
	public final void setCachedBitmap(final Bitmap bitmap) {
		snapshotBitmap = bitmap;
		if (asset == null) {
			asset = new ImageAsset("ImagePuppetAsset", "png", bitmap.getWidth(), bitmap.getHeight());
			snapshot.imageAsset = asset.getCanonicalUniqueID();

			BitmapUtils.saveBitmap(bitmap, ProjectStorage.getImageFile(asset.getCanonicalUniqueID() + ".png").toString());

			CoreServices.getInstance().getProjectService().addAsset(asset);
			refresh();
		}
	}

	@Override
	public final Bitmap getCachedBitmap() {
		return snapshotBitmap;
	}

	public final void createImageAsset() {
	}

	public final void resetSnapshot(long mediaOffset) {
		// Removes the asset from the store, clears the asset and the snapshot, and clears the
		// cache through loadSnapshotBitmap, which sees no asset. The render state is then
		// recomputed at mediaOffset.
		CoreServices.getInstance().getProjectService().getAssetStore().removeAsset(getAsset());
		setAsset((Asset)null);
		snapshot = null;
		loadSnapshotBitmap();
		renderer.updateRenderState(mediaOffset, false);
	}

	public final void refresh() {
		// Runs the refresh on the rendering thread once it has started; before that it runs on the
		// calling thread.
		Runnable runnable = new PuppetRefreshRunnable(this);
		GLThread renderingThread = null;		
		if (drawingView != null) {
			renderingThread = drawingView.getRenderingThread();
		}
		if (renderingThread != null && renderingThread.isStarted()) {
			renderingThread.queueEvent(runnable);
			return;
		}
		runnable.run();		
	}

	@Override
	public final void invalidateCanvasView() {
		refresh();
	}

	@Override
	public final void invalidateView() {
		refresh();
		recreateDrawingView(true);
	}

	@Override
	public final void release() {
		super.release();

		if (container != null) {
			if (drawingView != null) {
				drawingView.clearReferences();
				drawingView = null;
			}
			container.removeAllViews();
			container = null;
		}
		if (lines != null) {
			lines.clear();
			lines = null;
		}
		if (renderer != null) {
			renderer.release();
			renderer = null;
		}
		if (previewView != null) {
			previewView.setImageBitmap(null);
			previewView = null;
		}
		snapshotBitmap = null;
	}

	@Override
	public final boolean isSnapshotBlank() {
		Bitmap cachedBitmap = getCachedBitmap();
		boolean isEmpty = false;

		if (cachedBitmap != null && cachedBitmap.getWidth() > 0 && cachedBitmap.getHeight() > 0) {
			Bitmap empty = Bitmap.createBitmap(cachedBitmap.getWidth(), cachedBitmap.getHeight(), cachedBitmap.getConfig());
			if (empty != null) {
				isEmpty = cachedBitmap.sameAs(empty);
				empty.recycle();
				empty = null;
			}
		}
		return isEmpty;
	}
	
	@Override
	public final void initRect() {
		RectF rectF = computeDirtyRect(maxLineWidth());
		snapshot = new ImageAssetRect();
		snapshot.rect.mPoint = new MCPoint(rectF.left, rectF.top);
		snapshot.rect.mSize.mWidth = rectF.right - rectF.left;
		snapshot.rect.mSize.mHeight = rectF.bottom - rectF.top;
		if (asset != null) {
			snapshot.imageAsset = asset.getCanonicalUniqueID();
		}
	}

	@Override
	public final View getPuppetView() {
		return drawingView;
	}

	@Override
	public final View getOverlayView() {
		return overlay;
	}
}
