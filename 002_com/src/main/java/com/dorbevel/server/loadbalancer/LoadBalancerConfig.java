/*
 * Holds the balancer settings, filled from a load-balancer XML document through the
 * XMLServerConfig parse hooks and from command-line setters. Root attributes arrive in
 * parseDeploymentRootNodeValue, and child elements arrive in parseDeploymentMainNode, which builds
 * the ssl-config and island objects. writeConfig and writeXML write the settings back out and omit
 * attributes that hold their defaults.
 */
package com.dorbevel.server.loadbalancer;

import com.dorbevel.server.XMLServerConfig;
import com.dorbevel.ssl.SSLConfig;
import com.dorbevel.xml.XMLUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class LoadBalancerConfig
extends XMLServerConfig
{
  private boolean secure;
  private SSLConfig sslConfig;

  private List islands;

  private int minimumIsland = 0;
  /**
   * With these defaults every island id from 0 upward is accepted.
   */
  private int maximumIsland = Integer.MAX_VALUE;


  private String selectionAlgorithm;


  private boolean useSessionID;
  private boolean useIP;
  private boolean useKeepAlives;


  /**
   * Fallback id for islands without an id attribute; it starts at 1 and advances for every island
   * element, whether or not that element has an attribute.
   */
  private int currentIslandID = 1;


  public LoadBalancerConfig()
  {
    super(null);

    islands = new ArrayList();

    selectionAlgorithm = "random";

    useSessionID = true;
    useIP = true;
    useKeepAlives = true;
  }


  /**
   * Writes the prolog and the start of the root tag without its closing '>', which writeXML
   * supplies after appending attributes; writeXML alone would emit attributes with no element
   * name.
   */
  public void writeConfig(PrintWriter out) throws IOException
  {
    out.println("<?xml version=\"1.0\"?>");
    out.println("<load-balancer xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
    out.println("xsi:noNamespaceSchemaLocation=\"http://xmlns.oracle.com/oracleas/schema/load-balancer-10_0.xsd\"");
    out.println("schema-major-version=\"10\" schema-minor-version=\"0\" ");
    writeXML(out, "");
  }


  public void writeXML(PrintWriter out, String indention) throws IOException
  {
    // getAddress comes from XMLServerConfig and is reverse-resolved to a host name here before XML
    // escaping.
    out.print(indention + " host=\"" + XMLUtils.encode(getAddress().
        getHostName()) + "\"" +
              " port=\"" + getPort() + "\"");

    if (secure)
      out.print(" secure=\"true\"");

    if (selectionAlgorithm != null)
      out.print(" selection-type=\"" + selectionAlgorithm + "\"");

    // Range bounds are written only when they differ from the defaults, so a round trip keeps
    // unset bounds unset.
    if (minimumIsland != 0)
      out.print(" minimum-island=\"" + minimumIsland + "\"");
    if (maximumIsland != Integer.MAX_VALUE)
      out.print(" maximum-island=\"" + maximumIsland + "\"");

    if (!useSessionID)
      out.print(" use-session-id=\"false\"");

    if (!useIP)
      out.print(" use-ip=\"false\"");

    if (!useKeepAlives)
      out.print(" use-keep-alives=\"false\"");


    out.println(">");


    // An ssl-config element is written only when secure is set and an SSLConfig was parsed or set.
    if (secure)
    {
      if (sslConfig != null)
	sslConfig.writeXML(out, indention + "\t");
    }

    XMLUtils.writeAll(islands, out, indention + "\t");

    out.println(indention + "</load-balancer>");
  }

  /**
   * secure becomes true only for the text "true", while the use-* flags stay true for anything but
   * "false", e.g. use-ip="no" keeps IP routing on. A non-numeric island bound throws
   * NumberFormatException, and unknown names go to the superclass.
   */
  public void parseDeploymentRootNodeValue(String name, String text) throws InstantiationException
  {
    if (name.equals("secure"))
    {
      secure = "true".equalsIgnoreCase(text);
    }
    else if (name.equals("minimum-island"))
    {
      minimumIsland = Integer.parseInt(text);
    }
    else if (name.equals("maximum-island"))
    {
      maximumIsland = Integer.parseInt(text);
    }
    else if (name.equals("selection-type"))
    {
      selectionAlgorithm = text;
    }
    else if (name.equals("use-ip"))
    {
      useIP = !"false".equalsIgnoreCase(text);
    }
    else if (name.equals("use-keep-alives"))
    {
      useKeepAlives = !"false".equalsIgnoreCase(text);
    }
    else if (name.equals("use-session-id"))
    {
      useSessionID = !"false".equalsIgnoreCase(text);
    }
    else
      super.parseDeploymentRootNodeValue(name, text);
  }



  public void verifyDocumentType(String name) throws InstantiationException
  {
    if (!name.equals("load-balancer"))
      throw new InstantiationException("Expected load-balancer file, not " + name);
  }

  public int getMinimumIsland()
  {
    return minimumIsland;
  }
  public int getMaximumIsland()
  {
    return maximumIsland;
  }



  public boolean getUseIP()
  {
    return useIP;
  }


  public boolean getUseKeepAlives()
  {
    return useKeepAlives;
  }

  public void setUseKeepAlives(boolean use)
  {
    useKeepAlives = use;
  }

  public boolean getUseSessionID()
  {
    return useSessionID;
  }

  public String getServerSelector()
  {
    return selectionAlgorithm;
  }

  protected int getDefaultPort()
  {
    return (secure ? 443 : 80 );
  }


  public void setHost(String host) throws InstantiationException
  {

    try
    {
      setAddress(InetAddress.getByName(host));
    }
    catch(UnknownHostException uhe)
    {
      throw new InstantiationException("Unknown host: " + host + " (" + uhe.getMessage() + ")");
    }
  }

  /**
   * Each island element takes the next counter value as its fallback id, e.g. three islands where
   * the second has id="7" get ids 1, 7 and 3.
   */
  public void parseDeploymentMainNode(Node node) throws InstantiationException
  {
    String nodeName = node.getNodeName();
    if (nodeName.equals("#text"))
    {
      // Ignore text nodes
    }
    else if (nodeName.equals("ssl-config"))
    {
      sslConfig = new SSLConfig(node, getURL());
    }
    else if (nodeName.equals("island"))
    {
      addIsland(new Island(node, currentIslandID++));
    }
    else

      super.parseDeploymentMainNode(node);
  }


  public void addIsland(Island island)
  {
    islands.add(island);
  }

  public void setUseSessionID(boolean useSessionID)
  {
    this.useSessionID = useSessionID;
  }

  public void setUseIP(boolean useIP)
  {
    this.useIP = useIP;
  }

  /**
   * Returns the list itself, so changes made by callers alter this config.
   */
  public List getIslands()
  {
    return islands;
  }

  public void setMinimumIsland(int minimumIsland)
  {
    this.minimumIsland = minimumIsland;
  }

  public void setMaximumIsland(int maximumIsland)
  {
    this.maximumIsland = maximumIsland;
  }

  public void setSelectionAlgorithm(String selectionAlgorithm)
  {
    this.selectionAlgorithm = selectionAlgorithm;
  }

  public void setSslConfig(SSLConfig sslconfig)
  {
    this.sslConfig = sslconfig;
  }
}
