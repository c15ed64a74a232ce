/*
 * Stand-in for the J2EE reference implementation's EJB QL compiler (com.sun.ejb.ejbql), written
 * from the calls in this program: it parses the EJB QL of CMP 2.x finders and ejbSelect methods
 * into expressions that com.sun.ejb.sqlgen.SQLGenerator turns into SQL.
 */
package com.sun.ejb.ejbql;

import com.sun.ejb.sqlgen.DBInfo;
import com.sun.ejb.sqlgen.OracleGenericDBInfo;
import com.sun.ejb.sqlgen.SQLGenerator;
import com.sun.enterprise.deployment.EjbBundleDescriptor;
import com.sun.enterprise.deployment.PersistenceDescriptor;

import java.lang.reflect.Method;

/** Compiles the EJB QL queries of the CMP entity beans of one bundle. */
public class EjbQLDriver
{
	private final EjbBundleDescriptor bundle;
	private final DBInfo dbInfo;

	/** A driver that generates SQL for an Oracle database. */
	public EjbQLDriver(EjbBundleDescriptor bundle)
	{
		this(bundle, new OracleGenericDBInfo());
	}

	public EjbQLDriver(EjbBundleDescriptor bundle, DBInfo dbInfo)
	{
		this.bundle = bundle;
		this.dbInfo = dbInfo;
	}

	/**
	 * Parses a query and resolves it against the bundle.
	 *
	 * @param persistence the persistence descriptor of the bean declaring the query method
	 * @param method the finder or ejbSelect method
	 * @param ejbql the EJB QL text
	 */
	public EjbQLQuery parse(PersistenceDescriptor persistence, Method method, String ejbql) throws EjbQLException
	{
		return new EjbQLParser(bundle, persistence, method, ejbql).parse();
	}

	/**
	 * Generates the query's SQL if that was not done yet, and returns what the generated code
	 * needs to run it.
	 */
	public RuntimeInfoVisitor getRuntimeInfo(EjbQLQuery query) throws EjbQLException
	{
		if (query.getSQL() == null)
			SQLGenerator.translate(query, dbInfo);
		RuntimeInfoVisitor info = new RuntimeInfoVisitor(query);
		query.getSelect().accept(info);
		return info;
	}
}
