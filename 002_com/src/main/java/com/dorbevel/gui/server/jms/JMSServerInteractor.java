/*
 * Wraps a JMS server administrator and turns its queues into QueueInteractor objects. The list is
 * built on the first getQueues call and reused after that. The method is synchronized, so callers
 * at the same moment get a single list.
 */
package com.dorbevel.gui.server.jms;

import com.dorbevel.gui.server.ApplicationServerInteractor;
import com.dorbevel.server.jms.administration.JMSServerAdministrator;
import com.dorbevel.server.jms.administration.QueueAdministrator;
import com.dorbevel.util.AbstractDescribable;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.jms.JMSException;

/**
 * In process proxy of the
 * <code>JMSServerAdministrator</code>
 */
public class JMSServerInteractor extends AbstractDescribable
{
  private ApplicationServerInteractor serverInteractor;
  private JMSServerAdministrator administrator;
  private List queues;
  private List topics;

  public JMSServerInteractor( ApplicationServerInteractor serverInteractor, JMSServerAdministrator administrator )
  {
    this.serverInteractor = serverInteractor;
    this.administrator = administrator;
  }

  public synchronized List getQueues() throws RemoteException, JMSException
  {
    if( queues == null )
    {
      // If this remote call throws, the field stays null and the next call tries again.
      List queues = administrator.getQueues();
      this.queues = new ArrayList();
      for( int i = 0; i < queues.size(); i++ )
      {
        this.queues.add( new QueueInteractor( this, (QueueAdministrator)queues.get( i ) ) );
      }
    }
    // Later calls return this same list, even if queues are added or removed on the server.
    return this.queues;
  }

  public JMSServerAdministrator getAdministrator()
  {
    return this.administrator;
  }
}
