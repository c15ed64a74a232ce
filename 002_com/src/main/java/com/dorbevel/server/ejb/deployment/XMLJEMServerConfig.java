/*
 * Holds the jem-server-extension settings of an EJB package. parseDeploymentMainNode reads the
 * data-source location, the scheduling thread count, the description and the data-bus from an XML
 * node, and writeOrionXML writes them back in the same element layout.
 * XMLJEMDeploymentConfig.getSID uses the data-source location to find the JDBC URL from which it
 * takes the SID.
 */
package com.dorbevel.server.ejb.deployment;

import com.dorbevel.server.ApplicationServer;
import com.dorbevel.xml.XMLUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLJEMServerConfig
  implements JEMServerConfig
{
  protected String description;
  protected String databusName;
  protected String url;
  protected String dataSourceLocation;
  /**
   * Stays 1 when the scheduling-threads attribute is absent or is not an integer.
   */
  protected int schedulingThreadCount=1;

  protected EJBPackage ejbPackage;

  public XMLJEMServerConfig(EJBPackage ejbPackage)
  {
    this.ejbPackage = ejbPackage;
  }

  public String getDatabusName() {
    return this.databusName;
  }

  public String getDataSourceLocation()
  {
    return this.dataSourceLocation;
  }

  public int getSchedulingThreadCount()
  {
    return this.schedulingThreadCount;
  }

  public void parseDeploymentMainNode(Node node)
    throws InstantiationException
  {
    if (com.dorbevel.server.ApplicationServer.DEBUG) System.out.println(new StringBuffer().append(this).append(".parseDeploymentMainNode(").append(node.getNodeName()).append("): begin").toString());

    node.getNodeName();

    this.dataSourceLocation = XMLUtils.getNodeAttribute(node, "data-source-location");

    String schedulingThreadCountString = XMLUtils.getNodeAttribute(node, "scheduling-threads");
    if (schedulingThreadCountString != null) {
      // A value that Integer.parseInt rejects, such as "two", leaves the current count unchanged.
      try {
        this.schedulingThreadCount = Integer.parseInt(schedulingThreadCountString);
      }
      catch (NumberFormatException e)
      {
      }
    }
    NodeList nodes = node.getChildNodes();

    // Each child is checked against both names. A repeated data-bus or description overwrites the
    // earlier one, and other children are ignored.
    for (int i = 0; i < nodes.getLength(); i++) {
      if (nodes.item(i).getNodeName().equals("data-bus")) {
        parseDatabus(nodes.item(i));
      }
      if (nodes.item(i).getNodeName().equals("description")) {
        this.description = XMLUtils.getStringValue(nodes.item(i));
      }
    }
    if (com.dorbevel.server.ApplicationServer.DEBUG) {
      System.out.println(new StringBuffer().append("  dataSourceLocation = ").append(this.dataSourceLocation).toString());

      System.out.println(new StringBuffer().append("  databusName = ").append(this.databusName).toString());

      System.out.println(new StringBuffer().append("  url = ").append(this.url).toString());

      System.out.println(new StringBuffer().append("  schedulingThreadCount = ").append(this.schedulingThreadCount).toString());

      System.out.println(new StringBuffer().append(this).append(".parseDeploymentMainNode(").append(node.getNodeName()).append("): end").toString());
    }
  }

  /**
   * Sets both fields from this node's attributes, replacing the values from any earlier data-bus
   * child.
   */
  void parseDatabus(Node node)
  {
    if (com.dorbevel.server.ApplicationServer.DEBUG) System.out.println(new StringBuffer().append(this).append(".parseDatabus(").append(node.getNodeName()).append("): begin").toString());

    this.databusName = XMLUtils.getNodeAttribute(node, "data-bus-name");
    this.url = XMLUtils.getNodeAttribute(node, "url");

    if (com.dorbevel.server.ApplicationServer.DEBUG) System.out.println(new StringBuffer().append(this).append(".parseDatabus(").append(node.getNodeName()).append("): end").toString());
  }

  protected String getDTDPath()
  {
    if (com.dorbevel.server.ApplicationServer.DEBUG) System.out.println(new StringBuffer().append(this).append(".getDTDPath(): begin/end").toString());

    return null;
  }

  public void reset() {
  }

  public void init(URL url)
    throws InstantiationException, IOException
  {
  }

  public void verifyDocumentType(String name) throws InstantiationException
  {
  }

  /**
   * scheduling-threads goes on a continuation line for any nonzero count, negatives included, and
   * is left out for 0; a count of 4, for example, gives scheduling-threads="4">.
   */
  public void writeOrionXML(PrintWriter out, String indention)
    throws IOException
  {
    if (com.dorbevel.server.ApplicationServer.DEBUG) System.out.println(new StringBuffer().append(this).append(".writeOrionXML(out, indention): begin").toString());

    out.print(new StringBuffer().append(indention).append("<jem-server-extension data-source-location=\"").append(XMLUtils.encode(this.dataSourceLocation)).append("\"").toString());

    if (this.schedulingThreadCount != 0) {
      out.println();
      out.println(new StringBuffer().append(indention).append("  scheduling-threads=\"").append(this.schedulingThreadCount).append("\">").toString());
    }
    else {
      out.println(" >");
    }
    if (this.description != null) {
      out.println(new StringBuffer().append(indention).append("   <description>").append(XMLUtils.encode(this.description)).append("</description>").toString());
    }

    // The data-bus element appears only when a data-bus-name was parsed, so a url without a name
    // is not written.
    if (this.databusName != null) {
      out.print(new StringBuffer().append(indention).append("   <data-bus data-bus-name=\"").append(XMLUtils.encode(this.databusName)).append("\"").toString());

      if (this.url != null) {
        out.println();
        out.print(new StringBuffer().append(indention).append("     url=\"").append(XMLUtils.encode(this.url)).append("\" />").toString());
      }
      else {
        out.println(" />");
      }
    }
    out.println(new StringBuffer().append(indention).append("</jem-server-extension>").toString());

    if (com.dorbevel.server.ApplicationServer.DEBUG) System.out.println(new StringBuffer().append(this).append(".writeOrionXML(out, indention): end").toString()); 
  }
}
