/*
 * Holds one compression hint: its picture, its text view inside the hint strip, the x position the
 * strip scrolls to, and the round frame that marks it as current. It also holds a text that the
 * public constructor sets to empty. CompressionDialog builds eight of them in onCreate, and
 * advanceHint reads them and rewrites offsetX once the layout is known.
 */
package com.obvotix.gui.dialogs;

import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class HintItem
{
    final CompressionDialog owner;

    private Bitmap bitmap;
    /**
     * Left position of the text view inside the strip, used as the smoothScrollTo target; it is
     * replaced after layout.
     */
    private float offsetX;
    private String text;

    private TextView textView;
    /**
     * Indicator whose background advanceHint switches between the inactive and active drawables.
     */
    private FrameLayout frame;

    private HintItem(CompressionDialog owner, Bitmap bitmap, TextView textView, float xOffset, FrameLayout frame, String text)
    {
        this.owner = owner;

        this.bitmap = bitmap;
        this.textView = textView;
        this.offsetX = xOffset;
        this.frame = frame;
        this.text = text;
    }

    public HintItem(CompressionDialog owner, Bitmap bitmap, TextView textView, float xOffset, FrameLayout frame)
    {
        this.owner = owner;

        this.bitmap = bitmap;
        this.textView = textView;
        this.offsetX = xOffset;
        this.frame = frame;
        this.text = "";
    }

    public final Bitmap getBitmap()
    {
        return bitmap;
    }

    private void setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }

    public final float getOffsetX()
    {
        return offsetX;
    }

    public final void setOffsetX(float offsetX)
    {
        this.offsetX = offsetX;
    }

    public final TextView getTextView()
    {
        return textView;
    }

    private void setTextView(TextView textView)
    {
        this.textView = textView;
    }

    public final FrameLayout getFrame()
    {
        return frame;
    }

    private void setFrame(FrameLayout frame)
    {
        this.frame = frame;
    }

    public final String getText()
    {
        return text;
    }

    private void setText(String text)
    {
        this.text = text;
    }

}
