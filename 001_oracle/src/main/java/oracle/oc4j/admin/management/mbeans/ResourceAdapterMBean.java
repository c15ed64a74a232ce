/*
 * Declares the management view of a single resource adapter: header values, config properties,
 * inbound message listener types, connection definitions, admin objects, lifecycle operations and
 * shared connection pools. Attribute readers use a lower-case get prefix followed by the attribute
 * name, and every member declares JMXException. configProperties is the only attribute that also
 * has a setter.
 */
package oracle.oc4j.admin.management.mbeans;

import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.oc4j.admin.jmx.shared.exceptions.JMXException;
import oracle.oc4j.admin.management.mbeans.proxies.ResourceAdapterMBeanProxy;

/**
 * Extends J2EEManagedObject alongside the proxy interface, so implementations also carry the
 * inherited managed-object members.
 */
public interface ResourceAdapterMBean 
extends     ResourceAdapterMBeanProxy, 
            J2EEManagedObject {
               
    //---------------------------------------------------------------------
    // RAR specific attributes
    //---------------------------------------------------------------------    

    List getconfigProperties()  throws JMXException; 
    void setconfigProperties(List configProperties) throws JMXException; 
    String getresourceAdapterClass()  throws JMXException; 
    
    //Multiple InboundConnection Endpoints    
    Set getmessageListenerTypes()  throws JMXException; 
    /**
     * Unlike the plain getters, this method and getrequiredConfigProperties take a message
     * listener type, so they are per-type lookups rather than single attributes.
     */
    String getactivationspecClass(String messageListenerType) 
        throws JMXException; 
    /**
     * messageListenerType selects the message listener type whose required config properties are
     * listed.
     */
    List getrequiredConfigProperties(String messageListenerType) 
        throws JMXException; 
   
    //Connection interfaces
    List getconnectionDefinitions()  throws JMXException; 
    List getconnectionFactoryInterfaces()  throws JMXException; 
    List getmanagedConnectionFactories()  throws JMXException; 
    List getmanagedConnectionFactoryClasses()  throws JMXException; 
    
    //AdminObject interfaces
    List getadminObjects()  throws JMXException; 
    List getadminObjectClasses()  throws JMXException; 
   
    //Oracle proprietary
    String getjcaResource()  throws JMXException; 
    String getworkManager()  throws JMXException; 
    List getendpointActivations()  throws JMXException; 
    String getadapterType()  throws JMXException; 
   
    //RAR header info
    String getdescription()  throws JMXException; 
    String getvendorName()  throws JMXException; 
    /**
     * ResourceAdapterModule.geteisType reads this value through MBeanServer.getAttribute under the
     * attribute name eisType, so that name has to stay stable.
     */
    String geteisType()  throws JMXException; 
    String getadapterVersion()  throws JMXException; 
    String getspecVersion()  throws JMXException; 
    String gettransactionSupport()  throws JMXException; 
    List getauthenticationMechanisms()  throws JMXException; 
    boolean getreauthenticationSupport()  throws JMXException; 
    boolean getlicenseRequired()  throws JMXException; 
    
    //---------------------------------------------------------------------
    // Operations
    //---------------------------------------------------------------------  
    
    void start()  throws JMXException;
    /**
     * ResourceAdapterModule.start and stop call these by name through MBeanServer.invoke with
     * empty parameter and signature arrays, so they have to stay parameterless.
     */
    void stop()  throws JMXException;
    void restart()  throws JMXException;
    
    //---------------------------------------------------------------------
    // Shared connection pools
    //---------------------------------------------------------------------  
    String[] getSharedPoolCandidates(String managedConnectionFactoryClass) throws JMXException;
    /**
     * poolParams is an untyped Map; removeSharedConnectionPool takes a pool name of the same kind
     * to undo the addition.
     */
    void addSharedConnectionPool(String poolName, 
                                 Map poolParams)  throws JMXException;
    void removeSharedConnectionPool(String poolName)  throws JMXException;
}
