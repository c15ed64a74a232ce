package com.dorbevel.server.jms.config;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * Makes the XMLConfigElement for one element tag of the JMS server's XML
 * configuration, for a listener that observes that element.
 */
public interface XMLConfigElementFactory extends Serializable
{
  /**
   * The tag of the configuration elements this factory makes objects for.
   */
  public String getElementTag();

  public XMLConfigElement createXMLConfigElement(Element element)
    throws XMLConfigException;
}
