/*
 * Represents one context parameter with a name, a declared value and an optional description, plus
 * a runtime value that can override the declared one. The runtime value comes from parseOrionXML
 * or setRuntimeValue. getValue and writeOrionXML use the override when present, while writeXML
 * always writes the declared value, so the standard descriptor keeps its original content.
 */
package com.dorbevel.server.http.deployment;

import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;

import org.w3c.dom.Node;

public class ContextParam implements XMLizable
{
    private String name;
    private String value;
    /**
     * Null until set; when non-null it takes precedence over value in getValue.
     */
    private String runtimeValue;
    private String description;

    public ContextParam(String name, String value, String description)
    {
        this.name = name;
        this.value = value;
        this.description = description;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        if (runtimeValue != null)
            return runtimeValue;

        return value;
    }

    public String getDescription()
    {
        return description;
    }

    public void writeXML(PrintWriter out, String indention)
    {
        out.println(indention + "<context-param>");
        out.println(indention + "\t<param-name>" + XMLUtils.encode(name) + "</param-name>");
        out.println(indention + "\t<param-value>" + XMLUtils.encode(value) + "</param-value>");
        if (description != null)
            out.println(indention + "\t<description>" + XMLUtils.encode(description) + "</description>");
        out.println(indention + "</context-param>");
    }

    /**
     * Writes the effective value, so a runtime override parsed earlier is written back rather than
     * the declared one.
     */
    public void writeOrionXML(PrintWriter out, String indention)
    {
        out.println(indention + "<context-param-mapping name=\"" + XMLUtils.encode(name) + "\">" +
            XMLUtils.encode(getValue()) + "</context-param-mapping>");
    }

    public void parseOrionXML(Node node)
    {
        // Takes the node's text as the runtime value without changing the declared value.
        runtimeValue = XMLUtils.getStringValue(node);
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public void setRuntimeValue(String value)
    {
        this.runtimeValue = value;
    }

    public boolean hasRuntimeValue()
    {
        return runtimeValue != null;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }
}
