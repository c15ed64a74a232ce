/*
 * Holds a name, a description and a string value that are read from or written to an XML element
 * with a configurable tag name. When the tag is "config-property", the children are
 * config-property-name and config-property-value. For any other tag, including the default
 * activation-config-property, the children are activation-config-property-name and
 * activation-config-property-value. Parsing and writeXML follow the same choice, while
 * writeOrionXML writes the pair as attributes of one empty element.
 */
package com.dorbevel.server.ejb.deployment;

import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ActivationConfig extends AbstractDescribable
implements XMLizable, NameValueProperty
{
  private String value;
  /**
   * Must be set before parsing, since parseNameValueNode picks the child tag names from it.
   */
  private String xmlElementName = "activation-config-property";

  public ActivationConfig(String name, String description, String value)
  {
    setName(name);
    setDescription(description);
    this.value = value;
  }

  public ActivationConfig(Node parent, String _xmlElementName)
    throws InstantiationException
  {
    xmlElementName = _xmlElementName;
    parseNameValueNode (parent);
  }

  public ActivationConfig (Node parent)
    throws InstantiationException
  {
    parseNameValueNode (parent);
  }

  private void parseNameValueNode(Node parent)
    throws InstantiationException
  {
    NodeList nodes = parent.getChildNodes();
    if (nodes != null)
    {
      for (int i=0; i<nodes.getLength(); i++)
      {
        Node node = nodes.item(i);
        String nodeName = node.getNodeName();
        // Node names starting with "#", such as DOM #text and #comment nodes, are skipped, so
        // whitespace between elements is not treated as an unknown subtag.
        if (!nodeName.startsWith("#"))
        {
          // Any child element not listed below throws, so one stray element makes the whole parse
          // fail.
          String value = XMLUtils.getStringValue(node);
          if (xmlElementName.equals ("config-property"))
          {
            if (nodeName.equals("description"))
              setDescription(value);
            else if (nodeName.equals("config-property-name"))
              setName(value);
            else if (nodeName.equals("config-property-value"))
              this.value = value;
            else
              throw new InstantiationException("Unknown config-property subtag: "+nodeName);
          }
          else
          {
            if (nodeName.equals("description"))
              setDescription(value);
            else if (nodeName.equals("activation-config-property-name"))
              setName(value);
            else if (nodeName.equals("activation-config-property-value"))
              this.value = value;
            else
              throw new InstantiationException("Unknown activation-config-property subtag: "+nodeName);
          }
        }
      }
    }
  }

  public void writeXML(PrintWriter out, String indention)
  {
    out.println(indention + "<" + xmlElementName + ">");
    // The description, name and value elements are each written only when non-null.
    if (getDescription() != null)
      out.println(indention + "\t<description>" + XMLUtils.encode(getDescription()) + "</description>");
    if (xmlElementName.equals ("config-property"))
    {
      if (getName() != null)
        out.println(indention + "\t<config-property-name>" + XMLUtils.encode(getName())+ "</config-property-name>");
      if (value != null)
        out.println(indention + "\t<config-property-value>" + XMLUtils.encode(value)+ "</config-property-value>");
    }
    else
    {
      if (getName() != null)
        out.println(indention + "\t<activation-config-property-name>" + XMLUtils.encode(getName())+ "</activation-config-property-name>");
      if (value != null)
        out.println(indention + "\t<activation-config-property-value>" + XMLUtils.encode(value)+ "</activation-config-property-value>");
    }
    out.println(indention + "</" + xmlElementName + ">");
  }

  public void writeOrionXML(PrintWriter out, String indention)
  {
    out.println(indention + "<" + xmlElementName + " name=\""+XMLUtils.encode(getName())+"\" value=\""+XMLUtils.encode(value)+"\"/>");
  }

  public String getStringValue()
  {
    return value;
  }

  public void setStringValue(String value)
  {
    this.value = value;
  }

  public String toString()
  {
    return "<name: "+getName()+", value: "+getStringValue()+">";
  }

  /**
   * Built through the three-argument constructor, so the copy always has the default element name
   * activation-config-property, even if this instance was parsed as config-property.
   */
  public Object clone()
  {
    return new ActivationConfig(getName(), getDescription(), getStringValue());
  }
}
