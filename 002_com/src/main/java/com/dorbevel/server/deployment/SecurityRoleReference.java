/*
 * Represents a security-role-ref entry: a role name used in code, an optional description, and the
 * role-link it points at. It is read from a DOM element and written back with writeXML.
 */
package com.dorbevel.server.deployment;

import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SecurityRoleReference extends AbstractDescribable implements XMLizable
{
    public SecurityRoleReference() {
    }

    /**
     * Only #text children are skipped, and unknown elements are ignored. Unlike the other parsers
     * here, a missing role-name does not throw, so getName may stay null.
     */
    public SecurityRoleReference(Node rootsecurityroleNode) {
        NodeList list2 = rootsecurityroleNode.getChildNodes();

        for (int i2 = 0; i2 < list2.getLength(); i2++) {
            Node currentNode2 = list2.item(i2);
            String nodeName2 = currentNode2.getNodeName();

            if (nodeName2.equals("#text"))
                continue;

            String nodeValue = XMLUtils.getStringValue(currentNode2);

            if (nodeName2.equals("description"))
                setDescription(nodeValue);
            else if (nodeName2.equals("role-name"))
                setName(nodeValue);
            else if (nodeName2.equals("role-link"))
                this.link = nodeValue;
        }
    }

    @Override
    public void writeXML(PrintWriter out, String indent) {
        out.println(indent + "<security-role-ref>");

        // Each child element is written only when its value is non-null, so a reference with no
        // role-link produces no role-link element.
        if (getName() != null)
            out.println(indent + "\t" + "<role-name>" + XMLUtils.encode(getName()) + "</role-name>");

        if (getDescription() != null)
            out.println(indent + "\t" + "<description>" + XMLUtils.encode(getDescription()) + "</description>");

        if (link != null)
            out.println(indent + "\t" + "<role-link>" + XMLUtils.encode(link) + "</role-link>");

        out.println(indent + "</security-role-ref>");
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    protected String link;

}
