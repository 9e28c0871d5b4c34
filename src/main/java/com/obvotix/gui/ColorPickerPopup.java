/*
 * Builds an arrow popup for choosing a color. The constructor inflates the tabbed picker layout
 * and sizes a ColorWheelView and the brightness SeekBar from the height of the picker background
 * bitmap. When a project service with a puppet manager exists, it also tints the predefined swatch
 * buttons from color resources: swatches 1–6 always take the first template's colors, and swatches
 * 7–11 follow the TemplateType passed in. With fillOnly set, the fill/outline tab strip is hidden;
 * otherwise each tab indicator gets a click listener that holds this popup and both indicators.
 * selectedTab and colorListener are package-visible state, read through getSelectedTab and set
 * through setColorListener.
 */
package com.obvotix.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.obvotix.core.CoreServices;
import com.obvotix.core.TemplateType;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.executors.ArrowPopupWindow;

public final class ColorPickerPopup extends ArrowPopupWindow
{
    /**
     * Tab indices for selectedTab; TAB_OUTLINE is derived from TAB_FILL, so the two values are 0
     * and 1.
     */
    public static final int TAB_FILL = 0;
    public static final int TAB_OUTLINE = TAB_FILL + 1;
    /**
     * Replaced by the constructor and again by each applyTemplateColors call, so it holds only the
     * most recently created wheel.
     */
    private ColorWheelView colorWheel = null;

    private TemplateType templateType = null;
    /**
     * Fixed at construction; it decides whether the constructor hides the tab strip or wires the
     * tab click listeners.
     */
    private final boolean fillOnly;

    public static final String FILL_COLOR_KEY = "FillColor";
    public static final String OUTLINE_COLOR_KEY = "OutlineColor";

    /**
     * Starts on TAB_FILL, which matches the cleared background the constructor gives the fill
     * indicator. It is package-private, so other classes in this package can change it, and
     * getSelectedTab reports it.
     */
    int selectedTab = TAB_FILL;
    /**
     * Single slot that stays null until setColorListener overwrites it.
     */
    TabSelectionListener colorListener = null;

    public ColorPickerPopup(Context context, TemplateType type, boolean fillOnly)
    {
        // The superclass inflates the layout and must leave contentView set, because every
        // findViewById below reads it.
        super(R.layout.popup_color_picker_tabs, context);

        this.templateType = type;
        this.fillOnly = fillOnly;

        // Holds the wheel container, the brightness bar and the swatches; the lookups below search
        // inside it rather than the whole content view.
        final View fillPickerLayout = contentView.findViewById(
                        R.id.fill_picker_layout);

        // The indicators serve as the tab buttons. Their backgrounds are styled before the
        // fillOnly check, so both must exist in the layout even when the strip ends up hidden.
        View fillColorLayoutIndicator = contentView.findViewById(
                R.id.fillcolor_layout_indicator);
        View outlineColorLayoutIndicator = contentView.findViewById(
                R.id.outlinecolor_layout_indicator);

        // PorterDuff CLEAR wipes whatever the fill indicator's background draws, while the outline
        // indicator's filter is removed so its background draws normally; the two tabs therefore
        // start with different looks.
        fillColorLayoutIndicator.getBackground().setColorFilter(new PorterDuffColorFilter(Color.WHITE,PorterDuff.Mode.CLEAR));
        outlineColorLayoutIndicator.getBackground().clearColorFilter();

        // Resources below come from the app context of CoreServices, not from the context passed in.
        Context appContext = CoreServices.getInstance().getContext();
        // Local copy of the field, read by the swatch branches below.
        TemplateType templateType = this.templateType;

        // decodeResource returns the bitmap scaled for the device density, and its pixel height
        // drives every size below. Example: a height of 300 and an inset of 20 give a 280 by 280
        // wheel and a 260-pixel-tall brightness bar.
        Bitmap bmp = BitmapFactory.decodeResource(CoreServices.getInstance().getContext()
                .getResources(),
                R.drawable.mccolor_picker_background);
        // The inset is subtracted once for the wheel size and twice for the bar height.
        int padding = appContext.getResources().getDimensionPixelSize(
                R.dimen.popup_colorpicker_colorwheel_inset);
        // Built with the app context from CoreServices rather than the popup's context, and given
        // the same edge length as its layout params.
        colorWheel = new ColorWheelView(CoreServices.getInstance().getContext(),
                bmp.getHeight() - padding);
        // Red is the wheel's starting color until something else sets it.
        colorWheel.setColor(Color.RED);

        RelativeLayout colorSelectionLayout = (RelativeLayout) fillPickerLayout
                .findViewById(R.id.custom_color_selection_layout);
        // Square params keep the wheel's width and height equal.
        RelativeLayout.LayoutParams colorSelectionLayoutParams = new RelativeLayout.LayoutParams(
                (bmp.getHeight() - padding), (bmp.getHeight() - padding));
        colorSelectionLayoutParams.topMargin = appContext.getResources()
                .getDimensionPixelSize(
                        R.dimen.popup_colorpicker_colorwheel_topmargin);
        colorSelectionLayoutParams.leftMargin = appContext.getResources()
                .getDimensionPixelSize(
                        R.dimen.popup_colorpicker_colorwheel_leftmargin);
        // Places the wheel left of the brightness bar and centres it horizontally. LEFT_OF takes
        // effect only if the bar is a sibling in the same RelativeLayout.
        colorSelectionLayoutParams
                .addRule(RelativeLayout.LEFT_OF, R.id.brightness_seekbar);
        colorSelectionLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Each addView here attaches a new wheel; the container gets one per constructor run.
        colorSelectionLayout.addView(colorWheel, colorSelectionLayoutParams);

        // Found inside the fill picker layout, like the wheel's container.
        SeekBar brightnessSeekbar = (SeekBar) fillPickerLayout
                .findViewById(R.id.brightness_seekbar);

        // The cast needs the bar's parent to be a RelativeLayout; any other parent makes it throw
        // ClassCastException.
        RelativeLayout.LayoutParams seekBarLayoutParams = (RelativeLayout.LayoutParams) brightnessSeekbar
                .getLayoutParams();
        // Two insets shorter than the bitmap, which is one inset shorter than the wheel.
        // setLayoutParams is called again so the changed height and width are laid out.
        seekBarLayoutParams.height = (bmp.getHeight() - (padding * 2));
        seekBarLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        brightnessSeekbar.setLayoutParams(seekBarLayoutParams);

        ProjectService ps = CoreServices.getInstance().getProjectService();
        // Swatches are tinted only when a project service with a puppet manager is available;
        // otherwise they keep whatever color their drawables already carry.
        if (ps != null && ps.getPuppetManager() != null)
        {
            // Each swatch ImageButton must hold a GradientDrawable or the cast throws; setColor
            // replaces the shape's fill with the resource color.
            GradientDrawable drawable = (GradientDrawable) ((ImageButton) fillPickerLayout
                    .findViewById(R.id.defined_color_1)).getDrawable();
            drawable.setColor(appContext.getResources().getColor(
                    R.color.template_1_color_1));

            drawable = (GradientDrawable) ((ImageButton) fillPickerLayout
                    .findViewById(R.id.defined_color_2)).getDrawable();
            drawable.setColor(appContext.getResources().getColor(
                    R.color.template_1_color_2));

            drawable = (GradientDrawable) ((ImageButton) fillPickerLayout
                    .findViewById(R.id.defined_color_3)).getDrawable();
            drawable.setColor(appContext.getResources().getColor(
                    R.color.template_1_color_3));

            drawable = (GradientDrawable) ((ImageButton) fillPickerLayout
                    .findViewById(R.id.defined_color_4)).getDrawable();
            drawable.setColor(appContext.getResources().getColor(
                    R.color.template_1_color_4));

            drawable = (GradientDrawable) ((ImageButton) fillPickerLayout
                    .findViewById(R.id.defined_color_5)).getDrawable();
            drawable.setColor(appContext.getResources().getColor(
                    R.color.template_1_color_5));

            drawable = (GradientDrawable) ((ImageButton) fillPickerLayout
                    .findViewById(R.id.defined_color_6)).getDrawable();
            drawable.setColor(appContext.getResources().getColor(
                    R.color.template_1_color_6));

            // Predefined colors 7-11 depend on the template type
            if (templateType == TemplateType.eTemplateType1)
            {
                // First template: swatches 7–11 use template_1 colors, the same resource set as
                // swatches 1–6.
                drawable = (GradientDrawable) ((ImageButton) fillPickerLayout
                        .findViewById(R.id.defined_color_7)).getDrawable();
                drawable.setColor(appContext.getResources().getColor(
                        R.color.template_1_color_7));

                drawable = (GradientDrawable) ((ImageButton) fillPickerLayout
                        .findViewById(R.id.defined_color_8)).getDrawable();
                drawable.setColor(appContext.getResources().getColor(
                        R.color.template_1_color_8));

                drawable = (GradientDrawable) ((ImageButton) fillPickerLayout
                        .findViewById(R.id.defined_color_9)).getDrawable();
                drawable.setColor(appContext.getResources().getColor(
                        R.color.template_1_color_9));

                drawable = (GradientDrawable) ((ImageButton) fillPickerLayout
                        .findViewById(R.id.defined_color_10)).getDrawable();
                drawable.setColor(appContext.getResources().getColor(
                        R.color.template_1_color_10));

                drawable = (GradientDrawable) ((ImageButton) fillPickerLayout
                        .findViewById(R.id.defined_color_11)).getDrawable();
                drawable.setColor(appContext.getResources().getColor(
                        R.color.template_1_color_11));

            }
            else if (templateType == TemplateType.eTemplateType2)
            {
                // Second template: template_2 colors go to swatches 7–11 only, while 1–6 stay on
                // template_1.
                drawable = (GradientDrawable) ((ImageButton) fillPickerLayout
                        .findViewById(R.id.defined_color_7)).getDrawable();
                drawable.setColor(appContext.getResources().getColor(
                        R.color.template_2_color_7));

                drawable = (GradientDrawable) ((ImageButton) fillPickerLayout
                        .findViewById(R.id.defined_color_8)).getDrawable();
                drawable.setColor(appContext.getResources().getColor(
                        R.color.template_2_color_8));

                drawable = (GradientDrawable) ((ImageButton) fillPickerLayout
                        .findViewById(R.id.defined_color_9)).getDrawable();
                drawable.setColor(appContext.getResources().getColor(
                        R.color.template_2_color_9));

                drawable = (GradientDrawable) ((ImageButton) fillPickerLayout
                        .findViewById(R.id.defined_color_10)).getDrawable();
                drawable.setColor(appContext.getResources().getColor(
                        R.color.template_2_color_10));

                drawable = (GradientDrawable) ((ImageButton) fillPickerLayout
                        .findViewById(R.id.defined_color_11)).getDrawable();
                drawable.setColor(appContext.getResources().getColor(
                        R.color.template_2_color_11));

            }
            else if (templateType == TemplateType.eTemplateType3)
            {
                // Third template, following the same pattern with template_3 colors.
                drawable = (GradientDrawable) ((ImageButton) fillPickerLayout
                        .findViewById(R.id.defined_color_7)).getDrawable();
                drawable.setColor(appContext.getResources().getColor(
                        R.color.template_3_color_7));

                drawable = (GradientDrawable) ((ImageButton) fillPickerLayout
                        .findViewById(R.id.defined_color_8)).getDrawable();
                drawable.setColor(appContext.getResources().getColor(
                        R.color.template_3_color_8));

                drawable = (GradientDrawable) ((ImageButton) fillPickerLayout
                        .findViewById(R.id.defined_color_9)).getDrawable();
                drawable.setColor(appContext.getResources().getColor(
                        R.color.template_3_color_9));

                drawable = (GradientDrawable) ((ImageButton) fillPickerLayout
                        .findViewById(R.id.defined_color_10)).getDrawable();
                drawable.setColor(appContext.getResources().getColor(
                        R.color.template_3_color_10));

                drawable = (GradientDrawable) ((ImageButton) fillPickerLayout
                        .findViewById(R.id.defined_color_11)).getDrawable();
                drawable.setColor(appContext.getResources().getColor(
                        R.color.template_3_color_11));

            }
            else if (templateType == TemplateType.eTemplateType4)
            {
                // Fourth template, following the same pattern with template_4 colors. A null or
                // any other TemplateType matches no branch and leaves swatches 7–11 untinted.
                drawable = (GradientDrawable) ((ImageButton) fillPickerLayout
                        .findViewById(R.id.defined_color_7)).getDrawable();
                drawable.setColor(appContext.getResources().getColor(
                        R.color.template_4_color_7));

                drawable = (GradientDrawable) ((ImageButton) fillPickerLayout
                        .findViewById(R.id.defined_color_8)).getDrawable();
                drawable.setColor(appContext.getResources().getColor(
                        R.color.template_4_color_8));

                drawable = (GradientDrawable) ((ImageButton) fillPickerLayout
                        .findViewById(R.id.defined_color_9)).getDrawable();
                drawable.setColor(appContext.getResources().getColor(
                        R.color.template_4_color_9));

                drawable = (GradientDrawable) ((ImageButton) fillPickerLayout
                        .findViewById(R.id.defined_color_10)).getDrawable();
                drawable.setColor(appContext.getResources().getColor(
                        R.color.template_4_color_10));

                drawable = (GradientDrawable) ((ImageButton) fillPickerLayout
                        .findViewById(R.id.defined_color_11)).getDrawable();
                drawable.setColor(appContext.getResources().getColor(
                        R.color.template_4_color_11));

            }
        }

        // INVISIBLE rather than GONE keeps the hidden tab strip's space, so the surrounding layout
        // does not shift; the main color label is made visible instead.
        if (this.fillOnly)
        {
            contentView.findViewById(R.id.colors_tab_tags)
                    .setVisibility((View.INVISIBLE));
            contentView.findViewById(R.id.main_color_label)
                    .setVisibility(View.VISIBLE);
        }
        else
        {
            // Both listeners receive this popup and both indicators, with the clicked indicator
            // passed first. They are attached only when the popup uses tabs.
            fillColorLayoutIndicator.setOnClickListener(new LeftTabClickListener(this, fillColorLayoutIndicator, outlineColorLayoutIndicator));
            outlineColorLayoutIndicator.setOnClickListener(new RightTabClickListener(this, outlineColorLayoutIndicator, fillColorLayoutIndicator));
        }

    }

    /**
     * Goes through ArrowPopupWindow's context-only constructor, so none of the layout setup runs
     * and colorWheel and templateType stay null. Being private, it can be called only from inside
     * this class.
     */
    private ColorPickerPopup(Context context, boolean fillOnly)
    {
        super(context);
        this.fillOnly = fillOnly;
    }

    /**
     * Passes the anchor view and the three offsets straight to ArrowPopupWindow.
     */
    @Override
    public final void showAt(View view, int left, int top, int right){
        super.showAt(view, left, top, right);
    }

    /**
     * Repeats the constructor's wheel, brightness bar and swatch setup against the given view
     * instead of the fill picker layout. The view must contain the same ids as that layout, or the
     * lookups return null and the calls on them throw.
     */
    private void applyTemplateColors(View view, Context appContext,
                                     TemplateType templateType)
    {
        // The bitmap is decoded again on every call, and the sizes are derived from it exactly as
        // in the constructor.
        Bitmap bmp = BitmapFactory.decodeResource(CoreServices.getInstance().getContext()
                .getResources(),
                R.drawable.mccolor_picker_background);
        int padding = appContext.getResources().getDimensionPixelSize(
                R.dimen.popup_colorpicker_colorwheel_inset);
        // Each call creates a fresh wheel and stores it in colorWheel; calling this on a view that
        // already has a wheel adds a second one to its container.
        colorWheel = new ColorWheelView(CoreServices.getInstance().getContext(),
                bmp.getHeight() - padding);
        colorWheel.setColor(Color.RED);

        RelativeLayout colorSelectionLayout = (RelativeLayout) view
                .findViewById(R.id.custom_color_selection_layout);
        RelativeLayout.LayoutParams colorSelectionLayoutParams = new RelativeLayout.LayoutParams(
                (bmp.getHeight() - padding), (bmp.getHeight() - padding));
        colorSelectionLayoutParams.topMargin = appContext.getResources()
                .getDimensionPixelSize(
                        R.dimen.popup_colorpicker_colorwheel_topmargin);
        colorSelectionLayoutParams.leftMargin = appContext.getResources()
                .getDimensionPixelSize(
                        R.dimen.popup_colorpicker_colorwheel_leftmargin);
        colorSelectionLayoutParams
                .addRule(RelativeLayout.LEFT_OF, R.id.brightness_seekbar);
        colorSelectionLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        colorSelectionLayout.addView(colorWheel, colorSelectionLayoutParams);

        SeekBar brightnessSeekbar = (SeekBar) view
                .findViewById(R.id.brightness_seekbar);

        RelativeLayout.LayoutParams seekBarLayoutParams = (RelativeLayout.LayoutParams) brightnessSeekbar
                .getLayoutParams();
        seekBarLayoutParams.height = (bmp.getHeight() - (padding * 2));
        seekBarLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        brightnessSeekbar.setLayoutParams(seekBarLayoutParams);

        ProjectService ps = CoreServices.getInstance().getProjectService();
        // Same availability check as the constructor; without a project service and puppet
        // manager, the swatches are left as they are.
        if (ps != null && ps.getPuppetManager() != null)
        {
            // As in the constructor, swatches 1–6 use template_1 colors for every template type.
            GradientDrawable drawable = (GradientDrawable) ((ImageButton) view
                    .findViewById(R.id.defined_color_1)).getDrawable();
            drawable.setColor(appContext.getResources().getColor(
                    R.color.template_1_color_1));

            drawable = (GradientDrawable) ((ImageButton) view
                    .findViewById(R.id.defined_color_2)).getDrawable();
            drawable.setColor(appContext.getResources().getColor(
                    R.color.template_1_color_2));

            drawable = (GradientDrawable) ((ImageButton) view
                    .findViewById(R.id.defined_color_3)).getDrawable();
            drawable.setColor(appContext.getResources().getColor(
                    R.color.template_1_color_3));

            drawable = (GradientDrawable) ((ImageButton) view
                    .findViewById(R.id.defined_color_4)).getDrawable();
            drawable.setColor(appContext.getResources().getColor(
                    R.color.template_1_color_4));

            drawable = (GradientDrawable) ((ImageButton) view
                    .findViewById(R.id.defined_color_5)).getDrawable();
            drawable.setColor(appContext.getResources().getColor(
                    R.color.template_1_color_5));

            drawable = (GradientDrawable) ((ImageButton) view
                    .findViewById(R.id.defined_color_6)).getDrawable();
            drawable.setColor(appContext.getResources().getColor(
                    R.color.template_1_color_6));

            // Swatches 7–11 follow templateType as in the constructor, and an unmatched value
            // leaves them untouched.
            if (templateType == TemplateType.eTemplateType1)
            {
                drawable = (GradientDrawable) ((ImageButton) view
                        .findViewById(R.id.defined_color_7)).getDrawable();
                drawable.setColor(appContext.getResources().getColor(
                        R.color.template_1_color_7));

                drawable = (GradientDrawable) ((ImageButton) view
                        .findViewById(R.id.defined_color_8)).getDrawable();
                drawable.setColor(appContext.getResources().getColor(
                        R.color.template_1_color_8));

                drawable = (GradientDrawable) ((ImageButton) view
                        .findViewById(R.id.defined_color_9)).getDrawable();
                drawable.setColor(appContext.getResources().getColor(
                        R.color.template_1_color_9));

                drawable = (GradientDrawable) ((ImageButton) view
                        .findViewById(R.id.defined_color_10)).getDrawable();
                drawable.setColor(appContext.getResources().getColor(
                        R.color.template_1_color_10));

                drawable = (GradientDrawable) ((ImageButton) view
                        .findViewById(R.id.defined_color_11)).getDrawable();
                drawable.setColor(appContext.getResources().getColor(
                        R.color.template_1_color_11));

            }
            else if (templateType == TemplateType.eTemplateType2)
            {
                drawable = (GradientDrawable) ((ImageButton) view
                        .findViewById(R.id.defined_color_7)).getDrawable();
                drawable.setColor(appContext.getResources().getColor(
                        R.color.template_2_color_7));

                drawable = (GradientDrawable) ((ImageButton) view
                        .findViewById(R.id.defined_color_8)).getDrawable();
                drawable.setColor(appContext.getResources().getColor(
                        R.color.template_2_color_8));

                drawable = (GradientDrawable) ((ImageButton) view
                        .findViewById(R.id.defined_color_9)).getDrawable();
                drawable.setColor(appContext.getResources().getColor(
                        R.color.template_2_color_9));

                drawable = (GradientDrawable) ((ImageButton) view
                        .findViewById(R.id.defined_color_10)).getDrawable();
                drawable.setColor(appContext.getResources().getColor(
                        R.color.template_2_color_10));

                drawable = (GradientDrawable) ((ImageButton) view
                        .findViewById(R.id.defined_color_11)).getDrawable();
                drawable.setColor(appContext.getResources().getColor(
                        R.color.template_2_color_11));

            }
            else if (templateType == TemplateType.eTemplateType3)
            {
                drawable = (GradientDrawable) ((ImageButton) view
                        .findViewById(R.id.defined_color_7)).getDrawable();
                drawable.setColor(appContext.getResources().getColor(
                        R.color.template_3_color_7));

                drawable = (GradientDrawable) ((ImageButton) view
                        .findViewById(R.id.defined_color_8)).getDrawable();
                drawable.setColor(appContext.getResources().getColor(
                        R.color.template_3_color_8));

                drawable = (GradientDrawable) ((ImageButton) view
                        .findViewById(R.id.defined_color_9)).getDrawable();
                drawable.setColor(appContext.getResources().getColor(
                        R.color.template_3_color_9));

                drawable = (GradientDrawable) ((ImageButton) view
                        .findViewById(R.id.defined_color_10)).getDrawable();
                drawable.setColor(appContext.getResources().getColor(
                        R.color.template_3_color_10));

                drawable = (GradientDrawable) ((ImageButton) view
                        .findViewById(R.id.defined_color_11)).getDrawable();
                drawable.setColor(appContext.getResources().getColor(
                        R.color.template_3_color_11));

            }
            else if (templateType == TemplateType.eTemplateType4)
            {
                drawable = (GradientDrawable) ((ImageButton) view
                        .findViewById(R.id.defined_color_7)).getDrawable();
                drawable.setColor(appContext.getResources().getColor(
                        R.color.template_4_color_7));

                drawable = (GradientDrawable) ((ImageButton) view
                        .findViewById(R.id.defined_color_8)).getDrawable();
                drawable.setColor(appContext.getResources().getColor(
                        R.color.template_4_color_8));

                drawable = (GradientDrawable) ((ImageButton) view
                        .findViewById(R.id.defined_color_9)).getDrawable();
                drawable.setColor(appContext.getResources().getColor(
                        R.color.template_4_color_9));

                drawable = (GradientDrawable) ((ImageButton) view
                        .findViewById(R.id.defined_color_10)).getDrawable();
                drawable.setColor(appContext.getResources().getColor(
                        R.color.template_4_color_10));

                drawable = (GradientDrawable) ((ImageButton) view
                        .findViewById(R.id.defined_color_11)).getDrawable();
                drawable.setColor(appContext.getResources().getColor(
                        R.color.template_4_color_11));

            }
        }

    }

    /**
     * Returns the field as last set; it starts at TAB_FILL.
     */
    public final int getSelectedTab()
    {
        return selectedTab;
    }

    /**
     * Looks the layout up on every call instead of caching it, and returns null if the content
     * view lacks that id.
     */
    public final View getFillPickerLayout()
    {
        return contentView.findViewById(R.id.fill_picker_layout);
    }

    public final boolean isFillOnly()
    {
        return fillOnly;
    }

    /**
     * Keeps only one listener: a later call replaces the earlier one, and passing null clears it.
     */
    public final void setColorListener(final TabSelectionListener listener)
    {
        colorListener = listener;

    }

}
