/*
 * Builds a drawable for a shape tool from a shape type, shadow, stroke width and colors. It sets
 * up the drawable's own fill paint, with a shadow layer when the shadow is visible. It creates a
 * separate stroke paint only for a positive width and hands that paint, or null, to the chosen
 * shape, so shapes skip their outline when it is null.
 */
package com.obvotix.core.tools.shape;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

import com.obvotix.core.mcie2.types.MCShadow;
import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;

public final class ShapeToolDrawable extends ShapeDrawable {

	private MCShadow mShadow = null;
	private float mStrokeWidth;
	private Paint mStrokePaint = null;	
	private Context mContext = null;
	
	private ShapeToolDrawable(Shape s) {
       
        super(s);
    }
	
	public ShapeToolDrawable() {
    
		super();
    }
	
    private int roundedStrokeWidth() {
    	
    	// Example: a width of 2.5 rounds to 3.
    	return Math.round(mStrokeWidth);
    }
	
	public ShapeToolDrawable(Context context, ToolShapeType shapeType, MCShadow shadow, int strokeWidth, int strokeColor, int fillColor) {
		
		mContext = context;
		
		Shape shape = null;
		
		final Paint fillPaint = this.getPaint();
		fillPaint.setColor(fillColor);
		fillPaint.setAntiAlias(true);
		fillPaint.setDither(true);
		
		mShadow = shadow;		
    	// The shadow is dereferenced here, so it must not be null. Tablets get a black shadow;
    	// other devices get a color from resources.
    	if (mShadow.mIsVisible) {
			if (DeviceUtils.isTablet()) {
				fillPaint.setShadowLayer((float)mShadow.mRadius, (float)mShadow.mOffsetX, 
						                                    (float)mShadow.mOffsetY,
						                                  Color.BLACK);
			} else {
				final int kShadowColor = mContext.getResources().getColor(R.color.wi_shadow_color);
				fillPaint.setShadowLayer((float)mShadow.mRadius, (float)mShadow.mOffsetX, 
						                                    (float)mShadow.mOffsetY,
						                                    kShadowColor);
			
			}
    	}
		mStrokeWidth = (float)strokeWidth;
		// Example: a stroke width of 0 leaves mStrokePaint null, and the shape then draws fill
		// only.
		if (mStrokeWidth > 0.0f) {
			mStrokePaint = new Paint();
	        mStrokePaint.setStyle(Paint.Style.STROKE);
	        mStrokePaint.setStrokeWidth(mStrokeWidth);
	        mStrokePaint.setColor(strokeColor);
	        mStrokePaint.setAntiAlias(true);
			mStrokePaint.setDither(true);
		}
        
        switch (shapeType) {
	
		case ShapeTypeArrow:
	        shape = new ArrowShape(mStrokePaint);
			break;
			
		case ShapeTypeStar:
		    shape = new StarShape(mStrokePaint);
			break;
			
		case ShapeTypeLine:
	        shape = new LineShape(mStrokePaint);
			break;
			
		case ShapeTypeRectangle:
            shape = new RectangleShape(mStrokePaint);
			break;
	
		// Any type without its own case, including ShapeTypeCircle, becomes a circle.
		default:
		    shape = new CircleShape(mStrokePaint);
			
		}

        
        setShape(shape);
	}
}
