package com.dorbevel.util;

/**
 * Typed reads of JVM system properties with a default. An unset property, a value that does not
 * parse, or a security manager that refuses the read all give the default.
 */
public class SystemUtils
{
  public static boolean getSystemBoolean(String name, boolean defaultValue)
  {
    String value = getSystemProperty(name);

    if (value == null)
      return defaultValue;
    value = value.trim();
    if (value.equalsIgnoreCase("true"))
      return true;
    if (value.equalsIgnoreCase("false"))
      return false;
    return defaultValue;
  }

  public static int getSystemInteger(String name, int defaultValue)
  {
    String value = getSystemProperty(name);

    if (value == null)
      return defaultValue;
    try
    {
      return Integer.parseInt(value.trim());
    }
    catch (NumberFormatException e)
    {
      return defaultValue;
    }
  }

  private static String getSystemProperty(String name)
  {
    try
    {
      return System.getProperty(name);
    }
    catch (SecurityException e)
    {
      return null;
    }
  }
}
