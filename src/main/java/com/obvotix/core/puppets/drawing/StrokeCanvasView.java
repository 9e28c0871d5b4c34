/*
 * A View that records touch strokes into a caller-owned list of StrokePath objects and renders
 * them. Committed segments are drawn into an off-screen cache bitmap, and onDraw paints that
 * bitmap with the live path on top. onTouchEvent filters by tool type, then dispatchTouchAction
 * starts, extends and ends lines, notifies the StrokeCallback and invalidates a dirty rectangle
 * around the touch. replayLine and the temporary-stroke methods reuse the same path helpers with a
 * swapped paint. Touch input is ignored until onSizeChanged has created the cache for a positive
 * size.
 */
package com.obvotix.core.puppets.drawing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.tools.drawingtool.DrawingMode;
import com.obvotix.core.utility.MatrixUtils;
import com.obvotix.explaineverything.R;

import java.util.ArrayList;

public final class StrokeCanvasView extends View {
	/**
	 * A move shorter than this on both axes adds no path segment; dispatchTouchAction still
	 * records the point in the line.
	 */
	private static final float MIN_MOVE_DISTANCE = 2.0f;
	/**
	 * Owned by the caller that passed it in; createLine appends each new stroke here.
	 */
	private ArrayList<StrokePath> lines;
	private StrokePath currentLine;

	// Rendering
	private Bitmap cacheBitmap;
	private Canvas cacheCanvas;
	private Paint strokePaint;
	private Paint bitmapPaint;
	/**
	 * Live stroke that onDraw paints over the cache, except while erasing.
	 */
	private Path currentPath;

	// State
	private DrawingMode drawingMode;
	private MCLineType lineType;
	private boolean interactionEnabled;
	/**
	 * Set by beginTemporaryStroke so that endTemporaryStroke commits and restores state only once.
	 */
	private boolean overlayActive;

	// Temporary save
	private Paint savedPaint = null;
	private DrawingMode savedMode = DrawingMode.eDrawingMode_Invalid;

	// Shadow radius and stroke width
	private float shadowRadius = 0.0f;
	/**
	 * maxShadowRadius and minStrokeWidth only grow until resetWidths; they pad the bounds used by
	 * cropUnderlay.
	 */
	private float maxShadowRadius = 0.0f;
	private float minStrokeWidth = 0.0f;

	// Last touch coords
	private float lastX;
	private float lastY;
	/**
	 * Stays false until extendPath accepts a segment; a stroke that never moved is finished as a
	 * small dot.
	 */
	private boolean moved;

	// Dirty rect
	private Rect dirtyRect;
	private Paint guidePaint;

	// Callback
	private StrokeCallback callback = null;

	// Touch state
	private boolean touchOutside = false;

	// Margins
	private int marginBottom = 0;
	private int marginRight = 0;

	private Context context = null;

	public StrokeCanvasView(Context context, ArrayList<StrokePath> lineList) {
		super(context);

		this.context = context;
		lineType = MCLineType.MCLineTypeInvalid;
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		currentPath = new Path();
		bitmapPaint = new Paint(strokePaint);
		bitmapPaint.setFlags(Paint.DITHER_FLAG);
		moved = false;
		lines = lineList;
		interactionEnabled = true;
		// The paint has its default width here, so the shadow radius starts at 0.
		updateShadow();

		dirtyRect = new Rect();
		dirtyRect.left = 0;
		dirtyRect.top = 0;
		dirtyRect.right = 0;

		guidePaint = new Paint();
		guidePaint.setAntiAlias(true);
		guidePaint.setDither(true);
		guidePaint.setStyle(Paint.Style.STROKE);
		guidePaint.setStrokeJoin(Paint.Join.ROUND);
		guidePaint.setStrokeCap(Paint.Cap.ROUND);
		guidePaint.setColor(this.context.getResources().getColor(R.color.slide_popup_background_color));
		guidePaint.setStrokeWidth(4.0f);
	}

	@Override
	protected final void onSizeChanged(int width, int height, int oldW, int oldH) {
		super.onSizeChanged(width, height, oldW, oldH);

		// The old cache is recycled and dropped, so committed pixels are lost on resize. A zero
		// width or height leaves cacheCanvas null, which stops touch handling.
		if (this.cacheBitmap != null) {
			this.cacheBitmap.recycle();
			this.cacheBitmap = null;
		}

		this.cacheCanvas = null;
		if (width > 0 && height > 0) {
			this.cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
			this.cacheCanvas = new Canvas(this.cacheBitmap);
		}
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		if (this.cacheBitmap != null && this.bitmapPaint != null && this.currentPath != null && this.strokePaint != null) {
			canvas.drawBitmap(this.cacheBitmap, 0.0f, 0.0f, this.bitmapPaint);
			// Erasing strokes are stamped into the cache as they grow, so only the cache is shown
			// for them.
			if (this.drawingMode != DrawingMode.eDrawingMode_Erasing) {
				canvas.drawPath(this.currentPath, this.strokePaint);
			}
		}
	}

	private void beginStroke(float x, float y) {
		startPath(x, y);
	}

	/**
	 * lastX and lastY anchor the next quadratic segment; moved is cleared so a stroke with no
	 * later accepted move ends as a dot.
	 */
	private void startPath(float x, float y) {
		this.currentPath.reset();
		this.currentPath.moveTo(x, y);
		this.lastX = x;
		this.lastY = y;
		this.moved = false;
	}

	/**
	 * The line type follows the drawing mode: eraser when erasing, pen otherwise. The width is
	 * truncated, so 3.7 is stored as 3.
	 */
	private StrokePath createLine(float x, float y) {
		PointF pointF = new PointF(x, y);
		this.lineType = MCLineType.MCLineTypeInvalid;
		if (this.drawingMode == DrawingMode.eDrawingMode_Erasing) {
			this.lineType = MCLineType.MCLineTypeEraser;
		} else {
			this.lineType = MCLineType.MCLineTypePen;
		}
		this.currentLine = new StrokePath(this.strokePaint.getColor(), this.lineType, pointF, (int) getStrokeWidth());
		this.lines.add(this.currentLine);
		return this.currentLine;
	}

	/**
	 * Extends the path, records the point, and in erasing mode stamps the path into the cache at
	 * once.
	 */
	private void addPoint(float x, float y) {
		extendPath(x, y);
		PointF pointF = new PointF();
		pointF.x = x;
		pointF.y = y;
		if (this.currentLine != null) {
			this.currentLine.points.add(pointF);
		}
		if (this.drawingMode == DrawingMode.eDrawingMode_Erasing) {
			this.cacheCanvas.drawPath(this.currentPath, this.strokePaint);
		}
	}

	/**
	 * Each accepted segment is a quad with the last point as control and the midpoint as end,
	 * which smooths the curve. For example, from (10,10) a move to (11,11.5) is dropped, while a
	 * move to (12,10) adds a quad ending at (11,10).
	 */
	private void extendPath(float x, float y) {
		float dx = Math.abs(x - this.lastX);
		float dy = Math.abs(y - this.lastY);
		// dist is only a flag: 2 when either axis moved at least 2 pixels, else 0.
		float dist = dx >= MIN_MOVE_DISTANCE || dy >= MIN_MOVE_DISTANCE ? (MIN_MOVE_DISTANCE + 0.0f) : 0.0f;
		if (dist != 0.0f) {
			this.currentPath.quadTo(this.lastX, this.lastY, (this.lastX + x) / 2.0f, (this.lastY + y) / 2.0f);
			this.lastX = x;
			this.lastY = y;
			this.moved = true;
			// Every 150 points the path is committed to the cache bitmap and restarted
			if (this.currentLine != null && this.currentLine.points.size() % 150 == 0) {
				// The segment is closed at the raw point and committed, and the path restarts
				// there with the dirty rect collapsed to that point. startPath clears moved, so a
				// stroke that ends before the next accepted move gets the dot points too.
				this.currentPath.lineTo(x, y);
				this.cacheCanvas.drawPath(this.currentPath, this.strokePaint);
				this.currentPath.reset();
				startPath(x, y);
				this.dirtyRect.left = (int) x;
				this.dirtyRect.top = (int) y;
				this.dirtyRect.right = (int) x;
				this.dirtyRect.bottom = (int) y;
			}
		}
	}

	private void appendPoint(float x, float y) {
		PointF pointF = new PointF();
		pointF.x = x;
		pointF.y = y;
		if (this.currentLine != null) {
			this.currentLine.points.add(pointF);
		}
	}

	/**
	 * For a stroke with no accepted movement, two points one pixel either side of the anchor are
	 * recorded so a tap leaves a dot. An anchor of (50,80) adds (49,79) and (51,81). The path is
	 * then committed.
	 */
	private void addDotAndFlush() {
		if (!this.moved) {
			float lastX = this.lastX - 1.0f;
			float lastY = this.lastY - 1.0f;
			PointF pointF = new PointF(lastX, lastY);
			lastX = this.lastX + 1.0f;
			lastY = this.lastY + 1.0f;
			PointF pointF2 = new PointF(lastX, lastY);
			if (this.currentLine != null) {
				this.currentLine.points.add(pointF);
				this.currentLine.points.add(pointF2);
			}
		}
		drawCurrentPath();
	}

	/**
	 * A tap becomes a tiny quad from the anchor through (x-1,y-1) to (x+1,y+1). A non-empty path
	 * is then closed at the anchor, drawn into the cache with the current paint and emptied.
	 * cacheCanvas must exist.
	 */
	private void drawCurrentPath() {
		if (!this.moved) {
			this.currentPath.moveTo(this.lastX, this.lastY);
			this.currentPath.quadTo(this.lastX - 1.0f, this.lastY - 1.0f, this.lastX + 1.0f, this.lastY + 1.0f);
		}
		if (!this.currentPath.isEmpty()) {
			this.currentPath.lineTo(this.lastX, this.lastY);
			this.cacheCanvas.drawPath(this.currentPath, this.strokePaint);
			this.currentPath.reset();
		}
	}

	/**
	 * Commits the path without the closing segment and always empties it; does nothing before the
	 * cache exists.
	 */
	public final void flushPath() {
		if (this.cacheCanvas != null && this.currentPath != null && this.strokePaint != null) {
			if (!this.currentPath.isEmpty()) {
				this.cacheCanvas.drawPath(this.currentPath, this.strokePaint);
			}
			this.currentPath.reset();
		}
	}

	/**
	 * Adds the closing segment and commits, but keeps the path, so onDraw still paints it and a
	 * later commit draws it again.
	 */
	public final void finishPath() {
		if (this.cacheCanvas != null && this.currentPath != null && this.strokePaint != null) {
			if (!this.currentPath.isEmpty()) {
				this.currentPath.lineTo(this.lastX, this.lastY);
				this.cacheCanvas.drawPath(this.currentPath, this.strokePaint);
			}
		}
	}

	/**
	 * Records the same two dot points as addDotAndFlush without drawing anything.
	 */
	private void addTapDot() {
		if (!this.moved) {
			float lastX = this.lastX - 1.0f;
			float lastY = this.lastY - 1.0f;
			PointF pointF = new PointF(lastX, lastY);
			lastX = this.lastX + 1.0f;
			lastY = this.lastY + 1.0f;
			PointF pointF2 = new PointF(lastX, lastY);
			if (this.currentLine != null) {
				this.currentLine.points.add(pointF);
				this.currentLine.points.add(pointF2);
			}
		}
	}

	@SuppressLint({"ClickableViewAccessibility"})
	@Override
	public final boolean onTouchEvent(MotionEvent m) {
		// Nothing is handled before the cache exists. Finger and mouse input is dropped while
		// isSpenWristGuard is on, stylus input always passes, and other tool types are ignored.
		// Returning true keeps the rest of the gesture coming to this view.
		if (this.cacheCanvas != null) {
			if (m.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER || m.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE) {
				AppSettings.getInstance(this.context);
				if (!AppSettings.isSpenWristGuard()) {
					dispatchTouchAction(m);
				}
			} else if (m.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
				dispatchTouchAction(m);
			}
		}
		return true;
	}

	/**
	 * Same tool filter as onTouchEvent, but it returns the dispatch result, and true when the
	 * event is filtered out.
	 */
	private boolean handleTouch(MotionEvent m) {
		boolean result = true;
		if (m.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER || m.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE) {
			AppSettings.getInstance(this.context);
			if (!AppSettings.isSpenWristGuard()) {
				return dispatchTouchAction(m);
			}
		} else if (m.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS) {
			return dispatchTouchAction(m);
		}
		return result;
	}

	/**
	 * Only pointer 0 draws: the pointer id at getActionIndex must be 0. For ACTION_MOVE the action
	 * index is 0, so the first pointer's id is checked. While interaction is disabled, every event
	 * is consumed unchanged.
	 */
	private boolean dispatchTouchAction(MotionEvent m) {
		if (!this.interactionEnabled) {
			return true;
		}
		int action = m.getActionMasked();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				if (getPointerIdSafe(m) == 0) {
					float x = m.getX();
					float y = m.getY();
					// A pending path from an unfinished gesture ends its line first, so a new
					// touch never merges into the previous line.
					if (!this.currentPath.isEmpty()) {
						addDotAndFlush();
						if (this.callback != null) {
							this.callback.onLineEnded(this.currentLine);
						}
						this.currentPath.reset();
					}
					// A touch at or left of marginRight plus half the stroke width, or at or below
					// the bottom limit, starts no line. With width 10 and marginRight 40, x=45 is
					// outside and x=46 is inside.
					if (x <= ((float) this.marginRight) + (getStrokeWidth() / 2.0f) ||
							y >= ((float) getBottom()) - (((float) this.marginBottom) + (getStrokeWidth() / 2.0f))) {
						this.touchOutside = true;
					} else {
						// The dirty rect collapses to the touch point so the first invalidate
						// covers only the new stroke.
						this.dirtyRect.left = (int) x;
						this.dirtyRect.top = (int) y;
						this.dirtyRect.right = (int) x;
						this.dirtyRect.bottom = (int) y;
						startPath(x, y);
						this.currentLine = createLine(x, y);
						if (this.callback != null) {
							this.callback.onLineStarted(this.currentLine);
						}
						Rect rect = updateDirtyRect((int) x, (int) y);
						invalidate(rect.left, rect.top, rect.right, rect.bottom);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_POINTER_UP:
				// Cancel is handled like up, so a cancelled stroke is kept and reported as ended.
				if (getPointerIdSafe(m) == 0) {
					float x = m.getX();
					float y = m.getY();
					if (!this.touchOutside) {
						addDotAndFlush();
						if (this.callback != null) {
							this.callback.onLineEnded(this.currentLine);
						}
						Rect rect = updateDirtyRect((int) x, (int) y);
						invalidate(rect.left, rect.top, rect.right, rect.bottom);
					}
					// Reset on every up, so the next gesture starts in the normal state.
					this.touchOutside = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (getPointerIdSafe(m) == 0) {
					float x = m.getX();
					float y = m.getY();
					// A gesture that began in the margin starts its line at the first move into
					// the drawing area. Once inside, the margin is not checked again, so the
					// stroke can continue into it.
					if (this.touchOutside) {
						if (x > ((float) this.marginRight) + (getStrokeWidth() / 2.0f) &&
								y < ((float) getBottom()) - (((float) this.marginBottom) + (getStrokeWidth() / 2.0f))) {
							this.touchOutside = false;
							this.dirtyRect.left = (int) x;
							this.dirtyRect.top = (int) y;
							this.dirtyRect.right = (int) x;
							this.dirtyRect.bottom = (int) y;
							startPath(x, y);
							this.currentLine = createLine(x, y);
							if (this.callback != null) {
								this.callback.onLineStarted(this.currentLine);
							}
							Rect rect = updateDirtyRect((int) x, (int) y);
							invalidate(rect.left, rect.top, rect.right, rect.bottom);
						}
					} else {
						// The point is recorded even when extendPath drops the segment as too
						// short, so lines keep every sampled point.
						extendPath(x, y);
						PointF point = new PointF();
						point.x = x;
						point.y = y;
						if (this.currentLine != null) {
							this.currentLine.points.add(point);
						}
						// onDraw skips the live path while erasing, so the eraser is applied to
						// the cache on each move.
						if (this.drawingMode == DrawingMode.eDrawingMode_Erasing) {
							this.cacheCanvas.drawPath(this.currentPath, this.strokePaint);
						}
						// Called after the point is stored, so the callback sees it.
						if (this.callback != null) {
							this.callback.onLineUpdated(this.currentLine);
						}
						Rect rect = updateDirtyRect((int) x, (int) y);
						invalidate(rect.left, rect.top, rect.right, rect.bottom);
					}
				}
				break;
			default:
				break;
		}
		return true;
	}

	// Touch handlers
	private void onTouchDown(MotionEvent m) {
		float x = m.getX();
		float y = m.getY();
		if (!this.currentPath.isEmpty()) {
			addDotAndFlush();
			if (this.callback != null) {
				this.callback.onLineEnded(this.currentLine);
			}
			this.currentPath.reset();
		}
		if (x <= ((float) this.marginRight) + (getStrokeWidth() / 2.0f) ||
				y >= ((float) getBottom()) - (((float) this.marginBottom) + (getStrokeWidth() / 2.0f))) {
			this.touchOutside = true;
		} else {
			this.dirtyRect.left = (int) x;
			this.dirtyRect.top = (int) y;
			this.dirtyRect.right = (int) x;
			this.dirtyRect.bottom = (int) y;
			startPath(x, y);
			this.currentLine = createLine(x, y);
			if (this.callback != null) {
				this.callback.onLineStarted(this.currentLine);
			}
			Rect rect = updateDirtyRect((int) x, (int) y);
			invalidate(rect.left, rect.top, rect.right, rect.bottom);
		}
	}

	/**
	 * Same steps as the move branch of dispatchTouchAction, without the pointer-id check.
	 */
	private void onTouchMove(MotionEvent m) {
		float x = m.getX();
		float y = m.getY();
		if (this.touchOutside) {
			if (x > ((float) this.marginRight) + (getStrokeWidth() / 2.0f) &&
					y < ((float) getBottom()) - (((float) this.marginBottom) + (getStrokeWidth() / 2.0f))) {
				this.touchOutside = false;
				this.dirtyRect.left = (int) x;
				this.dirtyRect.top = (int) y;
				this.dirtyRect.right = (int) x;
				this.dirtyRect.bottom = (int) y;
				startPath(x, y);
				this.currentLine = createLine(x, y);
				if (this.callback != null) {
					this.callback.onLineStarted(this.currentLine);
				}
				Rect rect = updateDirtyRect((int) x, (int) y);
				invalidate(rect.left, rect.top, rect.right, rect.bottom);
			}
		} else {
			extendPath(x, y);
			PointF point = new PointF();
			point.x = x;
			point.y = y;
			if (this.currentLine != null) {
				this.currentLine.points.add(point);
			}
			if (this.drawingMode == DrawingMode.eDrawingMode_Erasing) {
				this.cacheCanvas.drawPath(this.currentPath, this.strokePaint);
			}
			if (this.callback != null) {
				this.callback.onLineUpdated(this.currentLine);
			}
			Rect rect = updateDirtyRect((int) x, (int) y);
			invalidate(rect.left, rect.top, rect.right, rect.bottom);
		}
	}

	/**
	 * Like the up branch of dispatchTouchAction, but touchOutside is left unchanged.
	 */
	private void onTouchUp(MotionEvent m) {
		float x = m.getX();
		float y = m.getY();
		if (!this.touchOutside) {
			addDotAndFlush();
			if (this.callback != null) {
				this.callback.onLineEnded(this.currentLine);
			}
			Rect rect = updateDirtyRect((int) x, (int) y);
			invalidate(rect.left, rect.top, rect.right, rect.bottom);
		}
	}

	/**
	 * Returns -1 if the lookup throws; callers treat that as not pointer 0.
	 */
	private static int getPointerIdSafe(MotionEvent m) {
		int pointerId = -1;
		try {
			pointerId = m.getPointerId(m.getActionIndex());
		} catch (Exception exception) {
			// falls back to -1
		}
		return pointerId;
	}

	/**
	 * Bounding box of all pen points, with eraser lines skipped. It grows on each side by
	 * (maxShadowRadius + padding) / 2 and is clamped at 0 on the left and top only. The min and
	 * max are seeded from the first line's first point even if that line is an eraser, so it needs
	 * at least one point. Pen points (10,20) and (30,5) with radius 0.6 and padding 3 give an
	 * offset of 1.8 and the box (8.2,3.2)-(31.8,21.8). A null or empty list gives an empty RectF.
	 */
	public final RectF computeBoundsWithPadding(float padding) {
		RectF bounds = new RectF();
		if (this.lines != null && !this.lines.isEmpty()) {
			PointF minPoint = new PointF();
			PointF maxPoint = new PointF();
			float radiusOffset = (this.maxShadowRadius + padding) / 2.0f;
			minPoint.x = this.lines.get(0).points.get(0).x;
			minPoint.y = this.lines.get(0).points.get(0).y;
			maxPoint.x = this.lines.get(0).points.get(0).x;
			maxPoint.y = this.lines.get(0).points.get(0).y;
			for (StrokePath stroke : this.lines) {
				if (stroke.type == MCLineType.MCLineTypePen) {
					for (PointF pt : stroke.points) {
						minPoint.x = minPoint.x > pt.x ? pt.x : minPoint.x;
						minPoint.y = minPoint.y > pt.y ? pt.y : minPoint.y;
						maxPoint.x = maxPoint.x < pt.x ? pt.x : maxPoint.x;
						maxPoint.y = maxPoint.y < pt.y ? pt.y : maxPoint.y;
					}
				}
			}
			bounds.left = minPoint.x;
			bounds.top = minPoint.y;
			bounds.right = maxPoint.x;
			bounds.bottom = maxPoint.y;
			bounds.left -= radiusOffset;
			bounds.top -= radiusOffset;
			bounds.right += radiusOffset;
			bounds.bottom += radiusOffset;
			float leftClamped = bounds.left;
			if (leftClamped < 0.0f) {
				bounds.left = 0.0f;
				leftClamped = 0.0f;
			}
			bounds.left = leftClamped;
			float topClamped = bounds.top;
			if (topClamped < 0.0f) {
				bounds.top = 0.0f;
				topClamped = 0.0f;
			}
			bounds.top = topClamped;
		}
		return bounds;
	}

	/**
	 * Same expand and clamp as computeBoundsWithPadding, but padding is applied in full rather
	 * than halved.
	 */
	private static void computeRect(RectF rect, PointF maxPt, PointF minPt, float padding) {
		rect.left = minPt.x;
		rect.top = minPt.y;
		rect.right = maxPt.x;
		rect.bottom = maxPt.y;
		rect.left -= padding;
		rect.top -= padding;
		rect.right += padding;
		rect.bottom += padding;
		float leftClamped = rect.left;
		if (leftClamped < 0.0f) {
			rect.left = 0.0f;
			leftClamped = 0.0f;
		}
		rect.left = leftClamped;
		float topClamped = rect.top;
		if (topClamped < 0.0f) {
			rect.top = 0.0f;
			topClamped = 0.0f;
		}
		rect.top = topClamped;
	}

	/**
	 * Grows the persistent dirtyRect to include (x,y), then returns a copy padded by half the
	 * stroke width plus shadowRadius and clamped to the cache bitmap, which must exist.
	 */
	private Rect updateDirtyRect(int x, int y) {
		Rect result = new Rect();
		this.dirtyRect.left = this.dirtyRect.left > x ? x : this.dirtyRect.left;
		this.dirtyRect.top = this.dirtyRect.top > y ? y : this.dirtyRect.top;
		int rightVal = this.dirtyRect.right >= x ? this.dirtyRect.right : x;
		this.dirtyRect.right = rightVal;
		int bottomVal = this.dirtyRect.bottom >= y ? this.dirtyRect.bottom : y;
		this.dirtyRect.bottom = bottomVal;
		float offset = (this.strokePaint.getStrokeWidth() / 2.0f) + this.shadowRadius;
		// A rect that is still a single point is widened 3 pixels up and left, and this changes
		// dirtyRect itself. For example, (100,100) with width 6 and shadow 0.7 gives an offset of
		// 3.7. Left becomes 97, and the result is (93,93)-(103,103) after truncation.
		if (this.dirtyRect.left == this.dirtyRect.right &&
				this.dirtyRect.top == this.dirtyRect.bottom) {
			this.dirtyRect.left -= 3;
			this.dirtyRect.top -= 3;
		}
		result.left = this.dirtyRect.left;
		result.top = this.dirtyRect.top;
		result.right = this.dirtyRect.right;
		result.bottom = this.dirtyRect.bottom;
		result.left = (int) (((float) result.left) - offset);
		result.top = (int) (((float) result.top) - offset);
		result.right = (int) (((float) result.right) + offset);
		result.bottom = (int) (((float) result.bottom) + offset);
		int clampedLeft = result.left;
		if (clampedLeft < 0) {
			result.left = 0;
			clampedLeft = 0;
		}
		result.left = clampedLeft;
		int clampedTop = result.top;
		if (clampedTop < 0) {
			result.top = 0;
			clampedTop = 0;
		}
		result.top = clampedTop;
		// An edge past the bitmap size is pulled to size - 1; an edge exactly equal to the size
		// stays.
		if (result.right > this.cacheBitmap.getWidth()) {
			result.right = this.cacheBitmap.getWidth() - 1;
		}
		if (result.bottom > this.cacheBitmap.getHeight()) {
			result.bottom = this.cacheBitmap.getHeight() - 1;
		}
		return result;
	}

	/**
	 * Copies cached pixels inside the pen bounds padded by minStrokeWidth. The +1 keeps the right
	 * and bottom edges inclusive. If pt is given, it receives the crop's top-left corner. Empty
	 * bounds return null.
	 */
	private Bitmap cropUnderlay(Point pt) {
		Bitmap result = null;
		RectF bounds = computeBoundsWithPadding(this.minStrokeWidth);
		if (!bounds.isEmpty()) {
			result = Bitmap.createBitmap(this.cacheBitmap, (int) bounds.left, (int) bounds.top, (int) (bounds.right - bounds.left) + 1, (int) (bounds.bottom - bounds.top) + 1);
			if (pt != null) {
				pt.x = (int) bounds.left;
				pt.y = (int) bounds.top;
			}
		}
		return result;
	}

	/**
	 * Same replay as replayLine, but a null stroke is skipped.
	 */
	private void redrawLine(StrokePath stroke) {
		if (stroke != null) {
			Paint savedPaint = new Paint(this.strokePaint);
			PointF firstPoint = stroke.points.get(0);
			PointF mapped = this.callback.mapPoint(firstPoint);
			startPath(mapped.x, mapped.y);
			this.strokePaint.setColor(stroke.color);
			this.strokePaint.setStrokeWidth(stroke.thickness);
			for (int i = 1; i < stroke.points.size(); i++) {
				PointF pt = stroke.points.get(i);
				mapped = this.callback.mapPoint(pt);
				if (stroke.type == MCLineType.MCLineTypeEraser) {
					setPaintXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
					clearShadow();
				} else {
					setPaintXfermode(null);
					updateShadow();
				}
				extendPath(mapped.x, mapped.y);
			}
			drawCurrentPath();
			this.strokePaint = savedPaint;
		}
	}

	/**
	 * Redraws a stored line into the cache, passing each point through callback.mapPoint, so a
	 * callback must be set and the line must have points. The paint takes the line's color and
	 * width, and eraser lines use CLEAR with no shadow. The saved copy of strokePaint is restored
	 * at the end, so these settings don't reach live drawing. A single-point line is drawn as a
	 * dot.
	 */
	final void replayLine(StrokePath stroke) {
		Paint savedPaint = new Paint(this.strokePaint);
		PointF firstPoint = stroke.points.get(0);
		PointF mapped = this.callback.mapPoint(firstPoint);
		startPath(mapped.x, mapped.y);
		this.strokePaint.setColor(stroke.color);
		this.strokePaint.setStrokeWidth(stroke.thickness);
		for (int i = 1; i < stroke.points.size(); i++) {
			PointF pt = stroke.points.get(i);
			mapped = this.callback.mapPoint(pt);
			if (stroke.type == MCLineType.MCLineTypeEraser) {
				setPaintXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				clearShadow();
			} else {
				setPaintXfermode(null);
				updateShadow();
			}
			extendPath(mapped.x, mapped.y);
		}
		drawCurrentPath();
		this.strokePaint = savedPaint;
	}

	/**
	 * The radius is 20% of the stroke width, capped at 0.7: width 2 gives 0.4, and width 5 gives
	 * 1.0, capped to 0.7. The shadow takes the paint's color, so setColor calls this after
	 * changing it. maxShadowRadius keeps the largest radius seen.
	 */
	public final void updateShadow() {
		this.shadowRadius = this.strokePaint.getStrokeWidth() * 0.2f;
		this.shadowRadius = this.shadowRadius > 0.7f ? 0.7f : this.shadowRadius;
		this.strokePaint.setShadowLayer(this.shadowRadius, 0.0f, 0.0f, getColor());
		this.maxShadowRadius = this.maxShadowRadius < this.shadowRadius ? this.shadowRadius : this.maxShadowRadius;
	}

	/**
	 * Returns the live cache itself; later strokes change it.
	 */
	public final Bitmap getUnderlayingBitmap() {
		return this.cacheBitmap;
	}

	private void clearLines() {
		if (this.lines != null && !this.lines.isEmpty()) {
			this.lines.clear();
		}
	}

	/**
	 * Wipes the cached pixels and the live path but leaves the recorded lines; postInvalidate may
	 * be called off the UI thread.
	 */
	public final void clearCanvas() {
		if (this.cacheCanvas != null && this.currentPath != null) {
			this.cacheCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
			this.currentPath.reset();
			postInvalidate();
		}
	}

	public final void setPaintXfermode(PorterDuffXfermode mode) {
		this.strokePaint.setXfermode(mode);
	}

	public final void setMode(DrawingMode mode) {
		this.drawingMode = mode;
	}

	public final DrawingMode getMode() {
		return this.drawingMode;
	}

	public final void setColor(int color) {
		this.strokePaint.setColor(color);
		updateShadow();
	}

	public final int getColor() {
		return this.strokePaint.getColor();
	}

	/**
	 * minStrokeWidth keeps the largest width set since resetWidths.
	 */
	public final void setStrokeWidth(float width) {
		this.strokePaint.setStrokeWidth(width);
		updateShadow();
		this.minStrokeWidth = this.minStrokeWidth < width ? width : this.minStrokeWidth;
	}

	public final float getStrokeWidth() {
		return this.strokePaint.getStrokeWidth();
	}

	public final MCLineType getLineType() {
		return this.lineType;
	}

	public final void setInteractionEnabled(boolean enabled) {
		this.interactionEnabled = enabled;
	}

	/**
	 * Draws a stroke that is not added to lines. The current paint and mode are saved, a copy is
	 * configured, and the path starts at pt.
	 */
	public final void beginTemporaryStroke(PointF pt, MCLineType lineType, int color, float strokeWidth) {
		this.savedPaint = this.strokePaint;
		this.savedMode = this.drawingMode;
		this.strokePaint = new Paint(this.strokePaint);
		this.strokePaint.setStrokeWidth(strokeWidth);
		if (lineType == MCLineType.MCLineTypeEraser) {
			this.strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			clearShadow();
			this.drawingMode = DrawingMode.eDrawingMode_Erasing;
		} else {
			this.drawingMode = DrawingMode.eDrawingMode_Drawing;
			this.strokePaint.setXfermode(null);
			updateShadow();
		}
		setColor(color);
		// setColor calls updateShadow, so the eraser's shadow has to be cleared again after it.
		if (lineType == MCLineType.MCLineTypeEraser) {
			this.strokePaint.setShadowLayer(0.0f, 0.0f, 0.0f, getColor());
		}
		startPath(pt.x, pt.y);
		this.overlayActive = true;
	}

	/**
	 * Invalidates the whole view rather than a dirty rect; eraser input is stamped into the cache
	 * at once.
	 */
	public final void appendStrokePoint(PointF pt, MCLineType lineType) {
		extendPath(pt.x, pt.y);
		invalidate();
		if (lineType == MCLineType.MCLineTypeEraser) {
			this.cacheCanvas.drawPath(this.currentPath, this.strokePaint);
		}
	}

	private void appendPoints(ArrayList<PointF> pts) {
		if (pts != null) {
			for (PointF pt : pts) {
				extendPath(pt.x, pt.y);
			}
		}
	}

	/**
	 * Commits the stroke and restores the saved paint and mode; does nothing if no temporary
	 * stroke is active.
	 */
	public final void endTemporaryStroke() {
		if (this.overlayActive) {
			this.overlayActive = false;
			drawCurrentPath();
			this.strokePaint = this.savedPaint;
			this.drawingMode = this.savedMode;
		}
	}

	/**
	 * replayLine and redrawLine need this callback to map points.
	 */
	public final void setItsMCCurrentDrawingPuppet(StrokeCallback callback) {
		this.callback = callback;
	}

	/**
	 * Draws the live path into the cache without resetting it.
	 */
	private void commitPath() {
		this.cacheCanvas.drawPath(this.currentPath, this.strokePaint);
		postInvalidate();
	}

	public final void clearShadow() {
		this.strokePaint.setShadowLayer(0.0f, 0.0f, 0.0f, getColor());
	}

	/**
	 * Lets computeBoundsWithPadding and cropUnderlay stop using paddings from earlier strokes.
	 */
	public final void resetWidths() {
		this.maxShadowRadius = 0.0f;
		this.minStrokeWidth = 0.0f;
	}

	/**
	 * Drops references without recycling the bitmap. With cacheCanvas null, onTouchEvent ignores
	 * input afterward.
	 */
	public final void release() {
		this.lines = null;
		this.cacheCanvas = null;
		if (this.cacheBitmap != null) {
			this.cacheBitmap = null;
		}
		this.callback = null;
		this.dirtyRect = null;
		this.context = null;
	}

	/**
	 * Both values must be non-negative, or neither margin changes.
	 */
	public final void setMargins(int right, int bottom) {
		if (right >= 0 && bottom >= 0) {
			this.marginRight = right;
			this.marginBottom = bottom;
		}
	}

	/**
	 * Dash pattern of 20 pixels on and 20 off, shifted by phase.
	 */
	private static PathEffect createDashEffect(float phase) {
		return new DashPathEffect(new float[]{20.0f, 20.0f, 20.0f, 20.0f}, phase);
	}

	/**
	 * The view's frame in its parent's coordinates, with each corner mapped through the matrix and
	 * joined as a closed quadrilateral; a null matrix gives null.
	 */
	private Path buildTransformedBounds(Matrix matrix) {
		if (matrix == null) {
			return null;
		}
		PointF topLeft = new PointF(getLeft(), getTop());
		PointF topRight = new PointF(getLeft() + getWidth(), getTop());
		PointF bottomRight = new PointF(getLeft() + getWidth(), getTop() + getHeight());
		PointF bottomLeft = new PointF(getLeft(), getTop() + getHeight());
		MatrixUtils.mapPoint(matrix, topLeft);
		MatrixUtils.mapPoint(matrix, topRight);
		MatrixUtils.mapPoint(matrix, bottomRight);
		MatrixUtils.mapPoint(matrix, bottomLeft);
		Path borderPath = new Path();
		borderPath.moveTo(topLeft.x, topLeft.y);
		borderPath.lineTo(topRight.x, topRight.y);
		borderPath.lineTo(bottomRight.x, bottomRight.y);
		borderPath.lineTo(bottomLeft.x, bottomLeft.y);
		borderPath.lineTo(topLeft.x, topLeft.y);
		borderPath.close();
		return borderPath;
	}

	/**
	 * Replaces the list that createLine appends to and that the bounds are computed from.
	 */
	public final void setLineDataList(ArrayList<StrokePath> newLines) {
		this.lines = newLines;
	}

	@Override
	protected final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
