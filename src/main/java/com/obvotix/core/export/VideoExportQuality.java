/*
 * Maps export quality levels to integer codes 0 to 2 and back.
 */
package com.obvotix.core.export;

public enum VideoExportQuality {
    VideoExportQualityLow(0),
    VideoExportQualityMedium(1),
    VideoExportQualityHigh(2);

    private int value;

    private VideoExportQuality(int value)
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
     * Any code other than 0 or 1 resolves to High, so a stored 7 or -1 gives high quality.
     */
    public static VideoExportQuality fromValue(int value)
    {
        switch (value)
        {
            case 0:
                return VideoExportQualityLow;
            case 1:
                return VideoExportQualityMedium;
            case 2:
                return VideoExportQualityHigh;
            default:
                return VideoExportQualityHigh;
        }
    }
}
