/*
 * Resizes the EditText's text on every layout pass to the largest pixel size from 5 to 1000 whose
 * unwrapped width and wrapped height both stay under the measured size. A private TextPaint
 * measures each candidate, and setLineSpacing is mirrored into fields so the height check wraps
 * with the view's own spacing.
 */
package com.obvotix.core.puppets;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

public class TextFitEditText extends EditText {
	
    private static final int MAX_TEXT_SIZE = 1000;
    private static final int MIN_TEXT_SIZE = 5;
    
    private TextPaint paint;
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;
	
    final TextPuppet puppet;
    
    TextFitEditText(final TextPuppet puppet, final Context context) {
    	
        super(context);
        
        this.puppet = puppet;
        this.initPaint();
    }

    TextFitEditText(final TextPuppet puppet, final Context context, final AttributeSet attrs) {
    	
    	super(context, attrs);
    	
    	this.puppet = puppet;
        this.initPaint();
    }

    private TextFitEditText(final TextPuppet puppet, final Context context, final AttributeSet attrs, final int defStyle) {
    	
        super(context, attrs, defStyle);
        
        this.puppet = puppet;
        this.initPaint();
    }

    private void initPaint() {
    	
        this.paint = new TextPaint();
    }
    
    private void fitTextToBounds() {

        int high = MAX_TEXT_SIZE;
        int low = MIN_TEXT_SIZE;
        int mid = 0;
        
        final CharSequence text = super.getText();
        final int width = super.getMeasuredWidth();
        final int height = super.getMeasuredHeight();
        
        // Before measuring, both are zero; without this return nothing would fit and the size
        // would drop to MIN_TEXT_SIZE.
        if (width == 0 || height == 0) return;
        
        // binary search for a text size that fits within the measured bounds
        while (low <= high) {
        	
        	// Example: if sizes up to 40 fit, the first probe 502 fails so high becomes 501, and
        	// probing ends with high at 40.
        	mid = (high+low) / 2;
        	
            this.paint.setTextSize(mid);
            
            final int textWidth = (int)this.paint.measureText(text, 0, text.length());
            final int textHeight = this.measureTextHeight(text, width);
            
            // Both tests are strict, and width is checked on one unwrapped line while height is
            // checked wrapped.
            if ((textWidth < width) && (textHeight < height)) {
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        
        // If even 5 fails, high ends at 4 and the clamp still applies 5, so the text may overflow.
        mid = Math.max(high, MIN_TEXT_SIZE);
        
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, mid);
        
        super.invalidate();
    }
    
    /**
     * includepad is true, so font padding counts toward the height.
     */
    private int measureTextHeight(final CharSequence text, final int width) {
        return new StaticLayout(text, this.paint, width, Layout.Alignment.ALIGN_NORMAL,
                this.lineSpacingMultiplier, this.lineSpacingExtra, true).getHeight();
    }
    
	@Override
	public void setLineSpacing(final float add, final float mult) {
		super.setLineSpacing(add, mult);
		this.lineSpacingMultiplier = mult;
		this.lineSpacingExtra = add;
	}
	
	/**
	 * Every layout pass refits the text.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		this.fitTextToBounds();
	}
}
