/*
 * Extends the resource-env-ref model with authentication and sharing settings and with
 * lookup-context attributes. The constructor reads the <resource-ref> element. The mapping element
 * is read by the inherited parseOrionXML, which hands each child to the parseValueNode override
 * here, so a lookup-context fills contextAttributes. Its location attribute travels inside that
 * same table under a reserved key and is pulled back out when writeOrionXML rebuilds the element.
 */
package com.dorbevel.server.deployment;

import com.dorbevel.xml.XMLUtils;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;

import oracle.oc4j.admin.management.shared.WebModuleResourceRefMapping;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A resource-ref from the J2EE descriptor (name, type, res-auth, res-sharing-scope), together
 * with its resource-ref-mapping from the server-specific descriptor:
 * &lt;resource-ref-mapping name="jdbc/x" location="jdbc/OracleDS"&gt;&lt;lookup-context
 * location="foreign/x"&gt;&lt;context-attribute name="k" value="v"/&gt;&lt;/lookup-context&gt;.
 * The lookup-context location is kept as the context attribute "context-location".
 */
public class ResourceReference
  extends ResourceEnvironmentReference
{
  /** The context attribute holding the lookup-context location. */
  private static final String CONTEXT_LOCATION = "context-location";

  /**
   * Both default to true, which the element constructor keeps when res-auth or res-sharing-scope
   * is absent.
   */
  private boolean containerAuthentication = true;
  private boolean shareable = true;
  /**
   * Null until a mapping, a setter or addContextAttribute supplies attributes.
   */
  private Properties contextAttributes;

  public ResourceReference(String name, String type, boolean containerAuthentication)
  {
    super(name, type);
    this.containerAuthentication = containerAuthentication;
  }

  /**
   * Reads a &lt;resource-ref&gt; element; name and type are required.
   */
  public ResourceReference(Node node)
    throws InstantiationException
  {
    // The implicit super() leaves name, type and location unset; only direct children are
    // examined.
    NodeList children = node.getChildNodes();
    for (int i = 0; i < children.getLength(); i++)
    {
      Node child = children.item(i);
      String childName = child.getNodeName();

      if (XMLUtils.isCommentOrID(childName))
        continue;

      String text = XMLUtils.getStringValue(child);
      // res-auth text is trimmed and compared without case; only Application turns container
      // authentication off, so " application " gives false while Container, other text or a
      // missing value gives true. res-sharing-scope works the same way with Unshareable.
      if (childName.equals("res-ref-name"))
        this.name = text;
      else if (childName.equals("res-type"))
        this.type = text;
      else if (childName.equals("res-auth"))
        this.containerAuthentication = !"Application".equalsIgnoreCase(text == null ? null : text.trim());
      else if (childName.equals("res-sharing-scope"))
        this.shareable = !"Unshareable".equalsIgnoreCase(text == null ? null : text.trim());
      else if (childName.equals("description"))
        this.description = text;
    }

    // Both checks run after the whole loop, so the order of the children does not matter.
    if (this.name == null)
      throw new InstantiationException("resource-ref tag with missing res-ref-name subtag");
    if (this.type == null)
      throw new InstantiationException("resource-ref tag with missing res-type subtag");
  }

  /**
   * True when the container signs on to the resource (res-auth Container).
   */
  public boolean getContainerAuthentication()
  {
    return this.containerAuthentication;
  }

  public void setContainerManagedAuthentication(boolean value)
  {
    boolean old = this.containerAuthentication;
    this.containerAuthentication = value;
    firePropertyChangeEvent("containerAuthentication", Boolean.valueOf(old), Boolean.valueOf(value));
  }

  /**
   * True unless res-sharing-scope is Unshareable.
   */
  public boolean isShareable()
  {
    return this.shareable;
  }

  /**
   * The attributes of the lookup context, or null when none are set.
   */
  public Properties getContextAttributes()
  {
    return this.contextAttributes;
  }

  public void setContextAttributes(Properties attributes)
  {
    Properties old = this.contextAttributes;
    this.contextAttributes = attributes;
    firePropertyChangeEvent("contextAttributes", old, attributes);
  }

  /**
   * Takes the location and a copy of the lookup-context attributes of a mapping set through the
   * management interface.
   */
  public void setResourceRefMapping(WebModuleResourceRefMapping mapping)
  {
    setLocation(mapping.getLocation());
    // The clone keeps later changes to the mapping's table out of this reference; a null table
    // stays null. Each setter fires its own event.
    setContextAttributes(mapping.getContextAttributes() == null
                         ? null : (Properties) mapping.getContextAttributes().clone());
  }

  public void resetContextAttributes()
  {
    setContextAttributes(null);
  }

  public void addContextAttribute(String key, String value)
  {
    // The table is made on first use; its creation fires no event of its own, only the one for the
    // added key, whose old value is null for a new key.
    if (this.contextAttributes == null)
      this.contextAttributes = new Properties();
    Object old = this.contextAttributes.setProperty(key, value);
    firePropertyChangeEvent("contextAttributes", old, value);
  }

  public void removeContextAttribute(String key)
  {
    // Without a table there is nothing to remove and no event is fired.
    if (this.contextAttributes == null)
      return;
    Object old = this.contextAttributes.remove(key);
    firePropertyChangeEvent("contextAttributes", old, null);
  }

  /**
   * Reads the lookup-context inside a resource-ref-mapping.
   */
  protected void parseValueNode(String name, Node node)
    throws InstantiationException
  {
    if (!name.equals("lookup-context"))
    {
      // Other names go to the base reader, which accepts description and throws for anything else.
      super.parseValueNode(name, node);
      return;
    }

    String contextLocation = XMLUtils.getNodeAttribute(node, "location");
    // Stored before the context-attribute children, so a child named context-location replaces it.
    if (contextLocation != null)
      addContextAttribute(CONTEXT_LOCATION, contextLocation);

    NodeList children = node.getChildNodes();
    for (int i = 0; i < children.getLength(); i++)
    {
      Node child = children.item(i);
      if (child.getNodeName().equals("context-attribute"))
      {
        String key = XMLUtils.getNodeAttribute(child, "name");
        String value = XMLUtils.getNodeAttribute(child, "value");
        if (key == null || value == null)
          throw new InstantiationException("context-attribute tag with missing name or value in " +
                                           "resource-ref-mapping " + getName());
        addContextAttribute(key, value);
      }
    }
  }

  public void writeXML(PrintWriter out, String indent)
  {
    out.println(indent + "<resource-ref>");
    if (getDescription() != null)
      out.println(indent + "\t<description>" + XMLUtils.encode(getDescription()) + "</description>");
    out.println(indent + "\t<res-ref-name>" + XMLUtils.encode(getName()) + "</res-ref-name>");
    out.println(indent + "\t<res-type>" + XMLUtils.encode(this.type) + "</res-type>");
    // res-auth is always written; res-sharing-scope only when it differs from the default.
    out.println(indent + "\t<res-auth>" + (this.containerAuthentication ? "Container" : "Application") +
                "</res-auth>");
    if (!this.shareable)
      out.println(indent + "\t<res-sharing-scope>Unshareable</res-sharing-scope>");
    out.println(indent + "</resource-ref>");
  }

  /**
   * Writes the mapping when a location or context attributes are set.
   */
  public void writeOrionXML(PrintWriter out, String indent)
  {
    // An empty table counts as no attributes, so then only a location is written.
    boolean hasAttributes = this.contextAttributes != null && !this.contextAttributes.isEmpty();
    if (this.location == null && !hasAttributes)
      return;

    out.print(indent + "<resource-ref-mapping name=\"" + XMLUtils.encode(getName()) + "\"");
    if (this.location != null)
      out.print(" location=\"" + XMLUtils.encode(this.location) + "\"");
    if (!hasAttributes)
    {
      // A mapping with just a location is written self-closing, with no lookup-context.
      out.println(" />");
      return;
    }
    out.println(">");
    out.print(indent + "\t<lookup-context");
    // The reserved key goes back into the location attribute and is skipped below, so reading what
    // is written gives the same table; the remaining attributes follow in hash order.
    String contextLocation = this.contextAttributes.getProperty(CONTEXT_LOCATION);
    if (contextLocation != null)
      out.print(" location=\"" + XMLUtils.encode(contextLocation) + "\"");
    out.println(">");
    for (Enumeration e = this.contextAttributes.propertyNames(); e.hasMoreElements(); )
    {
      String key = (String)e.nextElement();
      if (key.equals(CONTEXT_LOCATION))
        continue;
      out.println(indent + "\t\t<context-attribute name=\"" + XMLUtils.encode(key) + "\" value=\"" +
                  XMLUtils.encode(this.contextAttributes.getProperty(key)) + "\" />");
    }
    out.println(indent + "\t</lookup-context>");
    out.println(indent + "</resource-ref-mapping>");
  }
}
