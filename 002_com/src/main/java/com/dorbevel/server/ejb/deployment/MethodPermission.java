package com.dorbevel.server.ejb.deployment;

import com.dorbevel.server.deployment.RoleNameContainer;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A method-permission of the assembly descriptor: the security roles that may call the methods
 * named, or unchecked when anyone may.
 */
public class MethodPermission extends MethodContainer implements RoleNameContainer, XMLizable
{
  private List roleNames;
  private boolean unchecked;
  private boolean override;

  public MethodPermission(EJBPackage jar)
  {
    super(jar);
  }

  /**
   * Reads a method-permission element: description, role-name or unchecked, and method
   * elements.
   */
  public MethodPermission(EJBPackage jar, Node node)
    throws InstantiationException
  {
    super(jar);
    NodeList children = node.getChildNodes();
    for (int i = 0; i < children.getLength(); i++)
    {
      Node child = children.item(i);
      String name = child.getNodeName();

      if (XMLUtils.isCommentOrID(name))
        continue;

      if (name.equals("role-name"))
        addRoleName(XMLUtils.getStringValue(child));
      else if (name.equals("unchecked"))
        setUnchecked(true);
      else if (name.equals("method"))
        addMethod(new MethodDescriptor(child));
      else if (name.equals("description"))
        setDescription(XMLUtils.getStringValue(child));
      else
        throw new InstantiationException("Unknown method-permission subtag: " + name);
    }
  }

  /**
   * The roles that may call the methods; Collections.EMPTY_LIST when none is named.
   */
  public List getRoleNames()
  {
    return roleNames == null ? Collections.EMPTY_LIST : roleNames;
  }

  public void addRoleName(String roleName)
  {
    if (roleNames == null)
      roleNames = new ArrayList();
    roleNames.add(roleName);
    firePropertyChangeEvent("roleNames", null, roleName);
  }

  public void removeRoleName(String roleName)
  {
    if (roleNames != null && roleNames.remove(roleName))
      firePropertyChangeEvent("roleNames", roleName, null);
  }

  /**
   * True when anyone may call the methods, whatever role.
   */
  public boolean isUnchecked()
  {
    return unchecked;
  }

  public void setUnchecked(boolean unchecked)
  {
    this.unchecked = unchecked;
  }

  /**
   * Marks a permission declared on a method, which takes precedence over one declared on the
   * bean class.
   */
  public void setIsOverride(boolean override)
  {
    this.override = override;
  }

  public void writeXML(PrintWriter out, String indent)
    throws IOException
  {
    out.println(indent + "<method-permission>");
    if (getDescription() != null)
      out.println(indent + "\t<description>" + XMLUtils.encode(getDescription()) + "</description>");
    if (unchecked)
      out.println(indent + "\t<unchecked/>");
    else
    {
      List names = getRoleNames();
      for (int i = 0; i < names.size(); i++)
        out.println(indent + "\t<role-name>" + XMLUtils.encode((String) names.get(i)) + "</role-name>");
    }
    XMLUtils.writeAll(Arrays.asList(getMethods()), out, indent + "\t");
    out.println(indent + "</method-permission>");
  }
}
