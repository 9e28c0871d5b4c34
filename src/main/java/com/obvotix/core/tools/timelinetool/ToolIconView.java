/*
 * Timeline icon view for drawing, shape and text tool events that also fills a separate layer with
 * the tool's color. After the superclass constructor runs, it replaces the background with the
 * tool's layer list and reads both the height and the width of the tool's icon bitmap. setColor
 * first applies the superclass tinting. It then fills layer 3 with the color on tablets and insets
 * it just below the icon. On phones it fills base layer 0 across the whole view instead.
 */
package com.obvotix.core.tools.timelinetool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;

public final class ToolIconView extends TimelineIconView
{
	public ToolIconView(Context context, GraphicIconType iconType, int trackHeight)
	{
		super(context, iconType);
		// setColor uses this to work out the bottom inset of the color layer.
		this.trackHeight = trackHeight;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		// Every type other than DrawTool and ShapeTool gets the text tool graphics. Any background
		// and iconWidth the superclass constructor set are overwritten here.
		switch (iconType) {
			case eGrapgicIconType_DrawTool:
				setBackgroundResource(DeviceUtils.isTablet() ? R.drawable.timeline_drawtool_drawable : R.drawable.wi_timeline_drawtool_drawable);
				getBackground().getConstantState().newDrawable();
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
						(DeviceUtils.isTablet() ? R.drawable.draw_tool_icon_off : R.drawable.wi_timeline_draw_icon));
				iconHeight = bitmap.getHeight();
				iconWidth = bitmap.getWidth();
				break;

			case eGrapgicIconType_ShapeTool:
				setBackgroundResource(DeviceUtils.isTablet() ? R.drawable.timeline_shapetool_drawable : R.drawable.wi_timeline_shapetool_drawable);
				getBackground().getConstantState().newDrawable();
				bitmap = BitmapFactory.decodeResource(context.getResources(),
						(DeviceUtils.isTablet() ? R.drawable.shape_tool_icon_off : R.drawable.wi_timeline_shape_icon));
				iconHeight = bitmap.getHeight();
				iconWidth = bitmap.getWidth();
				break;

			default:
				setBackgroundResource(DeviceUtils.isTablet() ? R.drawable.timeline_texttool_drawable : R.drawable.wi_timeline_texttool_drawable);
				getBackground().getConstantState().newDrawable();
				bitmap = BitmapFactory.decodeResource(context.getResources(),
						(DeviceUtils.isTablet() ? R.drawable.text_tool_icon_off : R.drawable.wi_timeline_text_icon));
				iconHeight = bitmap.getHeight();
				iconWidth = bitmap.getWidth();
		}
	}

	private ToolIconView(Context context, AttributeSet attrs)
	{
		this(context, attrs, (byte)0);
	}

	private ToolIconView(Context context, AttributeSet attrs, byte dummy)
	{
		super(context, attrs, (byte)0);
	}
	protected static final int BASE_LAYER_INDEX = 0;
	/**
	 * The color layer on tablets; on phones the base layer holds the color instead.
	 */
	protected static final int COLOR_LAYER_INDEX = 3;
	protected static final int EXTRA_LAYER_INDEX = 4;
	/**
	 * Pixel height of the icon bitmap, used to place the tablet color layer below the icon.
	 */
	protected int iconHeight;

	@Override
	public final void setColor(int color)
	{
		// On phones this first tints the icon layers with the inverse color; on tablets it changes
		// nothing.
		super.setColor(color);

		//-- Background is a LayerDrawable; the color layer index depends on the device type.
		LayerDrawable layers = (LayerDrawable)getBackground();
		GradientDrawable colorLayer;
		int borderPadding;

		if (DeviceUtils.isTablet()) {
			// The cast requires the chosen layer to be a shape drawable.
			colorLayer = (GradientDrawable)layers.getDrawable(COLOR_LAYER_INDEX);
		} else {
			colorLayer = (GradientDrawable)layers.getDrawable(BASE_LAYER_INDEX);
		}

		if (colorLayer != null) {
			layers.mutate();
			if (DeviceUtils.isTablet()) {
				colorLayer.setColor(color);
				// The top inset is the top padding plus the icon height, and the bottom inset is
				// half of the track height left over. For example, padding 6, icon 20, track 60
				// and a color bar of 10 give a top of 26 and a bottom of (60 - 36) / 2 = 12.
				borderPadding = getResources().getDimensionPixelSize(R.dimen.timeline_graphicview_icon_toppadding) + iconHeight;
				layers.setLayerInset(COLOR_LAYER_INDEX, 0, borderPadding, 0, (trackHeight - (borderPadding + getResources().getDimensionPixelSize(R.dimen.timeline_graphicview_coloricon_height))) / 2);
			} else {
				if (color == android.R.color.transparent) {
					colorLayer.setColor(Color.WHITE);
				} else {
					colorLayer.setColor(color);
				}
				// On phones the base layer fills the whole view.
				layers.setLayerInset(BASE_LAYER_INDEX, 0, 0, 0, 0);
			}
		}
	}
}
