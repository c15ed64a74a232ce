package com.dorbevel.xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Static helpers for reading descriptors from a DOM tree and for writing them back as XML.
 */
public class XMLUtils
{
  /**
   * Parses the source to a DOM document.
   *
   * @param source the XML to parse.
   * @param handler receives the parser's warnings and errors, or null for the parser's default.
   * @param resolver resolves external entities (DTDs), or null for the configured entity
   * resolver, if any.
   * @param validate whether to validate against the document's DTD.
   * @exception InstantiationException no parser is available.
   */
  public static Document getDocument(InputSource     source,
                                     ErrorHandler    handler,
                                     EntityResolver  resolver,
                                     boolean         validate)
    throws SAXException, IOException, InstantiationException
  {
    // The JDK's own parser, whatever other JAXP implementations (such as crimson) are on the
    // class path.
    DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();

    factory.setValidating(validate);
    factory.setNamespaceAware(false);
    factory.setIgnoringComments(false);
    factory.setExpandEntityReferences(true);
    // Without validation an unreachable DTD must not stop the parse.
    if (!validate)
    {
      try
      {
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      }
      catch (ParserConfigurationException e) {}
    }

    DocumentBuilder builder;

    try
    {
      builder = factory.newDocumentBuilder();
    }
    catch (ParserConfigurationException e)
    {
      throw new InstantiationException("No XML parser available: " + e.getMessage());
    }

    if (resolver == null)
      resolver = EntityResolverUtil.getConfiguredEntityResolver();
    if (resolver != null)
      builder.setEntityResolver(resolver);
    if (handler != null)
      builder.setErrorHandler(handler);

    return builder.parse(source);
  }


  /**
   * Parses the data and returns the root element of the document.
   *
   * @param data the XML document.
   * @param handler receives the parser's warnings and errors, may be null.
   * @param path the name of the document, used in error messages.
   * @exception InstantiationException the data could not be parsed.
   */
  public static Node getRootNode(byte[]        data,
                                 ErrorHandler  handler,
                                 String        path)
    throws IOException, InstantiationException
  {
    if (data == null)
      throw new InstantiationException("No data found for " + path);

    InputSource source = new InputSource(new ByteArrayInputStream(data));

    try
    {
      Document document = getDocument(source, handler, null, false);

      if (document == null || document.getDocumentElement() == null)
        throw new InstantiationException("No root element in " + path);

      return document.getDocumentElement();
    }
    catch (SAXException e)
    {
      throw new InstantiationException("Error parsing " + path + ": " + e.getMessage());
    }
  }


  /**
   * Returns the value of the named attribute of the node, or null if the node has no such
   * attribute.
   */
  public static String getNodeAttribute(Node    node,
                                        String  name)
  {
    if (node == null)
      return null;

    NamedNodeMap attributes = node.getAttributes();

    if (attributes == null)
      return null;

    Node attribute = attributes.getNamedItem(name);

    if (attribute == null)
      return null;

    return attribute.getNodeValue();
  }


  /**
   * Reads a boolean attribute as a tri-state value.
   *
   * @return 0 if the attribute is absent, 1 if it is "true" and 2 otherwise.
   */
  public static int getBooleanNodeAttribute(Node    node,
                                            String  name)
  {
    String value = getNodeAttribute(node, name);

    if (value == null)
      return 0;

    return "true".equalsIgnoreCase(value.trim()) ? 1 : 2;
  }


  /**
   * Reads a boolean attribute, giving defaultValue when it is absent.
   */
  public static boolean getBooleanNodeAttribute(Node     node,
                                                String   name,
                                                boolean  defaultValue)
  {
    switch (getBooleanNodeAttribute(node, name))
    {
      case 1:
        return true;
      case 2:
        return false;
      default:
        return defaultValue;
    }
  }


  /**
   * Returns the text content (text and CDATA children) of the node with surrounding white space
   * removed, or null if the node has no text at all.
   */
  public static String getStringValue(Node  node)
  {
    String value = getRawValue(node);

    return (value == null) ? null : value.trim();
  }


  /**
   * Returns the text of a url-pattern node. Unlike getStringValue, an empty node gives the
   * empty pattern "" rather than null.
   */
  public static String getUrlPatternValue(Node  node)
  {
    if (node == null)
      return null;

    String value = getRawValue(node);

    return (value == null) ? "" : value.trim();
  }


  private static String getRawValue(Node  node)
  {
    if (node == null)
      return null;

    short type = node.getNodeType();

    if (type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE || type == Node.ATTRIBUTE_NODE)
      return node.getNodeValue();

    NodeList children = node.getChildNodes();
    StringBuffer buffer = null;

    for (int i = 0; children != null && i < children.getLength(); i++)
    {
      Node child = children.item(i);
      short childType = child.getNodeType();

      if (childType == Node.TEXT_NODE || childType == Node.CDATA_SECTION_NODE)
      {
        if (buffer == null)
          buffer = new StringBuffer();
        buffer.append(child.getNodeValue());
      }
      else if (childType == Node.ENTITY_REFERENCE_NODE)
      {
        String value = getRawValue(child);

        if (value != null)
        {
          if (buffer == null)
            buffer = new StringBuffer();
          buffer.append(value);
        }
      }
    }

    return (buffer == null) ? null : buffer.toString();
  }


  /**
   * Returns the first child element of the node with the given name, or null.
   */
  public static Node getSubnode(Node    node,
                                String  name)
  {
    if (node == null)
      return null;

    NodeList children = node.getChildNodes();

    for (int i = 0; children != null && i < children.getLength(); i++)
    {
      Node child = children.item(i);

      if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName()))
        return child;
    }

    return null;
  }


  /**
   * Returns the text of the first child element of the node with the given name, or null if
   * there is no such element.
   */
  public static String getSubnodeValue(Node    node,
                                       String  name)
  {
    Node subnode = getSubnode(node, name);

    return (subnode == null) ? null : getStringValue(subnode);
  }


  /**
   * Tells whether a node name is that of a node that is not an element (text, comment,
   * CDATA section: their names begin with '#').
   */
  public static boolean isCommentOrID(String  name)
  {
    return name != null && name.startsWith("#");
  }


  /**
   * Parses an int value of the named attribute or tag.
   *
   * @exception InstantiationException the value is missing or not a number.
   */
  public static int parseInt(String  name,
                             String  value)
    throws InstantiationException
  {
    if (value == null)
      throw new InstantiationException("Missing value for " + name);

    try
    {
      return Integer.parseInt(value.trim());
    }
    catch (NumberFormatException e)
    {
      throw new InstantiationException("Invalid value for " + name + ", expected a number: '" + value + "'");
    }
  }


  /**
   * Parses a long value of the named attribute or tag.
   *
   * @exception InstantiationException the value is missing or not a number.
   */
  public static long parseLong(String  name,
                               String  value)
    throws InstantiationException
  {
    if (value == null)
      throw new InstantiationException("Missing value for " + name);

    try
    {
      return Long.parseLong(value.trim());
    }
    catch (NumberFormatException e)
    {
      throw new InstantiationException("Invalid value for " + name + ", expected a number: '" + value + "'");
    }
  }


  /**
   * Parses a boolean value ("true" or "false") of the named attribute or tag.
   *
   * @exception InstantiationException the value is neither true nor false.
   */
  public static boolean parseBoolean(String  name,
                                     String  value)
    throws InstantiationException
  {
    if (value != null)
    {
      String trimmed = value.trim();

      if (trimmed.equalsIgnoreCase("true"))
        return true;
      if (trimmed.equalsIgnoreCase("false"))
        return false;
    }

    throw new InstantiationException("Invalid value for " + name + ", expected true or false: '" + value + "'");
  }


  /**
   * Escapes the characters that may not appear literally in XML text or attribute values.
   * A null string gives the empty string.
   */
  public static String encode(String  value)
  {
    if (value == null)
      return "";

    StringBuffer buffer = null;
    int length = value.length();

    for (int i = 0; i < length; i++)
    {
      char c = value.charAt(i);
      String replacement;

      switch (c)
      {
        case '&':
          replacement = "&amp;";
          break;
        case '<':
          replacement = "&lt;";
          break;
        case '>':
          replacement = "&gt;";
          break;
        case '"':
          replacement = "&quot;";
          break;
        case '\'':
          replacement = "&apos;";
          break;
        default:
          // Control characters other than tab and line ends are written as character references.
          if (c < 0x20 && c != '\t' && c != '\n' && c != '\r')
            replacement = "&#" + (int) c + ";";
          else
            replacement = null;
      }

      if (replacement != null)
      {
        if (buffer == null)
        {
          buffer = new StringBuffer(length + 16);
          buffer.append(value.substring(0, i));
        }
        buffer.append(replacement);
      }
      else if (buffer != null)
        buffer.append(c);
    }

    return (buffer == null) ? value : buffer.toString();
  }


  /**
   * Writes every XMLizable element of the collection with the given indentation.
   */
  public static void writeAll(Collection   items,
                              PrintWriter  out,
                              String       indent)
    throws IOException
  {
    if (items == null)
      return;

    for (Iterator i = items.iterator(); i.hasNext(); )
      ((XMLizable) i.next()).writeXML(out, indent);
  }


  /**
   * Writes each string of the collection as &lt;tag&gt;value&lt;/tag&gt;.
   */
  public static void writeStrings(Collection   values,
                                  String       tag,
                                  PrintWriter  out,
                                  String       indent)
  {
    if (values == null)
      return;

    for (Iterator i = values.iterator(); i.hasNext(); )
    {
      Object value = i.next();

      out.println(indent + "<" + tag + ">" + encode(value == null ? null : value.toString()) + "</" + tag + ">");
    }
  }


  /**
   * Writes each string of the collection as an empty tag carrying it in one attribute:
   * &lt;tag attribute="value" /&gt;.
   */
  public static void writeAttributeTags(Collection   values,
                                        String       tag,
                                        String       attribute,
                                        PrintWriter  out,
                                        String       indent)
  {
    if (values == null)
      return;

    for (Iterator i = values.iterator(); i.hasNext(); )
    {
      Object value = i.next();

      out.println(indent + "<" + tag + " " + attribute + "=\"" + encode(value == null ? null : value.toString()) + "\" />");
    }
  }


  /**
   * Writes each entry of the map as an empty tag with the key and the value in two attributes:
   * &lt;tag keyAttribute="key" valueAttribute="value" /&gt;.
   */
  public static void writeCompressedMap(Map          map,
                                        String       tag,
                                        PrintWriter  out,
                                        String       keyAttribute,
                                        String       valueAttribute,
                                        String       indent)
  {
    if (map == null)
      return;

    for (Iterator i = map.entrySet().iterator(); i.hasNext(); )
    {
      Map.Entry entry = (Map.Entry) i.next();

      out.println(indent + "<" + tag + " " + keyAttribute + "=\"" + encode(toString(entry.getKey()))
                  + "\" " + valueAttribute + "=\"" + encode(toString(entry.getValue())) + "\" />");
    }
  }


  /**
   * Writes each entry of the map as a tag with the key and the value in two child tags:
   * &lt;tag&gt;&lt;keyTag&gt;key&lt;/keyTag&gt;&lt;valueTag&gt;value&lt;/valueTag&gt;&lt;/tag&gt;.
   */
  public static void writeExtendedMap(Map          map,
                                      String       tag,
                                      PrintWriter  out,
                                      String       keyTag,
                                      String       valueTag,
                                      String       indent)
  {
    if (map == null)
      return;

    for (Iterator i = map.entrySet().iterator(); i.hasNext(); )
    {
      Map.Entry entry = (Map.Entry) i.next();

      out.println(indent + "<" + tag + ">");
      out.println(indent + "\t<" + keyTag + ">" + encode(toString(entry.getKey())) + "</" + keyTag + ">");
      out.println(indent + "\t<" + valueTag + ">" + encode(toString(entry.getValue())) + "</" + valueTag + ">");
      out.println(indent + "</" + tag + ">");
    }
  }


  private static String toString(Object  value)
  {
    return (value == null) ? null : value.toString();
  }
}
