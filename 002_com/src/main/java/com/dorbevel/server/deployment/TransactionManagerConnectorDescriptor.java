/*
 * Reads a transaction-manager-connector XML element into a describable object and writes the same
 * element shape back out. The Node constructor takes the class attribute as the name, the optional
 * display-name attribute, at most one effective description child and any number of property
 * children into a name-to-value map. writeXML then emits the class, display name, description and
 * properties from the stored values.
 */
package com.dorbevel.server.deployment;

import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.xml.XMLUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TransactionManagerConnectorDescriptor
  extends AbstractDescribable
{
  /**
   * Maps property name to value, both strings. Stays null until the first property child is read,
   * so a descriptor without properties writes no property tags.
   */
  private Map properties;

  public TransactionManagerConnectorDescriptor()
  {
  }

  /**
   * Either the whole element parses or the constructor throws InstantiationException, so no partly
   * read descriptor is ever returned. The class attribute is the only required attribute on the
   * element itself.
   */
  public TransactionManagerConnectorDescriptor(Node parent)
    throws InstantiationException
  {
    String type = XMLUtils.getNodeAttribute(parent, "class");

    if (type == null)
      throw new InstantiationException(
        "transaction-manager-connector with missing class attribute");

    setName(type);
    setDisplayName(XMLUtils.getNodeAttribute(parent, "display-name"));

    NodeList list = parent.getChildNodes();

    if (list != null)
    {
      for (int i = 0; i < list.getLength(); i++)
      {
        Node node = list.item(i);
        String nodeName = node.getNodeName();

        // Skips DOM nodes whose names start with '#', such as the #text whitespace between tags
        // and #comment nodes. Only element children are interpreted.
        if (nodeName.startsWith("#"))
          continue;

        // Only property and description children are allowed. Any other element, such as a
        // misspelled <propery>, rejects the whole descriptor.
        if (nodeName.equals("property"))
        {
          String key = XMLUtils.getNodeAttribute(node, "name");
          String value = XMLUtils.getNodeAttribute(node, "value");

          // Both attributes are required. A property missing both reports only the missing name.
          if (key == null)
            throw new InstantiationException("property tag with missing name attribute");
          else if (value == null)
            throw new InstantiationException("property tag with missing value attribute");

          if (properties == null)
            properties = new HashMap();

          // A repeated property name keeps the last value read.
          properties.put(key, value);
        }
        else if (nodeName.equals("description"))
        {
          // If description appears more than once, the last one wins.
          setDescription(XMLUtils.getStringValue(node));
        }
        else
          throw new InstantiationException("Unknown property subtag: " + nodeName);
      }
    }

  }

  /**
   * Writes the element at the given indentation, with child tags one tab deeper. The display name,
   * description and properties are emitted only when they are set.
   */
  public void writeXML(PrintWriter out, String indention)
    throws IOException
  {
    out.print(indention + "<transaction-manager-connector");
    out.print(" class=" + "\"" + XMLUtils.encode(getName()) + "\"");

    if (getDisplayName() != null)
      out.print(" display-name=" + "\"" + XMLUtils.encode(getDisplayName()) + "\"");

    out.println(">");

    if (getDescription() != null)
      out.println(indention + "\t<description>" + XMLUtils.encode(getDescription()) + "</description>");

    if (properties != null)
      XMLUtils.writeCompressedMap(properties, "property", out, "name", "value", indention + "\t");

    out.println(indention + "</transaction-manager-connector>");
  }
}
