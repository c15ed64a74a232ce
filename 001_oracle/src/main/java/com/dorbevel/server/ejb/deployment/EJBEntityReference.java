package com.dorbevel.server.ejb.deployment;

import com.dorbevel.xml.XMLUtils;

import java.io.PrintWriter;

import org.w3c.dom.Node;

/**
 * An ejb-entity-ref of the relationships element: an entity bean of another module that a
 * relationship role names by its remote-ejb-name. The reference goes by that name; its
 * ejb-ref-name, home, remote and ejb-link find the bean.
 */
public class EJBEntityReference extends EJBReference
{
  private String refName;

  public EJBEntityReference(Node node, boolean local) throws InstantiationException
  {
    super(node, local);

    refName = getName();
    String remoteEJBName = XMLUtils.getSubnodeValue(node, "remote-ejb-name");
    if (remoteEJBName == null)
      throw new InstantiationException("ejb-entity-ref tag with missing remote-ejb-name subtag");
    setName(remoteEJBName);

    if (type == null)
      type = "Entity";
  }

  public void writeXML(PrintWriter out, String indent)
  {
    out.println(indent + "<ejb-entity-ref>");
    if (getDescription() != null)
      out.println(indent + "\t<description>" + XMLUtils.encode(getDescription()) + "</description>");
    out.println(indent + "\t<remote-ejb-name>" + XMLUtils.encode(getName()) + "</remote-ejb-name>");
    out.println(indent + "\t<ejb-ref-name>" + XMLUtils.encode(refName) + "</ejb-ref-name>");
    if (homeName != null)
      out.println(indent + "\t<home>" + XMLUtils.encode(homeName) + "</home>");
    if (remoteName != null)
      out.println(indent + "\t<remote>" + XMLUtils.encode(remoteName) + "</remote>");
    if (ejbLink != null)
      out.println(indent + "\t<ejb-link>" + XMLUtils.encode(ejbLink) + "</ejb-link>");
    out.println(indent + "</ejb-entity-ref>");
  }
}
