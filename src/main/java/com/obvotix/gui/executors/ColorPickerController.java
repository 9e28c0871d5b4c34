/*
 * Drives a two-tab color picker popup for one color button: tab 0 edits the fill color and tab 1
 * the outline color, each kept in its own ColorSwatch. Predefined-button clicks, opacity and
 * brightness slider moves and wheel picks change the swatch of the tab the popup reports as
 * selected. Each such change goes to the button through applyToButton and to the project service
 * through notifyColorChanged. Tab changes re-sync the highlight and sliders to the other swatch.
 * Predefined colors come from resources, and for the last five buttons they depend on the
 * project's template type. onDismissed drops every reference, so no event may arrive after it.
 */
package com.obvotix.gui.executors;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.obvotix.core.CoreServices;
import com.obvotix.core.TemplateType;
import com.obvotix.core.interfaces.ProjectService;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.BaseBinder;
import com.obvotix.gui.ColorPickerButton;
import com.obvotix.gui.ColorPickerPopup;
import com.obvotix.gui.ColorWheelView;
import com.obvotix.gui.PopupEventDispatcher;
import com.obvotix.gui.WheelColorListener;
import com.obvotix.gui.SeekBarEvent;
import com.obvotix.gui.SeekBarEventListener;
import com.obvotix.gui.TabSelectionListener;
import com.obvotix.gui.VerticalSeekBar;

import java.util.ArrayList;

public final class ColorPickerController extends BaseBinder implements TabSelectionListener, PopupDismissListener,
        WheelColorListener, SeekBarEventListener {
    /**
     * Brightness per slider step, so progress 50 means 0.5; updateSliders goes back by multiplying
     * by the bar's max, so the two directions agree when that max is 100.
     */
    private static final float BRIGHTNESS_STEP = 0.01f;
    private ColorPickerPopup pickerPopup = null;
    private Context appContext = null;
    /**
     * Index 0 is the fill swatch and index 1 the outline swatch, matching the tab index that every
     * handler uses directly as a list index.
     */
    private ArrayList<ColorSwatch> swatches = null;
    private ColorPickerButton colorButton = null;
    /**
     * Id of the button last highlighted; highlightColorButton skips all repainting when asked for
     * this id again.
     */
    private int selectedColorId = 0;
    /**
     * Chooses in updateSliders between setting the bars directly and animating them.
     */
    private boolean instantUpdates = true;

    public ColorPickerController(ColorPickerPopup pickerPopup, PopupEventDispatcher dispatcher,
                                 Context context, ImageButton button) {
        super(context);
        this.pickerPopup = pickerPopup;
        this.appContext = context;
        this.colorButton = (ColorPickerButton) button;
        // These registrations are how slider moves and wheel picks from the dispatcher reach this
        // object's handlers.
        dispatcher.setIntListener(this);
        dispatcher.setSeekBarListener(this);
        dispatcher.setWheelColorListener(this);
        // Exactly two swatches are created, so every index from pickerPopup.getSelectedTab() or onTabSelected
        // must be 0 or 1.
        this.swatches = new ArrayList<>();
        // The byte argument only selects ColorSwatch's package constructor; both swatches start at
        // alpha 255, brightness 1 and color 0.
        this.swatches.add(new ColorSwatch(this, (byte) 0));
        this.swatches.add(new ColorSwatch(this, (byte) 0));
        // When isFillOnly() is false the outline swatch starts from the button's outline color;
        // otherwise it keeps its default of 0.
        if (!pickerPopup.isFillOnly()) {
            ColorSwatch swatch = this.swatches.get(1);
            swatch.setColor(this.colorButton.getOutlineColor());
        }
        // The selected tab's swatch then takes the button's fill color; when tab 1 is selected
        // this overwrites the outline color set above, and the fill swatch stays at its default 0.
        ColorSwatch swatch = this.swatches.get(pickerPopup.getSelectedTab());
        swatch.setColor(this.colorButton.getColor());
        // Sliders, wheel and highlight are brought to that swatch before this object is registered
        // as the popup's color listener.
        this.updateSliders(pickerPopup.getSelectedTab());
        this.selectPredefinedColor(this.swatches.get(pickerPopup.getSelectedTab()).color);
        pickerPopup.setColorListener(this);
    }

    /**
     * Moves the opacity and brightness sliders and the wheel to the swatch at swatchIndex; does
     * nothing when getFillPickerLayout() returns null.
     */
    private void updateSliders(int swatchIndex) {
        ColorSwatch swatch = this.swatches.get(swatchIndex);
        View parent = this.pickerPopup.getFillPickerLayout();
        if (parent != null) {
            // Opacity progress is the swatch alpha as is, while brightness is scaled by the bar's
            // max: brightness 0.25 on a max of 100 gives progress 25.
            SeekBar pickerView = (SeekBar) parent.findViewById(R.id.opacity_seekbar);
            VerticalSeekBar brightnessBar = (VerticalSeekBar) parent.findViewById(R.id.brightness_seekbar);
            ColorWheelView colorWheelView = (ColorWheelView) parent.findViewById(12345);
            // In the animated branch both bars move together over 500 ms; otherwise they jump to
            // their targets at once.
            if (!this.instantUpdates) {
                // ObjectAnimator drives each bar through its progress property, from the current
                // value to the single target given.
                ObjectAnimator alphaAnimate = ObjectAnimator.ofInt(pickerView, "progress", new int[]{swatch.alpha});
                ObjectAnimator brightnessAnimate = ObjectAnimator.ofInt(brightnessBar, "progress",
                        new int[]{(int) (swatch.brightness * (float) brightnessBar.getMax())});
                alphaAnimate.setDuration(500L);
                brightnessAnimate.setDuration(500L);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(alphaAnimate, brightnessAnimate);
                set.start();
            } else {
                pickerView.setProgress(swatch.alpha);
                brightnessBar.setProgressAndThumb((int) (swatch.brightness * (float) brightnessBar.getMax()));
            }
            // The wheel is set straight away in both branches.
            colorWheelView.setColor(swatch.color);
        }
    }

    /**
     * Highlights the button whose resource color equals color, falling back to the custom button;
     * it only changes the highlight and never touches a swatch.
     */
    private void selectPredefinedColor(int color) {
        boolean colorfound = false;
        // Alpha is forced to 255 so opacity does not prevent a match: 0x80FF0000 is compared as
        // 0xFFFF0000.
        color = Color.argb(255, Color.red(color), Color.green(color), Color.blue(color));
        // Buttons 1 to 6 are checked against the template_1 colors whatever the project template
        // is.
        if (color == this.appContext.getResources().getColor(R.color.template_1_color_1)) {
            this.highlightColorButton(R.id.defined_color_1);
            colorfound = true;
        } else if (color == this.appContext.getResources().getColor(R.color.template_1_color_2)) {
            this.highlightColorButton(R.id.defined_color_2);
            colorfound = true;
        } else if (color == this.appContext.getResources().getColor(R.color.template_1_color_3)) {
            this.highlightColorButton(R.id.defined_color_3);
            colorfound = true;
        } else if (color == this.appContext.getResources().getColor(R.color.template_1_color_4)) {
            this.highlightColorButton(R.id.defined_color_4);
            colorfound = true;
        } else if (color == this.appContext.getResources().getColor(R.color.template_1_color_5)) {
            this.highlightColorButton(R.id.defined_color_5);
            colorfound = true;
        } else if (color == this.appContext.getResources().getColor(R.color.template_1_color_6)) {
            this.highlightColorButton(R.id.defined_color_6);
            colorfound = true;
        } else {
            // Buttons 7 to 11 depend on the template, so without a project service only the first
            // six can match.
            ProjectService projectService = CoreServices.getInstance().getProjectService();
            if (projectService != null) {
                TemplateType templateType = projectService.getTemplateType();
                switch (templateType) {
                    case eTemplateType1: {
                        if (color == this.appContext.getResources().getColor(R.color.template_1_color_7)) {
                            this.highlightColorButton(R.id.defined_color_7);
                            colorfound = true;
                        } else if (color == this.appContext.getResources().getColor(R.color.template_1_color_8)) {
                            this.highlightColorButton(R.id.defined_color_8);
                            colorfound = true;
                        } else if (color == this.appContext.getResources().getColor(R.color.template_1_color_9)) {
                            this.highlightColorButton(R.id.defined_color_9);
                            colorfound = true;
                        } else if (color == this.appContext.getResources().getColor(R.color.template_1_color_10)) {
                            this.highlightColorButton(R.id.defined_color_10);
                            colorfound = true;
                        } else if (color == this.appContext.getResources().getColor(R.color.template_1_color_11)) {
                            this.highlightColorButton(R.id.defined_color_11);
                            colorfound = true;
                        }
                        break;
                    }
                    case eTemplateType2: {
                        if (color == this.appContext.getResources().getColor(R.color.template_2_color_7)) {
                            this.highlightColorButton(R.id.defined_color_7);
                            colorfound = true;
                        } else if (color == this.appContext.getResources().getColor(R.color.template_2_color_8)) {
                            this.highlightColorButton(R.id.defined_color_8);
                            colorfound = true;
                        } else if (color == this.appContext.getResources().getColor(R.color.template_2_color_9)) {
                            this.highlightColorButton(R.id.defined_color_9);
                            colorfound = true;
                        } else if (color == this.appContext.getResources().getColor(R.color.template_2_color_10)) {
                            this.highlightColorButton(R.id.defined_color_10);
                            colorfound = true;
                        } else if (color == this.appContext.getResources().getColor(R.color.template_2_color_11)) {
                            this.highlightColorButton(R.id.defined_color_11);
                            colorfound = true;
                        }
                        break;
                    }
                    case eTemplateType3: {
                        if (color == this.appContext.getResources().getColor(R.color.template_3_color_7)) {
                            this.highlightColorButton(R.id.defined_color_7);
                            colorfound = true;
                        } else if (color == this.appContext.getResources().getColor(R.color.template_3_color_8)) {
                            this.highlightColorButton(R.id.defined_color_8);
                            colorfound = true;
                        } else if (color == this.appContext.getResources().getColor(R.color.template_3_color_9)) {
                            this.highlightColorButton(R.id.defined_color_9);
                            colorfound = true;
                        } else if (color == this.appContext.getResources().getColor(R.color.template_3_color_10)) {
                            this.highlightColorButton(R.id.defined_color_10);
                            colorfound = true;
                        } else if (color == this.appContext.getResources().getColor(R.color.template_3_color_11)) {
                            this.highlightColorButton(R.id.defined_color_11);
                            colorfound = true;
                        }
                        break;
                    }
                    case eTemplateType4: {
                        if (color == this.appContext.getResources().getColor(R.color.template_4_color_7)) {
                            this.highlightColorButton(R.id.defined_color_7);
                            colorfound = true;
                        } else if (color == this.appContext.getResources().getColor(R.color.template_4_color_8)) {
                            this.highlightColorButton(R.id.defined_color_8);
                            colorfound = true;
                        } else if (color == this.appContext.getResources().getColor(R.color.template_4_color_9)) {
                            this.highlightColorButton(R.id.defined_color_9);
                            colorfound = true;
                        } else if (color == this.appContext.getResources().getColor(R.color.template_4_color_10)) {
                            this.highlightColorButton(R.id.defined_color_10);
                            colorfound = true;
                        } else if (color == this.appContext.getResources().getColor(R.color.template_4_color_11)) {
                            this.highlightColorButton(R.id.defined_color_11);
                            colorfound = true;
                        }
                        break;
                    }
                    // Any other template type matches nothing here and ends on the custom button.
                    default: {
                        colorfound = false;
                        break;
                    }
                }
            }
        }

        // Every path that found no equal color, including a missing project service, lands here.
        if (!colorfound) {
            this.highlightColorButton(R.id.defined_color_custom);
        }
    }

    /**
     * value is the id of a clicked predefined button. Ids 1 to 6 apply fixed colors; ids 7 to 11
     * apply the resource for the current template, and nothing for a template outside the four.
     * Any other id, such as the custom button, applies no color but is still highlighted. With no
     * project service the call does nothing at all, not even the highlight.
     */
    @Override
    public final void onValueChanged(int value) {
        ProjectService projectService = CoreServices.getInstance().getProjectService();
        if (projectService != null) {
            TemplateType templateType = projectService.getTemplateType();
            switch(value) {
                // Each preset goes through applyColor, which keeps the swatch's current opacity.
                case R.id.defined_color_1: {
                    this.applyColor(this.appContext.getResources().getColor(R.color.template_1_color_1));
                }
                break;
                case R.id.defined_color_2: {
                    this.applyColor(this.appContext.getResources().getColor(R.color.template_1_color_2));
                }
                break;
                case R.id.defined_color_3: {
                    this.applyColor(this.appContext.getResources().getColor(R.color.template_1_color_3));
                }
                break;
                case R.id.defined_color_4: {
                    this.applyColor(this.appContext.getResources().getColor(R.color.template_1_color_4));
                }
                break;
                case R.id.defined_color_5: {
                    this.applyColor(this.appContext.getResources().getColor(R.color.template_1_color_5));
                }
                break;
                case R.id.defined_color_6: {
                    this.applyColor(this.appContext.getResources().getColor(R.color.template_1_color_6));
                }
                break;
                case R.id.defined_color_7: {
                    if (templateType == TemplateType.eTemplateType1) {
                        this.applyColor(this.appContext.getResources().getColor(R.color.template_1_color_7));
                    } else if (templateType == TemplateType.eTemplateType2) {
                        this.applyColor(this.appContext.getResources().getColor(R.color.template_2_color_7));
                    } else if (templateType == TemplateType.eTemplateType3) {
                        this.applyColor(this.appContext.getResources().getColor(R.color.template_3_color_7));
                    } else if (templateType == TemplateType.eTemplateType4) {
                        this.applyColor(this.appContext.getResources().getColor(R.color.template_4_color_7));
                    }
                }
                break;
                case R.id.defined_color_8: {
                    if (templateType == TemplateType.eTemplateType1) {
                        this.applyColor(this.appContext.getResources().getColor(R.color.template_1_color_8));
                    } else if (templateType == TemplateType.eTemplateType2) {
                        this.applyColor(this.appContext.getResources().getColor(R.color.template_2_color_8));
                    } else if (templateType == TemplateType.eTemplateType3) {
                        this.applyColor(this.appContext.getResources().getColor(R.color.template_3_color_8));
                    } else if (templateType == TemplateType.eTemplateType4) {
                        this.applyColor(this.appContext.getResources().getColor(R.color.template_4_color_8));
                    }
                }
                break;
                case R.id.defined_color_9: {
                    if (templateType == TemplateType.eTemplateType1) {
                        this.applyColor(this.appContext.getResources().getColor(R.color.template_1_color_9));
                    } else if (templateType == TemplateType.eTemplateType2) {
                        this.applyColor(this.appContext.getResources().getColor(R.color.template_2_color_9));
                    } else if (templateType == TemplateType.eTemplateType3) {
                        this.applyColor(this.appContext.getResources().getColor(R.color.template_3_color_9));
                    } else if (templateType == TemplateType.eTemplateType4) {
                        this.applyColor(this.appContext.getResources().getColor(R.color.template_4_color_9));
                    }
                }
                break;
                case R.id.defined_color_10: {
                    if (templateType == TemplateType.eTemplateType1) {
                        this.applyColor(this.appContext.getResources().getColor(R.color.template_1_color_10));
                    } else if (templateType == TemplateType.eTemplateType2) {
                        this.applyColor(this.appContext.getResources().getColor(R.color.template_2_color_10));
                    } else if (templateType == TemplateType.eTemplateType3) {
                        this.applyColor(this.appContext.getResources().getColor(R.color.template_3_color_10));
                    } else if (templateType == TemplateType.eTemplateType4) {
                        this.applyColor(this.appContext.getResources().getColor(R.color.template_4_color_10));
                    }
                }
                break;
                case R.id.defined_color_11: {
                    if (templateType == TemplateType.eTemplateType1) {
                        this.applyColor(this.appContext.getResources().getColor(R.color.template_1_color_11));
                    } else if (templateType == TemplateType.eTemplateType2) {
                        this.applyColor(this.appContext.getResources().getColor(R.color.template_2_color_11));
                    } else if (templateType == TemplateType.eTemplateType3) {
                        this.applyColor(this.appContext.getResources().getColor(R.color.template_3_color_11));
                    } else if (templateType == TemplateType.eTemplateType4) {
                        this.applyColor(this.appContext.getResources().getColor(R.color.template_4_color_11));
                    }
                }
                break;
                default: {
                }
            }

            // The highlight follows the color change, so the clicked button is selected even when
            // no color was applied.
            this.highlightColorButton(value);
        }
    }

    /**
     * Paints the button with id value as selected and every other child of the predefined-colors
     * group as plain. Both are looked up in the fill picker layout, which must be present. Asking
     * for the already selected id does nothing, and selectedColorId is stored before painting.
     */
    private void highlightColorButton(int value) {
        if (this.selectedColorId != value) {
            View controltable = this.pickerPopup.getFillPickerLayout();
            ViewGroup buttons = (ViewGroup) controltable.findViewById(R.id.predefined_colors_buttons);
            View clickedButton = controltable.findViewById(value);
            this.selectedColorId = value;
            clickedButton.setBackgroundResource(R.drawable.mcselect_color_button_background);
            int i = 0;

            // Walking every child clears the selected background from whichever button held it
            // before.
            while (i < buttons.getChildCount()) {
                View child = buttons.getChildAt(i);
                // Skipping value keeps the selected background set above when that button sits in
                // the group.
                if (child.getId() != value) {
                    child.setBackgroundResource(R.drawable.mcselect_color_button);
                }
                ++i;
            }
        }
    }

    /**
     * Applies a predefined color to the selected tab's swatch while keeping its opacity: choosing
     * 0xFF00FF00 with alpha 128 stores 0x8000FF00. setColor also recomputes brightness from the
     * new color, so the brightness bar and wheel are refreshed from the swatch only after it
     * changes. The opacity bar is left alone because alpha is unchanged. The button and the
     * project service get the final color last.
     */
    private void applyColor(int color) {
        View controltable = this.pickerPopup.getFillPickerLayout();
        ColorSwatch swatch = this.swatches.get(this.pickerPopup.getSelectedTab());
        VerticalSeekBar seekBar = (VerticalSeekBar) controltable.findViewById(R.id.brightness_seekbar);
        ColorWheelView wheelView = (ColorWheelView) controltable.findViewById(12345);
        swatch.setColor(Color.argb(swatch.alpha, Color.red(color), Color.green(color), Color.blue(color)));
        // A preset whose HSV value is 0.6 puts a bar with max 100 at 60.
        seekBar.setProgressAndThumb((int) (swatch.brightness * (float) seekBar.getMax()));
        wheelView.setColor(swatch.color);
        this.applyToButton(swatch.color);
        this.notifyColorChanged();
    }

    /**
     * Nothing to bind; all state comes from the constructor arguments.
     */
    @Override
    public final void bindData(Object unused) {
    }

    /**
     * Only progress changes made by the user with a value of at least 0 alter the swatch. Other
     * event types, changes with fromUser false and bars other than opacity and brightness are
     * ignored.
     */
    @Override
    public final void onSeekBarChanged(SeekBar seekBar, int value, boolean fromUser, SeekBarEvent event) {
        int id = seekBar.getId();

        float[] hsv;
        if (event == SeekBarEvent.onProgressChanged) {
            // Each event reads the tab selected at that moment, so a tab switch between events
            // changes which swatch is edited.
            ColorSwatch swatch = this.swatches.get(this.pickerPopup.getSelectedTab());
            switch (id) {
                case R.id.opacity_seekbar: {
                    if (value >= 0 && fromUser) {
                        // Opacity progress becomes the alpha unchanged, and only the color's alpha
                        // byte is rebuilt, so hue, brightness and the wheel stay as they are.
                        swatch.alpha = value;
                        swatch.color = Color.argb(swatch.alpha, Color.red(swatch.color), Color.green(swatch.color), Color.blue(swatch.color));
                        this.applyToButton(swatch.color);
                        this.notifyColorChanged();
                    }
                }
                break;
                case R.id.brightness_seekbar: {
                    if (value >= 0 && fromUser) {
                        // Hue and saturation come from the current color and only the value
                        // channel is replaced: progress 30 gives 0.3.
                        hsv = new float[]{0.0f, 0.0f, 1.0f};
                        Color.colorToHSV(swatch.color, hsv);
                        swatch.brightness = (float) value * ColorPickerController.BRIGHTNESS_STEP;
                        // Zero is raised to one step because fully black converts back to hue and
                        // saturation 0, which would lose the hue for the next brightness move.
                        if (swatch.brightness == 0.0f) {
                            swatch.brightness = ColorPickerController.BRIGHTNESS_STEP;
                        }

                        hsv[2] = swatch.brightness;
                        // HSVToColor is given the swatch alpha, so opacity survives the brightness
                        // change.
                        swatch.color = Color.HSVToColor(swatch.alpha, hsv);
                        this.applyToButton(swatch.color);
                        // The wheel is looked up on each call, so the fill picker layout must be
                        // present here.
                        ColorWheelView wheel = (ColorWheelView) this.pickerPopup.getFillPickerLayout().findViewById(12345);
                        wheel.setBrightness(swatch.brightness);
                        // Any brightness change marks the color as custom, even if the result
                        // equals a preset.
                        this.highlightColorButton(R.id.defined_color_custom);
                        this.notifyColorChanged();
                    }
                }
                break;
            }
        }
    }

    /**
     * color is an ARGB color from the wheel; only its RGB is used and the swatch keeps its own
     * alpha.
     */
    @Override
    public final void onWheelColorChanged(int color) {
        ColorSwatch swatch = this.swatches.get(this.pickerPopup.getSelectedTab());
        float[] hsv = new float[]{0.0f, 0.0f, 1.0f};
        Color.colorToHSV(swatch.color, hsv);
        hsv[2] = swatch.brightness;
        swatch.color = Color.HSVToColor(swatch.alpha, hsv);
        // The wheel's RGB replaces the color with the swatch's alpha, while the brightness field
        // keeps its previous value.
        swatch.color = Color.argb(swatch.alpha, Color.red(color), Color.green(color), Color.blue(color));
        this.applyToButton(swatch.color);
        // A wheel pick always highlights custom, even when it hits a preset exactly.
        this.highlightColorButton(R.id.defined_color_custom);
        this.notifyColorChanged();
    }

    /**
     * Reports the selected swatch: tab 0 sets the tool color and reports a click with it, and tab
     * 1 reports a long click with the outline color. With no project service, or with another tab
     * index, nothing is reported.
     */
    private void notifyColorChanged() {
        ProjectService projectService = CoreServices.getInstance().getProjectService();
        if (projectService != null) {
            ColorSwatch swatch = this.swatches.get(this.pickerPopup.getSelectedTab());
            if (this.pickerPopup.getSelectedTab() == 0) {
                projectService.setToolColor(swatch.color);
                projectService.onColorButtonClick(swatch.color, this.colorButton);
            } else if (1 == this.pickerPopup.getSelectedTab()) {
                projectService.onColorButtonLongClick(swatch.color, this.colorButton);
            }
        }
    }

    /**
     * Sets the button's fill for tab 0 and its outline for tab 1; any other index changes nothing.
     */
    private void applyToButton(int color) {
        if (this.pickerPopup.getSelectedTab() == 0) {
            this.colorButton.setColor(color);
        } else if (1 == this.pickerPopup.getSelectedTab()) {
            this.colorButton.setOutlineColor(color);
        }

    }

    @Override
    public final void onTabSelected(int tabIndex) {
        this.selectPredefinedColor(this.swatches.get(tabIndex).color);
        this.updateSliders(tabIndex);
    }

    @Override
    public final void onDismissed() {
        this.pickerPopup = null;
        this.colorButton = null;
        this.appContext = null;
        this.swatches.clear();
    }
}
