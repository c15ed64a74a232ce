package com.dorbevel.server.ejb.deployment;

import com.dorbevel.server.ejb.database.DatabaseSchema;

import java.util.Collection;

/**
 * What bean descriptors see of the deployment they are initialized in: the other beans, found by
 * location or interface, and the database schemas of the data sources.
 */
public interface EJBDeploymentContext
{
    public BeanDescriptor getBeanByLocation(String location);

    /**
     * The beans with the given home and remote (or local) interface names.
     */
    public Collection getBeansByInterface(String homeName, String remoteName,
                                          String type, String link,
                                          boolean local)
    throws InstantiationException;

    /**
     * The name under which the data source of this location takes part in container managed
     * transactions.
     */
    public String getProperCMTSourceName(String location);

    public DatabaseSchema getDatabaseSchema(String datasourceName)
    throws InstantiationException;
}
