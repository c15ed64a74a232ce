/*
 * Parses a connection-definition element into five class and interface names plus its
 * config-property list, and writes it back through writeXML. All five names are required when
 * parsing; the no-argument constructor and the setters let a caller build one without those
 * checks. Properties are parsed in CONFIG_PROPERTY mode, so each must name a type.
 * getConfigurationProperties returns an immutable empty list until the first property is added.
 */
package com.dorbevel.server.connector.deployment;

import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConnectionDefinition
  implements XMLizable
  , oracle.oc4j.admin.management.callbackinterfaces.JCAConnectionDefinitionCallBackIf
{
  private String m_managedConnectionFactoryClass;
  private String m_connectionFactoryInterface;
  private String m_connectionFactoryImplementationClass;
  private String m_connectionInterface;
  private String m_connectionImplementationClass;
  /**
   * Null until addConfigurationProperty first runs; writeXML tests for null, and the getter
   * returns Collections.EMPTY_LIST in its place.
   */
  private List m_configurationProperties;
  
  public ConnectionDefinition(Node parent)
    throws InstantiationException
  {
    NodeList nodes = parent.getChildNodes();
    if (nodes != null) {
      for (int i = 0; i < nodes.getLength(); i++)
      {
        Node node = nodes.item(i);
        String nodeName = node.getNodeName();
        // DOM gives text, comment and CDATA nodes names starting with '#', so formatting
        // whitespace is skipped, while any other unexpected element fails the whole parse.
        if (!nodeName.startsWith("#")) {
          String value = XMLUtils.getStringValue(node);
          if (nodeName.equals("managedconnectionfactory-class")) {
            m_managedConnectionFactoryClass = value;
          } else if (nodeName.equals("connectionfactory-interface")) {
            m_connectionFactoryInterface = value;
          } else if (nodeName.equals("connectionfactory-impl-class")) {
            m_connectionFactoryImplementationClass = value;
          } else if (nodeName.equals("connection-interface")) {
            m_connectionInterface = value;
          } else if (nodeName.equals("connection-impl-class")) {
            m_connectionImplementationClass = value;
          } else if (nodeName.equals("config-property")) {
            // The one-argument constructor means CONFIG_PROPERTY mode: the name and type child
            // elements are both required, and the type must be one of the nine accepted java.lang
            // wrapper names.
            addConfigurationProperty(new ConfigurationProperty(node)); } else {
            throw new InstantiationException("Unknown connection-definition subtag: " + nodeName);
          }
        }
      }
    }
    // The checks run in this fixed order after the loop, so an element missing several names
    // reports only the first. For example, missing both connectionfactory-interface and
    // connection-interface reports connectionfactory-interface.
    if (m_managedConnectionFactoryClass == null) {
      throw new InstantiationException("Missing 'managedconnectionfactory-class' subtag in connection-definition tag");
    }
    if (m_connectionFactoryInterface == null) {
      throw new InstantiationException("Missing 'connectionfactory-interface' subtag in connection-definition tag");
    }
    if (m_connectionFactoryImplementationClass == null) {
      throw new InstantiationException("Missing 'connectionfactory-impl-class' subtag in connection-definition tag");
    }
    if (m_connectionInterface == null) {
      throw new InstantiationException("Missing 'connection-interface' subtag in connection-definition tag");
    }
    if (m_connectionImplementationClass == null) {
      throw new InstantiationException("Missing 'connection-impl-class' subtag in connection-definition tag");
    }
  }
  
  /**
   * Leaves every field null. Nothing checks the five names for a definition built this way, so
   * they must be set before writeXML.
   */
  public ConnectionDefinition() {}
  
  public void addConfigurationProperty(ConfigurationProperty property) {
    if (m_configurationProperties == null) {
      m_configurationProperties = new ArrayList();
    }
    m_configurationProperties.add(property);
  }
  
  public String getManagedConnectionFactoryClass()
  {
    return m_managedConnectionFactoryClass;
  }
  
  /**
   * This setter and the four after it do no checking and will store null.
   */
  public void setManagedConnectionFactoryClass(String type) {
    m_managedConnectionFactoryClass = type;
  }
  
  public String getConnectionFactoryImplementationClass()
  {
    return m_connectionFactoryImplementationClass;
  }
  
  public void setConnectionFactoryImplementationClass(String type) {
    m_connectionFactoryImplementationClass = type;
  }
  
  public String getConnectionFactoryInterface()
  {
    return m_connectionFactoryInterface;
  }
  
  public void setConnectionFactoryInterface(String type) {
    m_connectionFactoryInterface = type;
  }
  
  public String getConnectionInterface()
  {
    return m_connectionInterface;
  }
  
  public void setConnectionInterface(String type) {
    m_connectionInterface = type;
  }
  
  public String getConnectionImplementationClass()
  {
    return m_connectionImplementationClass;
  }
  
  public void setConnectionImplementationClass(String type) {
    m_connectionImplementationClass = type;
  }
  
  public List getConfigurationProperties()
  {
    if (m_configurationProperties == null) {
      return Collections.EMPTY_LIST;
    }
    // The live list is returned, so adding to it changes this definition; the empty substitute is
    // immutable and rejects additions.
    return m_configurationProperties;
  }
  
  public void writeXML(PrintWriter out, String indention)
    throws IOException
  {
    out.println(indention + "<connection-definition>");
    out.println(indention + "\t<managedconnectionfactory-class>" + XMLUtils.encode(m_managedConnectionFactoryClass) + "</managedconnectionfactory-class>");
    // Properties are written after the managed connection factory class, as the schema orders them, each in its child-element form.
    if (m_configurationProperties != null) {
      XMLUtils.writeAll(m_configurationProperties, out, indention + "\t");
    }
    out.println(indention + "\t<connectionfactory-interface>" + XMLUtils.encode(m_connectionFactoryInterface) + "</connectionfactory-interface>");
    out.println(indention + "\t<connectionfactory-impl-class>" + XMLUtils.encode(m_connectionFactoryImplementationClass) + "</connectionfactory-impl-class>");
    out.println(indention + "\t<connection-interface>" + XMLUtils.encode(m_connectionInterface) + "</connection-interface>");
    out.println(indention + "\t<connection-impl-class>" + XMLUtils.encode(m_connectionImplementationClass) + "</connection-impl-class>");
    out.println(indention + "</connection-definition>");
  }
  
  public void writeOrionXML(PrintWriter out, String indention) {}
}
