/*
 * Draws a fixed 240 by 240 hue wheel and lets touches pick a color from it. Touch positions are
 * taken relative to the center at (120, 120). Dragging outside the 16-pixel center circle turns
 * the angle into a fraction of the hue array and interpolates a color. Lifting the finger inside
 * that circle reports the current color to the listener. The view shares the dialog's initialDraw
 * flag between touch handling and onDraw, which uses it to choose the selector's offset.
 */
package com.obvotix.core.tools.drawingtool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

final class ColorWheelView extends View {
    private Paint huePaint;
    private Paint selectorPaint;
    private boolean pressedInCenter;
    private boolean centerActive;
    private static final float PI_F = 3.1415925F;
    private static final int HALF_SIZE = 120;
    private static final int CENTER = 120;
    private static final int SELECTOR_RADIUS = 16;
    private final int[] hueColors;
    private ColorListener listener;
    final ColorPickerDialog dialog;
    float selectorX = 0.0F;
    float selectorY = 0.0F;
    private int selectedColor = 0;


    ColorWheelView(ColorPickerDialog argDialog, Context context, ColorListener argListener, int initialColor) {
        super(context);
        dialog = argDialog;
        this.listener = argListener;
        //0xff_RR_GG_BB
        hueColors = new int[]{-65536,-65281,-16776961,-16711681,-16711936,-256,-65536};
        
        // The gradient is centered at the origin because onDraw translates the canvas to the view
        // center before drawing.
        Shader shader = new SweepGradient(0.0F, 0.0F, hueColors, null);
        this.huePaint = new Paint(1);
        this.huePaint.setShader(shader);
        this.huePaint.setStyle(Style.STROKE);
        this.huePaint.setStrokeWidth(120.0F);
        this.selectorPaint = new Paint(1);
        this.selectedColor = initialColor;

        this.selectorPaint.setStrokeWidth(3.0F);
        this.invalidate();

    }

    


    @Override
    protected final void onDraw(Canvas canvas) {
        // With a stroke width of 120 the radius is 60, so the stroke spans 0 to 120 from the
        // center and fills the disk inscribed in the 240-pixel square.
        float radius = 120.0F - this.huePaint.getStrokeWidth() * 0.5F;
        canvas.translate(120.0F, 120.0F);
        canvas.drawOval(new RectF(-radius, -radius, radius, radius), this.huePaint);
        this.selectorPaint.setStyle(Style.FILL);
        this.selectorPaint.setColor(this.selectedColor);
        // The offset is 0 on the first draw after creation or a release, and 50 otherwise. A touch
        // stored as (80, 0) is then drawn at (30, -50).
        int incLogic = (dialog.initialDraw) ? 0: 50;
        if(dialog.initialDraw)
        {
            dialog.initialDraw = false;
        }
        // The selector is filled with the selected color and then outlined in black at the same
        // radius with the 3-pixel stroke.
        canvas.drawCircle(this.selectorX - incLogic, this.selectorY - incLogic, 16.0F, this.selectorPaint);
        this.selectorPaint.setStyle(Style.STROKE);
        this.selectorPaint.setColor(Color.BLACK);
        canvas.drawCircle(this.selectorX - incLogic, this.selectorY - incLogic, 16.0F, this.selectorPaint);

    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the measure specs and always reports 240 by 240, which matches the hard-coded
        // center of 120.
        this.setMeasuredDimension(240, 240);
    }

    private static int lerpChannel(int start, int end, float fraction) {
        // Rounds the scaled difference before adding the start. From 255 to 0 at 0.25,
        // round(-63.75) is -64, which gives 191.
        return Math.round((float)(end - start) * fraction) + start;
    }

    /**
     * Fractions at or outside the 0 to 1 range are clamped to the end entries, which keeps
     * prevIndex + 1 inside the array. With 7 colors, 0.25 gives fromIndex 1.5, a per-channel blend
     * halfway between entries 1 and 2.
     */
    private static int interpolateColor(int[] colors, float intProp) {
        if (intProp <= 0.0F) {
            return colors[0];
        } else if (intProp >= 1.0F) {
            return colors[colors.length - 1];
        } else {
            float fromIndex = intProp * (float)(colors.length - 1);
            int prevIndex = (int)fromIndex;
            float segmentFraction = fromIndex - (float)prevIndex;
            int c1 = colors[prevIndex];
            int c2 = colors[prevIndex + 1];
            int a = lerpChannel(Color.alpha(c1), Color.alpha(c2), segmentFraction);
            int r = lerpChannel(Color.red(c1), Color.red(c2), segmentFraction);
            int g = lerpChannel(Color.green(c1), Color.green(c2), segmentFraction);
            int b = lerpChannel(Color.blue(c1), Color.blue(c2), segmentFraction);
            return Color.argb(a, r, g, b);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final boolean onTouchEvent(MotionEvent event) {
        // Coordinates are made relative to the center and stored as the selector position on every
        // event, including release.
        float x = event.getX() - 120.0F;
        float y = event.getY() - 120.0F;
        this.selectorX = x;
        this.selectorY = y;
        boolean inCenter = Math.sqrt((double)(x * x + y * y)) <= 16.0;
        // Actions 0, 2 and 1 are the MotionEvent down, move and up codes.
        switch(event.getAction()) {
            case 0:
                dialog.initialDraw = false;
                this.pressedInCenter = inCenter;
                if (inCenter) {
                    this.centerActive = true;
                    this.invalidate();
                    break;
                }
                // a press outside the center is handled like a move
            case 2:
                dialog.initialDraw = false;
                // A press that started in the center only tracks whether the finger is still
                // inside, redrawing when that changes; the hue is left as it is.
                if (this.pressedInCenter) {
                    if (this.centerActive != inCenter) {
                        this.centerActive = inCenter;
                        this.invalidate();
                    }
                } else {
                    // atan2 gives a value in (-π, π], and dividing by 2π then wrapping negatives
                    // gives [0, 1). A point straight below the center gives 0.25, and one straight
                    // above gives -0.25, which becomes 0.75.
                    float angle = (float)Math.atan2((double)y, (double)x);
                    float unit = angle / 6.283185F;
                    if (unit < 0.0F) {
                        unit += 1.0F;
                    }

                    this.selectedColor = interpolateColor(this.hueColors, unit);
                    this.selectorPaint.setColor(this.selectedColor);
                    this.invalidate();
                }
                break;
            case 1:
                // The color is reported whenever the finger lifts inside the center, whether or
                // not the press started there.
                if (inCenter) {
                    this.listener.onColorSelected(this.selectedColor);
                }

                this.pressedInCenter = false;
                // Setting the flag back to true makes the next onDraw use an offset of 0.
                dialog.initialDraw = true;
                this.invalidate();
                break;
            default:
                // Other actions, such as cancel, are consumed without any change.
                return true;
        }

        return true;
    }
}
