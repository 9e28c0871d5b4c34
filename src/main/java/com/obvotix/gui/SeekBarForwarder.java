/*
 * Forwards each SeekBar callback to the PopupEventDispatcher singleton, tagged with a SeekBarEvent
 * naming the callback.
 */
package com.obvotix.gui;

import android.widget.SeekBar;

final class SeekBarForwarder implements SeekBarListener
{


    @Override
    public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser)
    {
        PopupEventDispatcher.getInstance().notifySeekBar(seekBar,progress,fromUser,SeekBarEvent.onProgressChanged);
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar)
    {
        // Passes progress 0 and fromUser false, so receivers must tell the callbacks apart by the
        // event tag rather than by those values.
        PopupEventDispatcher.getInstance().notifySeekBar(seekBar,0,false,SeekBarEvent.onStartTrackingTouch);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        PopupEventDispatcher.getInstance().notifySeekBar(seekBar,0,false,SeekBarEvent.onStopTrackingTouch);
    }
}
