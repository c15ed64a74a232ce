/*
 * Creates and starts the server-side IIOP ORB for an application server. The constructor calls
 * createORB, which sets the ORB class and port properties, points the initial NameService
 * reference at a corbaloc URL on the configured host and port, and registers the ORB as the
 * IIOPUtil singleton. run must be called after construction: it binds a root naming context under
 * "NameService" and passes the server to DelegateNameService. destroy releases the ORB. Failures
 * in createORB, run and startNameService are printed, not thrown, and a failed createORB leaves
 * _orb null.
 */
package com.oracle.iiop.server;

import com.dorbevel.server.ApplicationServer;
import com.sun.corba.ee.ActivationIDL.InitialNameService;
import com.sun.corba.ee.ActivationIDL.InitialNameServiceHelper;
import com.sun.corba.ee.internal.POA.POAORB;

import java.util.Properties;

import org.omg.CORBA.ORB;

public class IIOPServer implements Runnable {
  public static final String OC4J_ORB_NAME =
    "com.oracle.iiop.server.OC4JORB";

  public IIOPServer(IIOPServerConfig config, ApplicationServer server) {
    this.config = config;
    this.server = server;

    if (debug) {
      System.out.println("========= IIOP server being initialized ");
    }
    createORB();
  }

  public void run() {
    try {
      startNameService();

      // The ORB resolves this reference through the -ORBInitRef argument added in createORB, so it
      // finds the context that startNameService just bound.
      org.omg.CORBA.Object ns =
        _orb.resolve_initial_references("NameService");

      if (ns != null) {
        String ior = _orb.object_to_string(ns);
        if (debug) {
          System.out.println("NS service created and started .." + ns);
          System.out.println("NS ior =  .." + ior);
        }
        // DelegateNameService gets the server only when the NameService reference resolves to a
        // non-null object.
        DelegateNameService.setAppServer(server);
      }
    } catch (Exception e) {
      System.out.println("Error starting up the IIOPService .. " +
                         e.getMessage());
      if (debug) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Synchronized on this instance, as destroy is, so the ORB is not torn down while it is being
   * built.
   */
  private synchronized void createORB() {
    String[] args = null;

    Properties props = new Properties();
    // This is a JVM-wide setting, so it also applies to any later ORB.init call in the same JVM.
    System.setProperty("org.omg.CORBA.ORBClass", OC4J_ORB_NAME);

    IIOPUtil.checkDelegateProps();
    
    try {
      // Port order of precedence: the port.iiop system property, then the configured port if it is
      // nonzero, then DEFAULT_IIOP_PORT. Example: with port.iiop unset and a config port of 0,
      // initialPort becomes "900".
      String initialPort = System.getProperty("port.iiop");
      if (initialPort == null)
        initialPort =
            Integer.toString(config.getPort() != 0 ? config.getPort() :
                             IIOPInitialContextFactory.DEFAULT_IIOP_PORT);
      // args is still null here, so the result is the two-element -ORBInitRef array.
      args = addORBInitRef(args, config.getHost(), initialPort);

      props.put("org.omg.CORBA.ORBInitialPort", initialPort);
      // The persistent server port is the same as the initial port, so one port serves both the
      // naming lookup and persistent objects.
      props.put("com.sun.CORBA.POA.ORBPersistentServerPort", initialPort);

      // SSL is on if the config enables it, or if port.iiops1 is set as a system property even
      // when the config does not enable it.
      boolean isSSL = 
          config.isSSL() || System.getProperty("port.iiops1") != null;
      // Integer.getInteger uses the system property when it is present and numeric, and falls back
      // to the config's SSL port otherwise.
      int initialSport1 = Integer.getInteger("port.iiops1", config.getSSLPort()).intValue();
      int initialSport2 = Integer.getInteger("port.iiops2", config.getSSLPort2()).intValue();

      IIOPUtil.setDebugFlags(props);
      IIOPUtil.setPIFlags(props, isSSL, initialSport1, initialSport2);

      // The cast below only works because the ORBClass property set above makes ORB.init create
      // the named ORB class. A ClassCastException is caught and printed like any other failure.
      _orb = ORB.init(args, props);
      ((OC4JORB)_orb).setConfig(config);
      if (debug) {
        System.out.println("ORB created .." + _orb);
      }
      IIOPUtil.setSingletonORB(_orb);
    } catch (Exception ex) {
      if (debug) {
        ex.printStackTrace();
      }
      System.out.println("Error creating the ORB : " + ex.getMessage());
    }
  }

  private void startNameService() {
    // When createORB failed, nothing is registered.
    if (_orb == null) {
      return;
    }
	  try {
      InitialNameService ins =
        InitialNameServiceHelper.narrow(
                                     _orb.resolve_initial_references("InitialNameService"));
      // The root naming context is built on the ORB cast to POAORB, so the ORB class must extend
      // it.
      org.omg.CORBA.Object obj = OC4JORB.initializeRootNamingContext((POAORB)_orb);

	    ins.bind("NameService", obj, false);

    } catch (Exception e) {
      System.out.println("Unable to register the NameService: " +
                         e.getMessage());
    }
  }

  /**
   * Copies any existing args and appends two entries. Example: host "localhost" and port "900"
   * give "-ORBInitRef" and "NameService=corbaloc:iiop:1.2@localhost:900/NameService".
   */
  private static String[] addORBInitRef(String[] args,
                                        String orbInitialHost,
                                        String initialPort) {
    String[] newArgs;
    int i = 0;

    if (args == null) {
      newArgs = new String[2];
    } else {
      newArgs = new String[args.length + 2];
      for (; i < args.length; i++) {
        newArgs[i] = args[i];
      }
    }

    newArgs[i++] = "-ORBInitRef";
    newArgs[i++] =
        "NameService=corbaloc:iiop:1.2@" + orbInitialHost + ":" + initialPort +
        "/NameService";

    return newArgs;
  }

  /**
   * Sets _orb to null after destroying it, so a second call does nothing.
   */
  public synchronized void destroy() {
    if (_orb != null) {
      ((OC4JORB)_orb).destroy();
      _orb = null;
    }
  }

  private org.omg.CORBA.ORB _orb;
  private boolean debug = IIOPUtil.iiopRuntimeDebug;
  private IIOPServerConfig config;
  private ApplicationServer server;

}
