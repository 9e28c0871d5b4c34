/*
 * Lookup table from each LaserPointerType constant's ordinal to a fixed case number from 1 to 9,
 * filled once in the static initializer.
 */
package com.obvotix.core.puppets;

import com.obvotix.core.tools.laser.LaserPointerType;

/**
 * Switch lookup table for laser pointer types.
 * 
 */
final class LaserPointerTypeMap {
	/**
	 * Sized to the enum's constant count, so every ordinal indexes in range; a slot never assigned
	 * keeps its default of zero.
	 */
	static final int[] $SwitchMap$com$obvotix$core$tools$laser$LaserPointerType = new int[LaserPointerType.values().length];

	static {
		// Each assignment has its own try so that, if a constant is absent from the enum at run
		// time, NoSuchFieldError skips only that slot and leaves it zero while the rest still
		// fill.
		try {
			$SwitchMap$com$obvotix$core$tools$laser$LaserPointerType[LaserPointerType.eLaserPointerType_Small.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$obvotix$core$tools$laser$LaserPointerType[LaserPointerType.eLaserPointerType_Large.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$obvotix$core$tools$laser$LaserPointerType[LaserPointerType.eLaserPointerType_Arrow.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$obvotix$core$tools$laser$LaserPointerType[LaserPointerType.eLaserPointerType_BlueArrow.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$obvotix$core$tools$laser$LaserPointerType[LaserPointerType.eLaserPointerType_GreenArrow.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$obvotix$core$tools$laser$LaserPointerType[LaserPointerType.eLaserPointerType_OrangeArrow.ordinal()] = 6;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$obvotix$core$tools$laser$LaserPointerType[LaserPointerType.eLaserPointerType_WhiteArrow.ordinal()] = 7;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$obvotix$core$tools$laser$LaserPointerType[LaserPointerType.eLaserPointerType_BlackArrow.ordinal()] = 8;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$com$obvotix$core$tools$laser$LaserPointerType[LaserPointerType.eLaserPointerType_WhiteHand.ordinal()] = 9;
		} catch (NoSuchFieldError e) {
		}
	}
}
