/*
 * Unmarshals an orb XML document through JAXB. Its system-property elements become Properties and
 * its argument elements a flat argument array, each built on first request and cached. With the
 * no-argument form there is no document: properties are empty, and arguments and the provider
 * class are null.
 */
package com.oracle.corba.ee.impl.orb.config;

import com.oracle.corba.ee.impl.orb.DefaultPoaPolicyCreationStrategyImpl;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import oracle.j2ee.util.TraceLogger;
import oracle.oc4j.corba.ORBConfigurationException;
import oracle.oc4j.corba.POAPolicyCreationStrategy;

import org.xml.sax.InputSource;

/**
 * ORBConfig read from an ORB configuration XML document.
 */

public class ORBConfigImpl implements ORBConfig {
    private Orb m_orbConfig=null;
    private Logger m_log = TraceLogger.getLogger(ORBConfigImpl.class);
    private Properties m_sysProps;
    private String[] m_args;
    
    public ORBConfigImpl () {
    
    }
    
    public ORBConfigImpl (InputSource source) throws ORBConfigurationException {
        try {
            JAXBContext jc = JAXBContext.newInstance( "com.oracle.corba.ee.impl.orb.config" );
            Unmarshaller u = jc.createUnmarshaller(); 
            m_orbConfig = (Orb)u.unmarshal(source);
        } 
        catch (JAXBException e) {
        	// The failure is logged and rethrown as ORBConfigurationException, which the server
        	// extension provider catches in order to fall back to defaults.
        	m_log.log(Level.SEVERE, "Error unmarshalling ORB configuration file", e);
            throw new ORBConfigurationException(e);
        }
    }
    
    public Properties getORBProperties() {
        // Built once from the document. Later calls return the same cached, mutable object.
        if (m_orbConfig != null && m_sysProps == null) {
            m_sysProps= new Properties();
        
            SystemPropertyType prop = null;
            List props = m_orbConfig.getSystemProperty();
            
            if (props != null) {
                Iterator itor = props.iterator();
                while (itor.hasNext()) {
                    prop = (SystemPropertyType)itor.next();
                    m_sysProps.put(prop.getName(), prop.getValue());
                }
            }    
        }

        return (m_sysProps == null ? new Properties() : m_sysProps );
            
    }

    public String[] getORBArguments() {
        // With no argument list in the document, m_args stays null: the method returns null and
        // repeats the check on each call.
        if (m_orbConfig != null && m_args == null) {
            
            ArgumentType arg = null;
            List orbArgs = m_orbConfig.getArgument();
        
            if (orbArgs != null) {
                // Two slots per argument, name then value. Example: arguments a=1 and b=2 give
                // {"a","1","b","2"}.
                m_args = new String[2*orbArgs.size()];
                
                Iterator itor = orbArgs.iterator();
                
                int i = 0;

                while (itor.hasNext()) {
                    
                    arg = (ArgumentType)itor.next();
                    
                    m_args[i++]=arg.getName();
                    m_args[i++]=arg.getValue(); 
                } 
            }
        }

        return m_args;
    }
    
    public String getORBProviderClass() {
     return (m_orbConfig != null ? m_orbConfig.getOrbProviderClass() : null);
    }

    public POAPolicyCreationStrategy getPOAPolicyCreationStrategy() {
        return new DefaultPoaPolicyCreationStrategyImpl();
    }

    public boolean debug() {
        return Boolean.TRUE.equals(Boolean.valueOf(getORBProperties().getProperty(DEBUG)));
    }
}
