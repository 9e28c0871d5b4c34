/*
 * Process-wide relay that forwards popup events to one registered listener per kind: int values,
 * switches, seek bars and colour wheel colours. getInstance creates the single instance lazily
 * under the class lock. Each notify method calls its listener only when one is set, so events sent
 * before registration are dropped. Each setter replaces the previous listener, and passing null
 * unregisters it.
 */
package com.obvotix.gui;

import android.widget.SeekBar;

import com.obvotix.gui.executors.ArrowPopupWindow;

public final class PopupEventDispatcher
{
    private static PopupEventDispatcher instance = null;

    private ValueListener      intListener    = null;
    private SwitchListener     switchListener = null;
    private SeekBarEventListener seekBarListener = null;
    private WheelColorListener wheelColorListener = null;

    private PopupEventDispatcher()
    {
        // Do nothing
    }

    public static synchronized PopupEventDispatcher getInstance()
    {
        if (instance == null)
        {
            // Created on first use; the method is synchronized, so concurrent first calls get the
            // same instance.
            instance = new PopupEventDispatcher();
        }
        return instance;
    }

    public final void notifyValue(PopupBase popup, int value)
    {
        // Int values are forwarded only for ArrowPopupWindow popups; values from any other popup
        // are ignored.
        if (popup instanceof ArrowPopupWindow)
        {
            if (intListener != null)
            {
                intListener.onValueChanged(value);
            }
        }
    }

    public final void notifySeekBar(SeekBar seekBar, int progress, boolean fromUser, SeekBarEvent event)
    {
        if (seekBarListener != null)
        {
            // Arguments are passed through unchanged, including whether the change came from the
            // user.
            seekBarListener.onSeekBarChanged(seekBar, progress, fromUser, event);
        }
    }

    public final void notifySwitch(CustomSwitchWidget switchWidget, boolean isChecked)
    {
        if (switchListener != null)
        {
            switchListener.onSwitchChanged(switchWidget, isChecked);
        }
    }

    public final void notifyWheelColor(int color)
    {
        if (wheelColorListener != null)
        {
            wheelColorListener.onWheelColorChanged(color);
        }
    }

    public final void setIntListener(ValueListener intListener)
    {
        this.intListener = intListener;
    }

    public final void setSwitchListener(SwitchListener switchListener)
    {
        this.switchListener = switchListener;
    }

    public final void setSeekBarListener(SeekBarEventListener seekBarListener)
    {
        this.seekBarListener = seekBarListener;
    }

    public final void setWheelColorListener(WheelColorListener wheelColorListener)
    {
        this.wheelColorListener = wheelColorListener;
    }
}
