package oracle.j2ee.iiop;

import com.dorbevel.server.cluster.ServerIdentification;
import com.dorbevel.util.OpmnHelper;
import com.oracle.iiop.server.IIOPContext;
import com.sun.jndi.url.corbaname.corbanameURLContextFactory;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

import oracle.oc4j.corba.ClientOrbManager;

/**
 * Initial context factory for IIOP lookups. The provider URL is a corbaname URL
 * (corbaname::host:port#application) or an OPMN one (opmn:corbaname::host:opmnport:instance#app),
 * which is turned into the corbaname URLs of the IIOP ports of the instance's servers.
 * The contexts are IIOPContexts over the JDK corbaname context, cached by application, and
 * they use the shared client ORB of the process.
 */
public class IIOPInitialContextFactory implements InitialContextFactory {
  /**
   * The key is the text after "#", or null when the URL has none. Entries stay until
   * resetContexts is called.
   */
  private static final Map contexts = new HashMap();

  public final static int DEFAULT_IIOP_PORT = 900;
  public final static int OC4J_IIOP_PORT = 5555;
  public final static int OC4J_IIOP_SSL_PORT = 5556;
  public final static int OC4J_IIOP_SSL_CLIENT_SERVER_AUTH_PORT = 5557;

  /** environment key under which the JDK corbaname context takes the ORB to use */
  private static final String CORBA_ORB_KEY = "java.naming.corba.orb";

  private static final String CORBANAME_URL = "corbaname:";
  private static final String OPMN_IIOP_LOOKUP_URL = "opmn:corbaname::";

  private static corbanameURLContextFactory factory = new corbanameURLContextFactory();

  private final boolean debug = "true".equalsIgnoreCase(System.getProperty("com.oracle.corba.ee.debug"));

  public IIOPInitialContextFactory() {
  }

  public Context getInitialContext(Hashtable environment) throws NamingException {
    String urlString = (environment == null ? null : (String) environment.get(Context.PROVIDER_URL));
    if (urlString == null) {
      throw new NamingException(
              "Environment is missing a java.naming.provider.url attribute - nowhere to connect");
    }
    if (!urlString.startsWith(CORBANAME_URL) && !urlString.startsWith(OPMN_IIOP_LOOKUP_URL)) {
      throw new NamingException("URL provider must start with [opmn:]corbaname:");
    }

    String application = null;
    int hashPos = urlString.indexOf("#");
    if (hashPos > 0) {
      application = urlString.substring(hashPos + 1);
      synchronized (contexts) {
        IIOPContext context = (IIOPContext) contexts.get(application);
        if (context != null) {
          return context;
        }
      }
    }

    try {
      Hashtable env = withClientOrb(environment);
      Context ctx;
      if (urlString.startsWith(OPMN_IIOP_LOOKUP_URL)) {
        String[] urls = getOpmnCorbanameURLs(urlString, hashPos, application);
        ctx = (Context) (urls.length == 1
            ? factory.getObjectInstance(urls[0], null, null, env)
            : factory.getObjectInstance(urls, null, null, env));
      } else {
        ctx = (Context) factory.getObjectInstance(urlString, null, null, env);
      }

      IIOPContext context = new IIOPContext(ctx, environment);
      synchronized (contexts) {
        contexts.put(application, context);
      }
      return context;
    } catch (NamingException ex) {
      if (debug) {
        ex.printStackTrace();
      }
      throw ex;
    } catch (Exception ex) {
      if (debug) {
        ex.printStackTrace();
      }
      NamingException ne = new NamingException("Error creating the IIOP context: " + ex.getMessage());
      ne.setRootCause(ex);
      throw ne;
    }
  }

  /**
   * Asks OPMN for the servers of the instance and returns a corbaname URL for each.
   * For example "opmn:corbaname::myhost:6004:inst#app" queries OPMN at myhost:6004 for
   * instance "inst"; the port defaults to 6003 and the instance to "home".
   */
  private String[] getOpmnCorbanameURLs(String urlString, int hashPos, String application)
      throws NamingException {
    int opmnAddrStart = OPMN_IIOP_LOOKUP_URL.length();
    int addrEnd = hashPos > 0 ? hashPos : urlString.length();
    String address = urlString.substring(opmnAddrStart, addrEnd);

    String host = address;
    String port = "6003";
    String oc4jInstanceName = "home";
    int colonPos = address.indexOf(":");
    if (colonPos > 0) {
      host = address.substring(0, colonPos);
      int nextColonPos = address.indexOf(":", colonPos + 1);
      if (nextColonPos > 0) {
        port = address.substring(colonPos + 1, nextColonPos);
        oc4jInstanceName = address.substring(nextColonPos + 1);
      } else {
        port = address.substring(colonPos + 1);
      }
    }

    if (OpmnHelper._debug) {
      System.out.println("Querying opmn at host: " + host + ", port: " + port
                         + " for oc4jInstanceName: " + oc4jInstanceName);
    }
    int opmnPort;
    try {
      opmnPort = Integer.parseInt(port);
    } catch (NumberFormatException e) {
      throw new NamingException("Invalid OPMN port in " + urlString);
    }
    ServerIdentification servers[] = OpmnHelper.getOc4jServers(host, opmnPort, oc4jInstanceName, "iiop");
    if (servers == null || servers.length <= 0) {
      throw new NamingException("No OC4J instances found");
    }

    String[] urls = new String[servers.length];
    for (int i = 0; i < servers.length; i++) {
      StringBuffer buf = new StringBuffer("corbaname::");
      buf.append(servers[i].getAddress()).append(":").append(servers[i].getPort());
      if (application != null) {
        buf.append("#").append(application);
      }
      urls[i] = buf.toString();
    }
    return urls;
  }

  /**
   * A copy of the environment that makes the corbaname context use the client ORB of the
   * process, unless the environment names an ORB itself.
   */
  private static Hashtable withClientOrb(Hashtable environment) {
    Hashtable env = environment == null ? new Hashtable() : (Hashtable) environment.clone();
    if (env.get(CORBA_ORB_KEY) == null) {
      env.put(CORBA_ORB_KEY, ClientOrbManager.getClientOrb());
    }
    return env;
  }

  public static void resetContexts() {
    synchronized (contexts) {
      contexts.clear();
    }
  }

  /**
   * Returns the JDK corbaname URL context (for lookups by corbaname URL), using the client ORB.
   */
  public static Context getCorbanameContext(Hashtable env) throws Exception {
    return (Context) factory.getObjectInstance(null, null, null, withClientOrb(env));
  }
}
