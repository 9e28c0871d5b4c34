/*
 * Two editing states a shape puppet switches between: normal and edit.
 */
package com.obvotix.core.puppets;

public enum EditMode {
	stNormal,
	stEdit
}
