package com.dorbevel.util;

/**
 * Static accessors for the server-wide settings: debugging, OPMN/ONS identity, DMS, threads,
 * hooks and clustering. Each getter reads through its OC4JProperties constant.
 */
public class ServerProperties
{

  public ServerProperties()
  {
  }

  /**
   * True when the server was started by OPMN, which passes the ONS Oracle home to the process.
   */
  public static boolean getRunningInIAS()
  {
    return OC4JProperties.ORACLE_ONS_ORACLEHOME.getStringValue() != null;
  }

  public static boolean getApplicationServerDebug()
  {
    return OC4JProperties.APPLICATION_SERVER_DEBUG.getBooleanValue();
  }

  public static String getOracleOc4jInstanceName()
  {
    return OC4JProperties.ORACLE_OC4J_INSTANCENAME.getStringValue();
  }

  public static String getOracleOnsUID()
  {
    return OC4JProperties.ORACLE_ONS_UID.getStringValue();
  }

  public static String getOracleOnsInstanceName()
  {
    return OC4JProperties.ORACLE_ONS_INSTANCENAME.getStringValue();
  }

  public static String getOracleOnsIndexID()
  {
    return OC4JProperties.ORACLE_ONS_INDEXID.getStringValue();
  }

  public static String getOracleOnsClusterName()
  {
    return OC4JProperties.ORACLE_ONS_CLUSTERNAME.getStringValue();
  }

  /**
   * A null result means no separate provider jar is configured.
   */
  public static String getOracleOc4jJaccProviderJar()
  {
    return OC4JProperties.ORACLE_OC4J_JACC_PROVIDER_JAR.getStringValue();
  }

  public static String getOracleOc4JIslandName()
  {
    return OC4JProperties.ORACLE_OC4J_ISLANDNAME.getStringValue();
  }

  public static boolean getOPMNServicesDebug()
  {
    return OC4JProperties.OPMN_SERVICES_DEBUG.getBooleanValue();
  }

  /**
   * Seconds between close checks of a message-driven consumer; 15 unless set.
   */
  public static int getOracleMDBFastUndeploy()
  {
    return OC4JProperties.ORACLE_MDB_FASTUNDEPLOY.getIntValue();
  }

  public static boolean getOc4jUserThreads()
  {
    return OC4JProperties.OC4J_USERTHREADS.getBooleanValue();
  }

  public static boolean getOracleSkiphooks()
  {
    return OC4JProperties.ORACLE_SKIPHOOKS.getBooleanValue();
  }

  public static String getOracleOPMNRoutingID()
  {
    return OC4JProperties.ORACLE_OPMN_ROUTINGID.getStringValue();
  }

  public static boolean getOracleIasJcache()
  {
    return OC4JProperties.ORACLE_IAS_JCACHE.getBooleanValue();
  }

  /**
   * The raw sensor level text: a number or ALL, NONE, NORMAL, HEAVY; null when unset.
   */
  public static String getOracleDmsSensors()
  {
    return OC4JProperties.ORACLE_DMS_SENSORS.getStringValue();
  }

  /**
   * The DMS console class name, oracle.dms.instrument.DMSConsole unless set.
   */
  public static String getOracleDmsConsoleDMSConsole()
  {
    return OC4JProperties.ORACLE_DMS_CONSOLE_DMSCONSOLE.getStringValue();
  }

  /**
   * Seconds; 30 unless set, and text that is not a number also gives 30.
   */
  public static int getOpmnPingInterval()
  {
    return OC4JProperties.OPMN_PING_INTERVAL.getIntValue();
  }

  public static boolean getOc4jDeveloperLazySecureRandomCreation()
  {
    return OC4JProperties.OC4J_DEVELOPER_LAZYSECURERANDOMCREATION.getBooleanValue();
  }

  public static boolean getClusterDebug()
  {
    return OC4JProperties.CLUSTER_DEBUG.getBooleanValue();
  }

  public static boolean getClusterDbreplicationSybaseManuallyhandletrans()
  {
    return OC4JProperties.CLUSTER_DBREPLICATION_SYBASE_MANUALLYHANDLETRANS.getBooleanValue();
  }

  public static String getClusterDbreplicationPlatform()
  {
    return OC4JProperties.CLUSTER_DBREPLICATION_PLATFORM.getStringValue();
  }

  /**
   * Null unless set, so the server.xml setting or the default decides.
   */
  public static String getCheckForUpdates()
  {
    return OC4JProperties.CHECK_FOR_UPDATES.getStringValue();
  }

  /**
   * How often an archive lock is tried before unpacking; a negative count turns locking off.
   */
  public static int getAutoUnpackLockCount()
  {
    return OC4JProperties.AUTO_UNPACK_LOCK_COUNT.getIntValue();
  }

  public static boolean getOracleCtsUseCtsFlags()
  {
    return OC4JProperties.ORACLE_CTS_USECTSFLAGS.getBooleanValue();
  }
}
