package com.dorbevel.server.deployment;

import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An env-entry from the J2EE descriptor: a name, a type (String, a primitive wrapper or
 * Character) and a value, which an env-entry-mapping in the server-specific descriptor
 * (&lt;env-entry-mapping name="x"&gt;value&lt;/env-entry-mapping&gt;) replaces at runtime.
 */
public class EnvironmentEntry
  extends AbstractDescribable
  implements XMLizable
{
  private String type;
  private String value;
  private String runtimeValue;

  public EnvironmentEntry(String name, String description, String type, String value)
  {
    this.name = name;
    this.description = description;
    this.type = type;
    this.value = value;
  }

  /**
   * Reads an &lt;env-entry&gt; element; the name is required.
   */
  public EnvironmentEntry(Node node)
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
      if (childName.equals("env-entry-name"))
        this.name = text == null ? null : text.trim();
      else if (childName.equals("env-entry-type"))
        this.type = text == null ? null : text.trim();
      else if (childName.equals("env-entry-value"))
        this.value = text;
      else if (childName.equals("description"))
        this.description = text;
    }

    if (this.name == null)
      throw new InstantiationException("env-entry tag with missing env-entry-name subtag");
  }

  /**
   * Converts the text to the named type: java.lang.String, Boolean, Byte, Character, Short,
   * Integer, Long, Float or Double. A null text gives null. The element names are used in the
   * messages of the InstantiationException thrown for a missing or unknown type or a bad value.
   */
  public static Object getValue(String elementName, String typeElementName, String name,
                                String type, String value)
    throws InstantiationException
  {
    if (value == null)
      return null;
    if (type == null)
      throw new InstantiationException(elementName + " '" + name + "' has no " + typeElementName);

    String t = type.trim();
    try
    {
      if (t.equals("java.lang.String"))
        return value;
      String v = value.trim();
      if (t.equals("java.lang.Boolean"))
        return Boolean.valueOf(v);
      if (t.equals("java.lang.Byte"))
        return Byte.valueOf(v);
      if (t.equals("java.lang.Short"))
        return Short.valueOf(v);
      if (t.equals("java.lang.Integer"))
        return Integer.valueOf(v);
      if (t.equals("java.lang.Long"))
        return Long.valueOf(v);
      if (t.equals("java.lang.Float"))
        return Float.valueOf(v);
      if (t.equals("java.lang.Double"))
        return Double.valueOf(v);
      if (t.equals("java.lang.Character"))
      {
        if (value.length() != 1)
          throw new InstantiationException("Value '" + value + "' of " + elementName + " '" + name +
                                           "' is not a single character");
        return new Character(value.charAt(0));
      }
    }
    catch (NumberFormatException e)
    {
      throw new InstantiationException("Value '" + value + "' of " + elementName + " '" + name +
                                       "' is not a valid " + t);
    }
    throw new InstantiationException("Unsupported " + typeElementName + " '" + t + "' of " +
                                     elementName + " '" + name + "'");
  }

  /**
   * Puts the typed value of each entry that has one into the bindings, by entry name.
   */
  public static void initializeEnvironmentEntries(Map bindings, List entries)
    throws InstantiationException
  {
    if (entries == null)
      return;
    for (Iterator i = entries.iterator(); i.hasNext(); )
    {
      EnvironmentEntry entry = (EnvironmentEntry)i.next();
      Object v = entry.getValue();
      if (v != null)
        bindings.put(entry.getName(), v);
    }
  }

  public String getType()
  {
    return this.type;
  }

  public void setType(String type)
  {
    String old = this.type;
    this.type = type;
    firePropertyChangeEvent("type", old, type);
  }

  /**
   * The value in effect, converted to the entry's type: the runtime value when set, otherwise
   * the declared one.
   */
  public Object getValue()
    throws InstantiationException
  {
    return getValue("env-entry", "env-entry-type", getName(), this.type,
                    this.runtimeValue != null ? this.runtimeValue : this.value);
  }

  public void setValue(String value)
  {
    String old = this.value;
    this.value = value;
    firePropertyChangeEvent("value", old, value);
  }

  /**
   * The value set by an env-entry-mapping, or null.
   */
  public String getRuntimeValue()
  {
    return this.runtimeValue;
  }

  public void setRuntimeValue(String runtimeValue)
  {
    String old = this.runtimeValue;
    this.runtimeValue = runtimeValue;
    firePropertyChangeEvent("runtimeValue", old, runtimeValue);
  }

  public boolean hasRuntimeValue()
  {
    return this.runtimeValue != null;
  }

  /**
   * Reads an &lt;env-entry-mapping&gt; element: its text is the runtime value.
   */
  public void parseOrionXML(Node node)
    throws InstantiationException
  {
    String text = XMLUtils.getStringValue(node);
    this.runtimeValue = text == null ? "" : text;
  }

  public void writeXML(PrintWriter out, String indent)
  {
    out.println(indent + "<env-entry>");
    if (getDescription() != null)
      out.println(indent + "\t<description>" + XMLUtils.encode(getDescription()) + "</description>");
    out.println(indent + "\t<env-entry-name>" + XMLUtils.encode(getName()) + "</env-entry-name>");
    if (this.type != null)
      out.println(indent + "\t<env-entry-type>" + XMLUtils.encode(this.type) + "</env-entry-type>");
    if (this.value != null)
      out.println(indent + "\t<env-entry-value>" + XMLUtils.encode(this.value) + "</env-entry-value>");
    out.println(indent + "</env-entry>");
  }

  /**
   * Writes the mapping when a runtime value is set.
   */
  public void writeOrionXML(PrintWriter out, String indent)
  {
    if (this.runtimeValue == null)
      return;
    out.println(indent + "<env-entry-mapping name=\"" + XMLUtils.encode(getName()) + "\">" +
                XMLUtils.encode(this.runtimeValue) + "</env-entry-mapping>");
  }

  public String toString()
  {
    return getName();
  }
}
