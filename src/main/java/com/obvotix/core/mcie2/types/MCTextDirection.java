/*
 * Pairs the two text directions with the ints 0 and 1. FromInteger reverses getValue and returns
 * null for anything else, such as 2.
 */
package com.obvotix.core.mcie2.types;

public enum MCTextDirection 
{
	MCTextDirectionLeftToRight(0),
	MCTextDirectionRightRoLeft(1);
	
	private final int mValue;
	
	private MCTextDirection(int value) 
	{
		mValue = value;
	}
	
	public final int getValue()
	{
		return mValue;
	}
	
	public static MCTextDirection FromInteger(int value) 
	{
		switch(value) 
		{
			case 0:
				return MCTextDirectionLeftToRight;
			case 1:
				return MCTextDirectionRightRoLeft;
		}
		return null;
	}
}
