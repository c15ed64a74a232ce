package com.dorbevel.server.connector.deployment;

import com.dorbevel.util.AbstractDescribable;
import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** This class represents the <inbound-resourceadapter> tag in ra.xml. It holds the <messageadapter> tags within it.
 * @see com.dorbevel.server.connector.deployment.ResourceAdapterDescriptor
 *
 */
public class InboundResourceAdapter extends AbstractDescribable implements XMLizable{
	/**
	 * Keyed by message listener type, so a later listener with the same type replaces an earlier
	 * one. The map stays null until the first listener is added.
	 */
	protected Map m_messageListeners;

	/**
	 * Only <messageadapter> children are accepted. Listeners from several <messageadapter>
	 * elements are merged into one map.
	 */
	public InboundResourceAdapter(Node adapter) throws InstantiationException {
		super();

		Node child;
		NodeList list = adapter.getChildNodes();
		String subtag;

		if (list != null) {
			for(int i = 0;i < list.getLength(); i++) {
				child = list.item(i);
				subtag = child.getNodeName();

				if (subtag.startsWith("#")) continue;

				XMLUtils.getStringValue(child);

				if (subtag.equals("messageadapter")) {
					parseMessageAdapter(child);
				} else {
					throw new InstantiationException("Unknown inbound-resourceadapter subtag: " + subtag);
				}
			}
		}
	}

	/**
	 * Parse messagelistener elements under a <messageadapter> tag.
	 * @param adapters the <messageadapter> element
	 */
	protected void parseMessageAdapter(Node adapters) throws InstantiationException {
		Node child;
		NodeList list;
		String subtag;
		boolean found = false;

		if (adapters == null) return;

		list = adapters.getChildNodes();
		if (list != null) {
			for(int i = 0;i < list.getLength(); i++) {
				child = list.item(i);
				subtag = child.getNodeName();

				if (subtag.startsWith("#")) continue;

				XMLUtils.getStringValue(child);

				if (subtag.equals("messagelistener")) {
					addMessageListener(new MessageListener(child));
					found = true;
				} else {
					throw new InstantiationException("Unknown 'messageadapter' subtag: " + subtag);
				}
			}
		}

		// Make sure we have a message listener.
		if (!found) {
			// The map is shared across all <messageadapter> elements, so this check looks only
			// at listeners found in this adapter.
			throw new InstantiationException("Missing 'messagelistener' subtag in messageadapter tag");
		}
	}

	/**
	 * Add message listener to the map, keyed by its message listener type.
	 * @param messageListener the listener to add
	 */
	public void addMessageListener(MessageListener messageListener) {
		if (this.m_messageListeners == null) this.m_messageListeners = new HashMap();

		this.m_messageListeners.put(messageListener.getMessageListenerType(), messageListener);
	}

	/**
	 * Given the message listener type this method returns the corresponding message listener.
	 *
	 * @param messageListenerType the message listener type
	 * @return The corresponding MessageListener object.
	 */
	public MessageListener getMessageListener(String messageListenerType) {
	    	// Returns null for an unknown type. The map is null when no <messageadapter> was
	    	// parsed.
	    	if (m_messageListeners == null) return null;
	    	return (MessageListener)m_messageListeners.get(messageListenerType);
	}

	/**
	 * The message listener types of this adapter; empty, never null, when none was parsed.
	 */
	public java.util.Set getMessageListenerTypes() {
		if (m_messageListeners == null) return java.util.Collections.EMPTY_SET;
		return m_messageListeners.keySet();
	}

	public void writeXML(PrintWriter out, String indent) throws IOException {
		out.println(indent+"<inbound-resourceadapter>");

		if (m_messageListeners != null) {
			out.println(indent+"\t<messageadapter>");
			// Listeners are written in map iteration order inside a single <messageadapter>,
			// however many adapters were read.
			XMLUtils.writeAll(m_messageListeners.values(), out, indent + "\t\t");
			out.println(indent+"\t</messageadapter>");
		}

		out.println(indent+"</inbound-resourceadapter>");
	}        
                                                        
	public void writeOrionXML(PrintWriter out, String indent) throws IOException {}
}
