/* Stand-in for the pen recognition engine's VectorPointFVectors (a native engine no registry serves). */
package com.samsung.recognitionengine;

public class VectorPointFVectors extends EngineVector<PointFVector> {
}
