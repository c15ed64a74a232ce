/*
 * Drives load against a SessionManager in an endless loop: each pass creates a session, seeds it
 * with integer counters, then keeps it for a random lifetime while repeatedly sleeping a random
 * think time and incrementing every counter, flushing after each round. Session ids take the form
 * sequence:worker@address. An interrupt during a seeding write, a sleep or a counter read ends the
 * thread; any other Throwable is logged and the loop starts over with a new session.
 */
package com.oracle.bricks.j2ee.test;

import com.oracle.bricks.j2ee.Session;
import com.oracle.bricks.j2ee.SessionManager;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.j2ee.util.TraceLogger;

public
class
  Barbalat
implements
  Runnable  {
  
  private Session session;
  /**
   * Post-incremented on every create attempt, failed ones included, so worker 3 asks for 0:3@addr,
   * then 1:3@addr.
   */
  private int      sessionId = 0;
  private SessionManager manager;
  private int      worker;
  
  private int      maxSessionLifetime = 60000;
  private int      maxClientThinkTime = 1000;
  private int      numCounters        = 100;
  /**
   * The value -1 makes run flush after every update round.
   */
  private int      flushInterval      = -1;
  
  public
  Barbalat(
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
          // A failed create is logged and retried at once with the next id, without any pause.
          session = manager.create( ( sessionId++ ) + ":" + worker + "@" + manager.getAddress() );
        }
        catch ( Exception e ) {
          log.log( Level.FINER, "Error creating session", e );
          continue;
        }
        
        session.setMaxInactiveTime( maxSessionLifetime );
        // Math.random is below 1, so the lifetime runs from 0 to 60000 ms; a draw of 0.25 gives
        // 15000.
        long lifeTime       = Math.round( Math.random() * maxSessionLifetime );
        long sessionLifetime = System.currentTimeMillis() + lifeTime;
        
        log.log(
          Level.FINEST,
          "Session: " +
          session.getId() +
          " lifetime: " +
          lifeTime
        );
        
        for (
          int i = 0;
          i < 100;
          i++
        ) {
          try {
            session.put( Integer.toString( i ), new Integer( 0 ) );
          }
          catch ( InterruptedException e ) {
            return;
          }
          catch ( Exception e ) {
            log.log( Level.FINER, "Cannot set initial session attribute: " + i, e );
          }
        }
        
        while (
          System.currentTimeMillis() < sessionLifetime
        ) {
          try {
            long thinkTime = Math.round( Math.random() * maxClientThinkTime );
            log.info ( "client thinking " + thinkTime + " milliseconds" );
            Thread.sleep( thinkTime );
            
            long time = System.currentTimeMillis();
            
            for (
              int i = 0;
              i < numCounters;
              i++
            ) {
              // The read is outside the inner try, so a failure there abandons this session
              // through the outer handler, while a null counter fails inside the try and is only
              // logged.
              Integer counter = ( Integer ) session.get( Integer.toString( i ) );
              try {
                session.put( Integer.toString( i ), new Integer( counter.intValue() + 1 ) );
              }
              catch ( Exception e ) {
                log.log( Level.FINER, "Exception updating counter: " + i, e );
              }
            }
            
            if (
              flushInterval == -1
            )
            session.flush();
            
            // Measures the counter loop and the flush, excluding the think time.
            time = System.currentTimeMillis() - time;
            
            log.log( Level.FINEST, "Time to update: " + time + " millis" );
            
          }
          catch ( InterruptedException e ) {
            return;
          }
        }
      }
      catch ( Throwable e ) {
        
        log.log( Level.FINER, "Caught", e );
        
      }
    }
  }
  
  private static Logger log = TraceLogger.getLogger( Barbalat.class );
}
