/*
 * One container-managed field of a skeleton: name, Java type, optional description, and gettable,
 * settable and primary-key flags. It can be read from and written to the skeleton XML format, and
 * it can emit a cmp-field element for a deployment descriptor.
 */
package com.dorbevel.client.ejbmaker;

import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EJBProperty 
  implements Serializable, XMLizable {

  //-------------------------------------
  // member variables
  //-------------------------------------
  
  protected String  name;
  protected String  type;
  protected String  description;
  /**
   * These flags default to true only for properties built from name and type.
   */
  protected boolean gettable = true;
  protected boolean settable = true;
  protected boolean primaryKey = false;

  /**
   * Name, type and flags come from attributes, and the description from a child element.
   */
  public EJBProperty (Node parent) {
    this.name = XMLUtils.getNodeAttribute(parent, "name");
    type   = XMLUtils.getNodeAttribute(parent, "type");
    // A flag is true only for "true" in any case. A missing attribute gives false, whereas the
    // other constructor leaves both flags true.
    settable = "true".equalsIgnoreCase(XMLUtils.getNodeAttribute(parent, "settable"));
    gettable = "true".equalsIgnoreCase(XMLUtils.getNodeAttribute(parent, "gettable"));
    primaryKey = "true".equalsIgnoreCase(XMLUtils.getNodeAttribute(parent, "primary-key"));

    NodeList list = parent.getChildNodes();

    if (list != null) {
      for (int i=0;i<list.getLength();i++) {
        Node node = list.item(i);
        // This local shadows the field; the field was already set from the name attribute above.
        String name = node.getNodeName();

        // If several description children exist, the last one wins.
        if (name.equals("description"))
          description = XMLUtils.getStringValue(node);
      }
    }
  }

  //-------------------------------------

  public EJBProperty(String name, String type) {
    this.name = name;
    this.type = type;
  }
  
  //-------------------------------------
  
  public String getName() {
    return name;
  }

  //-------------------------------------  
  
  public String getType() {
    return type;
  }
  
  //-------------------------------------
  
  public boolean isGettable() {
    return gettable;
  }
  
  //-------------------------------------
  
  public boolean isSettable() {
    return settable;
  }
  
  //-------------------------------------

  public boolean setGettable(boolean b) {
    // The setters return their argument, so the new value can be used inline.
    gettable = b;
    return b;
  }

  //-------------------------------------

  public boolean setSettable(boolean b) {
    settable = b;
    return b;
  }
  
  //-------------------------------------
  
  public boolean isPrimaryKey() {
    return primaryKey;
  }

  //-------------------------------------

  public boolean setIsPrimaryKey(boolean b) {
    primaryKey = b;
    return b;
  }
  
  public void setName(String name) {
    this.name = name;
  }

  public void setType(String s) {
    type = s;
  }

  public void setDescription (String s) {
    description = s;
  }

  public String getDescription () {
    return description;
  }

  /**
   * Writes one cmp-field line. Unlike writeXML, this leaves out only a null description, so an
   * empty one yields an empty description element.
   */
  public void writeDependentInfo (StringBuffer buffer, String indent, String separator) {
    buffer.append(indent + "<cmp-field>");

    if (getDescription () != null)
      buffer.append("<description>" + XMLUtils.encode(getDescription()) + "</description>");

    buffer.append("<field-name>" + XMLUtils.encode(getName()) + "</field-name></cmp-field>" + separator);
  }

  /**
   * The flags are written as true or false, which the Node constructor reads back
   * case-insensitively, so they survive a save and reload.
   */
  public void writeXML (PrintWriter pw, String indent)
    throws IOException
  {
    // Omits the description element when it is null or empty.
    pw.print (indent+"<cmp-field-skeleton name=\""+XMLUtils.encode(name)+"\""+
                       " type=\""+XMLUtils.encode(type)+"\""+
                       " gettable=\""+gettable+"\""+
                       " settable=\""+settable+"\""+
                       " primary-key=\""+primaryKey+"\"");

    if (description == null || description.equals("")) {
      pw.println(" />");
    }
    else {
      pw.println (">");
      pw.println(indent+"\t<description>"+XMLUtils.encode(description)+"</description>");
      pw.println(indent+"</cmp-field-skeleton>");
    }
  }
}
