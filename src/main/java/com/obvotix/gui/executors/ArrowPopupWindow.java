/*
 * Shows a popup built from an inflated layout that holds two arrow images and a scroll view,
 * either at a given point (showAt, showSized) or beside an anchor view (showForAnchor).
 * showForAnchor measures the content, fits it horizontally on screen, puts it above or below the
 * anchor on the side with more room, shows one arrow aimed at the anchor's center and picks an
 * animation style from animationMode. Closing goes through onDismiss, which notifies the
 * PopupDismissListener unless suppressDismiss is set. Both constructors set inflater before
 * inflateLayout, which needs it.
 */
package com.obvotix.gui.executors;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.PopupBase;

public class ArrowPopupWindow
		extends PopupBase implements PopupWindow.OnDismissListener {
		
    /**
     * Animation modes read by showForAnchor; MODE_NONE has no case there, so the window keeps
     * whatever animation style it already has.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_LEFT = 1;
    /**
     * Same value as MODE_LEFT, so it selects the same animation.
     */
    public static final int MODE_LEFT_ALIAS = 1;
    public static final int MODE_RIGHT = 2;
    public static final int MODE_CENTER = 3;
    public static final int MODE_REFLECT = 4;
    public static final int MODE_AUTO = 5;

    private int layoutOrientation; // style - 0 horizontal, otherwise vertical
    protected boolean suppressDismiss;
    private PopupDismissListener dismissListener;
    protected ImageView arrowLeft;
    protected ImageView arrowRight;
    protected LayoutInflater inflater;
    /**
     * 0 means not yet known; showForAnchor then stores the measured content width here and reuses
     * it on later calls, so a width set beforehand wins over measurement.
     */
    protected int popupWidth = 0;
    private int animationMode;
    protected ScrollView scroller;

    public ArrowPopupWindow(int layoutRes, Context context) {
        super(context);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflateLayout(layoutRes);
        // Use default animation mode
        this.animationMode = ArrowPopupWindow.MODE_AUTO;
        this.itemCount = 0;
    }

    /**
     * Create a popup window using the vertical popup layout.
     *
     * @param context
     *            Context
     */
    public ArrowPopupWindow(Context context) {
        super(context);

        // Fixed to 1 here, so the vertical layout below is the one inflated.
        layoutOrientation = 1;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (this.layoutOrientation == 0) {
            inflateLayout(R.layout.popup_horizontal);
        }
        else {
            inflateLayout(R.layout.popup_vertical);
        }

        // Use default animation mode
        this.animationMode = ArrowPopupWindow.MODE_AUTO;
        this.itemCount = 0;
    }

    private void inflateLayout(int layoutRes) {
        // Inflated without a parent, so explicit wrap-content layout params are set before the
        // view is handed to the window.
        this.contentView = (ViewGroup) inflater.inflate(layoutRes, null);
        this.arrowRight = (ImageView) this.contentView.findViewById(R.id.arrow_right);
        this.arrowLeft = (ImageView) this.contentView.findViewById(R.id.arrow_left);
        // showForAnchor uses all three views, so a layout passed to the first constructor needs
        // these ids.
        this.scroller = (ScrollView) this.contentView.findViewById(R.id.scroller);

        this.contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setContentView(contentView);
    }

    public void showAt(View anchor, int x, int y) {
        this.show(false);
        this.window.showAtLocation(anchor, android.view.Gravity.NO_GRAVITY, x, y);
    }

    public void showAt(View anchor, int gravity, int x, int y) {
        this.showAt(anchor, gravity, x, y, false);
    }

    public final void showAt(View anchor, int gravity, int x, int y, Boolean backgroundDim) {
        this.show(backgroundDim);
        this.window.showAtLocation(anchor, gravity, x, y);
        if (Build.VERSION.SDK_INT >= 19)
        {
            // sticky immersive full-screen flags
            this.window.getContentView().setSystemUiVisibility(0x1706);
        }
        // On a popup that is already showing, a focusable change takes effect only through
        // update(), hence the call after it.
        this.window.setFocusable(true);
        this.window.update();
    }

    public final void showSized(View anchor, int x, int w, int h, Boolean backgroundDim) {
        // Both sizes are exact measure specs, so the content gets exactly w by h; it is then shown
        // at y 0 with gravity 0.
        this.showWithSize(backgroundDim,
                View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        this.window.showAtLocation(anchor, 0, x, 0);
    }

	/**
	 * Show quickaction popup. Popup is automatically positioned, on top or bottom of
	 * anchor view.
	 * 
	 */
	@Deprecated	
	public void showForAnchor(View anchor) {
        this.show(false);
        
		// Reset on every show, so onDismiss will notify the listener unless a caller sets it
		// again.
		suppressDismiss = false;
		
		int xPos, yPos, arrowPos;	
		
		int[] location 		= new int[2];
		    
		anchor.getLocationOnScreen(location);

		Rect anchorRect 	= new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

		if (DeviceUtils.isTablet())
		    this.contentView.measure(-2, -2);
		else if (DeviceUtils.isPortrait())
		    this.contentView.measure(-1, -1);
		else
		    this.contentView.measure(-2, -1);

		int rootHeight		= this.contentView.getMeasuredHeight();
		
		if (this.popupWidth ==  0) {
			this.popupWidth	= this.contentView.getMeasuredWidth();	
		}

		int screenWidth 	= windowManager.getDefaultDisplay().getWidth();
		int screenHeight	= windowManager.getDefaultDisplay().getHeight();

		//automatically get X coord of popup (top left)
		if (anchorRect.left + this.popupWidth > screenWidth) {
			xPos = anchorRect.left - (this.popupWidth - anchor.getWidth());
			xPos = (xPos < 0) ? 0 : xPos;
			
		} else {
			// An anchor wider than the popup gets the popup centered on it; otherwise the left
			// edges line up.
			if (anchor.getWidth() > this.popupWidth) {
				xPos = anchorRect.centerX() - (this.popupWidth / 2);
			} else {
				xPos = anchorRect.left;
			}
		}
		
		int dyTop			= anchorRect.top;
		int dyBottom		= screenHeight - anchorRect.bottom;
		
		// Strictly more room above puts the popup on top; a tie places it below.
		boolean onTop		= (dyTop > dyBottom) ? true : false;

		if (onTop) {
			// Content taller than the space above is pinned at y 15 and the scroller shrinks to
			// that space minus the anchor height; otherwise the popup's bottom edge meets the
			// anchor's top.
			if (rootHeight > dyTop) {
				yPos 						= 15;
				(this.scroller.getLayoutParams()).height 	= dyTop - anchor.getHeight();
			} else {
				yPos = anchorRect.top - rootHeight;
			}
		} else {
			// Below the anchor the popup starts at its bottom edge, and the scroller is capped to
			// the space left under it.
			yPos = anchorRect.bottom;
			
			if (rootHeight > dyBottom) {
				(this.scroller.getLayoutParams()).height = dyBottom;
			}
		}

        // The right arrow image is used when the popup is above the anchor and the left one when
        // below; the other is made invisible.
        int dummyArrowId = (onTop) ? R.id.arrow_right : R.id.arrow_left;

		View dummyArrow;
		View dummyClone;
        
		if (dummyArrowId == R.id.arrow_left) {
			dummyArrow 	= this.arrowLeft;
			dummyClone	= this.arrowRight;
		} else {
			dummyArrow 	= this.arrowRight;
			dummyClone	= this.arrowLeft;
		}
        
		// The left arrow's width serves for both images, so they are expected to match.
		int arrowWidth		= this.arrowLeft.getMeasuredWidth();        
		dummyArrow.setVisibility(View.VISIBLE);        
        
		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) dummyArrow.getLayoutParams();        
		// The margin is relative to the popup's left edge. E.g. anchor center 950, arrow 40 wide,
		// xPos 600: 950 - 20 - 600 = 330.
		param.leftMargin = (anchorRect.centerX() - (arrowWidth / 2)) - xPos;

		// arrowPos is the arrow's left edge in screen coordinates and only chooses the auto
		// animation.
		arrowPos = anchorRect.centerX() - (this.arrowLeft.getMeasuredWidth() / 2);
		dummyClone.setVisibility(View.INVISIBLE);        			
        
		switch (this.animationMode) {
			case ArrowPopupWindow.MODE_LEFT:
				this.window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
				break;
					
			case ArrowPopupWindow.MODE_RIGHT:		
				this.window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
				break;
					
			case ArrowPopupWindow.MODE_CENTER:
				this.window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
				break;
					
			case ArrowPopupWindow.MODE_REFLECT:
				this.window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Reflect : R.style.Animations_PopDownMenu_Reflect);
				break;
					
			case ArrowPopupWindow.MODE_AUTO:
				// Quarters use integer division: on a 1080 px screen, arrowPos up to 270 picks
				// Left, 271 to 809 Center, 810 and above Right.
				if (arrowPos <= screenWidth / 4) 
					this.window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
				
				else if (arrowPos > screenWidth / 4 && arrowPos < (screenWidth/4) * 3)
					this.window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
				
				else
					this.window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
		
				break;
		}

		this.window.showAtLocation(anchor, android.view.Gravity.NO_GRAVITY, xPos, yPos);
	}

	public final void setDismissListener(PopupDismissListener listener) {
	    // Routes window dismissal to this object's onDismiss, which forwards it to the listener.
	    setOnDismissListener(this);
	    this.dismissListener = listener;
	}

	public final void clearAnchor() {
	    // Only the dismiss listener is dropped; nothing else about the popup changes.
	    this.dismissListener = null;
	}

	@Override
	public void onDismiss() {
        // Base dismissal runs first, then the listener, and releaseViews last because it clears
        // dismissListener.
        super.dismissAnimated(null);
        if (!this.suppressDismiss && this.dismissListener != null) {
            this.dismissListener.onDismissed();
        }
        // When animated is false the views are released at once.
        if(!animated) {
            releaseViews();
        }
    }

	/**
	 * anchorPos must already be relative to the popup's left edge, since unlike showForAnchor no
	 * xPos is subtracted.
	 */
	private void placeArrow(int arrowId, int anchorPos) {
		View dummyArrow;
		View dummyClone;
        
		if (arrowId == R.id.arrow_left) {
			dummyArrow 	= this.arrowLeft;
			dummyClone	= this.arrowRight;
		} else {
			dummyArrow 	= this.arrowRight;
			dummyClone	= this.arrowLeft;
		}
		        
		int arrowWidth		= this.arrowLeft.getMeasuredWidth();        
		dummyArrow.setVisibility(View.VISIBLE);        
				
		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) dummyArrow.getLayoutParams();        
		param.leftMargin = anchorPos - (arrowWidth / 2);
		
		dummyClone.setVisibility(View.INVISIBLE);			
	}

	private void applyAnimationStyle(int screenWidth, int xPos, boolean onTop) {
		// Turns x into the arrow's left edge, matching arrowPos in showForAnchor, before the same
		// quarter thresholds apply.
		xPos = xPos - (this.arrowLeft.getMeasuredWidth() / 2);
						
		switch (this.animationMode) {
			case ArrowPopupWindow.MODE_LEFT:
				this.window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
				break;
					
			case ArrowPopupWindow.MODE_RIGHT:		
				this.window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
				break;
					
			case ArrowPopupWindow.MODE_CENTER:
				this.window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
				break;
					
			case ArrowPopupWindow.MODE_REFLECT:
				this.window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Reflect : R.style.Animations_PopDownMenu_Reflect);
				break;
					
			case ArrowPopupWindow.MODE_AUTO:
				if (xPos <= screenWidth / 4) 
					this.window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);
				
				else if (xPos > screenWidth / 4 && xPos < (screenWidth/4) * 3)
					this.window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
				
				else
					this.window.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
		
				break;
		}
	}

	/**
	 * Set animation style of the popup window
	 * 
	 * @param animStyle
	 *            animation style resource
	 */
	public final void setAnimation(int animStyle) {
		this.window.setAnimationStyle(animStyle);
	}

	public final boolean isShowing() {
		// False when window is null as well as when it is hidden.
		return this.window != null && this.window.isShowing();
	}

	@Override
	public void releaseViews() {
		// Afterwards the arrow, scroller and inflater fields are null, so showForAnchor and
		// inflateLayout cannot run again on this object.
		super.releaseViews();
		this.arrowLeft = null;
		this.arrowRight = null;
		this.inflater = null;
		this.scroller = null;
		this.dismissListener = null;
	}
}
