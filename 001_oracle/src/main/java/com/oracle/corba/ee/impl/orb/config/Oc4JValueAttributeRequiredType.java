/*
 * Contract for a node carrying one string value, read and written through getValue and setValue.
 */
package com.oracle.corba.ee.impl.orb.config;

public interface Oc4JValueAttributeRequiredType
{
  public void setValue(String value);

  public String getValue();
}
