/*
 * Holds one name/value pair with an optional description that reads and writes itself as either a
 * config-property or an activation-config-property XML element. The element name chosen at
 * construction decides which child tags parseNameValueNode accepts and which ones writeXML emits.
 * It defaults to activation-config-property, so the three-argument constructor and the single-Node
 * constructor both produce that form. writeOrionXML emits a config-property block for both kinds,
 * and clone carries the element name across so a copy writes the same form as its source.
 */
package com.dorbevel.server.ejb.deployment;

import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Represents an activation config property or a config property, depending
 * on the XML element name it was created for.
 */
public class ActivationConfig extends AbstractDescribable
  implements XMLizable, NameValueProperty
{


  /**
   * Leaves the element name at its activation-config-property default, so writeXML on this object
   * emits activation-config-* tags.
   */
  public ActivationConfig (String fieldName, String description, String value) {
    setName(fieldName);
    setDescription(description);
    this.value = value;
  }

  public ActivationConfig (String fieldName, String description, String value, String theXmlElementName) {
    this.xmlElementName = theXmlElementName;
    setName(fieldName);
    setDescription(description);
    this.value = value;
  }

  public ActivationConfig (Node node, String theXmlElementName)
          throws InstantiationException {
    // The element name is set before parsing because parseNameValueNode picks its tag set from it;
    // assigning it afterwards would parse with the default set.
    this.xmlElementName = theXmlElementName;
    parseNameValueNode(node);
  }

  /**
   * Constructor called from the XMLParser.
   */
  public ActivationConfig (Node node)
    throws InstantiationException
  {
    parseNameValueNode(node);
  }

  private void parseNameValueNode (Node node)
          throws InstantiationException {

    // Children are read in document order, so a repeated name, value or description tag overwrites
    // the earlier one, and a missing one leaves that field unchanged.
    NodeList childNodes = node.getChildNodes();

    if (childNodes != null) {
      for (int i = 0; i < childNodes.getLength(); i++) {
        Node childNode = childNodes.item(i);
        String nodeName = childNode.getNodeName();

        // Names starting with '#' are DOM pseudo-names such as #text and #comment, so whitespace
        // and comments between tags are skipped.
        if (nodeName.startsWith("#"))
          continue;

        String nodeValue = XMLUtils.getStringValue(childNode);

        // Any element name other than config-property, not just activation-config-property, falls
        // to the activation-config branch.
        if (this.xmlElementName.equals("config-property")) {
          if (nodeName.equals("description")) {
            setDescription(nodeValue);
          }
          else if (nodeName.equals("config-property-name")) {
            setName(nodeValue);
          }
          else if (nodeName.equals("config-property-value")) {
            this.value = nodeValue;
          }
          else {
            throw new InstantiationException("Unknown config-property subtag: " + nodeName);
          }
        }
        else {
          if (nodeName.equals("description")) {
            setDescription(nodeValue);
          }
          else if (nodeName.equals("activation-config-property-name")) {
            setName(nodeValue);
          }
          else if (nodeName.equals("activation-config-property-value")) {
            this.value = nodeValue;
          }
          else {
            throw new InstantiationException("Unknown activation-config-property subtag: " + nodeName);
          }
        }
      }
    }
  }

  public void writeXML (PrintWriter p, String indent) {
    p.println(indent + "<" + this.xmlElementName + ">");

    // Each child tag is written only when its field is non-null, so an object built without a
    // description emits no description element.
    if (getDescription() != null)
      p.println(indent + "\t<description>" +
                XMLUtils.encode(getDescription()) + "</description>");

    if (this.xmlElementName.equals("config-property")) {
      if (getName() != null)
        p.println(indent + "\t<config-property-name>" +
                  XMLUtils.encode(getName()) + "</config-property-name>");

      if (this.value != null)
        p.println(indent + "\t<config-property-value>" +
                  XMLUtils.encode(this.value) + "</config-property-value>");
    }
    else {
      if (getName() != null)
        p.println(indent + "\t<activation-config-property-name>" +
                  XMLUtils.encode(getName()) + "</activation-config-property-name>");

      if (this.value != null)
        p.println(indent + "\t<activation-config-property-value>" +
                  XMLUtils.encode(this.value) + "</activation-config-property-value>");
    }
    p.println(indent + "</" + this.xmlElementName + ">");
  }

  public void writeOrionXML(PrintWriter p, String indent) {
    // Both recognised element names map to the same config-property block here; any other element
    // name writes nothing.
    if (isElementConfigProperty() || isElementActivationConfigProperty()) {
      p.println(indent + "\t<config-property>");
      if (getName() != null)
        p.println(indent + "\t<config-property-name>" +
                  XMLUtils.encode(getName()) + "</config-property-name>");
      if (this.value != null)
          p.println(indent + "\t<config-property-value>" +
                    XMLUtils.encode(this.value) + "</config-property-value>");
      p.println(indent + "\t</config-property>");
    }
  }


  public String getStringValue ()
  {
    return this.value;
  }

  public void setStringValue (String value)
  {
    this.value = value;
  }

  /**
   * Object overrides.
   */

  public String toString ()
  {
    return "<name: " + getName() +
      ", value: " + getStringValue() + ">";
  }

  public Object clone ()
  {
    // Builds a new instance from the accessors instead of calling Object.clone, passing the
    // element name so the copy serialises the same way.
    return new ActivationConfig (getName(), getDescription(), getStringValue(), this.xmlElementName);
  }

  // =========================
  // Private member variables.
  // =========================

  private String value;
  private String xmlElementName="activation-config-property";

   public boolean isElementConfigProperty() {
      return xmlElementName.equals("config-property");
   }

  public boolean isElementActivationConfigProperty() {
      return xmlElementName.equals("activation-config-property");
   }

}
