package com.dorbevel.server.ejb.deployment;

import com.dorbevel.util.AbstractDescribable;

/**
 * The cmr-field of a relationship role: the field of the role's bean that holds the related
 * bean, or for a many side the Collection or Set of them. When only the other side declares a
 * cmr-field the container makes up one for this side, which is unspecified (synthetic) and has no
 * accessors in the bean class.
 */
public class ContainerManagedRelation extends AbstractDescribable
{
  private String type;
  private boolean unspecified;
  private ContainerManagedField resolved;

  /**
   * @param name the cmr-field-name
   * @param type the cmr-field-type, java.util.Collection or java.util.Set, or null
   * @param unspecified true for a field the container makes up
   */
  public ContainerManagedRelation(String name, String type, boolean unspecified)
  {
    setName(name);
    this.type = type;
    this.unspecified = unspecified;
  }

  /**
   * The cmr-field-type, or null when none is declared.
   */
  public String getType()
  {
    return type;
  }

  /**
   * True for a field declared by no cmr-field element.
   */
  public boolean unspecifiedCMRField()
  {
    return unspecified;
  }

  public boolean isSynthetic()
  {
    return unspecified;
  }

  /**
   * The container-managed field of the bean that stands for this relation.
   */
  public ContainerManagedField getResolved()
  {
    return resolved;
  }

  public void setResolved(ContainerManagedField resolved)
  {
    this.resolved = resolved;
  }
}
