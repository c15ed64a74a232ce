package com.dorbevel.server.ejb.deployment;

import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.xml.XMLUtils;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A persistence-unit-ref: the name a component looks up an EntityManagerFactory by, and the
 * persistence unit it stands for (the default unit when no unit name is given).
 */
public class PersistenceUnitReference extends AbstractDescribable
{
  private String unitName;

  /**
   * A reference declared by a @PersistenceUnit annotation.
   */
  public PersistenceUnitReference(String name, String unitName)
  {
    this.name = name;
    this.unitName = unitName;
  }

  /**
   * Reads a persistence-unit-ref element; the reference name is required.
   */
  public PersistenceUnitReference(Node node)
    throws InstantiationException
  {
    NodeList children = node.getChildNodes();
    for (int i = 0; i < children.getLength(); i++)
    {
      Node child = children.item(i);
      String childName = child.getNodeName();

      if (XMLUtils.isCommentOrID(childName))
        continue;

      if (childName.equals("persistence-unit-ref-name"))
        this.name = XMLUtils.getStringValue(child);
      else if (childName.equals("persistence-unit-name"))
        this.unitName = XMLUtils.getStringValue(child);
      else if (childName.equals("description"))
        this.description = XMLUtils.getStringValue(child);
    }

    if (this.name == null)
      throw new InstantiationException("persistence-unit-ref tag with missing persistence-unit-ref-name subtag");
  }

  /**
   * The persistence unit referred to, or null for the default unit.
   */
  public String getUnitName()
  {
    return unitName;
  }
}
