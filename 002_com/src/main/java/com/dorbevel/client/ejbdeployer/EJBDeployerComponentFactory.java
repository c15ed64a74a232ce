/*
 * Maps a selected tree node in the EJB deployer to the Swing component that edits it, chosen by
 * the node's runtime type in a fixed instanceof chain. Deployment jar nodes share one EJBJarPanel
 * kept in a field, which EJBDeployerPanel also fills directly; every other matched node gets a
 * fresh panel, or a table in a scroll pane. Unmatched node types yield null. So do bean, method
 * and permission nodes whose panel construction throws.
 */
package com.dorbevel.client.ejbdeployer;

import com.dorbevel.client.earassembler.EARTreeNode;
import com.dorbevel.client.eardeployer.ApplicationInstallationClient;
import com.dorbevel.client.ejbassembler.BeanMethodPanel;
import com.dorbevel.client.ejbassembler.BeanMethodTreeNode;
import com.dorbevel.client.ejbassembler.BeanTreeNode;
import com.dorbevel.client.ejbassembler.BeansTableModel;
import com.dorbevel.client.ejbassembler.BeansTreeNode;
import com.dorbevel.client.ejbassembler.ContainerTransactionPanel;
import com.dorbevel.client.ejbassembler.ContainerTransactionTableModel;
import com.dorbevel.client.ejbassembler.ContainerTransactionTreeNode;
import com.dorbevel.client.ejbassembler.ContainerTransactionsTreeNode;
import com.dorbevel.client.ejbassembler.EJBClientJarsTreeNode;
import com.dorbevel.client.ejbassembler.EJBJarPanel;
import com.dorbevel.client.ejbassembler.EJBJarTreeNode;
import com.dorbevel.client.ejbassembler.EntityBeanFieldTreeNode;
import com.dorbevel.client.ejbassembler.EntityBeanTreeNode;
import com.dorbevel.client.ejbassembler.LinkedJarsTableModel;
import com.dorbevel.client.ejbassembler.MessageDrivenBeanTreeNode;
import com.dorbevel.client.ejbassembler.MethodPermissionPanel;
import com.dorbevel.client.ejbassembler.MethodPermissionTableModel;
import com.dorbevel.client.ejbassembler.MethodPermissionTreeNode;
import com.dorbevel.client.ejbassembler.MethodPermissionsTreeNode;
import com.dorbevel.gui.ComponentFactory;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.server.ejb.deployment.EntityBeanDescriptor;
import com.dorbevel.server.ejb.deployment.MessageDrivenBeanDescriptor;
import com.dorbevel.server.ejb.deployment.SessionBeanDescriptor;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeNode;

public class EJBDeployerComponentFactory implements ComponentFactory
{
  protected EJBJarPanel ejbJarPanel;
  protected ApplicationInstallationClient installation;

  public EJBDeployerComponentFactory(ApplicationInstallationClient installation) {
    this.installation = installation;
  }

  public JComponent getComponent (TreeNode object)
  {
    if (object instanceof EJBJarTreeNode)
    {
      EJBJarTreeNode jarNode = (EJBJarTreeNode)object;
      // A jar node that is not a deployment falls past the other branches and gets null.
      if (jarNode.isDeployment())
      {
				// Created lazily only if the owner has not already set it, and reused for every
				// deployment jar node afterwards.
				if (ejbJarPanel==null)
				  ejbJarPanel = new EJBJarPanel (true);

				try {
				  ejbJarPanel.setEJBJar (jarNode.getEJBJar());
				} catch (InstantiationException ie)
				{
				  // On a load failure the user sees the message, and an empty panel is shown
				  // instead of the shared one.
				  JOptionPane.showMessageDialog (null, ie.getMessage(), "Error loading ejb-jar", JOptionPane.ERROR_MESSAGE, null);
				  return new JPanel ();
				}
				return ejbJarPanel;
			}
    } else if (object instanceof BeanTreeNode)
    {
      try {
	// Entity and message-driven nodes are tested first; any other bean node is treated as a
	// session bean, and a failing cast lands in the catch below.
	if (object instanceof EntityBeanTreeNode)
		{
	  // Looks up the enclosing EAR node, loading its class once and caching it in
	  // earTreeNodeClass, to hand its installation to the panel; with no such ancestor the panel
	  // gets null.
	  EARTreeNode parent = (EARTreeNode)GUIUtils.getParent (object, earTreeNodeClass == null ? (earTreeNodeClass = loadClass("com.dorbevel.client.earassembler.EARTreeNode")) : earTreeNodeClass);
	  return new EntityBeanDeploymentPanel ((EntityBeanDescriptor)((BeanTreeNode)object).getDescriptor(), parent == null ? null : parent.getInstallation(), false);
		}
			else if (object instanceof MessageDrivenBeanTreeNode)
			{
			  EARTreeNode parent = (EARTreeNode)GUIUtils.getParent (object, earTreeNodeClass == null ? (earTreeNodeClass = loadClass("com.dorbevel.client.earassembler.EARTreeNode")) : earTreeNodeClass);
		  return new MessageDrivenBeanDeploymentPanel ((MessageDrivenBeanDescriptor)((BeanTreeNode)object).getDescriptor(), parent == null ? null : parent.getInstallation(), false);
			} else
	  return new SessionBeanDeploymentPanel ((SessionBeanDescriptor)((BeanTreeNode)object).getDescriptor(), false);
      } catch (Throwable t)
      {
	// Any failure, errors included, is printed, and the method falls through to return null.
	t.printStackTrace();
      }

    } else if (object instanceof BeansTreeNode)
    {
      TableModel tableModel = new BeansTableModel (((BeansTreeNode)object).getEJBJar(), true);
      JTable table = new JTable (tableModel);
      return new JScrollPane (table);

    } else if (object instanceof EntityBeanFieldTreeNode)
    {
      EntityBeanFieldTreeNode node = (EntityBeanFieldTreeNode)object;
      // Field nodes use the installation given to the factory, not one looked up from an EAR
      // ancestor.
      FieldDeploymentPanel panel = new FieldDeploymentPanel (node.getContainerManagedField(), installation);
      return panel;

    } else if (object instanceof BeanMethodTreeNode)
    {
      try {
	BeanMethodTreeNode node = (BeanMethodTreeNode)object;
	BeanMethodPanel panel = new BeanMethodPanel (node.getBeanDescriptor(), node.getMethod(), node.isHomeMethod(), node.isLocalMethod());
	return panel;
      } catch (Throwable t)
      {
	t.printStackTrace();
      }
    } else if (object instanceof ContainerTransactionTreeNode)
    {
      ContainerTransactionTreeNode node = (ContainerTransactionTreeNode)object;
      ContainerTransactionPanel panel = new ContainerTransactionPanel (node.getTransaction(), true);
      return panel;

    } else if (object instanceof ContainerTransactionsTreeNode)
    {
      ContainerTransactionsTreeNode node = (ContainerTransactionsTreeNode)object;
      TableModel tableModel = new ContainerTransactionTableModel (node.getJar(), true);
      JTable table = new JTable (tableModel);
      // Column 0 is edited through the same transaction combo box that BeanMethodPanel builds.
      table.getColumnModel().getColumn (0).setCellEditor (new DefaultCellEditor (BeanMethodPanel.createTransactionComboBox()));
      return new JScrollPane (table);

    } else if (object instanceof MethodPermissionsTreeNode)
    {
      MethodPermissionsTreeNode node = (MethodPermissionsTreeNode)object;
      TableModel tableModel = new MethodPermissionTableModel (node.getJar(), true);
      JTable table = new JTable (tableModel);
      return new JScrollPane (table);

    } else if (object instanceof MethodPermissionTreeNode)
    {
      try {
	MethodPermissionTreeNode node = (MethodPermissionTreeNode)object;
	MethodPermissionPanel panel = new MethodPermissionPanel (node.getMethodPermission(), true);
	return panel;
      } catch (Throwable t)
      {
	t.printStackTrace();
      }
    } else if (object instanceof EJBClientJarsTreeNode)
    {
      TableModel tableModel = new LinkedJarsTableModel (((EJBClientJarsTreeNode)object).getEJBJar(), true);
      JTable table = new JTable (tableModel);
      return new JScrollPane (table);

    }
    return null;
  }

  // utility function to convert a checked ex into an unchecked one
  static Class loadClass(String className) {    try {      return Class.forName(className);    }    catch (ClassNotFoundException cnfe) {      throw new NoClassDefFoundError(cnfe.getMessage());    }  }

  /**
   * Cache for the EARTreeNode class, filled on the first entity or message-driven bean lookup and
   * shared by all factory instances.
   */
  static Class earTreeNodeClass;  
}
