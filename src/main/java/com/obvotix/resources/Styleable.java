/*
 * Pairs attribute arrays with index constants so that each attribute can be found by its position
 * in its group's array. An index is the attribute's value minus its group's first value, so the
 * indices in a group start at zero with no gaps. Together the five groups hold every value from
 * 2130771968 through 2130771985.
 */
package com.obvotix.resources;

/**
 * Attribute groups and the index of each attribute within its group.
 * Groups are named after their first attribute, indices after group and attribute.
 */
public final class Styleable {
    public static final int ATTRS_7F010000_7F010002 = 2;
    public static final int ATTRS_7F010000_7F010001 = 1;
    public static final int ATTRS_7F010000_7F010000 = 0;
    public static final int ATTRS_7F010003_7F010003 = 0;
    public static final int ATTRS_7F010003_7F010004 = 1;
    /**
     * For example, 0x7F01000B minus 0x7F010005 is 6, which is the seventh entry of that group,
     * 2130771979.
     */
    public static final int ATTRS_7F010005_7F01000B = 6;
    public static final int ATTRS_7F010005_7F010009 = 4;
    public static final int ATTRS_7F010005_7F01000C = 7;
    public static final int ATTRS_7F010005_7F01000A = 5;
    public static final int ATTRS_7F010005_7F010006 = 1;
    public static final int ATTRS_7F010005_7F010005 = 0;
    public static final int ATTRS_7F010005_7F010008 = 3;
    public static final int ATTRS_7F010005_7F010007 = 2;
    public static final int ATTRS_7F01000D_7F01000E = 1;
    public static final int ATTRS_7F01000D_7F010010 = 3;
    public static final int ATTRS_7F01000D_7F01000D = 0;
    public static final int ATTRS_7F01000D_7F01000F = 2;
    public static final int ATTRS_7F010011_7F010011 = 0;
    /**
     * The order of each array must match the indices above, because reordering an array without
     * updating them makes an index read the wrong attribute.
     */
    public static final int[] ATTRS_7F010000 = {2130771968, 2130771969, 2130771970};
    public static final int[] ATTRS_7F010003 = {2130771971, 2130771972};
    public static final int[] ATTRS_7F010005 = {2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979,
            2130771980};
    public static final int[] ATTRS_7F01000D = {2130771981, 2130771982, 2130771983, 2130771984};
    public static final int[] ATTRS_7F010011 = {2130771985};
}
