/*
 * Connects the IIOP server to the application server's lifecycle. preInitApplicationServer reads
 * the "IIOP" map found under the "SEPS" attributes, turns it into an IIOPServerConfig, and creates
 * an IIOPServer, which builds its ORB. postInitApplicationServer then runs that server on the
 * calling thread, and postDestroyApplicationServer destroys it and clears the field. Each provider
 * instance keeps at most one IIOPServer. getConfig also copies the key store and trust store
 * settings into JVM system properties.
 */
package com.oracle.iiop.server;

import com.dorbevel.server.AbstractServerExtensionProvider;
import com.dorbevel.server.ApplicationServer;
import com.dorbevel.util.AttributeContainer;

import java.util.Iterator;
import java.util.Map;

public class IIOPServerExtensionProvider
  extends AbstractServerExtensionProvider {
  public void preInitApplicationServer(AttributeContainer config,
                                       AttributeContainer server) {
    if (debug) {
      System.out.println("================ IIOPServerExtensionProvider.preInitApplicationServer");
      System.out.println("================== config = " +
                         config.getAttributes());
    }

    // The server container must be an ApplicationServer, or this cast throws.
    _server = (ApplicationServer)server;

    // An existing IIOPServer is kept, so calling preInit again neither replaces it nor builds a
    // second ORB.
    if (_iiopServer == null) {
    Map props = getServerConfigurationProperties(config.getAttributes());
    if (props != null) {
      _iiopServer = new IIOPServer(getConfig(props), _server);
    }
    }
  }

  public void postInitApplicationServer(AttributeContainer config,
                                        AttributeContainer server) {
    if (debug) {
      System.out.println("================= IIOPServerExtensionProvider.postInitApplicationServer");
    }

    if (_iiopServer != null) {
    	// run is called directly, not on a new thread, so postInit returns only after the name
    	// service has been started.
    	_iiopServer.run();
    }
  }

  private Map getServerConfigurationProperties(Map attribs) {
    // The attributes must hold a "SEPS" map whose "IIOP" entry is the property map. If either is
    // missing, the method returns null and no IIOP server is created.
    Map seps = (Map)attribs.get("SEPS");
    if (seps == null)
      return null;
    Map props = (Map)seps.get("IIOP");

    if (props == null)
      return null;
      
    // Check for opmn supplied port, if it's set, generate iiop
    // -- if null, we don't generate an IIOPServer instance
    
    if (System.getProperty("OPMN", "false").equalsIgnoreCase("true")) {
        // This check applies only when the OPMN property is "true": port.iiop then decides, and
        // the result is recorded in GenerateIIOP. Otherwise the props are returned unchanged and
        // GenerateIIOP is left untouched.
        if (System.getProperty("port.iiop") == null) { // We don't want IIOP
            System.setProperty("GenerateIIOP", "false");
            props = null;
        } else {
            System.setProperty("GenerateIIOP", "true");
        }
    }
      
    return props;
  }
  
  /**
   * Starts from port 5555 on "localhost" and overrides each value whose key appears in props.
   * Unknown keys are ignored.
   */
  private IIOPServerConfig getConfig(Map props) {
    Iterator keys = props.keySet().iterator();
    int sslPort = IIOPInitialContextFactory.OC4J_IIOP_SSL_PORT; 
    int sslPort2 = IIOPInitialContextFactory.OC4J_IIOP_SSL_CLIENT_SERVER_AUTH_PORT;
    boolean trustStoreLocSet = false;
    boolean trustStorePassSet = false;
    IIOPServerConfig config =
      new IIOPServerConfig(IIOPInitialContextFactory.OC4J_IIOP_PORT,
                           "localhost");

    while (keys.hasNext()) {
      String name = (String)keys.next();
      // Every key here is matched case-insensitively except "ssl", which must match exactly.
      if ("port".equalsIgnoreCase(name)) {
        String value = (String)props.get(name);
        // A non-numeric port, ssl-port or ssl-client-server-auth-port makes Integer.parseInt throw
        // out of preInitApplicationServer, because nothing here catches the exception.
        int port = Integer.parseInt(value);
        config.setPort(port);
      } else if ("host".equalsIgnoreCase(name)) {
        String host = (String)props.get(name);
        config.setHost(host);
      } else if ("ssl".equals(name)) {
        String nsslString = (String)props.get(name);
        boolean nssl = "true".equalsIgnoreCase(nsslString);
        config.setSSL(nssl);
      } else if ("ssl-port".equalsIgnoreCase(name)) {
        String value = (String)props.get(name);
        sslPort = Integer.parseInt(value);
        config.setSSLPort(sslPort);
      } else if ("ssl-client-server-auth-port".equalsIgnoreCase(name)) {
        String value = (String)props.get(name);
        sslPort2 = Integer.parseInt(value);
        config.setSSLPort2(sslPort2);
      } else if (KEYSTORE_LOC.equalsIgnoreCase(name)) {
        String keyStoreLoc = (String)props.get(name);
        config.setKeyStoreLoc(keyStoreLoc);
        // The key store doubles as the trust store unless a truststore key has already been seen.
        // If that key comes later in the map's iteration, it overwrites this value, so an explicit
        // trust store wins in either order.
        System.setProperty(KEYSTORE_LOC_PROP, keyStoreLoc);
        // By default assigning the key store to trust store
        if (!trustStoreLocSet)
          System.setProperty(TRUSTSTORE_LOC_PROP, keyStoreLoc);
      } else if (KEYSTORE_PASS.equalsIgnoreCase(name)) {
        String keyStorePass = (String)props.get(name);
        config.setKeyStorePass(keyStorePass);
        // The same fallback applies to the password: an explicit truststore-password overrides it
        // whatever the key order.
        System.setProperty(KEYSTORE_PASS_PROP, keyStorePass);
        // By default assigning the key store to trust store
        if (!trustStorePassSet)
          System.setProperty(TRUSTSTORE_PASS_PROP, keyStorePass);
      } else if (TRUSTSTORE_LOC.equalsIgnoreCase(name)) {
        String trustStoreLoc = (String)props.get(name);
        config.setTrustStoreLoc(trustStoreLoc);
        System.setProperty(TRUSTSTORE_LOC_PROP, trustStoreLoc);
        // Setting this flag stops a keystore key read later from replacing the trust store
        // location.
        trustStoreLocSet = true;
      } else if (TRUSTSTORE_PASS.equalsIgnoreCase(name)) {
        String trustStorePass = (String)props.get(name);
        config.setTrustStorePass(trustStorePass);
        System.setProperty(TRUSTSTORE_PASS_PROP, trustStorePass);
        // Setting this flag stops a later keystore-password from replacing the trust store
        // password.
        trustStorePassSet = true;
      } else if ("trusted-clients".equalsIgnoreCase(name)) {
        String trustedClients = (String)props.get(name);
        config.setTrustedClients(trustedClients);
      }
    }
    return config;
  }

  public void postDestroyApplicationServer(AttributeContainer config,
                                           AttributeContainer server) {
  	 // The unsynchronized first check skips the lock when there is nothing to destroy. The second
  	 // check, inside the lock, makes sure only one caller destroys the server and clears the
  	 // field.
  	 if (_iiopServer != null) {
       	synchronized (this) {
           	if (_iiopServer != null) {
           		_iiopServer.destroy();
           		_iiopServer = null;
		    }
        }
  	 }
  }

  private IIOPServer _iiopServer = null;
  private boolean debug = IIOPUtil.iiopRuntimeDebug;
  private ApplicationServer _server;

  /**
   * Property-map key names, compared case-insensitively in getConfig.
   */
  static String KEYSTORE_LOC = "keystore";
  static String KEYSTORE_PASS = "keystore-password";
  static String TRUSTSTORE_LOC = "truststore";
  static String TRUSTSTORE_PASS = "truststore-password";
  /**
   * Names of the system properties that getConfig sets from the key store and trust store entries.
   */
  private static final String KEYSTORE_LOC_PROP = "oc4j.iiop.keyStoreLoc";
  private static final String KEYSTORE_PASS_PROP = "oc4j.iiop.keyStorePass";
  private static final String TRUSTSTORE_LOC_PROP = "oc4j.iiop.trustStoreLoc";
  private static final String TRUSTSTORE_PASS_PROP = "oc4j.iiop.trustStorePass";
}
