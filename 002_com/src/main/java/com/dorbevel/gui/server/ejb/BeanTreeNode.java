/*
 * Tree node for one bean, labelled with the location its administrator reports and shown with the
 * "bean" icon.
 */
package com.dorbevel.gui.server.ejb;

import com.dorbevel.gui.AwareTreeNode;
import com.dorbevel.gui.IconAware;
import com.dorbevel.gui.server.HostTreeNode;
import com.dorbevel.server.ejb.administration.BeanAdministrator;

import java.rmi.RemoteException;

import javax.swing.tree.TreeNode;

public class BeanTreeNode extends AwareTreeNode implements IconAware
{
  private BeanAdministrator administrator;

  public BeanTreeNode(TreeNode parent, BeanAdministrator administrator)

  {
    super(parent);
    this.administrator = administrator;
  }

  public String toString()
  {
    try
    {
      return administrator.getLocation();
    } catch (RemoteException e)
    {
      // A failed remote lookup is passed to HostTreeNode.handleCommunicationError, and the node
      // shows a fixed placeholder instead of a location.
      HostTreeNode.handleCommunicationError(this);
      return "<unknown bean>";
    }
  }

  public BeanAdministrator getAdministrator()
  {
    return administrator;
  }

  public String getIconName()
  {
    return "bean";
  }
}
