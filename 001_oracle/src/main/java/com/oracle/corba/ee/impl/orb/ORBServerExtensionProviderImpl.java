/*
 * Configures the server's ORB and starts its transient naming service while the application server
 * pre-initializes. preInitApplicationServer fetches the shared ORB manager. configureOrb then
 * builds a configuration from an XML file named in the provider properties, or falls back to
 * defaults, stores it in the manager and copies its properties into the system properties. The
 * naming context, IIOP transport manager and CSIv2 support are set up only on the first call per
 * instance. Later calls log a warning, and a configuration already held by the manager is never
 * replaced.
 */
package com.oracle.corba.ee.impl.orb;

import com.dorbevel.server.AbstractServerExtensionProvider;
import com.dorbevel.util.OC4JProperties;
import com.oracle.corba.ee.impl.orb.config.ORBConfig;
import com.oracle.corba.ee.impl.orb.config.ORBConfigImpl;
import com.oracle.corba.ee.impl.orb.config.SunRIORBConfigImpl;
import com.sun.corba.ee.impl.naming.cosnaming.TransientNameService;

import java.io.File;
import java.net.MalformedURLException;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import oracle.oc4j.corba.ORBConfigurationException;
import oracle.oc4j.security.CsiV2SupportImpl;
import oracle.oc4j.transport.TransportManager;
import oracle.oc4j.transport.iiop.IiopTransportManager;

import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.xml.sax.InputSource;

public class ORBServerExtensionProviderImpl extends AbstractServerExtensionProvider {

    private Logger m_log = Logger.getLogger("oc4j.orb.logger");

    private ORBManagerImpl m_orbManager;
    
    /**
     * Cleared only after configureNameService returns normally, so if it throws, the next call
     * tries again.
     */
    private boolean m_nameServiceNotInitialized = true;

    // key of the ORB configuration file path in the extension provider properties
    private static final String ORB_CONFIG_FILE_PATH_PROP = "config-file-path";

    /**
     * configureOrb must run first, because configureNameService reads the host and port from the
     * configuration it stores in the manager.
     */
    public void preInitApplicationServer(File configDir, Map sepProperties)
            throws InstantiationException {
        m_orbManager = ORBManagerImpl.getORBManager();

        configureOrb(configDir, sepProperties);
        
        if (m_nameServiceNotInitialized) {
            configureNameService(configDir);
            m_nameServiceNotInitialized = false;
        } 
        else {
            m_log.warning("ORB ignoring configuration changes.  Restart OC4J to apply new ORB configuration.");
        }
    }

    /**
     * Returns at once if the manager already holds a configuration, so only the first caller's
     * file is used. Any ORBConfigurationException (missing file, bad URL, unmarshal error) leads
     * to an empty ORBConfigImpl wrapped the same way. Both paths cast System.getProperties() to
     * OC4JProperties, so the system properties must be of that type.
     */
    protected void configureOrb(File configDir, Map sepProperties)
            throws InstantiationException {
        
        // don't reconfigure the orb
        if (m_orbManager.getORBConfig() != null) {
            return;
        }

        try {
            ORBConfig orbConfig = new SunRIORBConfigImpl(createConfigurationFromFile(
                    configDir, sepProperties));

            // update the manager
            m_orbManager.setORBConfig(orbConfig);

            // Set System.properties from the ORB Properties
            ((OC4JProperties) System.getProperties()).putAll(orbConfig.getORBProperties());
        } catch (ORBConfigurationException e) {
            // Only the default properties reach the system properties on this path. The manager's
            // ORB config is set to the default configuration.
            m_log.warning("Unable to configure ORB with configuration from file. Proceeding with default configuration");
            ORBConfig defaultConfig = new SunRIORBConfigImpl(new ORBConfigImpl());
            m_orbManager.setORBConfig(defaultConfig);
            ((OC4JProperties) System.getProperties()).putAll(defaultConfig.getORBProperties());
        }
    }

    /**
     * A malformed URL is rethrown as ORBConfigurationException, so configureOrb's fallback treats
     * it like a missing file.
     */
    private ORBConfig createConfigurationFromFile(File configDirectory, Map sepProperties) {
        try {
            String validConfigPath = getORBConfigurationPath(configDirectory, sepProperties);

            return (validConfigPath == null) ? new ORBConfigImpl()
                    : new ORBConfigImpl(new InputSource(validConfigPath));
        } catch (MalformedURLException e) {
            throw new ORBConfigurationException(e);
        }
    }

    /**
     * Returns null when the property is absent. Example: path "orb.xml" not found as given, with
     * configDir /oc4j/config, is retried as /oc4j/config/orb.xml and, if that exists, returned as
     * a file: URL string.
     */
    private String getORBConfigurationPath(File configDir, Map sepProperties)
            throws MalformedURLException {
        String path = (String) sepProperties.get(ORB_CONFIG_FILE_PATH_PROP);

        // no configuration file given: use the default configuration
        if (path == null) {
            return null;
        }

        // assume the path is absolute
        File configFile = new File(path);

        if (!configFile.exists()) {
            // if not an absolute path then compute an absolute by adding the
            // config directory prefix
            if (configDir != null) {
                configFile = new File(configDir, path);
            }

            if (!configFile.exists()) {
                throw new ORBConfigurationException("Unable to load configuration file " + path);
            }
        }

        return configFile.toURL().toString();
    }

    /**
     * The naming service starts even when configDir is null. Only the transport manager and CSIv2
     * depend on it. A NumberFormatException from a missing or non-numeric ORBInitialPort is not
     * caught here.
     */
    protected void configureNameService(File configDir) throws InstantiationException {
        try {
            // this is a hook to start the Root Naming Context.
            startNameService(m_orbManager.getORBReference());

            if (configDir != null) {
                ORBConfig iiopConfig = m_orbManager.getORBConfig();

                // Reads the stored configuration rather than the system properties, because
                // startNameService has just removed these keys from them.
                String host = iiopConfig.getORBProperties().getProperty(
                        "org.omg.CORBA.ORBInitialHost");
                int port = Integer.parseInt(iiopConfig.getORBProperties().getProperty(
                        "org.omg.CORBA.ORBInitialPort"));

                TransportManager.addManager(new IiopTransportManager(host, port));

                CsiV2SupportImpl.enableImplementation();
            }
        } catch (ORBConfigurationException e) {
            throw new InstantiationException(e.toString());
        }
    }

    /**
     * Naming-context failures are only printed. The finally block still strips the initial host,
     * port, initial reference and persistent server port from the system properties.
     */
    private void startNameService(ORB orb) {
        try {
            initializeRootNamingContext(orb);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // remove the ORB initialization properties from the system properties
            final String ORG_OMG_CORBA_PREFIX = "org.omg.CORBA.";
            Properties props = System.getProperties();
            props.remove(ORG_OMG_CORBA_PREFIX + "ORBInitialHost");
            props.remove(ORG_OMG_CORBA_PREFIX + "ORBInitialPort");
            props.remove("com.sun.corba.ee.POA.ORBPersistentServerPort");
            props.remove(ORG_OMG_CORBA_PREFIX + "ORBInitRef");

            System.setProperties(props);
        }
    }

    /**
     * The ORB must be the com.sun.corba.ee SPI ORB. Any failure, including that cast, is printed
     * and null is returned, and the caller ignores the result.
     */
    private org.omg.CORBA.Object initializeRootNamingContext(ORB orb) {
        // first inform the TransientNameService of the ORB instance
        org.omg.CORBA.Object initialNamingContext = null;
        try {
            com.sun.corba.ee.spi.orb.ORB coreORB = (com.sun.corba.ee.spi.orb.ORB) orb;

            TransientNameService tns = new TransientNameService(coreORB);

            initialNamingContext = tns.initialNamingContext();
        } catch (SystemException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return initialNamingContext;
    }
}
