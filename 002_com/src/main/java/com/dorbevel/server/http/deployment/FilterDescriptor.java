/*
 * Parses and writes one filter element of the web application descriptor, storing name, class,
 * display data and init parameters in the inherited component fields. The parsing constructor
 * rejects unknown child elements and requires a filter-name and a non-empty filter-class, so any
 * instance built from XML has both. The no-argument constructor leaves them unset.
 */
package com.dorbevel.server.http.deployment;

import com.dorbevel.server.deployment.IconDescriptor;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * filter part of the web.xml descriptor
 */
public class FilterDescriptor extends WebComponentDescriptor
	implements XMLizable
{
    public FilterDescriptor()
    {
    }
    
    public FilterDescriptor(Node filterNode)
	throws InstantiationException
    {
	NodeList list = filterNode.getChildNodes();
	if (list != null)
	{
	    for (int i = 0; i < list.getLength(); i++)
	    {
		Node node = list.item(i);
		String nodeName = node.getNodeName();
		// Names starting with # belong to text, comment and similar non-element nodes, which carry
		// no settings.
		if (nodeName.startsWith("#"))
		    continue;
		else if (nodeName.equals("icon"))
		    setIcon(new IconDescriptor(node));
		else if (nodeName.equals("filter-name"))
		    setName(XMLUtils.getStringValue(node));
		else if (nodeName.equals("display-name"))
		    setDisplayName(XMLUtils.getStringValue(node));
		else if (nodeName.equals("description"))
		    setDescription(XMLUtils.getStringValue(node));
		else if (nodeName.equals("filter-class"))
		    setClassName(XMLUtils.getStringValue(node));
		else if (nodeName.equals("init-param"))
		    parseInitParameter(node, null, false);
		else
		    throw new InstantiationException("Unknown filter subtag: " + nodeName);
	    }
	}
	// These checks run after the whole loop, so subtags may appear in any order.
	if (getName() == null)
	    throw new InstantiationException("filter tag with missing filter-name subtag");
	if (getClassName() == null || getClassName().equals(""))
	    throw new InstantiationException("filter tag ("+getName()+
		") with missing filter-class subtag");
    }
    
    public void writeXML(PrintWriter out, String indention)
    {
	out.println(indention+"<filter>");
	if (getIcon() != null)
	    getIcon().writeXML(out, indention+"\t");
	if (getName() != null)
	    out.println(indention+"\t<filter-name>"+XMLUtils.encode(getName())+"</filter-name>");
	if (getDisplayName() != null)
	    out.println(indention+"\t<display-name>"+XMLUtils.encode(getDisplayName())+"</display-name>");
	if (getDescription() != null)
	    out.println(indention+"\t<description>"+XMLUtils.encode(getDescription())+"</description>");
	if (getClassName() != null)
	    out.println(indention+"\t<filter-class>"+XMLUtils.encode(getClassName())+"</filter-class>");   
	// The inherited writer puts the init parameters after filter-class.
	writeInitParams(out, indention+"\t");
	out.println(indention+"</filter>");
    }
    
    public String toString()
    {
	// Returns the filter name; for an instance made with the no-argument constructor it stays null
	// until a name is set.
	return getName();
    }
    
}
