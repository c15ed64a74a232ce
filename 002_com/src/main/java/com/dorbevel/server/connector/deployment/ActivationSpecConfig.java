/*
 * Reads an activationspec element from a DOM node into a class name and two property lists, and
 * writes it back in one of two XML forms. The boolean given at construction picks the dialect. The
 * plain form accepts required-config-property children and is written by writeXML. Orion mode
 * accepts config-property children and is written by writeOrionXML. Each writer emits only the
 * list its own dialect fills.
 */
package com.dorbevel.server.connector.deployment;

import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ActivationSpecConfig
  extends AbstractDescribable
  implements XMLizable
{
  protected String m_className;
  protected List m_configProperties;
  protected List m_requiredConfigProperties;
  
  public ActivationSpecConfig(Node parent)
    throws InstantiationException
  {
    this(parent, false);
  }
  
  public ActivationSpecConfig(Node parent, boolean orionMode)
    throws InstantiationException
  {
    // DOM gives text, comment and CDATA nodes names that start with '#', so whitespace and
    // comments are skipped. Any element the current mode does not accept aborts parsing, for
    // example config-property outside orion mode.
    NodeList nodes = parent.getChildNodes();
    if (nodes != null) {
      for (int i = 0; i < nodes.getLength(); i++)
      {
        Node node = nodes.item(i);
        
        String nodeName = node.getNodeName();
        if (!nodeName.startsWith("#")) {
          String value = XMLUtils.getStringValue(node);
          if (nodeName.equals("activationspec-class")) {
            m_className = value;
          } else if ((nodeName.equals("required-config-property")) && 
            (!orionMode)) {
            // Built in REQUIRED_CONFIG_PROPERTY mode, so it writes itself as a
            // required-config-property element and needs no config-property-type.
            addRequiredConfigProperty(new ConfigurationProperty(node, ConfigurationProperty.REQUIRED_CONFIG_PROPERTY));
          } else if ((nodeName.equals("config-property")) && 
            (orionMode)) {
            // The one-argument constructor parses in CONFIG_PROPERTY mode, so each orion
            // config-property here must still give its name and type as child elements.
            addConfigProperty(new ConfigurationProperty(node));
          } else
            throw new InstantiationException(
              "Unknown messagelistener subtag: " + nodeName);
        }
      } }
    // Checked after the loop, so the class element may appear anywhere among its siblings; a
    // repeated one keeps the last value.
    if (m_className == null) {
      throw new InstantiationException("Missing 'activationspec-class' subtag in activationspec tag");
    }
  }
  
  public String getClassName()
  {
    return m_className;
  }
  
  public void addConfigProperty(ConfigurationProperty property)
  {
    if (m_configProperties == null) {
      m_configProperties = new ArrayList();
    }
    m_configProperties.add(property);
  }
  
  public List getConfigProperties()
  {
    if (m_configProperties == null) {
      // Collections.EMPTY_LIST is immutable, so add through addConfigProperty. Once the list is
      // filled, the live internal list is returned.
      return Collections.EMPTY_LIST;
    }
    return m_configProperties;
  }
  
  public void addRequiredConfigProperty(ConfigurationProperty property)
  {
    if (m_requiredConfigProperties == null) {
      m_requiredConfigProperties = new ArrayList();
    }
    m_requiredConfigProperties.add(property);
  }
  
  public List getRequiredConfigProperties()
  {
    if (m_requiredConfigProperties == null) {
      return Collections.EMPTY_LIST;
    }
    return m_requiredConfigProperties;
  }
  
  public void writeXML(PrintWriter out, String indention)
    throws IOException
  {
    out.println(indention + "<activationspec>");
    out.println(indention + "\t<activationspec-class>" + XMLUtils.encode(m_className) + "</activationspec-class>");
    if (m_requiredConfigProperties != null) {
      XMLUtils.writeAll(m_requiredConfigProperties, out, indention + "\t");
    }
    out.println(indention + "</activationspec>");
  }
  
  public void writeOrionXML(PrintWriter out, String indention)
    throws IOException
  {
    out.println(indention + "<activationspec-config>");
    out.println(indention + "\t<activationspec-class>" + XMLUtils.encode(m_className) + "</activationspec-class>");
    if (m_configProperties != null) {
      XMLUtils.writeAll(m_configProperties, out, indention + "\t");
    }
    out.println(indention + "</activationspec-config>");
  }
}
