/* Stand-in for the pen recognition engine's Signature: the strokes of one signature (a native engine no registry serves). */
package com.samsung.recognitionengine;

public class Signature extends EngineVector<Stroke> {
}
