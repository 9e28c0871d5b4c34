package com.obvotix.core.puppets;

import android.graphics.PointF;

/**
 * A vertex position together with its vertex type.
 * 
 */
public final class PuppetVertex {
	public PointF position = null;
	/**
	 * The Invalid default is always replaced by the package-private constructor.
	 */
	public VertexType vertexType = VertexType.ePuppetVertexType_Invalid;
	
	PuppetVertex( PointF pt, VertexType vertexType ){
		this.position = pt;
		this.vertexType = vertexType;
	}
}
