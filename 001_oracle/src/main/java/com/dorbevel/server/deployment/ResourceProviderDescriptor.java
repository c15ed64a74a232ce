/*
 * Describes one resource provider to be created: its class name, its name and description, and a
 * table of properties, built either from values or from a <resource-provider> element and written
 * back in that element form by writeXML. getProperties hands out a fresh copy on each call, so the
 * stored table stays as it was read no matter what a provider does with its map.
 */
package com.dorbevel.server.deployment;

import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A &lt;resource-provider&gt; element of an application:
 * &lt;resource-provider class="x.Provider" name="p"&gt;&lt;description&gt;..&lt;/description&gt;
 * &lt;property name="k" value="v"/&gt;&lt;/resource-provider&gt;. The provider is bound under
 * java:comp/resource/name and gets the properties in ResourceProvider.init.
 */
public class ResourceProviderDescriptor implements XMLizable {
    private String name;
    private String description;
    private String className;
    /**
     * Keys and values are strings when read from XML; the first constructor stores whatever the
     * caller's map holds.
     */
    private Map properties = new HashMap();

    public ResourceProviderDescriptor(String name, String description, String className,
                                      Map properties) {
        this.name = name;
        this.description = description;
        this.className = className;
        // Copies the entries so later changes to the caller's map do not reach this descriptor;
        // null leaves the table empty.
        if (properties != null)
            this.properties.putAll(properties);
    }

    public ResourceProviderDescriptor(Node node) throws InstantiationException {
        // class is checked before name, so an element lacking both reports the missing class.
        className = XMLUtils.getNodeAttribute(node, "class");
        if (className == null)
            throw new InstantiationException("Missing 'class' attribute in <resource-provider> tag");
        name = XMLUtils.getNodeAttribute(node, "name");
        if (name == null)
            throw new InstantiationException("Missing 'name' attribute in <resource-provider> tag");
        description = XMLUtils.getSubnodeValue(node, "description");

        NodeList children = node.getChildNodes();
        // Only direct property children are read; a repeated name keeps the last value.
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeName().equals("property")) {
                String key = XMLUtils.getNodeAttribute(child, "name");
                String value = XMLUtils.getNodeAttribute(child, "value");
                if (key == null || value == null)
                    throw new InstantiationException("Missing 'name' or 'value' attribute in " +
                                                     "<property> tag of resource-provider " + name);
                properties.put(key, value);
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getClassName() {
        return className;
    }

    /**
     * A copy of the properties, because ResourceProvider.init may remove entries from the map it
     * is given.
     */
    public Map getProperties() {
        return new HashMap(properties);
    }

    public void writeXML(PrintWriter out, String indent) {
        out.println(indent + "<resource-provider class=\"" + XMLUtils.encode(className) +
                    "\" name=\"" + XMLUtils.encode(name) + "\">");
        if (description != null)
            out.println(indent + "\t<description>" + XMLUtils.encode(description) + "</description>");
        // HashMap order, so properties may be written in a different order than they were read;
        // String.valueOf lets non-string entries from the first constructor be written too.
        for (Iterator i = properties.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry entry = (Map.Entry)i.next();
            out.println(indent + "\t<property name=\"" + XMLUtils.encode(String.valueOf(entry.getKey())) +
                        "\" value=\"" + XMLUtils.encode(String.valueOf(entry.getValue())) + "\" />");
        }
        out.println(indent + "</resource-provider>");
    }

    public String toString() {
        return name;
    }
}
