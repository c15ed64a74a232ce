/*
 * Summary panel for the whole MBean server, read from the standard delegate bean. It shows a
 * caption with the server id and implementation name, then the implementation vendor and the
 * default domain. The values are read once at construction. JMX failures are rethrown as
 * RuntimeExceptions carrying the original's text.
 */
package com.dorbevel.client.jmxbrowser;

import com.dorbevel.gui.GUIUtils;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MBeanServerPanel
  extends JPanel
{
  private MBeanServer server;
  private ObjectName delegateName;

  public MBeanServerPanel(MBeanServer server)
  {
    this.server = server;

    try
    {
      delegateName = new ObjectName("JMImplementation:type=MBeanServerDelegate");
    }
    catch (MalformedObjectNameException e)
    {
      // The name is a fixed literal, so this only satisfies the checked exception of the
      // ObjectName constructor.
      throw new RuntimeException(e.getMessage());
    }

    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    try
    {
      // The delegate's values are attributes; they have no operations.
      JLabel caption = new JLabel(""+server.getAttribute(delegateName, "MBeanServerId")+" ("+server.getAttribute(delegateName, "ImplementationName")+")");
      GUIUtils.makeCaption(caption);
      add(caption);

      add(new JLabel("Implementation vendor: "+server.getAttribute(delegateName, "ImplementationVendor")));
      // The default domain comes from the server itself, not from the delegate.
      add(new JLabel("Default domain: "+server.getDefaultDomain()));
    }
    catch (InstanceNotFoundException e)
    {
      throw new RuntimeException(e.toString());
    }
    catch (MBeanException e)
    {
      throw new RuntimeException(e.toString());
    }
    catch (ReflectionException e)
    {
      throw new RuntimeException(e.toString());
    }
    catch (javax.management.AttributeNotFoundException e)
    {
      throw new RuntimeException(e.toString());
    }
  }
}
