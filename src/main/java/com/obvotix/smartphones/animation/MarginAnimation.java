/*
 * Animates a view's RelativeLayout margins linearly, from their values at construction to the
 * given left, right and top targets; the bottom margin is driven to 0. Each frame sets the
 * interpolated margins and requests a new layout. The Transformation argument is left untouched,
 * so the view moves by layout, not by a drawing transform.
 */
package com.obvotix.smartphones.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public final class MarginAnimation extends Animation
{
    private View view;
    public static int unset = -1;
    private int targetTop;
    private int targetBottom;
    private int targetLeft;
    private int targetRight;

    private int startTop;
    private int startBottom;
    private int startLeft;
    private int startRight;

    public MarginAnimation(View view, int targetLeft, int targetRight, int targetTop)
    {
        this.view = view;
        this.targetLeft = targetLeft;
        this.targetRight = targetRight;
        this.targetBottom = 0;
        this.targetTop = targetTop;

        // Start margins are read here, so the view must already carry RelativeLayout.LayoutParams,
        // or the cast fails. Margin changes made after construction are not seen.
        this.startLeft = ((RelativeLayout.LayoutParams)this.view.getLayoutParams()).leftMargin;
        this.startRight = ((RelativeLayout.LayoutParams)this.view.getLayoutParams()).rightMargin;
        this.startTop = ((RelativeLayout.LayoutParams)this.view.getLayoutParams()).topMargin;
        this.startBottom = ((RelativeLayout.LayoutParams)this.view.getLayoutParams()).bottomMargin;
    } // ctor

    /**
     * Each margin is start + (target - start) * interpolatedTime, truncated to int; e.g. left 10
     * to 50 at time 0.5 gives 10 + 40 * 0.5 = 30.
     */
    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t)
    {
        ((RelativeLayout.LayoutParams)this.view.getLayoutParams()).setMargins((int) (this.startLeft + ((targetLeft - startLeft) * interpolatedTime)),
                                                                   (int) (this.startTop + ((targetTop - startTop) * interpolatedTime)),
                                                                   (int) (this.startRight + ((targetRight - startRight) * interpolatedTime)),
                                                                   (int) (this.startBottom + ((targetBottom - startBottom) * interpolatedTime)));
        this.view.requestLayout();
    } // applyTransformation

    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight)
    {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public final boolean willChangeBounds()
    {
        return true;
    }

    /**
     * Attaching to the view through startAnimation is what makes applyTransformation run each
     * frame; AnimationQueue calls this method.
     */
    @Override
    public final void start()
    {
        super.start();
        this.view.startAnimation(this);
    } // start
}
