/*
 * Parses the child elements of a resourceadapter DOM element into a class name, configuration
 * properties, outbound and inbound adapter objects, admin objects and security permissions.
 * writeXML writes them back in a fixed order. The list fields start as null and are created by the
 * add methods, which the parsing constructor calls for each repeated tag. Getters return an empty
 * list while nothing has been added, so ConnectorModule can iterate them through
 * ResourceAdapterDescriptor without null checks.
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

/**
 * A class which represents the &lt;resourceadapter&gt; tag in a ra.xml file.
 */
public class ResourceAdapter15
  extends AbstractDescribable
  implements XMLizable, ResourceAdapterDescriptor
{
  /**
   * Stays null unless a resourceadapter-class child was parsed; getDefaultLocation and writeXML
   * both test it for null.
   */
  protected String m_resourceAdapterClass;
  /**
   * Null until the first config-property is added; writeXML then writes nothing for it, while the
   * getter substitutes an empty list.
   */
  protected List m_resourceAdapterConfigurationProperties;
  protected OutboundResourceAdapter15 m_outboundResourceAdapter;
  protected InboundResourceAdapter m_inboundResourceAdapter;
  protected List m_adminObjects;
  protected List m_securityPermissions;

  /**
   * Leaves every field null: scalar getters return null and list getters return empty lists until
   * add methods are called.
   */
  public ResourceAdapter15()
  {
  }

  /**
   * Constructs a new object from the corresponding XML part of the given root node.
   */
  public ResourceAdapter15(Node parent)
    throws InstantiationException
  {

    NodeList nodes = parent.getChildNodes();
    if (nodes != null)
    {
      for (int i = 0; i < nodes.getLength(); i++)
      {

        Node node = nodes.item(i);
        String nodeName = node.getNodeName();

        // DOM pseudo-nodes such as "#text" whitespace and "#comment" have names starting with "#";
        // skipping them keeps them out of the unknown-tag check below.
        if (!nodeName.startsWith("#"))
        {
          // Read for every element but used only for resourceadapter-class.
          String value = XMLUtils.getStringValue(node);

          if (nodeName.equals("resourceadapter-class"))
          {
            m_resourceAdapterClass = value;
          }
          else if (nodeName.equals("outbound-resourceadapter"))
          {
            // A repeated outbound-resourceadapter replaces the earlier one, as do repeated inbound
            // and class tags, while adminobject, security-permission and config-property entries
            // accumulate.
            m_outboundResourceAdapter = new OutboundResourceAdapter15(node);
          }
          else if (nodeName.equals("inbound-resourceadapter"))
          {
            m_inboundResourceAdapter = new InboundResourceAdapter(node);
          }
          else if (nodeName.equals("adminobject"))
          {
            addAdminObject(new AdminObject(node));
          }
          else if (nodeName.equals("security-permission"))
          {
            addSecurityPermission(new SecurityPermission(node));
          }
          else if (nodeName.equals("config-property"))
          {
            addResourceAdapterConfigurationProperty(new ConfigurationProperty(node));
          }
          else
          {
            // Any other element name aborts the whole parse; for example, a misspelled
            // "config-properties" tag throws with that name in the message.
            throw new InstantiationException("Unknown resourceadapter subtag: " + nodeName);
          }
        }
      }
    }
  }

  public void addResourceAdapterConfigurationProperty(ConfigurationProperty property)
  {
    if (m_resourceAdapterConfigurationProperties == null)
    {
      m_resourceAdapterConfigurationProperties = new ArrayList();
    }
    m_resourceAdapterConfigurationProperties.add(property);
  }

  public String getResourceAdapterClass()
  {
    return m_resourceAdapterClass;
  }

  public List getResourceAdapterConfigurationProperties()
  {
    // When the list is absent, the shared Collections.EMPTY_LIST is returned, which rejects
    // modification. Otherwise the caller gets the live internal list.
    if (m_resourceAdapterConfigurationProperties == null) { return Collections.EMPTY_LIST; }
    return m_resourceAdapterConfigurationProperties;
  }

  public void addAdminObject(AdminObject adminObject)
  {
    if (m_adminObjects == null)
    {
      m_adminObjects = new ArrayList();
    }
    m_adminObjects.add(adminObject);
  }

  public List getAdminObjects()
  {
    if (m_adminObjects == null)
    {
      return Collections.EMPTY_LIST;
    }
    return m_adminObjects;
  }

  public OutboundResourceAdapter getOutboundResourceAdapter()
  {
    return m_outboundResourceAdapter;
  }

  public InboundResourceAdapter getInboundResourceAdapter()
  {
    return m_inboundResourceAdapter;
  }

  public void addSecurityPermission(SecurityPermission permission)
  {
    if (m_securityPermissions == null)
    {
      m_securityPermissions = new ArrayList();
    }
    m_securityPermissions.add(permission);
  }

  public List getSecurityPermissions()
  {
     if (m_securityPermissions == null)
    {
      return Collections.EMPTY_LIST;
    }
    return m_securityPermissions;
   }

  /**
   * Returns connectorName unchanged when a resource adapter class was parsed, otherwise null. For
   * example, with a class set, "myRA" yields "myRA"; ConnectorModule calls this only when its own
   * location is still null.
   */
  public String getDefaultLocation(String connectorName)
  {
    String retval = null;
    if (m_resourceAdapterClass != null)
    {
      retval = connectorName;
    }
    return retval;
  }

  public boolean equals(Object other)
  {
    if (other instanceof ResourceAdapter15)
    {
      // Equality rests only on getName from AbstractDescribable, not on any parsed content.
      return ((ResourceAdapter15)other).getName().equals(
        getName());
    }
    else
    {
      return false;
    }
  }

    /**
     * Output order is fixed as class, config properties, outbound, inbound, admin objects, then
     * permissions, whatever order the input had.
     */
    public void writeXML(PrintWriter out, String indention) throws IOException {
        out.println(indention + "<resourceadapter>");

        if (m_resourceAdapterClass != null) {
            out.println(indention + "\t<resourceadapter-class>" + XMLUtils.encode(m_resourceAdapterClass) + "</resourceadapter-class>");
        }

        if (m_resourceAdapterConfigurationProperties != null) {
            XMLUtils.writeAll(m_resourceAdapterConfigurationProperties, out, indention + "\t");
        }

        if (m_outboundResourceAdapter != null) {
            m_outboundResourceAdapter.writeXML(out, indention + "\t");
        }

        if (m_inboundResourceAdapter != null) {
            m_inboundResourceAdapter.writeXML(out, indention + "\t");
        }

        if (m_adminObjects != null) {
            XMLUtils.writeAll(m_adminObjects, out, indention + "\t");
        }

        if (m_securityPermissions != null) {
            XMLUtils.writeAll(m_securityPermissions, out, indention + "\t");
        }

        out.println(indention + "</resourceadapter>");
    }

  public void writeOrionXML(PrintWriter out, String indention)
    throws IOException
  {

  }
}
