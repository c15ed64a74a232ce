/*
 * Models one ejb-relationship-role and writes it back in the same element order. A role is either
 * read from its DOM element or built empty under a given EJBRelationship. The owning relationship
 * lets getPeer find the other side. The nested RoleSource names the entity, remote entity or
 * dependent this side starts from. Its resolved context is left null here and is set later through
 * setResolved.
 */
package com.dorbevel.server.ejb.deployment;

import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One side of an ejb-relation: the bean or dependent it starts from (relationship-role-source),
 * whether many of them take part (multiplicity), whether they are deleted with the other side
 * (cascade-delete) and the cmr-field that holds the other side.
 */
public class EJBRelationshipRole extends AbstractDescribable implements XMLizable
{
  private EJBRelationship relationship;
  private boolean many;
  private boolean cascadeDelete;
  /**
   * Starts as an empty RoleSource, so toString and writeXML have an object to call even when no
   * relationship-role-source element was read.
   */
  private RoleSource roleSource = new RoleSource();
  /**
   * Stays null when the element has no cmr-field, and writeXML then writes none.
   */
  private ContainerManagedRelation relation;

  public EJBRelationshipRole(EJBRelationship relationship)
  {
    this.relationship = relationship;
  }

  /**
   * Reads an ejb-relationship-role element.
   */
  public EJBRelationshipRole(EJBRelationship relationship, Node node) throws InstantiationException
  {
    this(relationship);

    NodeList nodes = node.getChildNodes();
    for (int i = 0; i < nodes.getLength(); i++)
    {
      Node child = nodes.item(i);
      String name = child.getNodeName();

      if (XMLUtils.isCommentOrID(name) || child.getNodeType() != Node.ELEMENT_NODE)
        continue;

      if (name.equals("description"))
        setDescription(XMLUtils.getStringValue(child));
      else if (name.equals("ejb-relationship-role-name"))
        setName(XMLUtils.getStringValue(child));
      else if (name.equals("multiplicity"))
      {
        String value = XMLUtils.getStringValue(child);
        // The comparison ignores case, so "many" or "MANY" count as Many. Without a multiplicity
        // element the role stays One (false).
        if (value.equalsIgnoreCase("Many"))
          many = true;
        else if (value.equalsIgnoreCase("One"))
          many = false;
        else
          throw new InvalidEJBAssemblyException("Unknown multiplicity '" + value + "', must be One or Many", "22.5");
      }
      else if (name.equals("cascade-delete"))
        cascadeDelete = true;
      else if (name.equals("relationship-role-source") || name.equals("role-source"))
        roleSource = new RoleSource(child);
      else if (name.equals("cmr-field"))
        relation = new ContainerManagedRelation(XMLUtils.getSubnodeValue(child, "cmr-field-name"),
          XMLUtils.getSubnodeValue(child, "cmr-field-type"), false);
      else
        throw new InvalidEJBAssemblyException("Unknown ejb-relationship-role subtag: " + name, "22.5");
    }
  }

  public EJBRelationship getEJBRelationship()
  {
    return relationship;
  }

  /**
   * The other role of the relationship.
   */
  public EJBRelationshipRole getPeer()
  {
    // Compares by identity. If this role is the first, the second is returned; in every other case
    // the first is returned.
    return relationship.getFirstRole() == this ? relationship.getSecondRole() : relationship.getFirstRole();
  }

  public boolean isMany()
  {
    return many;
  }

  /**
   * @param many true for multiplicity Many
   */
  public void setRelationshipType(boolean many)
  {
    this.many = many;
  }

  public boolean isCascadeDelete()
  {
    return cascadeDelete;
  }

  public RoleSource getRoleSource()
  {
    return roleSource;
  }

  /**
   * The cmr-field of this side, or null when this side declares none.
   */
  public ContainerManagedRelation getRelation()
  {
    return relation;
  }

  public void setRelation(ContainerManagedRelation relation)
  {
    this.relation = relation;
  }

  /**
   * Writes the ejb-relationship-role element; a made-up cmr-field is not written.
   */
  public void writeXML(PrintWriter out, String indent)
  {
    out.println(indent + "<ejb-relationship-role>");
    if (getDescription() != null)
      out.println(indent + "\t<description>" + XMLUtils.encode(getDescription()) + "</description>");
    if (getName() != null)
      out.println(indent + "\t<ejb-relationship-role-name>" + XMLUtils.encode(getName()) + "</ejb-relationship-role-name>");
    // Multiplicity is always written, as One when many is false, even if the element was absent
    // when the role was read.
    out.println(indent + "\t<multiplicity>" + (many ? "Many" : "One") + "</multiplicity>");
    if (cascadeDelete)
      out.println(indent + "\t<cascade-delete/>");
    roleSource.writeXML(out, indent + "\t");
    // A container-made field (unspecified) is skipped. Writing and rereading therefore leaves this
    // side without a cmr-field.
    if (relation != null && !relation.unspecifiedCMRField())
    {
      out.println(indent + "\t<cmr-field>");
      if (relation.getDescription() != null)
        out.println(indent + "\t\t<description>" + XMLUtils.encode(relation.getDescription()) + "</description>");
      out.println(indent + "\t\t<cmr-field-name>" + XMLUtils.encode(relation.getName()) + "</cmr-field-name>");
      if (relation.getType() != null)
        out.println(indent + "\t\t<cmr-field-type>" + XMLUtils.encode(relation.getType()) + "</cmr-field-type>");
      out.println(indent + "\t</cmr-field>");
    }
    out.println(indent + "</ejb-relationship-role>");
  }

  public String toString()
  {
    // Falls back to the role source, which itself gives null when it names nothing.
    return getName() != null ? getName() : roleSource.toString();
  }

  /**
   * The relationship-role-source: the entity named by ejb-name, an entity of another module named
   * by remote-ejb-name (an ejb-entity-ref), or a dependent named by dependent-name. Once the
   * module is resolved it holds the entity or dependent itself.
   */
  public static class RoleSource
  {
    private String description;
    private String name;
    private String remoteEJBName;
    private String dependentName;
    private PrimaryKeyContext resolved;

    public RoleSource()
    {
    }

    public RoleSource(Node node)
    {
      // Each value is looked up as a subelement of the relationship-role-source node. Whichever of
      // ejb-name, remote-ejb-name and dependent-name are present are kept side by side; nothing
      // here checks that only one is given.
      description = XMLUtils.getSubnodeValue(node, "description");
      name = XMLUtils.getSubnodeValue(node, "ejb-name");
      remoteEJBName = XMLUtils.getSubnodeValue(node, "remote-ejb-name");
      dependentName = XMLUtils.getSubnodeValue(node, "dependent-name");
    }

    /**
     * The ejb-name of the entity, or null.
     */
    public String getName()
    {
      return name;
    }

    public String getRemoteEJBName()
    {
      return remoteEJBName;
    }

    public String getDependentName()
    {
      return dependentName;
    }

    public PrimaryKeyContext getResolved()
    {
      return resolved;
    }

    public void setResolved(PrimaryKeyContext resolved)
    {
      this.resolved = resolved;
    }

    public void writeXML(PrintWriter out, String indent)
    {
      // The element is always written as relationship-role-source, even when it was read as
      // role-source.
      out.println(indent + "<relationship-role-source>");
      if (description != null)
        out.println(indent + "\t<description>" + XMLUtils.encode(description) + "</description>");
      if (name != null)
        out.println(indent + "\t<ejb-name>" + XMLUtils.encode(name) + "</ejb-name>");
      if (remoteEJBName != null)
        out.println(indent + "\t<remote-ejb-name>" + XMLUtils.encode(remoteEJBName) + "</remote-ejb-name>");
      if (dependentName != null)
        out.println(indent + "\t<dependent-name>" + XMLUtils.encode(dependentName) + "</dependent-name>");
      out.println(indent + "</relationship-role-source>");
    }

    public String toString()
    {
      // Prefers ejb-name, then remote-ejb-name, then dependent-name, and gives null when all three
      // are null.
      return name != null ? name : remoteEJBName != null ? remoteEJBName : dependentName;
    }
  }
}
