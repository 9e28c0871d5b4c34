/*
 * Keeps a grid of nine laser pointer buttons in step with the stored laser pointer type. On
 * construction it reads the stored type and marks the matching button. Afterwards each int
 * delivered to onValueChanged is treated as a button view id: that button is marked and the
 * matching type is written back to AppSettings. Marking a button means giving it the width-button
 * background and clearing the background of every other child of the button grid through
 * highlightSelectedButton. anchorView and context are set once in the constructor and read by both
 * paths.
 */
package com.obvotix.gui.executors;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.tools.laser.LaserPointerType;
import com.obvotix.explaineverything.R;
import com.obvotix.gui.BaseBinder;
import com.obvotix.gui.PopupEventDispatcher;

public final class LaserTypeSelector extends BaseBinder {
    /**
     * Root view holding the laser_type buttons and their grid; every button lookup is made under
     * it.
     */
    private View anchorView = null;
    private Context context = null;

    public LaserTypeSelector(View anchorView, PopupEventDispatcher notifier, Context context) {
        super(context);
        // Hands this selector to the dispatcher as its int listener; onValueChanged is the int
        // callback this class implements.
        notifier.setIntListener(this);
        this.anchorView = anchorView;
        this.context = context;
        // getInstance is called before each static read or write of the laser type, and its result
        // is discarded.
        AppSettings.getInstance(this.context);
        LaserPointerType type = AppSettings.getLaserPointerToolType();

        // Maps the stored type to its button, e.g. eLaserPointerType_Arrow marks
        // laser_type3_button. A type matching none of the nine branches leaves every button
        // background as the layout set it.
        if (LaserPointerType.eLaserPointerType_Small == type) {
            anchorView.findViewById(R.id.laser_type1_button).setBackgroundResource(R.drawable.mc_draw_tool_width_button);
            highlightSelectedButton(R.id.laser_type1_button);
        } else if (LaserPointerType.eLaserPointerType_Large == type) {
            anchorView.findViewById(R.id.laser_type2_button).setBackgroundResource(R.drawable.mc_draw_tool_width_button);
            highlightSelectedButton(R.id.laser_type2_button);
        } else if (LaserPointerType.eLaserPointerType_Arrow == type) {
            anchorView.findViewById(R.id.laser_type3_button).setBackgroundResource(R.drawable.mc_draw_tool_width_button);
            highlightSelectedButton(R.id.laser_type3_button);
        } else if (LaserPointerType.eLaserPointerType_BlueArrow == type) {
            anchorView.findViewById(R.id.laser_type4_button).setBackgroundResource(R.drawable.mc_draw_tool_width_button);
            highlightSelectedButton(R.id.laser_type4_button);
        } else if (LaserPointerType.eLaserPointerType_GreenArrow == type) {
            anchorView.findViewById(R.id.laser_type5_button).setBackgroundResource(R.drawable.mc_draw_tool_width_button);
            highlightSelectedButton(R.id.laser_type5_button);
        } else if (LaserPointerType.eLaserPointerType_OrangeArrow == type) {
            anchorView.findViewById(R.id.laser_type6_button).setBackgroundResource(R.drawable.mc_draw_tool_width_button);
            highlightSelectedButton(R.id.laser_type6_button);
        } else if (LaserPointerType.eLaserPointerType_WhiteArrow == type) {
            anchorView.findViewById(R.id.laser_type7_button).setBackgroundResource(R.drawable.mc_draw_tool_width_button);
            highlightSelectedButton(R.id.laser_type7_button);
        } else if (LaserPointerType.eLaserPointerType_BlackArrow == type) {
            anchorView.findViewById(R.id.laser_type8_button).setBackgroundResource(R.drawable.mc_draw_tool_width_button);
            highlightSelectedButton(R.id.laser_type8_button);
        } else if (LaserPointerType.eLaserPointerType_WhiteHand == type) {
            anchorView.findViewById(R.id.laser_type9_button).setBackgroundResource(R.drawable.mc_draw_tool_width_button);
            highlightSelectedButton(R.id.laser_type9_button);
        }
    }

    /**
     * No data is bound; the selector's state lives in AppSettings and in the button backgrounds.
     */
    @Override
    public final void bindData(Object data) {}

    @Override
    public final void onValueChanged(int value) {
        // The view is looked up before the id is checked; for an id outside the nine buttons it is
        // not used and nothing changes.
        View view = anchorView.findViewById(value);
        // Each case marks the pressed button and then persists the matching type, so the button
        // for value must be a descendant of anchorView. For example laser_type5_button stores
        // eLaserPointerType_GreenArrow and clears the other buttons' backgrounds.
        switch(value) {
        case R.id.laser_type1_button:
            view.setBackgroundResource(R.drawable.mc_draw_tool_width_button);
            highlightSelectedButton(value);
            AppSettings.getInstance(context);
            AppSettings.setLaserPointerToolType(LaserPointerType.eLaserPointerType_Small);
            break;
        case R.id.laser_type2_button:
            view.setBackgroundResource(R.drawable.mc_draw_tool_width_button);
            highlightSelectedButton(value);
            AppSettings.getInstance(context);
            AppSettings.setLaserPointerToolType(LaserPointerType.eLaserPointerType_Large);
            break;
        case R.id.laser_type3_button:
            view.setBackgroundResource(R.drawable.mc_draw_tool_width_button);
            highlightSelectedButton(value);
            AppSettings.getInstance(context);
            AppSettings.setLaserPointerToolType(LaserPointerType.eLaserPointerType_Arrow);
            break;
        case R.id.laser_type4_button:
            view.setBackgroundResource(R.drawable.mc_draw_tool_width_button);
            highlightSelectedButton(value);
            AppSettings.getInstance(context);
            AppSettings.setLaserPointerToolType(LaserPointerType.eLaserPointerType_BlueArrow);
            break;
        case R.id.laser_type5_button:
            view.setBackgroundResource(R.drawable.mc_draw_tool_width_button);
            highlightSelectedButton(value);
            AppSettings.getInstance(context);
            AppSettings.setLaserPointerToolType(LaserPointerType.eLaserPointerType_GreenArrow);
            break;
        case R.id.laser_type6_button:
            view.setBackgroundResource(R.drawable.mc_draw_tool_width_button);
            highlightSelectedButton(value);
            AppSettings.getInstance(context);
            AppSettings.setLaserPointerToolType(LaserPointerType.eLaserPointerType_OrangeArrow);
            break;
        case R.id.laser_type7_button:
            view.setBackgroundResource(R.drawable.mc_draw_tool_width_button);
            highlightSelectedButton(value);
            AppSettings.getInstance(context);
            AppSettings.setLaserPointerToolType(LaserPointerType.eLaserPointerType_WhiteArrow);
            break;
        case R.id.laser_type8_button:
            view.setBackgroundResource(R.drawable.mc_draw_tool_width_button);
            highlightSelectedButton(value);
            AppSettings.getInstance(context);
            AppSettings.setLaserPointerToolType(LaserPointerType.eLaserPointerType_BlackArrow);
            break;
        case R.id.laser_type9_button:
            view.setBackgroundResource(R.drawable.mc_draw_tool_width_button);
            highlightSelectedButton(value);
            AppSettings.getInstance(context);
            AppSettings.setLaserPointerToolType(LaserPointerType.eLaserPointerType_WhiteHand);
            break;
        }
    }

    /**
     * Sets every grid child whose id differs from selectedButtonID to a transparent background and
     * leaves the selected one with the background its caller set. Non-button children of the grid
     * are cleared as well, and if the grid view is not found nothing is cleared.
     */
    private void highlightSelectedButton(int selectedButtonID) {
        ViewGroup buttonsGrid = (ViewGroup) anchorView.findViewById(R.id.laser_type_buttons_layout);

        if (buttonsGrid != null) {
            for (int childCounter = 0; childCounter < buttonsGrid.getChildCount(); childCounter++) {
                View elem = buttonsGrid.getChildAt(childCounter);
                if (selectedButtonID != elem.getId()) {
                    elem.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
    }
}
