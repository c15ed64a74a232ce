/*
 * Represents an EJB jar module of an application, read either from a standard <module><ejb>
 * element or from an <ejb-module> element with remote and path attributes. writeXML produces the
 * standard form and writeOrionXML the attribute form through toString.
 */
package com.dorbevel.server.deployment;

import com.dorbevel.xml.XMLUtils;

import java.io.PrintWriter;

import org.w3c.dom.Node;

public class EJBModule extends Module
{
  private boolean remote;

  public EJBModule(String path)
  {
    super(path);
  }

  public EJBModule(Node node)
    throws InstantiationException
  {
    super(node);

    // In the standard form only the jar path is available, so remote keeps its default of false.
    if (node.getNodeName().equals("module"))
    {
      this.path = XMLUtils.getSubnodeValue(node, "ejb");
    }
    else
    {
      // parse:
      // <ejb-module remote="true" path="standalone-ejb-test.jar" />
      this.remote = "true".equalsIgnoreCase(XMLUtils.getNodeAttribute(node, "remote"));
      this.path = XMLUtils.getNodeAttribute(node, "path");
    }

    // Both forms need a path; a missing one fails construction.
    if (this.path == null)
      throw new InstantiationException("Missing 'path' attribute in <ejb-module> tag");
  }

  public void writeOrionXML(PrintWriter writer,
    String prefix)
  {
    writer.println(prefix + this.toString());
  }

  public String toString()
  {
    // The remote flag is always written, as "true" or "false", and the result ends with a trailing
    // space.
    return "<ejb-module" +
               " remote=\"" + this.remote + "\"" +
               " path=\"" + XMLUtils.encode(getPath()) + "\"" +
           " /> ";
  }

  public boolean isRemote()
  {
    return remote;
  }

  /**
   * The file name of the jar without its directories and .jar extension; for example
   * "lib/orders.jar" gives "orders".
   */
  public String getShortName()
  {
    String shortName = getPath();
    // Both separator kinds are handled, so "lib\\orders.jar" also gives "orders"; a path without a
    // separator is kept whole.
    int slash = Math.max(shortName.lastIndexOf('/'), shortName.lastIndexOf('\\'));
    if (slash >= 0)
      shortName = shortName.substring(slash + 1);
    if (shortName.endsWith(".jar"))
      shortName = shortName.substring(0, shortName.length() - ".jar".length());
    return shortName;
  }
  
  // Output J2EE deployment descriptor
  public void writeXML(PrintWriter writer,
    String prefix)
  {
    writer.println(prefix + "<module>");
    writer.println(prefix + "\t<ejb>" + XMLUtils.encode(path) + "</ejb>");
    writer.println(prefix + "</module>");
  }
  
}
