/*
 * Stress-tests the EJBUser home by creating, finding and removing entities keyed by random numbers
 * from 0 to 99. The testers run either as six threads that main starts against a remote naming
 * server, or through a caller that invokes doTest directly. All testers share the static endTest
 * flag. The first run() that catches an escaping Throwable sets it, and each loop checks it before
 * every pass, so the other threads stop after their current pass. Each step prints a marker before
 * its call and a digit for each exception it expects.
 */
package com.dorbevel.sql.test;

import com.dorbevel.ejb.EJBUserHome;

import java.io.PrintStream;
import java.rmi.RemoteException;
import java.util.Hashtable;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.NoSuchEntityException;
import javax.ejb.RemoveException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
*  Tester stresses EJBs
*
*/
public class EJBTester implements Runnable
{
  private EJBUserHome home;
  /**
   * Volatile so that a flag set by one thread is seen by the loop checks in the others.
   */
  private static volatile boolean endTest = false;

  public EJBTester( EJBUserHome p_home )
  {
    home = p_home;
  }

  public static void main (String args[] )
  {
    EJBUserHome home = null;
    PrintStream pstout = System.out;

    try
    {
      // JNDI environment naming the RMI context factory, the provider URL and the login; if the
      // server cannot be reached or the lookup fails, the catch below runs.
      Hashtable ht = new Hashtable ();
      ht.put( "java.naming.factory.initial",
        "com.dorbevel.server.rmi.RMIInitialContextFactory" );
      ht.put( "java.naming.provider.url", "ormi://localhost/ejbsamples" );
      ht.put( "java.naming.security.principal", "admin" );
      ht.put( "java.naming.security.credentials", "PASSWORD_PLACEHOLDER" );

      Context c = new InitialContext (ht);
      home = (EJBUserHome) c.lookup ("com.dorbevel.ejb.EJBUser");
      pstout.println( "Home: "+home );
    }
    catch (NamingException ne)
    {
      ne.printStackTrace (System.err);
      // With no home, no threads are started.
      return;
    }

    // All six threads share one home reference. main returns at once while the non-daemon threads
    // keep the JVM running.
    new Thread (new EJBTester (home)).start();
    new Thread (new EJBTester (home)).start();
    new Thread (new EJBTester (home)).start();
    new Thread (new EJBTester (home)).start();
    new Thread (new EJBTester (home)).start();
    new Thread (new EJBTester (home)).start();
  }

  public void run()
  {
    try
    {
      doTest();
    }
    catch (Throwable th)
    {
      System.err.println( "************************************************************" );
      th.printStackTrace( System.err );
      System.err.println( "************************************************************" );
      // Ends every tester, not just this one.
      endTest = true;
    }
  }

  public void doTest() throws Throwable
  {
    PrintStream pstout = System.out;
    // Any exception other than those caught in the three blocks below leaves doTest and ends this
    // tester's loop.
    while (!endTest)
    {
      try
      {
        // The random value in [0,1) times 100 is truncated, e.g. 0.537 gives 53.7 and then "53".
        // The key also serves as the name, and the small range makes clashes across passes and
        // threads likely.
        String s = String.valueOf ((int) (Math.random () * 100.0));
        pstout.print( "-" );
        pstout.flush();
        home.create (s, s).getName();
      }
      catch (CreateException ce)
      {
        pstout.print( "1" );
        pstout.flush();
      }
      catch (NoSuchEntityException nsee)
      {
        pstout.print( "2" );
        pstout.flush();
      }

      try
      {
        String s = String.valueOf ((int) (Math.random () * 100.0));
        pstout.print( "$" );
        pstout.flush();
        // A key with no entity gives a FinderException, printed as "3", instead of ending the
        // loop.
        home.findByPrimaryKey (s).getName();
      }
      catch (FinderException fe)
      {
        pstout.print( "3" );
        pstout.flush();
      }
      catch (EJBException ee)
      {
        pstout.print( "4" );
        pstout.flush();
      }

      try
      {
        String s = String.valueOf ((int) (Math.random () * 100.0));
        pstout.print( "&" );
        pstout.flush();
        // Removes by primary key. This block also absorbs a RemoteException, printed as "8".
        home.remove (s);
      }
      catch (RemoveException re)
      {
        pstout.print( "6" );
        pstout.flush();
      }
      catch (EJBException ee)
      {
        pstout.print( "7" );
        pstout.flush();
      }
      catch (RemoteException re)
      {
        pstout.print( "8" );
        pstout.flush();
      }
      // Ends the pass's line of markers.
      pstout.println();
    }
  }
}
