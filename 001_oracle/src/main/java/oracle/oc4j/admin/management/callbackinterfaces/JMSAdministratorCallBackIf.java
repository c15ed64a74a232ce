package oracle.oc4j.admin.management.callbackinterfaces;

import com.dorbevel.server.jms.config.XMLConfigElement;
import com.dorbevel.server.jms.config.XMLConfigElementFactory;
import com.dorbevel.server.jms.config.XMLConfigException;

import java.util.List;
import java.util.Map;

import javax.jms.JMSException;
import javax.management.ObjectName;

/**
 * Administrative operations on this OC4J's JMS server. The longer addFactory overload passes its
 * extra settings, including reconnectInterval and useEjbTransactions, as Strings, while xa stays a
 * Boolean in both overloads. validateSelector reports a bad selector by returning its message
 * rather than throwing, so callers test the result for null. A factory added with
 * addXMLConfigListener is removed by passing the same parent MBean name and factory to
 * removeXMLConfigListener. Not to be confused with JmsAdministratorCallBackIf, whose name differs
 * only in letter case and which covers the v1 operations.
 */
public interface JMSAdministratorCallBackIf
{
  /**
   * List current JMS administered objects.
   * 
   * @return String
   * @throws Exception
   */
  public String list() throws Exception;

  /**
   * Save the current configuration of the OC4J's JMS.
   *
   * @throws Exception
   */
  public void sync() throws Exception;

  /**
   * Check if this OC4J's JMS is enabled.
   *
   * @return boolean
   */
  public boolean getEnabled();

  /**
   * Enable or disable this OC4J's JMS.
   *
   * @param enabled <code>true</code> to enable this OC4J's JMS;
   *                    <code>false</code> to disable this OC4J's JMS.
   *
   * @throws Exception
   */
  public boolean setEnabled(Boolean enabled) throws Exception;

  /**
   * Change the value of a server property.
   *
   * @throws Exception
   */
  public void server(String property, String value) throws Exception;

  /**
   * Add a factory.
   *
   * @throws Exception
   */
  public void addFactory(String name, String location,
                         String clientId, String user, String password,
                         String description, String type,
                         Boolean xa) throws Exception;

  /**
   * Add a factory.
   *
   * @throws Exception
   */
  public void addFactory(String name, String location,
                         String clientId, String user, String password,
                         String description, String type,
                         String connectionDriver,
                         String url,
                         String useEjbTransactions,
                         String persistenceType,
                         String reconnectInterval,
                         String properties,
                         Boolean xa) throws Exception;

  /**
   * Remove a factory.
   *
   * @throws Exception
   */
  public void removeFactory(String name) throws Exception;

  /**
   * Add a destination.
   *
   * @throws Exception
   */
  public void addDestination(String name, String type, String persistenceType,
                             String description, String location) throws Exception;

  /**
   * Remove a destination.
   *
   * @throws Exception
   */
  public void removeDestination(String name, Boolean topic, Boolean force) throws Exception;

  /**
   * List current JMS Destinations.
   * @return List
   * @throws Exception
   */
  public List getDestinations() throws Exception;

  /**
   * List current JMS Connection Factories.
   * @return List
   * @throws Exception
   */
  public List getConnectionFactories() throws Exception;

  /**
   * List current JMS ConfigProperties.
   *
   * @throws Exception
   */
  public Map getConfigProperties() throws Exception;

  /**
   * Set the value of a ConfigProperty.
   *
   * @throws Exception
   */

  public void setConfigProperty(String name, String value) throws Exception;

  /**
   * Given a selector, ensure that it is valid. If it is valid,
   * then just return <code>null</code>.  Otherwise, return the
   * message associated with the exception.
   *
   * @param selector selector
   * @return <code>null</code> if valid, otherwise the exception message
   * @throws JMSException
   */
  public String validateSelector(String selector)
    throws JMSException;

  /**
   * Given two selectors, compare them and see if they are equal or not.
   *
   * @param selector1 first selector
   * @param selector2 second selector
   * @return <code>true</code> if the selectors compare the same,
   *         <code>false</code> if they do not compare the same
   * @throws JMSException
   */
  public boolean areSelectorsEqual(String selector1, String selector2)
    throws JMSException;

  /**
   * Add an XMLConfigElementFactory for the specified parent MBean.
   *
   * @param parentMBeanName the parent MBean name to register
   * @param factory a factory capable of producing an XMLConfigElement to
   *                be notified when the parent commits its state
   * @throws XMLConfigException
   */
  public void addXMLConfigListener(ObjectName parentMBeanName,
                                   XMLConfigElementFactory factory)
    throws XMLConfigException;

  /**
   * Remove an XMLConfigElementFactory for the specified parent MBean.
   *
   * @param parentMBeanName the parent MBean name to register
   * @param factory a factory capable of producing an XMLConfigElement to
   *                be notified when the parent commits its state
   * @throws XMLConfigException
   */
  public void removeXMLConfigListener(ObjectName parentMBeanName,
                                      XMLConfigElementFactory factory)
    throws XMLConfigException;

  /**
   * Set an XMLConfigElement to be included as part of the MBean's state.
   *
   * @param element the element to be included in this MBean's state
   * @throws XMLConfigException
   */
  public void setXMLConfigElement(XMLConfigElement element)
    throws XMLConfigException;

}
