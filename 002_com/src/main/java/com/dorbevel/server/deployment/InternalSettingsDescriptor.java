/*
 * Reads and writes an internal-settings document that lists server extension providers. Each
 * server-extension-provider element appends its class to a list and stores a property table,
 * holding ClassName and any sep-property pairs, in the inherited attributes map under the
 * provider's name attribute. getServerExtensionSpecs turns the class list into specs, finding each
 * class's table again through getSepProperties. Elements this class does not know are passed to
 * the XMLConfig handling.
 */
package com.dorbevel.server.deployment;

import com.dorbevel.xml.XMLConfig;
import com.dorbevel.xml.XMLUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.oc4j.runtime.ServerExtensionProviderSpec;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InternalSettingsDescriptor extends XMLConfig
{

  private List serverExtensionsProviders;

  public InternalSettingsDescriptor()
  {
    super(null);
  }

  /**
   * The root element name must be exactly internal-settings.
   */
  public void verifyDocumentType(String value)
    throws InstantiationException
  {
    if (!value.equals("internal-settings"))
    {
      throw new InstantiationException("Expected 'internal-settings' document, no '" +
        value + "'");
    }
  }

  public void parseDeploymentMainNode(Node child)
    throws InstantiationException
  {
    String name = child.getNodeName();

    // Names starting with "#" are text and comment nodes and carry no setting.
    if (name.startsWith("#"))
      return;

    else if (name.equals("server-extension-provider"))
    {
      Hashtable propTable = new Hashtable();
      String providerName = XMLUtils.getNodeAttribute(child, "name");
      String className = XMLUtils.getNodeAttribute(child, "class");
      if (className == null)
      {
        throw new InstantiationException(
          "'server-extension-provider' tag with missing 'class' attribute");
      }
      // Stored under the name attribute, so a second provider with the same name replaces the
      // first table here while both classes stay in the list.
      getAttributes().put(providerName, propTable);
      propTable.put("ClassName", className);
      addServerExtensionProvider(className);
      // Filled after ClassName is set, so a sep-property named ClassName would overwrite that
      // entry.
      parseProperties(child, propTable);
    }
    else
      super.parseDeploymentMainNode(child);
  }


  public void writeConfig(PrintWriter writer)
    throws IOException
  {
    writeXML(writer, "");
  }

  public void writeXML(PrintWriter pw, String prefix)
    throws IOException
  {
    pw.println(prefix + "<internal-settings " +
      " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
      "xsi:noNamespaceSchemaLocation=\"http://xmlns.oracle.com/oracleas/schema/internal-settings-10_0.xsd\" " +
      " schema-major-version=\"10\" schema-minor-version=\"0\" " +
      " >");
    if (serverExtensionsProviders != null)
    {
      // Only the list of class names is written; sep-property values read from the document are
      // not written back.
      XMLUtils.writeAttributeTags(serverExtensionsProviders, "server-extension-provider",
        "class",
        pw, prefix + "\t");
    }
    pw.println(prefix + "</internal-settings>");
  }

  public void addServerExtensionProvider(String providerClass)
  {
    if (serverExtensionsProviders == null)
      serverExtensionsProviders = new ArrayList();

    serverExtensionsProviders.add(providerClass);
  }

  public List getServerExtensionProviders()
  {
    // Returns an empty list when nothing was added; otherwise the live internal list.
    return (serverExtensionsProviders == null)
      ? Collections.EMPTY_LIST : serverExtensionsProviders;
  }

  /**
   * One spec per provider class, in the order the classes were added. A provider read from the
   * document gets the sep-property values parsed with it; one added by class name alone gets
   * none. The specs are kept, so each provider is created only once, until another provider is
   * added.
   */
  public synchronized ServerExtensionProviderSpec[] getServerExtensionSpecs()
  {
    List classes = getServerExtensionProviders();
    // Rebuilt only when the count changes: with two specs cached and a third provider added, sizes
    // 3 and 2 differ, and the first two are reused wherever the class name at that index still
    // matches.
    if (serverExtensionSpecs == null ||
        serverExtensionSpecs.length != classes.size())
    {
      ServerExtensionProviderSpec[] specs =
        new ServerExtensionProviderSpec[classes.size()];
      for (int i = 0; i < specs.length; i++)
      {
        String className = (String)classes.get(i);
        if (serverExtensionSpecs != null && i < serverExtensionSpecs.length &&
            serverExtensionSpecs[i].getClassName().equals(className))
          specs[i] = serverExtensionSpecs[i];
        else
          specs[i] = new ServerExtensionProviderSpec(className,
                                                     getSepProperties(className));
      }
      serverExtensionSpecs = specs;
    }
    return serverExtensionSpecs;
  }

  /**
   * The property table parsed for the provider class, found among the attributes by its
   * ClassName entry; null if the class was not read from the document.
   */
  private Map getSepProperties(String className)
  {
    // Scans every attribute value and returns the first table whose ClassName equals the class, in
    // the map's iteration order.
    for (Iterator i = getAttributes().values().iterator(); i.hasNext(); )
    {
      Object value = i.next();
      if (value instanceof Map &&
          className.equals(((Map)value).get("ClassName")))
        return (Map)value;
    }
    return null;
  }

  /**
   * Cache for getServerExtensionSpecs, kept in step with the provider list by its size check.
   */
  private ServerExtensionProviderSpec[] serverExtensionSpecs;

  /**
   * Only sep-property children are accepted and each needs both name and value; anything else
   * rejects the provider.
   */
  private void parseProperties(Node xml, Hashtable results)
    throws InstantiationException
  {
    NodeList children = xml.getChildNodes();
    if (children != null)
    {
      for (int i = 0; i < children.getLength(); i++)
      {
        Node child = children.item(i);
        String name = child.getNodeName();

        if (name.startsWith("#"))
          continue;
        else if (name.equals("sep-property"))
        {
          String key = XMLUtils.getNodeAttribute(child, "name");
          String value = XMLUtils.getNodeAttribute(child, "value");
          if (!(key == null || value == null))
            results.put(key, value);
          else
          {
            throw new InstantiationException(
              "property tag in server-extension-providers has invalid/null values");
          }

        }
        else
        {
          throw new InstantiationException(
            "invalid tag in server-extension-providers: " + name);
        }
      }
    }
  }
}
