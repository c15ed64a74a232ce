package com.dorbevel.util;

/**
 * One named server setting. The current value is looked up in the JVM system properties first, so
 * a setter that writes System.setProperty under getName() is seen at once. Without a system
 * property the value given to the constructor is used, and without that the default.
 */
public class OC4JProperty
{
  private final String name;
  private final String value;
  private final String defaultValue;
  private final String type;
  private final String owner;
  private final boolean readOnly;

  /**
   * @param name         the system property key
   * @param value        the configured value, or null to use the default
   * @param defaultValue the text used when nothing else is set, may be null
   * @param type         "String", "boolean", "int" or "long", only descriptive
   * @param owner        the name of the application that registered it, or null for a server setting
   * @param readOnly     true for a server setting that applications must not replace
   */
  public OC4JProperty(String name, String value, String defaultValue, String type, String owner, boolean readOnly)
  {
    this.name = name;
    this.value = value;
    this.defaultValue = defaultValue;
    this.type = type;
    this.owner = owner;
    this.readOnly = readOnly;
  }

  public String getName()
  {
    return name;
  }

  public String getOwner()
  {
    return owner;
  }

  /**
   * The value given to the constructor, or the default, without looking at the system properties.
   */
  String getConfiguredValue()
  {
    return value != null ? value : defaultValue;
  }

  /**
   * A SecurityException from the system properties is treated like an unset property.
   */
  public String getStringValue()
  {
    String result = null;

    try
    {
      result = System.getProperty(name);
    }
    catch (SecurityException e)
    {
    }
    if (result == null)
      result = value;
    if (result == null)
      result = defaultValue;
    return result;
  }

  /**
   * True only for the text "true" in any case, surrounding blanks ignored.
   */
  public boolean getBooleanValue()
  {
    String text = getStringValue();

    return text != null && text.trim().equalsIgnoreCase("true");
  }

  /**
   * Text that is not a number gives the default, and a missing or bad default gives 0.
   */
  public int getIntValue()
  {
    return (int) toLong(getStringValue());
  }

  public long getLongValue()
  {
    return toLong(getStringValue());
  }

  private long toLong(String text)
  {
    if (text != null)
    {
      try
      {
        return Long.parseLong(text.trim());
      }
      catch (NumberFormatException e)
      {
      }
    }
    if (defaultValue != null)
    {
      try
      {
        return Long.parseLong(defaultValue.trim());
      }
      catch (NumberFormatException e)
      {
      }
    }
    return 0;
  }

  public String toString()
  {
    return name + "=" + getStringValue();
  }
}
