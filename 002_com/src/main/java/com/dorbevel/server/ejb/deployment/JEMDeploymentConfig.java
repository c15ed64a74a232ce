package com.dorbevel.server.ejb.deployment;

import java.util.Map;

/**
 * Per-bean settings for a JEM. Every name returned here is a JNDI name; getCalledBy returns a map
 * instead.
 */
public interface JEMDeploymentConfig {

    /** Returns the JNDI name of the databus to connect to.
     */
    public java.lang.String getDatabusName();

    /** Returns the JNDI name for this JEM
     */
    public java.lang.String getJEMName();

    /** Returns the JNDI name of the bean type to listen to
     */
    public java.lang.String getEJBName();
  
    /** Returns a BeanDescriptor for the bean
     */
    public BeanDescriptor getBeanDescriptor();
  
    /** Returns a classname-to-method map, used for the
     *  calledBy() finders.
     */
    public Map getCalledBy();
   
}
