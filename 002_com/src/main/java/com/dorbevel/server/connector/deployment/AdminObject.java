/*
 * Models one admin object of a resource adapter, read from either the ra.xml adminobject element
 * or the orion adminobject-config element, and serves as the template for per-deployment
 * instances. Orion mode takes a location attribute and rejects the interface child, while plain
 * mode requires both the class and the interface. createInstance and clone each deep-copy the
 * property list through ConfigurationProperty.clone, so editing a copy never touches the template.
 * writeXML and writeOrionXML emit the two dialects; the latter writes each property as a
 * name/value attribute element.
 */
package com.dorbevel.server.connector.deployment;

import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.oc4j.admin.management.callbackinterfaces.JCAAdminObjectCallBackIf;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AdminObject
  extends AbstractDescribable
  implements XMLizable, JCAAdminObjectCallBackIf
{
  private String m_location;
  private List m_configurationProperties;
  private String m_adminObjectInterface;
  private String m_adminObjectClass;
  
  /**
   * Stores the given list as is, without copying it, so callers must pass a list they own.
   */
  private AdminObject(String _location, String _adminObjectInterface, String _adminObjectClass, List _configurationProperties)
  {
    m_location = _location;
    m_adminObjectInterface = _adminObjectInterface;
    m_adminObjectClass = _adminObjectClass;
    m_configurationProperties = _configurationProperties;
  }
  
  public AdminObject(Node parent)
    throws InstantiationException
  {
    this(parent, false);
  }

  /**
   * For subclasses: takes location, interface and class of the given admin object and the given
   * property list.
   */
  protected AdminObject(AdminObject adminObject, List _configurationProperties)
  {
    this(adminObject.getLocation(), adminObject.getAdminObjectInterface(),
      adminObject.getAdminObjectClass(), _configurationProperties);
  }
  
  public AdminObject(Node parent, boolean orionMode)
    throws InstantiationException
  {
    if (orionMode)
    {
      // Location is an attribute of the element itself, not a child element. Only orion mode reads
      // it, so plain-mode objects keep a null location until setLocation is called.
      m_location = XMLUtils.getNodeAttribute(parent, "location");
      if (m_location == null)
        throw new InstantiationException("Missing 'location' subtag in adminobject-config' tag");
    }
    NodeList nodes = parent.getChildNodes();
    if (nodes != null)
      for (int i = 0; i < nodes.getLength(); i++)
      {
        Node node = nodes.item(i);
        
        String nodeName = node.getNodeName();
        if (!nodeName.startsWith("#")) {
          String value = XMLUtils.getStringValue(node);
          if (nodeName.equals("adminobject-class")) {
            m_adminObjectClass = value;
          } else if ((nodeName.equals("adminobject-interface")) && 
            (!orionMode)) {
            m_adminObjectInterface = value;
          } else if (nodeName.equals("config-property")) {
            // Orion properties use OC4J_CONFIG_PROPERTY mode, which reads the name and value from
            // attributes and needs no type. Plain ones use CONFIG_PROPERTY mode and must declare a
            // config-property-type.
            if (orionMode)
              addConfigurationProperty(new ConfigurationProperty(node, ConfigurationProperty.OC4J_CONFIG_PROPERTY));
            else
              addConfigurationProperty(new ConfigurationProperty(node, ConfigurationProperty.CONFIG_PROPERTY)); } else {
            // In orion mode an adminobject-interface child reaches this branch and is rejected as
            // an unknown subtag.
            if (orionMode)
              throw new InstantiationException("Unknown adminobject-config subtag: " + nodeName);
            throw new InstantiationException("Unknown adminobject subtag: " + nodeName);
          }
        }
      }
    // Both required-field checks run after the loop, so child order does not matter.
    if (m_adminObjectClass == null) {
      if (orionMode)
        throw new InstantiationException("Missing 'adminobject-class' subtag in 'adminobject-config' tag");
      throw new InstantiationException("Missing 'adminobject-class' subtag in 'adminobject' tag");
    }
    if ((m_adminObjectInterface == null) && (!orionMode)) {
      throw new InstantiationException("Missing 'adminobject-interface' subtag in 'adminobject' tag");
    }
  }
  
  public void addConfigurationProperty(ConfigurationProperty property)
  {
    if (m_configurationProperties == null) {
      m_configurationProperties = new ArrayList();
    }
    m_configurationProperties.add(property);
  }
  
  public String getLocation()
  {
    return m_location;
  }

  public void setLocation(String location)
  {
    m_location = location;
  }

  /**
   * Creates an instance of this ra.xml admin object: a copy of its config-properties with the
   * values of the given map (property name to value; may be null) put in their place. A name
   * the admin object does not declare is rejected.
   */
  public AdminObjectInstance createInstance(Map configProperties)
    throws InstantiationException
  {
    // The template's properties are cloned first, so the instance's overrides cannot change them.
    // A clone carries getStringValue, so an unset java.lang.Integer property starts as "0", and no
    // runtime value is carried over.
    List properties = new ArrayList();
    if (m_configurationProperties != null) {
      Iterator iter = m_configurationProperties.iterator();
      while (iter.hasNext()) {
        properties.add(((ConfigurationProperty)iter.next()).clone());
      }
    }
    AdminObjectInstance instance = new AdminObjectInstance(this, properties);
    if (configProperties != null) {
      Iterator iter = configProperties.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry entry = (Map.Entry)iter.next();
        // Map keys and values are cast to String, so a map holding any other type fails with
        // ClassCastException. Overrides run after the copy, so they replace the cloned values.
        instance.setConfigurationProperty((String)entry.getKey(), (String)entry.getValue());
      }
    }
    return instance;
  }
  
  public List getConfigurationProperties()
  {
    // Returns null, not an empty list, when no property was added; clone and both writers test for
    // that.
    return m_configurationProperties;
  }
  
  public String getAdminObjectClass()
  {
    return m_adminObjectClass;
  }
  
  public String getAdminObjectInterface()
  {
    return m_adminObjectInterface;
  }
  
  public void writeXML(PrintWriter out, String indention)
    throws IOException
  {
    out.println(indention + "<adminobject>");
    out.println(indention + "\t<adminobject-interface>" + XMLUtils.encode(m_adminObjectInterface) + "</adminobject-interface>");
    out.println(indention + "\t<adminobject-class>" + XMLUtils.encode(m_adminObjectClass) + "</adminobject-class>");
    if (m_configurationProperties != null) {
      XMLUtils.writeAll(m_configurationProperties, out, indention + "\t");
    }
    out.println(indention + "</adminobject>");
  }
  
  public void writeOrionXML(PrintWriter out, String indention)
  {
    // Location is written as an attribute and is null for an object parsed in plain mode unless
    // setLocation was called.
    out.println(indention + "<adminobject-config location=\"" + XMLUtils.encode(m_location) + "\">");
    out.println(indention + "\t<adminobject-class>" + XMLUtils.encode(m_adminObjectClass) + "</adminobject-class>");
    if (m_configurationProperties != null) {
      Iterator iter = m_configurationProperties.iterator();
      while (iter.hasNext()) {
        ConfigurationProperty config = (ConfigurationProperty)iter.next();
        config.writeOrionXML(out, indention + "\t");
      }
    }
    out.println(indention + "</adminobject-config>");
  }
  
  public Object clone()
  {
    // A null list stays null, so a copy of an object with no properties still reports none. The
    // location is copied along with the interface and class.
    List configurationProperties = null;
    if (getConfigurationProperties() != null) {
      configurationProperties = new ArrayList();
      Iterator iter = getConfigurationProperties().iterator();
      while (iter.hasNext()) {
        ConfigurationProperty config = (ConfigurationProperty)iter.next();
        configurationProperties.add(config.clone());
      }
    }
    return new AdminObject(getLocation(), getAdminObjectInterface(), 
      getAdminObjectClass(), configurationProperties);
  }
  
  public String toString()
  {
    return "[AdminObject: interface = " + m_adminObjectInterface + 
      ", class = " + m_adminObjectClass + 
      ", location = " + m_location + 
      ", configurationProperties = " + m_configurationProperties + "]";
  }
}
