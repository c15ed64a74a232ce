/*
 * Client-side JMS connection that binds either to an in-process server from JMSServer or to a
 * JMSRemoteServer reached over the network, and hands it out through getServer(). The constructors
 * record user, client ID, XA flag and domain, choose the server, then publish these values and a
 * ConnectionStats object as state. Public operations take the connection lock, check container
 * limits, and either delegate to the server or create sessions and connection consumers.
 * Registration with the server is guarded to happen once, and a daemon thread polls the server at
 * an interval to feed an exception listener. localClose tears down the listener, temporary
 * destinations, server link and stats in that order.
 */
package com.dorbevel.server.jms;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DorbevelConnection extends JMSObject
    implements javax.jms.Connection, JMSDomain
{
   //----------------------------------------------------------------------------
   // Constructors
   //----------------------------------------------------------------------------
   DorbevelConnection( InetAddress addr, int port, String user, String pass )
      throws javax.jms.JMSException
   {
      // Defaults to no client ID, non-XA, and domain value 2.
      this( addr, port, user, pass, null, false, 2 );
   }

   DorbevelConnection(        InetAddress addr
                     ,     int port
                     ,    String user
                     ,    String pass
                     ,    String clientID
                     ,   boolean isXA
                     ,       int domain
                     )
      throws javax.jms.JMSException
   {
      super( "Connection", null );

      //Privates
      m_user = user;
      m_isXA = isXA;
      m_domain = domain;
      m_clientID = clientID;
      // A client ID supplied at construction counts as preset, and setClientID later refuses to
      // change it.
      m_preset = !JMSUtils.isNull( m_clientID );

      //Connect to server
      try
      {
         JMSUtils.gc();

         // When the sockets knob is off, an in-process server is looked up first; a null result
         // falls back to a remote server, and m_isLocal is set only when the lookup succeeded.
         if( ! USE_SOCKETS )
           m_svr = JMSServer.getJMSServer( addr, port, user, pass );

         if( m_svr == null )
           m_svr = new JMSRemoteServer( addr, port, user, pass );
         else
           m_isLocal.set( true );
      }
      catch( Throwable ex )
      {
         // Any failure while connecting is reported with the address, port and user.
         JMSUtils.toJMSException( ErrorCodes.getMessage(ErrorCodes.CONNECTION_ERROR,addr,new Integer(port),user), ex );
      }

      //Register preset clients
      if( m_preset )
        touch();

      //Save State
      state( "user", JMSUtils.fold(m_user), true );
      state( "domain", JMSUtils.pp(m_domain), true );
      state( "isLocal", new Boolean(m_isLocal.test()), true );
      state( "isXA", new Boolean(m_isXA), true );
      // Address, host and port are recorded only for remote connections.
      if( ! m_isLocal.test() )
      {
         state( "address", addr, true );
         state( "host", JMSUtils.normalize(addr), true );
         state( "port", new Integer(port), true );
      }
      m_stats = new com.dorbevel.server.jms.stats.ConnectionStats();
      state( "stats", m_stats, true );
      // The stats are registered with JMSServer here and removed again in localClose.
      JMSServer.add( m_stats );
   }

   /**
    * A connection over the given server, such as an HTTP tunnel; with a null server it
    * connects like the constructor without one.
    */
   DorbevelConnection(   JMSCommands svr
                     , InetAddress addr
                     ,         int port
                     ,      String user
                     ,      String pass
                     ,      String clientID
                     ,     boolean isXA
                     ,         int domain
                     )
      throws javax.jms.JMSException
   {
      super( "Connection", null );

      m_user = user;
      m_isXA = isXA;
      m_domain = domain;
      m_clientID = clientID;
      m_preset = !JMSUtils.isNull( m_clientID );

      try
      {
         JMSUtils.gc();

         m_svr = svr;
         if( m_svr == null && ! USE_SOCKETS )
           m_svr = JMSServer.getJMSServer( addr, port, user, pass );

         if( m_svr == null )
           m_svr = new JMSRemoteServer( addr, port, user, pass );
         else if( svr == null )
           m_isLocal.set( true );
      }
      catch( Throwable ex )
      {
         JMSUtils.toJMSException( ErrorCodes.getMessage(ErrorCodes.CONNECTION_ERROR,addr,new Integer(port),user), ex );
      }

      if( m_preset )
        touch();

      state( "user", JMSUtils.fold(m_user), true );
      state( "domain", JMSUtils.pp(m_domain), true );
      state( "isLocal", new Boolean(m_isLocal.test()), true );
      state( "isXA", new Boolean(m_isXA), true );
      if( ! m_isLocal.test() )
      {
         state( "address", addr, true );
         state( "host", JMSUtils.normalize(addr), true );
         state( "port", new Integer(port), true );
      }
      m_stats = new com.dorbevel.server.jms.stats.ConnectionStats();
      state( "stats", m_stats, true );
      JMSServer.add( m_stats );
   }

   //----------------------------------------------------------------------------
   // Object method
   //----------------------------------------------------------------------------
   public String toString()
   {
      return JMSUtils.pp(m_isXA,m_domain)+"Connection["+getID()+"]";
   }

   //----------------------------------------------------------------------------
   // Connection Implementation
   //----------------------------------------------------------------------------
   public final synchronized javax.jms.ConnectionConsumer createConnectionConsumer(        javax.jms.Destination dest
                                                                                  ,    String selector
                                                                                  , final javax.jms.ServerSessionPool pool
                                                                                  ,       int maxMessages
                                                                                  )
      throws javax.jms.JMSException
   {
      lock( "createConnectionConsumer" );
      try{
         JMSUtils.assertNotContainer( this, "createConnectionConsumer" );
         // For example, maxMessages 0 or -1 is rejected before any consumer is built.
         checkMaxMessages( maxMessages );
         return new DorbevelConnectionConsumer( this, dest, null, selector, pool, maxMessages ); }
      finally{ unlock(); }
   }

   public final synchronized javax.jms.ConnectionConsumer createDurableConnectionConsumer(        javax.jms.Topic t
                                                                                         ,     String name
                                                                                         ,     String selector
                                                                                         , final javax.jms.ServerSessionPool pool
                                                                                         ,        int maxMessages
                                                                                         )
      throws javax.jms.JMSException
   {
      lock( "createDurableConnectionConsumer" );
      try{
         JMSUtils.assertNotContainer( this, "createDurableConnectionConsumer" );
         checkMaxMessages( maxMessages );
         // A durable consumer must also pass assertDomain and needs a non-empty subscription name.
         JMSUtils.assertDomain( this, 1, m_domain );
         if( JMSUtils.isNull(name) )
           JMSUtils.toJMSException( ErrorCodes.getMessage(ErrorCodes.INVALID_CONSUMER_NAME,this) );
         return new DorbevelConnectionConsumer( this, t, name, selector, pool, maxMessages ); }
      finally{ unlock(); }
   }

   public final synchronized javax.jms.Session createSession(        boolean transed
                                                            ,            int ackMode
                                                            )
      throws javax.jms.JMSException
   {
      lock( "createSession" );
      try{
         assertSession();
         // An XA connection always yields an XA session, and transed and ackMode are then ignored.
         return isXA()
                ? (javax.jms.Session)(new DorbevelXASession(        this
                                                           , 2
                                                           )
                                     )
                : (javax.jms.Session)(new DorbevelSession(        this
                                                         ,     transed
                                                         ,     ackMode
                                                         ,      false
                                                         , 2
                                                         )
                                     );
         }
      finally{ unlock(); }
   }

   public final synchronized String getClientID()
      throws javax.jms.JMSException
   {
      lock( "getClientID", false );
      try{
         return m_clientID; }
      finally{ unlock(); }
   }

   public final synchronized javax.jms.ExceptionListener getExceptionListener()
      throws javax.jms.JMSException
   {
      lock( "getExceptionListener" );
      try{
         JMSUtils.assertNotContainer( this, "getExceptionListener" );
         return m_exListener; }
      finally{ unlock(); }
   }

   public final synchronized javax.jms.ConnectionMetaData getMetaData()
      throws javax.jms.JMSException
   {
      lock( "getMetaData" );
      try{
         return new DorbevelConnectionMetaData(); }
      finally{ unlock(); }
   }

   public final synchronized void setClientID( String id )
      throws javax.jms.JMSException
   {
      lock( "setClientID", false );
      try{
         JMSUtils.assertNotContainer( this, "setClientID" );

         // A client ID can be set only once, before the connection has done other work: a preset
         // ID or a dirty connection raises an IllegalStateException, and both are checked before
         // the null test.
         if( m_preset )
           JMSUtils.toIllegalStateException( ErrorCodes.getMessage(ErrorCodes.PRESET_CLIENT_ID_ERROR,this,id,m_clientID) );

         if( isDirty() )
           JMSUtils.toIllegalStateException( ErrorCodes.getMessage(ErrorCodes.SET_CLIENT_ID_ERROR,this,id) );

         JMSUtils.checkNull( "setClientID", "clientID", id );

         m_clientID = id;

         touch();

         state( "clientID", JMSUtils.fold(m_clientID), true );
      }
      finally{ unlock(); }
   }

   public final synchronized void setExceptionListener( javax.jms.ExceptionListener exListener )
      throws javax.jms.JMSException
   {
      lock( "setExceptionListener" );
      try{
         JMSUtils.assertNotContainer( this, "setExceptionListener" );
         // Replacing the listener also drops the old poller thread reference, so that thread exits
         // on its next wake.
         doListener( exListener );
         state( "exceptionListener", exListener );
      }
      finally{ unlock(); }
   }

   public final synchronized void start()
      throws javax.jms.JMSException
   {
      lock( "start" );
      try{
         startAll();
      }
      finally{ unlock(); }
   }

   public final synchronized void stop()
      throws javax.jms.JMSException
   {
      lock( "stop" );
      try{
         JMSUtils.assertNotContainer( this, "stop" );
         if( JMSUtils.isDaemon() )
           JMSUtils.toJMSException( ErrorCodes.getMessage(ErrorCodes.BLOCKING_LISTENER,this,"stop") );
         stopWait();
      }
      finally{ unlock(); }
   }


   //----------------------------------------------------------------------------
   // Custom public methods
   //----------------------------------------------------------------------------
   public final synchronized java.util.List getDefinedQueueNames()
   {
      try{
         getDestinations( false ); }
      catch( Throwable ex ){
         // A failed refresh is only logged; because getDestinations clears the maps first, the
         // list may then be empty or partial.
         JMSUtils.warn( "getDefinedQueueNames", ex ); }

      // Returned as a copy, so callers cannot change the cached map.
      return new ArrayList( m_qs.keySet() );
   }

   public final synchronized java.util.List getDefinedTopicNames()
   {
      try{
         getDestinations( false ); }
      catch( Throwable ex ){
         JMSUtils.warn( "getDefinedTopicNames", ex ); }

      return new ArrayList( m_ts.keySet() );
   }

   public final synchronized String getKnobs()
      throws javax.jms.JMSException
   {
      lock( "getKnobs" );
      try{
         return getServer().getKnobs(); }
      finally{ unlock(); }
   }

   public final synchronized String getStats()
      throws javax.jms.JMSException
   {
      lock( "getStats" );
      try{
         return getServer().getStats(); }
      finally{ unlock(); }
   }

   public final synchronized java.util.List listDestinations()
      throws javax.jms.JMSException
   {
      lock( "listDestinations" );
      try{
         return getServer().getDestinations( false ); }
      finally{ unlock(); }
   }

   public final synchronized java.util.List listDurables()
      throws javax.jms.JMSException
   {
      lock( "listDurables" );
      try{
         return getServer().getDurables(); }
      finally{ unlock(); }
   }

   /**
    * Hands e the next burst of its browse: the messages of its browser's queue past those it has
    * received, listed and peeked through the server (so they stay queued) and read back as a
    * burst, a count followed by the messages, each led by its type.
    */
   synchronized void getQueueBrowserEnumerationMessages( DorbevelQueueBrowserEnumeration e )
      throws javax.jms.JMSException
   {
      String dName = e.browser.getQueue().getQueueName();
      // Message IDs are listed afresh on every call, filtered by the browser's selector.
      java.util.List ids = getServer().listMessages( dName, null, new SessionID( getID() ), e.browser.getMessageSelector() );
      java.util.List msgs = new ArrayList();
      // Starts past the messages e has already received; e.g. with 5 IDs and messagesRetreived 2,
      // IDs at positions 2 to 4 are peeked. A message gone before its peek returns null and is
      // skipped.
      for( int i = e.messagesRetreived; i < ids.size(); i++ )
      {
         DorbevelMessage msg = getServer().peekMessage( dName, null, (String)ids.get( i ) );
         if( msg != null ) msgs.add( msg );
      }
      try{
         java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
         java.io.DataOutputStream out = new java.io.DataOutputStream( bytes );
         // The burst is a count followed by each message's own writeTo output, then read back
         // through e.readMessageBurst as if it came off a stream.
         out.writeInt( msgs.size() );
         for( int i = 0; i < msgs.size(); i++ )
            ((DorbevelMessage)msgs.get( i )).writeTo( out );
         java.io.InputStream in = new java.io.ByteArrayInputStream( bytes.toByteArray() );
         e.readMessageBurst( in, new java.io.DataInputStream( in ) ); }
      catch( java.io.IOException ix ){
         JMSUtils.toJMSException( "getQueueBrowserEnumerationMessages", ix ); }
   }

   //----------------------------------------------------------------------------
   // Domain accessors and lifecycle hooks
   //----------------------------------------------------------------------------
   public final boolean isXA()
   {
      return m_isXA;
   }

   public final int getDomain()
   {
      return m_domain;
   }

   protected void localClose()
      throws javax.jms.JMSException
   {
      // The listener is stopped before the server link closes, so the poller does not ping a
      // closed connection.
      doListener( null );
      clearTemporaries();
      if( getServer() != null )
        getServer().closeConnection();
      JMSServer.remove( m_stats );
   }

   protected final void dirtyFunc()
      throws javax.jms.JMSException
   {
      registerConnection();
   }

   //----------------------------------------------------------------------------
   // Package API
   //----------------------------------------------------------------------------
   void add( com.dorbevel.server.jms.stats.SessionStats s
           , boolean trans
           )
   {
      m_stats.add( s );
      m_stats.setTrans( trans );
   }

   void remove( com.dorbevel.server.jms.stats.SessionStats s )
   {
      m_stats.remove( s );
      m_stats.setTrans( false );
   }

   JMSCommands getServer()
      throws javax.jms.JMSException
   {
      // For a local server, the thread state is set and the server verified before each access.
      if( m_isLocal.test() )
      {
         JMSUtils.setState( m_clientID, getID(), true );
         JMSServer.verifyServer( m_svr );
      }
      return m_svr;
   }

   final String clientID()
   {
      return m_clientID;
   }

   final String getUser()
   {
      return m_user;
   }

   final synchronized javax.jms.Queue createQueue( String qName )
      throws javax.jms.JMSException
   {
      // The whole destination list is fetched again on each call, and the cast result is null if
      // the name is unknown.
      getDestinations( true );
      return (javax.jms.Queue)m_qs.get( qName );
   }

   synchronized javax.jms.Topic createTopic( String tName )
      throws javax.jms.JMSException
   {
      getDestinations( true );
      return (javax.jms.Topic)m_ts.get( tName );
   }

   //----------------------------------------------------------------------------
   // Private functions
   //----------------------------------------------------------------------------
   protected final void assertSession()
      throws javax.jms.JMSException
   {
      // Only under J2EE 1.4 and inside a container is a connection limited to one session; a
      // second createSession fails naming the existing child.
      if( ! JMSServer.J2EE14 )
        return;

      if( ! JMSServer.inContainer() )
        return;

      JMSObject c = anyChild();

      if( c != null )
        JMSUtils.toJMSException( ErrorCodes.getMessage(ErrorCodes.MULTI_SESSION_ERROR,this,c) );
   }

   private void registerConnection()
      throws javax.jms.JMSException
   {
      // m_regDone makes registration happen once per connection; a second attempt raises
      // CONNECTION_REGISTERED.
      if( m_regDone.testAndSet(true) )
        JMSUtils.toJMSException( ErrorCodes.getMessage(ErrorCodes.CONNECTION_REGISTERED,this) );

      getServer().registerConnection( m_clientID, getID(), m_user );
   }

   private void checkMaxMessages( int maxMessages )
      throws javax.jms.JMSException
   {
      if( maxMessages <= 0 )
        JMSUtils.toJMSException( ErrorCodes.getMessage(ErrorCodes.INVALID_MAX_MESSAGES,this,new Integer(maxMessages)) );
   }

   private javax.jms.JMSException getException()
   {
      javax.jms.JMSException ret = null;

      // A null result means nothing is reported; a thrown failure is itself turned into the
      // exception handed to the listener.
      try{ ret = getServer().ping(); }
      catch( Throwable ex ){ ret = JMSUtils.makeJMSException( "ping", ex ); }

      return ret;
   }

   private void doListener( javax.jms.ExceptionListener exListener )
      throws javax.jms.JMSException
   {
      m_exListener = exListener;
      // Clearing m_thr makes any existing poller stop on its next wake; with a null listener no
      // new thread starts, so setting null ends polling.
      m_thr = null;

      if( m_exListener != null )
        startListener();
   }

   private void startListener()
   {
      //connection monitor used by the polling thread
      final DorbevelConnection me = this;

      m_thr = new Thread( new Runnable() {
         public void run() {
            // The poller registers itself with JMSUtils as a daemon and unregisters just before it
            // returns.
            JMSUtils.addDaemon();

            //sleep loop
            while( true )
            {
               JMSUtils.sleep( POLL_INTERVAL );

               //Lock thread
               synchronized( me ) {
                  //Is there still work to do?
                  if( isOpen() && m_exListener != null && m_thr == Thread.currentThread() )
                  {
                     //Do work
                     try{ doExceptionListener(); }
                     catch( Throwable ex ){ JMSUtils.warn( "onException", ex ); }
                     // After each poll the loop sleeps and checks again; a failing poll is logged
                     // and does not end the thread.
                     continue;
                  }
               }

               //Time to stop
               JMSUtils.removeDaemon();
               return;
            }
         }
      } );

      // As a daemon the poller does not keep the JVM alive.
      m_thr.setDaemon( true );
      m_thr.setName( "ExceptionListener["+getID()+"]" );
      m_thr.start();
   }

   private void doExceptionListener()
      throws javax.jms.JMSException
   {
      //Lock connection
      lock( "onException" );
      try{
         // The listener runs under the connection lock, and an exception it throws is logged
         // rather than passed on.
         javax.jms.JMSException ex = getException();

         if( ex != null )
         {
            try{ m_exListener.onException( ex ); }
            catch( Throwable lex ){ JMSUtils.warn( "onException", lex ); }
         }
      }
      finally
      {
         unlock();
      }
   }

   private void getDestinations( boolean forAPI )
      throws javax.jms.JMSException
   {
      lock( "getDestinations" );
      try{
         // Both maps are cleared before the fetch, so a failure leaves them empty; destinations
         // that are neither queue nor topic are ignored, and a repeated name keeps the later
         // entry.
         m_qs.clear();
         m_ts.clear();
         java.util.List dest = getServer().getDestinations( forAPI );
         Iterator iter = dest.iterator();
         for( ; iter.hasNext(); )
         {
            javax.jms.Destination d = (javax.jms.Destination)iter.next();
            if( JMSUtils.isQ(d) )
              m_qs.put( JMSUtils.getName(d), d );
            else
            if( JMSUtils.isT(d) )
              m_ts.put( JMSUtils.getName(d), d );
         }}
      finally{ unlock(); }
   }

   private void clearTemporaries()
   {
     DorbevelTemporaryDestination.purgeConnection( getID() );
   }

   private final Tset m_regDone = new Tset( false );
   private     javax.jms.ExceptionListener m_exListener = null;
   /**
    * The poller thread currently allowed to work; a thread that no longer matches this field
    * exits.
    */
   private     Thread m_thr = null;

   private final String m_user;                       //connection state
   private final boolean m_isXA;                      //connection state
   private final int m_domain;                        //connection state
   private       String m_clientID = null;            //connection state
   private final boolean m_preset;                    //connection state
   /**
    * Name-to-destination caches for queues and topics, rebuilt on every getDestinations call.
    */
   private final Map m_qs = new HashMap();
   private final Map m_ts = new HashMap();
   private       JMSCommands m_svr = null;            //connection state
   private final Tset m_isLocal = new Tset( false );  //connection state
   private final com.dorbevel.server.jms.stats.ConnectionStats m_stats;

   /**
    * Both knobs are read once when the class loads and unboxed from Boolean and Long.
    */
   private static final boolean USE_SOCKETS = (Boolean)Knobs.getKnob( "oc4j.jms.useSockets" );
   private static final long POLL_INTERVAL = (Long)Knobs.getKnob( "oc4j.jms.serverPoll" );
}
