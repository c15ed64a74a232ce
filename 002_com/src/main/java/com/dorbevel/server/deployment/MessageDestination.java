/*
 * Holds a message destination's name plus an optional location and type. It is built either
 * directly from a name or from a DOM element whose only allowed child is message-destination-name.
 * writeXML emits the standard descriptor form with just the name, while parseOrionXML and
 * writeOrionXML read and write the mapping form, which carries the location as an attribute.
 * Location and type changes are announced through firePropertyChangeEvent; name changes are not.
 */
package com.dorbevel.server.deployment;

import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MessageDestination extends AbstractDescribable implements XMLizable {
    public MessageDestination(String name) throws InstantiationException {
        this.name = name;
    }

    /**
     * Comment and ID nodes are skipped, and any other child except message-destination-name aborts
     * construction. The name must be set by the end, so an element with no children throws.
     */
    public MessageDestination(Node rootNode) throws InstantiationException {
        NodeList list = rootNode.getChildNodes();

        if (list != null)
            for (int i = 0; i < list.getLength(); i++) {
                Node currentNode = list.item(i);
                String nodeName = currentNode.getNodeName();

                if (XMLUtils.isCommentOrID(nodeName))
                    continue;

                String nodeValue = XMLUtils.getStringValue(currentNode);
                // A repeated message-destination-name child simply overwrites the earlier value.
                if (nodeName.equals("message-destination-name"))
                    setName(nodeValue);
                else
                    throw new InstantiationException("Unknown message-destination tag: " + nodeName);
            }

        if (getName() == null)
            throw new InstantiationException("message-destination tag with missing message-destination-name subtag");
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        String oldValue = this.location;
        this.location = location;
        firePropertyChangeEvent("location", oldValue, location);
    }

    @Override
    public void writeXML(PrintWriter out, String indent) {
        out.println(indent + "<message-destination>");

        if (getName() != null)
            out.println(indent + "\t" + "<message-destination-name>" + XMLUtils.encode(getName()) + "</message-destination-name>");

        out.println(indent + "</message-destination>");
    }

    public void parseOrionXML(Node rootNode) throws InstantiationException {
        // Overwrites location directly, without the property-change event that setLocation fires.
        this.location = XMLUtils.getNodeAttribute(rootNode, "location");

        NodeList list = rootNode.getChildNodes();

        if (list != null)
            for (int i = 0; i < list.getLength(); i++) {
                Node currentNode = list.item(i);
                String nodeName = currentNode.getNodeName();

                if (XMLUtils.isCommentOrID(nodeName))
                    continue;

            }
    }

    public void writeOrionXML(PrintWriter out, String indent) {
        // Produces a self-closing element: name "Q1" with location "jms/q" gives
        // <message-destination-mapping name="Q1" location="jms/q" />, and a null location omits
        // the attribute.
        out.print(indent + "<message-destination-mapping name=\"" + XMLUtils.encode(getName()) + "\"");

        if (location != null)
            out.print(" location=\"" + XMLUtils.encode(location) + "\"");

        out.println(" />");
    }

    @Override
    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        String oldValue = this.type;
        this.type = type;
        firePropertyChangeEvent("type", oldValue, type);
    }

    protected String name;
    protected String location;
    protected String type;
}
