package com.dorbevel.server.ejb;

/**
 * Boxes the primitive arguments of the generated EJB proxies: ProxyGenerator emits a call to
 * valueOf with the primitive as argument and its wrapper type as result, e.g. (I)Ljava/lang/Integer;.
 */
public class PrimitiveTypeCache
{
  public static Integer valueOf(int value)
  {
    return Integer.valueOf(value);
  }

  public static Long valueOf(long value)
  {
    return Long.valueOf(value);
  }

  public static Byte valueOf(byte value)
  {
    return Byte.valueOf(value);
  }

  public static Short valueOf(short value)
  {
    return Short.valueOf(value);
  }

  public static Boolean valueOf(boolean value)
  {
    return Boolean.valueOf(value);
  }

  public static Character valueOf(char value)
  {
    return Character.valueOf(value);
  }

  public static Float valueOf(float value)
  {
    return Float.valueOf(value);
  }

  public static Double valueOf(double value)
  {
    return Double.valueOf(value);
  }
}
