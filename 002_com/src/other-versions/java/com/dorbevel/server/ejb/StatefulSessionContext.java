/*
 * Session context for stateful beans that keeps a lazily created attribute table and can push each
 * change to a cluster service. setAttribute stores the value and replicates it, while
 * setAttributeSilently only stores it.
 */
package com.dorbevel.server.ejb;

import java.util.Hashtable;

import javax.ejb.SessionBean;
import javax.xml.rpc.handler.MessageContext;

public class StatefulSessionContext
  extends AbstractEJBContext
  implements javax.ejb.SessionContext
{
  ///
  /// MEMBERS
  ///
  public SessionBean    object;
  /**
   * Stays null until the first put; Hashtable rejects null keys and values with
   * NullPointerException.
   */
  public Hashtable      attributes = null;

  public void setAttribute(String key, Object value)
  {
    if (attributes == null)
      attributes = new Hashtable();

    attributes.put(key, value);

    /// NOTE: need to call sendSessionValueUpdate()
    if (remoteHome == null)
      return;

    try
    {
      RemoteStatefulSessionEJBHome rsfsH = (RemoteStatefulSessionEJBHome)remoteHome;

      // Replication happens only when the remote home is a RemoteStatefulSessionEJBHome whose
      // container has a cluster service; otherwise the value is stored locally only.
      if ( rsfsH.container.clusterService == null )
      {
        return;
      }

      rsfsH.container.clusterService.sendSessionValueUpdate(this, key, value);
    }
    catch (ClassCastException c)
    {
      /// a remote home that is not a stateful session home is not replicated
      return;
    }
  }

  public void setAttributeSilently(String key, Object value)
  {
    if (attributes == null)
      attributes = new Hashtable();

    attributes.put(key, value);  
  }

  public MessageContext getMessageContext()
  {
    throw new IllegalStateException("getMessageContext() not allowed to be called by stateful session bean");
  }

  public Object getAttribute(String key)
  {
    return (attributes != null) ? attributes.get(key) : null;
  }

  public int getContextType()
  {
    return 1;
  }
}
