package com.dorbevel.server.http.persistence;

import com.dorbevel.server.ejb.session.persistence.InternalEJBSessionTableCreator;

import oracle.toplink.tools.schemaframework.TableCreator;

/**
 * Defines the HTTP session tables, OC4J_HTTP_SESSION and OC4J_HTTP_SESSION_VALUE. Their
 * definitions are the ones of the EJB session table creator, so either creator makes the same
 * tables.
 */
public class InternalHttpSessionTableCreator extends TableCreator
{
	public InternalHttpSessionTableCreator()
	{
		setName("InternalHttpSessionPersistenceMW");
		InternalEJBSessionTableCreator tables = new InternalEJBSessionTableCreator();
		addTableDefinition(tables.buildOC4J_HTTP_SESSIONTable());
		addTableDefinition(tables.buildOC4J_HTTP_SESSION_VALUETable());
	}
}
