/*
 * Drives a laser-pointer picker made of three toolbar toggle buttons, each opening an option panel
 * of three buttons, for nine pointer types in all. The constructor looks up the views, wires one
 * listener per button, reads the saved type from AppSettings and passes it to setLaserType. The
 * toggle methods show one panel at a time and offset it from the toolbar edge according to
 * orientation. setLaserType clears the old selection's borders using selectedType, saves the new
 * type, highlights its option and toggle buttons, sets the toggle's image and closes all panels.
 * selectedType is the shared state that keeps the stored selection and the drawn selection
 * matched.
 */
package com.obvotix.smartphones.texttool;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.tools.laser.LaserPointerType;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.BaseBinder;
import com.obvotix.gui.PopupEventDispatcher;
import com.obvotix.smartphones.display.ScreenLayout;

public final class LaserPointerPanel extends BaseBinder {
    /**
     * Used for the AppSettings calls and to decode toggle-button images from resources in
     * setLaserType.
     */
    private Context context;
    /**
     * Root view holding every button and panel; applyButtonSkins looks the buttons up in it by id
     * on each call.
     */
    private View view;
    /**
     * The type currently drawn as selected. setLaserType reads it to clear the old highlight
     * before overwriting it, so it must be non-null and must match what is on screen.
     */
    private LaserPointerType selectedType;

    /**
     * One toggle button per group: each opens its group's panel, carries the selected background
     * when the current type belongs to that group, and shows the image of the last type chosen in
     * that group.
     */
    private ImageButton  changeLaserButton;
    private ImageButton  changeArrowButton;
    private ImageButton  changePointerButton;

    /**
     * Option panels, hidden with INVISIBLE rather than GONE, because the toggle methods test for
     * INVISIBLE exactly; unlike the buttons, they have package access.
     */
    LinearLayout laserPanel;
    LinearLayout arrowPanel;
    LinearLayout pointerPanel;

    /**
     * Laser group. laser1Button is handled by the default branches of both border switches, so it
     * also stands for any type those switches don't list.
     */
    private ImageButton  laser1Button;
    private ImageButton  laser2Button;
    private ImageButton  laser3Button;

    /**
     * Arrow group, highlighted for the blue, green and orange arrow types in that order.
     */
    private ImageButton  arrow1Button;
    private ImageButton  arrow2Button;
    private ImageButton  arrow3Button;

    /**
     * Pointer group for the white arrow, black arrow and white hand; its toggle uses the _bottom
     * selected background and different unselected borders from the other two groups.
     */
    private ImageButton pointer1Button;
    private ImageButton pointer2Button;
    private ImageButton pointer3Button;

    /**
     * Order matters here: views must be found before listeners are set and before setLaserType
     * draws borders, and selectedType must be read before setLaserType, whose first switch reads
     * it; a switch on a null enum value throws NullPointerException.
     */
    public LaserPointerPanel(View view, PopupEventDispatcher dispatcher, Context context) {
        super(context);

        // Registers the panel as the dispatcher's int listener; onValueChanged is empty, so values
        // delivered this way change nothing here.
        dispatcher.setIntListener(this);

        this.view = view;
        this.context = context;

        // The returned instance is ignored. getInstance is called each time just ahead of a static
        // AppSettings getter or setter, the same pairing used in reloadSettings and setLaserType.
        AppSettings.getInstance(this.context);
        this.selectedType = AppSettings.getLaserPointerToolType();

        // Each cast assumes the id maps to that widget type in the inflated layout; findViewById
        // returns null for a missing id, which leads to a NullPointerException once listeners are
        // set.
        changeLaserButton   = (ImageButton) this.view.findViewById(R.id.change_laser);
        changeArrowButton   = (ImageButton) this.view.findViewById(R.id.change_arrow);
        changePointerButton = (ImageButton) this.view.findViewById(R.id.change_pointer);

        laserPanel   = (LinearLayout) this.view.findViewById(R.id.llLasers);
        arrowPanel   = (LinearLayout) this.view.findViewById(R.id.llArrows);
        pointerPanel = (LinearLayout) this.view.findViewById(R.id.llPointers);

        laser1Button = (ImageButton) this.view.findViewById(R.id.laser_1_button);
        laser2Button = (ImageButton) this.view.findViewById(R.id.laser_2_button);
        laser3Button = (ImageButton) this.view.findViewById(R.id.laser_3_button);

        arrow1Button = (ImageButton) this.view.findViewById(R.id.arrow_1_button);
        arrow2Button = (ImageButton) this.view.findViewById(R.id.arrow_2_button);
        arrow3Button = (ImageButton) this.view.findViewById(R.id.arrow_3_button);

        pointer1Button = (ImageButton) this.view.findViewById(R.id.pointer_1_button);
        pointer2Button = (ImageButton) this.view.findViewById(R.id.pointer_2_button);
        pointer3Button = (ImageButton) this.view.findViewById(R.id.pointer_3_button);

        // The laser toggle opens its panel through LaserPanelToggleListener; the other two toggles
        // get listener classes of their own.
        this.changeLaserButton.setOnClickListener(new LaserPanelToggleListener(this));
        this.changeArrowButton.setOnClickListener(new ToolbarFirstClickListener(this));
        this.changePointerButton.setOnClickListener(new ToolbarSecondClickListener(this));

        // Each option button gets its own listener class; the ones shown call setLaserType with
        // one fixed type, for example pointer2Button selects the black arrow.
        this.laser1Button.setOnClickListener(new SmallPointerClickListener(this));
        this.laser2Button.setOnClickListener(new LargePointerClickListener(this));
        this.laser3Button.setOnClickListener(new ArrowPointerClickListener(this));

        this.arrow1Button.setOnClickListener(new BlueArrowPointerClickListener(this));
        this.arrow2Button.setOnClickListener(new GreenArrowPointerClickListener(this));
        this.arrow3Button.setOnClickListener(new OrangeArrowPointerClickListener(this));

        this.pointer1Button.setOnClickListener(new WhiteArrowClickListener(this));
        this.pointer2Button.setOnClickListener(new BlackArrowClickListener(this));
        this.pointer3Button.setOnClickListener(new WhiteHandClickListener(this));

        // Passing the stored type as both the old and the new value redraws it: the first switch
        // resets its buttons, the second highlights them, the same value is saved back, and all
        // panels end up hidden.
        setLaserType(this.selectedType);
        applyButtonSkins();
    }

    /**
     * Swaps only view and context; the button and panel fields and their listeners still refer to
     * the old view until findViews and then bindClickListeners run.
     */
    private void rebind(Context context, View view) {
        this.view = view;
        this.context = context;
    }

    /**
     * Replaces selectedType with the stored value without redrawing, so any highlight drawn for
     * the previous value stays, and the next setLaserType clears the reloaded type's buttons
     * instead of the highlighted ones.
     */
    private void reloadSettings() {
        AppSettings.getInstance(context);
        this.selectedType = AppSettings.getLaserPointerToolType();
    }

    /**
     * Repeats the constructor's lookups against the current view, with the same ids and casts.
     */
    private void findViews() {
        changeLaserButton   = (ImageButton) this.view.findViewById(R.id.change_laser);
        changeArrowButton   = (ImageButton) this.view.findViewById(R.id.change_arrow);
        changePointerButton = (ImageButton) this.view.findViewById(R.id.change_pointer);

        laserPanel   = (LinearLayout) this.view.findViewById(R.id.llLasers);
        arrowPanel   = (LinearLayout) this.view.findViewById(R.id.llArrows);
        pointerPanel = (LinearLayout) this.view.findViewById(R.id.llPointers);

        laser1Button = (ImageButton) this.view.findViewById(R.id.laser_1_button);
        laser2Button = (ImageButton) this.view.findViewById(R.id.laser_2_button);
        laser3Button = (ImageButton) this.view.findViewById(R.id.laser_3_button);

        arrow1Button = (ImageButton) this.view.findViewById(R.id.arrow_1_button);
        arrow2Button = (ImageButton) this.view.findViewById(R.id.arrow_2_button);
        arrow3Button = (ImageButton) this.view.findViewById(R.id.arrow_3_button);

        pointer1Button = (ImageButton) this.view.findViewById(R.id.pointer_1_button);
        pointer2Button = (ImageButton) this.view.findViewById(R.id.pointer_2_button);
        pointer3Button = (ImageButton) this.view.findViewById(R.id.pointer_3_button);
    }

    /**
     * Attaches a fresh set of listeners with the same mapping as the constructor; a view holds one
     * OnClickListener, so each call replaces the earlier one.
     */
    private void bindClickListeners() {
        this.changeLaserButton.setOnClickListener(new LaserPanelToggleListener(this));
        this.changeArrowButton.setOnClickListener(new ToolbarFirstClickListener(this));
        this.changePointerButton.setOnClickListener(new ToolbarSecondClickListener(this));

        this.laser1Button.setOnClickListener(new SmallPointerClickListener(this));
        this.laser2Button.setOnClickListener(new LargePointerClickListener(this));
        this.laser3Button.setOnClickListener(new ArrowPointerClickListener(this));

        this.arrow1Button.setOnClickListener(new BlueArrowPointerClickListener(this));
        this.arrow2Button.setOnClickListener(new GreenArrowPointerClickListener(this));
        this.arrow3Button.setOnClickListener(new OrangeArrowPointerClickListener(this));

        this.pointer1Button.setOnClickListener(new WhiteArrowClickListener(this));
        this.pointer2Button.setOnClickListener(new BlackArrowClickListener(this));
        this.pointer3Button.setOnClickListener(new WhiteHandClickListener(this));
    }
    
    /**
     * Left empty: int values from the dispatcher registered in the constructor are ignored.
     */
    @Override
    public final void onValueChanged(final int value) {
    }
    
    @Override
    public final void bindData(final Object data) {
    }
    
    /**
     * INVISIBLE keeps each panel's layout space, and the toggle methods compare against this exact
     * value to decide whether to show a panel.
     */
    final void hideAllPanels() {
        this.arrowPanel.setVisibility(View.INVISIBLE);
        this.pointerPanel.setVisibility(View.INVISIBLE);
        this.laserPanel.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Shows the laser panel alone if it was hidden, and otherwise leaves every panel hidden;
     * opening one panel always closes the others.
     */
    void toggleLaserPanel() {
        // Visibility is read before hideAllPanels runs, because afterward the panel would always
        // look hidden and could never close. A panel set to GONE elsewhere counts as shown here.
        final boolean wasHidden = laserPanel.getVisibility() == View.INVISIBLE;
        this.hideAllPanels();
        
        if (wasHidden) {
            this.laserPanel.setVisibility(View.VISIBLE);
        } else {
            this.laserPanel.setVisibility(View.INVISIBLE);
        }
        
        // The cast truncates, so an edge thickness of 2.7 gives a margin of 2.
        final int margin = (int) ScreenLayout.edgeThickness;
        // The cast requires the panel's parent to be a RelativeLayout; any other params type
        // throws ClassCastException.
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)laserPanel.getLayoutParams();
        // Offsets the panel by one edge from the toolbar, from the top in portrait and from the
        // left in landscape; the other margin keeps its previous value. This runs even when the
        // panel was just hidden.
        if (DeviceUtils.isPortrait()) {
            params.topMargin = margin;
        }
        else {
            params.leftMargin = margin;
        }
        laserPanel.setLayoutParams(params);
    }
    
    /**
     * Same show-or-close logic as toggleLaserPanel, with the panel placed one tool further along
     * the toolbar.
     */
    void toggleArrowPanel() {
        final boolean wasHidden = arrowPanel.getVisibility() == View.INVISIBLE;
        this.hideAllPanels();
        
        if (wasHidden) {
            this.arrowPanel.setVisibility(View.VISIBLE);
        } else {
            this.arrowPanel.setVisibility(View.INVISIBLE);
        }
        
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)arrowPanel.getLayoutParams();
        // The margin is one tool size plus two edges. For example, toolHeight 48 and edgeThickness
        // 2.7 give 48 + 2 * 2 = 52, because the cast truncates before the multiplication.
        if (DeviceUtils.isPortrait())
            params.topMargin = (ScreenLayout.toolHeight * 1) + (2 * (int) ScreenLayout.edgeThickness);
        else
            params.leftMargin = (ScreenLayout.toolWidth * 1) + (2 * (int) ScreenLayout.edgeThickness);
        arrowPanel.setLayoutParams(params);
    }
    
    /**
     * Same as toggleArrowPanel, with the panel placed past two tools.
     */
    void togglePointerPanel() {
        final boolean wasHidden = pointerPanel.getVisibility() == View.INVISIBLE;
        this.hideAllPanels();
        
        if (wasHidden) {
            this.pointerPanel.setVisibility(View.VISIBLE);
        } else {
            this.pointerPanel.setVisibility(View.INVISIBLE);
        }
        
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)pointerPanel.getLayoutParams();
        // Two tools plus three edges: in landscape, toolWidth 48 and edgeThickness 2 give a left
        // margin of 96 + 6 = 102.
        if (DeviceUtils.isPortrait())
            params.topMargin = (ScreenLayout.toolHeight * 2) + (3 * (int) ScreenLayout.edgeThickness);
        else
            params.leftMargin = (ScreenLayout.toolWidth * 2) + (3 * (int) ScreenLayout.edgeThickness);
        pointerPanel.setLayoutParams(params);
    }
    
    // Resets the borders of the previously selected type, stores the new type and highlights it.
    void setLaserType(final LaserPointerType type) {
        // Each case puts the orientation-specific unselected borders back on the old type's option
        // button and on its group's toggle. Only backgrounds change here, so a toggle whose group
        // loses the selection keeps showing the last image chosen in it.
        switch (this.selectedType) {
            case eLaserPointerType_Large:      {
                this.laser2Button.setBackgroundResource(R.drawable.wi_border_lg);

                int borderId = DeviceUtils.isPortrait() ? R.drawable.wi_border_l_r_w : R.drawable.wi_border_b_t_w;
                this.changeLaserButton.setBackgroundResource(borderId);
                break;
            }
            case eLaserPointerType_Arrow:      {
                int borderId = DeviceUtils.isPortrait() ? R.drawable.wi_border_b_t_r_lg : R.drawable.wi_border_l_r_b_lg;
                this.laser3Button.setBackgroundResource(borderId);

                borderId = DeviceUtils.isPortrait() ? R.drawable.wi_border_l_r_w : R.drawable.wi_border_b_t_w;
                this.changeLaserButton.setBackgroundResource(borderId);
                break;
            }
            case eLaserPointerType_BlueArrow:  {
                int borderId = DeviceUtils.isPortrait() ? R.drawable.wi_border_b_t_l_lg : R.drawable.wi_border_l_r_t_lg;
                this.arrow1Button.setBackgroundResource(borderId);

                borderId = DeviceUtils.isPortrait() ? R.drawable.wi_border_l_r_w : R.drawable.wi_border_b_t_w;
                this.changeArrowButton.setBackgroundResource(borderId);
                break;
            }
            case eLaserPointerType_GreenArrow: {
                this.arrow2Button.setBackgroundResource(R.drawable.wi_border_lg);

                int borderId = DeviceUtils.isPortrait() ? R.drawable.wi_border_l_r_w : R.drawable.wi_border_b_t_w;
                this.changeArrowButton.setBackgroundResource(borderId);
                break;
            }
            case eLaserPointerType_OrangeArrow: {
                int borderId = DeviceUtils.isPortrait() ? R.drawable.wi_border_b_t_r_lg : R.drawable.wi_border_l_r_b_lg;
                this.arrow3Button.setBackgroundResource(borderId);

                borderId = DeviceUtils.isPortrait() ? R.drawable.wi_border_l_r_w : R.drawable.wi_border_b_t_w;
                this.changeArrowButton.setBackgroundResource(borderId);
                break;
            }
            case eLaserPointerType_WhiteArrow: {
                int borderId = DeviceUtils.isPortrait() ? R.drawable.wi_border_b_t_l_lg : R.drawable.wi_border_l_r_t_lg;
                this.pointer1Button.setBackgroundResource(borderId);

                borderId = DeviceUtils.isPortrait() ? R.drawable.wi_border_l_r_b_w : R.drawable.wi_border_b_t_r_w;
                this.changePointerButton.setBackgroundResource(borderId);
                break;
            }
            case eLaserPointerType_BlackArrow: {
                int borderId = DeviceUtils.isPortrait() ? R.drawable.wi_border_b_lg : R.drawable.wi_border_r_lg;
                this.pointer2Button.setBackgroundResource(borderId);

                borderId = DeviceUtils.isPortrait() ? R.drawable.wi_border_l_r_b_w : R.drawable.wi_border_b_t_r_w;
                this.changePointerButton.setBackgroundResource(borderId);
                break;
            }
            case eLaserPointerType_WhiteHand: {
                int borderId = DeviceUtils.isPortrait() ? R.drawable.wi_border_b_t_r_lg : R.drawable.wi_border_l_r_b_lg;
                this.pointer3Button.setBackgroundResource(borderId);

                borderId = DeviceUtils.isPortrait() ? R.drawable.wi_border_l_r_b_w : R.drawable.wi_border_b_t_r_w;
                this.changePointerButton.setBackgroundResource(borderId);
                break;
            }
            // The default case resets laser1Button, so both laser1Button's own type and any type
            // not listed above end up here.
            default: {
                int borderId = DeviceUtils.isPortrait() ? R.drawable.wi_border_b_t_l_lg : R.drawable.wi_border_l_r_t_lg;
                this.laser1Button.setBackgroundResource(borderId);

                borderId = DeviceUtils.isPortrait() ? R.drawable.wi_border_l_r_w : R.drawable.wi_border_b_t_w;
                this.changeLaserButton.setBackgroundResource(borderId);
                break;
            }
        }

        // The choice is saved before selectedType moves on, and both then hold the new type. The
        // first switch must run before this assignment, because it reads the old value.
        AppSettings.getInstance(this.context);
        AppSettings.setLaserPointerToolType(type);
        this.selectedType = type;

        // Highlights the new type: its option button gets the matching selected border, and its
        // group's toggle gets the selected background plus a freshly decoded bitmap of the chosen
        // pointer. For example, moving from black arrow to white hand resets pointer2Button, then
        // marks pointer3Button and shows the hand image on changePointerButton.
        switch (type) {
            case eLaserPointerType_Large: {
                laser2Button.setBackgroundResource(R.drawable.wi_border_w);
                changeLaserButton.setBackgroundResource(R.drawable.wi_border_selected_laser);
                // decodeResource builds a new bitmap on every selection; no bitmap is kept between
                // calls.
                changeLaserButton.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.wi_pointer_laser_large));
                break;
            }
            case eLaserPointerType_Arrow: {
                int borderId = DeviceUtils.isPortrait() ? R.drawable.wi_border_b_t_r_w : R.drawable.wi_border_l_r_b_w;
                laser3Button.setBackgroundResource(borderId);
                changeLaserButton.setBackgroundResource(R.drawable.wi_border_selected_laser);
                changeLaserButton.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.wi_pointer_laser_arrow));
                break;
            }
            case eLaserPointerType_BlueArrow: {
                int id = DeviceUtils.isPortrait() ? R.drawable.wi_border_b_t_l_w : R.drawable.wi_border_l_r_t_w;
                arrow1Button.setBackgroundResource(id);
                changeArrowButton.setBackgroundResource(R.drawable.wi_border_selected_laser);
                changeArrowButton.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.wi_pointer_arrow_blue));
                break;
            }
            case eLaserPointerType_GreenArrow: {
                arrow2Button.setBackgroundResource(R.drawable.wi_border_w);
                changeArrowButton.setBackgroundResource(R.drawable.wi_border_selected_laser);
                changeArrowButton.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.wi_pointer_arrow_green));
                break;
            }
            case eLaserPointerType_OrangeArrow: {
                int borderId = DeviceUtils.isPortrait() ? R.drawable.wi_border_b_t_r_w : R.drawable.wi_border_l_r_b_w;
                arrow3Button.setBackgroundResource(borderId);
                changeArrowButton.setBackgroundResource(R.drawable.wi_border_selected_laser);
                changeArrowButton.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.wi_pointer_arrow_red));
                break;
            }
            case eLaserPointerType_WhiteArrow: {
                int id = DeviceUtils.isPortrait() ? R.drawable.wi_border_b_t_l_w : R.drawable.wi_border_l_r_t_w;
                pointer1Button.setBackgroundResource(id);
                // Pointer-group toggles use the _bottom variant of the selected background.
                changePointerButton.setBackgroundResource(R.drawable.wi_border_selected_laser_bottom);
                changePointerButton.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.wi_pointer_cursor_white));
                break;
            }
            case eLaserPointerType_BlackArrow: {
                int id = DeviceUtils.isPortrait() ? R.drawable.wi_border_b_w : R.drawable.wi_border_r_w;
                pointer2Button.setBackgroundResource(id);
                changePointerButton.setBackgroundResource(R.drawable.wi_border_selected_laser_bottom);
                changePointerButton.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.wi_pointer_cursor_black));
                break;
            }
            case eLaserPointerType_WhiteHand: {
                int id = DeviceUtils.isPortrait() ? R.drawable.wi_border_b_t_r_w : R.drawable.wi_border_l_r_b_w;
                pointer3Button.setBackgroundResource(id);
                changePointerButton.setBackgroundResource(R.drawable.wi_border_selected_laser_bottom);
                changePointerButton.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.wi_pointer_cursor_hand));
                break;
            }
            // Mirrors the default reset case: laser1Button gets the selected border and the toggle
            // shows the small laser image.
            default: {
                int id = DeviceUtils.isPortrait() ? R.drawable.wi_border_b_t_l_w : R.drawable.wi_border_l_r_t_w;
                laser1Button.setBackgroundResource(id);
                changeLaserButton.setBackgroundResource(R.drawable.wi_border_selected_laser);
                changeLaserButton.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.wi_pointer_laser_small));
                break;
            }
        }

        // Choosing a type closes whatever panel was open.
        applyButtonSkins();
        hideAllPanels();
    }

    /**
     * Applies the same unselected borders as setLaserType's first switch to the current
     * selectedType, leaving the stored type and the toggle images untouched; when drawables
     * change, the two switches have to be kept in step.
     */
    private void refreshBorders() {
        LaserPointerType pointerType = this.selectedType;

        switch (pointerType) {
            case eLaserPointerType_Large: {
                laser2Button.setBackgroundResource(R.drawable.wi_border_lg);
                final int toggleBorderId = DeviceUtils.isPortrait() ? R.drawable.wi_border_l_r_w : R.drawable.wi_border_b_t_w;
                changeLaserButton.setBackgroundResource(toggleBorderId);
                break;
            }
            case eLaserPointerType_Arrow: {
                final int optionBorderId = DeviceUtils.isPortrait() ? R.drawable.wi_border_b_t_r_lg : R.drawable.wi_border_l_r_b_lg;
                laser3Button.setBackgroundResource(optionBorderId);
                final int toggleBorderId = DeviceUtils.isPortrait() ? R.drawable.wi_border_l_r_w : R.drawable.wi_border_b_t_w;
                changeLaserButton.setBackgroundResource(toggleBorderId);
                break;
            }
            case eLaserPointerType_BlueArrow: {
                final int optionBorderId = DeviceUtils.isPortrait() ? R.drawable.wi_border_b_t_l_lg : R.drawable.wi_border_l_r_t_lg;
                arrow1Button.setBackgroundResource(optionBorderId);
                final int toggleBorderId = DeviceUtils.isPortrait() ? R.drawable.wi_border_l_r_w : R.drawable.wi_border_b_t_w;
                changeArrowButton.setBackgroundResource(toggleBorderId);
                break;
            }
            case eLaserPointerType_GreenArrow: {
                arrow2Button.setBackgroundResource(R.drawable.wi_border_lg);
                final int toggleBorderId = DeviceUtils.isPortrait() ? R.drawable.wi_border_l_r_w : R.drawable.wi_border_b_t_w;
                changeArrowButton.setBackgroundResource(toggleBorderId);
                break;
            }
            case eLaserPointerType_OrangeArrow: {
                final int optionBorderId = DeviceUtils.isPortrait() ? R.drawable.wi_border_b_t_r_lg : R.drawable.wi_border_l_r_b_lg;
                arrow3Button.setBackgroundResource(optionBorderId);
                final int toggleBorderId = DeviceUtils.isPortrait() ? R.drawable.wi_border_l_r_w : R.drawable.wi_border_b_t_w;
                changeArrowButton.setBackgroundResource(toggleBorderId);
                break;
            }
            case eLaserPointerType_WhiteArrow: {
                final int optionBorderId = DeviceUtils.isPortrait() ? R.drawable.wi_border_b_t_l_lg : R.drawable.wi_border_l_r_t_lg;
                pointer1Button.setBackgroundResource(optionBorderId);
                final int toggleBorderId = DeviceUtils.isPortrait() ? R.drawable.wi_border_l_r_b_w : R.drawable.wi_border_b_t_r_w;
                changePointerButton.setBackgroundResource(toggleBorderId);
                break;
            }
            case eLaserPointerType_BlackArrow: {
                final int optionBorderId = DeviceUtils.isPortrait() ? R.drawable.wi_border_b_lg : R.drawable.wi_border_r_lg;
                pointer2Button.setBackgroundResource(optionBorderId);
                final int toggleBorderId = DeviceUtils.isPortrait() ? R.drawable.wi_border_l_r_b_w : R.drawable.wi_border_b_t_r_w;
                changePointerButton.setBackgroundResource(toggleBorderId);
                break;
            }
            case eLaserPointerType_WhiteHand: {
                final int optionBorderId = DeviceUtils.isPortrait() ? R.drawable.wi_border_b_t_r_lg : R.drawable.wi_border_l_r_b_lg;
                pointer3Button.setBackgroundResource(optionBorderId);
                final int toggleBorderId = DeviceUtils.isPortrait() ? R.drawable.wi_border_l_r_b_w : R.drawable.wi_border_b_t_r_w;
                changePointerButton.setBackgroundResource(toggleBorderId);
                break;
            }
            // Here too the default case covers laser1Button and any unlisted type.
            default: {
                final int optionBorderId = DeviceUtils.isPortrait() ? R.drawable.wi_border_b_t_l_lg : R.drawable.wi_border_l_r_t_lg;
                laser1Button.setBackgroundResource(optionBorderId);
                final int toggleBorderId = DeviceUtils.isPortrait() ? R.drawable.wi_border_l_r_w : R.drawable.wi_border_b_t_w;
                changeLaserButton.setBackgroundResource(toggleBorderId);
                break;
            }
        }
    }

    /**
     * Passes each of the twelve button ids, with the root view, to
     * ScreenLayout.sizeViewWithPadding. The lookups go through view rather than the fields, so
     * after rebind they reach the new view.
     */
    private void applyButtonSkins() {
        ScreenLayout.sizeViewWithPadding(/* buttonId */ R.id.arrow_1_button, view);
        ScreenLayout.sizeViewWithPadding(/* buttonId */ R.id.arrow_2_button, view);
        ScreenLayout.sizeViewWithPadding(/* buttonId */ R.id.arrow_3_button, view);
        ScreenLayout.sizeViewWithPadding(/* buttonId */ R.id.laser_1_button, view);
        ScreenLayout.sizeViewWithPadding(/* buttonId */ R.id.laser_2_button, view);
        ScreenLayout.sizeViewWithPadding(/* buttonId */ R.id.laser_3_button, view);
        ScreenLayout.sizeViewWithPadding(/* buttonId */ R.id.pointer_1_button, view);
        ScreenLayout.sizeViewWithPadding(/* buttonId */ R.id.pointer_2_button, view);
        ScreenLayout.sizeViewWithPadding(/* buttonId */ R.id.pointer_3_button, view);
        ScreenLayout.sizeViewWithPadding(/* buttonId */ R.id.change_arrow, view);
        ScreenLayout.sizeViewWithPadding(/* buttonId */ R.id.change_laser, view);
        ScreenLayout.sizeViewWithPadding(/* buttonId */ R.id.change_pointer, view);
    }
}
