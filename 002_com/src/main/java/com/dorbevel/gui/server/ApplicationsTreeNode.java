/*
 * Shows the applications of one server as a tree node whose children are ApplicationTreeNode
 * instances. The node registers with the server interactor. An "applications" property change
 * rebuilds the child list from the administrator's application names and tells the tree listener
 * the structure changed. Its popup menu asks for a name and creates a new application through the
 * same interactor, with errors shown in dialogs or passed to the host.
 */
package com.dorbevel.gui.server;

import com.dorbevel.client.assembler.AssemblerPanel;
import com.dorbevel.gui.ActionAware;
import com.dorbevel.gui.GUIUtils;
import com.dorbevel.gui.IconAware;
import com.dorbevel.gui.ListTreeNode;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ApplicationsTreeNode extends ListTreeNode implements ActionAware,
                                                                  PropertyChangeListener,
                                                                  IconAware
{
  /**
   * Handed to each application child and used to report remote errors from the create action.
   */
  Host host;
  private TreeModelListener listener;
  ApplicationServerInteractor interactor;
  private String name;

  /**
   * Rejects a null listener or interactor and registers as a property change listener before any
   * children exist.
   */
  public ApplicationsTreeNode(TreeModelListener listener, TreeNode parent,
                              Host host,
                              ApplicationServerInteractor interactor)
      throws RemoteException
  {
    super(parent);

    if (listener == null)
      throw new NullPointerException("listener was null");

    this.listener = listener;
    this.host = host;
    this.interactor = interactor;

    if (this.interactor == null)
      throw new NullPointerException("interactor was null");

    // The interactor null check above must come before this call, so a null interactor fails with
    // a named message instead.
    interactor.addPropertyChangeListener(this);

    // Starts with no child list; initializeChildren builds it.
    children = null;
  }

  public String toString()
  {
    return ServiceConsole.RESOURCES.getString("applications");
  }

  public JPopupMenu getActionMenu(Object[] targets)
  {
    JPopupMenu menu = new JPopupMenu(name);

    menu
        .add(GUIUtils
            .createMenuItem(ServiceConsole.RESOURCES.getString("app.create"),
                AssemblerPanel.DEFAULT_RENDERER.getImageByMapping("deployApplication"),
                new AbstractAction(
                    ServiceConsole.RESOURCES.getString("app.create"))
                {
                  public void actionPerformed(ActionEvent event)
                  {
                    try
                    {
                      String name = JOptionPane
                          .showInputDialog(
                              null,
                              ServiceConsole.RESOURCES.getString("askName"),
                              ServiceConsole.RESOURCES.getString("askName"),
                              javax.swing.JOptionPane.QUESTION_MESSAGE);

                      // A cancelled dialog returns null and nothing is created; any other text,
                      // even an empty one, is passed to createApplication.
                      if (name != null)
                        interactor.createApplication(name);
                    }
                    catch (RemoteException e)
                    {
                      host.handleException(e, ApplicationsTreeNode.this);
                    }
                    catch (IOException e)
                    {
                      e.printStackTrace();
                      JOptionPane
                          .showMessageDialog(
                              null,
                              e.getMessage(),
                              ServiceConsole.RESOURCES
                                  .getString("app.createError"),
                              javax.swing.JOptionPane.ERROR_MESSAGE);
                    }
                    catch (InstantiationException e)
                    {
                      e.printStackTrace();
                      JOptionPane
                          .showMessageDialog(
                              null,
                              e.getMessage(),
                              ServiceConsole.RESOURCES
                                  .getString("app.createError"),
                              javax.swing.JOptionPane.ERROR_MESSAGE);
                    }
                  }
                }));

    return menu;
  }

  /**
   * Rebuilds the children before notifying the listener, so the tree reads the new list when it
   * reacts.
   */
  public void propertyChange(PropertyChangeEvent event)
  {
    if (event.getPropertyName().equals("applications"))
    {
      initializeChildren();

      if (listener != null)
        listener.treeStructureChanged(new TreeModelEvent(this, (TreePath) null));
    }
  }

  /**
   * Builds one child node per application deployed on the server.
   */

  public void initializeChildren()
  {
    // A fresh list replaces the old one, so existing application nodes and their cached
    // connections are discarded.
    children = new ArrayList();

    try
    {
      List names = interactor.getAdministrator().getApplicationNames();

      // Each name's toString becomes the application name, and passing a null display name makes
      // the child show that name.
      for (int i = 0; i < names.size(); i++)
        children.add(new ApplicationTreeNode(listener, this, host, interactor,
            names.get(i).toString(), null));
    }
    catch (RemoteException e)
    {
      // On a remote failure a dialog is shown and the list keeps what was already added, which is
      // empty if fetching the names failed.
      JOptionPane.showMessageDialog(GUIUtils.getComponentForNode(this), e
          .getMessage(), "Communication error",
          javax.swing.JOptionPane.ERROR_MESSAGE);
    }
  }

  public String getIconName()
  {
    return "applications";
  }

  public ApplicationServerInteractor getInteractor()
  {
    return interactor;
  }
}
