/*
 * Distinguishes a long press from a short press.
 */
package com.obvotix.gui;

public enum PressType {
	LONG_PRESS,
	SHORT_PRESS;
}
