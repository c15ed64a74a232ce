package com.dorbevel.client.taglibassembler.info;

import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.IOException;
import java.io.PrintWriter;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One attribute of a tag, written as a JSP 1.1 "attribute" element.
 */
public class TagAttribute implements XMLizable
{
    private String name;
    private boolean required;
    private boolean canBeRuntime;



    public TagAttribute()
    {
    }



    /**
     * "true" and "yes" (any case) count as true for required and rtexprvalue.
     */
    public TagAttribute(Node node)
    {
        NodeList nodes = node.getChildNodes();

        for(int i = 0; i < nodes.getLength(); i++) {
            Node child = nodes.item(i);
            String nodeName = child.getNodeName();

            if(nodeName.equals("name")) {
                name = XMLUtils.getStringValue(child);
            }
            else if(nodeName.equals("required")) {
                required = isTrue(XMLUtils.getStringValue(child));
            }
            else if(nodeName.equals("rtexprvalue")) {
                canBeRuntime = isTrue(XMLUtils.getStringValue(child));
            }
        }
    }



    private static boolean isTrue(String value)
    {
        return value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes"));
    }



    public String getName()
    {
        return name;
    }



    public void setName(String name)
    {
        this.name = name;
    }



    public boolean isRequired()
    {
        return required;
    }



    public void setRequired(boolean required)
    {
        this.required = required;
    }



    public boolean getCanBeRuntime()
    {
        return canBeRuntime;
    }



    public void setCanBeRuntime(boolean canBeRuntime)
    {
        this.canBeRuntime = canBeRuntime;
    }



    public void writeXML(PrintWriter out, String indention) throws IOException
    {
        out.println(indention + "<attribute>");
        out.println(indention + "\t<name>" + XMLUtils.encode(name) + "</name>");
        out.println(indention + "\t<required>" + required + "</required>");
        out.println(indention + "\t<rtexprvalue>" + canBeRuntime + "</rtexprvalue>");
        out.println(indention + "</attribute>");
    }
}
