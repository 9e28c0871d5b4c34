/*
 * Labels four vertex points, A to D, plus an invalid marker.
 */
package com.obvotix.core.puppets;

public enum VertexType {
	
	ePuppetVertexType_PointA,
	ePuppetVertexType_PointB,
	ePuppetVertexType_PointC,
	ePuppetVertexType_PointD,
	ePuppetVertexType_Invalid,
}
