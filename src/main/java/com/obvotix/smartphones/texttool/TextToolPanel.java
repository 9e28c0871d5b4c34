/*
 * Drives a text-tool settings panel over an inflated view: font size, font face, an on/off label
 * that follows isBold(), and three user colour slots with a colour picker and an opacity control.
 * The constructor looks up the child views, sizes them through ScreenLayout for the current
 * orientation, loads the slot colours from the ProjectService and wires click and touch listeners,
 * most of them listener classes handed this panel. The selected slot's RGB is held in red, green
 * and blue, and each slot's alpha in colorAlpha1 to colorAlpha3. setColor combines them and writes
 * the result to the project service, the slot swatch and the TextStyleProvider. Panels open and
 * close through SizeAnimation and AnimationQueue, and portrait and landscape use different axes,
 * margins and durations. Drags on the plus and minus buttons change the font size or the opacity,
 * depending on which panel is visible.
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
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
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
import com.obvotix.core.tools.texttool.TextStyleProvider;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.BaseBinder;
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

public final class TextToolPanel extends BaseBinder implements View.OnTouchListener, PopupDismissListener, SeekBarEventListener {

    /**
     * Lower bound in points. A size computed from a percentage that falls below this is not
     * applied, so the text tool keeps its last accepted size.
     */
    private static final float MIN_FONT_SIZE = 6.0f;

    /**
     * Font size that maps to 100 percent. fontSizePercent is the size divided by this, so 20
     * points is 40 percent.
     */
    private static final float MAX_FONT_SIZE = 50.0f;

    /**
     * RGB channels of the selected slot's colour, read from its swatch in selectColorSlot.
     * setColor, contrastColor and primaryColor all read these three shared fields, so they must
     * belong to the slot in selectedIndex.
     */
    int red;

    int green;

    int blue;

    /**
     * Opacity of the selected slot, 0 to 100. onTouch clamps it to that range, and applyOpacity
     * prints it in the slot's label.
     */
    int opacityPercent;

    /**
     * Slot being edited: 0, 1 or 2. Every per-slot switch in the class picks its swatch, alpha and
     * label from this value, and other values match no case.
     */
    int selectedIndex;

    /**
     * Alpha of each colour slot, 0 to 255. It is kept apart from red, green and blue because each
     * slot has its own alpha, while the RGB fields are shared.
     */
    int colorAlpha1;

    int colorAlpha2;

    int colorAlpha3;

    /**
     * Current font size in whole points. Set from the text tool, or from fontSizePercent when the
     * result is at least MIN_FONT_SIZE.
     */
    private int fontSizeValue;

    /**
     * Font size as a percentage of MAX_FONT_SIZE. Drags on the size buttons move this value, and
     * the point size is derived from it.
     */
    private int fontSizePercent;

    /**
     * Which sub-panel the colour-mode control shows. toggleMode flips it between color and
     * opacity, and closeAllPanels resets it to color.
     */
    ShapeStyle mode;

    /**
     * Localized texts for the colour-mode label. The label shows colorLabel while in opacity mode
     * and opacityLabel while in colour mode.
     */
    String colorLabel;

    String opacityLabel;

    /**
     * These durations equal the literal 300 and 250 ms values used by the animations below.
     */
    private final int longDuration = 300;

    private final int shortDuration = 250;

    private final int padding = 15;

    private final int screenMargin = 100;

    /**
     * Equals the literal 6000 passed to setSelection on the colour list.
     */
    private final int listCenterPosition = 6000;

    /**
     * Landscape colour strip, scaled to ScreenLayout.toolHeight wide and the screen height tall.
     * pixelAt samples this one together with revertedColorBitmap.
     */
    Bitmap colorBitmap;

    /**
     * Second strip, scaled to the same size as colorBitmap. ColorsAdapter and the portrait images
     * place it alongside the normal strip.
     */
    Bitmap revertedColorBitmap;

    /**
     * State captured on ACTION_DOWN so that each ACTION_MOVE is measured from the start of the
     * drag, not from the previous move.
     */
    private int dragStartPosition;

    private int dragStartSize;

    private int dragStartOpacity;

    /**
     * Stored by setCallback and not read anywhere in this class.
     */
    private ColorChangeListener callback;
    /** Told of colour changes; nothing registers one yet. */
    interface ColorChangeListener {
    }

    Activity activity;

    View panelView;

    Context context;

    TextStyleProvider textTool;

    boolean animating;

    TextView textSizeView;

    TextView fontTypeView;

    TextView borderToggleView;

    private ImageButton sizeMinusButton;

    private ImageButton sizePlusButton;

    private ImageButton sizeMinusArrow;

    private ImageButton sizePlusArrow;

    private RelativeLayout borderLayout;

    /**
     * Visibility of these three layouts is the open/closed flag that closeAllPanels, selectSlot
     * and onTouch test.
     */
    RelativeLayout sizeLayout;

    RelativeLayout opacityLayout;

    RelativeLayout colorsLayout;

    ImageButton opacityMinusButton;

    ImageButton opacityPlusButton;

    private ImageButton opacityMinusArrow;

    private ImageButton opacityPlusArrow;

    private View colorSwatch1;

    private View colorSwatch2;

    private View colorSwatch3;

    TextView colorModeText;

    ImageView selectedMark1;

    ImageView selectedMark2;

    ImageView selectedMark3;

    LinearLayout toolContainer;

    /**
     * Mode-switch row. selectSlot removes it from toolContainer and adds it back beside the chosen
     * swatch.
     */
    LinearLayout colorModeContainer;

    TextView opacityText1;

    TextView opacityText2;

    TextView opacityText3;

    /**
     * Looked up only in portrait. In landscape it and the three images below stay null.
     */
    SpColorScrollView colorScrollView;

    ImageView firstImage;

    ImageView midImage;

    ImageView secondImage;

    ListView fontList;

    /**
     * Colour strip list. It is set in the landscape branch and looked up again after the branch,
     * so it is assigned in both orientations.
     */
    ListView colorList;

    /**
     * Registers this panel for the dispatcher's int and seek-bar events, which the empty overrides
     * at the end of the class ignore. The defaults of 50 points and 100 percent below are
     * overwritten from textTool at the end of the constructor.
     */
    public TextToolPanel(View view, PopupEventDispatcher dispatcher, Context context, TextStyleProvider textTool) {
        super(context);
        dispatcher.setIntListener(this);
        dispatcher.setSeekBarListener(this);
        this.panelView = view;
        this.context = context;
        this.textTool = textTool;
        this.animating = true;
        this.fontSizeValue = 50;
        this.fontSizePercent = 100;
        this.mode = ShapeStyle.color;
        // Both labels are read once here, so a locale change needs a new panel.
        this.colorLabel = this.context.getResources().getString(R.string.common_message_color);
        this.opacityLabel = this.context.getResources().getString(R.string.common_message_opacity);
        // The activity supplies the window manager for landscape sizing and the context for
        // ColorsAdapter and the interpolators.
        this.activity = CoreServices.getInstance().getActivity();
        this.textSizeView = (TextView) this.panelView.findViewById(R.id.txtvTextSize);
        this.fontTypeView = (TextView) this.panelView.findViewById(R.id.txtvFontType);
        this.borderToggleView = (TextView) this.panelView.findViewById(R.id.txtvBorderOnOff);
        this.sizeMinusButton = (ImageButton) this.panelView.findViewById(R.id.btnSizeMinus);
        this.sizePlusButton = (ImageButton) this.panelView.findViewById(R.id.btnSizePlus);
        this.sizeMinusArrow = (ImageButton) this.panelView.findViewById(R.id.btnSizeMinusArrow);
        this.sizePlusArrow = (ImageButton) this.panelView.findViewById(R.id.btnSizePlusArrow);
        this.borderLayout = (RelativeLayout) this.panelView.findViewById(R.id.rlBorder);
        this.sizeLayout = (RelativeLayout) this.panelView.findViewById(R.id.rlSize);
        this.opacityLayout = (RelativeLayout) this.panelView.findViewById(R.id.rlOpacityContainer);
        this.colorsLayout = (RelativeLayout) this.panelView.findViewById(R.id.rlColorsContainer);
        this.opacityMinusButton = (ImageButton) this.panelView.findViewById(R.id.btnOpacityMinus);
        this.opacityPlusButton = (ImageButton) this.panelView.findViewById(R.id.btnOpacityPlus);
        this.opacityMinusArrow = (ImageButton) this.panelView.findViewById(R.id.btnOpacityMinusArrow);
        this.opacityPlusArrow = (ImageButton) this.panelView.findViewById(R.id.btnOpacityPlusArrow);
        this.colorSwatch1 = this.panelView.findViewById(R.id.vSelectedColor_1);
        this.colorSwatch2 = this.panelView.findViewById(R.id.vSelectedColor_2);
        this.colorSwatch3 = this.panelView.findViewById(R.id.vSelectedColor_3);
        this.colorModeText = (TextView) this.panelView.findViewById(R.id.draw_tool_color_text);
        this.selectedMark1 = (ImageView) this.panelView.findViewById(R.id.imgvSelected_1);
        this.selectedMark2 = (ImageView) this.panelView.findViewById(R.id.imgvSelected_2);
        this.selectedMark3 = (ImageView) this.panelView.findViewById(R.id.imgvSelected_3);
        this.toolContainer = (LinearLayout) this.panelView.findViewById(R.id.llToolContainer);
        this.colorModeContainer = (LinearLayout) this.panelView.findViewById(R.id.llColorModeContainer);
        this.opacityText1 = (TextView) this.panelView.findViewById(R.id.txtvOpacityPercentage_1);
        this.opacityText2 = (TextView) this.panelView.findViewById(R.id.txtvOpacityPercentage_2);
        this.opacityText3 = (TextView) this.panelView.findViewById(R.id.txtvOpacityPercentage_3);
        // Portrait shows the colour strip in a horizontal scroll view of three images. Landscape
        // builds the strip from bitmaps in a ListView.
        if (DeviceUtils.isPortrait()) {
            this.colorScrollView = (SpColorScrollView) this.panelView.findViewById(R.id.hvColors);
            this.firstImage = (ImageView) this.panelView.findViewById(R.id.imgvFirst);
            this.midImage = (ImageView) this.panelView.findViewById(R.id.imgvMid);
            this.secondImage = (ImageView) this.panelView.findViewById(R.id.imgvSecond);
        } else {
            this.colorList = (ListView) this.panelView.findViewById(R.id.lvColors);
            WindowManager windowManager = this.activity.getWindowManager();
            Display defaultDisplay = windowManager.getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            // The decoded strip is replaced by a scaled copy sized toolHeight by screen height,
            // the same size pixelAt later samples.
            this.colorBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.wi_colors_land);
            this.colorBitmap = Bitmap.createScaledBitmap(this.colorBitmap, ScreenLayout.toolHeight, point.y, false);
            this.revertedColorBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.wi_colors_reverted_land);
            this.revertedColorBitmap = Bitmap.createScaledBitmap(this.revertedColorBitmap, ScreenLayout.toolHeight, point.y, false);
            ColorsAdapter colorsAdapter = new ColorsAdapter(this.activity, this.colorBitmap, this.revertedColorBitmap);
            this.colorList.setAdapter(colorsAdapter);
            // Height 0 keeps the colour panel collapsed until showWithAnimation grows it.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.colorsLayout.getLayoutParams();
            layoutParams.height = 0;
            this.colorsLayout.setLayoutParams(layoutParams);
            this.colorList.setOnScrollListener(new ScrollColorListener(this));
            // Starts the list at item 6000, and refreshColorImages and selectSlot return to the
            // same item.
            this.colorList.setSelection(6000);
        }
        this.fontList = (ListView) this.panelView.findViewById(R.id.lvFonts);
        this.colorList = (ListView) this.panelView.findViewById(R.id.lvColors);
        // Portrait lays the toolbar out along the width, so dividers and swatches are scaled on
        // the other axis than in landscape. The same calls also appear in applyViewStyles.
        if (DeviceUtils.isPortrait()) {
            ScreenLayout.sizeViewWithPadding(R.id.txtvFontType, this.panelView);
            ScreenLayout.sizeByRootId(R.id.fmDivider, this.panelView);
            ScreenLayout.sizeByRootId(R.id.fmDivider_0, this.panelView);
            ScreenLayout.sizeByRootId(R.id.fmDivider_1, this.panelView);
            ScreenLayout.sizeByRootId(R.id.fmDivider_2, this.panelView);
            ScreenLayout.sizeByRootId(R.id.fmDivider_3, this.panelView);
            ScreenLayout.sizeByRootId(R.id.fmDivider_4, this.panelView);
            ScreenLayout.sizeByRootId(R.id.fmDivider_5, this.panelView);
            ScreenLayout.sizeByScale(R.id.imgvColorBg_1, this.panelView, 2, 0);
            ScreenLayout.sizeByScale(R.id.imgvColorBg_2, this.panelView, 2, 0);
            ScreenLayout.sizeByScale(R.id.imgvColorBg_3, this.panelView, 2, 0);
            ScreenLayout.sizeByScale(R.id.vSelectedColor_1, this.panelView, 2, 0);
            ScreenLayout.sizeByScale(R.id.vSelectedColor_2, this.panelView, 2, 0);
            ScreenLayout.sizeByScale(R.id.vSelectedColor_3, this.panelView, 2, 0);
            ScreenLayout.sizeColorsView(this.panelView);
            ScreenLayout.setHeightByRootId(R.id.rlColorsContainer, this.panelView);
            ScreenLayout.setScaledPadding(this.panelView.findViewById(R.id.btnOpacityPlusArrow), 3, 1, 0, 1);
            ScreenLayout.setScaledPadding(this.panelView.findViewById(R.id.btnOpacityMinusArrow), 0, 1, 3, 1);
            ScreenLayout.setScaledPadding(this.panelView.findViewById(R.id.btnSizePlusArrow), 3, 1, 0, 1);
            ScreenLayout.setScaledPadding(this.panelView.findViewById(R.id.btnSizeMinusArrow), 0, 1, 3, 1);
        } else {
            ScreenLayout.sizeColorsView(this.panelView);
            ScreenLayout.setHeightByRootId(R.id.fmDivider, this.panelView);
            ScreenLayout.setHeightByRootId(R.id.fmDivider_0, this.panelView);
            ScreenLayout.setHeightByRootId(R.id.fmDivider_1, this.panelView);
            ScreenLayout.setHeightByRootId(R.id.fmDivider_2, this.panelView);
            ScreenLayout.setHeightByRootId(R.id.fmDivider_3, this.panelView);
            ScreenLayout.setHeightByRootId(R.id.fmDivider_4, this.panelView);
            ScreenLayout.setHeightByRootId(R.id.fmDivider_5, this.panelView);
            ScreenLayout.sizeByScale(R.id.imgvColorBg_1, this.panelView, 0, 2);
            ScreenLayout.sizeByScale(R.id.imgvColorBg_2, this.panelView, 0, 2);
            ScreenLayout.sizeByScale(R.id.imgvColorBg_3, this.panelView, 1, 2);
            ScreenLayout.sizeColorContainer(this.panelView);
            ScreenLayout.sizeByScale(R.id.vSelectedColor_1, this.panelView, 0, 2);
            ScreenLayout.sizeByScale(R.id.vSelectedColor_2, this.panelView, 0, 2);
            ScreenLayout.sizeByScale(R.id.vSelectedColor_3, this.panelView, 1, 2);
            ScreenLayout.sizeByScale(R.id.rlColorsContainer, this.panelView, 0, 0);
            ScreenLayout.setScaledPadding(this.panelView.findViewById(R.id.btnOpacityPlusArrow), 1, 0, 1, 3);
            ScreenLayout.setScaledPadding(this.panelView.findViewById(R.id.btnOpacityMinusArrow), 1, 3, 1, 0);
            ScreenLayout.setScaledPadding(this.panelView.findViewById(R.id.btnSizePlusArrow), 1, 0, 1, 3);
            ScreenLayout.setScaledPadding(this.panelView.findViewById(R.id.btnSizeMinusArrow), 1, 3, 1, 0);
        }
        ScreenLayout.sizeViewWithPadding(R.id.vSelectedColorBorder_1, this.panelView);
        ScreenLayout.sizeViewWithPadding(R.id.vSelectedColorBorder_2, this.panelView);
        ScreenLayout.sizeViewWithPadding(R.id.vSelectedColorBorder_3, this.panelView);
        ScreenLayout.sizeViewWithPadding(R.id.txtvTextSize, this.panelView);
        ScreenLayout.sizeViewById(R.id.rlBorder, this.panelView);
        ScreenLayout.sizeViewById(R.id.draw_tool_color_text, this.panelView);
        ScreenLayout.sizeViewWithPadding(R.id.btnSizeMinus, this.panelView);
        ScreenLayout.sizeViewWithPadding(R.id.btnSizePlus, this.panelView);
        ScreenLayout.sizeViewWithPadding(R.id.btnOpacityPlus, this.panelView);
        ScreenLayout.sizeViewWithPadding(R.id.btnOpacityMinus, this.panelView);
        // Swatch backgrounds and alpha fields must be filled before selectColorSlot runs: it reads
        // the swatch colour as a ColorDrawable, and its setColor call combines that colour with
        // the alpha field.
        CoreServices instance = CoreServices.getInstance();
        ProjectService projectService = instance.getProjectService();
        // The slot whose colour equals this value becomes selected, with its check mark shown. If
        // none matches, no slot is selected and selectedIndex keeps its default of 0.
        int selectedColor = projectService.getUserColorIndex();
        int color1 = projectService.getUserColor1();
        int color2 = projectService.getUserColor2();
        int color3 = projectService.getUserColor3();
        this.colorSwatch1.setBackgroundColor(color1);
        this.colorSwatch2.setBackgroundColor(color2);
        this.colorSwatch3.setBackgroundColor(color3);
        this.colorAlpha1 = Color.alpha(color1);
        this.colorAlpha2 = Color.alpha(color2);
        this.colorAlpha3 = Color.alpha(color3);
        if (color1 == selectedColor) {
            selectColorSlot(0, false);
        } else if (color2 == selectedColor) {
            selectColorSlot(1, false);
        } else if (color3 == selectedColor) {
            selectColorSlot(2, false);
        }
        // The global-layout listener and the colour listener exist only for the portrait scroll
        // view.
        if (DeviceUtils.isPortrait()) {
            this.colorScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ColorBarLayoutListener(this));
            this.colorScrollView.setColorListener(new ColorPickerTouchListener(this));
        }
        this.textSizeView.setOnClickListener(new TextSizeToggleClickListener(this));
        this.colorSwatch1.setOnClickListener(new FirstPanelToggleClickListener(this));
        this.colorSwatch2.setOnClickListener(new SecondPanelToggleClickListener(this));
        this.colorSwatch3.setOnClickListener(new ThirdPanelToggleClickListener(this));
        this.colorModeText.setOnClickListener(new ResetPanelsClickListener(this));
        this.borderLayout.setOnClickListener(new MessageToggleClickListener(this));
        this.fontTypeView.setOnClickListener(new ToggleClickListener(this));
        this.fontList.setOnItemClickListener(new FontItemClickListener(this));
        // Size buttons get only this touch listener. onTouch returns false, so the views still
        // handle the touch themselves.
        this.sizeMinusButton.setOnTouchListener(this);
        this.sizeMinusArrow.setOnTouchListener(this);
        this.sizePlusButton.setOnTouchListener(this);
        this.sizePlusArrow.setOnTouchListener(this);
        this.opacityPlusButton.setOnTouchListener(this);
        this.opacityPlusArrow.setOnTouchListener(this);
        this.opacityMinusButton.setOnTouchListener(this);
        this.opacityMinusArrow.setOnTouchListener(this);
        // Opacity buttons get both a click listener and this panel's touch listener. Because
        // onTouch leaves events unconsumed, a tap reaches these click listeners too.
        this.opacityPlusArrow.setOnClickListener(new SizeUpClickListener(this));
        this.opacityMinusArrow.setOnClickListener(new SizeDownClickListener(this));
        this.opacityPlusButton.setOnClickListener(new SizeIncrementListener(this));
        this.opacityMinusButton.setOnClickListener(new SizeDecrementListener(this));
        // The text set here is replaced a few lines below, by the same number taken from
        // fontSizeValue.
        this.textSizeView.setText(String.valueOf((int) this.textTool.getFontSize()));
        this.fontTypeView.setTypeface(this.textTool.getFontType(), this.textTool.getFontStyle());
        // Picks the display name for the combined font type. A value outside these seven cases
        // leaves the label's text as it was.
        switch (this.textTool.getCobimedFontType()) {
            case eFontType_SansBold:
                this.fontTypeView.setText(this.context.getString(R.string.popup_texttool_fontlist_sans_bold));
                break;
            case eFontType_SansItalic:
                this.fontTypeView.setText(this.context.getString(R.string.popup_texttool_fontlist_sans_italic));
                break;
            case eFontType_SansNormal:
                this.fontTypeView.setText(this.context.getString(R.string.popup_texttool_fontlist_sans));
                break;
            case eFontType_SansSerif:
                this.fontTypeView.setText(this.context.getString(R.string.popup_texttool_fontlist_sans_serif));
                break;
            case eFontType_SansSerifBold:
                this.fontTypeView.setText(this.context.getString(R.string.popup_texttool_fontlist_sans_serif_bold));
                break;
            case eFontType_SansMono:
                this.fontTypeView.setText(this.context.getString(R.string.popup_texttool_fontlist_sans_mono));
                break;
            case eFontType_SansMonoBold:
                this.fontTypeView.setText(this.context.getString(R.string.popup_texttool_fontlist_sans_mono_bold));
                break;
        }
        if (this.textTool.isBold()) {
            this.borderToggleView.setText(this.context.getResources().getString(R.string.general_message_on));
        } else {
            this.borderToggleView.setText(this.context.getResources().getString(R.string.general_message_off));
        }
        // Example: font size 20 gives fontSizeValue 20 and fontSizePercent 40, and the label's
        // text size becomes 20 / 2 + 6 = 16 sp.
        this.fontSizeValue = (int) this.textTool.getFontSize();
        this.fontSizePercent = (int) ((this.textTool.getFontSize() / MAX_FONT_SIZE) * 100.0f);
        this.textSizeView.setTextSize((this.fontSizeValue / 2) + 6);
        this.textSizeView.setText("" + this.fontSizeValue);
    }

    /**
     * Sets the same fields and defaults as the start of the constructor, including the colour-mode
     * labels and the activity lookup.
     */
    private void setup(View view, Context context, TextStyleProvider textTool) {
        this.panelView = view;
        this.context = context;
        this.textTool = textTool;
        this.animating = true;
        this.fontSizeValue = 50;
        this.fontSizePercent = 100;
        this.mode = ShapeStyle.color;
        this.colorLabel = this.context.getResources().getString(R.string.common_message_color);
        this.opacityLabel = this.context.getResources().getString(R.string.common_message_opacity);
        this.activity = CoreServices.getInstance().getActivity();
    }

    /**
     * Looks up the same views as the constructor. In landscape it also builds the colour strip,
     * collapses colorsLayout and scrolls the list to item 6000.
     */
    private void bindViews() {
        this.textSizeView = (TextView) this.panelView.findViewById(R.id.txtvTextSize);
        this.fontTypeView = (TextView) this.panelView.findViewById(R.id.txtvFontType);
        this.borderToggleView = (TextView) this.panelView.findViewById(R.id.txtvBorderOnOff);
        this.sizeMinusButton = (ImageButton) this.panelView.findViewById(R.id.btnSizeMinus);
        this.sizePlusButton = (ImageButton) this.panelView.findViewById(R.id.btnSizePlus);
        this.sizeMinusArrow = (ImageButton) this.panelView.findViewById(R.id.btnSizeMinusArrow);
        this.sizePlusArrow = (ImageButton) this.panelView.findViewById(R.id.btnSizePlusArrow);
        this.borderLayout = (RelativeLayout) this.panelView.findViewById(R.id.rlBorder);
        this.sizeLayout = (RelativeLayout) this.panelView.findViewById(R.id.rlSize);
        this.opacityLayout = (RelativeLayout) this.panelView.findViewById(R.id.rlOpacityContainer);
        this.colorsLayout = (RelativeLayout) this.panelView.findViewById(R.id.rlColorsContainer);
        this.opacityMinusButton = (ImageButton) this.panelView.findViewById(R.id.btnOpacityMinus);
        this.opacityPlusButton = (ImageButton) this.panelView.findViewById(R.id.btnOpacityPlus);
        this.opacityMinusArrow = (ImageButton) this.panelView.findViewById(R.id.btnOpacityMinusArrow);
        this.opacityPlusArrow = (ImageButton) this.panelView.findViewById(R.id.btnOpacityPlusArrow);
        this.colorSwatch1 = this.panelView.findViewById(R.id.vSelectedColor_1);
        this.colorSwatch2 = this.panelView.findViewById(R.id.vSelectedColor_2);
        this.colorSwatch3 = this.panelView.findViewById(R.id.vSelectedColor_3);
        this.colorModeText = (TextView) this.panelView.findViewById(R.id.draw_tool_color_text);
        this.selectedMark1 = (ImageView) this.panelView.findViewById(R.id.imgvSelected_1);
        this.selectedMark2 = (ImageView) this.panelView.findViewById(R.id.imgvSelected_2);
        this.selectedMark3 = (ImageView) this.panelView.findViewById(R.id.imgvSelected_3);
        this.toolContainer = (LinearLayout) this.panelView.findViewById(R.id.llToolContainer);
        this.colorModeContainer = (LinearLayout) this.panelView.findViewById(R.id.llColorModeContainer);
        this.opacityText1 = (TextView) this.panelView.findViewById(R.id.txtvOpacityPercentage_1);
        this.opacityText2 = (TextView) this.panelView.findViewById(R.id.txtvOpacityPercentage_2);
        this.opacityText3 = (TextView) this.panelView.findViewById(R.id.txtvOpacityPercentage_3);
        if (DeviceUtils.isPortrait()) {
            this.colorScrollView = (SpColorScrollView) this.panelView.findViewById(R.id.hvColors);
            this.firstImage = (ImageView) this.panelView.findViewById(R.id.imgvFirst);
            this.midImage = (ImageView) this.panelView.findViewById(R.id.imgvMid);
            this.secondImage = (ImageView) this.panelView.findViewById(R.id.imgvSecond);
        } else {
            this.colorList = (ListView) this.panelView.findViewById(R.id.lvColors);
            WindowManager windowManager = this.activity.getWindowManager();
            Display defaultDisplay = windowManager.getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            this.colorBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.wi_colors_land);
            this.colorBitmap = Bitmap.createScaledBitmap(this.colorBitmap, ScreenLayout.toolHeight, point.y, false);
            this.revertedColorBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.wi_colors_reverted_land);
            this.revertedColorBitmap = Bitmap.createScaledBitmap(this.revertedColorBitmap, ScreenLayout.toolHeight, point.y, false);
            ColorsAdapter colorsAdapter = new ColorsAdapter(this.activity, this.colorBitmap, this.revertedColorBitmap);
            this.colorList.setAdapter(colorsAdapter);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.colorsLayout.getLayoutParams();
            layoutParams.height = 0;
            this.colorsLayout.setLayoutParams(layoutParams);
            this.colorList.setOnScrollListener(new ScrollColorListener(this));
            this.colorList.setSelection(6000);
        }
        this.fontList = (ListView) this.panelView.findViewById(R.id.lvFonts);
        this.colorList = (ListView) this.panelView.findViewById(R.id.lvColors);
    }

    // Color at the given offset in the strip made of alternating normal and reverted bitmaps.
    int pixelAt(int position, int index) {
        // Precondition: colorBitmap and revertedColorBitmap are loaded, which the landscape setup
        // does. The sample column is the middle of colorBitmap's width for both bitmaps. Example
        // with height 800: position 100 at index 0 reads colorBitmap at y 500, and position 500 at
        // index 0 reads revertedColorBitmap at y 100. getPixel throws when y leaves the bitmap, so
        // position must lie between 0 and 1.5 times the height.
        if (position < this.colorBitmap.getHeight() / 2) {
            if (index % 2 == 0) {
                return this.colorBitmap.getPixel(this.colorBitmap.getWidth() / 2, (this.colorBitmap.getHeight() / 2) + position);
            }
            return this.revertedColorBitmap.getPixel(this.colorBitmap.getWidth() / 2, (this.colorBitmap.getHeight() / 2) + position);
        } else if (index % 2 == 0) {
            return this.revertedColorBitmap.getPixel(this.colorBitmap.getWidth() / 2, position - (this.colorBitmap.getHeight() / 2));
        } else {
            return this.colorBitmap.getPixel(this.colorBitmap.getWidth() / 2, position - (this.colorBitmap.getHeight() / 2));
        }
    }

    /**
     * Reloads the three slot colours and alphas from the project service and reselects the
     * matching slot, the same steps the constructor runs.
     */
    private void syncColorSwatches() {
        CoreServices instance = CoreServices.getInstance();
        ProjectService projectService = instance.getProjectService();
        int selectedColor = projectService.getUserColorIndex();
        int color1 = projectService.getUserColor1();
        int color2 = projectService.getUserColor2();
        int color3 = projectService.getUserColor3();
        this.colorSwatch1.setBackgroundColor(color1);
        this.colorSwatch2.setBackgroundColor(color2);
        this.colorSwatch3.setBackgroundColor(color3);
        this.colorAlpha1 = Color.alpha(color1);
        this.colorAlpha2 = Color.alpha(color2);
        this.colorAlpha3 = Color.alpha(color3);
        if (color1 == selectedColor) {
            selectColorSlot(0, false);
        } else if (color2 == selectedColor) {
            selectColorSlot(1, false);
        } else if (color3 == selectedColor) {
            selectColorSlot(2, false);
        }
    }

    /**
     * Landscape strip setup from the constructor, without the scroll listener and the initial
     * selection.
     */
    private void loadColorBitmaps() {
        WindowManager windowManager = this.activity.getWindowManager();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        this.colorBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.wi_colors_land);
        this.colorBitmap = Bitmap.createScaledBitmap(this.colorBitmap, ScreenLayout.toolHeight, point.y, false);
        this.revertedColorBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.wi_colors_reverted_land);
        this.revertedColorBitmap = Bitmap.createScaledBitmap(this.revertedColorBitmap, ScreenLayout.toolHeight, point.y, false);
        ColorsAdapter colorsAdapter = new ColorsAdapter(this.activity, this.colorBitmap, this.revertedColorBitmap);
        this.colorList.setAdapter(colorsAdapter);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.colorsLayout.getLayoutParams();
        layoutParams.height = 0;
        this.colorsLayout.setLayoutParams(layoutParams);
    }

    /**
     * Converts fontSizePercent to points and pushes it to the label and the text tool. Example: 12
     * percent gives 6 points and is applied, while 10 percent gives 5 and is skipped, leaving the
     * previous size.
     */
    private void applySizeFromPercent() {
        int fontSize = (int) ((this.fontSizePercent / 100.0f) * MAX_FONT_SIZE);
        if (fontSize >= MIN_FONT_SIZE) {
            this.fontSizeValue = fontSize;
            this.textSizeView.setText("" + this.fontSizeValue);
            this.textSizeView.setTextSize((this.fontSizeValue / 2) + 6);
            this.textTool.setFontSize(this.fontSizeValue);
        }
    }

    /**
     * Wires the same listeners as the constructor. Calling it on a panel that is already wired
     * replaces each view's listener; it does not add a second one.
     */
    private void bindListeners() {
        if (DeviceUtils.isPortrait()) {
            this.colorScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ColorBarLayoutListener(this));
            this.colorScrollView.setColorListener(new ColorPickerTouchListener(this));
        }
        this.textSizeView.setOnClickListener(new TextSizeToggleClickListener(this));
        this.colorSwatch1.setOnClickListener(new FirstPanelToggleClickListener(this));
        this.colorSwatch2.setOnClickListener(new SecondPanelToggleClickListener(this));
        this.colorSwatch3.setOnClickListener(new ThirdPanelToggleClickListener(this));
        this.colorModeText.setOnClickListener(new ResetPanelsClickListener(this));
        this.borderLayout.setOnClickListener(new MessageToggleClickListener(this));
        this.fontTypeView.setOnClickListener(new ToggleClickListener(this));
        this.fontList.setOnItemClickListener(new FontItemClickListener(this));
        this.sizeMinusButton.setOnTouchListener(this);
        this.sizeMinusArrow.setOnTouchListener(this);
        this.sizePlusButton.setOnTouchListener(this);
        this.sizePlusArrow.setOnTouchListener(this);
        this.opacityPlusButton.setOnTouchListener(this);
        this.opacityPlusArrow.setOnTouchListener(this);
        this.opacityMinusButton.setOnTouchListener(this);
        this.opacityMinusArrow.setOnTouchListener(this);
        this.opacityPlusArrow.setOnClickListener(new SizeUpClickListener(this));
        this.opacityMinusArrow.setOnClickListener(new SizeDownClickListener(this));
        this.opacityPlusButton.setOnClickListener(new SizeIncrementListener(this));
        this.opacityMinusButton.setOnClickListener(new SizeDecrementListener(this));
    }

    /**
     * Scales the view up to twice its size and back over 200 ms, with both axes animated together
     * by one AnimatorSet.
     */
    static void pulseGrow(View view) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0f, 2.0f, 1.0f});
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0f, 2.0f, 1.0f});
        scaleXAnimator.setDuration(200);
        scaleYAnimator.setDuration(200);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.start();
    }

    /**
     * Same pulse as pulseGrow, but shrinking to half size and back.
     */
    static void pulseShrink(View view) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0f, 0.5f, 1.0f});
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0f, 0.5f, 1.0f});
        scaleXAnimator.setDuration(200);
        scaleYAnimator.setDuration(200);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.start();
    }

    /**
     * Swaps the check marks for the selected slot's opacity label and derives opacityPercent from
     * that slot's alpha. Example: alpha 51 gives 20 percent, and applyOpacity stores 51 again.
     */
    private void showOpacityLabels() {
        this.selectedMark1.setVisibility(View.INVISIBLE);
        this.selectedMark2.setVisibility(View.INVISIBLE);
        this.selectedMark3.setVisibility(View.INVISIBLE);
        switch (this.selectedIndex) {
            case 0:
                this.opacityText1.setVisibility(View.VISIBLE);
                this.opacityPercent = (int) (this.colorAlpha1 / 255.0d * 100.0d);
                applyOpacity(this.opacityPercent);
                return;
            case 1:
                this.opacityText2.setVisibility(View.VISIBLE);
                this.opacityPercent = (int) (this.colorAlpha2 / 255.0d * 100.0d);
                applyOpacity(this.opacityPercent);
                return;
            case 2:
                this.opacityText3.setVisibility(View.VISIBLE);
                this.opacityPercent = (int) (this.colorAlpha3 / 255.0d * 100.0d);
                applyOpacity(this.opacityPercent);
                return;
            default:
                return;
        }
    }

    /**
     * hidden controls only the check mark. All opacity labels are hidden either way. index must be
     * 0, 1 or 2; any other value leaves drawable null and the getColor call throws.
     */
    void selectColorSlot(int index, boolean hidden) {
        this.selectedMark1.setVisibility(View.INVISIBLE);
        this.selectedMark2.setVisibility(View.INVISIBLE);
        this.selectedMark3.setVisibility(View.INVISIBLE);
        int markVisibility = hidden ? View.INVISIBLE : View.VISIBLE;
        this.opacityText1.setVisibility(View.INVISIBLE);
        this.opacityText2.setVisibility(View.INVISIBLE);
        this.opacityText3.setVisibility(View.INVISIBLE);
        ColorDrawable drawable = null;
        switch (index) {
            case 0:
                this.selectedMark1.setVisibility(markVisibility);
                this.selectedIndex = 0;
                // The cast holds because the swatches are coloured with setBackgroundColor, which
                // gives them a ColorDrawable background.
                drawable = (ColorDrawable) this.colorSwatch1.getBackground();
                break;
            case 1:
                this.selectedMark2.setVisibility(markVisibility);
                this.selectedIndex = 1;
                drawable = (ColorDrawable) this.colorSwatch2.getBackground();
                break;
            case 2:
                this.selectedMark3.setVisibility(markVisibility);
                this.selectedIndex = 2;
                drawable = (ColorDrawable) this.colorSwatch3.getBackground();
                break;
        }
        // Only RGB is taken from the swatch. The alpha comes from the slot's colorAlpha field when
        // setColor rebuilds the colour.
        this.red = Color.red(drawable.getColor());
        this.green = Color.green(drawable.getColor());
        this.blue = Color.blue(drawable.getColor());
        // Every selection writes the colour back to the project service and the text tool,
        // including the one made from the constructor.
        setColor();
    }

    /**
     * Sets the opacity percentage for the currently selected slot and updates the alpha label.
     * @param percent opacity percentage (0-100)
     */
    final void applyOpacity(int percent) {
        // The label shows the opacityPercent field, not percent, so callers set that field first,
        // as every caller in this class does. Example: 20 percent gives alpha 20 * 255 / 100 = 51.
        // The label colour comes from contrastColor, so red, green and blue must already hold this
        // slot's colour.
        switch (this.selectedIndex) {
            case 0:
                this.colorAlpha1 = (int) ((percent * 255.0d) / 100.0d);
                this.opacityText1.setTextColor(contrastColor());
                this.opacityText1.setText(this.opacityPercent + "%");
                break;
            case 1:
                this.colorAlpha2 = (int) ((percent * 255.0d) / 100.0d);
                this.opacityText2.setTextColor(contrastColor());
                this.opacityText2.setText(this.opacityPercent + "%");
                break;
            case 2:
                this.colorAlpha3 = (int) ((percent * 255.0d) / 100.0d);
                this.opacityText3.setTextColor(contrastColor());
                this.opacityText3.setText(this.opacityPercent + "%");
                break;
        }
        // Pushes the new alpha out together with the current RGB.
        setColor();
    }

    /**
     * Records the slot, then closes every panel. Closing may collapse colorsLayout and resets mode
     * to color. The colour strip is then refreshed, and the panel is placed and opened only in the
     * case the comment below describes.
     */
    void selectSlot(int index) {
        this.selectedIndex = index;
        closeAllPanels();
        if (DeviceUtils.isPortrait()) {
            this.firstImage.setImageBitmap(this.revertedColorBitmap);
            this.midImage.setImageBitmap(this.colorBitmap);
            this.secondImage.setImageBitmap(this.revertedColorBitmap);
        } else {
            this.colorList.setAdapter(new ColorsAdapter(this.activity, this.colorBitmap, this.revertedColorBitmap));
            this.colorList.setSelection(6000);
        }
        // The panel opens only when colorsLayout is INVISIBLE. When it is VISIBLE or GONE
        // nothing is repositioned or shown.
        if (this.colorsLayout.getVisibility() == View.INVISIBLE) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.colorsLayout.getLayoutParams();
            RelativeLayout.LayoutParams opacityParams = (RelativeLayout.LayoutParams) this.opacityLayout.getLayoutParams();
            if (DeviceUtils.isPortrait()) {
                // Portrait puts the panel below the swatch. Example with divider 2 and toolHeight
                // 100: index 1 gives slot 3 and margin 4 * 2 + 3 * 100 = 308.
                int slot = index + 2;
                int margin = ((slot + 1) * ScreenLayout.dividerHeight) + (ScreenLayout.toolHeight * slot);
                layoutParams.setMargins(layoutParams.leftMargin, margin, layoutParams.rightMargin, 0);
                opacityParams.setMargins(opacityParams.leftMargin, margin, opacityParams.rightMargin, 0);
            } else {
                int slot = index + 1;
                // Landscape puts the panel to the right and adds the font label's width. Example
                // with divider 2, toolWidth 100 and a font label 150 wide: index 1 gives 4 * 2 + 2
                // * 100 + 150 = 358.
                int margin = ((slot + 2) * ScreenLayout.dividerHeight) + (ScreenLayout.toolWidth * slot) + this.fontTypeView.getWidth();
                layoutParams.setMargins(margin, 0, layoutParams.rightMargin, 0);
                opacityParams.setMargins(margin, 0, opacityParams.rightMargin, 0);
            }
            this.colorsLayout.setLayoutParams(layoutParams);
            this.opacityLayout.setLayoutParams(opacityParams);
            // The row is removed before it is added back, because a view can have only one parent.
            // Child positions 6, 8 and 10 step by two for each slot.
            this.toolContainer.removeView(this.colorModeContainer);
            switch (index) {
                case 0:
                    this.toolContainer.addView(this.colorModeContainer, 6);
                    break;
                case 1:
                    this.toolContainer.addView(this.colorModeContainer, 8);
                    break;
                case 2:
                    this.toolContainer.addView(this.colorModeContainer, 10);
                    break;
            }
            this.colorModeContainer.setVisibility(View.VISIBLE);
            // The target size is the full display width in both orientations.
            showWithAnimation(this.colorsLayout, DeviceUtils.getDisplayMetrics(this.activity).widthPixels);
        }
    }

    /**
     * Positions the color picker panel adjacent to the selected color swatch.
     * @param selectedIndex swatch index (0-2)
     */
    private void positionColorsPanel(int selectedIndex) {
        // Same margin arithmetic as selectSlot, shared by the colour and opacity layouts so both
        // open at the same spot.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.colorsLayout.getLayoutParams();
        RelativeLayout.LayoutParams opacityParams = (RelativeLayout.LayoutParams) this.opacityLayout.getLayoutParams();
        if (DeviceUtils.isPortrait()) {
            // Example in portrait with divider 2 and toolHeight 100: index 0 gives 3 * 2 + 2 * 100
            // = 206 as the top margin.
            int dividerHeight = ((selectedIndex + 2) + 1) * ScreenLayout.dividerHeight;
            int toolHeight = (selectedIndex + 2) * ScreenLayout.toolHeight;
            int topMargin = dividerHeight + toolHeight;
            layoutParams.setMargins(layoutParams.leftMargin, topMargin, layoutParams.rightMargin, 0);
            opacityParams.setMargins(opacityParams.leftMargin, topMargin, opacityParams.rightMargin, 0);
        } else {
            // Example in landscape with divider 2, toolWidth 100 and a font label 150 wide: index
            // 2 gives 5 * 2 + 3 * 100 + 150 = 460 as the left margin.
            int dividerHeight = ((selectedIndex + 1) + 2) * ScreenLayout.dividerHeight;
            int toolWidth = (selectedIndex + 1) * ScreenLayout.toolWidth;
            int width = toolWidth + dividerHeight + this.fontTypeView.getWidth();
            layoutParams.setMargins(width, 0, layoutParams.rightMargin, 0);
            opacityParams.setMargins(width, 0, opacityParams.rightMargin, 0);
        }
        this.colorsLayout.setLayoutParams(layoutParams);
        this.opacityLayout.setLayoutParams(opacityParams);
    }

    /**
     * Moves the color mode switch panel to the correct position in the tool container.
     * @param selectedIndex swatch index (0-2)
     */
    private void placeColorModeView(int selectedIndex) {
        // Moves the row to child index 6, 8 or 10 for slots 0, 1 or 2 and shows it. Any other
        // index removes the row without adding it back.
        this.toolContainer.removeView(this.colorModeContainer);
        switch (selectedIndex) {
            case 0:
                this.toolContainer.addView(this.colorModeContainer, 6);
                break;
            case 1:
                this.toolContainer.addView(this.colorModeContainer, 8);
                break;
            case 2:
                this.toolContainer.addView(this.colorModeContainer, 10);
                break;
        }
        this.colorModeContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Flips the colour-mode row between colour and opacity and updates only labels and marks.
     * Opening and collapsing the panels is done elsewhere.
     */
    void toggleMode() {
        // Leaving colour mode shows the selected slot's opacity label in place of its check mark
        // and re-applies that slot's alpha.
        if (this.mode == ShapeStyle.color) {
            this.selectedMark1.setVisibility(View.INVISIBLE);
            this.selectedMark2.setVisibility(View.INVISIBLE);
            this.selectedMark3.setVisibility(View.INVISIBLE);
            switch (this.selectedIndex) {
                case 0:
                    this.opacityText1.setVisibility(View.VISIBLE);
                    this.opacityPercent = (int) (this.colorAlpha1 / 255.0d * 100.0d);
                    applyOpacity(this.opacityPercent);
                    break;
                case 1:
                    this.opacityText2.setVisibility(View.VISIBLE);
                    this.opacityPercent = (int) (this.colorAlpha2 / 255.0d * 100.0d);
                    applyOpacity(this.opacityPercent);
                    break;
                case 2:
                    this.opacityText3.setVisibility(View.VISIBLE);
                    this.opacityPercent = (int) (this.colorAlpha3 / 255.0d * 100.0d);
                    applyOpacity(this.opacityPercent);
                    break;
            }
            this.colorModeText.setText(this.colorLabel);
            this.mode = ShapeStyle.opacity;
            return;
        }
        // true keeps the check mark hidden on return to colour mode. This call also hides the
        // opacity labels and pushes the colour again.
        selectColorSlot(this.selectedIndex, true);
        this.colorModeText.setText(this.opacityLabel);
        this.mode = ShapeStyle.color;
    }

    /**
     * Collapses the color or opacity panel, then runs the follow-up step.
     */
    void animateModeSwitch() {
        // In opacity mode the colour panel is the one collapsed, otherwise the opacity panel.
        // Portrait takes 300 ms and landscape 500 ms, matching hideWithAnimation.
        AnimationQueue queue = new AnimationQueue();
        SizeAnimation sizeAnimation = null;
        if (DeviceUtils.isPortrait()) {
            if (this.mode == ShapeStyle.opacity) {
                sizeAnimation = new SizeAnimation(this.colorsLayout, SizeAnimation.unset, 0);
            } else {
                sizeAnimation = new SizeAnimation(this.opacityLayout, SizeAnimation.unset, 0);
            }
            sizeAnimation.setDuration(300);
        } else {
            if (this.mode == ShapeStyle.opacity) {
                sizeAnimation = new SizeAnimation(this.colorsLayout, 0, SizeAnimation.unset);
            } else {
                sizeAnimation = new SizeAnimation(this.opacityLayout, 0, SizeAnimation.unset);
            }
            sizeAnimation.setDuration(500);
        }
        sizeAnimation.setInterpolator(this.activity, android.R.interpolator.decelerate_cubic);
        // The animation and PanelSlideRunnable are queued together, and nothing runs until runNext
        // is called.
        queue.enqueue(sizeAnimation, new PanelSlideRunnable(this));
        queue.runNext();
    }

    /**
     * Animates a view smoothly into width or height visibility using SizeAnimation.
     * @param view The view to reveal.
     * @param size The target size in pixels.
     */
    void showWithAnimation(View view, int size) {
        // Portrait drives the second size argument of SizeAnimation and landscape the first. Each
        // orientation has its own duration.
        SizeAnimation sizeAnimation;
        if (DeviceUtils.isPortrait()) {
            sizeAnimation = new SizeAnimation(view, SizeAnimation.unset, size);
            sizeAnimation.setDuration(300);
        } else {
            sizeAnimation = new SizeAnimation(view, size, SizeAnimation.unset);
            sizeAnimation.setDuration(500);
        }
        sizeAnimation.setInterpolator(this.activity, android.R.interpolator.decelerate_cubic);
        view.startAnimation(sizeAnimation);
        // Visibility is set in the same call that starts the animation, so the view is shown as it
        // begins to grow.
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Collapses the view along the same axis, and with the same duration, that showWithAnimation
     * used to open it.
     */
    private void hideWithAnimation(final View view) {
        SizeAnimation sizeAnimation;
        if (DeviceUtils.isPortrait()) {
            sizeAnimation = new SizeAnimation(view, SizeAnimation.unset, 0);
            sizeAnimation.setDuration(300);
        } else {
            sizeAnimation = new SizeAnimation(view, 0, SizeAnimation.unset);
            sizeAnimation.setDuration(500);
        }
        sizeAnimation.setInterpolator(this.activity, android.R.interpolator.decelerate_cubic);
        AnimationQueue queue = new AnimationQueue();
        // The view is not hidden here; that is left to HideCollapsedViewRunnable, queued with the
        // collapse.
        queue.enqueue(sizeAnimation, new HideCollapsedViewRunnable(this, view));
        queue.runNext();
    }

    /**
     * Opens the font list in steps queued on one AnimationQueue. Portrait widens the font label,
     * lifts it and then grows the list. Landscape lifts the label and then grows the list.
     */
    void animateFontPopupIn() {
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        // Example: a 1080-pixel-wide screen gives a popup 980 pixels wide.
        int popupWidth = point.x - this.screenMargin;
        this.fontTypeView.setBackgroundResource(R.drawable.wi_text_font_background);
        if (DeviceUtils.isPortrait()) {
            AnimationQueue queue = new AnimationQueue();
            SizeAnimation sizeAnimation = new SizeAnimation(this.fontTypeView, SizeAnimation.unset, popupWidth);
            sizeAnimation.setDuration(250);
            // Lifts the label by one toolbar row, divider included. animateFontPopupOut starts
            // from this same offset.
            ObjectAnimator translation = ObjectAnimator.ofFloat(this.fontTypeView, View.TRANSLATION_Y, new float[]{-((float) (ScreenLayout.dividerHeight + ScreenLayout.toolHeight))});
            translation.setDuration(250);
            queue.enqueue(sizeAnimation, null);
            // SetAdapterRunnable receives the popup width and is queued with the lift.
            queue.enqueue(translation, new SetAdapterRunnable(this, popupWidth));
            // List height is five rows plus two edges plus padding. Example with toolHeight 100,
            // divider 2 and edgeThickness 3: 500 + 10 + 6 + 15 = 531.
            SizeAnimation sizeAnimation2 = new SizeAnimation(this.fontList, (ScreenLayout.toolHeight * 5) + (ScreenLayout.dividerHeight * 5) + (((int) ScreenLayout.edgeThickness) * 2) + this.padding, SizeAnimation.unset);
            sizeAnimation2.setDuration(300);
            queue.enqueue(sizeAnimation2, null);
            queue.runNext();
            return;
        }
        AnimationQueue queue2 = new AnimationQueue();
        // Moves the label from screen centre to the top, keeping padding. Example with screen
        // height 1080 and label height 100: 540 - 50 - 15 = 475 pixels up.
        ObjectAnimator translation2 = ObjectAnimator.ofFloat(this.fontTypeView, View.TRANSLATION_Y, new float[]{-((float) ((point.y / 2) - (this.fontTypeView.getHeight() / 2) - this.padding))});
        translation2.setDuration(250);
        queue2.enqueue(translation2, new LayoutRunnable(this));
        // Example with the same numbers: the list grows to 1080 - 100 - 30 = 950.
        SizeAnimation sizeAnimation3 = new SizeAnimation(this.fontList, point.y - this.fontTypeView.getHeight() - 30, SizeAnimation.unset);
        sizeAnimation3.setDuration(300);
        queue2.enqueue(sizeAnimation3, null);
        queue2.runNext();
    }

    /**
     * Reverses animateFontPopupIn. The list collapses first, then the label moves back to offset 0
     * from the same lifted position, so it does not jump before moving.
     */
    final void animateFontPopupOut() {
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        AnimationQueue queue = new AnimationQueue();
        // HideFontListRunnable is queued with the list collapse, ahead of the label's return.
        SizeAnimation sizeAnimation = new SizeAnimation(this.fontList, 0, SizeAnimation.unset);
        sizeAnimation.setDuration(300);
        queue.enqueue(sizeAnimation, new HideFontListRunnable(this));
        if (DeviceUtils.isPortrait()) {
            // In portrait the label returns, then shrinks back to one tool width before
            // ShowLeftRightBorderRunnable.
            ObjectAnimator translation = ObjectAnimator.ofFloat(this.fontTypeView, View.TRANSLATION_Y, new float[]{-((float) (ScreenLayout.dividerHeight + ScreenLayout.toolHeight)), 0.0f});
            translation.setDuration(250);
            queue.enqueue(translation, null);
            SizeAnimation sizeAnimation2 = new SizeAnimation(this.fontTypeView, SizeAnimation.unset, ScreenLayout.toolWidth);
            sizeAnimation2.setDuration(250);
            queue.enqueue(sizeAnimation2, new ShowLeftRightBorderRunnable(this));
        } else {
            // The landscape start offset must equal the one computed in animateFontPopupIn.
            ObjectAnimator translation2 = ObjectAnimator.ofFloat(this.fontTypeView, View.TRANSLATION_Y, new float[]{-((float) ((point.y / 2) - (this.fontTypeView.getHeight() / 2) - this.padding)), 0.0f});
            translation2.setDuration(250);
            queue.enqueue(translation2, new ShowTopBottomBorderRunnable(this));
        }
        queue.runNext();
    }

    /**
     * Portrait sets the three images in the order reverted, normal, reverted. Landscape rebuilds
     * the adapter and returns to item 6000.
     */
    void refreshColorImages() {
        if (DeviceUtils.isPortrait()) {
            this.firstImage.setImageBitmap(this.revertedColorBitmap);
            this.midImage.setImageBitmap(this.colorBitmap);
            this.secondImage.setImageBitmap(this.revertedColorBitmap);
            return;
        }
        this.colorList.setAdapter(new ColorsAdapter(this.activity, this.colorBitmap, this.revertedColorBitmap));
        this.colorList.setSelection(6000);
    }

    /**
     * Collapses every panel that is VISIBLE and leaves the others alone, so calling it with
     * nothing open only resets mode.
     */
    public final void closeAllPanels() {
        // Reset first, so that any later toggleMode starts from colour mode.
        this.mode = ShapeStyle.color;
        if (this.colorsLayout.getVisibility() == View.VISIBLE) {
            hideWithAnimation(this.colorsLayout);
            // Restores the check mark and hides the opacity label. This also runs setColor, which
            // re-sends the current colour.
            selectColorSlot(this.selectedIndex, false);
        }
        if (this.colorModeContainer.getVisibility() == View.VISIBLE) {
            // GONE removes the mode switch from the layout so it takes no space until
            // selectSlot adds it back.
            this.colorModeContainer.setVisibility(View.GONE);
            this.colorModeText.setText(this.opacityLabel);
        }
        if (this.opacityLayout.getVisibility() == View.VISIBLE) {
            hideWithAnimation(this.opacityLayout);
            selectColorSlot(this.selectedIndex, false);
        }
        // Portrait and landscape restore the size label with different scale arguments and border
        // drawables. Only landscape closes the font list from here.
        if (DeviceUtils.isPortrait()) {
            if (this.sizeLayout.getVisibility() == View.VISIBLE) {
                this.textSizeView.setBackgroundResource(R.drawable.wi_border_l_r_w);
                ScreenLayout.sizeByScale(R.id.txtvTextSize, this.panelView, -2, 0);
                hideWithAnimation(this.sizeLayout);
            }
        } else {
            if (this.fontList.getVisibility() == View.VISIBLE) {
                animateFontPopupOut();
            }
            if (this.sizeLayout.getVisibility() == View.VISIBLE) {
                ScreenLayout.sizeByScale(R.id.txtvTextSize, this.panelView, 0, 0);
                this.textSizeView.setBackgroundResource(R.drawable.wi_border_b_t_w);
                hideWithAnimation(this.sizeLayout);
            }
        }
    }

    /**
     * Inverts each channel and keeps the result opaque. Example: RGB(255, 200, 0) gives RGB(0, 55,
     * 255).
     */
    private int contrastColor() {
        return Color.argb(255, 255 - this.red, 255 - this.green, 255 - this.blue);
    }

    /**
     * Applies the selected color with current alpha to the active swatch and notifies project service.
     */
    final void setColor() {
        // Builds the colour from the slot's alpha and the shared RGB. Example: alpha 51 with
        // RGB(255, 0, 0) gives 0x33FF0000. Writes it to the project slot, the swatch and the font
        // colour, and marks that slot as the active user colour. Indices outside 0 to 2 change
        // nothing.
        ProjectService projectService = CoreServices.getInstance().getProjectService();
        switch (this.selectedIndex) {
            case 0:
                projectService.setUserColor1(Color.argb(this.colorAlpha1, this.red, this.green, this.blue));
                projectService.setUserColorNumber(UserColorNumber.eUserColorNumber_Color1);
                this.colorSwatch1.setBackgroundColor(Color.argb(this.colorAlpha1, this.red, this.green, this.blue));
                this.textTool.setFontColor(Color.argb(this.colorAlpha1, this.red, this.green, this.blue));
                return;
            case 1:
                projectService.setUserColor2(Color.argb(this.colorAlpha2, this.red, this.green, this.blue));
                projectService.setUserColorNumber(UserColorNumber.eUserColorNumber_Color2);
                this.colorSwatch2.setBackgroundColor(Color.argb(this.colorAlpha2, this.red, this.green, this.blue));
                this.textTool.setFontColor(Color.argb(this.colorAlpha2, this.red, this.green, this.blue));
                return;
            case 2:
                projectService.setUserColor3(Color.argb(this.colorAlpha3, this.red, this.green, this.blue));
                projectService.setUserColorNumber(UserColorNumber.eUserColorNumber_Color3);
                this.colorSwatch3.setBackgroundColor(Color.argb(this.colorAlpha3, this.red, this.green, this.blue));
                this.textTool.setFontColor(Color.argb(this.colorAlpha3, this.red, this.green, this.blue));
                return;
            default:
                return;
        }
    }

    /**
     * Re-reads size, typeface, font name and the bold label from the text tool. These are the same
     * steps that end the constructor.
     */
    private void refreshFromTextTool() {
        this.textSizeView.setText(String.valueOf((int) this.textTool.getFontSize()));
        this.fontTypeView.setTypeface(this.textTool.getFontType(), this.textTool.getFontStyle());
        switch (this.textTool.getCobimedFontType()) {
            case eFontType_SansBold:
                this.fontTypeView.setText(this.context.getString(R.string.popup_texttool_fontlist_sans_bold));
                break;
            case eFontType_SansItalic:
                this.fontTypeView.setText(this.context.getString(R.string.popup_texttool_fontlist_sans_italic));
                break;
            case eFontType_SansNormal:
                this.fontTypeView.setText(this.context.getString(R.string.popup_texttool_fontlist_sans));
                break;
            case eFontType_SansSerif:
                this.fontTypeView.setText(this.context.getString(R.string.popup_texttool_fontlist_sans_serif));
                break;
            case eFontType_SansSerifBold:
                this.fontTypeView.setText(this.context.getString(R.string.popup_texttool_fontlist_sans_serif_bold));
                break;
            case eFontType_SansMono:
                this.fontTypeView.setText(this.context.getString(R.string.popup_texttool_fontlist_sans_mono));
                break;
            case eFontType_SansMonoBold:
                this.fontTypeView.setText(this.context.getString(R.string.popup_texttool_fontlist_sans_mono_bold));
                break;
        }
        if (this.textTool.isBold()) {
            this.borderToggleView.setText(this.context.getResources().getString(R.string.general_message_on));
        } else {
            this.borderToggleView.setText(this.context.getResources().getString(R.string.general_message_off));
        }
        // Example: 30 points gives percent 60 and a label text size of 21 sp.
        this.fontSizeValue = (int) this.textTool.getFontSize();
        this.fontSizePercent = (int) ((this.textTool.getFontSize() / MAX_FONT_SIZE) * 100.0f);
        this.textSizeView.setTextSize((this.fontSizeValue / 2) + 6);
        this.textSizeView.setText("" + this.fontSizeValue);
    }

    /**
     * Replaces any listener stored before.
     */
    private void setCallback(ColorChangeListener callback) {
        this.callback = callback;
    }

    /**
     * Selected RGB with full alpha. Slot alphas are ignored.
     */
    private int primaryColor() {
        return Color.argb(255, this.red, this.green, this.blue);
    }

    /**
     * Receives the int events of the dispatcher registered in the constructor and has no effect.
     */
    @Override
    public final void onValueChanged(int value) {
    }

    /**
     * Receives the seek-bar events of the same dispatcher and has no effect.
     */
    @Override
    public final void onSeekBarChanged(SeekBar seekBar, int value, boolean fromUser, SeekBarEvent event) {
    }

    /**
     * Has no effect. The panel reads its data from CoreServices and the text tool instead.
     */
    @Override
    public final void bindData(Object data) {
    }

    /**
     * Has no effect when a popup is dismissed.
     */
    @Override
    public final void onDismissed() {
    }

    /**
     * Applies the orientation-specific sizing that the constructor applies, followed by the shared
     * sizing of the borders, the size label and the buttons.
     */
    private void applyViewStyles() {
        if (DeviceUtils.isPortrait()) {
            ScreenLayout.sizeViewWithPadding(R.id.txtvFontType, this.panelView);
            ScreenLayout.sizeByRootId(R.id.fmDivider, this.panelView);
            ScreenLayout.sizeByRootId(R.id.fmDivider_0, this.panelView);
            ScreenLayout.sizeByRootId(R.id.fmDivider_1, this.panelView);
            ScreenLayout.sizeByRootId(R.id.fmDivider_2, this.panelView);
            ScreenLayout.sizeByRootId(R.id.fmDivider_3, this.panelView);
            ScreenLayout.sizeByRootId(R.id.fmDivider_4, this.panelView);
            ScreenLayout.sizeByRootId(R.id.fmDivider_5, this.panelView);
            ScreenLayout.sizeByScale(R.id.imgvColorBg_1, this.panelView, 2, 0);
            ScreenLayout.sizeByScale(R.id.imgvColorBg_2, this.panelView, 2, 0);
            ScreenLayout.sizeByScale(R.id.imgvColorBg_3, this.panelView, 2, 0);
            ScreenLayout.sizeByScale(R.id.vSelectedColor_1, this.panelView, 2, 0);
            ScreenLayout.sizeByScale(R.id.vSelectedColor_2, this.panelView, 2, 0);
            ScreenLayout.sizeByScale(R.id.vSelectedColor_3, this.panelView, 2, 0);
            ScreenLayout.sizeColorsView(this.panelView);
            ScreenLayout.setHeightByRootId(R.id.rlColorsContainer, this.panelView);
            ScreenLayout.setScaledPadding(this.panelView.findViewById(R.id.btnOpacityPlusArrow), 3, 1, 0, 1);
            ScreenLayout.setScaledPadding(this.panelView.findViewById(R.id.btnOpacityMinusArrow), 0, 1, 3, 1);
            ScreenLayout.setScaledPadding(this.panelView.findViewById(R.id.btnSizePlusArrow), 3, 1, 0, 1);
            ScreenLayout.setScaledPadding(this.panelView.findViewById(R.id.btnSizeMinusArrow), 0, 1, 3, 1);
        } else {
            ScreenLayout.sizeColorsView(this.panelView);
            ScreenLayout.setHeightByRootId(R.id.fmDivider, this.panelView);
            ScreenLayout.setHeightByRootId(R.id.fmDivider_0, this.panelView);
            ScreenLayout.setHeightByRootId(R.id.fmDivider_1, this.panelView);
            ScreenLayout.setHeightByRootId(R.id.fmDivider_2, this.panelView);
            ScreenLayout.setHeightByRootId(R.id.fmDivider_3, this.panelView);
            ScreenLayout.setHeightByRootId(R.id.fmDivider_4, this.panelView);
            ScreenLayout.setHeightByRootId(R.id.fmDivider_5, this.panelView);
            ScreenLayout.sizeByScale(R.id.imgvColorBg_1, this.panelView, 0, 2);
            ScreenLayout.sizeByScale(R.id.imgvColorBg_2, this.panelView, 0, 2);
            ScreenLayout.sizeByScale(R.id.imgvColorBg_3, this.panelView, 1, 2);
            ScreenLayout.sizeColorContainer(this.panelView);
            ScreenLayout.sizeByScale(R.id.vSelectedColor_1, this.panelView, 0, 2);
            ScreenLayout.sizeByScale(R.id.vSelectedColor_2, this.panelView, 0, 2);
            ScreenLayout.sizeByScale(R.id.vSelectedColor_3, this.panelView, 1, 2);
            ScreenLayout.sizeByScale(R.id.rlColorsContainer, this.panelView, 0, 0);
            ScreenLayout.setScaledPadding(this.panelView.findViewById(R.id.btnOpacityPlusArrow), 1, 0, 1, 3);
            ScreenLayout.setScaledPadding(this.panelView.findViewById(R.id.btnOpacityMinusArrow), 1, 3, 1, 0);
            ScreenLayout.setScaledPadding(this.panelView.findViewById(R.id.btnSizePlusArrow), 1, 0, 1, 3);
            ScreenLayout.setScaledPadding(this.panelView.findViewById(R.id.btnSizeMinusArrow), 1, 3, 1, 0);
        }
        ScreenLayout.sizeViewWithPadding(R.id.vSelectedColorBorder_1, this.panelView);
        ScreenLayout.sizeViewWithPadding(R.id.vSelectedColorBorder_2, this.panelView);
        ScreenLayout.sizeViewWithPadding(R.id.vSelectedColorBorder_3, this.panelView);
        ScreenLayout.sizeViewWithPadding(R.id.txtvTextSize, this.panelView);
        ScreenLayout.sizeViewById(R.id.rlBorder, this.panelView);
        ScreenLayout.sizeViewById(R.id.draw_tool_color_text, this.panelView);
        ScreenLayout.sizeViewWithPadding(R.id.btnSizeMinus, this.panelView);
        ScreenLayout.sizeViewWithPadding(R.id.btnSizePlus, this.panelView);
        ScreenLayout.sizeViewWithPadding(R.id.btnOpacityPlus, this.panelView);
        ScreenLayout.sizeViewWithPadding(R.id.btnOpacityMinus, this.panelView);
    }

    /**
     * Measures drags along the toolbar axis: x in portrait, y in landscape. Every branch returns
     * false, so the touched view still receives the event.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int position;
        if (DeviceUtils.isPortrait()) {
            position = (int) motionEvent.getX();
        } else {
            position = (int) motionEvent.getY();
        }
        // Up and cancel fall to default and change nothing.
        switch (motionEvent.getAction()) {
            // Captures the starting size, opacity and coordinate. The next moves are measured
            // against these.
            case MotionEvent.ACTION_DOWN:
                this.dragStartSize = this.fontSizePercent;
                this.dragStartOpacity = this.opacityPercent;
                this.dragStartPosition = DeviceUtils.isPortrait() ? (int) motionEvent.getX() : (int) motionEvent.getY();
                // Returning false leaves the down event unconsumed, so the view's own touch
                // handling and any click listener still run.
                return false;
            case MotionEvent.ACTION_MOVE:
                // dragPercent is computed for every move but used only by the opacity branch. The
                // cast truncates toward zero, so moves under 1 percent of screenBreadth change
                // nothing.
                int dragPercent = (int) ((((float) (this.dragStartPosition - position)) / ScreenLayout.screenBreadth) * 100.0f);
                // When both panels are visible, the size panel takes the drag.
                if (this.sizeLayout.getVisibility() == View.VISIBLE) {
                    int sizeDrag;
                    if (DeviceUtils.isPortrait()) {
                        sizeDrag = this.dragStartPosition - position;
                    } else {
                        sizeDrag = position - this.dragStartPosition;
                    }
                    // Portrait takes start minus current and landscape takes current minus start.
                    // So dragging left in portrait lowers the size, and dragging up in landscape
                    // raises it. Example: start at 50%, screenBreadth 1000, portrait move from 600
                    // to 400: sizeDrag is 200, which is 20 points, so the result is 30%.
                    this.fontSizePercent = this.dragStartSize - ((int) ((((float) sizeDrag) / ScreenLayout.screenBreadth) * 100.0f));
                    if (this.fontSizePercent < 0) {
                        this.fontSizePercent = 0;
                    }
                    if (this.fontSizePercent > 100) {
                        this.fontSizePercent = 100;
                    }
                    // After clamping, sizes under 6 points are not applied. Example: 10 percent
                    // gives 5 points, so the label and text tool keep their last accepted size.
                    int fontSize = (int) ((this.fontSizePercent / 100.0f) * MAX_FONT_SIZE);
                    if (fontSize >= MIN_FONT_SIZE) {
                        this.fontSizeValue = fontSize;
                        this.textSizeView.setText("" + this.fontSizeValue);
                        this.textSizeView.setTextSize((this.fontSizeValue / 2) + 6);
                        this.textTool.setFontSize(this.fontSizeValue);
                    }
                } else if (this.opacityLayout.getVisibility() == View.VISIBLE) {
                    // Portrait subtracts dragPercent and landscape adds it. Example in portrait
                    // with start opacity 40 and screenBreadth 1000, moving from x 300 to 500:
                    // dragPercent is -20, so opacity becomes 60.
                    if (DeviceUtils.isPortrait()) {
                        this.opacityPercent = this.dragStartOpacity - dragPercent;
                    } else {
                        this.opacityPercent = dragPercent + this.dragStartOpacity;
                    }
                    if (this.opacityPercent < 0) {
                        this.opacityPercent = 0;
                    }
                    if (this.opacityPercent > 100) {
                        this.opacityPercent = 100;
                    }
                    // The clamped value goes through applyOpacity, which updates the slot alpha,
                    // its label and the pushed colour on every move.
                    applyOpacity(this.opacityPercent);
                }
                return false;
            default:
                return false;
        }
    }
}
