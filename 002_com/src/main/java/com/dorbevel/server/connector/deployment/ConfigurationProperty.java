/*
 * Holds one resource-adapter configuration property (name, description, type and value). It is
 * parsed in one of three modes, which decide the XML shape read and the element name written.
 * Plain and required modes read child elements and check the type against nine java.lang wrapper
 * names. OC4J_CONFIG_PROPERTY mode reads only the name and value attributes. getStringValue fills
 * a missing value with a default by type. getValue converts through EnvironmentEntry and lets a
 * value given to setRuntimeValue override the parsed one.
 */
package com.dorbevel.server.connector.deployment;

import com.dorbevel.server.deployment.EnvironmentEntry;
import com.dorbevel.server.ejb.deployment.NameValueProperty;
import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigurationProperty
  extends AbstractDescribable
  implements XMLizable, NameValueProperty
{
  public static final int REQUIRED_CONFIG_PROPERTY = 0;
  public static final int CONFIG_PROPERTY = 1;
  public static final int OC4J_CONFIG_PROPERTY = 2;
  private String type;
  private String value;
  /**
   * Set only through setRuntimeValue. getValue prefers it over value, but getStringValue, both
   * writers and clone ignore it.
   */
  private String runtimeValue;
  /**
   * Changed only for REQUIRED_CONFIG_PROPERTY. OC4J_CONFIG_PROPERTY keeps config-property, so
   * writeOrionXML emits a config-property element.
   */
  private String xmlElementName = "config-property";
  private int mode = CONFIG_PROPERTY;
  

  public ConfigurationProperty(String name, String description, String type, String value)
  {
    setName(name);
    setDescription(description);
    // setType skips the check in setTypeWithValidation, so this constructor accepts any type
    // string.
    setType(type);
    this.value = value;
  }
  
  public ConfigurationProperty(Node parent)
    throws InstantiationException
  {
    this(parent, CONFIG_PROPERTY);
  }
  
  public ConfigurationProperty(Node parent, int mode)
    throws InstantiationException
  {
    this.mode = mode;
    
    if (REQUIRED_CONFIG_PROPERTY == this.mode) {
      xmlElementName = "required-config-property";
    }
    
    NodeList nodes = parent.getChildNodes();
    
    // In this mode child elements are not read at all. A missing name attribute leaves the name
    // unset, which fails the check below.
    if (mode == OC4J_CONFIG_PROPERTY) {
      String name = XMLUtils.getNodeAttribute(parent, "name");
      if (name != null) {
        setName(name);
      }
      value = XMLUtils.getNodeAttribute(parent, "value");
    } else if (nodes != null) {
      for (int i = 0; i < nodes.getLength(); i++)
      {
        Node node = nodes.item(i);
        String nodeName = node.getNodeName();
        if (!nodeName.startsWith("#")) {
          // This local shadows the value field, hence this.value when assigning; a repeated subtag
          // overwrites the earlier one.
          String value = XMLUtils.getStringValue(node);
          if (nodeName.equals("description")) {
            setDescription(value);
          } else if (nodeName.equals("config-property-name")) {
            setName(value);
          } else if (nodeName.equals("config-property-type")) {
            setTypeWithValidation(value);
          } else if (nodeName.equals("config-property-value")) {
            this.value = value;
          } else {
            throw new InstantiationException("Unknown config-property subtag: " + nodeName); }
        }
      }
    }
    // An empty name is refused like a missing one. The message names an attribute for
    // OC4J_CONFIG_PROPERTY and a subtag in the other modes.
    if ((getName() == null) || ("".equals(getName())))
      if (OC4J_CONFIG_PROPERTY == this.mode)
        throw new InstantiationException("Missing 'name' attribute in '" + xmlElementName + "' element");
      else
        throw new InstantiationException("Missing 'config-property-name' subtag in '" + xmlElementName + "' element");
    // A type is required only in CONFIG_PROPERTY mode; the required and attribute forms may leave
    // it null.
    if ((CONFIG_PROPERTY == this.mode) && 
      (type == null)) {
      throw new InstantiationException("Missing 'config-property-type' subtag in '" + xmlElementName + "' element");
    }
  }
  
  public void writeXML(PrintWriter out, String indention)
  {
    out.println(indention + "<" + xmlElementName + ">");
    if (getDescription() != null) {
      out.println(indention + "\t<description>" + XMLUtils.encode(getDescription()) + "</description>");
    }
    
    if (getName() != null) {
      out.println(indention + "\t<config-property-name>" + XMLUtils.encode(getName()) + "</config-property-name>");
    }
    
    if (type != null) {
      out.println(indention + "\t<config-property-type>" + XMLUtils.encode(type) + "</config-property-type>");
    }
    
    if (value != null) {
      out.println(indention + "\t<config-property-value>" + XMLUtils.encode(value) + "</config-property-value>");
    }
    
    out.println(indention + "</" + xmlElementName + ">");
  }
  
  public void writeOrionXML(PrintWriter out, String indention) {
    // Uses getStringValue, so a java.lang.Boolean property with no value is written as
    // value="false", while writeXML leaves out an absent value.
    out.println(indention + "<" + xmlElementName + " name=\"" + XMLUtils.encode(getName()) + "\" value=\"" + XMLUtils.encode(getStringValue()) + "\"/>");
  }
  
  public String getType()
  {
    return type;
  }
  
  public Object getValue()
    throws InstantiationException
  {
    // runtimeValue wins whenever it is non-null, even if it is empty; otherwise the parsed value
    // is passed on.
    return EnvironmentEntry.getValue("config-property", "config-property-type", getName(), type, runtimeValue == null ? value : runtimeValue);
  }
  
  public String getStringValue()
  {
    // Null and empty are treated alike, so a java.lang.Float property with value "" yields "0.0".
    if ((value == null) || ("".equals(value))) {
      return getDefaultStringValue();
    }
    return value;
  }
  
  private String getDefaultStringValue()
  {
    // Integer, Double, Short, Long and Byte default to "0", Float to "0.0", Boolean to "false" and
    // Character to a single space. String or any other type defaults to "".
    if (("java.lang.Integer".equals(type)) || 
      ("java.lang.Double".equals(type)) || 
      ("java.lang.Short".equals(type)) || 
      ("java.lang.Long".equals(type)) || 
      ("java.lang.Byte".equals(type)))
      return "0";
    if ("java.lang.Float".equals(type)) {
      return "0.0";
    }
    if ("java.lang.Boolean".equals(type)) {
      return "false";
    }
    if ("java.lang.Character".equals(type)) {
      return " ";
    }
    return "";
  }
  
  public void setValue(String value)
  {
    this.value = value;
  }
  
  public void setType(String type)
  {
    this.type = type;
  }
  
  public void setTypeWithValidation(String type)
    throws InstantiationException
  {
    if ((("java.lang.Boolean".equals(type)) || 
      ("java.lang.String".equals(type)) || 
      ("java.lang.Integer".equals(type)) || 
      ("java.lang.Double".equals(type)) || 
      ("java.lang.Byte".equals(type)) || 
      ("java.lang.Short".equals(type)) || 
      ("java.lang.Long".equals(type)) || 
      ("java.lang.Float".equals(type)) || 
      ("java.lang.Character".equals(type)))) {
      this.type = type;
    } else {
      throw new InstantiationException("Invalid config-property-type: " + type);
    }
  }
  
  public void setRuntimeValue(String value)
  {
    runtimeValue = value;
  }
  
  public String toString()
  {
    return "<name: " + getName() + ", value: " + value + ">";
  }
  
  public Object clone() {
    // The copy comes from the four-argument constructor, so the mode returns to CONFIG_PROPERTY
    // and the element name to config-property. The runtime value is dropped, and an empty value
    // becomes its type default.
    return new ConfigurationProperty(getName(), getDescription(), 
      getType(), getStringValue());
  }
}
