package com.dorbevel.server;

import com.dorbevel.util.EJBProperties;

/**
 * All values are read once, when the class loads. Later changes to system properties are not seen.
 */
public class SystemProperties
{
	/**
	 * These defaults match what the properties produce when unset.
	 */
	public static final boolean DEFAULT_FINDBYPK_LAZYLOADING = false;
  /**
   * The LAZYLOADING flags are inverted: each is true only when its "noLazyLoading" property equals
   * "false", ignoring case. ALLOW_ZERO_IN_PK is false for any value other than "true".
   */
  public static final boolean DEFAULT_CUSTOMFINDER_LAZYLOADING = false;

  /**
   * Property used to control the lazy loading feature
   * on the findByPrimaryKey method
   */
  public static final boolean
    FINDBYPK_LAZYLOADING =
    System.getProperty("findByPrimaryKey.noLazyLoading", "true").
    equalsIgnoreCase("false");
    
  /**
   * Property used to control the lazy loading feature
   * on custom finder methods
   */
  public static final boolean
    CUSTOMFINDER_LAZYLOADING =
    System.getProperty("customFinderMethod.noLazyLoading", "true").
    equalsIgnoreCase("false");
    
  /**
   * System wide SQL logging flag (SQLLog)
   */
  public static final boolean SQLLOG =
    Boolean.getBoolean("SQLLog");

  /**
   * CMP EJB: try the 1:1 join fetch for 1:1 relations.
   * -DoneToOneJoin=true
   */
  public static final boolean ONE_TO_ONE_JOIN =
    Boolean.getBoolean("oneToOneJoin");

  /**
   * Trace the connections for JCA
   */
  public static final boolean JCA_CONNECTION_DEBUG = Boolean.getBoolean("jca.connection.debug");

  /**
   * To use JAAS or not in EJB
   */
  public static final boolean USE_JAAS = EJBProperties.getUseJAAS();

  /**
   * The default cmp/pm that will be used, 'toplink' unless set
   */
  public static final String default_cmp_pm = System.getProperty("default.cmp.pm", "toplink");

  /**
   * For EJB debug, -Dejb.debug.verbose=true turns on verbose output.
   */
  public static final boolean EJB_DEBUG_VERBOSE = "true".equalsIgnoreCase(System.getProperty("ejb.debug.verbose", "false"));

  /**
   * For EJB applications that have zero in PK and cannot modify their code.
   * By default it is true.
   */
  public static final boolean ALLOW_ZERO_IN_PK = System.getProperty("AllowZeroInPK", "true").equalsIgnoreCase("true");
}
