/*
 * Tree node for one entity-bean field, bean property or nested container-managed entry, whose
 * children mirror the entry's persistence type. A node with an entry listens to it. When the
 * entry's persistence type changes, the cached children are dropped and the tree listener is told
 * the node's structure changed, so the next getChildCount or getChildAt rebuilds them through
 * initChildren. Property and field types get one child per nested entry, an entity reference gets
 * one "Primary Key" child, list, set and collection get two, and a map gets three, each child
 * being another node of this class built from the entry's mappings.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.gui.AwareTreeNode;
import com.dorbevel.gui.IconAware;
import com.dorbevel.server.ejb.deployment.ContainerManagedField;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.server.ejb.deployment.MapORMapping;
import com.dorbevel.util.ObjectUtils;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class EntityBeanFieldTreeNode extends AwareTreeNode implements PropertyChangeListener, IconAware
{	private String overridingName;
	private EntityBeanDescriptor descriptor;
	private java.lang.reflect.Field field;
	private PropertyDescriptor property;
	private ContainerManagedField containerManagedField;
	/**
	 * Tree listener handed on to every child, so nested nodes report their own structure changes
	 * to the same place.
	 */
	private TreeModelListener listener;
	private EntityBeanFieldTreeNode ejbReferenceTreeNode;
	/**
	 * Built lazily by initChildren and reset to null on a persistence type change; null means not
	 * built yet.
	 */
	private EntityBeanFieldTreeNode[] children;
	public EntityBeanFieldTreeNode(TreeModelListener listener,TreeNode parent,EntityBeanDescriptor descriptor,java.lang.reflect.Field field,PropertyDescriptor property,ContainerManagedField containerManagedField)
	{	super(parent);
		this.descriptor=descriptor;
		this.listener=listener;
		this.field=field;
		this.property=property;
		this.containerManagedField=containerManagedField;

		// Registering here is what lets propertyChange rebuild this node when the entry's
		// persistence type is switched.
		if(containerManagedField!=null)
			containerManagedField.addPropertyChangeListener(this);
	}
	public String toString()
	{	if(overridingName!=null) return overridingName;
		if(containerManagedField!=null)
			return containerManagedField.getName();
		// Without an entry, the name comes from the bean property when there is one, otherwise
		// from the reflected field.
		return property==null ? field.getName() : property.getName();
	}
	public boolean isLeaf()
	{	if(containerManagedField!=null)
		{	switch(containerManagedField.getPersistenceType())
			{	case ContainerManagedField.PERSISTENCE_NONE:
				case ContainerManagedField.PERSISTENCE_DEFAULT:
				case ContainerManagedField.PERSISTENCE_SERIALIZED: return true;
			}
			// Any persistence type not listed above makes the node a branch.
			return false;
		}
		return true;
	}
	public boolean getAllowsChildren()
	{	return !isLeaf();
	}
	public EntityBeanDescriptor getDescriptor()
	{	return descriptor;
	}
	public java.lang.reflect.Field getField()
	{	return field;
	}
	/**
	 * Only persistence type changes alter the child layout; other property changes leave the
	 * cached children in place.
	 */
	public void propertyChange(PropertyChangeEvent e)
	{	if(e.getPropertyName().equals("persistenceType"))
		{	ejbReferenceTreeNode=null;
			children=null;
			if(listener!=null)
				listener.treeStructureChanged(new TreeModelEvent(this,(TreePath)null));
		}
	}
	/**
	 * Fixed-shape types are counted without building anything; only property and field types need
	 * initChildren to learn how many nested entries exist. For example, a map entry reports 3
	 * without touching children.
	 */
	public int getChildCount()
	{	if(containerManagedField==null) return 0;
		switch(containerManagedField.getPersistenceType())
		{	default:
			case ContainerManagedField.PERSISTENCE_NONE:
			case ContainerManagedField.PERSISTENCE_DEFAULT:
			case ContainerManagedField.PERSISTENCE_SERIALIZED: return 0;
			case ContainerManagedField.PERSISTENCE_PROPERTIES:
			case ContainerManagedField.PERSISTENCE_FIELDS:
				if(children==null)
					initChildren();
				return children.length;
			case ContainerManagedField.PERSISTENCE_ENTITY_REFERENCE: return 1;
			case ContainerManagedField.PERSISTENCE_LIST:
			case ContainerManagedField.PERSISTENCE_SET:
			case ContainerManagedField.PERSISTENCE_COLLECTION: return 2;
			case ContainerManagedField.PERSISTENCE_MAP: return 3;
		}
	}
	/**
	 * Builds a node for the entry's EJB reference field once and caches it, attached to this
	 * node's parent rather than to this node; propertyChange clears the cache.
	 */
	protected EntityBeanFieldTreeNode getEJBReferenceField()
	{	if(ejbReferenceTreeNode==null)
			ejbReferenceTreeNode=new EntityBeanFieldTreeNode(listener,getParent(),descriptor,null,null,containerManagedField.getEJBReferenceField());
		System.out.println("EJB ref field size: "+containerManagedField.getEJBReferenceField().getPersistenceType());
		return ejbReferenceTreeNode;
	}
	public TreeNode getChildAt(int index)
	{	if(children==null)
			initChildren();
		return children[index];
	}
	/**
	 * Requires a non-null containerManagedField whose persistence type is one of the composite
	 * types handled below; any other type throws InternalError.
	 */
	public void initChildren()
	{	switch(containerManagedField.getPersistenceType())
		{	case ContainerManagedField.PERSISTENCE_PROPERTIES:
			case ContainerManagedField.PERSISTENCE_FIELDS:
			{	children=new EntityBeanFieldTreeNode[containerManagedField.getPropertyFields().size()];
				for(int i=0;i<children.length;i++)
				{	ContainerManagedField cmtField=(ContainerManagedField)ObjectUtils.get(containerManagedField.getPropertyFields(),i);
					// Type 3 children wrap public fields looked up by name on this entry's
					// type. Type 2 children wrap bean properties found by
					// introspecting this entry's type.
					if(containerManagedField.getPersistenceType()==ContainerManagedField.PERSISTENCE_FIELDS)
					{	try
						{	children[i]=new EntityBeanFieldTreeNode(listener,this,descriptor,containerManagedField.getType().getField(cmtField.getName()),null,cmtField);
						}
						catch(NoSuchFieldException e)
						{	children=new EntityBeanFieldTreeNode[0];
							return;
						}
					}
					else
					{	try
						{	children[i]=new EntityBeanFieldTreeNode(listener,this,descriptor,null,ObjectUtils.getPropertyDescriptor(Introspector.getBeanInfo(containerManagedField.getType()),cmtField.getName()),cmtField);
						}
						catch(IntrospectionException e)
						{	children=new EntityBeanFieldTreeNode[0];
							return;
						}
					}
				}
				break;
			}
			case ContainerManagedField.PERSISTENCE_ENTITY_REFERENCE:
			{	children=new EntityBeanFieldTreeNode[1];
				children[0]=new EntityBeanFieldTreeNode(listener,this,descriptor,null,null,containerManagedField.getEJBReferenceField());
				// The single reference child is labelled "Primary Key" instead of its entry name.
				children[0].setOverridingName("Primary Key");
				break;
			}
			case ContainerManagedField.PERSISTENCE_LIST:
			case ContainerManagedField.PERSISTENCE_SET:
			case ContainerManagedField.PERSISTENCE_COLLECTION:
			{	children=new EntityBeanFieldTreeNode[2];

				// Collection-like mappings expose the owning entity's key and the stored value as
				// two children, in that order.
				children[0]=new EntityBeanFieldTreeNode(listener,this,descriptor,null,null,containerManagedField.getORMapping().getPrimaryKey());
				children[0].setOverridingName("Entity Key");
				children[1]=new EntityBeanFieldTreeNode(listener,this,descriptor,null,null,containerManagedField.getORMapping().getValueField());
				children[1].setOverridingName("Value");
				break;
			}
			case ContainerManagedField.PERSISTENCE_MAP:
			{	children=new EntityBeanFieldTreeNode[3];

				children[0]=new EntityBeanFieldTreeNode(listener,this,descriptor,null,null,containerManagedField.getORMapping().getPrimaryKey());
				children[0].setOverridingName("Entity Key");

				// Only maps have a key column of their own, which is why the mapping is cast to
				// MapORMapping here; the children read Entity Key, Map Key, Value.
				children[1]=new EntityBeanFieldTreeNode(listener,this,descriptor,null,null,((MapORMapping)containerManagedField.getORMapping()).getMapKeyField());
				children[1].setOverridingName("Map Key");
				children[2]=new EntityBeanFieldTreeNode(listener,this,descriptor,null,null,containerManagedField.getORMapping().getValueField());
				children[2].setOverridingName("Value");
				break;
			}
			default: throw new InternalError("Unhandled persistence type: "+containerManagedField.getPersistenceType());
		}
	}
	public ContainerManagedField getContainerManagedField()
	{	return containerManagedField;
	}
	public void setOverridingName(String name)
	{	this.overridingName=name;
	}
//----------------------------------------------------------------------
// com.dorbevel.gui.IconAware interface
//----------------------------------------------------------------------
	public String getIconName()
	{	if(containerManagedField==null)
			return "field";
		// Composite persistence types get the "fields" icon, matching the branch types in isLeaf;
		// other types, and nodes without an entry, get "field".
		switch(containerManagedField.getPersistenceType())
		{	case ContainerManagedField.PERSISTENCE_PROPERTIES:
			case ContainerManagedField.PERSISTENCE_FIELDS:
			case ContainerManagedField.PERSISTENCE_ENTITY_REFERENCE:
			case ContainerManagedField.PERSISTENCE_LIST:
			case ContainerManagedField.PERSISTENCE_MAP:
			case ContainerManagedField.PERSISTENCE_SET:
			case ContainerManagedField.PERSISTENCE_COLLECTION:
				return "fields";
		}
		return "field";
	}
}
