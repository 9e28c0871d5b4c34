/*
 * Names alert button sets: positive; positive and negative; all three.
 */
package com.obvotix.gui.dialogs;

public enum AlertDialogType {
	eAlertDialogtype_PositiveButton, eAlertDialogtype_PositiveNegativeButton,
	eAlertDialogtype_PositiveNeutralNegativeButton
}
