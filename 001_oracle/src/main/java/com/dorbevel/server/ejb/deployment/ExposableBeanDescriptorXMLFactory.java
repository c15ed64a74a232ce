/*
 * Extends the generic bean descriptor XML factory with the elements and attributes of beans that
 * expose home, component or business interfaces and locations. Each hook casts its BeanDescriptor
 * to ExposableBeanDescriptor, so it must be handed that type; any other descriptor type ends in a
 * ClassCastException. Names recognised here are applied to the descriptor and reported as handled
 * with true, and any other name goes to the superclass. The writers add their output to what the
 * superclass produces.
 */
package com.dorbevel.server.ejb.deployment;

import com.dorbevel.xml.XMLUtils;

import java.io.IOException;
import java.io.PrintWriter;

import org.w3c.dom.Node;

public abstract class ExposableBeanDescriptorXMLFactory extends BeanDescriptorXMLFactory {

    protected ExposableBeanDescriptorXMLFactory() {
    }

    /**
     * Returns true once the node is applied here; for any other element name the superclass
     * decides. The text value is read before dispatch, even for nodes that are passed on.
     */
    protected boolean parseEJBJarXMLNode(BeanDescriptor pDesc, Node pNode) throws InstantiationException {
        String nodeName = pNode.getNodeName();
        String textValue = XMLUtils.getStringValue(pNode);
        ExposableBeanDescriptor desc = (ExposableBeanDescriptor) pDesc;

        if (nodeName.equals("home")) {
            desc.setRemoteHomeName(textValue);
        } else if (nodeName.equals("remote")) {
            // Both remote and business-remote feed the same list, so the descriptor keeps no
            // record of which element a name came from; local and business-local behave the same
            // way below.
            desc.addRemoteInterfaceName(textValue);
        } else if (nodeName.equals("business-remote")) {
            desc.addRemoteInterfaceName(textValue);
        } else if (nodeName.equals("local-home")) {
            desc.setLocalHomeName(textValue);
        } else if (nodeName.equals("local")) {
            desc.addLocalInterfaceName(textValue);
        } else if (nodeName.equals("business-local")) {
            desc.addLocalInterfaceName(textValue);
        } else {
            return super.parseEJBJarXMLNode(desc, pNode);
        }

        return true;
    }

    protected boolean parseOracleEJBJarXMLAttribute(BeanDescriptor pDesc, String name, String value)
        throws InstantiationException {

        ExposableBeanDescriptor desc = (ExposableBeanDescriptor) pDesc;

        // Attribute names match exactly and case-sensitively; the six names after local-location
        // are consumed so the superclass never sees them, but they change nothing.
        if (name.equals("location")) {
            desc.setLocation(value);
        } else if (name.equals("local-location")) {
            desc.setLocalLocation(value);
        } else if (name.equals("wrapper")) {
            // Accepted and ignored
        } else if (name.equals("local-wrapper")) {
            // Accepted and ignored
        } else if (name.equals("remote-wrapper-name")) {
            // Accepted and ignored
        } else if (name.equals("local-wrapper-name")) {
            // Accepted and ignored
        } else if (name.equals("remote")) {
            // Accepted and ignored
        } else if (name.equals("local")) {
            // Accepted and ignored
        } else {
            return super.parseOracleEJBJarXMLAttribute(desc, name, value);
        }

        return true;
    }

    protected String getOracleEJBJarXMLAttributes(BeanDescriptor pDesc) {
        ExposableBeanDescriptor desc = (ExposableBeanDescriptor) pDesc;
        // Superclass attributes come first, so location and then local-location are appended after
        // them.
        StringBuffer retVal = new StringBuffer(super.getOracleEJBJarXMLAttributes(pDesc));

        appendAttribute("location", desc.getLocation(), retVal);
        appendAttribute("local-location", desc.getLocalLocation(), retVal);

        return retVal.toString();
    }

    protected void writeBeanSpecificEJBJarXMLTags(BeanDescriptor pDesc, PrintWriter pOut, String pIndent)
        throws IOException {
        ExposableBeanDescriptor desc = (ExposableBeanDescriptor) pDesc;

        // The order of these calls fixes the element order in the output: home, remote,
        // local-home, local, service-endpoint, then ejb-class.
        writeTag("home", desc.getRemoteHomeName(), pOut, pIndent);
        writeTag("remote", desc.getRemoteName(), pOut, pIndent);
        writeTag("local-home", desc.getLocalHomeName(), pOut, pIndent);
        writeTag("local", desc.getLocalName(), pOut, pIndent);
        writeTag("service-endpoint", desc.getServiceEndpointName(), pOut, pIndent);
        writeTag("ejb-class", desc.getEJBClassName(), pOut, pIndent);
    }

}
