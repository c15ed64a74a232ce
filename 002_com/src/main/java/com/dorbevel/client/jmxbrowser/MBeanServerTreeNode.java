/*
 * Root node of the browser tree. It rejects a null server, then queries every registered bean name
 * and groups the names by domain. Each domain gets one DomainTreeNode, and these nodes become the
 * root's children. A domain node builds its leaf nodes only when its initializeChildren runs.
 * getServer lets the component factory build the summary panel.
 */
package com.dorbevel.client.jmxbrowser;

import com.dorbevel.gui.ListTreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;

public class MBeanServerTreeNode
  extends ListTreeNode
{
  private MBeanServer server;
  private TreeModelListener listener;
  private ObjectName delegateName;
  private List domains;

  public MBeanServerTreeNode(TreeNode parent,
                             TreeModelListener listener,
                             MBeanServer server)
  {
    super(parent);
    if (server == null)
      throw new NullPointerException("Server was null");
    this.listener = listener;
    this.server = server;

    try
    {
      delegateName = new ObjectName("JMImplementation:type=MBeanServerDelegate");
    }
    catch (MalformedObjectNameException e)
    {
      throw new RuntimeException(e.getMessage());
    }

    try
    {
      // This first query only prints the names; any failure here is printed and construction goes
      // on.
      Set s = server.queryNames(new ObjectName("*:*"), null);
      System.out.println("Types: "+s);
    }
    catch(Throwable t)
    {
      t.printStackTrace();
    }

    initializeChildren();
  }

  protected void initializeChildren()
  {
    children = new ArrayList();

    try
    {
      this.domains = new ArrayList();

      Map domains = new HashMap();

      // The pattern *:* matches every bean in every domain.
      Set all = server.queryNames(new ObjectName("*:*"), null);

      Iterator i = all.iterator();

      // Group the registered beans by their domain
      while (i.hasNext())
      {
        ObjectName name = (ObjectName)i.next();

        // The map keyed by domain name gives one node per domain; e.g. three beans in
        // JMImplementation and two in DefaultDomain give two nodes holding three and two names.
        DomainTreeNode domain = (DomainTreeNode)domains.get(name.getDomain());

        if (domain == null)
        {
          domain = new DomainTreeNode(this, listener, server, name.getDomain());
          domains.put(name.getDomain(), domain);
        }

        domain.addBean(name);
      }

      // Children follow the HashMap's iteration order, so domains are not sorted.
      children.addAll(domains.values());
    }
    catch (MalformedObjectNameException e)
    {
      // On failure, children is still the empty list, so the root shows no domains.
      e.printStackTrace();
    }
  }

  public String toString()
  {
    return "MBean Server";
  }

  public MBeanServer getServer()
  {
    return server;
  }
}
