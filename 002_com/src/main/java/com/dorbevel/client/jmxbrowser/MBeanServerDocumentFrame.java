/*
 * Document window that owns a new in-process MBean server. The constructor registers a bean of a
 * fixed class on that server, sets the bean's configurationPath attribute, and puts a
 * JMXBrowserPanel for the server in the content pane. A failure during that setup is printed, and
 * the frame still opens with whatever the server then holds.
 */
package com.dorbevel.client.jmxbrowser;

import com.dorbevel.client.assembler.Assembler;
import com.dorbevel.client.assembler.AssemblerDocumentFrame;

import java.io.File;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.naming.Context;
import javax.swing.JComponent;

public class MBeanServerDocumentFrame
  extends AssemblerDocumentFrame
{
  private JMXBrowserPanel panel;
  private MBeanServer server;

  public MBeanServerDocumentFrame(Assembler assembler, String title)
  {
    super(assembler, title);
    // createMBeanServer also keeps the new server in MBeanServerFactory's list, so each frame adds
    // one server there.
    server = MBeanServerFactory.createMBeanServer();

    try
    {
      ObjectInstance bean = server.createMBean("com.dorbevel.server.jmx.OrionMBean",
                                               new ObjectName(server.getDefaultDomain()+":configurationPath=blarg"));

      server.setAttribute(bean.getObjectName(), new Attribute("configurationPath", "C:\\release\\orion\\config\\server.xml"));
    }
    catch (Throwable t)
    {
      t.printStackTrace();
    }

    // The panel is built after registration so the tree's first query includes the new bean.
    panel = new JMXBrowserPanel(this, server);
    setContentPane(panel);
  }

  public void setFileContext(Context fileContext)
  {
  }

  public void savePackage()
  {
  }

  public JComponent createFreshContentComponent()
  {
    // Each call builds a panel over a new, separate server rather than the one held in server.
    return new JMXBrowserPanel(this, MBeanServerFactory.createMBeanServer());
  }

  public void exportPackage(File root)
  {
  }

  public void load(String name)
  {
  }
}
