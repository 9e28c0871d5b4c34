package com.obvotix.test;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

/** A finger on the screen: touches go to the window the view is in, at the view's middle, as a device sends them. */
public final class Finger {
    private Finger() {
    }

    /** Puts the finger down, holds it holdMillis, moves it dx across in ten steps, lifts it, and lets the screen settle. */
    public static void drag(View view, long holdMillis, float dx) {
        drag(view, holdMillis, dx, 0);
    }

    /** The same, moving dx across and dy down. */
    public static void drag(View view, long holdMillis, float dx, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        for (int step = 1; (dx != 0 || dy != 0) && step <= 10; step++)
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * step / 10, y + dy * step / 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis() + 50, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** A tap: down and up at once. */
    public static void tap(View view) {
        drag(view, 0, 0);
    }

    /** Puts the finger down, moves it and lifts it through the view's window at points of the view given as shares of its width and height: x, y, x, y... */
    public static void across(View view, float... xy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.getRootView().dispatchTouchEvent(touch(action, at[0] + view.getWidth() * xy[i], at[1] + view.getHeight() * xy[i + 1]));
        }
    }

    /** One event of a finger (tool type finger, as the pen wants) at x, y in the window. */
    public static MotionEvent touch(int action, float x, float y) {
        MotionEvent.PointerProperties finger = new MotionEvent.PointerProperties();
        finger.id = 0;
        finger.toolType = MotionEvent.TOOL_TYPE_FINGER;
        MotionEvent.PointerCoords at = new MotionEvent.PointerCoords();
        at.x = x;
        at.y = y;
        at.pressure = 1f;
        at.size = 1f;
        return MotionEvent.obtain(0, 0, action, 1, new MotionEvent.PointerProperties[] {finger},
                new MotionEvent.PointerCoords[] {at}, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }
}
