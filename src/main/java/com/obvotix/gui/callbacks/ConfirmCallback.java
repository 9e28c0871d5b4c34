/*
 * Callback pair for a two-button choice; PositiveNegativeClickListener calls onPositive for the
 * positive button and onNegative for the negative one.
 */
package com.obvotix.gui.callbacks;

public interface ConfirmCallback
{
	void onPositive();
	void onNegative();
}
