/* Stand-in for the pen recognition engine's LinesFVector (a native engine no registry serves). */
package com.samsung.recognitionengine;

public class LinesFVector extends EngineVector<LineF> {
}
