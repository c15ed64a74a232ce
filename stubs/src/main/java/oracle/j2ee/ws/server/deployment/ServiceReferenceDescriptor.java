/*
 * Stand-in for the web services deployment library (oracle.j2ee.ws), written from the calls in
 * this program. It parses a <service-ref> element and its <service-ref-mapping> deployment
 * element and writes both back; there is no JAX-RPC stack behind it.
 */
package oracle.j2ee.ws.server.deployment;

import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One service reference. The name and service interface are read from the assembly element;
 * the whole element, and the mapping element once parsed, are kept so they are written back as
 * they were read.
 */
public class ServiceReferenceDescriptor implements XMLizable, Comparable
{
	private String name;
	private String serviceInterface;
	private Node assemblyNode;
	private Node mappingNode;

	/**
	 * @param node the <service-ref> element
	 */
	public ServiceReferenceDescriptor(Node node) throws InstantiationException
	{
		name = XMLUtils.getSubnodeValue(node, "service-ref-name");
		if (name == null || name.length() == 0)
			throw new InstantiationException("Missing <service-ref-name> in <service-ref>");
		serviceInterface = XMLUtils.getSubnodeValue(node, "service-interface");
		if (serviceInterface == null || serviceInterface.length() == 0)
			throw new InstantiationException("Missing <service-interface> in <service-ref> '" + name + "'");
		assemblyNode = node.cloneNode(true);
	}

	/** The service-ref-name, the JNDI name relative to java:comp/env. */
	public String getName()
	{
		return name;
	}

	/** The fully qualified name of the service interface. */
	public String getServiceInterface()
	{
		return serviceInterface;
	}

	/**
	 * Takes the <service-ref-mapping> element for this reference; a later mapping replaces an
	 * earlier one.
	 */
	public void parseOrionXML(Node node) throws InstantiationException
	{
		String mappingName = XMLUtils.getNodeAttribute(node, "name");
		if (mappingName != null && !mappingName.equals(name))
			throw new InstantiationException("service-ref-mapping '" + mappingName + "' does not belong to service-ref '" + name + "'");
		mappingNode = node.cloneNode(true);
	}

	/** Writes the <service-ref-mapping> element, if one was parsed. */
	public void writeOrionXML(PrintWriter out, String indent)
	{
		if (mappingNode == null)
			return;
		writeNode(mappingNode, out, indent);
	}

	/** Writes the <service-ref> element. */
	public void writeXML(PrintWriter out, String indent)
	{
		writeNode(assemblyNode, out, indent);
	}

	public int compareTo(Object other)
	{
		return name.compareTo(((ServiceReferenceDescriptor)other).name);
	}

	public String toString()
	{
		return name;
	}

	/** Writes an element with its attributes, child elements and text, one element a line. */
	private static void writeNode(Node node, PrintWriter out, String indent)
	{
		out.print(indent + "<" + node.getNodeName());
		NamedNodeMap attributes = node.getAttributes();
		for (int i = 0; attributes != null && i < attributes.getLength(); i++)
		{
			Node attribute = attributes.item(i);
			out.print(" " + attribute.getNodeName() + "=\"" + XMLUtils.encode(attribute.getNodeValue()) + "\"");
		}

		boolean hasElements = false;
		StringBuffer text = new StringBuffer();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE)
				hasElements = true;
			else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
				text.append(child.getNodeValue());
		}

		if (hasElements)
		{
			out.println(">");
			for (int i = 0; i < children.getLength(); i++)
			{
				Node child = children.item(i);
				if (child.getNodeType() == Node.ELEMENT_NODE)
					writeNode(child, out, indent + "\t");
			}
			out.println(indent + "</" + node.getNodeName() + ">");
		}
		else if (text.toString().trim().length() > 0)
		{
			out.println(">" + XMLUtils.encode(text.toString().trim()) + "</" + node.getNodeName() + ">");
		}
		else
		{
			out.println(" />");
		}
	}
}
