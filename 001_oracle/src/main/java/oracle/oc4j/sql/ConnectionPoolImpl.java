package oracle.oc4j.sql;

import com.dorbevel.server.connector.ContainerAuthenticationData;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnection;
import javax.security.auth.Subject;

import oracle.j2ee.connector.ConnectionPoolConnFactory;
import oracle.j2ee.connector.ConnectionPoolConnFactoryContext;
import oracle.oc4j.sql.spi.ConnectionRequestInfoImpl;

/**
 * Adds a per-thread cache in front of the connector pool. While dedicated thread connections are
 * on, each thread keeps at most one managed connection and reuses it for matching requests.
 */
public class ConnectionPoolImpl extends oracle.j2ee.connector.ConnectionPoolImpl 
{
  private ThreadLocal                                 m_cachedConnection                  = new ThreadLocal();
  private boolean                                     m_dedicatedThreadConnections        = true;
  

  public void setDedicatedThreadConnections( boolean dedicatedThreadConnections )
  {
    m_dedicatedThreadConnections = dedicatedThreadConnections;
  }
  
  public ManagedConnection getManagedConnection( ConnectionPoolConnFactory factory, ConnectionPoolConnFactoryContext context ) throws ResourceException
  {
     // Only requests with no request info, or with transactional request info, go through the
     // thread cache. The cast means request info of any type other than ConnectionRequestInfoImpl
     // throws ClassCastException here.
     if( m_dedicatedThreadConnections && 
         (
          ( context.getConnectionRequestInfo() == null ) || 
          ( ( (ConnectionRequestInfoImpl) context.getConnectionRequestInfo() ).isTransactional() )               
         )
       )
     {
       CachedConnectionEntry cachedEntry = (CachedConnectionEntry) m_cachedConnection.get();
       // This is the thread's first eligible request. The pooled connection becomes the thread's
       // cached entry and is marked in use before it is returned.
       if( cachedEntry == null )
       {
         ManagedConnection mc = super.getManagedConnection( factory, context );
         CachedConnectionEntry connectionEntry = new ConnectionPoolImpl.CachedConnectionEntry( mc, factory, context );
         connectionEntry.setInuse( true );
         m_cachedConnection.set( connectionEntry );
         return mc;
       }
       else
       {
         if( !cachedEntry.isInuse() &&
             cachedEntry.isMatch( context )
           )
         {
           cachedEntry.setInuse( true );
           return cachedEntry.getManagedConnection();
         }
         else
         {
           // The cached connection is busy or was obtained for a different subject or request
           // info. A plain pool connection is handed out and is not cached, so its close goes back
           // to the pool.
           return super.getManagedConnection( factory, context );
         }
       }
     }
     else
     {
       return super.getManagedConnection( factory, context );
     }
  }
  
  public void connectionClosed( ConnectionPoolConnFactory factory, ManagedConnection mc, boolean discard )
  {
    if( m_dedicatedThreadConnections )
    {
      CachedConnectionEntry cachedEntry = (CachedConnectionEntry) m_cachedConnection.get();
      if( ( cachedEntry != null ) &&
          ( cachedEntry.getManagedConnection() == mc )
        )
      {
        // Discarding drops the entry so the thread's next request takes a fresh connection. A kept
        // entry only changes to not-in-use and stays bound to the thread instead of returning to
        // the pool.
        if( discard )
        {
          m_cachedConnection.set( null );
          cachedEntry.m_managedConnection = null;
          super.connectionClosed( factory, mc, discard );
          return;
        }
        cachedEntry.setInuse( false );
        return;
      }
    }
    super.connectionClosed( factory, mc, discard );
  }
  
  class CachedConnectionEntry
  {
     
    private ManagedConnection                    m_managedConnection;
    
    private ConnectionPoolConnFactory            m_factory;

    private ConnectionPoolConnFactoryContext     m_context;
    
    private boolean                              m_inuse;
    
    public CachedConnectionEntry( ManagedConnection managedConnection, ConnectionPoolConnFactory factory, ConnectionPoolConnFactoryContext context )
    {
      m_managedConnection = managedConnection;
      m_factory           = factory;
      m_context           = context;
    }
   
    /**
     * Two entries match only when both subjects are equal or both absent, and both request infos
     * are equal or both absent.
     */
    public boolean isMatch( ConnectionPoolConnFactoryContext context )
    {
      // See if the Subject values match
      Subject mySubject = null;
      ContainerAuthenticationData myContainerAuthenticationData = m_context.getContainerAuthenticationData();
      if( myContainerAuthenticationData != null )
      {
         mySubject = myContainerAuthenticationData.getSubject();  
      }

      Subject subject = null;
      ContainerAuthenticationData containerAuthenticationData = context.getContainerAuthenticationData();
      if( containerAuthenticationData != null )
      {
         subject = containerAuthenticationData.getSubject();  
      }
      
      if( mySubject != null )
      {
        if( !mySubject.equals( subject ) )
        {
           return false;
        }
      }
      else
      {
        if( subject != null )
        {
          return false;
        }
      }

      // See if the ConnectionRequestInfo values match
      ConnectionRequestInfo myInfo = m_context.getConnectionRequestInfo();
      ConnectionRequestInfo info = context.getConnectionRequestInfo();
      if( myInfo != null )
      {
         if( !myInfo.equals( info ) )
         {
           return false;
         }
      }
      else if( info != null )
      {
        return false;
      }
    
      return true;
      
    }

    protected void finalize() throws java.lang.Throwable
    {
      // This runs on the finalizer thread, whose ThreadLocal does not hold this entry. The
      // connection therefore falls through to the pool's connectionClosed with discard false.
      if( m_managedConnection != null )
      {
        connectionClosed( m_factory, m_managedConnection, false );
      }
      super.finalize();
    }
    
    public boolean isInuse()
    {
      return m_inuse;
    }
    
    public void setInuse( boolean inuse )
    {
      m_inuse = inuse;
    }
    
    public ManagedConnection getManagedConnection()
    {
      return m_managedConnection;
    }
  }

}
