/*
 * Represents a named group of permissions whose identity is its name alone: equals, hashCode and
 * compareTo all use the name, so two groups with the same name are interchangeable in sets and
 * sorted collections. hasPermission checks a request against each held permission through implies,
 * and writeXML serialises the group as a group element with one permission child per entry.
 */
package com.dorbevel.server;

import com.dorbevel.security.Group;
import com.dorbevel.server.rmi.RMIPermission;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;
import java.security.Permission;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A named server group holding a set of permissions, writable as XML.
 */
public class ApplicationServerGroup
  implements Group, XMLizable, Comparable
{
  protected String name;
  protected String description;

  protected Set members;
  protected Set permissions;

  protected boolean isDefault;

  public ApplicationServerGroup(String name)
  {
    this.members = new HashSet();
    this.permissions = new HashSet();
    this.name = name;
  }

  public void setDefault(boolean isDefault)
  {
    this.isDefault = isDefault;
  }

  public boolean isDefault()
  {
    return isDefault;
  }

  public String getName()
  {
    return this.name;
  }

  public void addPermission(Permission p)
  {
    permissions.add(p);
  }


  public void removePermission(Permission p)
  {
    permissions.remove(p);
  }

  public void addPermissions(Collection perms)
  {
    permissions.addAll(perms);
  }
  public void setDescription(String desc)
  {
    this.description = desc;
  }

  /**
   * Matches equals, which compares only names, so equal groups hash alike.
   */
  public int hashCode()
  {
    return name.hashCode();
  }

  /**
   * Accepts any Group implementation, not only this class, and compares by name.
   */
  public boolean equals(Object o)
  {
    if (!(o instanceof Group))
      return false;
    else
      return name.equals(((Group)o).getName());
  }

  /**
   * Grants when any held permission implies the requested one; a set holding an AllPermission
   * grants everything, while an empty set grants nothing.
   */
  public boolean hasPermission(Permission perm)
  {
    if (permissions == null)
      return false;

    for (Iterator i = permissions.iterator(); i.hasNext();)
    {
      if (((Permission)i.next()).implies(perm))
        return true;
    }

    return false;
  }

  public void writeXML(PrintWriter writer, String indentation)
  {
    writer.print(indentation + "<group name=\"" + XMLUtils.encode(name) + "\"");
    if (isDefault())
      writer.print(" default=\"true\"");
    writer.println(">");
    if (description != null)
      writer.println(indentation + "\t<description>" + XMLUtils.encode(description) + "</description>");

    // Each permission becomes one element: an AdministrationPermission as "administration", an
    // RMIPermission as "rmi:" plus its name or plain "rmi" when unnamed, and any other type as its
    // class name only, so its name and actions are not written.
    if (!permissions.isEmpty())
      for (Iterator i = permissions.iterator(); i.hasNext();)
      {
        Permission p = (Permission )i.next();

        boolean didPerm = false;

        if (p instanceof AdministrationPermission)
        {
          writer.println(indentation + "\t<permission name=\"administration\" />");
          didPerm = true;
        }
        else
        {
          if (p instanceof RMIPermission)
          {
            if (p.getName() != null)
              writer.println(indentation + "\t<permission name=\"rmi:" +
                XMLUtils.encode(p.getName()) + "\" />");
            else
              writer.println(indentation + "\t<permission name=\"rmi\" />");
            didPerm = true;
          }
        }

        if (!didPerm)
          writer.println(indentation + "\t<permission name=\"" +
            XMLUtils.encode(p.getClass().getName()) + "\" />");
      }

    writer.println(indentation + "</group>");
  }

  /**
   * Returns -1 for any non-Group, placing this group before it; groups order by name.
   */
  public int compareTo(Object o)
  {
    if (!(o instanceof Group))
      return -1;
    else
      return name.compareTo(((Group)o).getName());
  }

  public String getDescription()
  {
    return description;
  }

  /**
   * Returns the set itself, so changes made through it alter this group's permissions.
   */
  public Set getPermissions()
  {
    return permissions;
  }
}
