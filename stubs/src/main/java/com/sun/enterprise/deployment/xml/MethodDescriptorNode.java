/*
 * Stand-in for the J2EE reference implementation's deployment descriptor XML classes
 * (com.sun.enterprise.deployment.xml), written from the calls in this program. They work on
 * the Crimson DOM (org.apache.crimson.tree) that RuntimeDescriptorNode is built on.
 */
package com.sun.enterprise.deployment.xml;

import com.sun.enterprise.deployment.Descriptor;
import com.sun.enterprise.deployment.MethodDescriptor;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.crimson.tree.ElementNode;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The <method> element of a descriptor: ejb-name, method-intf, method-name and method-params,
 * written from and read into a MethodDescriptor.
 */
public class MethodDescriptorNode extends ElementNode
{
	public static final String METHOD_TAG = "method";

	private static final String EJB_NAME = "ejb-name";
	private static final String METHOD_INTF = "method-intf";
	private static final String METHOD_NAME = "method-name";
	private static final String METHOD_PARAMS = "method-params";
	private static final String METHOD_PARAM = "method-param";

	public MethodDescriptorNode()
	{
		super();
		setTag(METHOD_TAG);
	}

	/**
	 * Writes the method as the children of this element; the element must belong to a document.
	 *
	 * @param method the method
	 * @param owner the bean whose method it is
	 */
	public void setDescriptor(MethodDescriptor method, Descriptor owner)
	{
		Document document = getOwnerDocument();
		if (document == null)
			throw new IllegalArgumentException("Cannot set the descriptor unless this node has been added to a document");
		XMLUtils util = new XMLUtils(document);
		appendChild(util.getTextNode(EJB_NAME, owner.getName()));
		if (method.getEjbClassSymbol() != null)
			appendChild(util.getTextNode(METHOD_INTF, method.getEjbClassSymbol()));
		appendChild(util.getTextNode(METHOD_NAME, method.getName()));
		ElementNode params = util.getNode(METHOD_PARAMS);
		appendChild(params);
		String[] types = method.getParameterClassNames();
		for (int i = 0; i < types.length; i++)
			params.appendChild(util.getTextNode(METHOD_PARAM, types[i]));
	}

	/** The method written in this element. */
	public MethodDescriptor getDescriptor()
	{
		String name = XMLUtils.getTextFor(this, METHOD_NAME);
		if (name == null)
			throw new IllegalArgumentException("<" + METHOD_TAG + "> without <" + METHOD_NAME + ">");
		Vector types = new Vector();
		for (Enumeration e = XMLUtils.getNodesUnder(this, METHOD_PARAM); e.hasMoreElements();)
			types.add(textOf((ElementNode) e.nextElement()));
		return new MethodDescriptor(name, (String[]) types.toArray(new String[types.size()]),
			XMLUtils.getTextFor(this, METHOD_INTF));
	}

	private static String textOf(ElementNode element)
	{
		StringBuffer text = new StringBuffer();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
				text.append(child.getNodeValue());
		}
		return text.toString().trim();
	}
}
