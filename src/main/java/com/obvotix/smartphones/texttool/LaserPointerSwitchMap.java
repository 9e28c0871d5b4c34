/*
 * Lookup table from each LaserPointerType ordinal to a fixed case number from 1 to 9, filled once
 * in the static initializer so a switch can dispatch on these small numbers. Nine constants are
 * mapped.
 */
package com.obvotix.smartphones.texttool;

import com.obvotix.core.tools.laser.LaserPointerType;

final class LaserPointerSwitchMap {
    /**
     * Sized from values() at class load, so every ordinal is a valid index; entries not assigned
     * below stay 0, which matches no numbered case.
     */
    static final int[] $SwitchMap$com$obvotix$core$tools$laserpointer$LaserPointerType = new int[LaserPointerType.values().length];

    static {
        // Each assignment is guarded on its own: if a constant is absent at runtime, its
        // NoSuchFieldError is caught, that entry stays 0 and the remaining constants are still
        // mapped.
        try {
            $SwitchMap$com$obvotix$core$tools$laserpointer$LaserPointerType[LaserPointerType.eLaserPointerType_Small.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obvotix$core$tools$laserpointer$LaserPointerType[LaserPointerType.eLaserPointerType_Large.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            $SwitchMap$com$obvotix$core$tools$laserpointer$LaserPointerType[LaserPointerType.eLaserPointerType_Arrow.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            $SwitchMap$com$obvotix$core$tools$laserpointer$LaserPointerType[LaserPointerType.eLaserPointerType_BlueArrow.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            $SwitchMap$com$obvotix$core$tools$laserpointer$LaserPointerType[LaserPointerType.eLaserPointerType_GreenArrow.ordinal()] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
            $SwitchMap$com$obvotix$core$tools$laserpointer$LaserPointerType[LaserPointerType.eLaserPointerType_OrangeArrow.ordinal()] = 6;
        } catch (NoSuchFieldError e6) {
        }
        try {
            $SwitchMap$com$obvotix$core$tools$laserpointer$LaserPointerType[LaserPointerType.eLaserPointerType_WhiteArrow.ordinal()] = 7;
        } catch (NoSuchFieldError e7) {
        }
        try {
            $SwitchMap$com$obvotix$core$tools$laserpointer$LaserPointerType[LaserPointerType.eLaserPointerType_BlackArrow.ordinal()] = 8;
        } catch (NoSuchFieldError e8) {
        }
        try {
            $SwitchMap$com$obvotix$core$tools$laserpointer$LaserPointerType[LaserPointerType.eLaserPointerType_WhiteHand.ordinal()] = 9;
        } catch (NoSuchFieldError e9) {
        }
    }
}
