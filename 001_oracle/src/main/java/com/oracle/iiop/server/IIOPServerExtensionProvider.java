package com.oracle.iiop.server;

import com.dorbevel.util.OC4JProperties;
import com.oracle.corba.ee.impl.orb.ORBManagerImpl;
import com.oracle.corba.ee.impl.orb.ORBServerExtensionProviderImpl;
import com.oracle.corba.ee.impl.orb.config.InternalSettingsORBConfigImpl;
import com.oracle.corba.ee.impl.orb.config.ORBConfig;
import com.oracle.corba.ee.impl.orb.config.SunRIORBConfigImpl;

import java.io.File;
import java.util.Map;
import java.util.Properties;

import oracle.oc4j.corba.ORBConfigurationException;

/**
 * Provides server side (EJB) configuration and initialization services.
 *
 */
public class IIOPServerExtensionProvider 
             extends ORBServerExtensionProviderImpl {
    /**
     * Runs only once per ORBManager: if a configuration is already set, sepProperties is ignored.
     */
    protected void configureOrb(File configDir, Map sepProperties) throws InstantiationException {
        // See if the ORB has already been configured
        ORBManagerImpl orbManager = ORBManagerImpl.getORBManager();
        if (orbManager.getORBConfig() == null) { 
                 
            try {
                            
                ORBConfig orbConfig = new
                     SunRIORBConfigImpl(
                              new InternalSettingsORBConfigImpl(sepProperties));

                // Set the ORB configuration, and extract the top-level configuration
                // so its ORB properties can be applied to the OC4J internal properties.
                orbManager.setORBConfig(orbConfig);
                
                // The cast requires System.getProperties() to be an OC4JProperties instance. This
                // runs after setORBConfig, so the configuration is already in place if the cast
                // fails.
                OC4JProperties properties = (OC4JProperties)
                    System.getProperties();
                Properties orbProperties = orbConfig.getORBProperties();

                // Copy the ORB properties into the system properties.
                properties.putAll(orbProperties);    
            } catch (ORBConfigurationException e) {
                // Only the original exception's text is kept in the InstantiationException.
                throw new InstantiationException(e.toString());
            }
        }
    }
}
