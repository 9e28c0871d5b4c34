/*
 * Draws an HSV colour wheel and lets the user pick a colour from it by touch. init derives inset
 * bounds and a coarse grid, one cell per density unit, from the given size. regenerateBitmap gives
 * each grid cell a colour (hue from angle, saturation from distance, the current brightness as
 * value, alpha fading across an outer ring) and scales that grid up into a bitmap. onDraw paints
 * the bitmap plus a stroked circle at the colour held in hsv. Touch down and move events set hsv
 * through colorAt and report the colour to the listener, while setColor and setBrightness change
 * state from code without notifying it.
 */
package com.obvotix.gui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.obvotix.explaineverything.R;

public final class ColorWheelView extends View
{
    // The ID this view assigns itself.
    public static final int VIEW_ID = 12345;

    // Configuration variables.
    private static final float MAX_BRIGHTNESS = 1f;
    /**
     * Fraction of the radius given to the fading outer ring; 0.03 leaves the inner 97% fully
     * opaque.
     */
    private static final float BORDER_RATIO = .03f;
    /**
     * Pointer stroke width in dp, converted to pixels in init.
     */
    private static final int STROKE_DP = 2;
    /**
     * Border width in dp; half of it, in pixels, is trimmed from each edge of the view.
     */
    private static final int POINTER_DP = 10;

    // Various sizing values for the view.
    private float density;
    /**
     * Pixels trimmed from every side: half of borderWidth.
     */
    private int   inset;
    private Rect  bounds;
    /**
     * Half the shorter side of bounds, measured from the top-left corner of bounds; the integer
     * division happens before conversion to float.
     */
    private float center;
    /**
     * Pixel radius used to place the pointer and to scale touch distance into saturation.
     */
    private float radius;

    // The number of points along the sides of the grid. Total grid points is gridWidth times gridHeight.
    private int gridWidth, gridHeight;

    // The grid size of the area under the ring.
    private float gridRadius, innerRadius, ringWidth;

    // The color that was most recently selected.
    float[] hsv = { 0f, 0f, MAX_BRIGHTNESS };
    /**
     * Border width in pixels; only used to derive inset.
     */
    private int borderWidth;

    private Paint   paint = new Paint();
    private Bitmap  bitmap;
    private Point   pointerPosition = new Point();
    private float   brightness      = MAX_BRIGHTNESS;
    /**
     * colors has one entry per grid cell and pixels one per bitmap pixel; both are sized once in
     * init.
     */
    private int[]   colors, pixels;
    private final Context context;
    /**
     * Radius of the pointer circle in pixels, read from a dimension resource.
     */
    private final int     pointerSize;
    // The listener which will be notified of color changes.
    private OnColorChangedListener listener;

    private ColorWheelView(Context context, AttributeSet attrs, int defStyle, int width, int height)
    {
        super(context, attrs, defStyle);
        this.context = context;
        pointerSize = context.getResources().getDimensionPixelSize(R.dimen.popup_colorpicker_colorwheelpointer_width);
        init(width, height);
    }

    private ColorWheelView(Context context, AttributeSet attrs, int width, int height)
    {
        super(context, attrs);
        this.context = context;
        pointerSize = context.getResources().getDimensionPixelSize(R.dimen.popup_colorpicker_colorwheelpointer_width);
        init(width, height);
    }

    /**
     * layout gives the view a size-by-size frame at once, and init then builds every buffer for
     * that same size.
     */
    public ColorWheelView(Context context, int size)
    {
        super(context);
        this.context = context;
        pointerSize = context.getResources().getDimensionPixelSize(R.dimen.popup_colorpicker_colorwheelpointer_width);
        layout(0, 0, size, size);
        init(size, size);
    }

    /**
     * Called from the constructors.
     */
    private void init(int width, int height)
    {
        // Worked example with density 2 and size 300: borderWidth 20, inset 10, bounds 10..290
        // (280 wide), center 140, radius 135.8, gridWidth 140, gridRadius 70, innerRadius 67.9,
        // ringWidth 2.1, so colors holds 19,600 cells and pixels 78,400.
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        density = 1f * metrics.density;
        borderWidth = (int) (POINTER_DP * metrics.density);
        paint.setStrokeWidth((int) (STROKE_DP * metrics.density));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        inset = borderWidth / 2;
        bounds = new Rect(inset, inset, width - inset, height - inset);

        // The bitmap matches the size of bounds, not the whole view.
        bitmap = Bitmap.createBitmap(width - inset * 2, height - inset * 2, Bitmap.Config.ARGB_8888);

        center = Math.min(bounds.width(), bounds.height()) / 2;
        radius = center * (1 - BORDER_RATIO);

        // One grid cell per density unit, so colours are computed density-squared fewer times
        // before being scaled up.
        gridWidth = (int) (bounds.width() / density);
        gridHeight = (int) (bounds.height() / density);
        // Integer division before conversion, so an odd 141 gives 70.
        gridRadius = Math.min(gridWidth, gridHeight) / 2;
        innerRadius = gridRadius * (1 - BORDER_RATIO);
        ringWidth = gridRadius - innerRadius;

        colors = new int[gridWidth * gridHeight];
        pixels = new int[bounds.width() * bounds.height()];

        // Both buffers must exist before this call, because regenerateBitmap fills them.
        regenerateBitmap();

        // Every instance assigns itself the same fixed id.
        setId(VIEW_ID);
    }

    public final void setListener(OnColorChangedListener listener)
    {
        this.listener = listener;
    }

    public final void setBrightness(float brightness)
    {
        // Values outside 0..1 fall back to full brightness instead of being clamped; 1.5 and -0.2
        // both become 1.
        this.brightness = (brightness < 0 || brightness > 1) ? MAX_BRIGHTNESS : brightness;
        // Brightness is baked into every cell of the bitmap, so it must be rebuilt; the selected
        // colour in hsv keeps its own value component.
        regenerateBitmap();
        invalidate();
    }

    public final void setColor(int color)
    {
        // Only hsv changes, which moves the pointer on the next draw; the listener is not called,
        // and brightness and bitmap stay as they are.
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas)
    {
        if (bitmap != null)
        {
            // Draw the bitmap.
            canvas.drawBitmap(bitmap, null, bounds, null);

            // Draw the current color pointer.
            float angle = hsv[0] / 180 * (float) Math.PI;
            // Hue was stored as the atan2 angle plus 180 degrees, so adding pi here cancels
            // against the negated cos and sin: a touch right of centre gives hue 180, angle pi,
            // -cos(pi) = 1, and the pointer lands right of centre at saturation times radius.
            pointerPosition.x = bounds.left + (int) (-Math.cos(angle) * hsv[1] * radius + center);
            pointerPosition.y = bounds.top + (int) (-Math.sin(angle) * hsv[1] * radius + center);

            // paint is in stroke style, so only the outline of the pointer is drawn.
            canvas.drawCircle(pointerPosition.x, pointerPosition.y, pointerSize, paint);
        }
    }

    /**
     * Works in two passes: it fills colors cell by cell, then copies cells nearest-neighbour into
     * pixels and uploads them to bitmap. It needs the arrays sized by init and must run again
     * whenever brightness changes.
     */
    private void regenerateBitmap()
    {
        // Generate the trimmed down grid which is then scaled to the proper size.
        int w = bounds.width(), h = bounds.height();

        {

            // A local array shadows the field, so building the wheel never disturbs the selected
            // colour.
            float[] hsv = { 0f, 0f, MAX_BRIGHTNESS };
            int x = (int) -gridRadius, y = (int) -gridRadius, color;
            for (int p = 0; p < colors.length; p++)
            {
                // Whenever p reaches a multiple of gridWidth a new row starts: x goes back to
                // -gridRadius and y advances, so at p = 0 the first row gets y = -gridRadius + 1.
                if (p % gridWidth == 0)
                {
                    x = (int) -gridRadius;
                    y = y + 1;
                }
                else
                    x = x + 1;

                // x and y are offsets from the grid centre; cells farther than gridRadius become
                // transparent.
                double distance = Math.sqrt(x * x + y * y);
                if (distance <= gridRadius)
                {
                    // atan2 yields -180..180 degrees, shifted here to the 0..360 hue range.
                    hsv[0] = (float) (Math.atan2(y, x) / Math.PI * 180) + 180;
                    // Saturation reaches 1 at innerRadius and goes slightly above it in the outer
                    // ring.
                    hsv[1] = (float) (distance / innerRadius);
                    hsv[2] = brightness;

                    // Cells inside innerRadius are opaque and alpha falls linearly across the
                    // ring; with innerRadius 67.9 and ringWidth 2.1, distance 68.95 gives 1.05 /
                    // 2.1 * 255 = 127, so alpha is 128.
                    int alpha = (distance <= innerRadius) ? 0xFF : 0xFF - (int) ((distance - innerRadius) / ringWidth * 0xFF);

                    color = Color.HSVToColor(alpha, hsv);
                }
                else
                    color = Color.TRANSPARENT;

                colors[p] = color;
            }
        }

        // Scale the grid up with nearest-neighbor sampling.
        for (int x = 0; x < w; x++)
        {
            // Each pixel takes the cell at pixel / density, clamped to the last cell when rounding
            // leaves extra pixels at the edge.
            int cols = (int) (x / density);
            if (cols >= gridWidth)
                cols = gridWidth - 1;
            for (int y = 0; y < h; y++)
            {
                int rows = (int) (y / density);
                if (rows >= gridHeight)
                    rows = gridHeight - 1;

                pixels[x * h + y] = colors[rows + gridHeight * cols];
            }
        }
        // Uploads the whole pixels array with stride w into the bitmap, then requests a redraw.
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        invalidate();
    }

    // Get the color under a point.
    private int colorAt(int x, int y, float[] hsv)
    {
        int color = Color.TRANSPARENT;
        // Offsets from the wheel centre in view coordinates; bounds is inset, so its left and top
        // are added back.
        int deltaX = (int) (x - bounds.left - center);
        int deltaY = (int) (y - bounds.top - center);
        double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);

        // Uses the same angle convention as the wheel: atan2 plus 180 degrees.
        hsv[0] = (float) (Math.atan2(deltaY, deltaX) / Math.PI * 180) + 180;
        // Clamped to 0..1, so a touch beyond the wheel picks the fully saturated colour in that
        // direction; distance 200 against radius 135.8 gives 1.
        hsv[1] = Math.max(0f, Math.min(1f, (float) (distance / radius)));
        // Writes into the caller's array; onTouchEvent passes the field hsv, so the pointer
        // follows the finger.
        hsv[2] = brightness;

        color = Color.HSVToColor(hsv);

        return color;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        boolean consumed = false;
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Down and move are consumed even without a listener, but hsv is only updated when
                // a listener is set, so without one the pointer stays where it was.
                if (listener != null)
                {
                    // The int colour is autoboxed into the Integer the listener takes.
                    listener.onColorChanged(colorAt((int) event.getX(), (int) event.getY(), hsv));
                }
                invalidate();
                consumed = true;
                break;
            default:
                // Up, cancel and other actions get View's default handling.
                consumed = super.onTouchEvent(event);
                break;
        }

        return consumed;
    }
}
