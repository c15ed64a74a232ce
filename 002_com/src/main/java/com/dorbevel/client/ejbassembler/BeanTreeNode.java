/*
 * Shows one bean as a tree node whose children are all built once in the constructor. Every bean
 * gets environment entries, resource references, security role references and EJB references. A
 * bean that exposes home and remote interfaces also gets two method lists. The node registers
 * itself for the descriptor's property changes and takes its label from the bean's name.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.client.assembler.EJBReferencesTreeNode;
import com.dorbevel.client.assembler.EnvironmentEntriesTreeNode;
import com.dorbevel.client.assembler.ResourceReferencesTreeNode;
import com.dorbevel.client.assembler.SecurityRoleReferencesTreeNode;
import com.dorbevel.gui.IconAware;
import com.dorbevel.gui.ListTreeNode;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.ExposableBeanDescriptor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;

public class BeanTreeNode extends ListTreeNode implements PropertyChangeListener,IconAware
{
  private BeanDescriptor descriptor;
  protected TreeModelListener modelListener;


  public BeanTreeNode(TreeModelListener listener,TreeNode parent,BeanDescriptor descriptor,boolean deployment)
  {
    super(parent);
    this.modelListener=listener;
    this.descriptor=descriptor;
    this.deployment=deployment;

    // Child order is fixed here, and the first four children exist for every descriptor, so the
    // method lists, when present, are always the fifth and sixth children.
    this.children.add(new EnvironmentEntriesTreeNode(listener,this,descriptor)); 
    this.children.add(new ResourceReferencesTreeNode(modelListener,this,descriptor)); 
    this.children.add(new SecurityRoleReferencesTreeNode(modelListener,this,descriptor)); 
    this.children.add(new EJBReferencesTreeNode(listener,this,descriptor,"References",deployment)); 

    if (descriptor instanceof ExposableBeanDescriptor)
    { 
      // The boolean picks which of the two method lists each node shows; both lists share the same
      // descriptor.
      this.children.add(new BeanMethodsTreeNode(this,(ExposableBeanDescriptor)descriptor,true)); 
      this.children.add(new BeanMethodsTreeNode(this,(ExposableBeanDescriptor)descriptor,false)); 
    }

    descriptor.addPropertyChangeListener(this);
  }

  
  public String toString()
  {
    return(descriptor.getName());
  }

  
  public BeanDescriptor getDescriptor()
  {
    return(descriptor);
  }

  
  public void propertyChange(PropertyChangeEvent event)
  {
  }

  
  /**
   * BeansTreeNode sets this flag when loading the bean's classes fails, so the warning is tied to
   * this node.
   */
  boolean haveWarned;
  
  public String getIconName()
  {
    return("bean"); 
  }


  private boolean deployment;
}
