package com.dorbevel.server.deployment;

import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.IOException;
import java.io.PrintWriter;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One jmx-mbean element: the objectname, kept as the describable name, the class attribute and an
 * optional description.
 */
public final class JMXMBeanDescriptor
  extends AbstractDescribable
  implements XMLizable
{
  private String className_;

  public JMXMBeanDescriptor()
  {
  }

  /**
   * Missing attributes are left null, and any child other than description rejects the tag.
   */
  public JMXMBeanDescriptor(Node xml)
    throws InstantiationException
  {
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

        if (name.startsWith("#"))
          continue;
        else
          if (name.equals("description"))
          {
            setDescription(
              XMLUtils.getStringValue(child));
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
   * objectname is omitted when null. The class attribute is always written, even when null.
   */
  public final void writeXML(PrintWriter pw, String prefix)
    throws IOException
  {
    pw.print(prefix + "<jmx-mbean");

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

    pw.println(prefix + "</jmx-mbean>");
  }

  /**
   * Produces the same markup as writeXML without a prefix, ending with two newlines.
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
