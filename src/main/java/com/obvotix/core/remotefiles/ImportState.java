/*
 * Two constants, stInit and stImport, with no fields or methods.
 */
package com.obvotix.core.remotefiles;

public enum ImportState
{
	stInit,
	stImport
}
