package com.obvotix.core.puppets;

import com.obvotix.core.tools.shape.ShapeType2;

/**
 * Switch lookup table for shape types.
 * 
 */
final class ShapeTypeMap {
	/**
	 * The table is indexed by ordinal and holds case numbers 1 to 5. Constants not set below,
	 * including any missing at run time, stay 0.
	 */
	static final int[] $SwitchMap$com$obvotix$core$tools$c$m = new int[ShapeType2.values().length];

	static {
		try {
			$SwitchMap$com$obvotix$core$tools$c$m[ShapeType2.ShapeTypeLine.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$obvotix$core$tools$c$m[ShapeType2.ShapeTypeArrow.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$obvotix$core$tools$c$m[ShapeType2.ShapeTypeRectangle.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$obvotix$core$tools$c$m[ShapeType2.ShapeTypeCircle.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$obvotix$core$tools$c$m[ShapeType2.ShapeTypeStar.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
	}
}
