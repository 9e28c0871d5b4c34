package com.obvotix.smartphones.texttool;

import com.obvotix.core.tools.shape.ShapeType;

/**
 * Maps each ShapeType ordinal to a fixed case number from 1 to 5. A constant absent at runtime
 * leaves 0, which matches no case, and its NoSuchFieldError is caught.
 */
final class ShapeTypeSwitchMap {
    static final int[] $SwitchMap$com$obvotix$core$tools$shape$ShapeType = new int[ShapeType.values().length];

    static {
        try {
            $SwitchMap$com$obvotix$core$tools$shape$ShapeType[ShapeType.ShapeTypeCircle.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obvotix$core$tools$shape$ShapeType[ShapeType.ShapeTypeRectangle.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            $SwitchMap$com$obvotix$core$tools$shape$ShapeType[ShapeType.ShapeTypeArrow.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            $SwitchMap$com$obvotix$core$tools$shape$ShapeType[ShapeType.ShapeTypeLine.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            $SwitchMap$com$obvotix$core$tools$shape$ShapeType[ShapeType.ShapeTypeStar.ordinal()] = 5;
        } catch (NoSuchFieldError e5) {
        }
    }
}
