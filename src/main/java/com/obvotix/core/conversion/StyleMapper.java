/*
 * Converts style values between the editor's tool types and the MCIE2 types in both directions. It
 * covers font style and a small index, text alignment and an integer code, shape types, line
 * types, and font family names mapped to Android typefaces. Every method is a stateless switch or
 * if-chain. Several mappings merge values, so a round trip does not always return the input:
 * underline styles lose the underline, a rounded rectangle returns as a plain rectangle, and font
 * types keep only the family. Unmatched input falls back to a default, to null or to an exception,
 * depending on the method.
 */
package com.obvotix.core.conversion;

import android.graphics.Typeface;

import com.obvotix.core.mcie2.types.MCFontStyle;
import com.obvotix.core.mcie2.types.MCTextAlignment;
import com.obvotix.core.puppets.drawing.MCLineType;
import com.obvotix.core.tools.drawingtool.LineType;
import com.obvotix.core.tools.shape.ToolShapeType;
import com.obvotix.core.tools.shape.ShapeType;
import com.obvotix.core.tools.texttool.TextFontType;

public final class StyleMapper {
    /**
     * Accepts only 0 to 2: 0 is regular, 1 bold, 2 italic. Any other index throws
     * IllegalArgumentException.
     */
    private static MCFontStyle styleFromIndex(int index) {
        MCFontStyle fontStyle = MCFontStyle.MCFontStyleRegular;
        switch (index) {
            case 0: {
                fontStyle = MCFontStyle.MCFontStyleRegular;
                break;
            }
            case 1: {
                fontStyle = MCFontStyle.MCFontStyleBold;
                break;
            }
            case 2: {
                fontStyle = MCFontStyle.MCFontStyleItalic;
                break;
            }
            default: {
                throw new IllegalArgumentException("Unknown font style");
            }
        }
        return fontStyle;
    }
    
    /**
     * The underline styles share the index of their base style, e.g. bold underline gives 1 like
     * bold. Bold italic gives 3, outside the 0 to 2 that styleFromIndex accepts. A null style
     * throws from the switch.
     */
    public static int styleToIndex(final MCFontStyle aStyle) {
        int index = 0;
        switch (aStyle) {
            case MCFontStyleRegular: {
                index = 0;
                break;
            }
            case MCFontStyleBold: {
                index = 1;
                break;
            }
            case MCFontStyleItalic: {
                index = 2;
                break;
            }
            case MCFontStyleBoldItalic: {
                index = 3;
                break;
            }
            case MCFontStyleUnderline: {
                index = 0;
                break;
            }
            case MCFontStyleBoldUnderline: {
                index = 1;
                break;
            }
            case MCFontStyleItalicUnderline: {
                index = 2;
                break;
            }
            default: {
                throw new IllegalArgumentException("Unknown font style");
            }
        }
        return index;
    }
    
    /**
     * Only the codes 51, 49 and 53 are recognized. Every other code falls back to left alignment
     * instead of throwing.
     */
    private static MCTextAlignment alignmentFromCode(final int aCode) {
        MCTextAlignment textAlignment = MCTextAlignment.MCTextAlignmentLeft;
        switch (aCode) {
            case 51: {
                textAlignment = MCTextAlignment.MCTextAlignmentLeft;
                break;
            }
            case 49: {
                textAlignment = MCTextAlignment.MCTextAlignmentCenter;
                break;
            }
            case 53: {
                textAlignment = MCTextAlignment.MCTextAlignmentRight;
                break;
            }
            default: {
                textAlignment = MCTextAlignment.MCTextAlignmentLeft;
                break;
            }
        }
        return textAlignment;
    }
    
    /**
     * Inverse of alignmentFromCode for the three alignments, e.g. center gives 49 and 49 gives
     * center again. Any other alignment keeps the starting code 51.
     */
    public static int alignmentToCode(final MCTextAlignment aAlignment) {
        int code = 51;
        switch (aAlignment) {
            case MCTextAlignmentLeft: {
                code = 51;
                break;
            }
            case MCTextAlignmentCenter: {
                code = 49;
                break;
            }
            case MCTextAlignmentRight: {
                code = 53;
                break;
            }
            default: {
                break;
            }
        }
        return code;
    }
    
    /**
     * Only five tool shapes have a counterpart, with the circle becoming the ellipse type. Any
     * other value returns null, which callers must handle.
     */
    public static ShapeType toInternalShape(final ToolShapeType aMCShapeType) {
        ShapeType shapeType = null;
        switch (aMCShapeType) {
            case ShapeTypeRectangle: {
                shapeType = ShapeType.MCShapeTypeRectangle;
                break;
            }
            case ShapeTypeLine: {
                shapeType = ShapeType.MCShapeTypeLine;
                break;
            }
            case ShapeTypeCircle: {
                shapeType = ShapeType.MCShapeTypeElipse;
                break;
            }
            case ShapeTypeArrow: {
                shapeType = ShapeType.MCShapeTypeArrow;
                break;
            }
            case ShapeTypeStar: {
                shapeType = ShapeType.MCShapeTypeStar;
                break;
            }
            default: {
                shapeType = null;
                break;
            }
        }
        return shapeType;
    }
    
    /**
     * Rounded and plain rectangles both become the tool rectangle, so the rounding is lost.
     * Unlisted shapes return null.
     */
    public static ToolShapeType toShapeType(final ShapeType aInternalShape) {
        ToolShapeType mcShape = null;
        switch (aInternalShape) {
            case MCShapeTypeRectangle: {
                mcShape = ToolShapeType.ShapeTypeRectangle;
                break;
            }
            case MCShapeTypeRoundedRectangle: {
                // Rounded rectangles map to plain rectangles
                mcShape = ToolShapeType.ShapeTypeRectangle;
                break;
            }
            case MCShapeTypeLine: {
                mcShape = ToolShapeType.ShapeTypeLine;
                break;
            }
            case MCShapeTypeElipse: {
                mcShape = ToolShapeType.ShapeTypeCircle;
                break;
            }
            case MCShapeTypeArrow: {
                mcShape = ToolShapeType.ShapeTypeArrow;
                break;
            }
            case MCShapeTypeStar: {
                mcShape = ToolShapeType.ShapeTypeStar;
                break;
            }
            default: {
                mcShape = null;
                break;
            }
        }
        return mcShape;
    }

    /**
     * Only drawing and erasing give a usable line type. The invalid type and anything unlisted
     * both give the invalid line type.
     */
    public static MCLineType toLineType(final LineType aInternalLineType) {
        MCLineType mcLineType = null;
        switch (aInternalLineType) {
            case eLineType_Invalid:
                mcLineType = MCLineType.MCLineTypeInvalid;
                break;
            case eLineType_Drawing:
                mcLineType = MCLineType.MCLineTypePen;
                break;
            case eLineType_Erasing:
                mcLineType = MCLineType.MCLineTypeEraser;
                break;
            default:
                mcLineType = MCLineType.MCLineTypeInvalid;
                break;
        }
        return mcLineType;
    }

    /**
     * Weight and slant are dropped: bold and italic variants give only their family, e.g. the bold
     * mono type gives "SansMono".
     */
    public static String fontFamilyName(final TextFontType aType) {
        String fontName = "Sans";
        switch (aType) {
            case eFontType_SansNormal:
                fontName = "Sans";
                break;
            case eFontType_SansBold:
                fontName = "Sans";
                break;
            case eFontType_SansItalic:
                fontName = "Sans";
                break;
            case eFontType_SansSerif:
                fontName = "SansSerif";
                break;
            case eFontType_SansSerifBold:
                fontName = "SansSerif";
                break;
            case eFontType_SansMono:
                fontName = "SansMono";
                break;
            case eFontType_SansMonoBold:
                fontName = "SansMono";
                break;
            default:
                fontName = "Sans";
                break;
        }
        return fontName;
    }

    /**
     * "SansSerif" maps to Typeface.SERIF and "SansMono" to Typeface.MONOSPACE. Any other name,
     * "Sans" included, gives the default typeface. A null name throws from equals.
     */
    private static Typeface typefaceFor(final String aFontName) {
        Typeface typeFace = Typeface.DEFAULT;
        if (aFontName.equals("Sans")) {
            typeFace = Typeface.DEFAULT;
        } else if (aFontName.equals("SansSerif")) {
            typeFace = Typeface.SERIF;
        } else if (aFontName.equals("SansMono")) {
            typeFace = Typeface.MONOSPACE;
        } else {
            typeFace = Typeface.DEFAULT;
        }
        return typeFace;
    }
}
