package com.dorbevel.util;

/**
 * Static accessors for the installation paths and other settings that the launch scripts or the
 * server itself set at run time. Each getter reads through its
 * OC4JProperties constant.
 */
public class OC4JRuntimeProperties
{

  /**
   * Null when the server runs outside an Oracle home.
   */
  public static String getOracleHome()
  {
    return OC4JProperties.ORACLE_HOME.getStringValue();
  }

  public static String getOracleJ2eeHome()
  {
    return OC4JProperties.ORACLE_J2EE_HOME.getStringValue();
  }

  public static String getJ2eeHomeDir()
  {
    return OC4JProperties.J2EE_HOME.getStringValue();
  }

  public static boolean getKeepDeployedFiles()
  {
    return OC4JProperties.KEEPDEPLOYEDFILES.getBooleanValue();
  }

  public static String getOracleOnsOracleconfighome()
  {
    return OC4JProperties.ORACLE_ONS_ORACLECONFIGHOME.getStringValue();
  }
}
