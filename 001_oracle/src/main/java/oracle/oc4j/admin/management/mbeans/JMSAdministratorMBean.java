package oracle.oc4j.admin.management.mbeans;

import com.dorbevel.server.jms.config.XMLConfigElement;
import com.dorbevel.server.jms.config.XMLConfigElementFactory;
import com.dorbevel.server.jms.config.XMLConfigException;

import java.util.List;
import java.util.Map;

import javax.jms.JMSException;
import javax.management.ObjectName;

import oracle.oc4j.admin.management.mbeans.proxies.JMSAdministratorMBeanProxy;

/**
 * JMS Administrator MBean.
 *
 */
public interface JMSAdministratorMBean
    extends JMSAdministratorMBeanProxy, J2EEManagedObject
{
    /**
     * List all the configuration information associated with this
     * container.  It is returned as one large string.
     *
     * @return The information as a string.
     */
    public String list()
    throws Exception;

    /**
     * Reinitialize all the JMS configuration information from the
     * configuration files.
     *
     */
    public void sync()
    throws Exception;

    /**
     * Return information about whether configuration changes can be
     * made or not.
     *
     * @return True unless configuration changes are locked out.
     */
    public boolean getenabled();

    /**
     * Set/unset the JMS administrator to allow changes to the JMS
     * configuration.
     *
     * @param enabled User specified value to set
     * @return Current setting for configuration changes.
     * @throws Exception
     */
    public boolean setEnabled(Boolean enabled)
    throws Exception;

    /**
     * Specify which instance of the server to use for configuration changes.
     *
     * @param host The host of the server to use
     * @param port The port of the server t use.
     * @throws Exception
     */
    public void server(String host, String port)
    throws Exception;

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
                           String port,
                           String username, String password, String clientID, Boolean isXA)
    throws Exception;

    /**
     * This is the 14-argument overload of addFactory. It adds tunnel, keystore, keystorePassword,
     * truststore, truststorePassword and provider between port and username; the other parameters
     * and their order are the same as the 8-argument form. tunnel is a String, not a Boolean, and
     * isXA stays last. JMSAdministrator.init registers this as a second "addFactory" operation,
     * told apart from the first only by its signature. Changing the parameter list here requires
     * the same change in that registration and in the callback's addFactory.
     */
    public void addFactory(String domain, String location, String host, String port, String tunnel,
        String keystore, String keystorePassword, String truststore, String truststorePassword,
        String provider, String username, String password, String clientID, Boolean isXA)
        throws Exception;
    /**
     * Remove a configured connection factory.
     *
     * @param location The name of the connection factory to remove.
     * @throws Exception
     */
    public void removeFactory(String location)
    throws Exception;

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
    throws Exception;

    /**
     * Remove a destination with the given parameters.
     *
     * @param name The name of the destination
     * @param force If the destination should be brute-force removed even if in use
     * @param removePFile If the destination should be removed with its associated persistence file.
     * @throws Exception
     */
    public void removeDestination(String name, Boolean force, Boolean removePFile)
    throws Exception;

    /**
     * Get a java.util.List of destinations.
     *
     * @return A list of destination descriptions
     * @throws Exception
     */
    public List getdestinations()
    throws Exception;

    /**
     * Get a java.util.List of connection factories.
     *
     * @return A list of descriptions of connection factories
     * @throws Exception
     */
    public List getconnectionFactories()
    throws Exception;

    /**
     * Return a map of the current configuration properties.
     *
     * @return A map of the current configuration properties.
     * @throws Exception
     */
    public Map getconfigProperties()
    throws Exception;

    /**
     * Set a given property to a given value.
     *
     * @param property The property of the property to set
     * @param value The value to set
     * @throws Exception
     */
    public void setConfigProperty(String property, String value)
    throws Exception;

    /**
     * Validate the given selector.
     *
     * @param selector The selector to validate.
     * @return The result of the validation.
     * @throws JMSException
     */
    public String validateSelector(String selector)
    throws JMSException;

    /**
     * Compare two given selectors to see if they are the same.
     *
     * @param sel1 The first selector to compare
     * @param sel2 The second selector to compare
     * @return TRUE if they are the same, FALSE if they are not.
     * @throws JMSException
     */
    public boolean areSelectorsEqual(String sel1, String sel2)
    throws JMSException;

    // The following operations are for supporting XMLConfig callbacks

    /**
     * Add a listener for XMLConfig callbacks on the given objectname for the given config element factory
     */
    public void addXMLConfigListener(ObjectName cbObjectName,
                                     XMLConfigElementFactory xceFact)
    throws XMLConfigException;

    /**
     * Remove the given listener and config element factory
     */
    public void removeXMLConfigListener(ObjectName cbObjectName,
                                        XMLConfigElementFactory xceFact)
    throws XMLConfigException;

    /**
     * Pass the given updated XMLConfigElement object on.
     */
    public void updateXMLConfigElement(XMLConfigElement config)
    throws XMLConfigException;
}
