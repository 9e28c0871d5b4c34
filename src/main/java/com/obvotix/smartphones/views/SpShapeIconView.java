/*
 * Draws a preview icon for a shape tool on a button face: a rectangle, an oval, or a line, star or
 * arrow path. Both a fill paint and a stroke paint draw each shape. setShape picks the geometry
 * and fixes a centered square box. The setters change only the paints, and each calls invalidate.
 * Only the fill paint carries the optional shadow. Nothing is drawn until setShape has been
 * called.
 */
package com.obvotix.smartphones.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Button;

import com.obvotix.core.tools.shape.ArrowShape;
import com.obvotix.core.tools.shape.LineShape;
import com.obvotix.core.tools.shape.ToolShapeType;
import com.obvotix.core.tools.shape.StarShape;
import com.obvotix.explaineverything.R;
import com.obvotix.smartphones.display.ScreenLayout;

public class SpShapeIconView extends Button {
	/**
	 * width and height start as the tool size. After setShape they hold the side of the shape box,
	 * which setBorderWidth scales from.
	 */
	private int width;
	private int height;
	
	private ToolShapeType shapeType;
	private Paint fillPaint;
	private Paint borderPaint;
	private Rect rect;
	private RectF oval;
	private Path path;
	private float shadowRadius = 0;
	private float shadowDx = 0;
	private float shadowDy = 0;
	private Context context;

	/**
	 * The largest border value; init insets the starting rect by twice this.
	 */
	private int maxBorderWidth;
	
	public SpShapeIconView(Context context) {
		super(context);
		init(context);
	}
	public SpShapeIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public SpShapeIconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context){
		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		
		this.context = context;
		
		this.fillPaint = new Paint();
		this.fillPaint.setAntiAlias(true);
		width = ScreenLayout.toolWidth ;
		height = ScreenLayout.toolHeight;
		maxBorderWidth = getContext().getResources().getInteger(R.integer.shapetool_borderwidth_maxvalue);
		int inset = maxBorderWidth * 2;
		// Example: maxBorderWidth 5 and tool width 100 give an inset of 10 and a rect from 10 to
		// 90. setShape replaces this rect for rectangles.
		this.rect = new Rect(inset, inset, width - inset, height - inset);
		// The icon starts in the unfocused color with no shadow.
		resetColors();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	 
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    int toolWidth = ScreenLayout.toolWidth;
	    int toolHeight = ScreenLayout.toolHeight;
	    int wm = MeasureSpec.makeMeasureSpec(toolWidth, MeasureSpec.EXACTLY);
	    int hm = MeasureSpec.makeMeasureSpec(toolHeight, MeasureSpec.EXACTLY);
	    // resolveSize receives the EXACTLY spec as its spec argument, so it returns that spec's
	    // size. The view therefore always measures at the tool width and height, whatever its
	    // parent asks.
	    final int width = resolveSize(widthMeasureSpec, wm);
	    final int height = resolveSize(heightMeasureSpec, hm);
	    setMeasuredDimension(width, height);
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		// The fill is drawn before the stroke so the border stays on top. The oval and the path
		// exist only after setShape has chosen those types.
		if(shapeType != null){
			switch(shapeType){
			case ShapeTypeRectangle:
				if(rect != null){
					canvas.drawRect(rect, fillPaint);
					canvas.drawRect(rect, borderPaint);
				}
				break;
	
			case ShapeTypeCircle:
				if(oval != null) {
					canvas.drawOval(oval, fillPaint);
					canvas.drawOval(oval, borderPaint);
				}
				break;
	
			case ShapeTypeLine:
			case ShapeTypeStar:
			case ShapeTypeArrow:
				if(path != null){
					canvas.drawPath(path, fillPaint);
					canvas.drawPath(path, borderPaint);
				}
				break;
			}		
		}
	}
	
	/**
	 * Uses one color for both fill and border, so the unfocused shape shows as a flat silhouette.
	 */
	public final void resetColors(){
		int color = getContext().getResources().getColor(R.color.wi_properties_shape_unfocused_shape);
		borderPaint.setColor(color );
		fillPaint.setColor(color);
		setShadow(false);
	}
	
	private void applyColors(int FillColor, int BorderColor, boolean ShadowEnabled) {	
		borderPaint.setColor(BorderColor);
		fillPaint.setColor(FillColor);
		setShadow(ShadowEnabled);
	}
	
	public void setBorderColor(int color) {
		borderPaint.setColor(color);
		invalidate();
	}
	
	/**
	 * The stroke grows in proportion to the border value and reaches a tenth of the box side at
	 * the maximum. Example: box side 50 gives 5, so border 3 of 10 gives 1.5 px. Because
	 * this.width/10 is integer division, side 55 also gives 5.
	 */
	public void setBorderWidth(int width) {
		float w = ((float)(this.width / 10) * width)
				/ getContext().getResources().getInteger(R.integer.shapetool_borderwidth_maxvalue);
		borderPaint.setStrokeWidth(w);
		invalidate();
	}
	
	public void setFillColor(int color) {
		fillPaint.setColor(color);
		invalidate();
	}
	
	public void setShadow(boolean enable) {
		if (enable) {
			Context context = getContext();
			// Shadow radius and offsets come from dimension resources, and the color from a color
			// resource.
			shadowRadius = context.getResources().getDimensionPixelSize(R.dimen.shapetool_shapeshadow_radius);
			shadowDx = context.getResources().getDimensionPixelSize(R.dimen.shapetool_shapeshadow_xoffset);
			shadowDy = context.getResources().getDimensionPixelSize(R.dimen.shapetool_shapeshadow_yoffset);
			int color = this.context.getResources().getColor(R.color.wi_shadow_color);
			fillPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, color);	
		}
		else
		{
			// A radius of 0 removes the shadow layer, so the color passed here has no effect.
			fillPaint.setShadowLayer(0, 0, 0, Color.GREEN);	
		}
		invalidate();
	}
	
	/**
	 * Loads the same three shadow sizes as setShadow's enabled branch, without applying them to a
	 * paint.
	 */
	private void loadShadowSizes(Context context) {
		shadowRadius = context.getResources().getDimensionPixelSize(R.dimen.shapetool_shapeshadow_radius);
		shadowDx = context.getResources().getDimensionPixelSize(R.dimen.shapetool_shapeshadow_xoffset);
		shadowDy = context.getResources().getDimensionPixelSize(R.dimen.shapetool_shapeshadow_yoffset);
	}
	
	public void setShape(ToolShapeType shape){
		shapeType =  shape;
		// The box is a square half the tool width wide, centered in the tool. Example: tool
		// 120×100 gives margin 30, side 60 and yMargin 20, so the box runs from (30,20) to
		// (90,80). If the tool is shorter than the side, yMargin goes negative.
		int margin = ScreenLayout.toolWidth  / 4;
		width = ScreenLayout.toolWidth  - margin*2;
		height = width;
		int yMargin = (ScreenLayout.toolHeight - width) / 2;
		
		switch(shapeType){
		case ShapeTypeRectangle:
			rect = new Rect(margin, yMargin, margin + width, height + yMargin);	
			break;
		case ShapeTypeCircle:
			oval = new RectF(margin, yMargin, margin + width, height +  yMargin);
			break;
			
		case ShapeTypeLine:
			path = LineShape.createKitePath(width, margin, yMargin);
			break;
			
		case ShapeTypeStar:
			path =  StarShape.createStarPath(width, height, margin, yMargin);
			break;
			
		// Arrow and any other type not listed above get the arrow path. Only the field for the
		// chosen type is replaced.
		default:
			path = ArrowShape.createArrowPath(width, margin, yMargin);
			break;
		}
		invalidate();
	}
}
