/*
 * Declares the settings an EJB container reads: naming contexts, persistence and base URLs, table
 * auto-create and auto-delete, batch deploy, name prefixing, zero-as-null handling and a task
 * manager interval.
 */
package com.dorbevel.server.ejb;

import java.net.URL;

import javax.naming.Context;

public interface EJBContainerConfig {
   Context getContext();

   Context getDeploymentContext() throws InstantiationException;

   URL getPersistenceURL();

   URL getURL();

   boolean getAutoCreateTables();

   boolean getAutoDeleteTables();

   boolean getEJBDeployInBatch();

   boolean prependDeploymentName();

   boolean getTreatZeroAsNull();

   long getTaskManagerInterval();
}
