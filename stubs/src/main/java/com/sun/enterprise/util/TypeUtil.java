/*
 * Stand-in for the J2EE reference implementation's utility classes (com.sun.enterprise.util),
 * written from the calls in this program.
 */
package com.sun.enterprise.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/** Conversions between strings and other types. */
public class TypeUtil
{
	private TypeUtil()
	{
	}

	/** Splits the string at any of the delimiter characters; the parts are trimmed, empty parts dropped. */
	public static String[] stringToArray(String string, String delimiters)
	{
		List parts = new ArrayList();
		for (StringTokenizer tokens = new StringTokenizer(string, delimiters); tokens.hasMoreTokens();)
		{
			String part = tokens.nextToken().trim();
			if (part.length() > 0)
				parts.add(part);
		}
		return (String[]) parts.toArray(new String[parts.size()]);
	}
}
