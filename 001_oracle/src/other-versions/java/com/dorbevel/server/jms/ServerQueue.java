/*
 * Implements a point-to-point destination on a single ServerStore. Each operation is synchronized
 * on the queue, wrapped in the base class phase timer and delegated to the store. On construction
 * the messages kept in the destination's file are read back into the store. commit and rollback
 * act on the store first and then on the file for the same session. Consumers are only counted,
 * and that count together with stored messages decides whether the queue is active.
 */
package com.dorbevel.server.jms;

import java.util.ArrayList;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.Queue;

/** The server-side queue destination. */
final public class ServerQueue 
   extends ServerDestination
{   
   /**
    * The internal store for queue messages.
    */
   final private ServerStore m_store;

   /**
    * The base constructor must finish first because it creates the file and stats that the store
    * and the loader use. The store is then made with no consumer, filled from the file, and only
    * after that asked to update its stats.
    */
   ServerQueue(TxMap txMap, Queue queue)
        throws Exception {
      super(txMap,queue);
      m_store = makeStore(null);
      loadMessages();
      m_store.updateStats();
   }
   
   //-------------------------------------------------------------------
   // INTERFACE: DorbeVel.
   //-------------------------------------------------------------------       

   protected final void closeDestination() throws Exception 
   {
      m_store.close();
   }
  
   //-------------------------------------------------------------------
   // INTERFACE: Results.
   //-------------------------------------------------------------------          
   
   public synchronized void enq(String connID,
                                Object sessionID,
                                boolean keepState,
                                DorbevelMessage msg)
      throws JMSException
   {
      // stopPhase sits in finally so the timer is closed even when the store throws. Every
      // operation below follows the same pattern.
      long tok = startPhase( "enq" );
      try
      {
         m_store.enq(connID,sessionID,keepState,msg);
      }	
      finally
      {
         stopPhase( "enq", tok );
      }	
   }

   public synchronized DorbevelMessage deq(ConsumerInfo cons,
                                          Object sessionID,
                                          String txid,
                                          boolean keepState)
      throws JMSException
   {
      long tok = startPhase( "deq" );
      try
      {
         return m_store.deq(cons,sessionID,txid,keepState);
      }
      finally
      {
         stopPhase( "deq", tok );  
      }
   }
   
   public synchronized void expireMessages()
   {
      long tok = startPhase( "expireMessages" );
      try
      {
         m_store.expireMessages();
      }
      finally
      {
         stopPhase( "expireMessages", tok );  
      }
   }


   /**
    * The name argument is not used here or in peekMessage. Both go straight to the single store.
    */
   public synchronized List listMessages(String name,Object sessionID,MessageSelector selector)
      throws JMSException
   {
      long tok = startPhase( "listMessages" );
      try
      {
         return m_store.listMessages(sessionID,selector);
      }
      finally
      {
         stopPhase( "listMessages", tok );  
      }
   }


   public synchronized DorbevelMessage peekMessage(String name,String msgID)
      throws JMSException
   {
      long tok = startPhase( "peekMessage" );
      try
      {
         return m_store.peekMessage(msgID);
      }
      finally
      {
         stopPhase( "peekMessage", tok );  
      }
   }

   public synchronized void commit(Object sessionID)
      throws JMSException
   {
      long tok = startPhase( "commit" );
      try
      {
         // The store commits before the file, so if the store throws, the file commit is skipped
         // for this session. rollback below keeps the same order.
         m_store.commit(sessionID);
         commitFile(sessionID);
      }
      finally
      {
         stopPhase( "commit", tok );  
      }
   }

   public synchronized void rollback(Object sessionID)
      throws JMSException
   {
      long tok = startPhase( "rollback" );
      try
      {
         m_store.rollback(sessionID);
         rollbackFile(sessionID);
      }
      finally
      {
         stopPhase( "rollback", tok );  
      }
   }
   
   //-------------------------------------------------------------------
   // Consumers are only counted; queues have no durable subscribers.
   //-------------------------------------------------------------------          
   
   public synchronized void addConsumer(ConsumerInfo cons)
      throws JMSException
   {
      long tok = startPhase( "addConsumer" );
      try
      {
         // Only a count is kept. The ConsumerInfo is not stored, and isActive reads this count.
         m_consCnt ++;
      }
      finally
      {
         stopPhase( "addConsumer", tok );  
      }
   }

   public synchronized void removeConsumer(ConsumerInfo cons)
      throws JMSException
   {
      long tok = startPhase( "removeConsumer" );
      try
      {
         m_consCnt --;
      }
      finally
      {
         stopPhase( "removeConsumer", tok );  
      }
   }
   
   public synchronized List listDurableConsumers()
   {
      long tok = startPhase( "listDurableConsumers" );
      try
      {
         // A new empty list is returned on each call, so a caller that changes it affects nothing
         // here.
         return new ArrayList();
      }
      finally
      {
         stopPhase( "listDurableConsumers", tok );  
      }
   }

   //-------------------------------------------------------------------
   // Activity
   //-------------------------------------------------------------------        
   
   public synchronized boolean isActive()
   {
      // For example, a queue with no stored messages and two open consumers is active, and it
      // stays active until both are removed.
      return m_store.hasMessages() || (m_consCnt > 0);
   }
   
   //-------------------------------------------------------------------
   // INTERNALS
   //-------------------------------------------------------------------
   
   /** Loads persisted messages into the store, removing objects that are not messages. */
   private void loadMessages()
      throws Exception
   {
      // On a null scan result the method returns at once, so cleanMessages is not called.
      Integer[] objs = getFile().scanObjects();
      if ( objs == null )
      {
         return;
      }
      for ( int i = 0; i < objs.length; i ++ )
      {
         Object obj = ServerFile.reconstruct( getFile().readObject( objs[i] ) );
         if ( !( obj instanceof DorbevelMessage ) )
         {
            // Any stored object that does not reconstruct to a DorbevelMessage is deleted from the
            // file, with null as the second argument.
            getFile().removeObject( objs[i], null );
         }
         else
         {
            DorbevelMessage msg = (DorbevelMessage)obj;
            // Each message is loaded with its file object ID, and cleanMessages runs once after
            // all objects are handled.
            m_store.loadMessage( msg, objs[i] );
         }	
      }	
      m_store.cleanMessages();
   }

   /**
    * Changed only by addConsumer and removeConsumer while they hold the queue's lock.
    */
   private int m_consCnt = 0;

}
