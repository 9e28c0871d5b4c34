/*
 * Lookup table from each ToolShapeType constant's ordinal to a case number, from 1 for a line to 5
 * for a star.
 */
package com.obvotix.core.puppets;

import com.obvotix.core.tools.shape.ToolShapeType;

/**
 * Switch lookup table for shape types.
 * 
 */
final class ShapeTypeMap {
	static final int[] $SwitchMap$com$obvotix$core$tools$shape$ToolShapeType = new int[ToolShapeType.values().length];

	static {
		// Each slot is set in its own try, so a constant missing from the enum at run time leaves
		// only its slot at the default zero.
		try {
			$SwitchMap$com$obvotix$core$tools$shape$ToolShapeType[ToolShapeType.ShapeTypeLine.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$obvotix$core$tools$shape$ToolShapeType[ToolShapeType.ShapeTypeArrow.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$obvotix$core$tools$shape$ToolShapeType[ToolShapeType.ShapeTypeRectangle.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$obvotix$core$tools$shape$ToolShapeType[ToolShapeType.ShapeTypeCircle.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$obvotix$core$tools$shape$ToolShapeType[ToolShapeType.ShapeTypeStar.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
	}
}
