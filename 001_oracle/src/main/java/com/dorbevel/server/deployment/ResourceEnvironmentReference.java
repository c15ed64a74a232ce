package com.dorbevel.server.deployment;

import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A resource-env-ref from the J2EE descriptor: a name and the type of an administered object,
 * together with its resource-env-ref-mapping from the server-specific descriptor, which gives
 * the JNDI location of the object.
 */
public class ResourceEnvironmentReference
  extends AbstractDescribable
  implements XMLizable
{
  protected String type;
  protected String location;
  /** An object defined inside the mapping, used instead of a lookup of the location. */
  protected Object value;

  protected ResourceEnvironmentReference()
  {
  }

  public ResourceEnvironmentReference(String name, String type)
  {
    this.name = name;
    this.type = type;
  }

  /**
   * Reads a &lt;resource-env-ref&gt; element; name and type are required.
   */
  public ResourceEnvironmentReference(Node node)
    throws InstantiationException
  {
    NodeList children = node.getChildNodes();
    for (int i = 0; i < children.getLength(); i++)
    {
      Node child = children.item(i);
      String childName = child.getNodeName();

      if (XMLUtils.isCommentOrID(childName))
        continue;

      String text = XMLUtils.getStringValue(child);
      if (childName.equals("resource-env-ref-name"))
        this.name = text;
      else if (childName.equals("resource-env-ref-type"))
        this.type = text;
      else if (childName.equals("description"))
        this.description = text;
    }

    if (this.name == null)
      throw new InstantiationException("resource-env-ref tag with missing resource-env-ref-name subtag");
    if (this.type == null)
      throw new InstantiationException("resource-env-ref tag with missing resource-env-ref-type subtag");
  }

  public String getType()
  {
    return this.type;
  }

  public void setType(String value)
  {
    String old = this.type;
    this.type = value;
    firePropertyChangeEvent("type", old, this.type);
  }

  /**
   * The JNDI location the reference is mapped to, or null.
   */
  public String getLocation()
  {
    return this.location;
  }

  public void setLocation(String value)
  {
    String old = this.location;
    this.location = value;
    firePropertyChangeEvent("location", old, this.location);
  }

  /**
   * The object defined inside the mapping, or null when the reference is resolved by location.
   */
  public Object getValue()
  {
    return this.value;
  }

  /**
   * Reads the mapping element: its location attribute and any object defined inside it.
   */
  public void parseOrionXML(Node node)
    throws InstantiationException
  {
    String mappedLocation = XMLUtils.getNodeAttribute(node, "location");
    if (mappedLocation != null)
      this.location = mappedLocation;

    NodeList children = node.getChildNodes();
    for (int i = 0; i < children.getLength(); i++)
    {
      Node child = children.item(i);
      String childName = child.getNodeName();

      if (XMLUtils.isCommentOrID(childName))
        continue;
      parseValueNode(childName, child);
    }
  }

  /**
   * Reads an element inside the mapping. A plain resource-env-ref-mapping has none; subclasses
   * define the objects their mappings may hold.
   */
  protected void parseValueNode(String name, Node node)
    throws InstantiationException
  {
    if (!name.equals("description"))
      throw new InstantiationException("Unknown resource-env-ref-mapping subtag: " + name);
  }

  public void writeXML(PrintWriter out, String indent)
  {
    out.println(indent + "<resource-env-ref>");
    if (getDescription() != null)
      out.println(indent + "\t<description>" + XMLUtils.encode(getDescription()) + "</description>");
    out.println(indent + "\t<resource-env-ref-name>" + XMLUtils.encode(getName()) + "</resource-env-ref-name>");
    out.println(indent + "\t<resource-env-ref-type>" + XMLUtils.encode(this.type) + "</resource-env-ref-type>");
    out.println(indent + "</resource-env-ref>");
  }

  /**
   * Writes the mapping when a location is set.
   */
  public void writeOrionXML(PrintWriter out, String indent)
  {
    if (this.location == null)
      return;
    out.println(indent + "<resource-env-ref-mapping name=\"" + XMLUtils.encode(getName()) +
                "\" location=\"" + XMLUtils.encode(this.location) + "\" />");
  }

  public String toString()
  {
    return getName();
  }
}
