package com.dorbevel.server.ejb.persistence;

import com.dorbevel.server.Application;
import com.dorbevel.server.ejb.EJBPackageDeployment;
import com.dorbevel.server.http.HttpApplication;

/**
 * Creates the persistence unit manager of a module. The manager of an EJB or web module has the
 * application's manager as its parent, so the application's units are visible in it.
 */
public class PersistenceUnitManagerFactory
{
    private PersistenceUnitManagerFactory()
    {
    }

    /**
     * The manager of the application's own (library) persistence units.
     */
    public static PersistenceUnitManager createPersistenceUnitManager(Application application)
    {
        return new PersistenceUnitManagerImpl(new EARPersistenceModule(application), null);
    }

    public static PersistenceUnitManager createPersistenceUnitManager(EJBPackageDeployment deployment)
    {
        Application application = deployment.getContainer().getApplication();
        return new PersistenceUnitManagerImpl(new EJBPersistenceModule(deployment),
                                              application.getPersistenceUnitManager());
    }

    public static PersistenceUnitManager createPersistenceUnitManager(HttpApplication httpApplication)
    {
        Application application = httpApplication.getApplication();
        return new PersistenceUnitManagerImpl(new WARPersistenceModule(httpApplication),
                                              application == null ? null : application.getPersistenceUnitManager());
    }
}
