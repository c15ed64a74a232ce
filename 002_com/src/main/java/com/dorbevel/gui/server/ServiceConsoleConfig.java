/*
 * Holds the service console settings, a list of server hosts and a save-passwords flag, loaded
 * from XML and written back to it. init resets both to their defaults before the superclass parses
 * the buffer. Parsing calls back parseDeploymentMainNode for each main node and
 * parseDeploymentRootNodeValue for each root value. Server changes fire property change events
 * named servers, and the flag is pushed to every host.
 */
package com.dorbevel.gui.server;

import com.dorbevel.xml.XMLConfig;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class ServiceConsoleConfig extends XMLConfig
{
  private List servers = new ArrayList();
  private boolean savePasswords = true;

  public ServiceConsoleConfig()
  {
    super(null);
  }

  public void verifyDocumentType(String publicId)
  {
    // don't verify; everything allowed
  }

  public void init(byte[] buffer, int offset, int length) throws IOException, SAXException, InstantiationException
  {
    // The reset makes a reload replace the previous servers instead of appending to them.
    servers = new ArrayList();
    savePasswords = true;
    super.init(buffer, offset, length, false);
  }

  public void parseDeploymentMainNode(Node node) throws InstantiationException
  {
    String name = node.getNodeName();

    if (name.equals("server"))
      addServer(new Host(node));
  }

  public void parseDeploymentRootNodeValue(String name, String value)
  {
    // Any value other than true, in any letter case, turns saving off.
    if (name.equals("save-passwords"))
      savePasswords = "true".equalsIgnoreCase(value);
  }

  public void writeConfig(PrintWriter writer)
  {
    writer.println("<?xml version=\"1.0\"?>");
    writer.println("<!DOCTYPE service-console PUBLIC \"-//Dorbevel//DTD Orion service-console//EN\" \"http://xmlns.vendor.example/ias/dtds/service-console.dtd\">");
    writer.println();
    writer.println("<service-console save-passwords=\"" + savePasswords + "\">");
    for (int idx = 0; idx < servers.size(); idx++)
    {
      ((Host) servers.get(idx)).writeXML(writer, "\t");
    }
    writer.println("</service-console>");
  }

  public void addServer(Host server)
  {
    server.setSavePassword(savePasswords);
    // Removing first keeps one entry per equal host and moves a re-added host to the end of the
    // list.
    servers.remove(server);
    servers.add(server);

    firePropertyChangeEvent("servers", null, server);
  }

  public void removeServer(Host server)
  {
    servers.remove(server);

    firePropertyChangeEvent("servers", server, null);
  }

  public List getServers()
  {
    // Returns the live list, not a copy.
    return servers;
  }

  public void setSavePasswords(boolean b)
  {
    savePasswords = b;

    for (int idx = 0; idx < servers.size(); idx++)
      ((Host) servers.get(idx)).setSavePassword(b);
  }

  public boolean getSavePasswords()
  {
    return savePasswords;
  }

  public String getDTDPath()
  {
    return "META-INF/service-console.dtd";
  }
}
