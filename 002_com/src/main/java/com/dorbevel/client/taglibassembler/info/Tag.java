package com.dorbevel.client.taglibassembler.info;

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
 * One tag of a tag library: its handler class, optional TagExtraInfo class, body content and
 * attributes, read from and written as a JSP 1.1 "tag" element.
 */
public class Tag extends AbstractDescribable implements XMLizable
{
    private String className;
    private String teiClassName;
    private String bodyContent = "JSP";
    private List attributes = new ArrayList();



    public Tag()
    {
    }



    public Tag(Node node)
    {
        NodeList nodes = node.getChildNodes();

        for(int i = 0; i < nodes.getLength(); i++) {
            Node child = nodes.item(i);
            String nodeName = child.getNodeName();

            if(nodeName.equals("name")) {
                name = XMLUtils.getStringValue(child);
            }
            else if(nodeName.equals("tagclass")) {
                className = XMLUtils.getStringValue(child);
            }
            else if(nodeName.equals("teiclass")) {
                teiClassName = XMLUtils.getStringValue(child);
            }
            else if(nodeName.equals("bodycontent")) {
                bodyContent = XMLUtils.getStringValue(child);
            }
            else if(nodeName.equals("info")) {
                description = XMLUtils.getStringValue(child);
            }
            else if(nodeName.equals("attribute")) {
                attributes.add(new TagAttribute(child));
            }
        }
    }



    public String getClassName()
    {
        return className;
    }



    public void setClassName(String className)
    {
        String old = this.className;

        this.className = className;
        firePropertyChangeEvent("className", old, className);
    }



    public String getTEIClassName()
    {
        return teiClassName;
    }



    public void setTEIClassName(String teiClassName)
    {
        String old = this.teiClassName;

        this.teiClassName = teiClassName;
        firePropertyChangeEvent("teiClassName", old, teiClassName);
    }



    public String getBodyContent()
    {
        return bodyContent;
    }



    public void setBodyContent(String bodyContent)
    {
        String old = this.bodyContent;

        this.bodyContent = bodyContent;
        firePropertyChangeEvent("bodyContent", old, bodyContent);
    }



    /**
     * The live list of TagAttribute objects.
     */
    public List getAttributes()
    {
        return attributes;
    }



    public void addAttribute(TagAttribute attribute)
    {
        attributes.add(attribute);
        firePropertyChangeEvent("attributes", null, attribute);
    }



    /**
     * The teiclass, bodycontent and info elements are left out when empty.
     */
    public void writeXML(PrintWriter out, String indention) throws IOException
    {
        out.println(indention + "<tag>");
        out.println(indention + "\t<name>" + XMLUtils.encode(getName()) + "</name>");
        out.println(indention + "\t<tagclass>" + XMLUtils.encode(className) + "</tagclass>");

        if(teiClassName != null && !teiClassName.equals("")) {
            out.println(indention + "\t<teiclass>" + XMLUtils.encode(teiClassName) + "</teiclass>");
        }

        if(bodyContent != null && !bodyContent.equals("")) {
            out.println(indention + "\t<bodycontent>" + XMLUtils.encode(bodyContent) + "</bodycontent>");
        }

        if(getDescription() != null && !getDescription().equals("")) {
            out.println(indention + "\t<info>" + XMLUtils.encode(getDescription()) + "</info>");
        }

        XMLUtils.writeAll(attributes, out, indention + "\t");
        out.println(indention + "</tag>");
    }
}
