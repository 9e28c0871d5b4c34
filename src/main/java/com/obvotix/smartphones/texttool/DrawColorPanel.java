/*
 * Binds the draw tool's colour, opacity and pen-width controls to a view tree. It covers three
 * colour swatches, a colour strip to pick from (a custom scroll view with three images in
 * portrait, a ListView over two scaled bitmaps in landscape), opacity plus/minus controls and five
 * width buttons. The constructor finds the views, sizes them through ScreenLayout for the current
 * orientation, restores the swatches from ProjectService, and attaches listener objects that call
 * back into package-private methods such as selectSwatch, setOpacity, applyWidth and
 * setActiveSwatch. The shared fields red, green, blue, activeSwatch and alpha1 to alpha3 feed
 * setColor, which writes the resulting ARGB value to ProjectService and AppSettings; selectSwatch
 * and setOpacity both end in it. Panels open through slideIn and close through resetPanels, which
 * hands each visible panel to hideView's queued shrink-and-fade animation.
 */
package com.obvotix.smartphones.texttool;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.obvotix.core.CoreServices;
import com.obvotix.core.UserColorNumber;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.mcie2.actions.HandlerFactory;
import com.obvotix.core.mcie2.actions.HandlerType;
import com.obvotix.core.mcie2.actions.SpDrawToolHandler;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.BaseBinder;
import com.obvotix.gui.PopupEventDispatcher;
import com.obvotix.smartphones.adapters.ColorsAdapter;
import com.obvotix.smartphones.animation.AnimationQueue;
import com.obvotix.smartphones.animation.SizeAnimation;
import com.obvotix.smartphones.display.ScreenLayout;
import com.obvotix.smartphones.sharing.ShapeStyle;
import com.obvotix.smartphones.views.SpColorScrollView;

public final class DrawColorPanel extends BaseBinder implements View.OnTouchListener
{

    /**
     * Row the landscape colour list is set to whenever it is built or refreshed, so the list
     * starts well away from its first row and can be scrolled either way.
     */
    private final int centerPosition = 6000;
    /**
     * Opacity percent captured on ACTION_DOWN in onTouch; every ACTION_MOVE offsets from this
     * start value rather than from the running one, so truncation does not build up during a drag.
     */
    private int dragStartOpacity;
    /**
     * Touch coordinate captured on ACTION_DOWN along the drag axis: x in portrait, y in landscape.
     */
    private int dragStartPosition;

    /**
     * Channels of the active swatch, 0 to 255, which selectSwatch reads from the swatch
     * background; setColor joins them with that swatch's own alpha.
     */
    int red;
    int green;
    int blue;
    /**
     * Opacity of the active swatch as a percent; onTouch clamps it to 0 to 100, and it is derived
     * from an alpha by truncation, so alpha 128 gives 50.
     */
    int opacity;
    /**
     * Index 0, 1 or 2 of the swatch that setOpacity and setColor write to; it stays 0 when no
     * stored colour matches a swatch at start-up.
     */
    int activeSwatch;

	View rootView;

	Context context;
	/**
	 * Either ShapeStyle.color or ShapeStyle.opacity; toggleEditMode flips it, resetPanels puts it
	 * back to color, and animateTogglePanel uses it to pick which container to collapse.
	 */
	ShapeStyle editMode;

	/**
	 * Label texts for colorText; toggleEditMode leaves the label naming the mode other than the
	 * new editMode, and resetPanels sets the opacity text while forcing colour mode.
	 */
	String colorMessage;
	String opacityMessage;

	boolean scrollLocked;

	/**
	 * Selection markers over the three swatches; selectSwatch hides all three and shows at most
	 * the chosen one.
	 */
	ImageView marker1;
	ImageView marker2;
	ImageView marker3;

	LinearLayout toolContainer;
	LinearLayout colorModeContainer;

	/**
	 * Percent labels over each swatch in opacity mode, written by setOpacity in a colour that
	 * contrasts with the swatch.
	 */
	TextView opacityText1;
	TextView opacityText2;
	TextView opacityText3;

	/**
	 * Slide-out panels that line up with the active swatch; their start margins come from the
	 * swatch index in setActiveSwatch and layoutPanels.
	 */
	RelativeLayout opacityContainer;
	RelativeLayout colorsContainer;
	
	/**
	 * All four opacity controls feed onTouch for drag changes and also carry their own click
	 * listeners, which still fire because onTouch returns false.
	 */
	ImageButton opacityMinusButton;
	ImageButton opacityPlusButton;
	private ImageButton opacityMinusArrow;
	private ImageButton opacityPlusArrow;
	
	/**
	 * Border of the third swatch, whose background resetPanels swaps back when the colour-mode row
	 * is removed.
	 */
	View selectedBorder3;

	/** The color scroll view. */
	SpColorScrollView colorScrollView;
	/**
	 * Portrait-only images showing the colour strip; setActiveSwatch and refreshBitmaps put the
	 * normal bitmap in the middle with the reverted one on each side.
	 */
	ImageView midImage;
	ImageView firstImage;
	ImageView secondImage;

    private HintTickCallback callback;

	/**
	 * Views whose ColorDrawable backgrounds hold the three user colours; selectSwatch casts the
	 * background back to ColorDrawable to read the colour, so these backgrounds must stay plain
	 * colours.
	 */
	private View swatch1;
	private View swatch2;
	private View swatch3;

	/** The color text. */
	TextView colorText;
	/** The width container. */
	RelativeLayout widthContainer;
	/** The width button1. */
	private ImageButton widthButton1;
	/** The width button2. */
	private ImageButton widthButton2;
	/** The width button3. */
	private ImageButton widthButton3;
	/** The width button4. */
	private ImageButton widthButton4;
	/** The width button5. */
	private ImageButton widthButton5;
	/**
	 * Shows the image of the active width; highlightWidth sets it alongside the matching width
	 * button.
	 */
	private ImageButton changeWidthButton;
	/** The alpha1. */
	int alpha1;
	/** The alpha2. */
	int alpha2;
	/** The alpha3. */
	int alpha3;

	/**
	 * Landscape-only list of colour bitmaps; only the landscape branches assign it.
	 */
	ListView colorListView;

	/**
	 * Colour strip and its reverted copy, scaled without filtering to toolHeight wide and the
	 * display height tall, so both share one size; only built in landscape, and colorAt samples
	 * them.
	 */
	Bitmap colorBitmapLand;
	Bitmap colorBitmapReverted;
	

        /**
         * Runs the setup in a fixed order: view lookup, orientation sizing, swatch restore,
         * listeners, then width highlight. Swatches must be found before colours are restored, and
         * restored before selectSwatch, which reads their backgrounds back.
         */
        public DrawColorPanel(View rootView, PopupEventDispatcher dispatcher, Context context)
        {
            super(context);
            // Registers this panel as the dispatcher's int listener, so such values arrive through
            // onValueChanged.
            dispatcher.setIntListener(this);
            
            this.rootView = rootView;
            this.context = context;
            editMode = ShapeStyle.color;
            colorMessage = this.context.getResources().getString(R.string.common_message_color);
            opacityMessage = this.context.getResources().getString(R.string.common_message_opacity);
            scrollLocked = true;
            marker1 = (ImageView) this.rootView.findViewById(R.id.imgvSelected_1);
            marker2 = (ImageView) this.rootView.findViewById(R.id.imgvSelected_2);
            marker3 = (ImageView)  this.rootView.findViewById(R.id.imgvSelected_3);
            toolContainer = (LinearLayout)  this.rootView.findViewById(R.id.llToolContainer);
            colorModeContainer = (LinearLayout)  this.rootView.findViewById(R.id.llColorModeContainer);
            opacityText1 = (TextView)  this.rootView.findViewById(R.id.txtvOpacityPercentage_1);
            opacityText2 = (TextView)  this.rootView.findViewById(R.id.txtvOpacityPercentage_2);
            opacityText3 = (TextView)  this.rootView.findViewById(R.id.txtvOpacityPercentage_3);
            opacityContainer = (RelativeLayout)  this.rootView.findViewById(R.id.rlOpacityContainer);
            colorsContainer = (RelativeLayout)  this.rootView.findViewById(R.id.rlColorsContainer);
            
            opacityMinusButton = (ImageButton)  this.rootView.findViewById(R.id.btnOpacityMinus);
            opacityPlusButton = (ImageButton)  this.rootView.findViewById(R.id.btnOpacityPlus);
            opacityMinusArrow = (ImageButton)  this.rootView.findViewById(R.id.btnOpacityMinusArrow);
            opacityPlusArrow = (ImageButton)  this.rootView.findViewById(R.id.btnOpacityPlusArrow);

            selectedBorder3 = this.rootView.findViewById(R.id.vSelectedColorBorder_3);
            // Only one set of strip fields is filled: the scroll view and images in portrait, the
            // list and bitmaps in landscape.
            if (DeviceUtils.isPortrait())
            {
                colorScrollView = (SpColorScrollView)  this.rootView.findViewById(R.id.hvColors);
                midImage = (ImageView) this.rootView.findViewById(R.id.imgvMid);
                firstImage = (ImageView)this.rootView.findViewById(R.id.imgvFirst);
                secondImage = (ImageView)this.rootView.findViewById(R.id.imgvSecond);
            }
            else
            {
                colorListView = (ListView)this.rootView.findViewById(R.id.lvColors);
    
                // The display height sets the bitmap height, so in landscape the strip spans the
                // full height of the screen; for example a 1920-pixel-tall display gives a
                // 1920-row bitmap.
                Display display = CoreServices.getInstance().getActivity().getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
    
                colorBitmapLand = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.wi_colors_land);
                colorBitmapLand = Bitmap.createScaledBitmap(colorBitmapLand, ScreenLayout.toolHeight, size.y, false);
                
                colorBitmapReverted = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.wi_colors_reverted_land);
                colorBitmapReverted = Bitmap.createScaledBitmap(colorBitmapReverted, ScreenLayout.toolHeight, size.y, false);
                colorListView.setAdapter(new ColorsAdapter(CoreServices.getInstance().getActivity(), colorBitmapLand, colorBitmapReverted));
                
                LayoutParams colorsContainerParams = (RelativeLayout.LayoutParams)colorsContainer.getLayoutParams();
                // Height 0 keeps the colours panel collapsed until slideIn grows it.
                colorsContainerParams.height = 0;
                colorsContainer.setLayoutParams(colorsContainerParams);
                
                // The scroll listener is attached before the first selection, so it sees the jump
                // to centerPosition.
                colorListView.setOnScrollListener(new DrawColorScrollListener(this));
                colorListView.setSelection(centerPosition);
            }

            swatch1 =  this.rootView.findViewById(R.id.vSelectedColor_1);
            swatch2 =  this.rootView.findViewById(R.id.vSelectedColor_2);
            swatch3 =  this.rootView.findViewById(R.id.vSelectedColor_3);
            colorText = (TextView)  this.rootView.findViewById(R.id.draw_tool_color_text);
            widthContainer = (RelativeLayout) this.rootView.findViewById(R.id.rlWidthChange);
            widthButton1 = (ImageButton) this.rootView.findViewById(R.id.pwen_width_1_button);
            widthButton2 = (ImageButton) this.rootView.findViewById(R.id.pwen_width_2_button);
            widthButton3 = (ImageButton) this.rootView.findViewById(R.id.pwen_width_3_button);
            widthButton4 = (ImageButton) this.rootView.findViewById(R.id.pwen_width_4_button);
            widthButton5 = (ImageButton) this.rootView.findViewById(R.id.pwen_width_5_button);
            changeWidthButton = (ImageButton) this.rootView.findViewById(R.id.change_width);
            
            if (DeviceUtils.isPortrait())
            {
                // sizeColorsView and setHeightByRootId size the portrait colours container;
                // landscape uses sizeColorContainer instead.
                ScreenLayout.sizeColorsView(this.rootView);
                ScreenLayout.setHeightByRootId(R.id.rlColorsContainer, this.rootView);
                ScreenLayout.sizeByRootId(R.id.fmDivider, this.rootView);
                ScreenLayout.sizeByRootId(R.id.fmDivider_1, this.rootView);
                ScreenLayout.sizeByRootId(R.id.fmDivider_2, this.rootView);
                ScreenLayout.sizeByRootId(R.id.fmDivider_3, this.rootView);
                ScreenLayout.sizeByRootId(R.id.fmDivider_4, this.rootView);
                // Scale pairs swap axes between orientations: portrait (2, 0) and (-1, 0) become
                // (0, 2) and (0, -1) in landscape, and the third swatch's (2, 1) becomes (1, 2).
                ScreenLayout.sizeByScale(R.id.pwen_width_3_button, this.rootView, 2, 0);
                ScreenLayout.sizeByScale(R.id.pwen_width_1_button, this.rootView, -1, 0);
                ScreenLayout.sizeByScale(R.id.pwen_width_5_button, this.rootView, -1, 0);
                ScreenLayout.sizeByScale(R.id.imgvColorBg_1, this.rootView, 2, 0);
                ScreenLayout.sizeByScale(R.id.imgvColorBg_2, this.rootView, 2, 0);
                ScreenLayout.sizeByScale(R.id.imgvColorBg_3, this.rootView, 2, 1);
                ScreenLayout.sizeViewWithPadding(R.id.vSelectedColorBorder_1, this.rootView);
                ScreenLayout.sizeViewWithPadding(R.id.vSelectedColorBorder_2, this.rootView);
                ScreenLayout.sizeViewWithPadding(R.id.vSelectedColorBorder_3, this.rootView);
                ScreenLayout.sizeByScale(R.id.vSelectedColor_1, this.rootView, 2, 0);
                ScreenLayout.sizeByScale(R.id.vSelectedColor_2, this.rootView, 2, 0);
                ScreenLayout.sizeByScale(R.id.vSelectedColor_3, this.rootView, 2, 1);
                ScreenLayout.sizeViewWithPadding(R.id.btnOpacityPlus, this.rootView);
                ScreenLayout.sizeViewWithPadding(R.id.btnOpacityMinus, this.rootView);
                // The arrows get mirrored padding: plus (3, 1, 0, 1) and minus (0, 1, 3, 1) here,
                // rotated to (1, 0, 1, 3) and (1, 3, 1, 0) in landscape.
                ScreenLayout.setScaledPadding(this.rootView.findViewById(R.id.btnOpacityPlusArrow), 3, 1, 0, 1);
                ScreenLayout.setScaledPadding(this.rootView.findViewById(R.id.btnOpacityMinusArrow), 0, 1, 3, 1);
            }
            else
            {
                ScreenLayout.sizeByScale(R.id.pwen_width_3_button, this.rootView, 0, 2);
                ScreenLayout.sizeByScale(R.id.pwen_width_1_button, this.rootView, 0, -1);
                ScreenLayout.sizeByScale(R.id.pwen_width_5_button, this.rootView, 0, -1);
               
                ScreenLayout.sizeByScale(R.id.imgvColorBg_1, this.rootView, 0, 2);
                ScreenLayout.sizeByScale(R.id.imgvColorBg_2, this.rootView, 0, 2);
                ScreenLayout.sizeByScale(R.id.imgvColorBg_3, this.rootView, 1, 2);
                ScreenLayout.sizeColorContainer(this.rootView);
                ScreenLayout.sizeByScale(R.id.vSelectedColor_1, this.rootView, 0, 2);
                ScreenLayout.sizeByScale(R.id.vSelectedColor_2, this.rootView, 0, 2);
                ScreenLayout.sizeByScale(R.id.vSelectedColor_3, this.rootView, 1, 2);
                ScreenLayout.sizeViewWithPadding(R.id.btnOpacityPlus, this.rootView);
                ScreenLayout.sizeViewWithPadding(R.id.btnOpacityMinus, this.rootView);
                ScreenLayout.setScaledPadding(this.rootView.findViewById(R.id.btnOpacityPlusArrow), 1, 0, 1, 3);
                ScreenLayout.setScaledPadding(this.rootView.findViewById(R.id.btnOpacityMinusArrow), 1, 3, 1, 0);
            }   
            // These sizes apply in both orientations.
            ScreenLayout.sizeViewWithPadding(R.id.change_width, this.rootView);
            ScreenLayout.sizeViewWithPadding(R.id.pwen_width_2_button, this.rootView);
            ScreenLayout.sizeViewWithPadding(R.id.pwen_width_4_button, this.rootView);
            ScreenLayout.sizeViewWithPadding(R.id.vSelectedColorBorder_1, this.rootView);
            ScreenLayout.sizeViewWithPadding(R.id.vSelectedColorBorder_2, this.rootView);
            ScreenLayout.sizeViewWithPadding(R.id.vSelectedColorBorder_3, this.rootView);
            ScreenLayout.sizeViewById(R.id.draw_tool_color_text, this.rootView);
    
            // Without a project service the swatches keep their layout backgrounds and no swatch
            // is selected.
            ProjectService service = CoreServices.getInstance().getProjectService();
            if (service != null)
            {
                // getUserColorIndex yields a colour value that is compared with each swatch
                // colour; the first match wins, so two equal swatches select the lower one, and
                // with no match no marker shows and activeSwatch stays 0.
                int selectedColor = service.getUserColorIndex();
                int color1 = service.getUserColor1();
                int color2 = service.getUserColor2();
                int color3 = service.getUserColor3();
                swatch1.setBackgroundColor(color1);
                swatch2.setBackgroundColor(color2);
                swatch3.setBackgroundColor(color3);
    
                // Alphas are kept apart because setColor rebuilds each ARGB value from the shared
                // red, green and blue plus the swatch's own alpha.
                alpha1 = Color.alpha(color1);
                alpha2 = Color.alpha(color2);
                alpha3 = Color.alpha(color3);
                
                if (color1 == selectedColor)
                {
                    // toggling false makes the marker visible; selectSwatch then calls setColor,
                    // which writes the same colour back to the service and AppSettings.
                    selectSwatch(0, false);
                }
                else if (color2 == selectedColor)
                {
                    selectSwatch(1, false);
                }
                else if (color3 == selectedColor)
                {
                   
                    selectSwatch(2, false);
                }
            }
    
            // colorScrollView is only found in portrait; the null check also covers a layout
            // without it.
            if (DeviceUtils.isPortrait() && colorScrollView != null)
            {
                colorScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new SizePanelLayoutListener(this));
                colorScrollView.setColorListener(new SizePanelColorListener(this));
            }
            
            // Each listener object holds this panel and calls back into its package-private
            // methods.
            changeWidthButton.setOnClickListener(new ResetSizeOnClickListener(this));
            widthButton1.setOnClickListener(new ScaleTwoClickListener(this));
            widthButton2.setOnClickListener(new ScaleFourClickListener(this));
            widthButton3.setOnClickListener(new ScaleSixPointTwoClickListener(this));
            widthButton4.setOnClickListener(new SmallSizeClickListener(this));
            widthButton5.setOnClickListener(new LargeSizeClickListener(this));
            swatch1.setOnClickListener(new FirstSizePanelClickListener(this));
            swatch2.setOnClickListener(new SecondSizePanelClickListener(this));
            swatch3.setOnClickListener(new ColorPanelClickListener(this));
            colorText.setOnClickListener(new ResetSizeClickListener(this));
    
            // Touch and click listeners both go on each opacity control; because onTouch returns
            // false, a tap still reaches the click listener after any drag handling.
            opacityPlusButton.setOnTouchListener(this);
            opacityPlusArrow.setOnTouchListener(this);
            opacityMinusButton.setOnTouchListener(this);
            opacityMinusArrow.setOnTouchListener(this);
     
            opacityPlusArrow.setOnClickListener(new IncreaseTextSizeClickListener(this));
            opacityMinusArrow.setOnClickListener(new DecreaseTextSizeClickListener(this));
            opacityPlusButton.setOnClickListener(new IncreaseSizeButtonListener(this));
            opacityMinusButton.setOnClickListener(new DecreaseSizeButtonListener(this));
            
            // Runs after the width buttons are found; it reads the saved pen width and highlights
            // the matching button.
            applyCurrentWidth();
        }

	/**
	 * Gets the draw tool command.
	 * 
	 * @return the draw tool command
	 */
	private static SpDrawToolHandler getDrawToolCommand()
	{
		// Casts the handler made for HandlerType.SpDrawToolCommand; a handler of another type
		// would throw ClassCastException.
		return (SpDrawToolHandler) HandlerFactory.createHandler(HandlerType.SpDrawToolCommand);
	}
	
	/** {@inheritDoc} */
	@Override
	public final void onValueChanged(int newValue) {
		
	}
	
        private void bindToView(View rootView, Context context)
        {

		// Sets the root view, context, colour edit mode and both label texts, the first steps the
		// constructor also performs.
		this.rootView = rootView;
		this.context = context;
		this.editMode = ShapeStyle.color;

		this.colorMessage = this.context.getResources().getString(R.string.common_message_color);
		this.opacityMessage = this.context.getResources().getString(R.string.common_message_opacity);
	}
	

	/**
	 * Load colors.
	 */
	private void loadColors()
	{

		// Same swatch restore as the constructor: no service leaves everything unchanged, and a
		// stored colour matching no swatch selects none.
		ProjectService service = CoreServices.getInstance().getProjectService();
		if (service != null)
		{
			int selectedColor = service.getUserColorIndex();

			int color1 = service.getUserColor1();
			int color2 = service.getUserColor2();
			int color3 = service.getUserColor3();
			swatch1.setBackgroundColor(color1);
			swatch2.setBackgroundColor(color2);
			swatch3.setBackgroundColor(color3);

			alpha1 = Color.alpha(color1);
			alpha2 = Color.alpha(color2);
			alpha3 = Color.alpha(color3);

			if (color1 == selectedColor)
			{
				this.selectSwatch(0, false);

			}
			else if (color2 == selectedColor)
			{
				this.selectSwatch(1, false);

			}
			else if (color3 == selectedColor)
			{

				this.selectSwatch(2, false);


			}
		}
	}
	

	/**
	 * Find views.
	 */
	private void findViews()
	{
		// Looks up the same views as the constructor, so rootView and context must be set first;
		// the landscape branch also rebuilds the bitmaps and list adapter.
		this.scrollLocked = true;
		this.marker1 = (ImageView) this.rootView.findViewById(R.id.imgvSelected_1);
		this.marker2 = (ImageView) this.rootView.findViewById(R.id.imgvSelected_2);
		this.marker3 = (ImageView) this.rootView.findViewById(R.id.imgvSelected_3);
		this.toolContainer = (LinearLayout) this.rootView.findViewById(R.id.llToolContainer);
		this.colorModeContainer = (LinearLayout) this.rootView.findViewById(R.id.llColorModeContainer);
		this.opacityText1 = (TextView) this.rootView.findViewById(R.id.txtvOpacityPercentage_1);
		this.opacityText2 = (TextView) this.rootView.findViewById(R.id.txtvOpacityPercentage_2);
		this.opacityText3 = (TextView) this.rootView.findViewById(R.id.txtvOpacityPercentage_3);
		this.opacityContainer = (RelativeLayout) this.rootView.findViewById(R.id.rlOpacityContainer);
		this.colorsContainer = (RelativeLayout) this.rootView.findViewById(R.id.rlColorsContainer);
		this.opacityMinusButton = (ImageButton) this.rootView.findViewById(R.id.btnOpacityMinus);
		this.opacityPlusButton = (ImageButton) this.rootView.findViewById(R.id.btnOpacityPlus);
		this.opacityMinusArrow = (ImageButton) this.rootView.findViewById(R.id.btnOpacityMinusArrow);
		this.opacityPlusArrow = (ImageButton) this.rootView.findViewById(R.id.btnOpacityPlusArrow);

		this.selectedBorder3 = this.rootView.findViewById(R.id.vSelectedColorBorder_3);
		if (DeviceUtils.isPortrait())
		{
			this.colorScrollView = (SpColorScrollView) this.rootView.findViewById(R.id.hvColors);
			this.midImage = (ImageView) this.rootView.findViewById(R.id.imgvMid);
			this.firstImage = (ImageView) this.rootView.findViewById(R.id.imgvFirst);
			this.secondImage = (ImageView) this.rootView.findViewById(R.id.imgvSecond);
		}
		else
		{
			this.colorListView = (ListView) this.rootView.findViewById(R.id.lvColors);

			Display display = CoreServices.getInstance().getActivity().getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);

			this.colorBitmapLand = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.wi_colors_land);
			this.colorBitmapLand = Bitmap.createScaledBitmap(this.colorBitmapLand, ScreenLayout.toolHeight, size.y, false);

			this.colorBitmapReverted = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.wi_colors_reverted_land);
			this.colorBitmapReverted = Bitmap.createScaledBitmap(this.colorBitmapReverted, ScreenLayout.toolHeight, size.y, false);
			this.colorListView.setAdapter(new ColorsAdapter(CoreServices.getInstance().getActivity(), this.colorBitmapLand,
					this.colorBitmapReverted));

			LayoutParams colorsContainerParams = (RelativeLayout.LayoutParams) this.colorsContainer.getLayoutParams();
			colorsContainerParams.height = 0;
			this.colorsContainer.setLayoutParams(colorsContainerParams);

			this.colorListView.setOnScrollListener(new DrawColorScrollListener(this));
			this.colorListView.setSelection(this.centerPosition);
		}

		this.swatch1 = this.rootView.findViewById(R.id.vSelectedColor_1);
		this.swatch2 = this.rootView.findViewById(R.id.vSelectedColor_2);
		this.swatch3 = this.rootView.findViewById(R.id.vSelectedColor_3);
		this.colorText = (TextView) this.rootView.findViewById(R.id.draw_tool_color_text);
		this.widthContainer = (RelativeLayout) this.rootView.findViewById(R.id.rlWidthChange);
		this.widthButton1 = (ImageButton) this.rootView.findViewById(R.id.pwen_width_1_button);
		this.widthButton2 = (ImageButton) this.rootView.findViewById(R.id.pwen_width_2_button);
		this.widthButton3 = (ImageButton) this.rootView.findViewById(R.id.pwen_width_3_button);
		this.widthButton4 = (ImageButton) this.rootView.findViewById(R.id.pwen_width_4_button);
		this.widthButton5 = (ImageButton) this.rootView.findViewById(R.id.pwen_width_5_button);
		this.changeWidthButton = (ImageButton) this.rootView.findViewById(R.id.change_width);
	}

	/**
	 * Color at.
	 * 
	 * @param yPosition
	 *        the y position
	 * @param cycle
	 *        the cycle; odd cycles swap the normal and reverted bitmaps
	 * @return the int
	 */
	int colorAt(int yPosition, int cycle)
	{
		// Maps a position to a pixel in the middle column: y below H/2 reads row H/2 + y of one
		// bitmap, and y from H/2 up to 3H/2 - 1 reads row y - H/2 of the other, with odd cycles
		// swapping which bitmap is which. With H = 1000 and cycle 0, y = 100 reads row 600 of
		// colorBitmapLand and y = 700 reads row 200 of colorBitmapReverted; cycle 1 swaps them.
		// The land bitmap's sizes serve for both because both are scaled alike. Needs the
		// landscape bitmaps.
		if (yPosition < this.colorBitmapLand.getHeight() / 2)
		{
			if (cycle % 2 == 0)
			{
				return this.colorBitmapLand.getPixel(this.colorBitmapLand.getWidth() / 2, this.colorBitmapLand.getHeight() / 2 + yPosition);
			}
			else
			{
				return this.colorBitmapReverted.getPixel(this.colorBitmapLand.getWidth() / 2, this.colorBitmapLand.getHeight() / 2 + yPosition);
			}
		}
		else
		{
			if (cycle % 2 == 0)
			{
				return this.colorBitmapReverted.getPixel(this.colorBitmapLand.getWidth() / 2, yPosition - this.colorBitmapLand.getHeight() / 2);
			}
			else
			{
				return this.colorBitmapLand.getPixel(this.colorBitmapLand.getWidth() / 2, yPosition - this.colorBitmapLand.getHeight() / 2);
			}
		}
	}

	/**
	 * Setup color list.
	 */
	private void setupColorList()
	{
		// Rebuilds the landscape strip bitmaps and list adapter and collapses the colours
		// container, as the constructor's landscape branch does without the scroll listener or
		// initial selection; colorListView and colorsContainer must already be found.
		Display display = CoreServices.getInstance().getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		this.colorBitmapLand = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.wi_colors_land);
		this.colorBitmapLand = Bitmap.createScaledBitmap(this.colorBitmapLand, ScreenLayout.toolHeight, size.y, false);
		this.colorBitmapReverted = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.wi_colors_reverted_land);
		this.colorBitmapReverted = Bitmap.createScaledBitmap(this.colorBitmapReverted, ScreenLayout.toolHeight, size.y, false);
		this.colorListView.setAdapter(new ColorsAdapter(CoreServices.getInstance().getActivity(), this.colorBitmapLand, this.colorBitmapReverted));

		LayoutParams colorsContainerParams = (RelativeLayout.LayoutParams) this.colorsContainer.getLayoutParams();
		colorsContainerParams.height = 0;
		this.colorsContainer.setLayoutParams(colorsContainerParams);
	}

	/** {@inheritDoc} */
	@Override
	public final void bindData(Object data) {
		
	}
	
	/**
	 * Apply current width.
	 */
	private void applyCurrentWidth()
	{
		// Reads the saved width and highlights its button; it does not pass the width to the draw
		// tool handler.
		AppSettings settings = AppSettings.getInstance(this.context);
		float currentWidth = settings.getDrawToolPenWidth();

		this.highlightWidth(currentWidth);
	}

	/**
	 * Highlight width.
	 * 
	 * @param currentWidth
	 *        the current width
	 */
	void highlightWidth(float currentWidth)
	{

		//toggle off
		this.widthButton1.setImageResource(R.drawable.wi_draw_tool_width_1);
		// Every button is reset to its inactive image first, so at most one stays active after the
		// checks below.
		this.widthButton2.setImageResource(R.drawable.wi_draw_tool_width_2);
		this.widthButton3.setImageResource(R.drawable.wi_draw_tool_width_3);
		this.widthButton4.setImageResource(R.drawable.wi_draw_tool_width_4);
		this.widthButton5.setImageResource(R.drawable.wi_draw_tool_width_5);

		// Exact float equality against the presets 2, 4, 6.2, 13 and 21; 6.2f matches only a value
		// stored as that same float. Any other width leaves all five buttons inactive and
		// changeWidthButton showing its previous image.
		if (currentWidth == 2)
		{
			this.widthButton1.setImageResource(R.drawable.wi_draw_tool_width_1_active);
			this.changeWidthButton.setImageResource(R.drawable.wi_draw_tool_width_1_active);
		}
		else if (currentWidth == 4)
		{
			this.widthButton2.setImageResource(R.drawable.wi_draw_tool_width_2_active);
			this.changeWidthButton.setImageResource(R.drawable.wi_draw_tool_width_2_active);
		}
		else if (currentWidth == 6.2f)
		{
			this.widthButton3.setImageResource(R.drawable.wi_draw_tool_width_3_active);
			this.changeWidthButton.setImageResource(R.drawable.wi_draw_tool_width_3_active);
		}
		else if (currentWidth == 13)
		{
			this.widthButton4.setImageResource(R.drawable.wi_draw_tool_width_4_active);
			this.changeWidthButton.setImageResource(R.drawable.wi_draw_tool_width_4_active);
		}
		else if (currentWidth == 21)
		{
			this.widthButton5.setImageResource(R.drawable.wi_draw_tool_width_5_active);
			this.changeWidthButton.setImageResource(R.drawable.wi_draw_tool_width_5_active);
		}
	}

	/**
	 * Apply the desired drawing width.
	 * @param width The desired drawing width
	 */
	void applyWidth(float width)
	{

		// Persists the width first, then sets it on the draw tool handler; the buttons change only
		// if highlightWidth is also called.
		AppSettings settings = AppSettings.getInstance(this.context);
		settings.setDrawToolPenWidth(width);

		getDrawToolCommand().setDrawingWidth(width);
	}

	/**
	 * Sets the callback.
	 * 
	 * @param callback
	 *        the new callback
	 */
	private void setCallback(HintTickCallback callback)
	{
		this.callback = callback;
	}

	/**
	 * Attach listeners.
	 */
	private void attachListeners()
	{
		// Attaches the same listeners as the constructor; the setOn calls replace earlier
		// listeners, while addOnGlobalLayoutListener adds another one to colorScrollView rather
		// than replacing it.
		if (DeviceUtils.isPortrait() && this.colorScrollView != null)
		{
			this.colorScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new SizePanelLayoutListener(this));
			this.colorScrollView.setColorListener(new SizePanelColorListener(this));
		}
		this.changeWidthButton.setOnClickListener(new ResetSizeOnClickListener(this));
		this.widthButton1.setOnClickListener(new ScaleTwoClickListener(this));
		this.widthButton2.setOnClickListener(new ScaleFourClickListener(this));
		this.widthButton3.setOnClickListener(new ScaleSixPointTwoClickListener(this));
		this.widthButton4.setOnClickListener(new SmallSizeClickListener(this));
		this.widthButton5.setOnClickListener(new LargeSizeClickListener(this));
		this.swatch1.setOnClickListener(new FirstSizePanelClickListener(this));
		this.swatch2.setOnClickListener(new SecondSizePanelClickListener(this));
		this.swatch3.setOnClickListener(new ColorPanelClickListener(this));
		this.colorText.setOnClickListener(new ResetSizeClickListener(this));

		this.opacityPlusButton.setOnTouchListener(this);
		this.opacityPlusArrow.setOnTouchListener(this);
		this.opacityMinusButton.setOnTouchListener(this);
		this.opacityMinusArrow.setOnTouchListener(this);

		this.opacityPlusArrow.setOnClickListener(new IncreaseTextSizeClickListener(this));
		this.opacityMinusArrow.setOnClickListener(new DecreaseTextSizeClickListener(this));
		this.opacityPlusButton.setOnClickListener(new IncreaseSizeButtonListener(this));
		this.opacityMinusButton.setOnClickListener(new DecreaseSizeButtonListener(this));
	}

	/**
	 * Bounce view.
	 * 
	 * @param view
	 *        the view
	 */
	static void bounceView(final View view)
	{
		// Grows the view to twice its size and back in 200 ms, with X and Y played together;
		// squashView below does the same through half size.
		final ObjectAnimator oaX = ObjectAnimator.ofFloat(view, "scaleX", 1.f, 2f, 1.f);
		final ObjectAnimator oaY = ObjectAnimator.ofFloat(view, "scaleY", 1.f, 2f, 1.f);
		oaX.setDuration(200);
		oaY.setDuration(200);
		final AnimatorSet animSetXY = new AnimatorSet();
		animSetXY.play(oaX).with(oaY);
		animSetXY.start();
	}

	/**
	 * Squash view.
	 * 
	 * @param view
	 *        the view
	 */
	static void squashView(final View view)
	{
		final ObjectAnimator oaX = ObjectAnimator.ofFloat(view, "scaleX", 1.f, .5f, 1.f);
		final ObjectAnimator oaY = ObjectAnimator.ofFloat(view, "scaleY", 1.f, .5f, 1.f);
		oaX.setDuration(200);
		oaY.setDuration(200);
		final AnimatorSet animSetXY = new AnimatorSet();
		animSetXY.play(oaX).with(oaY);
		animSetXY.start();
	}

	/**
	 * Show opacity for swatch.
	 */
	private void showOpacityForSwatch()
	{
		// Hides all markers, shows the active swatch's percent label and converts its alpha to a
		// percent, e.g. alpha 255 gives 100 and alpha 128 gives 50 after truncation.
		this.marker1.setVisibility(View.INVISIBLE);
		this.marker2.setVisibility(View.INVISIBLE);
		this.marker3.setVisibility(View.INVISIBLE);
		switch (this.activeSwatch)
		{
			case 0:
				this.opacityText1.setVisibility(View.VISIBLE);

				this.opacity = (int) (((double) this.alpha1 / 255) * 100);
				// setOpacity maps the percent back to an alpha, so 50 becomes 127 (127.5
				// truncated).
				this.setOpacity(this.opacity);
				break;
			case 1:
				this.opacityText2.setVisibility(View.VISIBLE);

				this.opacity = (int) (((double) this.alpha2 / 255) * 100);
				this.setOpacity(this.opacity);
				break;
			case 2:
				this.opacityText3.setVisibility(View.VISIBLE);

				this.opacity = (int) (((double) this.alpha3 / 255) * 100);
				this.setOpacity(this.opacity);
				break;
		}
	}

	/**
	 * Select swatch.
	 * 
	 * @param swatchNumber
	 *        the swatch number
	 */
	void selectSwatch(int swatchNumber, boolean toggling)
	{
		// All markers are hidden before one is set; toggling true hides even the chosen swatch's
		// marker, which toggleEditMode uses when returning to colour mode.
		this.marker1.setVisibility(View.INVISIBLE);
		this.marker2.setVisibility(View.INVISIBLE);
		this.marker3.setVisibility(View.INVISIBLE);
		int visibility;
		if (toggling)
		{
			visibility = View.INVISIBLE;
		}

		else
		{
			visibility = View.VISIBLE;
		}
		this.opacityText1.setVisibility(View.INVISIBLE);
		this.opacityText2.setVisibility(View.INVISIBLE);
		this.opacityText3.setVisibility(View.INVISIBLE);

		ColorDrawable swatchColor = null;

		// Only 0, 1 and 2 set swatchColor, which is read right after, so swatchNumber must be one
		// of them.
		switch (swatchNumber)
		{
			case 0:
				this.marker1.setVisibility(visibility);
				this.activeSwatch = 0;
				swatchColor = (ColorDrawable) this.swatch1.getBackground();
				break;
			case 1:
				this.marker2.setVisibility(visibility);
				this.activeSwatch = 1;
				swatchColor = (ColorDrawable) this.swatch2.getBackground();
				break;
			case 2:
				this.marker3.setVisibility(visibility);
				this.activeSwatch = 2;
				swatchColor = (ColorDrawable) this.swatch3.getBackground();
				break;
		}

		// Takes RGB only; the alpha stays in alpha1 to alpha3, which setColor pairs with these
		// channels.
		this.red = Color.red(swatchColor.getColor());
		this.green = Color.green(swatchColor.getColor());
		this.blue = Color.blue(swatchColor.getColor());

		// Writes the swatch colour back to the service even when only the selection changed.
		this.setColor();
	}

	/**
	 * Sets the opacity.
	 * 
	 * @param opacity
	 *        the new opacity
	 */
	void setOpacity(int opacity)
	{
		// Converts the percent to an alpha by truncation, e.g. 50 gives 127 and 100 gives 255. The
		// label shows the field opacity rather than the parameter; every call in this file passes
		// the field itself.
		switch (this.activeSwatch)
		{
			case 0:
				this.alpha1 = (int) (((double) opacity * 255) / 100);
				this.opacityText1.setTextColor(this.contrastColor());
				this.opacityText1.setText(this.opacity + "%");
				break;
			case 1:
				this.alpha2 = (int) (((double) opacity * 255) / 100);
				this.opacityText2.setTextColor(this.contrastColor());
				this.opacityText2.setText(this.opacity + "%");
				break;
			case 2:
				this.alpha3 = (int) (((double) opacity * 255) / 100);
				this.opacityText3.setTextColor(this.contrastColor());
				this.opacityText3.setText(this.opacity + "%");
				break;
		}
		this.setColor();
	}

	/**
	 * Sets the color.
	 */
	final void setColor()
	{
		// Uses the project service without the null check the constructor makes, so one must exist
		// by the time a swatch is selected or changed.
		ProjectService service = CoreServices.getInstance().getProjectService();
		switch (this.activeSwatch)
		{
			case 0:
				// Rebuilds ARGB from the swatch alpha and shared RGB, e.g. alpha 127 with red 255,
				// green 0, blue 0 gives 0x7FFF0000.
				service.setUserColor1(Color.argb(this.alpha1, this.red, this.green, this.blue));
				service.setUserColorNumber(UserColorNumber.eUserColorNumber_Color1);
				this.swatch1.setBackgroundColor(Color.argb(this.alpha1, this.red, this.green, this.blue));
				break;
			case 1:
				service.setUserColor2(Color.argb(this.alpha2, this.red, this.green, this.blue));
				service.setUserColorNumber(UserColorNumber.eUserColorNumber_Color2);
				this.swatch2.setBackgroundColor(Color.argb(this.alpha2, this.red, this.green, this.blue));
				break;
			case 2:
				service.setUserColor3(Color.argb(this.alpha3, this.red, this.green, this.blue));
				service.setUserColorNumber(UserColorNumber.eUserColorNumber_Color3);
				this.swatch3.setBackgroundColor(Color.argb(this.alpha3, this.red, this.green, this.blue));
				break;
			

		}
		// Read only after the swatch color and user color number above are written. The current
		// tool and both tools' saved colors all get this one value.
		service.setToolColor(service.getUserColorIndex());


		AppSettings appSettings = AppSettings.getInstance(CoreServices.getInstance().getContext());
		appSettings.setDrawingToolColor(service.getUserColorIndex());

		appSettings = AppSettings.getInstance(CoreServices.getInstance().getContext());
		appSettings.setTextToolFontColor(service.getUserColorIndex());
	}

	/**
	 * Opaque color.
	 * 
	 * @return the int
	 */
	private int opaqueColor()
	{
		// Active RGB with alpha forced to 255.
		return Color.argb(255, this.red, this.green, this.blue);
	}

	/**
	 * Opaque color copy.
	 * 
	 * @return the int
	 */
	private int opaqueColorCopy()
	{
		return Color.argb(255, this.red, this.green, this.blue);
	}

	/**
	 * Contrast color.
	 * 
	 * @return the int
	 */
	private int contrastColor()
	{
		// Inverts each channel with full alpha: red 200, green 50, blue 0 gives 55, 205, 255.
		return Color.argb(255, 255 - this.red, 255 - this.green, 255 - this.blue);
	}

	/** {@inheritDoc} */
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public final boolean onTouch(View v, MotionEvent event)
	{
		// The drag axis follows the layout: x in portrait, y in landscape.
		int x = DeviceUtils.isPortrait() ? (int) event.getX() : (int) event.getY();

		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				this.dragStartOpacity = this.opacity;
				this.dragStartPosition = DeviceUtils.isPortrait() ? (int) event.getX() : (int) event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
			{
				// Drag distance as a percent of the screen breadth, truncated toward zero: with
				// breadth 1000, start 300 and current 500, deltaP is -20.
				int deltaP = (int) ((float) (this.dragStartPosition - x) / ScreenLayout.screenBreadth * 100);

				// Signs differ by orientation: in portrait that -20 raises opacity by 20, so
				// moving right increases it, while in landscape moving up to a smaller y increases
				// it.
				if (DeviceUtils.isPortrait())
				{
					this.opacity = this.dragStartOpacity - deltaP;
				}
				else
				{
					this.opacity = this.dragStartOpacity + deltaP;
				}
				// Clamped to 0 to 100 before setOpacity, so the alpha it computes stays within 0
				// to 255.
				if (this.opacity < 0)
					this.opacity = 0;
				if (this.opacity > 100)
					this.opacity = 100;

				this.setOpacity(this.opacity);
			}
				break;
		}
		
		// Returning false leaves the event unconsumed, so the views' click listeners still run.
		return false;
	}

	/**
	 * Show width panel.
	 */
	void showWidthPanel()
	{
		// Closes the other panels first, then offsets the width panel by one divider and slides it
		// to the full screen width in portrait or full height in landscape.
		this.resetPanels();
		LayoutParams widthContainerParams = (RelativeLayout.LayoutParams) this.widthContainer.getLayoutParams();

		if (DeviceUtils.isPortrait())
		{
			widthContainerParams.topMargin = ScreenLayout.dividerHeight;
			slideIn(this.widthContainer, DeviceUtils.getDisplayMetrics(CoreServices.getInstance().getActivity()).widthPixels);
		}
		else
		{
			widthContainerParams.leftMargin = ScreenLayout.dividerHeight;
			slideIn(this.widthContainer, DeviceUtils.getDisplayMetrics(CoreServices.getInstance().getActivity()).heightPixels);
		}
		// The margin set above takes effect only here, after the slide animation has already
		// started.
		this.widthContainer.setLayoutParams(widthContainerParams);
	}

	/**
	 * Slide in.
	 * 
	 * @param view
	 *        the view
	 * @param finalSize
	 *        the final size
	 */
	static void slideIn(View view, int finalSize)
	{
		// Portrait sets only SizeAnimation's second size argument and runs 300 ms; landscape sets
		// only the first and runs 500 ms; the other argument is SizeAnimation.unset.
		Animation widthAnimation;

		if (DeviceUtils.isPortrait())
		{
			widthAnimation = new SizeAnimation(view, SizeAnimation.unset, finalSize);
			widthAnimation.setDuration(300);
		}
		else
		{
			widthAnimation = new SizeAnimation(view, finalSize, SizeAnimation.unset);
			widthAnimation.setDuration(500);
		}
		widthAnimation.setInterpolator(CoreServices.getInstance().getActivity(), android.R.interpolator.decelerate_cubic);
		view.startAnimation(widthAnimation);
		// Made visible right after the animation starts, so a hidden view appears as it grows.
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Animate toggle panel.
	 */
	void animateTogglePanel()
	{
		// Collapses to 0 the container not being edited: the colours container in opacity mode,
		// the opacity container otherwise. UpdatePanelRunnable is queued with the animation, and
		// the queue starts at once.
		Animation widthAnimation;
		AnimationQueue queue = new AnimationQueue();

		if (DeviceUtils.isPortrait())
		{
			if (this.editMode == ShapeStyle.opacity)
			{
				widthAnimation = new SizeAnimation(this.colorsContainer, SizeAnimation.unset, 0);
			}
			else
			{
				widthAnimation = new SizeAnimation(this.opacityContainer, SizeAnimation.unset, 0);
			}
			widthAnimation.setDuration(300);
		}
		else
		{
			if (this.editMode == ShapeStyle.opacity)
			{
				widthAnimation = new SizeAnimation(this.colorsContainer, 0, SizeAnimation.unset);
			}
			else
			{
				widthAnimation = new SizeAnimation(this.opacityContainer, 0, SizeAnimation.unset);
			}
			widthAnimation.setDuration(500);
		}
		widthAnimation.setInterpolator(CoreServices.getInstance().getActivity(), android.R.interpolator.decelerate_cubic);
		queue.enqueue(widthAnimation, new UpdatePanelRunnable(this));
		queue.runNext();
	}

	/**
	 * Layout panels.
	 * 
	 * @param offset
	 *        the offset
	 */
	private void layoutPanels(int offset)
	{
		// Places both containers just past the swatch at offset: offset + 1 tool sizes plus offset
		// + 2 dividers, e.g. offset 1 with toolHeight 100 and dividerHeight 2 gives 2 * 100 + 3 *
		// 2 = 206. Portrait sets the top margin; landscape sets the left margin from toolWidth.
		LayoutParams colorsContainerParams = (RelativeLayout.LayoutParams) this.colorsContainer.getLayoutParams();
		LayoutParams opacityContainerParams = (RelativeLayout.LayoutParams) this.opacityContainer.getLayoutParams();
		if (DeviceUtils.isPortrait())
		{
			colorsContainerParams.setMargins(colorsContainerParams.leftMargin, (offset + 1) * ScreenLayout.toolHeight + (offset + 2) * ScreenLayout.dividerHeight,
					colorsContainerParams.rightMargin, 0);
			opacityContainerParams.setMargins(opacityContainerParams.leftMargin, (offset + 1) * ScreenLayout.toolHeight + (offset + 2) * ScreenLayout.dividerHeight,
					opacityContainerParams.rightMargin, 0);
		}
		else
		{
			colorsContainerParams.setMargins((offset + 1) * ScreenLayout.toolWidth + (offset + 2) * ScreenLayout.dividerHeight, 0, colorsContainerParams.rightMargin,
					0);
			opacityContainerParams.setMargins((offset + 1) * ScreenLayout.toolWidth + (offset + 2) * ScreenLayout.dividerHeight, 0, opacityContainerParams.rightMargin,
					0);
		}
		this.colorsContainer.setLayoutParams(colorsContainerParams);
		this.opacityContainer.setLayoutParams(opacityContainerParams);
	}

	/**
	 * Place color mode.
	 * 
	 * @param index
	 *        the selected swatch, 0 to 2
	 */
	private void placeColorMode(int index)
	{
		// Removed first, since adding a view that still has a parent throws. Indices 4, 6 and 8
		// step by two children per swatch. Any other index leaves the container detached, though it is
		// still marked visible.
		this.toolContainer.removeView(this.colorModeContainer);
		switch (index)
		{
			case 0:
				this.toolContainer.addView(this.colorModeContainer, 4);
				break;
			case 1:
				this.toolContainer.addView(this.colorModeContainer, 6);
				break;
			case 2:
				this.toolContainer.addView(this.colorModeContainer, 8);
				break;
		}
		this.colorModeContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Sets the active swatch.
	 * 
	 * @param swatch
	 *        the new active swatch
	 */
	void setActiveSwatch(int swatch)
	{
		// Stored before resetPanels, whose selectSwatch calls read activeSwatch, so a visible
		// panel closes with the new swatch selected.
		this.activeSwatch = swatch;

		this.resetPanels();
		// Refreshes the strip images as refreshBitmaps does, which puts the landscape list back at
		// centerPosition.
		if (DeviceUtils.isPortrait())
		{
			this.firstImage.setImageBitmap(this.colorBitmapReverted);
			this.midImage.setImageBitmap(this.colorBitmapLand);
			this.secondImage.setImageBitmap(this.colorBitmapReverted);
		}
		else
		{
			this.colorListView.setAdapter(new ColorsAdapter(CoreServices.getInstance().getActivity(), this.colorBitmapLand, this.colorBitmapReverted));
			this.colorListView.setSelection(this.centerPosition);
		}
		// Only do this stuff if colors panel is completely hidden
		if (this.colorsContainer.getVisibility() == View.INVISIBLE)
		{
			// Same margin formula as layoutPanels, using swatch as the offset.
			LayoutParams colorsContainerParams = (RelativeLayout.LayoutParams) this.colorsContainer.getLayoutParams();
			LayoutParams opacityContainerParams = (RelativeLayout.LayoutParams) this.opacityContainer.getLayoutParams();
			if (DeviceUtils.isPortrait())
			{
				colorsContainerParams.setMargins(colorsContainerParams.leftMargin, (swatch + 1) * ScreenLayout.toolHeight + (swatch + 2) * ScreenLayout.dividerHeight,
						colorsContainerParams.rightMargin, 0);
				opacityContainerParams.setMargins(opacityContainerParams.leftMargin,
						(swatch + 1) * ScreenLayout.toolHeight + (swatch + 2) * ScreenLayout.dividerHeight, opacityContainerParams.rightMargin, 0);
			}
			else
			{
				colorsContainerParams.setMargins((swatch + 1) * ScreenLayout.toolWidth + (swatch + 2) * ScreenLayout.dividerHeight, 0, colorsContainerParams.rightMargin,
						0);
				opacityContainerParams.setMargins((swatch + 1) * ScreenLayout.toolWidth + (swatch + 2) * ScreenLayout.dividerHeight, 0, opacityContainerParams.rightMargin,
						0);
			}
			this.colorsContainer.setLayoutParams(colorsContainerParams);
			this.opacityContainer.setLayoutParams(opacityContainerParams);

			// Same placement as placeColorMode: child index 4, 6 or 8 for swatch 0, 1 or 2.
			this.toolContainer.removeView(this.colorModeContainer);
			switch (swatch)
			{
				case 0:
					this.toolContainer.addView(this.colorModeContainer, 4);
					break;
				case 1:
					this.toolContainer.addView(this.colorModeContainer, 6);
					break;
				case 2:
					this.toolContainer.addView(this.colorModeContainer, 8);
					break;
			}
			this.colorModeContainer.setVisibility(View.VISIBLE);
			// Slides across the screen's breadth (its width in portrait, its height in landscape),
			// the size at which DrawColorScrollListener takes the list's colour.
			slideIn(this.colorsContainer, ScreenLayout.screenBreadth);
		}
	}

	/**
	 * Toggle edit mode.
	 */
	void toggleEditMode()
	{
		// From colour mode: hide the markers, show the active swatch's percent and convert its
		// alpha as showOpacityForSwatch does, then switch to opacity mode.
		if (this.editMode == ShapeStyle.color)
		{
			this.marker1.setVisibility(View.INVISIBLE);
			this.marker2.setVisibility(View.INVISIBLE);
			this.marker3.setVisibility(View.INVISIBLE);
			switch (this.activeSwatch)
			{
				case 0:
					this.opacityText1.setVisibility(View.VISIBLE);
					this.opacity = (int) (((double) this.alpha1 / 255) * 100);
					this.setOpacity(this.opacity);
					break;
				case 1:
					this.opacityText2.setVisibility(View.VISIBLE);
					this.opacity = (int) (((double) this.alpha2 / 255) * 100);
					this.setOpacity(this.opacity);
					break;
				case 2:
					this.opacityText3.setVisibility(View.VISIBLE);
					this.opacity = (int) (((double) this.alpha3 / 255) * 100);
					this.setOpacity(this.opacity);
					break;
			}
			this.colorText.setText(this.colorMessage);
			this.editMode = ShapeStyle.opacity;
		}
		else
		{
			// toggling true hides the marker while reselecting; the reselect also rewrites the
			// colour through setColor.
			this.selectSwatch(this.activeSwatch, true);
			this.colorText.setText(this.opacityMessage);
			this.editMode = ShapeStyle.color;
		}
	}

	/**
	 * Hide view.
	 * 
	 * @param view
	 *        the view
	 */
	void hideView(View view)
	{
		// Shrinks the view to one tool size minus both edges, fades it out in 150 ms, then runs
		// HidePreviewRunnable with the view. The int cast binds before the multiply, so an
		// edgeThickness of 2.6 subtracts 4.
		Animation hideAnimation;
		if (DeviceUtils.isPortrait())
		{
			hideAnimation = new SizeAnimation(view, SizeAnimation.unset, ScreenLayout.toolWidth - (int) ScreenLayout.edgeThickness * 2);
			hideAnimation.setDuration(300);
		}
		else
		{
			hideAnimation = new SizeAnimation(view, ScreenLayout.toolHeight - (int) ScreenLayout.edgeThickness * 2, SizeAnimation.unset);
			hideAnimation.setDuration(300);
		}
		hideAnimation.setInterpolator(CoreServices.getInstance().getActivity(), android.R.interpolator.decelerate_cubic);
		AnimationQueue queue = new AnimationQueue();
		queue.enqueue(hideAnimation, new EmptyRunnable(this));

		ObjectAnimator oa = ObjectAnimator.ofFloat(view, View.ALPHA, 0);
		oa.setDuration(150);

		queue.enqueue(oa, new HidePreviewRunnable(this, view));
		queue.runNext();
	}

	/**
	 * Reset panels.
	 */
	public final void resetPanels()
	{
		// Forces colour mode, then closes each visible panel; closing the colours or opacity panel
		// also reselects the active swatch with its marker shown.
		this.editMode = ShapeStyle.color;

		if (this.widthContainer.getVisibility() == View.VISIBLE)
		{
			this.hideView(this.widthContainer);
		}
		if (this.colorsContainer.getVisibility() == View.VISIBLE)
		{
			this.hideView(this.colorsContainer);
			this.selectSwatch(this.activeSwatch, false);
		}
		if (this.opacityContainer.getVisibility() == View.VISIBLE)
		{
			this.hideView(this.opacityContainer);
			this.selectSwatch(this.activeSwatch, false);
		}
		if (DeviceUtils.isPortrait())
		{
			// Removing the colour-mode row restores the third swatch's border and size and the
			// label text; the border drawables and scale pair differ by orientation.
			if (this.colorModeContainer.getVisibility() == View.VISIBLE)
			{
				this.colorModeContainer.setVisibility(View.GONE);
				this.selectedBorder3.setBackgroundResource(R.drawable.wi_border_b_t_r_t);
				ScreenLayout.sizeByScale(R.id.vSelectedColor_3, this.rootView, 2, 1);
				this.colorText.setBackgroundResource(R.drawable.wi_border_l_r_w);
				this.colorText.setText(this.opacityMessage);
			}
		}
		else
		{
			if (this.colorModeContainer.getVisibility() == View.VISIBLE)
			{
				this.colorModeContainer.setVisibility(View.GONE);
				this.selectedBorder3.setBackgroundResource(R.drawable.wi_border_b_t_t);
				ScreenLayout.sizeByScale(R.id.vSelectedColor_3, this.rootView, 1, 2);
				this.colorText.setBackgroundResource(R.drawable.wi_border_b_t_w);
				this.colorText.setText(this.opacityMessage);
			}
		}
	}

	/**
	 * Refresh bitmaps.
	 */
	void refreshBitmaps()
	{

		// Portrait shows the normal strip between two reverted copies; landscape gives the list a
		// new adapter and sets its selection back to centerPosition.
		if (DeviceUtils.isPortrait())
		{
			this.firstImage.setImageBitmap(this.colorBitmapReverted);
			this.midImage.setImageBitmap(this.colorBitmapLand);
			this.secondImage.setImageBitmap(this.colorBitmapReverted);
		}
		else
		{
			this.colorListView.setAdapter(new ColorsAdapter(CoreServices.getInstance().getActivity(), this.colorBitmapLand, this.colorBitmapReverted));
			this.colorListView.setSelection(this.centerPosition);
		}
	}

	/**
	 * Layout for orientation.
	 */
	private void layoutForOrientation()
	{
		// Same sizing calls as the constructor, chosen by the current orientation; portrait scale
		// pairs such as (2, 0) appear as (0, 2) in landscape.
		if (DeviceUtils.isPortrait())
		{
			ScreenLayout.sizeColorsView(this.rootView);
			ScreenLayout.setHeightByRootId(R.id.rlColorsContainer, this.rootView);
			ScreenLayout.sizeByRootId(R.id.fmDivider, this.rootView);
			ScreenLayout.sizeByRootId(R.id.fmDivider_1, this.rootView);
			ScreenLayout.sizeByRootId(R.id.fmDivider_2, this.rootView);
			ScreenLayout.sizeByRootId(R.id.fmDivider_3, this.rootView);
			ScreenLayout.sizeByRootId(R.id.fmDivider_4, this.rootView);
			ScreenLayout.sizeByScale(R.id.pwen_width_3_button, this.rootView, 2, 0);
			ScreenLayout.sizeByScale(R.id.pwen_width_1_button, this.rootView, -1, 0);
			ScreenLayout.sizeByScale(R.id.pwen_width_5_button, this.rootView, -1, 0);
			ScreenLayout.sizeByScale(R.id.imgvColorBg_1, this.rootView, 2, 0);
			ScreenLayout.sizeByScale(R.id.imgvColorBg_2, this.rootView, 2, 0);
			ScreenLayout.sizeByScale(R.id.imgvColorBg_3, this.rootView, 2, 1);
			ScreenLayout.sizeViewWithPadding(R.id.vSelectedColorBorder_1, this.rootView);
			ScreenLayout.sizeViewWithPadding(R.id.vSelectedColorBorder_2, this.rootView);
			ScreenLayout.sizeViewWithPadding(R.id.vSelectedColorBorder_3, this.rootView);
			ScreenLayout.sizeByScale(R.id.vSelectedColor_1, this.rootView, 2, 0);
			ScreenLayout.sizeByScale(R.id.vSelectedColor_2, this.rootView, 2, 0);
			ScreenLayout.sizeByScale(R.id.vSelectedColor_3, this.rootView, 2, 1);
			ScreenLayout.sizeViewWithPadding(R.id.btnOpacityPlus, this.rootView);
			ScreenLayout.sizeViewWithPadding(R.id.btnOpacityMinus, this.rootView);
			ScreenLayout.setScaledPadding(this.rootView.findViewById(R.id.btnOpacityPlusArrow), 3, 1, 0, 1);
			ScreenLayout.setScaledPadding(this.rootView.findViewById(R.id.btnOpacityMinusArrow), 0, 1, 3, 1);
		}
		else
		{
			ScreenLayout.sizeByScale(R.id.pwen_width_3_button, this.rootView, 0, 2);
			ScreenLayout.sizeByScale(R.id.pwen_width_1_button, this.rootView, 0, -1);
			ScreenLayout.sizeByScale(R.id.pwen_width_5_button, this.rootView, 0, -1);

			ScreenLayout.sizeByScale(R.id.imgvColorBg_1, this.rootView, 0, 2);
			ScreenLayout.sizeByScale(R.id.imgvColorBg_2, this.rootView, 0, 2);
			ScreenLayout.sizeByScale(R.id.imgvColorBg_3, this.rootView, 1, 2);
			ScreenLayout.sizeColorContainer(this.rootView);
			ScreenLayout.sizeByScale(R.id.vSelectedColor_1, this.rootView, 0, 2);
			ScreenLayout.sizeByScale(R.id.vSelectedColor_2, this.rootView, 0, 2);
			ScreenLayout.sizeByScale(R.id.vSelectedColor_3, this.rootView, 1, 2);
			ScreenLayout.sizeViewWithPadding(R.id.btnOpacityPlus, this.rootView);
			ScreenLayout.sizeViewWithPadding(R.id.btnOpacityMinus, this.rootView);
			ScreenLayout.setScaledPadding(this.rootView.findViewById(R.id.btnOpacityPlusArrow), 1, 0, 1, 3);
			ScreenLayout.setScaledPadding(this.rootView.findViewById(R.id.btnOpacityMinusArrow), 1, 3, 1, 0);
		}
		ScreenLayout.sizeViewWithPadding(R.id.change_width, this.rootView);
		ScreenLayout.sizeViewWithPadding(R.id.pwen_width_2_button, this.rootView);
		ScreenLayout.sizeViewWithPadding(R.id.pwen_width_4_button, this.rootView);
		ScreenLayout.sizeViewWithPadding(R.id.vSelectedColorBorder_1, this.rootView);
		ScreenLayout.sizeViewWithPadding(R.id.vSelectedColorBorder_2, this.rootView);
		ScreenLayout.sizeViewWithPadding(R.id.vSelectedColorBorder_3, this.rootView);
		ScreenLayout.sizeViewById(R.id.draw_tool_color_text, this.rootView);
	}
}
