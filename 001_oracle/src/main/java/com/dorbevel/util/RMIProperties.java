package com.dorbevel.util;

/**
 * Static accessors for the RMI settings. Each getter reads through its
 * OC4JProperties constant.
 */
public class RMIProperties
{

  public static boolean getRmiAltMarshallDebug()
  {
    return OC4JProperties.RMI_ALT_MARSHALL_DEBUG.getBooleanValue();
  }

  /**
   * The RMI port given on the command line; 0 when none was given.
   */
  public static int getPortRmi()
  {
    return OC4JProperties.PORT_RMI.getIntValue();
  }

  public static int getPortRmis()
  {
    return OC4JProperties.PORT_RMIS.getIntValue();
  }

  /**
   * Milliseconds a client keeps trying to replace a failed remote object.
   */
  public static int getRmiClientRecoveryTimeout()
  {
    return OC4JProperties.RMI_CLIENT_RECOVERY_TIMEOUT.getIntValue();
  }

  public static boolean getRmiSslAllowoverride()
  {
    return OC4JProperties.RMI_SSL_ALLOWOVERRIDE.getBooleanValue();
  }
}
