package com.oracle.server.ejb.container.deployment;

import com.dorbevel.server.ejb.AbstractEJBHome;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.oracle.server.ejb.persistence.deployment.EntityDescriptor;

/**
 * Adds the container's view of an entity bean: persistence manager identity, wrapper class names,
 * data source names and access to the home objects.
 */
public interface ContainerEntityDescriptor extends EntityDescriptor
{
    /**
     *  The JNDI name of the custom PM handler
     */
    public String getPMName();

    /**
     *  The class name of the custom PM handler
     */
    public String getPMClassName();

    public boolean isLocalDefined();

    public boolean isRemoteDefined();

    /**
     *  returns true, if this is a container-managed entity bean
     */
    public boolean isContainerManaged();

    public void setDSName(String dsName);

    public void setNonJTADSName(String nonJTADsName);

    public String getRemoteImplClassName();

    public String getLocalImplClassName();

    public String getHomeImplClassName();

    public String getLocalHomeImplClassName();

    public EntityBeanDescriptor getEntityBeanDescriptor();

    /**
     * The flag picks the local home when true and the remote home when false.
     */
    public AbstractEJBHome createHomeInstance(boolean local)
        throws InstantiationException;


} /* ContainerEntityDescriptor */
