/*
 * Stand-in for the pen SDK's note pad view (a pen device's writing pad): holds the box and
 * screen geometry its move handler reads; drawing the pad is the device's and is not rebuilt.
 */
package com.samsung.android.sdk.pen.engine;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;

public class SpenNotePad extends View {
    SpenNotePad$ActionListener mActionListener;
    int mState;
    boolean isArabic;
    float mBoxStartX, mBoxHeight, mBoxRate = 1, mScreenStartX, mScreenWidth, mDeltaX, mMaxDeltaX, mOnePT = 1;
    final RectF mPadRect = new RectF();

    public SpenNotePad(Context context) {
        super(context);
    }

    void refresh() {
        invalidate();
    }

    void setButtonState(int button, boolean enabled) {
    }

    void checkBox() {
        mBoxStartX = Math.max(0, mBoxStartX);
    }

    void updateBox(boolean reset, float deltaX) {
        mDeltaX = Math.max(0, Math.min(deltaX, mMaxDeltaX));
    }

    void updatePad() {
        invalidate();
    }
}
