/*
 * Accessors for the orb configuration: the two schema version numbers, the ORB provider class
 * name, and lists of system-property and argument children.
 */
package com.oracle.corba.ee.impl.orb.config;

import java.math.BigInteger;
import java.util.List;

public interface OrbType {
  

  public void setSchemaMajorVersion(BigInteger value);

  public BigInteger getSchemaMajorVersion();

  public void setSchemaMinorVersion(BigInteger value);

  public BigInteger getSchemaMinorVersion();

  public void setOrbProviderClass(String value);

  public String getOrbProviderClass();

  public List getSystemProperty();

  public List getArgument();
}
