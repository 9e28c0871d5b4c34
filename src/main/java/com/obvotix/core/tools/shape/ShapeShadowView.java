/*
 * Shows a ShapeToolDrawable built from a shape type, shadow and inset, and refits the drawable
 * inside the view on every layout.
 */
package com.obvotix.core.tools.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.obvotix.core.mcie2.types.MCShadow;

public final class ShapeShadowView extends View {
	private MCShadow shadow = null;
	private int inset = 0;
	protected ShapeToolDrawable drawable = null;
	
	private ShapeShadowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private ShapeShadowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public ShapeShadowView(Context context, ToolShapeType type, MCShadow shadow, int inset, int width, int height) {
		super(context);
		
		drawable = new ShapeToolDrawable(context, type, shadow, inset, width, height);
		this.shadow = shadow;
		this.inset = inset;
		// A visible shadow switches the view to a software layer.
		if (shadow.mIsVisible) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}	
	}
	
	@Override
	public void layout(int l, int t, int r, int b) {
		super.layout(l, t, r, b);
		// Each edge keeps shadow radius plus inset of margin, and the top-left also moves by minus
		// the shadow offset; e.g. radius 4, inset 2, offset 3 on a 100-wide view give left 3 and
		// right 94.
		drawable.setBounds(shadow.mRadius + inset - shadow.mOffsetX, shadow.mRadius + inset - shadow.mOffsetY,
							r - l - shadow.mRadius - inset, b - t - shadow.mRadius - inset);
	}
	
	@Override protected void onDraw(Canvas canvas) {			
		drawable.draw(canvas);		
	}
	
	public ShapeToolDrawable getDrawable() {
		return drawable;
	}
}
