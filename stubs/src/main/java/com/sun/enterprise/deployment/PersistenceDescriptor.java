/*
 * Stand-in for the J2EE reference implementation's deployment descriptor classes
 * (com.sun.enterprise.deployment), written from the calls in this program.
 */
package com.sun.enterprise.deployment;

import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The container-managed persistence of a CMP entity bean or of a relationship join object: its
 * table and persistent fields, its queries, the SQL statements of its operations, and the OC4J
 * entity descriptor that maps it to the database.
 */
public class PersistenceDescriptor extends Descriptor
{
	private Descriptor parent;
	private EntityBeanDescriptor oc4jEntity;
	private String tableName;
	private final List fields = new ArrayList();
	private final List pkeyFields = new ArrayList();
	private final Map queries = new LinkedHashMap();
	private final Map sqlStatements = new LinkedHashMap();
	private boolean createTableOnDeployment;
	private boolean deleteTableOnUndeployment;

	public PersistenceDescriptor()
	{
	}

	/** The EjbCMPEntityDescriptor or JoinObjectDescriptor this describes. */
	public Descriptor getParentDescriptor()
	{
		return parent;
	}

	public void setParentDescriptor(Descriptor parent)
	{
		this.parent = parent;
		if (parent != null)
			setName(parent.getName());
	}

	public EjbBundleDescriptor getEjbBundleDescriptor()
	{
		if (parent instanceof EjbDescriptor)
			return ((EjbDescriptor) parent).getEjbBundleDescriptor();
		if (parent instanceof JoinObjectDescriptor)
			return ((JoinObjectDescriptor) parent).getEjbBundleDescriptor();
		return null;
	}

	/** The OC4J descriptor of the same entity bean, or null for a join object. */
	public EntityBeanDescriptor getOc4jEntity()
	{
		return oc4jEntity;
	}

	public void setOc4jEntity(EntityBeanDescriptor entity)
	{
		oc4jEntity = entity;
	}

	public String getTableName()
	{
		return tableName;
	}

	public void setTableName(String tableName)
	{
		this.tableName = tableName;
	}

	/**
	 * Sets the persistent fields (FieldDescriptors); each becomes a field whose column has the
	 * field's name. The primary key fields are cleared.
	 */
	public void setCMPFields(Set fieldDescriptors)
	{
		fields.clear();
		pkeyFields.clear();
		for (Iterator i = fieldDescriptors.iterator(); i.hasNext();)
		{
			String name = ((FieldDescriptor) i.next()).getName();
			fields.add(new PersistentFieldInfo(name, name, null));
		}
	}

	/** Marks the named persistent fields (FieldDescriptors) as the primary key. */
	public void setPkeyFields(Set fieldDescriptors)
	{
		pkeyFields.clear();
		for (Iterator i = fieldDescriptors.iterator(); i.hasNext();)
		{
			String name = ((FieldDescriptor) i.next()).getName();
			PersistentFieldInfo info = getPersistentFieldInfo(name);
			if (info == null)
				throw new IllegalArgumentException("Primary key field '" + name + "' is not a persistent field of " + getName());
			pkeyFields.add(info);
		}
	}

	/** Adds a persistent field, as part of the primary key or not. */
	public void addPersistentField(PersistentFieldInfo field, boolean primaryKey)
	{
		fields.add(field);
		if (primaryKey)
			pkeyFields.add(field);
	}

	/** The persistent fields; changes to their column names are kept. */
	public PersistentFieldInfo[] getPersistentFieldInfo()
	{
		return (PersistentFieldInfo[]) fields.toArray(new PersistentFieldInfo[fields.size()]);
	}

	/** The primary key fields, in key order. */
	public PersistentFieldInfo[] getPkeyFieldInfo()
	{
		return (PersistentFieldInfo[]) pkeyFields.toArray(new PersistentFieldInfo[pkeyFields.size()]);
	}

	/** The persistent field of that name, or null. */
	public PersistentFieldInfo getPersistentFieldInfo(String name)
	{
		for (Iterator i = fields.iterator(); i.hasNext();)
		{
			PersistentFieldInfo info = (PersistentFieldInfo) i.next();
			if (info.name.equals(name))
				return info;
		}
		return null;
	}

	/** The Methods (finders and ejbSelects) that have a QueryDescriptor. */
	public Set getQueriedMethods()
	{
		return new OrderedSet(queries.keySet());
	}

	/** The query of the method, or null. */
	public QueryDescriptor getQueryFor(Method method)
	{
		return (QueryDescriptor) queries.get(method);
	}

	public void setQueryFor(Method method, QueryDescriptor query)
	{
		queries.put(method, query);
	}

	/** The names of the operations ("createTable", "deleteTable", ...) that have an SQL statement. */
	public Set getSqlStatementedMethods()
	{
		return new OrderedSet(sqlStatements.keySet());
	}

	/** The SQL statement of the named operation, or null. */
	public String getSqlStatementFor(String operation)
	{
		return (String) sqlStatements.get(operation);
	}

	public void setSqlStatementFor(String operation, String sql)
	{
		sqlStatements.put(operation, sql);
	}

	public boolean getCreateTableOnDeployment()
	{
		return createTableOnDeployment;
	}

	public void setCreateTableOnDeployment(boolean create)
	{
		createTableOnDeployment = create;
	}

	public boolean getDeleteTableOnUndeployment()
	{
		return deleteTableOnUndeployment;
	}

	public void setDeleteTableOnUndeployment(boolean delete)
	{
		deleteTableOnUndeployment = delete;
	}

	/**
	 * The relationships this takes part in: for a bean those with an end it owns, for a join
	 * object the relationship it keeps.
	 */
	public Set getRelationships()
	{
		Set result = new OrderedSet();
		if (parent instanceof JoinObjectDescriptor)
		{
			RelationshipDescriptor relationship = ((JoinObjectDescriptor) parent).getRelationshipDesc();
			if (relationship != null)
				result.add(relationship);
			return result;
		}
		EjbBundleDescriptor bundle = getEjbBundleDescriptor();
		if (bundle == null)
			return result;
		for (Iterator i = bundle.getRelationships().iterator(); i.hasNext();)
		{
			RelationshipDescriptor relationship = (RelationshipDescriptor) i.next();
			if (relationship.getSource().getOwner() == parent || relationship.getSink().getOwner() == parent)
				result.add(relationship);
		}
		return result;
	}

	/** The join table field that holds a primary key field of the source end. */
	public static String makeJoinFieldSource(RelationRoleDescriptor source, PersistentFieldInfo pkeyField, int index)
	{
		return "source_" + source.getOwner().getName() + "_" + pkeyField.name;
	}

	/** The join table field that holds a primary key field of the sink end. */
	public static String makeJoinFieldSink(RelationRoleDescriptor sink, PersistentFieldInfo pkeyField, int index)
	{
		return "sink_" + sink.getOwner().getName() + "_" + pkeyField.name;
	}
}
