/*
 * Button action that invokes one MBean operation and reports the outcome in dialogs placed over
 * the given component. The operation is invoked only when its signature is null or empty. When the
 * return type is not void, the result appears in an information dialog. If the owner is an
 * MBeanPanel, it is refreshed afterwards.
 */
package com.dorbevel.client.jmxbrowser;

import java.awt.event.ActionEvent;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.RuntimeOperationsException;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

public class MBeanOperationAction
  extends AbstractAction
{
  private MBeanServer server;
  private ObjectName name;
  private MBeanOperationInfo info;
  private JComponent component;

  public MBeanOperationAction(String mappingKey,
                              JComponent component,
                              MBeanServer server,
                              ObjectName name,
                              MBeanOperationInfo info)
  {
    super(mappingKey);
    this.server = server;
    this.name = name;
    this.info = info;
    this.component = component;
  }

  public void actionPerformed(ActionEvent actionEvent)
  {
    System.out.println("Invoking action "+info.getName());
    try
    {
      Object response = null;

      if ((info.getSignature() == null) || (info.getSignature().length == 0))
        response = server.invoke(name, info.getName(), new Object[0], new String[0]);

      if (!info.getReturnType().equals("void"))
      {
        // A null response is shown as an empty message.
        JOptionPane.showMessageDialog(component, response == null ? "" : response, "Response from '"+info.getName()+"'", JOptionPane.INFORMATION_MESSAGE);
      }

      // Refreshing straight after the call shows attribute changes made by the operation without
      // waiting for the panel's five-second poll.
      if (component instanceof MBeanPanel)
        ((MBeanPanel)component).refresh();
    }
    catch (RuntimeOperationsException e)
    {
      // RuntimeOperationsException wraps the real runtime exception, so that target is shown
      // instead of the wrapper's own message.
      JOptionPane.showMessageDialog(component, e.getTargetException().toString(), "Internal error during operation", JOptionPane.ERROR_MESSAGE);
    }
    catch (InstanceNotFoundException e)
    {
      JOptionPane.showMessageDialog(component, e.getMessage(), "Error: No such instance", JOptionPane.ERROR_MESSAGE);
    }
    catch (MBeanException e)
    {
      JOptionPane.showMessageDialog(component, e.getMessage(), "Error during operation", JOptionPane.ERROR_MESSAGE);
    }
    catch (ReflectionException e)
    {
      JOptionPane.showMessageDialog(component, e.getMessage(), "Reflection error", JOptionPane.ERROR_MESSAGE);
    }
  }
}
