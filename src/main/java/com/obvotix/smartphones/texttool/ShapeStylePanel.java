/*
 * Drives a shape-tool popup where the user edits three color slots, the shape type, its shadow and
 * a border width. Each slot holds a fill color and a border color, and each of those has its own
 * alpha. The constructor looks up and sizes the views for the current orientation, loads the slots
 * from ProjectService and the shape settings from AppSettings, then wires the click and touch
 * listeners. Slot edits pass through shared fields: selectColorSlot copies a slot's RGB into
 * colorRed through borderBlue, and setOpacity rewrites the alpha chosen by selectedIndex and
 * lastFillBorderMode. setColor then recombines these fields, saves them to ProjectService and
 * repaints the slot and preview buttons. Sub-panels slide open through showWithAnimation, and
 * hidePanels collapses them together and returns the editor to color mode.
 */
package com.obvotix.smartphones.texttool;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvotix.core.CoreServices;
import com.obvotix.core.UserColorNumber;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.tools.shape.ToolShapeType;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.BaseBinder;
import com.obvotix.gui.ButtonShapeBorder;
import com.obvotix.gui.PopupEventDispatcher;
import com.obvotix.gui.SeekBarEvent;
import com.obvotix.gui.SeekBarEventListener;
import com.obvotix.gui.executors.PopupDismissListener;
import com.obvotix.smartphones.adapters.ColorsAdapter;
import com.obvotix.smartphones.animation.AnimationQueue;
import com.obvotix.smartphones.animation.SizeAnimation;
import com.obvotix.smartphones.display.ScreenLayout;
import com.obvotix.smartphones.sharing.ShapeStyle;
import com.obvotix.smartphones.views.SpColorScrollView;
import com.obvotix.smartphones.views.SpShapeIconView;

/**
 * Silences deprecation warnings for the older Display.getSize and Resources.getColor(int) calls
 * made below.
 */
@SuppressWarnings("deprecation")
public final class ShapeStylePanel extends BaseBinder implements View.OnTouchListener, PopupDismissListener, SeekBarEventListener
{

    /**
     * Adapter position that the landscape color list is moved to after its adapter is set in
     * findViews, showColors and refreshColorStrips.
     */
    private final int centerPosition = 6000;

    private View rootView;
    Context context;
    Activity activity;
    ListView colorList;
    /**
     * Landscape color bitmaps, decoded and scaled in findViews or loadColorStrips to
     * ScreenLayout.toolHeight wide by the display height; they stay null in portrait.
     * getStripColor samples them and each ColorsAdapter receives both.
     */
    Bitmap colorStrip;
    Bitmap colorStripReverted;
    boolean ready;
    String colorLabel;
    String opacityLabel;
    LinearLayout toolContainer;
    LinearLayout colorModeContainer;
    ImageView selectionMark1;
    ImageView selectionMark2;
    ImageView selectionMark3;
    RelativeLayout borderWidthContainer;
    RelativeLayout borderContainer;
    RelativeLayout opacityContainer;
    RelativeLayout colorsContainer;
    /**
     * Slot being edited, 0 to 2. It picks which button, which alpha fields, which percent label
     * and which ProjectService colors setOpacity and setColor touch; showColors and
     * selectColorSlot set it.
     */
    int selectedIndex;
    /**
     * Alpha (0 to 255) of each slot's fill color. loadColors reads it from ProjectService,
     * setOpacity overwrites it while lastFillBorderMode is fill, and setColor combines it with
     * colorRed, colorGreen and colorBlue.
     */
    int fillAlpha1;
    int fillAlpha2;
    int fillAlpha3;
    /**
     * Counterpart of the fill alphas for each slot's border color; it is edited while
     * lastFillBorderMode is border and combined with borderRed, borderGreen and borderBlue.
     */
    int borderAlpha1;
    int borderAlpha2;
    int borderAlpha3;
    /**
     * Opacity shown to the user as a whole percent. It is derived from the slot's alpha when the
     * percent labels are shown, and it is clamped to 0 to 100 while dragging.
     */
    int opacityPercent;
    /**
     * RGB of the selected slot's fill, copied in by selectColorSlot. getContrastColor inverts
     * these values for the percent label.
     */
    int colorRed;
    int colorGreen;
    int colorBlue;
    /**
     * RGB of the selected slot's border, copied in by selectColorSlot and written back by
     * setColor.
     */
    int borderRed;
    int borderGreen;
    int borderBlue;
    /**
     * Current border width, loaded from AppSettings. Only the drag code in onTouch keeps it within
     * 0 to maxBorderWidth.
     */
    int borderWidth;
    /**
     * Upper bound for dragging the border width, read from an integer resource in loadResources.
     */
    int maxBorderWidth;
    /**
     * Pointer coordinate at ACTION_DOWN: the x coordinate in portrait and the y coordinate in
     * landscape. onTouch measures drags from it.
     */
    private int touchStartY;
    private RelativeLayout fillBorderContainer;
    /**
     * Whether the fill or the border of the slot is being edited. toggleFillBorder flips it and
     * sets lastFillBorderMode to the same value; the opacity code reads lastFillBorderMode.
     */
    ShapeStyle fillBorderMode;
    /**
     * Color mode or opacity mode of the slot editor. toggleColorOpacity flips it, hidePanels
     * resets it to color, and animateColorSwitch reads it to pick which container to collapse.
     */
    ShapeStyle colorOpacityMode;
    ShapeStyle lastFillBorderMode;
    private ButtonShapeBorder borderWidthButton;
    SpShapeIconView ellipseButton;
    SpShapeIconView rectangleButton;
    SpShapeIconView arrowButton;
    SpShapeIconView lineButton;
    SpShapeIconView starButton;
    /**
     * Preview of the current shape. It is repainted with the shape type, shadow, border width and
     * ProjectService colors whenever this class changes one of them.
     */
    SpShapeIconView changeShapeButton;
    /**
     * Row of the five shape choices, which updateShapeChange lines up with changeShapeButton and
     * animates open.
     */
    RelativeLayout shapeChangeContainer;
    RelativeLayout shadowContainer;
    ImageButton opacityMinusButton;
    ImageButton opacityPlusButton;
    private ImageButton opacityMinusArrow;
    private ImageButton opacityPlusArrow;
    ImageButton borderMinusButton;
    ImageButton borderPlusButton;
    private ImageButton borderMinusArrow;
    private ImageButton borderPlusArrow;

    TextView fillText;
    TextView borderText;
    private TextView shadowText;
    /**
     * Border width and opacity captured at ACTION_DOWN, so each move computes the new value from
     * the start of the drag instead of adding to the last move.
     */
    private int startBorderWidth;

    /**
     * Portrait-only picker views. setListeners gives the scroll view a layout listener and a
     * ColorSampleReceiver, and showColors and refreshColorStrips fill the three image views.
     */
    SpColorScrollView colorScrollView;
    ImageView midImage;
    ImageView firstImage;
    ImageView secondImage;

    TextView opacityText1;
    TextView opacityText2;
    TextView opacityText3;
    TextView colorText;
    private ButtonShapeBorder colorButton1;
    private ButtonShapeBorder colorButton2;
    private ButtonShapeBorder colorButton3;
    private int startOpacity;
    /**
     * Shadow flag that updateShadow mirrors to AppSettings, the on/off label and the preview.
     */
    boolean shadowOn;
    private ColorChangeListener shapeStyle;
    /** Told of colour changes; nothing registers one yet. */
    interface ColorChangeListener {
    }

    /**
     * Binds the panel's views, sizes them and loads the saved colors and shape settings.
     */
    public ShapeStylePanel(View rootView, PopupEventDispatcher eventDispatcher, Context context)
    {
        super(context);
        // The panel registers as the dispatcher's int listener and seek bar listener. Both
        // matching callbacks below are empty, so these events change nothing here.
        eventDispatcher.setIntListener(this);
        eventDispatcher.setSeekBarListener(this);
        this.fillBorderMode = ShapeStyle.fill;
        this.colorOpacityMode = ShapeStyle.color;
        this.lastFillBorderMode = ShapeStyle.fill;
        this.rootView = rootView;
        this.context = context;
        // The activity comes from CoreServices rather than from context. It supplies the display
        // size, the color adapter and the animation interpolators.
        CoreServices coreServices = CoreServices.getInstance();
        this.activity = coreServices.getActivity();
        // The call order matters. findViews fills the fields every later step uses, loadColors
        // calls selectColorSlot, which needs the selection marks and percent labels, and
        // loadShapeSettings pushes values into buttons that must already be found.
        loadResources();
        findViews();
        sizeViews();
        applyButtonInsets();
        loadColors();
        setListeners();
        loadShapeSettings();
    }

    private void loadResources()
    {
        // colorText alternates between these two labels: it shows the opacity label in color mode
        // and the color label in opacity mode.
        colorLabel = context.getResources().getString(R.string.common_message_color);
        opacityLabel = context.getResources().getString(R.string.common_message_opacity);
        // maxBorderWidth caps the border width only in onTouch's drag handling.
        maxBorderWidth = rootView.getResources().getInteger(R.integer.shapetool_borderwidth_maxvalue);
    }

    /**
     * Looks up every child view by id. Portrait fills colorScrollView and its three image views,
     * while landscape fills colorList and the two strip bitmaps, so the other orientation's fields
     * stay null. A cast throws ClassCastException if an id maps to a different view type.
     */
    private void findViews()
    {
        ready = true;
        selectionMark1 = (ImageView) rootView.findViewById(R.id.imgvSelected_1);
        selectionMark2 = (ImageView) rootView.findViewById(R.id.imgvSelected_2);
        selectionMark3 = (ImageView) rootView.findViewById(R.id.imgvSelected_3);
        colorButton1 = (ButtonShapeBorder) rootView.findViewById(R.id.btnColor_1);
        colorButton2 = (ButtonShapeBorder) rootView.findViewById(R.id.btnColor_2);
        colorButton3 = (ButtonShapeBorder) rootView.findViewById(R.id.btnColor_3);
        toolContainer = (LinearLayout) rootView.findViewById(R.id.llToolContainer);
        colorModeContainer = (LinearLayout) rootView.findViewById(R.id.llColorModeContainer);
        opacityText1 = (TextView) rootView.findViewById(R.id.txtvOpacityPercentage_1);
        opacityText2 = (TextView) rootView.findViewById(R.id.txtvOpacityPercentage_2);
        opacityText3 = (TextView) rootView.findViewById(R.id.txtvOpacityPercentage_3);
        colorText = (TextView) rootView.findViewById(R.id.draw_tool_color_text);
        fillBorderContainer = (RelativeLayout) rootView.findViewById(R.id.rlFillBorderContainer);
        borderWidthContainer = (RelativeLayout) rootView.findViewById(R.id.rlBorderWidthContainer);
        borderContainer = (RelativeLayout) rootView.findViewById(R.id.rlBorderContainer);
        opacityContainer = (RelativeLayout) rootView.findViewById(R.id.rlOpacityContainer);
        colorsContainer = (RelativeLayout) rootView.findViewById(R.id.rlColorsContainer);
        opacityMinusButton = (ImageButton) rootView.findViewById(R.id.btnOpacityMinus);
        opacityPlusButton = (ImageButton) rootView.findViewById(R.id.btnOpacityPlus);
        opacityMinusArrow = (ImageButton) rootView.findViewById(R.id.btnOpacityMinusArrow);
        opacityPlusArrow = (ImageButton) rootView.findViewById(R.id.btnOpacityPlusArrow);
        borderMinusButton = (ImageButton) rootView.findViewById(R.id.btnBorderMinus);
        borderPlusButton = (ImageButton) rootView.findViewById(R.id.btnBorderPlus);
        borderMinusArrow = (ImageButton) rootView.findViewById(R.id.btnBorderMinusArrow);
        borderPlusArrow = (ImageButton) rootView.findViewById(R.id.btnBorderPlusArrow);
        borderWidthButton = (ButtonShapeBorder) rootView.findViewById(R.id.btnBorderWidth);
        ellipseButton = (SpShapeIconView) rootView.findViewById(R.id.shape_ellipse_button);
        rectangleButton = (SpShapeIconView) rootView.findViewById(R.id.shape_rectangle_button);
        arrowButton = (SpShapeIconView) rootView.findViewById(R.id.shape_arrow_button);
        lineButton = (SpShapeIconView) rootView.findViewById(R.id.shape_line_button);
        starButton = (SpShapeIconView) rootView.findViewById(R.id.shape_star_button);
        changeShapeButton = (SpShapeIconView) rootView.findViewById(R.id.change_shape);
        // The five choice buttons get fixed shapes here. changeShapeButton gets its shape later
        // from AppSettings through setShape.
        ellipseButton.setShape(ToolShapeType.ShapeTypeCircle);
        rectangleButton.setShape(ToolShapeType.ShapeTypeRectangle);
        arrowButton.setShape(ToolShapeType.ShapeTypeArrow);
        lineButton.setShape(ToolShapeType.ShapeTypeLine);
        starButton.setShape(ToolShapeType.ShapeTypeStar);
        fillText = (TextView) rootView.findViewById(R.id.txtvFill);
        borderText = (TextView) rootView.findViewById(R.id.txtvBorder);
        shadowText = (TextView) rootView.findViewById(R.id.txtvShadowOnOff);
        shapeChangeContainer = (RelativeLayout) rootView.findViewById(R.id.rlShapeChange);
        shadowContainer = (RelativeLayout) rootView.findViewById(R.id.rlShadow);
        if (DeviceUtils.isPortrait())
        {
            colorScrollView = (SpColorScrollView) rootView.findViewById(R.id.hvColors);
            midImage = (ImageView) rootView.findViewById(R.id.imgvMid);
            firstImage = (ImageView) rootView.findViewById(R.id.imgvFirst);
            secondImage = (ImageView) rootView.findViewById(R.id.imgvSecond);
        } else
        {
            colorList = (ListView) rootView.findViewById(R.id.lvColors);
            // The display height in pixels becomes the height of both strips, so one strip spans
            // the screen's height.
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            // Each decoded bitmap is replaced by its scaled version, toolHeight wide by the
            // display height; false turns bitmap filtering off.
            colorStrip = BitmapFactory.decodeResource(context.getResources(), R.drawable.wi_colors_land);
            colorStrip = Bitmap.createScaledBitmap(colorStrip, ScreenLayout.toolHeight, point.y, false);
            colorStripReverted = BitmapFactory.decodeResource(context.getResources(), R.drawable.wi_colors_reverted_land);
            colorStripReverted = Bitmap.createScaledBitmap(colorStripReverted, ScreenLayout.toolHeight, point.y, false);
            // Landscape shows the strips in a ListView whose adapter receives both bitmaps. A
            // ColorScrollListener is attached and the list starts at centerPosition.
            colorList.setAdapter(new ColorsAdapter(activity, colorStrip, colorStripReverted));
            // The colors container starts with zero height; showColors later opens it through
            // showWithAnimation.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) colorsContainer.getLayoutParams();
            params.height = 0;
            colorsContainer.setLayoutParams(params);
            colorList.setOnScrollListener(new ColorScrollListener(this));
            colorList.setSelection(centerPosition);
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) colorsContainer.getLayoutParams();
            params2.height = 0;
            colorsContainer.setLayoutParams(params2);
        }
    }

    // Picks the color from the middle column of the strip; odd cycles use the reverted strip
    int getStripColor(int shift, int boon)
    {
        int color = 0;
        // The shift is read at the bitmap's middle column, in two halves. With a strip height H of
        // 1000, shift 200 reads y = 700: colorStrip when boon is even, the reverted strip when it
        // is odd. Shift 700 reads y = 200: the reverted strip when boon is even, colorStrip when
        // odd. Shift must be in 0 to H - 1, or getPixel throws IllegalArgumentException. Both
        // strips must be loaded and equal in size, because the reverted strip is indexed with
        // colorStrip's dimensions.
        if (shift < colorStrip.getHeight() / 2)
        {
            if (boon % 2 == 0)
            {
                color = colorStrip.getPixel(colorStrip.getWidth() / 2, colorStrip.getHeight() / 2 + shift);
            } else
            {
                color = colorStripReverted.getPixel(colorStrip.getWidth() / 2, colorStrip.getHeight() / 2 + shift);
            }
        } else
        {
            if (boon % 2 == 0)
            {
                color = colorStripReverted.getPixel(colorStrip.getWidth() / 2, shift - colorStrip.getHeight() / 2);
            } else
            {
                color = colorStrip.getPixel(colorStrip.getWidth() / 2, shift - colorStrip.getHeight() / 2);
            }
        }
        return color;
    }

    private void applyButtonInsets()
    {
        // The cast binds before the multiplication, so edgeThickness is truncated and then
        // doubled: 1.6 gives 2, not 3. The color buttons get the doubled inset as the first
        // argument in portrait and as the second in landscape. The border width button gets a
        // doubled and a single inset, swapped the same way.
        if (DeviceUtils.isPortrait())
        {
            colorButton1.setInsets((int) ScreenLayout.edgeThickness * 2, 0);
            colorButton2.setInsets((int) ScreenLayout.edgeThickness * 2, 0);
            colorButton3.setInsets((int) ScreenLayout.edgeThickness * 2, 0);
            borderWidthButton.setInsets((int) ScreenLayout.edgeThickness * 2, (int) ScreenLayout.edgeThickness);
        } else
        {
            colorButton1.setInsets(0, (int) ScreenLayout.edgeThickness * 2);
            colorButton2.setInsets(0, (int) ScreenLayout.edgeThickness * 2);
            colorButton3.setInsets(0, (int) ScreenLayout.edgeThickness * 2);
            borderWidthButton.setInsets((int) ScreenLayout.edgeThickness, (int) ScreenLayout.edgeThickness * 2);
        }
    }

    private void loadColors()
    {
        // Each slot's fill and border colors come from ProjectService. Their alpha bytes seed
        // fillAlpha1 to 3 and borderAlpha1 to 3, which setOpacity later edits.
        ProjectService projectService = CoreServices.getInstance().getProjectService();
        int selectedColor = projectService.getUserColorIndex();
        int fillColor1 = projectService.getUserColor1();
        int fillColor2 = projectService.getUserColor2();
        int fillColor3 = projectService.getUserColor3();
        colorButton1.setFillColor(fillColor1);
        colorButton2.setFillColor(fillColor2);
        colorButton3.setFillColor(fillColor3);
        fillAlpha1 = Color.alpha(fillColor1);
        fillAlpha2 = Color.alpha(fillColor2);
        fillAlpha3 = Color.alpha(fillColor3);
        int borderColor1 = projectService.getLineColor1();
        int borderColor2 = projectService.getLineColor2();
        int borderColor3 = projectService.getLineColor3();
        colorButton1.setBorderColor(borderColor1);
        colorButton2.setBorderColor(borderColor2);
        colorButton3.setBorderColor(borderColor3);
        borderAlpha1 = Color.alpha(borderColor1);
        borderAlpha2 = Color.alpha(borderColor2);
        borderAlpha3 = Color.alpha(borderColor3);
        // The selected slot is the one whose button fill equals getUserColorIndex(), compared as a
        // whole ARGB int; the first match wins. If no slot matches, none is selected,
        // selectedIndex stays 0 and the RGB fields stay 0 until a slot is picked.
        if (colorButton1.getFillColor() == selectedColor)
        {
            selectColorSlot(0, false);
        } else if (colorButton2.getFillColor() == selectedColor)
        {
            selectColorSlot(1, false);
        } else if (colorButton3.getFillColor() == selectedColor)
        {
            selectColorSlot(2, false);
        }
    }

    private void loadShapeSettings()
    {
        // Every static AppSettings access in this class is preceded by
        // AppSettings.getInstance(context), and its result is ignored. setShape, updateShadow and
        // updateBorderWidth each display and store their value, so loading writes the same
        // settings back.
        AppSettings.getInstance(context);
        // init shape type
        setShape(AppSettings.getShapeType());
        // init shadow
        AppSettings.getInstance(context);
        shadowOn = AppSettings.isShadowPresent();
        updateShadow();
        // init border width
        AppSettings.getInstance(context);
        borderWidth = AppSettings.getBorderWidth();
        updateBorderWidth();
    }

    /**
     * Reads shadowOn, so the flag must be set before the call. It then stores the flag, switches
     * the on/off label and redraws the preview.
     */
    final void updateShadow()
    {
        AppSettings.getInstance(context);
        AppSettings.setShadowPresence(shadowOn);
        if (shadowOn)
        {
            shadowText.setText(context.getResources().getString(R.string.general_message_on));
        } else
        {
            shadowText.setText(context.getResources().getString(R.string.general_message_off));
        }
        this.changeShapeButton.setShadow(shadowOn);
    }

    /**
     * Stores the shape type and shows it on the preview. The five choice buttons are redrawn
     * separately, by updateShapeChange or refreshShapeIcons.
     */
    void setShape(ToolShapeType shape)
    {
        AppSettings.getInstance(context);
        AppSettings.setShapeType(shape);
        this.changeShapeButton.setShape(shape);
    }

    /**
     * Pushes borderWidth, without checking it, to the three slot buttons, the width button and the
     * preview, then stores it. Clamping happens only in onTouch.
     */
    final void updateBorderWidth()
    {
        colorButton1.setBorderWidth(borderWidth);
        colorButton2.setBorderWidth(borderWidth);
        colorButton3.setBorderWidth(borderWidth);
        borderWidthButton.setBorderWidth(borderWidth);
        changeShapeButton.setBorderWidth(borderWidth);
        
        AppSettings.getInstance(context);
        AppSettings.setBorderWidth(borderWidth);
    }

    private int getOpaqueColor()
    {
        return Color.argb(255, colorRed, colorGreen, colorBlue);
    }

    /**
     * Opaque inverse of the fill RGB, for example fill (200, 50, 50) gives (55, 205, 205).
     * setOpacity uses it as the percent label's text color; the border RGB and the alpha play no
     * part.
     */
    private int getContrastColor()
    {
        return Color.argb(255, 255 - colorRed, 255 - colorGreen, 255 - colorBlue);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setListeners()
    {
        // Only the portrait scroll view gets a layout-ready listener and a color listener. In
        // landscape the list's scroll listener is attached in findViews.
        if (DeviceUtils.isPortrait())
        {
            colorScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));
            colorScrollView.setColorListener(new ColorSampleReceiver(this));
        }
        fillBorderContainer.setOnClickListener(new ResetAllClickListener(this));

        colorButton1.setOnClickListener(new ToggleVisibilityAClickListener(this));
        colorButton2.setOnClickListener(new ToggleVisibilityBClickListener(this));
        colorButton3.setOnClickListener(new ToggleVisibilityCClickListener(this));
        borderWidthButton.setOnClickListener(new ShowPanelClickListener(this));
        colorText.setOnClickListener(new ResetStateClickListener(this));
        changeShapeButton.setOnClickListener(new ColorPickerClickListener(this));
        ellipseButton.setOnClickListener(new CircleShapeClickListener(this));
        rectangleButton.setOnClickListener(new RectangleShapeClickListener(this));
        arrowButton.setOnClickListener(new ArrowShapeClickListener(this));
        lineButton.setOnClickListener(new LineShapeClickListener(this));
        starButton.setOnClickListener(new StarShapeClickListener(this));
        shadowContainer.setOnClickListener(new ToggleFlagClickListener(this));
        // The width button and all eight plus and minus controls share onTouch for dragging.
        // Because onTouch returns false, each view's normal click handling still runs, so the
        // click listeners below fire on a tap.
        borderWidthButton.setOnTouchListener(this);
        borderPlusButton.setOnTouchListener(this);
        borderPlusArrow.setOnTouchListener(this);
        borderMinusButton.setOnTouchListener(this);
        borderMinusArrow.setOnTouchListener(this);
        opacityPlusButton.setOnTouchListener(this);
        opacityPlusArrow.setOnTouchListener(this);
        opacityMinusButton.setOnTouchListener(this);
        opacityMinusArrow.setOnTouchListener(this);
        borderPlusArrow.setOnClickListener(new PointerIncrementClickListener(this));
        borderMinusArrow.setOnClickListener(new PointerDecrementClickListener(this));
        borderPlusButton.setOnClickListener(new PointerIncrementViewClickListener(this));
        borderMinusButton.setOnClickListener(new PointerDecrementViewClickListener(this));
        opacityPlusArrow.setOnClickListener(new OpacityIncrementClickListener(this));
        opacityMinusArrow.setOnClickListener(new OpacityDecrementClickListener(this));
        opacityPlusButton.setOnClickListener(new OpacityIncrementViewClickListener(this));
        opacityMinusButton.setOnClickListener(new OpacityDecrementViewClickListener(this));
    }

    @Override
    public final void onValueChanged(int value)
    {
        //NOOP
    }

    @Override
    public final void onSeekBarChanged(SeekBar seekBar, int progress, boolean fromUser, SeekBarEvent event)
    {
        //NOOP
    }

    /**
     * Binding hook left empty; the panel takes its state from ProjectService and AppSettings
     * instead.
     */
    @Override
    public final void bindData(Object bindingData)
    {
        //NOOP
    }

    private ColorChangeListener getShapeStyle()
    {
        return shapeStyle;
    }

    private void setShapeStyle(ColorChangeListener shapeStyle)
    {
        this.shapeStyle = shapeStyle;
    }

	/**
	 * Closes the other sub-panels and lines the shape row up with the preview button: its top in
	 * portrait, its left in landscape. It then opens the row to the screen breadth in portrait or
	 * the short side in landscape, and highlights the current shape's choice button.
	 */
	void updateShapeChange()
    {
        hidePanels();
        // The margin is changed on the params object first, but setLayoutParams applies it only
        // after the open animation has started.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shapeChangeContainer.getLayoutParams();
        if (DeviceUtils.isPortrait())
        {
            params.topMargin = changeShapeButton.getTop();
        } else
        {
            params.leftMargin = changeShapeButton.getLeft();
        }
        if (DeviceUtils.isPortrait())
        {
            showWithAnimation(shapeChangeContainer, ScreenLayout.screenBreadth);
        } else
        {
            showWithAnimation(shapeChangeContainer, ScreenLayout.getShortSide());
        }
        shapeChangeContainer.setLayoutParams(params);
        // The shape, shadow and width are reread from AppSettings here rather than taken from the
        // shadowOn and borderWidth fields.
        ProjectService projectService = CoreServices.getInstance().getProjectService();
        AppSettings.getInstance(context);
        ToolShapeType shapeType = AppSettings.getShapeType();
        AppSettings.getInstance(context);
        boolean hasShadow = AppSettings.isShadowPresent();
        AppSettings.getInstance(context);
        int borderWidth = AppSettings.getBorderWidth();
        // All five buttons are reset first, so only the button for the stored shape keeps a
        // shadow, border width and colors. It gets the same getUserColorIndex and
        // getUserColorValue pair that setColor puts on the preview. A null shape type throws
        // NullPointerException at the switch.
        ellipseButton.resetColors();
        rectangleButton.resetColors();
        arrowButton.resetColors();
        lineButton.resetColors();
        starButton.resetColors();
        switch (shapeType)
        {
        case ShapeTypeCircle:
        {
            ellipseButton.setShadow(hasShadow);
            ellipseButton.setBorderWidth(borderWidth);
            ellipseButton.setFillColor(projectService.getUserColorIndex());
            ellipseButton.setBorderColor(projectService.getUserColorValue());
        }
            break;
        case ShapeTypeRectangle:
        {
            rectangleButton.setShadow(hasShadow);
            rectangleButton.setBorderWidth(borderWidth);
            rectangleButton.setFillColor(projectService.getUserColorIndex());
            rectangleButton.setBorderColor(projectService.getUserColorValue());
        }
            break;
        case ShapeTypeArrow:
        {
            arrowButton.setShadow(hasShadow);
            arrowButton.setBorderWidth(borderWidth);
            arrowButton.setFillColor(projectService.getUserColorIndex());
            arrowButton.setBorderColor(projectService.getUserColorValue());
        }
            break;
        case ShapeTypeLine:
        {
            lineButton.setShadow(hasShadow);
            lineButton.setBorderWidth(borderWidth);
            lineButton.setFillColor(projectService.getUserColorIndex());
            lineButton.setBorderColor(projectService.getUserColorValue());
        }
            break;
        case ShapeTypeStar:
        {
            starButton.setShadow(hasShadow);
            starButton.setBorderWidth(borderWidth);
            starButton.setFillColor(projectService.getUserColorIndex());
            starButton.setBorderColor(projectService.getUserColorValue());
        }
            break;
        }
    }

    /**
     * Runs the highlighting step of updateShapeChange on its own: the row is not moved, opened or
     * closed, and other panels are left alone.
     */
    private void refreshShapeIcons()
    {
        ProjectService projectService = CoreServices.getInstance().getProjectService();
        AppSettings.getInstance(context);
        ToolShapeType shapeType = AppSettings.getShapeType();
        AppSettings.getInstance(context);
        boolean hasShadow = AppSettings.isShadowPresent();
        AppSettings.getInstance(context);
        int borderWidth = AppSettings.getBorderWidth();
        ellipseButton.resetColors();
        rectangleButton.resetColors();
        arrowButton.resetColors();
        lineButton.resetColors();
        starButton.resetColors();
        switch (shapeType)
        {
        case ShapeTypeCircle:
        {
            ellipseButton.setShadow(hasShadow);
            ellipseButton.setBorderWidth(borderWidth);
            ellipseButton.setFillColor(projectService.getUserColorIndex());
            ellipseButton.setBorderColor(projectService.getUserColorValue());
        }
            break;
        case ShapeTypeRectangle:
        {
            rectangleButton.setShadow(hasShadow);
            rectangleButton.setBorderWidth(borderWidth);
            rectangleButton.setFillColor(projectService.getUserColorIndex());
            rectangleButton.setBorderColor(projectService.getUserColorValue());
        }
            break;
        case ShapeTypeArrow:
        {
            arrowButton.setShadow(hasShadow);
            arrowButton.setBorderWidth(borderWidth);
            arrowButton.setFillColor(projectService.getUserColorIndex());
            arrowButton.setBorderColor(projectService.getUserColorValue());
        }
            break;
        case ShapeTypeLine:
        {
            lineButton.setShadow(hasShadow);
            lineButton.setBorderWidth(borderWidth);
            lineButton.setFillColor(projectService.getUserColorIndex());
            lineButton.setBorderColor(projectService.getUserColorValue());
        }
            break;
        case ShapeTypeStar:
        {
            starButton.setShadow(hasShadow);
            starButton.setBorderWidth(borderWidth);
            starButton.setFillColor(projectService.getUserColorIndex());
            starButton.setBorderColor(projectService.getUserColorValue());
        }
            break;
        }
    }

    /**
     * Grows the view to twice its size on both axes and back over 200 ms, with the two scale
     * animators played together in one AnimatorSet. The keyframes 1, 2, 1 are evenly spaced, so
     * the peak falls at the 100 ms midpoint.
     */
    static void pulse(View view)
    {
        ObjectAnimator sizeChangeXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 2.0f, 1.0f);
        ObjectAnimator sizeChangeYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 2.0f, 1.0f);
        sizeChangeXAnimator.setDuration(200);
        sizeChangeYAnimator.setDuration(200);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(sizeChangeXAnimator).with(sizeChangeYAnimator);
        animatorSet.start();
    }

    /**
     * Same as pulse, but the view shrinks to half size at the 100 ms midpoint before returning to
     * full size.
     */
    static void squeeze(View view)
    {
        ObjectAnimator sizeChangeXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.5f, 1.0f);
        ObjectAnimator sizeChangeYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.5f, 1.0f);
        sizeChangeXAnimator.setDuration(200);
        sizeChangeYAnimator.setDuration(200);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(sizeChangeXAnimator).with(sizeChangeYAnimator);
        animatorSet.start();
    }

    /**
     * Collapses one of the two slot panels to zero along the orientation's animated dimension,
     * with the same durations as showWithAnimation. It reads colorOpacityMode at call time, so
     * calling it before or after toggleColorOpacity decides which panel collapses.
     */
    void animateColorSwitch()
    {
        Animation animation = null;
        // collapse the colors view or the opacity view to zero
        AnimationQueue animationQueue = new AnimationQueue();
        if (DeviceUtils.isPortrait())
        {
            // in opacity mode collapse the colors, otherwise the opacity view
            if (colorOpacityMode == ShapeStyle.opacity)
            {
                //animate colors
                animation = new SizeAnimation(colorsContainer, SizeAnimation.unset, 0);
            } else
            {
                //animate shape opacity
                animation = new SizeAnimation(opacityContainer, SizeAnimation.unset, 0);
            }
            animation.setDuration(300);
        } else
        {
            // in opacity mode collapse the colors, otherwise the opacity view
            if (colorOpacityMode == ShapeStyle.opacity)
            {
                //animate colors
                animation = new SizeAnimation(colorsContainer, 0, SizeAnimation.unset);
            } else
            {
                //animate shape opacity
                animation = new SizeAnimation(opacityContainer, 0, SizeAnimation.unset);
            }
            animation.setDuration(500);
        }
        animation.setInterpolator(activity, android.R.interpolator.decelerate_cubic);
        // A new queue is created on each call and holds only this animation paired with
        // PickerWidthRunnable; runNext starts it.
        animationQueue.enqueue(animation, new PickerWidthRunnable(this));
        animationQueue.runNext();
    }

    // Moves the colors and opacity views next to the color slot at the given index
    private void positionColorPanels(int index)
    {
        RelativeLayout.LayoutParams colorParams = (RelativeLayout.LayoutParams) colorsContainer.getLayoutParams();
        RelativeLayout.LayoutParams opacityParams = (RelativeLayout.LayoutParams) opacityContainer.getLayoutParams();
        // Both containers get the same offset: (index + 2) tool sizes plus (index + 3) dividers.
        // With toolHeight 80 and dividerHeight 2, slot 1 gives 3 × 80 + 4 × 2 = 248 as the top
        // margin in portrait. Landscape uses toolWidth for the left margin and sets the top margin
        // to 0.
        if (DeviceUtils.isPortrait())
        {
            colorParams.setMargins(colorParams.leftMargin, (index + 2) * ScreenLayout.toolHeight + (index + 3) * ScreenLayout.dividerHeight, colorParams.rightMargin, 0);
            opacityParams.setMargins(opacityParams.leftMargin, (index + 2) * ScreenLayout.toolHeight + (index + 3) * ScreenLayout.dividerHeight, opacityParams.rightMargin, 0);
        } else
        {
            colorParams.setMargins((index + 2) * ScreenLayout.toolWidth + (index + 3) * ScreenLayout.dividerHeight, 0, colorParams.rightMargin, 0);
            opacityParams.setMargins((index + 2) * ScreenLayout.toolWidth + (index + 3) * ScreenLayout.dividerHeight, 0, opacityParams.rightMargin, 0);
        }
        colorsContainer.setLayoutParams(colorParams);
        opacityContainer.setLayoutParams(opacityParams);
    }

    /**
     * Moves the color/opacity switch row into toolContainer at child 6, 8 or 10 for slot 0, 1 or
     * 2, two child positions per slot. After the removal, toolContainer must still hold at least
     * that many children, or addView throws IndexOutOfBoundsException. Any other index leaves the
     * row detached, though still set visible.
     */
    private void placeColorModeContainer(int index)
    {
        toolContainer.removeView(colorModeContainer);
        switch (index)
        {
        case 0:
        {
            toolContainer.addView(colorModeContainer, 6);
        }
            break;
        case 1:
        {
            toolContainer.addView(colorModeContainer, 8);
        }
            break;
        case 2:
        {
            toolContainer.addView(colorModeContainer, 10);
        }
            break;
        }
        colorModeContainer.setVisibility(View.VISIBLE);
    }

    void showColors(int index)
    {
        // selectedIndex is set before hidePanels, so when hidePanels closes an open colors or
        // opacity panel it reselects the new slot, not the previous one.
        selectedIndex = index;
        hidePanels();
        if (DeviceUtils.isPortrait())
        {
            // Portrait stacks the reverted strip, the strip and the reverted strip again in three
            // image views. Landscape rebuilds the adapter and moves the list back to
            // centerPosition.
            firstImage.setImageBitmap(colorStripReverted);
            midImage.setImageBitmap(colorStrip);
            secondImage.setImageBitmap(colorStripReverted);
        } else
        {
            colorList.setAdapter(new ColorsAdapter(activity, colorStrip, colorStripReverted));
            colorList.setSelection(centerPosition);
        }
        // Only an INVISIBLE colors container is repositioned and opened. The margin and
        // child-index steps match positionColorPanels and placeColorModeContainer, and the panel
        // grows to the display width in pixels.
        if (colorsContainer.getVisibility() == View.INVISIBLE)
        {
            RelativeLayout.LayoutParams colorParams = (RelativeLayout.LayoutParams) colorsContainer.getLayoutParams();
            RelativeLayout.LayoutParams opacityParams = (RelativeLayout.LayoutParams) opacityContainer.getLayoutParams();
            if (DeviceUtils.isPortrait())
            {
                colorParams.setMargins(colorParams.leftMargin, (index + 2) * ScreenLayout.toolHeight + (index + 3) * ScreenLayout.dividerHeight, colorParams.rightMargin, 0);
                opacityParams.setMargins(opacityParams.leftMargin, (index + 2) * ScreenLayout.toolHeight + (index + 3) * ScreenLayout.dividerHeight, opacityParams.rightMargin, 0);
            } else
            {
                colorParams.setMargins((index + 2) * ScreenLayout.toolWidth + (index + 3) * ScreenLayout.dividerHeight, 0, colorParams.rightMargin, 0);
                opacityParams.setMargins((index + 2) * ScreenLayout.toolWidth + (index + 3) * ScreenLayout.dividerHeight, 0, opacityParams.rightMargin, 0);
            }
            colorsContainer.setLayoutParams(colorParams);
            opacityContainer.setLayoutParams(opacityParams);
            toolContainer.removeView(colorModeContainer);
            switch (index)
            {
            case 0:
            {
                toolContainer.addView(colorModeContainer, 6);
            }
                break;
            case 1:
            {
                toolContainer.addView(colorModeContainer, 8);
            }
                break;
            case 2:
            {
                toolContainer.addView(colorModeContainer, 10);
            }
                break;
            }
            colorModeContainer.setVisibility(View.VISIBLE);
            showWithAnimation(colorsContainer, DeviceUtils.getDisplayMetrics(activity).widthPixels);
        }
    }

    /**
     * Switches which color of the slot the editor changes. The active label turns blue and bold,
     * fill mode shows the shadow row, and border mode shows the border width row.
     * lastFillBorderMode ends equal to fillBorderMode in both branches.
     */
    void toggleFillBorder()
    {
        if (fillBorderMode == ShapeStyle.fill)
        {
            fillText.setTextColor(context.getResources().getColor(R.color.wipopup_text_color));
            borderText.setTextColor(context.getResources().getColor(R.color.wi_blue_color));
            borderText.setTypeface(Typeface.DEFAULT_BOLD);
            fillText.setTypeface(Typeface.DEFAULT);
            fillBorderMode = ShapeStyle.border;
            shadowContainer.setVisibility(View.GONE);
            borderWidthContainer.setVisibility(View.VISIBLE);
            lastFillBorderMode = ShapeStyle.border;
        } else
        {
            fillText.setTextColor(context.getResources().getColor(R.color.wi_blue_color));
            borderText.setTextColor(context.getResources().getColor(R.color.wipopup_text_color));
            borderText.setTypeface(Typeface.DEFAULT);
            fillText.setTypeface(Typeface.DEFAULT_BOLD);
            fillBorderMode = ShapeStyle.fill;
            shadowContainer.setVisibility(View.VISIBLE);
            borderWidthContainer.setVisibility(View.GONE);
            lastFillBorderMode = ShapeStyle.fill;
        }
    }

    void toggleColorOpacity()
    {
        // Going from color to opacity hides the selection marks, shows the selected slot's percent
        // label and loads its opacity. Going from opacity to color runs selectColorSlot with
        // isOpacity true, which hides the percent labels, keeps every mark hidden and saves the
        // slot again through setColor.
        if (colorOpacityMode == ShapeStyle.color)
        {
            selectionMark1.setVisibility(View.INVISIBLE);
            selectionMark2.setVisibility(View.INVISIBLE);
            selectionMark3.setVisibility(View.INVISIBLE);
            switch (selectedIndex)
            {
            case 0:
            {
                opacityText1.setVisibility(View.VISIBLE);
                if (lastFillBorderMode == ShapeStyle.fill)
                {
                    // The alpha becomes a truncated percent: 128 gives 50 (from 50.19), and 255
                    // gives 100. Passing 50 back through setOpacity stores (int)(255 × 50 / 100) =
                    // 127, so entering opacity mode can lower a stored alpha by one.
                    opacityPercent = (int) (fillAlpha1 / 255.0 * 100.0);
                } else
                {
                    opacityPercent = (int) (borderAlpha1 / 255.0 * 100.0);
                }
                setOpacity(opacityPercent);
            }
                break;
            case 1:
            {
                opacityText2.setVisibility(View.VISIBLE);
                if (lastFillBorderMode == ShapeStyle.fill)
                {
                    opacityPercent = (int) (fillAlpha2 / 255.0 * 100.0);
                } else
                {
                    opacityPercent = (int) (borderAlpha2 / 255.0 * 100.0);
                }
                setOpacity(opacityPercent);
            }
                break;
            case 2:
            {
                opacityText3.setVisibility(View.VISIBLE);
                if (lastFillBorderMode == ShapeStyle.fill)
                {
                    opacityPercent = (int) (fillAlpha3 / 255.0 * 100.0);
                } else
                {
                    opacityPercent = (int) (borderAlpha3 / 255.0 * 100.0);
                }
                setOpacity(opacityPercent);
            }
                break;
            }
            // In this class the label always names the mode the user can switch to.
            colorText.setText(colorLabel);
            colorOpacityMode = ShapeStyle.opacity;
        } else
        {
            selectColorSlot(selectedIndex, true);
            colorText.setText(opacityLabel);
            colorOpacityMode = ShapeStyle.color;
        }
    }

    /**
     * Portrait passes the target as SizeAnimation's second size argument over 300 ms, and
     * landscape as the first over 500 ms. The view becomes VISIBLE as soon as the animation
     * starts, so it is drawn while it grows.
     */
    void showWithAnimation(View view, int dimension)
    {
        Animation animation = null;
        if (DeviceUtils.isPortrait())
        {
            animation = new SizeAnimation(view, SizeAnimation.unset, dimension);
            animation.setDuration(300);
        } else
        {
            animation = new SizeAnimation(view, dimension, SizeAnimation.unset);
            animation.setDuration(500);
        }
        animation.setInterpolator(activity, android.R.interpolator.decelerate_cubic);
        view.startAnimation(animation);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Shrinks the view to zero along the same orientation-dependent dimension as
     * showWithAnimation. Visibility is not changed here; that is left to the HideViewRunnable
     * queued with the animation.
     */
    private void hideWithAnimation(View view)
    {
        Animation animation = null;
        if (DeviceUtils.isPortrait())
        {
            animation = new SizeAnimation(view, SizeAnimation.unset, 0);
            animation.setDuration(300);
        } else
        {
            animation = new SizeAnimation(view, 0, SizeAnimation.unset);
            animation.setDuration(500);
        }
        animation.setInterpolator(activity, android.R.interpolator.decelerate_cubic);
        AnimationQueue animationQueue = new AnimationQueue();
        animationQueue.enqueue(animation, new HideViewRunnable(this, view));
        animationQueue.runNext();
    }

    public final void hidePanels()
    {
        // Closing everything returns the editor to color mode.
        colorOpacityMode = ShapeStyle.color;
        if (shapeChangeContainer.getVisibility() == View.VISIBLE)
        {
            hideWithAnimation(shapeChangeContainer);
        }
        if (borderContainer.getVisibility() == View.VISIBLE)
        {
            hideWithAnimation(borderContainer);
        }
        if (colorsContainer.getVisibility() == View.VISIBLE)
        {
            hideWithAnimation(colorsContainer);
            // Reselecting with isOpacity false shows the slot's selection mark again and hides its
            // percent label. If both panels are visible this runs twice, with the same result.
            selectColorSlot(selectedIndex, false);
        }
        if (opacityContainer.getVisibility() == View.VISIBLE)
        {
            hideWithAnimation(opacityContainer);
            selectColorSlot(selectedIndex, false);
        }
        // The switch row is hidden at once, without animation, and colorText goes back to the
        // opacity label to match color mode.
        if (DeviceUtils.isPortrait())
        {
            if (colorModeContainer.getVisibility() == View.VISIBLE)
            {
                colorModeContainer.setVisibility(View.GONE);
                colorText.setText(opacityLabel);
            }
        } else
        {
            if (colorModeContainer.getVisibility() == View.VISIBLE)
            {
                colorModeContainer.setVisibility(View.GONE);
                colorText.setText(opacityLabel);
            }
        }
    }

    /**
     * Performs the same opacity setup as the color-to-opacity branch of toggleColorOpacity, but
     * leaves the mode and the label unchanged. It converts the slot's fill or border alpha to a
     * percent; for example, alpha 200 gives 78 (from 78.43).
     */
    private void showOpacityValues()
    {
        selectionMark1.setVisibility(View.INVISIBLE);
        selectionMark2.setVisibility(View.INVISIBLE);
        selectionMark3.setVisibility(View.INVISIBLE);
        switch (selectedIndex)
        {
        case 0:
        {
            opacityText1.setVisibility(View.VISIBLE);
            if (lastFillBorderMode == ShapeStyle.fill)
            {
                opacityPercent = (int) (fillAlpha1 / 255.0 * 100.0);
            } else
            {
                opacityPercent = (int) (borderAlpha1 / 255.0 * 100.0);
            }
            setOpacity(opacityPercent);
        }
            break;
        case 1:
        {
            opacityText2.setVisibility(View.VISIBLE);
            if (lastFillBorderMode == ShapeStyle.fill)
            {
                opacityPercent = (int) (fillAlpha2 / 255.0 * 100.0);
            } else
            {
                opacityPercent = (int) (borderAlpha2 / 255.0 * 100.0);
            }
            setOpacity(opacityPercent);
        }
            break;
        case 2:
        {
            opacityText3.setVisibility(View.VISIBLE);
            if (lastFillBorderMode == ShapeStyle.fill)
            {
                opacityPercent = (int) (fillAlpha3 / 255.0 * 100.0);
            } else
            {
                opacityPercent = (int) (borderAlpha3 / 255.0 * 100.0);
            }
            setOpacity(opacityPercent);
        }
            break;
        }
    }

    /**
     * Shows the slot's mark only when isOpacity is false, and hides every percent label. It copies
     * only the RGB of the slot's fill and border into the shared fields; the alphas stay in their
     * own fields, and setColor recombines both and saves them. Callers here pass 0, 1 or 2; any
     * other index leaves selectedIndex unchanged and sets all six channels to 0 before setColor.
     */
    void selectColorSlot(int index, boolean isOpacity)
    {
        int fillColor = 0;
        int borderColor = 0;
        selectionMark1.setVisibility(View.INVISIBLE);
        selectionMark2.setVisibility(View.INVISIBLE);
        selectionMark3.setVisibility(View.INVISIBLE);
        int state = View.INVISIBLE;
        if (!isOpacity)
        {
            state = View.VISIBLE;
        }
        opacityText1.setVisibility(View.INVISIBLE);
        opacityText2.setVisibility(View.INVISIBLE);
        opacityText3.setVisibility(View.INVISIBLE);
        switch (index)
        {
        case 0:
        {
            selectionMark1.setVisibility(state);
            selectedIndex = 0;
            fillColor = colorButton1.getFillColor();
            borderColor = colorButton1.getBorderColor();
        }
            break;
        case 1:
        {
            selectionMark2.setVisibility(state);
            selectedIndex = 1;
            fillColor = colorButton2.getFillColor();
            borderColor = colorButton2.getBorderColor();
        }
            break;
        case 2:
        {
            selectionMark3.setVisibility(state);
            selectedIndex = 2;
            fillColor = colorButton3.getFillColor();
            borderColor = colorButton3.getBorderColor();
        }
            break;
        }
        colorRed = Color.red(fillColor);
        colorGreen = Color.green(fillColor);
        colorBlue = Color.blue(fillColor);
        borderRed = Color.red(borderColor);
        borderGreen = Color.green(borderColor);
        borderBlue = Color.blue(borderColor);
        setColor();
    }

    /**
     * Converts a percent to a truncated alpha, so 50 gives 127 and 100 gives 255. It stores the
     * result as the selected slot's fill or border alpha, according to lastFillBorderMode. The
     * range is not checked here; onTouch clamps to 0 to 100 before calling.
     */
    void setOpacity(int opacity)
    {
        switch (selectedIndex)
        {
        case 0:
        {
            if (lastFillBorderMode == ShapeStyle.fill)
            {
                fillAlpha1 = (int) ((255.0 * opacity) / 100.0);
            } else
            {
                borderAlpha1 = (int) ((255.0 * opacity) / 100.0);
            }
            opacityText1.setTextColor(getContrastColor());
            // The label prints the opacityPercent field rather than the parameter. Every caller in
            // this class passes that field, so the two agree.
            opacityText1.setText(opacityPercent + "%");
        }
            break;
        case 1:
        {
            if (lastFillBorderMode == ShapeStyle.fill)
            {
                fillAlpha2 = (int) ((255.0 * opacity) / 100.0);
            } else
            {
                borderAlpha2 = (int) ((255.0 * opacity) / 100.0);
            }
            opacityText2.setTextColor(getContrastColor());
            opacityText2.setText(opacityPercent + "%");
        }
            break;
        case 2:
        {
            if (lastFillBorderMode == ShapeStyle.fill)
            {
                fillAlpha3 = (int) ((255.0 * opacity) / 100.0);
            } else
            {
                borderAlpha3 = (int) ((255.0 * opacity) / 100.0);
            }
            opacityText3.setTextColor(getContrastColor());
            opacityText3.setText(opacityPercent + "%");
        }
            break;
        }
        setColor();
    }

    /**
     * For the selected slot, builds the fill and border ARGB from the stored alpha and RGB; for
     * example, alpha 127 with RGB (255, 0, 0) gives 0x7FFF0000. It saves them as that slot's user
     * and line colors, makes it the current user color number and repaints the slot button.
     */
    final void setColor()
    {
        ProjectService projectService = CoreServices.getInstance().getProjectService();
        switch (selectedIndex)
        {
        case 0:
        {
            projectService.setUserColor1(Color.argb(fillAlpha1, colorRed, colorGreen, colorBlue));
            projectService.setUserColorNumber(UserColorNumber.eUserColorNumber_Color1);
            projectService.setLineColor1(Color.argb(borderAlpha1, borderRed, borderGreen, borderBlue));
            colorButton1.setFillColor(Color.argb(fillAlpha1, colorRed, colorGreen, colorBlue));
            colorButton1.setBorderColor(Color.argb(borderAlpha1, borderRed, borderGreen, borderBlue));
        }
            break;
        case 1:
        {
            projectService.setUserColor2(Color.argb(fillAlpha2, colorRed, colorGreen, colorBlue));
            projectService.setUserColorNumber(UserColorNumber.eUserColorNumber_Color2);
            projectService.setLineColor2(Color.argb(borderAlpha2, borderRed, borderGreen, borderBlue));
            colorButton2.setFillColor(Color.argb(fillAlpha2, colorRed, colorGreen, colorBlue));
            colorButton2.setBorderColor(Color.argb(borderAlpha2, borderRed, borderGreen, borderBlue));
        }
            break;
        case 2:
        {
            projectService.setUserColorNumber(UserColorNumber.eUserColorNumber_Color3);
            projectService.setUserColor3(Color.argb(fillAlpha3, colorRed, colorGreen, colorBlue));
            projectService.setLineColor3(Color.argb(borderAlpha3, borderRed, borderGreen, borderBlue));
            colorButton3.setFillColor(Color.argb(fillAlpha3, colorRed, colorGreen, colorBlue));
            colorButton3.setBorderColor(Color.argb(borderAlpha3, borderRed, borderGreen, borderBlue));
        }
            break;
        }
        // The preview reads its colors back from ProjectService after the writes, so it shows
        // whatever the service then reports. If selectedIndex is outside 0 to 2, only this refresh
        // happens.
        changeShapeButton.setFillColor(projectService.getUserColorIndex());
        changeShapeButton.setBorderColor(projectService.getUserColorValue());
    }

    /**
     * Hands the existing strip bitmaps to the views again without reloading them. In landscape the
     * adapter is rebuilt and the list is moved back to centerPosition.
     */
    void refreshColorStrips()
    {
        if (DeviceUtils.isPortrait())
        {
            firstImage.setImageBitmap(colorStripReverted);
            midImage.setImageBitmap(colorStrip);
            secondImage.setImageBitmap(colorStripReverted);
        } else
        {
            colorList.setAdapter(new ColorsAdapter(activity, colorStrip, colorStripReverted));
            colorList.setSelection(centerPosition);
        }
    }

    /**
     * Decodes both strips again, scales them to the current display height and gives colorList a
     * new adapter; colorList is found only in landscape. Unlike findViews and refreshColorStrips,
     * it does not move the list to centerPosition. It also collapses the colors container to zero
     * height.
     */
    private void loadColorStrips()
    {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        colorStrip = BitmapFactory.decodeResource(context.getResources(), R.drawable.wi_colors_land);
        colorStrip = Bitmap.createScaledBitmap(colorStrip, ScreenLayout.toolHeight, point.y, false);
        colorStripReverted = BitmapFactory.decodeResource(context.getResources(), R.drawable.wi_colors_reverted_land);
        colorStripReverted = Bitmap.createScaledBitmap(colorStripReverted, ScreenLayout.toolHeight, point.y, false);
        colorList.setAdapter(new ColorsAdapter(activity, colorStrip, colorStripReverted));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) colorsContainer.getLayoutParams();
        params.height = 0;
        colorsContainer.setLayoutParams(params);
    }

    @SuppressLint("ClickableViewAccessibility")
	@Override
    public final boolean onTouch(View view, MotionEvent motionEvent)
    {
        // Only one coordinate is read per orientation: x in portrait, y in landscape. The other
        // stays 0 and is not used.
        int touchX = 0;
        int touchY = 0;
        if (DeviceUtils.isPortrait())
        {
            touchX = (int) motionEvent.getX();
        } else
        {
            touchY = (int) motionEvent.getY();
        }
        // store position
        switch (motionEvent.getAction())
        {
        // A press snapshots the border width, the opacity and the start coordinate. Moves compute
        // from these values, and every other action, including ACTION_UP, changes nothing.
        case MotionEvent.ACTION_DOWN:
        {
            startBorderWidth = borderWidth;
            startOpacity = opacityPercent;
            if (DeviceUtils.isPortrait())
            {
                touchStartY = (int) motionEvent.getX();
            } else
            {
                touchStartY = (int) motionEvent.getY();
            }
        }
            break;
        case MotionEvent.ACTION_MOVE:
        {
            // compute difference between current touch and initial touch
            
            int deltaY = touchStartY - touchX;
            if (!DeviceUtils.isPortrait())
            {
                deltaY = touchStartY - touchY;
            }
            
            // The offset becomes whole percent of ScreenLayout.screenBreadth, truncated toward
            // zero. With a breadth of 1080, a 216 px move gives 20, and any move under 10.8 px
            // gives 0. In portrait, going from x = 500 to 716 gives delta -20, and subtracting it
            // raises the value by 20. Landscape adds the delta, so dragging up raises the value.
            float deltaRatio = (float) deltaY / ScreenLayout.screenBreadth;
            int delta = (int) (deltaRatio * 100);
            // If both panels are visible, the border panel wins. Border width is clamped to 0 to
            // maxBorderWidth and opacity to 0 to 100 before either is applied.
            if (borderContainer.getVisibility() == View.VISIBLE)
            {
                if (DeviceUtils.isPortrait())
                {
                    borderWidth = startBorderWidth - delta;
                } else
                {
                    borderWidth = startBorderWidth + delta;
                }
                if (borderWidth > maxBorderWidth)
                {
                    borderWidth = maxBorderWidth;
                }
                if (borderWidth < 0)
                {
                    borderWidth = 0;
                }
                updateBorderWidth();
            } else if (opacityContainer.getVisibility() == View.VISIBLE)
            {
                if (DeviceUtils.isPortrait())
                {
                    opacityPercent = startOpacity - delta;
                } else
                {
                    opacityPercent = startOpacity + delta;
                }
                if (opacityPercent < 0)
                {
                    opacityPercent = 0;
                }
                if (opacityPercent > 100)
                {
                    opacityPercent = 100;
                }
                setOpacity(opacityPercent);
            }
        }
            break;
        }
        return false;
    }
    
    /**
     * Sizes child views through ScreenLayout helpers in two passes. The first pass handles the
     * orientation-specific containers, dividers and arrow paddings. The second sizes, for both
     * orientations, the round buttons at scale 2, 2, the plus and minus buttons, the width row,
     * the label and the shadow row.
     */
    private void sizeViews()
    {
        if (DeviceUtils.isPortrait())
        {
            ScreenLayout.setHeightByRootId(R.id.rlColorsContainer, rootView);
            ScreenLayout.sizeByRootId(R.id.fmDivider, rootView);
            ScreenLayout.sizeByRootId(R.id.fmDivider_0, rootView);
            ScreenLayout.sizeByRootId(R.id.fmDivider_1, rootView);
            ScreenLayout.sizeByRootId(R.id.fmDivider_2, rootView);
            ScreenLayout.sizeByRootId(R.id.fmDivider_3, rootView);
            ScreenLayout.sizeByRootId(R.id.fmDivider_4, rootView);
            ScreenLayout.sizeByRootId(R.id.fmDivider_5, rootView);
            // Each plus arrow's padding arguments mirror its minus arrow's, with the 3 and the 0
            // trading places; landscape uses the other pair of positions.
            ScreenLayout.setScaledPadding(rootView.findViewById(R.id.btnBorderPlusArrow), 3, 1, 0, 1);
            ScreenLayout.setScaledPadding(rootView.findViewById(R.id.btnBorderMinusArrow), 0, 1, 3, 1);
            ScreenLayout.setScaledPadding(rootView.findViewById(R.id.btnOpacityPlusArrow), 3, 1, 0, 1);
            ScreenLayout.setScaledPadding(rootView.findViewById(R.id.btnOpacityMinusArrow), 0, 1, 3, 1);
            ScreenLayout.sizeViewById(R.id.rlColor_1, rootView);
            ScreenLayout.sizeViewById(R.id.rlColor_2, rootView);
            ScreenLayout.sizeViewById(R.id.rlColor_3, rootView);
            ScreenLayout.sizeViewById(R.id.rlFillBorderContainer, rootView);
            ScreenLayout.sizeColorsView(rootView);
        } else
        {
            ScreenLayout.sizeViewById(R.id.rlColor_1, rootView);
            ScreenLayout.sizeViewById(R.id.rlColor_2, rootView);
            ScreenLayout.sizeViewById(R.id.rlColor_3, rootView);
            ScreenLayout.setScaledPadding(rootView.findViewById(R.id.btnBorderPlusArrow), 1, 0, 1, 3);
            ScreenLayout.setScaledPadding(rootView.findViewById(R.id.btnBorderMinusArrow), 1, 3, 1, 0);
            ScreenLayout.setScaledPadding(rootView.findViewById(R.id.btnOpacityPlusArrow), 1, 0, 1, 3);
            ScreenLayout.setScaledPadding(rootView.findViewById(R.id.btnOpacityMinusArrow), 1, 3, 1, 0);
            ScreenLayout.sizeViewById(R.id.rlFillBorderContainer, rootView);
            ScreenLayout.sizeColorContainer(rootView);
        }
        ScreenLayout.sizeByScale(R.id.btnColor_1, rootView, 2, 2);
        ScreenLayout.sizeByScale(R.id.btnColor_2, rootView, 2, 2);
        ScreenLayout.sizeByScale(R.id.btnColor_3, rootView, 2, 2);
        ScreenLayout.sizeByScale(R.id.change_shape, rootView, 2, 2);
        ScreenLayout.sizeByScale(R.id.btnBorderWidth, rootView, 2, 2);
        ScreenLayout.sizeByScale(R.id.shape_ellipse_button, rootView, 2, 2);
        ScreenLayout.sizeByScale(R.id.shape_rectangle_button, rootView, 2, 2);
        ScreenLayout.sizeByScale(R.id.shape_arrow_button, rootView, 2, 2);
        ScreenLayout.sizeByScale(R.id.shape_line_button, rootView, 2, 2);
        ScreenLayout.sizeByScale(R.id.shape_star_button, rootView, 2, 2);
        ScreenLayout.sizeViewWithPadding(R.id.btnBorderPlus, rootView);
        ScreenLayout.sizeViewWithPadding(R.id.btnBorderMinus, rootView);
        ScreenLayout.sizeViewWithPadding(R.id.btnOpacityPlus, rootView);
        ScreenLayout.sizeViewWithPadding(R.id.btnOpacityMinus, rootView);
        ScreenLayout.sizeViewById(R.id.rlBorderWidthContainer, rootView);
        ScreenLayout.sizeViewById(R.id.draw_tool_color_text, rootView);
        ScreenLayout.sizeShadowView(rootView);
    }

    /**
     * Dismissing the popup triggers nothing here, so open sub-panels keep their state.
     */
    @Override
    public final void onDismissed()
    {
        //NOOP
    }
    
}
