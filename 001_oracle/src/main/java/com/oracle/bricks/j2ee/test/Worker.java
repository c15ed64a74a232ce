/*
 * Simulates a client of a SessionManager: each outer pass creates a session and keeps it for a
 * random lifetime of up to 120000 ms. In each round it sleeps a random think time, then runs a
 * batch of zero to ten operations, each after a short random delay, choosing among reading,
 * overwriting and removing attributes, and flushes after the batch. Keys are Integer indexes and
 * values are nested maps of byte arrays. An interrupt during a sleep ends the thread; any other
 * Throwable is logged and a new session is created.
 */
package com.oracle.bricks.j2ee.test;

import com.oracle.bricks.j2ee.Session;
import com.oracle.bricks.j2ee.SessionManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.TraceLogger;

public
class
  Worker
implements
  Runnable  {

  private Session  session;
  private int      sessionId = 0;
  private SessionManager manager;
  private int      worker;
  private Random   random = new Random();
  
  /**
   * Size bounds for random values and batches; the times below are in milliseconds.
   */
  private int      piecesOfJunk       = 5;
  private int      junkSize           = 10;
  private int      maxSessionSize     = 100;
  private int      maxSessionLifetime = 120000;
  private int      maxClientThinkTime = 3000;
  private int      maxAppTime         = 10;
  private int      maxList            = 10;
  private int      flushInterval      = -1;
  
  public
  Worker(
    int            worker,
    SessionManager manager
  ) {
    this.manager = manager;
    this.worker  = worker;
  }
  
  public
  void
  run
  () {
    while ( true ) {
      try {
        try {
          // Each attempt, failed or not, consumes a new sequence number; failures are retried at
          // once.
          session = manager.create( ( sessionId++ ) + ":" + worker + "@" + manager.getAddress() );
        }
        catch ( Exception e ) {
          log.log( Level.FINER, "Error creating session", e );
          continue;
        }
        
        session.setMaxInactiveTime( maxSessionLifetime );
        int  lifetime       = ( int ) Math.round( Math.random() * maxSessionLifetime );
        long sessionTime = System.currentTimeMillis() + lifetime;
        
        log.log(
          Level.FINEST, 
          "LiveSession: " +
          session.getId() +
          " lifetime: " +
          lifetime
        );
        
        while (
          System.currentTimeMillis() < sessionTime
        ) {
          try {
             long thinkTime = Math.round( Math.random() * maxClientThinkTime );
             log.info ( "client thinking " + thinkTime + " milliseconds" );
            Thread.sleep( thinkTime );
          }
          catch ( InterruptedException e ) {
            log.log( Level.FINER, " thread interrupted" );
            return;
          } 
          // Rounding makes 0 and 10 half as likely as the other batch sizes.
          int inBoxSize = ( int ) Math.round( Math.random() * maxList );
          for (
            int i = 0;
            i < inBoxSize;
            i++
          ) {
            try { 
              Thread.sleep( Math.round( Math.random() * maxAppTime ) );
            }
            catch ( InterruptedException e ) {
              log.log( Level.FINER, " thread interrupted" );
              return;
            }
            // Half of the operations read; of the rest about three quarters overwrite and one
            // quarter remove, so roughly 37.5% and 12.5% overall.
            if (
              random.nextBoolean()
            )
            getRandomAttribute();
            else
            if (
              random.nextFloat() > 0.25
            )
            modifyRandomAttribute();
            else
            removeRandomAttribute();
          }
          
          if ( flushInterval == -1 )
          session.flush();
        }
      }
      catch ( Throwable e ) {
        
        log.log( Level.FINER, "Caught", e );
        
      }
    }
  }
  
  /**
   * Builds the value before starting the timer, so the logged time covers only the put; the key is
   * an Integer from 0 to 100 and may replace an existing entry.
   */
  private
  void
  modifyRandomAttribute() {
    
    Serializable value = randomValue();
    
    long time = System.currentTimeMillis();
    
    try {
      session.put( keyOf( ( int ) Math.round( Math.random() * maxSessionSize ) ), value );
    }
    catch ( Exception e ) {
      log.log( Level.FINER, "exception modifying attribute", e );
    }
    
    time = System.currentTimeMillis() - time;
    
    log.log( Level.FINEST, "modified in " + time + " milliseconds" );
    
  }

  private
  void
  removeRandomAttribute() {
    
    Iterator keys = null;
    
    try {
      // Acts on the first key keyList yields; an interrupt while listing prints the trace and
      // skips the removal, and an empty session does nothing.
      keys = session.keyList().iterator();
    }
    catch ( InterruptedException e ) {
      e.printStackTrace();
      return;
    }
    
    if ( keys.hasNext() ) {
      long time = System.currentTimeMillis();
      try {
        session.remove( ( Serializable ) keys.next() );
      }
      catch ( Exception e ) {
        log.log( Level.FINER, "exception removing attribute", e );
      }
      time = System.currentTimeMillis() - time;
      
      log.log( Level.FINEST, "remove in " + time + " milliseconds" );
    
    }
  }
  
  private
  void
  getRandomAttribute() {
    
    Iterator keys = null;
    
    try {
      // Reads the first listed key, with the same interrupt and empty-session handling as
      // removeRandomAttribute.
      keys = session.keyList().iterator();
    }
    catch ( InterruptedException e ) {
      e.printStackTrace();
      return;
    }
    
    if ( keys.hasNext() ) {
      long time = System.currentTimeMillis();
      try {
        session.get( ( Serializable ) keys.next() );
      }
      catch ( Exception e ) {
        log.log( Level.FINER, "exception getting attribute", e );
      }
      time = System.currentTimeMillis() - time;
      
      log.log( Level.FINEST, "remove in " + time + " milliseconds" );
    
    }
  }
  
  private
  Serializable
  keyOf
  (
    int index
  ) {
    return new Integer( index );
  }
  
  
  /**
   * Returns a HashMap of 0 to 5 entries keyed 0, 1 and so on, each holding a randomJunk map.
   */
  private
  Serializable
  randomValue
  () {
    Map value = new HashMap();
    int num = ( int ) Math.round( Math.random() * piecesOfJunk );
    for ( int i = 0; i < num; i++ ) {
      value.put( keyOf( i ), randomJunk() );
    }
    return ( Serializable ) value;
  }
    
  private 
  Map
  randomJunk
  () {
    Map map = new HashMap();
    // Entry i holds an array of i bytes, so a size of 3 gives arrays of 0, 1 and 2 bytes.
    int randomSize = ( int )Math.round( Math.random() * junkSize );
    for ( int i = 0; i < randomSize; i++ ) {
      map.put( keyOf( i ), new byte[i] ); 
    }
    return map;
  }
  
  private static Logger log = TraceLogger.getLogger( Worker.class );
}
