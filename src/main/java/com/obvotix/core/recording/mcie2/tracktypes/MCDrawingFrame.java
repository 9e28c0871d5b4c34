/*
 * Frame for drawing tracks that records which run of lines and which run of points is visible,
 * each as a location/length MCRange.
 */
package com.obvotix.core.recording.mcie2.tracktypes;

public class MCDrawingFrame implements MCIFrame {

    public MCRange mVisibleLinesRange;
    public MCRange mVisiblePointsRange;

    /**
     * Both ranges are copied, so later edits to the caller's MCRange objects do not reach this
     * frame. A null argument gives a 0/0 range.
     */
    public MCDrawingFrame(MCRange visibleLinesRange, MCRange visiblePointsRange) {
        mVisibleLinesRange = new MCRange(visibleLinesRange);
        mVisiblePointsRange = new MCRange(visiblePointsRange);
    }

    /**
     * Builds the two ranges from plain ints. For example, (2, 3, 10, 4) gives lines at location 2
     * with length 3 and points at location 10 with length 4.
     */
    public MCDrawingFrame(int visibleLinesLocation, int visibleLinesLength, int visiblePointsLocation, int visiblePointsLength) {
        mVisibleLinesRange = new MCRange(0,0);
        mVisiblePointsRange = new MCRange(0,0);
        mVisibleLinesRange.mLocation = visibleLinesLocation;
        mVisibleLinesRange.mLength = visibleLinesLength;
        mVisiblePointsRange.mLocation = visiblePointsLocation;
        mVisiblePointsRange.mLength = visiblePointsLength;
    }

    public int getVisibleLinesRangeLocation() {
        return mVisibleLinesRange.mLocation;
    }

    public int getVisibleLinesRangeLength() {
        return mVisibleLinesRange.mLength;
    }

    public int getVisiblePointsRangeLocation() {
        return mVisiblePointsRange.mLocation;
    }

    public int getVisiblePointsRangeLength() {
        return mVisiblePointsRange.mLength;
    }

}
