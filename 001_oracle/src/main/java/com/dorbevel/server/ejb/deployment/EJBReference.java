package com.dorbevel.server.ejb.deployment;

import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An ejb-ref or ejb-local-ref: the name a component looks a bean up by, the bean type (Session or
 * Entity), its home and component interfaces and an optional ejb-link, together with its
 * ejb-ref-mapping from the server-specific descriptor, which gives the JNDI location and, for a
 * bean on another server, the JNDI properties used to reach it.
 */
public class EJBReference
  extends AbstractDescribable
  implements XMLizable
{
  protected boolean local;
  protected String type;
  protected String homeName;
  protected String remoteName;
  protected String ejbLink;
  protected String location;
  protected String jndiPropertiesFile;
  protected boolean remoteServerRef;
  protected boolean endpoint;
  protected boolean createdByAnnotation;
  /** injection-target elements, each as {injection-target-class, injection-target-name} */
  protected List injectionTargets = new ArrayList();

  public EJBReference(String name, boolean local)
  {
    this(name, local, false);
  }

  /**
   * A reference not read from a descriptor; createdByAnnotation marks one declared by an @EJB
   * annotation, whose interface names still have to be sorted out when it is resolved.
   */
  public EJBReference(String name, boolean local, boolean createdByAnnotation)
  {
    this.name = name;
    this.local = local;
    this.createdByAnnotation = createdByAnnotation;
  }

  /**
   * Reads an &lt;ejb-ref&gt; element, or an &lt;ejb-local-ref&gt; when local is set; the name is
   * required.
   */
  public EJBReference(Node node, boolean local)
    throws InstantiationException
  {
    this.local = local;

    NodeList children = node.getChildNodes();
    for (int i = 0; i < children.getLength(); i++)
    {
      Node child = children.item(i);
      String childName = child.getNodeName();

      if (XMLUtils.isCommentOrID(childName))
        continue;

      if (childName.equals("ejb-ref-name"))
        this.name = XMLUtils.getStringValue(child);
      else if (childName.equals("ejb-ref-type"))
        this.type = XMLUtils.getStringValue(child);
      else if (childName.equals("home") || childName.equals("local-home"))
        this.homeName = XMLUtils.getStringValue(child);
      else if (childName.equals("remote") || childName.equals("local"))
        this.remoteName = XMLUtils.getStringValue(child);
      else if (childName.equals("ejb-link"))
        this.ejbLink = XMLUtils.getStringValue(child);
      else if (childName.equals("description"))
        this.description = XMLUtils.getStringValue(child);
      else if (childName.equals("mapped-name"))
        this.location = XMLUtils.getStringValue(child);
      else if (childName.equals("injection-target"))
        this.injectionTargets.add(new String[] {
            XMLUtils.getSubnodeValue(child, "injection-target-class"),
            XMLUtils.getSubnodeValue(child, "injection-target-name") });
    }

    if (this.name == null)
      throw new InstantiationException((local ? "ejb-local-ref" : "ejb-ref") + " tag with missing ejb-ref-name subtag");
  }

  public boolean isLocal()
  {
    return this.local;
  }

  public void setLocal(boolean local)
  {
    boolean old = this.local;
    this.local = local;
    firePropertyChangeEvent("local", Boolean.valueOf(old), Boolean.valueOf(local));
  }

  /**
   * "Session" or "Entity", or null when not declared.
   */
  public String getType()
  {
    return this.type;
  }

  public void setType(String value)
  {
    String old = this.type;
    this.type = value;
    firePropertyChangeEvent("type", old, value);
  }

  /**
   * The home (or local home) interface name; for an annotated reference, possibly the business
   * interface until the reference is resolved.
   */
  public String getHomeName()
  {
    return this.homeName;
  }

  public String getHome()
  {
    return this.homeName;
  }

  public void setHomeName(String value)
  {
    String old = this.homeName;
    this.homeName = value;
    firePropertyChangeEvent("homeName", old, value);
  }

  /**
   * The remote (or local) component interface name.
   */
  public String getRemoteName()
  {
    return this.remoteName;
  }

  public void setRemoteName(String value)
  {
    String old = this.remoteName;
    this.remoteName = value;
    firePropertyChangeEvent("remoteName", old, value);
  }

  public String getEJBLink()
  {
    return this.ejbLink;
  }

  public String getLink()
  {
    return this.ejbLink;
  }

  public void setEJBLink(String value)
  {
    String old = this.ejbLink;
    this.ejbLink = value;
    firePropertyChangeEvent("ejbLink", old, value);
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
    firePropertyChangeEvent("location", old, value);
  }

  /**
   * True for a reference to a bean on another server, looked up with the JNDI properties of
   * getJndiPropertiesFile().
   */
  public boolean isRemoteServerRef()
  {
    return this.remoteServerRef;
  }

  public String getJndiPropertiesFile()
  {
    return this.jndiPropertiesFile;
  }

  /**
   * True for the reference a web service endpoint has to its implementing bean.
   */
  public boolean isEndpoint()
  {
    return this.endpoint;
  }

  public void setEndpoint(boolean endpoint)
  {
    this.endpoint = endpoint;
  }

  public boolean isCreatedByAnnotation()
  {
    return this.createdByAnnotation;
  }

  /**
   * The injection targets, each a String[] of class name and field or property name.
   */
  public List getInjectionTargets()
  {
    return this.injectionTargets;
  }

  /**
   * Reads the ejb-ref-mapping element: the location, and the remote-server-ref and
   * jndi-properties-file attributes of a reference to a bean on another server. A
   * jndi-properties-file alone also makes it a remote server reference.
   */
  public void parseOrionXML(Node node)
    throws InstantiationException
  {
    String mappedLocation = XMLUtils.getNodeAttribute(node, "location");
    if (mappedLocation != null)
      this.location = mappedLocation;

    this.jndiPropertiesFile = XMLUtils.getNodeAttribute(node, "jndi-properties-file");
    this.remoteServerRef = XMLUtils.getBooleanNodeAttribute(node, "remote-server-ref",
                                                            this.jndiPropertiesFile != null);
  }

  public void writeXML(PrintWriter out, String indent)
  {
    String tag = this.local ? "ejb-local-ref" : "ejb-ref";
    out.println(indent + "<" + tag + ">");
    if (getDescription() != null)
      out.println(indent + "\t<description>" + XMLUtils.encode(getDescription()) + "</description>");
    out.println(indent + "\t<ejb-ref-name>" + XMLUtils.encode(getName()) + "</ejb-ref-name>");
    if (this.type != null)
      out.println(indent + "\t<ejb-ref-type>" + XMLUtils.encode(this.type) + "</ejb-ref-type>");
    if (this.homeName != null)
      out.println(indent + "\t<" + (this.local ? "local-home" : "home") + ">" + XMLUtils.encode(this.homeName)
                  + "</" + (this.local ? "local-home" : "home") + ">");
    if (this.remoteName != null)
      out.println(indent + "\t<" + (this.local ? "local" : "remote") + ">" + XMLUtils.encode(this.remoteName)
                  + "</" + (this.local ? "local" : "remote") + ">");
    if (this.ejbLink != null)
      out.println(indent + "\t<ejb-link>" + XMLUtils.encode(this.ejbLink) + "</ejb-link>");
    out.println(indent + "</" + tag + ">");
  }

  /**
   * Writes the mapping when a location is set.
   */
  public void writeOrionXML(PrintWriter out, String indent)
  {
    if (this.location == null)
      return;
    out.print(indent + "<ejb-ref-mapping name=\"" + XMLUtils.encode(getName()) +
              "\" location=\"" + XMLUtils.encode(this.location) + "\"");
    if (this.remoteServerRef)
      out.print(" remote-server-ref=\"true\"");
    if (this.jndiPropertiesFile != null)
      out.print(" jndi-properties-file=\"" + XMLUtils.encode(this.jndiPropertiesFile) + "\"");
    out.println(" />");
  }

  public String toString()
  {
    return getName();
  }
}
