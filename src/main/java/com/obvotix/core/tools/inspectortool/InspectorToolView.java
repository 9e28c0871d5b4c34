/*
 * Shows a dashed outline around the tapped puppet and opens an inspector popup next to it. On each
 * ACTION_DOWN, onTouchEvent picks the first visible puppet in the list that contains the point. It
 * sends the popup events for the clipboard check and the puppet's lock states, and rebuilds
 * myHighlightedPaths for that puppet or its group. It then calls invalidate so onDraw strokes
 * those paths. A tap on no puppet instead offers paste when the project service returns a puppet
 * at index 0. showToolBarAt places the popup in both cases: shifted back inside the project
 * container on tablets, centred on phones.
 */
package com.obvotix.core.tools.inspectortool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.ViewTreeHelper;
import com.obvotix.gui.executors.InsertObjectPopupBinder;
import com.obvotix.gui.executors.InspectorWatchPopup;
import com.obvotix.gui.executors.PopupEvent;
import com.obvotix.gui.PopupEventDispatcher;

import java.util.ArrayList;

/**
 * Handles drawing/selection of puppet, rendering selection outline
 * and showing/hiding the tool bar.
 */
public final class InspectorToolView extends ViewGroup {

	/**
	 * Puppets used for hit testing; the constructor keeps the caller's list itself, so later
	 * changes to it are seen on the next touch.
	 */
	private ArrayList<Puppet> puppets = null;
	private Paint mySelectionPaint = null;
	/**
	 * Outlines drawn by onDraw; rebuilt from scratch on every hit, holding either the tapped
	 * puppet's path or the paths of its group.
	 */
	private ArrayList<Path> myHighlightedPaths = null;
	float scaleFactor = 0;
	/**
	 * Last puppet chosen by a tap; a tap that hits no visible puppet clears the outlines but does
	 * not reset this field.
	 */
	Puppet selectedPuppet = null;
	private Context context = null;
	/**
	 * Popup that receives every PopupEvent this view sends; it is configured once in the
	 * constructor.
	 */
	InspectorWatchPopup toolBar = null;
	InsertObjectPopupBinder actionHandler = null;

	/**
	 * @return the myWatchInspecToolBar
	 */
	public final InspectorWatchPopup getMyWatchInspecToolBar() {
		return toolBar;
	}

	/**
	 * Constructor to associate with array of puppet objects.
	 * @param puppetArrayList
	 */
	private InspectorToolView(
			Context		context,
			ArrayList<Puppet> 	puppetArrayList,
			int ViewWidth,
			int ViewHeight) {

		// Sets up the outline paint, fetches the popup and chooses its layout, and creates the
		// action handler before any touch can reach onTouchEvent.
		super(context);
		this.context = context;
		// Bounds are fixed directly at the origin with the given size, because onLayout does
		// nothing and no parent pass is relied on here.
		layout(0, 0, ViewWidth, ViewHeight);
		// A ViewGroup skips onDraw by default; clearing this flag lets the outlines be drawn.
		setWillNotDraw(false);
		puppets = puppetArrayList;

		mySelectionPaint = new Paint();
		mySelectionPaint.setAntiAlias(true);
		mySelectionPaint.setDither(true);
		mySelectionPaint.setColor(context.getResources().getColor(R.color.slide_popup_background_color));
		mySelectionPaint.setStyle(Paint.Style.STROKE);
		mySelectionPaint.setStrokeJoin(Paint.Join.ROUND);
		mySelectionPaint.setStrokeCap(Paint.Cap.ROUND);
		// 4 px round-ended stroke; the dash effect is attached later, in onDraw.
		mySelectionPaint.setStrokeWidth(4f);

		myHighlightedPaths = new ArrayList<Path>();
		toolBar = InspectorWatchPopup.getInstance(this.context);
		toolBar.setHoldOpen(true);
		
		
		// The tablet layout is chosen once here; showToolBarAt repeats the same device check to
		// pick where the popup goes.
		if(DeviceUtils.isTablet())
		{
			toolBar.setTabletLayout(true);
		}
		else
		{
			toolBar.setTabletLayout(false);
		}

		
		ViewTreeHelper.registerActors(toolBar);

		actionHandler = new InsertObjectPopupBinder(PopupEventDispatcher.getInstance(), this.context);

	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public final boolean onTouchEvent(MotionEvent evt) {

        // get the current x/y coordinates for the event
		float x = evt.getX();
		float y = evt.getY();

		switch (evt.getAction()) {
		case MotionEvent.ACTION_DOWN:
			
			// Stops at the first puppet in list order that contains the point and has visibility
			// 0, so overlapping puppets are resolved by their position in the list.
			for(Puppet puppet : puppets){
				if( true == puppet.containsPoint(x, y) && 0 == puppet.getVisibility()){

					// something is in the clipboard
					if( CoreServices.getInstance().getProjectService().getPuppet(0) != null ){ 
						toolBar.handleEvent(PopupEvent.evCopied);
					}
					
					toolBar.handleEvent(PopupEvent.evNormal);
					
					showToolBarAt(puppet.getView(), x, y);
					
					// send correct lock/unlock state events
					if( true == puppet.isLocked() ){ 
						toolBar.handleEvent(PopupEvent.evLock);
					}else{ 
						toolBar.handleEvent(PopupEvent.evUnLock);
					}

					if( true == puppet.isBackground() ){ 
						toolBar.handleEvent(PopupEvent.evLockBackground);
					}else{ 
						toolBar.handleEvent(PopupEvent.evUnLockBackground);
					}

					if( true == puppet.isRotationLocked() ){ 
						toolBar.handleEvent(PopupEvent.evHandToolRotLock);
					}else{ 
						toolBar.handleEvent(PopupEvent.evHandToolRotUnlock);
					}

					if( true == puppet.isTranslationXLocked() ){ 
						toolBar.handleEvent(PopupEvent.evHandToolTransXLock);
					}else{ 
						toolBar.handleEvent(PopupEvent.evHandToolTransXUnlock);
					}

					if( true == puppet.isTranslationYLocked() ){
						toolBar.handleEvent(PopupEvent.evHandToolTransYLock);
					}else{ 
						toolBar.handleEvent(PopupEvent.evHandToolTransYUnlock);
					}

					if( true == puppet.isScaleLocked() ){ 
						toolBar.handleEvent(PopupEvent.evHandToolScaleLock);
					}else{ 
						toolBar.handleEvent(PopupEvent.evHandToolScaleUnlock);
					}
					
					updateLockStates(puppet);

					if (selectedPuppet != null && selectedPuppet != puppet) {
						myHighlightedPaths.clear();
					}

					myHighlightedPaths.clear();
					// if the puppet is part of a grouup, highlight the entire grouup
					if (puppet.hasChildren() || puppet.hasParent()) {
						Puppet parent = puppet.getParent();
						if (parent == null) {
							parent = puppet;
						}
						for(Puppet child : parent.getChildren()) {
							if (child.getVisibility() == 0) {
								myHighlightedPaths.add(child.getPath());
							}
						}
						myHighlightedPaths.add(parent.getPath());	
					}
					else {
						// Reached only when the puppet has neither children nor a parent, so this
						// test always holds here and the lone puppet is outlined.
						if (!puppet.hasParent()) {
							myHighlightedPaths.add(puppet.getPath());
						}
					}

					selectedPuppet = puppet;

					invalidate();
					// Leaves only the puppet loop, not the switch, so the empty-space check below
					// still runs; it finds the point on a puppet and offers no paste.
					break;
				}
				else if (selectedPuppet != null) {
					myHighlightedPaths.clear();
				}
			}

			// Unlike the loop above, this check ignores visibility, so a tap on a hidden puppet
			// shows neither the inspector nor paste.
			Boolean bIsPointOnPuppet = false;
	        for(Puppet puppet : puppets){
	        	if( true == puppet.containsPoint(x, y) ){
	        		bIsPointOnPuppet = true;
	        		break;
	        	}
	        }
	
	        // touch on empty space with something in the clipboard offers paste
	        if( false == bIsPointOnPuppet ){
				if( CoreServices.getInstance().getProjectService().getPuppet(0) != null ){ 
					toolBar.handleEvent(PopupEvent.evPaste);
					// Anchored to this view, since no puppet view is involved.
					showToolBarAt(this, x, y);
				}
	        }
			
			break;
		default:
			break;
		}
		// Consumes every event, so the whole gesture stays with this view.
		return true;
	}

	/**
	 * Measures the popup content without constraints to get its natural size. On tablets it then
	 * moves the anchor left and up by however far the popup would overflow the container width, or
	 * the container height minus the horizontal toolbar. Example: width 1000, popup 300 wide, tap
	 * at x 800 gives dx -100, so the popup is shown at x 700. A tap at x 500 gives dx 200 and no
	 * shift.
	 */
	private void showToolBarAt(View view, float x, float y) {
		toolBar.getContentView().measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		int toolBarWidth = toolBar.getContentView().getMeasuredWidth();
		int toolBarHeight = toolBar.getContentView().getMeasuredHeight();
		
		//adjust x y coordinates to avoid showing toolbar outside of window
		ProjectService ps = CoreServices.getInstance().getProjectService();
		int projectWidth = ps.getContainer().getWidth();
		//keep away from the horizontal tool bar
		int windowHeight = ps.getContainer().getHeight() - 
			CoreServices.getInstance().findView(R.id.horizontal_toolbar_layout).getHeight();
		
		int dx = (projectWidth - (toolBarWidth + (int)x));
		int dy = (windowHeight - (toolBarHeight + (int)y));
		
		// Only overflow moves the popup; spare room gives a positive dx or dy, which maps to 0.
		int dxNeg = (dx < 0) ? (-dx) : 0;
		int dyNeg = (dy < 0) ? (-dy) : 0;
		
		if(DeviceUtils.isTablet())
		{
			toolBar.showAt(view, -1, (int)x-dxNeg, (int)y-dyNeg);
		}
		else
		{
			// Phones ignore both the tap point and the computed shift and centre the popup on the
			// root view.
			toolBar.showAt(view.getRootView(), Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Maps each of the four transform locks to its Lock or Unlock popup event, in the order
	 * rotation, X, Y, scale.
	 */
	private void updateLockStates(Puppet puppet) {
		if( true == puppet.isRotationLocked() ){ 
			toolBar.handleEvent(PopupEvent.evHandToolRotLock);
		}else{ 
			toolBar.handleEvent(PopupEvent.evHandToolRotUnlock);
		}

		if( true == puppet.isTranslationXLocked() ){ 
			toolBar.handleEvent(PopupEvent.evHandToolTransXLock);
		}else{ 
			toolBar.handleEvent(PopupEvent.evHandToolTransXUnlock);
		}

		if( true == puppet.isTranslationYLocked() ){
			toolBar.handleEvent(PopupEvent.evHandToolTransYLock);
		}else{ 
			toolBar.handleEvent(PopupEvent.evHandToolTransYUnlock);
		}

		if( true == puppet.isScaleLocked() ){ 
			toolBar.handleEvent(PopupEvent.evHandToolScaleLock);
		}else{ 
			toolBar.handleEvent(PopupEvent.evHandToolScaleUnlock);
		}
		
	}

	private void clearHighlights() {
		myHighlightedPaths.clear();
	}

	private void sendEvent( PopupEvent event ){

		toolBar.handleEvent(event);
		
	}
	
	/**
	 * Empty: this view places no children, and its own bounds come from the layout call in the
	 * constructor.
	 */
	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		//nop
	}

	/**
	 * Renders the selection outline of a puppet.  
	 */
	@Override
	protected final void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		// A new dash effect is attached on every draw before the paths are stroked.
		mySelectionPaint.setPathEffect(createDashEffect());

		for (Path path : myHighlightedPaths) {
			// A null path from a puppet is skipped rather than drawn.
			if (path != null) {
				canvas.drawPath(path, mySelectionPaint);
			}
		}
		
		// Requests another frame while any outline is shown, so onDraw keeps running until a tap
		// empties the list.
		if (!myHighlightedPaths.isEmpty()) {
			super.invalidate();
		}
	}

	/**
	 * Create Path DashEffect for custom selection rectangle.
	 * @return
	 */
    private static PathEffect createDashEffect() {
        
    	// Intervals of 10 on and 10 off from phase 0; the four entries repeat the same pair.
    	return new DashPathEffect(new float[] {10,10,10,10}, 0);
    }

}
