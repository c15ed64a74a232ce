/*
 * Holds one ejb-relation of an ejb-jar descriptor and its two EJBRelationshipRole sides, and
 * writes it back as XML. The relationship is either built empty from a name or read from a DOM
 * element. Each role is created with this relationship as its owner, so a role can reach its peer
 * through getFirstRole and getSecondRole.
 */
package com.dorbevel.server.ejb.deployment;

import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An ejb-relation of the relationships element: its name and its two roles.
 */
public class EJBRelationship extends AbstractDescribable implements XMLizable
{
  private EJBRelationshipRole firstRole;
  private EJBRelationshipRole secondRole;

  /**
   * A relationship with the given name and two empty roles.
   */
  public EJBRelationship(String name)
  {
    setName(name);
    firstRole = new EJBRelationshipRole(this);
    secondRole = new EJBRelationshipRole(this);
  }

  /**
   * Reads an ejb-relation element, which must have exactly two ejb-relationship-role elements.
   */
  public EJBRelationship(Node node) throws InstantiationException
  {
    NodeList nodes = node.getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++)
    {
      Node child = nodes.item(i);
      String name = child.getNodeName();

      if (XMLUtils.isCommentOrID(name) || child.getNodeType() != Node.ELEMENT_NODE)
        continue;

      if (name.equals("description"))
        setDescription(XMLUtils.getStringValue(child));
      else if (name.equals("ejb-relation-name"))
        setName(XMLUtils.getStringValue(child));
      else if (name.equals("ejb-relationship-role"))
      {
        // Roles fill the first slot and then the second, in document order. A third
        // ejb-relationship-role is rejected instead of overwriting one that is already set.
        if (firstRole == null)
          firstRole = new EJBRelationshipRole(this, child);
        else if (secondRole == null)
          secondRole = new EJBRelationshipRole(this, child);
        else
          throw new InvalidEJBAssemblyException("More than two ejb-relationship-role elements in ejb-relation " + describe(), "10.3.13");
      }
      else
        throw new InvalidEJBAssemblyException("Unknown ejb-relation subtag: " + name, "22.5");
    }

    // Only the second slot needs checking, because it is filled only after the first. Zero roles
    // and one role both end up here and fail.
    if (secondRole == null)
      throw new InvalidEJBAssemblyException("ejb-relation " + describe() + " must have two ejb-relationship-role elements", "10.3.13");
  }

  private String describe()
  {
    // Used in error messages. It falls back to the description when no ejb-relation-name has been
    // read yet, for example when the name element comes after the roles.
    return "'" + (getName() != null ? getName() : getDescription()) + "'";
  }

  public EJBRelationshipRole getFirstRole()
  {
    return firstRole;
  }

  public EJBRelationshipRole getSecondRole()
  {
    return secondRole;
  }

  public void writeXML(PrintWriter out, String indent)
  {
    out.println(indent + "<ejb-relation>");
    if (getDescription() != null)
      out.println(indent + "\t<description>" + XMLUtils.encode(getDescription()) + "</description>");
    if (getName() != null)
      out.println(indent + "\t<ejb-relation-name>" + XMLUtils.encode(getName()) + "</ejb-relation-name>");
    // Both roles are non-null here, since each constructor either creates them or throws.
    firstRole.writeXML(out, indent + "\t");
    secondRole.writeXML(out, indent + "\t");
    out.println(indent + "</ejb-relation>");
  }

  public String toString()
  {
    return getName() != null ? getName() : getDescription() != null ? getDescription() : "ejb-relation";
  }
}
