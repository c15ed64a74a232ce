package com.dorbevel.server.ejb.deployment;

/**
 * Server-wide JEM settings, as opposed to the per-bean settings in JEMDeploymentConfig.
 */
public interface JEMServerConfig {

    /** Returns the JNDI name for this JEM's messaging subsystem
     */
    public java.lang.String getDatabusName();
  
    /** Returns the JNDI name for the data source to use for long-term
     *  storage
     */
    public java.lang.String getDataSourceLocation();

    /** Size of the thread pool for scheduling
     */
    public int getSchedulingThreadCount();

}
