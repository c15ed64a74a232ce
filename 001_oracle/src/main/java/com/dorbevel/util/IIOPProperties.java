/*
 * Exposes port, debug, security and store settings as static methods over OC4JProperties
 * constants. Getters call the constant's typed value method, and the three setters write
 * String.valueOf of the argument as a system property under the constant's getName. Port,
 * keystore, truststore, realm and client-auth values are read-only here.
 */
package com.dorbevel.util;

public class IIOPProperties
{
  /**
   * The three port getters each read their own constant as an int; nothing here checks that the
   * numbers differ or fall in a port range.
   */
  public static int getPortIIOP()
  {
    return OC4JProperties.PORT_IIOP.getIntValue();
  }

  public static int getPortIIOP1()
  {
    return OC4JProperties.PORT_IIOP1.getIntValue();
  }

  public static int getPortIIOP2()
  {
    return OC4JProperties.PORT_IIOP2.getIntValue();
  }

  public static boolean getIIOPRuntimeDebug()
  {
    return OC4JProperties.IIOP_RUNTIME_DEBUG.getBooleanValue();
  }

  public static void setIIOPRuntimeDebug(boolean aValue)
  {
    System.setProperty(OC4JProperties.IIOP_RUNTIME_DEBUG.getName(), String.valueOf(aValue));
  }

  public static boolean getInteropHandles()
  {
    return OC4JProperties.INTEROP_HANDLES.getBooleanValue();
  }

  public static boolean getConnectionFactoryDebug()
  {
    return OC4JProperties.CONNECTION_FACTORY_DEBUG.getBooleanValue();
  }

  public static void setConnectionFactoryDebug(boolean aValue)
  {
    System.setProperty(OC4JProperties.CONNECTION_FACTORY_DEBUG.getName(), String.valueOf(aValue));
  }

  public static String getEjbSecPropertiesLocation()
  {
    return OC4JProperties.EJB_SEC_PROPERTIES_LOCATION.getStringValue();
  }

  /**
   * A null aValue reaches String.valueOf(Object) and is stored as the text "null" rather than
   * clearing the location property.
   */
  public static void setEjbSecPropertiesLocation(String aValue)
  {
    System.setProperty(OC4JProperties.EJB_SEC_PROPERTIES_LOCATION.getName(), String.valueOf(aValue));
  }

  public static String getSecurityRealm()
  {
    return OC4JProperties.SECURITY_REALM.getStringValue();
  }

  public static String getComOracleClientKeyStore()
  {
    return OC4JProperties.COM_ORACLE_CLIENT_KEYSTORE.getStringValue();
  }

  public static String getOc4jIIOPKeyStoreLoc()
  {
    return OC4JProperties.OC4J_IIOP_KEYSTORELOC.getStringValue();
  }

  public static String getOc4jIIOPKeyStorePass()
  {
    return OC4JProperties.OC4J_IIOP_KEYSTOREPASS.getStringValue();
  }

  public static String getOc4jIIOPTrustStoreLoc()
  {
    return OC4JProperties.OC4J_IIOP_TRUSTSTORELOC.getStringValue();
  }

  public static String getOc4jIIOPTrustStorePass()
  {
    return OC4JProperties.OC4J_IIOP_TRUSTSTOREPASS.getStringValue();
  }

  /**
   * Client authentication comes back as text, not a boolean, so a caller must interpret values
   * such as "true" itself.
   */
  public static String getOc4jIIOPEnableClientAuth()
  {
    return OC4JProperties.OC4J_IIOP_ENABLE_CLIENTAUTH.getStringValue();
  }
}
