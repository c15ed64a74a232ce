/*
 * Lists a package's beans as tree children, building one node per bean on demand and caching it by
 * descriptor so that repeated lookups return the same node. The child count and indexes come
 * straight from the package's bean list, so the tree follows its order. When the package reports
 * any property change, the cache is dropped and the tree model is told that the whole structure
 * under this node changed. Later lookups then build fresh nodes. The popup menu offers a way to
 * add a bean to the package.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.client.ejbmaker.EJBMaker;
import com.dorbevel.gui.ActionAware;
import com.dorbevel.gui.IconAware;
import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.EJBPackage;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.server.ejb.deployment.MessageDrivenBeanDescriptor;
import com.dorbevel.server.ejb.deployment.SessionBeanDescriptor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class BeansTreeNode implements TreeNode,PropertyChangeListener,ActionAware,IconAware
{
  protected EJBJarTreeNode parent;
  /**
   * Maps each bean descriptor to its built node; it is replaced with an empty map on every package
   * change.
   */
  protected Map nodes=new HashMap();
  protected TreeModelListener modelListener;
    
  
  public BeansTreeNode(TreeModelListener modelListener, EJBJarTreeNode parent,EJBPackage ejbJar,boolean deployment)
  {
    super();
    this.modelListener=modelListener;
    this.parent=parent;
    this.ejbJar=ejbJar;
    this.deployment=deployment;
    ejbJar.addPropertyChangeListener(this);
  }

  
  public String toString()
  {
    return("Beans"); 
  }

  
  public int getChildCount()
  {
    return(ejbJar.getBeans().size());
  }

  
  public TreeNode getParent()
  {
    return(parent);
  }

  
  /**
   * Finds a bean node by its descriptor's position in the package list; any other kind of node
   * gives -1.
   */
  public int getIndex(TreeNode node)
  {
    if (node instanceof BeanTreeNode)
      return(ejbJar.getBeans().indexOf(((BeanTreeNode)node).getDescriptor()));
    return(-1);
  }

  
  public boolean getAllowsChildren()
  {
    return(true);
  }

  
  public boolean isLeaf()
  {
    return(false);
  }


  /**
   * Enumerates the tree nodes that getChildAt returns.
   */
  public Enumeration children()
  {
    // Goes through getChildAt, so the enumerated nodes are the same cached ones the tree already
    // holds.
    ArrayList nodes=new ArrayList();
    for (int i=0;i<getChildCount();i++)
      nodes.add(getChildAt(i));
    return(Collections.enumeration(nodes));
  }

  
  public TreeNode getChildAt(int p)
  {
    try
    {
      final BeanDescriptor descriptor=(BeanDescriptor)ejbJar.getBeans().get(p);
      
      BeanTreeNode node=(BeanTreeNode)nodes.get(descriptor);
      if (node!=null)
        return(node);
      
      // Descriptors that are neither session nor message-driven are taken as entity beans; any
      // other type fails the cast and ends in the outer catch.
      if (descriptor instanceof SessionBeanDescriptor)
        node=new SessionBeanTreeNode(modelListener,this,(SessionBeanDescriptor)descriptor,deployment);
      else if (descriptor instanceof MessageDrivenBeanDescriptor)
        node=new MessageDrivenBeanTreeNode(modelListener,this,(MessageDrivenBeanDescriptor)descriptor,deployment);
      else
        node=new EntityBeanTreeNode(modelListener,this,(EntityBeanDescriptor)descriptor,deployment);
  
      // warn once if the bean's classes can't be found
      try
      {
        // Class loading is tried for each newly built node; a failure shows one warning dialog and
        // sets that node's flag.
        if (!node.haveWarned)
        {
          descriptor.initialize();
          descriptor.initialize((com.dorbevel.server.ejb.deployment.EJBDeploymentContext) null);
        }
      }
      catch (Throwable t)
      {
        JOptionPane.showMessageDialog(null,"Error finding classes for bean "+descriptor.getDisplayName()+" ("+(t.getMessage()==null?"no details":t.getMessage())+")","Warning",JOptionPane.WARNING_MESSAGE);
        node.haveWarned=true;
      }
          
      nodes.put(descriptor,node);
      return(node);
    }
    catch (Throwable t)
    {
      // Any failure while building the node is logged, and the tree gets null for that index.
      EJBMaker.log(t);
      return(null);
    }
  }

  
  public void propertyChange(PropertyChangeEvent event)
  {
    try
    {
      nodes=new HashMap();
      // With no listener, only the cache is reset.
      if(modelListener!=null)  modelListener.treeStructureChanged(new TreeModelEvent(this,(TreePath)null));
    }
    catch (Throwable t)
    {
      EJBMaker.log(t);
    }
  }

  
  public EJBPackage getEJBJar()
  {
    return(ejbJar);
  }

  
  public JPopupMenu getActionMenu(Object[] selection)
  {
    JPopupMenu popup=new JPopupMenu(); 
    JMenuItem i=new JMenuItem("Add EJB"); 

    i.addActionListener
      (
        new AddBeanAction("Add EJB", ejbJar) 
      );
  
    popup.add(i);
    
    return(popup);
  }


  protected EJBPackage ejbJar;
  private boolean deployment;
  
  public String getIconName()
  {
    return("beans"); 
  }
}
