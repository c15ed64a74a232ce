/*
 * Stand-in for the J2EE reference implementation's CMP persistence support
 * (com.sun.ejb.persistence), written from the calls in this program.
 */
package com.sun.ejb.persistence;

import com.sun.ejb.PersistenceUtils;
import com.sun.enterprise.deployment.EjbBundleDescriptor;
import com.sun.enterprise.deployment.PersistenceDescriptor;
import com.sun.enterprise.deployment.ResourceReferenceDescriptor;
import com.sun.enterprise.resource.ResourcePrincipal;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/** Opens the database connections of a bundle's CMP entity beans, from the bundle's CMP resource. */
public class PersistenceManagerImpl
{
	private final EjbBundleDescriptor bundle;
	private DataSource dataSource;

	public PersistenceManagerImpl(EjbBundleDescriptor bundle)
	{
		this.bundle = bundle;
	}

	/**
	 * A new connection to the database the bean or join object is stored in, opened with the
	 * CMP resource's default principal if it has one.
	 */
	public static Connection getConnection(PersistenceDescriptor persistence) throws SQLException, NamingException
	{
		EjbBundleDescriptor bundle = persistence.getEjbBundleDescriptor();
		if (bundle == null)
			throw new SQLException("No EJB bundle for " + persistence.getName());
		return PersistenceUtils.getPersistenceManager(bundle).getConnection();
	}

	private synchronized Connection getConnection() throws SQLException, NamingException
	{
		ResourceReferenceDescriptor resource = bundle.getCMPResourceReference();
		if (resource == null)
			throw new SQLException("No CMP resource (data source) for " + bundle.getName());
		if (dataSource == null)
			dataSource = (DataSource) new InitialContext().lookup(resource.getJndiName());
		ResourcePrincipal principal = resource.getResourcePrincipal();
		if (principal != null)
			return dataSource.getConnection(principal.getName(), principal.getPassword());
		return dataSource.getConnection();
	}
}
