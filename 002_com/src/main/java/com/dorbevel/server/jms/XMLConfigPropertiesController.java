package com.dorbevel.server.jms;

import com.dorbevel.xml.XMLizable;

import org.w3c.dom.Node;

/**
 * A ConfigPropertiesController that reads its properties from, and writes
 * them back to, the &lt;config-properties&gt; element of the JMS configuration.
 */
public interface XMLConfigPropertiesController
  extends ConfigPropertiesController, XMLizable
{
  /**
   * Applies the config-property children of the node.
   */
  public void setConfigProperties(Node newProperties)
    throws InstantiationException;
}
