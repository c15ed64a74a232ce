/*
 * Models a bean's security identity, which either runs with the caller's identity (the default) or
 * runs as a named role. An instance can be built empty, from a run-as role name, or from a
 * security-identity DOM element, whose run-as child is handed to parseRunAsSpecifiedIdentity.
 * writeXML turns the state back into a security-identity element and chooses run-as whenever a
 * role name is present.
 */
package com.dorbevel.server.deployment;

import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SecurityIdentity implements XMLizable {
    public SecurityIdentity() {
    }

    /**
     * Runs as the given role, as a run-as annotation declares.
     */
    public SecurityIdentity(String runAsRole) {
        specifiedIdentity = runAsRole;
        useCallerIdentity = false;
    }

    /**
     * Children are matched by name only: use-caller-identity sets the flag, run-as is parsed,
     * description is stored, and other names are ignored. If both use-caller-identity and run-as
     * appear, document order decides the final flag, since parsing run-as clears it.
     */
    public SecurityIdentity(Node rootsecurityidentityNode) throws InstantiationException {
        NodeList list = rootsecurityidentityNode.getChildNodes();

        if (list != null)
            for (int i = 0; i < list.getLength(); i++) {
                Node currentNode = list.item(i);
                String nodeName = currentNode.getNodeName();
                String nodeValue = XMLUtils.getStringValue(currentNode);

                if (nodeName.equals("use-caller-identity"))
                    useCallerIdentity = true;
                else if (nodeName.equals("run-as"))
                    parseRunAsSpecifiedIdentity(currentNode);
                else if (nodeName.equals("description"))
                    description = nodeValue;
            }
    }

    /**
     * Nodes whose name starts with '#', such as text and comments, are skipped, and only role-name
     * and description are accepted. A run-as without role-name throws. Because useCallerIdentity
     * is cleared only after these checks, a failed parse leaves the flag as it was.
     */
    public void parseRunAsSpecifiedIdentity(Node rootNode) throws InstantiationException {
        NodeList list1 = rootNode.getChildNodes();

        if (list1 != null)
            for (int j = 0; j < list1.getLength(); j++) {
                Node thisNode = list1.item(j);
                String thisNodeValue = XMLUtils.getStringValue(thisNode);
                String thisNodeName = thisNode.getNodeName();

                if (thisNodeName.startsWith("#"))
                    continue;

                if (thisNodeName.equals("role-name"))
                    specifiedIdentity = thisNodeValue;
                else if (thisNodeName.equals("description"))
                    specifiedIdentityDescription = thisNodeValue;
                else
                    throw new InstantiationException("Unknown run-as subtag: " + thisNodeName);
            }

        if (specifiedIdentity == null)
            throw new InstantiationException("run-as with missing role-name subtag");

        useCallerIdentity = false;
    }

    public String getDescription() {
        return description;
    }

    public boolean getUseCallerIdentity() {
        return useCallerIdentity;
    }

    public String getSpecifiedIdentity() {
        return specifiedIdentity;
    }

    @Override
    public void writeXML(PrintWriter out, String indent) {
        out.println(indent + "<security-identity>");

        if (description != null)
            out.println(indent + "\t" + "<description>" + XMLUtils.encode(description) + "</description>");

        // The choice rests on specifiedIdentity, not on useCallerIdentity, so any role name
        // produces run-as output even if the flag is true.
        if (specifiedIdentity == null)
            out.println(indent + "\t" + "<use-caller-identity />");
        else {
            out.println(indent + "\t" + "<run-as>");

            if (specifiedIdentityDescription != null)
                out.println(indent + "\t\t" + "<description>" + XMLUtils.encode(specifiedIdentityDescription) + "</description>");

            out.println(indent + "\t\t" + "<role-name>" + XMLUtils.encode(specifiedIdentity) + "</role-name>");
            out.println(indent + "\t" + "</run-as>");
        }

        out.println(indent + "</security-identity>");
    }

    private String description;
    /**
     * Defaults to true so that an instance built with the no-argument constructor runs with the
     * caller's identity.
     */
    private boolean useCallerIdentity = true;
    private String specifiedIdentity;
    private String specifiedIdentityDescription;
}
