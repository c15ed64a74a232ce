/*
 * Creates JNDI initial contexts for IIOP clients and wraps each one in an IIOPContext. The
 * provider URL must begin with "corbaname:" or "opmn:corbaname::". A corbaname URL goes straight
 * to corbanameURLContextFactory. For the opmn form, the code parses the host, port, instance name
 * and application from the URL, asks OpmnHelper for the IIOP servers, and passes one corbaname
 * URL, or an array of them, to the same factory. Results are cached in a shared static map keyed
 * by the application after "#". When the class loads, a static initializer sets the client ORB
 * system properties.
 */
package com.oracle.iiop.server;

import com.dorbevel.server.cluster.ServerIdentification;
import com.dorbevel.util.OpmnHelper;
import com.sun.jndi.url.corbaname.corbanameURLContextFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class IIOPInitialContextFactory implements InitialContextFactory {
  /**
   * Shared by all instances and synchronized. The key is the text after "#", or null when the
   * URL has none. Entries stay until resetContexts is called.
   */
  private static final Map contexts = Collections.synchronizedMap(new HashMap());

  public IIOPInitialContextFactory() {
    if (debug) {
      System.out.println("In IIOPInitialContextFactory ..");
    }
  }

  /**
   * Port defaults. IIOPServer falls back to DEFAULT_IIOP_PORT, and IIOPServerExtensionProvider
   * uses the other three as its defaults.
   */
  public final static int DEFAULT_IIOP_PORT = 900;
  public final static int OC4J_IIOP_PORT = 5555;
  public final static int OC4J_IIOP_SSL_PORT = 5556;
  public final static int OC4J_IIOP_SSL_CLIENT_SERVER_AUTH_PORT = 5557;

  private static corbanameURLContextFactory factory = new corbanameURLContextFactory();
  /**
   * The prefix is 16 characters long, and that length marks where the host starts in an opmn URL.
   */
  private static String OPMN_IIOP_LOOKUP_URL = "opmn:corbaname::";

  public Context getInitialContext(Hashtable environment) throws NamingException {
    if (debug) {
      System.out.println("In IIOPInitialContextFactory getInitialContext..");
    }
	String application = null;
    String urlString = (environment == null ? null : (String)environment.get(Context.PROVIDER_URL));
    if (urlString == null) {
      throw new NamingException(
              "Environment is missing a java.naming.provider.url attribute - nowhere to connect");
    }
    else if (!(urlString.startsWith("corbaname:")) &&
             !(urlString.startsWith(OPMN_IIOP_LOOKUP_URL))) {
        throw new NamingException("URL provider must start with [opmn:]corbaname://");
    }
    
    // Both accepted prefixes are non-empty, so a "#" can never be at index 0, and the check for a
    // position greater than 0 simply means "has an application".
    int hashPos = urlString.indexOf("#");
    
	if (hashPos > 0) {
    	application = urlString.substring(hashPos + 1);
		// A cache hit returns the stored context whatever the rest of the URL or environment is.
		// For example, "corbaname::h2:1#app" after "corbaname::h1:1#app" gets back the h1 context.
		IIOPContext context = (IIOPContext)contexts.get(application);
		if (context != null) {
			return context;
		}
	}

    try {
      Context ctx = null;

    if (urlString.startsWith(OPMN_IIOP_LOOKUP_URL)) {
      int opmnAddrStart = OPMN_IIOP_LOOKUP_URL.length();
      String host;
      // These defaults are used when the URL leaves out the port or the instance name.
      String port = "6003";
      String oc4jInstanceName = "home";
    
      // Example: "opmn:corbaname::hostA:6004:inst#app" gives host "hostA", port "6004", instance
      // "inst" and application "app". The instance name is taken only when a "#" is present;
      // "opmn:corbaname::hostA:6004:inst" keeps port "6004" and instance "home".
      int colonPos = urlString.indexOf(":", opmnAddrStart + 1);
      if (colonPos > 0) {
        host = urlString.substring(opmnAddrStart, colonPos);
        int nextColonPos = urlString.indexOf(":", colonPos + 1);
        if (nextColonPos > 0) {
          port = urlString.substring(colonPos + 1, nextColonPos);
          if (hashPos > 0) {
            oc4jInstanceName =
              urlString.substring(nextColonPos + 1, hashPos);
          }
        } else {
          // With only one colon, the port runs up to "#", or to the end of the string when there
          // is no "#".
          if (hashPos > 0) {
            port = urlString.substring(colonPos + 1, hashPos);
          } else {
            port = urlString.substring(colonPos + 1);
          }
        }
      } else {
        if (hashPos > 0) {
          host = urlString.substring(opmnAddrStart, hashPos);
        } else {
          host = urlString.substring(opmnAddrStart);
        }
      }
      if (OpmnHelper._debug) {
        System.out.println("Querying opmn at host: " + host + 
                           ", port: " + port + 
                           "for oc4jInstanceName: " + oc4jInstanceName);
      }
      // A non-numeric port makes Integer.parseInt throw. That exception, like any other here, is
      // caught below and rethrown as a NamingException.
      ServerIdentification servers[] = 
        OpmnHelper.getOc4jServers(host, Integer.parseInt(port), 
                                   oc4jInstanceName,
                                   "iiop");

      // only to get server list for debugging
      if (OpmnHelper._debug) {
        for (int i = 0; i < servers.length; i++) {
          System.out.println("servers[" + i + "]: " + 
                             servers[i].getAddress() + ", port: " +
                             servers[i].getPort());
        }
      }
      
      // This check runs before any URL is built, so with an empty server list the factory is never
      // called.
      if (servers.length <= 0) {
        throw new NamingException("No OC4J instances found");
      }
      // The 11-character "corbaname::" prefix is why the loop below truncates the buffer back to
      // length 11.
      StringBuffer buf = new StringBuffer("corbaname::");
      if (servers.length == 1) { 
        buf.append(servers[0].getAddress());
        buf.append(":");
        buf.append(servers[0].getPort());
        if (application != null) {
          buf.append("#");
		  buf.append(application);
		}
        ctx = (Context) factory.getObjectInstance(buf.toString(), null, null,
                                                  environment);
      } else {
        String urls[] = new String[servers.length];
        for (int i=0; i < urls.length; i++) {
          buf.append(servers[i].getAddress());
          buf.append(":");
          buf.append(servers[i].getPort());
          if (application != null) {
            buf.append("#");
		    buf.append(application);
		  }
          // Each entry looks like "corbaname::h1:3201#app". Resetting the buffer to the prefix
          // keeps each address from being appended to the one before it.
          urls[i] = buf.toString();
          // drop previous service port and application to append new service port          
          buf.delete(11, buf.length());
        }
        ctx = (Context) factory.getObjectInstance(urls, null, null, environment);
    }
   } else {
      ctx =
  (Context)factory.getObjectInstance(urlString, null, null, environment);
    }

      IIOPContext context = new IIOPContext(ctx, environment);
      // Without a "#" the key is null. That entry is stored, but it is never read back, because
      // the lookup above runs only when hashPos > 0.
      contexts.put(application, context);
      return context;
    } catch (Exception ex) {
      if (debug) {
        ex.printStackTrace();
      }
      System.out.println(
              "Error creating the IIOP context .." + ex.getMessage());
      // Only the cause's message is carried over, not the cause object. The stack trace is printed
      // only in debug mode.
      throw new NamingException(ex.getMessage());
    }
  }
  
  /**
   * Clears all cached contexts, so the next getInitialContext call for any application builds a
   * new one.
   */
  public static void resetContexts() {
  	contexts.clear();
  }

  /**
   * These system properties are JVM-wide. They select the client ORB and singleton classes for any
   * ORB.init that runs after this class is loaded.
   */
  private static void initializeProps() {
    System.setProperty("org.omg.CORBA.ORBClass", "com.oracle.iiop.client.OC4JClientORB");

    System.setProperty("org.omg.CORBA.ORBSingletonClass",
            "com.sun.corba.ee.internal.corba.ORBSingleton");

    IIOPUtil.checkDelegateProps();
    
    IIOPUtil.setDebugFlags(null);
    IIOPUtil.setPIFlags(null);

  }

  private boolean debug = IIOPUtil.iiopRuntimeDebug;

  static {
    initializeProps();
  }
  
  /**
   * The environment goes straight to the corbaname factory with a null URL, which skips the
   * provider URL check and the context cache above.
   */
  public static Context getCorbanameContext(Hashtable env) throws Exception {
  	Context ctx = (Context)factory.getObjectInstance(null, null, null, env);
  	return ctx;
  }
}
