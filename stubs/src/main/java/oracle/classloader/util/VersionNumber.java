/*
 * Stand-in for the class-loader framework library (oracle.classloader), written from the calls in
 * this program. Loaders load classes and resources for real from jars and directories.
 */
package oracle.classloader.util;

import java.util.StringTokenizer;

/**
 * A dotted version number such as "1.0.2". Numbers compare part by part, missing parts count as 0,
 * so "1.0" equals "1.0.0". A part that is not a number compares as text after the numbers.
 */
public class VersionNumber implements Comparable
{
	public static final VersionNumber ZERO = new VersionNumber(0, 0, 0);

	private final String text;
	private final String[] parts;

	public VersionNumber(String version)
	{
		if (version == null)
			throw new IllegalArgumentException("version is null");
		version = version.trim();
		if (version.length() == 0)
			throw new IllegalArgumentException("version is empty");
		text = version;
		StringTokenizer st = new StringTokenizer(version, ".");
		parts = new String[st.countTokens()];
		for (int i = 0; i < parts.length; i++)
			parts[i] = st.nextToken();
	}

	public VersionNumber(int major, int minor, int micro)
	{
		this(major + "." + minor + "." + micro);
	}

	/** A numeric part, or -1 when the part is missing or not a number. */
	public int getPart(int index)
	{
		if (index >= parts.length)
			return 0;
		try
		{
			return Integer.parseInt(parts[index]);
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	/** The next major version: "2.1" gives "3.0". */
	public VersionNumber nextMajor()
	{
		return new VersionNumber((Math.max(getPart(0), 0) + 1) + ".0");
	}

	public int compareTo(Object other)
	{
		VersionNumber v = (VersionNumber) other;
		int n = Math.max(parts.length, v.parts.length);
		for (int i = 0; i < n; i++)
		{
			String a = i < parts.length ? parts[i] : "0";
			String b = i < v.parts.length ? v.parts[i] : "0";
			int c = comparePart(a, b);
			if (c != 0)
				return c;
		}
		return 0;
	}

	private static int comparePart(String a, String b)
	{
		boolean na = isNumber(a);
		boolean nb = isNumber(b);
		if (na && nb)
		{
			long d = Long.parseLong(a) - Long.parseLong(b);
			return d < 0 ? -1 : d > 0 ? 1 : 0;
		}
		if (na)
			return -1;
		if (nb)
			return 1;
		return a.compareTo(b);
	}

	private static boolean isNumber(String s)
	{
		if (s.length() == 0 || s.length() > 18)
			return false;
		for (int i = 0; i < s.length(); i++)
			if (!Character.isDigit(s.charAt(i)))
				return false;
		return true;
	}

	public boolean equals(Object other)
	{
		return other instanceof VersionNumber && compareTo(other) == 0;
	}

	public int hashCode()
	{
		int last = parts.length;
		while (last > 0 && comparePart(parts[last - 1], "0") == 0)
			last--;
		int h = 0;
		for (int i = 0; i < last; i++)
			h = h * 31 + (isNumber(parts[i]) ? (int) Long.parseLong(parts[i]) : parts[i].hashCode());
		return h;
	}

	public String toString()
	{
		return text;
	}
}
