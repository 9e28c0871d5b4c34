/*
 * Maps text alignment options to the ints 0 to 5 returned by getValue, and FromInteger does the
 * reverse lookup.
 */
package com.obvotix.core.mcie2.types;

public enum MCTextAlignment 
{
	MCTextAlignmentLeft(0),
	MCTextAlignmentCenter(1),
	MCTextAlignmentRight(2),
	MCTextAlignmentJustified(3),
	MCTextAlignmentTop(4),
	MCTextAlignmentBottom(5);
	
	private final int mValue;
	
	private MCTextAlignment(int value) 
	{
		mValue = value;
	}
	
	public final int getValue()
	{
		return mValue;
	}
	
	/**
	 * Returns null for any value outside 0 to 5, for example FromInteger(6), so callers must check
	 * the result.
	 */
	public static MCTextAlignment FromInteger(int value) 
	{
		switch(value) 
		{
			case 0:
				return MCTextAlignmentLeft;
			case 1:
				return MCTextAlignmentCenter;
			case 2:
				return MCTextAlignmentRight;
			case 3:
				return MCTextAlignmentJustified;
			case 4:
				return MCTextAlignmentTop;
			case 5:
				return MCTextAlignmentBottom;
		}
		return null;
	}
}
