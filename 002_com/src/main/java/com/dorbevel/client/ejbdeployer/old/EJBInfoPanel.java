/*
 * Stacks two labelled, scrollable text areas, one for the package description and one for the
 * selected bean's description, taking the label text from EJBDeployer's resource bundle.
 */
package com.dorbevel.client.ejbdeployer.old;

import com.dorbevel.server.ejb.deployment.BeanDescriptor;
import com.dorbevel.server.ejb.deployment.EJBPackage;

import java.awt.event.ActionEvent;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class EJBInfoPanel extends JPanel
{
  protected BeanDescriptor bean;
  protected JTextArea        packageDescription  = new JTextArea();
  protected JTextArea        beanDescription     = new JTextArea();
  protected JScrollPane      packageDescriptionScrollPane;
  protected JScrollPane      beanDescriptionScrollPane;

  public EJBInfoPanel()
  { 
    packageDescriptionScrollPane = new JScrollPane(packageDescription);
    beanDescriptionScrollPane    = new JScrollPane(beanDescription);

    // A Y-axis BoxLayout stacks components in the order they are added, so each label sits
    // directly above its scroll pane.
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    
    add(new JLabel(EJBDeployer.RESOURCES.getString("packageDescription")));
    add(packageDescriptionScrollPane);
    add(new JLabel(EJBDeployer.RESOURCES.getString("beanDescription")));
    add(beanDescriptionScrollPane);
  }

  public void actionPerformed(java.awt.event.ActionEvent event)
  {
  }

  /**
   * Keeps the bean and replaces both texts; both arguments are dereferenced, so neither may be
   * null.
   */
  public void setBean(BeanDescriptor _bean, EJBPackage p)
  {
    this.bean                   = _bean;

    beanDescription.setText(_bean.getDescription());
    packageDescription.setText(p.getDescription());
  }
}
