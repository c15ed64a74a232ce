package com.dorbevel.util;

/**
 * Static accessors for the JDBC and transaction debugging settings. Each getter reads through its
 * OC4JProperties constant.
 */
public class DBProperties
{

  public static boolean getNativeJDBCDebug()
  {
    return OC4JProperties.JDBC_DEBUG.getBooleanValue();
  }

  public static boolean getTransactionDebug()
  {
    return OC4JProperties.TRANSACTION_DEBUG.getBooleanValue();
  }
}
