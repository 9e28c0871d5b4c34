package com.obvotix.core.mcie2.types;

/**
 * Sets different font styles.
 *
 * @note  These values can be used in bitmask operations, so combining styles like bold and italic is possible.
 */
public enum MCFontStyle {
    /**
     * Regular font style.
     */
    MCFontStyleRegular             (0),
    /**
     * Bold font style.
     */
    MCFontStyleBold                (1 << 0),
    /**
     * Italic font style.
     */
    MCFontStyleItalic              (1 << 1),
    /**
     * Underline font style.
     */
    MCFontStyleUnderline           (1 << 2),
    /**
     * Combined styles are the bitwise OR of their parts, e.g. bold italic is 1 | 2 = 3 and italic
     * underline is 2 | 4 = 6.
     */
    MCFontStyleBoldItalic          ((1 << 0) | (1 << 1)),
    MCFontStyleBoldUnderline       ((1 << 0) | (1 << 2)),
    MCFontStyleItalicUnderline     ((1 << 1) | (1 << 2));

    private final int mValue;

    private MCFontStyle(int value){
        this.mValue = value;
    }

    public final int getValue(){
        return mValue;
    }

    /**
     * Only 0 to 6 map to a style. There is no constant for 7 (all three flags), so 7 and every
     * other value throw IllegalArgumentException, unlike the other enums here, which return null.
     */
    @SuppressWarnings("unused")
    public static MCFontStyle FromInteger(int value) {
        switch (value) {
            case 0:
                return MCFontStyleRegular;
            case 1:
                return MCFontStyleBold;
            case 2:
                return MCFontStyleItalic;
            case 3:
                return MCFontStyleBoldItalic;
            case 4:
                return MCFontStyleUnderline;
            case 5:
                return MCFontStyleBoldUnderline;
            case 6:
                return MCFontStyleItalicUnderline;
            default: throw new IllegalArgumentException("Unknown font style");
        }
    }

}
