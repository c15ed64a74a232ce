package com.oracle.server.ejb.persistence.deployment;

import java.util.List;

/**
 * A finder method of a CMP bean as a persistence manager sees it: its name, its parameter types
 * and its EJB QL query.
 */
public interface FinderDescriptor
{
	public String getMethodName();

	/**
	 * The parameter type names of the method.
	 */
	public List getMethodParams();

	/**
	 * True for a finder of the remote home, false for one of the local home.
	 */
	public boolean isRemoteQuery();

	public String getEjbqlString();
}
