/*
 * Keeps a freehand drawing as an ordered list of StrokePath lines plus a visible range that says
 * how many lines are shown and how many points of the last of them are shown. The canvas is
 * cleared and redrawn from that range whenever it is set. Each new line stores the index of the
 * line that was current before it. A redraw walks this parent chain back from the last visible
 * line and replays only the lines on it, oldest first. Recording goes through the drawing track
 * manager, whose frames hold the same two ranges; locateFrame finds the frame for a playback time,
 * and removeFromFrame and getFrameChanges turn frames back into ranges or stroke changes.
 */
package com.obvotix.core.puppets.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvotix.core.CoreServices;
import com.obvotix.core.export.SnapshotImageView;
import com.obvotix.core.mcie2.types.MCSize;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.puppets.PuppetContainerView;
import com.obvotix.core.recording.mcie2.trackmanagers.MCDrawingPuppetTrackManager;
import com.obvotix.core.recording.mcie2.trackmanagers.MCTrackManager.FrameBeforeOrAfter;
import com.obvotix.core.recording.mcie2.tracktypes.MCDrawingFrame;
import com.obvotix.core.recording.mcie2.tracktypes.MCFrameLocation;
import com.obvotix.core.recording.mcie2.tracktypes.MCIFrame;
import com.obvotix.core.recording.mcie2.tracktypes.MCITrack;
import com.obvotix.core.recording.mcie2.tracktypes.MCRange;
import com.obvotix.core.recording.mcie2.tracktypes.MCSubtrack;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.tools.drawingtool.DrawingMode;
import com.obvotix.core.tools.undo.RootPuppetUndo;
import com.obvotix.core.tools.undo.StrokeUndo;
import com.obvotix.core.tools.undo.UndoManager;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.MatrixUtils;
import com.obvotix.core.utility.ViewTransforms;
import com.obvotix.explaineverything.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class DrawingPuppet extends Puppet implements DrawingPuppetHost,
		StrokeCallback {

	public static final String PUPPET_TYPE = "MCDrawingPuppet";
	public static final String DRAWING_KEY = "Drawing";

	public static final String VISIBLE_LINES_RANGE_KEY = "VisibleLinesRange";
	public static final String VISIBLE_POINTS_RANGE_KEY = "VisiblePointsRange";

	public static final String LINES_KEY = "Lines";

	/**
	 * Lines in creation order. parentIndex values refer to positions in this list, so order must
	 * be kept. It is serialised by getMap and trimmed by clearSelection and undoLastLine.
	 */
	private ArrayList<StrokePath> lines = null;

	/**
	 * List position of the current line, or -1 when there is none. It becomes the parentIndex of
	 * the next line linked in onLineStarted or linkLine, and updateLastIndex resets it from a
	 * range.
	 */
	private int lastLineIndex = -1;

	private RangePair visibleRange = null;

	/**
	 * Reported as true once by consumeInitialFlag, then false.
	 */
	private boolean firstDrawPending = true;
	/**
	 * Read only by onSelected, addOverlay and clearSelectionPath. While it is false, the overlay
	 * is built with a null path.
	 */
	private boolean boundsOutlined = false;

	/**
	 * Overlay added to the slide container by onSelected or addOverlay and removed by onChange or
	 * removeOverlay. It is null when no overlay is attached.
	 */
	private PathDrawingView overlayView = null;

	/**
	 * Holds canvasView, and the underlay image while that is shown. It is assigned to boundView,
	 * whose matrix is used for hit testing and for mapping the outline.
	 */
	ViewGroup container = null;

	/**
	 * Draws the strokes. updateBounds lays it out to the padded stroke bounds inside the
	 * container, so canvas-local points are project points minus the bounds origin (see mapPoint).
	 */
	private StrokeCanvasView canvasView = null;

	/**
	 * Image view placed just above canvasView to show the canvas bitmap. onResult replaces it with
	 * a fresh instance.
	 */
	SnapshotImageView underlayImage = null;

	/**
	 * Padded bounds of all strokes, set by updateBounds; mapPoint subtracts its left and top. It
	 * stays empty until updateBounds runs, so mapPoint leaves points unchanged before then.
	 */
	private RectF bounds = null;

	// create puppet without views
	public DrawingPuppet(int width, int height) {
		// With no context, this constructor creates no container or canvas view and does not
		// assign boundView. The methods that return early on a null boundView therefore do nothing
		// until recreateViews builds the views.
		super((Context) null);
		boundsOutlined = false;

		lines = new ArrayList<StrokePath>();
		// Both lengths start at zero. setVisibleRange returns before drawing anyway while lines is
		// empty.
		visibleRange = new RangePair(new MCRange(0, 0), new MCRange(0, 0));
		setType(PUPPET_TYPE);
		bounds = new RectF();
		// The requested size is kept so recreateViews can lay out the views later. Without it,
		// that method falls back to the slide container's size.
		this.size.mWidth = width;
		this.size.mHeight = height;
	}

	// create puppet
	public DrawingPuppet(Context context, int width, int height) {
		this(context, width, height, (byte) 0);
	}

	public DrawingPuppet(Context context, int width, int height, byte b) {
		super(context);
		boundsOutlined = false;

		lines = new ArrayList<StrokePath>();

		// Create views
		container = new PuppetContainerView(this.context);
		// The canvas view is given this puppet's lines list. It must exist before layoutForSize,
		// which lays it out.
		canvasView = new StrokeCanvasView(context, lines);
		container.addView(canvasView);
		boundView = container;

		underlayImage = new SnapshotImageView(this.context);

		canvasView.setItsMCCurrentDrawingPuppet(this);

		layoutForSize(width, height);

		// A pivot at the top-left corner means the scale set by layoutForSize grows the drawing
		// right and down from its origin.
		setPivotX(0.0f);
		setPivotY(0.0f);

		visibleRange = new RangePair(new MCRange(0, 0), new MCRange(0, 0));

		setType(PUPPET_TYPE);

		// On tablets, the canvas margins are the current width of the vertical toolbar and the
		// height of the horizontal toolbar; on other devices both are zero. Both toolbar views
		// must be found, since the findView results are used without a null check.
		if (DeviceUtils.isTablet()) {
			View menuViewSlice = CoreServices.getInstance().findView(
					R.id.vertical_toolbar_layout);
			View menuViewLineTypes = CoreServices.getInstance().findView(
					R.id.horizontal_toolbar_layout);
			canvasView.setMargins(menuViewSlice.getWidth(),
					menuViewLineTypes.getHeight());
		} else
			canvasView.setMargins(0, 0);

		bounds = new RectF();
		this.size.mWidth = width;
		this.size.mHeight = height;
	}

	// create puppet from original
	private DrawingPuppet(DrawingPuppet original) {
		// A null original gives a puppet with no lines list, no views and no range.
		super((Context) null);
		if (original == null)
			return;

		// Context
		context = CoreServices.getInstance().getContext();
		boundsOutlined = false;

		lines = new ArrayList<StrokePath>();

		// Create views
		container = new PuppetContainerView(context);
		canvasView = new StrokeCanvasView(context, lines);
		container.addView(canvasView);
		boundView = container;

		underlayImage = new SnapshotImageView(context);

		canvasView.setItsMCCurrentDrawingPuppet(this);

		boundView.layout(0, 0, original.getViewWidth(), original.getViewHeight());

		setPivotX(0.0f);
		setPivotY(0.0f);

		setType(PUPPET_TYPE);

		setMatrix(original.getMatrix());

		// Copy lines;
		visibleRange = new RangePair(original.visibleRange);

		// Each StrokePath is duplicated with its copy constructor in list order, which the index
		// and parentIndex links depend on.
		for (StrokePath strokePath : original.lines) {
			StrokePath strokePathCopy = new StrokePath(strokePath);
			lines.add(strokePathCopy);
		}
		// The cast relies on trackManager being the MCDrawingPuppetTrackManager created by
		// initTrackManager. Only the initial frame of the original's drawing track is copied here,
		// not its subtracks.
		MCDrawingPuppetTrackManager trackMngr = (MCDrawingPuppetTrackManager) trackManager;
		trackMngr.getMCDrawingTrack().setInitialFrame(
				((MCDrawingPuppetTrackManager) original.trackManager).getMCDrawingTrack().getInitialFrame());
		// bounds is left empty, so mapPoint leaves points unchanged until updateBounds runs on the
		// copy.
		bounds = new RectF();
	}

	@Override
	public final void setVisibility(int puppetCount) {
		super.setVisibility(puppetCount);
	}

	/**
	 * Inserts this puppet at the front of the map's DrawingPuppet list. Nothing is added when the
	 * map is null, has no list for DrawingPuppet, or already holds this puppet.
	 */
	@Override
	public final void registerInLayerMap(int i,
			Map<Class<? extends Puppet>, List<Puppet>> newlyCreatedPuppets) {
		super.registerInLayerMap(i, newlyCreatedPuppets);
		if (newlyCreatedPuppets == null)
			return;
		List<Puppet> array = newlyCreatedPuppets.get(DrawingPuppet.class);
		if (array == null || array.contains(this))
			return;
		array.add(0, this);
	}

	// Initialize trackmanager
	@Override
	protected final void initTrackManager() {
		// Many methods here cast trackManager to this type, so it must stay an
		// MCDrawingPuppetTrackManager.
		trackManager = new MCDrawingPuppetTrackManager(this);
	}

	// add root puppet undo..
	@Override
	protected final void registerUndo() {
		UndoManager.getInstance().push(new RootPuppetUndo(this));
	}

	// the canvas is limited to 2048 px on its longer side and the puppet is
	// scaled up instead
	private void layoutForSize(int w, int h) {
		// Example: w=4096, h=1024 gives ratio 0.5, a 2048 x 512 frame and scale 2. w=2048, h=4096
		// takes the else branch and gives a 1024 x 2048 frame and scale 2. Equal sides also take
		// the else branch, and sizes within 2048 keep ratio 1.
		int max = 2048;

		float ratio = 1.0f;
		int frameWidth = w;
		int frameHeight = h;
		if (w > h) {
			if (w > max) {
				ratio = ((float) max / (float) w);
				frameHeight = (int) (h * ratio);
				ratio = 1.0f / ratio;
				frameWidth = max;
			}
		} else {
			if (h > max) {
				ratio = ((float) max / (float) h);
				frameWidth = (int) (w * ratio);
				frameHeight = (int) (h * ratio);
				ratio = 1.0f / ratio;
			}
		}

		canvasView.layout(0, 0, frameWidth, frameHeight);
		container.layout(0, 0, frameWidth, frameHeight);

		// Scale is set only when the size was reduced, so for small sizes any earlier scale is
		// left as it was.
		if (ratio != 1.0f) {
			setScaleX(ratio);
			setScaleY(ratio);
		}

	}

	/**
	 * Redraws the current range, marks the puppet selected, then attaches a new overlay. Setting
	 * dirty keeps isSelected true until onChange clears it. Returns at once when there are no
	 * views.
	 */
	@Override
	public final void onSelected() {

		if (boundView == null)
			return;

		this.setVisibleRange(visibleRange, null);

		if (!isSelected()) {
			toggleSelected();
		}

		Path path = null;
		if (boundsOutlined) {
			StrokeCanvasView intersectView = canvasView;
			// The canvas corners are taken in container coordinates, mapped through the container
			// matrix into slide coordinates, and joined top-left, top-right, bottom-right,
			// bottom-left into a closed outline.
			Matrix intersectMatrix = boundView.getMatrix();
			if (intersectMatrix != null) {
				PointF boundsPoint1 = new PointF(intersectView.getLeft(),
						intersectView.getTop());
				PointF boundsPoint2 = new PointF(
						intersectView.getLeft() + intersectView.getWidth(),
						intersectView.getTop());
				PointF boundsPoint3 = new PointF(
						intersectView.getLeft() + intersectView.getWidth(),
						intersectView.getTop() + intersectView.getHeight());
				PointF boundsPoint4 = new PointF(
						intersectView.getLeft(), intersectView.getTop()
								+ intersectView.getHeight());

				MatrixUtils.mapPoint(intersectMatrix, boundsPoint1);
				MatrixUtils.mapPoint(intersectMatrix, boundsPoint2);
				MatrixUtils.mapPoint(intersectMatrix, boundsPoint3);
				MatrixUtils.mapPoint(intersectMatrix, boundsPoint4);

				path = new Path();

				path.moveTo(boundsPoint1.x, boundsPoint1.y);
				path.lineTo(boundsPoint2.x, boundsPoint2.y);
				path.lineTo(boundsPoint3.x, boundsPoint3.y);
				path.lineTo(boundsPoint4.x, boundsPoint4.y);
				path.lineTo(boundsPoint1.x, boundsPoint1.y);
				path.close();
			}
		}

		overlayView = new PathDrawingView(context, path, this);

		// The overlay is sized to the container's untransformed width and height and is added to
		// the slide container, not to the puppet's own views.
		overlayView.layout(0, 0, boundView.getWidth(), boundView.getHeight());

		((ViewGroup) CoreServices.getInstance().getProjectService().getSlideContainer())
				.addView(overlayView);
		overlayView.invalidate();
		dirty = true;

	}

	/**
	 * Builds the same overlay as onSelected but does not redraw the range, change selection or set
	 * dirty.
	 */
	private void addOverlay() {
		Path path = null;
		if (boundsOutlined) {
			StrokeCanvasView intersectView = canvasView;
			Matrix intersectMatrix = boundView.getMatrix();
			if (intersectMatrix != null) {
				PointF boundsPoint1 = new PointF(intersectView.getLeft(),
						intersectView.getTop());
				PointF boundsPoint2 = new PointF(intersectView.getLeft()
						+ intersectView.getWidth(), intersectView.getTop());
				PointF boundsPoint3 = new PointF(intersectView.getLeft()
						+ intersectView.getWidth(), intersectView.getTop()
						+ intersectView.getHeight());
				PointF boundsPoint4 = new PointF(intersectView.getLeft(),
						intersectView.getTop() + intersectView.getHeight());

				MatrixUtils.mapPoint(intersectMatrix, boundsPoint1);
				MatrixUtils.mapPoint(intersectMatrix, boundsPoint2);
				MatrixUtils.mapPoint(intersectMatrix, boundsPoint3);
				MatrixUtils.mapPoint(intersectMatrix, boundsPoint4);

				path = new Path();

				path.moveTo(boundsPoint1.x, boundsPoint1.y);
				path.lineTo(boundsPoint2.x, boundsPoint2.y);
				path.lineTo(boundsPoint3.x, boundsPoint3.y);
				path.lineTo(boundsPoint4.x, boundsPoint4.y);
				path.lineTo(boundsPoint1.x, boundsPoint1.y);
				path.close();
			}
		}

		overlayView = new PathDrawingView(context, path, this);

		overlayView.layout(0, 0, boundView.getWidth(), boundView.getHeight());

		((ViewGroup) CoreServices.getInstance().getProjectService().getSlideContainer())
				.addView(overlayView);
		overlayView.invalidate();
	}

	private PathDrawingView currentOverlay() {
		return overlayView;
	}

	/**
	 * Ends editing: detaches the overlay, clears selection, refits the canvas to the padded stroke
	 * bounds and redraws the range. Returns true only when there are no lines and removeIfEmpty is
	 * set; the puppet itself is not removed here.
	 */
	@Override
	public final boolean onChange(boolean removeIfEmpty) {

		if (overlayView != null) {
			((ViewGroup) CoreServices.getInstance().getProjectService().getSlideContainer())
					.removeView(overlayView);
			overlayView = null;
		}

		if (isSelected()) {
			toggleSelected();
		}
		updateBounds();

		setVisibleRange(visibleRange, null);

		boolean ret = false;
		if (hasNoLines() && removeIfEmpty) {
			ret = true;
		}
		dirty = false;

		return ret;
	}

	/**
	 * The canvas view computes bounds padded by the largest stroke thickness, which is 0 with no
	 * lines. The result always replaces bounds, even when the canvas layout below is skipped.
	 */
	public final void updateBounds() {
		float maxFrameWidthInProjectCoords = 0.0f;
		StrokeCanvasView intersectView = canvasView;
		if (lines != null) {
			for (StrokePath lineData : lines) {
				if (maxFrameWidthInProjectCoords < lineData.thickness) {
					maxFrameWidthInProjectCoords = lineData.thickness;
				}
			}
		}
		bounds = intersectView
				.computeBoundsWithPadding(maxFrameWidthInProjectCoords);

		int drawingBoundsX = (int) bounds.left;
		int drawingBoundsY = (int) bounds.top;
		int drawingBoundsRight = (int) bounds.right;
		int drawingBoundsBottom = (int) bounds.bottom;
		// The canvas is laid out again only for bounds whose integer-truncated origin is
		// non-negative and whose width and height are positive. Example: bounds (10.7, 5.2, 10.9,
		// 40) truncate to left 10 and right 10, so the layout is skipped.
		if (drawingBoundsX >= 0 && drawingBoundsY >= 0
				&& drawingBoundsX < drawingBoundsRight
				&& drawingBoundsY < drawingBoundsBottom) {
			canvasView.layout(drawingBoundsX, drawingBoundsY,
					drawingBoundsRight, drawingBoundsBottom);
		}

	}

	/**
	 * Same loop as in updateBounds. Returns the largest thickness, or 0 for an empty or null list.
	 */
	private float maxStrokeThickness() {
		float maxStroke = 0.0f;
		if (lines != null) {
			for (StrokePath lineData : lines) {
				if (maxStroke < lineData.thickness) {
					maxStroke = lineData.thickness;
				}
			}
		}
		return maxStroke;
	}

	private void removeOverlay() {
		if (overlayView != null) {
			((ViewGroup) CoreServices.getInstance().getProjectService().getSlideContainer())
					.removeView(overlayView);
			overlayView = null;
		}
	}

	@Override
	public final void clearSelectionPath() {
		if (overlayView != null && boundsOutlined) {
			overlayView.clearPath();
		}
	}

	/**
	 * Returns true on the first call only.
	 */
	@Override
	public final boolean consumeInitialFlag() {
		boolean ret = firstDrawPending;
		firstDrawPending = false;
		return ret;
	}

	@Override
	public final boolean isSelected() {
		// dirty, set by onSelected, keeps the puppet reported as selected until onChange resets
		// it.
		return super.isSelected() || dirty;
	}

	@Override
	public final boolean hasNoLines() {
		return (lines.size() == 0);
	}

	/**
	 * Returns early when there are no views. Otherwise switches the canvas to drawing mode with no
	 * transfer mode, restores the shadow and makes the canvas visible. It then reads pen width and
	 * colour from AppSettings, so each call overrides values set through setStrokeWidth or
	 * setColor.
	 */
	@Override
	public final void startDrawing() {
		if (boundView == null)
			return;

		canvasView.setMode(DrawingMode.eDrawingMode_Drawing);
		canvasView.setPaintXfermode(null);
		canvasView.resetWidths();
		canvasView.updateShadow();
		canvasView.setVisibility(View.VISIBLE);
		flushPending();

		AppSettings.getInstance(context);
		float value = AppSettings.getDrawToolPenWidth();
		canvasView.setStrokeWidth(value);

		AppSettings.getInstance(context);
		int color = AppSettings.getDrawingToolColor();

		canvasView.setColor(color);
	}

	@Override
	public final void startErasing() {

		// Unlike startDrawing there is no boundView check, so canvasView must exist. The CLEAR
		// transfer mode makes strokes clear pixels to transparent, and the eraser width comes from
		// AppSettings.
		canvasView.setMode(DrawingMode.eDrawingMode_Erasing);
		canvasView.setPaintXfermode(new PorterDuffXfermode(
				PorterDuff.Mode.CLEAR));
		canvasView.clearShadow();

		AppSettings.getInstance(context);
		float value = AppSettings.getEraseToolPenWidth();
		canvasView.setStrokeWidth(value);
	}

	@Override
	public final boolean isDrawingMode() {
		return (canvasView.getMode() == DrawingMode.eDrawingMode_Drawing);
	}

	@Override
	public void setColor(int color) {
		canvasView.setColor(color);
	}

	@Override
	public final void setStrokeWidth(float width) {
		canvasView.setStrokeWidth(width);
	}

	/**
	 * The line must already be in lines. The visible line count becomes its list position plus one
	 * and the points length becomes its current size; for a missing line the count is 0 and its
	 * index -1. Example: with lines A, B, C and lastLineIndex 0, C gets parentIndex 0 and the
	 * range becomes 3 lines, so a redraw replays A then C and skips B.
	 */
	@Override
	public final void onLineStarted(StrokePath line) {
		if (line == null)
			throw new NullPointerException("line is null");

		// While recording, the track manager hears about the touch before the range changes.
		if (animationManager.isRecordingInProgress()) {
			MCDrawingPuppetTrackManager trackMngr = (MCDrawingPuppetTrackManager) trackManager;
			trackMngr.touchIsDown();
		}

		int idx;
		if (line != null) {
			idx = indexOfLine(line) + 1;

		} else {
			idx = 0;
		}
		visibleRange.firstRange.mLength = idx;

		int pointsLength;

		if (line != null) {
			pointsLength = line.points.size();
		} else {
			pointsLength = 0;
		}
		setVisiblePointsLength(pointsLength);

		int index = indexOfLine(line);
		line.index = index;
		line.parentIndex = lastLineIndex;
		lastLineIndex = index;

		CoreServices.getInstance().getProjectService().renderThumbnail();
	}

	/**
	 * Only the shown point count follows the growing line; the line count was fixed by
	 * onLineStarted.
	 */
	@Override
	public final void onLineUpdated(StrokePath line) {

		if (line == null)
			throw new NullPointerException("line is null");

		int pointsLength;
		if (line != null) {
			pointsLength = line.points.size();
		} else {
			pointsLength = 0;
		}
		setVisiblePointsLength(pointsLength);

	}

	// update points length
	@Override
	public final void onLineEnded(StrokePath line) {

		// After the final point count is stored, the range from before this line is pushed as an
		// undo step.
		if (line == null)
			throw new NullPointerException("Line is null");

		int pointsLength;
		if (line != null) {
			pointsLength = line.points.size();
		} else {
			pointsLength = 0;
		}
		setVisiblePointsLength(pointsLength);

		RangePair prevRange = null;
		RangePair currentRange = visibleRange;
		if (currentRange != null) {

			StrokePath currLine = null;
			int prevLine = currentRange.firstRange.mLength - 1;
			if (prevLine >= 0 && prevLine < lines.size()) {
				currLine = lines.get(prevLine);
			}

			int currLineIndex = currLine == null ? -1 : currLine.parentIndex;
			StrokePath prevLineObj = null;
			if (currLineIndex >= 0 && currLineIndex < lines.size()) {
				prevLineObj = lines.get(currLineIndex);
			}
			MCRange prevLineRange;
			if (currLineIndex >= 0) {
				prevLineRange = new MCRange(0, currLineIndex + 1);
			} else {
				prevLineRange = new MCRange(0, 1);

			}
			MCRange prevPointsRange = new MCRange(0,
					(prevLineObj == null || currLineIndex == -1) ? 0
							: prevLineObj.points.size());

			prevRange = new RangePair(prevLineRange, prevPointsRange);
		}

		// The StrokeUndo receives its own RangePair built from prevRange.
		RangePair undoRangePair = new RangePair(prevRange);

		StrokeUndo strokeUndo = new StrokeUndo(this, undoRangePair);
		UndoManager.getInstance().push(strokeUndo);

		// touchIsUp is sent only while recording, but the initial frame is updated after every
		// stroke, recorded or not.
		if (animationManager.isRecordingInProgress()) {
			MCDrawingPuppetTrackManager trackMngr = (MCDrawingPuppetTrackManager) trackManager;
			trackMngr.touchIsUp();
		}

		MCDrawingPuppetTrackManager trackMngr = (MCDrawingPuppetTrackManager) trackManager;
		trackMngr.updateInitialFrame();
	}

	/**
	 * Performs the same linking as onLineStarted without touching the range.
	 */
	private void linkLine(StrokePath line) {
		int index = indexOfLine(line);
		line.index = index;
		line.parentIndex = lastLineIndex;
		lastLineIndex = index;
	}

	@Override
	public final void onFinished() {
	}

	public final PointF toCanvasCoordinates(PointF projectCoord) {
		return mapPoint(projectCoord);
	}

	/**
	 * Uses the list position from indexOf, which is -1 for a line not in the list; null gives 1.
	 */
	private int indexOfLine(StrokePath line) {
		return line != null ? lines.indexOf(line) : 1;
	}

	private RangePair computePreviousRange(RangePair newRange) {

		RangePair prevRange = null;
		if (newRange != null) {

			StrokePath currLine = null;
			int prevLine = newRange.firstRange.mLength - 1;
			if (prevLine >= 0 && prevLine < lines.size()) {
				currLine = lines.get(prevLine);
			}

			int currLineIndex = currLine == null ? -1 : currLine.parentIndex;
			StrokePath prevLineObj = null;
			if (currLineIndex >= 0 && currLineIndex < lines.size()) {
				prevLineObj = lines.get(currLineIndex);
			}
			MCRange prevLineRange;
			if (currLineIndex >= 0) {
				prevLineRange = new MCRange(0, currLineIndex + 1);
			} else {
				prevLineRange = new MCRange(0, 1);

			}
			MCRange prevPointsRange = new MCRange(0,
					(prevLineObj == null || currLineIndex == -1) ? 0
							: prevLineObj.points.size());

			prevRange = new RangePair(prevLineRange, prevPointsRange);
		}
		return prevRange;
	}

	private RangePair computeLastRange(RangePair lastRange) {

		RangePair range = null;
		if (lastRange != null) {
			int lineCount = lines.size();
			StrokePath lastLineObj = lineCount > 0 ? lines
					.get(lineCount - 1) : null;
			int lastLineRangeLength = 0;
			int lastPointsRangeLength = 0;
			if (lastLineObj != null) {

				int i = (lastLineObj.parentIndex);

				lastLineRangeLength = i + 1;

				if (i >= 0 && i < lineCount) {

					StrokePath prevLine = lines.get(i);
					lastPointsRangeLength = prevLine.points.size();
				}
			}
			MCRange lastLineRange = new MCRange(0, lastLineRangeLength);
			MCRange lastPointsRange = new MCRange(0, lastPointsRangeLength);

			range = new RangePair(lastLineRange, lastPointsRange);
		}
		return range;
	}

	private void flushPath() {
		canvasView.flushPath();
	}

	@Override
	public final void flushPending() {
		if (canvasView != null) {
			canvasView.invalidate();
		}
	}

	private void renderLine(StrokePath strokeData) {
		if (canvasView != null && strokeData != null
				&& strokeData.points != null) {
			canvasView.replayLine(strokeData);
		}
	}

	private void updateLastIndex(RangePair range) {
		lastLineIndex = range.firstRange.mLength - 1;

		if (range.firstRange.mLength == 1 && range.secondRange.mLength == 0)
			lastLineIndex = -1;

	}

	private void applyFrame(MCDrawingFrame frame) {
		// The frame's values are copied into new MCRange objects, so the redraw and the stored
		// range do not refer to the frame's own ranges.
		RangePair visRange = new RangePair(new MCRange(frame.mVisibleLinesRange.mLocation,frame.mVisibleLinesRange.mLength),new MCRange(frame.mVisiblePointsRange.mLocation,frame.mVisiblePointsRange.mLength)); 
		setVisibleRange(visRange,null);
	}

	/**
	 * Returns early, leaving the stored range unchanged, when there are no views, no lines or no
	 * range. Otherwise the canvas is cleared and redrawn from scratch before newRange is stored;
	 * recordingReady is not used here.
	 */
	@Override
	public final void setVisibleRange(RangePair newRange, Runnable recordingReady) {

		if (boundView == null || lines == null || lines.size() == 0)
			return;

		if (newRange == null)
			return;

		if (boundView != null)
			canvasView.clearCanvas();

		// In this branch the canvas stays cleared and only the range is stored; lastLineIndex is
		// not updated and flushPending is not called.
		if (newRange.secondRange.mLength == 0
				&& newRange.firstRange.mLength == 1) {
			// nothing to add
			setVisibleRange(newRange);

		} else {

			updateLastIndex(newRange);

			Stack<StrokePath> stack = new Stack<StrokePath>();
			// redraw from first dependent to last in range
			StrokePath lastDependentLine = null;
			int lastLineIndex = newRange.firstRange.mLength - 1;
			StrokePath strokeData;
			if (lastLineIndex >= 0 && lastLineIndex < lines.size()) {
				strokeData = lastDependentLine = lines.get(lastLineIndex);
			} else {
				strokeData = null;
			}
			// final line in range
			if (strokeData != null) {
				// collect...
				int index = 0;
				// The walk ends at parentIndex -1 or at an index beyond the list, so the stack
				// holds the chain from the last visible line back to its oldest reachable
				// ancestor.
				do {
					stack.push(strokeData);
					index = strokeData.parentIndex;
					if (index != -1 && index < lines.size()) {
						strokeData = lines.get(strokeData.parentIndex);
					} else {
						strokeData = null;
					}
				} while (strokeData != null && index != -1);
			}
			// consume all frome stack
			while (!stack.isEmpty()) {
				StrokePath popped = stack.pop();

				// Only the last line can be drawn point by point, and only when the range shows a
				// different number of points than it holds; otherwise it is replayed whole like
				// its ancestors. A points count of 0 leaves it out entirely, and a count above its
				// size draws every point.
				if (popped == lastDependentLine
						&& popped.points.size() != newRange.secondRange.mLength) {
					// last stroke
					if (newRange.secondRange.mLength > 0) {
						StrokePath poststroke = popped;

						// Points drawn this way go through startLine and appendPoint, which shift
						// them by the bounds origin with mapPoint.
						PointF surfacePoint = poststroke.points.get(0);

						startLine(surfacePoint, poststroke.type,
								poststroke.color, poststroke.thickness);

						for (int i = 1; i < newRange.secondRange.mLength; i++) {
							PointF nextPoint = i < poststroke.points.size() ? poststroke.points
									.get(i) : null;
							if (nextPoint == null)
								break;

							appendPoint(nextPoint, poststroke.type);
						}

						if (poststroke.points.size() == newRange.secondRange.mLength) {
							canvasView.endTemporaryStroke();
						} else {
							canvasView.finishPath();
						}
					}

				} else {
					renderLine(popped);
				}
			}

			setVisibleRange(newRange);
			flushPending();
		}
	}

	/**
	 * Null points are skipped; the others are shifted into canvas coordinates before being
	 * appended.
	 */
	private void appendPoint(PointF point, MCLineType type) {

		if (point != null) {

			point = mapPoint(point);
			canvasView.appendStrokePoint(point, type);
		}
	}

	@Override
	public final void startLine(PointF inPoint, MCLineType type, int color, float thickness) {
		inPoint = mapPoint(inPoint);
		canvasView.beginTemporaryStroke(inPoint, type, color, thickness);
	}

	@Override
	public final void finishDrawing() {
		canvasView.endTemporaryStroke();
	}

	private void finishPath() {
		canvasView.finishPath();
	}

	/**
	 * Shows the drawing as stored in the frame at or before playbackPosition. Lines of a
	 * non-initial frame are flagged selected, so addLines will not draw them again. The redraw is
	 * skipped when the range equals the current one.
	 */
	@Override
	public final void removeFromFrame(long playbackPosition) {
		if (boundView == null || lines == null || lines.size() == 0) {
			return;
		}

		MCITrack mcDrawingTrack = ((MCDrawingPuppetTrackManager) trackManager)
				.getMCDrawingTrack();

		MCFrameLocation frameLocation = locateFrame(mcDrawingTrack,
				playbackPosition, FrameBeforeOrAfter.Before);

		MCDrawingFrame newFrame = frameLocation != null ? (MCDrawingFrame) frameLocation.mFrame
				: null;

		int lastLineIndex = newFrame != null ? newFrame.mVisibleLinesRange.mLength - 1
				: 0;

		int pointsLength = newFrame != null ? newFrame.mVisiblePointsRange.mLength
				: 0;

		if (newFrame != null) {

			if (newFrame != mcDrawingTrack.getInitialFrame()) {
				for (int i = 0; i <= lastLineIndex; i++) {
					StrokePath strokePath = i < lines.size() ? lines.get(i)
							: null;
					if (strokePath != null) {
						strokePath.selected = true;
					}
				}
			}
		}
		++lastLineIndex;

		RangePair newRange = new RangePair(new MCRange(0, lastLineIndex),
				new MCRange(0, pointsLength));
		RangePair currentRange = visibleRange;
		boolean isIdentical = currentRange != null
				&& newRange.firstRange.mLength == currentRange.firstRange.mLength
				&& newRange.firstRange.mLocation == currentRange.firstRange.mLocation
				&& newRange.secondRange.mLength == currentRange.secondRange.mLength
				&& newRange.secondRange.mLocation == currentRange.secondRange.mLocation;

		if (!isIdentical) {
			setVisibleRange(newRange, null);
		}

	}

	@Override
	public final StrokePath getLineAtFrame(long playbackPosition) {
		// Returns the line at the frame's visible line count minus one. When no frame is found,
		// index 0 is used and the first line is returned.
		if(boundView==null || lines==null || lines.size()==0)
			return null;
		MCITrack mcDrawingTrack = ((MCDrawingPuppetTrackManager) trackManager)
				.getMCDrawingTrack();

		MCFrameLocation frameLocation = locateFrame(mcDrawingTrack,
				playbackPosition, FrameBeforeOrAfter.Before);

		MCDrawingFrame newFrame = frameLocation != null ? (MCDrawingFrame) frameLocation.mFrame
				: null;

		int lastLineIndex = newFrame != null ? newFrame.mVisibleLinesRange.mLength - 1
				: 0;
		return (lastLineIndex >= 0 && lastLineIndex < lines.size()) ? lines
				.get(lastLineIndex) : null;
	}

	@Override
	public final void clearSelection(RangePair visibleRange) {
		if (visibleRange == null)
			return;
		int lineIndex = visibleRange.firstRange.mLength;
		// A line count equal to or above the list size removes nothing.
		if (lineIndex >= 0 && lineIndex < lines.size()) {
			lines.subList(lineIndex, lines.size()).clear();
		}
		StrokePath currentLine = --lineIndex >= 0 && lineIndex < lines.size() ? lines
				.get(lineIndex) : null;
		if (currentLine != null) {

			int newPointsLength = visibleRange.secondRange.mLength;
			int pointPathSize = currentLine.points.size();
			// A points count larger than the line keeps all its points.
			newPointsLength = newPointsLength > pointPathSize ? pointPathSize
					: newPointsLength;

			currentLine.points.subList(newPointsLength, pointPathSize).clear();
			if (currentLine.points.size() == 0) {
				lines.remove(currentLine);
			}
		}
		updateLastIndex(visibleRange);
	}

	private void clearCanvas() {
		if (boundView != null)
			canvasView.clearCanvas();
	}

	private void redrawVisibleRange() {
		setVisibleRange(visibleRange, null);
	}

	private Bitmap getUnderlayingBitmap() {
		Bitmap bitmap = boundView != null ? canvasView.getUnderlayingBitmap() : null;
		return (bitmap);
	}

	@Override
	public final ArrayList<StrokePath> getLines() {

		return lines;
	}

	private StrokePath getLine(int index) {

		return ((lines != null && index >= 0 && index < lines.size()) ? lines
				.get(index) : null);
	}

	/**
	 * Replaces the list used by this puppet, and by the canvas view when it exists. visibleRange
	 * is not adjusted to the new list.
	 */
	@Override
	public final void setLines(ArrayList<StrokePath> lines) {

		this.lines = lines;
		if (canvasView != null) {
			canvasView.setLineDataList(lines);
		}
	}

	/**
	 * Stores the range and updates lastLineIndex without redrawing.
	 */
	@Override
	public final void selectRange(RangePair rangeToSelect) {

		setVisibleRange(rangeToSelect);
		updateLastIndex(visibleRange);
	}

	private void setVisibleLinesLength(int length) {
		visibleRange.firstRange.mLength = length;
	}

	private void setVisiblePointsLength(int length) {
		visibleRange.secondRange.mLength = length;
	}

	/**
	 * Sets both lengths on the existing range in place; nothing is laid out or redrawn.
	 */
	@Override
	public final void setCanvasSize(int linesLength, int pointsLength) {

		visibleRange.firstRange.mLength = linesLength;
		visibleRange.secondRange.mLength = pointsLength;
	}

	/**
	 * Replaces visibleRange with a new RangePair built from range. There is no redraw, and
	 * lastLineIndex is unchanged.
	 */
	@Override
	public final void setVisibleRange(RangePair range) {
		visibleRange = new RangePair(range);
	}

	/**
	 * Returns the live range, so changes made through it affect the next redraw.
	 */
	@Override
	public final RangePair getSelection() {
		return visibleRange;
	}

	@Override
	public final boolean render(int deviceScale, ViewGroup slice, float snapGestureX,
			float snapGestureY, boolean snapToEdge, boolean journal) {
		// The drawing is rebuilt from the stored range before the superclass renders.
		setVisibleRange(visibleRange, null);
		return super.render(deviceScale, slice, snapGestureX, snapGestureY,
				snapToEdge, journal);
	}

	@Override
	public final boolean containsPoint(float viewX, float viewY) {
		// Hit-tests the canvas rectangle, which after updateBounds is the padded stroke bounds,
		// through the container matrix.
		return MatrixUtils.isPointInTransformedView(canvasView,
				boundView.getMatrix(), viewX, viewY);
	}

	@Override
	public final Path getPath() {

		return ViewTransforms.viewPath(canvasView, getMatrix());
	}

	@Override
	public final PointF getTopLeft() {

		return ViewTransforms.topLeftPoint(canvasView, getMatrix());
	}

	@Override
	public final PointF getTopRight() {

		return ViewTransforms.topRightPoint(canvasView, getMatrix());
	}

	@Override
	public final PointF getBottomRight() {

		return ViewTransforms.bottomRightPoint(canvasView, getMatrix());
	}

	@Override
	public final PointF getBottomLeft() {

		return ViewTransforms.bottomLeftPoint(canvasView, getMatrix());
	}

	/**
	 * Example: after layoutForSize(4096, 1024) the canvas is 2048 x 512 with scale 2, giving 4096
	 * x 1024. Once updateBounds shrinks the canvas, the size follows the stroke bounds.
	 */
	@Override
	public final MCSize getSize() {

		return new MCSize(canvasView.getWidth() * boundView.getScaleX(),
				canvasView.getHeight() * boundView.getScaleY());
	}

	@Override
	public final PointF getTranslation() {

		// The canvas top-left corner, in container coordinates, mapped through the container
		// matrix.
		return MatrixUtils.mapPoint(boundView.getMatrix(), new PointF(
				canvasView.getLeft(), canvasView.getTop()));
	}

	/**
	 * Redraws, updates lastLineIndex and stores the range. While recording, it also records a
	 * frame in a new subtrack at the slide's current frame.
	 */
	@Override
	public final void applySelection(RangePair newRange) {
		setVisibleRange(newRange, null);
		updateLastIndex(newRange);
		setVisibleRange(newRange);

		if (animationManager.isRecordingInProgress()) {
			((MCDrawingPuppetTrackManager) trackManager).recordFrameInNewSubtrack(CoreServices.getInstance()
					.getSlideItem().getCurrentFrame());
		}
	}

	@Override
	public final boolean hasSameRange(MCDrawingFrame frame, MCDrawingFrame frame2) {
		// False if either frame is null; otherwise all four range fields must match.
		return frame != null
				&& frame2 != null
				&& frame.mVisibleLinesRange.mLength == frame2.mVisibleLinesRange.mLength
				&& frame.mVisibleLinesRange.mLocation == frame2.mVisibleLinesRange.mLocation
				&& frame.mVisiblePointsRange.mLength == frame2.mVisiblePointsRange.mLength
				&& frame.mVisiblePointsRange.mLocation == frame2.mVisiblePointsRange.mLocation;

	}

	/**
	 * range must not be null; a null range2 gives false.
	 */
	private static boolean sameRange(RangePair range, RangePair range2) {
		return range2 != null
				&& range.firstRange.mLength == range2.firstRange.mLength
				&& range.firstRange.mLocation == range2.firstRange.mLocation
				&& range.secondRange.mLength == range2.secondRange.mLength
				&& range.secondRange.mLocation == range2.secondRange.mLocation;

	}

	/**
	 * Draws each line not yet flagged selected and then flags it, so repeated calls with the same
	 * lines draw nothing new. The canvas is not cleared first.
	 */
	@Override
	public final void addLines(ArrayList<StrokePath> lines) {

		if (lines != null && lines.size() != 0) {
			for (StrokePath line : lines) {
				if (!line.selected) {
					line.selected = true;
					renderLine(line);
				}
			}
			flushPending();
		}
	}

	@Override
	public final FrameChanges getFrameChanges(MCDrawingFrame frame, MCDrawingFrame frame2) {

		// Describes how frame2 differs from frame in one of three forms; the result is null when
		// frame2 is null.
		FrameChanges frameChanges = null;
		if (frame2 != null) {
			// either the last stroke is replaced, the strokes added since the
			// previous frame are collected, or the last stroke continues
			ArrayList<StrokePath> addedLines = null;
			StrokePath lastStroke = null;
			boolean replaceLastStroke = false;
			int analyzeLastRangeLength = -1;
			int linesLength = -1;

			// Replacement is checked first. It sets jumpToNextSubtrack, gives no lines or stroke,
			// and leaves both point indexes at -1.
			if (frame != null && replacesLastStroke(frame, frame2)) {
				replaceLastStroke = true;
			} else if (frame != null && !continuesLastStroke(frame, frame2)) {
				addedLines = new ArrayList<StrokePath>();
				int lastRangeIndex = frame.mVisibleLinesRange.mLength - 1;
				StrokePath currentStroke = lineForFrame(frame2);
				if (currentStroke != null) {
					int parentIndex = currentStroke.parentIndex;
					while (parentIndex >= lastRangeIndex) {
						if (currentStroke.points.size() != 0) {
							addedLines.add(currentStroke);
						}
						currentStroke = lines != null && parentIndex >= 0
								&& parentIndex < lines.size() ? lines
								.get(parentIndex) : null;
						if (currentStroke == null) {
							break;
						}
						parentIndex = currentStroke.parentIndex;
					}
				}
			} else {
				// stick to the last strokePath
				lastStroke = lineForFrame(frame2);
				// With a null frame the start is 0. Example: frame points 3 and frame2 points 9
				// give points 3 to 9 of frame2's last stroke.
				analyzeLastRangeLength = frame != null ? frame.mVisiblePointsRange.mLength
						: 0;
				linesLength = frame2 != null ? frame2.mVisiblePointsRange.mLength
						: 0;
			}
			frameChanges = new FrameChanges();
			frameChanges.changedRanges = addedLines;
			frameChanges.changedStroke = lastStroke;
			frameChanges.startPointIndex = analyzeLastRangeLength;
			frameChanges.endPointIndex = linesLength;
			frameChanges.jumpToNextSubtrack = replaceLastStroke;
		}
		return frameChanges;
	}

	private boolean continuesLastStroke(MCDrawingFrame prevFrame, MCDrawingFrame newFrame) {
		boolean prevFrameCandidate = true;
		if (newFrame.mVisibleLinesRange.mLength != prevFrame.mVisibleLinesRange.mLength) {

			StrokePath currentStrokeData = lineForFrame(prevFrame);
			StrokePath newStrokeData = lineForFrame(newFrame);
			prevFrameCandidate = ((currentStrokeData != null && currentStrokeData.points
					.size() == prevFrame.mVisiblePointsRange.mLength) && (newStrokeData != null && newStrokeData.points
					.size() != newFrame.mVisiblePointsRange.mLength) && currentStrokeData.index == newStrokeData.parentIndex)
					|| (prevFrame != null
							&& prevFrame.mVisibleLinesRange.mLength == 1
							&& prevFrame.mVisiblePointsRange.mLength == 0
							&& currentStrokeData != null && newStrokeData != null
							&& currentStrokeData.parentIndex == newStrokeData.parentIndex);
		}
		return prevFrameCandidate;
	}

	// true when lines were removed, the frame shows only the void line, or
	// whole strokes were completed between the frames
	private boolean replacesLastStroke(MCDrawingFrame prevFrame, MCDrawingFrame newFrame) {
		boolean prevFrameAreCandidate = true;
		if (prevFrame != null && newFrame != null) {
			if (newFrame.mVisibleLinesRange.mLength >= prevFrame.mVisibleLinesRange.mLength
					&& (newFrame.mVisibleLinesRange.mLength != 1
							|| newFrame.mVisiblePointsRange.mLength != 0
							|| prevFrame.mVisibleLinesRange.mLength != 1)) {
				StrokePath prevLine = lineForFrame(prevFrame);
				StrokePath newLine = lineForFrame(newFrame);
				prevFrameAreCandidate = (prevFrame.mVisibleLinesRange.mLength == 2
						&& prevFrame.mVisiblePointsRange.mLength == 0
						&& newLine != null && newFrame.mVisiblePointsRange.mLength == newLine.points.size())
						|| ((prevLine != null && newLine != null)
								&& newFrame.mVisibleLinesRange.mLength > prevFrame.mVisibleLinesRange.mLength
								&& newFrame.mVisiblePointsRange.mLength == newLine.points.size()
								&& prevFrame.mVisiblePointsRange.mLength == prevLine.points.size());
			}
		} else {
			prevFrameAreCandidate = false;
		}

		return prevFrameAreCandidate;
	}

	/**
	 * Matches on each line's stored index field rather than its list position. Returns the first
	 * line whose index equals the frame's line count minus one, or null.
	 */
	private StrokePath lineForFrame(MCDrawingFrame frame) {
		Iterator<StrokePath> iterator = lines.iterator();
		while (iterator.hasNext()) {
			StrokePath currentStroke = iterator.next();
			if (currentStroke.index == (frame.mVisibleLinesRange.mLength - 1))
				return currentStroke;
		}
		return null;
	}

	/**
	 * Returns null only for a null track. Example with subtracks at 10 (length 5) and 30 (length
	 * 5): time 12 gives frame 2 of the first. Time 20 gives its last frame (index 4) with Before,
	 * and frame 0 of the second with After. Time 5 returns the initial frame with no subtrack and
	 * both indexes -1.
	 */
	public static MCFrameLocation locateFrame(MCITrack track,
			long time, FrameBeforeOrAfter beforeOrAfter) {
		if (track == null) {
			return (null);
		}

		int outSubtrackIndex = -1;
		int outFrameIndex = -1;
		MCSubtrack outInSubtrack = null;

		MCIFrame outFrame = track.getInitialFrame();

		MCSubtrack mcsubtrack = track.getSubtracksCount() > 0 ? track
				.getSubtrack(0) : null;

		if (mcsubtrack != null && time >= mcsubtrack.mRange.mLocation) {
			for (int i = 0; i < track.getSubtracksCount(); i++) {
				outSubtrackIndex = i;
				outInSubtrack = track.getSubtrack(i);
				int location = outInSubtrack.mRange.mLocation;
				int length = outInSubtrack.mRange.mLength;

				if (time >= location && time < location + length) {
					outFrame = outInSubtrack.getFrame(((int) time) - location);
					outFrameIndex = ((int) time) - location;
					break;
				} else if (time >= location + length) {
					MCSubtrack nextSubtrack = track.getSubtrack(i + 1);
					if (nextSubtrack == null
							|| time < nextSubtrack.mRange.mLocation) {
						if (beforeOrAfter == FrameBeforeOrAfter.Before) {
							outFrame = outInSubtrack.getLastFrame();
							outFrameIndex = outInSubtrack.getFramesCount() - 1;
							break;
						} else if (beforeOrAfter == FrameBeforeOrAfter.After) {
							if (nextSubtrack != null) {
								outFrame = nextSubtrack.getFrame(0);
								outSubtrackIndex = i + 1;
								outInSubtrack = nextSubtrack;
								outFrameIndex = 0;
							}
							break;
						}
					}
				}
			}
		}
		return new MCFrameLocation(outInSubtrack, outSubtrackIndex, outFrame,
				outFrameIndex);
	}

	@Override
	public final void undoLastLine() {
		// The range is computed before the last line is removed, because computeLastRange reads
		// that line's parent. Nothing is redrawn and lastLineIndex is unchanged.
		this.visibleRange = computeLastRange(visibleRange);
		if (lines != null && lines.size() > 0) {
			lines.remove(lines.size() - 1);
		}
		MCITrack drawingTrack = ((MCDrawingPuppetTrackManager) trackManager)
				.getMCDrawingTrack();
		if (drawingTrack != null) {
			if (drawingTrack.getSubtracksCount() > 0) {
				drawingTrack.removeSubtrack(drawingTrack.getSubtracksCount() - 1);
			}
		}
		((MCDrawingPuppetTrackManager) trackManager)
				.setShouldRecordDrawing(false);
	}

	/**
	 * Moves the underlay directly above the canvas view. It is removed first because Android will
	 * not add a view that already has a parent. It is laid out to the canvas frame only while it
	 * has no size.
	 */
	@Override
	public final void loadSnapshotBitmap() {
		if (container != null && underlayImage != null) {
			int indexOfChild = container.indexOfChild(canvasView);
			if (indexOfChild >= 0) {
				container.removeView(underlayImage);
				container.addView(underlayImage, indexOfChild + 1);
			}
			underlayImage.setImageBitmap(boundView != null ? canvasView
					.getUnderlayingBitmap() : null);
			if (underlayImage.getWidth() == 0
					&& underlayImage.getHeight() == 0)
				underlayImage.layout(canvasView.getLeft(),
						canvasView.getTop(), canvasView.getRight(),
						canvasView.getBottom());
		}
	}

	public final void showUnderlayOnUiThread() {
		// Android views must be changed on the UI thread, so the task is posted there.
		CoreServices.getInstance().getActivity().runOnUiThread(new RemoveViewTask(this));
	}

	/**
	 * Repeats the steps of loadSnapshotBitmap.
	 */
	private void attachUnderlay() {
		if (container != null && underlayImage != null) {
			int indexOfChild = container.indexOfChild(canvasView);
			if (indexOfChild >= 0) {
				container.removeView(underlayImage);
				container.addView(underlayImage, indexOfChild + 1);
			}
			underlayImage.setImageBitmap(boundView != null ? canvasView
					.getUnderlayingBitmap() : null);
			if (underlayImage.getWidth() == 0
					&& underlayImage.getHeight() == 0)
				underlayImage.layout(canvasView.getLeft(),
						canvasView.getTop(), canvasView.getRight(),
						canvasView.getBottom());
		}
	}

	private void postShowUnderlay() {
		CoreServices.getInstance().getActivity().runOnUiThread(new RemoveViewTask(this));
	}

	private void updateUnderlayBitmap() {

		// Refreshes the bitmap without moving the view; underlayImage must not be null.
		underlayImage.setImageBitmap(boundView != null ? canvasView
				.getUnderlayingBitmap() : null);
		if (underlayImage.getWidth() == 0 && underlayImage.getHeight() == 0)
			underlayImage.layout(canvasView.getLeft(), canvasView.getTop(),
					canvasView.getRight(), canvasView.getBottom());
	}

	@Override
	public Map<Object, Object> getMap() {
		
		// With no lines, an empty immutable map is returned and nothing of the puppet is written.
		if((lines == null) || (lines.size() == 0)){
			return Collections.emptyMap();
		}
		
		Map<Object, Object> puppetMap = super.getMap();
		
		Map<Object, Object> lineMap = new HashMap<Object, Object>();
		lineMap.put(VISIBLE_LINES_RANGE_KEY, visibleRange.firstRange.getMap());
		
		lineMap.put(VISIBLE_POINTS_RANGE_KEY, visibleRange.secondRange.getMap());
		
		ArrayList<Object> linesArray = new ArrayList<Object>();
		
		// Line maps are written in list order, since parentIndex values refer to list positions.
		for(StrokePath stroke : lines){
			linesArray.add(stroke.getMap());
		}
		
		lineMap.put(LINES_KEY, linesArray);
		puppetMap.put(DRAWING_KEY, lineMap);

		return puppetMap;
	}
	
	@Override
	public final View getOverlayView() {
		return overlayView;
	}

	@Override
	public final void addLine(StrokePath strokePath) {
		// Appends without linking or changing the range, and does nothing once release has nulled
		// the list.
		if (lines != null) {
			lines.add(strokePath);
		}
	}

	@Override
	public final void onResult(boolean visible) {
		// When not visible, the views are rebuilt if they are missing. The underlay is then
		// detached and replaced by a new instance that is not yet attached.
		super.onResult(visible);
		
		updateLastIndex(visibleRange);
		if (!visible) {
			recreateViews();
		}
		if (container != null && underlayImage != null) {
			container.removeView(underlayImage);
		}
		underlayImage = new SnapshotImageView(context);
	}
	
	@Override
	public final void invalidateView() {
		recreateViews();
	}
	
	private void recreateViews() {
		// Runs only when both container and canvasView are null, as for a puppet made without
		// views. It builds the same views as the context constructor, sized from the stored size
		// or else the slide container. It then applies drawing settings, fits the bounds and
		// redraws the range.
		if (container == null && canvasView == null) {
			container = new PuppetContainerView(context);
			canvasView = new StrokeCanvasView(context, lines);
			container.addView(canvasView);
			boundView = container;
			canvasView.setItsMCCurrentDrawingPuppet(this);
			
			int width = (int)this.size.mWidth;
			int height = (int)this.size.mHeight;
			
			if(width <= 0 || height <= 0){
				width = CoreServices.getInstance().getProjectService().getSlideContainer().getWidth();
				height = CoreServices.getInstance().getProjectService().getSlideContainer().getHeight();
			}
			
			layoutForSize(width, height);
			
			setPivotX(0.0f);
			setPivotY(0.0f);
			startDrawing();
			updateBounds();
			
			setVisibleRange(visibleRange, null);
			
			if (DeviceUtils.isTablet()) {
				View menuViewSlice = CoreServices.getInstance().findView(R.id.vertical_toolbar_layout);
				View menuViewLineTypes = CoreServices.getInstance().findView(R.id.horizontal_toolbar_layout);
				canvasView.setMargins(menuViewSlice.getWidth(), menuViewLineTypes.getHeight());
			}
			else
				canvasView.setMargins(0, 0);
		}
	}
	
	@Override
	public final void release() {
		if(boundView!=null){
			canvasView.release();
		}
		super.release();
		
		// Views are released only when they exist.
		underlayImage = null;
		container = null;
		
		if(lines!=null){
			// Clearing empties the list object itself, for every holder of it, before the field is
			// nulled.
			lines.clear();
			lines = null;
		}

	}

	@Override
	public final void applyDefaultColor() {
		// On tablets the colour comes from the active colour of the activity service, on other
		// devices from AppSettings; nothing happens when there are no views.
		if(boundView!=null){
			int color;
			
			if(DeviceUtils.isTablet()){
				color = CoreServices.getInstance().getActivityService().getActiveColor();
			}else{
				AppSettings.getInstance(context);
				color = AppSettings.getDrawingToolColor();
			}
			
			canvasView.setColor(color);
		}
	}

	@Override
	public final void setEditable(boolean interactionEnabled) {
		if(boundView!=null){
			canvasView.setInteractionEnabled(interactionEnabled);
		}
	}

	public final RectF getBounds() {

		// Returns the live RectF, which updateBounds replaces.
		return bounds;
	}

	public final PointF mapPoint(PointF inPoint) {
		// Example: with bounds left 100 and top 50, (130, 70) becomes (30, 20). A new point is
		// returned and the input is not changed.
		return new PointF(inPoint.x - bounds.left, inPoint.y - bounds.top);
	}

	public final DrawingDelegate getDrawingDelegate() {
		return null;
	}

	@Override
	public final void addLinePoint(PointF inPoint, MCLineType prevType) {
		appendPoint(inPoint, prevType);
	}

	public final void prepareForPlayback() {}

	@Override
	public final void layoutCanvas() {
		// Draws only lines that are not yet flagged selected; see addLines.
		addLines(lines);
	}

	public final void onPositionChanged(long number) {
	}

	@Override
	public final void queueAction(Runnable onReady) {
	}

	@Override
	public final void prepareRender() {
	}

	@Override
	public final void initRect() {
	}

	@Override
	public final RenderController getRenderController() {
		return null;
	}

	@Override
	public final Bitmap getCachedBitmap() {
		return null;
	}
	
	@Override
	public final void setCachedBitmap(Bitmap bitmap) {
	}

	@Override
	public final View getPuppetView() {
		return null;
	}

	@Override
	public final void invalidateCanvasView() {
	}

	@Override
	public final ImageView getImageView() {
		return null;
	}

	@Override
	public final ImageAssetRect getRectAsset() {
		return null;
	}

	@Override
	public final RangePair getRangeAt(long elementPosition) {
		return null;
	}

	@Override
	public final void postToRenderThread(Runnable onDone) {
	}

	@Override
	public final boolean isSnapshotBlank() {
		// A freshly created bitmap has all pixels transparent, so sameAs is true only when the
		// canvas bitmap matches it in size, config and pixels. The canvas bitmap must not be null,
		// and each call allocates a full-size bitmap.
		Bitmap bitmap = canvasView.getUnderlayingBitmap();

		boolean bitmapIsEmpty = (bitmap.sameAs(Bitmap.createBitmap(
				bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig()) ));

		return bitmapIsEmpty;
	}

	public final void onDeselected() {
	}

	@Override
	public final void setRectAsset(ImageAssetRect imageRect) {
	}

	public final void setHighlighted(boolean highlighted) {
	}

	public final void onPause() {
	}

	public final void onResume() {
	}

	@Override
	public final void onDetached() {
	}
}
