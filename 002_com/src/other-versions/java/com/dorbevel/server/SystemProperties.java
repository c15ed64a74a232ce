/*
 * Flags read from system properties once, when the class is initialized; changing the properties
 * afterwards has no effect.
 */
package com.dorbevel.server;

public class SystemProperties {
   public static final boolean DEFAULT_FINDBYPK_LAZYLOADING = false;
   public static final boolean DEFAULT_CUSTOMFINDER_LAZYLOADING = false;

   /**
    * Each of these two flags is true only when its "noLazyLoading" property is set to "false" in
    * any case; it is false when the property is unset.
    */
   public static final boolean FINDBYPK_LAZYLOADING=System.getProperty( "findByPrimaryKey.noLazyLoading", "true" ).equalsIgnoreCase("false");
   public static final boolean CUSTOMFINDER_LAZYLOADING=System.getProperty( "customFinderMethod.noLazyLoading", "true" ).equalsIgnoreCase("false");

   /**
    * Boolean.getBoolean is true only when the property is set to "true" in any case.
    */
   public static final boolean SQLLOG = Boolean.getBoolean("SQLLog");

   public static final boolean ONE_TO_ONE_JOIN=Boolean.getBoolean("oneToOneJoin");

   public static final String default_cmp_pm = System.getProperty("default.cmp.pm","toplink");
   public static final boolean EJB_DEBUG_VERBOSE = "true".equalsIgnoreCase(System.getProperty("ejb.debug.verbose", "false"));

   /**
    * True when the property is unset or "true"; any other value turns it off.
    */
   public static final boolean ALLOW_ZERO_IN_PK = System.getProperty("AllowZeroInPK", "true").equalsIgnoreCase("true");
}
