/*
 * Lists the kinds of mark a timeline can show: tool icons, video puppet play, pause and record,
 * inserted puppets, and an Undefined fallback.
 */
package com.obvotix.core.tools.timelinetool;

public enum GraphicIconType
{
	eGrapgicIconType_HandTool,
	eGrapgicIconType_DrawTool,
	eGrapgicIconType_TextTool,
	eGrapgicIconType_LaserTool,
	eGrapgicIconType_ShapeTool,
	eGrapgicIconType_VidPuppetPlay,
	eGrapgicIconType_VidPuppetPause,
	eGrapgicIconType_VidPuppetRecord,
	eGrapgicIconType_PuppetInserted,
	eGrapgicIconType_Undefined,
}
