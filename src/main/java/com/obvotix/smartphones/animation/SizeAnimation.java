/*
 * Animates a view's layout height and/or width linearly, from its size at construction to the
 * target values. Each frame it writes LayoutParams and requests layout; a target equal to unset
 * (-1) leaves that dimension alone.
 */
package com.obvotix.smartphones.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class SizeAnimation extends Animation
{
    private View view;
    public static int unset = -1;
    private int targetHeight;
    private int targetWidth;
    private int startHeight;
    private int startWidth;

    public SizeAnimation(View view, int targetHeight, int targetWidth)
    {
        super();
        this.view = view;
        this.targetHeight = targetHeight;
        this.targetWidth = targetWidth;

        // Start size is the current measured size, which is 0 if the view has not been laid out
        // yet.
        this.startHeight = this.view.getHeight();
        this.startWidth = this.view.getWidth();
    } // ctor

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t)
    {
        // E.g. height 100 to 300 at interpolatedTime 0.25 gives 100 + 50 = 150. A target of -1,
        // the same value as MATCH_PARENT, is always skipped.
        if ((this.targetHeight) != unset)
        {
            this.view.getLayoutParams().height = this.startHeight + (int)((targetHeight - this.startHeight) * interpolatedTime);
        }

        if ((this.targetWidth) != unset)
        {
           this.view.getLayoutParams().width = this.startWidth + (int)((targetWidth - this.startWidth) * interpolatedTime);
        }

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

    @Override
    public final void start()
    {
        super.start();
        this.view.startAnimation(this);
    } // start
}
