/*
 * JNDI InitialContextFactory that builds a new RMIInitialContext from each environment and returns
 * the context it resolves. It also reads the HTTP proxy and tunnelling-shortcut system properties
 * once, at class load.
 */
package com.dorbevel.server.rmi;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class RMIInitialContextFactory
	implements InitialContextFactory
{
  /**
   * Static and shared by every factory instance; resetContexts empties it.
   */
  private final static Map contexts =  new HashMap();

  private final static String proxy_host = System.getProperty("http.proxyHost");
  private final static boolean tunneling_shortcut = Boolean.getBoolean("tunneling.shortcut");



  public RMIInitialContextFactory()
  {
  }


  public static void main (String [] argv)
	  throws Throwable
  {
  }

  private static boolean usingProxy() {
      return proxy_host!=null;
  }

  static boolean usingProperTunneling() {
      // Proper tunnelling is used whenever an HTTP proxy host is set, or when the shortcut
      // property is off.
      return usingProxy() || ! tunneling_shortcut;
  }


  public Context getInitialContext (Hashtable environment)
	  throws NamingException
  {
	// Each call builds a fresh RMIInitialContext, so no state is carried between calls.
	return new RMIInitialContext(environment).get();
  }

  public static void resetContexts ()
  {
	contexts.clear ();
  }
}
