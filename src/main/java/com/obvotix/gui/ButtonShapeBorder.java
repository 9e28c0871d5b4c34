package com.obvotix.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.display.ScreenLayout;

/**
 * A button that draws a border, optionally on top of a fill color with an inner border. The size of the button can be reduced by insets.
 * 
 */
public class ButtonShapeBorder extends Button {

    private Rect borderRect;

    private Rect innerRect;

    /**
     * borderPaint has no stroke width until setBorderWidth is called. Until then its width is 0,
     * and onDraw draws no border.
     */
    private Paint borderPaint, // actually, border paint is drawn around the fillPaint shape
            fillPaint;

    private Context context;

    private boolean filled; // if true, the button is filled for with color, else only border is drawn

    private int fillColor, borderColor; // color constants for current state

    private int insetX, insetY; // margins inside the button

    public ButtonShapeBorder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    public ButtonShapeBorder(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public ButtonShapeBorder(Context context) {
        super(context);
        initPaints(context);
    }

    private void initPaints(Context context) {
        this.context = context;

        filled = false;
        insetX = insetY = 0;

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(this.context.getResources().getColor(R.color.wi_blue_color));

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setColor(this.context.getResources().getColor(R.color.wi_toolbars_border));
        // fillPaint is a stroke drawn along innerRect. It works as an inner border, not as the
        // fill. The fill comes from canvas.drawColor.
        fillPaint.setStrokeWidth(ScreenLayout.edgeThickness);

        // default (no border, just shape outline defining the border rectangle)
        borderRect = new Rect(0, 0, ScreenLayout.toolWidth, ScreenLayout.toolHeight);
    }

    /**
     * The onMeasure method is used to correctly set size of the button. The size is specified by the insetX and insetY parameters, that can be defined for this button (e.g. if there
     * is a border inside, that has size different form the button's size).
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored, so the size is always the tool size minus the
        // insets. For example, a tool width of 48 with insetX 8 measures 40 wide.
        int parentWidth = ScreenLayout.toolWidth - insetX;
        int parentHeight = ScreenLayout.toolHeight - insetY;
        setMeasuredDimension(View.MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY));
    }

    /**
     * Draws the button. If the button is flagged as a fill color button, the fill, the border and the inner border are drawn.
     * Otherwise only the border is drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        if (filled) {

            // just fill the whole background and then draw pixel-aligned border over
            canvas.drawColor(fillColor);

            // innerRect is built by setFillColor and rebuilt by setBorderWidth while filled.
            if (borderPaint.getStrokeWidth() > 0) {
                canvas.drawRect(borderRect, borderPaint); // draw outside border if border should be included on top of the button
                canvas.drawRect(innerRect, fillPaint);
            }

        } else {

            if (borderPaint.getStrokeWidth() > 0) {
                canvas.drawRect(borderRect, borderPaint); // else just draw a border around selected area
            }

        }

    }

    /**
     * Sets the color of the border.
     * 
     * @param color
     *            to set to border
     */
    public void setBorderColor(int color) {
        this.borderColor = color;
        borderPaint.setColor(this.borderColor);
        // Copying the border's alpha onto fillPaint makes the inner border fade together with the
        // outer one.
        fillPaint.setAlpha(Color.alpha(color)); // update the alpha value as well, so that the button behaves correctly
        invalidate();
    }

    /**
     * Sets the width of the border. The border is drawn inside a button (n pixels inward, if border is n pixels wide).
     * 
     * @param widthPx
     *            width of the drawn button border
     */
    public void setBorderWidth(int widthPx) {
        // update the rects for the new border width
        borderRect = new Rect(widthPx / 2, widthPx / 2, ScreenLayout.toolWidth - widthPx / 2 - insetX, ScreenLayout.toolHeight - insetY - widthPx / 2);

        // innerRect is rebuilt here only when a fill colour is already set; otherwise
        // setFillColor builds it from the current border width.
        if (filled) {
            innerRect = new Rect(widthPx, widthPx, ScreenLayout.toolWidth - widthPx - insetX, ScreenLayout.toolHeight - insetY - widthPx);
        }

        borderPaint.setStrokeWidth(widthPx); // save thickness to paint, so that the image will be drawn accordingly
        invalidate();
    }

    /**
     * Sets control's insets.
     * 
     * @param insetX
     *            Horizontal padding (net size = measured size - insetX)
     * @param insetY
     *            Vertical padding (net size = measured size - insetY)
     */
    public final void setInsets(int insetX, int insetY) {
        this.insetX = insetX;
        this.insetY = insetY;
        // The arguments are ignored by onMeasure. The call refreshes the measured size from the
        // new insets right away. The border rectangles are not recomputed here.
        measure(0, 0);
    }

    /**
     * Sets the color of this button, that will fill the whole background regardless the background drawable resource.
     * 
     * @param color
     *            to set to background
     */
    public void setFillColor(int color) {
        // No invalidate here, so the new colour shows at the next redraw.
        this.fillColor = color;
        filled = true;
        int widthPx = (int) borderPaint.getStrokeWidth();
        innerRect = new Rect(widthPx, widthPx, ScreenLayout.toolWidth - widthPx - insetX, ScreenLayout.toolHeight - insetY - widthPx);
    }

    /**
     * Gets the color of button border.
     * 
     * @return color of button border
     */
    public int getBorderColor() {
        return this.borderColor;
    }

    /**
     * Gets the color of button fill color.
     * 
     * @return color of button fill color
     */
    public int getFillColor() {
        return this.fillColor;
    }
}
