/*
 * Shows a color chooser in a full-screen transparent window and keeps the chosen color as separate
 * red, green and blue components, previewed on two views. onCreate inflates the layout, looks up
 * the views, sizes the buttons and attaches listener classes from this package, which read and
 * write the package-private fields below. Those listeners pass colors into setColor. The done,
 * cancel and back paths report to the BackgroundColorListener before the views are animated away
 * and the fields are nulled. The done and cancel buttons do nothing until setListener has supplied
 * a listener.
 */
package com.obvotix.smartphones.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvotix.core.utility.UiUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.animation.AnimationQueue;
import com.obvotix.smartphones.display.ScreenLayout;
import com.obvotix.smartphones.views.SpColorPickerView;
import com.obvotix.smartphones.views.SpColorScrollView;

public final class BackgroundColorDialog extends Dialog
{
	/*------------------------------------------------------------
    
      DATA
    
    ------------------------------------------------------------*/
	
	int blue;
	/**
	 * green and red, together with blue above, hold the current selection as 0 to 255 components.
	 * findViews starts them at white, setColor replaces them, and ColorDoneClickListener delivers
	 * them.
	 */
	int green;
	int red;
	
	Button cancelButton;
	Button doneButton;
	Button moreButton;
	
	LinearLayout bottomContainer;
	RelativeLayout scrollContainer;
	RelativeLayout topBar;
	
	/**
	 * Scaled copies of the two strip drawables, sized to the scroll view by
	 * ColorScrollLayoutListener; both stay null until that listener runs.
	 */
	Bitmap colorBitmap;
	Bitmap revertedBitmap;
	
	/**
	 * Receives onColorSelected and onDone; it is null until setListener is called and is nulled
	 * again on teardown.
	 */
	BackgroundColorListener listener;
	
	SpColorScrollView colorScroll;
	SpColorPickerView colorPicker;
	
	/**
	 * selectedBackground gets the touches that ColorTouchListener forwards, and together with
	 * selectedColorView it shows the current color.
	 */
	View selectedBackground;
	View selectedColorView;
	View selectedColorBorder;
	
	/**
	 * Used to read strings in ColorMoreClickListener and to decode bitmaps; teardown nulls it, so
	 * those paths work only while the dialog is open.
	 */
	Context context;
	
	ImageView firstImage;
	ImageView middleImage;
	ImageView secondImage;
    
	
	/*------------------------------------------------------------
    
      CREATORS
    
    ------------------------------------------------------------*/
	
	public BackgroundColorDialog(final Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
	}
	
	
	/**
	 * Each listener receives this dialog and reads its fields directly, so findViews must run
	 * first or these calls hit null views.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void bindButtonListeners() {
	    
	    this.cancelButton.setOnClickListener(new ColorCancelClickListener(this));
	    this.doneButton.setOnClickListener(new ColorDoneClickListener(this));
	    this.moreButton.setOnClickListener(new ColorMoreClickListener(this));
	    this.selectedBackground.setOnTouchListener(new ColorTouchListener(this));
	}

	private void bindPickerListeners() {
	    
	    // The scroll view's first global layout supplies its measured size, which
	    // ColorScrollLayoutListener needs to size the images and bitmaps.
	    this.colorScroll.getViewTreeObserver().addOnGlobalLayoutListener(new ColorScrollLayoutListener(this));
	    this.colorPicker.setOnColorSelected(new ColorSelectedListener(this));
	    this.colorScroll.setColorListener(new BackgroundColorScrollListener(this));
	}


	/**
	 * Drops the references to the context, views, bitmaps and listener; the bitmaps are released
	 * without being recycled.
	 */
	private void clearViews() {
	    
	    
	    this.context = null;
	    this.cancelButton = null;
	    this.doneButton = null;
	    this.moreButton = null;
	    this.middleImage = null;
	    this.firstImage = null;
	    this.secondImage = null;
	    this.bottomContainer = null;
	    this.scrollContainer = null;
	    this.topBar = null;
	    this.selectedColorView = null;
	    this.selectedColorBorder = null;
	    this.selectedBackground = null;
	    this.revertedBitmap = null;
	    this.colorBitmap = null;
	    this.colorScroll = null;
	    this.colorPicker = null;
	    this.listener = null;
	}

    /**
     * A color of 0 keeps red, green and blue as they are and only repaints them; any other color
     * replaces them and its alpha is discarded. For 0x80FF0000 the components become 255, 0, 0 and
     * both views are painted opaque 0xFFFF0000.
     */
    final void setColor(final int color)
    {
        if (color != 0)
        {
            this.red = Color.red(color);
            this.green = Color.green(color);
            this.blue = Color.blue(color);
        }
        this.selectedColorView.setBackgroundColor(Color.argb(255, this.red, this.green, this.blue));
        this.selectedBackground.setBackgroundColor(Color.argb(255, this.red, this.green, this.blue));
    }

    /**
     * All three buttons take the height ScreenLayout.toolboxMarginTop, read at the time of the
     * call.
     */
    private void setButtonHeights()
    {
        this.cancelButton.setHeight(ScreenLayout.toolboxMarginTop);
        this.doneButton.setHeight(ScreenLayout.toolboxMarginTop);
        this.moreButton.setHeight(ScreenLayout.toolboxMarginTop);
    }
	
	private void findViews()
	{
		this.cancelButton = (Button) this.findViewById(R.id.btnCancel);
		this.doneButton = (Button) this.findViewById(R.id.btnDone);
		this.moreButton = (Button) this.findViewById(R.id.btnMore);
		this.selectedColorView = this.findViewById(R.id.vSelectedColor);
		this.selectedColorBorder = this.findViewById(R.id.vSelectedColorBorder);
		this.selectedBackground = this.findViewById(R.id.vSelectedBackground);
		this.colorScroll = (SpColorScrollView) this.findViewById(R.id.hvColors);
		this.colorPicker = (SpColorPickerView) this.findViewById(R.id.cpBasicColors);
		this.bottomContainer = (LinearLayout) this.findViewById(R.id.llBtnConatiner);
		this.scrollContainer = (RelativeLayout) this.findViewById(R.id.rlScrollContainer);
		this.topBar = (RelativeLayout) this.findViewById(R.id.rlTopBar);
		this.middleImage = (ImageView) this.findViewById(R.id.imgvMid);
		this.firstImage = (ImageView) this.findViewById(R.id.imgvFirst);
		this.secondImage = (ImageView) this.findViewById(R.id.imgvSecond);
		// The border spans a fifth of the screen breadth, for example 216 px on a 1080 px breadth;
		// the new width applies at the next layout.
		this.selectedColorBorder.getLayoutParams().width = ScreenLayout.screenBreadth / 5;
		// -1 is 0xFFFFFFFF, so the selection starts as white: 255, 255, 255.
		this.red = Color.red(-1);
		this.green = Color.green(-1);
		this.blue = Color.blue(-1);
	}
	
	private void hideScrollContainer()
	{
		this.scrollContainer.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Replaces any earlier listener; passing null makes the done and cancel buttons do nothing.
	 */
	public final void setListener(final BackgroundColorListener listener)
	{
		this.listener = listener;
	}
	
	
    @Override
    public final void onCreate(final Bundle bundle)
    {
        super.onCreate(bundle);
        // requestWindowFeature has to come before setContentView, because the window rejects
        // feature requests once content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        if (UiUtils.hasNavigationBar()) {
            this.getWindow().setFlags(8, 8);
        }
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(true);
        this.setContentView(R.layout.popup_background_color);
        // The views exist only after setContentView, and sizing and listener binding both need the
        // views found here.
        this.findViews();
        this.setButtonHeights();
        this.bindButtonListeners();
        this.bindPickerListeners();
        // ColorLayoutListener waits for the picker's first non-zero width before it shifts and
        // animates it.
        this.colorPicker.getViewTreeObserver().addOnGlobalLayoutListener(new ColorLayoutListener(this));
    }

    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent keyEvent)
    {
        boolean dispatchKeyEvent;
        // The back key reports onDone and returns false without calling super; every other key
        // goes to Dialog's default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (this.listener != null) {
            	this.listener.onDone();
            }
            
            dispatchKeyEvent = false;
        }
        else {
            dispatchKeyEvent = super.onKeyDown(keyCode, keyEvent);
        }
        return dispatchKeyEvent;
    }
    
    /*------------------------------------------------------------
    
      PUBLIC METHODS
    
    ------------------------------------------------------------*/
    
    @Override
	public final void onBackPressed()
	{
		// Passes ColorDialogDismisser as the follow-up to the root's out-animation; this method
		// does not notify the listener itself.
		AnimationQueue.animateOut(this.findViewById(R.id.root), new ColorDialogDismisser(this));
	}

}
