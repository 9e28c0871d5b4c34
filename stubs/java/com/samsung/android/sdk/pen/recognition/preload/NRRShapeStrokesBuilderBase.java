/* Stand-in for the pen SDK plug-in's base of the builders that turn a recognised shape into strokes. */
package com.samsung.android.sdk.pen.recognition.preload;

import com.samsung.android.sdk.pen.document.SpenObjectStroke;
import com.samsung.recognitionengine.ShapeInfo;

abstract class NRRShapeStrokesBuilderBase {
    protected final NRRPenSettings mPenSettings;
    protected final ShapeInfo mShapeInfo;

    NRRShapeStrokesBuilderBase(NRRPenSettings penSettings, ShapeInfo shapeInfo) {
        mPenSettings = penSettings;
        mShapeInfo = shapeInfo;
    }

    protected void setStrokeStyle(SpenObjectStroke stroke) {
        stroke.setPenName(mPenSettings.name);
        stroke.setPenSize(mPenSettings.size);
        stroke.setColor(mPenSettings.color);
    }
}
