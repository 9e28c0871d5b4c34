/*
 * Holds 21 int constants, 0x7f060000 through 0x7f060014 with no gaps, each named after its own hex
 * value; with no methods or state, callers just read the fields.
 */
package com.obvotix.resources;

public final class Dimen {
	public static final int DIMEN_7F060000=0x7f060000;
	public static final int DIMEN_7F060001=0x7f060001;
	public static final int DIMEN_7F060002=0x7f060002;
	public static final int DIMEN_7F060003=0x7f060003;
	public static final int DIMEN_7F060004=0x7f060004;
	public static final int DIMEN_7F060005=0x7f060005;
	public static final int DIMEN_7F060006=0x7f060006;
	public static final int DIMEN_7F060007=0x7f060007;
	public static final int DIMEN_7F060008=0x7f060008;
	public static final int DIMEN_7F060009=0x7f060009;
	/**
	 * Java hex literals ignore letter case, so the uppercase 0x7f06000A here is the same int as a
	 * lowercase 0x7f06000a.
	 */
	public static final int DIMEN_7F06000A=0x7f06000A;
	public static final int DIMEN_7F06000B=0x7f06000B;
	public static final int DIMEN_7F06000C=0x7f06000C;
	public static final int DIMEN_7F06000D=0x7f06000D;
	public static final int DIMEN_7F06000E=0x7f06000E;
	public static final int DIMEN_7F06000F=0x7f06000F;
	public static final int DIMEN_7F060010=0x7f060010;
	public static final int DIMEN_7F060011=0x7f060011;
	public static final int DIMEN_7F060012=0x7f060012;
	public static final int DIMEN_7F060013=0x7f060013;
	public static final int DIMEN_7F060014=0x7f060014;
}
