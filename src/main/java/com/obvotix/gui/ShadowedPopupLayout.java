/*
 * Draws a popup panel behind its children: a rounded body with a drop shadow, a triangular arrow
 * on one edge, and a faint stroke along the top edge. The constructor reads styled attributes for
 * the shadow inset, from which arrow inset and size derive, the fill color, the edge the arrow
 * comes from (arrowPosition) and which offset attribute set the arrow's margin (arrowSide), then
 * pads the content so children clear the arrow. onSizeChanged rebuilds shadowPath and linePath
 * from the new size and onDraw only paints those cached paths, so nothing shows before the first
 * size pass.
 */
package com.obvotix.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvotix.explaineverything.R;
import com.obvotix.resources.Styleable;

public class ShadowedPopupLayout extends RelativeLayout
{
	/**
	 * Fill for the body and arrow; the drop shadow is attached as a paint shadow layer.
	 */
	private Paint       shadowPaint = new Paint();
	private Path   shadowPath = new Path();
	
	/**
	 * Translucent stroke along the body's top edge, following the arrow outline when the arrow is
	 * on top.
	 */
	private Paint		linePaint = new Paint();
	private Path		linePath = new Path();
	
	/**
	 * Body rectangle, inset from the view bounds by arrowInset on the arrow's side and elsewhere
	 * by shadowInset less the shadow offset.
	 */
	private RectF        bodyRect = new RectF();
	/**
	 * Distance from the reference edge to the start of the arrow's base: from the left, from the
	 * right when arrowSide is RIGHT, and from the top for POSITION_LEFT.
	 */
	private float         arrowMargin = 0;
	/**
	 * Twice the x shadow offset; the arrow's height is arrowInset minus this, so with the top
	 * arrow the tip lands shadowOffset below the view's top.
	 */
	private float         shadowOffset = 0;
	/**
	 * Reciprocal of scaledDensity, e.g. 0.5 at scaledDensity 2; used as a small x nudge where the
	 * top line meets the arrow.
	 */
	private final float   densityScale;
	private final float   shadowInset;
	private final float   arrowInset;
	private final float   arrowSize;
	private Context       context = null;
	
	/**
	 * TOP, BOTTOM or RIGHT, set by whichever offset attribute was positive; stays BOTTOM when none
	 * was. RIGHT makes the margin count from the right edge.
	 */
	private int           arrowSide = 1;
	/**
	 * Edge the arrow comes from, one of the POSITION_ values, read from attribute index 4.
	 */
	private int           arrowPosition = 0;
	
	private static final int TOP = 0;
	private static final int BOTTOM = 1;
	private static final int RIGHT = 2;
	
	private static final int POSITION_TOP = 0;
	private static final int POSITION_LEFT = 1;
	private static final int POSITION_BOTTOM = 2;
	
	public ShadowedPopupLayout (Context context)
	{
		this(context, null);
	}
	
	public ShadowedPopupLayout (Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		
		densityScale = 1.0f / this.context.getResources().getDisplayMetrics().scaledDensity;
		
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, Styleable.ATTRS_7F010005, 0, 0);
		try
		{
			shadowInset		= typedArray.getDimensionPixelSize(0, 0);
			// The arrow inset is twice the shadow inset less the x shadow offset, and the arrow is
			// 1.7 times that wide: inset 12 and offset 4 give 20 and 34.
			arrowInset		= shadowInset * 2 - context.getResources().getDimensionPixelSize(R.dimen.popup_shadow_xoffset);
			arrowSize		= (float) (arrowInset * 1.7);
			
			shadowPaint.setColor(typedArray.getColor(1, Color.RED));
			arrowPosition = typedArray.getInt(4, 0);
			
			// The margin starts at twice the corner radius so the arrow clears the rounded corner;
			// radius 8 plus an offset of 30 gives 46.
			arrowMargin = context.getResources().getDimensionPixelSize(R.dimen.popup_corner_radius) * 2;
			shadowOffset = context.getResources().getDimensionPixelSize(R.dimen.popup_shadow_xoffset) * 2;
			
			// Offset attributes 5, 6 and 7 are tried in that order; the first positive one is
			// added to the margin and fixes arrowSide, and the -1 default means unset.
			int topOffset	= typedArray.getDimensionPixelSize(5, -1);
			if (topOffset > 0)
			{
				arrowMargin += topOffset;
				arrowSide = TOP;
			}
			else
			{
				int bottomOffset	= typedArray.getDimensionPixelSize(6, -1);
				if (bottomOffset > 0)
				{
					arrowMargin += bottomOffset;
					arrowSide = BOTTOM;
				}
				else
				{
					int rightOffset	= typedArray.getDimensionPixelSize(7, -1);
					if (rightOffset > 0)
					{
						arrowMargin += rightOffset;
						arrowSide = RIGHT;
					}
				}
			}
			
			linePaint.setColor(context.getResources().getColor(R.color.slide_popup_top_line_color));
			linePaint.setStrokeWidth(typedArray.getDimensionPixelSize(2, 1));
			
			// Padding values come from the context theme, falling back to shadowInset; the arrow's
			// edge gets arrowInset instead so children stay clear of the arrow. An unknown
			// position leaves the padding unchanged.
			TypedArray pa = context.obtainStyledAttributes(new int[] {
				android.R.attr.paddingLeft,
				android.R.attr.paddingTop,
				android.R.attr.paddingRight,
				android.R.attr.paddingBottom,
			});
			
			switch (arrowPosition)
			{
				case POSITION_TOP:
				{
					setPadding(
							pa.getDimensionPixelSize(0, (int) shadowInset),
							(int) arrowInset,
							pa.getDimensionPixelSize(2, (int) shadowInset),
							pa.getDimensionPixelSize(3, (int) shadowInset)
							);
				}
					break;
				case POSITION_LEFT:
				{
					setPadding(
							(int) arrowInset,
							pa.getDimensionPixelSize(1, (int) shadowInset),
							pa.getDimensionPixelSize(2, (int) shadowInset),
							pa.getDimensionPixelSize(3, (int) shadowInset)
							);
				}
					break;
				case POSITION_BOTTOM:
				{
					setPadding(
							pa.getDimensionPixelSize(0, (int) shadowInset),
							pa.getDimensionPixelSize(1, (int) shadowInset),
							pa.getDimensionPixelSize(2, (int) shadowInset),
							(int) arrowInset
							);
				}
					break;
			}
			
			pa.recycle();
		}
		finally
		{
			typedArray.recycle();
		}
		
		shadowPaint.setAntiAlias(true);
		
		shadowPaint.setStyle(Paint.Style.FILL);
		// Shadow blur is a third of the shadow inset, offset by the shadow dimensions, in the
		// shadow color.
		shadowPaint.setShadowLayer(shadowInset / 3, context.getResources().getDimensionPixelSize(R.dimen.popup_shadow_xoffset), context.getResources().getDimensionPixelSize(R.dimen.popup_shadow_yoffset), context.getResources().getColor(R.color.slide_popup_shadow_color));
		
		linePaint.setStyle(Paint.Style.STROKE);
		// Alpha 100 of 255 makes the top line faint.
		linePaint.setAlpha(100);
		linePaint.setAntiAlias(true);
		
		// Only the painted paths show; having a background, even a transparent one, also lets this
		// ViewGroup's onDraw run.
		setBackgroundColor(Color.TRANSPARENT);
		// A software layer is used so the paint's shadow layer is rendered on the path.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
	
	private void applyPadding(int _arrowSide, Context context)
	{
		TypedArray pa = context.obtainStyledAttributes(new int[] {
				android.R.attr.paddingLeft,
				android.R.attr.paddingTop,
				android.R.attr.paddingRight,
				android.R.attr.paddingBottom,
				});
		
		switch (_arrowSide)
		{
			case POSITION_TOP:
			{
				setPadding(
						pa.getDimensionPixelSize(0, (int) shadowInset),
						(int) arrowInset,
						pa.getDimensionPixelSize(2, (int) shadowInset),
						pa.getDimensionPixelSize(3, (int) shadowInset)
						);
			}
			break;
			case POSITION_LEFT:
			{
				setPadding(
						(int) arrowInset,
						pa.getDimensionPixelSize(1, (int) shadowInset),
						pa.getDimensionPixelSize(2, (int) shadowInset),
						pa.getDimensionPixelSize(3, (int) shadowInset)
						);
			}
			break;
			case POSITION_BOTTOM:
			{
				setPadding(
						pa.getDimensionPixelSize(0, (int) shadowInset),
						pa.getDimensionPixelSize(1, (int) shadowInset),
						pa.getDimensionPixelSize(2, (int) shadowInset),
						(int) arrowInset
						);
			}
			break;
		}
		
		pa.recycle();
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		// The paths are painted in onDraw, before the children are dispatched, so children appear
		// on top of the panel.
		super.onDraw(canvas);
		
		canvas.drawPath(shadowPath, shadowPaint);
		canvas.drawPath(linePath, linePaint);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		shadowPath.reset();
		linePath.reset();
		
		// On a resize, a margin measured from the left along a top or bottom edge shifts by the
		// width change, so the arrow keeps its distance from the right edge; going from 300 to 280
		// wide cuts it by 20. The first sizing, when oldw is 0, is skipped.
		if (oldw > 0 && w > 0 && arrowSide != RIGHT && arrowPosition != POSITION_LEFT)
		{
			arrowMargin -= (oldw - w);
		}
		
		switch (arrowPosition)
		{
			case POSITION_TOP:
			{
				// Example for the top arrow at 300 by 200, shadowInset 12, shadow offsets 4 and 6,
				// arrowInset 20: the body is (8, 20, 284, 182).
				bodyRect.set(
						shadowInset - context.getResources().getDimensionPixelSize(R.dimen.popup_shadow_xoffset),
						arrowInset,
						w - shadowInset - context.getResources().getDimensionPixelSize(R.dimen.popup_shadow_xoffset),
						h - shadowInset - context.getResources().getDimensionPixelSize(R.dimen.popup_shadow_yoffset));
			}
			break;
			case POSITION_LEFT:
			{
				bodyRect.set(
						arrowInset,
						shadowInset - context.getResources().getDimensionPixelSize(R.dimen.popup_shadow_yoffset),
						w - shadowInset - context.getResources().getDimensionPixelSize(R.dimen.popup_shadow_xoffset),
						h - shadowInset - context.getResources().getDimensionPixelSize(R.dimen.popup_shadow_yoffset));
			}
			break;
			case POSITION_BOTTOM:
			{
				bodyRect.set(
						shadowInset - context.getResources().getDimensionPixelSize(R.dimen.popup_shadow_xoffset),
						shadowInset - context.getResources().getDimensionPixelSize(R.dimen.popup_shadow_yoffset),
						w - shadowInset - context.getResources().getDimensionPixelSize(R.dimen.popup_shadow_xoffset),
						h - arrowInset);
			}
			break;
		}

		// The body outline uses the corner radius dimension; the arrow is added as a separate
		// contour, and the fill closes each open contour back to its start.
		shadowPath.addRoundRect(bodyRect, context.getResources().getDimensionPixelSize(R.dimen.popup_corner_radius), context.getResources().getDimensionPixelSize(R.dimen.popup_corner_radius), Path.Direction.CW);
		
		// Reference edge for the arrow margin: the body's right edge for RIGHT, otherwise its left
		// edge.
		float left;
		switch (arrowSide)
		{
			case RIGHT:
				left = bodyRect.right;
				break;
			default:
				left = bodyRect.left;
		}
		
		switch (arrowPosition)
		{
			case POSITION_TOP:
			{
				
				// Upward triangle on the top edge with its apex at mid-base: left 8, margin 46,
				// size 34 gives a base from 54 to 88 and an apex at 71, 12 high when shadowOffset
				// is 8. With RIGHT the base ends margin short of the right edge.
				shadowPath.moveTo(arrowSide == RIGHT ? left - arrowMargin - arrowSize : left + arrowMargin, bodyRect.top);
				shadowPath.rLineTo(arrowSize / 2f, -arrowInset + shadowOffset);
				shadowPath.rLineTo(arrowSize / 2f, arrowInset - shadowOffset);
			}
				break;
			case POSITION_LEFT:
			{
				// Leftward triangle on the left edge: from y = margin + size up to y = margin, its
				// apex 0.57 times the size out, less shadowOffset.
				shadowPath.moveTo(left, arrowMargin + arrowSize);
				shadowPath.rLineTo(-arrowSize * 0.57f + shadowOffset, -arrowSize / 2f);
				shadowPath.rLineTo(arrowSize * 0.57f - shadowOffset, -arrowSize / 2f);
			}
				break;
			// Bottom arrow pointing down: measured from the left for BOTTOM or leftward from the
			// right edge for RIGHT; with arrowSide TOP no arrow is added.
			default:
			{
				if (arrowSide == BOTTOM)
				{
					shadowPath.moveTo(left + arrowMargin, bodyRect.bottom);
					shadowPath.rLineTo(arrowSize / 2f, arrowInset - shadowOffset);
					shadowPath.rLineTo(arrowSize / 2f, -arrowInset + shadowOffset);
				}
				else if (arrowSide == RIGHT)
				{
					shadowPath.moveTo(left - arrowMargin, bodyRect.bottom);
					shadowPath.rLineTo(-arrowSize / 2f, arrowInset - shadowOffset);
					shadowPath.rLineTo(-arrowSize / 2f, -arrowInset + shadowOffset);
				}
			}
		}
		
		setTopLinePath(arrowPosition);
	}
	
	/**
	 * Builds the top stroke: a 75-degree arc at each top corner on a circle of radius shadowInset,
	 * joined by a straight run along the top that for POSITION_TOP detours over the arrow outline.
	 */
	private void setTopLinePath(int _arrowPosition)
	{
		RectF roundRect = new RectF(bodyRect.left, bodyRect.top, bodyRect.left + shadowInset * 2f, bodyRect.top + shadowInset * 2f);
		linePath.addArc(roundRect, 195, 75);
		
		switch (_arrowPosition)
		{
			case POSITION_TOP:
				// Joins from the left arc to the arrow's base start, nudged right by densityScale,
				// traces both arrow sides, then runs on to the right corner.
				linePath.lineTo((arrowSide == RIGHT ? bodyRect.right - arrowMargin - arrowSize : bodyRect.left + arrowMargin) + densityScale, bodyRect.top);
				linePath.rLineTo(arrowSize / 2f, -arrowInset + shadowOffset);
				linePath.rLineTo(arrowSize / 2f, arrowInset - shadowOffset);
				linePath.lineTo(bodyRect.right - shadowInset, bodyRect.top);
				break;
			case POSITION_LEFT:
				linePath.moveTo(bodyRect.left + shadowInset, bodyRect.top);
				linePath.lineTo(bodyRect.right - shadowInset, bodyRect.top);
				
				// For the left arrow, a separate stroke draws the arrow's upper side from its tip
				// back up to the body edge.
				linePath.moveTo(bodyRect.left - arrowInset + shadowOffset, arrowMargin + arrowSize / 2f);
				linePath.rLineTo(arrowInset - shadowOffset, -arrowSize / 2f);
				break;
			default:
				linePath.moveTo(bodyRect.left + shadowInset, bodyRect.top);
				linePath.lineTo(bodyRect.right - shadowInset, bodyRect.top);
		}
		
		roundRect.set(bodyRect.right - shadowInset * 2f, bodyRect.top, bodyRect.right, bodyRect.top + shadowInset * 2f);
		// The right arc sweeps from straight up (-90) down to -15 degrees, mirroring the left one.
		linePath.addArc(roundRect, -90, 75);
	}
	
	private void addArrowPath(int _arrowPosition)
	{
		float left;
		switch (arrowSide)
		{
			case RIGHT:
				left = bodyRect.right;
				break;
			default:
				left = bodyRect.left;
		}
		
		switch (_arrowPosition)
		{
			case POSITION_TOP:
			shadowPath.moveTo(left + arrowMargin, bodyRect.top);
			shadowPath.rLineTo(arrowSize / 2f, -arrowInset + shadowOffset);
			shadowPath.rLineTo(arrowSize / 2f, arrowInset - shadowOffset);
			break;
			case POSITION_LEFT:
			shadowPath.moveTo(left, arrowMargin + arrowSize);
			shadowPath.rLineTo(-arrowSize * 0.57f + shadowOffset, -arrowSize / 2f);
			shadowPath.rLineTo(arrowSize * 0.57f - shadowOffset, -arrowSize / 2f);
			break;
			default:
			{
				if (arrowSide == BOTTOM)
				{
					shadowPath.moveTo(left + arrowMargin, bodyRect.bottom);
					shadowPath.rLineTo(arrowSize / 2f, arrowInset - shadowOffset);
					shadowPath.rLineTo(arrowSize / 2f, -arrowInset + shadowOffset);
				}
				else if (arrowSide == RIGHT)
				{
					shadowPath.moveTo(left - arrowMargin, bodyRect.bottom);
					shadowPath.rLineTo(-arrowSize / 2f, arrowInset - shadowOffset);
					shadowPath.rLineTo(-arrowSize / 2f, -arrowInset + shadowOffset);
				}
			}
		}

	}
	
	/**
	 * The arrow tip's distance from the reference edge: margin plus half the arrow width, rounded;
	 * 46 + 17 gives 63.
	 */
	public int getArrowHeadPosition()
	{
		return Math.round(arrowMargin + arrowSize / 2);
	}
	
	/**
	 * A positive value replaces the margin outright, dropping any offset and the corner clearance;
	 * 0 restores twice the corner radius; negative values are ignored. The paths change only when
	 * onSizeChanged next rebuilds them.
	 */
	public void setArrowMargin( int arrowMargin )
	{
		if (arrowMargin > 0)
		{
			this.arrowMargin = arrowMargin;
		}
		else if (arrowMargin == 0)
		{
			this.arrowMargin = getContext().getResources().getDimensionPixelSize(R.dimen.popup_corner_radius) * 2;
		}
		
	}
}
