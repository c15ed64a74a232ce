package com.dorbevel.util;

/**
 * Static accessors for the EJB container settings. Each getter reads through its
 * OC4JProperties constant.
 */
public class EJBProperties
{

  public static boolean getEJBQLDebugPMDeployerImpl()
  {
    return OC4JProperties.EJBQL_DEBUG_PMDEPLOYERIMPL.getBooleanValue();
  }

  public static boolean getEJBQLDebugPMDeployerImplGetNames()
  {
    return OC4JProperties.EJBQL_DEBUG_PMDEPLOYERIMPLGETNAMES.getBooleanValue();
  }

  /**
   * The persistence manager name; null when unset.
   */
  public static String getOc4jEjbPmName()
  {
    return OC4JProperties.OC4J_EJB_PM_NAME.getStringValue();
  }

  /**
   * Milliseconds between runs of the container's cleanup task.
   */
  public static long getEjbtaskInterval()
  {
    return OC4JProperties.EJBTASK_INTERVAL.getLongValue();
  }

  /**
   * Generated code of all beans is compiled in one run unless this is set to false.
   */
  public static boolean getEJBDeployInBatch()
  {
    return OC4JProperties.EJB_DEPLOY_INBATCH.getBooleanValue();
  }

  public static boolean getEJBDeploySingleThread()
  {
    return OC4JProperties.EJB_DEPLOY_SINGLETHREAD.getBooleanValue();
  }

  public static boolean getEjbClusterDebug()
  {
    return OC4JProperties.EJB_CLUSTER_DEBUG.getBooleanValue();
  }

  public static boolean getGenerateIIOP()
  {
    return OC4JProperties.GENERATEIIOP.getBooleanValue();
  }

  public static boolean getUseJAAS()
  {
    return OC4JProperties.USEJAAS.getBooleanValue();
  }

  public static boolean getOracleArrayListDeepCopy()
  {
    return OC4JProperties.ORACLE_ARRAYLIST_DEEPCOPY.getBooleanValue();
  }

  public static boolean getOracleVectorDeepCopy()
  {
    return OC4JProperties.ORACLE_VECTOR_DEEPCOPY.getBooleanValue();
  }
}
