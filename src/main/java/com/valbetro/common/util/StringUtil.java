/*
 * Pads a string on the left or right by repeating a filler until it reaches len: lPad("7", 3, "0")
 * gives "007", and a filler longer than one character can overshoot len.
 */
package com.valbetro.common.util;

public class StringUtil
{
	public static String lPad(String str, int len, String cotent)
	{
		while (str.length() < len)
		{
			str = cotent + str;
		}

		return str;
	}

	public static String rPad(String str, int len, String cotent)
	{
		while (str.length() < len)
		{
			str = str + cotent;
		}

		return str;
	}
}
