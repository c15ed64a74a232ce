/*
 * Bridges the persistence layer to the container's entity homes for one bean. The constructor
 * builds a local and a remote home from the descriptor and links each to the other. Wrapper
 * allocation binds a primary key to a fresh wrapper from the matching home. Bean instances are
 * taken from and returned to the remote home when one exists, otherwise the local one.
 */
package com.oracle.server.ejb.container;

import com.dorbevel.server.ejb.EntityEJBHome;
import com.dorbevel.server.ejb.EntityEJBObject;
import com.dorbevel.server.ejb.OracleEntityContext;
import com.oracle.server.ejb.container.deployment.ContainerEntityDescriptor;
import com.oracle.server.ejb.persistence.container.ContainerCallback;
import com.oracle.server.ejb.persistence.pm.CmpEntityBean;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalObject;
import javax.ejb.EJBObject;

public class ContainerCallbackImpl implements ContainerCallback {
    ContainerEntityDescriptor ced;

    public ContainerCallbackImpl(ContainerEntityDescriptor ced) {
        this.ced = ced;
        // A home whose creation throws InstantiationException is left null; the allocate methods
        // treat that as the bean having no such interface, as their messages show.
        try {
            localHome = (EntityEJBHome) ced.createHomeInstance(true);
        } catch (InstantiationException e) {
        }

        try {
            remoteHome = (EntityEJBHome) ced.createHomeInstance(false);
        } catch (InstantiationException e) {
        }

        if (localHome != null)
            localHome.theOtherHome = remoteHome;

        if (remoteHome != null)
            remoteHome.theOtherHome = localHome;
    }

    /**
     * Though declared after the constructor, these initializers run before its body, so the homes
     * it assigns are not reset to null.
     */
    EntityEJBHome remoteHome = null;
    EntityEJBHome localHome = null;


    public EJBObject allocateRemoteWrapperInstance(Object pk) {
        if (remoteHome == null)
            throw new EJBException("No remote interface specified for this bean");

        EntityEJBObject wrapper = remoteHome.createBeanWrapperInstance(null, false);
        wrapper.setPK_X(pk);
        return (EJBObject) wrapper;
    }

    public EJBLocalObject allocateLocalWrapperInstance(Object pk) {
        if (localHome == null)
            throw new EJBException("No local interface specified for this bean");

        EntityEJBObject wrapper = localHome.createBeanWrapperInstance(null, false);
        wrapper.setPK_X(pk);
        return (EJBLocalObject) wrapper;
    }

    /**
     * Nothing is released here; this and the other empty release methods do nothing.
     */
    public void releaseRemoteWrapperInstance(EJBObject _wrapper) {
    }

    public void releaseLocalWrapperInstance(EJBLocalObject _wrapper) {
    }

    public CmpEntityBean allocateBeanInstance(Object _pk) {
        EntityEJBHome _home = (remoteHome != null) ? remoteHome : localHome;
        return (CmpEntityBean) ((OracleEntityContext) _home.getContextWithID(_pk)).getObject();
    }

    public void releaseBeanInstance(CmpEntityBean _bean, Object _pk) {
        releaseBeanInstance(_bean, _pk, true);
    }

    /**
     * releaseContextWithID receives the negation of _canBeReused, so a bean that cannot be reused
     * is passed with the flag set.
     */
    public void releaseBeanInstance(CmpEntityBean _bean, Object _pk, boolean _canBeReused) {
        OracleEntityContext _ctx = (OracleEntityContext) _bean.__getEJBContext();
        EntityEJBHome _home = (remoteHome != null) ? remoteHome : localHome;
        _home.releaseContextWithID(_ctx, !_canBeReused);
    }

    public CmpEntityBean allocateShallowBeanInstance() {
        EntityEJBHome _home = (remoteHome != null) ? remoteHome : localHome;
        return (CmpEntityBean) ((OracleEntityContext) _home.createContextInstance()).getObject();
    }

    public void releaseShallowBeanInstance(CmpEntityBean _bean) {
    }

    public void releaseShallowBeanInstance(CmpEntityBean _bean, boolean _canBeReused) {
    }

}
