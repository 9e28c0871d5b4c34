/* Stand-in for the pen recognition engine's PointFVector (a native engine no registry serves). */
package com.samsung.recognitionengine;

public class PointFVector extends EngineVector<PointF> {
}
