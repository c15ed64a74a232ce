/*
 * Tree node for the JMS section. Its children are QueueTreeNodes, one for each QueueInteractor the
 * interactor returns. The children are built on the first call to getChildAt, getChildCount or
 * children, then cached. A JMS or remote error is reported through
 * HostTreeNode.handleCommunicationError and an error dialog, and the node is left with no
 * children. connectToServer sets the list to empty. The node registers itself as a property change
 * listener on the host and the interactor.
 */
package com.dorbevel.gui.server.jms;

import com.dorbevel.gui.AwareTreeNode;
import com.dorbevel.gui.server.Host;
import com.dorbevel.gui.server.HostTreeNode;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.jms.JMSException;
import javax.swing.JOptionPane;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;

/**
 * Class for abstracting the queues node (i.e. the contents of the
 * node 'JMS') in the console.
 */
public class JMSServerTreeNode extends AwareTreeNode
implements PropertyChangeListener, MouseListener
{
  /**
   * Null means the children have not been loaded yet; an empty array means they were loaded,
   * failed to load or were reset.
   */
  private QueueTreeNode [] nodes;
  private TreeNode parent;
  private Host host;
  private TreeModelListener listener;
  private JMSServerInteractor interactor;

  public JMSServerTreeNode( TreeModelListener listener, TreeNode parent, Host host, JMSServerInteractor interactor )
  {
    super( parent );
    this.parent = parent;
    this.listener = listener;
    this.host = host;
    this.interactor = interactor;
    host.addPropertyChangeListener( this );
    this.interactor.addPropertyChangeListener( this );
  }

  public TreeNode getChildAt( int pos )
  {
    if( nodes == null )
      initNodes();

    // A pos outside 0 to length-1 throws ArrayIndexOutOfBoundsException.
    return nodes[pos];
  }

  protected void initNodes()
  {
    try
    {
      List queueInteractors = interactor.getQueues();
      QueueTreeNode [] nodes = new QueueTreeNode[ queueInteractors.size() ];

      for( int i = 0; i < nodes.length; i++ )
      {
        nodes[i] = new QueueTreeNode( listener, this, host, ( QueueInteractor )queueInteractors.get( i ) );
      }

      // The field is set only after every child exists, so the other methods never see a
      // half-built array.
      this.nodes = nodes;
    }
    catch( JMSException e )
    {
      HostTreeNode.handleCommunicationError( this );
      JOptionPane.showMessageDialog( null, e.getMessage(), "Connection error", JOptionPane.ERROR_MESSAGE );
      // An empty array stops later calls from retrying, so the node shows no queues until nodes is
      // replaced.
      this.nodes = new QueueTreeNode[0];
    }
    catch( RemoteException e )
    {
      HostTreeNode.handleCommunicationError( this );
      JOptionPane.showMessageDialog( null, e.getMessage(), "Connection error", JOptionPane.ERROR_MESSAGE );
      this.nodes = new QueueTreeNode[0];
    }
  }

  public int getChildCount()
  {
    if( nodes == null )
      initNodes();

    return nodes.length;
  }

  public int getIndex( TreeNode node )
  {
    // Returns -1 for every node, including its own QueueTreeNode children.
    return -1;
  }

  public boolean isLeaf()
  {
    return false;
  }

  public boolean getAllowsChildren()
  {
    return true;
  }

  public Enumeration children()
  {
    // Loads on first use, like getChildCount and getChildAt.
    if( nodes == null )
      initNodes();

    return Collections.enumeration( Arrays.asList( nodes ) );
  }

  public TreeNode getParent()
  {
    return parent;
  }

  public String toString()
  {
    return "JMS";
  }

  public void mouseClicked( MouseEvent e )
  {
  }

  public void mousePressed( MouseEvent e )
  {
  }

  public void mouseExited( MouseEvent e )
  {
  }

  public void mouseEntered( MouseEvent e )
  {

  }

  public void mouseReleased( MouseEvent e )
  {
  }

  public boolean connectToServer()
  {
    // Sets nodes to a non-null empty array, so later child lookups report zero children without
    // calling the server.
    nodes = new QueueTreeNode[0];
    return true;
  }

  public void propertyChange( PropertyChangeEvent event )
  {
  }

  public JMSServerInteractor getInteractor()
  {
    return this.interactor;
  }
}
