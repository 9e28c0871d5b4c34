/*
 * Turns a raw touch stream into tap and long-press callbacks for one pointer at a time.
 * ACTION_DOWN records the pointer and position and posts a LongPressTask on the handler after the
 * long-press timeout. Moving further than the touch slop on either axis cancels that task and
 * blocks the tap. When the same pointer goes up without having moved and before the task ran,
 * onTap fires; once the task has run, tapAllowed is false and the release gives no tap. Cancel,
 * pointer-up and up events for the tracked pointer reset the state and drop any pending task.
 */
package com.obvotix.gui.executors;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public final class LongPressDetector {
    TapListener tapListener = null;
    LongPressListener longPressListener = null;
    private int pointerId = -1;
    private boolean moved = false;
    boolean tapAllowed = true;
    private Runnable longPressRunnable = null;
    private int downX = 0;
    private int downY = 0;
    private int touchSlop = 10;
    private int longPressTimeout = 400;
    /**
     * Created with the constructing thread's looper, so the detector must be built on a thread
     * that has one, and the long-press task runs on that thread.
     */
    private Handler handler = new Handler();

    public LongPressDetector(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // System values replace the defaults of 10 pixels and 400 ms.
        this.touchSlop = configuration.getScaledTouchSlop();
        this.longPressTimeout = ViewConfiguration.getLongPressTimeout();
    }

    private void setTapListener(TapListener listener) {
        this.tapListener = listener;
    }

    private void setLongPressListener(LongPressListener listener) {
        this.longPressListener = listener;
    }

    public final void onTouchEvent(MotionEvent event) {
        int identifier;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                this.pointerId = event.getPointerId(0);
                this.downX = (int) event.getX();
                this.downY = (int) event.getY();
                this.tapAllowed = true;
                this.moved = false;
                this.longPressRunnable = new LongPressTask(this);
                this.handler.postDelayed(this.longPressRunnable, this.longPressTimeout);
                break;
            case MotionEvent.ACTION_MOVE:
                identifier = event.getPointerId(event.getActionIndex());
                if (this.pointerId == identifier) {
                    int curX = (int) event.getX();
                    int curY = (int) event.getY();
                    // Slop is checked per axis: with slop 10, moving from (100,100) to (111,100)
                    // cancels, but (108,108) does not.
                    if (Math.abs(this.downX - curX) > this.touchSlop ||
                        Math.abs(this.downY - curY) > this.touchSlop) {
                        this.moved = true;
                        this.cancelLongPress();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            // A pointer-up of the tracked pointer is handled like a cancel: state is reset and no
            // tap fires.
            case MotionEvent.ACTION_POINTER_UP:
                identifier = event.getPointerId(event.getActionIndex());
                if (this.pointerId == identifier) {
                    this.moved = false;
                    this.pointerId = -1;
                    this.tapAllowed = true;
                    this.cancelLongPress();
                }
                break;
            case MotionEvent.ACTION_UP:
                identifier = event.getPointerId(event.getActionIndex());
                if (this.pointerId == identifier) {
                    if (!this.moved &&
                        this.tapAllowed &&
                        tapListener != null) {
                        this.tapListener.onTap();
                    }
                    if (this.pointerId == event.getPointerId(event.getActionIndex())) {
                        this.moved = false;
                        this.pointerId = -1;
                        this.tapAllowed = true;
                        this.cancelLongPress();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void cancelLongPress() {
        if (this.longPressRunnable != null) {
            this.handler.removeCallbacks(this.longPressRunnable);
            this.longPressRunnable = null;
        }
    }
}
