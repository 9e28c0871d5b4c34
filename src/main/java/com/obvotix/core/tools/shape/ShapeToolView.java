/*
 * Touch overlay for the shape tool. A press outside the toolbar areas builds a ShapePuppet from
 * the current shadow, border, colour and shape settings, adds it to the slide and puts it in edit
 * mode. It then turns on slide touch interception, after which the remaining events go to the
 * slide layout. The view lays out no children, and toolbar sizes are read once at construction, on
 * tablets only.
 */
package com.obvotix.core.tools.shape;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.obvotix.core.CoreServices;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.interfaces.PuppetManager;
import com.obvotix.core.puppets.ShapePuppet;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;

public final class ShapeToolView extends ViewGroup {
	private Context hostContext = null;
	private int toolbarHeight = 0;
	private int toolbarWidth = 0;
	public ShapeToolView(Context context, int width, int height) {
		super(context);
		hostContext = context;
		// The view is sized here at construction, because onLayout places nothing.
		layout(0, 0, width, height);
		if (DeviceUtils.isTablet()) {		
			// The excluded left strip is the vertical toolbar's width plus half the edit view
			// width; on phones both sizes stay 0, so no area is excluded.
			toolbarWidth = CoreServices.getInstance().findView(R.id.vertical_toolbar_layout).getWidth() +  getContext().getResources().getDimensionPixelSize(R.dimen.shapetool_editview_width)/2;
			toolbarHeight = CoreServices.getInstance().findView(R.id.horizontal_toolbar_layout).getHeight();
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

	}
	
	private static void releaseResources() {	
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		// Masking strips the pointer index bits, so a pointer down from any finger is matched.
		final int actionCode = action & MotionEvent.ACTION_MASK;
		final int index = event.getActionIndex();
		final int xPos = (int) event.getX(index);
		final int yPos = (int) event.getY(index);

		switch (actionCode) {
			// A further finger falls through to the down handling and can create another shape at
			// its own position.
			case MotionEvent.ACTION_POINTER_DOWN: {         
			} //NO BREAK
	
			case MotionEvent.ACTION_DOWN: {				
				// For example, with toolbarWidth 120 and toolbarHeight 80 on an 800-high view,
				// only x above 120 and y below 720 create a shape.
				if (xPos > toolbarWidth && yPos < getBottom() - toolbarHeight) {
					ProjectService projectService = CoreServices.getInstance().getProjectService();
					
					boolean applyShadow = AppSettings.getInstance(hostContext).isShadowPresent();
					int lineWidth = AppSettings.getInstance(hostContext).getBorderWidth();
					int fillColor = projectService.getUserColorIndex();
					int lineColor = projectService.getUserColorValue();
					ToolShapeType shapeType = AppSettings.getInstance(hostContext).getShapeType();
		
					ShapePuppet shape = new ShapePuppet(hostContext, shapeType, applyShadow, lineWidth, lineColor, fillColor );
					// The touch point is offset by the shape's full width and height before it is
					// given to addPuppet.
					CoreServices.getInstance().getSlideItem().addPuppet(shape, xPos - shape.getShapeWidth(),yPos - shape.getShapeHeight());
					shape.enterEditMode();
					
					//make our project to take touches
					PuppetManager projectManager = CoreServices.getInstance().getSlideItem();
					if (projectManager != null) {
						projectManager.setInterceptTouches(true);
						// The slide takes the next gestures; this one stays here to its lift, and
						// its down and each later event go on to the slide's content view, so the
						// slide tracks the rest of the gesture that created the shape.
						getParent().requestDisallowInterceptTouchEvent(true);
						projectManager.getSlideLayout().onTouchEvent(event);
					}					
				}
			} break;
			// Moves, lifts and cancels reach the slide only once a shape press has turned
			// interception on; otherwise they are dropped.
			default: {
				PuppetManager projectManager = CoreServices.getInstance().getSlideItem();
				if (projectManager != null && projectManager.isInterceptingTouches()) {
					projectManager.getSlideLayout().onTouchEvent(event);
				}
			} break;
		}
		
		// Consuming every event, the down included, keeps the rest of the gesture coming to this
		// view.
		return true;
	}
	
	/**
	 * Performs the same shape creation as a press, without the touch forwarding.
	 */
	private void placePuppet(int x, int y) {
		ProjectService projectService = CoreServices.getInstance().getProjectService();
		
		boolean applyShadow = AppSettings.getInstance(hostContext).isShadowPresent();
		int lineWidth = AppSettings.getInstance(hostContext).getBorderWidth();
		int fillColor = projectService.getUserColorIndex();
		int lineColor = projectService.getUserColorValue();
		ToolShapeType shapeType = AppSettings.getInstance(hostContext).getShapeType();
		
		ShapePuppet shape = new ShapePuppet(hostContext, shapeType, applyShadow, lineWidth, lineColor, fillColor );
		CoreServices.getInstance().getSlideItem().addPuppet(shape, x - shape.getShapeWidth(),y - shape.getShapeHeight());
		
		shape.enterEditMode();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		hostContext = null;
	}	
}
