package com.dorbevel.xml;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A key and value pair read from, and written as, a tag holding a key tag and a value tag, for
 * example &lt;mime-mapping&gt;&lt;extension&gt;txt&lt;/extension&gt;&lt;mime-type&gt;text/plain&lt;/mime-type&gt;&lt;/mime-mapping&gt;.
 */
public class KeyValueMapping
  implements Map.Entry, XMLizable, Serializable
{
  private Object key;
  private Object value;

  /** The tag names last parsed, reused by writeXML(PrintWriter, String). */
  private String tagName = "mapping";
  private String keyName = "key";
  private String valueName = "value";

  public KeyValueMapping()
  {
  }

  public KeyValueMapping(Node    node,
                         String  tagName,
                         String  keyName,
                         String  valueName)
    throws InstantiationException
  {
    parseXML(node, tagName, keyName, valueName);
  }

  /**
   * Reads the key and the value from the child tags of the node. Any other child tag goes to
   * parseAdditionalField.
   */
  public void parseXML(Node    node,
                       String  tagName,
                       String  keyName,
                       String  valueName)
    throws InstantiationException
  {
    this.tagName = tagName;
    this.keyName = keyName;
    this.valueName = valueName;

    NodeList children = node.getChildNodes();

    for (int i = 0; children != null && i < children.getLength(); i++)
    {
      Node child = children.item(i);
      String name = child.getNodeName();

      if (XMLUtils.isCommentOrID(name))
        continue;

      if (name.equals(keyName))
        this.key = XMLUtils.getStringValue(child);
      else if (name.equals(valueName))
        this.value = XMLUtils.getStringValue(child);
      else
        parseAdditionalField(name, child);
    }

    if (this.key == null)
      throw new InstantiationException(tagName + " tag without " + keyName);
  }

  /**
   * Handles a child tag other than the key and the value. Subclasses that allow more tags
   * override this; here any other tag is an error.
   */
  protected void parseAdditionalField(String  name,
                                      Node    node)
    throws InstantiationException
  {
    throw new InstantiationException("Unknown " + this.tagName + " subtag: " + name);
  }

  public Object getKey()
  {
    return this.key;
  }

  public void setKey(Object  key)
  {
    this.key = key;
  }

  public Object getValue()
  {
    return this.value;
  }

  public Object setValue(Object  value)
  {
    Object old = this.value;

    this.value = value;

    return old;
  }

  public void writeXML(PrintWriter  out,
                       String       indent)
  {
    writeXML(out, indent, null, null, this.tagName, this.keyName, this.valueName, false);
  }

  /**
   * Writes the mapping.
   *
   * @param defaultKey written in place of a null key.
   * @param defaultValue written in place of a null value.
   * @param compressed whether to write the key and the value as attributes of the tag instead of
   * as child tags.
   */
  public void writeXML(PrintWriter  out,
                       String       indent,
                       String       defaultKey,
                       String       defaultValue,
                       String       tagName,
                       String       keyName,
                       String       valueName,
                       boolean      compressed)
  {
    String keyString = (this.key == null) ? defaultKey : this.key.toString();
    String valueString = (this.value == null) ? defaultValue : this.value.toString();

    if (compressed)
    {
      out.println(indent + "<" + tagName + " " + keyName + "=\"" + XMLUtils.encode(keyString) + "\" "
                  + valueName + "=\"" + XMLUtils.encode(valueString) + "\" />");
    }
    else
    {
      out.println(indent + "<" + tagName + ">");
      out.println(indent + "\t<" + keyName + ">" + XMLUtils.encode(keyString) + "</" + keyName + ">");
      out.println(indent + "\t<" + valueName + ">" + XMLUtils.encode(valueString) + "</" + valueName + ">");
      out.println(indent + "</" + tagName + ">");
    }
  }

  public boolean equals(Object  object)
  {
    if (!(object instanceof Map.Entry))
      return false;

    Map.Entry entry = (Map.Entry) object;

    return (this.key == null ? entry.getKey() == null : this.key.equals(entry.getKey()))
        && (this.value == null ? entry.getValue() == null : this.value.equals(entry.getValue()));
  }

  public int hashCode()
  {
    return (this.key == null ? 0 : this.key.hashCode()) ^ (this.value == null ? 0 : this.value.hashCode());
  }

  public String toString()
  {
    return this.key + "=" + this.value;
  }
}
