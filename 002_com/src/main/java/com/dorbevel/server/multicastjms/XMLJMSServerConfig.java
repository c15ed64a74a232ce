/*
 * Holds the JMS server settings read from a jms-server XML document. parseDeploymentMainNode
 * dispatches each top-level element by its tag name: queues and topics become destinations, the
 * four factory tags become plain or XA connection factories, and any other tag goes to the
 * superclass. Queues and topics are kept in maps keyed by their location. Each one is also
 * registered as a JMSResource MBean in the server's MBean server, under a name derived from that
 * location. The two maps are created only by reset, so reset must run before any queue or topic is
 * parsed. Connection factories without a port of their own take the server's port, which init may
 * take from the port.jms system property.
 */
package com.dorbevel.server.multicastjms;

import com.dorbevel.server.XMLApplicationServerConfig;
import com.dorbevel.server.XMLServerConfig;
import com.dorbevel.server.multicastjms.deployment.QueueConnectionFactoryConfig;
import com.dorbevel.server.multicastjms.deployment.TopicConnectionFactoryConfig;
import com.dorbevel.xml.XMLUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;

import oracle.oc4j.admin.jmx.server.Oc4jMBeanServerFactory;
import oracle.oc4j.admin.management.callbackinterfaces.JMSResourceCallBackIf;
import oracle.oc4j.admin.management.mbeans.JMSResource;

import org.w3c.dom.Node;

public class XMLJMSServerConfig
  extends XMLServerConfig
  implements JMSServerConfig
{
  /**
   * Queues keyed by their location. The map is null until reset runs, and parseQueueNode writes
   * into it directly.
   */
  protected Map queues;
  protected Map topics;
  /**
   * Created on the first add, so both lists stay null while no factory of that kind has been
   * parsed. The getters cover that case.
   */
  protected List queueConnectionFactories;
  protected List topicConnectionFactories;

  public XMLJMSServerConfig(XMLApplicationServerConfig parent)
  {
    super(parent);
  }
  public Map getTopicMappings() {
    return this.topics;
  }
  public Map getQueueMappings() {
    return this.queues;
  }
  public void parseDeploymentMainNode(Node node) throws InstantiationException {
    String name = node.getNodeName();

    if (name.equals("queue")) {
      parseQueueNode(node);
    } else if (name.equals("topic")) {
      parseTopicNode(node);
    } else if (name.equals("queue-connection-factory")) {
      // The boolean passed to the config is true only for the xa- variant of each factory tag.
      addQueueConnectionFactory(new QueueConnectionFactoryConfig(node, false));
    } else if (name.equals("xa-queue-connection-factory")) {
      addQueueConnectionFactory(new QueueConnectionFactoryConfig(node, true));
    } else if (name.equals("topic-connection-factory")) {
      addTopicConnectionFactory(new TopicConnectionFactoryConfig(node, false));
    } else if (name.equals("xa-topic-connection-factory")) {
      addTopicConnectionFactory(new TopicConnectionFactoryConfig(node, true));
    } else {
      super.parseDeploymentMainNode(node);
    }
  }
  public void addQueueConnectionFactory(QueueConnectionFactoryConfig config) {
    if (this.queueConnectionFactories == null) {
      this.queueConnectionFactories = new ArrayList();
    }
    // A port of zero or less counts as unset and is replaced by this server's port. For example, a
    // factory with port 0 on a server at 9127 gets 9127.
    if (config.getPort() <= 0) {
      config.setPort(getPort());
    }
    this.queueConnectionFactories.add(config);
  }
  public void addTopicConnectionFactory(TopicConnectionFactoryConfig config) {
    if (this.topicConnectionFactories == null) {
      this.topicConnectionFactories = new ArrayList();
    }
    if (config.getPort() <= 0) {
      config.setPort(getPort());
    }
    this.topicConnectionFactories.add(config);
  }

  public void parseQueueNode(Node parent) throws InstantiationException
  {
    DorbevelQueue queue = new DorbevelQueue(parent, getDeploymentURL());

    // A queue that lacks its location or its name is dropped silently, with no map entry and no
    // MBean.
    if ((queue.getLocation() != null) && (queue.getQueueName() != null)) {
      // A later queue with the same location replaces the earlier entry in the map.
      this.queues.put(queue.getLocation(), queue);
      addJMSResourceMBean(queue);
    }
  }
  public void parseTopicNode(Node parent) throws InstantiationException {
    String topicName = XMLUtils.getNodeAttribute(parent, "name");
    String location = XMLUtils.getNodeAttribute(parent, "location");

    // A missing location is an error, while a missing name only skips the topic.
    if (location == null) {
      throw new InstantiationException("topic tag with missing location attribute");
    }
    if ((topicName != null) && (location != null)) {
      DorbevelTopic topic = new DorbevelTopic(topicName, location);
      this.topics.put(location, topic);
      addJMSResourceMBean(topic);
    }
  }
  protected String getDTDPath() {
    return "META-INF/jms-server.dtd";
  }
  /**
   * Starts a fresh set of destinations with empty maps. It then unregisters every MBean that
   * matches the JMSResource pattern, not only the ones this instance registered, because
   * removeAllJMSResourceMBeans is static and queries by pattern.
   */
  public void reset() {
    this.queues = new HashMap();
    this.topics = new HashMap();
    removeAllJMSResourceMBeans();
  }
  public void init(URL url) throws InstantiationException, IOException {
    super.init(url);

    // Read after super.init, so a numeric port.jms value replaces whatever port is set at that
    // point. For example, port.jms=9128 sets the port to 9128.
    String prop = System.getProperty("port.jms");

    if (prop != null)
      try {
        this.port = Integer.parseInt(prop);
      } catch (NumberFormatException e) {
        // A non-numeric value leaves the port unchanged and rewrites the property with that port,
        // so later readers of port.jms get a number.
        System.setProperty("port.jms", Integer.toString(this.port));
      }
  }
  public void verifyDocumentType(String name) throws InstantiationException {
    // Only a root element named jms-server is accepted.
    if (!name.equals("jms-server"))
      throw new InstantiationException(getName() + " contained a " + name + " file, not a jms-server file as expected");
  }

  public void writeConfig(PrintWriter out) throws IOException
  {
  }

  public List getQueueConnectionFactories()
  {
    // Returns the shared immutable empty list until a factory is added. After that it returns the
    // live internal list itself.
    if (this.queueConnectionFactories == null) {
      return Collections.EMPTY_LIST;
    }

    return this.queueConnectionFactories;
  }

  public List getTopicConnectionFactories() {
    if (this.topicConnectionFactories == null) {
      return Collections.EMPTY_LIST;
    }

    return this.topicConnectionFactories;
  }

  /**
   * Registers an MBean for a queue or topic, named from its location. An MBean already registered
   * under the same object name is unregistered first, so parsing the same location again replaces
   * it instead of failing. Each JMX checked exception is printed and rethrown as a
   * RuntimeException that carries only its message.
   */
  private final void addJMSResourceMBean(JMSResourceCallBackIf cback)
  {
    MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
    String name = cback.getLocation();

    JMSResource mbean = new JMSResource(cback, name);
    try
    {
      if (oc4jMBeanServer.isRegistered(mbean.getObjectName())) {
        removeJMSResourceMBean(name);
      }
      oc4jMBeanServer.registerMBean(mbean, mbean.getObjectName());
    } catch (MalformedObjectNameException e) {
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    } catch (MBeanRegistrationException e) {
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    } catch (InstanceAlreadyExistsException e) {
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    } catch (NotCompliantMBeanException e) {
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    }
  }

  private final void removeJMSResourceMBean(String name)
  {
    try {
      // A JMSResource built with a null callback is used only to compute the object name for this
      // location. That is the same name addJMSResourceMBean registers under.
      JMSResource mbean = new JMSResource(null, name);
      ObjectName jmsResMBean = mbean.getObjectName();
      MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
      if (oc4jMBeanServer.isRegistered(jmsResMBean))
        oc4jMBeanServer.unregisterMBean(jmsResMBean);
    }
    catch (MalformedObjectNameException e) {
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    } catch (InstanceNotFoundException e) {
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    } catch (MBeanRegistrationException e) {
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    }
  }

  public static void removeAllJMSResourceMBeans()
  {
    try
    {
      MBeanServer oc4jMBeanServer = Oc4jMBeanServerFactory.getMBeanServer();
      // Matches every JMSResource MBean of the standalone server, whatever its other key
      // properties are.
      ObjectName childPattern = new ObjectName("oc4j:j2eeType=JMSResource,J2EEServer=standalone,*");
      Set childs = oc4jMBeanServer.queryNames(childPattern, null);
      Iterator iter = childs.iterator();
      while (iter.hasNext()) {
        ObjectName objName = (ObjectName)iter.next();
        // Each name from the query is checked again before it is unregistered.
        if (oc4jMBeanServer.isRegistered(objName))
          oc4jMBeanServer.unregisterMBean(objName);
      }
    }
    catch (MalformedObjectNameException e) {
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    } catch (InstanceNotFoundException e) {
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    } catch (MBeanRegistrationException e) {
      e.printStackTrace();
      throw new RuntimeException(e.getMessage());
    }
  }
}
