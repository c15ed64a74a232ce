package com.dorbevel.server.jms;

/**
 * A named value of one of the property types; the subclasses hold the value
 * and give it as an object, as text and as a number.
 */
public abstract class Property
{
  public String name;

  public abstract Object getObjectValue();

  public abstract String getStringValue();

  /**
   * The value as a number; text that is not numeric throws NumberFormatException.
   */
  public abstract double getDoubleValue();
}
