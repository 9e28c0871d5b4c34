/*
 * The four playback actions: play, pause, select and record.
 */
package com.obvotix.gui;

public enum PlaybackAction
{
    Play,
    Pause,
    Select,
    Record;
}
