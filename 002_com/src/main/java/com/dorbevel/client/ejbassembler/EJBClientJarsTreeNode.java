/*
 * Tree node labelled "Client Jars" for an EJB package. Its right-click menu offers one action,
 * which adds a client jar to that package.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.gui.ActionAware;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.ListTreeNode;
import com.dorbevel.server.ejb.deployment.EJBPackage;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;

public class EJBClientJarsTreeNode extends ListTreeNode implements ActionAware
{
  public EJBClientJarsTreeNode(TreeNode aParent, EJBPackage aDescriptor)
  {
    super(aParent);
    descriptor = aDescriptor;
  }

  public String toString()
  {
    return "Client Jars";
  }

  public EJBPackage getEJBJar()
  {
    return descriptor;
  }

  /**
   * A fresh menu is built on every call. The path argument is not used, so the action always
   * targets the descriptor given at construction.
   */
  public JPopupMenu getActionMenu(Object[] aPath)
  {
    JPopupMenu actionMenu = new JPopupMenu();

    actionMenu.add(GUIUtils.createMenuItem(null,
                                           new AddClientJarAction("Add Client-Jar",
                                                                  descriptor)));

    return actionMenu;
  }

  protected EJBPackage descriptor;
}
