/*
 * Subclasses CustomSwitchWidget, passing each constructor straight through, so it measures, draws
 * and toggles exactly like its parent.
 */
package com.obvotix.gui;

import android.content.Context;
import android.util.AttributeSet;

public class LogInSwitch extends CustomSwitchWidget
{
	public LogInSwitch(Context context) {
		super(context);
	}

	public LogInSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LogInSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private static void noOp()
	{
	}

}
