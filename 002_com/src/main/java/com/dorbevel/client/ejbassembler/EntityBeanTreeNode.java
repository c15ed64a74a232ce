/*
 * Tree node for an entity bean that adds a "Fields" child to BeanTreeNode's children only while
 * the bean uses container-managed persistence.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.client.ejbmaker.EJBMaker;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;

import java.beans.PropertyChangeEvent;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class EntityBeanTreeNode extends BeanTreeNode
{	protected EntityBeanDescriptor descriptor;

	protected TreeNode fieldsTreeNode;

	public EntityBeanTreeNode(TreeModelListener listener,TreeNode parent,EntityBeanDescriptor descriptor,boolean deployment)
	{	super(listener,parent,descriptor,deployment);

		this.descriptor=descriptor;

		// Created whether or not persistence is container-managed, so it can be attached later
		// without being rebuilt.
		fieldsTreeNode=new EntityBeanFieldsTreeNode(listener,this,descriptor,deployment);
		if(descriptor.isContainerManaged())
		{	children.add(fieldsTreeNode);
		}
	}
	public void propertyChange(PropertyChangeEvent event)
	{	if(event.getPropertyName().equals("containerManagedPersistence"))
		{	if(descriptor.isContainerManaged())
			{	if(!children.contains(fieldsTreeNode))
					children.add(fieldsTreeNode);
			}
			else
				children.remove(fieldsTreeNode);

			try
			{	if(modelListener!=null)
					modelListener.treeStructureChanged(new TreeModelEvent(this,(TreePath)null));
			}
			catch(Throwable t)
			{	EJBMaker.log(t);
			}
		}
	}
}
