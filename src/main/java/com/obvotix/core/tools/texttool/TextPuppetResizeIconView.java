/*
 * Drag handle that resizes a target view given through setResizableView. A down event records the
 * first pointer and its position, mapped through the inverse of the target's matrix. Each later
 * move of that pointer that lands more than 15 units from the stored point is mapped the same way
 * and clamped to minWidth and minHeight. The target is then laid out with that width and height
 * from its unchanged left and top. Lifting or cancelling the tracked pointer ends the drag.
 */
package com.obvotix.core.tools.texttool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;

/*
 * custom view to be used as resize icon on puppet
 */
public class TextPuppetResizeIconView extends ImageView {

	int pendingWidth;
	int pendingHeight;
	/**
	 * Lower bounds applied to the target's new width and height on every resize.
	 */
	int minWidth = 0;
	int minHeight = 0;

	Bitmap image = null;


	View resizableView = null;
	/**
	 * Last accepted touch, kept in the target's local space after mapping through the inverted
	 * target matrix.
	 */
	protected PointF lastTouch = new PointF();
	boolean dragging = false;

	/**
	 * INVALID_POINTER_ID means no pointer is tracked; while one is tracked, extra pointers going
	 * down do not replace it.
	 */
	int activePointerId = MotionEvent.INVALID_POINTER_ID;


	public TextPuppetResizeIconView(Context context, AttributeSet att, int minWidth, int minHeight) {
		super(context, att);
		this.minWidth = minWidth;
		this.minHeight = minHeight;

		// select bg drawbale according to device
		if(DeviceUtils.isTablet())
			setBackgroundResource(R.drawable.text_puppet_resize);
		else
			setBackgroundResource(R.drawable.wi_text_puppet_resize_icon);
	}



	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent evt){

		int andedAction = evt.getAction();
		// Masking strips the pointer-index bits, so pointer down and up events reach the same
		// cases as the primary ones.
		int maskedAction =(andedAction & MotionEvent.ACTION_MASK);
		switch (maskedAction) {
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_DOWN:
			dragging = true;
			if( MotionEvent.INVALID_POINTER_ID == activePointerId){
				activePointerId = evt.getPointerId(evt.getActionIndex());
				lastTouch.set(
						evt.getX(evt.findPointerIndex(activePointerId)), 
						evt.getY(evt.findPointerIndex(activePointerId)) );

				// Requires the target to be set; its matrix is inverted in place so the touch can
				// be taken into local space.
				Matrix inverted = new Matrix(resizableView.getMatrix());
				inverted.invert(inverted);

				mapPoint(inverted, lastTouch);
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// if the active pointer has touch up, reset
			if( activePointerId == evt.getPointerId(evt.getActionIndex()) ){
				dragging = false;
				activePointerId = MotionEvent.INVALID_POINTER_ID;
			}
			break;

		case MotionEvent.ACTION_MOVE:

			if( (true == dragging) &&
					(activePointerId == evt.getPointerId(evt.getActionIndex())) ){

				int pointerIdx = evt.findPointerIndex(activePointerId);
				float curX = evt.getX(pointerIdx);
				float curY = evt.getY(pointerIdx);

				// Compared in the same mapped space as lastTouch.
				PointF mappedCur = new PointF(curX, curY);
				Matrix toLocal = new Matrix(resizableView.getMatrix());
				toLocal.invert(toLocal);
				mapPoint(toLocal, mappedCur);

				// Distance is measured in the same local space as lastTouch. Example: from
				// (100,50), a move to (110,60) is about 14.1 and does not resize; a move to
				// (112,62) is about 17 and does.
				float distance = distanceFromLastTouch(mappedCur.x, mappedCur.y);

				if( distance > 15){					

					PointF curTouch = new PointF(
							evt.getX(evt.findPointerIndex(activePointerId)), 
							evt.getY(evt.findPointerIndex(activePointerId)) );

					Matrix inverted = new Matrix(resizableView.getMatrix());
					inverted.invert(inverted);

					mapPoint(inverted, curTouch);

					// Keeps the target from shrinking below its minimum; with a 100x40 minimum, a
					// mapped point of (80,60) gives 100x60.
					curTouch.x = Math.max(curTouch.x, minWidth);
					curTouch.y = Math.max(curTouch.y, minHeight);
					
					// The mapped point becomes the new width and height, truncated by the int
					// cast, while the top-left corner stays fixed.
					resizableView.layout(
							resizableView.getLeft(), 
							resizableView.getTop(), 
							resizableView.getLeft() + (int)curTouch.x, 
							resizableView.getTop() + (int)curTouch.y);
										
					// Stored in local space again using the target's matrix after the new layout,
					// so the next threshold check compares like with like.
					lastTouch.set(
							evt.getX(evt.findPointerIndex(activePointerId)), 
							evt.getY(evt.findPointerIndex(activePointerId)) );
					toLocal = new Matrix(resizableView.getMatrix());
					toLocal.invert(toLocal);
					mapPoint(toLocal, lastTouch);
				}
			}

			break;

		default:
			break;
		}

		// Always consumes the event, so the gesture stays with this handle.
		return true;

	}

	// checks if a point is contained in this view's bounding rectangle.
	private boolean containsPoint(float x, float y){
		float left = 	this.getX();
		float top = 	this.getY();
		float right = 	this.getX() + this.getWidth();
		float bottom = 	this.getY() + this.getHeight();

		RectF puppetRectF = new RectF(left, top, right, bottom);

		return puppetRectF.contains(x, y);
	}
	
	// returns the distance from the last touch
	private float distanceFromLastTouch(float x, float y){

		// Euclidean distance; for example, from (0,0) to (3,4) it is 5.
		float deltaX = lastTouch.x - x;
		float deltaY = lastTouch.y - y;

		return (float)Math.sqrt(deltaX*deltaX + deltaY*deltaY);
	}

	public int getImageWidth(){
		return image.getWidth();
	}

	public int getImageHeight(){
		return image.getHeight();
	}
	
	/**
	 * Must be called before the first down or move event, since both branches read this view's
	 * matrix.
	 */
	public void setResizableView(View resizableView)
	{
		this.resizableView = resizableView;
	}
	
	private static void mapPoint(Matrix m, PointF pt) {
		// Goes through a two-element array because Matrix.mapPoints works on float arrays; the
		// point is updated in place.
		float[] pts = new float[2];
		pts[0] = pt.x;
		pts[1] = pt.y;
		m.mapPoints(pts);
		pt.x = pts[0];
		pt.y = pts[1];
	}
	
}
