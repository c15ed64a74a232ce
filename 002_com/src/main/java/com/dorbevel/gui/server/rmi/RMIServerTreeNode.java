/*
 * A tree node labelled "RMI" whose two children, a Connections node and a Cluster node, are
 * created at construction and share this node's interactor. It registers for property changes on
 * both the host and the interactor, but its listener and mouse handlers have empty bodies.
 * connectToServer reports success without doing any work.
 */
package com.dorbevel.gui.server.rmi;

import com.dorbevel.gui.ListTreeNode;
import com.dorbevel.gui.server.Host;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;

public class RMIServerTreeNode
    extends ListTreeNode
    implements PropertyChangeListener, MouseListener
{
  private TreeNode[] nodes;
  private TreeNode parent;
  private Host host;
  private TreeModelListener listener;
  private RMIServerInteractor interactor;
  
  public RMIServerTreeNode(TreeModelListener listener,
                           TreeNode parent,
                           Host host,
                           RMIServerInteractor interactor)
  {
    super(parent);
    this.listener = listener;
    this.host = host;
    this.interactor = interactor;

    // host must be non-null, since it is dereferenced here before anything else uses it.
    this.host.addPropertyChangeListener(this);
    this.interactor.addPropertyChangeListener(this);
    
    this.children = new ArrayList();
    
    this.children.add(new RMIConnectionsTreeNode(this, interactor));
    this.children.add(new ClusterTreeNode(this, interactor));
  }

  public String toString()
  {
    return "RMI";
  }

  public void mouseClicked(MouseEvent e)
  {
  }

  public void mousePressed(MouseEvent e)
  {
  }

  public void mouseExited(MouseEvent e)
  {
  }

  public void mouseEntered(MouseEvent e)
  {
  }

  public void mouseReleased(MouseEvent e)
  {
  }
  
  /**
   * Always returns true without contacting the server.
   */
  public boolean connectToServer()
  {
    return true;
  }

  public void propertyChange(PropertyChangeEvent evt)
  {
  }


  public RMIServerInteractor getInteractor()
  {
    return this.interactor;
  }
}
