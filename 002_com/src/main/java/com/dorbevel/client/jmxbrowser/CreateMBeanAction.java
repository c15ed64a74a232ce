/*
 * Swing action that keeps the component and MBean server it is given; the mapping key passed to
 * the constructor becomes the action's name, which a button built from it shows.
 */
package com.dorbevel.client.jmxbrowser;

import java.awt.event.ActionEvent;

import javax.management.MBeanServer;
import javax.swing.AbstractAction;
import javax.swing.JComponent;

public class CreateMBeanAction
  extends AbstractAction
{
  private MBeanServer server;
  private JComponent component;

  public CreateMBeanAction(String mappingKey, JComponent component, MBeanServer server)
  {
    super(mappingKey);
    this.component = component;
    this.server = server;
  }

  public void actionPerformed(ActionEvent actionEvent)
  {
  }

}
