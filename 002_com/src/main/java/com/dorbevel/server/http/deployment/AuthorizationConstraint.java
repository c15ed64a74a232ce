/*
 * Holds one auth-constraint of a security constraint: an optional description and a list of role
 * names, built either empty or by reading the element's child nodes. writeXML emits the same
 * element back. The role-name mutators fire property change events, so listeners registered
 * through the base class see each addition or removal.
 */
package com.dorbevel.server.http.deployment;

import com.dorbevel.server.deployment.RoleNameContainer;
import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * represents the <auth-constraint> tag
 */
public class AuthorizationConstraint extends AbstractDescribable
    implements XMLizable, RoleNameContainer
{

    /**
     * Back reference to the owning constraint, set once in either constructor.
     */
    protected SecurityConstraint securityConstraint;
    protected List roleNames = new ArrayList();

    public AuthorizationConstraint(SecurityConstraint filterDesc)
    {
        this.securityConstraint = filterDesc;
    }

    /**
     * Reads description and role-name children in document order; text nodes and any other element
     * names are skipped without error.
     */
    public AuthorizationConstraint(SecurityConstraint filterDesc, Node parent)
    {
        this.securityConstraint = filterDesc;
        NodeList childs = parent.getChildNodes();
        for (int i = 0; i < childs.getLength(); i++)
        {
            String name = childs.item(i).getNodeName();
            if (name.equals("#text"))
                continue;
            else if (name.equals("description"))
            {
                setDescription(XMLUtils.getStringValue(childs.item(i)));
            }
            else if (name.equals("role-name"))
            {
                roleNames.add(XMLUtils.getStringValue(childs.item(i)));
            }
        }
    }

    /**
     * Role names are written in list order, one role-name element each, indented one tab deeper
     * than the wrapper.
     */
    public void writeXML(PrintWriter out, String indention) throws IOException
    {
        out.println(indention + "<auth-constraint>");
        if (getDescription() != null)
        {
            out.println(indention + "\t<description>" + XMLUtils.encode(getDescription()) + "</description>");
        }
        if (roleNames != null)
            XMLUtils.writeStrings(roleNames, "role-name", out, indention + "\t");
        out.println(indention + "</auth-constraint>");
    }


    // -----------------------------------------------------------
    // getter and setter
    // -----------------------------------------------------------

    public List getRoleNames()
    {
        // Returns the live list, so changes made through it fire no property change event.
        return roleNames;
    }

    public void addRoleName(String roleName)
    {
        roleNames.add(roleName);
        firePropertyChangeEvent("roleNames", null, roleName);
    }

    public void removeRoleName(int index)
    {
        // Fires with the removed name as old value; an index outside the list throws
        // IndexOutOfBoundsException before any event.
        Object name = roleNames.remove(index);
        firePropertyChangeEvent("roleNames", name, null);
    }

    public void removeRoleName(String name)
    {
        // The event is fired even when the name was not in the list, since the result of remove is
        // not checked.
        roleNames.remove(name);
        firePropertyChangeEvent("roleNames", name, null);
    }

    public SecurityConstraint getSecurityConstraint()
    {
        return securityConstraint;
    }
}
