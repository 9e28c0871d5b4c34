/*
 * Kinds of tool a project can hold as its current tool.
 */
package com.obvotix.core;

public enum ToolType {
    HandTool,
    DrawingTool,
    ErasingTool,
    ShapeTool,
    TextTool,
    LaserTool,
    WebTool,
    ZoomTool,
    DeleteTool,
    InspectorTool;
}
