/*
 * A plain record of one timeline event, holding its kind and its frame range. The constructor
 * keeps the Undefined type and range 0 to 0 unless 0 <= start < end, so (type, 5, 5) yields an
 * Undefined item. The setters accept any values.
 */
package com.obvotix.core.tools.timelinetool;

public class TimelineItem
{
	protected GraphicIconType type = GraphicIconType.eGrapgicIconType_Undefined;
	protected long startFrame = 0;
	protected long endFrame = 0;

	public TimelineItem(GraphicIconType type, long startFrame, long endFrame)
	{
		super();

		if (startFrame < endFrame && startFrame >= 0 && endFrame >= 0) {
			this.type = type;
			this.startFrame = startFrame;
			this.endFrame = endFrame;
		}
	}

	public final long getStartFrame()
	{
		return startFrame;
	}

	public final long getEndFrame()
	{
		return endFrame;
	}

	public final GraphicIconType getType()
	{
		return type;
	}

	public final void setStartFrame(long startFrame)
	{
		this.startFrame = startFrame;
	}

	public final void setEndFrame(long endFrame)
	{
		this.endFrame = endFrame;
	}
}
