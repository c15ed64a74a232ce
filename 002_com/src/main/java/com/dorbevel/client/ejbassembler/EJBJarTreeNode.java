/*
 * Root tree node for one EJB-jar. Its children are built in initializeChildren from the
 * deployment's package, in a fixed order: beans, dependents, relations, security roles, client
 * jars, container transactions, method permissions, and the package's file context under "Files".
 * Its label is the jar's display name, else the last path segment of its context name, else the
 * fallback name. The structural mutators are empty, so the tree API cannot move this node or add
 * or remove its children. It also builds a class loader over the package context on demand.
 */
package com.dorbevel.client.ejbassembler;

import com.dorbevel.client.assembler.SecurityRolesTreeNode;
import com.dorbevel.gui.IconAware;
import com.dorbevel.gui.ListTreeNode;
import com.dorbevel.gui.naming.ContextTreeNode;
import com.dorbevel.naming.ContextClassLoader;
import com.dorbevel.naming.ContextContainer;
import com.dorbevel.server.ejb.EJBPackageDeployment;
import com.dorbevel.server.ejb.deployment.EJBPackage;

import java.security.AccessController;
import java.util.ArrayList;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.swing.JOptionPane;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import oracle.j2ee.util.ContextClassLoaderAction;

public class EJBJarTreeNode extends ListTreeNode implements IconAware
{
  public EJBJarTreeNode(TreeModelListener aModelListener,
                        TreeNode aParent,
                        EJBPackageDeployment aPackage,
                        String aFallbackName,
                        boolean isDeployment)
  {
    super(aParent);

    // Children start as null and initializeChildren fills them from the deployment.
    children = null;
    fallbackName = aFallbackName;
    modelListener = aModelListener;
    deployment = aPackage;
    this.isDeployment = isDeployment;
  }

  /**
   * Replaces the container behind the "Files" node. initializeChildren creates contextTreeNode, so
   * it must have run first.
   */
  public void setFileContext(Context aContext)
  {
    contextTreeNode.setContainer(new ContextContainer(aContext, "Files"));
  }

  /**
   * Built once, on the first call, from this class's loader and a one-element array holding
   * context. Only initializeChildren sets context, so before it runs the array holds null.
   */
  public ClassLoader getClassLoader()
  {
    if (classLoader == null)
    {
      Context[] rcs = new Context[1];
      rcs[0] = context;

      classLoader = (ContextClassLoader) AccessController.doPrivileged(
        new ContextClassLoaderAction(getClass().getClassLoader(), rcs, null, null)
      );
    }

    return classLoader;
  }

  /**
   * For a package with no display name and a context named "deploy/apps/shop", the label is
   * "shop". A name with no slash gives lastIndexOf -1 and is kept whole. A naming failure leaves
   * the empty or null name; a failure to load the package returns fallbackName.
   */
  public String toString()
  {
    try
    {
      String displayName = getEJBJar().getDisplayName();

      if (displayName == null || displayName.equals(""))
      {
        try
        {
          displayName = getEJBJar().getContext().getNameInNamespace();
          displayName = displayName.substring(displayName.lastIndexOf('/') + 1);
        }
        catch (NamingException ex)
        {
        }
      }

      return displayName;
    }
    catch (InstantiationException error)
    {
      return fallbackName;
    }
  }

  /**
   * These empty overrides keep the root where it is and its child list fixed against edits made
   * through the tree.
   */
  public void removeFromParent()
  {
  }

  public void setParent(MutableTreeNode newParent)
  {
  }

  public void remove(MutableTreeNode aChild)
  {
  }

  public void remove(int aIndex)
  {
  }

  public void insert(MutableTreeNode newChild, int childIndex)
  {
  }

  /**
   * Calls getOrCreatePackage, so a deployment without a package gets one here, unlike getEJBJar.
   * If that call fails, a dialog is shown and children stays as the empty list created just
   * before, so the node shows no children.
   */
  protected void initializeChildren()
  {
    try
    {
      children = new ArrayList();

      ejbJar = deployment.getOrCreatePackage();
      context = ejbJar.getContext();

      beansTreeNode = new BeansTreeNode(modelListener, this, ejbJar, isDeployment);

      contextTreeNode = new ContextTreeNode(modelListener, this,
                                            new ContextContainer(context, "Files"), null);
      children.add(beansTreeNode);
      children.add(new DependentsTreeNode(modelListener, this, ejbJar));
      children.add(new RelationsTreeNode(modelListener, this, ejbJar));
      children.add(new SecurityRolesTreeNode(modelListener, this, ejbJar, isDeployment));
      children.add(new EJBClientJarsTreeNode(this, ejbJar));
      children.add(new ContainerTransactionsTreeNode(modelListener, this, ejbJar));
      children.add(new MethodPermissionsTreeNode(modelListener, this, ejbJar));
      // The Files node goes last and is kept in contextTreeNode so setFileContext can repoint it.
      children.add(contextTreeNode);
    }
    catch (InstantiationException error)
    {
      JOptionPane.showMessageDialog(null, error.getMessage(),
                                    "Error initializing archive",
                                    JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Caches the package from getPackage on the first call; initializeChildren may already have
   * filled ejbJar.
   */
  public EJBPackage getEJBJar() throws InstantiationException
  {
    if (ejbJar == null)
    {
      ejbJar = deployment.getPackage();
    }

    return ejbJar;
  }

  public String getIconName()
  {
    return "ejbJar";
  }

  public boolean isDeployment()
  {
    return isDeployment;
  }

  private TreeModelListener modelListener;
  protected EJBPackageDeployment deployment;
  protected EJBPackage ejbJar;
  protected ContextTreeNode contextTreeNode;
  protected BeansTreeNode beansTreeNode;
  protected Context context;
  protected ClassLoader classLoader;
  protected String fallbackName;
  private boolean isDeployment;
}
