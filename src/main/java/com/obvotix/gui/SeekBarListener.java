/*
 * Same three callbacks and signatures as Android's SeekBar.OnSeekBarChangeListener.
 */
package com.obvotix.gui;

import android.widget.SeekBar;

public interface SeekBarListener
{
    public void onStartTrackingTouch(SeekBar seekBar);
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
    public void onStopTrackingTouch(SeekBar seekBar);
}
