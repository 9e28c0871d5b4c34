/*
 * Lists four template types and an undefined one, each tied to an int from 0 to 4; getValue
 * returns that int boxed, and fromValue maps it back, returning null for any other value.
 */
package com.obvotix.core;

public enum TemplateType
{
	eTemplateType1(0),
	eTemplateType2(1),
	eTemplateType3(2),
	eTemplateType4(3),
	eTemplateUndef(4)

	;

	private int value;

	private TemplateType(int value)
	{
		this.value = value;
	}

	public Integer getValue()
	{
		return this.value;
	}

	public static TemplateType fromValue(int value)
	{
		TemplateType result = null;

		switch (value)
		{
		case 0:
			result = eTemplateType1;
			break;
		case 1:
			result = eTemplateType2;
			break;
		case 2:
			result = eTemplateType3;
			break;
		case 3:
			result = eTemplateType4;
			break;
		case 4:
			result = eTemplateUndef;
			break;
		}

		return result;
	}

}
