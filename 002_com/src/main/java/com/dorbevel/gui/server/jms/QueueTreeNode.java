/*
 * Represents one queue as a leaf in a navigation tree that never has children, offers no popup
 * menu, and ignores mouse and property-change events. At construction it registers itself with the
 * interactor as a property listener and takes its label from the interactor's name.
 */
package com.dorbevel.gui.server.jms;

import com.dorbevel.gui.AwareTreeNode;
import com.dorbevel.gui.server.Host;

import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.JPopupMenu;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;

public class QueueTreeNode
  extends AwareTreeNode
  implements PropertyChangeListener
{
  /**
   * Cached label, filled on the first toString call and not updated afterwards, so a later change
   * to the interactor's name does not appear.
   */
  protected String displayName;
  protected QueueInteractor interactor;
  protected boolean initialized;
  protected Host host;
  protected TreeModelListener listener;
  
  public QueueTreeNode(TreeModelListener listener, TreeNode parent, Host host, QueueInteractor interactor)
  {
    super(parent);
    this.interactor = interactor;
    this.host = host;
    this.listener = listener;
    this.interactor.addPropertyChangeListener(this);
  }

  public String toString()
  {
    if (this.displayName == null)
    {
      this.displayName = this.interactor.getName();
    }
    return this.displayName;
  }

  public TreeNode getChildAt(int pos)
  {
    return null;
  }

  public int getChildCount()
  {
    return 0;
  }

  /**
   * Returns -1 for any node, since no node is ever a child of this one.
   */
  public int getIndex(TreeNode node)
  {
    return -1;
  }

  public boolean isLeaf()
  {
    return true;
  }

  public boolean getAllowsChildren()
  {
    return false;
  }

  public Enumeration children()
  {
    return Collections.enumeration(Collections.EMPTY_LIST);
  }

  public TreeNode getParent()
  {
    return this.parent;
  }

  public JPopupMenu getActionMenu()
  {
    return null;
  }

  public void mousePressed(MouseEvent e)
  {
  }

  public void propertyChange(PropertyChangeEvent evt)
  {
  }


  public QueueInteractor getInteractor()
  {
    return this.interactor;
  }
}
