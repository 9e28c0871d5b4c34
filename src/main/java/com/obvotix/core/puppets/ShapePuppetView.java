/*
 * Lays out and resizes a shape puppet by touch: a view group that positions the shape view and its
 * edit handles, then turns handle drags into new container bounds and, for lines and arrows, a
 * rotation. It shares its state with the ShapePuppet it wraps, reading and writing that puppet's
 * sizes, edit views, selection index and scratch point. A down event on a handle clears
 * editPending. Later move events resize the layout container and notify the listener. An up event
 * records an undo step or, on first layout, leaves edit mode and shows the handles again.
 */
package com.obvotix.core.puppets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.obvotix.core.tools.shape.ToolShapeType;
import com.obvotix.core.tools.undo.ShapeTransformUndo;
import com.obvotix.core.tools.undo.UndoManager;
import com.obvotix.core.utility.MatrixUtils;
import com.obvotix.explaineverything.R;

final class ShapePuppetView extends ViewGroup {

	final ShapePuppet puppet;

	/**
	 * Lower bounds in pixels for width and height during a drag resize, chosen per shape type in
	 * the constructor.
	 */
	private final int minWidth;
	private final int minHeight;

	public ShapePuppetView(ShapePuppet shapePuppet, Context context) {
		super(context);
		puppet = shapePuppet;
		// Each branch assigns both final minimums and seeds the puppet's default sizes from
		// dimension resources; the shadow radius is added twice, and line and arrow heights also
		// add three border widths.
		switch (puppet.shapeType) {
		case ShapeTypeLine:
			minWidth = context.getResources().getDimensionPixelSize(R.dimen.shapetool_shapeview_min_line_width);
			minHeight = context.getResources().getDimensionPixelSize(R.dimen.shapetool_shapeview_min_line_height);
			puppet.lineHeight = context.getResources().getDimensionPixelSize(R.dimen.shapetool_shapeview_min_line_height)
					+ puppet.shadow.mRadius * 2 + puppet.borderWidth * 3;

			break;
		case ShapeTypeArrow:
			minWidth = context.getResources().getDimensionPixelSize(R.dimen.shapetool_shapeview_min_arrow_width);
			minHeight = context.getResources().getDimensionPixelSize(R.dimen.shapetool_shapeview_minheight);
			puppet.arrowHeight = context.getResources().getDimensionPixelSize(R.dimen.shapetool_shapeview_min_arrow_height)
					+ puppet.shadow.mRadius * 2 + puppet.borderWidth * 3;
			puppet.arrowWidth = context.getResources().getDimensionPixelSize(R.dimen.shapetool_shapeview_min_arrow_width)
					+ puppet.shadow.mRadius * 2;

			break;
		case ShapeTypeRectangle:
			minWidth = context.getResources().getDimensionPixelSize(R.dimen.shapetool_shapeview_min_rectangle_width);
			minHeight = context.getResources().getDimensionPixelSize(R.dimen.shapetool_shapeview_min_rectangle_height);
			puppet.rectangleWidth = context.getResources().getDimensionPixelSize(R.dimen.shapetool_shapeview_minwidth)
					+ puppet.shadow.mRadius * 2;
			puppet.shapeSize = context.getResources().getDimensionPixelSize(R.dimen.shapetool_shapeview_minwidth)
					+ puppet.shadow.mRadius * 2;
			break;
		case ShapeTypeCircle:
				puppet.defaultWidth = context.getResources().getDimensionPixelSize(R.dimen.shapetool_shapeview_minwidth)
						+ puppet.shadow.mRadius * 2;
				puppet.defaultHeight = puppet.defaultWidth;
				minWidth = context.getResources().getDimensionPixelSize(R.dimen.shapetool_shapeview_minwidth);
				minHeight = context.getResources().getDimensionPixelSize(R.dimen.shapetool_shapeview_minheight);
				break;
		case ShapeTypeStar:
			puppet.shapeSize = context.getResources().getDimensionPixelSize(R.dimen.shapetool_shapeview_minwidth)
					+ puppet.shadow.mRadius * 2;
			puppet.rectangleWidth = puppet.shapeSize;
			minWidth = context.getResources().getDimensionPixelSize(R.dimen.shapetool_shapeview_minwidth);
			minHeight = context.getResources().getDimensionPixelSize(R.dimen.shapetool_shapeview_minheight);
			break;
		default:
			minWidth = context.getResources().getDimensionPixelSize(R.dimen.shapetool_shapeview_minwidth);
			minHeight = context.getResources().getDimensionPixelSize(R.dimen.shapetool_shapeview_minheight);
			break;
		}

		// Rejects negative minimums, which the resize clamps in onTouchEvent use as floors.
		if (minWidth < 0 || minHeight < 0) {
			throw new IllegalArgumentException("Minimal shape width or height is smaller than 0");
		}
	}

	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		// The shape view ends half a handle width short of the right edge. Lines and arrows keep
		// the full height because their handle sits at mid-height; other shapes also lose half a
		// handle height at the bottom.
		if (puppet.shapeType == ToolShapeType.ShapeTypeArrow || puppet.shapeType == ToolShapeType.ShapeTypeLine) {
			puppet.shapeView.layout(l, t, r - puppet.context.getResources().getDimensionPixelSize(R.dimen.shapetool_editview_width) / 2,
					b);

		} else {
			puppet.shapeView.layout(l, t, r - puppet.context.getResources().getDimensionPixelSize(R.dimen.shapetool_editview_width) / 2,
					b - puppet.context.getResources().getDimensionPixelSize(R.dimen.shapetool_editview_height) / 2);

		}

		if (puppet.editViews != null) {
			// Every edit view gets the same frame, computed from the current edit view's initial
			// size rather than its own.
			for (int i = 0; i < puppet.editViews.size(); i++) {
				int x;
				int y;
				int editWidth = r - l;
				int editHeight = b - t;
				switch (puppet.shapeType) {

				case ShapeTypeLine:
					// The handle is centred vertically against the right edge, pulled in by the
					// horizontal shadow offset: with width 300, a 40-pixel handle and offset 4 it
					// spans x 256 to 296.
					x = editWidth - puppet.currentEditView.getInitialWidth() - puppet.getShadowHorOffset();
					y = editHeight / 2 - puppet.currentEditView.getInitialHeight() / 2;
					puppet.editViews.get(i).layout(x, y, x + puppet.currentEditView.getInitialWidth(),
							y + puppet.currentEditView.getInitialHeight());

					break;
				case ShapeTypeArrow:
					x = editWidth - puppet.currentEditView.getInitialWidth() - puppet.getShadowHorOffset();
					y = editHeight / 2 - puppet.currentEditView.getInitialHeight() / 2;
					puppet.editViews.get(i).layout(x, y, x + puppet.currentEditView.getInitialWidth(),
							y + puppet.currentEditView.getInitialHeight());

					break;
				case ShapeTypeRectangle:
					// Only edit ID 0 gets a frame, in the bottom-right corner inset by both shadow
					// offsets; otherwise the views keep their previous layout.
					if (puppet.currentEditView.getEditID() == 0) {
						int yOffset = puppet.getShadowVertOffset();
						int xOffset = puppet.getShadowHorOffset();
						puppet.editViews.get(i).layout(r - puppet.currentEditView.getInitialWidth() - xOffset,
								b - puppet.currentEditView.getInitialHeight() - yOffset, r - xOffset,
								b - yOffset);
					}

					break;
				case ShapeTypeCircle:
					// place the edit handle on the circle's edge at 45 degrees
					y = (int) ((editHeight / 2) + (editHeight / 2) * Math.sin(Math.toRadians(45)) - puppet.getShadowVertOffset());
					x = (int) ((editWidth / 2) + (editWidth / 2) * Math.cos(Math.toRadians(45)) - puppet.getShadowHorOffset());
					// The computed point is the handle's bottom-right corner: for a 200 by 200
					// frame with no shadow offset it is about (170, 170), so the handle lies just
					// inside the edge.
					puppet.editViews.get(i).layout(x - puppet.currentEditView.getInitialWidth(), y - puppet.currentEditView.getInitialHeight(),
							x, y);

					break;
				case ShapeTypeStar:
					// With sin(0) = 0 and cos(0) = 1 the handle is right-aligned at the frame's
					// edge near mid-height: height 200 and handle height 40 give y = (200 − 20) /
					// 2 = 90, spanning 70 to 110.
					y = (int) (((editHeight - puppet.currentEditView.getInitialHeight() / 2) / 2 + (editHeight / 2) * Math.sin(0)));
					x = (int) ((editWidth / 2) + (editWidth / 2) * Math.cos(0));
					puppet.editViews.get(i).layout(x - puppet.currentEditView.getInitialWidth(),
							y - puppet.currentEditView.getInitialHeight() / 2, x, y + puppet.currentEditView.getInitialHeight() / 2);
					break;
				default:

					break;
				}

			}
		}

	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Releasing clears the grabbed pointer and marks no handle as held, so moves are
			// ignored until a new down lands on a handle.
			puppet.selectedIndex = -1;
			puppet.editPending = true;

			// On the first layout the release closes edit mode and brings the handles back instead
			// of recording an undo step.
			if (puppet.firstLayout) {

				puppet.exitEditMode();

				ShapePuppet.resetMode();

				puppet.showEditViews();

			} else {
				// undo support
				ShapeTransformUndo undo = new ShapeTransformUndo(puppet.self, puppet.contentWidth, puppet.contentHeight, null);
				UndoManager.getInstance().push(undo);
			}
			// Both branches then store the puppet's raw size as the new content size and size
			// record.
			puppet.contentWidth = puppet.self.getRawWidth();
			puppet.contentHeight = puppet.self.getRawHeight();
			puppet.size.mWidth = puppet.contentWidth;
			puppet.size.mHeight = puppet.contentHeight;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_DOWN:
			// check if tap was on a editview
			puppet.selectedIndex = event.getPointerId(event.getActionIndex());
			// The touch is mapped back through the puppet's transform so it can be compared with
			// the untransformed handle frames. The mapped point also becomes the reference for the
			// 3-pixel move threshold.
			puppet.scratchPoint.set(event.getX(event.findPointerIndex(puppet.selectedIndex)),
					event.getY(event.findPointerIndex(puppet.selectedIndex)));
			puppet.inverseTransformPoint(puppet.scratchPoint);
			// editPending ends false only if some edit view contains the point, stopping at the
			// first hit; with no edit views it keeps its prior value.
			for (int i = 0; i < puppet.editViews.size(); i++) {
				if (puppet.editViews != null
						&& ShapePuppet.isPointInView(puppet.editViews.get(i), puppet.scratchPoint.x, puppet.scratchPoint.y)) {
					puppet.editPending = false;
					break;
				} else {
					puppet.editPending = true;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves count only while a handle is held by the same pointer and the puppet is in
			// stEdit.
			if (!puppet.editPending && puppet.selectedIndex == event.getPointerId(event.getActionIndex()) && puppet.editState == EditMode.stEdit) {
				int index = event.findPointerIndex(puppet.selectedIndex);
				PointF touchPoint = new PointF(event.getX(index), event.getY(index));
				puppet.inverseTransformPoint(touchPoint);
				// Resizing waits for at least 3 pixels of horizontal travel from scratchPoint,
				// which advances only after a resize, so slow drags accumulate rather than being
				// lost.
				if (Math.abs(touchPoint.x - puppet.scratchPoint.x) >= 3) {
					int height = 0;
					int width = 0;
					switch (puppet.shapeType) {

					case ShapeTypeLine:
					case ShapeTypeArrow:
						// The new width is the touch x plus half a handle width, capped at the
						// screen width and floored at minWidth: touch x 150 with a 40-pixel handle
						// gives 170. The height stays as it is.
						width = Math.min((int) touchPoint.x + puppet.currentEditView.getInitialWidth() / 2, puppet.screenWidth);
						width = Math.max(minWidth, width);
						puppet.layoutContainer.layout(this.getLeft(), this.getTop(), this.getLeft() + width,
								this.getTop() + this.getHeight());
						break;
					case ShapeTypeRectangle:
						// Only handle 0 resizes; both axes follow the touch the same way as the
						// line width.
						if (puppet.currentEditView.getEditID() == 0) {
							width = Math.min((int) touchPoint.x + puppet.currentEditView.getInitialWidth() / 2, puppet.screenWidth);
							width = Math.max(minWidth, width);

							height = Math.min((int) touchPoint.y + puppet.currentEditView.getInitialHeight() / 2, puppet.screenHeight);
							height = Math.max(minHeight, height);

							// With a visible shadow, a size whose area exceeds maxArea is dropped
							// and the container keeps its bounds; without a shadow there is no
							// area limit.
							if (puppet.shadow.mIsVisible) {
								if (width * height <= puppet.maxArea) {
									puppet.layoutContainer.layout(this.getLeft(), this.getTop(), this.getLeft() + width, this.getTop()
											+ height);
								}
							} else {
								puppet.layoutContainer.layout(this.getLeft(), this.getTop(), this.getLeft() + width, this.getTop() + height);
							}
						}
						break;
					case ShapeTypeCircle:

						// The circle grows by the touch's distance past the handle's left edge:
						// view width 200, handle left 150 and touch x 160 give 210.
						width = Math.min((int) (touchPoint.x + getWidth() - puppet.currentEditView.getLeft()), puppet.screenWidth);
						width = Math.max(minWidth, width);

						height = Math.min((int) (touchPoint.y + getHeight() - puppet.currentEditView.getTop()), puppet.screenHeight);
						height = Math.max(minHeight, height);
						if (puppet.shadow.mIsVisible) {
							if (width * height <= puppet.maxArea) {
								puppet.layoutContainer.layout(this.getLeft(), this.getTop(), this.getLeft() + width, this.getTop() + height);
							}
						} else {
							puppet.layoutContainer.layout(this.getLeft(), this.getTop(), this.getLeft() + width, this.getTop() + height);
						}

						break;
					case ShapeTypeStar:
						// Both width and height are derived from the touch x, each with its own
						// handle-size offset and screen cap, so the star's size follows horizontal
						// drag.
						width = Math.min((int) touchPoint.x + puppet.currentEditView.getInitialWidth() / 2, puppet.screenWidth);
						width = Math.max(minWidth, width);

						height = Math.min((int) touchPoint.x + puppet.currentEditView.getInitialHeight() / 2, puppet.screenHeight);
						height = Math.max(minHeight, height);
						if (puppet.shadow.mIsVisible) {
							if (width * height <= puppet.maxArea) {
								puppet.layoutContainer.layout(this.getLeft(), this.getTop(), this.getLeft() + width, this.getTop() + height);
							}
						} else {
							puppet.layoutContainer.layout(this.getLeft(), this.getTop(), this.getLeft() + width, this.getTop() + height);
						}
						break;
					default:

						break;
					}

					puppet.scratchPoint.set(touchPoint.x, touchPoint.y);
				}
				// angle adjust
				if (puppet.currentEditView.getShapeType() == ToolShapeType.ShapeTypeArrow
						|| puppet.currentEditView.getShapeType() == ToolShapeType.ShapeTypeLine) {
					// The angle is the slope from the view's left edge at mid-height to the touch.
					// halfHeight 50 and touch (200, 10) give atan(40 / 200) ≈ 11.3 degrees,
					// negated to −11.3 because the touch lies above the middle. A touch at x 0
					// gives 90 through the infinite float quotient.
					float halfHeight = this.getHeight() / 2;
					// Touches within a pixel of mid-height leave the rotation unchanged.
					if (Math.abs(touchPoint.y - halfHeight) >= 1) {
						double angle = Math.atan(Math.abs(halfHeight - touchPoint.y) / Math.abs(0 - touchPoint.x));
						puppet.initialScale = (float) Math.toDegrees(angle);
						if (halfHeight - touchPoint.y > 0) {
							puppet.initialScale *= -1;
						}
						PointF centerPoint = new PointF(0, halfHeight);

						// The pivot is mapped through the view's current matrix so it is in the
						// same coordinates as the transform the rotation is appended to.
						MatrixUtils.mapPoint(this.getMatrix(), centerPoint);

						// rotate around the left-middle point of the view
						Matrix translateToApex = new Matrix();
						translateToApex.preTranslate(-centerPoint.x, -centerPoint.y);
						Matrix translateBack = new Matrix();
						translateBack.preTranslate(centerPoint.x, centerPoint.y);
						Matrix rotationMat = new Matrix();
						rotationMat.preRotate(puppet.initialScale);

						// Post-concatenation applies these steps after the current transform: move
						// the pivot to the origin, rotate by initialScale degrees, then move back.
						Matrix begMat = new Matrix(this.getMatrix());
						begMat.postConcat(translateToApex);
						begMat.postConcat(rotationMat);
						begMat.postConcat(translateBack);
						puppet.setMatrix(begMat);
					}
				}
				// The listener hears about every qualifying move, even one below the resize
				// threshold.
				if (puppet.listener != null) {
					puppet.listener.onChanged();
				}
			}
			break;
		}
		// The container is redrawn after every event, whatever its action, and the base class then
		// supplies the return value.
		puppet.layoutContainer.invalidate();
		return super.onTouchEvent(event);
	}
}
