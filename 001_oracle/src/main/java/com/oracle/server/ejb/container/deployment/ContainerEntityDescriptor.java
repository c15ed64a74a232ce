package com.oracle.server.ejb.container.deployment;

import com.dorbevel.server.ejb.AbstractEJBHome;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.oracle.server.ejb.persistence.deployment.EntityDescriptor;

/**
 * Interfaces between the deployment of a CMP entity bean and the container.
 * Extends the entity descriptor seen by the persistence manager with the
 * container specific data. <br>
 *
 */
public interface ContainerEntityDescriptor extends EntityDescriptor
{

    /**
     * The name of the PM implementation used to deploy this bean.
     */
    public String getPMName();

    /**
     * The name of the PM implementation class used to deploy this bean.
     */
    public String getPMClassName();


    /**
     * @return true if a local interface is defined.
     */
    public boolean isLocalDefined();


    /**
     * @return true if a remote interface is defined.
     */
    public boolean isRemoteDefined() ;


    /**
     * Sets the data source name, which may differ from the one declared
     * in the standard descriptor.
     */
    public void setDSName(String name);
    
    
    /**
     * True for the CMPs.
     */
    public boolean isContainerManaged();


    /**
     * Names of the vendor specific ejbObject
     */
    public String getRemoteImplClassName();
    /**
     * Names of the vendor specific local object, remote home and local home implementations, in
     * that order.
     */
    public String getLocalImplClassName();
    public String getHomeImplClassName();
    public String getLocalHomeImplClassName();
    
    /**
     * Provides specific implementation descriptor for the EJB object.
     */
    public EntityBeanDescriptor getEntityBeanDescriptor();


    /**
     * Returns the home for the local view when local is true, otherwise the home for the remote
     * view.
     */
    public AbstractEJBHome createHomeInstance(boolean local)
        throws InstantiationException;
    
}
