package com.obvotix.smartphones.texttool;

import com.obvotix.core.tools.shape.ToolShapeType;

/**
 * Maps each ToolShapeType ordinal to a fixed case number from 1 to 5. A constant absent at runtime
 * leaves 0, which matches no case, and its NoSuchFieldError is caught.
 */
final class ShapeTypeSwitchMap {
    static final int[] $SwitchMap$com$obvotix$core$tools$shape$ShapeType = new int[ToolShapeType.values().length];

    static {
        try {
            $SwitchMap$com$obvotix$core$tools$shape$ShapeType[ToolShapeType.ShapeTypeCircle.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$obvotix$core$tools$shape$ShapeType[ToolShapeType.ShapeTypeRectangle.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            $SwitchMap$com$obvotix$core$tools$shape$ShapeType[ToolShapeType.ShapeTypeArrow.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            $SwitchMap$com$obvotix$core$tools$shape$ShapeType[ToolShapeType.ShapeTypeLine.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            $SwitchMap$com$obvotix$core$tools$shape$ShapeType[ToolShapeType.ShapeTypeStar.ordinal()] = 5;
        } catch (NoSuchFieldError e5) {
        }
    }
}
