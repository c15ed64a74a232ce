/*
 * Describes one MBean read from a jmx-mbean element: its object name, kept as the inherited name,
 * its class, an optional description and ordered name and value attributes. writeXML writes all of
 * these back, while toString writes a shorter form that leaves the attributes out.
 */
package com.dorbevel.server.deployment;

import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.IOException;
import java.io.PrintWriter;

import javax.management.Attribute;
import javax.management.AttributeList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class JMXMBeanDescriptor
  extends AbstractDescribable
  implements XMLizable
{
  private String className_;
  private AttributeList attributes_;

  public JMXMBeanDescriptor()
  {
  }

  public JMXMBeanDescriptor(Node xml)
    throws InstantiationException
  {
    // Missing objectname or class attributes leave these null; nothing here requires them.
    setName(
      XMLUtils.getNodeAttribute(xml, "objectname"));
    this.className_ = XMLUtils.getNodeAttribute(xml,
      "class");

    NodeList children = xml.getChildNodes();

    if (children != null)
    {
      for (int i = 0; i < children.getLength(); i++)
      {
        Node child = children.item(i);
        String name = child.getNodeName();

        // Names starting with "#" are text and comment nodes; any other unknown child rejects the
        // element.
        if (name.startsWith("#"))
          continue;
        else
          if (name.equals("description"))
          {
            setDescription(
              XMLUtils.getStringValue(child));
          }
          else if (name.equals("attribute"))
          {
            // A value may be missing and is then stored as null; a missing name drops the entry in
            // addAttribute.
            addAttribute(
              XMLUtils.getNodeAttribute(child, "name"),
              XMLUtils.getNodeAttribute(child, "value"));
          }
          else
            throw new InstantiationException(
              "Unknown property subtag: " + name + " for jmx-mbean tag");
      }
    }
  }

  public final String getObjectName()
  {
    return super.getName();
  }

  public final String getClassName()
  {
    return this.className_;
  }

  /**
   * The attribute elements, each a name and a String value for the MBean to be set to once it
   * is registered; null when there are none.
   */
  public final AttributeList getAttributes()
  {
    return this.attributes_;
  }

  /**
   * An attribute without a name is ignored.
   */
  private void addAttribute(String name, String value)
  {
    if (name == null)
      return;

    if (this.attributes_ == null)
      this.attributes_ = new AttributeList();

    this.attributes_.add(new Attribute(name, value));
  }

  public final void writeXML(PrintWriter pw, String prefix)
    throws IOException
  {
    pw.print(prefix + "<jmx-mbean");

    // The objectname attribute is optional in the output, but class is always written.
    if (getObjectName() != null)
    {
      pw.print(" objectname=\"" +
        XMLUtils.encode(getObjectName()) + "\"");
    }

    pw.print(" class=\"" +
      XMLUtils.encode(getClassName()) + "\"");

    pw.println(">");

    if (getDescription() != null)
    {
      pw.println(prefix + "\t<description>" +
        XMLUtils.encode(getDescription()) + "</description>");
    }

    // The null check in the loop condition covers a descriptor with no attributes at all.
    for (int i = 0; attributes_ != null && i < attributes_.size(); i++)
    {
      Attribute attribute = (Attribute) attributes_.get(i);

      pw.print(prefix + "\t<attribute name=\"" + XMLUtils.encode(attribute.getName()) + "\"");
      // Values are Strings as added by addAttribute, and a null value is written without a value
      // attribute.
      if (attribute.getValue() != null)
        pw.print(" value=\"" + XMLUtils.encode((String) attribute.getValue()) + "\"");
      pw.println(" />");
    }

    pw.println(prefix + "</jmx-mbean>");
  }

  /**
   * Unlike writeXML this omits the attribute elements and ends with a blank line.
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer();

    sb.append("<jmx-mbean");

    if (getObjectName() != null)
    {
      sb.append(" objectname=\"" +
        XMLUtils.encode(getObjectName()) + "\"");
    }

    sb.append(" class=\"" +
      XMLUtils.encode(getClassName()) + "\"");

    sb.append(">\n");

    if (getDescription() != null)
    {
      sb.append("\t<description>" + 
        XMLUtils.encode(getDescription()) + "</description>\n");
    }

    sb.append("</jmx-mbean>\n\n");

    return sb.toString();
  }
}
