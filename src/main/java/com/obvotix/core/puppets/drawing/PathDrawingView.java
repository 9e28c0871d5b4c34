/*
 * Overlay view that draws a given path with a dashed outline and relays touches to the drawing
 * puppet's view. Each event is hit-tested against the host's transformed view. Inside events are
 * copied, mapped through the inverse host matrix and dispatched to the host's view. A down or up
 * outside marks the overlay detached, calls onChange(false) on the puppet and sends an empty
 * message through the core services. Once detached, by that tap or by leaving the window, it
 * forwards no further touches, and it holds the host only weakly.
 */
package com.obvotix.core.puppets.drawing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.obvotix.core.CoreServices;
import com.obvotix.core.loading.AppSettings;
import com.obvotix.core.puppets.Puppet;
import com.obvotix.core.tools.gesture.TwoFingerSwipeListener;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.core.utility.MatrixUtils;
import com.obvotix.explaineverything.R;

import java.lang.ref.WeakReference;

/**
 * View that draws a dashed path and forwards touches inside the puppet's view to it.
 * A touch starting outside the puppet's view deselects the puppet.
 */
public final class PathDrawingView extends View
{
    private Path path = null;
    private Paint paint = null;

    /**
     * Counts events in a row that fell outside the host's view; a down resets it before
     * hit-testing, and any inside event resets it.
     */
    private int consecutiveTaps = 0;

    /**
     * Weak so this overlay does not keep the puppet alive; cleared and set to null on detach.
     */
    WeakReference<DrawingPuppetHost> hostRef = null;

    private boolean detached = false;

    private TwoFingerSwipeListener touchHelper = null;

    public PathDrawingView(Context context, final Path path, final DrawingPuppetHost host)
    {
        super(context);

        this.path = path;

        int selectedObjectColor = context.getResources().getColor(R.color.slide_popup_background_color);
        float pathWidth = 4f;

        // Setup valid drawing state.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(selectedObjectColor);
        paint.setStrokeWidth(pathWidth);
        // Alternates 10-pixel dashes and 10-pixel gaps.
        paint.setPathEffect(new DashPathEffect(new float[] {10, 10, 10, 10}, 0));

        hostRef = new WeakReference<>(host);

        // The returned instance is discarded; the static settings are read right after this call.
        AppSettings.getInstance(context);

		// Two-finger swipe tracking is added when two-finger scroll is on or the device is not a
		// tablet, and it sees every event before the rest of the handling.
		if (AppSettings.isTwoFingerScroll() || (!DeviceUtils.isTablet()))
		{
			touchHelper = new TwoFingerSwipeListener(new PuppetTouchListener(this));
		}
    }

    /**
     * While true, each event up to and including the next ACTION_UP returns false without being
     * forwarded.
     */
    boolean consumingTouches = false;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(final MotionEvent event)
    {
        boolean success = true;

        if (!detached)
        {
            if (touchHelper != null)
            {
                touchHelper.onTouch(this, event);
            }

            boolean takeTouch = false;
            int actionMasked = event.getActionMasked();

            if (consumingTouches)
            {
                takeTouch = true;

                if (actionMasked == MotionEvent.ACTION_UP)
                {
                    consumingTouches = false;
                }
            }

            if (takeTouch)
            {
                // Returning false leaves the event unclaimed by this view.
                success = false;
            }
            else {
                float x = event.getX();
                float y = event.getY();

                boolean outside = false;

                switch (actionMasked) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:

                        // Falls through, so a down is also hit-tested below.
                        consecutiveTaps = 0;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_POINTER_UP: {
                        int id = getPointerIdOf(event);

                        // Only the first pointer is handled.
                        if (id != 0) {
                            // Events whose action pointer id is not 0, including the -1 from a
                            // failed lookup, return true without being forwarded.
                            return success;
                        }

                        View parentView = this.hostRef.get().getView();

                        // Example: a MOVE that leaves the host's view is forwarded as an UP with
                        // outside false, while a DOWN or UP outside sets outside and detaches.
                        if (!MatrixUtils.isPointInTransformedView(parentView, parentView.getMatrix(), x, y)) {
                            if ((actionMasked != MotionEvent.ACTION_DOWN) && (actionMasked != MotionEvent.ACTION_UP)) {
                                outside = false;
                                actionMasked = MotionEvent.ACTION_UP;
                            } else {
                                outside = true;
                            }

                            consecutiveTaps++;
                        } else {
                            // After one or more outside events, the first inside event is
                            // forwarded as a DOWN.
                            if (consecutiveTaps > 0) {
                                actionMasked = MotionEvent.ACTION_DOWN;
                            }

                            consecutiveTaps = 0;
                        }

                        break;
                    }
                }

                if (outside) {
                    detached = true;

                    ((Puppet) this.hostRef.get()).onChange(false);

                    CoreServices.getInstance().sendEmptyMessage(1);
                } else {
                    // Example: the first outside MOVE makes the count 1 and is forwarded as an UP;
                    // the next makes it 2 and is dropped.
                    if (consecutiveTaps <= 1) {
                        // The copy gets the new action and transform, so the original event is
                        // untouched, and the copy is recycled after dispatch.
                        MotionEvent dispatchEvent = MotionEvent.obtain(event);
                        dispatchEvent.setAction(actionMasked);

                        Matrix matrix = new Matrix();
                        // The inverse of the host matrix maps overlay coordinates into the host
                        // view's own coordinates.
                        this.hostRef.get().getMatrix().invert(matrix);

                        dispatchEvent.transform(matrix);
                        this.hostRef.get().getView().dispatchTouchEvent(dispatchEvent);

                        dispatchEvent.recycle();
                    }
                }
            }
        }

        return success;
    }

    private boolean consumeTouch(final int action)
    {
        boolean consumeTouchEvent = true;

        if (consumingTouches)
        {
            if (action == MotionEvent.ACTION_UP)
            {
                consumingTouches = false;
            }
        }
        else
        {
            consumeTouchEvent = false;
        }

        return consumeTouchEvent;
    }

    /**
     * Returns -1 if the lookup throws.
     */
    private static int getPointerIdOf(final MotionEvent event)
    {
        int pointerId = -1;

        try
        {
            pointerId = (int)event.getPointerId(event.getActionIndex());
        }
        catch (Exception ex) { }

        return pointerId;
    }

    @Override
    protected final void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if(path != null)
        {
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Resets the Path object passed to the constructor in place, so every holder of that object
     * sees it empty.
     */
    public final void clearPath()
    {
        if (this.path != null)
        {
            path.reset();
        }

        invalidate();
    }

    @Override
    protected final void onDetachedFromWindow()
    {
        // Set before teardown so any later touch is ignored.
        detached = true;

        super.onDetachedFromWindow();

        if (this.hostRef != null)
        {
            this.hostRef.clear();
            this.hostRef = null;
        }

        touchHelper = null;
    }

}
