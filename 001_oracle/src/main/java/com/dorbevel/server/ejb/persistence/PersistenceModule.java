/*
 * A deployable unit that holds persistence units, such as an application archive or an EJB
 * package. It gives the persistence roots to scan, how to derive a unit's relative path, the class
 * loader, the default data source and the naming context.
 */
package com.dorbevel.server.ejb.persistence;

import com.dorbevel.server.ejb.logging.DiagnosticContext;

import java.net.URL;
import java.util.List;

import javax.naming.Context;

import oracle.classloader.PolicyClassLoader;

/**
 * A module which contains persistence units to be deployed
 *
 */
public interface PersistenceModule extends DiagnosticContext
{
    public String getName();

    public String getPath();

    public String getRelativePersistenceUnitPath(URL persistenceUnitRoot);

    public List getPersistenceRoots();

    public PolicyClassLoader getClassLoader();

    public String getDefaultDataSourceName();

    public Context getApplicationContext();
    
    public boolean isDeployed();
}
