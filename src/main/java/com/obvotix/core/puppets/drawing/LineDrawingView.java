/*
 * Turns touch input on a GL texture view into pen and eraser strokes. Each gesture is recorded as
 * a StrokePath in a shared list and is also fed to the native line renderer through runnables
 * passed to queueEvent. Touch handling updates currentLine, lastX/lastY and pointMoved, and
 * reports start, move and end to the attached LineDrawingListener; the queued runnables read and
 * write the same package-private fields when they run. Other entry points let callers begin, move
 * and finish a line programmatically, replay a stored StrokePath, and change colour or width.
 * setLineDataList must supply a list before any line starts, because startLine appends to it.
 */
package com.obvotix.core.puppets.drawing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;

import com.obvotix.core.CoreServices;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.nativewrappers.LineRendererNativeWrapper;
import com.obvotix.core.opengl.FrameListener;
import com.obvotix.core.opengl.GLTextureView;
import com.obvotix.core.opengl.LineRenderer;
import com.obvotix.core.tools.drawingtool.DrawingMode;
import com.obvotix.core.tools.drawingtool.LineType;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.MatrixUtils;
import com.obvotix.explaineverything.R;

import java.util.ArrayList;

@SuppressLint("ViewConstructor") public final class LineDrawingView extends GLTextureView implements FrameListener {
	/**
	 * Minimum change in x or y for updateTouchPoint to accept a point. With 2, a step from (10,10)
	 * to (11,11.5) is ignored, but a step to (12,10) is taken.
	 */
	private static final float MIN_MOVE_DISTANCE = 2.0f;
	
	private DrawingMode mode;
	/**
	 * Package-private so LineBeginRunnable can overwrite it when a programmatic line begins;
	 * startLine copies it into each new StrokePath.
	 */
	int color;
	/**
	 * Written by setStrokeWidth and LineBeginRunnable and read by LineStartRunnable; half of it
	 * widens the margin test in handleTouchAction.
	 */
	float strokeWidth;
	private LineDrawingListener drawingPuppet;
	
	/**
	 * The line being drawn by touch. LineStartRunnable reads its colour when it runs, and it stays
	 * set after the line ends until the next startLine.
	 */
	StrokePath currentLine;
	MCLineType lineType = MCLineType.MCLineTypeInvalid;
	
	//-----------------------------------------------------------------------------------------------------
	// Private Members
	//-----------------------------------------------------------------------------------------------------
	private DrawingMode previousMode = DrawingMode.eDrawingMode_Invalid;
	private Context context = null;
	/**
	 * Set when pointer 0 goes down inside a toolbar margin. Moves are then ignored until one lands
	 * inside the content area, which starts the line late.
	 */
	private boolean startedOutside = false;
	/**
	 * Last accepted position. notifyLineEnded sends it as the line's end point, so savePosition
	 * and updateTouchPoint must keep it current.
	 */
	private float lastX;
	private float lastY;
	/**
	 * Set once in the constructor through setMargins; on non-tablets both margins are 0.
	 */
	private int bottomMargin = 0;
	private int leftMargin = 0;
	/**
	 * Passed to setRenderer when the surface appears. It starts as the constructor's renderOnPause
	 * and becomes true after onPause.
	 */
	private boolean renderContinuously = true;
	/**
	 * True between beginLineWithType and applyPendingMode, while mode holds the temporary pen or
	 * eraser mode.
	 */
	private boolean modeChangePending;
	
	/**
	 * True once updateTouchPoint has accepted a move since the last savePosition; addEndPoint
	 * appends lastX/lastY only while it is still false.
	 */
	private boolean pointMoved;
	/**
	 * Supplied by setLineDataList and shared with the caller. Every started line is appended to
	 * it, and clearReferences drops it.
	 */
	private ArrayList<StrokePath> lineDataList;
	/**
	 * When false, handleTouchAction returns at once, so touches neither draw nor reach the
	 * listener.
	 */
	private boolean interactionEnabled;

	//-----------------------------------------------------------------------------------------------------
	// Constructor
	//-----------------------------------------------------------------------------------------------------
	public LineDrawingView(Context context, boolean renderOnPause) {
		super(context);
		this.mode = DrawingMode.eDrawingMode_Invalid;
		this.drawingPuppet = null;
		this.lineType = MCLineType.MCLineTypeInvalid;
		this.previousMode = DrawingMode.eDrawingMode_Invalid;
		this.context = null;
		this.startedOutside = false;
		this.bottomMargin = 0;
		this.leftMargin = 0;
		this.renderContinuously = true;
		this.context = context;

		this.pointMoved = false;
		this.interactionEnabled = true;

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(this.context.getResources().getColor(R.color.slide_popup_background_color));
		paint.setStrokeWidth(4.0f);
		
		this.renderContinuously = renderOnPause;
		
		// On tablets, the drawable area excludes the vertical toolbar's width on the left and the
		// horizontal toolbar's height at the bottom. Both are read from views found through
		// CoreServices at construction time.
		if (DeviceUtils.isTablet())
		{
			int drawingLayoutLeftSpacing =
					CoreServices.getInstance().findView(R.id.vertical_toolbar_layout).getWidth();
			int drawingLayoutBottomSpacing =
					CoreServices.getInstance().findView(R.id.horizontal_toolbar_layout).getHeight();
			setMargins(
					drawingLayoutLeftSpacing,
					drawingLayoutBottomSpacing);
		}
		else
		{
			setMargins(0, 0);
		}
	}

	/**
	 * Pauses the rendering thread when one exists, and makes the renderer continuous for the next
	 * time the surface becomes available.
	 */
	@Override
	public final void onPause() {
	
		if (getRenderingThread() != null)
			getRenderingThread().pauseRendering();
		this.renderContinuously = true;
		
	}

	@Override
	public final void onResume() {
	}
	
	/**
	 * Installs a new LineRenderer before the superclass call, then tells the listener the surface
	 * is ready and pushes the saved pen width from AppSettings through setStrokeWidth, which
	 * queues it for the renderer.
	 */
	@Override public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    setRenderer(new LineRenderer(this), renderContinuously);
    super.onSurfaceTextureAvailable(surface, width, height);
    
    ((DrawingPuppet2)this.drawingPuppet).onSurfaceReady();
    // getInstance is called with the context before the static pen-width read.
    AppSettings.getInstance(context);
	setStrokeWidth(AppSettings.getDrawToolPenWidth());
		
    if (this.drawingPuppet != null) {
      this.drawingPuppet.onSurfaceReady();
    }
	}
	
	@Override public final void onReady() {}
	
	/**
	 * Called as a FrameListener; forwards the render start to the listener, if any.
	 */
	@Override public final void init() {
		if (this.drawingPuppet != null) {
			this.drawingPuppet.onRenderStart();
		}
	}

	@Override protected final void onRenderingStopped() {
		super.onRenderingStopped();
		if (drawingPuppet != null) {
		  drawingPuppet.onRenderStop();
		}
	}

	private void rememberTouch(final float x, final float y)
	{
			this.savePosition(x, y);
	}
	
	/**
	 * Starts a new tracking origin. Resetting pointMoved means the next addEndPoint appends this
	 * position, unless a later move passes MIN_MOVE_DISTANCE.
	 */
	private void savePosition(final float x, final float y)
	{
		lastX = x;
		lastY = y;
		pointMoved = false;
	}

	/**
	 * Creates the touch line from the current colour and the stroke width truncated to int (7.8
	 * becomes 7). The type comes from mode: eraser in erasing mode, pen otherwise. The line
	 * becomes currentLine and is appended to lineDataList.
	 */
	private StrokePath startLine(final float x, final float y) {
		PointF startingPoint = new PointF(x, y);

		this.lineType = MCLineType.MCLineTypeInvalid;
		this.lineType = this.mode == DrawingMode.eDrawingMode_Erasing ? MCLineType.MCLineTypeEraser : MCLineType.MCLineTypePen;
		this.currentLine = new StrokePath(this.getColor(), this.lineType, startingPoint, (int) this.getStrokeWidth());
		this.lineDataList.add(this.currentLine);
		return currentLine;
	}

	private void queueLineStart(final float x, final float y, final boolean erasing)
	{
			queueEvent(new LineStartRunnable(this, erasing, x, y));
	}

	/**
	 * Same steps as the ACTION_MOVE branch without the listener call; the renderer and currentLine
	 * get the point even when updateTouchPoint rejected it as too short.
	 */
	private void continueLine(float x, float y) {
		this.updateTouchPoint(x, y);
	
		this.queueEvent(new LineMoveRunnable(this, x, y));
	
		PointF pointData = new PointF(x, y);
		if (this.currentLine != null) {
			this.currentLine.points.add(pointData);
		}
	}

	private void queueLineMove(final float x, final float y)
	{
			this.queueEvent(new LineMoveRunnable(this, x, y));
	}
	
	/**
	 * Accepts the point only if x or y moved at least MIN_MOVE_DISTANCE from lastX/lastY. The
	 * deltas are absolute, so direction does not matter, and rejected points leave lastX, lastY
	 * and pointMoved untouched.
	 */
	final void updateTouchPoint(final float x, final float y)
	{
		float deltaX = Math.abs(x - this.lastX);
		float deltaY = Math.abs(y - this.lastY);
	
		if (deltaX >= MIN_MOVE_DISTANCE || deltaY >= MIN_MOVE_DISTANCE) {
			this.lastX = x;
			this.lastY = y;
			this.pointMoved = true;
		}
	}

	private void addPointToLine(float x, float y)
	{
		PointF pointData = new PointF(x, y);
		if (this.currentLine != null)
			this.currentLine.points.add(pointData);
	}

	/**
	 * Equivalent to addEndPoint followed by queueLineEnd.
	 */
	private void finishLine() {
		// add the last point
		if (!this.pointMoved) {
			PointF pointData = new PointF(this.lastX, this.lastY);
			if (this.currentLine != null) {
				this.currentLine.points.add(pointData);
			}
		}
	
		this.queueEvent(new LineFinishRunnable(this));
	}

	private void queueLineEnd()
	{
			this.queueEvent(new LineFinishRunnable(this));
	}
	
	/**
	 * Sends lastX/lastY as the end point. It is reached from LineFinishRunnable,
	 * LineCompleteRunnable and drawLine, so it reports whatever position was last saved when it
	 * runs.
	 */
	final void notifyLineEnded()
	{
			LineRendererNativeWrapper.lineEnded(this.lastX, this.lastY);
	}
	
	/**
	 * A tap, or a stroke whose moves all stayed under MIN_MOVE_DISTANCE, gets its saved start
	 * position appended as the end point; otherwise the points already added stand.
	 */
	private void addEndPoint() {
		// add the last point
		if (!this.pointMoved) {
			PointF pointData = new PointF(this.lastX, this.lastY);
			if (this.currentLine != null) {
				this.currentLine.points.add(pointData);
			}
		}
	}

	/**
	 * Finger and mouse input is handled only while AppSettings.isSpenWristGuard() is false. Stylus
	 * input is always handled, other tool types are dropped, and the event is consumed in every
	 * case.
	 */
	@SuppressLint("ClickableViewAccessibility") 
	@Override public final boolean onTouchEvent(MotionEvent event) {
		if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER ||
				event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE) {
			AppSettings.getInstance(this.context);
			if (!AppSettings.isSpenWristGuard()) {
				handleTouchAction(event);
			}
		} else if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
			handleTouchAction(event);
		}
		
		return true;
	}
	
	private boolean handleTouch (MotionEvent event) {
		boolean ret = true;
		if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER ||
				event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE) {
			AppSettings.getInstance(this.context);
			if (!AppSettings.isSpenWristGuard()) {
				handleTouchAction(event);
			}
		} else if (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
			ret = handleTouchAction(event);
		}
		return ret;
	}
	
	/**
	 * Drives a touch line for pointer id 0 only, so a second finger neither starts nor extends a
	 * line. Down starts a line unless it lands in a margin, move extends or late-starts it, and up
	 * or cancel ends it. Each handled case requests a render, and the method always returns true.
	 */
	private boolean handleTouchAction (MotionEvent event) {
		boolean ret = true;
		
		if (this.interactionEnabled == false) {
			
			return ret;
			
		}

		final int actionMaskedId =
				event.getActionMasked();

		switch (actionMaskedId) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:

				// ACTION_POINTER_DOWN counts only when its pointer has id 0, for example when the
				// first finger touches again while another is still down.
				if (getPointerId(event) == 0)
				{

					// Example: leftMargin 80, stroke width 10, bottom 1000 and bottomMargin 60
					// give an outside start for x <= 85 or y >= 935.
					float x = event.getX();
					float y = event.getY();
					// touches over the toolbar margins don't start a line
					if (x <= leftMargin + getStrokeWidth() / 2
							|| y >= getBottom() - (bottomMargin + getStrokeWidth() / 2))
					{
						startedOutside = true;
					}
					else
					{
						this.savePosition(x, y);
						// savePosition comes first, so lastX/lastY and pointMoved are reset before
						// the line is created and queued.
						this.currentLine = startLine(x, y);
						queueLineStart(x, y, mode == DrawingMode.eDrawingMode_Erasing);
						if (this.drawingPuppet != null) {
							drawingPuppet.onLineStarted(currentLine);
						}
					}
					requestRender();
				}

				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_CANCEL:

				if (getPointerId(event) == 0) {

					// A gesture that never left the margin is not ended as a line; startedOutside
					// is then cleared for the next gesture.
					if (!startedOutside)
					{
						this.addEndPoint();
						this.queueLineEnd();
						if (this.drawingPuppet != null)
						{
							drawingPuppet.onLineEnded(currentLine);
						}
					}
					startedOutside = false;
					requestRender();
				}
				break;
			case MotionEvent.ACTION_MOVE:

				if (getPointerId(event) == 0) {
					float x = event.getX();
					float y = event.getY();
					// While still outside, the first move past both margin limits begins the line
					// at that point instead of at the down position.
					if (startedOutside)
					{
						if (x > leftMargin + getStrokeWidth() / 2
								&& y < getBottom() - (bottomMargin + getStrokeWidth() / 2))
						{
							// we have now started inside the content area, so start the line now
							startedOutside = false;
							this.savePosition(x, y);
							this.currentLine = startLine(x, y);
							queueLineStart(x, y, mode == DrawingMode.eDrawingMode_Erasing);
							if (this.drawingPuppet != null) {
								drawingPuppet.onLineStarted(currentLine);
							}
						}
					}
					else
					{
						// Every move is queued to the renderer and appended to currentLine, even
						// when updateTouchPoint rejected it as under MIN_MOVE_DISTANCE; only
						// lastX/lastY and pointMoved depend on that test.
						this.updateTouchPoint(x, y);
						queueLineMove(x, y);
						PointF pointData = new PointF(x, y);
						if (this.currentLine != null) {
							this.currentLine.points.add(pointData);
						}
						if (drawingPuppet != null) {
							drawingPuppet.onLineMoved(currentLine);
						}
					}
					requestRender();
				}
				break;
		}
		return ret;
	}

	/**
	 * Same margin test and start sequence as the down branch of handleTouchAction, taking the
	 * position from the event.
	 */
	private void beginStroke(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if (x <= leftMargin + getStrokeWidth() / 2
				|| y >= getBottom() - (bottomMargin + getStrokeWidth() / 2))
		{
			this.startedOutside = true;
		}
		else
		{
			this.savePosition(x, y);
			this.currentLine = startLine(x, y);
			this.queueLineStart(x, y, mode == DrawingMode.eDrawingMode_Erasing);
			if (this.drawingPuppet != null) {
				this.drawingPuppet.onLineStarted(currentLine);
			}
		}
	}

	private void continueStroke(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if (startedOutside)
		{
			if (x > leftMargin + getStrokeWidth() / 2
					&& y < getBottom() - (bottomMargin + getStrokeWidth() / 2))
			{
				// we have now started inside the content area, so start the line now
				startedOutside = false;
				this.savePosition(x, y);
				this.currentLine = startLine(x, y);
				queueLineStart(x, y, mode == DrawingMode.eDrawingMode_Erasing);
				if (this.drawingPuppet != null) {
					drawingPuppet.onLineStarted(currentLine);
				}
			}
		}
		else
		{
			this.updateTouchPoint(x, y);
			queueLineMove(x, y);
			final PointF pt = new PointF(x, y);
			if (currentLine != null)
			{currentLine.points.add(pt);}
			if (drawingPuppet != null) {
				drawingPuppet.onLineMoved(currentLine);
			}
		}
	}

	/**
	 * Ends the line like the up branch, but leaves startedOutside unchanged and requests no
	 * render.
	 */
	private void endStroke() {
		if (!startedOutside)
		{
			this.addEndPoint();
			this.queueLineEnd();
			if (this.drawingPuppet != null)
			{
				drawingPuppet.onLineEnded(currentLine);
			}
		}
	}
	
	/**
	 * Returns the id of the pointer the action refers to, or -1 if the lookup throws; callers
	 * treat -1 as not pointer 0.
	 */
	private static int getPointerId(MotionEvent event) {
		int pointerId = -1;
		try {
			pointerId = event.getPointerId(event.getActionIndex());
		} catch (Exception e) {}
		
		return pointerId;
	}

	// Flattens the line's points into an x/y float array
	private static float[] flattenPoints (StrokePath lineData)
	{
		// The output holds x then y for each point in order, so (1,2),(3,4) becomes [1,2,3,4]; an
		// empty list gives an empty array.
		ArrayList<PointF> points = lineData.points;
		final float[] flatPoints =
				new float[points.size() * 2];

		int index = 0;

		for (final PointF point : points) {
			flatPoints[index++] = point.x;
			flatPoints[index++] = point.y;
		}
		return flatPoints;
	}
	
	private void replayLine(final StrokePath lineData)
	{
		if (lineData != null) {
			queueEvent(new ReplayLineRunnable(this, lineData));
		}
	}
	
	private void queueReplay(StrokePath lineData)
	{
		queueEvent(new ReplayLineRunnable(this, lineData));
	}
	
	/**
	 * Replays a stored line. It sets the eraser flag, thickness and colour from lineData and draws
	 * all its points at once. It then walks the points through updateTouchPoint, so lastX/lastY
	 * match what live drawing would have kept before notifyLineEnded sends them. The line needs at
	 * least one point, since the first is read directly.
	 */
	final void drawLine(final StrokePath lineData)
	{
		LineRendererNativeWrapper.setDrawingProperties(
				lineData.type == MCLineType.MCLineTypeEraser,
				lineData.thickness);
		
		// Same ARGB unpacking as setColor.
		LineRendererNativeWrapper.setColor(
				(lineData.color >> 16 & 0xff) / 255.0f,
				(lineData.color >> 8 & 0xff) / 255.0f,
				(lineData.color & 0xff) / 255.0f,
				(lineData.color >>> 24) / 255.0f);

		LineRendererNativeWrapper.drawLine(
				flattenPoints(lineData));
		
		final PointF firstPoint = lineData.points.get(0);

		this.savePosition(firstPoint.x, firstPoint.y);
		
		for(int pointIndex = 1; pointIndex < lineData.points.size(); ++pointIndex)
		{
			final PointF point = lineData.points.get(pointIndex);
			this.updateTouchPoint(point.x, point.y);
		}
		
		this.notifyLineEnded();
	}
	
	/**
	 * Does nothing when no list is set or the list is already empty.
	 */
	private void clearLineDataList()
	{
		if ((this.lineDataList != null) && (this.lineDataList.isEmpty() == false)) {
			this.lineDataList.clear();
		}
	}
	
	private void queueRendererRedraw()
	{
		this.queueEvent(new RendererDrawRunnable(this));
	}
	
	public final void setMode(final DrawingMode mode)
	{
		this.mode = mode;
	}
	
	public final DrawingMode getMode() {
		return this.mode;
	}
	
	/**
	 * Stores the colour at once and applies it to the renderer either queued or, when queue is
	 * false, on the calling thread. LineStartRunnable passes false because it is already running
	 * from the queue.
	 */
	public final void setColor(int color, final boolean queue)
	{
		this.color = color;

		// Unpacks an ARGB int, using >>> so alpha stays non-negative. Example: 0xFF336699 gives
		// red 0.2, green 0.4, blue 0.6 and alpha 1.0.
		final Runnable runnable = new ColorRunnable(
				this,
				(color >> 16 & 0xff) / 255.0f,
				(color >> 8 & 0xff) / 255.0f,
				(color & 0xff) / 255.0f,
				(color >>> 24) / 255.0f);

		if(queue)
		{
			queueEvent(runnable);
		}
		else
		{
			runnable.run();
		}
	}

	public final int getColor()
	{
		return this.color;
	}

	/**
	 * The field changes immediately; the renderer gets the width only when the queued
	 * LineWidthRunnable runs.
	 */
	public final void setStrokeWidth(final float width)
	{
		this.strokeWidth = width;
		
		queueEvent(new LineWidthRunnable(this, width));
	}

	public final float getStrokeWidth()
	{
		return this.strokeWidth;
	}

	public final MCLineType getLineType()
	{
		return this.lineType;
	}
	
	public final void setInteractionEnabled(final boolean enabled)
	{
		this.interactionEnabled = enabled;
	}
	
	// Interface
	public final void beginLineWithType(PointF location, MCLineType type, int color, float width) {

		// Programmatic line start. It remembers the current mode, switches to eraser or drawing by
		// type, resets the tracking origin to location, and queues the renderer begin with the
		// given colour and width. applyPendingMode must follow to end the line and restore the
		// mode; a second call before it stores the temporary mode as previousMode.
		previousMode = mode;
		boolean erase = type == MCLineType.MCLineTypeEraser;
		mode = erase ? DrawingMode.eDrawingMode_Erasing : DrawingMode.eDrawingMode_Drawing;
		this.savePosition(location.x, location.y);
		queueEvent(new LineBeginRunnable(
				this,
				color,
				erase,
				width,
				location));

		modeChangePending = true;
	}

	private void queueLineBegin(
			PointF location,
			boolean erase,
			int color,
			float width)
	{
		 queueEvent(new LineBeginRunnable(
					this,
					color,
					erase,
					width,
					location));
	}
	
	/**
	 * Queues a move; its LineMoveToRunnable calls moveWithType when it runs.
	 */
	public final void queueMove(final PointF location, final MCLineType type)
	{
		queueEvent(new LineMoveToRunnable(this, location, type));
	}
	
	private void queueMoveNative( final PointF location, final MCLineType type)
	{
		this.queueEvent(new LineMoveToRunnable(this, location, type));
	}
	
	/**
	 * Runs from the queue. It sets eraser or pen, updates lastX/lastY under the MIN_MOVE_DISTANCE
	 * rule, and sends the point even if that rule rejected it.
	 */
	public final void moveWithType (final PointF location, final MCLineType type)
	{
		LineRendererNativeWrapper.setDrawingType(type == MCLineType.MCLineTypeEraser);
		updateTouchPoint(location.x, location.y);
		LineRendererNativeWrapper.lineMoved(location.x, location.y);
	}

	/**
	 * Null lists are skipped; LinePointsRunnable replays each point as a move.
	 */
	private void queueLinePoints(ArrayList<PointF> points, LineType lineType)
	{
		if(points != null)
		{
			this.queueEvent(new LinePointsRunnable(this, lineType, points));
		}
	}
	
	private void queuePoints(ArrayList<PointF> points, LineType lineType)
	{
		queueEvent(new LinePointsRunnable(this, lineType, points));
	}
	
	/**
	 * Does nothing unless beginLineWithType set the pending flag. Otherwise it queues the end of
	 * the line, which reports lastX/lastY, and restores the mode saved by beginLineWithType.
	 */
	public final void applyPendingMode()
	{
		if (modeChangePending) {
			this.queueEvent(new LineCompleteRunnable(this));
			mode = previousMode;
			modeChangePending = false;
		}
	}
	
	private void queueLineComplete() {
		this.queueEvent(new LineCompleteRunnable(this));
	}

	public final void setItsMCCurrentDrawingPuppet(final LineDrawingListener listener)
	{
		this.drawingPuppet = listener;
	}
	
	/**
	 * After this, startLine has no list to append to, so setLineDataList must be called again
	 * before more lines start.
	 */
	public final void clearReferences() {

		this.lineDataList = null;
		this.drawingPuppet = null;
		this.context = null;

	}
	
	/**
	 * Negative values leave both margins unchanged; the two are applied only together.
	 */
	private void setMargins(int left, int bottom)
	{
		if (left >= 0 && bottom >= 0)
		{
			this.leftMargin = left;
			this.bottomMargin = bottom;
		}
	}
	
	/**
	 * Maps the view's four corners, in parent coordinates from getLeft/getTop, through matrix and
	 * joins them into a closed quadrilateral; returns null when matrix is null.
	 */
	private android.graphics.Path getTransformedBounds(final Matrix matrix)
	{
		android.graphics.Path path = null;
		
		if(matrix != null)
		{
			final PointF topLeft = new PointF(getLeft(), getTop());
			final PointF topRight = new PointF(getLeft() + getWidth(), getTop());
			final PointF bottomRight = new PointF(getLeft() + getWidth(), getTop() + getHeight());
			final PointF bottomLeft = new PointF(getLeft(), getTop() + getHeight());
			
			MatrixUtils.mapPoint(matrix, topLeft);
			MatrixUtils.mapPoint(matrix, topRight);
			MatrixUtils.mapPoint(matrix, bottomRight);
			MatrixUtils.mapPoint(matrix, bottomLeft);
			
			path = new android.graphics.Path();
			
			path.moveTo(topLeft.x, topLeft.y);
			path.lineTo(topRight.x,topRight.y);
			path.lineTo(bottomRight.x,bottomRight.y);
			path.lineTo(bottomLeft.x,bottomLeft.y);
			path.lineTo(topLeft.x, topLeft.y);
			path.close();
			
		}
		
		return path;
	}

	public final void setLineDataList(final ArrayList<StrokePath> list)
	{
			this.lineDataList = list;
	}
	
}
