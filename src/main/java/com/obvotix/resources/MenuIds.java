/*
 * Declares seven int constants, 0x7f0a0000 through 0x7f0a0006, named after their own hex values;
 * in file order 0x7f0a0000 comes third.
 */
package com.obvotix.resources;

public final class MenuIds {
	public static final int MENU_7F0A0001=0x7f0a0001;
	public static final int MENU_7F0A0002=0x7f0a0002;
	public static final int MENU_7F0A0000=0x7f0a0000;
	public static final int MENU_7F0A0003=0x7f0a0003;
	public static final int MENU_7F0A0004=0x7f0a0004;
	public static final int MENU_7F0A0005=0x7f0a0005;
	public static final int MENU_7F0A0006=0x7f0a0006;
}
