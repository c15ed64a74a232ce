/*
 * Holds the name and optional description of one cmp-field entry, taken from a DOM node or given
 * directly, and writes it back as a cmp-field element.
 */
package com.dorbevel.server.ejb.deployment;

import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;

import org.w3c.dom.Node;

public class DependentContainerManagedField
    implements XMLizable {

  private String name;
  private String description;

  /**
   * Stores the values as given, with no check that the name is present.
   */
  public DependentContainerManagedField(String fieldName, String description, String dependentName) {
    name = fieldName;
    this.description = description;
  }

  /**
   * field-name is required and description is optional; a node without field-name fails with
   * InvalidEJBAssemblyException.
   */
  public DependentContainerManagedField(Node node, String dependentName) throws InstantiationException {
    name = XMLUtils.getSubnodeValue(node, "field-name");
    description = XMLUtils.getSubnodeValue(node, "description");

    if (name == null) {
      throw new InvalidEJBAssemblyException("cmp-field with missing field-name subtag", "22.5");
    }
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  /**
   * Writes field-name before description, and leaves description out when it is null.
   */
  public void writeXML(PrintWriter out, String indent) {
    out.println(indent + "<cmp-field>");
    out.println(indent + "\t<field-name>" + XMLUtils.encode(name) + "</field-name>");

    if (description != null) {
      out.println(indent + "\t<description>" + XMLUtils.encode(description) + "</description>");
    }
    out.println(indent + "</cmp-field>");
  }
}
