/*
 * Describes one deployed entity bean: its names, the bean, interface and implementation classes,
 * the primary key, CMP fields, finders, relationships and data source names. Because it extends
 * ContainerCallback, the same object also allocates and releases wrappers and bean instances. A
 * persistence manager given only the descriptor can therefore both read the bean's metadata and
 * obtain its instances.
 */
package com.oracle.server.ejb.persistence.deployment;

import com.oracle.server.ejb.persistence.container.ContainerCallback;

import java.io.InputStream;
import java.util.Collection;
import java.util.Map;

import org.w3c.dom.Node;

public interface EntityDescriptor extends ContainerCallback
{
	public boolean isEJB20();

	public ClassLoader getDeploymentClassLoader();

	public String 	getBeanName();

	public String 	getJarName();

	public String 	getApplicationName();

	public String	getPMDescriptor();

	public Node 	getPMProperties();

	public Class 	getBeanClass();

	/**
	 * Gives only the class name, while getConcreteBeanClass returns the loaded Class.
	 */
	public String	getConcreteBeanClassName();

	public Class 	getConcreteBeanClass();

	public Class 	getRemoteInterfaceClass();

	public Class 	getRemoteImplClass();

	public Class 	getLocalInterfaceClass();

	public Class 	getLocalImplClass();

	public Class 	getHomeInterfaceClass();

	public Class 	getHomeImplClass();

	public Class 	getLocalHomeInterfaceClass();

	public Class 	getLocalHomeImplClass();

	public Class 	getPrimaryKeyClass();

	public String 	getPrimaryKeyFieldName();

	public Collection getCmpFields();

	public Map	getEntityDescriptors();

	public Collection getFinderDescriptors();

	public Collection getRelationshipDescriptors();

	public String 	getDataSourceName();

	/**
	 * Kept apart from getDataSourceName, so a bean can name two data sources.
	 */
	public String 	getNonJTADataSourceName();

	public String 	getHomeName();

	public String 	getRemoteName();

	public String 	getLocalHomeName();

	public String 	getLocalName();

	public String 	getEntityAbstractEJBSchemaName();

	public InputStream getDeployedDescriptor();
}
