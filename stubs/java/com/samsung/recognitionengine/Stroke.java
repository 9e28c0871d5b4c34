/* Stand-in for the pen recognition engine's Stroke: the touch points of one stroke (a native engine no registry serves). */
package com.samsung.recognitionengine;

public class Stroke extends EngineVector<TouchPoint> {
}
