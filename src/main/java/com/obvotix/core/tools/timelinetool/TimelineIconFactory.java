/*
 * Maps a graphic icon type to a timeline item view. Point events become TimelineIconView, while
 * draw, text and shape tools become ToolIconView, which also takes a duration.
 */
package com.obvotix.core.tools.timelinetool;

import android.content.Context;

public final class TimelineIconFactory {
	private TimelineIconFactory() {}
	
	@SuppressWarnings("unused")
	private static TimelineItemView createIcon(Context c, GraphicIconType type, int duration) {
		
		TimelineItemView ret = null;
		
		switch(type)
		{
		case eGrapgicIconType_VidPuppetPlay:
		case eGrapgicIconType_VidPuppetPause:
		case eGrapgicIconType_VidPuppetRecord:
		case eGrapgicIconType_HandTool:
		case eGrapgicIconType_LaserTool:
		case eGrapgicIconType_PuppetInserted:
			ret = new TimelineIconView(c, type);
			break;
			
		case eGrapgicIconType_DrawTool:
		case eGrapgicIconType_TextTool:
		case eGrapgicIconType_ShapeTool:
			ret = new ToolIconView(c, type, duration);
			break;
		// Any other type returns null, so a caller must check the result.
		default:
			break;
		}
		
		return( ret );
	}
}
