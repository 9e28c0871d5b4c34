package com.obvotix.smartphones.menu;

/**
 * A help-menu entry is either a section heading (MENU_MAIN) or an entry under it (MENU).
 */
public enum MenuType {
	MENU_MAIN,
	MENU
}
