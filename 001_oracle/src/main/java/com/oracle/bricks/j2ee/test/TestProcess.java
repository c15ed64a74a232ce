/*
 * Command-line entry that starts one SessionManager and a number of load threads, Worker or
 * Barbalat according to the first argument. It takes exactly four arguments, builds every thread
 * before starting any, then sleeps in a loop until interrupted.
 */
package com.oracle.bricks.j2ee.test;

import com.oracle.bricks.j2ee.SessionManager;

import java.io.File;
import java.net.URL;

public
class
  TestProcess
 {
  public static
  void
  main
  (
    String[]  argv
  ) throws
  Exception {
    if ( argv.length !=4 ) usage();
    URL stackConfig = ( new File( argv[1] ) ).toURL();
    String applicationId = argv[2];
    int    numWorkers = Integer.parseInt( argv[3] );
    SessionManager manager = new SessionManager( applicationId, 2, null, stackConfig );
    manager.start();
    Thread workers[] = new Thread[numWorkers];
    for ( int i = 0; i < numWorkers; ++i ) {
      Runnable runnable = null;
      if ( argv[0].equals( "Worker" ) ) {
        runnable = new Worker( i, manager );
      }
      else if ( argv[0].equals( "Barbalat" ) ) {
        runnable = new Barbalat( i, manager );
      }
      else {
        // An unknown mode exits with status 1 on the first pass, before any thread starts; with
        // zero threads the mode is never checked.
        usage();
      }
      workers[i] = new Thread( runnable, manager.getAddress() + " : " + i );
    }
    
    for ( int i = 0; i < numWorkers; ++i ) {
      workers[i].start();
    }
    
    try {
      while ( true ) {
        Thread.sleep( 1000 );
      }
    }
    catch ( InterruptedException e ) {
      
    }
    return;
  }
  
  private static
  void
  usage() {
    System.out.println("usage: java com.oracle.bricks.TestProcess <Barbalat | Worker> <stack config file> <group id> <num threads>");
    System.exit ( 1 );
  }
  
}
