package com.oracle.server.ejb.persistence.container;

import com.oracle.server.ejb.persistence.pm.CmpEntityBean;

/**
 * Deletion mark on a wrapper. markDeleted takes no argument, so this interface offers no way to
 * clear the mark.
 */
public interface WrapperObject
{
	public boolean isMarkDeleted();

	public void markDeleted();

	/**
	 * Keeps the bean instance the wrapper was created with; the create interceptor sets it.
	 */
	public void setCachedBean(CmpEntityBean bean);

}
