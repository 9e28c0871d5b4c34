/*
 * Tool modes; ToolIconStateMachine acts on Draw and Select and ignores Delete.
 */
package com.obvotix.gui;

public enum ToolMode
{
    Draw,
    Select,
    Delete
}
