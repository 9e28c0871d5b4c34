/* Stand-in for the pen recognition engine's ShapeInfoVector (a native engine no registry serves). */
package com.samsung.recognitionengine;

public class ShapeInfoVector extends EngineVector<ShapeInfo> {
}
