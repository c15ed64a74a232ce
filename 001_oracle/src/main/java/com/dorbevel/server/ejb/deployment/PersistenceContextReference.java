package com.dorbevel.server.ejb.deployment;

import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.xml.XMLUtils;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A persistence-context-ref: the name a component looks up an EntityManager by, the persistence
 * unit, whether the persistence context is transaction-scoped or extended, and the properties
 * the entity managers are created with.
 */
public class PersistenceContextReference extends AbstractDescribable
{
  private String unitName;
  private String unitType = "TRANSACTION";
  private Map properties = new HashMap();

  /**
   * A reference declared by a @PersistenceContext annotation.
   */
  public PersistenceContextReference(String name, String unitName, String unitType, Map properties)
  {
    this.name = name;
    this.unitName = unitName;
    this.unitType = unitType;
    this.properties = properties;
  }

  /**
   * Reads a persistence-context-ref element; the reference name is required.
   */
  public PersistenceContextReference(Node node)
    throws InstantiationException
  {
    NodeList children = node.getChildNodes();
    for (int i = 0; i < children.getLength(); i++)
    {
      Node child = children.item(i);
      String childName = child.getNodeName();

      if (XMLUtils.isCommentOrID(childName))
        continue;

      if (childName.equals("persistence-context-ref-name"))
        this.name = XMLUtils.getStringValue(child);
      else if (childName.equals("persistence-unit-name"))
        this.unitName = XMLUtils.getStringValue(child);
      else if (childName.equals("persistence-context-type"))
      {
        String type = XMLUtils.getStringValue(child);
        if ("Extended".equalsIgnoreCase(type))
          this.unitType = "EXTENDED";
        else if ("Transaction".equalsIgnoreCase(type))
          this.unitType = "TRANSACTION";
        else
          throw new InstantiationException("Illegal persistence-context-type value: " + type
                                           + ", legal values are Transaction and Extended");
      }
      else if (childName.equals("persistence-property"))
      {
        String propertyName = XMLUtils.getSubnodeValue(child, "name");
        if (propertyName != null)
          properties.put(propertyName, XMLUtils.getSubnodeValue(child, "value"));
      }
      else if (childName.equals("description"))
        this.description = XMLUtils.getStringValue(child);
    }

    if (this.name == null)
      throw new InstantiationException("persistence-context-ref tag with missing persistence-context-ref-name subtag");
  }

  /**
   * The persistence unit referred to, or null for the default unit.
   */
  public String getUnitName()
  {
    return unitName;
  }

  /**
   * "TRANSACTION" or "EXTENDED".
   */
  public String getUnitType()
  {
    return unitType;
  }

  /**
   * The persistence-property values, by name.
   */
  public Map getProperties()
  {
    return properties;
  }
}
