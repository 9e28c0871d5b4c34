/*
 * Maps export resolutions to integer codes 0 to 9 and back, with each code equal to the constant's
 * declaration position. The first four are device-specific sizes; the rest are fixed sizes from
 * 320x240 to 2048x1536.
 */
package com.obvotix.core.export;

public enum VideoExportResolution {
    /**
     * Codes 0 to 3 name device-specific sizes whose dimensions this enum does not state.
     */
    VideoExportDeviceSpecificResolution1(0),
    VideoExportDeviceSpecificResolution2(1),
    VideoExportDeviceSpecificResolution3(2),
    VideoExportDeviceSpecificResolution4(3),
    VideoExportResolution320x240(4),
    VideoExportResolution640x480(5),
    VideoExportResolution1024x768(6),
    VideoExportResolution1440x1080(7),
    VideoExportResolution1920x1080(8),
    VideoExportResolution2048x1536(9);

    private int value;

    private VideoExportResolution(int value)
    {
        setValue(value);
    }

    public final int getValue()
    {
        return value;
    }

    private void setValue(int value)
    {
        this.value = value;
    }

    /**
     * Codes outside 0 to 9, such as 10 or -1, fall back to 1024x768 rather than to the largest or
     * smallest entry.
     */
    public static VideoExportResolution fromValue(int value)
    {
        switch (value)
        {
            case 0:
                return VideoExportDeviceSpecificResolution1;
            case 1:
                return VideoExportDeviceSpecificResolution2;
            case 2:
                return VideoExportDeviceSpecificResolution3;
            case 3:
                return VideoExportDeviceSpecificResolution4;
            case 4:
                return VideoExportResolution320x240;
            case 5:
                return VideoExportResolution640x480;
            case 6:
                return VideoExportResolution1024x768;
            case 7:
                return VideoExportResolution1440x1080;
            case 8:
                return VideoExportResolution1920x1080;
            case 9:
                return VideoExportResolution2048x1536;

            default:
                return VideoExportResolution1024x768;
        }
    }
}
