/*
 * Extends ListView with drag-and-drop reordering for a ProjectAdapter. A touch down posts
 * longPressRunnable after 200 ms, and an up, a cancel or more than 20 pixels of vertical travel
 * removes it. startDrag snapshots a row into a half-transparent bitmap that dispatchDraw paints
 * over the children. While dragging, each move shifts that bitmap with the finger,
 * updateDragPosition steps the origin and neighbor ids as it crosses rows, and autoScroll scrolls
 * the list when it reaches an edge. stopDrag animates the bitmap's bounds, while resetDrag drops
 * it at once. Helper listeners and runnables are given this view and share its package-private
 * fields.
 */
package com.obvotix.smartphones.views;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.adapters.ProjectAdapter;
import com.obvotix.smartphones.callbacks.SwipeListener;

import java.util.Calendar;

public class SpDragAndDropListView extends ListView {
	/**
	 * Holder of project adapter...
	 */
	ProjectAdapter dragAdapter;
	/**
	 * Represents item which was originaly selected..
	 */
	long draggedItemId = -1;
	/**
	 * Represents Id of item which was moved by drag and drop..
	 */
	private long originItemId = -1;
	/**
	 * Next item Id used in drag and drop mechanism
	 */
	private long neighborItemId = -1;
	/**
	 * Represents Id of item to whose position dragged item is trying to move.
	 */
	long pendingItemId = -1;
	/**
	 * If we try to get none existing item
	 */
	private final int invalidPosition = -1;
	private final int invalidPointerId = -1;
	/**
	 * The drawable object responsible for rendering dragged item.
	 */
	BitmapDrawable dragDrawable;
	/**
	 * Represents last touch Y position used to get delta movement...
	 */
	private int lastTouchY = -1;
	/**
	 * Represents last touch X position used to get delta movement...
	 */
	private int lastTouchX = -1;
	/**
	 * Finger position where the current drag step began; updateDragPosition moves downY to the
	 * latest touch whenever the targets shift, and stopDrag sets both values back to -1.
	 */
	int downY = -1;
	int downX = -1;
	private int previousY;
	/**
	 * Vertical distance covered by earlier drag steps, added back once downY is reset so the
	 * bitmap stays under the finger: with top 300, downY 320 and a move to 380 the top becomes
	 * 360; after a step sets downY to 380 and scrollOffset to 60, a move to 390 gives 300 + 60 +
	 * 10 = 370.
	 */
	private int scrollOffset = 0;
	/**
	 * Set on each move from whether Y grew since the previous move; updateTargets uses it to
	 * choose the row before or after.
	 */
	private boolean draggingUp;
	/**
	 * Set by startDrag and cleared by stopDrag or resetDrag; while it is set, each move
	 * repositions the bitmap instead of scrolling the list.
	 */
	boolean dragging = false;
	boolean autoScrolling = false;
	boolean dispatchingTouch;

	boolean targetsDirty;
	private int activePointerId = -1;

	private float totalDy;
	private float totalDx;

	private float lastY;
	private float lastX;

	/** Vertical movement after which the pending long press is cancelled. */
	private final int moveThreshold = 20;
	private final int negativeMoveThreshold = -20;

	/**
	 * Animator evaluator responsible for moving item ...
	 */
	private static final TypeEvaluator<Rect> touchBoundsEvaluator = new RectEvaluator();

	/**
	 * Finger position inside the dragged row, made relative to the row's top in startDrag and
	 * subtracted from the target Y in updateDragPosition.
	 */
	int touchOffset = 0;

	private final Handler handler = new Handler();

	/**
	 * Overlay used to stop all possible controls behind the list view in time
	 * of moving dragged item.
	 */
	View overlayHost;

	SwipeListener actionsListener;

	private MotionEvent motionEvent;

	public SpDragAndDropListView(Context context) {
		super(context);
		initialize(context);
	}

	public SpDragAndDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	/**
	 * Creates the list view with a style.
	 * 
	 * @param context
	 *            application's context
	 * @param attrs
	 *            attribute set defined in layout
	 * @param defStyle
	 *            default style
	 */
	public SpDragAndDropListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	/**
	 * The scroll listener and long-press runnable are field initializers, so they already exist
	 * when initialize runs after the superclass constructor.
	 */
	private void initialize(Context context) {

		this.setOnScrollListener(scrollListener);
		initPadding();
		setGestureDetector(context);

	}

	private void setGestureDetector(Context context) {
		gestureDetector = new GestureDetector(context, new DragAndDropGestureListener(this));
	}

	private void initPadding() {
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		// The step is 30 divided by the density and truncated: a density of 2 gives 15 pixels and
		// a density of 3 gives 10.
		baseScrollStep = (int) (baseSpeedDp / metrics.density);
		scrollStep = (int) (baseSpeedDp / metrics.density);
	}

	public void setActionsListener(SwipeListener l) {
		actionsListener = l;
	}

	private GestureDetector gestureDetector;

	public MotionEvent getMotionEvent() {
		return motionEvent;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only forwardTouchEvent's own dispatch counts as forwarded.
		dispatchingTouch = false;
		return super.dispatchTouchEvent(ev);
	}

	/** Dispatches the event so that onTouchEvent hands it straight to the list. */
	public final boolean forwardTouchEvent(MotionEvent ev) {
		dispatchingTouch = true;
		return super.dispatchTouchEvent(ev);
	}

	@SuppressLint("Recycle")
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {

		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:

			// obtain makes a copy that stays valid after this dispatch; getMotionEvent returns
			// that copy.
			motionEvent = MotionEvent.obtain(e);
			totalDx = 0;
			totalDy = 0;
			lastX = e.getX();
			lastY = e.getY();

			// The listener, if set, is told onSwipeUp on every touch down that reaches this list.
			if (null != actionsListener)
				actionsListener.onSwipeUp();

			return super.onInterceptTouchEvent(e);

		case MotionEvent.ACTION_MOVE:
			float curX = e.getX();
			float curY = e.getY();
			// Totals are sums of absolute steps, so moves of (5, 2) then (4, 3) give dx 9 and dy
			// 5, which is a mostly horizontal gesture.
			totalDx += Math.abs(curX - lastX);
			totalDy += Math.abs(curY - lastY);
			lastX = curX;
			lastY = curY;

			// Returning false leaves a mostly horizontal gesture with the touched child instead of
			// the list.
			if (totalDx > totalDy)
				return false;
			else
				return super.onInterceptTouchEvent(e);

		default:
			return super.onInterceptTouchEvent(e);
		}

	}

	private AbsListView.OnScrollListener scrollListener = new DragAndDropScrollListener(this);

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Any adapter that is not a ProjectAdapter throws ClassCastException here; drag code reads
		// its item count from this cast copy.
		dragAdapter = (ProjectAdapter) adapter;
		super.setAdapter(adapter);
	};

	/** Bounds of the item view when the drag started. */
	Rect originalBounds;
	/** Current bounds of the dragged item's drawable. */
	Rect dragBounds;
	private final static int DRAG_ALPHA = 128;

	/**
	 * Draws the view into an ARGB bitmap placed at the view's current bounds, and also sets
	 * originalBounds and dragBounds; alpha 128 of 255 makes the bitmap about half transparent.
	 */
	private BitmapDrawable createDragDrawable(View v) {
		int w = v.getWidth();
		int h = v.getHeight();
		int top = v.getTop();
		int left = v.getLeft();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		v.draw(c);
		BitmapDrawable drawable = new BitmapDrawable(getResources(), b);

		originalBounds = new Rect(left, top, left + w, top + h);
		dragBounds = new Rect(originalBounds);
		drawable.setBounds(dragBounds);
		drawable.setAlpha(DRAG_ALPHA);
		return drawable;
	}

	private static Bitmap captureView(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		v.draw(c);
		return b;
	}

	private static Bitmap snapshotView(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		v.draw(c);
		return b;
	}

	private void updateTargets(long itemId) {
		View v = findViewForId(itemId);
		int index;
		if (v == null)
			index = -1;
		else
			index = getPositionForView(v);

		ProjectAdapter adapter = (ProjectAdapter) getAdapter();

		// Dragging up pairs the item with the row above and targets its own slot; dragging down
		// pairs it with the row below and targets that row.
		if (draggingUp) {
			neighborItemId = adapter.getItemId(index - 1);
			originItemId = adapter.getItemId(index);
			pendingItemId = originItemId;
			targetsDirty = false;

		} else {
			neighborItemId = adapter.getItemId(index + 1);
			originItemId = adapter.getItemId(index);
			pendingItemId = neighborItemId;
			targetsDirty = false;

		}
	}

	/**
	 * Only visible children are searched, with child i standing for position firstVisible + i, so
	 * an item scrolled off screen gives null.
	 */
	public View findViewForId(long selectItemId) {
		int firstVisibPos = this.getFirstVisiblePosition();
		ProjectAdapter adapter = (ProjectAdapter) this.getAdapter();
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			int pos = firstVisibPos + i;
			long id = adapter.getItemId(pos);
			if (id == selectItemId)
				return v;
		}
		return null;
	}

	private int positionForId(long id) {
		View v = findViewForId(id);
		if (v == null) {
			return -1;

		} else {
			return getPositionForView(v);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		// draw the dragged item over everything else.
		if (dragDrawable != null)
			dragDrawable.draw(canvas);

	}

	/**
	 * Expects touchOffset to hold a Y in list coordinates on entry, because the row's top is
	 * subtracted from it below.
	 */
	void startDrag(int childIndex, int position) {

		/*
		 * get childView from position
		 */
		View selectView = getChildAt(childIndex);

		/*
		 * set new Item as dragged one
		 */
		draggedItemId = getAdapter().getItemId(position);

		// Take a snapshot of the selected view
		int w = selectView.getWidth();
		int h = selectView.getHeight();
		int top = selectView.getTop();
		int left = selectView.getLeft();

		Bitmap b = Bitmap.createBitmap(selectView.getWidth(), selectView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		selectView.draw(c);
		BitmapDrawable drawable = new BitmapDrawable(getResources(), b);

		originalBounds = new Rect(left, top, left + w, top + h);
		dragBounds = new Rect(originalBounds);
		drawable.setBounds(dragBounds);
		drawable.setAlpha(DRAG_ALPHA);
		dragDrawable = drawable;

		/*
		 * for each item different selection spot is selected
		 */

		touchOffset -= selectView.getTop();

		// A touch in the top or bottom quarter is moved half a row inward: with height 100 and top
		// 300, a touchOffset of 310 becomes 10, which is below 25, so it becomes 60.
		if (touchOffset < selectView.getHeight() / 4)
			touchOffset += selectView.getHeight() / 2;// touch start from lower
														// part
		else if (touchOffset > selectView.getHeight() / 4 * 3)
			touchOffset -= selectView.getHeight() / 2;// touch start from upper
														// part

		updateTargets(draggedItemId);

		/*
		 * set dragging as true...
		 */
		dragging = true;

		invalidate();
	}

	boolean isDragEnabled() {
		// Dragging is allowed only while the adapter reports being inside a folder.
		return ((ProjectAdapter) this.getAdapter()).isInFolder();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// The gesture detector sees every event, forwarded or not, before any drag handling.
		gestureDetector.onTouchEvent(ev);

		// Forwarded events go straight to ListView, so no long press is posted and no drag state
		// changes.
		if (dispatchingTouch)
			return super.onTouchEvent(ev);

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:

			downX = (int) ev.getX();
			downY = (int) ev.getY();
			previousY = (int) ev.getY();
			activePointerId = ev.getPointerId(0);
			handler.postDelayed(longPressRunnable, 200);
			break;

		case MotionEvent.ACTION_UP:
			// The overlay is hidden first, even when no drag was running.
			setDisableOverlay(overlayHost);
			handler.removeCallbacks(longPressRunnable);
			stopDrag();
			break;

		case MotionEvent.ACTION_MOVE:

			// No pointer is tracked after a stop or reset, so moves are ignored until the next
			// down.
			if (activePointerId == -1)
				break;

			// findPointerIndex maps the tracked id to its index in this event, since indexes shift
			// when other fingers go down or up.
			int pointerIndex = ev.findPointerIndex(activePointerId);

			previousY = lastTouchY;
			lastTouchY = (int) ev.getY(pointerIndex);
			lastTouchX = (int) ev.getX(pointerIndex);

			final int deltaY = lastTouchY - downY;
			final int deltaX = lastTouchX - downX;
			if ((deltaY > 20 || deltaY < -20))
				handler.removeCallbacks(longPressRunnable);

			/*
			 * Saves information whether user is dragging item above their
			 * selection point or below...
			 */
			if (lastTouchY - previousY > 0) {
				/**
				 * Moving down
				 */
				draggingUp = false;
			} else {
				/**
				 * Moving up
				 */
				draggingUp = true;
			}

			if (dragging) {
				// Update the touch bounds based on the delta
				dragBounds.offsetTo(deltaX + originalBounds.left, deltaY + originalBounds.top + scrollOffset);

				// Trigger a redraw
				dragDrawable.setBounds(dragBounds);
				invalidate();

				// updateDragPosition runs with the new lastTouchY, and autoScrolling is cleared so
				// that autoScroll decides afresh from the new bounds.
				updateDragPosition();
				autoScrolling = false;
				autoScroll();

				// while dragging the list itself does not get the move
				return false;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			handler.removeCallbacks(longPressRunnable);
			// A cancel drops the drag at once instead of animating it back.
			resetDrag();
			break;

		case MotionEvent.ACTION_POINTER_UP:

			// The masked bits give the index of the finger that lifted; the drag ends only if that
			// finger was the tracked one.
			final int liftedPointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
					>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			final int liftedPointerId = ev.getPointerId(liftedPointerIndex);
			if (liftedPointerId == activePointerId)
				stopDrag();
			break;

		}

		// Down, up and non-drag moves still reach ListView for its normal scrolling and clicks.
		return super.onTouchEvent(ev);
	}

	/**
	 * A null host changes nothing; otherwise the host must contain a view with id vOverlay.
	 */
	final void setEnableOverlay(View overlay) {
		if (overlay != null)
			overlay.findViewById(R.id.vOverlay).setVisibility(VISIBLE);
	}

	final void setDisableOverlay(View overlay) {
		if (overlay != null)
			overlay.findViewById(R.id.vOverlay).setVisibility(GONE);
	}

	final void updateDragPosition() {

		int TargetY;

		/*
		 * deltaY is used to check how much view was moved with comparance to
		 * previous situation
		 */
		final int deltaY = lastTouchY - downY;
		// TargetY matches the top that onTouchEvent gives dragBounds for the same move.
		TargetY = deltaY + originalBounds.top + scrollOffset;

		// aboveNeighbor is set when the point TargetY - touchOffset lies lower on screen than the
		// neighbor's top, and belowNeighbor when it lies higher.
		boolean aboveNeighbor = false;
		boolean belowNeighbor = false;
		final View Neighbor = findViewForId(neighborItemId);
		final View origin = findViewForId(originItemId);

		// When the neighbor row is off screen, the origin row's top is used instead; if neither
		// row is visible, no step happens.
		if (Neighbor == null)
			if (originItemId < neighborItemId)
				aboveNeighbor = false;
			else if (origin == null)
				aboveNeighbor = false;
			else if (TargetY > origin.getTop())
				aboveNeighbor = true;
			else
				aboveNeighbor = false;
		else if ((TargetY - touchOffset) > Neighbor.getTop())
			aboveNeighbor = true;
		else
			aboveNeighbor = false;

		if (Neighbor == null)
			if (origin == null)
				belowNeighbor = false;
			else if ((TargetY - touchOffset) < origin.getTop())
				belowNeighbor = true;
			else
				belowNeighbor = false;
		else if ((TargetY - touchOffset) < Neighbor.getTop())
			belowNeighbor = true;
		else
			belowNeighbor = false;

		// Ids are stepped by one and bounded by the adapter count, so this logic treats item ids
		// as list positions; stepping down moves the origin to the neighbor and the neighbor to
		// the next id, while stepping up moves the neighbor back by one.
		if (aboveNeighbor && (neighborItemId < dragAdapter.getCount() - 1)) {
			originItemId = neighborItemId;
			neighborItemId = neighborItemId + 1;
			downY = lastTouchY;
			scrollOffset += deltaY;
			pendingItemId = neighborItemId;
			targetsDirty = false;
		} else if (belowNeighbor && (neighborItemId > -1)) {
			originItemId = neighborItemId;
			downY = lastTouchY;
			scrollOffset += deltaY;
			pendingItemId = neighborItemId;
			neighborItemId = neighborItemId - 1;
			targetsDirty = false;
		}

		final ViewTreeObserver observer = getViewTreeObserver();
		// A new pre-draw listener is registered on every call and is given the observer it was
		// added to.
		observer.addOnPreDrawListener(new DragAndDropPreDrawListener(this, observer));

	}

	/**
	 * pendingCleanup marks a stop put off while animatingCount was above zero; it lets a later
	 * stopDrag pass the early return even though dragging is already false.
	 */
	boolean pendingCleanup = false;
	int animatingCount = 0;

	/** Ends the drag by correcting the position */
	final void stopDrag() {

		// Without an active drag or a deferred cleanup there is nothing to animate, so only the
		// flags are reset.
		if (!dragging && !pendingCleanup) {
			resetDrag();
			return;
		}
		dragging = false;
		pendingCleanup = false;
		autoScrolling = false;
		activePointerId = -1;
		lastTouchY = -1;
		downX = -1;
		downY = -1;
		scrollOffset = 0;

		// While other animations are running, only the flags are cleared now, and the bounds
		// animation waits for a later call.
		if (animatingCount != 0) {
			pendingCleanup = true;
		} else {

			// Animates the drawable's bounds property toward dragBounds through RectEvaluator,
			// with this view's update and end listeners attached.
			final ObjectAnimator restoreDragObject = ObjectAnimator.ofObject(dragDrawable, "bounds", touchBoundsEvaluator, dragBounds);

			restoreDragObject.addUpdateListener(new DragAndDropAnimatorUpdateListener(this));
			restoreDragObject.addListener(new DragAndDropAnimatorListener(this));

			restoreDragObject.start();
		}
	}

	/** Stops the drag immediately without restoring its position. */
	void resetDrag() {

		// The row is looked up before the drag state is cleared, and it is found only while it is
		// still on screen.
		View targetView = findViewForId(draggedItemId);

		// When no drag is in progress, only the flags below are cleared and the drawable is left
		// as it is.
		if (dragging) {
			draggedItemId = -1;
			if (targetView != null)
				targetView.setVisibility(VISIBLE);
			dragDrawable = null;
			invalidate();
		}

		dragging = false;
		autoScrolling = false;
		activePointerId = -1;
	}

	private Runnable longPressRunnable = new DragAndDropDropRunnable(this);

	/**
	 * Base scroll step, divided by the display density.
	 */
	private final int baseSpeedDp = 30;
	/**
	 * A maximum value on scroll speed after which speed is not higher.
	 */
	private final int maxSpeed = 90;

	private int baseScrollStep = 0;
	private int scrollStep = 0;

	/**
	 * Time the current edge scroll began, or -1 while the drag is not at an edge.
	 */
	private long scrollStartTime = -1l;

	final void autoScroll() {
		boolean needsScrolling = true;
		Rect dragRect = this.dragBounds;
		int offset = computeVerticalScrollOffset();
		int height = getHeight();
		int extent = computeVerticalScrollExtent();
		int range = computeVerticalScrollRange();
		int hoverViewTop = dragRect.top;
		int hoverHeight = dragRect.height();

		// Scrolls up when the bitmap touches or passes the top and content lies above, and scrolls
		// down when its bottom reaches the view's height and content lies below.
		if (hoverViewTop <= 0 && offset > 0) {

			if (scrollStartTime == -1)
				scrollStartTime = Calendar.getInstance().getTimeInMillis();

			// With a baseScrollStep of 15, the step is 30 at first and then 45 after one second,
			// rising by 15 each second; once it reaches 90, one more rise gives 105, and the check
			// then stops any further growth.
			int diff = (int) (Calendar.getInstance().getTimeInMillis() - scrollStartTime) / 1000;

			if (scrollStep <= maxSpeed)
				scrollStep = baseScrollStep * (diff + 2);

			smoothScrollBy(-scrollStep, 0);

			// The overlay is hidden whenever an edge scroll step runs.
			setDisableOverlay(overlayHost);

		}

		else if (hoverViewTop + hoverHeight >= height && offset + extent < range) {

			if (scrollStartTime == -1)
				scrollStartTime = Calendar.getInstance().getTimeInMillis();

			if (scrollStartTime == -1)
				scrollStartTime = Calendar.getInstance().getTimeInMillis();

			int diff = (int) (Calendar.getInstance().getTimeInMillis() - scrollStartTime) / 1000;

			if (scrollStep <= maxSpeed)
				scrollStep = baseScrollStep * (diff + 2);

			smoothScrollBy(scrollStep, 0);

			setDisableOverlay(overlayHost);
		} else
			needsScrolling = false;

		// Leaving the edges restarts the timer and drops the step back to its base speed.
		if (!needsScrolling) {

			scrollStartTime = -1;
			scrollStep = baseScrollStep;
		}
		autoScrolling = needsScrolling;

	}

	private boolean autoScrollForRect(Rect dragRect) {
		boolean needsScrolling = true;
		int offset = computeVerticalScrollOffset();
		int height = getHeight();
		int extent = computeVerticalScrollExtent();
		int range = computeVerticalScrollRange();
		int hoverViewTop = dragRect.top;
		int hoverHeight = dragRect.height();

		if (hoverViewTop <= 0 && offset > 0) {

			if (scrollStartTime == -1)
				scrollStartTime = Calendar.getInstance().getTimeInMillis();

			int diff = (int) (Calendar.getInstance().getTimeInMillis() - scrollStartTime) / 1000;

			if (scrollStep <= maxSpeed)
				scrollStep = baseScrollStep * (diff + 2);

			smoothScrollBy(-scrollStep, 0);

			setDisableOverlay(overlayHost);

		}

		else if (hoverViewTop + hoverHeight >= height && offset + extent < range) {

			if (scrollStartTime == -1)
				scrollStartTime = Calendar.getInstance().getTimeInMillis();

			if (scrollStartTime == -1)
				scrollStartTime = Calendar.getInstance().getTimeInMillis();

			int diff = (int) (Calendar.getInstance().getTimeInMillis() - scrollStartTime) / 1000;

			if (scrollStep <= maxSpeed)
				scrollStep = baseScrollStep * (diff + 2);

			smoothScrollBy(scrollStep, 0);

			setDisableOverlay(overlayHost);
		} else
			needsScrolling = false;

		if (!needsScrolling) {

			scrollStartTime = -1;
			scrollStep = baseScrollStep;
		}

		return needsScrolling;

	}

}
