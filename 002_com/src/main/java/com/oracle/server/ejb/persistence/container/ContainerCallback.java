/*
 * Declares the callbacks that hand out and take back container objects. Remote and local wrappers
 * and full bean instances are allocated by primary key, while shallow bean instances need no key.
 * Each allocate method has a matching release method.
 */
package com.oracle.server.ejb.persistence.container;

import com.oracle.server.ejb.persistence.pm.CmpEntityBean;

import javax.ejb.EJBLocalObject;
import javax.ejb.EJBObject;

public interface ContainerCallback
{
	public EJBObject 	allocateRemoteWrapperInstance(Object pk);

	public EJBLocalObject allocateLocalWrapperInstance(Object pk);

	public void 		releaseRemoteWrapperInstance(EJBObject wrapper);
	
	public void 		releaseLocalWrapperInstance(EJBLocalObject wrapper);

	public CmpEntityBean 	allocateBeanInstance(Object pk);

	public void 		releaseBeanInstance(CmpEntityBean bean, Object pk, 
							    boolean removed);

	public CmpEntityBean 	allocateShallowBeanInstance();

	public void 		releaseShallowBeanInstance(CmpEntityBean bean, 
							   boolean removed);

        public void             releaseBeanInstance(CmpEntityBean bean, Object pk);

        public void             releaseShallowBeanInstance(CmpEntityBean bean);

}
