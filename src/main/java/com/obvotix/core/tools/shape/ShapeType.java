/*
 * Maps shape kinds to fixed integer codes 0 through 5 and back. fromValue returns null for any
 * code outside that range, so fromValue(6) gives null. getValue returns the code boxed as an
 * Integer.
 */
package com.obvotix.core.tools.shape;

public enum ShapeType {	
	
	 MCShapeTypeRectangle(0),
	 MCShapeTypeLine(1),
	 MCShapeTypeElipse(2),
	 MCShapeTypeArrow(3),
	 MCShapeTypeStar(4),
	 MCShapeTypeRoundedRectangle(5);
	 
	 private int value;
	
	 private ShapeType(int p) { 
		 value = p;
	 }
	
	 public final Integer getValue() { 
		 return value; 
	 }
	
     public static ShapeType fromValue(int value) {
		
		ShapeType ret = null;
		
		switch(value) { 
		
		case 0:
			ret = ShapeType.MCShapeTypeRectangle;
			break;
		
		case 1:
			ret = ShapeType.MCShapeTypeLine;
			break;
			
		case 2:
			ret = ShapeType.MCShapeTypeElipse;
			break;
			
		case 3:
			ret = ShapeType.MCShapeTypeArrow;
			break;

		case 4:
			ret = ShapeType.MCShapeTypeStar;
			break;	
			
		case 5:
			ret = ShapeType.MCShapeTypeRoundedRectangle;
			break;	
		}
		
		return ret;
    }
}
