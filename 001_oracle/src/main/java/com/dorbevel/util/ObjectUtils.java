package com.dorbevel.util;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * Value conversions and bean property access by name, for configuration values that arrive as
 * text and for generated persistence code.
 */
public class ObjectUtils
{
  /**
   * Null-safe equality.
   */
  public static boolean equals(Object a, Object b)
  {
    return a == null ? b == null : a.equals(b);
  }

  /**
   * The int value of a Number or of decimal text; null or text that is not a number gives the
   * default.
   */
  public static int getInt(Object value, int defaultValue)
  {
    if (value instanceof Number)
      return ((Number) value).intValue();
    if (value != null)
    {
      try
      {
        return Integer.parseInt(value.toString().trim());
      }
      catch (NumberFormatException e)
      {
      }
    }
    return defaultValue;
  }

  public static long getLong(Object value, long defaultValue)
  {
    if (value instanceof Number)
      return ((Number) value).longValue();
    if (value != null)
    {
      try
      {
        return Long.parseLong(value.toString().trim());
      }
      catch (NumberFormatException e)
      {
      }
    }
    return defaultValue;
  }

  /**
   * A Boolean as it is; any other value is true only when its text is "true" in any case. Null
   * is false.
   */
  public static boolean toBoolean(Object value)
  {
    if (value instanceof Boolean)
      return ((Boolean) value).booleanValue();
    return value != null && value.toString().trim().equalsIgnoreCase("true");
  }

  /**
   * The byte of a character of ISO-8859-1 text; a character above 255 becomes '?'.
   */
  public static byte toByte(char c)
  {
    return (byte) (c > 0xff ? '?' : c);
  }

  /**
   * The value a primitive type has by default, boxed (0, false, '\0'), or null for a reference type
   * or void.
   */
  public static Object getDefaultValue(Class type)
  {
    if (type == boolean.class)
      return Boolean.FALSE;
    if (type == int.class)
      return new Integer(0);
    if (type == long.class)
      return new Long(0);
    if (type == short.class)
      return new Short((short) 0);
    if (type == byte.class)
      return new Byte((byte) 0);
    if (type == char.class)
      return new Character((char) 0);
    if (type == float.class)
      return new Float(0);
    if (type == double.class)
      return new Double(0);
    return null;
  }

  /**
   * Converts text to a value of the named type: a primitive type name or its wrapper class gives
   * the boxed value, java.lang.String the text itself, and any other class is built through its
   * constructor taking a String. Null text gives null.
   *
   * @throws IllegalArgumentException if the text does not fit the type or the type cannot be
   *         built from text
   */
  public static Object toBasicType(String text, String typeName)
  {
    if (text == null)
      return null;
    try
    {
      if (typeName.equals("java.lang.String"))
        return text;
      if (typeName.equals("boolean") || typeName.equals("java.lang.Boolean"))
        return Boolean.valueOf(text.trim());
      if (typeName.equals("byte") || typeName.equals("java.lang.Byte"))
        return Byte.valueOf(text.trim());
      if (typeName.equals("short") || typeName.equals("java.lang.Short"))
        return Short.valueOf(text.trim());
      if (typeName.equals("int") || typeName.equals("java.lang.Integer"))
        return Integer.valueOf(text.trim());
      if (typeName.equals("long") || typeName.equals("java.lang.Long"))
        return Long.valueOf(text.trim());
      if (typeName.equals("float") || typeName.equals("java.lang.Float"))
        return Float.valueOf(text.trim());
      if (typeName.equals("double") || typeName.equals("java.lang.Double"))
        return Double.valueOf(text.trim());
      if (typeName.equals("char") || typeName.equals("java.lang.Character"))
      {
        if (text.length() != 1)
          throw new IllegalArgumentException("Not a single character: '" + text + "'");
        return new Character(text.charAt(0));
      }

      Class type = Class.forName(typeName, true, getLoader());
      Constructor constructor = type.getConstructor(new Class[] { String.class });

      return constructor.newInstance(new Object[] { text });
    }
    catch (IllegalArgumentException e)
    {
      throw e;
    }
    catch (InvocationTargetException e)
    {
      throw new IllegalArgumentException("Cannot convert '" + text + "' to " + typeName + ": "
        + e.getTargetException());
    }
    catch (Exception e)
    {
      throw new IllegalArgumentException("Cannot convert '" + text + "' to " + typeName + ": " + e);
    }
  }

  private static ClassLoader getLoader()
  {
    ClassLoader loader = Thread.currentThread().getContextClassLoader();

    return loader != null ? loader : ObjectUtils.class.getClassLoader();
  }

  /**
   * Sets a bean property from text through its one-argument setter, converting the text to the
   * setter's parameter type with toBasicType.
   *
   * @param ignoreCase    match the setter name without regard to case, so "URL" finds setUrl
   * @param ignoreMissing do nothing when the bean has no such setter instead of failing
   * @throws NoSuchMethodException if there is no setter and ignoreMissing is false
   * @throws Exception             the conversion failure or what the setter threw
   */
  public static void setProperty(Object bean, String name, String value, boolean ignoreCase, boolean ignoreMissing)
    throws Exception
  {
    String setterName = "set" + (name.length() > 0 ? Character.toUpperCase(name.charAt(0)) + name.substring(1) : "");
    Method[] methods = bean.getClass().getMethods();
    Method setter = null;

    for (int pass = 0; pass < 2 && setter == null; pass++)
    {
      for (int i = 0; i < methods.length; i++)
      {
        Method method = methods[i];

        if (method.getParameterTypes().length != 1)
          continue;

        boolean match = pass == 0 ? method.getName().equals(setterName)
          : ignoreCase && method.getName().equalsIgnoreCase(setterName);

        if (match && (setter == null || method.getParameterTypes()[0] == String.class))
          setter = method;
      }
    }
    if (setter == null)
    {
      if (ignoreMissing)
        return;
      throw new NoSuchMethodException("No setter for property '" + name + "' in " + bean.getClass().getName());
    }

    Class type = setter.getParameterTypes()[0];
    Object argument = type == Object.class ? value : toBasicType(value, type.getName());

    try
    {
      setter.invoke(bean, new Object[] { argument });
    }
    catch (InvocationTargetException e)
    {
      Throwable cause = e.getTargetException();

      if (cause instanceof Exception)
        throw (Exception) cause;
      throw e;
    }
  }

  /**
   * The descriptor of the named property, or null when the bean has none.
   */
  public static PropertyDescriptor getPropertyDescriptor(BeanInfo info, String name)
  {
    PropertyDescriptor[] descriptors = info.getPropertyDescriptors();

    for (int i = 0; descriptors != null && i < descriptors.length; i++)
    {
      if (descriptors[i].getName().equals(name))
        return descriptors[i];
    }
    return null;
  }

  /**
   * The element at the given position of the set's iteration order.
   *
   * @throws IndexOutOfBoundsException if the set is smaller
   */
  public static Object get(Set set, int index)
  {
    Iterator it = set.iterator();

    for (int i = 0; it.hasNext(); i++)
    {
      Object element = it.next();

      if (i == index)
        return element;
    }
    throw new IndexOutOfBoundsException("Index: " + index + ", size: " + set.size());
  }

  /**
   * The remaining elements of the iterator in a new list.
   */
  public static List toList(Iterator it)
  {
    List list = new ArrayList();

    while (it != null && it.hasNext())
      list.add(it.next());
    return list;
  }

  /**
   * A locale from text such as "en", "en_US" or "en_US_WIN"; null gives null.
   */
  public static Locale toLocale(String text)
  {
    if (text == null)
      return null;

    String[] parts = text.trim().split("[_-]", 3);

    if (parts.length == 1)
      return new Locale(parts[0]);
    if (parts.length == 2)
      return new Locale(parts[0], parts[1]);
    return new Locale(parts[0], parts[1], parts[2]);
  }

  /**
   * Null-safe toString.
   */
  public static String toString(Object value)
  {
    return value == null ? null : value.toString();
  }

  public static Date toDate(Timestamp timestamp)
  {
    return timestamp == null ? null : new Date(timestamp.getTime());
  }

  /**
   * @throws IllegalArgumentException if the text is not a valid address
   */
  public static InternetAddress toInternetAddress(String text)
  {
    if (text == null)
      return null;
    try
    {
      return new InternetAddress(text);
    }
    catch (AddressException e)
    {
      throw new IllegalArgumentException(e.getMessage());
    }
  }

  public static BigInteger toBigInteger(String text)
  {
    return text == null ? null : new BigInteger(text.trim());
  }
}
