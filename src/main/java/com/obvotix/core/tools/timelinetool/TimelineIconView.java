/*
 * A timeline track view that draws a tool or puppet event as a layered background and hides its
 * icon layers once the view becomes too narrow to show them. The constructor picks the background
 * for the given type and measures the width of the icon bitmap. onLayout compares the laid-out
 * width with that icon width on every layout, using different thresholds on tablets and on phones.
 * setColor tints the icon layers on phones. The timeline reads back the stored frame range when it
 * positions the view.
 */
package com.obvotix.core.tools.timelinetool;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.obvotix.core.utility.DeviceUtils;
import com.obvotix.explaineverything.R;

public class TimelineIconView extends View implements TimelineItemView
{
	/**
	 * FLAG_ONE and FLAG_TWO serve as LayerDrawable layer indices, not as bit flags.
	 */
	protected final static int FLAG_ONE = 1;
	protected final static int FLAG_TWO = 2;
	protected final static int FLAG_FOUR = 4;
	/**
	 * Stays null until the public constructor sets it.
	 */
	protected GraphicIconType iconType = null;
	/**
	 * Set by ToolIconView, which uses it to inset its color layer; it stays 0 in this class.
	 */
	protected int trackHeight = 0;
	protected int startFrame = 0;
	protected int endFrame = 0;
	/**
	 * Pixel width of the icon bitmap for this type, which is the unit of the hide thresholds in
	 * onLayout; it stays 0 for types the constructor does not handle.
	 */
	protected int iconWidth = 0;
	protected boolean iconVisible = true;

	private TimelineIconView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Constructor for subclasses: the byte argument only tells it apart from the private
	 * two-argument constructor, and it passes default style 0.
	 */
	protected TimelineIconView(Context context, AttributeSet attrs, byte dummy)
	{
		super(context, attrs, 0);
	}

	public TimelineIconView(Context context, GraphicIconType iconType)
	{
		this(context, null, (byte)0);
		this.iconType = iconType;

		// Each branch sets a layer-list background and decodes the full icon bitmap only to read
		// its width. DrawTool, TextTool and Undefined match no branch and get no background here.
		// A null iconType throws on the equals call.
		if (iconType.equals(GraphicIconType.eGrapgicIconType_HandTool)) {
			setBackgroundResource(DeviceUtils.isTablet() ? R.drawable.timeline_handtool_drawable : R.drawable.wi_timeline_handtool_drawable);
			iconWidth = BitmapFactory.decodeResource(context.getResources(), (DeviceUtils.isTablet() ? R.drawable.hand_tool_icon_off : R.drawable.wi_timeline_hand_icon)).getWidth();
		} else if (iconType.equals(GraphicIconType.eGrapgicIconType_LaserTool)) {
			setBackgroundResource(DeviceUtils.isTablet() ? R.drawable.timeline_lasertool_drawable : R.drawable.wi_timeline_lasertool_drawable);
			iconWidth = BitmapFactory.decodeResource(context.getResources(), (DeviceUtils.isTablet() ? R.drawable.laser_pointer_icon_off : R.drawable.wi_timeline_laser_icon)).getWidth();
		} else if (iconType.equals(GraphicIconType.eGrapgicIconType_ShapeTool)) {
			setBackgroundResource((DeviceUtils.isTablet() ? R.drawable.timeline_shapetool_drawable : R.drawable.wi_timeline_shapetool_drawable));
			iconWidth = BitmapFactory.decodeResource(context.getResources(), (DeviceUtils.isTablet() ? R.drawable.shape_tool_icon_off : R.drawable.wi_timeline_shape_icon)).getWidth();
		} else if (iconType.equals(GraphicIconType.eGrapgicIconType_VidPuppetPlay)) {
			setBackgroundResource(R.drawable.timeline_videoplay_drawable);
			// mutate gives this view its own drawable state, so later alpha and color changes do
			// not reach other views that use the same resource.
			getBackground().mutate();
			iconWidth = BitmapFactory.decodeResource(context.getResources(), R.drawable.video_tool_play_icon).getWidth();
		} else if (iconType.equals(GraphicIconType.eGrapgicIconType_VidPuppetPause)) {
			setBackgroundResource(R.drawable.timeline_videopause_drawable);
			getBackground().mutate();
			iconWidth = BitmapFactory.decodeResource(context.getResources(), R.drawable.video_tool_pause_icon).getWidth();
		} else if (iconType.equals(GraphicIconType.eGrapgicIconType_VidPuppetRecord)) {
			setBackgroundResource(R.drawable.timeline_videorecord_drawable);
			getBackground().mutate();
			iconWidth = BitmapFactory.decodeResource(context.getResources(), R.drawable.video_tool_record_icon).getWidth();
		} else if (iconType.equals(GraphicIconType.eGrapgicIconType_PuppetInserted)) {
			setBackgroundResource(R.drawable.timeline_insertobject_drawable);
			getBackground().mutate();
			iconWidth = BitmapFactory.decodeResource(context.getResources(), R.drawable.insert_object_tool_icon).getWidth();
		}
	}

	@Override
	public View getView()
	{
		return this;
	}

	@Override
	public int getViewHeight()
	{
		return getHeight();
	}

	@Override
	public int getViewWidth()
	{
		return getWidth();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setColor(int color)
	{
		// Tablets leave the icon layers untinted here. Phones multiply the inverse of the color
		// onto them, e.g. color (200, 50, 0) becomes (55, 205, 255).
		if (!DeviceUtils.isTablet()) {
			int inverseColor = Color.rgb(255 - Color.red(color), 255 - Color.green(color), 255 - Color.blue(color));

			// The cast requires the background to be a layer list, which every resource set in the
			// constructor must be.
			LayerDrawable layers = (LayerDrawable)getBackground();
			layers.mutate();
			if (iconType == GraphicIconType.eGrapgicIconType_ShapeTool) {
				//-- Shape tool icon layers sit one index higher.
				layers.getDrawable(FLAG_TWO).setColorFilter(inverseColor, PorterDuff.Mode.MULTIPLY);
				layers.getDrawable(3).setColorFilter(inverseColor, PorterDuff.Mode.MULTIPLY);
			} else {
				layers.getDrawable(FLAG_ONE).setColorFilter(inverseColor, PorterDuff.Mode.MULTIPLY);
				layers.getDrawable(FLAG_TWO).setColorFilter(inverseColor, PorterDuff.Mode.MULTIPLY);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);

		LayerDrawable layers = (LayerDrawable)getBackground();
		// Only backgrounds with more than two layers have the icon layers 1 and 2 to hide.
		if (layers.getNumberOfLayers() > 2) {
			int width = right - left;
			if (DeviceUtils.isTablet()) {
				// Example: icon 20 gives a limit of 50; width 30 hides layer 2, width 15 hides
				// both, width 51 shows both again. iconVisible makes each layer 2 change happen only
				// once per switch between hidden and shown; layer 1 is set on every layout.
				if (width <= ((int) (iconWidth * 2.5)) && width >= iconWidth) {           //-- Narrower than 2.5 icon widths but at least one icon wide: hide layer 2 only.

					if (iconVisible) {
						iconVisible = false;
						layers.mutate();
						layers.getDrawable(FLAG_TWO).setAlpha(0);
					}
					layers.getDrawable(FLAG_ONE).setAlpha(255);
				} else if (width <= ((int) (iconWidth * 2.5))) {		//-- Narrower than the icon: hide both icon layers.
					if (iconVisible) {
						iconVisible = false;
						layers.mutate();
						layers.getDrawable(FLAG_ONE).setAlpha(0);
						layers.getDrawable(FLAG_TWO).setAlpha(0);
					}
					layers.getDrawable(FLAG_ONE).setAlpha(0);
				} else {
					if (!iconVisible) {
						iconVisible = true;

						layers.getDrawable(FLAG_ONE).setAlpha(255);
						layers.getDrawable(FLAG_TWO).setAlpha(255);
					}
				}
			} else {
				// Phones use a left margin and two icon widths. With icon 20 and margin 4, a width
				// of 30 or 40 hides only the border layer, 24 hides both layers, and 41 shows
				// both. The shape tool's layers sit one index higher.
				int iconLeftMarginWidth = getResources().getDimensionPixelSize(R.dimen.timeline_graphicview_icon_leftmargin);
				int borderLayerIndex = 1;
				int colorLayerIndex = 2;
				if (iconType == GraphicIconType.eGrapgicIconType_ShapeTool) {
					borderLayerIndex++;
					colorLayerIndex++;
				}

				if (width > (iconLeftMarginWidth + iconWidth) && width <= iconWidth * 2) {
					layers.mutate();
					layers.getDrawable(borderLayerIndex).setAlpha(0);
					layers.getDrawable(colorLayerIndex).setAlpha(255);
				} else if (width <= iconWidth * 2) {
					layers.mutate();
					layers.getDrawable(colorLayerIndex).setAlpha(0);
					layers.getDrawable(borderLayerIndex).setAlpha(0);
				} else if (width >= iconWidth * 2) {
					layers.getDrawable(colorLayerIndex).setAlpha(255);
					layers.getDrawable(borderLayerIndex).setAlpha(255);
				}
			}
		}
	}

	@Override
	public int getViewLeft()
	{
		return getLeft();
	}

	@Override
	public int getViewTop()
	{
		return getTop();
	}
	
	@Override
	public int getViewRight()
	{
		return getRight();
	}

	@Override
	public int getViewBottom()
	{
		return getBottom();
	}

	@Override
	public int getStartFrame()
	{
		return startFrame;
	}

	@Override
	public int getEndFrame()
	{
		return endFrame;
	}
	
	@Override
	public final void setFrameRange(int startFrame, int endFrame)
	{
		// Calls with a negative start or with an end of 0 or less are ignored; the start is not
		// checked against the end.
		if (startFrame >= 0 && endFrame > 0) {
			this.startFrame = startFrame;
			this.endFrame = endFrame;
		}
	}

	public GraphicIconType getIconType()
	{
		return iconType;
	}
}
