/*
 * Reads one messagelistener element of a resource adapter descriptor and can write it back as XML.
 * The constructor reads the child elements and checks that both required ones are present. After
 * that, both getters and writeXML can rely on their values not being null.
 */
package com.dorbevel.server.connector.deployment;

import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.IOException;
import java.io.PrintWriter;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A <messagelistener> of ra.xml: the message listener type and the activation spec an endpoint
 * of that type is activated with.
 */
public class MessageListener
  implements XMLizable
{
  private String m_messageListenerType;
  private ActivationSpecConfig m_activationSpecConfig;

  /**
   * Both messagelistener-type and activationspec are required.
   */
  public MessageListener(Node parent)
    throws InstantiationException
  {
    // DOM names text, comment and similar nodes with a leading '#', so only element children reach
    // the name checks.
    NodeList nodes = parent.getChildNodes();
    if (nodes != null) {
      for (int i = 0; i < nodes.getLength(); i++) {
        Node node = nodes.item(i);
        String nodeName = node.getNodeName();
        if (!nodeName.startsWith("#")) {
          if (nodeName.equals("messagelistener-type")) {
            // A repeated subtag is not rejected; the last occurrence wins.
            m_messageListenerType = XMLUtils.getStringValue(node);
          } else if (nodeName.equals("activationspec")) {
            m_activationSpecConfig = new ActivationSpecConfig(node);
          } else {
            // Any other element fails the whole descriptor rather than being ignored.
            throw new InstantiationException("Unknown messagelistener subtag: " + nodeName);
          }
        }
      }
    }
    // Both checks run after the loop, so the order of the subtags in the element does not matter.
    if (m_messageListenerType == null) {
      throw new InstantiationException("Missing 'messagelistener-type' subtag in messagelistener tag");
    }
    if (m_activationSpecConfig == null) {
      throw new InstantiationException("Missing 'activationspec' subtag in messagelistener tag");
    }
  }

  public String getMessageListenerType()
  {
    return m_messageListenerType;
  }

  public ActivationSpecConfig getActivationSpecConfig()
  {
    return m_activationSpecConfig;
  }

  public void writeXML(PrintWriter out, String indention)
    throws IOException
  {
    out.println(indention + "<messagelistener>");
    out.println(indention + "\t<messagelistener-type>" + XMLUtils.encode(m_messageListenerType) + "</messagelistener-type>");
    // The activation spec writes itself one tab deeper, nested inside this element.
    m_activationSpecConfig.writeXML(out, indention + "\t");
    out.println(indention + "</messagelistener>");
  }
}
