package com.dorbevel.util;

import java.util.List;

public class StringUtils
{
  /**
   * Replaces every occurrence of from by to, scanning left to right without rescanning the
   * inserted text. A null or empty from returns s unchanged.
   */
  public static String replace(String s, String from, String to)
  {
    if (s == null || from == null || from.length() == 0)
      return s;

    int index = s.indexOf(from);

    if (index < 0)
      return s;

    StringBuffer result = new StringBuffer(s.length() + 16);
    int start = 0;

    while (index >= 0)
    {
      result.append(s.substring(start, index)).append(to);
      start = index + from.length();
      index = s.indexOf(from, start);
    }
    result.append(s.substring(start));
    return result.toString();
  }

  /**
   * Replaces every occurrence of the character by the text.
   */
  public static String replace(String s, char from, String to)
  {
    return replace(s, String.valueOf(from), to);
  }

  /**
   * The strings of the list, each converted with toString, as ByteStrings in list order. A null
   * list gives an empty array.
   */
  public static ByteString[] toByteString(List strings)
  {
    if (strings == null)
      return new ByteString[0];

    ByteString[] result = new ByteString[strings.size()];

    for (int i = 0; i < result.length; i++)
      result[i] = new ByteString(String.valueOf(strings.get(i)));
    return result;
  }

  /**
   * Shortens a name to at most maxLength characters, for databases that limit identifier length.
   * A longer name keeps its beginning and ends with '_' and the hex hash of the whole name, so
   * different long names with the same beginning stay distinct. The same name always gives the
   * same result.
   */
  public static String getShortName(String name, int maxLength)
  {
    if (name == null || name.length() <= maxLength)
      return name;

    String hash = Integer.toHexString(name.hashCode());
    int keep = maxLength - hash.length() - 1;

    if (keep <= 0)
      return hash.substring(0, Math.min(hash.length(), maxLength));
    return name.substring(0, keep) + "_" + hash;
  }
}
