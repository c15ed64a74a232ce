/*
 * Holds one message-destination-ref: its name, destination type, usage and optional link, plus a
 * location and a value kept in the inherited fields. It is built either from arguments or from the
 * standard descriptor element; parseOrionXML then reads the vendor mapping element, taking the
 * location attribute and turning the child element into a queue, topic or connection factory
 * object stored as value. writeXML and writeOrionXML write the two forms back. The setters fire a
 * property change event with old and new values, while the constructors and parsers assign fields
 * directly and fire nothing.
 */
package com.dorbevel.server.deployment;

import com.dorbevel.server.jms.DorbevelQueue;
import com.dorbevel.server.jms.DorbevelTopic;
import com.dorbevel.server.jms.DorbevelXAConnectionFactory;
import com.dorbevel.server.jms.DorbevelXAQueueConnectionFactory;
import com.dorbevel.server.jms.DorbevelXATopicConnectionFactory;
import com.dorbevel.server.jms.deployment.ConnectionFactoryConfig;
import com.dorbevel.server.jms.deployment.QueueConnectionFactoryConfig;
import com.dorbevel.server.jms.deployment.TopicConnectionFactoryConfig;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;
import java.net.UnknownHostException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DestinationReference
  extends ResourceEnvironmentReference
  implements XMLizable
{
  protected String usage;
  protected String link;

  public DestinationReference(String name, String type, String usage, String link)
    throws InstantiationException
  {
    super(name, type);
    this.usage = usage;
    this.link = link;
  }

  /**
   * Every known child sets one field and a repeated child overwrites the earlier value; any other
   * child that isn't skipped below rejects the whole element.
   */
  public DestinationReference(Node node)
    throws InstantiationException
  {
    // parse:
    // <message-destination-ref>
    NodeList children = node.getChildNodes();

    if (children != null)
    {
      for (int i = 0; i < children.getLength(); i++)
      {
        Node child = children.item(i);
        String name = child.getNodeName();

        // Nodes that XMLUtils.isCommentOrID accepts are skipped before their value is read.
        if (XMLUtils.isCommentOrID(name))
          continue;

        String value = XMLUtils.getStringValue(child);

        if (name.equals("message-destination-ref-name"))
          setName(value);
        else
          if (name.equals("description"))
            setDescription(value);
          else
            if (name.equals("message-destination-type"))
              this.type = value;
            else
              if (name.equals("message-destination-usage"))
                this.usage = value;
              else
                if (name.equals("message-destination-link"))
                  this.link = value;
                else
                  throw new InstantiationException("Unknown message-destination-ref tag: " + name);
      }
    }

    // Checked after the loop, so child order is free; name, type and usage are required, while
    // description and link may be absent.
    if (getName() == null)
      throw new InstantiationException("message-destination-ref tag with missing message-destination-ref-name subtag");

    if (this.type == null)
      throw new InstantiationException("message-destination-ref tag with missing message-destination-type subtag");

    if (this.usage == null)
      throw new InstantiationException("message-destination-ref tag with missing message-destination-usage subtag");
  }

  public String getLocation()
  {
    return this.location;
  }

  public String getType()
  {
    return this.type;
  }

  public String getUsage()
  {
    return this.usage;
  }

  public String getLink()
  {
    return this.link;
  }

  /**
   * Each setter reads the old value before assigning so listeners receive both the previous and
   * the new value.
   */
  public void setLocation(String value)
  {
    String old = this.location;

    this.location = value;

    firePropertyChangeEvent("location", old, this.location);
  }

  public void setType(String value)
  {
    String old = this.type;

    this.type = value;

    firePropertyChangeEvent("type", old, this.type);
  }

  public void setUsage(String value)
  {
    String old = this.usage;

    this.usage = value;

    firePropertyChangeEvent("usage", old, this.usage);
  }

  public void setLink(String value)
  {
    String old = this.link;

    this.link = value;

    firePropertyChangeEvent("link", old, this.link);
  }


  /**
   * A missing name is written as "unnamed" and a missing type as "javax.jms.Destination", so both
   * required elements always appear. Usage and link are left out when null.
   */
  public void writeXML(PrintWriter writer, String prefix)
  {
    // message-destination-ref*
    writer.println(prefix + "<message-destination-ref>");

    // description?
    if (getDescription() != null)
    {
      // Child elements are written one tab deeper than the prefix, in the order the standard
      // element requires.
      writer.println(prefix + "\t<description>" +
                     XMLUtils.encode(getDescription()) +
                     "</description>");
    }

    // message-destination-ref-name
    if (getName() != null)
      writer.println(prefix + "\t<message-destination-ref-name>" +
                     XMLUtils.encode(getName()) +
                     "</message-destination-ref-name>");
    else
      writer.println(prefix + "\t<message-destination-ref-name>" +
                     "unnamed" + "</message-destination-ref-name>");

    // message-destination-type
    if (this.type != null)
      writer.println(prefix + "\t<message-destination-type>" +
                     XMLUtils.encode(this.type) +
                     "</message-destination-type>");
    else
      writer.println(prefix + "\t<message-destination-type>" +
                     "javax.jms.Destination" +
                     "</message-destination-type>");

    // message-destination-usage?
    if (this.usage != null)
      writer.println(prefix + "\t<message-destination-usage>" +
                     XMLUtils.encode(this.usage) +
                     "</message-destination-usage>");

    // message-destination-link?
    if (this.link != null)
      writer.println(prefix + "\t<message-destination-link>" +
                     XMLUtils.encode(this.link) +
                     "</message-destination-link>");

    writer.println(prefix + "</message-destination-ref>");
  }

  /**
   * Any prefix chosen by the caller is ignored here; the location attribute is read first, then
   * each child is handed to parseValueNode, so when several children are present the last one
   * decides value.
   */
  public void parseOrionXML(Node node)
    throws InstantiationException
  {
    // parse:
    // <message-destination-ref-mapping name="jdbc/AcmeDBFromJNDI" location="jdbc/OracleCoreDS">
    this.location = XMLUtils.getNodeAttribute(node, "location");

    NodeList children = node.getChildNodes();

    if (children != null)
    {
      for (int i = 0; i < children.getLength(); i++)
      {
        Node child = children.item(i);
        String name = child.getNodeName();

        if (XMLUtils.isCommentOrID(name))
          continue;

        parseValueNode(name, child);
      }
    }
  }

  protected void parseValueNode(String name, Node node)
    throws InstantiationException
  {
    try
    {
      // The three factory tags build XA factory objects from a config parsed out of the same node,
      // while queue and topic are built from the node directly; any other tag fails.
      if (name.equals("connection-factory"))
        this.value = new DorbevelXAConnectionFactory(
          new ConnectionFactoryConfig(node, false), null);
      else
        if (name.equals("queue-connection-factory"))
          this.value = new DorbevelXAQueueConnectionFactory(
            new QueueConnectionFactoryConfig(node, false), null);
        else
          if (name.equals("topic-connection-factory"))
            this.value = new DorbevelXATopicConnectionFactory(
              new TopicConnectionFactoryConfig(node, false), null);
          else
            if (name.equals("queue"))
              this.value = new DorbevelQueue(node, null);
            else
              if (name.equals("topic"))
                this.value = new DorbevelTopic(node);
              else
                throw new InstantiationException("Unknown message-destination-ref-mapping subtag: " + name);
    }
    catch (UnknownHostException e)
    {
      // A host name that can't be resolved while building the object is reported as an
      // InstantiationException.
      throw new InstantiationException("Unknown host in message-destination-ref-mapping tag: " + e.getMessage());
    }
  }

  /**
   * Writes a self-closing element carrying only the name and, when set, the location; the object
   * built into value from child elements is not written back.
   */
  public void writeOrionXML(PrintWriter writer, String prefix)
  {
    // message-destination-ref-mapping?
    writer.print(prefix + "<message-destination-ref-mapping name=\"" +
                 XMLUtils.encode(getName()) +
                 "\"");

    if (this.location != null)
      writer.print(" location=\"" + XMLUtils.encode(this.location) + "\"");

    writer.println(" />");
  }
}
