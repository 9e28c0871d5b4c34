/*
 * Turns frame counts, seconds and the current wall-clock time into display strings, and converts
 * seconds to frame counts. Frame rate and frame duration come from AnimationDeviceManager. All
 * methods are static and keep no state.
 */
package com.obvotix.core.utility;

import com.obvotix.core.recording.AnimationDeviceManager;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class TimeFormat {
    static public final String formatTimecode(long frames) {
        // Frames times the frame duration gives milliseconds, which are truncated to whole
        // seconds. Example: if getFrameDurationMs() returned 40, then 250 frames give 10000 ms, 10
        // s and "00:00:10".
        int totalSecs = (int)(frames * AnimationDeviceManager.getFrameDurationMs() / 1000.0f);

        long sec = TimeUnit.SECONDS.toSeconds(totalSecs) % 60;
        long min = TimeUnit.SECONDS.toMinutes(totalSecs) % 60;
        // Hours are not wrapped, so long timecodes can show more than two hour digits.
        long hours = TimeUnit.SECONDS.toHours(totalSecs);

        return String.format(Locale.US,"%02d:%02d:%02d", hours, min, sec);
    }

    static private String stripHours(long ms) {
        String formattedTimestamp = formatTimecode(ms);
        return formattedTimestamp.substring(formattedTimestamp.indexOf(":") + 1);
    }

    static public final String formatMinutesSeconds(long milliseconds) {
        long sec = TimeUnit.SECONDS.toSeconds(milliseconds) % 60;
        long min = TimeUnit.SECONDS.toMinutes(milliseconds);

        return String.format(Locale.US,"%02d:%02d", min, sec);
    }

    static public final int toFrameCount(float seconds) {
        // Rounding up counts a partial frame as a whole one: 1.01 s at 30 fps gives ceil(30.3) =
        // 31.
        return (int)Math.ceil(AnimationDeviceManager.getFramesPerSecond() * seconds);
    }

    static public final int msToFrames(long milliseconds) {
        return (int)Math.ceil(milliseconds * AnimationDeviceManager.getFrameDurationMs());
    }

    static private float framesToSeconds(long frames) {
        return msToFrames(frames) / 1000.0f;
    }

    static public final String currentTimestamp() {
        long    timeStamp = System.currentTimeMillis();
        Date    date      = new Date(timeStamp);
        // The format uses the device's default locale and default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());

        return formatter.format(date);
    }

    static public final Integer currentEpochSeconds() {
        Calendar c = Calendar.getInstance();
        return (int)(c.getTimeInMillis() / 1000);
    }

    static public final String formatSeconds(int durationSeconds) {
        int mins    = 0;
        int secs    = 0;

        String formattedString = String.format(Locale.getDefault(), "%02d:%02d", mins, secs);

        // A negative duration keeps the preformatted "00:00". Example: 125 gives 2 minutes and 5
        // seconds, so "02:05".
        if (durationSeconds >= 0) {
            mins = durationSeconds / 60;
            secs = durationSeconds - mins * 60;

            formattedString = String.format(Locale.getDefault(),"%02d:%02d", mins, secs);
        }

        return formattedString;
    }


}
