/*
 * Menu action that holds the deployer and a label; its actionPerformed has an empty body.
 */
package com.dorbevel.client.ejbdeployer.old;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NewAction extends AbstractAction
{
  private final EJBDeployer deployer;

  NewAction(EJBDeployer _deployer, String name)
  {
    super(name);
    this.deployer = _deployer;
  }
  
  public void actionPerformed(ActionEvent e)
  {
  }
}
