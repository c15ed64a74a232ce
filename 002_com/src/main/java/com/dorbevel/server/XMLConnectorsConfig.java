/*
 * Holds the connector modules of a connectors file in a set. Each connector element given to
 * parseDeploymentMainNode becomes a ConnectorModule, and it replaces any equal entry already in
 * the set. writeConfig writes the set back out as an oc4j-connectors document. The set is only
 * created when the first connector arrives, so getConnectors and writeXML treat a null set as
 * empty. Any other element is passed to XMLConfig.
 */
package com.dorbevel.server;

import com.dorbevel.server.deployment.ConnectorModule;
import com.dorbevel.xml.XMLConfig;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class XMLConnectorsConfig
  extends XMLConfig
{
  /**
   * Null until a set is passed in or the first connector is parsed; a set passed in is used and
   * added to directly.
   */
  protected Set              connectors;

  public XMLConnectorsConfig(Set connectors)
  {
    super(null);
    this.connectors = connectors;
  }

  /**
   * A set is used directly, as by XMLConnectorsConfig(Set); any other collection is copied into
   * a new set.
   */
  public XMLConnectorsConfig(Collection connectors)
  {
    this((connectors == null || connectors instanceof Set) ? (Set) connectors : new HashSet(connectors));
  }

  public XMLConnectorsConfig(URL url)
    throws
      IOException,
      SAXException,
      InstantiationException
  {
    super(url, null);
  }

  public void parseDeploymentMainNode(Node node)
    throws
      InstantiationException
  {
    if (node.getNodeName().equals("connector"))
    {
      ConnectorModule config = new ConnectorModule(node);
      
      if (this.connectors == null)
      {
        this.connectors = new HashSet();
      }
      
      // Set.add leaves an equal element in place, so the old module is removed first to let the
      // newly parsed one take its place.
      if (this.connectors.contains(config))
      {
        connectors.remove(config);
      }
      
      connectors.add(config);
    } else
    {
      super.parseDeploymentMainNode(node);
    }
  }

  public Set getConnectors()
  {
    if (this.connectors == null)
    {
      // The shared immutable empty set, so a caller cannot add to it as it can to the live set
      // returned once connectors exist.
      return Collections.EMPTY_SET;
    } else
    {
      return connectors;
    }
  }
  
  protected String getDTDPath()
  {
    return "META-INF/oc4j-connectors.dtd";
  }
  
  public void verifyDocumentType(String docType)
    throws
      InstantiationException
  {
    // The root name must match exactly, including case.
    if (docType.equals("oc4j-connectors") == false)
    {
      throw new InstantiationException(getName() + " contained a " + docType + " file, not a connectors file as expected" );
    }
  }

  public void writeConfig(PrintWriter out)
    throws
      IOException
  {
    out.println("<?xml version=\"1.0\" standalone='yes'?>");
    out.println();

    writeXML(out, "");
  }
  
  public void writeXML(PrintWriter out, String prefix)
    throws
      IOException
  {
    out.println("<oc4j-connectors xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"http://xmlns.oracle.com/oracleas/schema/oc4j-connectors-10_0.xsd\"  schema-major-version=\"10\" schema-minor-version=\"0\"  >");
    
    if (this.connectors != null)
    {
      for (Iterator i = this.connectors.iterator(); i.hasNext(); )
      {
        ConnectorModule config = (ConnectorModule) i.next();
        // Each module is indented one tab deeper than prefix, in the order given by the set's
        // iterator.
        config.writeOrionXML(out, prefix + "\t");
      }
    }
    
    out.println("</oc4j-connectors>");
  }
}
