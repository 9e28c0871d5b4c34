package com.obvotix.core.tools.laser;

public enum  LaserPointerType {

    eLaserPointerType_None, ///< None

    eLaserPointerType_Small,        ///< Small dot laser pointer

    eLaserPointerType_Large,        ///< Large dot laser pointer

    eLaserPointerType_Arrow,        ///< Arrow laser pointer

    eLaserPointerType_BlueArrow,    ///< Blue arrow laser pointer

    eLaserPointerType_GreenArrow,   ///< Green arrow laser pointer

    eLaserPointerType_OrangeArrow,  ///< Orange arrow laser pointer

    eLaserPointerType_WhiteArrow,   ///< White arrow laser pointer

    eLaserPointerType_BlackArrow,   ///< Black arrow laser pointer

    eLaserPointerType_WhiteHand,    ///< Hand laser pointer

    eLaserPointerType_JediSwordLeft,
    eLaserPointerType_JediSwordRight,
    eLaserPointerType_JediSwordVertical,
    eLaserPointerType_JediSwordColorRed,
    eLaserPointerType_JediSwordColorGreen,
    eLaserPointerType_JediSwordColorBlue;

	
	/**
	 * Parses a constant name. Unknown names fall back to eLaserPointerType_Small rather than None,
	 * and so does null, since Enum.valueOf throws NullPointerException for a null name.
	 */
	public static LaserPointerType parse(String value) {
        LaserPointerType type;
        try {
            type = LaserPointerType.valueOf(value);
        } catch (Exception err) {
            // Any failure to parse gives the small dot pointer.
            type = eLaserPointerType_Small;
        }
        return type;
	}
}
