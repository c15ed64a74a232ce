package oracle.oc4j.admin.management.mbeans;

import com.dorbevel.server.jms.config.XMLConfigElement;
import com.dorbevel.server.jms.config.XMLConfigElementFactory;
import com.dorbevel.server.jms.config.XMLConfigException;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.jms.JMSException;
import javax.management.MBeanParameterInfo;
import javax.management.ObjectName;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;

import oracle.oc4j.admin.jmx.shared.util.ObjectNameUtil;
import oracle.oc4j.admin.management.callbackinterfaces.JMSAdministratorCallBackIf;

/**
 *  The JMSAdministrator allows external control of the Oracle JMS
 *  configuration.  You would use the Administrator to dynamically
 *  alter the JMS configuration without stopping and restarting
 *  the container.
 *
 */
public class JMSAdministrator
    extends J2EEServerDependentObjectBase
      implements JMSAdministratorMBean
{
    /**
     * Set only by the callback constructor. The Locale constructor leaves it null, so every
     * operation below relies on the instance having been built with a callback.
     */
    private JMSAdministratorCallBackIf m_callback = null;

    /**
     * Constructor for the JMSAdministrator object.  This is used when
     * the JMSAdministrator is being used in standalone mode by a client
     * process.  It uses the "standalone" j2eeServer name.
     *
     * @param callback The callback the operations are delegated to.
     */
    public JMSAdministrator(JMSAdministratorCallBackIf callback)
    {
        m_callback = callback;

        // The name starts with ':' and so carries only key properties, for example
        // ":j2eeType=JMSAdministratorResource,name=<quoted
        // JMSAdministrator>,J2EEServer=standalone". The server key is fixed to "standalone" for
        // the client-side case.
        setBaseObjectName(new StringBuffer().append(":j2eeType=JMSAdministratorResource")
                      .append(",name=")
                      .append(ObjectNameUtil.quote("JMSAdministrator"))
                      .append(",J2EEServer=")
                      .append("standalone")
                      .toString());

        // init only registers metadata and does not read the base name, so it could run before or
        // after setBaseObjectName.
        init();
    }

    /**
     *  Constructor for the JMSAdministrator object, for the actual server.
     *
     * @param loc Locale to use
     */
    public JMSAdministrator(Locale loc)
    {
        // Java requires super(loc) to come first. init therefore builds its localized descriptions
        // after the base object has its locale.
        super(loc);
        init();
    }

    /**
     * Declares the model MBean attributes and operations. Each attribute name equals the text
     * after "get" in a getter of this class ("enabled" to getenabled, "connectionFactories" to
     * getconnectionFactories), so renaming either side means renaming both. Each operation's
     * parameter list must match its Java method in count, order and type.
     */
    private void init()
    {
        // Attributes
        addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo(
                                       "enabled",
                                       "boolean",
                                       getLocalizedMessage("jmsadministrator_getenabled"),
                                       true,          //readable
                                       false,         //writeable
                                       false));       //isIs

        // Declared as the raw java.util.List type to match the return type of getdestinations.
        addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo(
                                       "destinations",
                                       "java.util.List",
                                       getLocalizedMessage("jmsadministrator_getdestinations"),
                                       true,          //readable
                                       false,         //writeable
                                       false));       //isIs

        // Declared as the raw java.util.List type to match the return type of
        // getconnectionFactories.
        addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo(
                                       "connectionFactories",
                                       "java.util.List",
                                       getLocalizedMessage("jmsadministrator_getconnectionfactories"),
                                       true,          //readable
                                       false,         //writeable
                                       false));       //isIs

        // Declared as the raw java.util.Map type to match the return type of getconfigProperties.
        addModelMBeanAttributeInfo(new ModelMBeanAttributeInfo(
                                       "configProperties",
                                       "java.util.Map",
                                       getLocalizedMessage("jmsadministrator_getconfigproperties"),
                                       true,          //readable
                                       false,         //writeable
                                       false));       //isIs

        // Operations
        addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
                                       "list",                 //name
                                       getLocalizedMessage("jmsadministrator_list"),      //description
                                       new MBeanParameterInfo[0], //parameters
                                       "java.lang.String",     //return type signature
                                       ModelMBeanOperationInfo.INFO));

        // No parameters and void return, matching sync(). It re-reads the configuration files
        // through the callback.
        addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
                                       "sync",                 //name
                                       getLocalizedMessage("jmsadministrator_sync"),      //description
                                       new MBeanParameterInfo[0], //parameters
                                       "void",     // return type signature
                                       ModelMBeanOperationInfo.ACTION));

        // The parameter type is the wrapper java.lang.Boolean, matching setEnabled(Boolean). The
        // return is the primitive "boolean", matching the method's return type.
        addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
                                       "setEnabled",                 //name
                                       getLocalizedMessage("jmsadministrator_setenabled"),      //description
                                       new MBeanParameterInfo[]   //parameters
                                       { new MBeanParameterInfo(
                                           "enable",                 //name
                                           "java.lang.Boolean",     // type
                                           getLocalizedMessage("jmsadministrator_setenabled_enable")) },
                                       "boolean",     // return type signature
                                       ModelMBeanOperationInfo.ACTION));

        // Port is declared as java.lang.String, not int, because server(String, String) takes it
        // as text.
        addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
                                       "server",                 //name
                                       getLocalizedMessage("jmsadministrator_server"),      //description
                                       new MBeanParameterInfo[]   //parameters
                                       { new MBeanParameterInfo(
                                           "host",                 //name
                                           "java.lang.String",     // type
                                           getLocalizedMessage("jmsadministrator_server_host")),
                                         new MBeanParameterInfo(
                                           "port",                 //name
                                           "java.lang.String",     // type
                                           getLocalizedMessage("jmsadministrator_server_port")) },
                                       "void",     // return type signature
                                       ModelMBeanOperationInfo.ACTION));

        // This is the first of two "addFactory" operations. They share a name and description key
        // and differ only in signature: this one takes 8 parameters, the next takes 14. The
        // parameter order must match addFactory(domain, location, host, port, username, password,
        // clientID, isXA).
        addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
                                       "addFactory",                 //name
                                       getLocalizedMessage("jmsadministrator_addfactory"),      //description
                                       new MBeanParameterInfo[]   //parameters
                                       { new MBeanParameterInfo(
                                           "domain",                 //name
                                           "java.lang.String",     // type
                                           getLocalizedMessage("jmsadministrator_addfactory_domain")),
                                         new MBeanParameterInfo(
                                           "location",                 //name
                                           "java.lang.String",     // type
                                           getLocalizedMessage("jmsadministrator_addfactory_location")),
                                         new MBeanParameterInfo(
                                           "host",                 //name
                                           "java.lang.String",     // type
                                           getLocalizedMessage("jmsadministrator_addfactory_host")),
                                         new MBeanParameterInfo(
                                           "port",                 //name
                                           "java.lang.String",     // type
                                           getLocalizedMessage("jmsadministrator_addfactory_port")),
                                         new MBeanParameterInfo(
                                           "username",                 //name
                                           "java.lang.String",     // type
                                           getLocalizedMessage("jmsadministrator_addfactory_username")),
                                         new MBeanParameterInfo(
                                           "password",                 //name
                                           "java.lang.String",     // type
                                           getLocalizedMessage("jmsadministrator_addfactory_password")),
                                         new MBeanParameterInfo(
                                           "clientID",                 //name
                                           "java.lang.String",     // type
                                           getLocalizedMessage("jmsadministrator_addfactory_clientid")),
                                         new MBeanParameterInfo(
                                           "isXA",                 //name
                                           "java.lang.Boolean",     // type
                                           getLocalizedMessage("jmsadministrator_addfactory_isxa")) },
                                       "void",     // return type signature
                                       ModelMBeanOperationInfo.ACTION));

        // This is the 14-parameter "addFactory". tunnel, keystore, keystorePassword, truststore,
        // truststorePassword and provider sit between port and username, exactly as in the Java
        // overload. tunnel is a String here, not a Boolean, and isXA stays last in both overloads.
        addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
                                           "addFactory",                 //name
                                           getLocalizedMessage("jmsadministrator_addfactory"),      //description
                                           new MBeanParameterInfo[]   //parameters
                                           { new MBeanParameterInfo(
                                               "domain",                 //name
                                               "java.lang.String",     // type
                                               getLocalizedMessage("jmsadministrator_addfactory_domain")),
                                               new MBeanParameterInfo(
                                                   "location",                 //name
                                                   "java.lang.String",     // type
                                                   getLocalizedMessage("jmsadministrator_addfactory_location")),
                                               new MBeanParameterInfo(
                                                   "host",                 //name
                                                   "java.lang.String",     // type
                                                   getLocalizedMessage("jmsadministrator_addfactory_host")),
                                               new MBeanParameterInfo(
                                                   "port",                 //name
                                                   "java.lang.String",     // type
                                                   getLocalizedMessage("jmsadministrator_addfactory_port")),
                                               new MBeanParameterInfo(
                                                   "tunnel",                 //name
                                                   "java.lang.String",     // type
                                                   getLocalizedMessage("jmsadministrator_addfactory_tunnel")),
                                               new MBeanParameterInfo(
                                                   "keystore",                 //name
                                                   "java.lang.String",     // type
                                                   getLocalizedMessage("jmsadministrator_addfactory_keystore")),
                                               new MBeanParameterInfo(
                                                   "keystorePassword",                 //name
                                                   "java.lang.String",     // type
                                                   getLocalizedMessage("jmsadministrator_addfactory_keystorePassword")),
                                               new MBeanParameterInfo(
                                                   "truststore",                 //name
                                                   "java.lang.String",     // type
                                                   getLocalizedMessage("jmsadministrator_addfactory_truststore")),
                                               new MBeanParameterInfo(
                                                   "truststorePassword",                 //name
                                                   "java.lang.String",     // type
                                                   getLocalizedMessage("jmsadministrator_addfactory_truststorePassword")),
                                               new MBeanParameterInfo(
                                                   "provider",                 //name
                                                   "java.lang.String",     // type
                                                   getLocalizedMessage("jmsadministrator_addfactory_provider")),
                                               new MBeanParameterInfo(
                                                   "username",                 //name
                                                   "java.lang.String",     // type
                                                   getLocalizedMessage("jmsadministrator_addfactory_username")),
                                               new MBeanParameterInfo(
                                                   "password",                 //name
                                                   "java.lang.String",     // type
                                                   getLocalizedMessage("jmsadministrator_addfactory_password")),
                                               new MBeanParameterInfo(
                                                   "clientID",                 //name
                                                   "java.lang.String",     // type
                                                   getLocalizedMessage("jmsadministrator_addfactory_clientid")),
                                               new MBeanParameterInfo(
                                                   "isXA",                 //name
                                                   "java.lang.Boolean",     // type
                                                   getLocalizedMessage("jmsadministrator_addfactory_isxa")) },
                                           "void",     // return type signature
                                           ModelMBeanOperationInfo.ACTION));

        // A factory is identified for removal by its location alone.
        addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
                                       "removeFactory",                 //name
                                       getLocalizedMessage("jmsadministrator_removefactory"),      //description
                                       new MBeanParameterInfo[]   // parameters
                                       {new MBeanParameterInfo(
                                            "location",                 //name
                                            "java.lang.String",     // type
                                            getLocalizedMessage("jmsadministrator_removefactory_location"))   },
                                       "void",     // return type signature
                                       ModelMBeanOperationInfo.ACTION));

        // The five String parameters follow addDestination's order: domain, name, location,
        // persistenceFile, description.
        addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
                                       "addDestination",                 //name
                                       getLocalizedMessage("jmsadministrator_adddestination"),      //description
                                       new MBeanParameterInfo[]   //parameters
                                       {new MBeanParameterInfo(
                                           "domain",                 //name
                                           "java.lang.String",     // type
                                           getLocalizedMessage("jmsadministrator_adddestination_domain")),
                                         new MBeanParameterInfo(
                                           "name",                 //name
                                           "java.lang.String",     // type
                                           getLocalizedMessage("jmsadministrator_adddestination_name")),
                                         new MBeanParameterInfo(
                                           "location",                 //name
                                           "java.lang.String",     // type
                                           getLocalizedMessage("jmsadministrator_adddestination_location")),
                                         new MBeanParameterInfo(
                                           "persistenceFile",                 //name
                                           "java.lang.String",     // type
                                           getLocalizedMessage("jmsadministrator_adddestination_persistencefile")),
                                         new MBeanParameterInfo(
                                           "description",                 //name
                                           "java.lang.String",     // type
                                           getLocalizedMessage("jmsadministrator_adddestination_description")) },
                                       "void",     // return type signature
                                       ModelMBeanOperationInfo.ACTION));

        // force and removePFile are java.lang.Boolean, matching the wrapper types in
        // removeDestination.
        addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
                                       "removeDestination",      //name
                                       getLocalizedMessage("jmsadministrator_removedestination"), //description
                                       new MBeanParameterInfo[]   //parameters
                                       {new MBeanParameterInfo(
                                            "name",   //name
                                            "java.lang.String",     //type
                                            getLocalizedMessage("jmsadministrator_removedestination_name")),
                                        new MBeanParameterInfo(
                                            "force",   //name
                                            "java.lang.Boolean",     //type
                                            getLocalizedMessage("jmsadministrator_removedestination_force")),
                                        new MBeanParameterInfo(
                                            "removePFile",   //name
                                            "java.lang.Boolean",     //type
                                            getLocalizedMessage("jmsadministrator_removedestination_removepfile")) },
                                       "void",     // return type signature
                                       ModelMBeanOperationInfo.ACTION));

        addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
                                       "setConfigProperty",      //name
                                       getLocalizedMessage("jmsadministrator_setconfigproperty"), //description
                                       new MBeanParameterInfo[]   //parameters
                                       {new MBeanParameterInfo(
                                            "property",   //name
                                            "java.lang.String",     //type
                                            getLocalizedMessage("jmsadministrator_setconfigproperty_property")),
                                        new MBeanParameterInfo(
                                            "value",   //name
                                            "java.lang.String",     //type
                                            getLocalizedMessage("jmsadministrator_setconfigproperty_value")) },
                                       "void",     // return type signature
                                       ModelMBeanOperationInfo.ACTION));

        // The result of validation comes back as a String, matching validateSelector's return
        // type.
        addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
                                       "validateSelector",      //name
                                       getLocalizedMessage("jmsadministrator_validateselector"), //description
                                       new MBeanParameterInfo[]   //parameters
                                       {new MBeanParameterInfo(
                                            "selector",   //name
                                            "java.lang.String",     //type
                                            getLocalizedMessage("jmsadministrator_validateselector_selector")) },
                                       "java.lang.String",     // return type signature
                                       ModelMBeanOperationInfo.INFO));


        addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
                                       "areSelectorsEqual",      //name
                                       getLocalizedMessage("jmsadministrator_areselectorsequal"), //description
                                       new MBeanParameterInfo[]   //parameters
                                       {new MBeanParameterInfo(
                                            "sel1",   //name
                                            "java.lang.String",     //type
                                            getLocalizedMessage("jmsadministrator_areselectorsequal_sel1")),
                                        new MBeanParameterInfo(
                                            "sel2",    //name
                                            "java.lang.String",     //type
                                            getLocalizedMessage("jmsadministrator_areselectorsequal_sel2")) },
                                       "java.lang.Boolean",     // return type signature
                                       ModelMBeanOperationInfo.INFO));

        // The parameter name "cbObectName" is only metadata text and differs from the Java
        // parameter cbObjectName. The types are the full class names of ObjectName and
        // XMLConfigElementFactory.
        addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
                                       "addXMLConfigListener",                 //name
                                       getLocalizedMessage("jmsadministrator_addxmlconfiglistener"),      //description
                                       new MBeanParameterInfo[]   //parameters
                                       { new MBeanParameterInfo(
                                           "cbObectName",                 //name
                                           "javax.management.ObjectName",     // type
                                           getLocalizedMessage("jmsadministrator_addxmlconfiglistener_cbobjectname")),
                                         new MBeanParameterInfo(
                                           "xceFact",                 //name
                                           "com.dorbevel.server.jms.config.XMLConfigElementFactory",     // type
                                           getLocalizedMessage("jmsadministrator_addxmlconfiglistener_xcefact"))},
                                       "void",     // return type signature
                                       ModelMBeanOperationInfo.ACTION));


        // Reuses the addxmlconfiglistener description keys for its parameters, so changing those
        // messages changes both operations.
        addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
                                       "removeXMLConfigListener",                 //name
                                       getLocalizedMessage("jmsadministrator_removexmlconfiglistener"),      //description
                                       new MBeanParameterInfo[]   //parameters
                                       { new MBeanParameterInfo(
                                           "cbObectName",                 //name
                                           "javax.management.ObjectName",     // type
                                           getLocalizedMessage("jmsadministrator_addxmlconfiglistener_cbobjectname")),
                                         new MBeanParameterInfo(
                                           "xceFact",                 //name
                                           "com.dorbevel.server.jms.config.XMLConfigElementFactory",     // type
                                           getLocalizedMessage("jmsadministrator_addxmlconfiglistener_xcefact")) },
                                       "void",     // return type signature
                                       ModelMBeanOperationInfo.ACTION));

        // The operation is exposed as "updateXMLConfigElement" but uses the "setxmlconfigelement"
        // description keys. The method forwards to the callback's setXMLConfigElement.
        addModelMBeanOperationInfo(new ModelMBeanOperationInfo(
                                       "updateXMLConfigElement",                 //name
                                       getLocalizedMessage("jmsadministrator_setxmlconfigelement"),      //description
                                       new MBeanParameterInfo[]   //parameters
                                       { new MBeanParameterInfo(
                                           "config",                 //name
                                           "com.dorbevel.server.jms.config.XMLConfigElement",     // type
                                           getLocalizedMessage("jmsadministrator_setxmlconfigelement_config")) },
                                       "void",     // return type signature
                                       ModelMBeanOperationInfo.ACTION));
    }

    /**
     * List all the configuration information associated with this
     * container.  It is returned as one large string.
     *
     * @return The information as a string.
     */
    public String list() throws Exception
    {
        // Pure delegation. Both the string and any exception come unchanged from the callback.
        return m_callback.list();
    }

    /**
     * Reinitialize all the JMS configuration information from the
     * configuration files.
     *
     */
    public void sync() throws Exception
    {
        // The reload itself is done by the callback. Nothing is cached in this object.
        m_callback.sync();
    }

    /**
     * Return information about whether configuration changes can be
     * made or not.
     *
     * @return True unless configuration changes are locked out.
     */
    public boolean getenabled()
    {
        // Unlike setEnabled, this getter declares no checked exception, so the callback's
        // getEnabled cannot throw one through here.
        return m_callback.getEnabled();
    }

    /**
     * Set/unset the JMS administrator to allow changes to the JMS
     * configuration.
     *
     * @param enabled User specified value to set
     * @return Current setting for configuration changes.
     * @throws Exception
     */
    public boolean setEnabled(Boolean enabled)
    throws Exception
    {
        // The Boolean is passed on unboxed-free and unchecked, so a null reaches the callback as
        // null.
        return m_callback.setEnabled(enabled);
    }

    /**
     * Specify which instance of the server to use for configuration changes.
     *
     * @param host The host of the server to use
     * @param port The port of the server t use.
     * @throws Exception
     */
    public void server(String host, String port)
    throws Exception
    {
        // host and port are passed as given. Any parsing of the port happens in the callback.
        m_callback.server(host, port);
    }

    /**
     * Add a new connection factory with the given information.
     *
     * @param domain The domain of the Connection Factory
     * @param location The location of the Connection Factory
     * @param host The host to use
     * @param port The port to use
     * @param username The user name to use
     * @param password The associated password
     * @param clientID The client ID to use
     * @param isXA If this connection factory is an XA connection factory
     * @throws Exception
     */
    public void addFactory(String domain, String location, String host,
                           String port, String username,
                           String password, String clientID, Boolean isXA)
    throws Exception
    {
        // Arguments are forwarded in declaration order. Swapping two String parameters would still
        // compile but misroute the values.
        m_callback.addFactory(domain, location, host, port, username,
                          password, clientID, isXA);
    }

    /**
     * Add a new connection factory with the given information.
     *
     * @param domain The domain of the Connection Factory
     * @param location The location of the Connection Factory
     * @param host The host to use
     * @param port The port to use
     * @param tunnel Whether or not the connection uses SSL tunneling
     * @param keystore The location of the keystore for SSL/TLS connections
     * @param keystorePassword The password for the keystore
     * @param truststore The location of the truststore for SSL/TLS connections
     * @param truststorePassword The password for the truststore
     * @param provider The JSSE Provider to use for SSL/TLS connections
     * @param username The user name to use
     * @param password The associated password
     * @param clientID The client ID to use
     * @param isXA If this connection factory is an XA connection factory
     * @throws Exception
     */
    public void addFactory(String domain, String location, String host, String port, String tunnel,
        String keystore, String keystorePassword, String truststore, String truststorePassword,
        String provider, String username, String password, String clientID, Boolean isXA)
        throws Exception
    {
        // All 14 values are forwarded in the same order as the JMX parameter list registered in
        // init.
        m_callback.addFactory(domain, location, host, port, tunnel,
            keystore, keystorePassword, truststore, truststorePassword, provider,
            username, password, clientID, isXA);
    }

    /**
     * Remove a configured connection factory.
     *
     * @param location The name of the connection factory to remove.
     * @throws Exception
     */
    public void removeFactory(String location)
    throws Exception
    {
        // location is the only key used to pick the factory.
        m_callback.removeFactory(location);
    }

    /**
     * Add a destination with the given parameters.
     *
     * @param domain The domain of the Connection Factory
     * @param name The name of the destination
     * @param location The location of the destination
     * @param persistenceFile The file for persistence
     * @param description The description to use
     * @throws Exception
     */
    public void addDestination(String domain, String name, String location, String persistenceFile, String description)
    throws Exception
    {
        // Forwarded unchanged. Any checks for duplicate or missing destinations are left to the
        // callback.
        m_callback.addDestination(domain, name, location, persistenceFile, description);
    }

    /**
     * Remove a destination with the given parameters.
     *
     * @param name The name of the destination
     * @param force If the destination should be brute-force removed even if in use
     * @param removePFile If the destination should be removed with its associated persistence file.
     * @throws Exception
     */
    public void removeDestination(String name, Boolean force, Boolean removePFile)
    throws Exception
    {
        // force and removePFile may be null Booleans, and they are passed through as such.
        m_callback.removeDestination(name, force, removePFile);
    }

    /**
     * Get a java.util.List of destinations.
     *
     * @return A list of destination descriptions
     * @throws Exception
     */
    public List getdestinations()
    throws Exception
    {
        // The list returned is whatever the callback returns. This class keeps no copy.
        return m_callback.getDestinations();
    }

    /**
     * Get a java.util.List of connection factories.
     *
     * @return A list of descriptions of connection factories
     * @throws Exception
     */
    public List getconnectionFactories()
    throws Exception
    {
        // The list returned is whatever the callback returns. This class keeps no copy.
        return m_callback.getConnectionFactories();
    }

    /**
     * Return a map of the current configuration properties.
     *
     * @return A map of the current configuration properties.
     * @throws Exception
     */
    public Map getconfigProperties()
    throws Exception
    {
        // The map returned is whatever the callback returns. This class keeps no copy.
        return m_callback.getConfigProperties();
    }

    /**
     * Set a given property to a given value.
     *
     * @param property The property of the property to set
     * @param value The value to set
     * @throws Exception
     */
    public void setConfigProperty(String property, String value)
    throws Exception
    {
        // Both property name and value are passed as Strings. Any conversion is the callback's
        // job.
        m_callback.setConfigProperty(property, value);
    }

    /**
     * Validate the given selector.
     *
     * @param selector The selector to validate.
     * @return The result of the validation.
     * @throws JMSException
     */
    public String validateSelector(String selector)
    throws JMSException
    {
        // Only JMSException is declared, so the callback's validateSelector cannot surface other
        // checked exceptions here.
        return m_callback.validateSelector(selector);
    }

    /**
     * Compare two given selectors to see if they are the same.
     *
     * @param sel1 The first selector to compare
     * @param sel2 The second selector to compare
     * @return TRUE if they are the same, FALSE if they are not.
     * @throws JMSException
     */
    public boolean areSelectorsEqual(String sel1, String sel2)
    throws JMSException
    {
        // Selector comparison is entirely the callback's. Nothing here normalizes sel1 or sel2.
        return m_callback.areSelectorsEqual(sel1, sel2);
    }

    // The following operations are for supporting XMLConfig callbacks

    /**
     * Add a listener for XMLConfig callbacks on the given objectname for the given config element factory
     */
    public void addXMLConfigListener(ObjectName cbObjectName,
                                     XMLConfigElementFactory xceFact)
    throws XMLConfigException
    {
        // The name and factory pair is handed to the callback, which the matching remove call
        // expects to see again.
        m_callback.addXMLConfigListener(cbObjectName,
                                    xceFact);
    }

    /**
     * Remove the given listener and config element factory
     */
    public void removeXMLConfigListener(ObjectName cbObjectName,
                                        XMLConfigElementFactory xceFact)
    throws XMLConfigException
    {
        // Should be given the same name and factory pair as the earlier addXMLConfigListener call.
        m_callback.removeXMLConfigListener(cbObjectName,
                                       xceFact);
    }

    /**
     * Pass the given updated XMLConfigElement object to the callback.
     */
    public void updateXMLConfigElement(XMLConfigElement config)
    throws XMLConfigException
    {
        // The method name differs from the callback's. updateXMLConfigElement here maps to
        // setXMLConfigElement there.
        m_callback.setXMLConfigElement(config);
    }
}
