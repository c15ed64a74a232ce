package com.dorbevel.util;

/**
 * Static accessors for the security settings. Each getter reads through its
 * OC4JProperties constant.
 */
public class SecurityProperties
{

  public static boolean getOracleOc4JSecurityJACC()
  {
    return OC4JProperties.ORACLE_OC4J_SECURITY_JACC.getBooleanValue();
  }

  public static boolean getOracleOc4jSecurityShieldUsersEnabled()
  {
    return OC4JProperties.ORACLE_OC4J_SECURITY_SHIELDUSERS_ENABLED.getBooleanValue();
  }

  public static boolean getUserManagerMixed()
  {
    return OC4JProperties.USERMANAGER_MIXED.getBooleanValue();
  }
}
