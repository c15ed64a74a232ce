/*
 * Panel that only sets a vertical BoxLayout on itself and adds no components.
 */
package com.dorbevel.client.ejbdeployer;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FieldPersistenceManagerPanel extends JPanel
{
  private JTextField classTextField = new JTextField();

  public FieldPersistenceManagerPanel()
  {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
  }
}
