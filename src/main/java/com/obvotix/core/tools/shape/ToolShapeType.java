/*
 * Shape tool choices, each tied to an integer code from 0 to 5. fromValue maps a code back to its
 * constant and returns null for any other number.
 */
package com.obvotix.core.tools.shape;

public enum ToolShapeType {
	ShapeTypeNone(0),
	ShapeTypeRectangle(1),
	ShapeTypeLine(2),
	ShapeTypeCircle(3),
	ShapeTypeArrow(4),
	ShapeTypeStar(5);
	
	private int value;
		
	private ToolShapeType(int value) {
		this.value = value;		
	}
	
	public Integer getValue() {
		 return value;
	}
	 
	public static ToolShapeType fromValue(int value) {
		switch(value) {
			case 0: return ShapeTypeNone;
			case 1: return ShapeTypeRectangle;
			case 2: return ShapeTypeLine;
			case 3: return ShapeTypeCircle;
			case 4: return ShapeTypeArrow;
			case 5: return ShapeTypeStar;
			default: return null;
		}
	}
}
