package com.dorbevel.server.connector.deployment;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

/**
 * An interface which abstracts between different versions of the
 * ra.xml resource adapter descriptor.
 */
public interface ResourceAdapterDescriptor
{

  /**
   * Returns the &lt;outbound-resourceadapter&gt; tag or null.
   */
  public OutboundResourceAdapter getOutboundResourceAdapter();

  /**
   * Returns the &lt;resourceadapter-class&gt; tag or null.
   */
  public String getResourceAdapterClass();

  /**
   * Returns the &lt;inbound-resourceadapter&gt; tag or null.
   */
  public InboundResourceAdapter getInboundResourceAdapter();

  /**
   * Returns a list of &lt;adminobject&gt; tags.
   */
  public List getAdminObjects();

  /**
   * Returns a list of &lt;resourceadapter-> config-property&gt; tags.
   */
  public List getResourceAdapterConfigurationProperties();

  /**
   * Returns a list of &lt;security-permission&gt; tags.
   */
  public List getSecurityPermissions();

  /**
   * Output in ra.xml format
   */
  public void writeXML(PrintWriter out, String indention)
    throws IOException;

  /**
   * Location used when the connector entry gives none; null means no default. ResourceAdapter15
   * returns the connector name only when a resourceadapter-class is set.
   */
  public String getDefaultLocation(String connectorName);

}
