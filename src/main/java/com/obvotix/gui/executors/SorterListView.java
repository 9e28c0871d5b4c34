/*
 * A ListView that lets the user long-press a row and drag a bitmap copy of it up or down to
 * reorder items. A LongPressDetector fed from onTouchEvent reports taps and long presses back to
 * this view. A long press records the row's id and its neighbours' ids and hides the row through
 * the SlideSorterAdapter. Each move then shifts the floating drawable, swaps with a neighbour once
 * the drawable's top passes that neighbour's top, reports the swap to the swap listener, and
 * scrolls at the edges. Lifting the pointer animates the drawable onto the row; a cancel restores
 * it at once. The adapter must be a SlideSorterAdapter, since the touch paths cast it.
 */
package com.obvotix.gui.executors;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SorterListView extends ListView implements TapListener, LongPressListener {
	/**
	 * Interpolates between two Rects; finishDrag uses it to animate the drawable's bounds.
	 */
	private final static TypeEvaluator<Rect> RECT_EVALUATOR = new RectEvaluator();
	/**
	 * Pixels by which the floating copy is shifted right and down from its row, both in
	 * createDragDrawable's rects and in the long-press animation.
	 */
	private final static int DRAG_OFFSET = 5;
	/**
	 * Vertical pixels the drawable must move away from its origin before the adapter's hideSorter
	 * is called.
	 */
	private final static int SCROLL_THRESHOLD = 15;

	OnSorterClickListener clickListener = null;
	OnSorterLongClickListener longClickListener = null;
	OnSorterSwapListener swapListener = null;
	
	public ArrayList<String> cheeses;
	
	private WeakReference<Context> contextRef = null;
	
	/**
	 * Position of the long-pressed row, or -1; finishDrag resets it when the row's position has
	 * changed.
	 */
	private int selectedPosition = -1;
	private final int edgeSize;
	private final int longPressDelay;
	boolean touchEnded = false;
	/**
	 * Pixels per auto-scroll step, set in initialize from edgeSize and the screen density.
	 */
	private int scrollStep;
	/**
	 * The touch coordinates stay -1 until the first touch; after each swap, downY is moved to the
	 * last touch Y so that moveY counts from there.
	 */
	private int lastTouchY = -1;
	private int downY = -1;
	private int downX = -1;
	/**
	 * Extra vertical offset added to originRect.top when placing the drawable; onLongPress resets
	 * it to 0.
	 */
	int offsetY = 0;
	boolean dragging = false;
	/**
	 * True when the latest move started an edge scroll.
	 */
	boolean scrollingEdge = false;
	
	/**
	 * The floating copy of the dragged row; dispatchDraw paints it over the list while it is
	 * non-null.
	 */
	BitmapDrawable dragDrawable;
	/**
	 * Current bounds of the drawable; originRect holds its bounds at drag start, including the
	 * DRAG_OFFSET shift.
	 */
	Rect dragRect;
	Rect originRect;
	
	/**
	 * Adapter ids of the dragged row and of the rows just above and below it; cancelDrag sets all
	 * three back to -1.
	 */
	long previousId = -1;
	long draggedId = -1;
	long nextId = -1;
	
	private final int noValue = -1;
	/**
	 * invalidPointer has the same value, -1, as MotionEvent.INVALID_POINTER_ID, so the move
	 * handler treats it as no active pointer.
	 */
	private final int invalidPointer = -1;
	private int activePointerId = invalidPointer;
	/**
	 * Set when the pointer lifts while animating is non-zero; finishDrag then goes past its early
	 * exit even without a live drag.
	 */
	boolean pendingDrop = false;
	/**
	 * A drop is deferred while this is non-zero.
	 */
	int animating = 0;
	
	private LongPressDetector dragHelper = null;
	
	private AbsListView.OnScrollListener scrollListener = new SorterScrollListener(this);

	/**
	 * Each constructor sets edgeSize before initialize, because initialize derives scrollStep from
	 * it.
	 */
	public SorterListView(Context context) {
		super(context);

		edgeSize = 15;
		longPressDelay = 150;
		
		contextRef = new WeakReference<Context>(context);
		initialize(contextRef.get());
	}
	
	public SorterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		edgeSize = 15;
		longPressDelay = 150;
		
		contextRef = new WeakReference<Context>(context);
		initialize(contextRef.get());
	}

	public SorterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		edgeSize = 15;
		longPressDelay = 150;

		contextRef = new WeakReference<Context>(context);
		initialize(contextRef.get());
	}
	
	protected void onMeasure(int widthMes,int heightMes)
	{
		super.onMeasure(widthMes,heightMes);

		final int width = this.getMeasuredWidth();
		final int height = this.getMeasuredHeight();
		
		setMeasuredDimension(width,height);
	}
	
	/**
	 * Routes the gesture detector's tap and long-press callbacks to this view and installs the
	 * scroll listener. Example: edgeSize 15 at density 2.0 gives a scrollStep of 7, since 7.5 is
	 * truncated.
	 */
	private void initialize(Context con){
		
		dragHelper = new LongPressDetector(con);
		dragHelper.tapListener = this;
		dragHelper.longPressListener = this;
		
		this.setOnScrollListener(scrollListener);
		float density = con.getResources().getDisplayMetrics().density;
        scrollStep = (int) (edgeSize / density);
        
		this.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

	}
	
	public void setOnSorterClickListener(OnSorterClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	public void setOnSorterLongClickListener(OnSorterLongClickListener clickListener) {
		this.longClickListener = clickListener;
	}

	public void setOnSorterSwapListener(OnSorterSwapListener clickListener) {
		this.swapListener = clickListener;
	}
	
	@Override
	public final void onTap() {
		// pointToPosition returns AdapterView.INVALID_POSITION (-1) when the ACTION_DOWN point hit
		// no row, and that value is then reported to the click listener.
		final int tappedPoint = pointToPosition(downX,downY);
		// Children are indexed from the first visible position, so the adapter position minus that
		// position gives the child index.
		View v =  getChildAt(tappedPoint - this.getFirstVisiblePosition());
		if( null != v){
			v.playSoundEffect(android.view.SoundEffectConstants.CLICK);
		}
		
		clickListener.onSorterClick(tappedPoint);
	}
	
	@Override
	public final void onLongPress() {
		// Starts a drag of the row under the ACTION_DOWN point: it notifies the long-click
		// listener, records the row's position and id, hides the row through the adapter, stores
		// the neighbour ids, and nudges the row by DRAG_OFFSET.
		final int pressedPoint = pointToPosition(downX,downY);
		View v =  getChildAt(pressedPoint - this.getFirstVisiblePosition());
		if( null != v){
			longClickListener.onSorterLongClick();
			
			selectedPosition = pressedPoint;
			offsetY = 0;
			
			// The dragged row is tracked by id rather than position, because positions change as
			// rows swap.
			draggedId = this.getAdapter().getItemId(pressedPoint);
			((SlideSorterAdapter)this.getAdapter()).setHiddenItemId(draggedId);
			touchEnded = false;
			
			updateNeighborIds(draggedId);
			
			v.animate().translationXBy(DRAG_OFFSET).translationYBy(DRAG_OFFSET);
			
			// animate() returns the same ViewPropertyAnimator, which starts on the next frame, so
			// this listener applies to the nudge animation.
			v.animate().setListener(new SorterDropAnimationListener(this, v));
		}
	}

	/**
	 * 通知替换联动器位置已经换位
	 * @param start
	 * @param end
	 */
	private void notifySwap( int start, int end) {
		swapListener.onSorterSwap(start, end);
	}

	/**
	 * To create a bitmap which will be drawn over top everything else.
	 * @param v The view to be drawn in the bitmap
	 * @return a BitmapDrawable of the view
	 */
	final BitmapDrawable createDragDrawable( View v ) {
		// Renders the view into an ARGB bitmap of its size and wraps it as a drawable placed
		// DRAG_OFFSET pixels right and down from the view. Example: a row at left 0, top 120, 300
		// wide and 80 tall gives originRect (5,125,305,205). Sets originRect and dragRect as side
		// effects, and returns null for a null view.
		BitmapDrawable d = null;
		if( v != null ){
			
			final int width =  v.getWidth();
			final int height = v.getHeight();
			final int top =    v.getTop();
			final int left =   v.getLeft();

			
			Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
			
			Canvas c = new Canvas(b);
			v.draw( c );
			
			c = new Canvas(b);
			c.drawBitmap( b, 0, 0, null );
			
			d = new BitmapDrawable(getResources(), b);
			
			originRect = new Rect( left+DRAG_OFFSET, top+DRAG_OFFSET, left+DRAG_OFFSET+width, top+DRAG_OFFSET+height );
			// dragRect is a separate copy, so moving it leaves originRect as the fixed reference.
			dragRect = new Rect( originRect );
		
			d.setBounds(dragRect);
		}
		return d;
	}
	
	private static Bitmap captureBitmap(View v){
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		v.draw( c );
		c = new Canvas(bitmap);
		c.drawBitmap( bitmap, 0, 0, null );
		return bitmap;
	}
	
	private static Bitmap drawViewToBitmap(View v) {
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		v.draw(c);
		return bitmap;
	}
	
	final void updateNeighborIds(long currentId) {
		
		// Finds the row among the on-screen children to get its position, then asks the adapter
		// for the ids one position above and one below; a row that is off screen yields position
		// -1.
		View currentView = findViewForItemId(currentId);
		final int currentPosition = ( currentView == null ? -1 : this.getPositionForView(currentView));
		
		ListAdapter adapter = getAdapter();
		previousId = adapter.getItemId(currentPosition-1);
		nextId = adapter.getItemId(currentPosition+1);
	}
	
	public final View findViewForItemId( long itemId ) {
		
		// A linear scan that pairs child i with adapter position firstVisible + i; it returns null
		// when the id is not on screen, and with duplicate ids the first match wins.
		View foundView = null;
		final int start = this.getFirstVisiblePosition();
		View child;
		ListAdapter adapter = getAdapter();
		for( int i=0; i<this.getChildCount(); i++ ) {
			child = this.getChildAt(i);
			if( adapter.getItemId(start+i) == itemId ) {
				foundView = child;
				break;
			}
		}
		
		return foundView;
	}
	
	@SuppressWarnings("unused")
	private int getPositionForId( long itemId ) {
		View v = findViewForItemId(itemId);
		if( v == null ) {
			return -1;
		} else {
			final int position = this.getPositionForView(v);
			return position;
		}
	}

	protected void dispatchDraw(Canvas canvas) {
		// The drawable is drawn after the children so that it appears above every row.
		super.dispatchDraw(canvas);
		if( dragDrawable != null ) {
			dragDrawable.draw(canvas);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Every event goes to the long-press detector first, then drives the drag state below.
		dragHelper.onTouchEvent(event);
		switch( event.getAction() & MotionEvent.ACTION_MASK ) {
		case MotionEvent.ACTION_UP:
			finishDrag();
			touchEnded = true;
			break;
		case MotionEvent.ACTION_CANCEL:
			cancelDrag();
			break;
		case MotionEvent.ACTION_DOWN:
			downX = (int)event.getX();
			downY = (int)event.getY();
			activePointerId = event.getPointerId(0);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Extracts which pointer lifted from the action bits; the drag ends only if it is the
			// pointer that started the gesture.
			final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			final int pointerId = event.getPointerId(pointerIndex);
			if (pointerId == activePointerId) {
				finishDrag();
				touchEnded = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A finished or cancelled drag sets the pointer to -1, which skips the drag handling
			// below.
			if( activePointerId != MotionEvent.INVALID_POINTER_ID){
				final int index = event.findPointerIndex(activePointerId);
				
				lastTouchY = (int)event.getY(index);
				// moveY is the finger's travel since ACTION_DOWN or since the last swap.
				final int moveY = lastTouchY - downY;
				final int dx = 0;
				
				if( dragging ) {
					if(Math.abs( dragRect.top - originRect.top ) > SCROLL_THRESHOLD){
						//捕获拖拉超过阈值的动作而没有完成，隐藏联动器;
						((SlideSorterAdapter)this.getAdapter()).hideSorter();
					}
					// Example: originRect.top 125, offsetY 0 and moveY 40 move the drawable's top
					// to 165; x stays at the origin because dx is 0.
					dragRect.offsetTo( originRect.left + dx, originRect.top + offsetY + moveY );
					dragDrawable.setBounds( dragRect );
					invalidate();
					
					swapIfNeeded();
					
					scrollingEdge = false;
					autoScrollIfNeeded();

					// Returning false here keeps ListView from scrolling the list under the drag.
					return false;
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * 交换
	 */
	final void swapIfNeeded() {
		// The drawable's top is compared with the neighbours' tops. Example: with the next row's
		// top at 200, a drawable top of 205 swaps down; with the previous row's top at 40, a top
		// of 35 swaps up.
		final int moveY = lastTouchY - downY;
		final int dragViewTop = originRect.top + offsetY + moveY;		//绝对位移
		
		View nextView = findViewForItemId( nextId );
		View dragged = findViewForItemId(draggedId);
		View previousView = findViewForItemId( previousId );
		
		int dragCenter = 0;
		if (dragged != null) {
			dragCenter = dragViewTop;
			
			boolean swapNext = ( nextView != null ) && (dragCenter > nextView.getTop());
			boolean swapPrevious = (previousView != null) && (dragCenter < previousView.getTop());
			if( swapNext || swapPrevious ) {
				// Id of the neighbour the dragged item swaps with.
				long toSwapId = ( swapNext ? nextId : previousId );
				
				// 换位的目标项
				View swapped = ( swapNext ? nextView : previousView );	
				
				// If the neighbour is off screen, the ids are refreshed and no swap happens on
				// this move.
				if( swapped == null ) {
					updateNeighborIds( draggedId );
				} else {
					// Positions are read before the swap is reported, so start and end are the
					// pre-swap positions.
					final int start = getPositionForView(dragged);
					final int end = getPositionForView(swapped);
					
					// 通知联动器换位
					notifySwap(start, end);
					
					// moveY restarts from here; its old value is passed to the pre-draw listener
					// below.
					downY = lastTouchY;
					// 记录交换前的目标项位置,因为getTop可能会变化，返回的已是交换后的值了
					final int swappedTop = swapped.getTop();

					dragged.setVisibility( View.VISIBLE );
					swapped.setVisibility( View.INVISIBLE );
					
					updateNeighborIds(draggedId);
					
					// The listener runs before the next frame is drawn and receives the swapped
					// id, the old moveY and the swapped row's old top.
					ViewTreeObserver observer = getViewTreeObserver();
					observer.addOnPreDrawListener
					(	new	ScrollIntoPlacePreDrawListener(this, observer, toSwapId, moveY, swappedTop) );
				}
			}
		}
	}


	final void finishDrag(){
		
		// Ends a drag when the pointer lifts. Without a live drag or a deferred drop it falls back
		// to cancelDrag; while animating is non-zero it only sets pendingDrop; otherwise it
		// animates the drawable onto the dragged row, and DragEndAnimatorListener takes over at
		// the end.
		final View dragged = findViewForItemId(draggedId);
		
		((SlideSorterAdapter)this.getAdapter()).setHiddenItemId(-1);
		
		if ( ( dragged == null || !dragging ) && !pendingDrop ){
			cancelDrag();
			return;
		}
		
		dragging = false;
		pendingDrop = false;
		scrollingEdge = false;

		activePointerId = invalidPointer;
		
		final int originalPosition = getPositionForView(dragged);
		
		// Clears the remembered position when the row ended up somewhere else.
		if (selectedPosition != -1 && (selectedPosition != originalPosition)) {
			selectedPosition = noValue;
		}
		
		if( animating != 0 ) {
			pendingDrop = true;
		} else {
			// Left returns to originRect.left, which keeps the DRAG_OFFSET shift, while top snaps
			// to the row's own top without it.
			dragRect.offsetTo( originRect.left, dragged.getTop() );
			// With a single target value, ObjectAnimator reads the drawable's current bounds as
			// the start and steps through RECT_EVALUATOR to dragRect.
			ObjectAnimator anim = ObjectAnimator.ofObject(dragDrawable, "bounds", RECT_EVALUATOR, dragRect );
			anim.addUpdateListener(new InvalidateOnUpdateListener(this));
			anim.addListener(
					new DragEndAnimatorListener(this, dragged)
			);
			anim.start();
		}
	}

	private void cancelDrag(){
		// Resets the drag at once without animation. Only when a drag was active does it show the
		// row again, drop the drawable and clear the ids; the hidden id, flags and pointer are
		// cleared in every case.
		View v = findViewForItemId(draggedId);
		if( dragging ) {
			previousId = draggedId = nextId = -1;
			if( v != null ) {
				v.setVisibility( View.VISIBLE );
			}
			dragDrawable = null;
			invalidate();
		}
		((SlideSorterAdapter)this.getAdapter()).setHiddenItemId(-1);
		dragging = false;
		scrollingEdge = false;
		activePointerId = invalidPointer;
	}

	/**
	 * 边缘检查是否滚动
	 */
	final void autoScrollIfNeeded(){
		
		// Scrolls by scrollStep when the drawable reaches the top edge while the list can scroll
		// up, or the bottom edge while more content lies below. Example: in an 800-pixel-high
		// view, a top of 740 with a height of 80 reaches 820, so the list scrolls down if offset
		// plus extent is below the range.
		final Rect r = dragRect;
		final int scrollOffset = computeVerticalScrollOffset();
		final int fullHeight =   getHeight();
		final int visibleHeight= computeVerticalScrollExtent();
		final int totalHeight =	 computeVerticalScrollRange();
		final int dragPosition = r.top;
		final int dragHeight = r.height();

		boolean scrollNow = false;
		if( (dragPosition <= 0 ) && ( scrollOffset > 0 ) ){
			// The second argument of smoothScrollBy is the duration in milliseconds, 0 here.
			smoothScrollBy( -scrollStep, 0 );
			scrollNow = true;
		}else if( (dragPosition + dragHeight >= fullHeight) && (scrollOffset+visibleHeight < totalHeight)){
			smoothScrollBy( scrollStep, 0 );
			scrollNow = true;
		}
		// Overwritten on every call, so it reflects only the latest move.
		scrollingEdge = scrollNow;
	}
	
	/**
	 * 边缘检查是否滚动
	 * @param dragRect
	 */
	private boolean autoScrollForRect( Rect dragRect ) {
		// Same edge test as autoScrollIfNeeded, applied to the given rect, and returns whether a
		// scroll was started.
		boolean scrolled = false;
		
		final int scrollOffset = computeVerticalScrollOffset();
		final int fullHeight = this.getHeight();
		final int visibleHeight = computeVerticalScrollExtent();
		final int totalHeight = computeVerticalScrollRange();
		final int rectPosition = dragRect.top;
		final int rectHeight = dragRect.height();
		if( (rectPosition <= 0 ) && ( scrollOffset > 0 ) ) {
			this.smoothScrollBy( -scrollStep, 0 );
			scrolled = true;
		} else if( (rectPosition + rectHeight >= fullHeight) && (scrollOffset+visibleHeight < totalHeight) ) {
			this.smoothScrollBy( scrollStep, 0 );
			scrolled = true;
		}
		return scrolled;
	}

	public void setCheeseList(ArrayList<String> cheeses) {
		// Keeps the caller's list itself, not a copy.
		this.cheeses = cheeses;
	}
}
