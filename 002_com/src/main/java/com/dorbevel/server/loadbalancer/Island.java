/*
 * Tracks the backend servers of one island and decides which of them count as live. Servers come
 * either from backend-server child elements or from alive signals, and addServer files each one
 * under the static list or the live (discovered) list by its isStatic flag. Adding the first
 * static server puts the island into static mode, where only listed servers may go live and
 * unknown senders are remembered as rejected. Outside static mode, any sender goes live on its
 * first signal. Each list change builds a new array and swaps it in, so the unsynchronized readers
 * copy the field once and scan that snapshot.
 */
package com.dorbevel.server.loadbalancer;

import com.dorbevel.xml.XMLUtils;
import com.dorbevel.xml.XMLizable;

import java.io.PrintWriter;
import java.net.InetAddress;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Island
implements XMLizable
{

  private BackendServer[] staticServers;
  /**
   * Unlisted senders refused in static mode, kept so that a repeated signal from one of them
   * returns early without logging or adding again.
   */
  private BackendServer[] rejectedServers;
  private BackendServer[] discoveredServers;

  public int id;

  /**
   * Becomes true once any static server is added and is never reset, which switches
   * processAliveSignal to the listed-servers-only rule.
   */
  private boolean isStatic;


  public Island(Node node, int uniqueId) throws InstantiationException
  {
    staticServers = new BackendServer[0];
    rejectedServers = new BackendServer[0];
    discoveredServers = new BackendServer[0];

    isStatic = false;

    // An explicit id attribute wins over the caller's running counter, and a non-numeric value
    // makes parseInt throw NumberFormatException.
    String val = XMLUtils.getNodeAttribute(node, "id");
    if (val != null)
      id = Integer.parseInt(val);
    else
      id = uniqueId;

    NodeList list = node.getChildNodes();

    if (list != null)
    {
      for (int i = 0; i < list.getLength(); i++)
      {
        Node child = list.item(i);
        String name = child.getNodeName();

        // No text nodes
        if (name.startsWith("#"))
          continue;

        if (name.equals("backend-server"))
          addServer(new BackendServer(this, child));
      }
    }
  }


  public Island(int id)
  {
    staticServers = new BackendServer[0];
    rejectedServers = new BackendServer[0];
    discoveredServers = new BackendServer[0];

    isStatic = false;

    this.id = id;
  }



  public BackendServer[] getServers()
  {
    return discoveredServers;
  }


  public synchronized void processAliveSignal(InetAddress ipAddress,
                                              int port, long memoryUsed)
  {
    int staticServerIndex = -1;
    for (int i = 0; i < staticServers.length; i++)
    {
      BackendServer server = staticServers[i];
      if (server.address.equals(ipAddress) && server.port == port)
      {
        staticServerIndex = i;
        break;
      }
    }

    int discoveredServerIndex = -1;
    for (int i = 0; i < discoveredServers.length; i++)
    {
      BackendServer server = discoveredServers[i];
      if (server.address.equals(ipAddress) && server.port == port)
      {
        discoveredServerIndex = i;
        break;
      }
    }

    // Static mode: with one listed server on port 8000, a signal from port 8001 is logged once and
    // added to rejectedServers, and every later signal from it returns at the loop below.
    if (isStatic)
    {
      for (int i = 0; i < rejectedServers.length; i++)
      {
	BackendServer server = rejectedServers[i];
	if (server.address.equals(ipAddress) && server.port == port)
	  return;
      }

      if (staticServerIndex != -1)
      {
	BackendServer server = staticServers[staticServerIndex];
	server.setLastAlive(System.currentTimeMillis());
	server.setMemoryUsed(memoryUsed);

	// A listed server is copied into the live list only on its first signal, or on its first
	// signal after a removal; later signals only refresh its timestamp and memory figure.
	if (discoveredServerIndex == -1)
	{
	  System.out.println("Connecting static server " + ipAddress + ":" +
              port + "...");
	  discoveredServers = addServerToList(server, discoveredServers);
	}
      }
      else
      {
	System.out.println("Rejecting dynamic server " + ipAddress + ":" +
            port + " in a static configuration...");
	rejectedServers = addServerToList(new BackendServer(this, ipAddress, port), rejectedServers);
      }
      return;
    }

    BackendServer server;
    if (discoveredServerIndex == -1)
    {
      server = new BackendServer(this, ipAddress, port);

      System.out.println("Discovered server " + ipAddress + ":" + port + "...");
      addServer(server);
    }
    else
    {
      server = discoveredServers[discoveredServerIndex];
    }

    server.setLastAlive(System.currentTimeMillis());
    server.setMemoryUsed(memoryUsed);
  }


  /**
   * Copy-on-write append that leaves the old array intact for readers still holding it, e.g. a
   * 2-element list yields a new 3-element array with server at index 2; duplicates are not
   * checked.
   */
  protected BackendServer[] addServerToList(BackendServer server, BackendServer []list)
  {
    BackendServer []newList = new BackendServer[list.length+1];
    System.arraycopy(list, 0, newList, 0, list.length);
    newList[list.length] = server;
    return newList;
  }


  public synchronized void addServer(BackendServer newServer)
  {
    if (newServer.isStatic)
    {
      isStatic = true;
      staticServers = addServerToList(newServer, staticServers);
    }
    else
    {
      discoveredServers = addServerToList(newServer, discoveredServers);
    }
  }


  /**
   * Only the live list changes, so the server stays on the static list and a listed server goes
   * live again on its next alive signal.
   */
  public synchronized void removeServer(BackendServer server)
  {
    removeServer(server.address, server.port);
  }

  /**
   * Not synchronized itself, but both callers hold the island lock. Removes the first match only:
   * removing index 1 of 3 copies element 0, then element 2 into index 1, giving a 2-element array.
   * An unknown address and port change nothing.
   */
  private void removeServer(InetAddress ipAddress, int port)
  {
    for (int i = 0; i < discoveredServers.length; i++)
    {
      if (discoveredServers[i].address.equals(ipAddress) && discoveredServers[i].port == port)
      {
        System.out.println("Removing server " + ipAddress + ":" + port + " from island " + id + "...");
        BackendServer []newList = new BackendServer[discoveredServers.length-1];
        System.arraycopy(discoveredServers, 0, newList, 0, i);
        System.arraycopy(discoveredServers, i+1, newList, i, newList.length-i);
        discoveredServers = newList;
        return;
      }
    }
  }


  public synchronized void processDestroySignal(InetAddress ipAddress, int port)
  {
    removeServer(ipAddress, port);
  }



  public boolean containsLiveServer()
  {
    BackendServer []s = discoveredServers;
    for (int i = 0; i < s.length; i++)
      if (s[i].isAvailable())
        return true;

    return false;
  }


  public String toString()
  {
    return "island " + id;
  }


  public BackendServer getFirstAvailableServer()
  {
    BackendServer []s = discoveredServers;
    for (int i = 0; i < s.length; i++)
      if (s[i].isAvailable())
        return s[i];
    return null;
  }

  /**
   * Writes only configured servers, so servers discovered at runtime never reach the saved
   * configuration.
   */
  public void writeXML(PrintWriter out, String indention)
  {
    out.println(indention + "<island id=\"" + id + "\">");


    BackendServer []s = staticServers;
    for (int i = 0; i < s.length; i++)
    {
      if (!s[i].isStatic())
        continue;

      s[i].writeXML(out, indention + "\t");
    }


    out.println(indention + "</island>");
  }
}
