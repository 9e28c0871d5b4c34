/*
 * Walks a popup's view tree to register interactive views as PopupItems and to set visibility on
 * shadowed layouts. registerActors collects the items recursively, then routes item, seek bar,
 * switch and wheel color events through forwarders to the PopupEventDispatcher singleton. A static
 * counter keeps a running total of the leaf views collectViews has visited.
 */
package com.obvotix.gui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvotix.gui.executors.ArrowPopupWindow;

public final class ViewTreeHelper
{
    private ViewTreeHelper(){}

    /**
     * Looks only at direct children of the content view, adding and counting each Button;
     * ImageButton does not extend Button, so it is skipped. A content view that is not a ViewGroup
     * makes the cast throw, and a null one gives 0.
     */
    @Deprecated
    public static int countButtons(final ArrowPopupWindow popup)
    {
        final View contentView=popup.getContentView();
        final ViewGroup container = (ViewGroup)contentView;
        int result = 0;
        if (container != null)
        {
            for (int i = 0; i < container.getChildCount(); i++)
            {
                final View actor = container.getChildAt(i);
                if (actor instanceof  Button)
                {
                    popup.addItem(new PopupItem(actor));
                    result++;

                }
            }
        }
        else
        {
            new Exception("Container is null");
        }
        return result;
    }

    /**
     * Static running total that collectViews adds to; only resetCount sets it back to zero.
     */
    private static int visitedCount=0;

    private static void resetCount()
    {
        visitedCount=0;
    }

    /**
     * Recurses into every ViewGroup without adding the group itself, and counts each leaf.
     * Example: a Button plus a FrameLayout holding a SeekBar and a non-clickable TextView adds two
     * items and raises visitedCount by 3. Button extends TextView, so Buttons are added whether
     * they are clickable or not.
     */
    private static int collectViews(final ViewGroup group,final PopupBase popup)
    {
        if (group!=null)
        {
            for (int i = 0; i < group.getChildCount(); i++)
            {
                final View view=group.getChildAt(i);
                if (view instanceof ViewGroup)
                {
                   collectViews((ViewGroup)view,popup);
                }
                else
                {
                    visitedCount++;
                    if (view instanceof ColorWheelView
                        || view instanceof SeekBar
                        || view instanceof Button
                        || view instanceof ImageButton
                    || (view instanceof TextView && view.isClickable()))
                    {
                        popup.addItem(new PopupItem(view));
                    }
                }
            }
        }
        return  visitedCount;
    }

    /**
     * The content view must be a ViewGroup for the cast; the items are collected before the four
     * forwarding listeners are set.
     */
    public static void registerActors(final PopupBase popup)
    {
        final ViewGroup contentView=(ViewGroup)popup.getContentView();
        collectViews(contentView,popup);
        popup.setItemClickListener(new ValueChangeForwarder());
        popup.setSeekBarListener(new SeekBarForwarder());
        popup.setSwitchListener(new SwitchForwarder());
        popup.setWheelColorListener(new WheelColorForwarder());

    }

    /**
     * Descent stops at each ShadowedPopupLayout, so layouts nested inside one are not set
     * individually.
     */
    public static void setShadowedVisibility(final ViewGroup group, final PopupBase popup, int visibility)
    {
        if (group!=null)
        {
            for (int i = 0; i < group.getChildCount(); i++)
            {
                final View view=group.getChildAt(i);
                if (view instanceof ShadowedPopupLayout)
                {
                    view.setVisibility(visibility);
                }
                else if (view instanceof ViewGroup)
                {
                    ViewTreeHelper.setShadowedVisibility((ViewGroup)view,popup,visibility);
                }
            }
        }

    }

}
