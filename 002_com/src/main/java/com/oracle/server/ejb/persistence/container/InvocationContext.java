/*
 * Holds mutable per-call state as getter and setter pairs: the primary key, the bean, the wrapper,
 * a property map, the local flag and whether a new container transaction was started.
 */
package com.oracle.server.ejb.persistence.container;

import com.oracle.server.ejb.persistence.pm.CmpEntityBean;

import java.util.Map;

public interface InvocationContext
{
	public Object 		getPrimaryKey(); 

	public void 		setPrimaryKey(Object pk); 

	public CmpEntityBean 	getBean();

	public void 		setBean(CmpEntityBean bean);

	public Map		getProperties();

	public boolean 		isLocal();

	public void 		setIsLocal(boolean local);

	public WrapperObject 	getWrapperObject();

	public void 		setWrapperObject(WrapperObject wrapper);

	public boolean isNewContainerTransaction();

	public void setNewContainerTransaction(boolean newContainerTx);

}
