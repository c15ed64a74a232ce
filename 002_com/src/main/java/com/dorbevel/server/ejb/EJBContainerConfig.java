package com.dorbevel.server.ejb;

import java.net.URL;
import java.util.Collection;
import java.util.Set;

import javax.naming.Context;

/**
 * Settings the EJB container reads for a deployment: naming contexts, the package set, URLs and
 * libraries, the default data source, table creation and deletion, and the task manager interval.
 */
public abstract interface EJBContainerConfig
{
  public abstract Context getContext();

  public abstract URL getPersistenceURL();

  public abstract Collection getEJBPackages();

  public abstract URL getURL();

  public abstract boolean getAutoCreateTables();

  public abstract boolean getAutoDeleteTables();

  public abstract Context getDeploymentContext() throws InstantiationException;

  public abstract URL[] getLibraryURLs();

  public abstract boolean prependDeploymentName();

  public abstract String getDefaultDataSource();

  public abstract boolean getTreatZeroAsNull();

  public abstract long getTaskManagerInterval();

  /**
   * True when the generated code of all beans is compiled in one run; the server-wide setting
   * unless a configuration says otherwise.
   */
  public default boolean getEJBDeployInBatch()
  {
    return com.dorbevel.util.EJBProperties.getEJBDeployInBatch();
  }
}
