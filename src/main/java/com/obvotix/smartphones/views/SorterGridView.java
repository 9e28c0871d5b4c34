/*
 * Lays out child slide views in fixed-size cells of a vertically scrolling grid and lets the user
 * reorder them with a long press and drag. onTouch drives it: a move with no drag changes
 * scrollOffset, which getCellPosition subtracts when onLayout places cells; a long click on the
 * cell under the stored ACTION_DOWN point sets dragIndex, after which moves follow the finger,
 * choose a drop slot and animate siblings aside, tracked in displacedIndices. On release
 * finishDrag notifies the rearrange listener, rebuilds the child order and renumbers the slides.
 * Check and shade state lives in views found by id inside each child.
 */
package com.obvotix.smartphones.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvotix.core.CoreServices;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.executors.OnPointChangedListener;
import com.obvotix.smartphones.display.ScreenLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * View that implements a draggable grid of slide views.
 */
@SuppressLint("WrongCall")
public class SorterGridView extends ViewGroup implements View.OnLongClickListener, View.OnTouchListener  {

	/**
	 * Modes for setSlideState; UNCHECK and RESET both hide the shade and check icon, and RESET
	 * also lets updateSlideState give the current slide its highlight background.
	 */
	public static final int MODE_UNCHECK=0;
	public static final int MODE_CHECK=1;
	public static final int MODE_RESET=2;
	
	private Context context;
	/**
	 * One entry per child: the slot the child is currently shown in by a filled-after translate
	 * animation, or -1 while it sits in its own slot. addView, removeViewAt and removeAllViews
	 * keep its length equal to the child count.
	 */
	private ArrayList<Integer> displacedIndices;
	
	// Grid
	public static float defaultScale = 0.9f;
	
	/**
	 * Gap in pixels before the first cell and between cells, in both directions; recomputed on
	 * every onLayout.
	 */
	int cellGap;
	int columnCount;
	private int cellWidth;
	private int cellHeight;
	
	/**
	 * Told (from index, to index) when a drag is dropped on a new slot, before the children are
	 * reordered.
	 */
	private OnPointChangedListener rearrangeListener;

	// Scroll related properties
	int scrollOffset = 0;
	/**
	 * Last per-move vertical delta; clampScroll zeroes it when the offset hits a hard limit.
	 */
	float lastDeltaY = 0;
	Handler handler = new Handler();
	/**
	 * Duration in milliseconds of the drag fade, the sibling shifts and the shade and check fades.
	 */
	private int animDuration = 150;
	
	/**
	 * Child being dragged, or -1 when no drag is in progress; onLayout skips it and
	 * getChildDrawingOrder draws it last.
	 */
	int dragIndex = -1;
	/**
	 * Last touch position in view coordinates, stored on ACTION_DOWN and after each move;
	 * ACTION_MOVE compares against the previous touchY to get its scroll delta.
	 */
	int touchX = -1;
	int touchY = -1;
	
	/**
	 * Drop slot the siblings are currently arranged around; it stays -1 until a valid slot is
	 * found, and a release while it is -1 puts the dragged child back in its own cell.
	 */
	private int targetIndex = -1;
	
	/**
	 * True from ACTION_DOWN until release or cancel; while set, clampScroll does not ease an
	 * overscroll back toward the limit.
	 */
	boolean touching = false;
	
	/**
	 * Set by checkAll and cleared by uncheckAll; while set, a long click starts no drag.
	 */
	private boolean selectAll;
     
	/*
	 * Slide gesture detection
	 */
	private GestureDetector gestureDetector;
	
	/**
	 * Mode last applied through setSlideState or the check helpers; updateSlideState reads it to
	 * decide on the current-slide highlight.
	 */
	private int lastAction;
    
    AdapterView.OnItemClickListener itemClickListener;
	
	/**
	 * Posted once from the constructor, about 100 ms after creation, on this view's handler.
	 */
	protected Runnable settleRunnable = new SorterGridScrollRunnable(this);

	/**
	 * The view is its own touch and long-click listener, so onTouch sees every event and feeds it
	 * to the gesture detector before the drag and scroll handling.
	 */
	public SorterGridView(Context context, AttributeSet attrs) {
	    super(context, attrs);
		this.setOnTouchListener(this);
		this.setOnLongClickListener(this);
	    this.gestureDetector = new GestureDetector(context, new SorterGridTapListener(this));
	    this.context = context;

	    this.displacedIndices = new ArrayList<Integer>();
	    
	    // Initial scroll settle
	    this.handler.removeCallbacks(settleRunnable);
		this.handler.postAtTime(settleRunnable, SystemClock.uptimeMillis() + 100);
		
		this.selectAll = false;
		
		// Without this the framework never asks getChildDrawingOrder, and the dragged child would
		// not be drawn above its siblings.
		this.setChildrenDrawingOrderEnabled(true);
		
	}

	/**
	 * Repeats the constructor's listener wiring, replacing the gesture detector with a new one.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initListeners() {
		this.setOnTouchListener(this);
		this.setOnLongClickListener(this);
		this.gestureDetector = new GestureDetector(context, new SorterGridTapListener(this));
	}
	

	/**
	 * Every added child starts in its own slot, so -1 is appended to keep displacedIndices
	 * parallel to the children.
	 */
	@Override
	public void addView(View v) {
		super.addView(v);
		this.displacedIndices.add(-1);
	}

	@Override
	public void removeAllViews() {
		// Emptied first; finishDrag relies on this so that its re-adds rebuild the list from
		// scratch.
		this.displacedIndices.clear();
		super.removeAllViews();
	}

	@Override
	public void removeViewAt(int index) {
		// Guarded so a child that has no entry can still be removed.
		if(this.displacedIndices.size() > index) {
			this.displacedIndices.remove(index);
		}
		super.removeViewAt(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        
        int height = MeasureSpec.getSize(heightMeasureSpec);
        
        int slideWidth =ScreenLayout.getContentWidth();
        int slideHeight =ScreenLayout.getContentHeight();
        
        // Each child is measured to exactly the ScreenLayout content size, the same size onLayout
        // gives every cell.
        int count = getChildCount();
        
		for (int i=0; i<count; i++)
		{
			measureChild(getChildAt(i),
			        MeasureSpec.makeMeasureSpec(slideWidth, MeasureSpec.EXACTLY),
			        MeasureSpec.makeMeasureSpec(slideHeight, MeasureSpec.EXACTLY)
	        );
		}
		
        // The measured width ignores the parent's spec and is always the grid width; only the
        // height is resolved against the spec.
        int resolveWidth = getGridWidth();
        int resolveHeight = getGridHeight();
        
        setMeasuredDimension(
                resolveWidth, 
                (resolveSize(resolveHeight, heightMeasureSpec)));
		
	}
	
	/**
	 * Depends only on ScreenLayout and the orientation, not on the children; getMaxScroll
	 * subtracts it from the content height to get the scroll range.
	 */
	public static int getGridHeight() {
		if (DeviceUtils.isPortrait()) {
			return ScreenLayout.getShortSide() - ScreenLayout.toolHeight;
		} else {
			return ScreenLayout.screenBreadth - (4 * ScreenLayout.toolHeight / 5);
		}
	}

	public static int getGridWidth() {
		if (DeviceUtils.isPortrait()) {
			// Use the full width in portrait
			return ScreenLayout.screenBreadth;
		} else {
			return ScreenLayout.getShortSide();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// Only a phone in landscape gets three columns; tablets and portrait phones get one.
		if (DeviceUtils.isTablet()) {
			this.columnCount = 1;
		} else {
			if (DeviceUtils.isPortrait()) {
				this.columnCount = 1;
			} else {
				this.columnCount = 3;
			}
		}
		
		// Cells always use the content screen size.
		this.cellWidth = ScreenLayout.getContentWidth();
		this.cellHeight =ScreenLayout.getContentHeight();

		// Only compute the margin in portrait, otherwise it's a fixed dimension
		if (DeviceUtils.isPortrait()) {
			// Spreads the leftover width evenly over the columnCount + 1 gaps: a width of 1080
			// with one 900 px column gives (1080 - 900) / 2 = 90.
			this.cellGap = (r - l - (this.cellWidth * this.columnCount)) / (this.columnCount + 1);
		} else {
			this.cellGap = (int)(context.getResources().getDimension(R.dimen.standard_padding_small));
		}
		
		// The dragged child is skipped so this pass keeps its finger-following position. Each
		// child is cast to ViewGroup, so every child must be a view group.
		for(int i = 0; i < this.getChildCount(); i ++) {
			if(i != dragIndex) {
				Point pos = getCellPosition(i);
				ViewGroup child = (ViewGroup) getChildAt(i);
				child.layout(pos.x, pos.y, pos.x + this.cellWidth, pos.y + this.cellHeight);
			}
		}
	}
	
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		int index = i;
		if(dragIndex != -1) {
			if(i == childCount - 1) {
				index = dragIndex;
			} else if(i >= dragIndex) {
				index++;
			}
		}
		
		return index;
	}


	/**
	 * Maps a view point to a child index. y is shifted by scrollOffset into content coordinates,
	 * and -1 comes back for a gap, a point outside the grid or an empty cell past the last child.
	 */
	private int getIndexAt(int x, int y) {
		int index = -1;
		
		int column = this.getColumn(x);
		int row = this.getRow(y + scrollOffset);
		if(column != -1 && row != -1) {
			index = column + (row * this.columnCount);
			if(index >= this.getChildCount()) {
				index = -1;
			}
		}
		
		return index;
	}
	
	/**
	 * Walks cell by cell, subtracting cellWidth + cellGap. With cellGap 10 and cellWidth 100, x =
	 * 50 gives column 0, x = 115 falls in the gap and gives -1, and x = 125 gives column 1. A
	 * point exactly on a cell's left edge also gives -1.
	 */
	private int getColumn(int x) {
		int adjustedX = x - this.cellGap;
		int c = 0;
		
		while(adjustedX > 0) {
			if(adjustedX < this.cellWidth) {
				return c;
			}
			adjustedX -= (this.cellWidth + this.cellGap);
			c++;
		}
		
		return -1;
	}
	
	/**
	 * Same walk as getColumn over cellHeight; callers must pass a content coordinate with
	 * scrollOffset already added.
	 */
	private int getRow(int y) {
		int adjustedY = y - this.cellGap;
		int r = 0;
		while(adjustedY > 0) {
			if(adjustedY < this.cellHeight) {
				return r;
			}
			adjustedY -= (this.cellHeight + this.cellGap);
			r++;
		}
		
		return -1;
	}
	
	/**
	 * Probes a quarter cell to the left and right of x. A slot is chosen only when the left probe
	 * hits a cell and the right probe hits another cell or nothing, which happens near a cell's
	 * right edge; the result is then the left probe's cell.
	 */
	private int getDropIndex(int x, int y) {
		int targetIndex = -1;
		
		int row = this.getRow(y + scrollOffset);
		if(row != -1) {
			int leftIndex = this.getIndexAt(x - (this.cellWidth / 4), y);
			int rightIndex = this.getIndexAt(x + (this.cellWidth / 4), y);
			if((leftIndex != -1 || rightIndex != -1) && leftIndex != rightIndex && leftIndex != -1) {
				if(rightIndex != -1) {
					targetIndex = Math.min(rightIndex, leftIndex);
				} else {
					targetIndex = leftIndex;
				}
			}
		} 
		
        return targetIndex;
    }
	
	/**
	 * Inverse of getIndexAt in view coordinates: with 3 columns, index 4 is column 1, row 1,
	 * placed at (gap + (w + gap), gap + (h + gap) - scrollOffset).
	 */
	private Point getCellPosition(int index) {
		int c = index % this.columnCount;
		int r = index / this.columnCount;
		return new Point(this.cellGap + (c * (this.cellWidth + this.cellGap)), this.cellGap + (r * (this.cellHeight + this.cellGap)) - scrollOffset);
	}
	
	/**
	 * Matches by reference; findChildIndex does the same search with equals.
	 */
	private int positionOfChild(View child) {
		for(int i = 0; i < this.getChildCount(); i++) {
			if(this.getChildAt(i) == child) {
				return i;
			}
		}
		
		return -1;
	}

	@Override
	public boolean onLongClick(View v) {
		boolean handled = false;
		
		int index = this.getLastIndex();
		if(index != -1 && !this.selectAll) {
			this.dragIndex = index;
			
			View view = this.getChildAt(this.dragIndex);
			
			Point pos = getCellPosition(this.dragIndex);        
	        int cX = pos.x + (this.cellWidth / 2);
	        int cY = pos.y + (this.cellHeight / 2);
	        
	        int l = cX - (this.cellWidth / 2);
	        int t = cY - (this.cellHeight / 2);
	        
	        view.layout(l, t, l + this.cellWidth, t + this.cellHeight);
	        
	        AnimationSet set = new AnimationSet(true);
	        
	        AlphaAnimation alpha = new AlphaAnimation(1, 0.5f);
	        alpha.setDuration(this.animDuration);
	        set.addAnimation(alpha);
	        
	        set.setFillEnabled(true);
	        set.setFillAfter(true);
	        
	        view.clearAnimation();
	        view.startAnimation(set);
			
			handled = true;
		}
		
		return handled;
	}

	@SuppressLint({ "WrongCall", "ClickableViewAccessibility" })
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		int action = event.getAction();
        this.gestureDetector.onTouchEvent(event);
    		
		switch(action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				
			      // In a single column the stored x is pinned to the column's centre, so a press
			      // anywhere across a row still resolves to that row's cell.
			      this.touchX = this.columnCount != 1 ? (int)event.getX() : this.cellGap + (this.cellWidth / 2);
			      this.touchY = (int)event.getY();
			      
			      this.touching = true;
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled drag drops nothing: the shifted slides go back to their own cells.
				for(int i = 0; i < this.getChildCount(); i++) {
					this.getChildAt(i).clearAnimation();
				}
				Collections.fill(this.displacedIndices, -1);
				this.targetIndex = -1;
				// falls through
			case MotionEvent.ACTION_UP:
				// On release with a valid drop slot finishDrag reorders the children; otherwise
				// the dragged child is laid back in its own cell. Either way its fade is cleared
				// and both drag indices are reset.
				if(dragIndex != -1) {
			    		      	    		    	
					// Fetched before finishDrag so it still refers to the dragged view after the
					// children are reordered.
					View view = this.getChildAt(this.dragIndex);
					
					// We always revert the view back to default style
					
	                if(this.targetIndex != -1) {
	                	finishDrag();
	                } else {
	                	Point pos = getCellPosition(this.dragIndex);
	                	view.layout(pos.x, pos.y, pos.x + this.cellWidth, pos.y + this.cellHeight);
	                }
	                
	                view.clearAnimation();
	                
	                if(view instanceof ImageView) {
	                	view.setAlpha(255);
	                }
										
	                this.targetIndex = -1;
	                this.dragIndex = -1;
				}
				
				this.touching = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Positive when the finger moved up since the last event, which scrolls the
				// content up.
				int dY = this.touchY - (int)event.getY();
				
				if(dragIndex != -1) {
				    int x = (int)event.getX();
				    int y = (int)event.getY();
				    int left;
				    
				    // Specific logic to handle portrait mode
				    if(this.columnCount == 1) {
				    	// The probes straddle the cell's right edge, so the row under the finger is
				    	// the target whether the drag goes up or down.
				    	x = ScreenLayout.screenBreadth;
				    	
				    	left = (ScreenLayout.screenBreadth / 2) - (this.cellWidth / 2);
				    } else {
					    left = x - (this.cellWidth / 2);
				    }
	                int top = y - (this.cellHeight / 2);
	                
				    // The dragged child is centred on the finger by a direct layout call; in a
				    // single column it is centred horizontally on the screen instead.
				    this.getChildAt(this.dragIndex).layout(left, top, left + this.cellWidth, top + this.cellHeight);				    
				    
				    int dropIndex = -1;
				    
				    // Compute the target index based on the dragging location
					int row = this.getRow(y + scrollOffset);
	    			// Same probing as getDropIndex, using the x adjusted above.
	    			if(row != -1) {
	    				int leftIndex = this.getIndexAt(x - (this.cellWidth / 4), y);
	        			int rightIndex = this.getIndexAt(x + (this.cellWidth / 4), y);
	        			if((leftIndex != -1 || rightIndex != -1) && leftIndex != rightIndex && leftIndex != -1) {
	        				if(rightIndex != -1) {
	        					dropIndex = Math.min(rightIndex, leftIndex);
	        				} else {
	        					dropIndex = leftIndex;
	        				}
	        			}
	    			} 
		        				    															
	                // Siblings are re-animated only when the drop slot changes to a valid index.
	                // Items between the drag origin and the target move one slot toward the
	                // origin. With dragIndex 1 and dropIndex 3, children 2 and 3 move to slots 1 and 2.
	                if(this.targetIndex != dropIndex && dropIndex != -1) {
	                	for(int i = 0; i < this.getChildCount(); i++) {
	                		View view = this.getChildAt(i);
	                		
	                		if(i != dragIndex) {
	                			// The ideal index for the child
	                        	int currentIndex = i;
	                        	if(this.dragIndex < dropIndex && i >= this.dragIndex + 1 && i <= dropIndex) {
	                        		currentIndex -= 1;
	                        	} else if(dropIndex < this.dragIndex && i >= dropIndex && i < this.dragIndex) {
	                        		currentIndex += 1;
	                        	}
	                        	
	                        	// This is a protection that this view will always be in its final position
	                        	int corrected = -1;
	                        	// The animation starts from where the child is currently shown,
	                        	// not from its laid-out slot, so a child already shifted by an
	                        	// earlier slot change does not jump.
	                        	if(this.displacedIndices.get(i) != -1) {
	                        		corrected = this.displacedIndices.get(i);
	                        	} else {
	                        		corrected = i;
	                        	}
	                        	
	                			if(corrected != currentIndex) {
	                			
		                			Point corrected_pos = getCellPosition(corrected);
		                            Point current_pos = getCellPosition(currentIndex);
		                            
		                            Point corrected_move = new Point(corrected_pos.x - view.getLeft(), corrected_pos.y - view.getTop());
		                            Point current_move = new Point(current_pos.x - view.getLeft(), current_pos.y - view.getTop());
		                            // Offsets are relative to the child's laid-out position, which
		                            // stays at its own slot for the whole drag.
		                            TranslateAnimation translate = new TranslateAnimation(TranslateAnimation.ABSOLUTE, corrected_move.x, TranslateAnimation.ABSOLUTE, current_move.x, TranslateAnimation.ABSOLUTE, corrected_move.y, TranslateAnimation.ABSOLUTE, current_move.y);
		                            translate.setDuration(this.animDuration);
		                            translate.setFillEnabled(true);
		                            translate.setFillAfter(true);
		                            
		                            view.clearAnimation();
		                            view.startAnimation(translate);
		                            
		                            // Records the new shown slot, even when that is the child's
		                            // own index.
		                            this.displacedIndices.set(i, currentIndex);
	                			}
	                		}
	                	}

	                	this.targetIndex = dropIndex;
	                }
				} else {
					// Scrolls only when no drag is active; onLayout is called directly so the
					// cells move by the new offset at once.
					this.scrollOffset += dY;
					this.clampScroll();
					this.onLayout(true, this.getLeft(), this.getTop(), this.getRight(), this.getBottom());
				}
				
			    // Stored after every move so the next dY is a per-event delta.
			    touchX = (int)event.getX();
			    touchY = (int)event.getY();
			    this.lastDeltaY = dY;	
							
				break;
		}
		
		// True only during a drag. Returning false otherwise leaves the event to the view's own
		// touch handling, which detects the long press that calls onLongClick.
		return this.dragIndex != -1;
	}
	
	
	/**
	 * Starts the drag movement through an alpha animation
	 */
	private void startDragAnimation() {
		// Same place-and-fade steps as onLongClick, for the current dragIndex, which must name an
		// existing child.
		View view = this.getChildAt(this.dragIndex);
		
		Point pos = getCellPosition(this.dragIndex);        
        int cX = pos.x + (this.cellWidth / 2);
        int cY = pos.y + (this.cellHeight / 2);
        
        int l = cX - (this.cellWidth / 2);
        int t = cY - (this.cellHeight / 2);
        
        view.layout(l, t, l + this.cellWidth, t + this.cellHeight);
        
        AnimationSet set = new AnimationSet(true);
        
        AlphaAnimation alpha = new AlphaAnimation(1, 0.5f);
        alpha.setDuration(this.animDuration);
        set.addAnimation(alpha);
        
        set.setFillEnabled(true);
        set.setFillAfter(true);
        
        view.clearAnimation();
        view.startAnimation(set);
	}
	
	

	/**
	 * Does a full layout for all the cells and animates them into place with live motion
	 * @param targetIndex The new location of the drag cell
	 */
	private void shiftItems(int targetIndex) {
		// Same sibling shifting as the ACTION_MOVE branch, for an explicit target: dragIndex 3 and
		// target 1 move children 1 and 2 to slots 2 and 3.
		for(int i = 0; i < this.getChildCount(); i++) {
    		View view = this.getChildAt(i);
    		
    		if(i != dragIndex) {
    			// The ideal index for the child
            	int currentIndex = i;
            	if(this.dragIndex < targetIndex && i >= this.dragIndex + 1 && i <= targetIndex) {
            		currentIndex -= 1;
            	} else if(targetIndex < this.dragIndex && i >= targetIndex && i < this.dragIndex) {
            		currentIndex += 1;
            	}
            	
            	// This is a protection that this view will always be in its final position
            	int corrected = -1;
            	if(this.displacedIndices.get(i) != -1) {
            		corrected = this.displacedIndices.get(i);
            	} else {
            		corrected = i;
            	}
            	
            	if(corrected != currentIndex) {
            	
                	Point corrected_pos = getCellPosition(corrected);
                    Point current_pos = getCellPosition(currentIndex);
                    
                    Point corrected_move = new Point(corrected_pos.x - view.getLeft(), corrected_pos.y - view.getTop());
                    Point current_move = new Point(current_pos.x - view.getLeft(), current_pos.y - view.getTop());
                    TranslateAnimation translate = new TranslateAnimation(TranslateAnimation.ABSOLUTE, corrected_move.x, TranslateAnimation.ABSOLUTE, current_move.x, TranslateAnimation.ABSOLUTE, corrected_move.y, TranslateAnimation.ABSOLUTE, current_move.y);
                    translate.setDuration(this.animDuration);
                    translate.setFillEnabled(true);
                    translate.setFillAfter(true);
                    
                    view.clearAnimation();
                    view.startAnimation(translate);
                    
                    this.displacedIndices.set(i, currentIndex);
            	}
    		}
    	}
	}	

	@SuppressLint("WrongCall")
	private void finishDrag() {
		// The listener gets the original dragIndex, before the loop below changes it.
		if(this.rearrangeListener != null) {
			this.rearrangeListener.onPointChanged(this.dragIndex, this.targetIndex);
		}
				
		// Animations are cleared so the filled-after shifts stop drawing children away from their
		// laid-out positions.
		ArrayList<View> views = new ArrayList<View>();
		for(int i = 0; i < this.getChildCount(); i++) {
			View view = this.getChildAt(i);
			view.clearAnimation();
			views.add(view);			
		}
		// Removing empties displacedIndices; the re-adds below append fresh -1 entries.
		this.removeAllViews();
		
		// Bubbles the dragged view by adjacent swaps until it reaches targetIndex, moving
		// dragIndex along with it: [A, B, C, D] with drag 0 and target 2 becomes [B, A, C, D],
		// then [B, C, A, D]. A target equal to the list size moves the view to the end in one
		// step.
		while(this.dragIndex != this.targetIndex) {
			if(this.targetIndex == views.size()) {
				views.add(views.remove(this.dragIndex));
				this.dragIndex = this.targetIndex;
			} else if(this.dragIndex < this.targetIndex) {
				Collections.swap(views, this.dragIndex, this.dragIndex + 1);
				this.dragIndex ++;
			} else if(this.dragIndex > this.targetIndex) {
				Collections.swap(views, this.dragIndex, this.dragIndex - 1);
				this.dragIndex--;
			}
		}
		
		for(int i = 0; i < views.size(); i++) {
			this.addView(views.get(i));
			this.displacedIndices.set(i, -1);
		}
		
		// A direct layout call places the reordered children at once; numbering then follows the
		// new order.
		this.onLayout(true, this.getLeft(), this.getTop(), this.getRight(), this.getBottom());

		updateSlideNumbers();
	}
	
	/**
	 * Resets the scroll of this view back to the top
	 */
	private void resetScroll() {
		this.scrollOffset = 0;
	}
	
	/**
	 * Setting the maximum and then clamping leaves the offset at maxScroll plus the overscroll
	 * band.
	 */
	private void scrollToEnd() {
		this.scrollOffset = Integer.MAX_VALUE;
		this.clampScroll();
	}
	
	/**
	 * Clamps the scroll offset to its implicit bounds
	 */
	protected final void clampScroll() {
    	// Allowed overscroll band in pixels: a twelfth of the height in portrait, a thirtieth in
    	// landscape.
    	int overscroll = this.getHeight() / (DeviceUtils.isPortrait() ? 12 : 30);
		
		int maxScroll = getMaxScroll();
		// Content shorter than the grid gives a negative maximum, floored to 0 so the top is the
		// only rest position.
		if(maxScroll < 0) {
			maxScroll = 0;
		}
		
		// Over-scroll handling
		if( this.scrollOffset < -overscroll ) {
			// We are overscrolling the top, drop back to the limit
			this.scrollOffset = -overscroll;
			this.lastDeltaY = 0;
		} else if ( this.scrollOffset > ( maxScroll + overscroll ) ) {
			// We are overscrolling the bottom, drop back to the limit
			this.scrollOffset = maxScroll + overscroll;
			this.lastDeltaY = 0;
		} else if ( this.scrollOffset < 0 ) {
			// Inside the band, an offset within 3 px of the limit snaps to it; farther out, each
			// call made while not touching moves a third of the way back. -30 becomes -20, then
			// -14, since integer division truncates toward zero.
			if(this.scrollOffset >= -3) {
				this.scrollOffset = 0;
			} else {
				if(!this.touching) {
					this.scrollOffset = this.scrollOffset - (this.scrollOffset / 3);
				}
			}
		} else if ( this.scrollOffset > maxScroll ) {
			if(this.scrollOffset <= maxScroll + 3) {
				this.scrollOffset = maxScroll;
			} else {
				if(!this.touching) {
					this.scrollOffset = this.scrollOffset + ((maxScroll - this.scrollOffset) / 3);
				}
			}
		}
	}
	
	/**
	 * Gets the maximum allowable scroll for this view
	 * @return The maximum scroll in pixels 
	 */
	protected int getMaxScroll() {
		// Content height is ceil(count / columns) rows plus one more gap than rows, minus the grid
		// height. 7 slides in 3 columns with cellHeight 200 and gap 10 give 3 rows, 600 + 40 =
		// 640, so a grid height of 500 leaves 140.
		return (int) Math.ceil((double) this.getChildCount() / this.columnCount) * this.cellHeight + (((int) Math.ceil((double) this.getChildCount() / this.columnCount) + 1) * this.cellGap) - getGridHeight();
	}
	
	/**
	 * Child under the last stored touch point, or -1.
	 */
	public int getLastIndex() {	
		return this.getIndexAt(this.touchX, this.touchY);
	}
	
	/**
	 * Sets the rearrange listener
	 * @param rearrangeListener The new rearrange listener
	 */
	public void setOnRearrangeListener(OnPointChangedListener rearrangeListener) {
		this.rearrangeListener = rearrangeListener;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
        this.itemClickListener = listener;
    }
	
	private int findChildIndex(View view) {
		
		int count = this.getChildCount();
		for(int i = 0; i < count; i ++) {
			
			if(view.equals(this.getChildAt(i)))
				return i;
		}
		
		return -1;
	}
	
	/**
	 * Set slide's view state
	 * @param view target slide view
	 * @param position slide index
	 * @param showShade show shade
	 * @param showFrame show checked state
	 */
	private void updateSlideState(View view, int position, boolean showShade, boolean showFrame) {
		// Every child must contain views with these ids. The shade and check icon are compared
		// with the requested state, and only the ones that change are animated.
		View vSlideShade  = view.findViewById(R.id.vSlideShade);
		View vSlideCheckedState  = view.findViewById(R.id.slide_check_icon);
		// upadte shade & check icon
		boolean hasShade = (vSlideShade.getVisibility() == View.VISIBLE) ;
		boolean hasFrame = (vSlideCheckedState.getVisibility() == View.VISIBLE) ;
		boolean needShadeFadeOut = (hasShade && !showShade);
		boolean needShadeFadeIn = (!hasShade && showShade);
		boolean needCheckedFadeOut = (hasFrame && !showFrame);
		boolean needCheckedFadeIn = (!hasFrame && showFrame);
		
		int currentSlide = CoreServices.getInstance().getProjectService().getCurrentSlideIndex();
		// After a reset, the project's current slide gets the highlight background unless its
		// shade is fading out.
		if((lastAction==MODE_RESET)&&(currentSlide==position)&&(needShadeFadeOut==false)){
			view.setBackgroundColor(context.getResources().getColor(R.color.wi_blue_color));
		}
		
		// Fade-ins set VISIBLE right away; fade-outs leave the visibility unchanged here and hand
		// the view to the listener class.
		if (needShadeFadeOut) {
			Animation outAnimation = new AlphaAnimation(1, 0);
			outAnimation.setInterpolator(new AccelerateInterpolator());
			outAnimation.setDuration(this.animDuration);
			outAnimation.setAnimationListener(new ShadeAnimationListener(this,vSlideShade));
			vSlideShade.startAnimation(outAnimation);
		} else if (needShadeFadeIn) {
			Animation inAnimation = new AlphaAnimation(0, 1);
			inAnimation.setInterpolator(new AccelerateInterpolator());
			inAnimation.setDuration(this.animDuration);
			vSlideShade.startAnimation(inAnimation);
			vSlideShade.setVisibility(View.VISIBLE);
		}

		if (needCheckedFadeOut) {
			Animation outAnimation = new AlphaAnimation(1, 0);
			outAnimation.setInterpolator(new AccelerateInterpolator());
			outAnimation.setDuration(this.animDuration);
			outAnimation.setAnimationListener(new CheckIconAnimationListener(this,vSlideCheckedState));
			vSlideCheckedState.startAnimation(outAnimation);
		} else if (needCheckedFadeIn) {
			Animation inAnimation = new AlphaAnimation(0, 1);
			inAnimation.setInterpolator(new AccelerateInterpolator());
			inAnimation.setDuration(this.animDuration);
			vSlideCheckedState.startAnimation(inAnimation);
			vSlideCheckedState.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * check icon visibility
	 */
	public final void checkAll(){
		// Sets select-all, which blocks dragging, then applies MODE_UNCHECK to every slide, hiding
		// shade and check icon.
		this.selectAll = true;
		int count=this.getChildCount();
		for (int i = 0; i < count; i++) {
			setSlideState(i, MODE_UNCHECK);
		}
	}
	
	/**
	 * uncheck icon visibility
	 */
	public final void uncheckAll(){
		// Clears select-all and resets every slide through MODE_RESET.
		this.selectAll = false;
		int count=this.getChildCount();
		for (int i = 0; i < count; i++) {
			setSlideState(i, MODE_RESET);
		}
	}
	
	  public ArrayList<Integer> getSelectedSlides() {

	        return getSlidesChecked();
	    }
	  /**
	     * @return checked slides list.
	     */
	    public ArrayList<Integer> getSlidesChecked() {

	        // Indices of children whose check icon is VISIBLE, in child order.
	        ArrayList<Integer> slides = new ArrayList<>();
	        final int count = this.getChildCount();
	        for (int i = 0; i < count; i++){
	            View view=this.getChildAt(i);
	            View vSlideChecked = view.findViewById(R.id.slide_check_icon);
	            if (vSlideChecked.getVisibility()==View.VISIBLE){
	                slides.add(i);
	            }
	        }

	        return slides;
	    }
	/**
	 * set slide check state
	 * @param index slides index
	 * @param mode view checked state
	 */
	public final void setSlideState(int index, final int mode) {

		View view = this.getChildAt(index);

		// Modes other than the three constants do nothing.
		switch (mode) {
		
			case MODE_UNCHECK:
				 uncheckSlide(view, index);
				break;
			case MODE_CHECK:
				checkSlide(view, index);
				break;
			case MODE_RESET:
				this.lastAction = MODE_RESET;
				updateSlideState(view, index, false, false);
				break;
		}
	}
	
	public void setSlideCheckedOrUnchecked(int position){
		View view = this.getChildAt(position);
		View vSlideChecked = view.findViewById(R.id.slide_check_icon);
		// Checks only when the icon is INVISIBLE; a VISIBLE or GONE icon leads to an uncheck.
		boolean visible = vSlideChecked.getVisibility()==View.INVISIBLE;
		if(visible){
			 checkSlide(view, position);
		}
		else{
			uncheckSlide(view,position);
		}
	}

	private void uncheckSlide(View view, int index){

		this.lastAction = MODE_UNCHECK;
		updateSlideState(view, index, false, false);
	}
	private void checkSlide(View view, int index){

		this.lastAction=MODE_CHECK;
		updateSlideState(view, index, true, true);
	}
	private void resetSlide(View view, int index){
		this.lastAction=MODE_RESET;
		updateSlideState(view, index, false, false);
	}
	private void removeSlideAt(int index) {
		this.removeViewAt(index);
	}
	
	/**
	 * Update slide number when rearranging
	 */
	public final void updateSlideNumbers() {
		// Labels each child with its 1-based position, the word_of string and the total, so the
		// second of five gets 2, that word and 5.
		final int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			View view=this.getChildAt(i);
			TextView slideNumber = (TextView) view.findViewById(R.id.slide_number_textview);
			slideNumber.setText((i + 1) + " " + context.getResources().getString(R.string.word_of) + " " + count);
			
		}
	}

   /**
     * Sets the given slides to the checked state
     * @param checkedSlides indices of the slides to check
     */
	private void checkSlides(List<Integer> checkedSlides){
    	// Every index must name an existing child.
    	for (int i=0;i<checkedSlides.size();i++){
    		int checkedPosition=checkedSlides.get(i);
    		setSlideState(checkedPosition, MODE_CHECK);
    	}
    }

    public int getLastAction(){
		return lastAction;
    }
    private void setSlideScreenshot(int slideIndex, Bitmap bitmap){
		   View view= this.getChildAt(slideIndex);
		   // The null check makes an out-of-range slide index a no-op.
		   if (view!=null){
			   View vScreenShot = view.findViewById(R.id.slide_screenshot_layout);
			   vScreenShot.setBackgroundDrawable(new BitmapDrawable(bitmap));
		   }
	   }
}
