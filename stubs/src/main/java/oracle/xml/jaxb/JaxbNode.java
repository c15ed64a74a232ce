/*
 * Stand-in for the Oracle JAXB 1.0 runtime (oracle.xml.jaxb), written from the calls in this
 * program.
 */
package oracle.xml.jaxb;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Base of the generated binding classes. A binding object is a view of one DOM element:
 * attributes and text are read from and written to the element itself, and each repeated child
 * element kind has a list slot (the indexes of the subclass's schema array) holding the binding
 * objects of those children. The lists are live: adding or removing an object adds or removes its
 * element under this one.
 */
public abstract class JaxbNode
{
	private final XMLElement element;
	private ChildList[] lists;

	/** A new, empty element with the given local name and namespace ("" for none) in ownerDoc. */
	protected JaxbNode(String name, String namespace, XMLDocument ownerDoc)
	{
		String ns = namespace == null || namespace.length() == 0 ? null : namespace;
		this.element = (XMLElement) ownerDoc.createElementNS(ns, name);
		populateNodeArray(element);
	}

	/** A view of an existing element; its children are bound at once through populateNodeArray. */
	protected JaxbNode(XMLElement node)
	{
		this.element = node;
		populateNodeArray(node);
	}

	/**
	 * The schema of this type: one entry a list slot, in slot order. Generated classes return
	 * their static array.
	 */
	protected abstract Object[] getSchemaObject();

	/**
	 * The binding object for a child element, or null if the type has no binding for it.
	 * Generated classes with child lists override it.
	 */
	public Object createJaxbNode(XMLNode node)
	{
		return null;
	}

	/**
	 * Completes the binding of the element's children: generated classes file their children into
	 * slots with setNodeVectorValue and then call this, which makes the remaining slots' empty lists.
	 */
	public void populateNodeArray(XMLNode node)
	{
		ChildList[] slots = slots();
		for (int i = 0; i < slots.length; i++)
		{
			if (slots[i] == null)
				slots[i] = new ChildList(i);
		}
	}

	/** Files the binding object of child node n (made by parent.createJaxbNode) into slot index of parent. */
	protected void setNodeVectorValue(String name, String namespace, JaxbNode parent, int index, XMLNode n)
	{
		Object child = parent.createJaxbNode(n);
		if (child != null)
			parent.slot(index).items.add(child);
	}

	/** The live list of slot index of parent, which holds the name/namespace children. */
	protected List getList(String name, String namespace, JaxbNode parent, int index)
	{
		return parent.slot(index);
	}

	/** The lexical value of an attribute (namespace "" for an unqualified one), or null if absent. */
	protected String getJaxbAttr(String name, String namespace)
	{
		String ns = namespace == null || namespace.length() == 0 ? null : namespace;
		if (!element.hasAttributeNS(ns, name))
			return null;
		return element.getAttributeNS(ns, name);
	}

	/** Sets an attribute to a lexical value; null removes it. */
	protected void setJaxbAttr(String name, String namespace, String value)
	{
		String ns = namespace == null || namespace.length() == 0 ? null : namespace;
		if (value == null)
		{
			if (element.hasAttributeNS(ns, name))
				element.removeAttributeNS(ns, name);
			return;
		}
		String qname = name;
		if (ns != null)
		{
			String prefix = element.lookupPrefix(ns);
			if (prefix == null)
			{
				for (int i = 0; prefix == null; i++)
				{
					if (element.lookupNamespaceURI("ns" + i) == null)
						prefix = "ns" + i;
				}
				element.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:" + prefix, ns);
			}
			qname = prefix + ":" + name;
		}
		element.setAttributeNS(ns, qname, value);
	}

	/** The character content of the element: its text and CDATA children joined ("" when none). */
	protected String getJaxbStringValue()
	{
		StringBuilder b = new StringBuilder();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling())
		{
			short type = n.getNodeType();
			if (type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE)
				b.append(n.getNodeValue());
		}
		return b.toString();
	}

	/** Replaces the character content of the element; null leaves it empty. */
	protected void setJaxbStringValue(String value)
	{
		Node n = element.getFirstChild();
		while (n != null)
		{
			Node next = n.getNextSibling();
			short type = n.getNodeType();
			if (type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE)
				element.removeChild(n);
			n = next;
		}
		if (value != null)
			element.appendChild(element.getOwnerDocument().createTextNode(value));
	}

	private ChildList[] slots()
	{
		if (lists == null)
			lists = new ChildList[getSchemaObject().length];
		return lists;
	}

	private ChildList slot(int index)
	{
		ChildList[] slots = slots();
		if (slots[index] == null)
			slots[index] = new ChildList(index);
		return slots[index];
	}

	/** The element of a binding object put into a list. */
	private static Element elementOf(Object o)
	{
		if (!(o instanceof JaxbNode))
			throw new IllegalArgumentException("not a binding object: " + o);
		return ((JaxbNode) o).element;
	}

	/** One slot's children, kept in step with the DOM. */
	private class ChildList extends AbstractList
	{
		private final int index;
		final List items = new ArrayList();

		ChildList(int index)
		{
			this.index = index;
		}

		public Object get(int i)
		{
			return items.get(i);
		}

		public int size()
		{
			return items.size();
		}

		public void add(int i, Object o)
		{
			if (i < 0 || i > items.size())
				throw new IndexOutOfBoundsException("index " + i + ", size " + items.size());
			Element child = own(elementOf(o));
			element.insertBefore(child, i < items.size() ? elementOf(items.get(i)) : following());
			items.add(i, o);
			modCount++;
		}

		public Object set(int i, Object o)
		{
			Element child = own(elementOf(o));
			Object old = items.get(i);
			element.replaceChild(child, elementOf(old));
			items.set(i, o);
			return old;
		}

		public Object remove(int i)
		{
			Object old = items.remove(i);
			Element e = elementOf(old);
			if (e.getParentNode() == element)
				element.removeChild(e);
			modCount++;
			return old;
		}

		/** The node the next child of this slot goes before: the next DOM sibling of the slot's last child, or of a later slot's first. */
		private Node following()
		{
			if (!items.isEmpty())
				return elementOf(items.get(items.size() - 1)).getNextSibling();
			ChildList[] slots = slots();
			for (int j = index + 1; j < slots.length; j++)
			{
				if (slots[j] != null && !slots[j].items.isEmpty())
					return elementOf(slots[j].items.get(0));
			}
			return null;
		}

		/** The element, moved into this element's document if it was made in another. */
		private Element own(Element child)
		{
			Document doc = element.getOwnerDocument();
			if (child.getOwnerDocument() != doc)
			{
				if (child.getParentNode() != null)
					child.getParentNode().removeChild(child);
				doc.adoptNode(child);
			}
			return child;
		}
	}
}
