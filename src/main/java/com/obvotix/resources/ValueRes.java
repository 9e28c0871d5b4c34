/*
 * Lists identifier constants in the 0x7F0B range as plain decimal ints, with no methods or state.
 * Because they are static final ints, Java copies their values into any class that reads them at
 * compile time. Changing one therefore takes effect only after those classes are recompiled.
 */
package com.obvotix.resources;

/** Resource identifiers, each named after its own value. */
public final class ValueRes {
    /**
     * The same naming rule holds here with the upper bits 0x7F0B. For example, 0x7F0B0000 =
     * 2131427328 and 0x7F0B001E = 2131427328 + 30 = 2131427358. The 35 constants cover 0x00 to
     * 0x22 with no gaps, and they are declared out of numeric order.
     */
    public static final int VALUE_7F0B0000 = 2131427328;
    public static final int VALUE_7F0B0001 = 2131427329;
    public static final int VALUE_7F0B001E = 2131427358;
    public static final int VALUE_7F0B001F = 2131427359;
    public static final int VALUE_7F0B0020 = 2131427360;
    /**
     * 0x7F0B0002 is 2131427328 + 2 = 2131427330, although it is listed after the 0x20 entry.
     */
    public static final int VALUE_7F0B0002 = 2131427330;
    public static final int VALUE_7F0B0021 = 2131427361;
    public static final int VALUE_7F0B0003 = 2131427331;
    public static final int VALUE_7F0B0022 = 2131427362;
    /**
     * The run from 0x05 to 0x0F skips 0x7F0B0004, which appears later, between the 0x0F and 0x10
     * entries.
     */
    public static final int VALUE_7F0B0005 = 2131427333;
    public static final int VALUE_7F0B0006 = 2131427334;
    public static final int VALUE_7F0B0007 = 2131427335;
    public static final int VALUE_7F0B0008 = 2131427336;
    public static final int VALUE_7F0B0009 = 2131427337;
    public static final int VALUE_7F0B000A = 2131427338;
    public static final int VALUE_7F0B000B = 2131427339;
    public static final int VALUE_7F0B000C = 2131427340;
    public static final int VALUE_7F0B000D = 2131427341;
    public static final int VALUE_7F0B000E = 2131427342;
    public static final int VALUE_7F0B000F = 2131427343;
    /**
     * 0x04 is 4, which gives 2131427332, and the place of a declaration does not change its value.
     */
    public static final int VALUE_7F0B0004 = 2131427332;
    public static final int VALUE_7F0B0010 = 2131427344;
    public static final int VALUE_7F0B0011 = 2131427345;
    public static final int VALUE_7F0B0012 = 2131427346;
    public static final int VALUE_7F0B0013 = 2131427347;
    public static final int VALUE_7F0B0014 = 2131427348;
    public static final int VALUE_7F0B0015 = 2131427349;
    public static final int VALUE_7F0B0016 = 2131427350;
    public static final int VALUE_7F0B0017 = 2131427351;
    public static final int VALUE_7F0B0018 = 2131427352;
    public static final int VALUE_7F0B0019 = 2131427353;
    public static final int VALUE_7F0B001A = 2131427354;
    public static final int VALUE_7F0B001B = 2131427355;
    public static final int VALUE_7F0B001C = 2131427356;
    /**
     * This entry is last in the listing but not the largest: 0x1D is 29, which gives 2131427357,
     * while 0x22 gives 2131427362.
     */
    public static final int VALUE_7F0B001D = 2131427357;
}
