/*
 * Top-level "Fields" node under an entity bean that lists the bean's persistent members as
 * EntityBeanFieldTreeNode children. The list is built by init on the first getChildCount or
 * getChildAt call and then kept. Non-CMP 2.0 beans contribute their public, non-static, non-final
 * fields, while CMP 2.0 beans contribute introspected bean properties. In deployment mode only
 * members that already have a container-managed entry are shown.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.gui.AwareTreeNode;
import com.dorbevel.gui.IconAware;
import com.dorbevel.server.ejb.deployment.ContainerManagedField;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;

public class EntityBeanFieldsTreeNode extends AwareTreeNode implements IconAware
{	private EntityBeanDescriptor descriptor;
	private EntityBeanFieldTreeNode[] children;
	/**
	 * When true, members without a container-managed entry are skipped, and field entries are
	 * initialised with the field's type before use.
	 */
	private boolean deployment;
	private TreeModelListener listener;

	public EntityBeanFieldsTreeNode(TreeModelListener listener,TreeNode parent,EntityBeanDescriptor descriptor,boolean deployment)
	{	super(parent);
		this.descriptor=descriptor;
		this.deployment=deployment;
		this.listener=listener;
	}
	protected void init()
	{	Class type=descriptor.getEJBClass();
		// A descriptor with no EJB class yields an empty list instead of failing.
		if(type==null)
			children=new EntityBeanFieldTreeNode[0];
		else
		{	List nodes=new ArrayList();
			if(!descriptor.isCMP2_0())
			{	Field[] fields=type.getFields();
				for(int i=0;i<fields.length;i++)
				{	java.lang.reflect.Field field=fields[i];
					if(!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && Modifier.isPublic(field.getModifiers()))
					{	ContainerManagedField cmtField=descriptor.getContainerManagedField(field.getName(),descriptor);
						if(deployment)
						{	if(cmtField==null) continue;
							// An entry that fails to initialise has its stack trace printed and is
							// still shown.
							try
							{	cmtField.init(null,null,type,field.getType());
							}
							catch(InstantiationException e)
							{	e.printStackTrace();
							}
						}
						nodes.add(new EntityBeanFieldTreeNode(listener,this,descriptor,field,null,cmtField));
					}
				}
			}
			else
			{	try
				{	PropertyDescriptor[] descriptors=Introspector.getBeanInfo(type).getPropertyDescriptors();
					for(int i=0;i<descriptors.length;i++)
					{	ContainerManagedField cmtField=descriptor.getContainerManagedField(descriptors[i].getName(),descriptor);
						if(deployment)
						{	if(cmtField==null) continue;
						}
						nodes.add(new EntityBeanFieldTreeNode(listener,this,descriptor,null,descriptors[i],cmtField));
					}
				}
				catch(IntrospectionException e)
				{	JOptionPane.showMessageDialog(
						null,
						e.getMessage(),
						"Error introspecting EJB '"+descriptor.getEJBClass().getName()+"'",
						JOptionPane.ERROR_MESSAGE,
						null
					);
				}
			}
			// Copied to an array so later counts and lookups index it directly without rebuilding.
			children=(EntityBeanFieldTreeNode[])nodes.toArray(new EntityBeanFieldTreeNode[nodes.size()]);
		}
	}
	public TreeNode getChildAt(int pos)
	{	if(children==null) init();
		return children[pos];
	}
	public int getChildCount()
	{	if(children==null) init();
		return children.length;
	}
	public String toString()
	{	return "Fields";
	}
//----------------------------------------------------------------------
// com.dorbevel.gui.IconAware interface
//----------------------------------------------------------------------
	public String getIconName()
	{	return "fields";
	}
}
